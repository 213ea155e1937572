/*
 * Parses two invoice objects and stores them the way the payments history does, replacing a row
 * saved beforehand.
 */
package com.ixsanix.api.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsanix.db.dbflow.Invoice;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvoiceParserTest {

    @Test
    public void parsedInvoicesReplaceTheStoredOnes() throws Exception {
        Invoice old = new Invoice();
        old.setInvoice("OLD");
        old.save();

        // The second object has only an id and an invoice, so the parser must accept absent
        // fields.
        List<Invoice> rows = InvoiceParser.getInstance().parse(new JSONArray(
                "[{\"id\":1,\"invoice\":\"A1\",\"isCanceled\":true,\"nextRebillDate\":\"2020-01-02\"},{\"id\":2,\"invoice\":\"A2\"}]"));
        // As the payments history screen stores a successful answer.
        Invoice.removeAll();
        for (Invoice i : rows) {
            i.save();
        }

        List<Invoice> stored = Invoice.findAll();
        assertEquals(2, stored.size());
        // The stored order is not relied on; the row is picked by its invoice text.
        Invoice first = stored.get(0).getInvoice().equals("A1") ? stored.get(0) : stored.get(1);
        assertTrue(first.isCanceled());
        // The rebill date survives the round trip through the database unchanged.
        assertEquals(rows.get(0).getNextRebillDate(), first.getNextRebillDate());
    }
}
