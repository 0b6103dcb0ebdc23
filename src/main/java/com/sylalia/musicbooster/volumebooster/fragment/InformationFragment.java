/*
 * Shows an information screen whose picture and texts depend on a status number. onCreate reads
 * the status from the arguments. initView then finds the views and sets margins scaled to the
 * screen size. initData loads a fixed header image with Glide and, for status 1 to 4, a matching
 * icon, title and description. Any other status leaves the icon and texts as the layout defines
 * them.
 */
package com.sylalia.musicbooster.volumebooster.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;

public class InformationFragment extends BaseFragment {
    private ImageView headerImage, statusImage;
    private TextView titleText, descText;
    /**
     * Stays 0 when the fragment has no arguments bundle, so no branch in initData matches.
     * onCreate runs before onCreateView, so the value is final by the time initData reads it.
     */
    private int status = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Glide.with(context).load(R.drawable.white_flower).into(headerImage);

        // One branch per known status; each sets the same three views from its own drawable and
        // string pair.
        if (status == 1) {
            Glide.with(context).load(R.drawable.bluetooth).into(statusImage);
            titleText.setText(context.getResources().getString(R.string.bluetooth));
            descText.setText(context.getResources().getString(R.string.text_bluetooth));
        } else if (status == 2) {
            Glide.with(context).load(R.drawable.ic_earphone).into(statusImage);
            titleText.setText(context.getResources().getString(R.string.earphone));
            descText.setText(context.getResources().getString(R.string.text_earphone));
        } else if (status == 3) {
            Glide.with(context).load(R.drawable.ic_phone_dock).into(statusImage);
            titleText.setText(context.getResources().getString(R.string.phone_docking));
            descText.setText(context.getResources().getString(R.string.text_phone_dock));
        } else if (status == 4) {
            Glide.with(context).load(R.drawable.ic_smartphone).into(statusImage);
            titleText.setText(context.getResources().getString(R.string.smartphone));
            descText.setText(context.getResources().getString(R.string.text_smartphone));
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        headerImage = view.findViewById(R.id.imgHeader);
        statusImage = view.findViewById(R.id.imgStatus);
        titleText = view.findViewById(R.id.tvTitle);
        descText = view.findViewById(R.id.tvDes);

        LinearLayout.LayoutParams lpStatusImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is one eighteenth of the screen height; on a screen 1920 px high that is
        // 106 px (integer division).
        lpStatusImage.setMargins(0, ScreenUtils.getScreenHeight(context)/18,0,0);
        statusImage.setLayoutParams(lpStatusImage);

        LinearLayout.LayoutParams lpDesText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Integer division keeps these small: a screen 1080 px wide gives side margins of 2 px,
        // and 1920 px high gives a top margin of 24 px.
        lpDesText.setMargins(ScreenUtils.getScreenWidth(context)/500,ScreenUtils.getScreenHeight(context)/80,ScreenUtils.getScreenWidth(context)/500,0);
        descText.setLayoutParams(lpDesText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If a bundle exists but has no "STATUS" key, the default 1 selects the bluetooth
            // branch.
            status = args.getInt("STATUS", 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    /**
     * Required by BaseFragment's OnClickListener; initView attaches this listener to no view.
     */
    @Override
    public void onClick(View view) {

    }
}
