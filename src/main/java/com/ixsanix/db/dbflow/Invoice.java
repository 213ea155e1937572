/*
 * Holds one invoice row as plain fields with getters and setters, plus two static helpers that
 * delete or load every row of the table. Invoice$Adapter reads and writes these fields directly,
 * which works because they are package-private and in the same package.
 */
package com.ixsanix.db.dbflow;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

public class Invoice extends BaseModel {
    /**
     * Primary key of the table, so rows are matched, updated and checked for existence by this
     * value rather than by id.
     */
    String invoice;
    Long id;
    String paySystem;

    /**
     * These primitive flags start as false and can never hold null, unlike the other fields.
     */
    boolean refunded;
    boolean canceled;
    String cancelLink;
    Date nextRebillDate;
    String type;
    String price;
    String itemTitle;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getPaySystem() {
        return paySystem;
    }

    public void setPaySystem(String paySystem) {
        this.paySystem = paySystem;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isRefunded() {
        return refunded;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    public String getCancelLink() {
        return cancelLink;
    }

    public void setCancelLink(String cancelLink) {
        this.cancelLink = cancelLink;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getNextRebillDate() {
        return nextRebillDate;
    }

    public void setNextRebillDate(Date nextRebillDate) {
        this.nextRebillDate = nextRebillDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    /**
     * Deletes every invoice row in one statement with no condition and closes the query, returning
     * nothing.
     */
    public static void removeAll(){
        new Delete().from(Invoice.class).queryClose();
    }

    /**
     * Selects every row of the invoice table with no condition or ordering, so the order of the
     * list is whatever SQLite returns.
     */
    public static List<Invoice> findAll() {
        return new Select().from(Invoice.class).queryList();
    }
}
