/*
 * Represents a music folder with a name, a path and a checked flag. Identity rests on the path
 * alone: two instances are equal when their paths match, whatever their names or flags, so sets
 * and maps keyed by this type merge entries that share a path.
 */
package com.sylalia.musicbooster.volumebooster.model;

public class MusicFolderEntity {
    public static final String ROOT_FOLDER_NAME = "Root";
    /**
     * New folders start out checked.
     */
    private boolean isChecked = true;
    private String mFolderName;
    private String mFolderPath;

    public MusicFolderEntity() {
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof MusicFolderEntity) {
            return (((MusicFolderEntity) obj).getFolderPath().equals(getFolderPath()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(getFolderPath());
    }

    public String getFolderName() {
        return mFolderName;
    }

    public String getFolderPath() {
        return mFolderPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        mFolderPath = folderPath;
    }

    public MusicFolderEntity(String folderPath) {
        mFolderPath = folderPath;
    }
}
