// Stands in for the user's private RDF store's SPARQL endpoint (a server that can't be had here).
// It serves one in-memory dataset through Jena ARQ: SELECT by GET or POST parameter "query"
// (FROM <graph> picks that named graph, as a real endpoint does), answered as SPARQL XML results,
// and SPARQL Update by POST form field "update". Every request needs HTTP Basic authentication
// with the user and password given at start, otherwise 401 with a WWW-Authenticate challenge.
// Run: java sparqlendpoint.SparqlEndpointStandIn <port> <user> <password>   (endpoint: /sparql)
package sparqlendpoint;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.sparql.core.DatasetDescription;
import com.hp.hpl.jena.sparql.core.DynamicDatasets;
import com.hp.hpl.jena.update.UpdateAction;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SparqlEndpointStandIn {

    private final HttpServer server;
    private final String expectedAuth;
    private final Dataset dataset = DatasetFactory.createMem();

    public SparqlEndpointStandIn(int port, String user, String password) throws IOException {
        expectedAuth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sparql", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // A query naming graphs by FROM / FROM NAMED runs over those graphs of the dataset only.
    private synchronized String select(String queryString) {
        Query query = QueryFactory.create(queryString);
        Dataset ds = query.hasDatasetDescription()
                ? DynamicDatasets.dynamicDataset(DatasetDescription.create(query), dataset, false) : dataset;
        QueryExecution qexec = QueryExecutionFactory.create(query, ds);
        try {
            // Only SELECT is answered in this stub: an ASK, CONSTRUCT or DESCRIBE query makes
            // execSelect throw and the client gets 500, while a SPARQL protocol endpoint answers
            // those forms too.
            return ResultSetFormatter.asXMLString(qexec.execSelect());
        } finally {
            qexec.close();
        }
    }

    private synchronized void update(String updateString) {
        UpdateAction.parseExecute(updateString, dataset);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                // The body is always read as a form in this stub, so a POST whose body is the bare
                // query with type application/sparql-query is not understood, unlike a SPARQL
                // protocol endpoint.
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            if (!expectedAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"SPARQL\"");
                send(ex, 401, "text/plain", "Unauthorized");
            } else if (params.containsKey("query")) {
                send(ex, 200, "application/sparql-results+xml", select(params.get("query")));
            } else if (params.containsKey("update") && "POST".equals(ex.getRequestMethod())) {
                update(params.get("update"));
                send(ex, 200, "text/plain", "Update succeeded");
            } else {
                send(ex, 400, "text/plain", "Missing query or update");
            }
        } catch (Exception e) {
            Logger.getLogger(SparqlEndpointStandIn.class.getName()).log(Level.SEVERE, null, e);
            // A malformed query or update also ends here with 500 in this stub, where the SPARQL
            // protocol answers 400.
            send(ex, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        new SparqlEndpointStandIn(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("SPARQL endpoint stand-in at http://127.0.0.1:" + args[0] + "/sparql");
    }
}
