/*
 * Sets up an audio Visualizer on the global output mix and pulls capture data from it into a
 * shared byte buffer. The constructor builds a jitter table, clamps the capture size to the
 * device's supported range, creates the Visualizer, hands it to PlayMusicLocalService's helper and
 * sets its capture size. Any failure there is swallowed, leaving visualizer null or only partly
 * set up. captureAndUpdate must then be called repeatedly to refresh captureBuffer with waveform
 * or FFT data, depending on waveMode. snoopLevel is a separate path that reads a level through
 * reflection and parses it with parseInt.
 */
package com.sylalia.musicbooster.volumebooster.visualizer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;

import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

public final class VisualizerHelper2 {
    public int[] barsA;
    public int[] barsB;
    public byte[] captureBuffer;
    Context context;
    private int frameCounter;
    private int[] jitter;
    public int minCaptureSize = 100;
    /**
     * Cached reflective handle. It stays null until a lookup succeeds, so a failed lookup is
     * retried on every snoopLevel call.
     */
    private Method peakIntMethod;
    private Random random = new Random();
    public long startTime;
    public Visualizer visualizer;
    /**
     * 0 selects waveform capture in captureAndUpdate and any other value selects FFT; the
     * constructor sets 0.
     */
    public int waveMode;

    public boolean visualizerDisabled = false;

    public VisualizerHelper2(Context context, int captureSize) {
        this.context = context;
        this.startTime = SystemClock.uptimeMillis();
        this.jitter = new int[100];
        for (int i = 0; i < 100; i++) {
            // nextFloat lies in [0, 1), so the value before the cast lies in [-30, 30). The int
            // cast truncates toward zero, giving -29 to 29: for example 0.99 gives 29.4, which
            // becomes 29, and 0.001 gives -29.94, which becomes -29.
            this.jitter[i] = (int) ((this.random.nextFloat() * 60.0f) - 30.0f);
        }
        this.barsA = new int[100];
        this.barsB = new int[100];
        if (!this.visualizerDisabled) {
            int[] captureSizeRange = Visualizer.getCaptureSizeRange();
            this.waveMode = 0;
            if (100 < captureSizeRange[0]) {
                captureSize = captureSizeRange[0];
            }
            // Caps the requested size at the device maximum. The buffer below takes the clamped
            // length, so captureBuffer and the Visualizer's capture size stay equal.
            if (captureSize > captureSizeRange[1]) {
                captureSize = captureSizeRange[1];
            }
            this.captureBuffer = new byte[captureSize];
            this.visualizer = null;
            try {
                // Session 0 attaches the visualizer to the global audio output mix
                this.visualizer = new Visualizer(0);
                PlayMusicLocalService.getInstance().getVisualizerHelper().setVisualizer(this.visualizer);
                if (this.visualizer != null) {
                    if (this.visualizer.getEnabled()) {
                        // A Visualizer's capture size may only be changed while it is disabled, so
                        // it is switched off first.
                        this.visualizer.setEnabled(false);
                    }
                    this.visualizer.setCaptureSize(this.captureBuffer.length);
                }
            } catch (UnsupportedOperationException e) {
            } catch (RuntimeException e) {
            } catch (Exception e) {
            }
        }
    }

    // Parses a decimal integer by accumulating negative digits
    private static int parseInt(String str) {
        // Example: for "42", '4' gives 48-52 = -4 with sign -1, then '2' gives -40 + (48-50) =
        // -42, and the result is 42. For "-7" the sign is 1 and the result is -7. Keeping the
        // running value negative lets "-2147483648" parse without overflow. An empty string makes
        // charAt(0) throw, and any other character simply adds 48 minus its code.
        int length = str.length();
        char firstChar = str.charAt(0);
        int value = 48;
        int sign = -1;
        if (firstChar == '-') {
            value = 0;
            sign = 1;
        } else {
            value -= firstChar;
        }
        int index = 1;
        while (index < length) {
            char digit = str.charAt(index);
            index++;
            value = (value * 10) + (48 - digit);
        }
        return sign * value;
    }

    // Reads an audio level through the hidden MediaPlayer.snoop method, returns 1 on failure
    public final int snoopLevel(short[] samples) {
        Integer snoopArg = 0;
        // Uses the cached method when present. Any exception during the call, including a null or
        // non-numeric result, yields 1.
        if (this.peakIntMethod != null) {
            try {
                return parseInt(this.peakIntMethod.invoke(MediaPlayer.class, new Object[]{samples, snoopArg}).toString());
            } catch (Exception e) {
                return 1;
            }
        } else {
            try {
                // Looks up a public method named snoop that takes a short array and an int. If
                // none exists, getMethod throws and the call returns 1 without caching anything.
                Method method = MediaPlayer.class.getMethod("snoop", new Class[]{samples.getClass(), Integer.TYPE});
                method.setAccessible(true);
                this.peakIntMethod = method;
                return parseInt(this.peakIntMethod.invoke(MediaPlayer.class, new Object[]{samples, snoopArg}).toString());
            } catch (Exception e) {
                return 1;
            }
        }
    }

    public final void captureAndUpdate() {
        int result;
        try {
            if (this.waveMode == 0) {
                result = this.visualizer.getWaveForm(this.captureBuffer);
            } else {
                result = this.visualizer.getFft(this.captureBuffer);
            }
            // A result other than 0, which is Visualizer.SUCCESS, means no fresh data, so the
            // buffer is reset to silence: Byte.MIN_VALUE is the unsigned 8-bit waveform midpoint
            // 128, and FFT data uses 0.
            if (result != 0) {
                if (this.waveMode == 0) {
                    Arrays.fill(this.captureBuffer, Byte.MIN_VALUE);
                } else {
                    Arrays.fill(this.captureBuffer, (byte) 0);
                }
                // -1 is Visualizer.ERROR, which skips the counter; other failure codes are
                // counted.
                if (result != -1) {
                    this.frameCounter++;
                    if (this.context instanceof MainActivity) {
                        // frameCounter starts at 0, so the increment makes it 1, which matches %
                        // 200 == 1, and it is then reset to 0. While the context is a
                        // MainActivity, each counted failure therefore posts the runnable.
                        if (this.frameCounter % 200 == 1) {
                            ((MainActivity) this.context).runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                }
                            });
                            this.frameCounter = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, for example when visualizer is null because construction failed,
            // is printed, and the buffer keeps its previous contents.
            e.printStackTrace();
        }
    }
}
