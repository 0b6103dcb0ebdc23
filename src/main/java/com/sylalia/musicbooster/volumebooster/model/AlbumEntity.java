/*
 * Holds the data for one album as plain fields with getters and setters and no checks, so any
 * value, including null, is stored and read back unchanged; the id is a primitive long and reads
 * as 0 until set.
 */
package com.sylalia.musicbooster.volumebooster.model;

public class AlbumEntity {
    private long idAlbum;
    private String uriAlbum;
    private String nameAlbum;
    private String albArt;
    private String albArtist;
    /**
     * The song count is kept as text, so a caller that needs a number must parse it.
     */
    private String numberSonginAlbum;

    public String getAlbArt() {
        return albArt;
    }

    public String getAlbArtist() {
        return albArtist;
    }

    public long getIdAlbum() {
        return idAlbum;
    }

    public String getNameAlbum() {
        return nameAlbum;
    }

    public String getNumberSonginAlbum() {
        return numberSonginAlbum;
    }

    public String getUriAlbum() {
        return uriAlbum;
    }

    public void setAlbArt(String albArt) {
        this.albArt = albArt;
    }

    public void setAlbArtist(String albArtist) {
        this.albArtist = albArtist;
    }

    public void setIdAlbum(long idAlbum) {
        this.idAlbum = idAlbum;
    }

    public void setNameAlbum(String nameAlbum) {
        this.nameAlbum = nameAlbum;
    }

    public void setNumberSonginAlbum(String numberSonginAlbum) {
        this.numberSonginAlbum = numberSonginAlbum;
    }

    public void setUriAlbum(String uriAlbum) {
        this.uriAlbum = uriAlbum;
    }
}
