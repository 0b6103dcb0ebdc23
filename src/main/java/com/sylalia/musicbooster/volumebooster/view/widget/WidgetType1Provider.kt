/*
 * Home-screen widget provider whose four buttons each open MainActivity under their own intent
 * action. onEnabled shows a toast when the first widget of this provider is placed. onUpdate
 * builds new RemoteViews for every widget id, binds the click intents and pushes the views to
 * AppWidgetManager.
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
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity

import com.sylalia.musicbooster.volumebooster.util.ToastUtil

class WidgetType1Provider : AppWidgetProvider() {

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        ToastUtil.showShortToast(
            context,
            context?.resources?.getString(R.string.widget_information_massage)
        )
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            // A new RemoteViews for each id, so every update replaces that widget's views as a
            // whole.
            val views = RemoteViews(context.packageName, R.layout.layout_widget_type_1)
            bindClickIntents(context, views);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private fun bindClickIntents(context: Context, views: RemoteViews) {
        // FLAG_IMMUTABLE exists from API 23; older devices use FLAG_UPDATE_CURRENT instead.
        val nPendingIntentFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val titleIntent = Intent(context, MainActivity::class.java)
        // Needed because the activity is started from outside any existing activity task.
        titleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        titleIntent.action = "WIDGET_TYPE1_REQUEST_CODE"
        // All four PendingIntents share request code 4100 but differ in action, and
        // Intent.filterEquals compares the action, so the system keeps them as separate
        // PendingIntents instead of reusing one.
        val titlePendingIntent = PendingIntent.getActivity(context, 4100, titleIntent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_title_widget, titlePendingIntent)

        val boosterIntent = Intent(context, MainActivity::class.java)
        boosterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        boosterIntent.action = "WIDGET_TYPE1_BOOSTER_REQUEST_CODE"
        val boosterPendingIntent = PendingIntent.getActivity(context, 4100, boosterIntent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_booster, boosterPendingIntent)

        val equalizerIntent = Intent(context, MainActivity::class.java)
        equalizerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        equalizerIntent.action = "WIDGET_TYPE1_EQUALIZER_REQUEST_CODE"
        val equalizerPendingIntent = PendingIntent.getActivity(context, 4100, equalizerIntent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_equalizer, equalizerPendingIntent)

        val playlistIntent = Intent(context, MainActivity::class.java)
        playlistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        playlistIntent.action = "WIDGET_TYPE1_PLAYLIST_REQUEST_CODE"
        val playlistPendingIntent = PendingIntent.getActivity(context, 4100, playlistIntent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_player_playlist, playlistPendingIntent)
    }

}
