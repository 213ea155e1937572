/*
 * Column and table name constants for Favorite_Product, matching the strings
 * FavoriteProduct$Adapter uses.
 */
package com.ixsanix.db.dbflow;

public final class FavoriteProduct$Table {
    public static final String TABLE_NAME = "Favorite_Product";

    public static final String ID = "id";
}
