/*
 * Reads and writes the categorisation table through the shared helper, joining it with the search
 * and category tables for upload data, graph data and statistics. Rows carry an uploaded flag: the
 * scheduler reads flag-0 rows and writes back 1 or -1. Every query method logs an SQLException and
 * returns what it has built so far. A null result set gives an empty list.
 */
package sqlite;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.dataSources.Categorization;

public class CategorizationDataSource {
    
    
    MySQLiteHelper db;    

    public CategorizationDataSource(MySQLiteHelper db) {
        this.db=db;
    }
    
    
    
    
    //Categorizations
    public boolean insertNewCategorization(Categorization ctz) {   
        String sql = 
            "INSERT INTO categorisation (search_id,category_id,percentage) VALUES (?, ?, ?);";        
        // Returns whatever the helper's insert reports. The uploaded flag is not set by this
        // statement.
        return db.insert(sql,new Object[]{ctz.search_id,ctz.category_id,ctz.percentage});              
    }        
    
    public ArrayList<Categorization> getNonUploadedCategorizations(){
        ArrayList<Categorization> ret = new ArrayList<Categorization>();
        try {
            // Only flag-0 rows are pending. Rows set to 1 or -1 never come back from this query.
            ResultSet rs=db.select("SELECT * FROM categorisation WHERE uploaded=?;", new Object[]{0});
            if(rs!=null){
                while (rs.next()) {
                    ret.add(new Categorization(rs));
                }
                rs.close();                
            }            
        }
        catch(SQLException se){
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, se);
        }
        return ret;
    } 
    
    public void setCategorizationAsUploaded(Categorization c){
        // The flag is written exactly as held in c, so callers set c.uploaded before calling.
        db.update("UPDATE categorisation SET uploaded=? Where _id=?;",new Object[]{c.uploaded,c._id});
    }
    
    /**
     * The weight is the 1-based position of this categorization's category among its search's
     * categorizations, ordered by ascending percentage. With percentages 10, 30 and 60 for
     * categories A, B and C, C gets 3 and A gets 1. A category not in the list gives indexOf -1,
     * which becomes 0.
     */
    public int getWeightOfCategory(Categorization c){
        int ret = 0;
        try{
            ResultSet rs=db.select("SELECT category_id FROM categorisation WHERE search_id=? ORDER BY percentage ASC;",new Object[]{c.search_id});
            if(rs==null)
                return ret;
            ArrayList<Integer> ids = new ArrayList<Integer>();
            while(rs.next()){
                ids.add(rs.getInt(1));
            }
            rs.close();
            return ids.indexOf(c.category_id)+1;            
        }
        catch (SQLException se){
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, se);
        }        
        return ret;
    }
    
    public ArrayList<Object> getInfoForRDF(Categorization c){
        ArrayList<Object> ret = new ArrayList<Object>();
        try{
            // This is filtered by the categorization's own _id, so one row is expected and the
            // list gets one name, date and weight triple.
            ResultSet rs = db.select("SELECT c.name as LeafName, s.date as Date FROM categorisation ct, search s, category c where ct.search_id=s._id and ct.category_id=c._id and ct._id = ? ;",new Object[]{c._id});
            if(rs!=null){
                while (rs.next()) {
                    ret.add(rs.getString(1));
                    ret.add(rs.getLong(2));
                    ret.add(getWeightOfCategory(c));                    
                }
                rs.close();                
            } 
        }
        catch(SQLException se){
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, se);
        }
        return ret;
    }
    
    public ArrayList<ArrayList<Object>> getDataForGraph(Date from, Date to, int topN){
        ArrayList<ArrayList<Object>> ret = new ArrayList<ArrayList<Object>>();
        String sel = "SELECT ca._id as RootID,ca.name as RootName,c._id as LeafID,c.name as LeafName,ct.percentage as Weight, s._id as QueryID,s.query as Query " +
                     "FROM categorisation ct, search s, category c, category ca " +
                     "where ct.search_id=s._id and ct.category_id=c._id and c.parent_id=ca._id and "
                + "s.date between ? and ? and ( "
                + "select count(*) from categorisation cct where cct.percentage >= ct.percentage and cct.search_id = ct.search_id "
                + ") <= ?;";
        try{
            ResultSet rs=db.select(sel,new Object[]{from,to,topN});
            if(rs!=null){
                while(rs.next()){
                    ArrayList<Object> obs = new ArrayList<Object>(7);
                    // Each row list holds root id, root name, leaf id, leaf name, percentage
                    // weight, search id and query text, in the order of the select.
                    obs.add(rs.getInt(1));obs.add(rs.getString(2));obs.add(rs.getInt(3));obs.add(rs.getString(4));obs.add(rs.getDouble(5)); obs.add(rs.getInt(6)); obs.add(rs.getString(7));
                    ret.add(obs);                    
                }                
                rs.close();            
            }
        }
        catch (SQLException se){
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, se);
        }
        return ret;
    }
    
    
    public ArrayList<Object[]> getStatisticsOfCategorization(Date from, Date to){
        ArrayList<Object[]> ret = new ArrayList<Object[]>();
        try{
            // Only uploaded rows (flag 1) within the date range are counted. The aggregate returns
            // one row, which gives one distinct-search count and one categorization count.
            ResultSet rs=db.select("SELECT count(Distinct c.search_id), count(c.category_id) FROM categorisation c, search s where s.date between ? and ? and s._id = c.search_id and c.uploaded = 1;",
                new Object[]{from,to});
            if(rs!=null){
                while(rs.next()){
                    Object[] a = new Object[3];
                    a[0]="Local Database";
                    a[1]="Relevant Queries";
                    a[2]=rs.getInt(1);
                    ret.add(a);
                    Object[] b = new Object[3];
                    b[0]="Private RDF";
                    b[1]="Relevant Intentions";
                    b[2]=rs.getInt(2);
                    ret.add(b);
                }                
                rs.close();
            }
        }
        catch (SQLException se){
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, se);
        }
        return ret; 
    }
    
}
