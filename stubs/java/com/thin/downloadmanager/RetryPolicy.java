/* Replacement for thin-downloadmanager's RetryPolicy: the timeout of the next attempt and whether one more is allowed. */
package com.thin.downloadmanager;

public interface RetryPolicy {
    int getCurrentTimeout();

    /** Counts a failed attempt; true when another may follow. */
    boolean retry();
}
