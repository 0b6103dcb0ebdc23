/*
 * Lets the user pick between two effect types with a pair of radio buttons whose checked state
 * mirrors AppPrefs.isTypeEffect. The first radio stands for false and the second for true. The
 * constructor builds the window and runs initViews, which checks the stored radio with
 * auto-dismiss suppressed. After that, checking either radio writes the preference, restyles both
 * radios and closes the dialog after a short delay.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

public class ChangeEffectTypeDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {
    private Context context;

    private RadioButton firstRadio;
    private RadioButton secondRadio;

    /**
     * These flags gate the delayed dismiss for each radio. They are false only while initViews
     * checks the stored choice, so the dialog does not close itself on opening.
     */
    private Boolean dismissOnFirst = true;
    private Boolean dismissOnSecond = true;

    public ChangeEffectTypeDialog(Context context){
        super(context);

        this.context = context;

        // Content is set in the constructor rather than onCreate, so the views exist as soon as
        // the dialog is built.
        this.setCanceledOnTouchOutside(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ads_dialog_change_effect_type);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initViews();
    }

    private void initViews(){
        firstRadio = findViewById(R.id.dialog_effect_first);
        secondRadio = findViewById(R.id.dialog_effect_second);

        firstRadio.setOnCheckedChangeListener(this);
        secondRadio.setOnCheckedChangeListener(this);

        // setChecked fires onCheckedChanged synchronously. The flag cleared just before it stops
        // that call from scheduling a dismiss, though it still writes the same value back to
        // AppPrefs and applies the styles.
        if(!AppPrefs.isTypeEffect(context)) {
            dismissOnFirst = false;

            firstRadio.setChecked(true);
            secondRadio.setChecked(false);
        }
        else {
            dismissOnSecond = false;

            firstRadio.setChecked(false);
            secondRadio.setChecked(true);
        }

        // The startup check is done, so any later check of either radio closes the dialog.
        dismissOnFirst = true;
        dismissOnSecond = true;
    }

    /**
     * This colors one radio as selected or unselected. onCheckedChanged always calls it for both
     * radios, so exactly one shows the selected style.
     */
    private void updateRadioStyle(RadioButton radio, boolean isSelected){
        if(isSelected){
            radio.setBackgroundColor(Color.parseColor("#383A41"));

            radio.setTextColor(context.getResources().getColor(R.color.white));
        }
        else {
            radio.setBackgroundColor(context.getResources().getColor(R.color.colorEdgeGray));

            radio.setTextColor(context.getResources().getColor(R.color.colorTextGray));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(compoundButton == firstRadio){
            if(isChecked){
                AppPrefs.setTypeEffect(context, false);

                updateRadioStyle(firstRadio, true);
                updateRadioStyle(secondRadio, false);

                if(dismissOnFirst){
                    // The Handler is bound to the calling thread's looper. The 300 ms delay keeps
                    // the dialog visible long enough for the restyle to show before dismissing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChangeEffectTypeDialog.this.dismiss();

                            dismissOnFirst = true;
                        }
                    }, 300);
                }
            }
        }
        else if(compoundButton == secondRadio){
            if(isChecked){
                AppPrefs.setTypeEffect(context, true);

                updateRadioStyle(firstRadio, false);
                updateRadioStyle(secondRadio, true);

                if(dismissOnSecond){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChangeEffectTypeDialog.this.dismiss();

                            dismissOnSecond = true;
                        }
                    }, 300);
                }
            }
        }
    }
}
