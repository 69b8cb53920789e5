/*
 * Gson data class for one highlight article, filled from the JSON keys named in each
 * SerializedName and read only through getters. Its nested audio, author and photo lists use the
 * same Audio, Authors and Photos classes as News. Because every type in the tree is Serializable,
 * the lists can be handed to a fragment Bundle without conversion.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A highlight article, with the same fields as News but no featured colour.
 */
public class Highlights implements Serializable
{

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("text_embedded")
    @Expose
    private String text_embedded;
    @SerializedName("published_at")
    @Expose
    private String published_at;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("category")
    @Expose
    private String category;
    /**
     * Matched against the JSON key exactly as spelled here, so changing the string would leave the
     * field null instead of failing.
     */
    @SerializedName("category_coloy")
    @Expose
    private String category_coloy;
    /**
     * Gson does not create empty lists, so this and the two lists below stay null when the JSON
     * leaves their key out.
     */
    @SerializedName("audio")
    @Expose
    private ArrayList<Audio> audio;
    @SerializedName("authors")
    @Expose
    private ArrayList<Authors> authors;
    @SerializedName("photos")
    @Expose
    private ArrayList<Photos> photos;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public String getText_embedded() {
        return text_embedded;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_coloy() {
        return category_coloy;
    }

    public ArrayList<Audio> getAudio() {
        return audio;
    }

    public ArrayList<Authors> getAuthors() {
        return authors;
    }

    public ArrayList<Photos> getPhotos() {
        return photos;
    }

}
