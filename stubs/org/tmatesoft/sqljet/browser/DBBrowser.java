// Stands in for SQLJet's database browser (org.tmatesoft.sqljet.browser.DBBrowser), which no
// package registry serves. Written from its caller, the tray menu's "Browse DB": it shows every
// table of an SQLite file with its rows, read through the sqlite JDBC driver.
package org.tmatesoft.sqljet.browser;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class DBBrowser {

    private File database;
    private JFrame frame;
    private JTabbedPane tabs;

    /**
     * Builds the window for the given database file. The caller passes two flags whose meaning is
     * not known here; this stand-in ignores them. The rows are read by showGui().
     */
    public void createGUI(File database, boolean ignored1, boolean ignored2) {
        this.database = database;
        this.tabs = new JTabbedPane();
        this.frame = new JFrame("Browse DB: " + database.getName());
        // Closing disposes only this window, not the application.
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.frame.getContentPane().add(tabs);
        this.frame.setSize(700, 450);
        this.frame.setLocationRelativeTo(null);
    }

    /**
     * Reloads every table with its current rows, one tab per table, and shows the window.
     */
    public void showGui() {
        tabs.removeAll();
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + database.getAbsolutePath());
                Statement st = con.createStatement()) {
            ArrayList<String> names = new ArrayList<String>();
            ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name;");
            while (rs.next()) {
                names.add(rs.getString(1));
            }
            rs.close();
            for (String name : names) {
                rs = st.executeQuery("SELECT * FROM \"" + name + "\";");
                ResultSetMetaData md = rs.getMetaData();
                DefaultTableModel model = new DefaultTableModel() {
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }
                };
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    model.addColumn(md.getColumnName(i));
                }
                while (rs.next()) {
                    Object[] row = new Object[md.getColumnCount()];
                    for (int i = 1; i <= row.length; i++) {
                        row[i - 1] = rs.getObject(i);
                    }
                    model.addRow(row);
                }
                rs.close();
                tabs.addTab(name, new JScrollPane(new JTable(model)));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DBBrowser.class.getName()).log(Level.SEVERE, null, ex);
        }
        frame.setVisible(true);
    }
}
