/*
 * Compares an automatic query classification with human labels and prints precision, recall and F1
 * for each labeler, then their means. main first loads the category table from the CSV, because
 * both the classification and every validate call take it. The queries of labeler file 1 are then
 * classified against the index, and each labeler file is loaded into its own LoadLabeler. Last,
 * the classifier's counts are scored against each labeler's counts. The static fields hold all
 * paths and tuning values.
 */
package BrideDex;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

import sqlite.dataSources.Category;

public class Testing {

    static int topNCateg = 5;
    static int totalResults = 3;
    static String pathLabelers = "files/bridedex/labeler*.txt";
    static int numLabelers = 3;
    static String index = "files/bridedex_v3/";
    static String indexStats = "files/www-1-20000-seed1/";
    static String csv = "files/KDD_Categories_v3.csv";
    static LoadLabeler.ScoringFormula scoringFormula = LoadLabeler.ScoringFormula.ApplyClassificationWithWeightVoteMulticlassificationKNN;

    static boolean excludeUnclassifiedQueries = false;

    public static void main(String[] args) {
        //Load csv to get the ids
        Hashtable<Integer, Category> categs = loadCategoriesFromCSV(csv);
        // Without categories no label can be checked, so there is nothing to evaluate.
        if (categs.isEmpty()) {
            System.exit(1);
        }
        //Automatic classification of the queries of labeler1
        LoadLabeler classified = new LoadLabeler();
        // With "*" replaced by "1" the query file is "files/bridedex/labeler1.txt". The returned
        // set is counted in the print below as the queries not classified.
        HashSet<String> unclassifiedQueries = classified.classifyQuerySet(index, totalResults, topNCateg, LoadLabeler.getOnlyQueries(pathLabelers.replace("*", "1")), categs, scoringFormula, excludeUnclassifiedQueries);
        // The two branches give the same ratio from different bookkeeping: when excluding, 80
        // entries and a set of 20 print "80/100"; otherwise 100 entries, 20 of them in the set,
        // also print "80/100".
        System.out.println("Classified is correct: " + classified.validate(categs)
                + "\n- Classified Queries: " + (excludeUnclassifiedQueries ? classified.categoriesPerQuery.size() + "/" + (classified.categoriesPerQuery.size() + unclassifiedQueries.size()) : (classified.categoriesPerQuery.size() - unclassifiedQueries.size()) + "/" + classified.categoriesPerQuery.size())
                + "\n- Sum of Queries per Category: " + classified.sumOfQueriesPerCategory());
        //Human Labelers
        LoadLabeler labeler[] = new LoadLabeler[numLabelers];
        for (int i = 0; i < labeler.length; i++) {
            labeler[i] = new LoadLabeler();
            // When excluding, load gets the queries left out of classification, so the human
            // counts can cover the same queries; otherwise an empty set is passed.
            if (excludeUnclassifiedQueries) {
                labeler[i].load(pathLabelers.replace("*", "" + (i + 1)), unclassifiedQueries);
            } else {
                labeler[i].load(pathLabelers.replace("*", "" + (i + 1)), new HashSet<String>());
            }
            System.out.println("Labeler" + (i + 1) + " is correct: " + labeler[i].validate(categs)
                    + "\n- Queries: " + labeler[i].categoriesPerQuery.size()
                    + "\n- Sum of Queries per Category: " + labeler[i].sumOfQueriesPerCategory());
        }
        //Evaluation
        double totalPrecision = 0, totalRecall = 0, totalF1 = 0;
        for (int i = 0; i < labeler.length; i++) {
            // Precision divides by the classifier's total and recall by this labeler's total:
            // correct 30, classified 50 and labeled 60 give precision 0.6, recall 0.5 and F1 =
            // 0.6/1.1 ≈ 0.545.
            int correct = labeler[i].sumOfQueriesPerCorrectlyTaggedCategory(classified);
            int classifiedTotal = classified.sumOfQueriesPerCategory();
            int labeledTotal = labeler[i].sumOfQueriesPerCategory();

            // Double division never throws: a total of 0 gives Infinity, or NaN when correct is
            // also 0.
            // Dividing each value by the labeler count makes the totals means, e.g. 0.6, 0.3 and
            // 0.9 give 0.6.
            double precision = (double) correct / classifiedTotal;
            totalPrecision += precision / labeler.length;
            double recall = (double) correct / labeledTotal;
            totalRecall += recall / labeler.length;
            // When precision and recall are both 0, F1 is 0/0 and becomes NaN, which then makes
            // totalF1 NaN as well.
            double f1 = 2 * precision * recall / (precision + recall);
            totalF1 += f1 / labeler.length;
            System.out.println("-- Labeler" + (i + 1) + ": ");
            System.out.println("- Precision: " + precision);
            System.out.println("- Recall: " + recall);
            System.out.println("- F1: " + f1);
        }
        System.out.println("--------------------------------------");
        System.out.println("Total Precision: " + totalPrecision);
        System.out.println("Total Recall: " + totalRecall);
        System.out.println("Total F1: " + totalF1);
    }

    /**
     * Returns whatever rows were read before a missing file or an I/O error, which are logged, so
     * the result can be empty or partial. A repeated _id replaces the earlier row's Category.
     */
    public static Hashtable<Integer, Category> loadCategoriesFromCSV(String file) {
        Hashtable<Integer, Category> categ = new Hashtable<Integer, Category>();
        // Fields are split on semicolons with '"' quoting and "\r\n" line ends.
        final CsvPreference STANDARD_PREFERENCE = new CsvPreference.Builder('"', ';', "\r\n").build();
        try (ICsvListReader inFile = new CsvListReader(new FileReader(file), STANDARD_PREFERENCE)) {
            // One processor per column in file order: the id must be present and an integer, the
            // name must be present, and the description, parent id and upload flag may be empty,
            // which gives null.
            final CellProcessor[] processors = new CellProcessor[]{new NotNull(new ParseInt()), // _id
                new NotNull(), // name
                new Optional(), // desc
                new Optional(new ParseInt()), //parent id
                new Optional(new ParseInt()),//forUpload
            };
            /*This is to ignore the header*/
            inFile.getHeader(true);
            List<Object> row;
            // read returns null at end of file, which ends the loop.
            while ((row = inFile.read(processors)) != null) {
                Integer _id = (Integer) row.get(0);
                String name = (String) row.get(1);
                String desc = (String) row.get(2);
                Integer parent_id = (Integer) row.get(3);
                Integer forUploading = (Integer) row.get(4);
                
                categ.put(_id, new Category(_id, name, desc, parent_id, forUploading));
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Testing.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Testing.class.getName()).log(Level.SEVERE, null, ex);
        }
        return categ;
    }
}
