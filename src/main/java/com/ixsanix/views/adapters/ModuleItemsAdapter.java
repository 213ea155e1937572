/*
 * Shows ImmersionModuleItem rows with image, name, file type, a description or bulleted question
 * list, download and play buttons, and a See more or See less toggle. getView binds each row
 * through a ViewHolder kept in the view tag and reads a per-link expansion map, so a recycled row
 * shows the state of the item it now holds. The expand and collapse helpers animate maxLines and
 * update that map. LayoutUtils.setButtons receives the adapter as its
 * OnButtonsStateChangedListener, and that callback calls notifyDataSetChanged so every visible row
 * is rebound. The list passed in is held directly and backs getCount and getItem.
 */
package com.ixsanix.views.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanix.R;
import com.ixsanix.db.dbflow.ImmersionModuleItem;
import com.ixsanix.listeners.OnButtonsStateChangedListener;
import com.ixsanix.listeners.PlayButtonListener;
import com.ixsanix.utils.BulletTextUtils;
import com.ixsanix.utils.LayoutUtils;
import com.ixsanix.utils.MyFileUtils;
import com.ixsanix.utils.logger.LogEntry;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleItemsAdapter extends ArrayAdapter implements OnButtonsStateChangedListener {

	private Context context;
	private int layoutResourceId;
	private List<ImmersionModuleItem> mItems;
	private ImageLoader pictureManager;

	/**
	 * Expansion state keyed by item link; items sharing a link, including all items whose link is
	 * null, share one entry.
	 */
	private HashMap<String, Boolean> mExpansionStatuses;

	public ModuleItemsAdapter(Context context, int layoutResourceId,
			ArrayList<ImmersionModuleItem> objects) {
		super(context, layoutResourceId, objects);

		this.mItems = objects;
		this.context = context;
		this.pictureManager = ImageLoader.getInstance(context);
		this.layoutResourceId = layoutResourceId;

		// Every item starts collapsed. Items added later have no entry, which getView reads as
		// collapsed.
		mExpansionStatuses = new HashMap<>();
		for (ImmersionModuleItem item : objects) {
			mExpansionStatuses.put(item.getLink(), false);
		}
	}

	private class ViewHolder {
		TextView name;
		TextView type;
		TextView description;
		ImageView image;
		ImageButton btnDownload;
		ImageButton btnPlay;
		ImageButton btnStream;
		Button btnSeeMore;
	}

	/**
	 * Count and items come from mItems, the same list object that was handed to the ArrayAdapter
	 * constructor.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImmersionModuleItem mItem = mItems.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);

			// Inflating with the parent but attachToRoot false applies the XML root's layout
			// params without adding the row to the list.
			convertView = inflater.inflate(layoutResourceId, parent, false);

			holder.image = (ImageView) convertView
					.findViewById(R.id.ivModuleItemImage);
			holder.name = (TextView) convertView
					.findViewById(R.id.txtModuleItemName);
			holder.description = (TextView) convertView
					.findViewById(R.id.txtModuleItemDescription);
			holder.type = (TextView) convertView
					.findViewById(R.id.txtModuleItemType);
			holder.btnDownload = (ImageButton) convertView
					.findViewById(R.id.btnModuleItemDownload);
			holder.btnPlay = (ImageButton) convertView
					.findViewById(R.id.btnModuleItemPlay);
			holder.btnStream = (ImageButton) convertView
					.findViewById(R.id.btnModuleItemStream);
			holder.btnSeeMore = (Button) convertView
					.findViewById(R.id.btnModuleItemSeeMore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Html.fromHtml parses the markup and toString drops the spans, so the name is shown as
		// plain text with entities decoded.
		holder.name.setText(Html.fromHtml(mItem.getName()).toString());

		// The placeholder is set explicitly when there is no image URL; otherwise a recycled row
		// would keep the previous item's picture.
		if (mItem.getImage() != null)
			pictureManager.loadImage(mItem.getImage(), holder.image);
		else
			holder.image.setImageResource(R.drawable.icon_missing);

		holder.description.setText(mItem.getDescription());

		if (mItem.getLink() != null) {
			// substring(1) drops the first character of the extension before it is translated.
			String fileExt = MyFileUtils.GetExtension(mItem.getLink());
			holder.type.setText(translateItemType(fileExt.substring(1)));
			holder.type.setVisibility(View.VISIBLE);
		} else {
			holder.type.setVisibility(View.GONE);
		}

		// A non-empty question list replaces the description set above with a bulleted list of the
		// questions.
		if (mItem.getQuestionsList().size() > 0)
			holder.description.setText(BulletTextUtils
					.makeBulletList(mItem.getQuestionsList().toArray(new CharSequence[mItem.getQuestionsList().size()])));
		else
			holder.description.setText(mItem.getDescription());

		// For a video the item can access, play gets a PlayButtonListener built from the link, the
		// local path derived from that URL, and the name. setButtons is then given null instead of
		// the play button, so it cannot replace that listener; in the other branch setButtons
		// handles both buttons.
		if (mItem.hasAccess() && mItem.getType().equals("video")) {
			holder.btnPlay.setVisibility(View.VISIBLE);
			holder.btnPlay.setOnClickListener(new PlayButtonListener(context, mItem.getLink(),
					MyFileUtils.GetFilePathFromUrl(context, mItem.getLink()), mItem.getName(), null));

			LayoutUtils.setButtons(context, holder.btnDownload, null,
					mItem.hasAccess(), mItem.getLink(), mItem.getName(),
					this, LogEntry.Label.MOBILE_APP_DOWNLOAD);

		} else {
			LayoutUtils.setButtons(context, holder.btnDownload, holder.btnPlay,
					mItem.hasAccess(), mItem.getLink(), mItem.getName(),
					this, LogEntry.Label.MOBILE_APP_DOWNLOAD);
		}

		// Reapplies the saved expansion state on every bind, because the view may have last shown
		// a different item. The expand and collapse animations read their target from the tag.
		holder.btnSeeMore.setTag(holder.description);
		// Boolean.TRUE.equals reads a missing entry, such as an item added after construction, as
		// collapsed. Expanded allows 1000 lines, collapsed 3.
		if (Boolean.TRUE.equals(mExpansionStatuses.get(mItem.getLink()))) {
			holder.description.setMaxLines(1000);
			holder.btnSeeMore.setVisibility(View.VISIBLE);
			holder.btnSeeMore.setText("See less");
			holder.btnSeeMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					collapseDescription(mItem, holder, v);
				}
			});
		} else {
			holder.description.setMaxLines(3);
			holder.btnSeeMore.setVisibility(View.VISIBLE);
			holder.btnSeeMore.setText("See more");
			holder.btnSeeMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					expandDescription(mItem, holder, v);
				}
			});
		}

		// Posted so it runs after the TextView has been laid out with its new text and line limit;
		// before layout, getLayout can be null.
		holder.description.post(new Runnable() {
			@Override
			public void run() {
				Layout l = holder.description.getLayout();
				if (l != null) {
					int lines = l.getLineCount();
					if (lines > 0)
						if (l.getEllipsisCount(lines - 1) > 0
								|| Boolean.TRUE.equals(mExpansionStatuses.get(mItem.getLink()))) {
							holder.btnSeeMore.setVisibility(View.VISIBLE);
						} else {
							holder.btnSeeMore.setVisibility(View.GONE);
						}
				}
			}
		});

		return convertView;
	}

	/**
	 * v is the See more button, whose tag is the description TextView set in getView;
	 * ObjectAnimator calls setMaxLines on it from 3 to 1000 over 200 ms. The map entry is updated
	 * so any later rebind of this item keeps it expanded.
	 */
	private void expandDescription(final ImmersionModuleItem item, final ViewHolder holder, final View v) {
		final ObjectAnimator animation = ObjectAnimator.ofInt(v.getTag(), "maxLines", 3, 1000);
		animation.setDuration(200).start();

		mExpansionStatuses.put(item.getLink(), true);

		holder.btnSeeMore.setText("See less");
		holder.btnSeeMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				collapseDescription(item, holder, v);
			}
		});
	}

	/**
	 * Mirror of expandDescription: animates maxLines from 1000 back to 3, records the item as
	 * collapsed, and rewires the button to expand again.
	 */
	private void collapseDescription(final ImmersionModuleItem item, final ViewHolder holder, final View v) {
		final ObjectAnimator animation = ObjectAnimator.ofInt(v.getTag(), "maxLines", 1000, 3);
		animation.setDuration(200).start();

		mExpansionStatuses.put(item.getLink(), false);

		holder.btnSeeMore.setText("See more");
		holder.btnSeeMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				expandDescription(item, holder, v);
			}
		});
	}

	/**
	 * Maps MP4 to VIDEO and returns any other extension upper-cased, so mp3 becomes MP3; null
	 * gives null.
	 */
	private String translateItemType(String fileExt) {
		if (fileExt == null)
			return null;

		switch (fileExt.toUpperCase()) {
			case "MP4":
				return "VIDEO";
			case "MP3":
			case "PDF":
			default:
				return fileExt.toUpperCase();
		}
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
