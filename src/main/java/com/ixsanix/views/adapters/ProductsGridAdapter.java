package com.ixsanix.views.adapters;

import android.content.Context;

import com.ixsanix.db.dbflow.Product;

import java.util.List;

/**
 * Product tiles of the products grid; its layout has the same views as a ProductsAdapter tile.
 */
public class ProductsGridAdapter extends ProductsAdapter {

	/**
	 * This adds nothing to ProductsAdapter. The layout passed in must have txtName and imgThumb.
	 */
	public ProductsGridAdapter(Context context, int layoutResourceId, List<Product> objects) {
		super(context, layoutResourceId, objects);
	}
}
