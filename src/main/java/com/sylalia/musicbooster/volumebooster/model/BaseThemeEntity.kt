/*
 * Holds one theme's images and colors, split into nested groups per screen, as plain mutable
 * properties with no logic. The outer class keeps one nullable reference to each group, and all of
 * them start null, so a caller fills the groups it needs and every reader must handle a missing
 * one. Inside each group, bitmap and string properties start null, integer properties start at 0
 * and the one boolean starts false. An unset value therefore looks the same as one deliberately
 * set to that default.
 */
package com.sylalia.musicbooster.volumebooster.model

import android.graphics.Bitmap

/**
 * Nothing here checks that any group is present or complete. Every property is a public var, so
 * whoever shares an instance must agree on who assigns each group and when.
 */
class BaseThemeEntity {
    var themeFragment: ThemeFragment? = null
    var mainActivityTheme: MainActivityTheme? = null
    var boostFragmentTheme: BoostFragmentTheme? = null
    var equalizerFragmentTheme: EqualizerFragmentTheme? = null
    var playlistSongFragmentTheme: PlaylistSongFragmentTheme? = null
    var myLibraryFragmentTheme: MyLibraryFragmentTheme? = null

    /**
     * Nested rather than inner, so each group can be created and filled without an outer instance
     * and keeps no reference back to it.
     */
    class ThemeFragment{
        var mTFBackground: Bitmap? = null
    }

    class MainActivityTheme{
        /**
         * The only property typed as a String rather than an Int or Bitmap, so any reader must
         * interpret or convert the text itself.
         */
        var mColorTypeBackgroundTitleSongName: String? = null

        /**
         * Normal and selected images are separate nullable properties, and nothing links them: one
         * can be set while the other stays null.
         */
        var mMaPrevSongNormal: Bitmap? = null
        var mMaPrevSongSelected: Bitmap? = null

        var mMaPauseSong: Bitmap? = null
        var mMaPlaySong: Bitmap? = null

        var mMaNextSongNormal: Bitmap? = null
        var mMaNextSongSelected: Bitmap? = null

        var mMaMenu: Bitmap? = null

        /**
         * If read as an Android color int, the default 0 is fully transparent, so an unassigned
         * color draws nothing instead of failing.
         */
        var mColorTextTabLeftMenu: Int = 0
        var mColorIconTabLeftMenu: Int = 0
        var mColorLineTabLeftMenu: Int = 0
        var mColorBackgroundLeftMenu: Int = 0
        var mColorTitleFragment: Int = 0
        var mColorTitleSong: Int = 0

        var maIconThemeSelected: Bitmap? = null
        var maIconTheme: Bitmap? = null
        var maIconBoostSelected: Bitmap? = null
        var maIconBoost: Bitmap? = null
        var maIconEqualizerSelected: Bitmap? = null
        var maIconEqualizer: Bitmap? = null
        var maIconPlaylistSelected: Bitmap? = null
        var maIconPlaylist: Bitmap? = null
        var maBackgroundTabMenu: Bitmap? = null

        var mMaBottomBar: Bitmap? = null
        var mMaTopBar: Bitmap? = null
        var mMaInformationSongPlaying: Bitmap? = null

    }

    class BoostFragmentTheme{
        var mBfBgBoostFragment: Bitmap? = null
        var mBfInnerCircleBarNeedleBoost: Bitmap? = null
        var mBfOuterCircleBarSwitchOffBoost: Bitmap? = null
        var mBfOuterCircleBarSwitchOnOn: Bitmap? = null
        var mBfInnerCircleBarNeedleVolume: Bitmap? = null
        var mBfOuterCircleBarSwitchOffVolume: Bitmap? = null
        var mBfOuterCircleBarSwitchOnOnVolume: Bitmap? = null
        var mBfSpeaker: Bitmap? = null
        var mBfLedVisualizerLeft: Bitmap? = null
        var mBfLedVisualizerRight: Bitmap? = null
        var mBfBgLedVisualizerLeft: Bitmap? = null
        var mBfBgLedVisualizerRight: Bitmap? = null
        var mBfBgCardView: Bitmap? = null

        var mBfBackgroundButtonBoost: Bitmap? = null
        var mBfBackgroundButtonVolume: Bitmap? = null

        /**
         * Left false unless a theme sets it, so themes that never touch it behave as if this mode
         * is off.
         */
        var isCenterMode: Boolean = false

        var mBfBgButtonLevelNormal: Bitmap? = null
        var mBfBgButtonLevelSelected: Bitmap? = null

        var mColorTextShadow: Int = 0

        var mColorButtonLevelNormal: Int = 0
        var mColorButtonLevelSelected: Int = 0

        var mColorFragmentBoostTop: Int = 0
        var mColorFragmentBoostBottom: Int = 0

    }

    class EqualizerFragmentTheme{
        var mEfSeekBarOn: Bitmap? = null
        var mEfSeekBarOff: Bitmap? = null
        var mEfThumb: Bitmap? = null
        var mEfThumbSelected: Bitmap? = null

        var mEfSwitchEqualizerNormal: Bitmap? = null
        var mEfSwitchEqualizerSelected: Bitmap? = null

        var mEfBgEqualizerFragment: Bitmap? = null
        var mEfDotNormal: Bitmap? = null
        var mEfDotSelected: Bitmap? = null
        var mEfBgSeekBar: Bitmap? = null
        var mEfSelectEqualizer: Bitmap? = null
        var mEfBgSelectEqualizer: Bitmap? = null
        var mEfBgSelectEqualizerSelected: Bitmap? = null

        var mEfInnerCircleBarNeedleVolumeOff: Bitmap? = null
        var mEfOuterCircleBarSwitchOffVolume: Bitmap? = null
        var mEfInnerCircleBarNeedleVolumeOn: Bitmap? = null
        var mEfOuterCircleBarSwitchOnOnVolume: Bitmap? = null
        var mEfOuterCircleBarSwitchOnOff: Bitmap? = null

        var mEfBackgroundButtonVolume: Bitmap? = null

        /**
         * Top and bottom integers are independent, and both stay 0 unless the theme assigns them.
         */
        var mColorFragmentEqualizerTop: Int = 0
        var mColorFragmentEqualizerBottom: Int = 0
        var mColorFragmentEqualizerSelectVisualizer: Int = 0
    }

    class PlaylistSongFragmentTheme{
        var mImageNamePlaylistFragmentButtonTypeNormal: Bitmap? = null
        var mImageNamePlaylistFragmentButtonTypeSelected: Bitmap? = null
        var mImageNamePlaylistFragmentBacground: Bitmap? = null

        var mColorNamePlaylistFragmentButtonTypeSelected: Int = 0
        var mColorNamePlaylistFragmentButtonTypeNormal: Int = 0
    }

    class MyLibraryFragmentTheme{
        /**
         * Stays null when a theme supplies no image, so any code drawing it must choose its own
         * fallback.
         */
        var mPlsDefaultSong: Bitmap? = null
        var mColorTitleView: Int = 0
        var mColorListSongTextNormal: Int = 0
        var mColorListSongTextSearch: Int = 0
        var mColorListSongTextSelected: Int = 0
        var mColorListSongBackgroundSearch: Int = 0
        var mColorBackgroundSelected: Int = 0
        var mColorNamePlaylistFragmentAcceptPermission: Int = 0
        var mColorNamePlaylistFragmentDesPermission: Int = 0
    }
}
