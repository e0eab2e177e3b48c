/*
 * Drives the plugin registered as "CustomHttpRequest" against the loopback server of
 * PluginTestCase. The "post" action takes a URL, an XML body and a headers object, and answers
 * with JSON holding the status code and the reply text. Failing calls and unknown actions answer
 * through an ERROR result whose JSON also carries a code.
 */
package eu.jalvirix.live.emt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomHttpRequestTest extends PluginTestCase {

    private PluginResult post(CordovaPlugin plugin, String xml, JSONObject headers) throws Exception {
        Callback callback = new Callback();
        // The argument order is URL, then XML body, then headers.
        plugin.execute("post", new JSONArray().put(url).put(xml).put(headers), callback);
        return callback.await();
    }

    @Test
    public void postSendsBodyAndHeadersAndReportsStatusAndReply() throws Exception {
        CordovaPlugin plugin = plugin("CustomHttpRequest");
        PluginResult result = post(plugin, "<a>1</a>", new JSONObject().put("SOAPAction", "list"));
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // The slash of the closing tag shows as <\/ because this is the JSON text of the answer.
        assertEquals("{\"code\":200,\"data\":\"got POST <a>1<\\/a>\"}", result.getMessage());
        assertEquals("POST", method);
        // The test expects the plugin to add Content-Type and User-Agent itself, alongside the
        // caller's own SOAPAction header.
        assertEquals("text/xml", headers.getFirst("Content-Type"));
        assertEquals("list", headers.getFirst("SOAPAction"));
        assertEquals("Android", headers.getFirst("User-Agent"));

        // The server thread reads status when it replies, so the 201 set here comes back as the
        // answer's code.
        status = 201;
        result = post(plugin, "<b>2</b>", new JSONObject().put("X-Line", "5"));
        assertEquals("{\"code\":201,\"data\":\"got POST <b>2<\\/b>\"}", result.getMessage());
        assertEquals("<b>2</b>", body);
        assertEquals("5", headers.getFirst("X-Line"));
    }

    @Test
    public void failuresAnswerThroughError() throws Exception {
        CordovaPlugin plugin = plugin("CustomHttpRequest");
        // The header value here is the number 5, not a string, and this call is expected to end in
        // ERROR with code 400.
        PluginResult result = post(plugin, "<a/>", new JSONObject().put("X-Line", 5));
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals(400, new JSONObject(result.getMessage()).getInt("code"));

        Callback callback = new Callback();
        // An unknown action returns false but still sends an answer, so await below does not time
        // out.
        assertFalse(plugin.execute("get", new JSONArray(), callback));
        assertEquals("{\"code\":405,\"error\":\"Method Not Allowed: get\"}", callback.await().getMessage());
    }
}
