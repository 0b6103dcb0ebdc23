/*
 * Home-screen widget provider with six buttons that open MainActivity under distinct actions, plus
 * a display of the audio state at the time of each update. bindWidget first binds the click
 * intents. It then reads the music stream volume, rounded to a multiple of 10 percent, and a boost
 * percent derived from the gain of VolumeBoosterService's LoudnessEnhancer. These two values
 * decide which preset label, if any, is highlighted. The boost percent also sets the percent text
 * and one of eleven speaker icons. onEnabled shows a toast for the first placed widget, and
 * onUpdate rebuilds and pushes the views for every id.
 */
package com.sylalia.musicbooster.volumebooster.view.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.widget.RemoteViews

import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity

import com.sylalia.musicbooster.volumebooster.util.ToastUtil

class WidgetType2Provider : AppWidgetProvider() {

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        ToastUtil.showShortToast(context,
            context?.resources?.getString(R.string.widget_information_massage))
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            // Built anew for each id, so each widget gets its own freshly bound views.
            val views = RemoteViews(context.packageName, R.layout.layout_widget_type_2)
            bindWidget(context, views);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private fun bindWidget(context: Context, views: RemoteViews) {
        // FLAG_IMMUTABLE exists from API 23; older devices use FLAG_UPDATE_CURRENT instead.
        val nPendingIntentFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val titleIntent = Intent(context, MainActivity::class.java)
        titleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        titleIntent.action = "WIDGET_TYPE2_REQUEST_CODE"
        // Every PendingIntent here reuses request code 4100; the differing actions keep them
        // apart, because Intent.filterEquals compares the action.
        val titlePendingIntent = PendingIntent.getActivity(context, 4100, titleIntent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_title_widget_2, titlePendingIntent)

        val boosterIntent = Intent(context, MainActivity::class.java)
        boosterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        boosterIntent.action = "WIDGET_TYPE2_BOOSTER_REQUEST_CODE"
        val boosterPendingIntent = PendingIntent.getActivity(context, 4100, boosterIntent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_volume_booster, boosterPendingIntent)

        val boost60Intent = Intent(context, MainActivity::class.java)
        boost60Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        boost60Intent.action = "WIDGET_TYPE2_BOOST_60_REQUEST_CODE"
        val boost60PendingIntent = PendingIntent.getActivity(context, 4100, boost60Intent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_boost_60_percent, boost60PendingIntent)

        val boost100Intent = Intent(context, MainActivity::class.java)
        boost100Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        boost100Intent.action = "WIDGET_TYPE2_BOOST_100_REQUEST_CODE"
        val boost100PendingIntent = PendingIntent.getActivity(context, 4100, boost100Intent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_boost_100_percent, boost100PendingIntent)

        val boost160Intent = Intent(context, MainActivity::class.java)
        boost160Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        boost160Intent.action = "WIDGET_TYPE2_BOOST_160_REQUEST_CODE"
        val boost160PendingIntent = PendingIntent.getActivity(context, 4100, boost160Intent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_boost_160_percent, boost160PendingIntent)

        val boostMaxIntent = Intent(context, MainActivity::class.java)
        boostMaxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        boostMaxIntent.action = "WIDGET_TYPE2_BOOST_MAX_REQUEST_CODE"
        val boostMaxPendingIntent = PendingIntent.getActivity(context, 4100, boostMaxIntent, nPendingIntentFlag)
        views.setOnClickPendingIntent(R.id.btn_boost_max_percent, boostMaxPendingIntent)

        // Text colour for the preset that matches the current state; the other presets get
        // mBtnDefaultColor.
        val mBtnHighLightColor= Color.parseColor("#89FF03")
        val mBtnDefaultColor= Color.parseColor("#FFFFFF")
        // The click intents are bound before this block, so an exception here leaves the buttons
        // working and skips only the colours, text and icon after the failing call.
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Volume times 10 is computed as an Int and divided by the max as a float, then
            // rounded and multiplied by 10: volume 9 of 15 gives 90 / 15 = 6.0, so 60; volume 10
            // of 15 gives 6.67, which rounds to 7, so 70.
            val mCurrentVolumePercent = Math.round(
                    (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()).toDouble()
                ).toInt() * 10
            val mCurrentBoostPercent: Int
            // Falls back to 0 when the service has no instance or no LoudnessEnhancer.
            mCurrentBoostPercent = if (VolumeBoosterService.getInstance() != null && VolumeBoosterService.getInstance().getLoudnessEnhancer() != null) {
                val targetGain =
                    VolumeBoosterService.getInstance().getLoudnessEnhancer().targetGain
                (targetGain / 8000.0f * 100).toInt()
            } else {
                0
            }
            when {
                // Only exact matches count. Volume 60 with no boost highlights the 60 button,
                // volume 100 with no boost the 100 button, volume 100 with boost 60 the 160
                // button, and volume 100 with boost 100 the max button; volume 100 with boost 59
                // highlights none.
                mCurrentVolumePercent == 60 && mCurrentBoostPercent == 0 -> {
                    views.setTextColor(R.id.btn_boost_60_percent, mBtnHighLightColor)
                    views.setTextColor(R.id.btn_boost_100_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_160_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_max_percent, mBtnDefaultColor)
                }
                mCurrentVolumePercent == 100 && mCurrentBoostPercent== 0 -> {
                    views.setTextColor(R.id.btn_boost_60_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_100_percent, mBtnHighLightColor)
                    views.setTextColor(R.id.btn_boost_160_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_max_percent, mBtnDefaultColor)
                }
                mCurrentVolumePercent == 100 && mCurrentBoostPercent== 60 -> {
                    views.setTextColor(R.id.btn_boost_60_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_100_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_160_percent, mBtnHighLightColor)
                    views.setTextColor(R.id.btn_boost_max_percent, mBtnDefaultColor)
                }
                mCurrentVolumePercent == 100 && mCurrentBoostPercent== 100 -> {
                    views.setTextColor(R.id.btn_boost_60_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_100_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_160_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_max_percent, mBtnHighLightColor)
                }
                else -> {
                    // Every other combination sets all four presets back to the default colour.
                    views.setTextColor(R.id.btn_boost_60_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_100_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_160_percent, mBtnDefaultColor)
                    views.setTextColor(R.id.btn_boost_max_percent, mBtnDefaultColor)
                }
            }
            // Shows the boost percent, not the volume percent; a boost of 60 reads "60%".
            views.setTextViewText(
                R.id.txt_volume_booster_percent,
                "$mCurrentBoostPercent%"
            )
            // Buckets of ten: 5 or less uses icon 1, 6 to 15 icon 2, and so on up to 86 to 99 for
            // icon 10, with exactly 100 using icon 11; a boost of 37 falls in 36 to 45 and gets
            // icon_speaker_5, and negative values get icon 1.
            if (mCurrentBoostPercent <= 5) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_1
                )
            } else if (mCurrentBoostPercent <= 15) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_2
                )
            } else if (mCurrentBoostPercent <= 25) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_3
                )
            } else if (mCurrentBoostPercent <= 35) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_4
                )
            } else if (mCurrentBoostPercent <= 45) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_5
                )
            } else if (mCurrentBoostPercent <= 55) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_6
                )
            } else if (mCurrentBoostPercent <= 65) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_7
                )
            } else if (mCurrentBoostPercent <= 75) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_8
                )
            } else if (mCurrentBoostPercent <= 85) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_9
                )
            } else if (mCurrentBoostPercent < 100) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_10
                )
            } else if (mCurrentBoostPercent== 100) {
                views.setImageViewResource(
                    R.id.btn_volume_booster,
                    R.drawable.icon_speaker_11
                )
            }
        } catch (e: Exception) {
            // The error is only printed; onUpdate still pushes the views with whatever was set
            // before the exception.
            e.printStackTrace()
        }
    }
}
