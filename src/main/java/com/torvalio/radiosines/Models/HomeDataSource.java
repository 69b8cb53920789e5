/*
 * Gson-mapped model for the home screen's JSON. It holds one featured News under "featured", a
 * list of News under "today" and a list of Latest under "latest". Being Serializable lets it go
 * through Java serialization.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeDataSource implements Serializable
{

    private static final long serialVersionUID = -8882606882216684839L;
    @SerializedName("featured")
    @Expose
    private News featured;
    @SerializedName("today")
    @Expose
    private ArrayList<News> today = null;
    @SerializedName("latest")
    @Expose
    private ArrayList<Latest> latest = null;

    public News getFeatured() {
        return featured;
    }

    public void setFeatured(News featured) {
        this.featured = featured;
    }

    public ArrayList<News> getToday() {
        return today;
    }

    public void setToday(ArrayList<News> today) {
        this.today = today;
    }

    public ArrayList<Latest> getLatest() {
        return latest;
    }

    public void setLatest(ArrayList<Latest> latest) {
        this.latest = latest;
    }

}
