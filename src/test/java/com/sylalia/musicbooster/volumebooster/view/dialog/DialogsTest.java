/*
 * Each case builds a dialog on a plain host activity and shows it. Presses go through
 * performClick, and the test checks that the dialog has closed. Listener callbacks append to one
 * shared buffer, so a single string comparison checks both which callbacks fired and in what
 * order.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog;

import static com.sylalia.musicbooster.volumebooster.TestSupport.await;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10: the dialogs of view/dialog show their choices and report the buttons pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listeners append here; an empty entry means the callback never ran.
     */
    private final StringBuilder told = new StringBuilder();

    /**
     * Clicks the view, idles 400 ms so the dismissal can run, and asserts the dialog is no longer
     * showing.
     */
    private void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(400);
        assertFalse(dialog.isShowing());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
     * callers first wait until enough rows exist.
     */
    private static RadioButton radio(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.radioButton);
    }

    @Test
    public void languageDialogMarksTheStoredLanguageAndReportsTheChoice() throws Exception {
        // With "vi" stored, the test expects row 1 checked and row 0 not, and a tap on row 3 to
        // report "ja".
        AppPrefs.setLanguage(host, "vi");
        ChangeLanguageDialog dialog = new ChangeLanguageDialog(host);
        dialog.setListener(code -> told.append(code));
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.dialog_language_recycler);
        // Waits for the adapter to hold all 10 languages and for more than 3 rows to be laid out,
        // so rows 0 to 3 have view holders.
        await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 3);
        assertFalse(radio(list, 0).isChecked());
        assertTrue(radio(list, 1).isChecked());
        radio(list, 3).performClick();
        assertEquals("ja", told.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void effectTypeDialogStoresTheChoice() {
        ChangeEffectTypeDialog dialog = new ChangeEffectTypeDialog(host);
        dialog.show();
        idle(400);
        assertTrue(dialog.isShowing());                        // its own initial check keeps it open
        // On a fresh run the second option starts checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.dialog_effect_second)).isChecked());
        press(dialog, R.id.dialog_effect_first);
        // Picking the first option stores false for the effect type.
        assertFalse(AppPrefs.isTypeEffect(host));
    }

    @Test
    public void buttonDialogsReportTheirButtons() {
        GetPremiumDialog premium = new GetPremiumDialog(host);
        premium.setListener(() -> told.append("upgrade "));
        premium.show();
        // The premium dialog cannot be dismissed with back or an outside tap; only its buttons
        // close it.
        assertFalse(shadowOf(premium).isCancelable());
        press(premium, R.id.dialog_premium_upgrade);

        // Its close button calls onClose and not onConfirm, so the buffer ends with "later" and
        // has no "allow ".
        PermissionNotificationDialog permission = new PermissionNotificationDialog(host);
        permission.setListener(new PermissionNotificationDialog.PermissionListener() {
            @Override public void onConfirm() { told.append("allow "); }
            @Override public void onClose() { told.append("later"); }
        });
        permission.show();
        press(permission, R.id.dialog_permission_notification_layout_close_button);
        assertEquals("upgrade later", told.toString());
    }
}
