/*
 * Stand-in for Apache Cordova's CordovaPlugin (Cordova is not served): the host sets cordova and calls execute.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    /**
     * Cordova also gives a plugin its webView and calls initialize before execute, and this stub
     * has neither.
     */
    public CordovaInterface cordova;

    /** Runs an action; false when the plugin does not know it. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }
}
