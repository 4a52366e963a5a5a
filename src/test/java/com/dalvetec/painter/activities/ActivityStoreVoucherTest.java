/*
 * Checks that a voucher the store server refuses leaves the app unpaid. The ServerRule supplies
 * the server for the test; the first child of the title bar opens the voucher prompt, the code is
 * typed and sent, and the test waits for the answer dialog, reads its message and checks
 * PurchaseManager.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityStoreVoucherTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theStoreServerRefusesAVoucherAndTheAppStaysUnpaid() throws Exception {
        ActivityStore store = Robolectric.buildActivity(ActivityStore.class).setup().get();
        ((ViewGroup) store.findViewById(R.id.title_bar_content)).getChildAt(0).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.edit_name)).setText("FREE-MASTER");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer only arrives after a request to the server, so the test waits until some
        // dialog other than the prompt is the latest one, rather than reading it straight after
        // the click.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != prompt);

        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals(Strings.get(R.string.alert_coupon_bad), ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        // The refusal must also leave the master purchase off.
        assertFalse(PurchaseManager.hasMaster());
    }
}
