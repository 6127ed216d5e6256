/*
 * Holds one ICO's details. Gson fills it from the feed's JSON keys, the constructor fills it from
 * a saved database row, and it is also turned into JSON to carry the selected item between screens
 * through SharedPreferences.
 */
package com.lorsalin.icowatchlist.views.models;

import com.google.gson.annotations.SerializedName;

public class IcoInfo {

    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
    @SerializedName("description")
    public String description;
    /**
     * Only Gson sets this field; no screen shown here reads it, and it is not stored in the
     * icodetails table.
     */
    @SerializedName("icowatchlist_url")
    public String icowatchlistUrl;
    @SerializedName("website_link")
    public String websiteLink;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("timezone")
    public String timeZone;

    /**
     * Sets every field except icowatchlistUrl, so objects built here, such as those
     * TabFragmentSaved creates from database rows, keep it null.
     */
    public IcoInfo(String name, String image, String description, String websiteLink, String startTime, String endTime, String timeZone) {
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

    /**
     * Returns only the name, so anything that prints an IcoInfo or a list of them, such as
     * IcoType's toString, shows just names.
     */
    @Override
    public String toString() {
        return name;
    }
}
