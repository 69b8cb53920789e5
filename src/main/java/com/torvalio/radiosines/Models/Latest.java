/*
 * Gson data class pairing a row title with the News items parsed from its news array; either stays
 * null when the JSON leaves it out.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled row of news on the home screen.
 */
public class Latest implements Serializable
{

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("news")
    @Expose
    private ArrayList<News> news;

    public String getTitle() {
        return title;
    }

    public ArrayList<News> getNews() {
        return news;
    }

}
