/*
 * Declares the custom permission string used for push messages under this application id.
 */
package com.hs.net.hopesspecial;

public final class Manifest {
  public static final class permission {
    /**
     * Used for push service
     */
    public static final String JPUSH_MESSAGE="com.yunyong.nsfe.uline.prod.permission.JPUSH_MESSAGE";
  }
}
