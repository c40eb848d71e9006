/*
 * Holds one category's identity (id, name, description, parent id) together with its ranking
 * result: a score, a rank, a cutoff and, optionally, the score of the first entry in that rank.
 * Objects can be built empty, from plain values, from a Category, or from a Gson JsonObject.
 * toJSON writes the same key names that the JsonObject constructor reads back, so the two convert
 * in both directions without losing fields.
 */
package lemur.dataStructures;

import com.google.gson.JsonObject;

import java.io.Serializable;

import sqlite.dataSources.Category;

public class CategoryScoreRank implements Serializable{	
	
	private static final long serialVersionUID = -2225834518511397133L;
	public Integer _id ;
	public String name ;
    public String description;
    public Integer parent_id;
	
	public Integer rank;
	public Integer cutoff;
	public Double score;

	public Double scoreOfFirstInRank;
	
	public CategoryScoreRank(){
		_id = null;
		name = null;
	    description = null;
	    parent_id = null;
		
		rank = null;
		cutoff = null;
		score = null;
		scoreOfFirstInRank = null;
	}
	
	/**
	 * Argument order is score, then rank, then cutoff; scoreOfFirstInRank stays null here and in
	 * the four-argument Category constructor.
	 */
	public CategoryScoreRank(Integer _id, String name, String description, Integer parent_id, Double score, Integer rank, Integer cutoff){
		
		this._id = _id;
		this.name = name;
	    this.description = description;
	    this.parent_id = parent_id;
		
		this.rank = rank;
		this.cutoff = cutoff;
		
		this.score = score;
		scoreOfFirstInRank = null;
	}
	
	public CategoryScoreRank(Category cat, Double score, Integer rank, Integer cutoff){
		_id = cat._id;
		name = cat.name;
	    description = cat.description;
	    this.parent_id = cat.parent_id;
		
		this.rank = rank;
		this.cutoff = cutoff;
		
		this.score = score;
		scoreOfFirstInRank = null;
	}
	
	public CategoryScoreRank(Category cat, Double score, Double scoreOfFirstInRank, Integer rank, Integer cutoff){
		_id = cat._id;
		name = cat.name;
	    description = cat.description;
	    this.parent_id = cat.parent_id;
		
		this.rank = rank;
		this.cutoff = cutoff;
		
		this.score = score;
		this.scoreOfFirstInRank = scoreOfFirstInRank;
	}
	
	/**
	 * A key that is absent or JSON null leaves its field null, so a partial object is accepted. A
	 * value Gson cannot convert to the needed type makes its getter throw, and the object is not
	 * built.
	 */
	public CategoryScoreRank(JsonObject ob){
		if(ob.get("_id")!=null && !ob.get("_id").isJsonNull()){
			_id = ob.get("_id").getAsInt();
		}
		if(ob.get("name")!=null && !ob.get("name").isJsonNull()){
			name = ob.get("name").getAsString();
		}
		if(ob.get("description")!=null && !ob.get("description").isJsonNull()){
			description = ob.get("description").getAsString();
		}
		if(ob.get("parent_id")!=null && !ob.get("parent_id").isJsonNull()){
			parent_id = ob.get("parent_id").getAsInt();
		}
		
		if(ob.get("rank")!=null && !ob.get("rank").isJsonNull()){
			rank = ob.get("rank").getAsInt();
		}
		if(ob.get("cutoff")!=null && !ob.get("cutoff").isJsonNull()){
			cutoff = ob.get("cutoff").getAsInt();
		}
		if(ob.get("score")!=null && !ob.get("score").isJsonNull()){
			score = ob.get("score").getAsDouble();
		}
		if(ob.get("scoreOfFirstInRank")!=null && !ob.get("scoreOfFirstInRank").isJsonNull()){
			scoreOfFirstInRank = ob.get("scoreOfFirstInRank").getAsDouble();
		}
		
	}
	
	/**
	 * Every one of the eight keys is always written. A null field becomes JSON null rather than
	 * being dropped, which the JsonObject constructor reads back as null.
	 */
	public JsonObject toJSON(){
		JsonObject ob = new JsonObject();
		ob.addProperty("_id", this._id);
		ob.addProperty("name", this.name);
		ob.addProperty("description", this.description);
		ob.addProperty("parent_id", this.parent_id);
		
		ob.addProperty("score", score);
		ob.addProperty("scoreOfFirstInRank", scoreOfFirstInRank);
		ob.addProperty("rank", rank);
		ob.addProperty("cutoff", cutoff);
		return ob;	
	}
	
	public String toJSONString(){
		return toJSON().toString();
	}
}
