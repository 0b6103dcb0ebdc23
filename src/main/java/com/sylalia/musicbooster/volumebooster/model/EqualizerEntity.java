/*
 * Holds a name, an icon string and a band number for an equalizer entry, built either empty and
 * filled through setters or all at once by the three-argument constructor.
 */
package com.sylalia.musicbooster.volumebooster.model;

public class EqualizerEntity {
    private String icon;
    private String name;
    /**
     * Being a short, band can only hold values from -32768 to 32767.
     */
    private short band;

    public EqualizerEntity() {
    }

    public short getBand() {
        return band;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setBand(short band) {
        this.band = band;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EqualizerEntity(String icon, String name, short band) {
        this.icon = icon;
        this.name = name;
        this.band = band;
    }
}
