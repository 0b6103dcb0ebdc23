/* Stand-in for IronSource's InterstitialListener, under the name the app calls it by: c() ready,
 * a() load failed, i() opened, h() closed, g() show failed, l() show succeeded. */
package com.ironsource.mediationsdk.p1;

import com.ironsource.mediationsdk.m1.c_2;

public interface k {
    void c();

    void a(c_2 error);

    void i();

    void h();

    void g(c_2 error);

    void l();

    void onInterstitialAdClicked();
}
