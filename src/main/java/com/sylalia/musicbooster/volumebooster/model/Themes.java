/*
 * Wraps the JSON object whose "themes" array Gson turns into a list of Theme.
 */
package com.sylalia.musicbooster.volumebooster.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Themes {

    @SerializedName("themes")
    @Expose
    private ArrayList<Theme> listTheme;

    public Themes(ArrayList<Theme> listTheme) {
        this.listTheme = listTheme;
    }

    public ArrayList<Theme> getListTheme() {
        return listTheme;
    }

    public void setListTheme(ArrayList<Theme> listTheme) {
        this.listTheme = listTheme;
    }

    @Override
    public String toString() {
        return "Themes{" +
                "listTheme=" + listTheme.toString() +
                '}';
    }
}
