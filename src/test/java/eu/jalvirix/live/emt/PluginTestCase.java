/*
 * Base class for plugin tests. Before each test it starts an HTTP server on a free loopback port;
 * the server records the last request's method, URI, headers and body in fields and replies with
 * the status the test has set. After each test the server stops. plugin starts a MainActivity and
 * fetches a plugin by service name. Callback collects the answers, and its await pumps the main
 * looper until one arrives.
 */
package eu.jalvirix.live.emt;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Plugins of a started MainActivity, and a loopback server that answers "got METHOD BODY". */
public abstract class PluginTestCase {

    protected HttpServer server;
    protected String url;
    /**
     * These fields are volatile because the server's handler thread writes them and the test
     * thread reads them.
     */
    protected volatile int status = 200;
    protected volatile String method, uri, body;
    protected volatile Headers headers;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] reply = ("got " + method + " " + body).getBytes("UTF-8");
            // The reply always starts with "got ", so its length is never 0; a length of 0 would
            // make HttpServer switch to chunked encoding.
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The "/path" suffix gives tests a known URI to compare against.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/path";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected static CordovaPlugin plugin(String service) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CordovaWebViewEngine.EngineView view = activity.findViewById(100);
        return view.getCordovaWebView().getPluginManager().getPlugin(service);
    }

    /** Keeps what a plugin answers; await idles the main looper, where Volley delivers. */
    protected static class Callback extends CallbackContext {

        private final LinkedBlockingQueue<PluginResult> results = new LinkedBlockingQueue<>();

        public Callback() {
            // A null web view is fine here because sendPluginResult below never passes results on
            // to it.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        public PluginResult await() throws InterruptedException {
            PluginResult result = null;
            // Each round runs the pending main-looper tasks, where Volley delivers, and then waits
            // 10 ms, so the wait gives up after about ten seconds.
            for (int i = 0; i < 1000 && result == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                result = results.poll(10, TimeUnit.MILLISECONDS);
            }
            assertNotNull("no answer", result);
            return result;
        }
    }
}
