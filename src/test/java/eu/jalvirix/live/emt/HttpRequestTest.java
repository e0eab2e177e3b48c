/*
 * Drives the "HttpRequest" plugin through its single "execute" action, whose arguments are a
 * method name, the URL and a params object. The tests check how the params reach the loopback
 * server: as a form body for POST and as a query string for GET.
 */
package eu.jalvirix.live.emt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest extends PluginTestCase {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity and plugin; url is
     * set later by startServer but only read when execute runs.
     */
    private final CordovaPlugin plugin = plugin("HttpRequest");

    private PluginResult execute(String methodName, Object params) throws Exception {
        Callback callback = new Callback();
        assertTrue(plugin.execute("execute", new JSONArray().put(methodName).put(url).put(params), callback));
        return callback.await();
    }

    @Test
    public void postSendsParamsAsFormAndReportsReply() throws Exception {
        PluginResult result = execute("post", new JSONObject().put("a", "1").put("b", "two"));
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // The form body ends with "&" after the last pair, the way Volley encodes parameters.
        assertEquals("got POST a=1&b=two&", result.getStrMessage());
        assertEquals("/path", uri);
        assertTrue(headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void getSendsParamsInQueryString() throws Exception {
        // GET sends no body, so the reply is just "got GET ", and the number 5 arrives as the text
        // "5" in the query.
        assertEquals("got GET ", execute("get", new JSONObject().put("stop", 5)).getStrMessage());
        assertEquals("/path?stop=5", uri);
    }

    @Test
    public void unknownMethodNameKeepsGetAndServerErrorEndsInError() throws Exception {
        status = 404;
        // The upper-case "GET" is not a known method name, yet the test expects a plain GET
        // without a query; the 404 set above must end in ERROR.
        PluginResult result = execute("GET", JSONObject.NULL);
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("GET", method);
        assertEquals("/path", uri);
    }

    @Test
    public void otherActionReturnsFalse() throws Exception {
        // "post" is not an action of this plugin, so execute returns false and no answer is
        // awaited.
        assertFalse(plugin.execute("post", new JSONArray(), new Callback()));
    }
}
