/*
 * Shows a non-cancelable upgrade prompt with an upgrade area and a close button. onCreate, which
 * runs on the first show, sets up the centered transparent window and then initViews. That loads
 * the background image and the upgrade button's background through Glide and registers this dialog
 * as the click handler for both views. Upgrade notifies the listener and then dismisses; close
 * only dismisses.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylalia.musicbooster.volumebooster.R;

public class GetPremiumDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public interface PremiumListener {
        void onUpgrade();
    }

    /**
     * setListener must run before the upgrade area can be tapped, because onClick calls this
     * without a null check.
     */
    private PremiumListener listener;

    private LinearLayout upgradeButton;
    private ImageView closeButton;
    private ImageView backgroundImage;

    public GetPremiumDialog(Context context){
        super(context);

        this.context = context;
    }

    private void initViews(){
        upgradeButton = findViewById(R.id.dialog_premium_upgrade);

        closeButton = findViewById(R.id.dialog_premium_close);
        backgroundImage = findViewById(R.id.dialog_premium_bg);

        Glide.with(context).load(R.drawable.im_background_premium).into(backgroundImage);

        // This loads into a custom target so the drawable becomes the LinearLayout's background.
        Glide.with(context).load(R.drawable.bg_button_red).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                upgradeButton.setBackground(resource);
            }
        });
        
        upgradeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setListener(PremiumListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference against the fields set in initViews.
        if(view == upgradeButton){
            listener.onUpgrade();

            this.dismiss();
        }
        else if(view == closeButton){
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_dialog_premium);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Only the two buttons close the dialog; back presses and outside taps are ignored.
        this.setCancelable(false);

        initViews();
    }
}
