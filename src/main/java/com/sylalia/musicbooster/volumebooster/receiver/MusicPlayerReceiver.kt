/*
 * Handles a player broadcast by reading its action, a command extra and artist, album and track
 * extras, and joining them into two strings.
 */
package com.sylalia.musicbooster.volumebooster.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MusicPlayerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws a NullPointerException here.
        val action = intent!!.action
        val cmd = intent.getStringExtra("command")
        StringBuilder().append(action).append(" / ").append(cmd)
        // Each getStringExtra returns null for a missing extra, and append then writes the text
        // "null".
        val artist = intent.getStringExtra("artist")
        val album = intent.getStringExtra("album")
        val track = intent.getStringExtra("track")
        StringBuilder().append(artist).append(':').append(album).append(':').append(track)
    }
}
