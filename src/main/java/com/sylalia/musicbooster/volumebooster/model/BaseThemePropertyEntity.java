/*
 * Holds one theme's full set of display settings as plain strings, plus an id, an int type, a
 * title, a description and one boolean flag. Nothing here loads, parses or checks these values:
 * each getter returns its stored field unchanged, and each setter overwrites its field, null
 * included. An instance is filled in one of two ways: all at once through the long positional
 * constructor, or step by step through setters after the empty constructor. In the second case,
 * any string not set stays null, themeType stays 0 and typeLedVisualizer stays false. The object
 * is mutable and unsynchronized, so code that shares one instance across threads has to arrange
 * safe publication itself.
 */
package com.sylalia.musicbooster.volumebooster.model;

/**
 * Public and non-final, with only private fields, so a subclass reaches the state only through the
 * accessors. It overrides neither equals, hashCode nor toString. Two instances holding identical
 * strings therefore compare unequal under equals and hash by identity, which matters to any code
 * that puts themes in a set or uses them as map keys.
 */
public class BaseThemePropertyEntity {
    /* ID THEME */
    private String idTheme;

    /* TYPE THEME */
    private int themeType;

    /* THEME INFORMATION */
    private String title;
    // Description of theme
    private String des;

    /* VISUALIZER */
    private boolean typeLedVisualizer;

    /* MAIN ACTIVITY */
    private String iconNameMainActivityMenu;
    /**
     * The main-screen icon names are stored one per field, with no grouping object. Each pager and
     * song button has its own slot, so a caller reads each icon through its own getter rather than
     * from a collection.
     */
    private String iconNameMainActivityPrevPager;
    private String iconNameMainActivityNextPager;
    /**
     * The prev and next song buttons carry separate Normal and Selected names, while play and
     * pause carry one name each. Nothing derives one variant from the other, so a theme that
     * leaves a Selected value unset reads back null rather than its Normal value.
     */
    private String iconNameMainActivityPrevSongNormal;
    private String iconNameMainActivityPrevSongSelected;
    private String iconNameMainActivityPauseSong;
    private String iconNameMainActivityPlaySong;
    private String iconNameMainActivityNextSongNormal;
    private String iconNameMainActivityNextSongSelected;
    /**
     * Bar and panel backgrounds share the String type with the icons above. Only the field names
     * tell them apart, and no setter checks what kind of value it receives.
     */
    private String backgroundNameMainActivityTopBar;
    private String backgroundNameMainActivityBottomBar;
    /**
     * The last main-activity value; in the full constructor it is followed directly by
     * backgroundNameBoosterFragment, so the main-activity block there has the same order as these
     * declarations.
     */
    private String backgroundNameMainActivityInformationSongPlaying;

    /* BOOSTER FRAGMENT */
    // Background of fragment
    private String backgroundNameBoosterFragment;

    // Background CardView
    private String backgroundNameBoosterFragmentBackgroundCardView;

    // Background of led visualizer left and right
    private String backgroundNameBoosterFragmentLedVisualizerLeft;
    /**
     * The left and right LED backgrounds are independent fields with no symmetry rule. A mirrored
     * pair needs both setters called, because changing one leaves the other as it was.
     */
    private String backgroundNameBoosterFragmentLedVisualizerRight;

    // Background of button level amplifier
    private String backgroundNameBoosterFragmentButtonLevelNormal;
    /**
     * These Normal and Selected background names for the level button sit apart from
     * colorButtonLevelNormal and colorButtonLevelSelected further down. The class stores both
     * kinds and does not decide which of them a screen uses.
     */
    private String backgroundNameBoosterFragmentButtonLevelSelected;

    // Image of led visualizer left and right
    private String imageNameBoosterFragmentLedVisualizerLeft;
    /**
     * The LED images are kept separate from the LED backgrounds above. A theme can set either pair
     * without the other, and the unset pair reads back null.
     */
    private String imageNameBoosterFragmentLedVisualizerRight;
    /**
     * The speaker image is grouped with the LED images but is a single value, with no left and
     * right split.
     */
    private String imageNameBoosterFragmentSpeaker;

    // Needle images of inner circle bar
    private String imageNameInnerCircleBarNeedleBoost;
    /**
     * The boost needle has one image, while the volume needle has an On and an Off variant, three
     * values in all. No field records the current state, so a caller picks the getter that matches
     * the state it holds elsewhere.
     */
    private String imageNameInnerCircleBarNeedleVolumeOn;
    /**
     * In the full constructor the three needle parameters come in this declared order: boost,
     * volume on, volume off.
     */
    private String imageNameInnerCircleBarNeedleVolumeOff;

    // Out bar circle (switch on, off volume) (switch on, off) boost
    private String imageNameOuterCircleBarSwitchOnOnBoost;
    /**
     * The outer ring images are kept as five separate names: an On and an Off form for boost, and
     * three volume forms. The field names are kept exactly as written, so the accessor names
     * repeat the On, OnOn and OnOff parts letter for letter.
     */
    private String imageNameOuterCircleBarSwitchOnOnVolume;
    private String imageNameOuterCircleBarSwitchOnOffVolume;
    /**
     * The Off images for boost and volume follow the three SwitchOn fields. The full constructor
     * takes all five in this same order, straight after the needle parameters.
     */
    private String imageNameOuterCircleBarSwitchOffBoost;
    private String imageNameOuterCircleBarSwitchOffVolume;

    // Background button boost and on/off volume
    private String imageNameBackgroundButtonBoost;
    /**
     * The boost and volume button backgrounds close the booster section. In the full constructor
     * they are the last booster arguments before backgroundNameEqualizerFragment.
     */
    private String imageNameBackgroundButtonVolume;

    /* EQUALIZER FRAGMENT */
    // Background of fragment
    private String backgroundNameEqualizerFragment;

    // Background of seekbar
    private String backgroundNameEqualizerFragmentSeekBar;

    // Image of seekbar
    private String imageNameEqualizerFragmentSeekBarOff;
    /**
     * The Off and On seekbar images are declared directly after the seekbar background. The full
     * constructor, however, takes the seekbar background and these two only after the
     * select-equalizer and switch arguments, so a call written in field order puts values into the
     * wrong slots.
     */
    private String imageNameEqualizerFragmentSeekBarOn;

    // Background of button equalizer
    private String backgroundNameEqualizerFragmentSelectEqualizer;
    // Background of button selected
    private String backgroundNameEqualizerFragmentSelectEqualizerSelected;

    // Image of thumb
    private String imageNameEqualizerFragmentThumb;
    /**
     * The thumb image has a Normal and a Selected name, and neither getter falls back to the other
     * when its field is null.
     */
    private String imageNameEqualizerFragmentThumbSelected;

    /**
     * This image name for the select-equalizer button is declared after the thumbs. The full
     * constructor expects it right after backgroundNameEqualizerFragmentSelectEqualizerSelected,
     * before the switch pair.
     */
    private String imageNameEqualizerFragmentSelectEqualizer;
    /**
     * The switch images come as a Normal and Selected pair, stored as two strings with no flag
     * saying which one is active.
     */
    private String imageNameEqualizerFragmentSwitchEqualizerNormal;
    private String imageNameEqualizerFragmentSwitchEqualizerSelected;
    /**
     * The dot images, Normal and Selected, are the final equalizer values in both the declarations
     * and the constructor, so the two orders agree again from here on.
     */
    private String imageNameEqualizerFragmentDotNormal;
    private String imageNameEqualizerFragmentDotSelected;

    /* PLAYLIST FRAGMENT */
    private String backgroundNamePlaylistSong;
    /**
     * After backgroundNamePlaylistSong, the playlist block continues with the default song image
     * and then the play-music background, back and list images. The constructor takes them in this
     * same order.
     */
    private String imageNameDefaultSong;
    private String imageNamePlayMusicBackground;
    private String imageNamePlayMusicBack;
    /**
     * The list-song image closes the playlist images. In the full constructor the three animation
     * backgrounds come next.
     */
    private String imageNamePlayMusicListSong;

    // Animation
    private String backgroundNamePlayMusicLinearAnim;
    /**
     * The animation entries are three background names and two image names. The class only stores
     * them and plays no part in running any animation.
     */
    private String backgroundNamePlayMusicTabControlAnim;
    private String backgroundNamePlayMusicButtonNextAnim;
    /**
     * The next-button animation has both a background name, declared above, and this image name.
     * Each is a separate field, so setting one leaves the other unchanged.
     */
    private String imageNamePlayMusicButtonNextAnim;
    /**
     * The stroke background is the last animation value. The constructor moves on to the
     * playback-control images right after it.
     */
    private String imageNamePlayMusicStrokeBackground;

    // Playback control images
    private String imageNamePlayMusicRandomSongNormal;
    /**
     * The random-song control has Normal and Selected names, like prev and next below, while play
     * and pause each have one.
     */
    private String imageNamePlayMusicRandomSongSelected;
    private String imageNamePlayMusicPrevSongNormal;
    private String imageNamePlayMusicPrevSongSelected;
    /**
     * Play and pause are stored as two names, and no field says which one applies. The caller's
     * own playback state picks between getImageNamePlayMusicPlaySong and
     * getImageNamePlayMusicPauseSong.
     */
    private String imageNamePlayMusicPlaySong;
    private String imageNamePlayMusicPauseSong;
    private String imageNamePlayMusicNextSongNormal;
    private String imageNamePlayMusicNextSongSelected;
    /**
     * There are three loop-mode images: loop the list, loop one song, and no loop. The current
     * mode is not stored here, so a caller maps its own mode value to one of the three getters.
     */
    private String imageNamePlayMusicLoopListSong;
    private String imageNamePlayMusicLoopOneSong;
    private String imageNamePlayMusicNoLoop;
    /**
     * The speaker image for the play-music screen is separate from
     * imageNameBoosterFragmentSpeaker. The two can differ, and setting one does not fill the
     * other.
     */
    private String imageNamePlayMusicSpeaker;


    /**
     * typePlayMusicProgress is a String, not an enum or an int. It sits next to both a color pair
     * and an image pair for the progress bar, but the class does not link them. An instance can
     * hold both pairs at once, and whoever reads the type chooses between them.
     */
    private String typePlayMusicProgress;
    /**
     * The background and fill colors of the progress bar are unparsed strings, just like the other
     * color fields.
     */
    private String colorBackgroundProgressPlayMusic;
    private String colorProgressPlayMusic;
    /**
     * The image alternative for the same progress bar. Unlike most image fields, these two names
     * lack the Name part, so their accessors are getImageBackgroundProgressPlayMusic and
     * getImageProgressPlayMusic.
     */
    private String imageBackgroundProgressPlayMusic;
    private String imageProgressPlayMusic;

    /* COLOR */
    // Title color of fragment
    private String colorTitleFragment;
    /**
     * Every color is stored as a String rather than a packed int. No parsing happens here, so a
     * value in any format is stored and returned exactly as given, and it can fail only where some
     * other code parses it.
     */
    private String colorTitleView;
    private String colorTitleSong;
    /**
     * colorTypeBackgroundTitleSong is stored like the other colors, as an unchecked String.
     */
    private String colorTypeBackgroundTitleSong;
    /**
     * The level-button colors, Normal and Selected, are independent of the level-button background
     * names. A theme may set either kind, both, or neither.
     */
    private String colorButtonLevelNormal;
    private String colorButtonLevelSelected;
    /**
     * The boost and equalizer screens each get a Top and a Bottom color, kept as two independent
     * strings per screen. Setting one does not fill the other.
     */
    private String colorFragmentBoostTop;
    private String colorFragmentBoostBottom;
    /**
     * The equalizer screen also has a third color, for its select-visualizer control. The
     * constructor takes it between colorFragmentBoostBottom and colorFragmentEqualizerTop.
     */
    private String colorFragmentEqualizerSelectVisualizer;
    private String colorFragmentEqualizerTop;
    private String colorFragmentEqualizerBottom;
    /**
     * The song-list colors cover text in the selected, normal and search states, and backgrounds
     * in the search and selected states. Each is a separate field with its own accessors.
     */
    private String colorListSongTextSelected;
    private String colorListSongTextNormal;
    private String colorListSongTextSearch;
    private String colorListSongBackgroundSearch;
    private String colorListSongBackgroundSelected;
    private String colorPlayMusicText;
    /**
     * The text-shadow color is the last color in both the declarations and the constructor. Only
     * imageNamePlayMusicDefaultView follows it in the parameter list.
     */
    private String colorTextShadow;

    // Play Music
    private String imageNamePlayMusicDefaultView;

    /**
     * Leaves every String field null, themeType 0 and typeLedVisualizer false. A caller starting
     * here must call the setter for each value it needs before reading it, since the getter of any
     * field left untouched returns null. A public no-argument constructor is also what
     * reflection-based binders need to create an instance before filling it.
     */
    public BaseThemePropertyEntity() {
    }

    /**
     * The getters run in alphabetical order, not field order. Each returns the stored reference
     * directly, and since String is immutable, a caller cannot change the theme through a returned
     * value.
     */
    public String getBackgroundNameBoosterFragment() {
        return this.backgroundNameBoosterFragment;
    }

    public String getBackgroundNameBoosterFragmentBackgroundCardView() {
        return this.backgroundNameBoosterFragmentBackgroundCardView;
    }

    public String getBackgroundNameBoosterFragmentButtonLevelNormal() {
        return this.backgroundNameBoosterFragmentButtonLevelNormal;
    }

    public String getBackgroundNameBoosterFragmentButtonLevelSelected() {
        return this.backgroundNameBoosterFragmentButtonLevelSelected;
    }

    public String getBackgroundNameBoosterFragmentLedVisualizerLeft() {
        return this.backgroundNameBoosterFragmentLedVisualizerLeft;
    }

    public String getBackgroundNameBoosterFragmentLedVisualizerRight() {
        return this.backgroundNameBoosterFragmentLedVisualizerRight;
    }

    public String getBackgroundNameEqualizerFragment() {
        return this.backgroundNameEqualizerFragment;
    }

    public String getBackgroundNameEqualizerFragmentSeekBar() {
        return this.backgroundNameEqualizerFragmentSeekBar;
    }

    public String getBackgroundNameEqualizerFragmentSelectEqualizer() {
        return this.backgroundNameEqualizerFragmentSelectEqualizer;
    }

    public String getBackgroundNameEqualizerFragmentSelectEqualizerSelected() {
        return this.backgroundNameEqualizerFragmentSelectEqualizerSelected;
    }

    /**
     * The three main-activity background getters appear in alphabetical order here (bottom bar,
     * information song playing, top bar), unlike the declarations, which put the top bar first.
     */
    public String getBackgroundNameMainActivityBottomBar() {
        return this.backgroundNameMainActivityBottomBar;
    }

    public String getBackgroundNameMainActivityInformationSongPlaying() {
        return this.backgroundNameMainActivityInformationSongPlaying;
    }

    public String getBackgroundNameMainActivityTopBar() {
        return this.backgroundNameMainActivityTopBar;
    }

    public String getBackgroundNamePlayMusicButtonNextAnim() {
        return this.backgroundNamePlayMusicButtonNextAnim;
    }

    public String getBackgroundNamePlayMusicLinearAnim() {
        return this.backgroundNamePlayMusicLinearAnim;
    }

    public String getBackgroundNamePlayMusicTabControlAnim() {
        return this.backgroundNamePlayMusicTabControlAnim;
    }

    public String getBackgroundNamePlaylistSong() {
        return this.backgroundNamePlaylistSong;
    }

    /**
     * The color getters return exactly what was stored, with no default and no conversion. A null
     * field yields null, and the caller must handle that before parsing.
     */
    public String getColorBackgroundProgressPlayMusic() {
        return this.colorBackgroundProgressPlayMusic;
    }

    public String getColorButtonLevelNormal() {
        return this.colorButtonLevelNormal;
    }

    public String getColorButtonLevelSelected() {
        return this.colorButtonLevelSelected;
    }

    public String getColorFragmentBoostBottom() {
        return this.colorFragmentBoostBottom;
    }

    public String getColorFragmentBoostTop() {
        return this.colorFragmentBoostTop;
    }

    public String getColorFragmentEqualizerBottom() {
        return this.colorFragmentEqualizerBottom;
    }

    public String getColorFragmentEqualizerSelectVisualizer() {
        return this.colorFragmentEqualizerSelectVisualizer;
    }

    public String getColorFragmentEqualizerTop() {
        return this.colorFragmentEqualizerTop;
    }

    public String getColorListSongBackgroundSearch() {
        return this.colorListSongBackgroundSearch;
    }

    public String getColorListSongBackgroundSelected() {
        return this.colorListSongBackgroundSelected;
    }

    public String getColorListSongTextNormal() {
        return this.colorListSongTextNormal;
    }

    public String getColorListSongTextSearch() {
        return this.colorListSongTextSearch;
    }

    public String getColorListSongTextSelected() {
        return this.colorListSongTextSelected;
    }

    public String getColorPlayMusicText() {
        return this.colorPlayMusicText;
    }

    public String getColorProgressPlayMusic() {
        return this.colorProgressPlayMusic;
    }

    public String getColorTextShadow() {
        return this.colorTextShadow;
    }

    public String getColorTitleFragment() {
        return this.colorTitleFragment;
    }

    public String getColorTitleSong() {
        return this.colorTitleSong;
    }

    public String getColorTitleView() {
        return this.colorTitleView;
    }

    public String getColorTypeBackgroundTitleSong() {
        return this.colorTypeBackgroundTitleSong;
    }

    /**
     * Returns the description as stored; an empty string and null are kept distinct.
     */
    public String getDes() {
        return this.des;
    }

    public String getIconNameMainActivityMenu() {
        return this.iconNameMainActivityMenu;
    }

    public String getIconNameMainActivityNextPager() {
        return this.iconNameMainActivityNextPager;
    }

    public String getIconNameMainActivityNextSongNormal() {
        return this.iconNameMainActivityNextSongNormal;
    }

    public String getIconNameMainActivityNextSongSelected() {
        return this.iconNameMainActivityNextSongSelected;
    }

    public String getIconNameMainActivityPauseSong() {
        return this.iconNameMainActivityPauseSong;
    }

    public String getIconNameMainActivityPlaySong() {
        return this.iconNameMainActivityPlaySong;
    }

    public String getIconNameMainActivityPrevPager() {
        return this.iconNameMainActivityPrevPager;
    }

    public String getIconNameMainActivityPrevSongNormal() {
        return this.iconNameMainActivityPrevSongNormal;
    }

    public String getIconNameMainActivityPrevSongSelected() {
        return this.iconNameMainActivityPrevSongSelected;
    }

    /**
     * Returns the id as stored. The class enforces no format and no uniqueness, and after the
     * empty constructor the id stays null until setIdTheme is called.
     */
    public String getIdTheme() {
        return this.idTheme;
    }

    public String getImageBackgroundProgressPlayMusic() {
        return this.imageBackgroundProgressPlayMusic;
    }

    public String getImageNameBackgroundButtonBoost() {
        return this.imageNameBackgroundButtonBoost;
    }

    public String getImageNameBackgroundButtonVolume() {
        return this.imageNameBackgroundButtonVolume;
    }

    public String getImageNameBoosterFragmentLedVisualizerLeft() {
        return this.imageNameBoosterFragmentLedVisualizerLeft;
    }

    public String getImageNameBoosterFragmentLedVisualizerRight() {
        return this.imageNameBoosterFragmentLedVisualizerRight;
    }

    public String getImageNameBoosterFragmentSpeaker() {
        return this.imageNameBoosterFragmentSpeaker;
    }

    public String getImageNameDefaultSong() {
        return this.imageNameDefaultSong;
    }

    public String getImageNameEqualizerFragmentDotNormal() {
        return this.imageNameEqualizerFragmentDotNormal;
    }

    public String getImageNameEqualizerFragmentDotSelected() {
        return this.imageNameEqualizerFragmentDotSelected;
    }

    public String getImageNameEqualizerFragmentSeekBarOff() {
        return this.imageNameEqualizerFragmentSeekBarOff;
    }

    public String getImageNameEqualizerFragmentSeekBarOn() {
        return this.imageNameEqualizerFragmentSeekBarOn;
    }

    public String getImageNameEqualizerFragmentSelectEqualizer() {
        return this.imageNameEqualizerFragmentSelectEqualizer;
    }

    public String getImageNameEqualizerFragmentSwitchEqualizerNormal() {
        return this.imageNameEqualizerFragmentSwitchEqualizerNormal;
    }

    public String getImageNameEqualizerFragmentSwitchEqualizerSelected() {
        return this.imageNameEqualizerFragmentSwitchEqualizerSelected;
    }

    public String getImageNameEqualizerFragmentThumb() {
        return this.imageNameEqualizerFragmentThumb;
    }

    public String getImageNameEqualizerFragmentThumbSelected() {
        return this.imageNameEqualizerFragmentThumbSelected;
    }

    /**
     * The needle getters return only image names; choosing between the boost needle and the two
     * volume needles is left to the caller.
     */
    public String getImageNameInnerCircleBarNeedleBoost() {
        return this.imageNameInnerCircleBarNeedleBoost;
    }

    public String getImageNameInnerCircleBarNeedleVolumeOff() {
        return this.imageNameInnerCircleBarNeedleVolumeOff;
    }

    public String getImageNameInnerCircleBarNeedleVolumeOn() {
        return this.imageNameInnerCircleBarNeedleVolumeOn;
    }

    /**
     * The outer ring getters return their five names independently; no getter takes a state
     * argument or chooses among them.
     */
    public String getImageNameOuterCircleBarSwitchOffBoost() {
        return this.imageNameOuterCircleBarSwitchOffBoost;
    }

    public String getImageNameOuterCircleBarSwitchOffVolume() {
        return this.imageNameOuterCircleBarSwitchOffVolume;
    }

    public String getImageNameOuterCircleBarSwitchOnOffVolume() {
        return this.imageNameOuterCircleBarSwitchOnOffVolume;
    }

    public String getImageNameOuterCircleBarSwitchOnOnBoost() {
        return this.imageNameOuterCircleBarSwitchOnOnBoost;
    }

    public String getImageNameOuterCircleBarSwitchOnOnVolume() {
        return this.imageNameOuterCircleBarSwitchOnOnVolume;
    }

    public String getImageNamePlayMusicBack() {
        return this.imageNamePlayMusicBack;
    }

    public String getImageNamePlayMusicBackground() {
        return this.imageNamePlayMusicBackground;
    }

    public String getImageNamePlayMusicButtonNextAnim() {
        return this.imageNamePlayMusicButtonNextAnim;
    }

    public String getImageNamePlayMusicDefaultView() {
        return this.imageNamePlayMusicDefaultView;
    }

    public String getImageNamePlayMusicListSong() {
        return this.imageNamePlayMusicListSong;
    }

    /**
     * The loop-mode getters are the only way to read the three loop images; no method returns them
     * as a group.
     */
    public String getImageNamePlayMusicLoopListSong() {
        return this.imageNamePlayMusicLoopListSong;
    }

    public String getImageNamePlayMusicLoopOneSong() {
        return this.imageNamePlayMusicLoopOneSong;
    }

    public String getImageNamePlayMusicNextSongNormal() {
        return this.imageNamePlayMusicNextSongNormal;
    }

    public String getImageNamePlayMusicNextSongSelected() {
        return this.imageNamePlayMusicNextSongSelected;
    }

    public String getImageNamePlayMusicNoLoop() {
        return this.imageNamePlayMusicNoLoop;
    }

    /**
     * The pause and play names come back independently. A theme that set only one of them returns
     * null for the other.
     */
    public String getImageNamePlayMusicPauseSong() {
        return this.imageNamePlayMusicPauseSong;
    }

    public String getImageNamePlayMusicPlaySong() {
        return this.imageNamePlayMusicPlaySong;
    }

    public String getImageNamePlayMusicPrevSongNormal() {
        return this.imageNamePlayMusicPrevSongNormal;
    }

    public String getImageNamePlayMusicPrevSongSelected() {
        return this.imageNamePlayMusicPrevSongSelected;
    }

    public String getImageNamePlayMusicRandomSongNormal() {
        return this.imageNamePlayMusicRandomSongNormal;
    }

    public String getImageNamePlayMusicRandomSongSelected() {
        return this.imageNamePlayMusicRandomSongSelected;
    }

    public String getImageNamePlayMusicSpeaker() {
        return this.imageNamePlayMusicSpeaker;
    }

    public String getImageNamePlayMusicStrokeBackground() {
        return this.imageNamePlayMusicStrokeBackground;
    }

    public String getImageProgressPlayMusic() {
        return this.imageProgressPlayMusic;
    }

    /**
     * Returns the raw int with no range check. An instance built by the empty constructor reports
     * 0, which this class cannot tell apart from a theme explicitly given type 0.
     */
    public int getThemeType() {
        return this.themeType;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the progress type string unchanged. Any comparison against it is made by the caller,
     * so a difference in case or spelling is not caught here.
     */
    public String getTypePlayMusicProgress() {
        return this.typePlayMusicProgress;
    }

    /**
     * Uses the is prefix from the JavaBeans convention for booleans, so reflection-based property
     * lookup sees it as typeLedVisualizer, the same name the setter uses. A false result may be
     * the default or an explicit false.
     */
    public boolean isTypeLedVisualizer() {
        return this.typeLedVisualizer;
    }

    /**
     * The setters are also in alphabetical order and assign without validation; passing null
     * clears a value. Nothing is notified of the change, so code that read the old value earlier
     * keeps it until it calls the getter again.
     */
    public void setBackgroundNameBoosterFragment(String backgroundNameBoosterFragment) {
        this.backgroundNameBoosterFragment = backgroundNameBoosterFragment;
    }

    /**
     * This setter and the other booster background setters each write only their own field.
     * Calling them in any order, or more than once, leaves the last value passed.
     */
    public void setBackgroundNameBoosterFragmentBackgroundCardView(String backgroundNameBoosterFragmentBackgroundCardView) {
        this.backgroundNameBoosterFragmentBackgroundCardView = backgroundNameBoosterFragmentBackgroundCardView;
    }

    public void setBackgroundNameBoosterFragmentButtonLevelNormal(String backgroundNameBoosterFragmentButtonLevelNormal) {
        this.backgroundNameBoosterFragmentButtonLevelNormal = backgroundNameBoosterFragmentButtonLevelNormal;
    }

    public void setBackgroundNameBoosterFragmentButtonLevelSelected(String backgroundNameBoosterFragmentButtonLevelSelected) {
        this.backgroundNameBoosterFragmentButtonLevelSelected = backgroundNameBoosterFragmentButtonLevelSelected;
    }

    public void setBackgroundNameBoosterFragmentLedVisualizerLeft(String backgroundNameBoosterFragmentLedVisualizerLeft) {
        this.backgroundNameBoosterFragmentLedVisualizerLeft = backgroundNameBoosterFragmentLedVisualizerLeft;
    }

    public void setBackgroundNameBoosterFragmentLedVisualizerRight(String backgroundNameBoosterFragmentLedVisualizerRight) {
        this.backgroundNameBoosterFragmentLedVisualizerRight = backgroundNameBoosterFragmentLedVisualizerRight;
    }

    public void setBackgroundNameEqualizerFragment(String backgroundNameEqualizerFragment) {
        this.backgroundNameEqualizerFragment = backgroundNameEqualizerFragment;
    }

    public void setBackgroundNameEqualizerFragmentSeekBar(String backgroundNameEqualizerFragmentSeekBar) {
        this.backgroundNameEqualizerFragmentSeekBar = backgroundNameEqualizerFragmentSeekBar;
    }

    public void setBackgroundNameEqualizerFragmentSelectEqualizer(String backgroundNameEqualizerFragmentSelectEqualizer) {
        this.backgroundNameEqualizerFragmentSelectEqualizer = backgroundNameEqualizerFragmentSelectEqualizer;
    }

    public void setBackgroundNameEqualizerFragmentSelectEqualizerSelected(String backgroundNameEqualizerFragmentSelectEqualizerSelected) {
        this.backgroundNameEqualizerFragmentSelectEqualizerSelected = backgroundNameEqualizerFragmentSelectEqualizerSelected;
    }

    public void setBackgroundNameMainActivityBottomBar(String backgroundNameMainActivityBottomBar) {
        this.backgroundNameMainActivityBottomBar = backgroundNameMainActivityBottomBar;
    }

    public void setBackgroundNameMainActivityInformationSongPlaying(String backgroundNameMainActivityInformationSongPlaying) {
        this.backgroundNameMainActivityInformationSongPlaying = backgroundNameMainActivityInformationSongPlaying;
    }

    public void setBackgroundNameMainActivityTopBar(String backgroundNameMainActivityTopBar) {
        this.backgroundNameMainActivityTopBar = backgroundNameMainActivityTopBar;
    }

    public void setBackgroundNamePlayMusicButtonNextAnim(String backgroundNamePlayMusicButtonNextAnim) {
        this.backgroundNamePlayMusicButtonNextAnim = backgroundNamePlayMusicButtonNextAnim;
    }

    public void setBackgroundNamePlayMusicLinearAnim(String backgroundNamePlayMusicLinearAnim) {
        this.backgroundNamePlayMusicLinearAnim = backgroundNamePlayMusicLinearAnim;
    }

    public void setBackgroundNamePlayMusicTabControlAnim(String backgroundNamePlayMusicTabControlAnim) {
        this.backgroundNamePlayMusicTabControlAnim = backgroundNamePlayMusicTabControlAnim;
    }

    public void setBackgroundNamePlaylistSong(String backgroundNamePlaylistSong) {
        this.backgroundNamePlaylistSong = backgroundNamePlaylistSong;
    }

    /**
     * The color setters accept any string, so a malformed color is stored without complaint and
     * only shows up where the value is later parsed.
     */
    public void setColorBackgroundProgressPlayMusic(String colorBackgroundProgressPlayMusic) {
        this.colorBackgroundProgressPlayMusic = colorBackgroundProgressPlayMusic;
    }

    public void setColorButtonLevelNormal(String colorButtonLevelNormal) {
        this.colorButtonLevelNormal = colorButtonLevelNormal;
    }

    public void setColorButtonLevelSelected(String colorButtonLevelSelected) {
        this.colorButtonLevelSelected = colorButtonLevelSelected;
    }

    public void setColorFragmentBoostBottom(String colorFragmentBoostBottom) {
        this.colorFragmentBoostBottom = colorFragmentBoostBottom;
    }

    public void setColorFragmentBoostTop(String colorFragmentBoostTop) {
        this.colorFragmentBoostTop = colorFragmentBoostTop;
    }

    public void setColorFragmentEqualizerBottom(String colorFragmentEqualizerBottom) {
        this.colorFragmentEqualizerBottom = colorFragmentEqualizerBottom;
    }

    public void setColorFragmentEqualizerSelectVisualizer(String colorFragmentEqualizerSelectVisualizer) {
        this.colorFragmentEqualizerSelectVisualizer = colorFragmentEqualizerSelectVisualizer;
    }

    public void setColorFragmentEqualizerTop(String colorFragmentEqualizerTop) {
        this.colorFragmentEqualizerTop = colorFragmentEqualizerTop;
    }

    public void setColorListSongBackgroundSearch(String colorListSongBackgroundSearch) {
        this.colorListSongBackgroundSearch = colorListSongBackgroundSearch;
    }

    public void setColorListSongBackgroundSelected(String colorListSongBackgroundSelected) {
        this.colorListSongBackgroundSelected = colorListSongBackgroundSelected;
    }

    public void setColorListSongTextNormal(String colorListSongTextNormal) {
        this.colorListSongTextNormal = colorListSongTextNormal;
    }

    public void setColorListSongTextSearch(String colorListSongTextSearch) {
        this.colorListSongTextSearch = colorListSongTextSearch;
    }

    public void setColorListSongTextSelected(String colorListSongTextSelected) {
        this.colorListSongTextSelected = colorListSongTextSelected;
    }

    public void setColorPlayMusicText(String colorPlayMusicText) {
        this.colorPlayMusicText = colorPlayMusicText;
    }

    public void setColorProgressPlayMusic(String colorProgressPlayMusic) {
        this.colorProgressPlayMusic = colorProgressPlayMusic;
    }

    public void setColorTextShadow(String colorTextShadow) {
        this.colorTextShadow = colorTextShadow;
    }

    public void setColorTitleFragment(String colorTitleFragment) {
        this.colorTitleFragment = colorTitleFragment;
    }

    public void setColorTitleSong(String colorTitleSong) {
        this.colorTitleSong = colorTitleSong;
    }

    public void setColorTitleView(String colorTitleView) {
        this.colorTitleView = colorTitleView;
    }

    public void setColorTypeBackgroundTitleSong(String colorTypeBackgroundTitleSong) {
        this.colorTypeBackgroundTitleSong = colorTypeBackgroundTitleSong;
    }

    /**
     * Replaces the description; no length limit or trimming is applied.
     */
    public void setDes(String des) {
        this.des = des;
    }

    public void setIconNameMainActivityMenu(String iconNameMainActivityMenu) {
        this.iconNameMainActivityMenu = iconNameMainActivityMenu;
    }

    public void setIconNameMainActivityNextPager(String iconNameMainActivityNextPager) {
        this.iconNameMainActivityNextPager = iconNameMainActivityNextPager;
    }

    public void setIconNameMainActivityNextSongNormal(String iconNameMainActivityNextSongNormal) {
        this.iconNameMainActivityNextSongNormal = iconNameMainActivityNextSongNormal;
    }

    public void setIconNameMainActivityNextSongSelected(String iconNameMainActivityNextSongSelected) {
        this.iconNameMainActivityNextSongSelected = iconNameMainActivityNextSongSelected;
    }

    public void setIconNameMainActivityPauseSong(String iconNameMainActivityPauseSong) {
        this.iconNameMainActivityPauseSong = iconNameMainActivityPauseSong;
    }

    public void setIconNameMainActivityPlaySong(String iconNameMainActivityPlaySong) {
        this.iconNameMainActivityPlaySong = iconNameMainActivityPlaySong;
    }

    public void setIconNameMainActivityPrevPager(String iconNameMainActivityPrevPager) {
        this.iconNameMainActivityPrevPager = iconNameMainActivityPrevPager;
    }

    public void setIconNameMainActivityPrevSongNormal(String iconNameMainActivityPrevSongNormal) {
        this.iconNameMainActivityPrevSongNormal = iconNameMainActivityPrevSongNormal;
    }

    public void setIconNameMainActivityPrevSongSelected(String iconNameMainActivityPrevSongSelected) {
        this.iconNameMainActivityPrevSongSelected = iconNameMainActivityPrevSongSelected;
    }

    /**
     * Replaces the id without any check. Two instances may end up with the same id, because no
     * registry of ids exists in this class.
     */
    public void setIdTheme(String idTheme) {
        this.idTheme = idTheme;
    }

    public void setImageBackgroundProgressPlayMusic(String imageBackgroundProgressPlayMusic) {
        this.imageBackgroundProgressPlayMusic = imageBackgroundProgressPlayMusic;
    }

    public void setImageNameBackgroundButtonBoost(String imageNameBackgroundButtonBoost) {
        this.imageNameBackgroundButtonBoost = imageNameBackgroundButtonBoost;
    }

    public void setImageNameBackgroundButtonVolume(String imageNameBackgroundButtonVolume) {
        this.imageNameBackgroundButtonVolume = imageNameBackgroundButtonVolume;
    }

    public void setImageNameBoosterFragmentLedVisualizerLeft(String imageNameBoosterFragmentLedVisualizerLeft) {
        this.imageNameBoosterFragmentLedVisualizerLeft = imageNameBoosterFragmentLedVisualizerLeft;
    }

    public void setImageNameBoosterFragmentLedVisualizerRight(String imageNameBoosterFragmentLedVisualizerRight) {
        this.imageNameBoosterFragmentLedVisualizerRight = imageNameBoosterFragmentLedVisualizerRight;
    }

    public void setImageNameBoosterFragmentSpeaker(String imageNameBoosterFragmentSpeaker) {
        this.imageNameBoosterFragmentSpeaker = imageNameBoosterFragmentSpeaker;
    }

    public void setImageNameDefaultSong(String imageNameDefaultSong) {
        this.imageNameDefaultSong = imageNameDefaultSong;
    }

    /**
     * The dot, seekbar, select, switch and thumb setters for the equalizer each touch one field.
     * Setting a Selected name never copies it into the matching Normal field, or the other way
     * round.
     */
    public void setImageNameEqualizerFragmentDotNormal(String imageNameEqualizerFragmentDotNormal) {
        this.imageNameEqualizerFragmentDotNormal = imageNameEqualizerFragmentDotNormal;
    }

    public void setImageNameEqualizerFragmentDotSelected(String imageNameEqualizerFragmentDotSelected) {
        this.imageNameEqualizerFragmentDotSelected = imageNameEqualizerFragmentDotSelected;
    }

    public void setImageNameEqualizerFragmentSeekBarOff(String imageNameEqualizerFragmentSeekBarOff) {
        this.imageNameEqualizerFragmentSeekBarOff = imageNameEqualizerFragmentSeekBarOff;
    }

    public void setImageNameEqualizerFragmentSeekBarOn(String imageNameEqualizerFragmentSeekBarOn) {
        this.imageNameEqualizerFragmentSeekBarOn = imageNameEqualizerFragmentSeekBarOn;
    }

    public void setImageNameEqualizerFragmentSelectEqualizer(String imageNameEqualizerFragmentSelectEqualizer) {
        this.imageNameEqualizerFragmentSelectEqualizer = imageNameEqualizerFragmentSelectEqualizer;
    }

    public void setImageNameEqualizerFragmentSwitchEqualizerNormal(String imageNameEqualizerFragmentSwitchEqualizerNormal) {
        this.imageNameEqualizerFragmentSwitchEqualizerNormal = imageNameEqualizerFragmentSwitchEqualizerNormal;
    }

    public void setImageNameEqualizerFragmentSwitchEqualizerSelected(String imageNameEqualizerFragmentSwitchEqualizerSelected) {
        this.imageNameEqualizerFragmentSwitchEqualizerSelected = imageNameEqualizerFragmentSwitchEqualizerSelected;
    }

    public void setImageNameEqualizerFragmentThumb(String imageNameEqualizerFragmentThumb) {
        this.imageNameEqualizerFragmentThumb = imageNameEqualizerFragmentThumb;
    }

    public void setImageNameEqualizerFragmentThumbSelected(String imageNameEqualizerFragmentThumbSelected) {
        this.imageNameEqualizerFragmentThumbSelected = imageNameEqualizerFragmentThumbSelected;
    }

    public void setImageNameInnerCircleBarNeedleBoost(String imageNameInnerCircleBarNeedleBoost) {
        this.imageNameInnerCircleBarNeedleBoost = imageNameInnerCircleBarNeedleBoost;
    }

    public void setImageNameInnerCircleBarNeedleVolumeOff(String imageNameInnerCircleBarNeedleVolumeOff) {
        this.imageNameInnerCircleBarNeedleVolumeOff = imageNameInnerCircleBarNeedleVolumeOff;
    }

    public void setImageNameInnerCircleBarNeedleVolumeOn(String imageNameInnerCircleBarNeedleVolumeOn) {
        this.imageNameInnerCircleBarNeedleVolumeOn = imageNameInnerCircleBarNeedleVolumeOn;
    }

    public void setImageNameOuterCircleBarSwitchOffBoost(String imageNameOuterCircleBarSwitchOffBoost) {
        this.imageNameOuterCircleBarSwitchOffBoost = imageNameOuterCircleBarSwitchOffBoost;
    }

    public void setImageNameOuterCircleBarSwitchOffVolume(String imageNameOuterCircleBarSwitchOffVolume) {
        this.imageNameOuterCircleBarSwitchOffVolume = imageNameOuterCircleBarSwitchOffVolume;
    }

    public void setImageNameOuterCircleBarSwitchOnOffVolume(String imageNameOuterCircleBarSwitchOnOffVolume) {
        this.imageNameOuterCircleBarSwitchOnOffVolume = imageNameOuterCircleBarSwitchOnOffVolume;
    }

    /**
     * The setter name keeps the OnOn spelling of its field. Renaming either the field or the
     * accessor alone would break the match that name-based binders rely on.
     */
    public void setImageNameOuterCircleBarSwitchOnOnBoost(String imageNameOuterCircleBarSwitchOnOnBoost) {
        this.imageNameOuterCircleBarSwitchOnOnBoost = imageNameOuterCircleBarSwitchOnOnBoost;
    }

    public void setImageNameOuterCircleBarSwitchOnOnVolume(String imageNameOuterCircleBarSwitchOnOnVolume) {
        this.imageNameOuterCircleBarSwitchOnOnVolume = imageNameOuterCircleBarSwitchOnOnVolume;
    }

    public void setImageNamePlayMusicBack(String imageNamePlayMusicBack) {
        this.imageNamePlayMusicBack = imageNamePlayMusicBack;
    }

    public void setImageNamePlayMusicBackground(String imageNamePlayMusicBackground) {
        this.imageNamePlayMusicBackground = imageNamePlayMusicBackground;
    }

    public void setImageNamePlayMusicButtonNextAnim(String imageNamePlayMusicButtonNextAnim) {
        this.imageNamePlayMusicButtonNextAnim = imageNamePlayMusicButtonNextAnim;
    }

    public void setImageNamePlayMusicDefaultView(String imageNamePlayMusicDefaultView) {
        this.imageNamePlayMusicDefaultView = imageNamePlayMusicDefaultView;
    }

    public void setImageNamePlayMusicListSong(String imageNamePlayMusicListSong) {
        this.imageNamePlayMusicListSong = imageNamePlayMusicListSong;
    }

    /**
     * The loop setters each replace a single loop-mode image. None of them records which mode is
     * active, because no such field exists.
     */
    public void setImageNamePlayMusicLoopListSong(String imageNamePlayMusicLoopListSong) {
        this.imageNamePlayMusicLoopListSong = imageNamePlayMusicLoopListSong;
    }

    public void setImageNamePlayMusicLoopOneSong(String imageNamePlayMusicLoopOneSong) {
        this.imageNamePlayMusicLoopOneSong = imageNamePlayMusicLoopOneSong;
    }

    public void setImageNamePlayMusicNextSongNormal(String imageNamePlayMusicNextSongNormal) {
        this.imageNamePlayMusicNextSongNormal = imageNamePlayMusicNextSongNormal;
    }

    public void setImageNamePlayMusicNextSongSelected(String imageNamePlayMusicNextSongSelected) {
        this.imageNamePlayMusicNextSongSelected = imageNamePlayMusicNextSongSelected;
    }

    public void setImageNamePlayMusicNoLoop(String imageNamePlayMusicNoLoop) {
        this.imageNamePlayMusicNoLoop = imageNamePlayMusicNoLoop;
    }

    public void setImageNamePlayMusicPauseSong(String imageNamePlayMusicPauseSong) {
        this.imageNamePlayMusicPauseSong = imageNamePlayMusicPauseSong;
    }

    public void setImageNamePlayMusicPlaySong(String imageNamePlayMusicPlaySong) {
        this.imageNamePlayMusicPlaySong = imageNamePlayMusicPlaySong;
    }

    public void setImageNamePlayMusicPrevSongNormal(String imageNamePlayMusicPrevSongNormal) {
        this.imageNamePlayMusicPrevSongNormal = imageNamePlayMusicPrevSongNormal;
    }

    public void setImageNamePlayMusicPrevSongSelected(String imageNamePlayMusicPrevSongSelected) {
        this.imageNamePlayMusicPrevSongSelected = imageNamePlayMusicPrevSongSelected;
    }

    public void setImageNamePlayMusicRandomSongNormal(String imageNamePlayMusicRandomSongNormal) {
        this.imageNamePlayMusicRandomSongNormal = imageNamePlayMusicRandomSongNormal;
    }

    public void setImageNamePlayMusicRandomSongSelected(String imageNamePlayMusicRandomSongSelected) {
        this.imageNamePlayMusicRandomSongSelected = imageNamePlayMusicRandomSongSelected;
    }

    public void setImageNamePlayMusicSpeaker(String imageNamePlayMusicSpeaker) {
        this.imageNamePlayMusicSpeaker = imageNamePlayMusicSpeaker;
    }

    public void setImageNamePlayMusicStrokeBackground(String imageNamePlayMusicStrokeBackground) {
        this.imageNamePlayMusicStrokeBackground = imageNamePlayMusicStrokeBackground;
    }

    public void setImageProgressPlayMusic(String imageProgressPlayMusic) {
        this.imageProgressPlayMusic = imageProgressPlayMusic;
    }

    /**
     * Stores any int, including negative values, since no range of types is checked here.
     */
    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the only boolean in the class. Because it is a primitive, it cannot be null, and an
     * instance that never calls this setter reports false.
     */
    public void setTypeLedVisualizer(boolean typeLedVisualizer) {
        this.typeLedVisualizer = typeLedVisualizer;
    }

    /**
     * Stores the progress type as given. The matching color and image fields are not cleared or
     * changed when the type changes.
     */
    public void setTypePlayMusicProgress(String typePlayMusicProgress) {
        this.typePlayMusicProgress = typePlayMusicProgress;
    }

    public BaseThemePropertyEntity(String idTheme, int themeType, String title, String des, boolean typeLedVisualizer,
            String iconNameMainActivityMenu, String iconNameMainActivityPrevPager, String iconNameMainActivityNextPager,
            String iconNameMainActivityPrevSongNormal, String iconNameMainActivityPrevSongSelected,
            String iconNameMainActivityPauseSong, String iconNameMainActivityPlaySong,
            String iconNameMainActivityNextSongNormal, String iconNameMainActivityNextSongSelected,
            String backgroundNameMainActivityTopBar, String backgroundNameMainActivityBottomBar,
            String backgroundNameMainActivityInformationSongPlaying, String backgroundNameBoosterFragment,
            String backgroundNameBoosterFragmentBackgroundCardView,
            String backgroundNameBoosterFragmentLedVisualizerLeft,
            String backgroundNameBoosterFragmentLedVisualizerRight,
            String backgroundNameBoosterFragmentButtonLevelNormal,
            String backgroundNameBoosterFragmentButtonLevelSelected, String imageNameBoosterFragmentLedVisualizerLeft,
            String imageNameBoosterFragmentLedVisualizerRight, String imageNameBoosterFragmentSpeaker,
            String imageNameInnerCircleBarNeedleBoost, String imageNameInnerCircleBarNeedleVolumeOn,
            String imageNameInnerCircleBarNeedleVolumeOff, String imageNameOuterCircleBarSwitchOnOnBoost,
            String imageNameOuterCircleBarSwitchOnOnVolume, String imageNameOuterCircleBarSwitchOnOffVolume,
            String imageNameOuterCircleBarSwitchOffBoost, String imageNameOuterCircleBarSwitchOffVolume,
            String imageNameBackgroundButtonBoost, String imageNameBackgroundButtonVolume,
            String backgroundNameEqualizerFragment, String backgroundNameEqualizerFragmentSelectEqualizer,
            String backgroundNameEqualizerFragmentSelectEqualizerSelected,
            String imageNameEqualizerFragmentSelectEqualizer, String imageNameEqualizerFragmentSwitchEqualizerNormal,
            String imageNameEqualizerFragmentSwitchEqualizerSelected, String backgroundNameEqualizerFragmentSeekBar,
            String imageNameEqualizerFragmentSeekBarOff, String imageNameEqualizerFragmentSeekBarOn,
            String imageNameEqualizerFragmentThumb, String imageNameEqualizerFragmentThumbSelected,
            String imageNameEqualizerFragmentDotNormal, String imageNameEqualizerFragmentDotSelected,
            String backgroundNamePlaylistSong, String imageNameDefaultSong, String imageNamePlayMusicBackground,
            String imageNamePlayMusicBack, String imageNamePlayMusicListSong, String backgroundNamePlayMusicLinearAnim,
            String backgroundNamePlayMusicTabControlAnim, String backgroundNamePlayMusicButtonNextAnim,
            String imageNamePlayMusicButtonNextAnim, String imageNamePlayMusicStrokeBackground,
            String imageNamePlayMusicRandomSongNormal, String imageNamePlayMusicRandomSongSelected,
            String imageNamePlayMusicPrevSongNormal, String imageNamePlayMusicPrevSongSelected,
            String imageNamePlayMusicPlaySong, String imageNamePlayMusicPauseSong,
            String imageNamePlayMusicNextSongNormal, String imageNamePlayMusicNextSongSelected,
            String imageNamePlayMusicLoopListSong, String imageNamePlayMusicLoopOneSong,
            String imageNamePlayMusicNoLoop, String imageNamePlayMusicSpeaker, String typePlayMusicProgress,
            String colorBackgroundProgressPlayMusic, String colorProgressPlayMusic,
            String imageBackgroundProgressPlayMusic, String imageProgressPlayMusic, String colorTitleFragment,
            String colorTitleView, String colorTitleSong, String colorTypeBackgroundTitleSong,
            String colorButtonLevelNormal, String colorButtonLevelSelected, String colorFragmentBoostTop,
            String colorFragmentBoostBottom, String colorFragmentEqualizerSelectVisualizer,
            String colorFragmentEqualizerTop, String colorFragmentEqualizerBottom, String colorListSongTextSelected,
            String colorListSongTextNormal, String colorListSongTextSearch, String colorListSongBackgroundSearch,
            String colorListSongBackgroundSelected, String colorPlayMusicText, String colorTextShadow,
            String imageNamePlayMusicDefaultView) {
        // Assigns every parameter to the field of the same name, directly and without checks, so a
        // null argument leaves that field null. The parameters are positional, and almost all are
        // Strings: passing colorListSongTextNormal where colorListSongTextSelected belongs
        // compiles and simply swaps the two colors. Their order follows the field declarations
        // everywhere except the equalizer block.
        this.idTheme = idTheme;
        this.themeType = themeType;
        this.title = title;
        this.des = des;
        this.typeLedVisualizer = typeLedVisualizer;
        this.iconNameMainActivityMenu = iconNameMainActivityMenu;
        this.iconNameMainActivityPrevPager = iconNameMainActivityPrevPager;
        this.iconNameMainActivityNextPager = iconNameMainActivityNextPager;
        this.iconNameMainActivityPrevSongNormal = iconNameMainActivityPrevSongNormal;
        this.iconNameMainActivityPrevSongSelected = iconNameMainActivityPrevSongSelected;
        this.iconNameMainActivityPauseSong = iconNameMainActivityPauseSong;
        this.iconNameMainActivityPlaySong = iconNameMainActivityPlaySong;
        this.iconNameMainActivityNextSongNormal = iconNameMainActivityNextSongNormal;
        this.iconNameMainActivityNextSongSelected = iconNameMainActivityNextSongSelected;
        this.backgroundNameMainActivityTopBar = backgroundNameMainActivityTopBar;
        this.backgroundNameMainActivityBottomBar = backgroundNameMainActivityBottomBar;
        this.backgroundNameMainActivityInformationSongPlaying = backgroundNameMainActivityInformationSongPlaying;
        this.backgroundNameBoosterFragment = backgroundNameBoosterFragment;
        this.backgroundNameBoosterFragmentBackgroundCardView = backgroundNameBoosterFragmentBackgroundCardView;
        this.backgroundNameBoosterFragmentLedVisualizerLeft = backgroundNameBoosterFragmentLedVisualizerLeft;
        this.backgroundNameBoosterFragmentLedVisualizerRight = backgroundNameBoosterFragmentLedVisualizerRight;
        this.backgroundNameBoosterFragmentButtonLevelNormal = backgroundNameBoosterFragmentButtonLevelNormal;
        this.backgroundNameBoosterFragmentButtonLevelSelected = backgroundNameBoosterFragmentButtonLevelSelected;
        this.imageNameBoosterFragmentLedVisualizerLeft = imageNameBoosterFragmentLedVisualizerLeft;
        this.imageNameBoosterFragmentLedVisualizerRight = imageNameBoosterFragmentLedVisualizerRight;
        this.imageNameBoosterFragmentSpeaker = imageNameBoosterFragmentSpeaker;
        this.imageNameInnerCircleBarNeedleBoost = imageNameInnerCircleBarNeedleBoost;
        this.imageNameInnerCircleBarNeedleVolumeOn = imageNameInnerCircleBarNeedleVolumeOn;
        this.imageNameInnerCircleBarNeedleVolumeOff = imageNameInnerCircleBarNeedleVolumeOff;
        this.imageNameOuterCircleBarSwitchOnOnBoost = imageNameOuterCircleBarSwitchOnOnBoost;
        this.imageNameOuterCircleBarSwitchOnOnVolume = imageNameOuterCircleBarSwitchOnOnVolume;
        this.imageNameOuterCircleBarSwitchOnOffVolume = imageNameOuterCircleBarSwitchOnOffVolume;
        this.imageNameOuterCircleBarSwitchOffBoost = imageNameOuterCircleBarSwitchOffBoost;
        this.imageNameOuterCircleBarSwitchOffVolume = imageNameOuterCircleBarSwitchOffVolume;
        this.imageNameBackgroundButtonBoost = imageNameBackgroundButtonBoost;
        this.imageNameBackgroundButtonVolume = imageNameBackgroundButtonVolume;
        // The equalizer arguments are assigned in constructor order: the fragment background, the
        // select background pair and select image, the switch pair, then the seekbar background
        // with its Off and On images, the thumb pair and the dot pair.
        this.backgroundNameEqualizerFragment = backgroundNameEqualizerFragment;
        this.backgroundNameEqualizerFragmentSelectEqualizer = backgroundNameEqualizerFragmentSelectEqualizer;
        this.backgroundNameEqualizerFragmentSelectEqualizerSelected = backgroundNameEqualizerFragmentSelectEqualizerSelected;
        this.imageNameEqualizerFragmentSelectEqualizer = imageNameEqualizerFragmentSelectEqualizer;
        this.imageNameEqualizerFragmentSwitchEqualizerNormal = imageNameEqualizerFragmentSwitchEqualizerNormal;
        this.imageNameEqualizerFragmentSwitchEqualizerSelected = imageNameEqualizerFragmentSwitchEqualizerSelected;
        this.backgroundNameEqualizerFragmentSeekBar = backgroundNameEqualizerFragmentSeekBar;
        this.imageNameEqualizerFragmentSeekBarOff = imageNameEqualizerFragmentSeekBarOff;
        this.imageNameEqualizerFragmentSeekBarOn = imageNameEqualizerFragmentSeekBarOn;
        this.imageNameEqualizerFragmentThumb = imageNameEqualizerFragmentThumb;
        this.imageNameEqualizerFragmentThumbSelected = imageNameEqualizerFragmentThumbSelected;
        this.imageNameEqualizerFragmentDotNormal = imageNameEqualizerFragmentDotNormal;
        this.imageNameEqualizerFragmentDotSelected = imageNameEqualizerFragmentDotSelected;
        // From the playlist block through the colors, parameter order again matches declaration
        // order, so those assignments line up one to one with the field list.
        this.backgroundNamePlaylistSong = backgroundNamePlaylistSong;
        this.imageNameDefaultSong = imageNameDefaultSong;
        this.imageNamePlayMusicBackground = imageNamePlayMusicBackground;
        this.imageNamePlayMusicBack = imageNamePlayMusicBack;
        this.imageNamePlayMusicListSong = imageNamePlayMusicListSong;
        this.backgroundNamePlayMusicLinearAnim = backgroundNamePlayMusicLinearAnim;
        this.backgroundNamePlayMusicTabControlAnim = backgroundNamePlayMusicTabControlAnim;
        this.backgroundNamePlayMusicButtonNextAnim = backgroundNamePlayMusicButtonNextAnim;
        this.imageNamePlayMusicButtonNextAnim = imageNamePlayMusicButtonNextAnim;
        this.imageNamePlayMusicStrokeBackground = imageNamePlayMusicStrokeBackground;
        this.imageNamePlayMusicRandomSongNormal = imageNamePlayMusicRandomSongNormal;
        this.imageNamePlayMusicRandomSongSelected = imageNamePlayMusicRandomSongSelected;
        this.imageNamePlayMusicPrevSongNormal = imageNamePlayMusicPrevSongNormal;
        this.imageNamePlayMusicPrevSongSelected = imageNamePlayMusicPrevSongSelected;
        this.imageNamePlayMusicPlaySong = imageNamePlayMusicPlaySong;
        this.imageNamePlayMusicPauseSong = imageNamePlayMusicPauseSong;
        this.imageNamePlayMusicNextSongNormal = imageNamePlayMusicNextSongNormal;
        this.imageNamePlayMusicNextSongSelected = imageNamePlayMusicNextSongSelected;
        this.imageNamePlayMusicLoopListSong = imageNamePlayMusicLoopListSong;
        this.imageNamePlayMusicLoopOneSong = imageNamePlayMusicLoopOneSong;
        this.imageNamePlayMusicNoLoop = imageNamePlayMusicNoLoop;
        this.imageNamePlayMusicSpeaker = imageNamePlayMusicSpeaker;
        // The progress type and both the color and image progress values are assigned side by
        // side. A caller may pass null for whichever pair the type does not use, and the
        // constructor accepts either pair empty.
        this.typePlayMusicProgress = typePlayMusicProgress;
        this.colorBackgroundProgressPlayMusic = colorBackgroundProgressPlayMusic;
        this.colorProgressPlayMusic = colorProgressPlayMusic;
        this.imageBackgroundProgressPlayMusic = imageBackgroundProgressPlayMusic;
        this.imageProgressPlayMusic = imageProgressPlayMusic;
        this.colorTitleFragment = colorTitleFragment;
        this.colorTitleView = colorTitleView;
        this.colorTitleSong = colorTitleSong;
        this.colorTypeBackgroundTitleSong = colorTypeBackgroundTitleSong;
        this.colorButtonLevelNormal = colorButtonLevelNormal;
        this.colorButtonLevelSelected = colorButtonLevelSelected;
        this.colorFragmentBoostTop = colorFragmentBoostTop;
        this.colorFragmentBoostBottom = colorFragmentBoostBottom;
        this.colorFragmentEqualizerSelectVisualizer = colorFragmentEqualizerSelectVisualizer;
        this.colorFragmentEqualizerTop = colorFragmentEqualizerTop;
        this.colorFragmentEqualizerBottom = colorFragmentEqualizerBottom;
        this.colorListSongTextSelected = colorListSongTextSelected;
        this.colorListSongTextNormal = colorListSongTextNormal;
        this.colorListSongTextSearch = colorListSongTextSearch;
        this.colorListSongBackgroundSearch = colorListSongBackgroundSearch;
        this.colorListSongBackgroundSelected = colorListSongBackgroundSelected;
        this.colorPlayMusicText = colorPlayMusicText;
        this.colorTextShadow = colorTextShadow;
        // imageNamePlayMusicDefaultView is the final parameter, placed after all the colors to
        // match where the field is declared. A new field added to the class stays at its default
        // when this constructor is used, unless it is also added to the parameter list and
        // assigned here.
        this.imageNamePlayMusicDefaultView = imageNamePlayMusicDefaultView;
    }
}
