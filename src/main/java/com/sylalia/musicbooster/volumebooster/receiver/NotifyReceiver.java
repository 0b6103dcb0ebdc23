/*
 * Forwards notification button broadcasts for play, next, previous and close to the running
 * PlayMusicLocalService singleton, and does nothing when getInstance() returns null. When the
 * service has no loaded song (its static currentSong is null), the song at the position saved in
 * AppPrefs is selected first. The play, next or previous step then starts from that saved song.
 * Close only asks the service to stop its foreground notification.
 */
package com.sylalia.musicbooster.volumebooster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

/**
 * Routes notification button actions to PlayMusicLocalService while it runs; an intent with no
 * action or an unrecognised action does nothing.
 */
public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals("notification_play")) {
                // A loaded song exists, so play only needs toggling between playing and paused.
                if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.currentSong != null) {
                    PlayMusicLocalService.getInstance().togglePlayPause();
                } else if (PlayMusicLocalService.getInstance() != null) {
                    // No song is loaded, so the saved position is restored before playSong, which
                    // starts from the selected song.
                    PlayMusicLocalService.getInstance().selectSong(AppPrefs.getCurrentSongPosition(context));
                    PlayMusicLocalService.getInstance().playSong();
                }
            } else if (intent.getAction().equals("notification_next")) {
                if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.currentSong != null) {
                    PlayMusicLocalService.getInstance().playNext();
                } else if (PlayMusicLocalService.getInstance() != null) {
                    // The step is taken from the restored song, so next plays the one after the
                    // saved position.
                    PlayMusicLocalService.getInstance().selectSong(AppPrefs.getCurrentSongPosition(context));
                    PlayMusicLocalService.getInstance().playNext();
                }
            } else if (intent.getAction().equals("notification_prev")) {
                if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.currentSong != null) {
                    PlayMusicLocalService.getInstance().playPrevious();
                } else if (PlayMusicLocalService.getInstance() != null) {
                    // Same restore as for next, so previous steps back from the saved position.
                    PlayMusicLocalService.getInstance().selectSong(AppPrefs.getCurrentSongPosition(context));
                    PlayMusicLocalService.getInstance().playPrevious();
                }
            } else if (intent.getAction().equals("notification_close") && PlayMusicLocalService.getInstance() != null) {
                PlayMusicLocalService.getInstance().stopForegroundNotification();
            }
        }
    }
}
