package helper;

import android.content.Context;
import android.media.audiofx.AudioEffect;

import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies the saved equalizer on/off state (AppPrefs.isEqualizerEnabled) to the equalizer, bass
 * boost and virtualizer of PlayMusicLocalService, and tells the screens about it.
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

    /** Posts the event the equalizer screens reload their effect state on. */
    public static void updateState(Context context) {
        EventBus.getDefault().post(new EventBusEntity("on_reload_data_equalizer_fragment"));
    }

    public static void update(Context context) {
        updateEffects(context);
        updateState(context);
    }
}
