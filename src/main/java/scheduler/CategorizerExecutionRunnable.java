package scheduler;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import finals.Finals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lemur.dataStructures.CategoryScoreRank;

import lemurproject.indri.QueryEnvironment;
import lemurproject.indri.ScoredExtentResult;

import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Categorization;
import sqlite.dataSources.Search;

/**
 * CategorizerExecutionRunnable functionality: <br/>
 * Having: <br/>
 * 1.) a database of class <code>MySQLiteHelper</code> {@link sqlite.MySQLiteHelper} <br/>
 * 2.) an indri index of the categorized data, opened in a {@link lemurproject.indri.QueryEnvironment} <br/>
 * CategorizerExecutionRunnable: <br/>
 * 1.) gets uncategorised queries of class Search: <code>ArrayList<Search></code> of <code>SearchDataSource</code>  {@link sqlite.SearchDataSource} from <code>db</code> <br/>
 * 2.) for every query (search) categorizes it according to the indri scores and adds the results as <code>Categorization</code> {@link sqlite.dataSources.Categorization} in a list (<code>ArrayList<Categorization></code>) <br/>
 * 3.) inserts all elements of the list into the db by using {@link sqlite.CategorizationDataSource}
 */
public class CategorizerExecutionRunnable implements Runnable{
	SearchDataSource sds;
	CategorizationDataSource cds;

	QueryEnvironment qenv;
	
	public CategorizerExecutionRunnable(MySQLiteHelper db, String index){
		this.sds = new SearchDataSource(db);
		this.cds = new CategorizationDataSource(db);
		
		qenv = new QueryEnvironment();
		try {
			qenv.addIndex(index);
		} catch (Exception ex) {
			Logger.getLogger(CategorizerExecutionRunnable.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * It gets uncategorised queries of class Search: <code>ArrayList<Search></code> of <code>SearchDataSource</code>  {@link sqlite.SearchDataSource} from <code>db</code> <br/>
	 * For every query (search) categorizes it according to the indri scores and adds the results as <code>Categorization</code> {@link sqlite.dataSources.Categorization} in a list (<code>ArrayList<Categorization></code>) <br/>
	 * inserts all elements of the list into the db by using {@link sqlite.CategorizationDataSource}
	 */
	public void run() {
		try {
			// Zero documents, including when addIndex failed in the constructor, skips the whole
			// pass.
			if(qenv.documentCount() > 0){
				//get uncategorised queries
				ArrayList<Search> searches = sds.getUnCategorizedSearches();
				for(Search s : searches){
					// Every character except ASCII letters, digits and whitespace becomes a space
					// before lowercasing. Queries of 2 characters or fewer after trimming are not
					// run and get an empty result.
					String query = s.query.replaceAll("[^a-z\\sA-Z0-9]", " ").trim().toLowerCase();
					ScoredExtentResult[] scResult = new ScoredExtentResult[0];
					if(query.length()>2){
						scResult = qenv.runQuery(query, Finals.retrievalCutOff);
					}
					// Each result's "docat" metadata must be a JSON array of category objects; the
					// scoring methods cast it to JsonArray.
					String[] doccateg = qenv.documentMetadata(scResult, "docat");
					ArrayList<Categorization> results = new ArrayList<Categorization>();
					
					//here use the decision, which method to choose according to the setting
					if(Finals.kNNscoring == Finals.Method.AVGLMScore){
						results = applyClassificationWithSimpleAverageOfScores(s, scResult, doccateg);
					}else if(Finals.kNNscoring == Finals.Method.ExponentLMScore){
						results = applyClassificationWithExponentOfScores(s, scResult, doccateg);
					}
					
					// No results, from an empty query, no match or an unrecognised kNNscoring
					// setting, marks the search -1.
					if(results.size()>0){
						for(Categorization c : results){ //iterate over the results and add a categorization row for every result
							if(cds.insertNewCategorization(c)){ //if any categorization of any result could not be saved we will assume this search as uncategorized
								s.categorized = 1;
							}else{
								// Rows inserted before the failing one stay in the database.
								s.categorized = 0;
								break;
							}
						}
					}else{
						s.categorized = -1; // -1 for a search that does not match any article of the index
					}
					sds.setSearchAsCategorized(s);//update the search row in db to be categorized
				}
			}
		} catch (Exception ex) {
			Logger.getLogger(CategorizerExecutionRunnable.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Each category gets the sum of the scores of the results tagged with it, as a percentage of
	 * sumScore. A result with two categories adds its score to sumScore twice. Example: doc A
	 * score 2 with categories {1,2}, doc B score 4 with {1}: category 1 gets 6, category 2 gets 2,
	 * sumScore is 8, so category 1 gets 75.
	 */
	public ArrayList<Categorization> applyClassificationWithSimpleAverageOfScores(Search s, ScoredExtentResult[] scResult, String[] doccateg) {
		ArrayList<Categorization> cat = new ArrayList<Categorization>();
		Hashtable<Integer, Double> countLeafs = new Hashtable<Integer, Double>();
		
		Double sumScore = 0.0;
		for(int r = 0 ; r < scResult.length; r++){
			JsonArray ja = (JsonArray) new JsonParser().parse(doccateg[r]);
			for(int j = 0 ; j < ja.size() ; j++){
				CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
				// Every category object needs an "_id". Hashtable throws NullPointerException on a
				// null key.
				if(!countLeafs.containsKey(csr._id)){
					countLeafs.put(csr._id, scResult[r].score);
				}else{
					countLeafs.replace(csr._id, countLeafs.get(csr._id) + scResult[r].score);
				}
				sumScore += scResult[r].score;
			}
		}

		// Orders entries by summed score, ascending.
		Comparator<Map.Entry<Integer,Double>> comp = new Comparator<Map.Entry<Integer,Double>>(){
			public int compare(Map.Entry<Integer,Double> o1, Map.Entry<Integer,Double> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		};

		ArrayList<Map.Entry<Integer,Double>> leafs = new ArrayList<Map.Entry<Integer,Double>>(countLeafs.entrySet());

		Collections.sort(leafs, comp);
		for(int i = 0 ; i < leafs.size() && i < Finals.topNCategories ; i++){
			cat.add(new Categorization(null, s._id, leafs.get(i).getKey(), 100*leafs.get(i).getValue()/sumScore, null));
		}
		return cat;
	}

	public ArrayList<Categorization> applyClassificationWithExponentOfScores(Search s, ScoredExtentResult[] scResult, String[] doccateg) {
		ArrayList<Categorization> cat = new ArrayList<Categorization>();
		Hashtable<Integer, Double> countLeafs = new Hashtable<Integer, Double>();
		
		for(int r = 0 ; r < scResult.length; r++){
			JsonArray ja = (JsonArray) new JsonParser().parse(doccateg[r]);
			for(int j = 0 ; j < ja.size() ; j++){
				CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
				if(!countLeafs.containsKey(csr._id)){
					// Adds e raised to the result's score, so a score of -2.0 adds about 0.135 and
					// a score of -1.0 about 0.368.
					countLeafs.put(csr._id, Math.pow(Math.E, scResult[r].score));
				}else{
					countLeafs.replace(csr._id, countLeafs.get(csr._id) + Math.pow(Math.E, scResult[r].score));
				}
			}
		}

		Comparator<Map.Entry<Integer,Double>> comp = new Comparator<Map.Entry<Integer,Double>>(){
			public int compare(Map.Entry<Integer,Double> o1, Map.Entry<Integer,Double> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		};

		ArrayList<Map.Entry<Integer,Double>> leafs = new ArrayList<Map.Entry<Integer,Double>>(countLeafs.entrySet());

		Collections.sort(leafs, comp);
		// take the three highest sums, from the end of the ascending list
		for(int i = 0 ; i < leafs.size() && i < Finals.topNCategories ; i++){
			cat.add(new Categorization(null, s._id, leafs.get(leafs.size()-(i+1)).getKey(), leafs.get(leafs.size()-(i+1)).getValue(), null));
		}
		return cat;
	}

}
