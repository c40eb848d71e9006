/*
 * Defines the one-word stem operation that subclasses provide, and builds text-block stemming on
 * top of it by calling stem once per word.
 */
package BrideDex.termstools.stem;

/**
 * Base of the stemmers: stems one word, or a block of whitespace-separated words.
 */
public abstract class Stemmer {

    public abstract String stem(String inputString, boolean filterInputString);

    /**
     * Stems each whitespace-separated word of text and joins the stems with single spaces.
     */
    public String stemTextBlock(String text, boolean filterInputString) {
        StringBuilder sb = new StringBuilder();
        // Trimming first stops a leading blank from producing an empty first word. A blank or
        // empty text still splits into one empty word, and that word is passed to stem.
        for (String word : text.trim().split("\\s+")) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(stem(word, filterInputString));
        }
        return sb.toString();
    }
}
