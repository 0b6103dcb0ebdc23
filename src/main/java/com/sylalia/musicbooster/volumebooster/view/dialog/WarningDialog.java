/*
 * Shows a warning image with a close button. The window is built in the constructor and the only
 * action is dismissing.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;

public class WarningDialog extends Dialog {
    private Context context;

    private ImageView titleImage;
    private ImageView closeButton;

    public WarningDialog(Context context){
        super(context);

        this.context = context;

        // Outside taps are ignored, but the dialog stays cancelable, so back still closes it.
        this.setCanceledOnTouchOutside(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ads_dialog_warning);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initViews();
    }

    private void initViews(){
        titleImage = findViewById(R.id.dialog_warning_title);
        closeButton = findViewById(R.id.dialog_warning_close);

        // Both images are loaded through Glide into the views found just above.
        Glide.with(context).load(R.drawable.im_background_permission).into(titleImage);
        Glide.with(context).load(R.drawable.ic_close).into(closeButton);

        // This only dismisses and does not notify any listener.
        closeButton.setOnClickListener(view -> {
            WarningDialog.this.dismiss();
        });
    }
}
