/*
 * Declares one app-specific permission name as a constant string in a nested class.
 */
package com.nordato.pointslife;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义的包名权限
     */
    public static final String JPUSH_MESSAGE = "com.nordato.pointslife.permission.JPUSH_MESSAGE";
  }
}
