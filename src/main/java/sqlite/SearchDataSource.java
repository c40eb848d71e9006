/*
 * Stores browser searches received as JSON and serves the search table to the categorizer and the
 * statistics views, all through the shared helper. Searches carry a categorised flag: 0 means
 * still waiting for categorization, and setSearchAsCategorized writes back the value held by the
 * caller. Query methods log an SQLException and return what they have collected.
 */
package sqlite;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.dataSources.Search;

public class SearchDataSource {
    
    MySQLiteHelper db;
    
    public SearchDataSource(MySQLiteHelper db) {
        this.db=db;
    }
        
    
    
    public boolean insertNewSearch(String jsonString) {    
        
        JsonParser parser = new JsonParser();        
        // The JSON must be an object. The overload below reads query, engine and browser as
        // strings and date as a long. A missing member makes Gson's get return null, and the getAs
        // call then throws.
        return insertNewSearch(parser.parse(jsonString).getAsJsonObject());        
        
    }
    public boolean insertNewSearch(JsonObject json) {    
        
        String sql = 
            "INSERT INTO search (query,engine,date,browser) VALUES (?, ?, ?, ?);";        
        return db.insert(sql,new Object[]{json.get("query").getAsString(),json.get("engine").getAsString(),json.get("date").getAsLong(),json.get("browser").getAsString()});              
    }    
    
    public ArrayList<Search> getUnCategorizedSearches(){
        ArrayList<Search> ret = new ArrayList<Search>();
        try {
            // Only flag-0 searches are returned. Searches given any other value by
            // setSearchAsCategorized drop out.
            ResultSet rs=db.select("SELECT * FROM search WHERE categorised=?;", new Object[]{0});
            if(rs!=null){
                while (rs.next()) {
                    ret.add(new Search(rs));
                }
                rs.close();                
            }            
        }
        catch(SQLException se){
            Logger.getLogger(SearchDataSource.class.getName()).log(Level.SEVERE, null, se);
        }
        return ret;
    }            
    
    public ArrayList<Object[]> getStatisticsOfSearches(Date from, Date to){
        ArrayList<Object[]> ret = new ArrayList<Object[]>();
        int engineTotal = 0,browserTotal = 0;
        try{
            // The engine and browser queries run separately, so the loop repeats them until both
            // totals match, meaning both saw the same categorised rows. With engines 3+2 and
            // browsers 4+1, both totals are 5, so a "Total Queries" row of 5 is added and the loop
            // ends.
            while(true){
                ResultSet rs=db.select("SELECT engine, count(*) FROM search WHERE date between ? AND ? AND categorised !=0 group by engine;",
                    new Object[]{from,to});            
                if(rs!=null){
                    while(rs.next()){
                        Object[] a = new Object[3];
                        a[0]="Search Engine";
                        a[1]=rs.getString(1);
                        a[2]=rs.getInt(2);
                        engineTotal += rs.getInt(2);
                        ret.add(a);
                    }                    
                    rs.close();
                }
                rs=db.select("SELECT browser, count(*) FROM search WHERE date between ? AND ? AND categorised !=0 group by browser;",
                    new Object[]{from,to});            
                if(rs!=null){
                    while(rs.next()){
                        Object[] a = new Object[3];
                        a[0]="Browser";
                        a[1]=rs.getString(1);
                        a[2]=rs.getInt(2);
                        browserTotal += rs.getInt(2);
                        ret.add(a);
                    }                    
                    rs.close();
                }
                if(engineTotal==browserTotal){
                    Object[] a = new Object[3];
                    a[0]="Local Database";
                    a[1]="Total Queries";
                    a[2]=engineTotal;
                    ret.add(a);
                    break;
                }
                else{
                    // A mismatch throws away all rows from this pass, so a retry does not
                    // duplicate entries.
                    ret = new ArrayList<Object[]>();
                    engineTotal=0;browserTotal=0;
                }
            }
        }
        catch (SQLException se){
            Logger.getLogger(SearchDataSource.class.getName()).log(Level.SEVERE, null, se);
        }
        return ret; 
    }        
        
    
    public void setSearchAsCategorized(Search s){
        // The flag is written exactly as held in s, so callers set s.categorized before calling.
        db.update("UPDATE search SET categorised=? Where _id=?;",new Object[]{s.categorized,s._id});
    }
    
    
}
