/*
 * Exposes one permission name string as a constant for use elsewhere in the app.
 */
package com.lorsalin.icowatchlist;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.lorsalin.icowatchlist.permission.C2D_MESSAGE";
  }
}
