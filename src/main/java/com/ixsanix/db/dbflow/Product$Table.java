/*
 * Holds the Product table name and its nine column names as constants, matching the columns the
 * adapter creates, reads and writes.
 */
package com.ixsanix.db.dbflow;

public final class Product$Table {
    public static final String TABLE_NAME = "Product";

    /**
     * Also the join column with Favorite_Product.
     */
    public static final String ID = "id";

    public static final String NAME = "name";

    public static final String DESCRIPTION = "description";

    public static final String IMAGE = "image";

    public static final String ACCESS = "access";

    public static final String BUYLINK = "buyLink";

    public static final String PRICE = "price";

    public static final String ONLYFOR = "onlyFor";

    /**
     * Column holding the id of the group the product belongs to.
     */
    public static final String GROUP_ID = "group_id";
}
