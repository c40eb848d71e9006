/*
 * Turns a multi-word term into one canonical key by splitting it into words, sorting them and
 * joining them with "_", so that hashCode and equals compare that sorted string. For example, "new
 * life" and "life_new" both become "life_new". add keeps the key sorted as words arrive, and
 * contains tests word inclusion.
 */
package BrideDex.termstools;

import java.util.Arrays;
import java.util.List;

/**
 * A phrase of k terms stored in sorted order, joined by "_",
 * so that any permutation of the same terms is equal.
 */
public class KTermPhrase {
    private String kterms;

    public KTermPhrase(){
        kterms = "";
    }

    public KTermPhrase(String kterms){
        // If the text holds any "_", it is split on "_" only, so "a b_c" gives the words "a b" and
        // "c". Repeated words are kept, so "a_a" stays "a_a".
        String[] k;
        if(kterms.contains("_"))
            k = kterms.split("_");
        else
            k = kterms.split(" ");

        Arrays.sort(k);
        this.kterms = getString(k);
    }

    public void add(String kterm){
        // On an empty phrase the term is stored as given, without being split or sorted.
        if(kterms.equals("")){
            kterms = kterm;
        }
        else{
            // The added term is split as well, so adding "c_a" to "b" gives "a_b_c".
            String[] k = (kterms+"_"+kterm).split("_");
            Arrays.sort(k);
            this.kterms = getString(k);
        }
    }

    @Override
    public int hashCode(){
        return kterms.hashCode();
    }

    @Override
    public boolean equals(Object x){
        return kterms.equals(((KTermPhrase)x).kterms);
    }

    /**
     * True when every word of x occurs here, so "a_b_c" contains "a_c". Repeats are not counted,
     * so "a" also contains "a_a".
     */
    public boolean contains(KTermPhrase x){
        boolean ret = true;
        List<String> terms = Arrays.asList(kterms.split("_"));
        for (String y :x.kterms.split("_")) {
            if (!terms.contains(y)){
                ret = false;
                break;
            }
        }
        return ret;
    }

    @Override
    public String toString(){
        return kterms;
    }

    /**
     * Joins the words with "_". An empty array gives "".
     */
    private String getString(String[] k){
        String str = "";
            for(int i = 0; i < k.length; i++){
                if(i==0)
                    str = k[i];
                else
                    str+="_"+k[i];
            }
        return str;
    }

    @Override
    public Object clone(){
        KTermPhrase ret = new KTermPhrase();
        ret.kterms = kterms;
        return ret;
    }

}
