/*
 * Shows a non-cancelable, full-width ad dialog with an image, an action button and a close button.
 * Call setAdBitmap and setListener before the first show, because onCreate inflates the layout,
 * sizes the window and then runs initViews, which loads the bitmap once. The action button
 * notifies the listener and then dismisses; the close button only dismisses.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;

public class AdsStoreDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public interface AdActionListener {
        void onAdAction();
    }

    /**
     * This is read only in initViews, during onCreate, so a bitmap set after the first show is
     * never displayed.
     */
    private Bitmap adBitmap;
    private AdActionListener listener;

    public AdsStoreDialog(Context context){
        super(context);

        this.context = context;
    }

    ImageView adImage;
    ImageView closeButton;
    ImageView actionButton;

    private void initViews(){
        adImage = findViewById(R.id.dialog_ads_image);
        actionButton = findViewById(R.id.dialog_ads_action);
        closeButton = findViewById(R.id.dialog_ads_close);

        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        Glide.with(context).load(adBitmap).into(adImage);
    }

    public void setAdBitmap(Bitmap adBitmap){
        this.adBitmap = adBitmap;
    }

    public void setListener(AdActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(view == closeButton){
            this.dismiss();
        }
        else if(view == actionButton){
            // The listener is called without a null check, so setListener must run before this
            // button can be tapped.
            listener.onAdAction();

            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because the platform rejects window feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_dialog_store);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The AND with the complement clears only the blur bit and leaves every other window flag
        // as it was.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        double scale = 1.2276;

        // The height scales with screen width. For example, a 1080 px width with R.dimen.dp_35 at
        // 105 px gives 1325.808 + 105 = 1430.808, which the cast truncates to 1430.
        int height = (int) (ScreenUtils.getScreenWidth(context) * scale + context.getResources().getDimension(R.dimen.dp_35));

        getWindow().setLayout(LayoutParams.MATCH_PARENT, height);

        // Back presses and outside taps do not close it, so only the two buttons can.
        this.setCancelable(false);

        initViews();
    }
}
