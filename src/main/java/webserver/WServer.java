/*
 * Runs a small HTTP server on the JDK's built-in com.sun.net.httpserver that takes POSTed search
 * records and hands the raw body to SearchDataSource.insertNewSearch, answering with a JSON
 * success flag. run() builds, binds and starts the server, and doStop() stops it. The field server
 * stays null until create() succeeds, so doStop() called earlier, or after a failed bind, does
 * nothing. Status codes are 405 for another method or path, 400 when inserting throws, 500 when it
 * returns false, and 200 when the row is stored.
 */
package webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import finals.Finals;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;

/**
 * The local REST API: a browser POSTs each web search as JSON {query, engine, date, browser} to
 * http://webServerListenerHost:webServerListenerPort/webServerPathAPI, and it is stored in table
 * search.
 */
public class WServer implements Runnable {

    private SearchDataSource sds;
    private HttpServer server;

    public WServer(MySQLiteHelper db) {
        this.sds = new SearchDataSource(db);
    }

    @Override
    public void run() {
        try {
            // A backlog of 0 lets the system pick its default queue length for pending
            // connections.
            server = HttpServer.create(new InetSocketAddress(Finals.webServerListenerHost, Finals.webServerListenerPort), 0);
            server.createContext(Finals.webServerPathAPI, new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    int code = 405;
                    // createContext matches by path prefix, so this exact comparison is what
                    // answers a request to, say, the API path plus "/x" with 405 instead of
                    // storing it.
                    if (ex.getRequestMethod().equals("POST") && ex.getRequestURI().getPath().equals(Finals.webServerPathAPI)) {
                        InputStream in = ex.getRequestBody();
                        // The "\A" delimiter makes next() return the whole stream as one token,
                        // and an empty body leaves hasNext() false, so body becomes "".
                        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                        String body = s.hasNext() ? s.next() : "";
                        // Preset to 400 so that a RuntimeException thrown by insertNewSearch
                        // leaves this code in place.
                        code = 400;
                        try {
                            if (sds.insertNewSearch(body)) {
                                code = 200;
                            } else {
                                code = 500;
                            }
                        } catch (RuntimeException re) {
                            // malformed JSON or a missing key: nothing is stored
                            Logger.getLogger(WServer.class.getName()).log(Level.WARNING, "Refused: " + body, re);
                        }
                    }
                    // Every status shares one of two fixed bodies, and only 200 counts as success.
                    byte[] answer = (code == 200 ? "{\"success\":true}" : "{\"success\":false}").getBytes("UTF-8");
                    ex.getResponseHeaders().set("Content-Type", "application/json");
                    // The exact byte length is sent, so the response goes out with a fixed length
                    // rather than chunked.
                    ex.sendResponseHeaders(code, answer.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(answer);
                    // Closing the body stream is what completes the exchange for the client.
                    out.close();
                }
            });
            // start() returns at once, and since no executor is set, requests are handled on the
            // thread that start() creates.
            server.start();
            Logger.getLogger(WServer.class.getName()).log(Level.INFO, "REST API listening on " + Finals.webServerListenerHost + ":" + Finals.webServerListenerPort + Finals.webServerPathAPI);
        } catch (IOException ex) {
            // A bind failure, such as a port already in use, is only logged, and run() returns
            // without a listening server.
            Logger.getLogger(WServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void doStop() {
        if (server != null) {
            // A delay of 0 stops without waiting for exchanges still in progress.
            server.stop(0);
        }
    }
}
