/*
 * Builds the playback widget. Every update inflates a fresh layout per widget id and binds taps on
 * the root and on the play button to launch MainActivity with two different actions. It picks the
 * status and button icons from PlayMusicLocalService. That state is read only when an update is
 * pushed.
 */
package com.sylalia.musicbooster.volumebooster.view.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity

import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker

class WidgetType4Provider : AppWidgetProvider() {
    /**
     * Hàm cập nhật lại widget
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Every id receives identical content from bindPlaybackViews, so all instances look the
        // same.
        for (appWidgetId in appWidgetIds) {
            val remoteViews =
                RemoteViews(context.packageName, R.layout.item_widget_playback)
            bindPlaybackViews(context, remoteViews)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }
    }

    /**
     * Hàm được gọi khi người dùng tạo ra 1 widget xong mới gọi vào đây
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // The system calls this for the first placed instance only. It logs the same analytics
        // event as the volume widget, and a null context yields a null event name.
        AnalyticsTracker.getInstance(context).logEvent(context?.resources?.getString(R.string.log_show_screen_widget))
    }

    /**
     * Gắn các nút bấm và hiển thị trạng thái phát nhạc lên widget
     */
    private fun bindPlaybackViews(
        context: Context, remoteViews: RemoteViews
    ) {
        // FLAG_IMMUTABLE exists from API 23; earlier versions fall back to FLAG_UPDATE_CURRENT for
        // both PendingIntents.
        val flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val intentSeeMore = Intent(context, MainActivity::class.java)
        intentSeeMore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentSeeMore.action = "WIDGET_TYPE4_REQUEST_CODE"
        val pendingOpenApp = PendingIntent.getActivity(
            context,
            4100,
            intentSeeMore,
            flag
        )
        remoteViews.setOnClickPendingIntent(R.id.layoutRoot, pendingOpenApp)
        val intentSwitch = Intent(context, MainActivity::class.java)
        intentSwitch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentSwitch.action = "WIDGET_TYPE4_SWITCH_REQUEST_CODE"
        // This uses the same request code 4100 as the root tap; the different action keeps the two
        // PendingIntents separate.
        val pendingPlayAndPause =
            PendingIntent.getActivity(
                context,
                4100,
                intentSwitch,
                flag
            )
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingPlayAndPause)
        // Only non-null checks decide the state, not whether audio is actually playing. An
        // existing service with a created player shows the play status icon and a pause button;
        // any other case shows the pause status and a play button.
        if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaPlayer != null) {
            remoteViews.setImageViewResource(R.id.imgPlaybackStatus, R.drawable.ic_play)
            remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_pause1)
        } else {
            remoteViews.setImageViewResource(R.id.imgPlaybackStatus, R.drawable.ic_pause2)
            remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_play1)
        }
    }
}
