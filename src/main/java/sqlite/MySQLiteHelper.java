/*
 * Opens one JDBC connection to SQLite on the first call to getInstance. Every query runs through
 * synchronized methods, so callers on different threads take turns on that connection. prepare
 * binds parameters by position and turns Date values into epoch milliseconds. Errors are logged
 * and reported as false or null rather than thrown, so callers have to check return values.
 */
package sqlite;

import BrideDex.Testing;

import finals.Finals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.dataSources.Category;

import tools.Files;

/**
 * The one connection to the SQLite database at Finals.dbURL, shared by the web server, the
 * scheduled jobs and the windows. The tables are created when missing, and an empty category
 * table is filled from Finals.categoriesCSV.
 */
public class MySQLiteHelper {

    private static MySQLiteHelper instance = null;
    private Connection conn;

    private MySQLiteHelper() {
        try {
            // The folder must exist before SQLite can create the database file inside it; mkdirs
            // leaves an existing folder alone.
            Files.createDirectory(Finals.dbFolder);
            conn = DriverManager.getConnection("jdbc:sqlite:" + Finals.dbURL);
            Statement st = conn.createStatement();
            st.executeUpdate("CREATE TABLE IF NOT EXISTS search (_id INTEGER PRIMARY KEY AUTOINCREMENT, query TEXT, engine TEXT, date INTEGER, browser TEXT, categorised INTEGER DEFAULT 0);");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS categorisation (_id INTEGER PRIMARY KEY AUTOINCREMENT, search_id INTEGER, category_id INTEGER, percentage REAL, uploaded INTEGER DEFAULT 0);");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS category (_id INTEGER PRIMARY KEY, name TEXT, description TEXT, parent_id INTEGER, forUploading INTEGER DEFAULT 0);");
            // The row count decides whether seeding runs below. A freshly created table counts 0.
            ResultSet rs = st.executeQuery("SELECT count(*) FROM category;");
            boolean empty = rs.getInt(1) == 0;
            rs.close();
            st.close();
            // Seeding runs inside the constructor through this object, before getInstance has
            // stored it. CategoryDataSource therefore works on the helper whose conn is already
            // open.
            if (empty) {
                CategoryDataSource cds = new CategoryDataSource(this);
                for (Category c : Testing.loadCategoriesFromCSV(Finals.categoriesCSV).values()) {
                    cds.insertNewCategory(c);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(MySQLiteHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * synchronized so that two threads calling at the same moment can't each open a connection.
     * The first call pays the cost of opening the database and seeding it.
     */
    public static synchronized MySQLiteHelper getInstance() {
        if (instance == null) {
            instance = new MySQLiteHelper();
        }
        return instance;
    }

    private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        // JDBC parameter indexes start at 1, hence i + 1. params must hold exactly as many entries
        // as the SQL has ? marks; for example, with ["x", 3] the first ? gets "x" and the second
        // gets 3.
        for (int i = 0; i < params.length; i++) {
            // Dates are stored as epoch milliseconds, as search.date is.
            if (params[i] instanceof Date) {
                ps.setLong(i + 1, ((Date) params[i]).getTime());
            } else {
                ps.setObject(i + 1, params[i]);
            }
        }
        return ps;
    }

    public synchronized boolean insert(String sql, Object[] params) {
        // Inserts take the same path as updates. The result says only whether the statement ran,
        // not how many rows changed.
        return update(sql, params);
    }

    public synchronized boolean update(String sql, Object[] params) {
        try {
            PreparedStatement ps = prepare(sql, params);
            ps.executeUpdate();
            ps.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(MySQLiteHelper.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * The caller closes the result set, which also closes its statement. Returns null on error.
     */
    public synchronized ResultSet select(String sql, Object[] params) {
        try {
            PreparedStatement ps = prepare(sql, params);
            // closeOnCompletion makes closing the returned ResultSet also close this statement,
            // which is why the statement isn't closed here.
            ps.closeOnCompletion();
            return ps.executeQuery();
        } catch (SQLException ex) {
            Logger.getLogger(MySQLiteHelper.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * getInstance keeps returning this same object after the connection is closed, so every later
     * query fails and is logged.
     */
    public synchronized void closeConnection() {
        try {
            conn.close();
        } catch (SQLException ex) {
            Logger.getLogger(MySQLiteHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
