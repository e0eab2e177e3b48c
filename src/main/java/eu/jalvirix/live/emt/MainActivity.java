/*
 * Starts the Cordova web view and loads its configured start page when the activity is created.
 */
package eu.jalvirix.live.emt;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // load the configured start page
        loadUrl(launchUrl);
    }
}
