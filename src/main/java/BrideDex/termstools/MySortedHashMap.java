/*
 * Keeps the highest-scoring TermInfoNew entries, up to a capacity. A priority queue ordered lowest
 * first holds the entries, and a set of their KTermPhrase keys lets callers skip word permutations
 * already stored. put admits an entry whose score reaches the current floor, evicts the queue head
 * once the capacity is passed, and raises the floor. getArrayListWithScrambleQueries drains the
 * queue into a list, highest first. main uses this to take a term bag file, insert its terms in
 * random order without repeated phrases, and write the survivors out in sorted order.
 */
package BrideDex.termstools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.Random;

public class MySortedHashMap {

    /**
     * Keys of the entries put so far, minus those evicted. Draining the queue does not clear it.
     */
    public HashSet<KTermPhrase> hashset;
    public PriorityQueue<TermInfoNew> sortedList;
    public int capacity;
    /**
     * Starts at -1, so until the first eviction only scores below -1 are refused.
     */
    public double min = -1;//lowest score still kept once the capacity is reached

    /**
     * Keeps at most capacity terms with the highest scores.
     * @param capacity
     */
    public MySortedHashMap(int capacity) {
        hashset = new HashSet<KTermPhrase>(capacity + 5);
        // Ascending by score, then hints, then hintsMinDF, so poll and peek reach the weakest
        // entry. This is the reverse of TermInfoNew's natural order.
        Comparator<TermInfoNew> comparator = new Comparator<TermInfoNew>() {

            @Override
            public int compare(TermInfoNew x, TermInfoNew y) {
                if (Double.compare(x.score, y.score) == 0) {
                    if (Integer.compare(x.hints, y.hints) == 0) {
                        return Integer.compare(x.hintsMinDF, y.hintsMinDF);
                    } else {
                        return Integer.compare(x.hints, y.hints);
                    }
                } else {
                    return Double.compare(x.score, y.score);
                }
            }
        };
        // The queue briefly holds capacity + 1 entries before the eviction in put.
        sortedList = new PriorityQueue<TermInfoNew>(capacity + 5, comparator);
        this.capacity = capacity;
    }

    public boolean put(KTermPhrase k, TermInfoNew v) {
        boolean ret = false;
        // Ties with min are admitted. Capacity 2 holding 0.5 and 0.8: adding 0.6 evicts 0.5 and
        // sets min to 0.6, after which 0.55 is refused and 0.6 is accepted.
        if (v.score >= min) {
            hashset.add(k);
            sortedList.add(v);
            // Remove old and Change min
            if (sortedList.size() > capacity) {
                TermInfoNew ti = sortedList.poll();
                KTermPhrase kt = new KTermPhrase(ti.term);
                hashset.remove(kt); //the term is converted to a KTermPhrase to match the stored key
                min = sortedList.peek().score;
            }
            // True for any admitted entry, even when a tie-break makes it the one just evicted.
            ret = true;
        }
        return ret;
    }

    public boolean containsKey(KTermPhrase k) {
        return hashset.contains(k);
    }

    public ArrayList<TermInfoNew> getArrayListWithScrambleQueries() {
        ArrayList<TermInfoNew> ret = new ArrayList<TermInfoNew>(sortedList.size());
        TermInfoNew ti;
        // poll yields ascending order, and inserting each entry at index 0 reverses it, so scores
        // 0.5, 0.6, 0.8 come out as [0.8, 0.6, 0.5]. The queue is empty afterwards.
        while ((ti = sortedList.poll()) != null) {
            ret.add(0, ti);
        }
        return ret;
    }

    public static void main(String[] args) throws Exception {
        // The US locale makes the DecimalFormat in TermInfoNew.toString write '.' as the decimal
        // point in the output file.
        Locale.setDefault(Locale.US);
        String bagWithScrambleTerms = "output1to3wordswin16eval10/new_life_baptist_church.www-1-5000-seed1";
        ResultOfAParticularTermNew r = new ResultOfAParticularTermNew();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {
            String inputLine;
            int count = 0;
            while ((inputLine = in.readLine()) != null) {
                TermInfoNew curr = new TermInfoNew();
                // Lines that fail to parse are skipped without being counted. The first good line
                // becomes the bag's own term and the rest its relevant terms.
                if (curr.parseTermInfo(inputLine)) {
                    if (count == 0) {
                        r.Term = curr;
                        count++;
                    } else {
                        r.RelevantTerms.add(curr);
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("ERROR when reading bag with Scramble terms and DocIDs:" + e.toString());
            // Nothing is written from a bag that was not read whole.
            System.exit(1);
        }
        System.out.println("--- Read File!!!");
        MySortedHashMap h = new MySortedHashMap(500000);
        Random random = new Random();
        while (r.RelevantTerms.size() > 0) {
            // Random draw order decides which permutation of a phrase is kept and which tied
            // entries survive at the cutoff.
            TermInfoNew ti = r.RelevantTerms.remove(random.nextInt(r.RelevantTerms.size()));
            KTermPhrase kt = new KTermPhrase(ti.term);
            if (!h.containsKey(kt)) {
                h.put(kt, ti);
            }
        }
        r.RelevantTerms = h.getArrayListWithScrambleQueries();
        r.printAllToFile(bagWithScrambleTerms + ".new", r.getNumberOfRelevantTerms());
        r.printAll(50);

    }
}
