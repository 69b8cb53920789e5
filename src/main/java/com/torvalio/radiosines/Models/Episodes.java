/*
 * Gson data class for one episode, filled from four JSON keys and read only through getters;
 * Serializable so it can sit inside a Programs object passed through a Bundle.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A program episode; file is the audio URL.
 */
public class Episodes implements Serializable
{

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Kept as the raw JSON string; nothing here parses it into a date, so any formatting happens
     * where it is shown.
     */
    @SerializedName("published_at")
    @Expose
    private String published_at;
    @SerializedName("file")
    @Expose
    private String file;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getFile() {
        return file;
    }

}
