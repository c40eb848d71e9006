/*
 * Stand-in for the class of the same name in Indri's Java API, which no registry serves: one
 * result of QueryEnvironment.runQuery.
 */
package lemurproject.indri;

public class ScoredExtentResult {

    public double score;
    public int document;
}
