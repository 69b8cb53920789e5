package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The weekly schedule: one entry per day, and every program that its events refer to.
 */
public class ScheduleDataSource implements Serializable
{

    @SerializedName("schedule")
    @Expose
    private ArrayList<Schedule> schedule;
    /**
     * Listed once for the whole response, beside the per-day entries.
     */
    @SerializedName("programs")
    @Expose
    private ArrayList<Programs> programs;

    public ArrayList<Schedule> getSchedule() {
        return schedule;
    }

    public ArrayList<Programs> getPrograms() {
        return programs;
    }

}
