/*
 * Tests MusicNotificationService against other players' sessions that are faked through
 * Robolectric shadows. session registers a MediaController with a preset package, playback state
 * and title. connect creates the service and calls onListenerConnected, and the asserts read the
 * static MediaState fields. enableListener writes the secure setting that names this service as a
 * notification listener, and tests call it before or after connect to show the difference. Because
 * MediaState is static, tearDown resets it and reuses MusicPlaybackTest's teardown for the app's
 * own player.
 */
package com.sylalia.musicbooster.volumebooster.service;

import static android.media.session.PlaybackState.*;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.*;
import android.provider.Settings;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import media.MediaState;

/**
 * Job 9: MusicNotificationService mirrors another player's media session into MediaState while
 * the app is an enabled notification listener, and a player that starts pauses the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicNotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MediaController session(String pkg, int state, String title) {
        // The MediaSession exists only to supply a token; the package the service sees is set
        // separately on the shadow below.
        MediaController controller = new MediaController(app, new MediaSession(app, pkg).getSessionToken());
        shadowOf(controller).setPackageName(pkg);
        shadowOf(controller).setPlaybackState(playback(state));
        shadowOf(controller).setMetadata(meta(title));
        // Registering the controller with the shadow manager is what lets the service find the
        // session.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        return controller;
    }

    private static MediaMetadata meta(String title) {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build();
    }

    private static PlaybackState playback(int state) {
        // Position 0 and speed 1 stay fixed, so only the state code differs between calls.
        return new PlaybackState.Builder().setState(state, 0, 1f).build();
    }

    /** Android creates the listener service and connects it. */
    private void connect() {
        // Each call builds a new service instance, so a second connect runs a fresh connection
        // over the same registered sessions.
        Robolectric.buildService(MusicNotificationService.class).create().get().onListenerConnected();
    }

    private void enableListener() {
        // Stores one flattened component name as the whole list, so this service is the only
        // enabled listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MusicNotificationService.class).flattenToString());
    }

    @After
    public void tearDown() throws InterruptedException {
        // A throwaway instance gives access to that teardown, which waits for pending playback
        // tasks and destroys the playback service if one was started.
        new MusicPlaybackTest().tearDown();
        MediaState.reset();
    }

    @Test
    public void otherPlayerIsMirroredAndPausesTheAppsPlayer() throws Exception {
        // Fills the fake MediaStore and starts the app's own player, so the other session has
        // something to pause.
        new MusicPlaybackTest().addSongs();
        PlayMusicLocalService local = MusicPlaybackTest.play(new Intent("start_music_default"));
        enableListener();
        MediaController other = session("com.other.player", STATE_PLAYING, "Song B");
        connect();
        assertTrue(MediaState.isActive);
        assertEquals("Song B", MediaState.title);
        assertEquals("com.other.player", MediaState.sessionPackage);
        assertEquals(STATE_PLAYING, MediaState.playbackState);

        // The app's player is checked only after this state callback has run and the looper has
        // idled.
        shadowOf(other).executeOnPlaybackStateChanged(playback(STATE_PLAYING));
        idle(10);
        assertFalse(local.isPlaying());
    }

    @Test
    public void onlyTheListenerSeesSessionsAndThePlayingOneWins() {
        // Both sessions exist before the first connect, and the paused one is registered first,
        // yet the playing one is what gets mirrored.
        MediaController paused = session("com.paused.player", STATE_PAUSED, "Old");
        MediaController playing = session("com.other.player", STATE_PLAYING, "Now");
        connect();
        assertNull(MediaState.title);                             // not an enabled listener
        enableListener();
        connect();
        assertEquals("Now", MediaState.title);
        // A paused background player neither overwrites the state nor the metadata.
        shadowOf(paused).executeOnPlaybackStateChanged(playback(STATE_PAUSED));
        shadowOf(paused).executeOnMetadataChanged(meta("Old"));
        idle(10);
        assertEquals(STATE_PLAYING, MediaState.playbackState);
        assertEquals("Now", MediaState.title);
        // When the mirrored session itself pauses, its new state does replace the stored one.
        shadowOf(playing).executeOnPlaybackStateChanged(playback(STATE_PAUSED));
        idle(10);
        assertEquals(STATE_PAUSED, MediaState.playbackState);
    }

    @Test
    public void aSessionWithoutStateAndRepeatedRefreshesAreMirroredOnce() {
        enableListener();
        MediaController playing = session("com.other.player", STATE_PLAYING, "Now");
        // No playback state is set on this controller, so connect and the refresh must cope with a
        // session that has none.
        MediaController fresh = new MediaController(app, new MediaSession(app, "com.new.player").getSessionToken());
        shadowOf(fresh).setPackageName("com.new.player");         // no playback state published yet
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(fresh);
        connect();
        assertEquals("Now", MediaState.title);
        // A refresh over the same sessions must not register callbacks again: each controller
        // still holds exactly one.
        MusicNotificationService.getInstance().updateMediaSession();
        assertEquals(1, shadowOf(playing).getCallbacks().size());
        assertEquals(1, shadowOf(fresh).getCallbacks().size());
        // A cleared playback state is no longer playing.
        shadowOf(playing).executeOnPlaybackStateChanged(null);
        idle(10);
        assertEquals(STATE_NONE, MediaState.playbackState);
    }
}
