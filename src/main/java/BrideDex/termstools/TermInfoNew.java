/*
 * Holds one line of a term bag: its score, term, hit counts, document frequency and document ids.
 * It parses that line from the space-separated format, prints it back, and derives precision,
 * recall, Fb and normalized mutual information from the counts, with filters built on them. The
 * natural order sorts by descending score, then hints, then hintsMinDF. equals and hashCode use
 * only the term string, so these objects can serve as set keys by term.
 */
package BrideDex.termstools;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Each field of the file is separated by spaces in the following format:
 Score Term Hints HintsMinDF DF DocIDs
 Where:
 Score = the performance metric of the term/query
 Term = a term in the bag or the query
 Hints = the number of the returned Doc Ids that contain the term/query
 HintsMinDF = the number of the returned Doc Ids that contain the term/query in the sample
 DF = Document frequency for database
 DocIDs = space separated doc ids

 Measures:
    Privacy Precision: HintsMinDF/DF
    Recall: HintsMinDF/Seed
    Fb: ((1+b*b)*PrivacyPrecision*Recall)/(b*b*PrivacyPrecision+Recall)

*/

public class TermInfoNew implements Comparable<TermInfoNew> {
    public double score;
    public String term;
    public int hints;
    public int hintsMinDF;
    public int DF;
    public ArrayList<Integer> DocIDs;
    public ArrayList<Integer> DocIDsMinDF;

    // Various Functions related to Precision - Recall
    public double PrivacyPrecision(){
        return (double)hintsMinDF/DF;
    }

    public double Recall(double df_seed){
        // hintsMinDF 5 with df_seed 10 gives 0.5.
        return hintsMinDF/df_seed;
    }

    public double calcFb(double b, double df_seed){
        // b = 1, precision 0.25 and recall 0.5 give 2·0.125/0.75 ≈ 0.333. A larger b weights
        // recall more.
        return ((1+b*b)*PrivacyPrecision()*Recall(df_seed))/(b*b*PrivacyPrecision()+Recall(df_seed));
    }

    public boolean PrivacyKFilter(double k){
        // p is DF/hintsMinDF. DF 20 and hintsMinDF 5 give p 4, so k 5 returns false and k 3
        // returns true. hintsMinDF 0 makes p Infinity.
        double p = 1/PrivacyPrecision();
        if(p <= k)
            return false;
        else
            return true;
    }

    // Negative level: false when DF is at most |level| times seedDF.
    // Positive level: false when DF/M is at most level.
    public boolean PrivacyLevelFilter(double danger,int seedDF,int M){
        // danger 0 takes the ratio branch. With danger -2 and seedDF 10, DF 20 gives false and DF
        // 21 gives true. With danger 0.01 and M 1000, DF 10 gives false.
        if (danger < 0) {
            if (DF <= Math.abs(danger)*seedDF ) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            if (((double)DF)/M <=  danger) {
                return false;
            }
            else {
                return true;
            }
        }
   }

    // Modified Measures

    public double calcMI(double df_trunc, double M)
    {
        double pro = 0.0, MI=0.0, Hc=0.0;

        double pc1  = df_trunc/M;
        double pc0  = 1 - pc1;

        // The counts form a 2×2 table over M documents: in N11 the term's hits fall inside the
        // df_trunc class, N10 has the term outside it, N01 is class only and N00 is neither. hints
        // is used here, not hintsMinDF.
        double N11 = hints;
        double N10 = DF - N11;
        double N01 = df_trunc - N11;
        double N00 = M - df_trunc - N10;

        double N1_ = N10 + N11;
        double N_1 = N01 + N11;
        double N0_ = N00 + N01;
        double N_0 = N00 + N10;

        // Hc is the entropy of class membership in bits, and MI is divided by it, which gives 1
        // for a perfect match. With M 100 and df_trunc, hints and DF all 50, Hc is 1 and MI is 0.5
        // + 0.5.
        Hc = -(pc1*(Math.log(pc1)/Math.log(2))+pc0*(Math.log(pc0)/Math.log(2)));

        if (N11>0) {
            MI = N11/M*(Math.log((M*N11)/(N1_ * N_1))/ Math.log(2));
        }

        if (N01>0) {

            MI+= (N01) / M* (Math.log((M*N01)/(N0_ * N_1))/ Math.log(2));
        }

        if (N10>0) {
            MI+= N10/M*(Math.log((M*N10)/(N1_ * N_0))/ Math.log(2));
        }

        MI+= N00/M*(Math.log((M*N00)/(N0_ * N_0))/ Math.log(2));

        pro = MI/Hc;

        return pro;
    }

    public double calcDistanceMI(double df_trunc, double M)
    {
        // Same mutual information as calcMI, divided instead by the larger of the class entropy
        // and the term entropy Ht.
        double pro = 0.0, MI=0.0,Hc=0.0,Ht=0.0;

        double pc1  = df_trunc/M;
        double pc0  = 1 - pc1;

        double N11 = hints;
        double N10 = DF - N11;
        double N01 = df_trunc - N11;
        double N00 = M - df_trunc - N10;

        double N1_ = N10 + N11;
        double N_1 = N01 + N11;
        double N0_ = N00 + N01;
        double N_0 = N00 + N10;

        Hc = -(pc1*(Math.log(pc1)/Math.log(2))+pc0*(Math.log(pc0)/Math.log(2)));

        double pt1  = hints/M;
        double pt0  = 1 - pt1;

        // When hints is 0, Ht stays 0 and Hc alone is the divisor.
        if (pt1>0) {
            Ht = -(pt1*(Math.log(pt1)/Math.log(2))+pt0*(Math.log(pt0)/Math.log(2)));
        }

        if (N11>0) {
            MI = N11/M*(Math.log((M*N11)/(N1_ * N_1))/ Math.log(2));
        }

        if (N01>0) {

            MI+= (N01) / M* (Math.log((M*N01)/(N0_ * N_1))/ Math.log(2));
        }

        if (N10>0) {
            MI+= N10/M*(Math.log((M*N10)/(N1_ * N_0))/ Math.log(2));
        }

        MI+= N00/M*(Math.log((M*N00)/(N0_ * N_0))/ Math.log(2));

        pro = MI/Math.max(Hc,Ht);

        return pro;

    }

    public TermInfoNew(){
        term = "";
        hints = 0;
        hintsMinDF = 0;
        DF = 0;
        DocIDs = new ArrayList<Integer>();
        DocIDsMinDF = new ArrayList<Integer>();
    }

    public TermInfoNew(String term){
        this.term = term;
        hints = 0;
        hintsMinDF = 0;
        DF = 0;
        DocIDs = new ArrayList<Integer>();
        DocIDsMinDF = new ArrayList<Integer>();
    }

    public boolean parseTermInfo(String x){
        // The text is split on single spaces. The trailing space written by toString yields no
        // extra field, but a double space does, and that field fails to parse.
        try{
            String[] values = x.split(" ");
            score = Double.valueOf(values[0]);
            term = values[1];
            hints = Integer.valueOf(values[2]);
            hintsMinDF = Integer.valueOf(values[3]);
            DF = Integer.valueOf(values[4]);
            for(int i = 5; i < values.length; i++){
                // Ids are appended to the existing list, so parsing into one object twice
                // accumulates ids. On failure the fields set before the bad value keep their new
                // values.
                DocIDs.add(Integer.valueOf(values[i]));
            }
            return true;
        }
        catch(Exception e){
            System.err.println("ERROR With String Parsing:"+e.toString());
        }
        return false;
    }

    /**
     * DocIDs [1,2,3], good [1,3] and goodMinDF [3,4] leave DocIDs [1,3], hints 2 and hintsMinDF 1.
     * hintsMinDF counts every original id in goodMinDF, whether or not it is in good.
     */
    public void keepOnlyMatchesWithSeedQuery(ArrayList<Integer> good, ArrayList<Integer> goodMinDF){
        ArrayList<Integer> match = new ArrayList<Integer>();
        int find = 0;
        int findMinDF = 0;
        for(Integer x:DocIDs){
            if(good.contains(x)){
                match.add(x);
                find++;
            }
            if(goodMinDF.contains(x)){
                findMinDF++;
            }

        }
        DocIDs = match;
        hints = find;
        hintsMinDF = findMinDF;        
    }

    /**
     * Keeps only the ids in goodMinDF and reports whether their count still equals the stored
     * hintsMinDF. hints is left unchanged.
     */
    public boolean updateMatchesWithSeedQueryInDF(ArrayList<Integer> goodMinDF){
        ArrayList<Integer> match = new ArrayList<Integer>();
        int findMinDF = 0;
        for(Integer x:DocIDs){
            if(goodMinDF.contains(x)){
                match.add(x);
                findMinDF++;
            }

        }
        DocIDs = match;
        if (hintsMinDF == findMinDF){
            return true;
        }
        else{
            return false;
        }
    }

    public void print(){
        DecimalFormat df = new DecimalFormat("0.0000");
        String str = "";
        str += df.format(score)+" ";
        str += term+" ";
        str += hints+" ";
        str += hintsMinDF+" ";
        str += DF+" ";
        for(int x:DocIDs){
            str += x+" ";
        }
        try {
            // A new auto-flushing UTF-8 stream over System.out is made on each call, so non-ASCII
            // terms print as UTF-8.
            PrintStream out = new PrintStream(System.out, true, "UTF-8");
            out.println(str);
        } catch (UnsupportedEncodingException ex) {
            System.err.println("Error in encoding to UTF-8: "+ex.toString());
        }
    }

    public double[] getInstanceValues(ArrayList<Integer> good){
        double values[] = new double[good.size()];
        for(int i = 0; i<values.length; i++){
            if(DocIDs.contains(good.get(i))){
                // Each matching position gets 1/sqrt(hints), so when hints equals the number of
                // matches the vector has length 1. For example, hints 4 gives entries of 0.5.
                values[i] = 1/Math.sqrt(this.hints);
            }
        }
        return values;
    }
    public double[] getInstanceValuesNotNormalized(ArrayList<Integer> good){
        double values[] = new double[good.size()];
        for(int i = 0; i<values.length; i++){
            if(DocIDs.contains(good.get(i))){
                values[i] = 1d;
            }
        }
        return values;
    }
    /**
     * Same space separated format as the input file: Score Term Hints HintsMinDF DF DocIDs
     */
    @Override
    public String toString(){
        DecimalFormat df = new DecimalFormat("0.0000");
        String str = "";
        str += df.format(score)+" ";
        str += term+" ";
        str += hints+" ";
        str += hintsMinDF+" ";
        str += DF+" ";
            for(int x:DocIDs){
            str += x+" ";
        }
        return str;
    }

    public static enum ComparingBy {
        SCORE, TERM, HINTS, HINTSMINDF, DF;
    };

    /**
     * Ascending comparison on the single field chosen by cb.
     */
    public int compareTo(TermInfoNew t, ComparingBy cb) {
        if(cb == ComparingBy.SCORE){
            return Double.compare(score, t.score);
        }
        else if(cb == ComparingBy.TERM){
            return term.compareTo(t.term);
        }
        else if(cb == ComparingBy.HINTS){
            return Integer.compare(hints, t.hints);
        }
        else if(cb == ComparingBy.HINTSMINDF){
            return Integer.compare(hintsMinDF, t.hintsMinDF);
        }
        else if(cb == ComparingBy.DF){
            return Integer.compare(DF, t.DF);
        }
        else
            return (Integer) null;
    }

    @Override
    public int hashCode(){
        return term.hashCode();
        // there should be a modification here so that h(a_b_c)==h(b_a_c)
    }

    @Override
    public int compareTo(TermInfoNew t) {
        // The signs are negated, so higher scores sort first: 0.9 comes before 0.5. Ties put more
        // hints first, then more hintsMinDF.
        if (Double.compare(score, t.score) == 0) {
            if (Integer.compare(hints, t.hints) == 0) {
                return -1 * Integer.compare(hintsMinDF, t.hintsMinDF);
            } else {
                return -1 * Integer.compare(hints, t.hints);
            }
        } else {
            return -1 * Double.compare(score, t.score);
        }
    }

    @Override
    public boolean equals(Object x){
        if (x instanceof TermInfoNew){
            if(((TermInfoNew)x).term.equals(this.term))
            return true;
            else
                return false;
        }
        else return false;
    }

    @Override
    public Object clone(){
        TermInfoNew tt = new TermInfoNew();
        tt.score = this.score;
        tt.term = term;
        tt.hints = hints;
        tt.hintsMinDF = hintsMinDF;
        tt.DF = DF;
        tt.DocIDs = (ArrayList<Integer>) this.DocIDs.clone();
        tt.DocIDsMinDF = (ArrayList<Integer>) DocIDsMinDF.clone();
        return tt;
    }

}
