package plugin.http.request;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * Volley string request whose options are its parameters: Volley sends them as the form body of
 * POST and PUT; GET and DELETE have no body, so there they go into the URL's query string.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest
{
    
    private final Map<String, String> options;
    
    public StringRequest(Context context, int method, String url, Map<String, String> options, Response.Listener<String> onSuccess, Response.ErrorListener onError)
    {
        // GET and DELETE carry no body, so their options move into the URL. Options must then be
        // non-null, since withQuery iterates them.
        super(method, method == Request.Method.GET || method == Request.Method.DELETE ? withQuery(url, options) : url, onSuccess, onError);
        this.options = options;
    }
    
    private static String withQuery(String url, Map<String, String> options)
    {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> option : options.entrySet()) {
            // Each pair is encoded, and any query already in url is kept: .../path with stop=5
            // gives .../path?stop=5.
            builder.appendQueryParameter(option.getKey(), option.getValue());
        }
        return builder.build().toString();
    }
    
    @Override
    protected Map<String, String> getParams()
    {
        // Volley reads this only for methods with a body.
        return options;
    }
}
