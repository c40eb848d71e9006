/*
 * Fills the search table with rows just inside and just outside a date range, marks them all as
 * categorised, and reads the counts StatisticsJFrame shows in its table through reflection. The
 * frame's default range is pinned by the assertions to run from the start of yesterday to the end
 * of today. Clearing the To date must empty the table without another explicit refresh.
 */
package dialogs;

import static org.junit.Assert.assertEquals;

import com.toedter.calendar.JDateChooser;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;

public class StatisticsJFrameTest {

    /**
     * Reads a private field by its declared name, so renaming jTable1 or jDateChooser2 in the
     * frame breaks this test.
     */
    private static Object field(StatisticsJFrame f, String name) throws Exception {
        Field fl = StatisticsJFrame.class.getDeclaredField(name);
        fl.setAccessible(true);
        return fl.get(f);
    }

    /**
     * The date goes in as a bare JSON number of epoch milliseconds.
     */
    private static void search(SearchDataSource sds, String engine, String browser, long date) {
        sds.insertNewSearch("{\"query\":\"q\",\"engine\":\"" + engine + "\",\"date\":" + date + ",\"browser\":\"" + browser + "\"}");
    }

    @Test
    public void showsCountsOfTheDefaultRangeAndEmptiesWithoutADate() throws Exception {
        MySQLiteHelper db = MySQLiteHelper.getInstance();
        // Both tables are emptied because the database instance is shared with other tests, so the
        // counts come only from the rows added here.
        db.update("DELETE FROM categorisation;", new Object[]{});
        db.update("DELETE FROM search;", new Object[]{});
        Calendar cal = Calendar.getInstance();
        // Local midnight today, and the day arithmetic below works from this value.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long today = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrow = cal.getTimeInMillis();
        // Going back two days from tomorrow's midnight lands on yesterday's midnight.
        cal.add(Calendar.DAY_OF_MONTH, -2);
        long yesterday = cal.getTimeInMillis();

        SearchDataSource sds = new SearchDataSource(db);
        // inside: From itself, midday of To's day, the last ms of To's day
        search(sds, "google", "firefox", yesterday);
        search(sds, "bing", "chrome", today + 12 * 3600 * 1000L);
        search(sds, "google", "firefox", tomorrow - 1);
        // outside: just before From, the start of the day after To
        search(sds, "google", "chrome", yesterday - 1);
        search(sds, "bing", "firefox", tomorrow);
        // Every row, the outside ones included, is categorised and uploaded, so the date filter is
        // the only thing that lowers the counts.
        db.update("UPDATE search SET categorised=?;", new Object[]{1});
        // INSERT … SELECT creates one categorisation per search: category 1, percentage 50.0,
        // uploaded 1.
        db.insert("INSERT INTO categorisation (search_id,category_id,percentage,uploaded) SELECT _id, ?, ?, ? FROM search;", new Object[]{1, 50.0, 1});

        StatisticsJFrame f = new StatisticsJFrame(db);
        f.refreshResults();
        JTable table = (JTable) field(f, "jTable1");
        Map<String, Object> got = new HashMap<String, Object>();
        // Keying by "group|label" makes the check independent of row order.
        for (int r = 0; r < table.getRowCount(); r++) {
            got.put(table.getValueAt(r, 0) + "|" + table.getValueAt(r, 1), table.getValueAt(r, 2));
        }
        Map<String, Object> want = new HashMap<String, Object>();
        // In range: google at yesterday's midnight and at tomorrow − 1 ms gives 2, and bing at
        // today's midday gives 1. Firefox and chrome split the same way.
        want.put("Search Engine|google", 2);
        want.put("Search Engine|bing", 1);
        want.put("Browser|firefox", 2);
        want.put("Browser|chrome", 1);
        want.put("Local Database|Total Queries", 3);
        want.put("Local Database|Relevant Queries", 3);
        want.put("Private RDF|Relevant Intentions", 3);
        assertEquals(want, got);
        // Exactly seven rows means no other group or label appears.
        assertEquals(7, table.getRowCount());

        ((JDateChooser) field(f, "jDateChooser2")).setDate(null);
        // The table is read with no further refreshResults call, so the frame must rebuild it
        // itself when the date changes.
        assertEquals(0, table.getRowCount());
        f.dispose();
    }
}
