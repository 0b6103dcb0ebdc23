/*
 * Plays local audio files as a media browser service. It keeps the device's song list, an index
 * into that list, and one shared static MediaPlayer with equalizer, bass boost and virtualizer
 * effects attached to the player's audio session. Start intents pick a position through selectSong
 * and then call playSong, which resets the player, prepares the chosen path synchronously, starts
 * it, saves the position, posts an EventBus message and shows a foreground notification. When a
 * track ends, the next one is chosen from the saved loop and shuffle settings. Transport commands
 * from the media session and from notification broadcasts all route to togglePlayPause, playNext
 * and playPrevious, while audio focus changes pause, resume or duck the same player.
 */
package com.sylalia.musicbooster.volumebooster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.model.SongEntity;
import com.sylalia.musicbooster.volumebooster.receiver.NotifyReceiver;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.util.SongQuery;
import com.sylalia.musicbooster.volumebooster.R;

import io.github.jeffshee.visualizer.utils.VisualizerHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * The service is also its own audio focus listener: requestAudioFocus and releaseAudioFocus both
 * pass this, so every focus change arrives in onAudioFocusChange below.
 */
public class PlayMusicLocalService extends MediaBrowserServiceCompat implements
        AudioManager.OnAudioFocusChangeListener {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * is not alive and callers must check for that.
     */
    private static PlayMusicLocalService instance = null;
    /**
     * Used only to delay the resume after a transient focus loss by one second.
     */
    private Handler handler = new Handler();
    /**
     * Written by playSong and selectSong. showNotification reads it without a null check, so a
     * song must be selected before any notification is shown.
     */
    public static SongEntity currentSong;
    /**
     * The background loads in playSong and onStartCommand replace this list as a whole rather than
     * editing it. getSongList hands out the same list object.
     */
    private ArrayList<SongEntity> songList = new ArrayList<>();
    /**
     * Static so other components can query it. onDestroy releases it and sets it to null, and
     * initAudioEffects creates a new one when it finds null.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * -1 means nothing is selected yet. playSong treats any index outside 0 to size-1 as a request
     * to reload the list and start from the first song.
     */
    private int songIndex = -1;
    /** True from a successful prepare until the next reset. */
    private boolean playerPrepared = false;
    /**
     * These three effects are bound to the player's audio session in initAudioEffects and stay
     * null if their creation throws.
     */
    private Equalizer equalizer = null;
    private Virtualizer virtualizer = null;
    private BassBoost bassBoost = null;
    /**
     * Created together with the effects and returned as is by getVisualizerHelper.
     */
    private VisualizerHelper visualizerHelper = null;
    /**
     * Registered in onCreate for the four notification actions and unregistered in onDestroy.
     */
    private NotifyReceiver notifyReceiver = new NotifyReceiver();

    /**
     * Created in initMediaSession. Every notification style reads its token, so the session must
     * exist before showNotification runs.
     */
    public static MediaSessionCompat mediaSession;
    /**
     * Play and pause both go through togglePlayPause, so the result depends on the player's
     * current isPlaying state rather than on which command arrived.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            super.onPlay();
            // The session is marked active only on a play command; nothing here marks it inactive
            // again.
            mediaSession.setActive(true);
            togglePlayPause();
        }

        @Override
        public void onPause() {
            super.onPause();
            togglePlayPause();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            playNext();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            playPrevious();
        }
    };

    public static PlayMusicLocalService getInstance() {
        return instance;
    }

    /**
     * Makes sure a player exists, configures it, installs the end-of-track rule and attaches the
     * effects to its session. It runs from onCreate and again from playSong when a reset throws.
     */
    private void initAudioEffects() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // A partial wake lock keeps the CPU running while audio plays with the screen off;
        // MediaPlayer needs the WAKE_LOCK permission for this.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The checks run in this order: loop type 1, then shuffle, then loop type 2, then loop
        // type 0. Repeat-one therefore wins over shuffle, and shuffle wins over the other two.
        // Example with 5 songs and loop type 0: at index 2 the next song is 3, at index 4 the
        // service stops itself.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // playSong resets the player anyway; stopping first leaves it in a defined state
                // before that reset.
                mediaPlayer.stop();
                if (AppPrefs.getLoopType(PlayMusicLocalService.this) == 1) {
                    playSong();
                } else if (AppPrefs.isStatusRandom(PlayMusicLocalService.this)) {
                    // The random pick can land on the current song again. With a single song the
                    // index is simply 0.
                    if (songList.size() > 1) {
                        songIndex = new Random().nextInt(songList.size());
                    }
                    else {
                        songIndex = 0;
                    }
                    playSong();
                } else if (AppPrefs.getLoopType(PlayMusicLocalService.this) == 2) {
                    playNext();
                } else if (AppPrefs.getLoopType(PlayMusicLocalService.this) == 0) {
                    if (songIndex < (songList.size() - 1)) {
                        playNext();
                    } else {
                        // Stopping the service leads to onDestroy, which releases the player, the
                        // session and audio focus.
                        stopSelf();
                    }
                }
            }
        });
        // Any failure in this block is swallowed. The effects created before the failing one stay
        // set, the later ones stay null, and the reload event is not posted. Getters can therefore
        // return null.
        try {
            // Priority 0, and the session id ties each effect to this player's output only.
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
            virtualizer = new Virtualizer(0, mediaPlayer.getAudioSessionId());
            visualizerHelper = new VisualizerHelper(0);

            // With the equalizer preference off, all three effects are disabled. With it on, they
            // are enabled with preset 0 and strength 0 as the starting point.
            if (!AppPrefs.isEqualizerEnabled(this)) {
                equalizer.setEnabled(false);
                bassBoost.setEnabled(false);
                virtualizer.setEnabled(false);
            } else {
                equalizer.setEnabled(true);
                equalizer.usePreset((short)0);
                bassBoost.setEnabled(true);
                bassBoost.setStrength((short)0);
                virtualizer.setEnabled(true);
                virtualizer.setStrength((short)0);
            }
            // Tells the equalizer screen to re-read the newly created effect objects.
            EventBus.getDefault().post(new EventBusEntity("on_reload_data_equalizer_fragment"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMediaSession() {
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        // The component name routes hardware media buttons to MediaButtonReceiver, which forwards
        // them to this session's callback.
        mediaSession = new MediaSessionCompat(getApplicationContext(), "SwipeMusicService", mediaButtonReceiver, null);
        mediaSession.setCallback(mediaSessionCallback);
        // Both flags are needed for the session to receive media button and transport control
        // commands.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
        mediaSession.setMediaButtonReceiver(mediaPendingIntent);
        // Publishes the session token through the browser service base class so connected clients
        // can build controllers for this session.
        setSessionToken(mediaSession.getSessionToken());
    }

    /**
     * Set on a transient loss and consumed on the next focus gain to resume after a one-second
     * delay.
     */
    private boolean resumeOnFocusGain;
    /**
     * Set on a permanent loss and consumed on the next gain to resume right away.
     */
    private boolean pausedByFocusLoss;
    /**
     * Set on a can-duck loss. The gain branch uses it to tell a volume restore apart from the
     * other cases.
     */
    private boolean ducked = false;
    /**
     * Called only from onDestroy. On O and later it builds a request with the same attributes and
     * listener as requestAudioFocus; older versions abandon by listener. It also drops the
     * foreground state.
     */
    private void releaseAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .setUsage(AudioAttributes.USAGE_MEDIA).build())
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
            am.abandonAudioFocusRequest(focusRequest);
        } else {
            am.abandonAudioFocus(this);
        }
        stopForegroundNotification();
    }

    /**
     * Requests focus for as long as the music plays. It returns true only when focus is granted at
     * once; a delayed grant counts as false and arrives later through onAudioFocusChange.
     */
    private boolean requestAudioFocus() {
        boolean granted = false;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int requestResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .setUsage(AudioAttributes.USAGE_MEDIA).build())
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
            // Delayed gain is accepted, so this call can return AUDIOFOCUS_REQUEST_DELAYED and
            // grant focus later through the listener.
            requestResult = am.requestAudioFocus(focusRequest);
        } else {
            // Before O, the request is keyed on the listener and the music stream instead of a
            // request object.
            requestResult = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        switch (requestResult) {
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                granted = true;
                break;
            default:
                break;
        }
        return granted;
    }

    /**
     * Null if effect setup failed before the visualizer was created.
     */
    public VisualizerHelper getVisualizerHelper() {
        return visualizerHelper;
    }

    public ArrayList<SongEntity> getSongList() {
        return songList;
    }

    public Virtualizer getVirtualizer() {
        return virtualizer;
    }

    /**
     * isPlaying throws IllegalStateException on a released player; the catch turns that into
     * false.
     */
    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A paused player only restarts if a prepare has succeeded, because resume checks
     * playerPrepared. Before any song is prepared, this call does nothing.
     */
    public void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            pause();
        }
        else {
            resume();
        }
    }

    /**
     * Advances with wraparound. Example with 3 songs: index 2 goes to 0, and index -1 also goes to
     * 0. With an empty list nothing happens, unlike playSong, which would reload.
     */
    public void playNext() {
        if (songList.size() > 0) {
            if (songIndex < (songList.size() - 1) && songIndex >= 0) {
                songIndex++;
            } else {
                songIndex = 0;
            }
            playSong();
        }
    }

    /**
     * Example with 3 songs: index 2 goes to 1, index 0 wraps to 2, and an out-of-range index such
     * as -1 or 5 resets to 0. With an empty list nothing happens.
     */
    public void playPrevious() {
        if (songList.size() > 0) {
            if (songIndex > 0 && songIndex <= (songList.size() - 1)) {
                songIndex--;
            } else {
                if (songIndex == 0) {
                    songIndex = songList.size() - 1;
                } else {
                    songIndex = 0;
                }
            }
            playSong();
        }
    }

    public void stopForegroundNotification() {
        // Passing true also removes the notification that startForeground posted.
        stopForeground(true);
    }

    /**
     * Any exception, such as pausing an unprepared player, is swallowed. The notification and UI
     * event are then skipped, leaving both as they were.
     */
    public void pause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                showNotification(this, "Pause");
                // The same event is posted on pause and resume, so listeners re-read the player
                // state instead of being told which one happened.
                EventBus.getDefault().post(new EventBusEntity("on_click_play_song"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * A valid index plays that song at once on the calling thread. Any other index, such as the
     * initial -1, first reloads every song in the background and then plays index 0.
     */
    public void playSong() {
        if (songList != null && songList.size() > 0 && (songIndex >= 0 && songIndex < songList.size())) {
            try {
                // Cleared before the reset so resume cannot start a player that has no data source
                // if the prepare below fails.
                playerPrepared = false;
                if (mediaPlayer != null) {
                    // Reset returns the player to the idle state, which setDataSource requires.
                    mediaPlayer.reset();
                }
            } catch (Exception e) {
                // If reset throws, the player settings, completion listener and effects are
                // applied again before the new source is set.
                initAudioEffects();
            } finally {
                //get song
                currentSong = songList.get(songIndex);
            }
            //set the data source
            try {
                // prepare blocks the calling thread until the file is ready. Only IOException is
                // caught; on that path playerPrepared stays false and the saved position, event
                // and notification are all skipped.
                mediaPlayer.setDataSource(currentSong.getSongpath());
                mediaPlayer.prepare();
                playerPrepared = true;

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.start();
                EventBus.getDefault().post(new EventBusEntity("on_reload_data_play_view"));
                // Stores the index so the last position can be restored later.
                AppPrefs.setCurrentSongPosition(this, songIndex);
                showNotification(this, "Playing");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            // No valid song selected: reload the song list and play the first one
            new AsyncTask<Void, Void, Void>() {

                // Runs off the main thread and replaces the list field with every song SongQuery
                // finds.
                @Override
                protected Void doInBackground(Void... voids) {
                    songList = SongQuery.getAllSongs(PlayMusicLocalService.this);
                    return null;
                }

                // Runs back on the main thread and repeats the steps of the valid-index path,
                // always with index 0. Example: on the first start songIndex is -1, the list is
                // reloaded, and its first song plays.
                @Override
                protected void onPostExecute(Void aVoid) {
                    // If the device has no songs, nothing plays and no notification is shown.
                    if (songList != null && songList.size() > 0) {
                        try {
                            playerPrepared = false;
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                            }
                        } catch (Exception e) {
                            initAudioEffects();
                        } finally {
                            //get song
                            songIndex = 0;
                            currentSong = songList.get(songIndex);
                        }

                        try {
                            mediaPlayer.setDataSource(currentSong.getSongpath());
                            mediaPlayer.prepare();
                            playerPrepared = true;

                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.start();
                            EventBus.getDefault().post(new EventBusEntity("on_reload_data_play_view"));
                            AppPrefs.setCurrentSongPosition(PlayMusicLocalService.this, songIndex);
                            showNotification(PlayMusicLocalService.this, "Playing");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }
    }

    public void resume() {
        // Only resumes a player that was successfully prepared; otherwise the call is silently
        // ignored.
        if (mediaPlayer != null && playerPrepared) {
            mediaPlayer.start();
            showNotification(this, "Playing");
            EventBus.getDefault().post(new EventBusEntity("on_click_play_song"));
        }
    }

    /**
     * Only selects, never plays. Out-of-range input is clamped, e.g. with 5 songs 7 becomes 4 and
     * -2 becomes 0. With an empty list nothing changes, so a following playSong sees an invalid
     * index and reloads.
     */
    public void selectSong(int index) {
        if (songList.size() > 0) {
            try {
                if (index < songList.size() && index >= 0) {
                    songIndex = index;
                    currentSong = songList.get(songIndex);
                } else if (index < 0) {
                    songIndex = 0;
                    currentSong = songList.get(songIndex);
                } else {
                    songIndex = songList.size() - 1;
                    currentSong = songList.get(songIndex);
                }
            } catch (Exception e) {
                // An exception here falls back to the first song.
                e.printStackTrace();
                songIndex = 0;
                currentSong = songList.get(songIndex);
            }
        }
    }

    /**
     * Pending intents are built on the calling thread, album art is loaded in the background, and
     * the notification is built and posted in onPostExecute. The state string selects which layout
     * is used.
     */
    public void showNotification(Context context, final String state) {
        final String songName = currentSong.getNameSong();
        final String artistName = currentSong.getNameArtist();

        // These broadcast actions match the filter registered in onCreate. They share request code
        // 0, but distinct actions make them distinct PendingIntents.
        Intent intentPrevious = new Intent("notification_prev");
        final PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(context, 0,
                intentPrevious, 0);

        Intent intentPlay = new Intent("notification_play");
        final PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, 0,
                intentPlay, 0);

        Intent intentNext = new Intent("notification_next");
        final PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, 0,
                intentNext, 0);

        Intent intentClose = new Intent("notification_close");
        final PendingIntent pendingIntentClose = PendingIntent.getBroadcast(context, 0,
                intentClose, 0);

        Intent intentMainactivity = new Intent(context, MainActivity.class);
        // Single-top with its own action lets an already open MainActivity receive the tap through
        // onNewIntent and recognise where it came from.
        intentMainactivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentMainactivity.setAction("open_from_notification");
        final PendingIntent pendingIntentMainactivity = PendingIntent.getActivity(context, 0,
                intentMainactivity, PendingIntent.FLAG_UPDATE_CURRENT);

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {

                // A null URI skips loading and goes straight to the placeholder image.
                Uri uri = SongQuery.buildAlbumArtUri(currentSong.getIdAbum());
                // Art is a square of a quarter of the screen width, e.g. 1080 px wide gives a 270
                // px bitmap.
                int resizeBitmap = ScreenUtils.getScreenWidth(PlayMusicLocalService.this) / 4;

                if (uri != null) {
                    try {
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                        requestBuilder.load(uri);
                        // submit().get() blocks this background thread until Glide finishes. A
                        // load failure or interruption falls back to ic_no_album at the same size.
                        return requestBuilder.submit(resizeBitmap, resizeBitmap).get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        return ImageUtils.decodeSampledResource(context.getResources(),
                                R.drawable.ic_no_album, resizeBitmap, resizeBitmap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return ImageUtils.decodeSampledResource(context.getResources(),
                                R.drawable.ic_no_album, resizeBitmap, resizeBitmap);
                    }
                }
                else {
                    return ImageUtils.decodeSampledResource(context.getResources(),
                            R.drawable.ic_no_album, resizeBitmap, resizeBitmap);
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                // The exact string Playing selects a pause icon and three actions. Any other
                // value, such as Pause, selects a play icon plus Close.
                if (state.equals("Playing")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The same value serves as the channel id and the notification id, so each
                        // call replaces the one notification instead of adding another.
                        String channelId = "1184274";
                        CharSequence name = getResources().getString(R.string.app_name);
                        // Low importance and a null sound keep track changes silent. Creating a
                        // channel again with the same id is allowed and does not duplicate it.
                        NotificationChannel channel = new NotificationChannel(
                                channelId, name, NotificationManager.IMPORTANCE_LOW);
                        channel.setSound(null, null);
                        notificationManager.createNotificationChannel(channel);
                        final androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
                        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setSmallIcon(R.drawable.ic_success)
                                .addAction(R.drawable.ic_skip_previous_grey_36dp, "Previous", pendingIntentPrevious)
                                .addAction(R.drawable.ic_pause_grey_36dp, "Play/Pause", pendingIntentPlay)
                                .addAction(R.drawable.ic_skip_next_grey_36dp, "Next", pendingIntentNext);
                        final androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
                        // Indices 0, 1 and 2 are previous, play/pause and next, so those three
                        // show when the notification is collapsed.
                        style.setShowActionsInCompactView(0,1,2);
                        // Linking the session token lets the system media controls drive this
                        // session.
                        style.setMediaSession(mediaSession.getSessionToken());
                        builder.setStyle(style)
                                .setSubText(getResources().getString(R.string.app_name))
                                .setAutoCancel(false)
                                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                                .setContentTitle(songName)
                                .setContentText(artistName)
                                .setContentIntent(pendingIntentMainactivity)
                                .setLargeIcon(bitmap);

                        Notification notification = builder.build();

                        try {
                            // On failure it drops the foreground state and tries once more; that
                            // second call is not wrapped in a try.
                            startForeground(1184274, notification);
                        } catch (Exception e) {
                            stopForegroundNotification();
                            startForeground(1184274, notification);
                        }
                    } else {
                        // Before O there are no channels, so the builder is created without a
                        // channel id.
                        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context);
                        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setSmallIcon(R.drawable.ic_success)
                                .addAction(R.drawable.ic_skip_previous_grey_36dp, "Previous", pendingIntentPrevious)
                                .addAction(R.drawable.ic_pause_grey_36dp, "Play/Pause", pendingIntentPlay)
                                .addAction(R.drawable.ic_skip_next_grey_36dp, "Next", pendingIntentNext);
                        final androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
                        style.setShowActionsInCompactView(0,1,2);
                        style.setMediaSession(mediaSession.getSessionToken());
                        builder.setStyle(style)
                                .setSubText(getResources().getString(R.string.app_name))
                                .setAutoCancel(false)
                                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                                .setContentTitle(songName)
                                .setContentText(artistName)
                                .setContentIntent(pendingIntentMainactivity)
                                .setLargeIcon(bitmap);

                        try {
                            startForeground(1184274, builder.build());
                        } catch (Exception e) {
                            stopForegroundNotification();
                            startForeground(1184274, builder.build());
                        }
                    }
                } else {
                    // Paused layout: startForeground is still used, so the service stays in the
                    // foreground while paused, and the fourth Close action appears only in the
                    // expanded view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "1184274";
                        CharSequence name = getResources().getString(R.string.app_name);
                        NotificationChannel channel = new NotificationChannel(
                                channelId, name, NotificationManager.IMPORTANCE_LOW);
                        channel.setSound(null, null);
                        notificationManager.createNotificationChannel(channel);
                        final androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
                        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setSmallIcon(R.drawable.ic_success)
                                .addAction(R.drawable.ic_skip_previous_grey_36dp, "Previous", pendingIntentPrevious)
                                .addAction(R.drawable.ic_play_arrow_grey_36dp, "Play/Pause", pendingIntentPlay)
                                .addAction(R.drawable.ic_skip_next_grey_36dp, "Next", pendingIntentNext)
                                .addAction(R.drawable.ic_cancel_grey_36dp, "Close", pendingIntentClose);
                        final androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
                        style.setShowActionsInCompactView(0,1,2);
                        style.setMediaSession(mediaSession.getSessionToken());
                        builder.setStyle(style)
                                .setSubText(getResources().getString(R.string.app_name))
                                .setAutoCancel(false)
                                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                                .setContentTitle(songName)
                                .setContentText(artistName)
                                .setContentIntent(pendingIntentMainactivity)
                                .setLargeIcon(bitmap);

                        Notification notification = builder.build();

                        try {
                            startForeground(1184274, notification);
                        } catch (Exception e) {
                            stopForegroundNotification();
                            startForeground(1184274, notification);
                        }
                    } else {
                        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context);
                        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setSmallIcon(R.drawable.ic_success)
                                .addAction(R.drawable.ic_skip_previous_grey_36dp, "Previous", pendingIntentPrevious)
                                .addAction(R.drawable.ic_play_arrow_grey_36dp, "Play/Pause", pendingIntentPlay)
                                .addAction(R.drawable.ic_skip_next_grey_36dp, "Next", pendingIntentNext)
                                .addAction(R.drawable.ic_cancel_grey_36dp, "Close", pendingIntentClose);
                        final androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
                        style.setShowActionsInCompactView(0,1,2);
                        style.setMediaSession(mediaSession.getSessionToken());
                        builder.setStyle(style)
                                .setSubText(getResources().getString(R.string.app_name))
                                .setAutoCancel(false)
                                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                                .setContentTitle(songName)
                                .setContentText(artistName)
                                .setContentIntent(pendingIntentMainactivity)
                                .setLargeIcon(bitmap);

                        try {
                            startForeground(1184274, builder.build());
                        } catch (Exception e) {
                            stopForegroundNotification();
                            startForeground(1184274, builder.build());
                        }
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restore the playback state from before the focus loss
                if (resumeOnFocusGain) {
                    if (!mediaPlayer.isPlaying()) {
                        // The resume waits one second; the flag is cleared at once so a second
                        // gain inside that second does not schedule another toggle.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayPause();
                            }
                        }, 1000);
                        resumeOnFocusGain = false;
                    }
                } else if (pausedByFocusLoss) {
                    if (!mediaPlayer.isPlaying()) {
                        togglePlayPause();
                        pausedByFocusLoss = false;
                    }
                } else if (!ducked) {
                    if (mediaPlayer.isPlaying()) {
                        togglePlayPause();
                    }
                }
                // Full volume is restored on every gain, which undoes a duck to 0.3.
                ducked = false;
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                if (mediaPlayer.isPlaying()) {
                    togglePlayPause();
                    // Only set when the player was actually playing, so a gain does not start
                    // playback the user had paused.
                    pausedByFocusLoss = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: pause and resume once focus is regained
                if (mediaPlayer.isPlaying()) {
                    togglePlayPause();
                    resumeOnFocusGain = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mediaPlayer != null) {
                    // Lowers both channels to 30 percent of full volume while another app plays
                    // briefly.
                    mediaPlayer.setVolume(0.3f, 0.3f);
                }
                ducked = true;
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initAudioEffects();
        initMediaSession();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("notification_play");
            intentFilter.addAction("notification_next");
            intentFilter.addAction("notification_prev");
            intentFilter.addAction("notification_close");
            // A registration failure is only logged, and the notification buttons then have no
            // receiver here.
            registerReceiver(notifyReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is discarded.
        requestAudioFocus();
    }

    @Override
    public void onDestroy() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the player to null lets initAudioEffects build a fresh player on the next
            // onCreate.
            mediaPlayer = null;
        }
        instance = null;
        if (mediaSession != null) {
            mediaSession.release();
        }
        // Matches the registration in onCreate.
        unregisterReceiver(notifyReceiver);
        releaseAudioFocus();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("action_start_music_service")) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // The list is reloaded off the main thread before a position from the
                        // intent is applied.
                        songList = SongQuery.getAllSongs(PlayMusicLocalService.this);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The position defaults to 0 when the extra is missing; selectSong then
                        // clamps it to the list.
                        songIndex = intent.getIntExtra("start_music_position", 0);
                        selectSong(songIndex);
                        playSong();
                    }
                }.execute();
            }
            else if (intent.getAction().equals("action_change_music")) {
                // Uses the already loaded list without reloading it; an empty list leads playSong
                // into its reload path.
                songIndex = intent.getIntExtra("start_music_position", 0);
                selectSong(songIndex);
                playSong();
            } else if (intent.getAction().equals("start_music_default")) {
                // Plays the selected song, or loads the list and plays the first one.
                playSong();
            }
        }
        // START_STICKY lets the system restart the service after it is killed, with a null intent
        // that the check above ignores.
        return START_STICKY;
    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return null;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    /**
     * Lets callers see whether resume or togglePlayPause can restart playback.
     */
    public boolean isPlayerPrepared() {
        return playerPrepared;
    }

    /**
     * Returns -1 until a song has been selected.
     */
    public int getSongIndex() {
        return songIndex;
    }

    /**
     * Null if effect setup threw before the equalizer was created.
     */
    public Equalizer getEqualizer() {
        return equalizer;
    }
}
