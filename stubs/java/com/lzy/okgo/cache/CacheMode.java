/*
 * Stand-in for OkGo 2.x's CacheMode (OkGo is not served): the one mode the payment library uses.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the network and nothing is cached. */
    NO_CACHE
}
