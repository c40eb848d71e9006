/*
 * Reads and writes table category through the shared MySQLiteHelper. insertNewCategory binds a
 * Category's five fields in column order, and getCategoriesIDsForUploading collects the ids
 * flagged for uploading.
 */
package sqlite;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.dataSources.Category;

public class CategoryDataSource {

    MySQLiteHelper db;

    public CategoryDataSource(MySQLiteHelper db) {
        this.db = db;
    }

    public boolean insertNewCategory(Category c) {
        String sql = "INSERT INTO category (_id,name,description,parent_id,forUploading) VALUES (?, ?, ?, ?, ?);";
        // The given _id is inserted as is, so ids from the CSV keep their values. A duplicate id
        // makes the insert fail, and MySQLiteHelper.update then returns false.
        return db.insert(sql, new Object[]{c._id, c.name, c.description, c.parent_id, c.forUploading});
    }

    /**
     * Ids of the categories flagged for uploading (forUploading = 1).
     */
    public HashSet<Integer> getCategoriesIDsForUploading() {
        HashSet<Integer> ret = new HashSet<Integer>();
        try {
            ResultSet rs = db.select("SELECT _id FROM category WHERE forUploading=?;", new Object[]{1});
            // select returns null when the query fails, which leaves the set empty. Closing the
            // result set also closes its statement, because select set closeOnCompletion.
            if (rs != null) {
                while (rs.next()) {
                    ret.add(rs.getInt(1));
                }
                rs.close();
            }
        } catch (SQLException se) {
            Logger.getLogger(CategoryDataSource.class.getName()).log(Level.SEVERE, null, se);
        }
        return ret;
    }
}
