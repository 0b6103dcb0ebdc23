/*
 * Offers two ways to unlock a theme as two tappable option rows under a header image. onCreate,
 * which runs on the first show, sets up the centered transparent window and then initViews. That
 * binds the rows, loads the header and the red and green row backgrounds through Glide, and makes
 * this dialog the click handler. Either row calls its matching listener method and then dismisses.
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

public class UnlockThemeDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public interface UnlockListener {
        void onSecondOption();

        void onFirstOption();
    }

    /**
     * setListener must run before either option is tapped, because onClick calls this without a
     * null check.
     */
    private UnlockListener listener;

    private ImageView headerImage;
    private LinearLayout firstOption;
    private LinearLayout secondOption;

    public UnlockThemeDialog(Context context){
        super(context);

        this.context = context;
    }

    private void initViews(){
        headerImage = findViewById(R.id.dialog_unlock_header);
        firstOption = findViewById(R.id.dialog_unlock_first_option);
        secondOption = findViewById(R.id.dialog_unlock_second_option);

        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);

        Glide.with(context).load(R.drawable.im_theme_unlock).into(headerImage);

        // The first row gets the red background and the second the green one. Each loads into a
        // custom target because the drawable is applied as a view background.
        Glide.with(context).load(R.drawable.bg_button_red).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                firstOption.setBackground(resource);
            }
        });
        Glide.with(context).load(R.drawable.bg_button_green).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                secondOption.setBackground(resource);
            }
        });
    }

    public void setListener(UnlockListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The first row maps to onFirstOption and the second to onSecondOption; the declaration
        // order in the interface does not matter.
        if(view == firstOption){
            listener.onFirstOption();

            this.dismiss();
        }
        else if(view == secondOption){
            listener.onSecondOption();

            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_dialog_unlock_theme);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Unlike the other onCreate-built dialogs, this one can be cancelled, and doing so calls
        // no listener method.
        this.setCancelable(true);

        initViews();
    }
}
