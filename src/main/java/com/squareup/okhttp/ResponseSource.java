package com.squareup.okhttp;

public enum ResponseSource {

  /**
   * Return the response from the cache immediately.
   */
  CACHE,

  /**
   * Make a conditional request to the host, returning the cache response if it
   * is still valid or fetching a new response from the host if it isn't.
   */
  CONDITIONAL_CACHE,

  /**
   * Return the response from the host.
   */
  NETWORK;

  /**
   * Only CACHE can be served without a connection. The conditional case must check with the host.
   */
  public boolean requiresConnection() {
    return this == CONDITIONAL_CACHE || this == NETWORK;
  }
}
