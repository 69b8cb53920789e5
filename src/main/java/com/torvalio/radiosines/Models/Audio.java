/*
 * Gson data class for one audio clip: the three JSON keys fill private fields that are read only
 * through getters, and Serializable lets a list of clips travel inside a fragment Bundle.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An audio clip attached to an article; file is the audio URL.
 */
public class Audio implements Serializable
{

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("file")
    @Expose
    private String file;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFile() {
        return file;
    }

}
