/*
 * Runs a foreground service that raises playback loudness with a LoudnessEnhancer and keeps an
 * ongoing notification showing down and up buttons, the system music volume and the boost percent.
 * onCreate posts a plain placeholder notification, stores the static instance and calls
 * initialize, which gets system services, makes a global-output enhancer and replaces the
 * notification with the custom one. Button taps come back as start intents, and onStartCommand
 * steps the boost by 5 percent, posts a reload event and rebuilds the notification. Boost percent
 * maps linearly onto 0 to 8000 millibels of target gain, and every applied boost sets an alarm
 * that restarts the service ten seconds later.
 */
package com.sylalia.musicbooster.volumebooster.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class VolumeBoosterService extends Service {

    /**
     * Set in initialize and reused by scheduleAlarm, so initialize must run before any boost is
     * applied.
     */
    private Calendar calendar;
    private AlarmManager alarmManager;

    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private AudioManager audioManager;
    /**
     * Set in onCreate and cleared in onDestroy; other code reaches the running service only
     * through getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static VolumeBoosterService instance;
    private LoudnessEnhancer loudnessEnhancer;
    /**
     * Becomes true the first time setting a gain throws in applyLoudness; from then on
     * applyLoudness and getLoudnessEnhancer choose the player-session enhancer.
     */
    private boolean useSessionId = false;

    /**
     * A non-negative percent is applied and re-arms the alarm; a negative one disables and
     * releases the enhancer and sets no alarm. No upper clamp is applied here, so 150 gives 12000
     * millibels; only increaseBoost caps at 100.
     */
    private void setBoostPercent(int boostToPercent) {
        if (boostToPercent >= 0) {
            applyLoudness(boostToPercent);
            scheduleAlarm();
        } else if (loudnessEnhancer != null) {
            loudnessEnhancer.setEnabled(false);
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
    }

    public static VolumeBoosterService getInstance() {
        return instance;
    }

    /**
     * One-shot wake-up alarm ten seconds ahead that starts this service with an action-less
     * intent. The PendingIntent is the same on every call, so a new alarm replaces the pending one
     * instead of adding another.
     */
    private void scheduleAlarm() {
        Intent alarmIntent = new Intent(getApplicationContext(), VolumeBoosterService.class);
        PendingIntent pintent = PendingIntent
                .getService(getApplicationContext(), 0, alarmIntent, 0);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pintent);
    }


    /**
     * Puts the service in the foreground with a plain notification before initialize runs;
     * refreshNotification later replaces it. The channel id string and notification id used here
     * must match the ones in refreshNotification, or a second notification would appear.
     */
    private void startForegroundNotification() {
        NotificationChannel channel;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older devices skip straight to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("1184275", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            try {
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                } else {
                    // Without a notification manager the channel cannot be created, so the service
                    // stops itself.
                    stopSelf();
                }
            } catch (Exception e) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setSmallIcon(R.drawable.icon_tbb_vol)
                .setChannelId("1184275")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setContentText("Volume is starting")
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setAutoCancel(false);

        Notification notification = builder.build();

        // If entering the foreground throws, the service leaves foreground and removes its
        // notification, then tries once more; a second failure is not caught.
        try {
            startForeground(1184275, notification);
        } catch (Exception e) {
            stopForeground(true);
            startForeground(1184275, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground notification is posted before anything else, and initialize depends on
        // the system services it fetches.
        startForegroundNotification();
        instance = this;
        initialize(this);
    }

    public void applyLoudness(int boostPercent) {
        // Linear mapping: 50 percent gives 0.5 × 8000 = 4000 millibels, 100 percent gives 8000.
        float targetGain = boostPercent / 100.0f * 8000.0f;


        // Uses the global output session (0) until a gain call fails once. After that the enhancer
        // is attached to the local player's session. Once set, useSessionId is never cleared.
        // The previous enhancer is released before the next one is made.
        if (loudnessEnhancer != null) loudnessEnhancer.release();
        // After a release the field still holds the old object, so in practice useSessionId
        // decides; only with no previous enhancer is a global one made even after the switch.
        if (loudnessEnhancer == null || !useSessionId) {
            loudnessEnhancer = createEnhancer();
        } else {
            loudnessEnhancer = createSessionEnhancer();
        }
        if (loudnessEnhancer != null) {
            try {
                // The cast truncates, so 12 percent gives 960. A throw here leaves the failed
                // enhancer in the field and switches the next call to the session enhancer.
                loudnessEnhancer.setTargetGain((int) targetGain);
                loudnessEnhancer.setEnabled(true);
            } catch (Exception ignored) {
                useSessionId = true;
            }
        }
    }

    /**
     * Reads the current gain back as a percent and lowers it by 5: 4000 millibels reads as 50 and
     * sets 45. Below 5 it sets 0, which still enables the enhancer at zero gain and re-arms the
     * alarm. No enhancer or a failed read counts as 0.
     */
    public void decreaseBoost() {
        int currentPercent = 0;
        if (loudnessEnhancer != null) {
            try {
                currentPercent = (int) ((loudnessEnhancer.getTargetGain() / 8000.0f) * 100.0f);
            } catch (RuntimeException ignored) {
            }
        }
        setBoostPercent(currentPercent >= 5 ? currentPercent - 5 : 0);
    }

    /**
     * Creates an enhancer only when none exists, picking the kind from useSessionId. Both creators
     * return null on failure, so callers can get null.
     */
    public LoudnessEnhancer getLoudnessEnhancer() {
        try {
            if (loudnessEnhancer == null) {
                if (!useSessionId) {
                    loudnessEnhancer = createEnhancer();
                } else {
                    loudnessEnhancer = createSessionEnhancer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loudnessEnhancer;
    }

    /**
     * Session 0 attaches the effect to the global output mix. Any construction failure yields
     * null.
     */
    public LoudnessEnhancer createEnhancer() {
        LoudnessEnhancer enhancer;
        try {
            enhancer = new LoudnessEnhancer(0);
        } catch (Exception e) {
            enhancer = null;
        }
        return enhancer;
    }

    /**
     * Attaches to the audio session of PlayMusicLocalService's static media player; if that player
     * is null or the effect cannot be made, the exception is caught and null is returned.
     */
    public LoudnessEnhancer createSessionEnhancer() {
        LoudnessEnhancer enhancer;
        try {
            enhancer = new LoudnessEnhancer(PlayMusicLocalService.mediaPlayer.getAudioSessionId());
        } catch (Exception e) {
            enhancer = null;
        }
        return enhancer;
    }

    /**
     * Sets the audio and alarm services and the calendar that the notification and alarm code
     * read, so it has to run before refreshNotification, which it calls last.
     */
    public void initialize(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.calendar = Calendar.getInstance();
        loudnessEnhancer = createEnhancer();
        refreshNotification();
    }

    /**
     * Needs remoteViews already built, which refreshNotification does just before calling this.
     * Both PendingIntents use request code 0 but carry different actions, so the system keeps them
     * as two separate intents.
     */
    public void updateNotificationViews(Context context) {
        Intent downIntent = new Intent(this, VolumeBoosterService.class);
        downIntent.setAction("notification_down");
        remoteViews.setOnClickPendingIntent(R.id.down_btn, PendingIntent.getService(context, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent upIntent = new Intent(this, VolumeBoosterService.class);
        upIntent.setAction("notification_up");
        remoteViews.setOnClickPendingIntent(R.id.up_btn, PendingIntent.getService(context, 0, upIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Index 7 of max 15 shows as 46% (700 / 15 = 46.67, truncated).
        int systemPercent = (int) ((float) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        remoteViews.setTextViewText(R.id.txtVolvume, context.getString(R.string.system) + " " + systemPercent + "%");
        // If the current enhancer cannot report its gain, fall back to a fresh global one, then to a
        // session one, each released once read
        float targetGain = 0.0f;
        if (loudnessEnhancer != null) {
            try {
                targetGain = loudnessEnhancer.getTargetGain();
            } catch (Exception e1) {
                try {
                    LoudnessEnhancer probe = createEnhancer();
                    targetGain = probe.getTargetGain();
                    probe.release();
                } catch (Exception e2) {
                    try {
                        LoudnessEnhancer probe = createSessionEnhancer();
                        targetGain = probe.getTargetGain();
                        probe.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // 4000 millibels shows as 50%; when no enhancer exists or every read fails, it shows 0%.
        remoteViews.setTextViewText(R.id.txtBostPercent, ((int) ((targetGain / 8000.0f) * 100.0f)) + "%");
    }

    /**
     * volumePercent is the system volume and boostPercent the boost, in percent (negative disables the boost). The
     * volume index truncates: 50% of max 15 sets index 7. A failure setting the volume is
     * swallowed after the boost is already applied.
     */
    public void setVolume(int volumePercent, int boostPercent) {
        setBoostPercent(boostPercent);
        try {
            // Flags 0 changes the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((volumePercent / 100.0f) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds new RemoteViews on every call, so the labels and button intents always reflect the
     * current volume and gain. Posting under the same id replaces the notification that is already
     * shown.
     */
    public void refreshNotification() {

        this.remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_volume);
        updateNotificationViews(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification body opens MainActivity; request code 1 keeps this
        // PendingIntent apart from the button ones.
        PendingIntent intactivity = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), 0);
        NotificationChannel channel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("1184275", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            try {
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                } else {
                    stopSelf();
                }
            } catch (Exception e) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setSmallIcon(R.drawable.icon_tbb_vol)
                .setContentIntent(intactivity)
                .setChannelId("1184275")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCustomContentView(this.remoteViews)
                .setOngoing(true)
                .setContentText("")
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setAutoCancel(false);

        Notification notification = builder.build();
        try {
            startForeground(1184275, notification);
        } catch (Exception e) {
            stopForeground(true);
            startForeground(1184275, notification);
        }
    }

    /**
     * Raises the read-back percent by 5: 40 becomes 45 and 95 becomes 100. Anything above 95,
     * including an already-full 100, is set to exactly 100.
     */
    public void increaseBoost() {
        int currentPercent = 0;
        if (this.loudnessEnhancer != null) {
            try {
                currentPercent = (int) ((this.loudnessEnhancer.getTargetGain() / 8000.0f) * 100.0f);
            } catch (RuntimeException ignored) {
            }
        }
        if (currentPercent <= 95) {
            setBoostPercent(currentPercent + 5);
        } else {
            setBoostPercent(100);
        }
    }

    @Override
    public void onDestroy() {
        // After this getInstance returns null; callers must check for it. The boost ends with the
        // service.
        instance = null;
        // Releasing the effect ends the boost; nothing here cancels an alarm that is still
        // pending.
        if (loudnessEnhancer != null) loudnessEnhancer.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Only the two notification actions change state; the action-less intent from the alarm or any
     * other start just keeps the service running. START_NOT_STICKY means the system does not
     * recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("notification_down")) {
                decreaseBoost();
                // Tells screens listening on EventBus to reload the boost value, then the
                // notification is rebuilt to show the new percent.
                EventBus.getDefault().post(new EventBusEntity("on_reload_data_boost"));
                refreshNotification();
            } else if (intent.getAction().equals("notification_up")) {
                increaseBoost();
                EventBus.getDefault().post(new EventBusEntity("on_reload_data_boost"));
                refreshNotification();

            }
        }
        return START_NOT_STICKY;
    }
}
