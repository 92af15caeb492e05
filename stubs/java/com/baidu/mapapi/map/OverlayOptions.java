/* Stand-in for the Baidu map SDK's OverlayOptions (the SDK can't be had): how to build an overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
