/*
 * Records the audio session id carried by open and close effect-control broadcasts in a companion
 * field shared by every receiver instance. An open sets it from the session extra, a close resets
 * it to 0, and any other action leaves it unchanged.
 */
package com.sylalia.musicbooster.volumebooster.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.audiofx.AudioEffect

class AudioSessionReceiver : BroadcastReceiver() {
    companion object {
        private var audioSessionId = 0
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null) return
        when (intent.action) {
            AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION -> {
                // A missing extra also yields 0, the same value a close writes.
                audioSessionId = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0)
            }

            AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION -> {
                audioSessionId = 0
            }

            else -> return
        }
    }
}
