/*
 * A sliding panel with a two-tab pager: ThemeFragment at index 0 and VipFragment at index 1.
 * Swiping is disabled, so pages change only when a tab header is clicked, when setCurrentItemPager
 * is called, or when an "on_open_premium_view" EventBus event arrives. animateOpen registers the
 * view with EventBus as the slide starts, and hide unregisters it, so the event is handled only
 * while the panel is open or opening. A page-change listener restyles both tab headers, and
 * updatePurchases forwards billing state to the VipFragment held by the adapter.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.adapter.FragmentAdapter;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.animation.SlideAnimations;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.fragment.ThemeFragment;
import com.sylalia.musicbooster.volumebooster.fragment.VipFragment;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout headerLayout;
    private ImageView closeButton;
    private RelativeLayout pagerLayout;
    private LinearLayout tabContainer;
    private LinearLayout firstTabLayout;
    private ImageView firstTabIcon;
    private TextView firstTabLabel;
    private LinearLayout secondTabLayout;
    private ImageView secondTabIcon;
    private TextView secondTabLabel;
    private FixedViewPager viewPager;

    /**
     * Public so callers can reach the fragments; updatePurchases relies on index 1 being the
     * VipFragment.
     */
    public FragmentAdapter pagerAdapter;
    public ImageView vipIcon;

    public PurchaseView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflate layout cho PurchaseView
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.lo_purchase, this);

        // Khởi tạo các thành phần UI
        headerLayout = mainView.findViewById(R.id.ln_header_purchase);
        closeButton = mainView.findViewById(R.id.iv_back_purchase);
        pagerLayout = mainView.findViewById(R.id.rl_pager);
        tabContainer = mainView.findViewById(R.id.ll_container_title);
        firstTabLayout = mainView.findViewById(R.id.ll_first);
        firstTabIcon = mainView.findViewById(R.id.iv_theme);
        firstTabLabel = mainView.findViewById(R.id.tv_themes);
        secondTabLayout = mainView.findViewById(R.id.ll_second);
        secondTabIcon = mainView.findViewById(R.id.iv_vip);
        secondTabLabel = mainView.findViewById(R.id.tv_vip);
        viewPager = mainView.findViewById(R.id.view_pager);
        vipIcon = mainView.findViewById(R.id.image);
        // The VIP image is loaded once, at construction.
        Glide.with(context).load(R.drawable.vip).into(vipIcon);

        // Thiết lập sự kiện click cho các nút
        closeButton.setOnClickListener(this);
        firstTabLayout.setOnClickListener(this);
        secondTabLayout.setOnClickListener(this);

        // Thiết lập ViewPager và adapter
        setupPager();
    }

    // Thiết lập ViewPager
    private void setupPager() {
        // The listener restyles the tabs only on page changes; the tabs' starting look comes from
        // the layout.
        initPagerAdapter();

        // Lắng nghe sự kiện chuyển trang trong ViewPager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Khi chọn trang đầu tiên (ThemeFragment)
                if (position == 0) {
                    // The selected tab gets the purple background and solid white text; the other
                    // gets the white background and text #66FFFFFF, which is white at alpha 0x66.
                    firstTabLayout.setBackgroundResource(R.drawable.custom_border_shadow_purple);
                    secondTabLayout.setBackgroundResource(R.drawable.custom_border_shadow_white);
                    firstTabLabel.setTextColor(Color.parseColor("#FFFFFF"));
                    secondTabLabel.setTextColor(Color.parseColor("#66FFFFFF"));
                    Glide.with(context).load(R.drawable.ic_theme_white).into(firstTabIcon);
                    Glide.with(context).load(R.drawable.ic_vip_purple).into(secondTabIcon);
                }
                // Khi chọn trang thứ hai (VipFragment)
                else if (position == 1) {
                    firstTabLayout.setBackgroundResource(R.drawable.custom_border_shadow_white);
                    secondTabLayout.setBackgroundResource(R.drawable.custom_border_shadow_purple);
                    firstTabLabel.setTextColor(Color.parseColor("#66FFFFFF"));
                    secondTabLabel.setTextColor(Color.parseColor("#FFFFFF"));
                    Glide.with(context).load(R.drawable.ic_theme_purple).into(firstTabIcon);
                    Glide.with(context).load(R.drawable.ic_vip_white).into(secondTabIcon);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // Khởi tạo và thêm fragment vào adapter cho ViewPager
    private void initPagerAdapter() {
        // The context is cast to MainActivity for its fragment manager. The order of addFragment
        // calls fixes index 0 as ThemeFragment and index 1 as VipFragment, which onPageSelected
        // and updatePurchases depend on.
        pagerAdapter = new FragmentAdapter(((MainActivity) context).getSupportFragmentManager());
        pagerAdapter.addFragment(new ThemeFragment());
        pagerAdapter.addFragment(new VipFragment());
        viewPager.setOffscreenPageLimit(2); // Giữ cả 2 fragment luôn được load sẵn
        viewPager.setPagingEnabled(false); // Không cho vuốt để chuyển tab
        viewPager.setAdapter(pagerAdapter);

    }

    // Lắng nghe sự kiện EventBus để điều hướng sang tab VIP
    @Subscribe
    public void getEventBus(EventBusEntity event) {
        // Only the one command is handled; any other command is ignored.
        switch (event.getCommand()) {
            case "on_open_premium_view":
                viewPager.setCurrentItem(1); // Chuyển sang tab VIP
                break;
        }
    }

    // Ẩn view mua hàng
    public void hide() {
        // Unregistering below runs even when the panel is already hidden, so a call on a closed
        // panel still stops event delivery.
        if (getVisibility() == VISIBLE) {
            SlideAnimations.slideOutToRight(this, ScreenUtils.getScreenWidth(context), 300L, new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {}
                @Override public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }
                @Override public void onAnimationCancel(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
            });
        }
        // Any exception from EventBus is printed and swallowed.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this); // Hủy đăng ký nhận sự kiện EventBus
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Đăng ký nhận sự kiện EventBus
    public void registerEventBus() {
        try {
            // The isRegistered check is needed because EventBus throws if the same subscriber
            // registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOpen() {
        // True from the start of the opening slide until the closing slide ends.
        return getVisibility() == VISIBLE;
    }

    public void animateOpen() {
        // Only a GONE panel slides in, so calling this while the panel is open does not register
        // again.
        if (this.getVisibility() == GONE) {
            SlideAnimations.slideInFromRight(this, ScreenUtils.getScreenWidth(context), 300L, new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                    // Registration happens as the slide starts, so a premium event posted during
                    // the animation already switches the tab.
                    registerEventBus(); // Đăng ký nhận sự kiện EventBus
                }
                @Override public void onAnimationEnd(Animator animation) {}
                @Override public void onAnimationCancel(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
            });
        }
    }

    // Cập nhật trạng thái sở hữu gói VIP
    public void updatePurchases(boolean isPremium,boolean isLifetime, boolean isSubscription, List<SkuDetails> purchases) {
        // The cast assumes index 1 of the adapter holds the VipFragment added in initPagerAdapter.
        VipFragment vipFragment = (VipFragment) pagerAdapter.getItem(1); // Lấy fragment VIP
        vipFragment.setSubscriptionState(isPremium, isLifetime,isSubscription, purchases); // Truyền dữ liệu đến fragment
        // The state is set before updateUI so the refresh reads the new values.
        vipFragment.updateUI();
    }

    // Xử lý sự kiện click
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Khi ấn nút đóng view -> hide view mua hàng
            hide();
        }
        else if (v == firstTabLayout) {
            // The second argument asks for a smooth scroll, which still works with swiping
            // disabled.
            viewPager.setCurrentItem(0, true);
        }
        else if (v == secondTabLayout) {
            viewPager.setCurrentItem(1, true);
        }
    }

    // Đặt trang hiện tại trong ViewPager
    public void setCurrentItemPager(int position){
        // Any exception from setCurrentItem is swallowed silently.
        try {
            viewPager.setCurrentItem(position);
        } catch (Exception e) {}
    }

    /**
     * The XML-inflation constructor runs the same setup as the one-argument constructor.
     */
    public PurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
}
