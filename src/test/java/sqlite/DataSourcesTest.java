/*
 * Exercises CategoryDataSource, SearchDataSource and CategorizationDataSource on the shared SQLite
 * database. The test covers categories seeded from the CSV, storing searches and marking them
 * categorised, and the list of categorisations still to upload with their RDF info. It also covers
 * the graph rows for a date range cut to each search's top N categories, and the statistics
 * counts.
 */
package sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

import sqlite.dataSources.Categorization;
import sqlite.dataSources.Search;

public class DataSourcesTest {

    static String search(String query, long date) {
        return "{\"query\":\"" + query + "\",\"engine\":\"google\",\"date\":" + date + ",\"browser\":\"firefox\"}";
    }

    @Test
    public void storesSearchesAndSelectsThemByStateAndDateRange() throws Exception {
        MySQLiteHelper db = MySQLiteHelper.getInstance();
        db.update("DELETE FROM categorisation;", new Object[]{});
        db.update("DELETE FROM search;", new Object[]{});
        // every row of the categories CSV, roots and leaves
        ResultSet rs = db.select("SELECT count(*) FROM category;", new Object[]{});
        assertEquals(14, rs.getInt(1));
        rs.close();
        // Only these four category ids are flagged for uploading.
        assertEquals(new HashSet<Integer>(Arrays.asList(11, 12, 13, 22)), new CategoryDataSource(db).getCategoriesIDsForUploading());

        SearchDataSource sds = new SearchDataSource(db);
        // One day in milliseconds. The two searches lie 10 days apart.
        long day = 86400000L, now = System.currentTimeMillis();
        assertTrue(sds.insertNewSearch(search("gym", now)));
        assertTrue(sds.insertNewSearch(search("goal", now - 10 * day)));
        ArrayList<Search> un = sds.getUnCategorizedSearches();
        assertEquals(2, un.size());
        // The test takes the first uncategorised row as the gym search and the second as goal.
        Search recent = un.get(0), old = un.get(1);

        CategorizationDataSource cds = new CategorizationDataSource(db);
        cds.insertNewCategorization(new Categorization(null, recent._id, 12, 0.5, null));
        cds.insertNewCategorization(new Categorization(null, recent._id, 11, 0.2, null));
        cds.insertNewCategorization(new Categorization(null, old._id, 21, 0.9, null));
        // The flag is set on the object before the call, and the call must store it, since
        // afterwards neither search appears as uncategorised.
        recent.categorized = 1;
        sds.setSearchAsCategorized(recent);
        old.categorized = 1;
        sds.setSearchAsCategorized(old);
        assertEquals(0, sds.getUnCategorizedSearches().size());

        ArrayList<Categorization> pending = cds.getNonUploadedCategorizations();
        assertEquals(3, pending.size());
        // The first pending row is the gym search's category 12 row, named Fitness, at 0.5.
        Categorization fitness = pending.get(0);
        assertEquals(2, cds.getWeightOfCategory(fitness));
        // The RDF info is the category name, the search date in milliseconds, and the weight of 2
        // returned just above.
        assertEquals(Arrays.<Object>asList("Fitness", now, 2), cds.getInfoForRDF(fitness));
        fitness.uploaded = 1;
        cds.setCategorizationAsUploaded(fitness);
        // Marking one row as uploaded leaves the two rows that are still pending.
        assertEquals(2, cds.getNonUploadedCategorizations().size());

        // only the recent search lies in the range; top-1 keeps its best category
        Date from = new Date(now - day), to = new Date(now + day);
        ArrayList<ArrayList<Object>> graph = cds.getDataForGraph(from, to, 1);
        assertEquals(1, graph.size());
        // A graph row holds the parent id and name, the category id and name, the percentage, the
        // search id and the query. Top-1 keeps 12 at 0.5 over 11 at 0.2.
        assertEquals(Arrays.<Object>asList(1, "Health", 12, "Fitness", 0.5, recent._id, "gym"), graph.get(0));
        // Top-3 keeps both of the gym search's rows.
        assertEquals(2, cds.getDataForGraph(from, to, 3).size());
        // Moving From back 11 days takes in the goal search from 10 days ago, adding its category
        // 21 row for a total of 3.
        assertEquals(3, cds.getDataForGraph(new Date(now - 11 * day), to, 3).size());

        ArrayList<Object[]> stats = cds.getStatisticsOfCategorization(from, to);
        // Within the range, both counts are 1.
        assertEquals(Arrays.asList("Local Database", "Relevant Queries", 1), Arrays.asList(stats.get(0)));
        assertEquals(Arrays.asList("Private RDF", "Relevant Intentions", 1), Arrays.asList(stats.get(1)));
    }
}
