/*
 * Handles the theme folders on disk. It checks whether a folder exists, starts DownloadService
 * with a DownloadInfo describing a theme, parses a folder's detail_theme.json with Gson, and
 * applies a theme by id. applyTheme first saves the id through AppPrefs, then on a pool thread
 * either resets the controller-package ThemeManager singleton or hands it the parsed detail. Back
 * on the main thread it hides LoadingView and notifies listeners, so listeners only run after the
 * new theme is set.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylalia.musicbooster.volumebooster.controller.StaticLibrary;
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity;
import com.sylalia.musicbooster.volumebooster.model.DownloadInfo;
import com.sylalia.musicbooster.volumebooster.model.Theme;
import com.sylalia.musicbooster.volumebooster.service.DownloadService;
import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Downloaded themes live as folders named by theme id under FileUtils.themeDir.
 */
public class ThemeManager {

    /**
     * Builds the same themeDir/id path that parseThemeDetail reads from, so a true result means
     * the folder exists, not that its JSON parses.
     */
    public static boolean isThemeDownloaded(Theme theme) {
        return FileUtils.fileExists(FileUtils.themeDir + "/" + theme.getTheme_id());
    }

    public static boolean isThemeFolderDownloaded(String folderName) {
        return FileUtils.fileExists(FileUtils.themeDir + "/" + folderName);
    }

    /**
     * Logs a "download_theme" analytics event with the title before starting the download. The
     * full URL is the decrypted base URL from StaticLibrary followed by the theme's own download
     * path. The file is saved under themeDir.
     */
    public static void downloadTheme(Context context, Theme theme) {
        Bundle bundle = new Bundle();
        bundle.putString("theme_name", theme.getTitle());
        AnalyticsTracker.getInstance(context).logEvent("download_theme", bundle);

        DownloadInfo downloadInfo =
                new DownloadInfo(
                        theme.getTheme_id(),
                        CryptoManager.getInstance().decryptValue(StaticLibrary.getBaseUrl()) + theme.getUrl_download(),
                        theme.getTitle(),
                        100,
                        FileUtils.themeDir
                );
        Intent intent = new Intent(context, DownloadService.class);
        // DownloadService must read its DownloadInfo from this "theme_download" extra key.
        intent.putExtra("theme_download", downloadInfo);
        context.startService(intent);
    }

    /**
     * Uses id "0000", the value applyTheme treats as the built-in theme and the default of
     * AppPrefs.getActiveThemeName.
     */
    public static Theme createDefaultTheme(Context context) {
        Theme theme = new Theme();
        theme.setTheme_id("0000");
        theme.setTitle("Default Theme");
        theme.setDes("Main theme of the application");
        return theme;
    }

    public static String getThemeFilePath(String folderName, String fileName) {
        // There is no separator before "Theme/", so the path is correct only if appDir ends
        // with one.
        return FileUtils.appDir + "Theme/" + folderName + "/" + fileName;
    }

    public static BaseThemePropertyEntity loadThemeDetail(String folderName) {
        return parseThemeDetail(folderName);
    }

    /**
     * Returns null on any failure, such as a missing folder, a missing file or JSON that Gson
     * rejects, after printing the stack trace; callers receive that null as is.
     */
    private static BaseThemePropertyEntity parseThemeDetail(String folderName) {
        Gson gson = new Gson();
        try {
            folderName.split("_");
            // Try-with-resources closes the reader even when Gson throws.
            try (BufferedReader reader = new BufferedReader(new FileReader(FileUtils.themeDir + "/" + folderName + "/detail_theme.json"))) {
                return gson.fromJson(reader, new TypeToken<BaseThemePropertyEntity>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Work runs on THREAD_POOL_EXECUTOR, so several calls may run at the same time instead of in
     * sequence. The preference is written before the controller is changed.
     */
    public static void applyTheme(Context context, String themeId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                AppPrefs.setActiveThemeName(context, themeId);
                // "0000" is the id of the built-in default theme
                if (themeId.equals("0000")) {
                    com.sylalia.musicbooster.volumebooster.controller.ThemeManager.getInstance(context).resetTheme();
                } else {
                    com.sylalia.musicbooster.volumebooster.controller.ThemeManager.getInstance(context).setTheme(ThemeManager.loadThemeDetail(themeId));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the main thread, where LoadingView is hidden before
                // listeners are told the theme changed.
                LoadingView.getInstance(context).hide(null);
                com.sylalia.musicbooster.volumebooster.controller.ThemeManager.getInstance(context).notifyListeners();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
