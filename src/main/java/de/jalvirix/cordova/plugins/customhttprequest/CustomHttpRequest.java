/*
 * Cordova plugin that answers the "post" action by sending a text/xml POST request on a background
 * thread and reporting the status code and body to the JavaScript callback. execute reads the URL,
 * the body string and a header object from args, in that order. It hands the network work to the
 * Cordova thread pool and returns at once. The callback fires later with {code, data} on success
 * or {code: 400, error} on any exception, while any other action gets an immediate {code: 405,
 * error} result.
 */
package de.jalvirix.cordova.plugins.customhttprequest;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomHttpRequest extends CordovaPlugin {

    /**
     * Compile-time switch for logMessage; while it is false, no request data, including headers
     * and bodies, reaches the log.
     */
    private static final boolean DEBUG = false;

    private static void logMessage(String message) {
        if (DEBUG) Log.d("CustomHttpRequest", message);
    }

    /**
     * Milliseconds, here 20000, used as both the connection timeout and the socket read timeout; a
     * timeout throws and is reported as code 400.
     */
    private static final int TIMEOUT = 20 * 1000;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // Result object for this call; it is final so the background Runnable can fill it in after
        // execute has returned.
        final JSONObject toRet = new JSONObject();
        boolean ret = false;

        if (action.equals("post")) {

            // The request runs off the calling thread, so execute returns true before any response
            // exists and the result arrives only through callbackContext.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // A new client is made for each request, with user agent "Android", and is
                    // closed in finally whether the request succeeds or throws.
                    AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android");
                    try {
                        logMessage("Execute: begin");
                        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
                        HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
                        String url = args.getString(0);
                        String params = args.getString(1);
                        JSONObject headers = args.getJSONObject(2);

                        logMessage("Request url: " + url);
                        logMessage("Request params: " + params);
                        logMessage("Request headers: " + headers);

                        HttpPost httpPost = new HttpPost(url);
                        StringEntity stringEntity = new StringEntity(params);
                        stringEntity.setContentType("text/xml");
                        httpPost.setEntity(stringEntity);

                        Iterator<String> keys = headers.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // The cast expects every header value to be a JSON string; a number or
                            // object throws ClassCastException, which is caught below and reported
                            // as code 400.
                            httpPost.addHeader(key, (String) headers.get(key));
                        }

                        logMessage("Request ready to be sent");
                        HttpResponse response = httpClient.execute(httpPost);
                        int responseCode = response.getStatusLine().getStatusCode();
                        logMessage("Response code: " + responseCode);
                        // Reads the whole body into memory; UTF-8 is used only when the response
                        // declares no charset.
                        String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
                        logMessage("Response body: " + responseBody);
                        logMessage("Execute: end");

                        toRet.put("code", responseCode);
                        toRet.put("data", responseBody);
                        callbackContext.success(toRet);
                    } catch (Exception e) {
                        logMessage("Exception caught: " + e.getMessage());
                        try {
                            // Every failure, including bad args, unreachable hosts and timeouts,
                            // is reported as 400 rather than a server status; a server error
                            // status such as 500 still takes the success path above with its own
                            // code.
                            toRet.put("code", 400);
                            toRet.put("error", "Bad Request. " + e.getMessage());
                            callbackContext.error(toRet);
                        } catch (JSONException ex) {
                            //Nothing else to do
                        }
                    } finally {
                        httpClient.close();
                    }
                }
            });
            ret = true;
        } else {
            logMessage("Method not implemented: " + action);
            // Unknown actions are answered at once with 405, and execute returns false for them.
            toRet.put("code", 405);
            toRet.put("error", "Method Not Allowed: " + action);
            callbackContext.error(toRet);
        }

        return ret;
    }

}
