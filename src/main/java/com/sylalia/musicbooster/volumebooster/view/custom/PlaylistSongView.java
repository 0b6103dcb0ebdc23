/*
 * A sliding panel that lists the device's songs in a RecyclerView and filters them with a search
 * box. Both constructors call initViews, which inflates the layout, registers for theme changes,
 * and wires the close button, the search watcher and the keyboard listener. animateOpen applies
 * the theme, slides the panel in, and then calls loadSongs, which fills the list on a background
 * thread. applyTheme reads the colour and bitmap fields that loadThemeColors fills, so
 * loadThemeColors must run first. Each edit in the search box cancels the running SongSearchTask
 * and starts a new one, whose results replace the adapter's contents; animateClose slides the
 * panel out, resets it, and posts an EventBus event.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.adapter.SongAdapter;
import com.sylalia.musicbooster.volumebooster.animation.SlideAnimations;
import com.sylalia.musicbooster.volumebooster.visualizer.Flags;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.util.SongQuery;
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.model.SongEntity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import static com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath;

public class PlaylistSongView extends RelativeLayout implements View.OnClickListener, ThemeManager.ThemeListener {
    private static final String TAG = PlaylistSongView.class.getName();
    private Context context;
    private RelativeLayout containerLayout;
    private LinearLayout headerLayout;
    private ImageView closeButton;
    private TextView titleView;
    private TextView emptyText;
    private EditText searchInput;
    private RecyclerView songRecycler;
    private ProgressBar loadingProgress;
    /**
     * Stays null until a load returns at least one song, so applyTheme and the search callback
     * both check it before use.
     */
    public SongAdapter songAdapter;
    /**
     * loadSongs queries only while this list is empty, so a loaded list is reused on every later
     * open, and an empty result makes the next open query again.
     */
    private ArrayList<SongEntity> songs = new ArrayList<>();
    /**
     * Holds the most recent search only, so that the next edit can cancel it before it replaces
     * this field.
     */
    private SongSearchTask searchTask;
    /**
     * These are filled by loadThemeColors and stay null until it runs.
     */
    private Bitmap backgroundBitmap, playMusicBackBitmap, defaultSongBitmap;
    /**
     * ARGB ints parsed in loadThemeColors; before that call they are 0, which is fully
     * transparent.
     */
    private int normalTextColor, selectedTextColor, searchTextColor, searchBackgroundColor, titleColor, selectedBackgroundColor;
    /**
     * Set to true by applyTheme and cleared by onThemeChanged, so the Glide loads and colour
     * updates run once per theme, not on every open.
     */
    private boolean themeApplied = false; // Cờ đánh dấu theme đã được áp dụng chưa

    public PlaylistSongView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    // Ẩn bàn phím khi rời khỏi view
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE); View currentFocus = activity.getCurrentFocus();
        // Nếu không có view nào đang focus, tạo mới một View để lấy windowToken
        if (currentFocus == null) { currentFocus = new View(activity); }
        // Ẩn bàn phím mềm khỏi cửa sổ chứa view hiện tại
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    // Thiết lập lắng nghe trạng thái bàn phím hiển thị hay ẩn
    private void setupKeyboardListener() {
        // The context is cast to Activity, so this view must be built with an Activity context or
        // construction throws ClassCastException.
        final View rootView = ((Activity) context).getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect rect = new Rect();// Rect lưu vùng hiển thị thực tế của màn hình (loại trừ vùng bị chiếm bởi bàn phím)
            // Zero marks the first layout pass, which only records a height and makes no
            // comparison.
            private int previousHeight = 0;
            @Override
            public void onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(rect); // Lấy vùng hiển thị hiện tại của cửa sổ
                int height = rect.height();// Chiều cao khu vực hiển thị hiện tại (khi bàn phím ẩn thì height lớn)
                // Nếu có giá trị chiều cao trước đó
                if (previousHeight != 0) {
                    // Trường hợp bàn phím xuất hiện (chiều cao hiển thị giảm đi lớn hơn 150px)
                    if (previousHeight > height + 150) {
                        // Reached when the visible height shrinks by more than 150 px: for
                        // example, 1800 then 1000 gives 1800 > 1150. A change of 100 px passes
                        // neither test and only updates previousHeight.
                        searchInput.setCursorVisible(true);// Hiển thị con trỏ trong ô tìm kiếm
                    }
                    // Trường hợp bàn phím ẩn (chiều cao hiển thị tăng lên lớn hơn 150px)
                    else if (previousHeight + 150 < height) {
                        // Nếu người dùng chưa nhập gì vào ô tìm kiếm thì ẩn con trỏ đi
                        if (searchInput.getText().toString().equals("")) {
                            // The cursor is hidden only when the box is empty, so a typed query
                            // keeps its cursor after the keyboard closes.
                            searchInput.setCursorVisible(false);
                        }
                    }
                }
                previousHeight = height;// Cập nhật lại chiều cao cũ để so sánh lần sau khi layout thay đổi
            }
        });
    }

    // Áp dụng theme hiện tại cho giao diện của view
    private void applyTheme() {
        // Only the background, close icon, text colours and adapter theme are guarded by the flag;
        // the search-box tint below runs on every call.
        if (!themeApplied) {
            // A SimpleTarget is used because the result becomes this layout's background drawable
            // and not the content of an ImageView.
            Glide.with(context).load(backgroundBitmap).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    setBackground(resource);
                }
            });
            Glide.with(context).load(playMusicBackBitmap).into(closeButton);
            emptyText.setTextColor(selectedTextColor);
            titleView.setTextColor(titleColor);
            // On the first open the adapter does not exist yet; loadSongs passes the same theme
            // values when it creates the adapter.
            if (songAdapter != null) {
                songAdapter.updateTheme(normalTextColor, selectedTextColor, selectedBackgroundColor, defaultSongBitmap);
                songAdapter.notifyDataSetChanged();
            }
            themeApplied = true;
        }
        // Thiết lập background cho ô tìm kiếm
        Drawable searchBg = context.getResources().getDrawable(R.drawable.bg_editext);
        // The drawable is wrapped so that DrawableCompat can tint it with searchBackgroundColor on
        // every API level.
        Drawable wrapped = DrawableCompat.wrap(searchBg);
        DrawableCompat.setTint(wrapped, searchBackgroundColor);
        searchInput.setBackground(wrapped);
        searchInput.setHintTextColor(searchTextColor);
        // Thiết lập icon tìm kiếm hiển thị bên trái trong ô nhập liệu
        Drawable icon = context.getResources().getDrawable(R.drawable.icon_search);
        Drawable wrappedIcon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(wrappedIcon, searchTextColor);
        searchInput.setCompoundDrawablesWithIntrinsicBounds(wrappedIcon, null, null, null);
    }

    // Khi theme thay đổi, sẽ cho biết theme chưa dc áp dụng
    @Override
    public void onThemeChanged() {
        // Only clears the flag. The new look appears on the next applyTheme call from animateOpen,
        // using whatever values the colour and bitmap fields then hold.
        themeApplied = false;
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this view as its click listener in initViews.
        if (v == closeButton) {
            animateClose();
        }
    }

    // Đóng view danh sách bài hát khi người dùng ấn icon back
    public void animateClose() {
        // Does nothing unless the panel is VISIBLE, so repeated taps during or after closing start
        // no second animation.
        if (getVisibility() == VISIBLE) {
            SlideAnimations.slideOutToRight(this, ScreenUtils.getScreenWidth(context), 300L, new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                    // Khi ấn vào nút đóng view -> ẩn bàn phím
                    hideKeyboard((Activity) context);
                    // The flag is cleared when the slide starts, so it is already false while the
                    // panel is still moving out.
                    Flags.isPlaylistShowing = false;
                }
                @Override public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    // Reset view
                    if (!searchInput.getText().toString().equals("")) {
                        // The text is reset only when it is not empty. Setting it fires the
                        // TextWatcher, which starts a new search with an empty query.
                        searchInput.setText("");
                    }
                    // Everything added to the container is discarded on every close.
                    containerLayout.removeAllViews();
                    // Posted only after the panel is GONE, so listeners see it fully closed.
                    EventBus.getDefault().post(new EventBusEntity("on_close_view_play_list"));
                }
                @Override public void onAnimationCancel(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
            });
        }
    }

    // Load toàn bộ bài hát từ không gian lưu trữ và hiển thị lên RecyclerView
    public void loadSongs() {
        emptyText.setVisibility(GONE);
        // The spinner and query run only when no songs are cached; the empty-text view is hidden
        // on every call, even when songs are cached.
        if (songs.size() == 0) {
            new AsyncTask<Void, Void, ArrayList<SongEntity>>() {
                @Override
                protected ArrayList<SongEntity> doInBackground(Void... voids) {
                    // The playback service's list is preferred when the service exists and its
                    // list is not empty; otherwise the device storage is queried through
                    // SongQuery.
                    if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.getInstance().getSongList().size() != 0) {
                        return PlayMusicLocalService.getInstance().getSongList();
                    } else {
                        return SongQuery.getAllSongs(context);
                    }
                }
                @Override
                protected void onPostExecute(ArrayList<SongEntity> loadedSongs) {
                    super.onPostExecute(loadedSongs);
                    // The loaded list replaces the field, so later opens reuse it without another
                    // query.
                    songs = loadedSongs;
                    // Trường hợp không có bài hát nào trong thiết bị
                    if (songs.size() == 0) {
                        emptyText.setText(context.getResources().getString(R.string.text_empty_song));
                        emptyText.setVisibility(VISIBLE);
                        // The search box is hidden when there is nothing to search, and the
                        // spinner shown in onPreExecute is hidden in both branches.
                        searchInput.setVisibility(GONE);
                        loadingProgress.setVisibility(GONE);
                    } else {
                        emptyText.setVisibility(GONE);
                        searchInput.setVisibility(VISIBLE);
                        // A new adapter is created only on a load that finds songs, so theme
                        // values must already be parsed by loadThemeColors.
                        songAdapter = new SongAdapter(context, songs);
                        songAdapter.updateTheme(normalTextColor, selectedTextColor, selectedBackgroundColor, defaultSongBitmap);
                        songRecycler.setLayoutManager(new LinearLayoutManager(context));
                        songRecycler.setNestedScrollingEnabled(false);
                        songRecycler.setHasFixedSize(false);
                        songRecycler.setAdapter(songAdapter);
                        loadingProgress.setVisibility(GONE);
                    }
                }
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the UI thread before doInBackground, so the spinner is
                    // visible for the whole query.
                    loadingProgress.setIndeterminate(true);
                    loadingProgress.setVisibility(VISIBLE);
                }
            }.execute();
        }
    }

    // Khởi tạo các view
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its root, so its children become children of
        // this RelativeLayout.
        View mainView = inflater.inflate(R.layout.lo_playlist_song, this);
        headerLayout = mainView.findViewById(R.id.ln_header);
        closeButton = mainView.findViewById(R.id.iv_back);
        titleView = mainView.findViewById(R.id.tv_select_song);
        emptyText = mainView.findViewById(R.id.tv_empty_song);
        searchInput = mainView.findViewById(R.id.edt_search);
        songRecycler = mainView.findViewById(R.id.rcv_songs);
        loadingProgress = mainView.findViewById(R.id.pgr_loading);
        containerLayout = mainView.findViewById(R.id.rl_container);
        // Registration lets onThemeChanged clear themeApplied when the theme switches.
        ThemeManager.getInstance(context).addListener(this);
        // The header height is one eighth of the screen height: 10/80 of 1920 px gives 240 px.
        headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenHeight(context) * (10f / 80))));
        closeButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cancelling means the old task's onPostExecute never runs, so stale results
                // cannot overwrite newer ones in the adapter.
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // A fresh task is built for every edit, including one that clears the text, in
                // which case an empty keyword is searched.
                searchTask = new SongSearchTask(context, new SongSearchListener() {
                    @Override
                    public void onSearchStart() {
                        loadingProgress.setIndeterminate(true);
                        loadingProgress.setVisibility(VISIBLE);
                    }
                    @Override
                    public void onSearchResult(ArrayList<SongEntity> results) {
                        loadingProgress.setVisibility(GONE);
                        if (songAdapter != null)
                            songAdapter.updateSongs(results);
                    }
                });
                // From Android M on, the search runs only when both storage permissions are
                // granted. Without them no task executes, and the spinner and adapter are left
                // untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        searchTask.execute(s.toString());
                    }
                } else {
                    searchTask.execute(s.toString());
                }
            }
        });

        setupKeyboardListener();
    }

    /**
     * Both callbacks are invoked from AsyncTask's onPreExecute and onPostExecute, so they run on
     * the UI thread and may touch views.
     */
    public interface SongSearchListener {
        void onSearchStart();
        void onSearchResult(ArrayList<SongEntity> songs);
    }

    public boolean isOpen() {
        // True from the start of the opening slide until the end of the closing slide, because
        // visibility changes at those two points.
        return getVisibility() == VISIBLE;
    }

    // Mở view danh sách bài hát
    public void animateOpen() {
        // The theme is applied before the visibility check, so calling this on an open panel still
        // refreshes the search-box tint.
        applyTheme();
        // Only a GONE panel slides in; an INVISIBLE one is left as it is.
        if (this.getVisibility() == GONE) {
            SlideAnimations.slideInFromRight(this, ScreenUtils.getScreenWidth(context), 300L, new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }
                @Override public void onAnimationEnd(Animator animation) {
                    // Songs load after the slide finishes, so the query does not compete with the
                    // animation.
                    loadSongs();
                    Flags.isPlaylistShowing = true;
                }
                @Override public void onAnimationCancel(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
            });
        }
    }

    /**
     * This static task holds its context through a WeakReference and reports only through the
     * listener; onPreExecute and onPostExecute run on the UI thread and doInBackground runs off
     * it.
     */
    private static class SongSearchTask extends AsyncTask<String, Void, ArrayList<SongEntity>> {
        private WeakReference<Context> contextRef;
        private SongSearchListener listener;
        public SongSearchTask(Context context, SongSearchListener listener) {
            this.contextRef = new WeakReference<>(context);
            this.listener = listener;

        }
        @Override
        protected ArrayList<SongEntity> doInBackground(String... keywords) {
            // Only the first keyword is searched, and the context is passed as get() returns it,
            // possibly null if it has been collected.
            return SongQuery.searchSongs(contextRef.get(), keywords[0]);
        }
        @Override
        protected void onPostExecute(ArrayList<SongEntity> songList) {
            if (listener != null) {
                // A null result is turned into an empty list, so the adapter always receives a
                // list.
                if (songList != null)
                    listener.onSearchResult(songList);
                else
                    listener.onSearchResult(new ArrayList<SongEntity>());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown here because execute calls onPreExecute on the UI thread before
            // the background search starts.
            listener.onSearchStart();
        }
    }

    // Load màu sắc từ theme và ảnh nền
    public void loadThemeColors() {
        BaseThemePropertyEntity theme = ThemeManager.getInstance(context).getTheme();
        String backgroundImageName = theme.getBackgroundNamePlaylistSong();
        String playBackImageName = theme.getImageNamePlayMusicBack();
        String defaultArtworkName = theme.getImageNameDefaultSong();
        String normalColorHex = theme.getColorListSongTextNormal();
        String selectedColorHex = theme.getColorListSongTextSelected();
        String searchTextColorHex = theme.getColorListSongTextSearch();
        String searchBgColorHex = theme.getColorListSongBackgroundSearch();
        String titleColorHex = theme.getColorTitleView();
        String selectedItemBgHex = theme.getColorListSongBackgroundSelected();

        // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException for
        // other strings; for example, "#80FFFFFF" gives white at half alpha.
        normalTextColor = Color.parseColor(normalColorHex);
        selectedTextColor = Color.parseColor(selectedColorHex);
        searchTextColor = Color.parseColor(searchTextColorHex);
        searchBackgroundColor = Color.parseColor(searchBgColorHex);
        titleColor = Color.parseColor(titleColorHex);
        selectedBackgroundColor = Color.parseColor(selectedItemBgHex);
        // Trường hợp là theme built-in
        if (theme.getIdTheme().equals("0000")) {
            Resources res = context.getResources();
            // The background is sampled to the view's current width and height, which are both 0
            // until the first layout pass.
            backgroundBitmap = ImageUtils.decodeSampledResource(res, DrawableResolver.getDrawableId(context, backgroundImageName), getWidth(), getHeight());
            playMusicBackBitmap = ImageUtils.loadBitmap(context, DrawableResolver.getDrawableId(context, playBackImageName));
            // The default artwork is decoded as a square whose side is the
            // width_artwork_selected_song dimension.
            defaultSongBitmap = ImageUtils.decodeSampledResource(res, DrawableResolver.getDrawableId(context, defaultArtworkName), (int) res.getDimension(R.dimen.width_artwork_selected_song), (int) res.getDimension(R.dimen.width_artwork_selected_song));
        }
        // Trường hợp là theme custom
        else {
            backgroundBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(theme.getIdTheme(), backgroundImageName), null);
            playMusicBackBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(theme.getIdTheme(), playBackImageName), null);
            defaultSongBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(theme.getIdTheme(), defaultArtworkName), null);
        }
    }

    /**
     * The XML-inflation constructor follows the same setup as the one-argument constructor.
     */
    public PlaylistSongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
}
