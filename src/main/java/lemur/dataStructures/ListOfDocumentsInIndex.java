/*
 * Collects DocumentOfIndex entries in a Hashtable keyed by document id and writes them out, either
 * as one Java-serialized object or as a TREC-style text file. Because the class is Serializable,
 * every DocumentOfIndex and CategoryScoreRank it reaches has to be serializable as well.
 */
package lemur.dataStructures;

import com.google.gson.JsonArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * The documents retrieved for the categories, keyed by the index's document id.
 */
public class ListOfDocumentsInIndex implements Serializable {

    private static final long serialVersionUID = 1L;
    public Hashtable<Integer, DocumentOfIndex> docs = new Hashtable<Integer, DocumentOfIndex>();

    /**
     * Serializes this list to ListOfDocumentsInIndex.data in the working directory.
     */
    public void saveObject() throws IOException {
        // The file name comes from the class's simple name, so every call overwrites the same
        // file.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ListOfDocumentsInIndex.class.getSimpleName() + ".data"));
        out.writeObject(this);
        out.close();
    }

    /**
     * Writes every document, in document id order, as TREC text with its categories as a JSON
     * array in the docat field.
     */
    public void saveToTrecFormat(String file) throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        // A Hashtable has no iteration order, so the keys are copied and sorted to write documents
        // in ascending id order. For example, ids 7, 2 and 5 are written as 2, 5, 7.
        ArrayList<Integer> ids = new ArrayList<Integer>(docs.keySet());
        Collections.sort(ids);
        for (Integer id : ids) {
            DocumentOfIndex doc = docs.get(id);
            JsonArray docat = new JsonArray();
            for (CategoryScoreRank csr : doc.categories) {
                docat.add(csr.toJSON());
            }
            // docat is the JsonArray's string form, which is [] for a document with no categories.
            out.write("<DOC>\n<DOCNO>" + doc.docno + "</DOCNO>\n<docat>" + docat + "</docat>\n<TEXT>\n" + doc.text + "\n</TEXT>\n</DOC>\n");
        }
        out.close();
    }
}
