/*
 * Stand-in for QueryEnvironment of Indri's Java API, which no registry serves. Its "index" is a
 * folder of TREC text files (the input Indri's indexer takes): <DOC> blocks with <DOCNO>, metadata
 * tags such as <docat>, and <TEXT>. Document ids run 1..N in reading order (files sorted by name);
 * terms are the lowercased alphanumeric tokens of TEXT. Queries are plain words (documents holding
 * at least one of them) or #uw(a b ...) (documents holding all of them), scored by query
 * likelihood with Dirichlet smoothing (mu 2500), averaged over the query's words.
 */
package lemurproject.indri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryEnvironment {

    private static final double MU = 2500;
    private static final Pattern DOC = Pattern.compile("<DOC>(.*?)</DOC>", Pattern.DOTALL);
    private static final Pattern FIELD = Pattern.compile("<([A-Za-z]+)>(.*?)</\\1>", Pattern.DOTALL);

    private final ArrayList<HashMap<String, String>> metadata = new ArrayList<HashMap<String, String>>();
    private final ArrayList<String[]> tokens = new ArrayList<String[]>();
    private final ArrayList<HashMap<String, Integer>> termFrequencies = new ArrayList<HashMap<String, Integer>>();
    private final HashMap<String, Integer> collectionFrequency = new HashMap<String, Integer>();
    private long collectionLength = 0;

    public void addIndex(String path) throws Exception {
        File[] files = new File(path).listFiles();
        if (files == null || files.length == 0) {
            throw new Exception("Couldn't open index: " + path);
        }
        Arrays.sort(files);
        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }
            Matcher doc = DOC.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            while (doc.find()) {
                HashMap<String, String> meta = new HashMap<String, String>();
                String[] terms = new String[0];
                Matcher field = FIELD.matcher(doc.group(1));
                while (field.find()) {
                    if (field.group(1).equalsIgnoreCase("TEXT")) {
                        terms = tokenize(field.group(2));
                    } else {
                        meta.put(field.group(1).toLowerCase(), field.group(2).trim());
                    }
                }
                HashMap<String, Integer> tf = new HashMap<String, Integer>();
                for (String t : terms) {
                    tf.put(t, tf.getOrDefault(t, 0) + 1);
                    collectionFrequency.put(t, collectionFrequency.getOrDefault(t, 0) + 1);
                }
                termFrequencies.add(tf);
                collectionLength += terms.length;
                metadata.add(meta);
                tokens.add(terms);
            }
        }
    }

    private static String[] tokenize(String text) {
        String t = text.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
        return t.isEmpty() ? new String[0] : t.split(" ");
    }

    public long documentCount() {
        return tokens.size();
    }

    public long documentCount(String term) {
        String[] t = tokenize(term);
        long n = 0;
        for (HashMap<String, Integer> tf : termFrequencies) {
            if (t.length > 0 && tf.containsKey(t[0])) {
                n++;
            }
        }
        return n;
    }

    public ScoredExtentResult[] runQuery(String query, int resultsRequested) throws Exception {
        String q = query.trim();
        // Indri parses its full query language, but here only a query starting with "#uw(" is
        // treated as an operator. Any other text is split into words, so "#combine(a b)" is
        // searched as the words combine, a and b.
        boolean all = q.startsWith("#uw(") && q.endsWith(")");
        String[] words = tokenize(all ? q.substring(4, q.length() - 1) : q);
        ArrayList<ScoredExtentResult> results = new ArrayList<ScoredExtentResult>();
        for (int d = 0; d < tokens.size(); d++) {
            HashMap<String, Integer> tf = termFrequencies.get(d);
            double sum = 0;
            int scored = 0;
            int found = 0;
            for (String w : words) {
                int n = tf.getOrDefault(w, 0);
                if (n > 0) {
                    found++;
                }
                Integer cf = collectionFrequency.get(w);
                if (cf != null) {
                    sum += Math.log((n + MU * cf / collectionLength) / (tokens.get(d).length + MU));
                    scored++;
                }
            }
            if (found > 0 && (!all || found == words.length)) {
                ScoredExtentResult r = new ScoredExtentResult();
                r.document = d + 1;
                r.score = sum / scored;
                results.add(r);
            }
        }
        // best first; equal scores keep document order
        results.sort((a, b) -> Double.compare(b.score, a.score));
        return results.subList(0, Math.max(0, Math.min(resultsRequested, results.size()))).toArray(new ScoredExtentResult[0]);
    }

    public String[] documentMetadata(ScoredExtentResult[] results, String field) throws Exception {
        int[] ids = new int[results.length];
        for (int i = 0; i < results.length; i++) {
            ids[i] = results[i].document;
        }
        return documentMetadata(ids, field);
    }

    public String[] documentMetadata(int[] documentIds, String field) throws Exception {
        String[] ret = new String[documentIds.length];
        for (int i = 0; i < documentIds.length; i++) {
            ret[i] = metadata.get(documentIds[i] - 1).getOrDefault(field.toLowerCase(), "");
        }
        return ret;
    }

    public DocumentVector[] documentVectors(int[] documentIds) throws Exception {
        DocumentVector[] ret = new DocumentVector[documentIds.length];
        for (int i = 0; i < documentIds.length; i++) {
            String[] terms = tokens.get(documentIds[i] - 1);
            LinkedHashMap<String, Integer> stems = new LinkedHashMap<String, Integer>();
            stems.put("[OOV]", 0);
            ret[i] = new DocumentVector();
            ret[i].positions = new int[terms.length];
            for (int p = 0; p < terms.length; p++) {
                if (!stems.containsKey(terms[p])) {
                    stems.put(terms[p], stems.size());
                }
                ret[i].positions[p] = stems.get(terms[p]);
            }
            ret[i].stems = stems.keySet().toArray(new String[0]);
        }
        return ret;
    }

    /**
     * This only empties the in-memory tables, whereas Indri's close releases the opened index
     * repositories.
     */
    public void close() throws Exception {
        metadata.clear();
        tokens.clear();
        termFrequencies.clear();
        collectionFrequency.clear();
        collectionLength = 0;
    }
}
