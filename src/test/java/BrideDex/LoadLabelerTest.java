/*
 * Tests LoadLabeler on a tiny folder of TREC documents that QueryEnvironment reads.
 * classifyQuerySet labels each query with category paths under each ScoringFormula and returns the
 * queries it could not classify. A second LoadLabeler, loaded from a tab-separated label file, is
 * compared with the automatic one, and validate() is checked against the category table. Each
 * document's docat metadata carries the category scores the labeler works from.
 */
package BrideDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.Test;

import sqlite.dataSources.Category;

public class LoadLabelerTest {

    /**
     * Every document has the TEXT "x", so the query "x" retrieves all of them and "y" retrieves
     * none. The docat field holds a single JSON entry with the category id, its score and
     * scoreOfFirstInRank.
     */
    static String doc(int id, double score, double first) {
        return "<DOC><DOCNO>d</DOCNO><docat>[{\"_id\":" + id + ",\"score\":" + score + ",\"scoreOfFirstInRank\":" + first
                + "}]</docat><TEXT>x</TEXT></DOC>\n";
    }

    @Test
    public void classifiesWithEachFormulaAndComparesWithALabeler() throws Exception {
        // seven documents of A, ranked low by their own category query; one of B, ranked first by it
        String trec = doc(12, -20, -20);
        for (int i = 0; i < 7; i++) {
            trec += doc(11, -10, -1);
        }
        File dir = new File("target/labeler-index");
        dir.mkdirs();
        Files.write(new File(dir, "i.trec").toPath(), trec.getBytes("UTF-8"));
        File labels = new File("target/labeler.txt");
        // One line holds the query and then its labels, tab-separated, each label a path from root
        // R joined by a backslash.
        Files.write(labels.toPath(), "x\tR\\A\tR\\B\n".getBytes("UTF-8"));

        Hashtable<Integer, Category> categs = new Hashtable<Integer, Category>();
        // A and B are built with 1 where R has null, and their labels come out as R\A and R\B.
        categs.put(1, new Category(1, "R", null, null, 0));
        categs.put(11, new Category(11, "A", null, 1, 0));
        categs.put(12, new Category(12, "B", null, 1, 0));

        // Rows are indexed by ScoringFormula ordinal, so this assumes five formulas in declaration
        // order. The third ranks B before A, and the last two keep only A.
        String[][] expected = {{"R\\A", "R\\B"}, {"R\\A", "R\\B"}, {"R\\B", "R\\A"}, {"R\\A"}, {"R\\A"}};
        LoadLabeler human = new LoadLabeler();
        human.load(labels.getPath(), new HashSet<String>());
        for (LoadLabeler.ScoringFormula sF : LoadLabeler.ScoringFormula.values()) {
            // A fresh labeler per formula keeps categoriesPerQuery from carrying results over from
            // the last pass.
            LoadLabeler auto = new LoadLabeler();
            // 0 results asks for every document; "y" retrieves none
            assertEquals(Collections.singleton("y"), auto.classifyQuerySet(dir.getPath(), 0, 2, new ArrayList<String>(Arrays.asList("x", "y")), categs, sF, false));
            assertEquals(Arrays.asList(expected[sF.ordinal()]), auto.categoriesPerQuery.get("x"));
            assertEquals(0, auto.categoriesPerQuery.get("y").size());
            assertTrue(auto.validate(categs));
            // The human file gives x both R\A and R\B, so every label the automatic pass produces
            // matches, and the count equals the row length.
            assertEquals(expected[sF.ordinal()].length, human.sumOfQueriesPerCorrectlyTaggedCategory(auto));
        }
        // With 12 gone, the human label R\B names a category missing from the table, so validate
        // fails.
        categs.remove(12);
        assertFalse(human.validate(categs));
    }

    @Test
    public void leavesAQueryUnclassifiedWhenItsDocumentHasNoCategories() throws Exception {
        File dir = new File("target/labeler-index-bad");
        dir.mkdirs();
        // The second document has TEXT "y" but no docat, so "y" retrieves a document without
        // categories. "y" is listed first to show that its failure does not stop "x" from being
        // labelled.
        Files.write(new File(dir, "i.trec").toPath(), (doc(11, -1, -1) + "<DOC><DOCNO>e</DOCNO><TEXT>y</TEXT></DOC>\n")
                .getBytes("UTF-8"));
        Hashtable<Integer, Category> categs = new Hashtable<Integer, Category>();
        categs.put(1, new Category(1, "R", null, null, 0));
        categs.put(11, new Category(11, "A", null, 1, 0));
        LoadLabeler auto = new LoadLabeler();
        assertEquals(Collections.singleton("y"), auto.classifyQuerySet(dir.getPath(), 0, 2, new ArrayList<String>(Arrays.asList("y", "x")),
                categs, LoadLabeler.ScoringFormula.ApplyClassificationWithExponentOfScores, false));
        assertEquals(Arrays.asList("R\\A"), auto.categoriesPerQuery.get("x"));
    }
}
