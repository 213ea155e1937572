package com.ixsanix.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanix.R;
import com.ixsanix.db.dbflow.Product;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.List;

/**
 * Product tiles: image and name. A product without access is shown faded.
 */
public class ProductsAdapter extends ArrayAdapter<Product> {

	private Context context;
	private int layoutResourceId;
	private ImageLoader pictureManager;

	public ProductsAdapter(Context context, int layoutResourceId, List<Product> objects) {
		super(context, layoutResourceId, objects);

		this.context = context;
		this.layoutResourceId = layoutResourceId;
		pictureManager = ImageLoader.getInstance(context);
	}

	static class ViewHolder {
		TextView name;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Product product = getItem(position);
		return bindTile(context, layoutResourceId, pictureManager, convertView,
				product.getName(), product.getImage(), product.hasAccess());
	}

	/**
	 * Inflates a tile of the layout (or reuses convertView) and shows the name and the image,
	 * faded when there is no access. ImmersionAdapter's tiles use it too.
	 */
	static View bindTile(Context context, int layoutResourceId, ImageLoader pictureManager, View convertView,
			String name, String image, boolean access) {
		ViewHolder holder;
		if (convertView == null) {
			// The parent is null, so layout params from the XML root are not applied to the tile.
			convertView = View.inflate(context, layoutResourceId, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.image = (ImageView) convertView.findViewById(R.id.imgThumb);

			convertView.setTag(holder);
		} else {
			// A reused view must have been made here, because its tag has to be a ViewHolder or
			// the cast fails.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(name);
		// A null image shows the icon_missing drawable instead.
		if (image != null)
			pictureManager.loadImage(image, holder.image);
		else
			holder.image.setImageResource(R.drawable.icon_missing);
		// Alpha is set on every bind, both ways, because a reused tile may still be faded from
		// another item.
		holder.image.setAlpha(access ? 1f : 0.5f);

		return convertView;
	}
}
