/*
 * Gson data class with a single JSON key, image; it is Serializable so NewsCardAdapter can put a
 * whole list of authors into the fragment arguments.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An article author, shown by picture.
 */
public class Authors implements Serializable
{

    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }

}
