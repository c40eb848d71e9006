/*
 * Builds a seed query term plus a ranked list of related candidate terms and phrases, either by
 * reading term records from a UTF-8 file or by mining an Indri index. In the file path, the first
 * parsable line becomes the seed and later lines may pass privacy or score filters. In the index
 * path, the seed's documents are retrieved, their stem vectors are scanned for single words and
 * word combinations, and each candidate is scored with calcMI against the seed's hits and the
 * document count M. getDocuments supplies every document list and applies the chosen
 * RetrievalCutOff. Term, RelevantTerms and M are shared state that the sorting, printing and
 * file-writing methods then read.
 */
package BrideDex.termstools;

import BrideDex.termstools.stem.KrovetzStemmer;
import BrideDex.termstools.stem.Stemmer;
import BrideDex.termstools.stem.res.ResourceProducer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import lemurproject.indri.DocumentVector;
import lemurproject.indri.QueryEnvironment;
import lemurproject.indri.ScoredExtentResult;

public class ResultOfAParticularTermNew {
	/**
	 * Selects how getDocuments limits the number of documents it returns; a null or unlisted value
	 * returns every matching document.
	 */
	public enum RetrievalCutOff{
		THRESHOLD,
		ANDDF,
		ANDDFSEED,
		MINDF, 
		MINDFSEED,		
		GDF
	};
	
	/**
	 * The seed query; the mining methods fill its DocIDs, DocIDsMinDF and hints before any
	 * candidate is scored, because candidates are compared against them.
	 */
	public TermInfoNew Term;
	public ArrayList<TermInfoNew> RelevantTerms;
	/**
	 * Total number of documents, used as the population size in calcMI and PrivacyLevelFilter; set
	 * from a parameter by the filtering readers and from qenv.documentCount() by the mining
	 * methods.
	 */
	private int M;

	/**
	 * Only the term text is set; the seed's other fields keep TermInfoNew's defaults until a read
	 * or mining method replaces them.
	 */
	public ResultOfAParticularTermNew(String term) {
		this.Term = new TermInfoNew();
		this.Term.term = term;
		this.RelevantTerms = new ArrayList<TermInfoNew>();
		this.M = 0;
	}

	public ResultOfAParticularTermNew() {
		this.Term = new TermInfoNew();
		this.RelevantTerms = new ArrayList<TermInfoNew>();
		this.M = 0;
	}

	/**
	 * Lines that fail parseTermInfo are skipped and not counted. With ThresholdOfTerms 3, the seed
	 * makes count 1, and the third relevant term makes count 4, so 4-1 >= 3 returns with three
	 * terms; zero or a negative value reads the whole file. Returns false on any exception, and
	 * whatever was already read stays in the fields.
	 */
	public boolean readTermInfoFromFile(int ThresholdOfTerms,
			String bagWithScrambleTerms) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {

			int count = 0;
			TermInfoNew curr;
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				curr = new TermInfoNew();
				if (curr.parseTermInfo(inputLine)) {
					if (count == 0) { // Seed
						this.Term = curr;
						count++;
					} else { // All Scramble Terms
							this.RelevantTerms.add(curr);
							count++;
					}
					if(ThresholdOfTerms > 0 && count-1 >= ThresholdOfTerms)
						return true;
				}
			}
			return true;
		} catch (Exception e) {
			System.err
					.println("ERROR when reading bag with Scramble terms and DocIDs:"
							+ e.toString());
			return false;
		}
	}
	

	/**
	 * The seed must be the first parsable line, because each candidate's PrivacyLevelFilter uses
	 * the seed's DF. M is set before the file is opened, so it changes even when reading fails.
	 */
	public boolean readTermInfoFromFileWithPrivacyFilters(int ThresholdOfTerms,
			String bagWithScrambleTerms, double k, double level,
			int num_of_docs_in_index) {
		M = num_of_docs_in_index;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {

			int count = 0;
			TermInfoNew curr;
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				curr = new TermInfoNew();
				if (curr.parseTermInfo(inputLine)) {
					if (count == 0) { // Seed
						this.Term = curr;
						count++;
					} else { // All Scramble Terms					
							// Only candidates passing both filters are stored and counted, so
							// ThresholdOfTerms limits the number of kept terms, not the number of
							// lines read.
							if (curr.PrivacyKFilter(k)
									&& curr.PrivacyLevelFilter(level, this.Term.DF,
											M)) {
									this.RelevantTerms.add(curr);
									count++;
							}
					}
					if(ThresholdOfTerms > 0 && count-1 >= ThresholdOfTerms)
						return true;
				}
			}
			return true;
		} catch (Exception e) {
			System.err
					.println("ERROR when reading bag with Scramble terms and DocIDs:"
							+ e.toString());
			return false;
		}
	}

	
	/**
	 * Like readTermInfoFromFileWithPrivacyFilters, but the seed's and each candidate's DocIDs are
	 * fetched again from the index with the THRESHOLD cut-off, using the stored DF as the limit.
	 */
	public boolean readTermInfoFromFileWithPrivacyFiltersAndUpdateDocIDs(int ThresholdOfTerms,
			String index, String bagWithScrambleTerms, double k, double level,
			int num_of_docs_in_index) {
		QueryEnvironment qenv = new QueryEnvironment();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {
			qenv.addIndex(index);
			M = num_of_docs_in_index;

			int count = 0;
			TermInfoNew curr;
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				curr = new TermInfoNew();
				if (curr.parseTermInfo(inputLine)) {
					if (count == 0) { // Seed
						this.Term = curr;
						// Stored terms join words with underscores, so they become spaces to form
						// the query. A seed whose retrieved count differs from DF is only
						// reported, and reading continues.
						this.Term.DocIDs = getDocuments(qenv, this.Term.term.replace("_", " "), 
								RetrievalCutOff.THRESHOLD, this.Term.DF);
						if(this.Term.DocIDs.size() != this.Term.DF)
							System.err.println("Error in Seed! Don't match the numbers!");
						count++;
					} else { // All Scramble Terms
							// Here the filters only decide whether the candidate counts toward
							// ThresholdOfTerms; every parsed candidate is queried and added to
							// RelevantTerms below.
							if (curr.PrivacyKFilter(k)
									&& curr.PrivacyLevelFilter(level, this.Term.DF,
											M)) {
									count++;
							}							
							curr.DocIDs = getDocuments(qenv, curr.term.replace("_", " "), 
									RetrievalCutOff.THRESHOLD, curr.DF);
							// updateMatchesWithSeedQueryInDF receives the seed's freshly retrieved
							// DocIDs; a false result is only logged.
							if(!curr.updateMatchesWithSeedQueryInDF(this.Term.DocIDs))
								System.err.println("Error in scramble query! Don't match the numbers in '"+curr.term+"'!");
							this.RelevantTerms.add(curr);
					}
					if(ThresholdOfTerms > 0 && count-1 >= ThresholdOfTerms)
						return true;
				}
			}
			return true;
		} catch (Exception e) {
			System.err
					.println("ERROR when reading bag with Scramble terms and DocIDs:"
							+ e.toString());
			return false;
		} finally {
			try {
				qenv.close();
			} catch (Exception e) {
				System.err.println(e.toString());
			}
		}
	}
	
	/**
	 * Reading stops at the first parsed line whose score is below mi once count exceeds
	 * ThresholdOfTerms, that is, once at least ThresholdOfTerms candidates are kept. With
	 * ThresholdOfTerms 2 and mi 0.1, the first two filtered candidates are kept whatever their
	 * score. After that, lines scoring 0.1 or more keep being added until a lower one appears. A
	 * negative threshold can end the read on the seed line itself, leaving no seed.
	 */
	public boolean readTermInfoFromFileWithPrivacyFiltersAndMIFilter(int ThresholdOfTerms,
			String bagWithScrambleTerms, double k, double level, double mi,
			int num_of_docs_in_index) {
		M = num_of_docs_in_index;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {

			int count = 0;
			TermInfoNew curr;
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				curr = new TermInfoNew();
				if (curr.parseTermInfo(inputLine)) {
					if(	curr.score < mi && count > ThresholdOfTerms){
						return true;
					}else{					
						if (count == 0) { // Seed
							this.Term = curr;
							count++;
						} else { // All Scramble Terms					
								if (curr.PrivacyKFilter(k)
										&& curr.PrivacyLevelFilter(level, this.Term.DF,
												M)) {
										this.RelevantTerms.add(curr);
										count++;
								}
						}
					}
					
				}
			}
			return true;
		} catch (Exception e) {
			System.err
					.println("ERROR when reading bag with Scramble terms and DocIDs:"
							+ e.toString());
			return false;
		}
	}
	
	/**
	 * Mines candidates from whole documents. The seed's documents are retrieved, then each
	 * document's stem vector first yields multi-word phrases through findScrambleMultiTermsPerDoc
	 * and then single words. All candidates go into one MySortedHashMap built with the given
	 * capacity, so a term seen in an earlier document is not queried again.
	 */
	public boolean retrievEverythingFromIndexSingleAndKWordsPerDocTerms(String index, String squery, 
			 int num_of_terms, int threshold, int capacity, RetrievalCutOff rco) {

		try {
			QueryEnvironment qenv = new QueryEnvironment();
			qenv.addIndex(index);
			M = (int) qenv.documentCount();

			HashSet<String> stops = getStopWords();

			int ids[];
			DocumentVector dv[];

			squery = squery.trim();
			// Collapsing repeated spaces keeps split(" ") in getDocuments and the replace into
			// underscores from producing empty words.
			while (squery.contains("  ")) {
				squery = squery.replace("  ", " ");
			}
			
			Term.DocIDsMinDF = getDocuments(qenv,squery,rco,-1);
						
			// The seed's DocIDs are the top min(threshold, DocIDsMinDF.size()) results; for
			// example, threshold 100 with 40 cut-off documents retrieves the top 40.
			if(Term.DocIDsMinDF.size() < threshold){
				Term.DocIDs = getDocuments(qenv,squery, RetrievalCutOff.THRESHOLD, Term.DocIDsMinDF.size());
			}else{				
				Term.DocIDs = getDocuments(qenv,squery, RetrievalCutOff.THRESHOLD, threshold);
			}	

			Term.score = 1.0;
			Term.term = squery.replace(" ", "_");
			Term.hints = Term.DocIDs.size();
			Term.hintsMinDF = Term.DocIDsMinDF.size();
			Term.DF = Term.DocIDsMinDF.size();

			// The query's own stems are taken out of the stop list so they can still appear in
			// candidate phrases even when they are stop words.
			stops.removeAll(getStemmedKrovetzTermsOfQuery(squery));

			// hints equals DocIDs.size(), so ids holds every retrieved seed document.
			ids = new int[Term.hints];
			for (int i = 0; i < Term.hints; i++)
				ids[i] = Term.DocIDs.get(i);

			dv = qenv.documentVectors(ids);
			MySortedHashMap h = new MySortedHashMap(capacity);
			for (int i = 0; i < dv.length; i++) {
				String t[] = dv[i].stems;
																	
				findScrambleMultiTermsPerDoc(qenv, stops, num_of_terms, t, h);
				
				// Index 0 of the stems array is skipped here, as it is in
				// findScrambleMultiTermsPerDoc.
				for (int jj = 1; jj < t.length; jj++) {
					KTermPhrase kt = new KTermPhrase();
					kt.add(t[jj]);

					if (!stops.contains(t[jj]) && !h.containsKey(kt)) {
						TermInfoNew ti = new TermInfoNew(t[jj]);

						// A null cut-off returns every document containing the word, so DF is the
						// word's full document count before keepOnlyMatchesWithSeedQuery compares
						// it with the seed's two lists.
						ti.DocIDs = getDocuments(qenv,t[jj],null,-1);						
						ti.DF = ti.DocIDs.size();
						ti.keepOnlyMatchesWithSeedQuery(Term.DocIDs, Term.DocIDsMinDF);
						
						if (ti.DF > 0) {
							if (ti.hints > 0) {
								ti.score = ti.calcMI(Term.hints, M);
								// Capping at 0.9999 keeps every candidate below the seed's score
								// of 1.0.
								if(ti.score >= 0.9999) ti.score = 0.9999;
								h.put(kt, ti);
							}
						}
					}
				}
			}

			this.RelevantTerms = h.getArrayListWithScrambleQueries();

			qenv.close();
			return true;
		} catch (Exception e) {
			System.err
					.println("ERROR With getting Scramble Terms from index: "
							+ e.toString());
			e.printStackTrace();
			return false;
		}
	}

	
	/**
	 * Builds win from the document's non-stop stems in document order, starting at index 1 and
	 * keeping repeats. Each word then starts as a one-word phrase, and the phrases are extended
	 * num_of_terms-1 times, each round feeding the next. With num_of_terms 3 this gives pairs,
	 * then triples; 1 or less does nothing.
	 */
	public void findScrambleMultiTermsPerDoc(QueryEnvironment qenv, HashSet<String> stops,
				int num_of_terms, String[] t, MySortedHashMap h) {
		if (num_of_terms > 1) {
			
			ArrayList<String> win = new ArrayList<String>();
			ArrayList<KTermPhrase> kte = new ArrayList<KTermPhrase>();
			
			//pick terms = window
			for(int j = 1; j < t.length; j++){
				if (!stops.contains(t[j])){
					win.add(t[j]);
					kte.add(new KTermPhrase(t[j]));
				}
			}

			for (int n = 1; n < num_of_terms; n++)
				kte = loopPerDoc(kte, win, n, qenv, h);

		}
	}

	/**
	 * Extends each phrase of kterms by one later word of win, after the latest of its words in
	 * win. Returns the extended phrases worth extending again.
	 */
	public ArrayList<KTermPhrase> loopPerDoc(ArrayList<KTermPhrase> kterms,
			ArrayList<String> win, int pos, QueryEnvironment qenv,
			MySortedHashMap h) {
		ArrayList<KTermPhrase> kw =  new ArrayList<KTermPhrase>();
		for (int k = 0; k < kterms.size(); k++) {
			// last is the furthest position in win of any word already in the phrase. For example,
			// with win [a,b,c], "a" extends to a_b and a_c, and a_b extends only to a_b_c, so no
			// combination is built in two orders.
			int last = -1;
			for (String w : kterms.get(k).toString().split("_"))
				last = Math.max(last, win.indexOf(w));
			for (int m = last + 1; m < win.size(); m++) {
				KTermPhrase kt = (KTermPhrase) kterms.get(k).clone();
				kt.add(win.get(m));

				// A phrase already in h is not queried again but is still returned, so longer
				// phrases can grow from it.
				if (!h.containsKey(kt)) {
					TermInfoNew ti = new TermInfoNew(kt.toString());

					ti.DocIDs = getDocuments(qenv, kt.toString().replace("_", " "), RetrievalCutOff.ANDDF, -1);
					ti.DF = ti.DocIDs.size();
					ti.keepOnlyMatchesWithSeedQuery(Term.DocIDs, Term.DocIDsMinDF);

					// Phrases with no ANDDF documents are dropped and not extended. A phrase with
					// documents but no seed hits is extended but not stored.
					if (ti.DF > 0){
						if (ti.hints > 0) {
							ti.score = ti.calcMI(Term.hints, M);
							if(ti.score >= 0.9999) ti.score = 0.9999;
							h.put(kt, ti);
						}
						kw.add(kt);
					}
				} else {
					kw.add(kt);
				}
			}
		}
		return kw;
	}
	
		/**
		 * Same seed setup as the per-document variant, but phrases are built only from words
		 * inside sliding position windows. The results go into an unbounded HashMap and are then
		 * appended to RelevantTerms and sorted by TermInfoNew's natural order.
		 */
		public boolean retrievEverythingFromIndexSingleAndKWordsWithWindow(
				String index, String squery, int window, 
				 int num_of_terms, int threshold,
				RetrievalCutOff rco) {

			try {
				QueryEnvironment qenv = new QueryEnvironment();
				qenv.addIndex(index);
				M = (int) qenv.documentCount();

				HashSet<String> stops = getStopWords();

				int ids[];
				DocumentVector dv[];

				squery = squery.trim();
				while (squery.contains("  ")) {
					squery = squery.replace("  ", " ");
				}

				Term.DocIDsMinDF = getDocuments(qenv,squery,rco,-1);
							
				if(Term.DocIDsMinDF.size() < threshold){
					Term.DocIDs = getDocuments(qenv,squery, RetrievalCutOff.THRESHOLD, Term.DocIDsMinDF.size());
				}else{				
					Term.DocIDs = getDocuments(qenv,squery, RetrievalCutOff.THRESHOLD, threshold);
				}	

				Term.score = 1.0;
				Term.term = squery.replace(" ", "_");
				Term.hints = Term.DocIDs.size();
				Term.hintsMinDF = Term.DocIDsMinDF.size();
				Term.DF = Term.DocIDsMinDF.size();

				stops.removeAll(getStemmedKrovetzTermsOfQuery(squery));

				ids = new int[Term.hints];
				for (int i = 0; i < Term.hints; i++)
					ids[i] = Term.DocIDs.get(i);

				dv = qenv.documentVectors(ids);
				HashMap<KTermPhrase, TermInfoNew> h = new HashMap<KTermPhrase, TermInfoNew>();
				for (int i = 0; i < dv.length; i++) {
					String t[] = dv[i].stems;
					int po[] = dv[i].positions;
					
					findScrambleMultiTermsInWindow(qenv, stops, window, num_of_terms, po, t, h);
					
					for (int jj = 1; jj < t.length; jj++) {
						KTermPhrase kt = new KTermPhrase();
						kt.add(t[jj]);

						if (!stops.contains(t[jj]) && !h.containsKey(kt)) {
							TermInfoNew ti = new TermInfoNew(t[jj]);

							ti.DocIDs = getDocuments(qenv,t[jj],null,-1);						
							ti.DF = ti.DocIDs.size();
							ti.keepOnlyMatchesWithSeedQuery(Term.DocIDs, Term.DocIDsMinDF);
							
							if (ti.DF > 0) {
								if (ti.hints > 0) {
									ti.score = ti.calcMI(Term.hints, M);
									if(ti.score >= 0.9999) ti.score = 0.9999;
									h.put(kt, ti);
								}
							}
						}
					}
				}

				for (Iterator<TermInfoNew> it = h.values().iterator(); it
						.hasNext();)
					this.RelevantTerms.add(it.next());

				Collections.sort(this.RelevantTerms);

				qenv.close();

				return true;
			} catch (Exception e) {
				System.err
						.println("ERROR With getting Scramble Terms from index: "
								+ e.toString());
				e.printStackTrace();
				return false;
			}
		}

		public void findScrambleMultiTermsInWindow(QueryEnvironment qenv, HashSet<String> stops,
				int window, int num_of_terms, int po[], String[] t,
				HashMap<KTermPhrase, TermInfoNew> h) {
			if (num_of_terms > 1) {				
				// Windows cover positions i to i+window-1. A document with fewer than window
				// positions yields no windows.
				for (int i = 0; i <= po.length - window; i++) {
					
					// Each window holds distinct non-stop words in order of first appearance. For
					// example, po of length 5 with window 3 gives starts 0, 1 and 2.
					ArrayList<String> win = new ArrayList<String>();
					ArrayList<KTermPhrase> kte = new ArrayList<KTermPhrase>();
					
					for(int j = i; j < i+window; j++){
						if (!stops.contains(t[po[j]])){
							if(!win.contains(t[po[j]])){
								win.add(t[po[j]]);
								kte.add(new KTermPhrase(t[po[j]]));
							}
						}
					}
					
						for (int n = 1; n < num_of_terms; n++)
							kte = loop(kte, win, n, qenv, h);
				}
			}
		}

		/**
		 * Same extension as loopPerDoc, but it stores phrases in a plain HashMap.
		 */
		public ArrayList<KTermPhrase> loop(ArrayList<KTermPhrase> kterms,
				ArrayList<String> win, int pos, QueryEnvironment qenv,
				HashMap<KTermPhrase, TermInfoNew> h) {
			ArrayList<KTermPhrase> kw =  new ArrayList<KTermPhrase>();
			for (int k = 0; k < kterms.size(); k++) {
				int last = -1;
				for (String w : kterms.get(k).toString().split("_"))
					last = Math.max(last, win.indexOf(w));
				for (int m = last + 1; m < win.size(); m++) {
					KTermPhrase kt = (KTermPhrase) kterms.get(k).clone();
					kt.add(win.get(m));

					if (!h.containsKey(kt)) {
						TermInfoNew ti = new TermInfoNew(kt.toString());

						ti.DocIDs = getDocuments(qenv, kt.toString().replace("_", " "), RetrievalCutOff.ANDDF, -1);
						ti.DF = ti.DocIDs.size();
						ti.keepOnlyMatchesWithSeedQuery(Term.DocIDs, Term.DocIDsMinDF);

						if (ti.DF > 0){
							if (ti.hints > 0) {
								ti.score = ti.calcMI(Term.hints, M);
								if(ti.score >= 0.9999) ti.score = 0.9999;
								h.put(kt, ti);
							}
							kw.add(kt);
						}
					} else {
						kw.add(kt);
					}
				}
			}
			return kw;
		}
	
	/**
	 * Sorts entries ascending by value, then prints from the end, so the largest counts come out
	 * first after the size line.
	 */
	public void sortHashMapByValueAndPrint(HashMap<?,Integer> t){
		ArrayList<Map.Entry<?,Integer>> l = new ArrayList<Map.Entry<?, Integer>>(t.entrySet());
		Collections.sort(l, new Comparator<Map.Entry<?,Integer>>() {
            public int compare(Map.Entry<?,Integer> o1, Map.Entry<?,Integer> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });
		System.out.println("Size: "+l.size());
		for(int i = l.size()-1; i >= 0; i--)
			System.out.println(l.get(i).getKey()+" "+l.get(i).getValue());
	}

	// //////////////////////////////////////
	// Methods related with Querying Index
	// //////////////////////////////////////
	
	public ArrayList<Integer> getDocuments(QueryEnvironment qenv,String squery,RetrievalCutOff rco,int threshold){
		ArrayList<Integer> results = new ArrayList<Integer>();
		long minDF;
		long andDF;
		double gDF;
		String andquery;
		String orquery;
				
		try {
			// minDF is the smallest document count of any single word, andDF is the number of
			// documents matching all words in an unordered window, raised to 1 when zero, and the
			// limit is ceil(sqrt(andDF*minDF)). For example, minDF 50 and andDF 8 give 20
			// documents.
			if(rco == RetrievalCutOff.GDF){
				String[] strs = squery.split(" ");
				minDF = qenv.documentCount(strs[0]);
				
				for(int i = 0 ; i < strs.length; i++){
					long df = qenv.documentCount(strs[i]);
					if(df < minDF)
						minDF = df;
				}
	
				andquery = "#uw("+squery+")";
				andDF = qenv.runQuery(andquery, (int) qenv.documentCount()).length;
				if(andDF == 0) andDF = 1;
				
				gDF = Math.sqrt((double) andDF*minDF);
				orquery = squery;
				ScoredExtentResult or_results[] = qenv.runQuery(orquery, (int) Math.ceil(gDF));
				for (int i = 0; i < or_results.length; i++)
					results.add(or_results[i].document);
				
			}else if(rco == RetrievalCutOff.MINDF){ 				
				String[] strs = squery.split(" ");
				minDF = qenv.documentCount(strs[0]);
				
				for(int i = 0 ; i < strs.length; i++){
					long df = qenv.documentCount(strs[i]);
					if(df < minDF)
						minDF = df;
				}
				
				// If any word appears in no document, minDF is 0 and nothing is retrieved;
				// MINDFSEED below instead raises it to 1.
				if(minDF > 0){
					orquery = squery;
					ScoredExtentResult or_results[] = qenv.runQuery(orquery, (int) minDF);
					for (int i = 0; i < or_results.length; i++)
						results.add(or_results[i].document);
				}
			}else if(rco == RetrievalCutOff.MINDFSEED){ 				
				String[] strs = squery.split(" ");
				minDF = qenv.documentCount(strs[0]);
				
				for(int i = 0 ; i < strs.length; i++){
					long df = qenv.documentCount(strs[i]);
					if(df < minDF)
						minDF = df;
				}
				
				if(minDF == 0) minDF = 1;
				
				orquery = squery;
				ScoredExtentResult or_results[] = qenv.runQuery(orquery, (int) minDF);
				for (int i = 0; i < or_results.length; i++)
					results.add(or_results[i].document);
				} else if(rco == RetrievalCutOff.ANDDF){					
					andquery = "#uw("+squery+")";
					andDF = qenv.runQuery(andquery, (int) qenv.documentCount()).length;
										
					// ANDDF returns nothing when no document holds all the words, which is how
					// loopPerDoc and loop drop phrases; ANDDFSEED instead retrieves at least one
					// document.
					if(andDF > 0){
						orquery = squery;
						ScoredExtentResult or_results[] = qenv.runQuery(orquery, (int) andDF);
						for (int i = 0; i < or_results.length; i++)
							results.add(or_results[i].document);
					}	
				}else if(rco == RetrievalCutOff.ANDDFSEED){					
					andquery = "#uw("+squery+")";
					andDF = qenv.runQuery(andquery, (int) qenv.documentCount()).length;
					if(andDF == 0) andDF = 1;
					
					orquery = squery;
					ScoredExtentResult or_results[] = qenv.runQuery(orquery, (int) andDF);
					for (int i = 0; i < or_results.length; i++)
						results.add(or_results[i].document);
				}else if(rco == RetrievalCutOff.THRESHOLD){
					orquery = squery;
					ScoredExtentResult or_results[] = qenv.runQuery(orquery, threshold);
					for (int i = 0; i < or_results.length; i++)
						results.add(or_results[i].document);
				}else{//Everything
					ScoredExtentResult res[] = qenv.runQuery(squery,(int) qenv.documentCount());
					for (int i = 0; i < res.length; i++)
						results.add(res[i].document);
				}			
		} catch (Exception e) {
			System.err
			.println("ERROR With getting Documents IDs 'getDocuments(...)':"
					+ e.toString());
		}
		return results;
	}

	// //////////////////////////////////
	// Helpful Methods
	// //////////////////////////////////
	public void sortRelevantTermsBy(TermInfoNew.ComparingBy cb, boolean Ascending) {//currently using BubbleSort
		int n = this.RelevantTerms.size();
		for (int pass = 1; pass < n; pass++) { // count how many times
												// This next loop becomes
												// shorter and shorter
			for (int i = 0; i < n - pass; i++) {
				if (Ascending) {
					if (this.RelevantTerms.get(i).compareTo(
							this.RelevantTerms.get(i + 1), cb) > 0) {
						TermInfoNew temp = this.RelevantTerms.get(i);
						this.RelevantTerms.set(i, this.RelevantTerms
								.get(i + 1));
						this.RelevantTerms.set(i + 1, temp);
					}
				} else {
					if (RelevantTerms.get(i).compareTo(
							this.RelevantTerms.get(i + 1), cb) < 0) {
						TermInfoNew temp = this.RelevantTerms.get(i);
						this.RelevantTerms.set(i, this.RelevantTerms
								.get(i + 1));
						this.RelevantTerms.set(i + 1, temp);
					}
				}
			}
		}
	}

	/**
	 * Returns the Krovetz stems of the space-separated query; if stemming throws, the error is
	 * printed and the list may be empty.
	 */
	private ArrayList<String> getStemmedKrovetzTermsOfQuery(String query) {
		ArrayList<String> sterms = new ArrayList<String>();
		try {
			Stemmer st = new KrovetzStemmer();
			String[] stermsa = st.stemTextBlock(query, true).split(" ");
			for (String str : stermsa)
				sterms.add(str);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return sterms;
	}

	/**
	 * Union of three stop-word resources. If one fails to load, the error is printed and the words
	 * already read are returned without the later lists.
	 */
	public HashSet<String> getStopWords() {
		HashSet<String> stops = new HashSet<String>();
		try {
			Scanner in = new Scanner(ResourceProducer
					.getResourceByName("stopwords-lemur"));
			while (in.hasNext())
				stops.add(in.next());
			in.close();

			in = new Scanner(ResourceProducer
					.getResourceByName("stopwords-tcbook"));
			while (in.hasNext())
				stops.add(in.next());
			in.close();

			in = new Scanner(ResourceProducer
					.getResourceByName("stopwords-web"));
			while (in.hasNext())
				stops.add(in.next());

			in.close();
		} catch (Exception e) {
			System.err.println(e.toString());
		}

		return stops;
	}

	public int getNumberOfRelevantTerms() {
		return this.RelevantTerms.size();
	}

	/**
	 * Prints the seed, then up to threshold candidates in the list's current order.
	 */
	public void printAll(int threshold) {
		this.Term.print();
		for (int i = 0; i < threshold && i < this.RelevantTerms.size(); i++)
			this.RelevantTerms.get(i).print();
	}

	/**
	 * Each term gets a leading space; the result is an empty string when threshold is not positive
	 * or the list is empty.
	 */
	public String getFirstResultsAsString(int threshold) {
		String str = "";
		for (int i = 0; i < threshold && i < this.RelevantTerms.size(); i++)
			str = str + " " + this.RelevantTerms.get(i).term;
		return str;
	}

	/**
	 * The parameter M hides the field M, so calcDistanceMI gets the caller's value, and each
	 * candidate's score is overwritten.
	 */
	public void reCalcDistanceMI(double trunc, double M) {
		for (int i = 0; i < this.RelevantTerms.size(); i++)
			this.RelevantTerms.get(i).score = RelevantTerms.get(i)
					.calcDistanceMI(trunc, M);
	}

	/**
	 * Writes the seed line, then up to threshold candidate lines, each preceded by a newline, so
	 * the file has no trailing newline. Errors are printed, and the finally block flushes and
	 * closes whatever writer was opened.
	 */
	public void printAllToFile(String filename, int threshold) {
		BufferedWriter bufferedWriter = null;

		try {
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename), "UTF-8"));

			bufferedWriter.write(this.Term.toString());
			for (int i = 0; i < threshold && i < this.RelevantTerms.size(); i++) {
				bufferedWriter.newLine();
				bufferedWriter.write(this.RelevantTerms.get(i).toString());
			}

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.flush();
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Writes only candidates, turning underscores back into spaces, one per line, each followed by
	 * a newline.
	 */
	public void printOnlyScramleQueriesToFile(String filename, int threshold) {
		BufferedWriter bufferedWriter = null;
		try {
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename), "UTF-8"));

			for (int i = 0; i < threshold && i < this.RelevantTerms.size(); i++) {
				bufferedWriter.write(RelevantTerms.get(i).term
						.replace("_", " "));
				bufferedWriter.newLine();
			}

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.flush();
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The seed is copied through TermInfoNew.clone, but ArrayList.clone is shallow, so both
	 * objects share the same candidate TermInfoNew instances.
	 */
	@Override
	public Object clone() {
		ResultOfAParticularTermNew ro = new ResultOfAParticularTermNew();
		ro.Term = (TermInfoNew) this.Term.clone();
		ro.RelevantTerms = (ArrayList<TermInfoNew>) this.RelevantTerms.clone();
		ro.M = this.M;
		return ro;
	}

}
