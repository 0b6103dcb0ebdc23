/* Stand-in for the native library "baseurl" that controller/StaticLibrary loads.
 * Each native method returns the environment variable named after it (getBaseUrl,
 * getKey, getVector, the ad ids ...), or "" when that variable is unset. */
#include <jni.h>
#include <stdlib.h>

#define SETTING(name) \
    JNIEXPORT jstring JNICALL Java_com_sylalia_musicbooster_volumebooster_controller_StaticLibrary_##name( \
            JNIEnv *env, jclass cls) { \
        const char *value = getenv(#name); \
        return (*env)->NewStringUTF(env, value ? value : ""); \
    }

SETTING(getBaseUrl)
SETTING(getFacebookNativeBannerId)
SETTING(getVector)
SETTING(getKey)
SETTING(getAdmobInterestitialId)
SETTING(getAdmobRewardedId)
SETTING(getAdmobAppOpenId)
SETTING(getAdmobNativeBannerId)
SETTING(getFacebookFullAdsId)
SETTING(getIronsourceAppKey)
