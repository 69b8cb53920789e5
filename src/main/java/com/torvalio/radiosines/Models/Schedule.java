/*
 * Gson data class for one day of the weekly schedule, filled from three JSON keys and read only
 * through getters.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One day of the schedule; "programs" holds the events of that day.
 */
public class Schedule implements Serializable
{

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("day")
    @Expose
    private String day;
    /**
     * The element type is ScheduleItem, not Programs, even though the JSON key has the same name
     * as the programs list in ScheduleDataSource.
     */
    @SerializedName("programs")
    @Expose
    private ArrayList<ScheduleItem> programs;

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public ArrayList<ScheduleItem> getPrograms() {
        return programs;
    }

}
