/*
 * Stems one word with Lucene's KStemFilter. A KeywordTokenizer turns the whole input into a single
 * token, the filter rewrites that token, and the term attribute is read back after one
 * incrementToken call.
 */
package BrideDex.termstools.stem;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.analysis.en.KStemFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Krovetz stemmer, served by Lucene's KStemFilter over the word as a single token.
 */
public class KrovetzStemmer extends Stemmer {

    /**
     * KStemFilter only stems lowercase words, so filtering lowercases the word first, as in
     * PorterStemmer.
     */
    @Override
    public String stem(String inputString, boolean filterInputString) {
        KeywordTokenizer tokenizer = new KeywordTokenizer();
        tokenizer.setReader(new StringReader(filterInputString ? inputString.toLowerCase() : inputString));
        try (TokenStream ts = new KStemFilter(tokenizer)) {
            CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
            // The stream must be reset before the first incrementToken and ended before the try
            // block closes it. A new tokenizer and filter are built on every call, so nothing is
            // shared between calls.
            ts.reset();
            ts.incrementToken();
            String ret = term.toString();
            ts.end();
            return ret;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
