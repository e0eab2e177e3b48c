/*
 * Cordova plugin that performs HTTP requests through a Volley queue for the "execute" action.
 * initialize must run first, because it stores the activity as context and builds the single queue
 * that every call adds to. execute reads a method name, a URL and an optional object of options,
 * maps the name to a Volley method and queues a StringRequest. That request's listeners pass the
 * response string or the error message to the JavaScript callback.
 */
package plugin.http.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends CordovaPlugin
{
    
    /**
     * Lowercase names matched against the method string from JavaScript; each maps to the Volley
     * method constant of the same name.
     */
    private enum REQUEST_METHODS
    {
        get, post, delete, put;
    }
    
    private Context context = null;
    private RequestQueue queue = null;
    
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView)
    {
        context = cordova.getActivity();
        // One queue for the plugin's lifetime, shared by all requests.
        queue = Volley.newRequestQueue(context);
    }
    
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callback)
    {
        // Any other action returns false without calling the callback.
        if (!action.contentEquals("execute")) {
            return false;
        }
        
        try {
            String methodStr = args.getString(0);
            String url = args.getString(1);
            Map<String, String> options = new HashMap<String, String>();
            
            // The third argument is optional: a missing one or a JSON null leaves options empty,
            // since JSONObject.NULL equals null.
            if (args.length() > 2 && !args.get(2).equals(null)) {
                JSONObject params = args.getJSONObject(2);
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each key and its value are copied into options as strings, so {"a": "1"}
                    // gives a -> 1.
                    options.put(key, params.getString(key));
                }
            }
            
            // an unknown method name keeps the default GET
            int method = Request.Method.GET;
            try {
                // valueOf is case-sensitive, so "GET" throws and, being caught, leaves method at
                // GET.
                switch (REQUEST_METHODS.valueOf(methodStr)) {
                    case get:
                        method = Request.Method.GET;
                        break;
                    case post:
                        method = Request.Method.POST;
                        break;
                    case delete:
                        method = Request.Method.DELETE;
                        break;
                    case put:
                        method = Request.Method.PUT;
                        break;
                    default:
                        method = -1;
                }
            } catch (Exception e) {
            }
            
            // Volley calls these listeners later, after execute has returned true, so the callback
            // is answered only when one of them runs.
            Response.Listener<String> onSuccess = new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    callback.success(response);
                }
            };
            
            Response.ErrorListener onError = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    callback.error(error.getMessage());
                }
            };
            
            // The request gets the activity context, the chosen method, the URL, the options map
            // and both listeners.
            StringRequest request = new StringRequest(context, method, url, options, onSuccess, onError);
            queue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.error(e.getMessage());
            return false;
        }
        
        return true;
    }
}
