/*
 * Exposes the app's JPush message permission name as a compile-time string constant.
 */
package com.lorrezo.distribution;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.lorrezo.distribution.permission.JPUSH_MESSAGE";
  }
}
