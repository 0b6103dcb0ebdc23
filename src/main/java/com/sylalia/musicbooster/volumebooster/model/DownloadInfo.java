/*
 * Describes one download: source link, display name, save path, a state code and the related theme
 * id, plus two int ids. It implements Serializable, so an instance, with all its fields, can be
 * written and read through Java object serialization.
 */
package com.sylalia.musicbooster.volumebooster.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    /**
     * The constructor sets neither id nor idNotify; both stay 0 until setId or setIdNotify is
     * called.
     */
    private int id, idNotify;
    private String link, name, pathSave;
    private int state;
    private String themeId;

    /**
     * The first parameter is stored as themeId, and state is stored as given with no range check.
     */
    public DownloadInfo(String idTheme, String link, String name, int state, String pathSave) {
        this.themeId = idTheme;
        this.link = link;
        this.name = name;
        this.state = state;
        this.pathSave = pathSave;
    }

    public int getId() {
        return id;
    }

    public int getIdNotify() {
        return idNotify;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getPathSave() {
        return pathSave;
    }

    public int getState() {
        return state;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdNotify(int idNotify) {
        this.idNotify = idNotify;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathSave(String pathSave) {
        this.pathSave = pathSave;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }
}
