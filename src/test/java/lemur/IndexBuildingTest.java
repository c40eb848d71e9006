/*
 * Runs createIndexBasedOnCategories in two ways. In a child JVM it checks the usage and error
 * text, and in-process it writes a TREC file from the bundled index and categories CSV.
 * CategorizerExecutionRunnable then reads that file, and the test checks which stored searches get
 * categorisation rows and which state each search ends in.
 */
package lemur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Test;

import scheduler.CategorizerExecutionRunnable;

import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Search;

public class IndexBuildingTest {

    /**
     * Starts a new JVM with this JVM's java binary and classpath, so the tool's output and exit
     * stay out of the test JVM. stderr is merged into stdout, and "\A" reads everything up to end
     * of stream. next() throws if the child prints nothing.
     */
    static String run(String... args) throws Exception {
        ArrayList<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(createIndexBasedOnCategories.class.getName());
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        return new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void printsUsageOrRefusesAnUnknownOption() throws Exception {
        assertTrue(run().startsWith("Usage:"));
        assertTrue(run("--index=files/", "--bogus=1").contains("Unrecognised parameter '--bogus=1'!"));
    }

    @Test
    public void buildsAnIndexThatTheCategorizerReads() throws Exception {
        File dir = new File("target/test-index");
        dir.mkdirs();
        // The threshold of 4 and the output path are passed the same way a user would pass them on
        // the command line.
        createIndexBasedOnCategories.main(new String[]{"--index=files/www-1-5000-seed1/",
            "--categoriesCSV=files/www.similarweb.com_Categories_v4.csv", "--threshold=4", "--trecfile=" + dir + "/index.trec"});
        // The tool also leaves this file in the working directory, and delete() returning true
        // asserts it was created.
        assertTrue(new File("ListOfDocumentsInIndex.data").delete());

        MySQLiteHelper db = MySQLiteHelper.getInstance();
        db.update("DELETE FROM categorisation;", new Object[]{});
        db.update("DELETE FROM search;", new Object[]{});
        SearchDataSource sds = new SearchDataSource(db);
        // One query has ordinary words, one is a made-up word, and one has two letters. Only the
        // first is expected to be categorised.
        for (String q : new String[]{"Healthy food recipes!", "xyzzy", "ab"}) {
            sds.insertNewSearch("{\"query\":\"" + q + "\",\"engine\":\"bing\",\"date\":1,\"browser\":\"chrome\"}");
        }
        // without an index the pass is skipped
        new CategorizerExecutionRunnable(db, "target/no-index/").run();
        assertEquals(3, sds.getUnCategorizedSearches().size());

        // Pointing at the new index, the pass categorises all three searches, so none is left
        // uncategorised.
        new CategorizerExecutionRunnable(db, dir.getPath()).run();
        assertEquals(0, sds.getUnCategorizedSearches().size());
        // One row per search, in _id order. The columns are the categorised flag, the number of
        // categorisation rows (0 through the LEFT JOIN when there are none), and whether category
        // 11 holds the highest percentage, which SQLite gives as 1 or 0.
        ResultSet rs = db.select("SELECT s.categorised, count(c._id), max(c.percentage) = (SELECT percentage FROM categorisation "
                + "WHERE search_id = s._id AND category_id = 11) FROM search s LEFT JOIN categorisation c ON c.search_id = s._id "
                + "GROUP BY s._id ORDER BY s._id;", new Object[]{});
        // The first search gets a flag of 1, one to three categories, and 11 as its top category.
        rs.next();
        assertEquals(1, rs.getInt(1));
        assertTrue(rs.getInt(2) > 0 && rs.getInt(2) <= 3);
        assertEquals(1, rs.getInt(3));
        // The other two searches are flagged -1 and have no categorisation rows.
        for (int i = 0; i < 2; i++) {
            rs.next();
            assertEquals(-1, rs.getInt(1));
            assertEquals(0, rs.getInt(2));
        }
        rs.close();
    }
}
