/*
 * Stand-in for Apache Cordova's CordovaInterface (Cordova is not served): what a plugin asks of its host.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

/**
 * Cordova's CordovaInterface also declares getThreadPool and the permission methods, and this one
 * has neither.
 */
public interface CordovaInterface {

    Activity getActivity();

    /** Starts an activity whose result goes back to the given plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
