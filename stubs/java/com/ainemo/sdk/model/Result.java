/*
 * Stand-in for the video-meeting SDK's Result model (not served); the app names the type and calls none of it.
 */
package com.ainemo.sdk.model;

public class Result {
}
