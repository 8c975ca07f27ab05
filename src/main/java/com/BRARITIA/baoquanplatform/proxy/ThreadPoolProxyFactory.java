/*
 * Hands out one shared pool with core size 3 and maximum 5, built on first request; synchronized
 * so concurrent callers get the same instance.
 */
package com.BRARITIA.baoquanplatform.proxy;

/**
 * The app's shared thread pools.
 */
public class ThreadPoolProxyFactory {
    private static ThreadPoolProxy normalPoolProxy;

    public static synchronized ThreadPoolProxy createNormalPoolProxy() {
        if (normalPoolProxy == null) {
            normalPoolProxy = new ThreadPoolProxy(3, 5);
        }
        return normalPoolProxy;
    }
}
