/*
 * Carries an artist's id and name; the name is written through setStrArtist and read back through
 * getNameArtist, both backed by the same field.
 */
package com.sylalia.musicbooster.volumebooster.model;

public class ArtistEntity {
    private long idArtists;
    private String strArtist;

    public long getIdArtists() {
        return idArtists;
    }

    public String getNameArtist() {
        return strArtist;
    }

    public void setIdArtists(long idArtists) {
        this.idArtists = idArtists;
    }

    public void setStrArtist(String strArtist) {
        this.strArtist = strArtist;
    }
}
