/*
 * Stand-in for Apache Cordova's CallbackContext (Cordova is not served): the page's callback for one call. As in
 * Cordova, the first result finishes it; a host reads the results by overriding sendPluginResult, and keeps only
 * the one that arrives while isFinished() is still false.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {

    private boolean finished;

    public void sendPluginResult(PluginResult pluginResult) {
        // Every result marks it finished, because this stub has no keepCallback; Cordova uses
        // keepCallback to keep a context open for more results.
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
