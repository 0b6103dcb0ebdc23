/*
 * Explains which permissions a mode needs, showing one or two permission icons and a message built
 * from string resources. The constructor sets up a window at two thirds of the screen height and
 * calls setupContent with the mode. That binds the views, loads images through Glide, hides the
 * unneeded icon and sets the text. The close button dismisses and then calls onClose; the action
 * button calls onAction and then dismisses.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;

public class ModeInfoDialog extends Dialog implements View.OnClickListener {
    private Context context;

    /**
     * onAction is the action button (confirm); onClose is the close button.
     */
    public interface ModeInfoListener {
        void onAction();

        default void onClose() {
        }
    }

    /**
     * Both buttons call this without a null check, so setListener must run before either is
     * tapped.
     */
    private ModeInfoListener listener;

    private ImageView backgroundImage;
    private ImageView closeButton;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private TextView messageText;
    private ImageView actionButton;

    public ModeInfoDialog(Context context, int mode){
        super(context);

        this.context = context;

        this.setCanceledOnTouchOutside(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ads_dialog_mode_info);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        // For example, a 1920 px screen height gives 1920 * 2 / 3 = 1280 px.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) * 2/3);

        setupContent(mode);
    }

    private void setupContent(int mode){
        backgroundImage = findViewById(R.id.dialog_mode_info_bg);
        closeButton = findViewById(R.id.dialog_mode_info_close);
        firstIcon = findViewById(R.id.dialog_mode_info_first_icon);
        secondIcon = findViewById(R.id.dialog_mode_info_second_icon);
        messageText = findViewById(R.id.dialog_mode_info_text);
        actionButton = findViewById(R.id.dialog_mode_info_button);

        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        Glide.with(context).load(R.drawable.im_background_permission).into(backgroundImage);

        Glide.with(context).load(R.drawable.ic_read_phone_state).into(firstIcon);
        Glide.with(context).load(R.drawable.ic_external_storage).into(secondIcon);
        // The action button is given the same close icon drawable that WarningDialog uses for its
        // close button.
        Glide.with(context).load(R.drawable.ic_close).into(actionButton);

        // If the mode is anything other than 0, 1 or 2, the message stays empty and both icons
        // remain visible.
        String message = "";

        // 1: phone state only, 0: external storage only, 2: both
        if(mode == 1){
            secondIcon.setVisibility(View.GONE);

            message = context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.toggle_muting_mode) + " " + context.getResources().getString(R.string.as_with_phone_state) + " " + context.getResources().getString(R.string.permission);
        }
        else if(mode == 0){
            firstIcon.setVisibility(View.GONE);

            message = context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.toggle_muting_mode) + " " + context.getResources().getString(R.string.as_with_external_storage) + " " + context.getResources().getString(R.string.permission);
        }
        else if(mode == 2){
            // The six resources are joined with single spaces in this order: app_name,
            // toggle_muting_mode, as_with_external_storage, and, as_with_phone_state, permission.
            message = context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.toggle_muting_mode) + " " + context.getResources().getString(R.string.as_with_external_storage) + " " + context.getResources().getString(R.string.and) + " " + context.getResources().getString(R.string.as_with_phone_state) + " " + context.getResources().getString(R.string.permission);
        }

        messageText.setText(message);
    }

    public void setListener(ModeInfoListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(view == closeButton){
            // The dialog dismisses before onClose, which does nothing unless the listener
            // overrides it.
            this.dismiss();
            listener.onClose();
        }
        else if(view == actionButton){
            listener.onAction();

            this.dismiss();
        }
    }
}
