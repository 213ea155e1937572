/*
 * Holds the invoice table's column names as string constants for use in queries; each one matches
 * a key written by Invoice$Adapter.
 */
package com.ixsanix.db.dbflow;

public final class Invoice$Table {
  public static final String INVOICE = "invoice";

  public static final String ID = "id";

  public static final String PAY_SYSTEM = "pay_system";

  public static final String REFUNDED = "refunded";

  public static final String CANCELED = "canceled";

  public static final String CANCEL_LINK = "cancel_link";

  public static final String NEXT_REBILL_DATE = "next_rebill_date";

  public static final String TYPE = "type";

  public static final String PRICE = "price";

  public static final String ITEM_TITLE = "item_title";

  /**
   * The table name has the same text as the INVOICE column, invoice.
   */
  public static final String TABLE_NAME = "invoice";
}
