/*
 * Copies one row of table search from a ResultSet's current row into public fields, reading every
 * column by name.
 */
package sqlite.dataSources;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of table search. categorized holds column categorised: 0 not yet, 1 categorised, -1 no
 * match.
 */
public class Search {

    public Integer _id;
    public String query;
    public String engine;
    public Long date;
    public String browser;
    public Integer categorized;

    public Search(ResultSet rs) throws SQLException {
        _id = rs.getInt("_id");
        query = rs.getString("query");
        engine = rs.getString("engine");
        // Holds the stored INTEGER as a Long, the epoch-millisecond form that
        // MySQLiteHelper.prepare binds for Date parameters. A NULL column reads as 0.
        date = rs.getLong("date");
        browser = rs.getString("browser");
        categorized = rs.getInt("categorised");
    }
}
