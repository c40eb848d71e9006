/*
 * Holds one index document's numeric id, docno and text, plus the CategoryScoreRank entries
 * appended by addCategory. ListOfDocumentsInIndex stores these objects by id and writes them out.
 */
package lemur.dataStructures;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A document of the index with the categories whose queries retrieved it, in the order they did.
 */
public class DocumentOfIndex implements Serializable {

    private static final long serialVersionUID = 1L;
    public int document;
    public String docno;
    public String text;
    public ArrayList<CategoryScoreRank> categories = new ArrayList<CategoryScoreRank>();

    public DocumentOfIndex(int document, String docno, String text) {
        this.document = document;
        this.docno = docno;
        this.text = text;
    }

    /**
     * Entries are appended in call order with no duplicate check, so a category added twice
     * appears twice.
     */
    public void addCategory(CategoryScoreRank csr) {
        categories.add(csr);
    }
}
