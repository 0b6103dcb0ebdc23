package com.sylalia.musicbooster.volumebooster.service;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.sylalia.musicbooster.volumebooster.TestSupport.await;
import static com.sylalia.musicbooster.volumebooster.TestSupport.grant;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.SongQuery;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 4: the playlist tab lists MediaStore songs (with both storage permissions) and searches them
 * without accents; a tap starts PlayMusicLocalService on that song; the player page (PlayMusicView)
 * and the notification's buttons (NotifyReceiver) drive it; a song's end follows loop and shuffle.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {
    private static ServiceController<PlayMusicLocalService> service;
    /** The AsyncTasks (the service's song list and album art) that have not yet posted their result. */
    private static final AtomicInteger tasks = new AtomicInteger();

    /** The device's audio table, answering the app's own selection and sort order. */
    public static class Media extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title, artist, _data, _display_name, duration,"
                    + " album, album_id, is_alarm DEFAULT 0, is_notification DEFAULT 0, is_ringtone DEFAULT 0, is_podcast DEFAULT 0)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            return uri.getPath().startsWith("/external/audio/media") ? db.query("audio", p, s, a, null, null, order) : null;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { db.insert("audio", null, values); return uri; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Three songs (listed Café Sáng, Zebra, Đêm Đông), a too-short track and a ringtone. */
    @Before
    public void addSongs() {
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        String[] titles = {"Đêm Đông", "Café Sáng", "Zebra", "Beep", "Bell"};
        int[] lengths = {200000, 200000, 200000, 5000, 60000};
        for (int i = 0; i < titles.length; i++) {
            ContentValues row = new ContentValues();
            row.put("title", titles[i]);
            row.put("_data", "/sdcard/" + titles[i]);
            row.put("duration", lengths[i]);
            row.put("is_ringtone", i == 4);
            row.put("album_id", 7);
            media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/" + titles[i]),
                    new ShadowMediaPlayer.MediaInfo(lengths[i], 0));
        }
        grant(READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Their results reach the service on the main thread: let them come while it still runs.
        await(() -> tasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        if (service != null) service.destroy();
        service = null;
        PlayMusicLocalService.currentSong = null;
    }

    /** Starts the service as Android does (storage permitted) and waits until it plays. */
    public static PlayMusicLocalService play(Intent intent) throws InterruptedException {
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        service = Robolectric.buildService(PlayMusicLocalService.class, intent).create().startCommand(0, 1);
        await(() -> service.get().isPlaying() && shadowOf(service.get()).getLastForegroundNotification() != null);
        return service.get();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private static int color(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getCurrentTextColor();
    }

    private static String tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle(400);
        return ((TextView) main.findViewById(R.id.song_name_id)).getText().toString();
    }

    @Test
    public void libraryListsSearchesAndPlaysTheTappedSong() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, SongQuery.getAllSongs(main).size());     // READ alone is not enough
        grant(WRITE_EXTERNAL_STORAGE);
        idle(5000);
        shadowOf(main.getApplication()).clearStartedServices();
        main.findViewById(R.id.main_tab_playlist).performClick();
        await(() -> main.findViewById(R.id.rcv_songs) != null);
        RecyclerView list = main.findViewById(R.id.rcv_songs);
        await(() -> list.getChildCount() == 3 && title(list, 0).equals("Café Sáng"));   // not Beep, Bell
        EditText search = main.findViewById(R.id.edt_search);
        search.setText("CAFE");
        await(() -> list.getChildCount() == 1 && title(list, 0).startsWith("Caf"));
        search.setText("dem");
        await(() -> list.getChildCount() == 1 && title(list, 0).equals("Đêm Đông"));
        list.getChildAt(0).performClick();                        // the found song, third in the library
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals("action_start_music_service", start.getAction());
        PlayMusicLocalService player = play(start);
        assertEquals("Đêm Đông", tap(main, R.id.main_tab_playlist));
        assertEquals(3, shadowOf(player).getLastForegroundNotification().actions.length);
        // With the service running, another row of a search switches the song; the playing row is lit.
        search.setText("ng");                                     // Café Sáng, Đêm Đông
        await(() -> list.getChildCount() == 2 && color(list, 0) != color(list, 1));
        list.getChildAt(0).performClick();
        idle(100);
        assertNotEquals(color(list, 0), color(list, 1));
        service.withIntent(shadowOf(main.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertEquals("Café Sáng", PlayMusicLocalService.currentSong.getNameSong());
    }

    /** The playlist widget opens the tab before its theme has decoded; the theme reaches it once decoded. */
    @Test
    public void playlistOpenedBeforeItsThemeLoadsTakesIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent("WIDGET_TYPE1_PLAYLIST_REQUEST_CODE"));
        // The tab decodes its theme on another thread; holding the assets keeps it waiting there.
        synchronized (main.get().getAssets()) {
            main.setup();
        }
        LinearLayout tabs = main.get().findViewById(R.id.tab_playlist_song_layout_playlist_container);
        await(() -> ((BitmapDrawable) tabs.getBackground()).getBitmap() != null);
    }

    @Test
    public void playerPageDrivesThePlayback() throws Exception {
        PlayMusicLocalService player = play(new Intent("start_music_default"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(5000);
        assertEquals("Café Sáng", tap(main, R.id.main_tab_playlist));
        assertEquals("Zebra", tap(main, R.id.next_song_id));
        assertEquals("Café Sáng", tap(main, R.id.prev_song_id));
        tap(main, R.id.play_song_id);
        assertFalse(player.isPlaying());
        tap(main, R.id.play_song_id);
        assertTrue(player.isPlaying());
        String loops = "";
        for (int i = 0; i < 3; i++) {
            tap(main, R.id.loop_song_id);
            loops += AppPrefs.getLoopType(main);
        }
        assertEquals("210", loops);
        tap(main, R.id.random_song_id);
        assertTrue(AppPrefs.isStatusRandom(main));

        SeekBar bar = main.findViewById(R.id.seekbar_bottom_id);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 90000, true);
        idle(10);
        assertEquals(90000, PlayMusicLocalService.mediaPlayer.getCurrentPosition(), 50);
        tap(main, R.id.close_button_id);                                  // the player slides away
        idle(3000);
        player.playNext();                                                // and the next song shows it again
        assertEquals("Zebra", tap(main, R.id.main_tab_playlist));
        ViewPager pages = main.findViewById(R.id.tab_playlist_song_layout_view_pager);
        tap(main, R.id.iv_back);                                          // the list's back arrow
        assertEquals(1, pages.getCurrentItem());
        tap(main, R.id.tab_playlist_song_layout_my_library_tab);          // My library shows the list again
        assertTrue(main.findViewById(R.id.rcv_songs).isShown());
        tap(main, R.id.play_list_id);                                     // and the player's list button
        assertEquals(0, pages.getCurrentItem());
        RecyclerView list = main.findViewById(R.id.rcv_songs);
        await(() -> list != null && list.getChildCount() == 3);
    }

    @Test
    public void playerPageKeepsTheSongWhenTheServiceEnds() throws Exception {
        PlayMusicLocalService player = play(new Intent("start_music_default"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(5000);
        tap(main, R.id.main_tab_playlist);
        tap(main, R.id.close_button_id);                        // the player slides away
        idle(3000);
        player.playNext();                                      // the next song slides it back in,
        service.destroy();                                      // and the service ends meanwhile
        service = null;
        idle(1000);
        assertEquals("Zebra", ((TextView) main.findViewById(R.id.song_name_id)).getText().toString());
    }

    @Test
    public void endOfSongFollowsLoopAndShuffle() throws Exception {
        PlayMusicLocalService player = play(new Intent("start_music_default"));
        ShadowMediaPlayer media = shadowOf(PlayMusicLocalService.mediaPlayer);
        media.invokeCompletionListener();                       // no loop: on to the next song
        assertEquals(1, player.getSongIndex());
        AppPrefs.setLoopType(player, 1);                        // repeat one
        media.invokeCompletionListener();
        assertEquals(1, player.getSongIndex());
        AppPrefs.setLoopType(player, 2);                        // repeat list: wraps at the end
        player.selectSong(2);
        media.invokeCompletionListener();
        assertEquals(0, player.getSongIndex());
        AppPrefs.setLoopType(player, 0);
        AppPrefs.setStatusRandom(player, true);                 // shuffle goes on past the end
        player.selectSong(2);
        media.invokeCompletionListener();
        assertTrue(player.isPlaying());
        assertFalse(shadowOf(player).isStoppedBySelf());
        AppPrefs.setStatusRandom(player, false);                // the last song ends the service
        player.selectSong(2);
        media.invokeCompletionListener();
        assertTrue(shadowOf(player).isStoppedBySelf());
    }

    @Test
    public void notificationButtonsRouteToThePlayer() throws Exception {
        PlayMusicLocalService player = play(new Intent("action_start_music_service"));
        press(player, "Previous");                              // wraps to the last song
        assertEquals(2, player.getSongIndex());
        press(player, "Next");                                  // and back to the first
        assertEquals(0, player.getSongIndex());
        press(player, "Play/Pause");
        assertFalse(player.isPlaying());
        // Paused, the notification adds a Close button.
        await(() -> shadowOf(player).getLastForegroundNotification().actions.length == 4);
        press(player, "Close");
        assertTrue(shadowOf(player).isForegroundStopped());
    }

    @Test
    public void aPlayButtonBeforeAnySongIsChosenPlaysNothing() throws Exception {
        service = Robolectric.buildService(PlayMusicLocalService.class).create();
        service.get().togglePlayPause();                        // as the session's play button does
        idle(100);
        assertFalse(service.get().isPlaying());
    }

    private static void press(PlayMusicLocalService player, String label) throws Exception {
        for (Notification.Action action : shadowOf(player).getLastForegroundNotification().actions) {
            if (action.title.toString().equals(label)) action.actionIntent.send();
        }
        idle(100);
    }
}
