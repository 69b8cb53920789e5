/*
 * Gson data class for one program, with its episodes nested as a list. Instances arrive in the
 * programs list of ScheduleDataSource, separate from the day entries of the schedule.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A radio program; hide_name 1 hides its title and subtitle in the schedule.
 */
public class Programs implements Serializable
{

    /**
     * Boxed so a missing JSON value stays null instead of becoming 0; unboxing it without a null
     * check throws a NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * Also boxed, so it is null when absent and must be null-checked before being compared with 1
     * as an int.
     */
    @SerializedName("hide_name")
    @Expose
    private Integer hide_name;
    /**
     * Null when the JSON has no episodes key, since Gson creates no empty list.
     */
    @SerializedName("episodes")
    @Expose
    private ArrayList<Episodes> episodes;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getHide_name() {
        return hide_name;
    }

    public ArrayList<Episodes> getEpisodes() {
        return episodes;
    }

}
