/*
 * Implements the full-screen music player panel as a RelativeLayout that inflates its own layout,
 * slides up and down over the screen, and passes play, pause, previous, next and seek actions to
 * PlayMusicLocalService. Theme images and colors move in two steps: loadThemeProperties decodes
 * them into the bitmap and color fields, then applyThemeResources, run from showPlayMusicView,
 * pushes them into the child views once until onThemeChanged clears themeLoaded. updateSongInfo
 * reads song details from PlayMusicLocalService.currentSong and starts a one-second CountDownTimer
 * that mirrors the player position in the seek bar and time label. When the effect preference is
 * on and a visualizer helper exists, refreshAlbumArt swaps the album card for a VisualizerView,
 * and initVisualizers rebuilds its painters around a circled copy of the album art. Shuffle and
 * loop state live in AppPrefs; the icons here only reflect them.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.animation.SlideAnimations;
import com.sylalia.musicbooster.volumebooster.visualizer.Flags;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.painters.fft.FftCBar;
import io.github.jeffshee.visualizer.painters.fft.FftWaveRgb;
import io.github.jeffshee.visualizer.painters.misc.Gradient;
import io.github.jeffshee.visualizer.painters.misc.Icon;
import io.github.jeffshee.visualizer.painters.modifier.Beat;
import io.github.jeffshee.visualizer.painters.modifier.Blend;
import io.github.jeffshee.visualizer.painters.modifier.Compose;
import io.github.jeffshee.visualizer.painters.modifier.Glitch;
import io.github.jeffshee.visualizer.painters.modifier.Shake;
import io.github.jeffshee.visualizer.painters.waveform.WfmAnalog;
import io.github.jeffshee.visualizer.utils.Preset;
import io.github.jeffshee.visualizer.views.VisualizerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath;

/**
 * View đại diện cho màn hình phát nhạc
 * Hiển thị các thông tin như tên bài hát, ca sĩ, thời gian phát, visualizer, v.v
 */
public class PlayMusicView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ThemeManager.ThemeListener {
    private static final String TAG = PlayMusicView.class.getName();
    /**
     * View và các thành phần giao diện
     */
    private ImageView leftBackground, rightBackground, closeButton, strokeView, playPauseButton;
    private ImageView playlistButton, randomButton, prevButton, nextButton, loopButton;
    private ImageView speakerLeftView, speakerRightView, albumArtImage, coverView;
    private TextView durationView, titleTextView, artistView, currentTimeView, titleView;
    private RelativeLayout containerLayout, albumContainer;
    private SeekBar progressBar;
    private CardView albumCard;
    private LinearLayout topLayout, footerLayout, controlsLayout, tabLayout, nextLayout, prevLayout;
    private VisualizerView visualizer;
    /**
     * Position in painters of the visualizer style on screen. initVisualizers rebuilds the list
     * but keeps this index, so the chosen style carries over to the next song.
     */
    private int currentIndex = 0;
    /**
     * Visualizer styles in a fixed order of four, built by initVisualizers each time a new circled
     * album art is ready; null until that first runs.
     */
    private ArrayList<Painter> painters;
    /**
     * Seek bar style taken from the theme. "color" tints the default drawables and "image"
     * installs theme bitmaps; applyThemeResources leaves the seek bar unchanged for any other
     * value.
     */
    private String progressTypeValue = "color";
    private Context context;
    /**
     * Inflating with this view as root and attachToRoot on returns the root itself, so this refers
     * to this view, and every findViewById in initViews searches its children.
     */
    View rootView;
    /**
     * A new timer is made on each updateSongInfo call; updatePlayPauseIcons cancels it when
     * playback is paused and starts it again when playing.
     */
    private CountDownTimer progressTimer;
    /**
     * Both are written on the background thread of refreshAlbumArt's AsyncTask; circledAlbumArt is
     * read afterwards by initVisualizers from onPostExecute on the main thread.
     */
    private Bitmap albumArtBitmap, circledAlbumArt;
    /**
     * Colors parsed from the theme's color strings in loadThemeProperties and applied to the text
     * views and seek bar tints by applyThemeResources.
     */
    private int textColor;
    private int progressColor;
    private int progressBackgroundColor;
    private int titleColor;
    /**
     * Theme images filled by loadThemeProperties and drawn by applyThemeResources,
     * refreshAlbumArt, onClick and updatePlayPauseIcons, so they hold whatever the last load
     * produced.
     */
    private Bitmap backgroundBitmap;
    private Bitmap backBitmap;
    private Bitmap listIconBitmap;
    private Bitmap linearAnimBitmap;
    private Bitmap tabAnimBitmap;
    private Bitmap nextAnimBitmap;
    private Bitmap nextButtonImage;
    private Bitmap strokeBitmap;
    private Bitmap randomNormalBitmap;
    private Bitmap randomSelectedBitmap;
    private Bitmap prevNormalBitmap;
    private Bitmap prevSelectedBitmap;
    private Bitmap playBitmap;
    private Bitmap pauseBitmap;
    private Bitmap nextNormalBitmap;
    private Bitmap nextSelectedBitmap;
    private Bitmap loopListBitmap;
    private Bitmap loopOneBitmap;
    private Bitmap noLoopBitmap;
    private Bitmap speakerBitmap;
    /**
     * Fallback art when the current song has none or its art can't be decoded, both for the album
     * card and for the circled icon the visualizers draw.
     */
    private Bitmap defaultSongBitmap;
    private Bitmap progressBitmap;
    private Bitmap progressBackgroundBitmap;
    /**
     * Stays null for theme 0000. When it is null, refreshAlbumArt uses defaultSongBitmap and
     * defaultSongDrawable instead.
     */
    private Bitmap defaultViewBitmap;
    /**
     * Placeholder and error images passed to Glide in refreshAlbumArt, made from the bitmaps at
     * the end of loadThemeProperties.
     */
    private Drawable defaultSongDrawable, defaultViewDrawable;
    /**
     * True once applyThemeResources has pushed the current theme into the views, so later calls to
     * showPlayMusicView skip that work; onThemeChanged sets it back to false.
     */
    private boolean themeLoaded = false;

    /**
     * Both constructors inflate and bind the children before returning, so every view field is
     * non-null once construction ends.
     */
    public PlayMusicView(Context context) {
        super(context);
        this.context = context;
        initViews(); // Khởi tạo các thành phần giao diện
    }

    public PlayMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(); // Khởi tạo các thành phần giao diện
    }

    /**
     * Integer division drops the milliseconds and minutes are not capped at 59. For example,
     * 125,900 ms gives 125 s, so 2 min and 5 s, shown as "02:05". 3,725,000 ms gives "62:05".
     */
    private String formatTime(long millis) {
        long seconds = millis / 1000;
        int minutes = (int) (seconds / 60); // Chuyển đổi thành phút
        int remainingSeconds = (int) (seconds % 60); // Lấy phần dư của giây
        return timeFormat.format(minutes) + ":" + timeFormat.format(remainingSeconds); // Trả về chuỗi với định dạng "MM:SS"
    }

    // Khai báo một đối tượng DecimalFormat với định dạng "00"
    DecimalFormat timeFormat = new DecimalFormat("00");
    /**
     * Song length in milliseconds, set by updateSongInfo; it is also the seek bar maximum, so
     * progress values are player positions in milliseconds.
     */
    public long durationMs;

    /**
     * Inflates the layout into this view, binds each child, registers for theme changes and click
     * and seek events, and sizes the controls row and album area from the screen size.
     */
    private void initViews() {
        // Tạo đối tượng LayoutInflater để inflate layout từ file XML
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_play_music, this);

        // Ánh xạ các view từ layout
        closeButton = rootView.findViewById(R.id.close_button_id);
        titleTextView = rootView.findViewById(R.id.song_name_id);
        artistView = rootView.findViewById(R.id.song_author_id);
        playlistButton = rootView.findViewById(R.id.play_list_id);
        progressBar = rootView.findViewById(R.id.seekbar_bottom_id);
        currentTimeView = rootView.findViewById(R.id.time_percent_id);
        durationView = rootView.findViewById(R.id.total_time_play_id);
        randomButton = rootView.findViewById(R.id.random_song_id);
        prevButton = rootView.findViewById(R.id.prev_song_id);
        playPauseButton = rootView.findViewById(R.id.play_song_id);
        nextButton = rootView.findViewById(R.id.next_song_id);
        loopButton = rootView.findViewById(R.id.loop_song_id);
        controlsLayout = rootView.findViewById(R.id.bottom_layout_id);
        albumContainer = rootView.findViewById(R.id.framegif_id);
        topLayout = rootView.findViewById(R.id.layout_top_id);
        visualizer = rootView.findViewById(R.id.audioVisual_id);
        leftBackground = rootView.findViewById(R.id.background_start_id);
        rightBackground = rootView.findViewById(R.id.background_end_id);
        footerLayout = rootView.findViewById(R.id.footer_id);
        tabLayout = rootView.findViewById(R.id.tab_id);
        albumCard = rootView.findViewById(R.id.card_view_id);
        albumArtImage = rootView.findViewById(R.id.icon_song_id);
        speakerLeftView = rootView.findViewById(R.id.speaker_left_id);
        speakerRightView = rootView.findViewById(R.id.speaker_right_id);
        coverView = rootView.findViewById(R.id.cover_id);
        strokeView = rootView.findViewById(R.id.stroke_id);
        nextLayout = rootView.findViewById(R.id.next_id);
        prevLayout = rootView.findViewById(R.id.prev_id);
        titleView = rootView.findViewById(R.id.title_id);
        containerLayout = rootView.findViewById(R.id.container_play_id);

        // Thiết lập listener cho các view
        ThemeManager.getInstance(context).addListener(this);
        closeButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // A TextView only scrolls a marquee while it is selected, so selecting the title and
        // artist lets long names scroll when the layout sets marquee ellipsizing.
        artistView.setSelected(true);
        titleTextView.setSelected(true);
        // The controls row takes one eighth of the screen height; on a 1920 px tall screen it is
        // 240 px.
        controlsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenHeight(context) * 0.125f)));
        // The album area is a square whose side is 80 % of the screen width; on a 1080 px wide
        // screen each side is 864 px.
        albumContainer.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(context) * 0.8f), (int) (ScreenUtils.getScreenWidth(context) * 0.8f)));
    }

    /**
     * Disable view for a short time to block repeated clicks
     */
    private void setEnableView(View view) {
        // A disabled view gets no clicks, so taps in the next 300 ms are dropped. The Handler
        // binds to the calling thread's looper, so this must run on a thread with a looper, such
        // as the main thread where clicks arrive.
        view.setEnabled(false);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 300L);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player. The timer in updateSongInfo also calls
        // setProgress each second, and those calls come with fromUser false, so they don't send
        // the player back to where it already is.
        if (seekBar == this.progressBar && fromUser) {
            PlayMusicLocalService.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Apply Style Image Seekbar
     */
    private void applySeekBarStyle(SeekBar seekBar, Bitmap backgroundImage, Bitmap progressImage, int height, int width) {
        // Moving the progress to a different value first, then restoring it after the drawables
        // are replaced, makes the final setProgress a real change instead of a no-op, so the new
        // progress drawable gets the current level.
        int currentProgress = seekBar.getProgress();
        if (currentProgress != 0) {
            seekBar.setProgress(0);
        } else {
            seekBar.setProgress(1);
        }

        try {
            // Both images are stretched to exactly width by height with filtering. If scaling or
            // conversion throws, the seek bar keeps whatever drawables it had and only its
            // progress is restored.
            BitmapDrawable backgroundDrawable = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(backgroundImage, width, height, true));
            backgroundDrawable.setGravity(Gravity.CENTER);
            seekBar.setBackground(backgroundDrawable);
            BitmapDrawable progressDrawable = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(progressImage, width, height, true));
            progressDrawable.setGravity(Gravity.CENTER);
            // Clipping horizontally from the start edge reveals the progress image from left to
            // right in proportion to the progress level.
            seekBar.setProgressDrawable(new InsetClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL, context));
        } catch (Exception e) {
        }

        seekBar.setProgress(currentProgress);
    }

    /**
     * Set Style Application
     */
    private void applyThemeResources() {
        // Runs only once per theme. A second show without a theme change keeps the views as they
        // are, and the work of reloading every image is avoided.
        if (!themeLoaded) {
            // A SimpleTarget is used so the loaded image becomes the background of this whole view
            // rather than an ImageView source.
            Glide.with(context)
                    .load(backgroundBitmap)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            PlayMusicView.this.setBackground(resource);
                        }

                    });

            Glide.with(context)
                    .load(backBitmap)
                    .into(closeButton);

            Glide.with(context)
                    .load(listIconBitmap)
                    .into(playlistButton);

            // When the theme gives no linear animation image, the bundled dynamic_bg drawable
            // fills the cover view instead.
            if (linearAnimBitmap != null)
                Glide.with(context)
                        .load(linearAnimBitmap)
                        .into(coverView);
            else
                Glide.with(context)
                        .load(R.drawable.dynamic_bg)
                        .into(coverView);

            Glide.with(context)
                    .load(strokeBitmap)
                    .into(strokeView);
            // The left and right side views show the same image. Their backgrounds are filled
            // further down from nextAnimBitmap.
            Glide.with(context)
                    .load(nextButtonImage)
                    .into(leftBackground);

            Glide.with(context)
                    .load(nextButtonImage)
                    .into(rightBackground);

            // The tab row gets its image as a background through a SimpleTarget, because it is a
            // LinearLayout and not an ImageView.
            Glide.with(context)
                    .load(tabAnimBitmap)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            tabLayout.setBackground(resource);
                        }

                    });

            // Only the themes with ids 0001 and 0003 replace the footer's layout params; this also
            // drops any rules set in the layout file. Other themes keep the footer as inflated.
            if (ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0001")) {
                RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                footerParams.setMargins(0, 0, 0, (int) (context.getResources().getDimension(R.dimen._15sdp)));
                footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footerLayout.setLayoutParams(footerParams);
            } else if (ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0003")) {
                RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                footerParams.setMargins(0, 0, 0, (int) (context.getResources().getDimension(R.dimen._20sdp)));
                footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footerLayout.setLayoutParams(footerParams);
            }

            // One LayoutParams instance is shared by the card and the visualizer, so both always
            // get the same margins. Theme 0003 uses 27sdp on each side and every other theme uses
            // 40sdp.
            if (ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0003")) {
                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                cardParams.setMargins((int) (context.getResources().getDimension(R.dimen._27sdp)), (int) (context.getResources().getDimension(R.dimen._27sdp)), (int) (context.getResources().getDimension(R.dimen._27sdp)), (int) (context.getResources().getDimension(R.dimen._27sdp)));
                cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                albumCard.setLayoutParams(cardParams);
                visualizer.setLayoutParams(cardParams);
            } else {
                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                cardParams.setMargins((int) (context.getResources().getDimension(R.dimen._40sdp)), (int) (context.getResources().getDimension(R.dimen._40sdp)), (int) (context.getResources().getDimension(R.dimen._40sdp)), (int) (context.getResources().getDimension(R.dimen._40sdp)));
                cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                albumCard.setLayoutParams(cardParams);
                visualizer.setLayoutParams(cardParams);
            }

            Glide.with(context)
                    .load(nextAnimBitmap)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            leftBackground.setBackground(resource);
                        }

                    });

            Glide.with(context)
                    .load(nextAnimBitmap)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            rightBackground.setBackground(resource);
                        }

                    });

            Glide.with(context)
                    .load(speakerBitmap)
                    .into(speakerLeftView);

            Glide.with(context)
                    .load(speakerBitmap)
                    .into(speakerRightView);


            // The shuffle icon follows the saved preference, so a theme change keeps the shuffle
            // state on screen.
            if (AppPrefs.isStatusRandom(context)) {
                Glide.with(context)
                        .load(randomSelectedBitmap)
                        .into(randomButton);
            } else {
                Glide.with(context)
                        .load(randomNormalBitmap)
                        .into(randomButton);
            }

            // Loop type 0 shows the no-loop icon, 1 the repeat-one icon and 2 the repeat-list
            // icon; any other value leaves the current icon in place.
            int loopType = AppPrefs.getLoopType(context);
            if (loopType == 0) {
                Glide.with(context)
                        .load(noLoopBitmap)
                        .into(loopButton);
            } else if (loopType == 1) {
                Glide.with(context)
                        .load(loopOneBitmap)
                        .into(loopButton);
            } else if (loopType == 2) {
                Glide.with(context)
                        .load(loopListBitmap)
                        .into(loopButton);
            }

            // Picks the play or pause images from the new theme. With no media player this also
            // calls updateSongInfo, which reads the current song.
            updatePlayPauseIcons();

            // In "color" mode the seek bar keeps its default drawables and only its tints change.
            // In "image" mode the theme's two bitmaps replace the drawables.
            if (progressTypeValue.equals("color")) {
                progressBar.setProgressTintList(ColorStateList.valueOf(progressColor));
                progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(progressBackgroundColor));
            } else if (progressTypeValue.equals("image")) {
                // The image seek bar is 14sdp tall and as wide as the screen less 280sdp, so both
                // images are scaled to that size in applySeekBarStyle.
                applySeekBarStyle(progressBar, progressBackgroundBitmap, progressBitmap, (int) (context.getResources().getDimension(R.dimen._14sdp)), (ScreenUtils.getScreenWidth(context) - (int) (context.getResources().getDimension(R.dimen._280sdp))));

            }

            // The title label uses its own theme color, while song name, artist and both time
            // labels share textColor.
            titleView.setTextColor(titleColor);
            titleTextView.setTextColor(textColor);
            artistView.setTextColor(textColor);
            currentTimeView.setTextColor(textColor);
            durationView.setTextColor(textColor);
            // Set last, after every view has received the theme's resources.
            themeLoaded = true;
        }


    }

    @Override
    public void onThemeChanged() {
        // Only marks the theme as stale. The images already loaded stay on screen until the next
        // showPlayMusicView runs applyThemeResources with whatever loadThemeProperties stored
        // last.
        themeLoaded = false;
    }

    public void hidePlayMusicView() {
        // Returns at once when the panel is already hidden, so a second close does not request
        // another interstitial or start another slide.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // The slide-down starts only from the callback of showInterstitialAd, so the panel stays
        // on screen until the ad manager reports completion.
        AdManager.getInstance().showInterstitialAd(context, false, new AdManager.ActionCallback() {
            @Override
            public void onComplete() {
                // Slides the panel down by the full screen height over 400 ms, which moves it
                // fully out of view.
                SlideAnimations.slideDownWithInterpolator(PlayMusicView.this, ScreenUtils.getScreenHeight(context), 400, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // GONE is the state showPlayMusicView checks before sliding up again.
                        // Clearing containerLayout removes any views that were added to it while
                        // the panel was shown.
                        setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The visualizer stops drawing and the shared showing flag is cleared as
                        // soon as the slide begins.
                        setEnabledAnim(false);
                        Flags.playMusicShowing = Boolean.FALSE;
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each button is disabled for 300 ms through setEnableView before its action runs, which
        // blocks repeated taps. The two visualizer arrows skip this step.
        if (v == closeButton) {
            setEnableView(closeButton);
            hidePlayMusicView();

        } else if (v == playlistButton) {
            setEnableView(playlistButton);

            // The playlist is opened through an EventBus message rather than a direct call. After
            // 400 ms the visualizer animation is turned off.
            EventBus.getDefault().post(new EventBusEntity("on_open_view_play_list"));
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEnabledAnim(false);
                }
            }, 400L);
        } else if (v == randomButton) {
            setEnableView(randomButton);

            // Flips the saved shuffle flag and shows the icon for the new state right away.
            if (AppPrefs.isStatusRandom(context)) {
                AppPrefs.setStatusRandom(context, false);
                Glide.with(context)
                        .load(randomNormalBitmap)
                        .into(randomButton);
            } else {
                AppPrefs.setStatusRandom(context, true);
                Glide.with(context)
                        .load(randomSelectedBitmap)
                        .into(randomButton);
            }
        } else if (v == prevButton) {
            setEnableView(prevButton);
            // Playback changes go through the service instance, which is used here without a null
            // check, so the service must be running when these buttons are tapped.
            PlayMusicLocalService.getInstance().playPrevious();
        } else if (v == playPauseButton) {
            setEnableView(playPauseButton);
            PlayMusicLocalService.getInstance().togglePlayPause();
        } else if (v == nextButton) {
            setEnableView(nextButton);
            PlayMusicLocalService.getInstance().playNext();
        } else if (v == loopButton) {
            setEnableView(loopButton);
            // The saved loop type cycles 0 to 2 to 1 and back to 0, that is no loop, then repeat
            // list, then repeat one. An unknown value leaves both the preference and the icon
            // unchanged.
            int loopType = AppPrefs.getLoopType(context);
            if (loopType == 0) {
                AppPrefs.setLoopType(context, 2);
                Glide.with(context)
                        .load(loopListBitmap)
                        .into(loopButton);
            } else if (loopType == 1) {
                AppPrefs.setLoopType(context, 0);
                Glide.with(context)
                        .load(noLoopBitmap)
                        .into(loopButton);
            } else if (loopType == 2) {
                AppPrefs.setLoopType(context, 1);
                Glide.with(context)
                        .load(loopOneBitmap)
                        .into(loopButton);
            }
        } else if (v == nextLayout) {
            // nextLayout steps back through painters and wraps. With four painters, index 0 goes
            // to 3, then 2, 1 and 0 again. The new painter is applied at once through setup.
            if (currentIndex > 0) {
                currentIndex--;
            } else {
                currentIndex = painters.size() - 1; // Wrap around to last item
            }
            visualizer.setup(PlayMusicLocalService.getInstance().getVisualizerHelper(), painters.get(currentIndex));
        }
        else if (v == prevLayout) {
            // prevLayout steps forward and wraps, so with four painters index 3 returns to 0.
            if (currentIndex < painters.size() - 1) {
                currentIndex++;
            } else {
                currentIndex = 0; // Wrap around to the first item
            }
            visualizer.setup(PlayMusicLocalService.getInstance().getVisualizerHelper(), painters.get(currentIndex));
        }
    }

    /**
     * Shows the album card when the effect preference is off, the service is not running or its
     * visualizer helper is null. Otherwise it shows the visualizer with a circled copy of the art, which is built off
     * the main thread.
     */
    public void refreshAlbumArt() {
        // PlayMusicLocalService.currentSong is read without a null check in both branches, so a
        // song must be set before this runs.
        if (!AppPrefs.isTypeEffect(context) || PlayMusicLocalService.getInstance() == null || PlayMusicLocalService.getInstance().getVisualizerHelper() == null) {
            visualizer.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            albumCard.setVisibility(View.VISIBLE);
            if (PlayMusicLocalService.currentSong.getAlbumArt() != null) {
                // When the theme has a default view image, it serves as placeholder and error
                // image for the song's art. Otherwise the default song image does.
                if (defaultViewBitmap == null) {
                    Glide.with(context)
                            .load(PlayMusicLocalService.currentSong.getAlbumArt())
                            .error(defaultSongDrawable)
                            .placeholder(defaultSongDrawable)
                            .into(albumArtImage);
                } else {
                    Glide.with(context)
                            .load(PlayMusicLocalService.currentSong.getAlbumArt())
                            .error(defaultViewDrawable)
                            .placeholder(defaultViewDrawable)
                            .into(albumArtImage);
                }
            } else {
                // With no album art, the default view image is shown if the theme has one, else
                // the default song image. Both cases keep the default song drawable as placeholder
                // and error image.
                if (defaultViewBitmap == null) {
                    Glide.with(context)
                            .load(defaultSongBitmap)
                            .error(defaultSongDrawable)
                            .placeholder(defaultSongDrawable)
                            .into(albumArtImage);
                } else {
                    Glide.with(context)
                            .load(defaultViewBitmap)
                            .error(defaultSongDrawable)
                            .placeholder(defaultSongDrawable)
                            .into(albumArtImage);
                }
            }
        } else {
            visualizer.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            albumCard.setVisibility(View.GONE);
            // Decoding and circling the art run off the main thread. onPostExecute then builds the
            // painters on the main thread, once circledAlbumArt has been written.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Load circled album art
                    String albumArt = PlayMusicLocalService.currentSong.getAlbumArt();
                    // A null art string and art that decodes to null both fall back to the theme's
                    // default song image.
                    Uri albumArtUri = albumArt == null ? null : Uri.parse(albumArt);
                    if (albumArtUri == null) {
                        albumArtBitmap = defaultSongBitmap;
                    } else {
                        albumArtBitmap = BitmapUtils.decodeUriSafely(context, albumArtUri, null);

                        if (albumArtBitmap == null) {
                            albumArtBitmap = defaultSongBitmap;
                        }
                    }

                    Icon icon = new Icon();

                    // The circled icon is 75sdp square, so the art is scaled to that size before
                    // it is cut into a circle.
                    int width = (int) context.getResources().getDimension(R.dimen._75sdp),
                            height = width;

                    try {
                        circledAlbumArt = icon.getCircledBitmap(ImageUtils.scaleBitmap(albumArtBitmap, width, height));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If scaling or circling the chosen art throws, the bundled default_song
                        // drawable is decoded at the same size and circled instead.
                        circledAlbumArt = icon.getCircledBitmap(ImageUtils.decodeSampledResource(context.getResources(), R.drawable.default_song, width, height));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    initVisualizers();
                }
            }.execute();
        }
    }

    public void initVisualizers() {
        // A fresh list is built on each call, so every painter uses the latest circled art.
        // currentIndex is kept, so the same style stays selected.
        painters = new ArrayList<>();

        // Index 0 is the circled album art drawn with beat and glitch effects.
        Painter painter = new Glitch(new Beat(new Preset().getPresetWithBitmap("cIcon", circledAlbumArt)));
        painters.add(painter);

        // Index 1 is FFT bars filled with an HSV gradient. The bars are blended with the gradient,
        // using preset 5 and a gap of 8 between bars.
        FftCBar fftCBar = new FftCBar();
        fftCBar.setSide("ab");
        fftCBar.setGapX(8);
        fftCBar.getPaint().setStyle(Paint.Style.FILL);
        Gradient gradient = new Gradient();
        gradient.setPreset(5);
        gradient.setHsv(true);
        Painter gradientBars = new Blend(fftCBar, gradient);
        painters.add(gradientBars);

        // Index 2 is an RGB FFT wave drawn on the "ab" side setting, the same setting used for the
        // bars.
        FftWaveRgb fftWaveRgb = new FftWaveRgb();
        fftWaveRgb.setSide("ab");
        painters.add(fftWaveRgb);

        // Index 3 is an analog waveform at alpha 150 of 255, composed with the circled art. The
        // art shakes over a 1000 ms cycle on the x axis and a 2000 ms cycle on the y axis.
        WfmAnalog wfmAnalog = new WfmAnalog();
        wfmAnalog.getPaint().setAlpha(150);
        Shake iconShake = new Shake(new Preset().getPresetWithBitmap("cWaveRgbIcon", circledAlbumArt));
        iconShake.getAnimX().setDuration(1000);
        iconShake.getAnimY().setDuration(2000);
        Painter shakingAnalog = new Compose(wfmAnalog, iconShake);
        painters.add(shakingAnalog);

        // The visualizer is set up only when both PlayMusicLocalService.getInstance() and its
        // getVisualizerHelper() are non-null.
        if(PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.getInstance().getVisualizerHelper() != null) {
            try {
                // Shows the painter at currentIndex. If setup throws, the visualizer keeps its
                // earlier state.
                visualizer.setup(PlayMusicLocalService.getInstance().getVisualizerHelper(), painters.get(currentIndex));
            } catch (Exception ex) {

            }
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }


    /**
     * Drawing runs only when the effect preference is on and enabled is true. Every other
     * combination turns the animation off.
     */
    public void setEnabledAnim(boolean enabled) {

        if (AppPrefs.isTypeEffect(context)) {
            if (enabled) {
                visualizer.setAnim(enabled);
                // Requests a redraw, which is allowed from any thread, so the visualizer draws its
                // next frame after animation is turned back on.
                visualizer.postInvalidate();
            } else {
                visualizer.setAnim(false);
            }
        } else {
            visualizer.setAnim(false);
        }
    }

    public void showPlayMusicView() {
        // Theme resources are applied on each call, even when the panel is already shown; the
        // themeLoaded flag keeps repeat calls cheap.
        applyThemeResources();
        // Only a GONE panel slides up. An INVISIBLE or visible one is left as is, apart from the
        // theme step above.
        if (getVisibility() == View.GONE) {
            SlideAnimations.slideUpWithInterpolator(this, ScreenUtils.getScreenHeight(context), 400,
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The showing flag is set and the visualizer starts only after the
                            // slide-up ends, so no frames are drawn while the panel is still
                            // moving.
                            Flags.playMusicShowing = Boolean.TRUE;
                            PlayMusicView.this.setEnabledAnim(true);
                            updatePlayPauseIcons();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The panel becomes visible and refreshes its art when the slide
                            // starts, so the content is in place as it moves into view.
                            setVisibility(VISIBLE);
                            refreshAlbumArt();
                        }
                    }
            );
        }
    }



    /**
     * Update view
     */
    public void updateSongInfo() {
        // Reads the song from PlayMusicLocalService.currentSong, which must be non-null here.
        titleTextView.setText(PlayMusicLocalService.currentSong.getNameSong());
        artistView.setText(PlayMusicLocalService.currentSong.getNameArtist());
        durationMs = PlayMusicLocalService.currentSong.getDurationSong();
        durationView.setText(formatTime(durationMs));
        // The seek bar maximum is the song length in milliseconds, so progress and
        // mediaPlayer.seekTo use the same unit.
        progressBar.setMax((int) durationMs);
        refreshAlbumArt();

        // Cập nhật thời gian phát và thanh tiến trình bằng cách sử dụng CountDownTimer
        // Without a player (the service has stopped), the span counts from the start of the song.
        progressTimer = new CountDownTimer(durationMs / 1000 * 1000 - (PlayMusicLocalService.mediaPlayer != null ? PlayMusicLocalService.mediaPlayer.getCurrentPosition() : 0), 1000) {
            // The timer's span is the duration cut to whole seconds, minus the player position.
            // For example, with a length of 185,400 ms and a position of 60,000 ms, it runs
            // 125,000 ms and ticks about once per second. Without a player the position counts as
            // 0. A span of zero or less finishes at once, with no ticks.
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick reads the live player position instead of millisUntilFinished, so
                // seeks and pauses show correctly in the label and seek bar.
                if (PlayMusicLocalService.mediaPlayer != null) {
                    // Update current time view
                    currentTimeView.setText(formatTime(PlayMusicLocalService.mediaPlayer.getCurrentPosition()));
                    // Update progress bar
                    progressBar.setProgress(PlayMusicLocalService.mediaPlayer.getCurrentPosition());
                }
            }

            @Override
            public void onFinish() {
            }
        };
        // A new timer starts on each song update, and updatePlayPauseIcons cancels and restarts
        // this instance.
        progressTimer.start();

    }


    public void updatePlayPauseIcons() {
        // When a player exists, its state picks the icons: paused shows the play image with the
        // normal previous and next images, and playing shows the pause image with the selected
        // ones.
        if (PlayMusicLocalService.mediaPlayer != null) {
            if (!PlayMusicLocalService.mediaPlayer.isPlaying()) {
                Glide.with(context)
                        .load(playBitmap)
                        .into(playPauseButton);

                Glide.with(context)
                        .load(prevNormalBitmap)
                        .into(prevButton);

                Glide.with(context)
                        .load(nextNormalBitmap)
                        .into(nextButton);

                // Stops the per-second updates while paused, so the label and seek bar stay at the
                // pause position.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
            } else {
                Glide.with(context)
                        .load(pauseBitmap)
                        .into(playPauseButton);

                Glide.with(context)
                        .load(prevSelectedBitmap)
                        .into(prevButton);

                Glide.with(context)
                        .load(nextSelectedBitmap)
                        .into(nextButton);

                // start() counts down from the span fixed when updateSongInfo made this timer, not
                // from the time left at resume. Ticks still read the live position.
                if (progressTimer != null) {
                    progressTimer.start();
                }
            }
        } else {
            // With no media player, song info is refreshed from currentSong and the pause,
            // selected previous and selected next images are shown.
            updateSongInfo();

            Glide.with(context)
                    .load(pauseBitmap)
                    .into(playPauseButton);

            Glide.with(context)
                    .load(prevSelectedBitmap)
                    .into(prevButton);

            Glide.with(context)
                    .load(nextSelectedBitmap)
                    .into(nextButton);
        }
    }

    /**
     * Decodes every theme image into the bitmap fields and parses the theme colors. Run it before
     * applyThemeResources, which only draws what is stored here.
     */
    public void loadThemeProperties() {
        BaseThemePropertyEntity themePropertyEntity = ThemeManager.getInstance(context).getTheme();

        String backgroundPlayMusic, backPlayMusic,
                controlPlaySong, backgroundLinearAnim,
                controlLinearAnim, backgroundPrevNextSongLayout,
                resPrevNextSongLayout, resBackgroundSeekBar,
                resRandomSong, resRandomSongSelected,
                backPrevSong, resBackPrevSongSelected,
                playSong, pauseSong, nextSong,
                nextSongSelected, loopList, loopOne,
                loopNo, imageSpeaker, colorText, colorProgress,
                colorBgrSeekBar, colorTitle, defaultSong, progressImage,
                bgrProgressImage, defaultView, resProgressType;

        backgroundPlayMusic = themePropertyEntity.getImageNamePlayMusicBackground();
        backPlayMusic = themePropertyEntity.getImageNamePlayMusicBack();
        controlPlaySong = themePropertyEntity.getImageNamePlayMusicListSong();

        backgroundLinearAnim = themePropertyEntity.getBackgroundNamePlayMusicLinearAnim();
        controlLinearAnim = themePropertyEntity.getBackgroundNamePlayMusicTabControlAnim();
        backgroundPrevNextSongLayout = themePropertyEntity.getBackgroundNamePlayMusicButtonNextAnim();
        resPrevNextSongLayout = themePropertyEntity.getImageNamePlayMusicButtonNextAnim();
        resBackgroundSeekBar = themePropertyEntity.getImageNamePlayMusicStrokeBackground();
        resRandomSong = themePropertyEntity.getImageNamePlayMusicRandomSongNormal();
        resRandomSongSelected = themePropertyEntity.getImageNamePlayMusicRandomSongSelected();
        backPrevSong = themePropertyEntity.getImageNamePlayMusicPrevSongNormal();
        resBackPrevSongSelected = themePropertyEntity.getImageNamePlayMusicPrevSongSelected();
        playSong = themePropertyEntity.getImageNamePlayMusicPlaySong();
        pauseSong = themePropertyEntity.getImageNamePlayMusicPauseSong();
        nextSong = themePropertyEntity.getImageNamePlayMusicNextSongNormal();
        nextSongSelected = themePropertyEntity.getImageNamePlayMusicNextSongSelected();
        loopList = themePropertyEntity.getImageNamePlayMusicLoopListSong();
        loopOne = themePropertyEntity.getImageNamePlayMusicLoopOneSong();
        loopNo = themePropertyEntity.getImageNamePlayMusicNoLoop();
        imageSpeaker = themePropertyEntity.getImageNamePlayMusicSpeaker();
        colorText = themePropertyEntity.getColorPlayMusicText();
        colorProgress = themePropertyEntity.getColorProgressPlayMusic();
        colorBgrSeekBar = themePropertyEntity.getColorBackgroundProgressPlayMusic();
        colorTitle = themePropertyEntity.getColorTitleView();
        defaultSong = themePropertyEntity.getImageNameDefaultSong();
        progressImage = themePropertyEntity.getImageProgressPlayMusic();
        bgrProgressImage = themePropertyEntity.getImageBackgroundProgressPlayMusic();
        defaultView = themePropertyEntity.getImageNamePlayMusicDefaultView();
        resProgressType = themePropertyEntity.getTypePlayMusicProgress();

        // Unlike the colors, the progress type is stored as given; applyThemeResources acts only
        // on "color" and "image".
        progressTypeValue = resProgressType;
        // Color.parseColor throws IllegalArgumentException for strings it can't parse, so each
        // theme color must be a form it accepts, such as "#RRGGBB" or "#AARRGGBB".
        textColor = Color.parseColor(colorText);
        progressColor = Color.parseColor(colorProgress);
        progressBackgroundColor = Color.parseColor(colorBgrSeekBar);
        titleColor = Color.parseColor(colorTitle);

        // Theme 0000 reads bundled drawables by name, sampled to the current sizes of this view
        // and its children. getWidth and getHeight return 0 until layout has happened.
        // progressBitmap and progressBackgroundBitmap are not set in this branch and keep the
        // values of any earlier load; theme 0000 has no default view image.
        if (themePropertyEntity.getIdTheme().equals("0000")) {
            Resources resources = context.getResources();
            defaultViewBitmap = null;

            int viewWidth = getWidth(),
                    viewHeight = getHeight();

            backgroundBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, backgroundPlayMusic), viewWidth, viewHeight);
            backBitmap = ImageUtils.loadBitmap(context, DrawableResolver.getDrawableId(context, backPlayMusic));
            listIconBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, controlPlaySong), playlistButton.getWidth(), playlistButton.getHeight());
            linearAnimBitmap = ImageUtils.loadBitmap(context, DrawableResolver.getDrawableId(context, backgroundLinearAnim));
            tabAnimBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, controlLinearAnim), tabLayout.getWidth(), tabLayout.getHeight());
            nextAnimBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, backgroundPrevNextSongLayout), nextLayout.getWidth(), nextLayout.getHeight());
            nextButtonImage = ImageUtils.loadBitmap(context, DrawableResolver.getDrawableId(context, resPrevNextSongLayout));
            strokeBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, resBackgroundSeekBar), strokeView.getWidth(), strokeView.getHeight());
            randomNormalBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, resRandomSong), randomButton.getWidth(), randomButton.getHeight());
            randomSelectedBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, resRandomSongSelected), randomButton.getWidth(), randomButton.getHeight());
            prevNormalBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, backPrevSong), prevButton.getWidth(), prevButton.getHeight());
            prevSelectedBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, resBackPrevSongSelected), prevButton.getWidth(), prevButton.getHeight());
            playBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, playSong), playPauseButton.getWidth(), playPauseButton.getHeight());
            pauseBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, pauseSong), playPauseButton.getWidth(), playPauseButton.getHeight());
            nextNormalBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, nextSong), nextButton.getWidth(), nextButton.getHeight());
            nextSelectedBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, nextSongSelected), nextButton.getWidth(), nextButton.getHeight());
            loopListBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, loopList), loopButton.getWidth(), loopButton.getHeight());
            loopOneBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, loopOne), loopButton.getWidth(), loopButton.getHeight());
            noLoopBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, loopNo), loopButton.getWidth(), loopButton.getHeight());
            speakerBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, imageSpeaker), speakerLeftView.getWidth(), speakerLeftView.getHeight());
            defaultSongBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, defaultSong), albumArtImage.getWidth(), albumArtImage.getHeight());
        } else {
            // Themes other than 0000 read each image from a file found by getThemeFilePath with
            // the theme id and image name. These themes also set the two progress images and the
            // default view image.
            backgroundBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), backgroundPlayMusic), null);
            backBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), backPlayMusic), null);
            listIconBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), controlPlaySong), null);
            linearAnimBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), backgroundLinearAnim), null);
            tabAnimBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), controlLinearAnim), null);
            nextAnimBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), backgroundPrevNextSongLayout), null);
            nextButtonImage = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), resPrevNextSongLayout), null);
            strokeBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), resBackgroundSeekBar), null);
            randomNormalBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), resRandomSong), null);
            randomSelectedBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), resRandomSongSelected), null);
            prevNormalBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), backPrevSong), null);
            prevSelectedBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), resBackPrevSongSelected), null);
            playBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), playSong), null);
            pauseBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), pauseSong), null);
            nextNormalBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), nextSong), null);
            nextSelectedBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), nextSongSelected), null);
            loopListBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), loopList), null);
            loopOneBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), loopOne), null);
            noLoopBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), loopNo), null);
            speakerBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), imageSpeaker), null);
            defaultSongBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), defaultSong), null);
            progressBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), progressImage), null);
            progressBackgroundBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), bgrProgressImage), null);
            defaultViewBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(themePropertyEntity.getIdTheme(), defaultView), null);
        }

        if (AppPrefs.isTypeEffect(context)) {
            ImageUtils.scaleBitmap(defaultSongBitmap, 200, 200);
        }

        // The placeholder drawable is rebuilt from the default song bitmap on every load, so it
        // always follows the current theme.
        defaultSongDrawable = BitmapUtils.toDrawable(context, defaultSongBitmap);

        // defaultViewDrawable is replaced only when the theme has a default view image.
        // refreshAlbumArt reads it only when defaultViewBitmap is non-null, so an older drawable
        // left here is never shown.
        if (defaultViewBitmap != null) {
            defaultViewDrawable = BitmapUtils.toDrawable(context, defaultViewBitmap);
        }
    }
}
