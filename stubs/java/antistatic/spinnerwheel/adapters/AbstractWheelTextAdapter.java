// Stands in for android-spinnerwheel's AbstractWheelTextAdapter: puts getItemText into the item
// layout's text view, or into a plain TextView when no layout is set.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private final Context mContext;
	private int mItemResourceId;
	private int mItemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		mContext = context;
	}

	public void setItemResource(int itemResourceId) {
		mItemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		mItemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * Unlike the library, which returns null for an index outside the items, this stub builds a
	 * view for any index.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (mItemResourceId == 0) {
				TextView text = new TextView(mContext);
				text.setGravity(Gravity.CENTER);
				view = text;
			} else {
				view = LayoutInflater.from(mContext).inflate(mItemResourceId, parent, false);
			}
		}
		TextView text = (TextView) (mItemTextResourceId == 0 ? view : view.findViewById(mItemTextResourceId));
		text.setText(getItemText(index));
		return view;
	}
}
