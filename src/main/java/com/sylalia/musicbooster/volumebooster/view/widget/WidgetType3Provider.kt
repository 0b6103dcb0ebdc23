/*
 * Builds the volume widget. On each update it inflates a fresh layout for every widget id and
 * wires three taps to launch MainActivity, which differ only by intent action. It also shows the
 * current boost as a percentage with a matching icon. The percentage comes from the
 * LoudnessEnhancer held by the VolumeBoosterService singleton and is read only when an update
 * runs. If the service or its enhancer is absent, the widget shows 0% and the mute icon.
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
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity

import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker

/**
 * Widget a con này dùng để chỉnh âm thanh thiết bị
 */
class WidgetType3Provider : AppWidgetProvider() {
    /**
     * Hàm cập nhật lại widget
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Each id gets its own RemoteViews, but all of them are bound with identical content, so
        // every placed instance of this widget shows the same state.
        for (appWidgetId in appWidgetIds) {
            val remoteViews =
                RemoteViews(
                    context.packageName,
                    R.layout.item_widget_volume
                )
            bindVolumeViews(context, remoteViews)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }
    }

    /**
     * Hàm được gọi khi người dùng tạo ra 1 widget xong mới gọi vào đây
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // The system calls this when the first instance of this provider is placed. It logs one
        // analytics event named by a string resource; with a null context, the ?. chain passes a
        // null event name.
        AnalyticsTracker.getInstance(context).logEvent(context?.resources?.getString(R.string.log_show_screen_widget))
    }


    /**
     * Gắn các nút bấm và hiển thị mức tăng âm hiện tại lên widget
     */
    private fun bindVolumeViews(
        context: Context,
        remoteViews: RemoteViews
    ) {
        // FLAG_IMMUTABLE exists only from API 23, so older versions use FLAG_UPDATE_CURRENT. The
        // same flag serves all three PendingIntents below.
        val flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val intentSeeMore = Intent(context, MainActivity::class.java)
        intentSeeMore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentSeeMore.action = "WIDGET_TYPE3_REQUEST_CODE"
        // All three PendingIntents share request code 4100. They stay distinct because their
        // actions differ and Intent matching compares the action, so none of them replaces
        // another.
        val pendingOpenApp =
            PendingIntent.getActivity(
                context,
                4100,
                intentSeeMore,
                flag
            )
        // A tap anywhere on the root layout, outside the two buttons, opens the app.
        remoteViews.setOnClickPendingIntent(R.id.layoutRoot, pendingOpenApp)
        val intentReduce = Intent(context, MainActivity::class.java)
        intentReduce.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentReduce.action = "WIDGET_TYPE3_REDUCE_REQUEST_CODE"
        val pendingIntentReduce =
            PendingIntent.getActivity(context, 4100, intentReduce, flag)
        remoteViews.setOnClickPendingIntent(R.id.btnVolumeDown, pendingIntentReduce)
        val intentUp = Intent(context, MainActivity::class.java)
        intentUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentUp.action = "WIDGET_TYPE3_INCREASE_REQUEST_CODE"
        val pendingIntentUp =
            PendingIntent.getActivity(context, 4100, intentUp, flag)
        remoteViews.setOnClickPendingIntent(R.id.btnVolumeUp, pendingIntentUp)
        // Any exception while reading the service is caught and printed. The click handlers bound
        // above stay in place and onUpdate still pushes the views, only without the text and icon
        // set here.
        try {
            // Mức tăng âm (8000 là mức tối đa) quy ra phần trăm
            val volume: Int =
                if (VolumeBoosterService.getInstance() != null &&
                    VolumeBoosterService.getInstance().getLoudnessEnhancer() != null
                ) {
                    (VolumeBoosterService.getInstance().getLoudnessEnhancer()
                        .targetGain / 8000f * 100f).toInt()
                } else {
                    // With no running service or enhancer the display falls back to 0%, which also
                    // selects the mute icon below.
                    0
                }
            // The percentage is targetGain divided by 8000, scaled by 100 and truncated by toInt.
            // For example, a gain of 2999 gives 37.49, shown as 37%.
            remoteViews.setTextViewText(R.id.tvVolume, "$volume%")
            // Icons step in bands of ten above 15. For example, 37 fails <= 35 and matches <= 45,
            // giving ic_volume4; 86 through 99 give ic_volume9 and exactly 100 gives ic_volume10.
            // A value above 100 matches no branch, so no icon is set.
            if (volume == 0) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_mute)
            } else if (volume <= 15) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume1)
            } else if (volume <= 25) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume2)
            } else if (volume <= 35) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume3)
            } else if (volume <= 45) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume4)
            } else if (volume <= 55) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume5)
            } else if (volume <= 65) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume6)
            } else if (volume <= 75) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume7)
            } else if (volume <= 85) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume8)
            } else if (volume < 100) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume9)
            } else if (volume == 100) {
                remoteViews.setImageViewResource(R.id.imgVolumeStatus, R.drawable.ic_volume10)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
