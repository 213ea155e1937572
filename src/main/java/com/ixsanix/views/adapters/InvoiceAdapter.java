/*
 * Binds Invoice rows from MyAdapter's filtered list into list_item_invoice views, reusing recycled
 * rows through a ViewHolder kept in the view tag. Each bind sets the title, a subtitle built from
 * the invoice number and price, a status icon, and a cancel label whose text, colour and
 * visibility depend on the invoice state.
 */
package com.ixsanix.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanix.R;
import com.ixsanix.db.dbflow.Invoice;

import java.util.List;

public class InvoiceAdapter extends MyAdapter<Invoice> {
	public InvoiceAdapter(Context context, List<Invoice> items) {
		super(context, R.layout.list_item_invoice, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Invoice item = getItem(position);

		final ViewHolder holder;

		// Only a freshly inflated row looks up its child views; recycled rows get them back from
		// the tag set below.
		if (convertView == null) {
			convertView = View.inflate(getContext(), getLayoutResourceId(),
					null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.invoice_item_title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.invoice_item_subtitle);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.invoice_item_status_icon);
			holder.cancelBtn = (TextView) convertView
					.findViewById(R.id.invoice_btn_cancel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(item.getItemTitle());
		holder.subtitle.setText("Invoice #" + item.getInvoice() + ", "
				+ item.getPrice());

		// The ok icon shows only when the invoice is neither canceled nor refunded; either flag
		// alone gives the no icon.
		if (!item.isCanceled() && !item.isRefunded()) {
			holder.statusIcon.setImageResource(R.drawable.ok);
		} else {
			holder.statusIcon.setImageResource(R.drawable.no);
		}

		// Refunded is checked before the cancel link, so a refunded invoice shows Refunded even if
		// it has a link. Every branch sets visibility because a recycled row may still show the
		// previous item's label.
		if (item.isRefunded()) {
			holder.cancelBtn.setVisibility(View.VISIBLE);
			holder.cancelBtn.setText("Refunded");
			holder.cancelBtn.setTextColor(getContext().getResources().getColor(R.color.invoice_canceled));
		} else if (item.getCancelLink() != null) {
			holder.cancelBtn.setVisibility(View.VISIBLE);
			holder.cancelBtn.setText("Cancel");
			holder.cancelBtn.setTextColor(getContext().getResources().getColor(R.color.DarkOrange));
		} else {
			holder.cancelBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView statusIcon;
		TextView cancelBtn;
	}
}
