/*
 * Reacts to a rewarded ad's lifecycle for the playlist tab. Most events only log an analytics
 * event, and the show and dismiss events also pause and resume music. On a rewarded show it pauses
 * either the external player tracked in MediaState, by sending a media pause key, or the app's own
 * PlayMusicLocalService. On a rewarded dismiss it resumes the same side if wasPlaying[0] is set.
 * When the video finishes it waits 400 ms and then shows a ConfirmDialog whose confirm starts the
 * stored intent.
 */
package com.sylalia.musicbooster.volumebooster.view.activity

import ads.RewardAdManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker
import com.sylalia.musicbooster.volumebooster.util.ToastUtil
import com.sylalia.musicbooster.volumebooster.view.dialog.ConfirmDialog
import media.MediaState

class RewardCallback(
    private val activity: MainActivity,
    private val intent: Intent,
    private val wasPlaying: BooleanArray
) : RewardAdManager.RewardListener {

    override fun onRequest(rewarded: Boolean) {
        AnalyticsTracker.getInstance(activity).logEvent("tab_playlist_request_reward")
    }

    override fun onMatch(rewarded: Boolean) {
        AnalyticsTracker.getInstance(activity).logEvent("tab_playlist_match_reward")
    }

    override fun onShowed(rewarded: Boolean) {
        if (rewarded) {
            // MediaState.isActive selects the external player path; otherwise the app's own local
            // service is handled.
            if (MediaState.isActive) {
                val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                // The key is sent only while MediaState records PLAYING, so an already paused
                // player gets nothing.
                if (MediaState.playbackState == PlaybackState.STATE_PLAYING) {
                    audioManager.dispatchMediaKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_MEDIA_PAUSE
                        )
                    )
                }
            } else {
                // The local player is paused only if a song is loaded and it is currently playing.
                if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.currentSong != null && PlayMusicLocalService.mediaPlayer.isPlaying) {
                    PlayMusicLocalService.getInstance().pause()
                }
            }
        }
        AnalyticsTracker.getInstance(activity).logEvent("tab_playlist_showed_reward")
    }

    override fun onClick(rewarded: Boolean) {
        AnalyticsTracker.getInstance(activity).logEvent("tab_playlist_click_reward")
    }

    override fun onFailed(rewarded: Boolean) {
        // The toast appears only for rewarded requests, and failures log no analytics event.
        if (rewarded) ToastUtil.showShortToast(
            activity,
            activity.resources.getString(R.string.open_ads_failed)
        )
    }

    override fun onDismiss(rewarded: Boolean) {
        // Resumes only when rewarded and wasPlaying[0] is set. An external player receives PLAY only if
        // it is recorded as PAUSED.
        if (rewarded && wasPlaying[0]) {
            if (MediaState.isActive) {

                val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                if (MediaState.playbackState == PlaybackState.STATE_PAUSED) {
                    audioManager.dispatchMediaKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_MEDIA_PLAY
                        )
                    )
                }
            } else {
                // The local service resumes only when it has a song and is not already playing.
                if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.currentSong != null && !PlayMusicLocalService.mediaPlayer.isPlaying) {
                    PlayMusicLocalService.getInstance().resume()
                }
            }
        }
        AnalyticsTracker.getInstance(activity).logEvent("tab_playlist_dismiss_reward")
    }

    override fun onImpression(rewarded: Boolean) {
        AnalyticsTracker.getInstance(activity).logEvent("tab_playlist_impression_reward")
    }

    override fun onVideoDone(rewarded: Boolean) {
        AnalyticsTracker.getInstance(activity).logEvent("tab_playlistpopupunlock_watch_videodone")
        // The delay runs on the main looper, so the dialog appears 400 ms after the video ends.
        Handler(Looper.getMainLooper()).postDelayed({ showDialogOnUiThread(activity, intent) }, 400)
    }

    companion object {
        private fun showDialogOnUiThread(activity: MainActivity, intent: Intent) {
            // The block is posted on the main looper, so runOnUiThread runs it immediately.
            activity.runOnUiThread { showConfirmDialog(activity, intent) }
        }


        private fun showConfirmDialog(activity: MainActivity, intent: Intent) {
            // Skips the dialog if the activity started finishing or was destroyed during the
            // delay, since a dialog cannot be shown on a window that is gone.
            if (activity.isFinishing || activity.isDestroyed) return
            // Confirming launches the intent passed to this callback's constructor.
            ConfirmDialog(activity) { launchIntent(activity, intent) }.show()
        }

        private fun launchIntent(activity: MainActivity, intent: Intent) {
            activity.startActivity(intent)
        }
    }
}
