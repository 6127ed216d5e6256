/*
 * Groups ICO entries by status into live, upcoming and finished lists, each filled by Gson from
 * the matching JSON key; a list whose key is absent in the response stays null.
 */
package com.lorsalin.icowatchlistpro.views.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IcoType {

  @SerializedName("live") public List<IcoInfo> icoLive;
  @SerializedName("upcoming") public List<IcoInfo> icoUpcoming;
  @SerializedName("finished") public List<IcoInfo> icoFinished;


  @Override public String toString() {
    return "IcoType{" + "icoLive="
        + icoLive
        + ", icoUpcoming="
        + icoUpcoming
        + '}';
  }

  public List<IcoInfo> getIcoLive() {
    return icoLive;
  }

  public List<IcoInfo> getIcoUpcoming() {
    return icoUpcoming;
  }

  public List<IcoInfo> getIcoFinished() {
    return icoFinished;
  }

}
