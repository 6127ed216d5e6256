/*
 * Top-level Gson model for every IcoApi response; its "ico" object is parsed into an IcoType
 * holding the per-status lists.
 */
package com.lorsalin.icowatchlistpro.views.models;

import com.google.gson.annotations.SerializedName;

public class Ico {

  @SerializedName("ico") public IcoType icoList;

  @Override public String toString() {
    return "Ico{" + "icoList="
        + icoList
        + '}';
  }

  public IcoType getIcoList() {
    return icoList;
  }

}
