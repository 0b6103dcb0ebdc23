package helper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.media.audiofx.AudioEffect;

import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.view.widget.WidgetType2Provider;
import com.sylalia.musicbooster.volumebooster.view.widget.WidgetType3Provider;

/**
 * Applies the saved equalizer on/off state (AppPrefs.isEqualizerEnabled) to the equalizer, bass
 * boost and virtualizer of PlayMusicLocalService, and shows the levels on the home-screen widgets.
 */
public class AudioEffectUtils {

    /** Switches the local player's effects on or off as saved; does nothing without the service. */
    public static void updateEffects(Context context) {
        PlayMusicLocalService service = PlayMusicLocalService.getInstance();
        if (service == null) {
            return;
        }
        boolean enabled = AppPrefs.isEqualizerEnabled(context);
        for (AudioEffect effect : new AudioEffect[]{service.getEqualizer(), service.getBassBoost(), service.getVirtualizer()}) {
            try {
                if (effect != null) {
                    effect.setEnabled(enabled);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Redraws the home-screen widgets that show the volume and boost levels, through their onUpdate. */
    public static void updateState(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProvider provider : new AppWidgetProvider[]{new WidgetType2Provider(), new WidgetType3Provider()}) {
            provider.onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, provider.getClass())));
        }
    }

    public static void update(Context context) {
        updateEffects(context);
        updateState(context);
    }
}
