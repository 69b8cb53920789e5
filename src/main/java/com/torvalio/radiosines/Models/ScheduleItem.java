/*
 * Gson-mapped schedule entry with six string fields for program id, day id, title, subtitle, hour
 * and thumbnail, each read from the JSON key of the same name. It only stores values through plain
 * getters and setters and implements Serializable for Java serialization.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleItem implements Serializable
{

    /**
     * Both ids are kept as strings, exactly as received; nothing here checks that they refer to
     * anything.
     */
    @SerializedName("program_id")
    @Expose
    private String program_id;
    @SerializedName("day_id")
    @Expose
    private String day_id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    /**
     * The hour stays as the raw JSON string; no parsing or format check happens here.
     */
    @SerializedName("hour")
    @Expose
    private String hour;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getDay_id() {
        return day_id;
    }

    public void setDay_id(String day_id) {
        this.day_id = day_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
