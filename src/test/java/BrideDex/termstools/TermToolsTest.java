/*
 * Tests the term tools. MySortedHashMap is checked as a top-score map of fixed capacity.
 * ResultOfAParticularTermNew is checked reading a scored bag file through privacy and MI filters,
 * and retrieving single words and underscore-joined phrases from an index both per document and by
 * window. The test also confirms that the MI formulas give a number for a term without hints.
 */
package BrideDex.termstools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class TermToolsTest {

    /**
     * Joins the terms in list order, separated by single spaces.
     */
    static String terms(ArrayList<TermInfoNew> l) {
        String s = "";
        for (TermInfoNew t : l) {
            s += t.term + " ";
        }
        return s.trim();
    }

    @Test
    public void evictsTheLowestScoreAtCapacity() {
        // With capacity 2, 0.3 and 0.5 go in, 0.7 evicts the minimum 0.3, and 0.4 is refused
        // because it is below the new minimum of 0.5, so put returns false only for it.
        MySortedHashMap h = new MySortedHashMap(2);
        for (double s : new double[]{0.3, 0.5, 0.7, 0.4}) {
            TermInfoNew t = new TermInfoNew("t" + s);
            t.score = s;
            assertEquals(s != 0.4, h.put(new KTermPhrase(t.term), t));
        }
        assertEquals(0.5, h.min, 0);
        assertFalse(h.containsKey(new KTermPhrase("t0.3")));
        // The list comes out highest score first.
        assertEquals("t0.7 t0.5", terms(h.getArrayListWithScrambleQueries()));
    }

    @Test
    public void filtersABagByPrivacyAndMI() throws Exception {
        // seed DF 10; a passes, b fails k (DF/hintsMinDF 1), c fails the level, d scores low
        File bag = new File("target/bag.txt");
        // The first line is the seed, and each line starts with the score and the term. Using the
        // DF column noted above, a has 8, b 1, c 4, d 9 and the seed 10.
        Files.write(bag.toPath(), ("1.0000 seed 4 4 10 1 2 3 4\n0.9000 a 4 4 8 1\n0.8000 b 2 1 1\n"
                + "0.7000 c 2 2 4\n0.2000 d 3 3 9 2").getBytes("UTF-8"));
        ResultOfAParticularTermNew r = new ResultOfAParticularTermNew();
        // DF/M above 0.3 with M 20
        assertTrue(r.readTermInfoFromFileWithPrivacyFilters(0, bag.getPath(), 1.5, 0.3, 20));
        // With M 20, a gives 8/20 = 0.4 and d gives 9/20 = 0.45, both above 0.3, while c gives
        // 4/20 = 0.2 and is dropped.
        assertEquals("seed", r.Term.term);
        assertEquals("a d", terms(r.RelevantTerms));
        r = new ResultOfAParticularTermNew();
        // DF above 0.5 times the seed's; stops at d once more than 1 line is in
        assertTrue(r.readTermInfoFromFileWithPrivacyFiltersAndMIFilter(1, bag.getPath(), 1.5, -0.5, 0.5, 20));
        // The DF floor is 0.5 × 10 = 5, so a (8) passes and c (4) fails. d (9) would pass but is
        // never reached.
        assertEquals("a", terms(r.RelevantTerms));
    }

    @Test
    public void findsScoredTermsAndPhrasesWithoutStopWords() {
        ResultOfAParticularTermNew perDoc = new ResultOfAParticularTermNew();
        ResultOfAParticularTermNew win = new ResultOfAParticularTermNew();
        // The seed has leading and doubled spaces. It must still give the same underscore-joined
        // term as the clean seed passed to the window method.
        assertTrue(perDoc.retrievEverythingFromIndexSingleAndKWordsPerDocTerms("files/www-1-5000-seed1/", " new  life baptist church",
                2, 10, 50, ResultOfAParticularTermNew.RetrievalCutOff.ANDDFSEED));
        assertTrue(win.retrievEverythingFromIndexSingleAndKWordsWithWindow("files/www-1-5000-seed1/", "new life baptist church",
                16, 2, 10, ResultOfAParticularTermNew.RetrievalCutOff.ANDDFSEED));
        HashSet<String> stops = perDoc.getStopWords();
        // one word of each list
        assertTrue(stops.containsAll(Arrays.asList("our", "also", "www")));
        for (ResultOfAParticularTermNew r : new ResultOfAParticularTermNew[]{perDoc, win}) {
            assertEquals("new_life_baptist_church", r.Term.term);
            assertEquals(2, r.Term.DF);
            boolean single = false, phrase = false;
            for (TermInfoNew t : r.RelevantTerms) {
                // Every kept term needs a score in (0, 0.9999] and at least one hint.
                assertTrue(t.score > 0 && t.score <= 0.9999 && t.hints > 0);
                // Phrases are split on "_", so each of their words is also checked against the
                // stop list.
                for (String w : t.term.split("_")) {
                    assertFalse(t.term, stops.contains(w));
                }
                single |= !t.term.contains("_");
                phrase |= t.term.contains("_");
            }
            // Each method must return at least one single word and at least one phrase.
            assertTrue(single && phrase);
        }
    }

    @Test
    public void buildsEveryPhraseOfThreeWordsAndScoresATermWithNoHints() throws Exception {
        // a document exactly one window long
        File dir = new File("target/phrase-index");
        dir.mkdirs();
        Files.write(new File(dir, "i.trec").toPath(), ("<DOC><DOCNO>1</DOCNO><TEXT>river stone bridge garden</TEXT></DOC>\n"
                + "<DOC><DOCNO>2</DOCNO><TEXT>meadow forest lake hill</TEXT></DOC>\n").getBytes("UTF-8"));
        ResultOfAParticularTermNew perDoc = new ResultOfAParticularTermNew();
        ResultOfAParticularTermNew win = new ResultOfAParticularTermNew();
        assertTrue(perDoc.retrievEverythingFromIndexSingleAndKWordsPerDocTerms(dir.getPath(), "river", 3, 10, 50,
                ResultOfAParticularTermNew.RetrievalCutOff.ANDDFSEED));
        assertTrue(win.retrievEverythingFromIndexSingleAndKWordsWithWindow(dir.getPath(), "river", 4, 3, 10,
                ResultOfAParticularTermNew.RetrievalCutOff.ANDDFSEED));
        // The expected phrase lists its three words alphabetically, not in the order they appear
        // in the text "stone bridge garden".
        for (ResultOfAParticularTermNew r : new ResultOfAParticularTermNew[]{perDoc, win}) {
            // the three words after the seed, in one phrase
            assertTrue(terms(r.RelevantTerms), r.RelevantTerms.contains(new TermInfoNew("bridge_garden_stone")));
        }
        // The term has a DF but no hints, and both MI formulas must still return a number rather
        // than NaN.
        TermInfoNew none = new TermInfoNew("x");
        none.DF = 3;
        assertFalse(Double.isNaN(none.calcMI(2, 10)));
        assertFalse(Double.isNaN(none.calcDistanceMI(2, 10)));
    }
}
