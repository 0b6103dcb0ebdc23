/*
 * Describes one song: ids, duration, names, path, album data, a checked flag and play statistics.
 * Identity is the song id alone, since equals and hashCode both read idSong, so two instances with
 * the same id match even when every other field differs. The id should be set before an instance
 * goes into a hash-based collection. The other members are plain getter and setter pairs with no
 * checks.
 */
package com.sylalia.musicbooster.volumebooster.model;

public class SongEntity {
    /**
     * The ids and the duration are boxed Long values that stay null until set, while play count
     * and last play are primitives that start at 0.
     */
    private Long idSong;
    private Long durationSong;
    private String nameArtist;
    private String nameSong;
    private String songpath;
    private String mDisplay;
    private String mAlbum;
    private String albumArt;
    private boolean isChecked;
    private Long idAbum;
    private int mPlayCount;
    private long mLastPlay;

    @Override
    public boolean equals(Object obj) {
        if(obj != null) {
            if(obj instanceof SongEntity) {
                return getIdSong().equals(((SongEntity) obj).getIdSong());
            }
        }
        return false;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public Long getDurationSong() {
        return durationSong;
    }

    public Long getIdAbum() {
        return idAbum;
    }

    public Long getIdSong() {
        return idSong;
    }

    public long getLastPlay() {
        return mLastPlay;
    }

    public String getNameArtist() {
        return nameArtist;
    }

    public String getNameSong() {
        return nameSong;
    }

    public int getPlayCount() {
        return mPlayCount;
    }

    public String getSongpath() {
        return songpath;
    }

    @Override
    public int hashCode() {
        return getIdSong().intValue();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDisplay(String display) {
        mDisplay = display;
    }

    public void setDurationSong(Long durationSong) {
        this.durationSong = durationSong;
    }

    public void setIdAbum(Long idAbum) {
        this.idAbum = idAbum;
    }

    public void setIdSong(Long idSong) {
        this.idSong = idSong;
    }

    public void setLastPlay(long lastPlay) {
        mLastPlay = lastPlay;
    }

    public void setNameArtist(String nameArtist) {
        this.nameArtist = nameArtist;
    }

    public void setNameSong(String nameSong) {
        this.nameSong = nameSong;
    }

    public void setPlayCount(int playCount) {
        mPlayCount = playCount;
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }

    @Override
    public String toString() {
        return "SongEntity{" +
                "idSong=" + idSong +
                ", durationSong=" + durationSong +
                ", nameArtist='" + nameArtist + '\'' +
                ", nameSong='" + nameSong + '\'' +
                ", songpath='" + songpath + '\'' +
                ", mDisplay='" + mDisplay + '\'' +
                ", mAlbum='" + mAlbum + '\'' +
                ", albumArt='" + albumArt + '\'' +
                ", isChecked=" + isChecked +
                ", mPlayCount=" + mPlayCount +
                ", mLastPlay=" + mLastPlay +
                ", idAbum=" + idAbum +
                '}';
    }
}
