/*
 * Top-level Gson target for the feed response: the JSON object under the "ico" key is parsed into
 * an IcoType holding the grouped ICO lists.
 */
package com.lorsalin.icowatchlist.views.models;

import com.google.gson.annotations.SerializedName;

public class Ico {

    /**
     * Stays null if the response has no "ico" key, so callers chaining getIcoList() get a
     * NullPointerException in that case.
     */
    @SerializedName("ico")
    public IcoType icoList;

    @Override
    public String toString() {
        return "Ico{" +
                "icoList=" + icoList +
                '}';
    }

    public IcoType getIcoList() {
        return icoList;
    }
}
