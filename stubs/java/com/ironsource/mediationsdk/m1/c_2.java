/* Stand-in for IronSource's IronSourceError, under the name the app calls it by: an error code and message. */
package com.ironsource.mediationsdk.m1;

public final class c_2 {
    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "IronSourceError " + code + ": " + message;
    }
}
