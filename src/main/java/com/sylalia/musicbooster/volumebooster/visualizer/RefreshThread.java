package com.sylalia.musicbooster.volumebooster.visualizer;

import com.sylalia.musicbooster.volumebooster.fragment.BoostFragment;
import com.sylalia.musicbooster.volumebooster.view.tab.BoostView;

public final class RefreshThread extends Thread {
    public volatile boolean running;
    private final Runnable loop;

    public RefreshThread(BoostFragment fragment) {
        this.loop = fragment::visualizerLoop;
    }

    public RefreshThread(BoostView view) {
        this.loop = view::updateSpectrum;
    }

    @Override
    public final void run() {
        // The loop runs at most once. running must be true before start(), or the thread
        // exits without doing anything.
        if (!isInterrupted()) {
            if (this.running) {
                this.loop.run();
            }
        }
    }
}
