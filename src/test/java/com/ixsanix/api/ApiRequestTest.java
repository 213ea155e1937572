package com.ixsanix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsanix.AppDriver;
import com.ixsanix.GlobalData;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.dbflow.Invoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    @SuppressWarnings("unchecked")
    public void paymentHistoryComesParsedFromTheServer() {
        MainActivity main = AppDriver.login();
        ApiResponse[] answer = new ApiResponse[1];
        ApiRequest.getPaymentHistoryAsync(r -> answer[0] = r, main, GlobalData.getUser().getUserId());
        AppDriver.waitUntil(() -> answer[0] != null);
        assertTrue(answer[0].isSuccess());
        List<Invoice> invoices = (List<Invoice>) answer[0].getData();
        Invoice first = invoices.get(0).getInvoice().equals("INV-1001") ? invoices.get(0) : invoices.get(1);
        assertEquals("Monthly coaching", first.getItemTitle());
        assertTrue(first.getCancelLink().endsWith("?invoice=INV-1001"));
    }
}
