package com.ixsanix.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanix.R;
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

	public class ViewHolder {
		TextView name;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ImmersionModule module = getItem(position);

		if (convertView == null) {
			convertView = View.inflate(context, layoutResourceId, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.image = (ImageView) convertView.findViewById(R.id.imgThumb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText("Module " + module.getNumber());
		if (module.getVideoThumbnail() != null)
			pictureManager.loadImage(module.getVideoThumbnail(), holder.image);
		else
			holder.image.setImageResource(R.drawable.icon_missing);
		holder.image.setAlpha(module.hasAccess() ? 1f : 0.5f);

		return convertView;
	}
}
