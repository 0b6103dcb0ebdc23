/*
 * A title-less dialog inflated from dialog_rate_app whose two buttons share one click handler. The
 * handler tells them apart by comparing the clicked view with the stored rate button.
 */
package dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

/**
 * Asks the user to rate the app. Rate opens the app's store page, remembers that the user rated,
 * then tells the listener; Later only closes the dialog.
 */
public class RateDialog extends Dialog implements View.OnClickListener {
    public interface RateDialogListener {
        void onConfirm();
    }

    private final Context context;
    private final RateDialogListener listener;
    private Button rateButton;

    public RateDialog(Context context, RateDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView; Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_app);
        // Kept in a field so onClick can tell this button apart from Later, which needs no field.
        rateButton = findViewById(R.id.rate_dialog_rate);
        rateButton.setOnClickListener(this);
        findViewById(R.id.rate_dialog_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog first; any view other than the rate button stops here.
        dismiss();
        if (view != rateButton) return;
        // The rated flag is saved before any store page is started.
        AppPrefs.setRated(context, true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        if (listener != null) listener.onConfirm();
    }
}
