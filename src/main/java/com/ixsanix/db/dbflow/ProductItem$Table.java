/*
 * Holds the Product_Item table name and its eight column names as constants, matching the columns
 * the adapter creates and reads.
 */
package com.ixsanix.db.dbflow;

public final class ProductItem$Table {
    public static final String TABLE_NAME = "Product_Item";

    public static final String ID = "id";

    public static final String NAME = "name";

    public static final String TITLE = "title";

    public static final String IMAGE = "image";

    public static final String TYPE = "type";

    public static final String LINK = "link";

    public static final String ORDER = "order";

    public static final String PRODUCT_ID = "product_id";
}
