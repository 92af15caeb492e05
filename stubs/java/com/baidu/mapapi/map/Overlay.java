/* Stand-in for the Baidu map SDK's Overlay (the SDK can't be had): something drawn on the map. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
