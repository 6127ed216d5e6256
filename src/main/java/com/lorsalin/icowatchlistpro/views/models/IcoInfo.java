/*
 * One ICO entry, parsed by Gson from the API and serialized into shared preferences by the list
 * screens. SerializedName maps JSON keys to fields; for example, "website_link" fills websiteLink.
 * Its values are also written to the local table.
 */
package com.lorsalin.icowatchlistpro.views.models;

import com.google.gson.annotations.SerializedName;

public class IcoInfo {

  @SerializedName("name") public String name;
  @SerializedName("image") public String image;
  @SerializedName("description") public String description;
  @SerializedName("icowatchlist_url") public String icowatchlistUrl;
  @SerializedName("start_time") public String startTime;
  @SerializedName("end_time") public String endTime;
  @SerializedName("website_link") public String websiteLink;
  @SerializedName("timezone") public String timeZone;

  /**
   * Takes every field except icowatchlistUrl, which stays null.
   */
  public IcoInfo(String name, String image, String description,
      String websiteLink, String startTime, String endTime, String timeZone) {
    this.name = name;
    this.image = image;
    this.description = description;
    this.websiteLink = websiteLink;
    this.startTime = startTime;
    this.endTime = endTime;
    this.timeZone = timeZone;
  }

  public String getName() {
    return name;
  }

  public String getImage() {
    return image;
  }

  public String getDescription() {
    return description;
  }

  public String getIcowatchlistUrl() {
    return icowatchlistUrl;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public String getWebsiteLink() {
    return websiteLink;
  }

  @Override
  public String toString() {
    // Returns the name alone, so rendering the object as text shows only the ICO name.
    return name;
  }

}
