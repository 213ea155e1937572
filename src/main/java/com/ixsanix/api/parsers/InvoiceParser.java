/*
 * Maps one payment-history JSON object to an Invoice, and ApiParser's array overload maps a whole
 * list. The single instance comes from getInstance and is reused for every payment-history
 * request. id and invoice are always set, defaulting to 0 and the empty string. The flags default
 * to false. Every other field is set only when present and non-null, so Invoice keeps its own
 * default otherwise.
 */
package com.ixsanix.api.parsers;

import com.ixsanix.api.ApiParser;
import com.ixsanix.db.dbflow.Invoice;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceParser extends ApiParser<Invoice> {
    private static final String FIELD_ID = "id";
    private static final String FIELD_INVOICE = "invoice";
    private static final String FIELD_PAY_SYSTEM = "paysystem";
    private static final String FIELD_IS_REFUNDED = "isRefunded";
    private static final String FIELD_IS_CANCELED = "isCanceled";
    private static final String FIELD_CANCEL_LINK = "cancelLink";
    private static final String FIELD_NEXT_REBILL_DATE = "nextRebillDate";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_PRICE = "price";
    private static final String FIELD_ITEM_TITLE = "itemTitle";

    protected InvoiceParser() {
        super();
    }

    /**
     * Created on the first getInstance call and then reused.
     */
    private static InvoiceParser mInstance;

    public static InvoiceParser getInstance() {
        if (mInstance == null) {
            mInstance = new InvoiceParser();
        }
        return mInstance;
    }

    @Override
    public Invoice parse(JSONObject data) throws JSONException, ParseException {
        Invoice i = new Invoice();
        // optLong gives 0 for a missing or non-numeric id, and optString gives "" for a missing
        // invoice.
        i.setId(data.optLong(FIELD_ID));
        i.setInvoice(data.optString(FIELD_INVOICE));
        if (data.has(FIELD_PAY_SYSTEM) && !data.isNull(FIELD_PAY_SYSTEM)) {
            i.setPaySystem(data.getString(FIELD_PAY_SYSTEM));
        }
        i.setRefunded(data.optBoolean(FIELD_IS_REFUNDED, false));
        i.setCanceled(data.optBoolean(FIELD_IS_CANCELED, false));
        if (data.has(FIELD_CANCEL_LINK) && !data.isNull(FIELD_CANCEL_LINK)) {
            i.setCancelLink(data.getString(FIELD_CANCEL_LINK));
        }
        if (data.has(FIELD_NEXT_REBILL_DATE) && !data.isNull(FIELD_NEXT_REBILL_DATE)) {
            // Text must start with the yyyy-MM-dd pattern, and anything after the date is ignored.
            // Other text throws ParseException, which NetworkTask turns into a NOT_OK response.
            i.setNextRebillDate(dateFormat.parse(data.optString(FIELD_NEXT_REBILL_DATE)));
        }
        if (data.has(FIELD_TYPE) && !data.isNull(FIELD_TYPE)) {
            i.setType(data.optString(FIELD_TYPE));
        }
        if (data.has(FIELD_PRICE) && !data.isNull(FIELD_PRICE)) {
            i.setPrice(data.optString(FIELD_PRICE));
        }
        if (data.has(FIELD_ITEM_TITLE) && !data.isNull(FIELD_ITEM_TITLE)) {
            i.setItemTitle(data.optString(FIELD_ITEM_TITLE));
        }
        return i;
    }
}
