/*
 * Holds one genre's id, name, URI string and song count as plain fields with getters and setters.
 * Unlike the album model, the song count here is an int, and both numeric fields read as 0 until
 * set.
 */
package com.sylalia.musicbooster.volumebooster.model;

public class GenresEntity {
    private long idGrenres;
    private String nameGenres;
    private String uriRenres;
    private int numberSongInGenres;

    public long getIdGrenres() {
        return idGrenres;
    }

    public String getNameGenres() {
        return nameGenres;
    }

    public int getNumberSongInGenres() {
        return numberSongInGenres;
    }

    public String getUriRenres() {
        return uriRenres;
    }

    public void setIdGrenres(long idGrenres) {
        this.idGrenres = idGrenres;
    }

    public void setNameGenres(String nameGenres) {
        this.nameGenres = nameGenres;
    }

    public void setNumberSongInGenres(int numberSongInGenres) {
        this.numberSongInGenres = numberSongInGenres;
    }

    public void setUriRenres(String uriRenres) {
        this.uriRenres = uriRenres;
    }
}
