/*
 * File-system helpers for the app's folder on external storage. They create the folder with its
 * .nomedia marker and Theme subfolder, delete trees, and unzip downloaded theme archives.
 * unzipTheme extracts entries, asks the media scanner to index each written file, deletes the zip,
 * and posts an EventBus completion event. Callers learn the outcome from its boolean or from that
 * event.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * Built once when the class loads, from the external storage root plus MaxVolumeBooster/, so
     * it ends with a separator.
     */
    public static final String appDir = Environment.getExternalStorageDirectory() + "/MaxVolumeBooster/";
    public static final String themeDir = appDir + "Theme";


    public static boolean fileExists(final String fullFilePath) {
        File file = new File(fullFilePath);
        return file.exists();
    }

    public static boolean hasFiles(final String path) {
        File folder = new File(path);
        File[] listOfFiles = folder.listFiles();
        return listOfFiles != null && listOfFiles.length > 0;
    }

    /**
     * The .nomedia file tells Android's media scanner to skip this folder.
     */
    public static void createAppDirectories(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/", "MaxVolumeBooster");
        // If the folder already exists, only .nomedia is ensured and the method returns. The Theme
        // subfolder is created only when the app folder is newly made.
        if (dir.exists()) {
            try {
                File file = new File(appDir + ".nomedia");
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        // Nothing is created when mkdirs fails, for example without storage permission.
        if (dir.mkdirs()) {
            try {
                File file = new File(appDir + ".nomedia");
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            File themeDir = new File(FileUtils.themeDir);
            if (!themeDir.exists()) {
                themeDir.mkdirs();
            }
        }
    }

      /**
       * Deletes children before their parent because File.delete only removes empty directories.
       * Failures to delete are silent.
       */
      public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();
    }

    /**
     * The zip is deleted on both success and failure. Success posts "on_download_theme_completed"
     * with name and returns true. Any exception, a read error within an entry included, returns
     * false and may leave already-extracted files behind.
     */
    public static boolean unzipTheme(Context context, String zipPath, String dirPath, String name) {
        File zipFile = new File(zipPath);
        File targetDirectory = new File(dirPath);
        // Creates the target directory and any parents before extraction. A failure here surfaces
        // later as an exception on the first write.
        targetDirectory.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry ze;
            int size;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // Reject entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator))
                    throw new FileNotFoundException("Entry outside target directory: " + ze.getName());
                // For a file entry, its parent directory is created. This covers archives that
                // list no separate directory entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                // Directory entries stop here, once their folder exists.
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not the whole archive. Each
                    // file is copied in 8192-byte chunks.
                    while ((size = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, size);
                    }
                } finally {
                    fout.close();
                }
                // Each extracted file is submitted to the media scanner as soon as it is written.
                FileUtils.scanFile(context, file.getPath(), false);
            }
            // The zip is deleted before the event is posted, so subscribers never see the archive
            // still on disk.
            FileUtils.deleteRecursively(new File(zipPath));
            EventBusEntity eventBusEntity = new EventBusEntity("on_download_theme_completed", name);
            org.greenrobot.eventbus.EventBus.getDefault().post(eventBusEntity);
            return true;
        } catch (Exception e) {
            FileUtils.deleteRecursively(new File(zipPath));
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Asynchronous. The completion callback does nothing, so this method returns before the scan
     * finishes. The isDirectory flag is not used.
     */
    public static void scanFile(Context context, String path, boolean isDirectory) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
