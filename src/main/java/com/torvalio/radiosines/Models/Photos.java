/*
 * Gson data class with one image URL; GalleryCardAdapter shows the placeholder drawable when it is
 * null or empty.
 */
package com.torvalio.radiosines.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A photo of an article's gallery.
 */
public class Photos implements Serializable
{

    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }

}
