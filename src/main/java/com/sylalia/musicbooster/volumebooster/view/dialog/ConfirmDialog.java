/*
 * Shows a non-cancelable reminder dialog with a single confirm button that takes the listener in
 * its constructor. onCreate, which runs on the first show, sets up the transparent centered window
 * and then initViews. That loads the reminder image and the button background through Glide and
 * wires the button to dismiss and then notify the listener.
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
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylalia.musicbooster.volumebooster.R;

public class ConfirmDialog extends Dialog {
    public interface ConfirmListener{
        void onConfirm();
    }

    private Context context;

    /**
     * This may be null, because the click handler checks for null before calling it.
     */
    private ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener){
        super(context);

        this.context = context;

        this.listener = listener;
    }

    private void initViews(){
        ImageView reminderImage = findViewById(R.id.dialog_confirm_image);
        Button confirmButton = findViewById(R.id.dialog_confirm_button);

        Glide.with(context).load(R.drawable.im_reminder).into(reminderImage);
        // The drawable is loaded into a custom target so it can be applied as the button's
        // background rather than an image.
        Glide.with(context).load(R.drawable.bg_button_blue).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                confirmButton.setBackground(resource);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog dismisses first, so the listener runs after it is closed.
                ConfirmDialog.this.dismiss();

                if(listener != null)
                    listener.onConfirm();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_dialog_confirm);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Back presses and outside taps do not close it, so the confirm button is the only way
        // out.
        this.setCancelable(false);

        initViews();
    }
}
