/*
 * Holds the app's custom permission name as a string constant.
 */
package com.example.ekong;

public final class Manifest {
  public static final class permission {
    public static final String ekong="getui.permission.GetuiService.ekong.fest.ekong";
  }
}
