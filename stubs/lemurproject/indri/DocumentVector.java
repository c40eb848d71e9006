/*
 * Stand-in for the class of the same name in Indri's Java API, which no registry serves.
 * stems[0] is "[OOV]", then the document's distinct terms; positions gives, for each token of the
 * document in order, its index in stems.
 */
package lemurproject.indri;

/**
 * Only stems and positions are present here, while Indri's DocumentVector also carries a fields
 * array.
 */
public class DocumentVector {

    public String[] stems;
    public int[] positions;
}
