/*
 * Writes an XML config with a free port, then runs TrayIconCarre.main twice. With "autostart" it
 * must write logs without starting the web server. With no arguments it starts the REST API and
 * the scheduler, and the test then posts searches and checks the status codes and the stored row
 * count. Finally it stops the server and the scheduler and checks that the port is free again.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import finals.Finals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

import sqlite.MySQLiteHelper;

public class TrayIconCarreTest {

    static int post(int port, String body) throws IOException {
        // The path is fixed to /api, so this test assumes that is Finals.webServerPathAPI.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // getResponseCode sends the request and waits for the answer. It throws IOException while
        // nothing listens yet, which the retry loop below relies on.
        return c.getResponseCode();
    }

    static int searches() throws Exception {
        ResultSet rs = MySQLiteHelper.getInstance().select("SELECT count(*) FROM search;", new Object[]{});
        int n = rs.getInt(1);
        rs.close();
        return n;
    }

    @Test
    public void startsTheApiThatStoresPostedSearches() throws Exception {
        int port;
        // Port 0 asks the system for a free port, which is closed again at once so the server can
        // bind it.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        new File(Finals.homeDir).mkdirs();
        Properties p = new Properties();
        p.setProperty("webServerListenerPort", "" + port);
        p.setProperty("stWithWindows", "false");
        // The posts go to this port, so the server must take webServerListenerPort from the file
        // written here.
        p.storeToXML(new FileOutputStream(Finals.configFile), null);

        TrayIconCarre.main(new String[]{"autostart"});
        assertNull(TrayIconCarre.wServer);
        assertTrue(new File(Finals.logsFolder).list().length > 0);

        TrayIconCarre.main(new String[0]);
        int before = searches();
        String search = "{\"query\":\"gym near me\",\"engine\":\"google\",\"date\":1450000000000,\"browser\":\"firefox\"}";
        int code = -1;
        // Up to 50 tries, 100 ms apart, about 5 s in all, because the server starts on its own
        // thread.
        for (int i = 0; i < 50 && code == -1; i++) {
            try {
                code = post(port, search);
            } catch (IOException notYetListening) {
                Thread.sleep(100);
            }
        }
        assertEquals(200, code);
        assertEquals(200, post(port, search.replace("gym", "pool")));
        // A missing key and a body that is not JSON both go through WServer's exception path and
        // get 400. That is why the count rises by only the two accepted searches.
        assertEquals(400, post(port, "{\"query\":\"no engine\"}"));
        assertEquals(400, post(port, "not json"));
        assertEquals(before + 2, searches());

        TrayIconCarre.wServer.doStop();
        TrayIconCarre.scheduler.shutdownNow();
        // Binding the port again succeeds only if doStop released it, and otherwise throws.
        new ServerSocket(port).close();
    }
}
