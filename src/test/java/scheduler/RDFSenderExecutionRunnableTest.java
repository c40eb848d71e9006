/*
 * Tests the AES helpers and RDFSenderExecutionRunnable against a SparqlEndpointStandIn that checks
 * basic-auth credentials. A wrong password leaves every categorisation pending. The right password
 * uploads only the row whose category is flagged for uploading and marks the other -1, and the
 * stored triples are then queried back for intention, weight and date. Finals fields are
 * overwritten for the sender to read, and the default time zone is changed and restored in
 * finally.
 */
package scheduler;

import static org.junit.Assert.assertEquals;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.rdf.model.Literal;
import finals.Finals;
import java.net.ServerSocket;
import java.sql.ResultSet;
import java.util.List;
import java.util.TimeZone;
import org.apache.jena.atlas.web.auth.SimpleAuthenticator;
import org.junit.Test;
import sparqlendpoint.SparqlEndpointStandIn;
import sqlite.CategorizationDataSource;
import sqlite.CategoryDataSource;
import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Categorization;
import virtuoso.AES;

public class RDFSenderExecutionRunnableTest {

    /**
     * The Finals credentials below are encrypted with this value, so the sender must decrypt with
     * the same one to recover the plain user and password.
     */
    static final String PASSPHRASE = "CHANGE_ME_AES_PASSPHRASE"; // the one SetUserJFrame saves with
    MySQLiteHelper db = MySQLiteHelper.getInstance();

    @Test
    public void aesRoundTripAndUndecryptableText() {
        // A round trip gives back the text, and input that cannot be decrypted gives "" rather
        // than an exception.
        assertEquals("alice b", AES.symmetricDecrypt(AES.symmetricEncrypt("alice b", "k"), "k"));
        assertEquals("", AES.symmetricDecrypt("not base64!", "k"));
        assertEquals("", AES.symmetricDecrypt("AAAA", "k")); // 3 bytes, not an AES block
    }

    @Test
    public void uploadsFlaggedRowsAndKeepsAllPendingOnRejectedAccount() throws Exception {
        db.update("DELETE FROM categorisation;", new Object[0]);
        db.update("DELETE FROM search;", new Object[0]);
        new SearchDataSource(db).insertNewSearch("{\"query\":\"gym workout\",\"engine\":\"google\",\"date\":1430000000000,\"browser\":\"firefox\"}");
        int searchId = firstInt("SELECT _id FROM search;");
        // Any one flagged category will do. The other category is the first row with forUploading
        // 0.
        int flagged = new CategoryDataSource(db).getCategoriesIDsForUploading().iterator().next();
        int other = firstInt("SELECT _id FROM category WHERE forUploading=?;", 0);
        CategorizationDataSource cds = new CategorizationDataSource(db);
        // Both rows belong to one search, and 0.7 is the higher percentage.
        cds.insertNewCategorization(new Categorization(null, searchId, flagged, 0.7, 0));
        cds.insertNewCategorization(new Categorization(null, searchId, other, 0.3, 0));

        int port;
        // try-with-resources frees the port before the endpoint binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        SparqlEndpointStandIn store = new SparqlEndpointStandIn(port, "alice", "secret");
        TimeZone zone = TimeZone.getDefault();
        try {
            Finals.urlPrivateRDF = "http://127.0.0.1:" + port + "/sparql";
            Finals.userCARRE = AES.symmetricEncrypt("alice", PASSPHRASE);
            Finals.passCARRE = AES.symmetricEncrypt("wrong", PASSPHRASE);
            RDFSenderExecutionRunnable sender = new RDFSenderExecutionRunnable(db);
            // Calling the upload directly with the wrong password returns the endpoint's 401.
            assertEquals(401, sender.uploadToPrivateRDFandReturnStatusCode(cds.getNonUploadedCategorizations().get(0),
                    new SimpleAuthenticator("alice", "wrong".toCharArray()), "alice"));
            // After a rejected upload, neither row changes, not even the one that was never going
            // to be sent.
            sender.run();
            assertEquals(0, uploaded(flagged));
            assertEquals(0, uploaded(other));

            Finals.passCARRE = AES.symmetricEncrypt("secret", PASSPHRASE);
            // A non-UTC zone shows that the date literal is written in UTC from the epoch
            // milliseconds and is not shifted by the local offset.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            sender.run();
            // Restored right away so later code in the test runs in the usual zone. finally covers
            // the case where run() throws.
            TimeZone.setDefault(zone);
            assertEquals(1, uploaded(flagged));
            // After a successful pass, the flagged row is 1 and the unflagged row is set to -1,
            // not left at 0.
            assertEquals(-1, uploaded(other));

            String owl = Finals.urlOWL + "#";
            // Reads the user's named graph, urlPrivateIRI plus the user name, with the same
            // credentials.
            List<QuerySolution> rows = ResultSetFormatter.toList(QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF,
                    "SELECT ?i ?w FROM <" + Finals.urlPrivateIRI + "alice> WHERE { ?m <" + owl + "has_intention> ?i ; <"
                    + owl + "has_weight> ?n . ?n <" + owl + "has_value> ?w }",
                    new SimpleAuthenticator("alice", "secret".toCharArray())).execSelect());
            // One row means one measurement was uploaded: the flagged category's only.
            assertEquals(1, rows.size());
            String name = firstString("SELECT name FROM category WHERE _id=?;", flagged);
            // The intention URI is the OWL namespace plus the category name, with spaces turned
            // into underscores and lowercased, so "Home Garden" would become "#home_garden".
            assertEquals(owl + name.replace(" ", "_").toLowerCase(), rows.get(0).getResource("i").getURI());
            assertEquals(2, rows.get(0).getLiteral("w").getInt()); // highest of the search's two percentages
            Literal date = ResultSetFormatter.toList(QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF,
                    "SELECT ?d FROM <" + Finals.urlPrivateIRI + "alice> WHERE { ?m <" + owl + "has_date> ?n . ?n <" + owl
                    + "has_value> ?d }", new SimpleAuthenticator("alice", "secret".toCharArray())).execSelect()).get(0).getLiteral("d");
            assertEquals("2015-04-25T22:13:20Z", date.getLexicalForm());
            assertEquals(XSDDatatype.XSDdateTime.getURI(), date.getDatatypeURI());
        } finally {
            TimeZone.setDefault(zone);
            store.stop();
        }
    }

    private int uploaded(int categoryId) throws Exception {
        return firstInt("SELECT uploaded FROM categorisation WHERE category_id=?;", categoryId);
    }

    private int firstInt(String sql, Object... params) throws Exception {
        return Integer.parseInt(firstString(sql, params));
    }

    /**
     * Returns the first column of the first row as text and always closes the result set. firstInt
     * parses that text and throws NumberFormatException when it is not a number.
     */
    private String firstString(String sql, Object... params) throws Exception {
        ResultSet rs = db.select(sql, params);
        try {
            rs.next();
            return rs.getString(1);
        } finally {
            rs.close();
        }
    }
}
