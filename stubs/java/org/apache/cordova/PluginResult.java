/*
 * Stand-in for Apache Cordova's PluginResult (Cordova is not served): a status and a message for the page.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    public enum Status { NO_RESULT, OK, ERROR }

    private final Status status;
    private final String message;

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, message.toString());
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        // A string message comes back unquoted, while Cordova's getMessage returns it JSON-quoted.
        return message;
    }
}
