package com.ixsanix.db.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Marks a product as a favorite: its id is the product's id, so it joins Product on id.
 */
public class FavoriteProduct extends BaseModel {

    /**
     * A primitive long, so an unset favorite has id 0, never null.
     */
    long id;

    public void setId(long id) {
        this.id = id;
    }
}
