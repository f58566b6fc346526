/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use: the web view client
 * HybridView picks on API 11 and later; it works as CordovaWebViewClient does.
 */
package org.apache.cordova;

/**
 * Cordova's version also overrides shouldInterceptRequest; this one adds nothing.
 */
public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {

    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
