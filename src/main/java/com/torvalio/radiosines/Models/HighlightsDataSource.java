/*
 * Top-level Gson target for a highlights response: the JSON object's highlights array becomes a
 * list of Highlights, left null when the key is absent.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the highlights feed.
 */
public class HighlightsDataSource implements Serializable
{

    @SerializedName("highlights")
    @Expose
    private ArrayList<Highlights> highlights;

    public ArrayList<Highlights> getHighlights() {
        return highlights;
    }

}
