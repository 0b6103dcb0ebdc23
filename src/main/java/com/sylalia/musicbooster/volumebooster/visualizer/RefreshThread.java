package com.sylalia.musicbooster.volumebooster.visualizer;

import com.sylalia.musicbooster.volumebooster.fragment.BoostFragment;

public final class RefreshThread extends Thread {
    public volatile boolean running;
    private BoostFragment fragment;

    public RefreshThread(BoostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // visualizerLoop runs at most once. running must be true before start(), or the thread
        // exits without doing anything.
        if (!isInterrupted()) {
            if (this.running) {
                this.fragment.visualizerLoop();
            }
        }
    }
}
