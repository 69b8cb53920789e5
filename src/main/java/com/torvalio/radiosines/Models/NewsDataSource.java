/*
 * Top-level Gson target for one news response; its news array becomes a list of News, left null
 * when the key is absent.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the news feed.
 */
public class NewsDataSource implements Serializable
{

    @SerializedName("news")
    @Expose
    private ArrayList<News> news;

    public ArrayList<News> getNews() {
        return news;
    }

}
