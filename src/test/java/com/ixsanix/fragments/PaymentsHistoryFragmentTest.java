/*
 * Logs in, opens the payments history from the profile screen and finds one invoice's row in the
 * list adapter, then checks that row's title, subtitle and cancel label. It then taps the row,
 * confirms the dialog, and waits for the success toast and for the cancel button to disappear. The
 * helper at() locates a row by invoice number. The helper text() reads a row's text only while
 * that view is visible, so a hidden button reads as empty.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.dbflow.Invoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Payments history from My Profile (E3) and cancelling an invoice (E4). */
@RunWith(RobolectricTestRunner.class)
public class PaymentsHistoryFragmentTest {

    /**
     * Walks the adapter rather than the list's children, so rows that are not laid out are still
     * found. It returns -1 when no item carries that invoice number, which keeps the wait before
     * the row checks polling while the list is still loading.
     */
    private static int at(ListView list, String invoice) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Invoice) list.getAdapter().getItem(i)).getInvoice().equals(invoice)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Any view that is not VISIBLE (GONE or INVISIBLE) reads as "", and the final wait depends on
     * that to see the cancel button go away. A visible view is assumed to be a TextView.
     */
    private static String text(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    @Test
    public void listsInvoicesAndCancelsOne() {
        MainActivity main = AppDriver.login();
        AppDriver.open(main, R.id.imgProfile).getView().findViewById(R.id.txt_profile_payments_history).performClick();
        // Runs the queued main-thread work so the click's fragment switch has happened before the
        // shown fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = AppDriver.shown(main).getView().findViewById(R.id.listView);
        AppDriver.waitUntil(() -> at(list, "INV-1000") >= 0);
        // The row is built by the adapter with no view to reuse, and its position is looked up
        // again each time rather than kept.
        View row = list.getAdapter().getView(at(list, "INV-1000"), null, list);
        assertEquals("Nutrition Guide", text(row, R.id.invoice_item_title));
        assertEquals("Invoice #INV-1000, $19.00", text(row, R.id.invoice_item_subtitle));
        assertEquals("Cancel", text(row, R.id.invoice_btn_cancel));

        list.performItemClick(row, at(list, "INV-1000"), 0);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(sure).getTitle().toString());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> "Invoice successfully canceled".equals(ShadowToast.getTextOfLatestToast()));
        // Each poll rebuilds the row from the current adapter, so the wait passes only once a
        // freshly bound row hides its cancel button.
        AppDriver.waitUntil(() -> text(list.getAdapter().getView(at(list, "INV-1000"), null, list), R.id.invoice_btn_cancel).isEmpty());
    }
}
