/*
 * Shows ProductItem rows with a name, an optional category title, an image and download and play
 * buttons, binding each row through a ViewHolder kept in the view tag. One hasAccess flag, given
 * to the constructor, applies to every item and is passed with each item's link and name to
 * LayoutUtils.setButtons. The adapter is also the OnButtonsStateChangedListener handed to
 * setButtons, and its callback calls notifyDataSetChanged so rows rebind. getCount and getItem
 * read the list passed in.
 */
package com.ixsanix.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanix.R;
import com.ixsanix.db.dbflow.ProductItem;
import com.ixsanix.listeners.OnButtonsStateChangedListener;
import com.ixsanix.utils.LayoutUtils;
import com.ixsanix.utils.logger.LogEntry;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductItemsAdapter extends ArrayAdapter implements OnButtonsStateChangedListener {
	
	private Context context;
    private int layoutResourceId;
    private List<ProductItem> mItems;
    /**
     * One access flag for the whole list, not read from each item.
     */
    private boolean hasAccess;
    private ImageLoader pictureManager;


	public ProductItemsAdapter(Context context, int layoutResourceId, ArrayList<ProductItem> objects, boolean hasAccess) {
		super(context, layoutResourceId, objects);

		this.mItems = objects;
		this.hasAccess = hasAccess;
		this.context = context;
		pictureManager = ImageLoader.getInstance(context);
		this.layoutResourceId = layoutResourceId;
	}
 
 
    public class ViewHolder {
        TextView name;
        TextView title;
        ImageView image;
        ImageButton btnDownload;
        ImageButton btnPlay;
    }

	 /**
	  * Count and items come from mItems, the list given to the constructor.
	  */
	 public int getCount() {
	 	return mItems.size();
	 }
	
	 public Object getItem(int position) {
	 	return mItems.get(position);
	 }
	
	 @Override
	 public long getItemId(int position) {
	 	return 0;
	 }
	 	
	 
@Override
 public View getView(final int position, View convertView, ViewGroup parent) {
 	ViewHolder holder;
 	final ProductItem pItem = mItems.get(position);
 
 	if (convertView == null) {
 		// Inflated with a null parent, so layout params on the row's XML root are not applied.
 		convertView = View.inflate(context, layoutResourceId, null);
 
 		holder = new ViewHolder();
 
 		holder.name = (TextView) convertView.findViewById(R.id.txtProductItemName);
        holder.title = (TextView) convertView.findViewById(R.id.txtProductItemCatTitle);
 		holder.image = (ImageView) convertView.findViewById(R.id.ivProductItemImage);
 		holder.btnDownload = (ImageButton) convertView.findViewById(R.id.btnProductItemDownload);
 		holder.btnPlay = (ImageButton) convertView.findViewById(R.id.btnProductItemPlay);
 			 
 		convertView.setTag(holder);
 	} else {
 		holder = (ViewHolder)convertView.getTag();
 	}
 	
 	// Runs on every bind so a recycled row's buttons use this item's link and name rather than the
 	// previous item's.
 	LayoutUtils.setButtons(context, holder.btnDownload, holder.btnPlay, hasAccess, 
 			pItem.getLink(), pItem.getName(),
 			this, LogEntry.Label.MOBILE_APP_DOWNLOAD);
 	holder.name.setText(pItem.getName());
 		
 	// The placeholder is set explicitly when there is no image URL; otherwise a recycled row would
 	// keep the previous item's picture.
 	if(pItem.getImage() != null)
 		pictureManager.loadImage(pItem.getImage(), holder.image);
 	else
 		holder.image.setImageResource(R.drawable.icon_missing);

    // A null title hides the view; the else branch must set VISIBLE again because a recycled row
    // may have been hidden.
    if(pItem.getTitle() == null)
        holder.title.setVisibility(View.GONE);
    else{
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(pItem.getTitle());
    }
 	return convertView;
 }


    /**
     * Called back through the listener given to LayoutUtils.setButtons; rebinding all rows lets
     * them show the new button state.
     */
    @Override
    public void onButtonsStateChanged() {
        notifyDataSetChanged();
    }
}
