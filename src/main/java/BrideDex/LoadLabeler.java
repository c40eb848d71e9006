/*
 * Builds query-to-category labelings in one of two ways. One reads a tab-separated file with one
 * query per line followed by its labels. The other runs each query against an Indri index and
 * scores the categories stored in each hit's "docat" metadata. Both ways fill the same two public
 * tables through addToUniqueCategories: one maps a query to its labels, the other maps a label
 * back to its queries. Labels take the form parent name, backslash, leaf name, and validate checks
 * them against a category table keyed by id. The count methods compare two instances by counting
 * the query-label pairs they share, and load can skip a set of queries, such as the unclassified
 * set that classifyQuerySet returns.
 */
package BrideDex;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lemur.dataStructures.CategoryScoreRank;

import lemurproject.indri.QueryEnvironment;
import lemurproject.indri.ScoredExtentResult;

import sqlite.dataSources.Category;

/**
 * Only the two tables persist between calls and no method clears them, so repeated load or
 * classifyQuerySet calls on one instance merge into the same tables.
 */
public class LoadLabeler {

    /**
     * Selects the scorer in classifyQuerySet; each value runs the private method of the same name.
     * The two vote scorers keep only categories above a sixth of the total vote, while the other
     * three keep the topN best totals with no threshold.
     */
    public enum ScoringFormula {

        ApplyClassificationWithExponentOfScores, ApplyClassificationWithCombinedPosibilities, ApplyClassificationWithNormalizedCombinedPosibilities, ApplyClassificationWithMajorityVoteMulticlassificationKNN, ApplyClassificationWithWeightVoteMulticlassificationKNN;
    }

    /**
     * Query to its labels, in file or scoring order. If a query repeats in classifyQuerySet the
     * list is replaced, while queriesPerCategory keeps the earlier entries as well.
     */
    public Hashtable<String, ArrayList<String>> categoriesPerQuery = new Hashtable<>();
    /**
     * Inverse of categoriesPerQuery, filled only through addToUniqueCategories; a query is listed
     * once per tagging, so the same query can appear twice under one label.
     */
    public Hashtable<String, ArrayList<String>> queriesPerCategory = new Hashtable<>();

    /**
     * Returns only the queries that exist in the file.
     *
     * @param filepath
     * @return
     */
    public static ArrayList<String> getOnlyQueries(String filepath) {
        ArrayList<String> queries = new ArrayList<>();
        BufferedReader br = null;
        try {
            String inputLine;
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), "UTF-8"));
            // Reading stops at end of file or at the first bad line, and the queries gathered so
            // far are still returned. An IO failure is logged and the partial list returned, so a
            // missing file yields an empty list.
            while ((inputLine = br.readLine()) != null) {
                //Read the input line file
                String val[] = inputLine.split("\t");
                // split drops trailing empty fields, so only a line made of tabs alone gives zero
                // fields; an empty line gives one empty field and adds "" as a query.
                if (val.length > 0) {
                    // A repeated query ends the read at that line; contains scans the whole list
                    // each time.
                    if (!queries.contains(val[0])) {
                        queries.add(val[0]);
                    } else {
                        Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Error on: " + inputLine);
                        break;
                    }
                } else {
                    Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Error on: " + inputLine);
                    break;
                }
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closing runs in finally so the stream is released on both the normal and the failing
            // paths.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return queries;
    }

    /**
     * Load the queries, categories from the predefined queries
     *
     * @param filepath
     */
    public void load(String filepath, HashSet<String> unclassifiedQueries) {
        // Each line is a query, a tab, then zero or more labels; a line holding only a query
        // stores an empty label list.
        BufferedReader br = null;
        try {
            String inputLine;
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), "UTF-8"));
            while ((inputLine = br.readLine()) != null) {
                //Read the input line file
                String val[] = inputLine.split("\t");
                if (val.length > 0) {
                    // Queries in unclassifiedQueries are skipped entirely, so they appear in
                    // neither table and the later comparisons ignore them.
                    if (!unclassifiedQueries.contains(val[0])) {
                        // A query seen a second time ends the read at that line; entries stored
                        // before it stay and lines after it are never read.
                        if (!categoriesPerQuery.containsKey(val[0])) {
                            ArrayList<String> categories = new ArrayList<>();
                            for (int i = 1; i < val.length; i++) {
                                categories.add(val[i]);
                                // Each label also goes to the inverse table; a label repeated on
                                // one line lists the query twice there.
                                this.addToUniqueCategories(val[0], val[i]);
                            }
                            categoriesPerQuery.put(val[0], categories);
                        } else {
                            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Error on: " + inputLine);
                            break;
                        }
                    }
                } else {
                    Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Error on: " + inputLine);
                    break;
                }
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Classifies the query set to the indri_index using the formula defined by
     * the classification formula parameter. When excludeUnclassifiedQueries is
     * false, unclassified queries are still stored with an empty category list.
     *
     * @param indexPath
     * @param totalResults
     * @param topNCateg
     * @param queries
     * @param categs
     * @param scoringFormula
     * @param excludeUnclassifiedQueries
     * @return
     */
    public HashSet<String> classifyQuerySet(String indexPath, int totalResults, int topNCateg, ArrayList<String> queries, Hashtable<Integer, Category> categs, ScoringFormula scoringFormula, boolean excludeUnclassifiedQueries) {
        // One environment is opened per call and closed in finally, including after a failure or
        // the early return.
        QueryEnvironment qenv = new QueryEnvironment();
        try {
            HashSet<String> unclassifiedQueries = new HashSet<>();
            qenv.addIndex(indexPath);
            int total = 0;
            // A non-positive totalResults requests as many hits as the index holds documents; e.g.
            // 0 on a 5000-document index asks for 5000.
            if (totalResults <= 0) {
                total = (int) qenv.documentCount();
            } else {
                total = totalResults;
            }
            
            for (String q : queries) {
                System.out.print("- Classifing: \"" + q + "\"");
                // Characters other than letters, digits and whitespace become spaces before
                // trimming and lower-casing, so "Hello, World!" runs as "hello  world". The raw q
                // remains the key stored in the tables.
                ScoredExtentResult[] scResult = qenv.runQuery(q.replaceAll("[^a-z\\sA-Z0-9]", " ").trim().toLowerCase(), total);
                // One docat string per hit, in scResult order; each scorer reads both arrays with
                // the same index r.
                String[] doccateg = qenv.documentMetadata(scResult, "docat");
                ArrayList<String> results = new ArrayList<>();
                // A result whose metadata or categories can't make a label leaves this query
                // unclassified; the other queries go on.
                try {
                    // Only one branch runs. A null scoringFormula matches none and leaves results
                    // empty, which makes the query unclassified.
                    if(scoringFormula == ScoringFormula.ApplyClassificationWithExponentOfScores){
                        results = applyClassificationWithExponentOfScores(scResult, doccateg, topNCateg, categs);
                    }else if(scoringFormula == ScoringFormula.ApplyClassificationWithCombinedPosibilities){
                        results = applyClassificationWithCombinedPosibilities(scResult, doccateg, topNCateg, categs);
                    }else if(scoringFormula == ScoringFormula.ApplyClassificationWithNormalizedCombinedPosibilities){
                        results = applyClassificationWithNormalizedCombinedPosibilities(scResult, doccateg, topNCateg, categs);
                    }else if(scoringFormula == ScoringFormula.ApplyClassificationWithMajorityVoteMulticlassificationKNN){
                        results = applyClassificationWithMajorityVoteMulticlassificationKNN(scResult, doccateg, topNCateg, categs);
                    }else if(scoringFormula == ScoringFormula.ApplyClassificationWithWeightVoteMulticlassificationKNN){
                        results = applyClassificationWithWeightVoteMulticlassificationKNN(scResult, doccateg, topNCateg, categs);
                    }
                } catch (RuntimeException ex) {
                    Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Classifying \"" + q + "\"", ex);
                }
                // An empty list marks the query unclassified, whether no category passed scoring
                // or the scorer threw.
                if (results.size() <= 0) {
                    unclassifiedQueries.add(q);
                    System.out.println(" -> Unclassified!");
                    // When kept, the query is stored with an empty list so getQueries and printAll
                    // still list it; the following loop adds nothing to the inverse table.
                    if(!excludeUnclassifiedQueries){
                        this.categoriesPerQuery.put(q, results);
                        for(String cat : results) this.addToUniqueCategories(q, cat);
                    }
                } else {
                    System.out.println(" -> Classified!");
                    this.categoriesPerQuery.put(q, results);
                    for (String cat : results) {
                        System.out.print("(" + cat + ") ");
                        this.addToUniqueCategories(q, cat);
                    }
                    System.out.println();
                }
            }
            // Returned from inside try, but the finally block still closes qenv before the caller
            // gets the set.
            return unclassifiedQueries;
        } catch (Exception ex) {
            // Any other failure, such as a bad index path or a failed query, ends the whole run.
            // Queries already classified stay in the tables, and an empty set is returned.
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                qenv.close();
            } catch (Exception ex) {
                Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return new HashSet<>();
    }

    /**
     * Applies classification using the concept of K nearest neighbor to perform
     * majority vote on categories.
     *
     * @param scResult
     * @param doccateg
     * @param topN
     * @param categs
     * @return
     */
    private ArrayList<String> applyClassificationWithMajorityVoteMulticlassificationKNN(ScoredExtentResult[] scResult, String[] doccateg, int topN, Hashtable<Integer, Category> categs){
        ArrayList<String> cat = new ArrayList<>();
        // Category id to the number of hits that list it; a hit listing the same id twice counts
        // twice.
        Hashtable<Integer, Double> countLeafs = new Hashtable<>();
        for (int r = 0; r < scResult.length; r++) {
            // Each docat value must be a JSON array of category objects. Any other JSON throws,
            // and classifyQuerySet leaves the query unclassified.
            JsonArray ja = (JsonArray) new JsonParser().parse(doccateg[r]);
            for (int j = 0; j < ja.size(); j++) {
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id)) {
                    countLeafs.put(csr._id, 1.0);
                } else {
                    countLeafs.replace(csr._id, countLeafs.get(csr._id) + 1.0);
                }
            }
        }
        // Sort it
        Comparator<Map.Entry<Integer, Double>> comp = new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                // Sorts ascending by value, so the best category sits at the end and the selection
                // walks backwards. Collections.sort is stable, so tied entries keep Hashtable
                // iteration order, and the later of two tied entries is taken first.
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        // Select the top N
        int i = 0;
        // Entries are visited best first until topN labels are found or the entries run out; a
        // non-positive topN gives an empty list.
        while (i < leafs.size() && cat.size() < topN) {
            // A category must be listed by more than a sixth of the hits actually returned, which
            // can be fewer than requested. With 30 hits the bar is 5.0, so 6 votes pass and 5 do
            // not.
            if(leafs.get(leafs.size() - (i+1)).getValue() > scResult.length/6.0){
                // The label is "parent\leaf" with a single backslash. It must match the labels
                // built in validate and read by load. Every category id found in docat must have
                // an entry in categs with a non-null parent_id that is also in categs.
                // Hashtable.get(null) throws NullPointerException, and classifyQuerySet leaves the
                // query unclassified.
                cat.add(categs.get(categs.get(leafs.get(leafs.size() - (i+1)).getKey()).parent_id).name + "\\" + categs.get(leafs.get(leafs.size() - (i+1)).getKey()).name);
            }
            i++;
        }
        return cat;
    }
    
    /**
     * Applies classification using the concept of K nearest neighbor to perform
     * majority vote on categories with posibility vote.
     *
     * @param scResult
     * @param doccateg
     * @param topN
     * @param categs
     * @return
     */
    private ArrayList<String> applyClassificationWithWeightVoteMulticlassificationKNN(ScoredExtentResult[] scResult, String[] doccateg, int topN, Hashtable<Integer, Category> categs){
        ArrayList<String> cat = new ArrayList<>();
        Hashtable<Integer, Double> countLeafs = new Hashtable<>();
        // Sum of e^score over all hits, with each hit counted once even when it lists several
        // categories, so a category total can exceed a sixth of it only through hits that list
        // that category.
        Double sumPosibility = 0.0;
        for (int r = 0; r < scResult.length; r++) {
            JsonArray ja = (JsonArray) new JsonParser().parse(doccateg[r]);
            for (int j = 0; j < ja.size(); j++) {
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id)) {
                    // Each listing adds the hit's weight e^score instead of 1.
                    countLeafs.put(csr._id, Math.pow(Math.E, scResult[r].score));
                } else {
                    countLeafs.replace(csr._id, countLeafs.get(csr._id) + Math.pow(Math.E, scResult[r].score));
                }
            }
            sumPosibility += Math.pow(Math.E, scResult[r].score);
        }
        // Sort it
        Comparator<Map.Entry<Integer, Double>> comp = new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        // Select the top N
        int i = 0;
        while (i < leafs.size() && cat.size() < topN) {
            // Example: hits scored 0.0 and about -0.693 weigh 1.0 and 0.5, giving a sum of 1.5 and
            // a bar of 0.25. A category listed only by the second hit totals 0.5 and passes.
            if(leafs.get(leafs.size() - (i+1)).getValue() > sumPosibility/6.0){
                cat.add(categs.get(categs.get(leafs.get(leafs.size() - (i+1)).getKey()).parent_id).name + "\\" + categs.get(leafs.get(leafs.size() - (i+1)).getKey()).name);
            }
            i++;
        }
        return cat;
    }
    
    /**
     * Applies classification with posibility, similarity and normalized to it's
     * scoring vector formula. All the posibilities are exponentiated
     * with e^(score).
     * 
     * @param scResult
     * @param doccateg
     * @param topN
     * @param categs
     * @return 
     */
    private ArrayList<String> applyClassificationWithNormalizedCombinedPosibilities(ScoredExtentResult[] scResult, String[] doccateg, int topN, Hashtable<Integer, Category> categs){
        ArrayList<String> cat = new ArrayList<>();
        Hashtable<Integer, Double> countLeafs = new Hashtable<>();
        for (int r = 0; r < scResult.length; r++) {
            JsonArray ja = (JsonArray) new JsonParser().parse(doccateg[r]);
            for (int j = 0; j < ja.size(); j++) {
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id)) {
                    // The added weight equals e^(hit score + category score - score of first in
                    // rank), so the category ranked first for that hit gets a ratio of 1. Example:
                    // hit 0.0, category -1.0 and first 0.0 add e^-1, about 0.368.
                    countLeafs.put(csr._id, Math.pow(Math.E, scResult[r].score) * (Math.pow(Math.E, csr.score) / Math.pow(Math.E, csr.scoreOfFirstInRank)));
                } else {
                    countLeafs.replace(csr._id, countLeafs.get(csr._id) + Math.pow(Math.E, scResult[r].score) * (Math.pow(Math.E, csr.score) / Math.pow(Math.E, csr.scoreOfFirstInRank)));
                }
            }
        }
        // Sort it
        Comparator<Map.Entry<Integer, Double>> comp = new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        // Select the top N
        for (int i = 0; i < leafs.size() && i < topN; i++) {
            cat.add(categs.get(categs.get(leafs.get(leafs.size() - (i+1)).getKey()).parent_id).name + "\\" + categs.get(leafs.get(leafs.size() - (i+1)).getKey()).name);
        }
        return cat;
    }
    
    /**
     * Classifies the document that was given by the query scores. It ranks all
     * sorts of categories from different documents and accumulates its posibility
     * at scored with classifier scores.
     *
     * @param scResult
     * @param doccateg
     * @param topN
     * @param categs
     * @return
     */
    private ArrayList<String> applyClassificationWithCombinedPosibilities(ScoredExtentResult[] scResult, String[] doccateg, int topN, Hashtable<Integer, Category> categs) {
        ArrayList<String> cat = new ArrayList<>();
        Hashtable<Integer, Double> countLeafs = new Hashtable<>();
        for (int r = 0; r < scResult.length; r++) {
            JsonArray ja = (JsonArray) new JsonParser().parse(doccateg[r]);
            for (int j = 0; j < ja.size(); j++) {
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id)) {
                    // The added weight equals e^(hit score + category score); e.g. a hit at -1.0
                    // with a category at -1.0 adds e^-2, about 0.135.
                    countLeafs.put(csr._id, Math.pow(Math.E, scResult[r].score) * Math.pow(Math.E, csr.score));
                } else {
                    countLeafs.replace(csr._id, countLeafs.get(csr._id) + Math.pow(Math.E, scResult[r].score) * Math.pow(Math.E, csr.score));
                }
            }
        }
        // Sort it
        Comparator<Map.Entry<Integer, Double>> comp = new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        // Select the top N
        for (int i = 0; i < leafs.size() && i < topN; i++) {
            cat.add(categs.get(categs.get(leafs.get(leafs.size() - (i+1)).getKey()).parent_id).name + "\\" + categs.get(leafs.get(leafs.size() - (i+1)).getKey()).name);
        }
        return cat;
    }

    /**
     * Classifies the document that was given by the query scores. It ranks all
     * sorts of categories from different documents and accumulates its posibility
     * that is the exponent of the scores.
     *
     * @param scResult
     * @param doccateg
     * @param topN
     * @param categs
     * @return
     */
    private ArrayList<String> applyClassificationWithExponentOfScores(ScoredExtentResult[] scResult, String[] doccateg, int topN, Hashtable<Integer, Category> categs) {
        ArrayList<String> cat = new ArrayList<>();
        Hashtable<Integer, Double> countLeafs = new Hashtable<>();
        for (int r = 0; r < scResult.length; r++) {
            JsonArray ja = (JsonArray) new JsonParser().parse(doccateg[r]);
            for (int j = 0; j < ja.size(); j++) {
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id)) {
                    // Accumulates the same totals as the weighted vote, but without the
                    // sixth-of-total bar, so the topN best are kept however small their share.
                    countLeafs.put(csr._id, Math.pow(Math.E, scResult[r].score));
                } else {
                    countLeafs.replace(csr._id, countLeafs.get(csr._id) + Math.pow(Math.E, scResult[r].score));
                }
            }
        }
        // Sort it
        Comparator<Map.Entry<Integer, Double>> comp = new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        // Select the top N
        for (int i = 0; i < leafs.size() && i < topN; i++) {
            cat.add(categs.get(categs.get(leafs.get(leafs.size() - (i+1)).getKey()).parent_id).name + "\\" + categs.get(leafs.get(leafs.size() - (i+1)).getKey()).name);
        }
        return cat;
    }

    /**
     * Insert then to the unique categories of the loader.
     *
     * @param query
     * @param cat
     */
    private void addToUniqueCategories(String query, String cat) {
        // There is no duplicate check: adding the same pair twice lists the query twice and raises
        // sumOfQueriesPerCategory by 2.
        if (queriesPerCategory.containsKey(cat)) {
            queriesPerCategory.get(cat).add(query);
        } else {
            ArrayList<String> queries = new ArrayList<>();
            queries.add(query);
            queriesPerCategory.put(cat, queries);
        }
    }

    /**
     * Validates whether every loaded category exists in the given categories.
     *
     * @param categs
     * @return
     */
    public boolean validate(Hashtable<Integer, Category> categs) {
        // Builds every valid label from categs; a category with a null parent_id is a root and
        // makes no label.
        Enumeration<Integer> keys = categs.keys();
        ArrayList<String> labels = new ArrayList<>();
        while (keys.hasMoreElements()) {
            int k = keys.nextElement();
            if (categs.get(k).parent_id != null) {
                // The parent id must itself be a key in categs, otherwise get returns null and
                // reading its name throws.
                labels.add(categs.get(categs.get(k).parent_id).name + "\\" + categs.get(k).name);
            }
        }
        // Checks the inverse table's keys, so labels from both load and classifyQuerySet are
        // checked. The first unknown label is printed and ends the check with false.
        for (String c : queriesPerCategory.keySet()) {
            if (!labels.contains(c)) {
                System.err.println("Error: \"" + c + "\" doesn't exist!");
                return false;
            }
        }
        return true;
    }

    /**
     * Print all of the categories that is under the specific query.
     */
    public void printAll() {
        // Hashtable enumeration does not follow insertion order, so the numbering from 1 does not
        // match file order. Queries stored with an empty list print only their numbered line.
        Enumeration<String> k = categoriesPerQuery.keys();
        int count = 0;
        while (k.hasMoreElements()) {
            count++;
            String query = k.nextElement();
            System.out.println("- (" + count + ") " + query);
            ArrayList<String> categories = categoriesPerQuery.get(query);
            for (String cc : categories) {
                System.out.println(cc);
            }
        }
    }

    /**
     * Print all unique categories.
     */
    public void printUniqueCategories() {
        System.out.println("Unique Categories (" + queriesPerCategory.size() + "): ");
        for (String c : queriesPerCategory.keySet()) {
            System.out.println(c);
        }
    }

    /**
     * Get only the queries.
     *
     * @return
     */
    public ArrayList<String> getQueries() {
        // Keys of categoriesPerQuery in Hashtable order, including unclassified queries stored
        // with an empty list.
        ArrayList<String> q = new ArrayList<>();
        Enumeration<String> k = categoriesPerQuery.keys();
        while (k.hasMoreElements()) {
            q.add(k.nextElement());
        }
        return q;
    }

    /**
     * Sums the number of queries over all categories.
     *
     * @return
     */
    public int sumOfQueriesPerCategory() {
        // Counts query-label pairs with duplicates included; queries A tagged x and y plus B
        // tagged x give 3.
        int sum = 0;
        for (String cat : this.queriesPerCategory.keySet()) {
            sum += this.queriesPerCategory.get(cat).size();
        }
        return sum;
    }

    /**
     * Counts the query tags that are also found in the actual classifier.
     *
     * @param classifier Actual classifier
     * @return
     */
    public int sumOfQueriesPerCorrectlyTaggedCategory(LoadLabeler classifier) {
        // The result is the number of this instance's query-label pairs whose label the other
        // instance also gave to the same query.
        int sum = 0;
        Hashtable<String, ArrayList<String>> matchedQueriesPerCategory = new Hashtable<>();
        Enumeration<String> k = this.categoriesPerQuery.keys();
        while (k.hasMoreElements()) {
            String query = k.nextElement();
            // Every query here must also be a key in classifier.categoriesPerQuery. A missing
            // query passes null to findMatches, whose contains call then throws
            // NullPointerException.
            ArrayList<String> matches = this.findMatches(this.categoriesPerQuery.get(query), classifier.categoriesPerQuery.get(query));
            for (String cat : matches) {
                if (matchedQueriesPerCategory.containsKey(cat)) {
                    matchedQueriesPerCategory.get(cat).add(query);
                } else {
                    ArrayList<String> queries = new ArrayList<>();
                    queries.add(query);
                    matchedQueriesPerCategory.put(cat, queries);
                }
            }
        }
        // Grouping by label does not change the total, which equals the sum of all match list
        // sizes. Example: q has [a\b, c\d] here and [c\d] in classifier, giving 1.
        for (String cat : matchedQueriesPerCategory.keySet()) {
            sum += matchedQueriesPerCategory.get(cat).size();
        }
        return sum;
    }

    /**
     * Keeps the order and duplicates of first; e.g. first [x, x, y] with second [x] gives [x, x].
     */
    private ArrayList<String> findMatches(ArrayList<String> first, ArrayList<String> second) {
        ArrayList<String> ret = new ArrayList<>();
        for (String c : first) {
            if (second.contains(c)) {
                ret.add(c);
            }
        }
        return ret;
    }
}
