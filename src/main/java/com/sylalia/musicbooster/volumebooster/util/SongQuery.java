/*
 * Queries the MediaStore external audio table and turns rows into SongEntity objects, either all
 * rows or only those whose normalized title contains a keyword. Both queries use the same filter:
 * alarms, notifications, ringtones and podcasts are excluded, tracks shorter than 30000 ms are
 * left out, and rows are sorted by title ascending. Album art is not read from the row;
 * buildAlbumArtUri derives it from album_id. getAllSongs returns nothing without storage
 * permissions, while searchSongs queries without checking them.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.sylalia.musicbooster.volumebooster.model.SongEntity;

import java.util.ArrayList;

public class SongQuery {
    public static Uri buildAlbumArtUri(Long albumId) {
        try {
            return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty list unless both storage permissions are granted.
     */
    public static ArrayList<SongEntity> getAllSongs(Context context) {
        ArrayList<SongEntity> songs = new ArrayList<>();
        // Both the read and the write permission must be granted. If either is missing, the query
        // is skipped and an empty list comes back without an exception.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            // Columns are later looked up by name with getColumnIndexOrThrow, which throws for any
            // name not listed here, so this array and the getters must stay in step.
            String[] projection = {"_id", "artist", "title", "_data", "_display_name", "duration", "album", "album_id"};
            // The duration filter is in milliseconds, so a 29-second clip is left out and a
            // 30-second one is kept. The title ASC order decides the order of the returned list.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_alarm == 0 AND is_notification == 0 AND is_ringtone == 0 AND is_podcast == 0 AND duration>= 30000", null, "title ASC");
            // moveToFirst returns false on an empty result, so the loop runs zero times and the
            // list stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SongEntity songEntity = new SongEntity();
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    long songId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
                    long albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                    Uri albumArtUri = buildAlbumArtUri(albumId);
                    // Stores null rather than the text "null" when no art URI could be built.
                    songEntity.setAlbumArt(albumArtUri == null ? null : albumArtUri.toString());
                    songEntity.setDurationSong(duration);
                    songEntity.setDisplay(displayName);
                    songEntity.setNameArtist(artist);
                    songEntity.setSongpath(path);
                    songEntity.setNameSong(title);
                    songEntity.setIdSong(songId);
                    songEntity.setAlbum(album);
                    songEntity.setIdAbum(albumId);
                    songs.add(songEntity);
                } while (cursor.moveToNext());
            }
            // Closing outside the first if also closes a cursor that was non-null but empty.
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * Matches titles by substring after both sides pass through TextNormalizer.normalize and
     * lowercasing. The title is lowercased before normalizing, while the keyword is lowercased
     * after.
     */
    public static ArrayList<SongEntity> searchSongs(Context context, String keyword) {
        String normalizedKeyword = TextNormalizer.normalize(keyword);
        ArrayList<SongEntity> songs = new ArrayList<>();
        String[] projection = {"_id", "artist", "title", "_data", "_display_name", "duration", "album", "album_id"};
        // Every row matching the selection is fetched; the keyword filter is applied in Java, row
        // by row, not in the query.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_alarm == 0 AND is_notification == 0 AND is_ringtone == 0 AND is_podcast == 0 AND duration>= 30000", null, "title ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                // A SongEntity is built only for rows that pass this test. Non-matching rows skip
                // all the other column reads.
                if (TextNormalizer.normalize(title.toLowerCase()).contains(normalizedKeyword.toLowerCase())) {
                    SongEntity songEntity = new SongEntity();
                    long songId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
                    long albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                    songEntity.setDurationSong(duration);
                    songEntity.setDisplay(displayName);
                    songEntity.setNameArtist(artist);
                    songEntity.setSongpath(path);
                    songEntity.setNameSong(title);
                    songEntity.setIdSong(songId);
                    songEntity.setAlbum(album);
                    songEntity.setIdAbum(albumId);
                    Uri albumArtUri = buildAlbumArtUri(albumId);
                    songEntity.setAlbumArt(albumArtUri == null ? null : albumArtUri.toString());
                    songs.add(songEntity);
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not any row matched.
        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }
}
