package BrideDex.termstools.stem;

/**
 * Porter stemmer working in place on a char buffer. Each step narrows end and may rewrite the
 * tail, so the steps must run in the order stem() calls them. All state lives in fields, so one
 * instance cannot stem two words at once from different threads.
 */
public class PorterStemmer extends Stemmer {

    /* buffer for word to be stemmed */
    private char word[];
    /* offset to the end of the string */
    private int end;
    /* offset to the beginning of the string */
    private int start;
    /* offset into word marking the end of the stem */
    private int stemEnd;

    /* isConsonant(pos) is TRUE <=> word[pos] is a consonant. */
    private boolean isConsonant(int pos) {
        // Only lowercase a, e, i, o and u are vowels. A 'y' is a consonant at the start or after a
        // vowel, and a vowel after a consonant: the y in "toy" is a consonant, the one in "by" is
        // a vowel.
        switch (word[pos]) {
            case 'a':
            case 'e':
            case 'i':
            case 'o':
            case 'u':
                return false;
            case 'y':
                return pos == start ? true : !isConsonant(pos - 1);
            default:
                return true;
        }
    }

    /* measure() measures the number of consonant sequences between start and stemEnd.
     * if c is a consonant sequence and v a vowel sequence, and <..> indicates
     * arbitrary presence,
     *
     * <c><v>       gives 0
     * <c>vc<v>     gives 1
     * <c>vcvc<v>   gives 2
     * <c>vcvcvc<v> gives 3
     * ....
     */
    private int measure() {
        // Counts vowel-run/consonant-run pairs in start..stemEnd. The caller must set stemEnd
        // first, normally through ends(). Example: "troubl" splits as tr-ou-bl, giving 1.
        int n = 0;
        int i = start;
        while (true) {
            if (i > stemEnd) {
                return n;
            }
            if (!isConsonant(i)) {
                break;
            }
            i++;
        }
        // Skips the vowel that ended the leading consonant run.
        i++;
        while (true) {
            while (true) {
                if (i > stemEnd) {
                    return n;
                }
                if (isConsonant(i)) {
                    break;
                }
                i++;
            }
            // A vowel run closed by a consonant completes one pair.
            i++;
            n++;
            while (true) {
                if (i > stemEnd) {
                    return n;
                }
                if (!isConsonant(i)) {
                    i++;
                    break;
                }
                i++;
            }
        }
    }

    /* vowelInStem() is TRUE <=> start,...stemEnd contains a vowel */
    private boolean vowelInStem() {
        int i;
        // Only start..stemEnd is searched, which is the part before the suffix that ends() just
        // matched.
        for (i = start; i <= stemEnd; i++) {
            if (!isConsonant(i)) {
                return true;
            }
        }
        return false;
    }

    /* doubleConsonant(idx) is TRUE <=> idx,(idx-1) contain a double consonant. */
    private boolean doubleConsonant(int idx) {
        // Needs two letters inside the word. It is true only for equal consonants, so "ee" is
        // false and "pp" is true.
        if (idx < start + 1) {
            return false;
        }
        if (word[idx] != word[idx - 1]) {
            return false;
        }
        return isConsonant(idx);
    }

    /* cvc(i) is TRUE <=> i-2,i-1,i has the form
     * consonant - vowel - consonant and also if the second c is not w,x or y. this
     * is used when trying to restore an e at the end of a short word. e.g.
     *
     * cav(e), lov(e), hop(e), crim(e), but
     * snow, box, tray.
     */
    private boolean cvc(int i) {
        // "hop" at the p is true. "snow", "box" and "tray" are false because of the w, x and y
        // check below.
        if (i < start + 2 || !isConsonant(i) || isConsonant(i - 1) || !isConsonant(i - 2)) {
            return false;
        }
        int ch = word[i];
        if (ch == 'w' || ch == 'x' || ch == 'y') {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 when the ranges are equal. Callers only test for zero or non-zero.
     */
    private int memcmp(char[] s1, int offset1, char[] s2, int offset2, int len) {
        for (int i = 0; i < len; ++i) {
            if (s1[offset1 + i] != s2[offset2 + i]) {
                return s1[offset1 + i] - s2[offset2 + i];
            }
        }
        return 0;
    }
    
    /* ends(s) is TRUE <=> start,...end ends with the string s (its first char holds the length). */
    private boolean ends(String s) {
        // The first char of s is the suffix length as a char code. In "\04"+"sses" the length is 4
        // and the letters sit at 1..4, so suffix[length] is the last letter.
        char[] suffix = s.toCharArray();
        int length = suffix[0];
        if (suffix[length] != word[end]) {
            return false; // tiny speed-up
        }
        if (length > end - start + 1) {
            return false;
        }
        if (memcmp(word, end - length + 1, suffix, 1, length) != 0) {
            return false;
        }
        // On a match, stemEnd is the last index before the suffix. On a miss it keeps its earlier
        // value, so later code sees the most recent successful match.
        stemEnd = end - length;
        return true;
    }

    private void memmove(char[] dest, int offset1, char[] src, int offset2, int len) {
        for (int i = 0; i < len; ++i) {
            dest[offset1 + i] = src[offset2 + i];
        }
    }

    /* setTo(s) sets (stemEnd+1),...end to the characters in the string s, readjusting end. */
    private void setTo(String s) {
        char[] suffix = s.toCharArray();
        int length = suffix[0];
        // Overwrites the suffix in place. A replacement can be one char longer than the removed
        // part ("at" becomes "ate").
        memmove(word, stemEnd + 1, suffix, 1, length);
        // A length of 0 ("\0") deletes the suffix.
        end = stemEnd + length;
    }

    /* replaceIfMeasure(s) replaces the suffix with s when measure() > 0. */
    private void replaceIfMeasure(String s) {
        // The measure is taken over the stem before the suffix, because ends() just set stemEnd.
        if (measure() > 0) {
            setTo(s);
        }
    }

    /* step1ab() gets rid of plurals and -ed or -ing. e.g.
     *
     * caresses  ->  caress
     * ponies    ->  poni
     * ties      ->  ti
     * caress    ->  caress
     * cats      ->  cat
     *
     * feed      ->  feed
     * agreed    ->  agree
     * disabled  ->  disable
     *
     * matting   ->  mat
     * mating    ->  mate
     * meeting   ->  meet
     * milling   ->  mill
     * messing   ->  mess
     *
     * meetings  ->  meet
     */
    private void step1ab() {
        // "sses" becomes "ss", "ies" becomes "i", and a lone final 's' is dropped, but "ss" stays,
        // so "caress" is unchanged.
        if (word[end] == 's') {
            if (ends("\04" + "sses")) {
                end -= 2;
            } else if (ends("\03" + "ies")) {
                setTo("\01" + "i");
            } else if (word[end - 1] != 's') {
                end--;
            }
        }
        // "eed" matching ends this branch. It becomes "ee" only when the stem's measure is above
        // 0: "agreed" gives "agree", "feed" stays.
        if (ends("\03" + "eed")) {
            if (measure() > 0) {
                end--;
            }
        } else if ((ends("\02" + "ed") || ends("\03" + "ing")) && vowelInStem()) {
            // -ed/-ing is removed only if the stem has a vowel, so "sing" stays.
            end = stemEnd;
            // Restores an e: "conflat(ed)" gives "conflate".
            if (ends("\02" + "at")) {
                setTo("\03" + "ate");
            } else if (ends("\02" + "bl")) {
                setTo("\03" + "ble");
            } else if (ends("\02" + "iz")) {
                setTo("\03" + "ize");
            } else if (doubleConsonant(end)) {
                end--;
                {
                    int ch = word[end];
                    if (ch == 'l' || ch == 's' || ch == 'z') {
                        end++;
                    }
                }
            } else if (measure() == 1 && cvc(end)) {
                setTo("\01" + "e");
            }
        }
    }

    /* step1c() turns terminal y to i when there is another vowel in the stem. */
    private void step1c() {
        // "happy" gives "happi". "sky" stays, because only the letters before the y are checked
        // for a vowel.
        if (ends("\01" + "y") && vowelInStem()) {
            word[end] = 'i';
        }
    }

    /* step2() maps double suffices to single ones. so -ization ( = -ize plus
     * -ation) maps to -ize etc. note that the string before the suffix must give
     * measure() > 0. */
    private void step2() {
        // The second-to-last letter picks a small group of suffixes. Longer ones are tried first
        // ("ational" before "tional"). A match ends the group even when the measure check then
        // fails.
        switch (word[end - 1]) {
            case 'a':
                if (ends("\07" + "ational")) {
                    replaceIfMeasure("\03" + "ate");
                    break;
                }
                if (ends("\06" + "tional")) {
                    replaceIfMeasure("\04" + "tion");
                }
                break;
            case 'c':
                if (ends("\04" + "enci")) {
                    replaceIfMeasure("\04" + "ence");
                    break;
                }
                if (ends("\04" + "anci")) {
                    replaceIfMeasure("\04" + "ance");
                }
                break;
            case 'e':
                if (ends("\04" + "izer")) {
                    replaceIfMeasure("\03" + "ize");
                }
                break;
            case 'g':
                if (ends("\04" + "logi")) {
                    replaceIfMeasure("\03" + "log");
                }
                break;
            case 'l':
                if (ends("\03" + "bli")) {
                    replaceIfMeasure("\03" + "ble");
                    break;
                }
                if (ends("\04" + "alli")) {
                    replaceIfMeasure("\02" + "al");
                    break;
                }
                if (ends("\05" + "entli")) {
                    replaceIfMeasure("\03" + "ent");
                    break;
                }
                if (ends("\03" + "eli")) {
                    replaceIfMeasure("\01" + "e");
                    break;
                }
                if (ends("\05" + "ousli")) {
                    replaceIfMeasure("\03" + "ous");
                }
                break;
            case 'o':
                if (ends("\07" + "ization")) {
                    replaceIfMeasure("\03" + "ize");
                    break;
                }
                if (ends("\05" + "ation")) {
                    replaceIfMeasure("\03" + "ate");
                    break;
                }
                if (ends("\04" + "ator")) {
                    replaceIfMeasure("\03" + "ate");
                }
                break;
            case 's':
                if (ends("\05" + "alism")) {
                    replaceIfMeasure("\02" + "al");
                    break;
                }
                if (ends("\07" + "iveness")) {
                    replaceIfMeasure("\03" + "ive");
                    break;
                }
                if (ends("\07" + "fulness")) {
                    replaceIfMeasure("\03" + "ful");
                    break;
                }
                if (ends("\07" + "ousness")) {
                    replaceIfMeasure("\03" + "ous");
                }
                break;
            case 't':
                if (ends("\05" + "aliti")) {
                    replaceIfMeasure("\02" + "al");
                    break;
                }
                if (ends("\05" + "iviti")) {
                    replaceIfMeasure("\03" + "ive");
                    break;
                }
                if (ends("\06" + "biliti")) {
                    replaceIfMeasure("\03" + "ble");
                }
                break;
        }
    }

    /* step3() deals with -ic-, -ful, -ness etc. similar strategy to step2. */
    private void step3() {
        // Keyed on the last letter. "\0" drops the suffix entirely: "hopeful" gives "hope".
        switch (word[end]) {
            case 'e':
                if (ends("\05" + "icate")) {
                    replaceIfMeasure("\02" + "ic");
                    break;
                }
                if (ends("\05" + "ative")) {
                    replaceIfMeasure("\0");
                    break;
                }
                if (ends("\05" + "alize")) {
                    replaceIfMeasure("\02" + "al");
                }
                break;
            case 'i':
                if (ends("\05" + "iciti")) {
                    replaceIfMeasure("\02" + "ic");
                }
                break;
            case 'l':
                if (ends("\04" + "ical")) {
                    replaceIfMeasure("\02" + "ic");
                    break;
                }
                if (ends("\03" + "ful")) {
                    replaceIfMeasure("\0");
                }
                break;
            case 's':
                if (ends("\04" + "ness")) {
                    replaceIfMeasure("\0");
                }
                break;
        }
    }

    /* step4() takes off -ant, -ence etc., in context <c>vcvc<v>. */
    private void step4() {
        // Each listed suffix breaks out to the shared removal below; anything else returns
        // unchanged. "ement" is tried before "ment" and "ent".
        switch (word[end - 1]) {
            case 'a':
                if (ends("\02" + "al")) {
                    break;
                }
                return;
            case 'c':
                if (ends("\04" + "ance")) {
                    break;
                }
                if (ends("\04" + "ence")) {
                    break;
                }
                return;
            case 'e':
                if (ends("\02" + "er")) {
                    break;
                }
                return;
            case 'i':
                if (ends("\02" + "ic")) {
                    break;
                }
                return;
            case 'l':
                if (ends("\04" + "able")) {
                    break;
                }
                if (ends("\04" + "ible")) {
                    break;
                }
                return;
            case 'n':
                if (ends("\03" + "ant")) {
                    break;
                }
                if (ends("\05" + "ement")) {
                    break;
                }
                if (ends("\04" + "ment")) {
                    break;
                }
                if (ends("\03" + "ent")) {
                    break;
                }
                return;
            case 'o':
                // "ion" counts only after s or t: "adoption" gives "adopt".
                if (ends("\03" + "ion") && (word[stemEnd] == 's' || word[stemEnd] == 't')) {
                    break;
                }
                if (ends("\02" + "ou")) {
                    break;
                }
                return;
            case 's':
                if (ends("\03" + "ism")) {
                    break;
                }
                return;
            case 't':
                if (ends("\03" + "ate")) {
                    break;
                }
                if (ends("\03" + "iti")) {
                    break;
                }
                return;
            case 'u':
                if (ends("\03" + "ous")) {
                    break;
                }
                return;
            case 'v':
                if (ends("\03" + "ive")) {
                    break;
                }
                return;
            case 'z':
                if (ends("\03" + "ize")) {
                    break;
                }
                return;
            default:
                return;
        }
        // The remaining stem needs at least two pairs: "adjustment" gives "adjust" (measure 2).
        if (measure() > 1) {
            end = stemEnd;
        }
    }

    /* step5() removes a final -e if measure() > 1 (or measure() == 1 without a
     * preceding cvc), and changes -ll to -l if measure() > 1. */
    private void step5() {
        // Measures the whole word. A trailing vowel never adds a pair.
        stemEnd = end;
        if (word[end] == 'e') {
            int m = measure();
            // "probate" gives "probat" (measure 2). "rate" stays (measure 1, "rat" is cvc).
            // "cease" gives "ceas".
            if (m > 1 || m == 1 && !cvc(end - 1)) {
                end--;
            }
        }
        // A double l is reduced only when the measure is above 1: "controll" gives "control".
        if (word[end] == 'l' && doubleConsonant(end) && measure() > 1) {
            end--;
        }
    }

    @Override
    public String stem(String inputString, boolean filterInputString) {
        start = 0;
        end = inputString.length() - 1;
        // Strings of length 0 to 2 come back untouched, and are not lowercased even when filtering
        // is requested.
        if (end <= start + 1) {
            return inputString;
        }
        // At least 100 slots, and always one slot past the last input char.
        word = new char[Math.max(100, end + 2)];
        // Filtering only lowercases. Without it, uppercase vowels count as consonants.
        if (filterInputString) {
            for (int i = start; i <= end; i++) {
                word[i] = Character.toLowerCase(inputString.charAt(i));
            }
        } else {
            for (int i = start; i <= end; i++) {
                word[i] = inputString.charAt(i);
            }
        }
        step1ab();
        // A word that step1ab cut to one letter, such as "ies", gets no further steps.
        if (end > start) {
            step1c();
            step2();
            step3();
            step4();
            step5();
        }
        word[end + 1] = 0;
        // The length is passed explicitly, so the terminator written above is not part of the
        // result.
        return new String(word, 0, end + 1);
    }
}
