/*
 * Command-line tool that builds a category-labelled document collection. main parses --key=value
 * arguments and reads categories with loadCategoriesFromCSV. It then runs one Indri query per
 * category in ascending id order. Documents are keyed by Indri's internal id in listofdoc, so a
 * document returned for several categories is stored once and gathers one CategoryScoreRank per
 * category. documentVectorToString supplies each new document's text. The query environment is
 * closed after the serialized object is saved and before the trectext file is written, which only
 * uses listofdoc.
 */
package lemur;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import lemur.dataStructures.CategoryScoreRank;
import lemur.dataStructures.DocumentOfIndex;
import lemur.dataStructures.ListOfDocumentsInIndex;

import lemurproject.indri.DocumentVector;
import lemurproject.indri.QueryEnvironment;
import lemurproject.indri.ScoredExtentResult;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

import sqlite.dataSources.Category;

/*
 * Runs every category of a CSV file as a query against an Indri index and
 * stores the retrieved documents, with their category scores and ranks,
 * as a serialized object and as a trectext file.
 */

public class createIndexBasedOnCategories {

    public static void main(String[] args) throws Exception {
        // toLowerCase on category names uses the default locale, so fixing it to US keeps queries
        // the same on machines whose locale lowercases "I" differently.
        Locale.setDefault(Locale.US);
        // Autoflush with UTF-8 keeps category names printable whatever the platform's default
        // encoding.
        PrintStream out = new PrintStream(System.out, true, "UTF-8");

        String indexClueWeb = "files/www-1-5000-seed1/";
        String categoriesCSV = "files/www.similarweb.com_Categories.csv";
        String trecfile = ListOfDocumentsInIndex.class.getSimpleName() + ".trec";
        int threshold = 300;
        String field = "description";

        if (args.length == 0) {
            out.println("Usage: java [-Xmx1024m] [-Djava.library.path=.] -jar createIndexBasedOnCategories.jar --index=/path/to/index/ --categoriesCSV=/path/to/file [--threshold=300] [--trecfile=/path/to/trecfile] [--field=description]");
            out.println("Notes: --index:           location MUST include the trailing slash");
            out.println("       --categoriesCSV:   file with the categories in CSV Format, seperator: ';'");
            out.println("       --threshold:       number of retrieved results per category, default value " + threshold);
            out.println("       --trecfile:        path where it will be stored the results as trectext, default value '" + trecfile + "'");
            out.println("       --field:           the value [name or description] from the CSV file that will be used as query, default value '" + field + "'");
            System.exit(0);
        }

        // Each argument needs a known prefix, and its value is everything after the first '='. A
        // repeated option overrides the earlier one, and an unknown option exits with status 0. A
        // non-numeric --threshold makes Integer.valueOf throw out of main.
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("--index=")) {
                indexClueWeb = args[i].substring(args[i].indexOf("=") + 1);
            } else if (args[i].startsWith("--trecfile=")) {
                trecfile = args[i].substring(args[i].indexOf("=") + 1);
            } else if (args[i].startsWith("--field=")) {
                field = args[i].substring(args[i].indexOf("=") + 1);
            } else if (args[i].startsWith("--categoriesCSV=")) {
                categoriesCSV = args[i].substring(args[i].indexOf("=") + 1);
            } else if (args[i].startsWith("--threshold=")) {
                threshold = Integer.valueOf(args[i].substring(args[i].indexOf("=") + 1));
            } else {
                out.println("Unrecognised parameter '" + args[i] + "'!");
                System.exit(0);
            }
        }

        Hashtable<Integer, Category> categ = loadCategoriesFromCSV(categoriesCSV);
        // Empty when the CSV was missing or unreadable (those errors are only logged) or when no
        // row had a parent id.
        if (categ.isEmpty()) {
            out.println("No categories read from '" + categoriesCSV + "'!");
            System.exit(1);
        }
        // create List Of Documents Objects
        ListOfDocumentsInIndex listofdoc = new ListOfDocumentsInIndex();
        QueryEnvironment qenv = new QueryEnvironment();
        // load index
        qenv.addIndex(indexClueWeb);

        // Run every Category
        List<Integer> idCateg = Collections.list(categ.keys());
        // Hashtable keys come out in no set order, so sorting makes the category order, and with
        // it which category first creates each document, repeatable.
        Collections.sort(idCateg);
        for (int i = 0; i < idCateg.size(); i++) {
            Category cat = categ.get(idCateg.get(i));
            out.println("--- Running Category: " + cat);

            ScoredExtentResult[] scResult = null;
            // The field match ignores case. An unknown field is found only inside the loop, after
            // the index is opened, and exits with status 0.
            if (field.equalsIgnoreCase("name")) {
                out.println("-- Query: " + cat.name.replaceAll("[^a-z\\sA-Z0-9]", " ").trim().toLowerCase());
                // Every character that is not a letter, digit or whitespace becomes a space before
                // trimming and lowercasing, so "Arts & Entertainment" becomes "arts
                // entertainment".
                scResult = qenv.runQuery(cat.name.replaceAll("[^a-z\\sA-Z0-9]", " ").trim().toLowerCase(), threshold);
            } else if (field.equalsIgnoreCase("description")) {
                out.println("-- Query: " + cat.description);
                scResult = qenv.runQuery(cat.description, threshold);
            } else {
                out.println("Unrecognised field '" + field + "'!");
                System.exit(0);
            }

            // get the ids of Results
            int[] ids = new int[scResult.length];
            int k = 0;
            for (ScoredExtentResult ser : scResult) {
                ids[k] = ser.document;
                k++;
            }

            // convert ids to docnumbers
            String[] docno = qenv.documentMetadata(ids, "docno");

            // get vectors of words
            DocumentVector[] dv = qenv.documentVectors(ids);
            // run through results
            Double scoreOfFirstInRank = null;
            // Counts only documents that no earlier category returned, giving the "unique" figure
            // printed below.
            int count = 0;
            if (scResult.length > 0) {
                // The top score stays null when the query returns nothing; the loop then does not
                // run.
                scoreOfFirstInRank = scResult[0].score;
            }
            for (int r = 0; r < scResult.length; r++) {
                if (listofdoc.docs.containsKey(scResult[r].document)) {
                    // Rank is 1-based and is given with the total hit count, so with 300 hits the
                    // third result gets rank 3 of 300.
                    listofdoc.docs.get(scResult[r].document).addCategory(new CategoryScoreRank(cat, scResult[r].score, scoreOfFirstInRank, r + 1, scResult.length));
                } else {
                    // create the new DocumentOfIndex
                    DocumentOfIndex doi = new DocumentOfIndex(scResult[r].document, docno[r], documentVectorToString(dv[r]));
                    // add the category to the document
                    doi.addCategory(new CategoryScoreRank(cat, scResult[r].score, scoreOfFirstInRank, r + 1, scResult.length));
                    // add the document to the list
                    listofdoc.docs.put(scResult[r].document, doi);
                    // With 300 hits of which 120 were already stored, count ends at 180 and the
                    // line reads "180 / 300".
                    count++;
                }
            }
            out.println("-- Results: " + count + " / " + scResult.length + " (Unique/Total Documents)");
        }
        out.println("- Total Documets: " + listofdoc.docs.size());
        // save the ListOfDocumentsInIndex object
        listofdoc.saveObject();
        out.println("Saved Object '" + ListOfDocumentsInIndex.class.getSimpleName() + "' as " + ListOfDocumentsInIndex.class.getSimpleName() + ".data");
        qenv.close();

        // create trec text file
        listofdoc.saveToTrecFormat(trecfile);
        out.println("Saved as trectext to file'" + trecfile + "'");
    }

    /**
     * Each entry of positions indexes into stems, so the text is rebuilt as the stem sequence,
     * each followed by a space: positions {2,0,2} with stems {"a","b","c"} gives "c a c ".
     */
    public static String documentVectorToString(DocumentVector v) {
        String ret = "";
        for (int p : v.positions) {
            ret = ret + v.stems[p] + " ";
        }
        return ret;
    }

    /**
     * The file uses '"' for quotes and ';' as separator. Its columns are id (required int), name
     * (required), description (optional), parent id and upload flag (optional ints).
     */
    public static Hashtable<Integer, Category> loadCategoriesFromCSV(String file) {
        Hashtable<Integer, Category> categ = new Hashtable<Integer, Category>();

        try {
            // preferences of CSV file
            final CsvPreference STANDARD_PREFERENCE = new CsvPreference.Builder('"', ';', "\r\n").build();
            ICsvListReader inFile = new CsvListReader(new FileReader(file), STANDARD_PREFERENCE);

            // the data columns definition
            final CellProcessor[] processors = new CellProcessor[]{
                new NotNull(new ParseInt()),
                new NotNull(),
                new Optional(),
                new Optional(new ParseInt()),
                new Optional(new ParseInt())
            };
            List<Object> row;

            // skip the header line
            inFile.getHeader(true);
            // A cell that breaks its processor, such as an empty id, throws an unchecked Super CSV
            // exception that this method does not catch.
            while ((row = inFile.read(processors)) != null) {
                Integer _id = (Integer) row.get(0);
                String name = (String) row.get(1);
                String desc = (String) row.get(2);
                Integer parent_id = (Integer) row.get(3);
                Integer forUploading = (Integer) row.get(4);
                // Rows without a parent id are left out, so only child categories are queried. A
                // repeated id replaces the earlier row.
                if (parent_id != null) {
                    categ.put(_id, new Category(_id, name, desc, parent_id, forUploading));
                }
            }
            inFile.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(createIndexBasedOnCategories.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(createIndexBasedOnCategories.class.getName()).log(Level.SEVERE, null, ex);
        }

        // On a missing or unreadable file the error is only logged, and the map holds whatever
        // rows were read, which is empty if the file was never opened.
        return categ;
    }

}
