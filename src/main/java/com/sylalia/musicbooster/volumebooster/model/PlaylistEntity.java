/*
 * Holds a playlist's id, name, play count and last-play value as plain fields with getters and
 * setters; the numeric fields read as 0 until set.
 */
package com.sylalia.musicbooster.volumebooster.model;

public class PlaylistEntity {
    private int id;
    private String name;
    private int playCount;
    /**
     * Stored as a long; this class fixes no unit for it.
     */
    private long lastPlay;

    public int getId() {
        return id;
    }

    public long getLastPlay() {
        return lastPlay;
    }

    public String getName() {
        return name;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastPlay(long lastPlay) {
        this.lastPlay = lastPlay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
