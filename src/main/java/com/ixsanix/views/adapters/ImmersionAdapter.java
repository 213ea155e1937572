package com.ixsanix.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixsanix.db.dbflow.ImmersionModule;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.List;

/**
 * Immersion module tiles in the product tile layout: "Module n" and the module video's
 * thumbnail. A module without access is shown faded.
 */
public class ImmersionAdapter extends ArrayAdapter<ImmersionModule> {

	private Context context;
	private int layoutResourceId;
	private ImageLoader pictureManager;

	public ImmersionAdapter(Context context, int layoutResourceId, List<ImmersionModule> objects) {
		super(context, layoutResourceId, objects);

		this.context = context;
		this.layoutResourceId = layoutResourceId;
		pictureManager = ImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImmersionModule module = getItem(position);
		// Number 3 gives the title "Module 3". The layout must hold txtName and imgThumb, because
		// bindTile looks them up.
		return ProductsAdapter.bindTile(context, layoutResourceId, pictureManager, convertView,
				"Module " + module.getNumber(), module.getVideoThumbnail(), module.hasAccess());
	}
}
