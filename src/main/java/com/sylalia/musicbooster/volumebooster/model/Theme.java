/*
 * Maps one theme entry from JSON through Gson, tying each field to its JSON key with
 * @SerializedName, so a field name such as versionCode can differ from its key, version_code.
 * @Expose marks every field for inclusion when Gson is set up to honour that annotation. The
 * no-argument constructor gives Gson a constructor to call before it fills the fields.
 */
package com.sylalia.musicbooster.volumebooster.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Theme {
    @SerializedName("theme_id")
    @Expose
    private String theme_id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("des")
    @Expose
    private String des;

    @SerializedName("avatar")
    @Expose
    private String avatar;

    @SerializedName("url_download")
    @Expose
    private String url_download;

    /**
     * Stays null when the JSON has no preview key, since Gson leaves absent fields at their
     * defaults.
     */
    @SerializedName("preview")
    @Expose
    private ArrayList<String> preview;

    /**
     * Being a primitive, versionCode reads as 0 when its key is absent.
     */
    @SerializedName("version_code")
    @Expose
    private int versionCode;

    public Theme() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDes() {
        return des;
    }

    public ArrayList<String> getPreview() {
        return preview;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl_download() {
        return url_download;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setPreview(ArrayList<String> preview) {
        this.preview = preview;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl_download(String url_download) {
        this.url_download = url_download;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "Themes{" +
                "theme_id='" + theme_id + '\'' +
                ", title='" + title + '\'' +
                ", des='" + des + '\'' +
                ", avatar='" + avatar + '\'' +
                ", url_download='" + url_download + '\'' +
                ", preview=" + preview +
                '}'+"\n";
    }
}
