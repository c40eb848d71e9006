/*
 * Uploads locally stored categorizations to a private RDF endpoint as SPARQL INSERT DATA requests
 * and records each outcome in the local SQLite store. run loads the categorizations whose uploaded
 * flag is 0 and the set of category ids allowed for upload. Allowed ones go through
 * uploadToPrivateRDFandReturnStatusCode, and the others are marked -1 so later runs skip them. The
 * credentials are decrypted once, on the first allowed categorization, and shared by every later
 * upload in that run. The first status other than 200 shows a tray error and ends the run, so the
 * remaining rows keep flag 0 and are retried on a later run.
 */
package scheduler;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QueryParseException;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.sparql.engine.http.QueryExceptionHTTP;
import com.hp.hpl.jena.update.UpdateExecutionFactory;
import com.hp.hpl.jena.update.UpdateFactory;
import com.hp.hpl.jena.update.UpdateProcessor;
import com.hp.hpl.jena.update.UpdateRequest;

import finals.Finals;

import java.awt.TrayIcon;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.jena.atlas.web.HttpException;
import org.apache.jena.atlas.web.auth.HttpAuthenticator;
import org.apache.jena.atlas.web.auth.SimpleAuthenticator;

import sqlite.CategorizationDataSource;
import sqlite.CategoryDataSource;
import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Categorization;

import virtuoso.AES;

public class RDFSenderExecutionRunnable implements Runnable{
    
    SearchDataSource sds;
    CategoryDataSource catds;
    CategorizationDataSource cds;

    /**
     * All three data sources are built on the same helper, so reads and flag updates go to one
     * database.
     */
    public RDFSenderExecutionRunnable(MySQLiteHelper db) {
        sds = new SearchDataSource(db);
        catds = new CategoryDataSource(db);
        cds = new CategorizationDataSource(db);
    }

    @Override
    public void run() {        
        try {
            ArrayList<Categorization> categorizations = cds.getNonUploadedCategorizations();
            HashSet<Integer> cats = catds.getCategoriesIDsForUploading();
            int code;
            // The authenticator stays null until an allowed categorization appears, so a run with
            // nothing to upload never decrypts credentials.
            HttpAuthenticator authenticator = null;
            String username = "";
            for (Categorization c : categorizations) {           
                if(cats.contains(c.category_id)){
                    if(authenticator==null){
                        username = AES.symmetricDecrypt(Finals.userCARRE, "CHANGE_ME_AES_PASSPHRASE");
                        // An empty username ends the run before any flag changes, so every pending
                        // row stays at 0.
                        if(username.equals(""))
                            return;
                        authenticator = new SimpleAuthenticator(username, AES.symmetricDecrypt(Finals.passCARRE, "CHANGE_ME_AES_PASSPHRASE").toCharArray());                        
                    }
                    code = uploadToPrivateRDFandReturnStatusCode(c,authenticator,username);
                    // Only 200 marks a row uploaded. The upload method returns that value itself
                    // after a request completes without an exception.
                    if(code==200){
                        c.uploaded=1;
                        cds.setCategorizationAsUploaded(c);
                    }
                    else{
                        // This maps status codes to tray text. 401, 404 and 500 come from HTTP
                        // responses. -2 is the upload method's value for any other caught failure.
                        // Any other code falls back to the generic text.
                        String message = "General Unknown Error!\nStatus Code: "+code;
                        if(code==401){
                            message = "Error in user authentication!\nPlease check your account.";
                        }
                        else if(code==404){
                            message = "File not found!\nError on URL of Endpoint.";
                        }
                        else if(code==500){
                            message = "SPARQL request error!";
                        }
                        else if(code==-1){
                            message = "General networking error!";
                        }
                        else if(code==-2){
                            message = "General error!";
                        }
                        Finals.trayIcon.displayMessage("Error in Uploading Process to RDF", message, TrayIcon.MessageType.ERROR);
                        Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, "Error in Uploading Process to RDF: {0}", message);
                        // Returning here stops the loop, so later categorizations are not
                        // attempted on this run and keep flag 0.
                        return;
                    }
                }
                else{
                    // -1 takes the row out of the uploaded=0 selection without counting it as
                    // uploaded. Rows counted as uploaded have flag 1.
                    c.uploaded=-1;
                    cds.setCategorizationAsUploaded(c);
                }
            }             
        } catch (Exception ex) {
            // Any uncaught failure ends the run here, including an error while decrypting
            // credentials. Rows not yet processed keep flag 0.
            Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    /**
     * Makes sure the user's graph links this application's connection node, then inserts one
     * measurement for the categorization. Returns 200 on success, the HTTP status on an
     * HttpException (or, from the lookup, a QueryExceptionHTTP), and -2 on any other caught
     * failure.
     */
    public int uploadToPrivateRDFandReturnStatusCode(Categorization c, HttpAuthenticator authenticator, String username){
                
        // The query looks for any subject in the user's graph that has the connection node for
        // this application. For username "u", the graph is urlPrivateIRI+"u" and the node is
        // urlPrivateIRI+"u/connections/"+appUUID.
        Query query = QueryFactory.create("SELECT ?s FROM <"+Finals.urlPrivateIRI+username+"> "
                + "WHERE { ?s <"+Finals.urlOWL+"#has_connection> <"+Finals.urlPrivateIRI+username+"/connections/"+Finals.appUUID+"> }");                
	QueryExecution qexec = QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF, query,authenticator);
        ResultSet results = null;
        try{
            results = qexec.execSelect();
        }
        catch (HttpException he){
            qexec.close();
            return he.getResponseCode();
        }
        catch (QueryExceptionHTTP qe){
            qexec.close();
            return qe.getResponseCode();
        }
        catch (Exception ee) {
            Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, ee);
            qexec.close();
            return -2;
        }
        if(results!=null){
            // An empty result means the connection node is missing, so it is inserted here. Later
            // calls then find a row and skip this insert.
            if(!results.hasNext()){
                try {                    
                    UpdateRequest request = UpdateFactory.create("INSERT DATA { GRAPH <" 
                            + Finals.urlPrivateIRI+username+ "> { " +
                            "<" + Finals.urlPrivateIRI+username + ">  <" + Finals.urlOWL+"#has_connection" + ">  <" + Finals.urlPrivateIRI + username + "/connections/"+Finals.appUUID+ "> . " +
                            "<" + Finals.urlPrivateIRI + username + "/connections/"+Finals.appUUID+ ">  <" + Finals.urlOWL + "#has_provider" + ">  <" 
                            + "http://provider-registry.example/providers/web_queries" + "> " +
                            "} }");                    
                    // The update is sent as an HTML form POST to the same endpoint, using the same
                    // authenticator as the lookup.
                    UpdateProcessor proc = UpdateExecutionFactory.createRemoteForm(request, Finals.urlPrivateRDF,authenticator);
                    try{
                        proc.execute();
                    }
                    catch (HttpException he){
                        qexec.close();
                        return he.getResponseCode();
                    }
                    catch (Exception ee) {
                        Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, ee);
                        qexec.close();
                        return -2;
                    }
                } catch (QueryParseException qpe) {
                    Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, qpe);
                    qexec.close();
                    return -2;
                }
            }     
        }        
        // The select results are not read after this point, so the execution is closed before the
        // measurement is built.
        qexec.close();
        // info holds the category name at index 0, the search date in epoch milliseconds at index
        // 1 and the rank weight at index 2. If no row matches, the list is empty. The get calls
        // below then throw, and run's catch handles it.
        ArrayList<Object> info = cds.getInfoForRDF(c);        
        try {
            // A fresh random UUID names each measurement node and its _date and _weight child
            // nodes, so each call adds new nodes rather than overwriting.
            String uuid = UUID.randomUUID().toString();                       
            // The search date is written in UTC, as its 'Z' says.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The intention IRI comes from the category name with spaces turned into underscores
            // and lowercased. For example, "Health Care" becomes urlOWL+"#health_care".
            String insert = "INSERT DATA { GRAPH <" 
                + Finals.urlPrivateIRI+username+ "> { " + "\n" +
                "<" + Finals.urlPrivateIRI+username+"/measurements/"+uuid+  ">  <" + Finals.urlOWL+"#has_date" + ">  <" + Finals.urlPrivateIRI + username + "/measurements/"+uuid+"_date" + "> . " + "\n" +
                "<" + Finals.urlPrivateIRI + username + "/measurements/"+uuid+"_date" + ">  <" + Finals.urlOWL + "#has_value" + ">  " 
                + "\"" + utc.format(new Date((Long)info.get(1))) + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>" + " . " + "\n" +
                "<" + Finals.urlPrivateIRI + username + "/measurements/"+uuid + ">  <" + Finals.urlOWL + "#has_weight" + ">  <" + Finals.urlPrivateIRI + username + "/measurements/"+uuid+"_weight" + ">" + " . " + "\n" +
                "<" + Finals.urlPrivateIRI + username + "/measurements/"+uuid+"_weight>  <" + Finals.urlOWL + "#has_value" + ">  " 
                + "\"" + info.get(2) + "\"^^<http://www.w3.org/2001/XMLSchema#integer>" + " . " + "\n" +
                "<" + Finals.urlPrivateIRI + username + "/measurements/"+uuid+">  <" + Finals.urlOWL + "#is_provided_by" + ">  <" + "http://provider-registry.example/providers/web_queries" + "> . " + "\n" +
                "<" + Finals.urlPrivateIRI + username + "/measurements/"+uuid+">  <" + Finals.urlOWL + "#has_connection" + ">  <" + Finals.urlPrivateIRI + username + "/connections/"+Finals.appUUID+ "> . " + "\n" +
                "<" + Finals.urlPrivateIRI + username + "/measurements/"+uuid+">  <" + Finals.urlOWL + "#has_intention" + ">  <" + Finals.urlOWL + "#"+((String)info.get(0)).replace(" ", "_").toLowerCase() + "> " +
                "} }";   
            UpdateRequest request = UpdateFactory.create(insert);
            UpdateProcessor proc = UpdateExecutionFactory.createRemoteForm(request, Finals.urlPrivateRDF,authenticator);            
            try{
                proc.execute();
                return 200;
            }
            catch (HttpException he){
                return he.getResponseCode();
            }
            catch (Exception ee) {
                Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, ee);
                return -2;
            }
        } catch (QueryParseException qpe) {
            Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, qpe);
            return -2;
        }  
    }
}
