package com.sylalia.musicbooster.volumebooster.model;

/**
 * One row of the language list: display name, language code and whether it is the saved one.
 */
public class LanguageModel {
    private String languageName;
    private String languageCode;
    private boolean status;

    public LanguageModel(String languageName, String languageCode, boolean status) {
        this.languageName = languageName;
        this.languageCode = languageCode;
        this.status = status;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public boolean getStatus() {
        return status;
    }
}
