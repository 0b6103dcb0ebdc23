/* Replacement for thin-downloadmanager's DefaultRetryPolicy: 5 s timeout, one retry with the timeout doubled. */
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    private int timeout = 5000;
    private int retriesLeft = 1;

    @Override
    public synchronized int getCurrentTimeout() {
        return timeout;
    }

    @Override
    public synchronized boolean retry() {
        if (retriesLeft == 0) return false;
        retriesLeft--;
        timeout *= 2;
        return true;
    }
}
