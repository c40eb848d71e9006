/*
 * Carries one categorisation row: the search it belongs to, the chosen category, its percentage
 * and the uploaded flag. It can be built from separate values or from the current row of a
 * ResultSet.
 */
package sqlite.dataSources;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of table categorisation.
 */
public class Categorization {

    public Integer _id;
    public Integer search_id;
    public Integer category_id;
    public Double percentage;
    public Integer uploaded;

    public Categorization(Integer _id, Integer search_id, Integer category_id, Double percentage, Integer uploaded) {
        this._id = _id;
        this.search_id = search_id;
        this.category_id = category_id;
        this.percentage = percentage;
        this.uploaded = uploaded;
    }

    public Categorization(ResultSet rs) throws SQLException {
        // Reads columns by name from the ResultSet's current row. SQL NULLs come back as 0 or 0.0
        // through getInt and getDouble, never as null.
        this(rs.getInt("_id"), rs.getInt("search_id"), rs.getInt("category_id"), rs.getDouble("percentage"), rs.getInt("uploaded"));
    }
}
