/* Stand-in for IronSource's RewardedVideoListener, under the name the app calls it by:
 * j() availability changed, n() rewarded, d() started, m() ended, e() show failed, p() clicked. */
package com.ironsource.mediationsdk.p1;

import com.ironsource.mediationsdk.m1.c_2;
import com.ironsource.mediationsdk.o1.l;

public interface r {
    void j(boolean available);

    void n(l placement);

    void d();

    void m();

    void e(c_2 error);

    void p(l placement);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdOpened();
}
