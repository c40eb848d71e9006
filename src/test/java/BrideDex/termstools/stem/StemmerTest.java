/*
 * Checks stemTextBlock of the Porter and Krovetz stemmers. Runs of spaces collapse to single
 * separators, and with false, Krovetz leaves a capitalised word unstemmed. Porter's step1ab can
 * shrink a three-letter word to one letter.
 */
package BrideDex.termstools.stem;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StemmerTest {

    @Test
    public void stemsEachWordOfABlock() {
        String text = " Churches  running ponies ";
        assertEquals("church run poni", new PorterStemmer().stemTextBlock(text, true));
        assertEquals("church running pony", new KrovetzStemmer().stemTextBlock(text, true));
        // unfiltered, words with capitals are left alone
        assertEquals("Churches running pony", new KrovetzStemmer().stemTextBlock(text, false));
        // three letters that step1ab cuts to one
        assertEquals("i a", new PorterStemmer().stemTextBlock("ies aed", true));
    }
}
