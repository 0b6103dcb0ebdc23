/* Stand-in for Facebook Audience Network's AdError: the error of a failed load (the app reads none of its details). */
package com.facebook.ads;

public class AdError {
}
