/*
 * Stand-in for the video-meeting SDK's Meeting model (not served); the app names the type and calls none of it.
 */
package com.ainemo.sdk.model;

public class Meeting {
}
