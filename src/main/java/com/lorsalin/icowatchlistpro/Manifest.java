/*
 * Holds the app's C2D_MESSAGE permission name string as a constant.
 */
package com.lorsalin.icowatchlistpro;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lorsalin.icowatchlistpro.permission.C2D_MESSAGE";
  }
}
