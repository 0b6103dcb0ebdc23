package com.sylalia.musicbooster.volumebooster.view.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity

import com.sylalia.musicbooster.volumebooster.util.ToastUtil

class WidgetType1Provider : AppWidgetProvider() {

    /**
     * Called when the first widget of this provider is placed, so the hint toast shows once rather
     * than once per widget.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        ToastUtil.showShortToast(
            context,
            context?.resources?.getString(R.string.widget_information_massage)
        )
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Every id gets a fresh RemoteViews with all click targets bound, since updateAppWidget
        // replaces the previous views.
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.layout_widget_type_1)
            bindClickIntents(context, views);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private fun bindClickIntents(context: Context, views: RemoteViews) {
        // FLAG_IMMUTABLE exists only from API 23; older devices fall back to FLAG_UPDATE_CURRENT.
        val nPendingIntentFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val i = Intent(context, MainActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.action = "WIDGET_TYPE1_REQUEST_CODE"
        // All four PendingIntents share request code 4100. The distinct actions keep them from
        // matching each other, so each button opens MainActivity with its own action.
        val activityIntent = PendingIntent.getActivity(context, 4100, i, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_title_widget, activityIntent)

        val i2 = Intent(context, MainActivity::class.java)
        i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i2.action = "WIDGET_TYPE1_BOOSTER_REQUEST_CODE"
        val activityIntent2 = PendingIntent.getActivity(context, 4100, i2, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_booster, activityIntent2)

        val i3 = Intent(context, MainActivity::class.java)
        i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i3.action = "WIDGET_TYPE1_EQUALIZER_REQUEST_CODE"
        val activityIntent3 = PendingIntent.getActivity(context, 4100, i3, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_equalizer, activityIntent3)

        val i4 = Intent(context, MainActivity::class.java)
        i4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i4.action = "WIDGET_TYPE1_PLAYLIST_REQUEST_CODE"
        val activityIntent4 = PendingIntent.getActivity(context, 4100, i4, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_player_playlist, activityIntent4)
    }

}
