/*
 * Shows one product of a group: name, description, image, a favorite toggle, a buy button, and
 * either its item list or download/play buttons for a single item. The arguments carry the
 * product, the group and an origin tag. onCreateView reads them, derives hasItems and firstItem,
 * builds the sorted item adapter, then runs findViews and initViews. Buying launches
 * BuyProductActivity for a result; result code 102 replaces the stored product and opens a fresh
 * detail fragment. Back navigation follows the origin tag, and the download and button-state
 * callbacks refresh either the item list or the top buttons.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanix.BO.ProductBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.BuyProductActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.User;
import com.ixsanix.db.dbflow.Group;
import com.ixsanix.db.dbflow.Product;
import com.ixsanix.db.dbflow.ProductItem;
import com.ixsanix.listeners.DownloadListener;
import com.ixsanix.listeners.OnButtonsStateChangedListener;
import com.ixsanix.utils.LayoutUtils;
import com.ixsanix.utils.logger.LogEntry;
import com.ixsanix.views.adapters.ProductItemsAdapter;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.dorrarix.network.NetworkUtils;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

public class ProductDetailFragment extends Fragment
		implements View.OnClickListener, OnBackPressedFragmentListener, DownloadListener, OnButtonsStateChangedListener {

	private final static String TAG = "PRODUCT_DETAIL_FRAGMENT";

	private ProductItemsAdapter itemsAdapter;
	private ListView itemsList;

	private TextView txtName;
	private TextView txtDesc;
	private ImageView ivImage;
	private Button btnPrice;
	private ImageButton btnFavorite;
	private ImageButton btnDownload;
	private ImageButton btnPlay;
	private MainActivity mActivity;

	private Product product;
	private Group group;
	private ProductItem firstItem;
	
	/**
	 * Origin tag read by onBackPressed; when the argument is absent it falls back to "MyProducts".
	 */
	private String userCameFrom;

	private boolean isFavorite = false;
	/**
	 * True only for two or more items; a single item is served by the top download/play buttons
	 * instead of the list.
	 */
	private boolean hasItems = false;
	
	private ImageLoader pictureManager;
    private User mUser;

	/**
	 * The bundle keys here must match the ones read in onCreateView and in onProductBought.
	 */
	public static ProductDetailFragment newInstance(Group group, Product product, String userCameFrom) {
		ProductDetailFragment frag = new ProductDetailFragment();
		Bundle args = new Bundle();
        args.putParcelable("PRODUCT", product);
		args.putParcelable("GROUP", group);
		args.putString("CAME_FROM", userCameFrom);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_product_detail, container, false);
		mActivity = (MainActivity) this.getActivity();
		mUser = GlobalData.getUser();

		// Get bundle data
		product = getArguments().getParcelable("PRODUCT");
		group = getArguments().getParcelable("GROUP");
		pictureManager = ImageLoader.getInstance(mActivity);

		// The group argument must be present; a null group fails here.
		mActivity.setTitle(group.getName());

		isFavorite = ProductBO.isFavorite(product.getId());
		// Example: one item gives hasItems false and firstItem set, so the top buttons are used;
		// zero items leaves firstItem null.
		hasItems = product.getItems().size() > 1 ? true : false;
		userCameFrom = getArguments().getString("CAME_FROM", "MyProducts");
		if (product.getItems().size() > 0) {
			firstItem = product.getItems().get(0);
		}
		// Sorting works on this copy; the product's own list is not passed to it.
		ArrayList<ProductItem> items = new ArrayList<ProductItem>(product.getItems());
		
		// Sort items by order
		if(items.size() > 0) {
			items = Product.sortItemsByOrder(items);
		}
		
		// The adapter is always built but attached to the list only when hasItems is true.
		itemsAdapter = new ProductItemsAdapter(mActivity, R.layout.list_item_product_item,items , product.hasAccess());
		findViews(v);
		initViews();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onBackPressed() {
		
		// An unrecognised tag performs no navigation; every branch returns false.
		switch (userCameFrom) {
		case "MyProducts":
			mActivity.replaceFragment(new ProductsFragment(), "MyProducts");
			break;
		case "ProductsGrid":
			ProductsGridFragment prodFrag = new ProductsGridFragment();
			Bundle prodBundle = new Bundle();
			prodBundle.putParcelable("GROUP", group);
			prodFrag.setArguments(prodBundle);

			mActivity.replaceFragment(prodFrag, "MyProducts");
			break;
		case "WEBVIEW":
			mActivity.getFragmentManager().popBackStackImmediate();
			break;
		}
		return false;
	}

	private void findViews(View v) {
		ivImage = (ImageView) v.findViewById(R.id.ivProdImage);
		txtName = (TextView) v.findViewById(R.id.txtProdName);
		txtDesc = (TextView) v.findViewById(R.id.txtProdDesc);

		btnFavorite = (ImageButton) v.findViewById(R.id.btnProdDetailFavorite);
		btnDownload = (ImageButton) v.findViewById(R.id.btnProdDetailDownload);
		btnPlay = (ImageButton) v.findViewById(R.id.btnProdDetailPlay);
		btnPrice = (Button) v.findViewById(R.id.btnProdDetailPrice);
		itemsList = (ListView) v.findViewById(R.id.lvProductItems);
	}

	private void initViews() {
		txtName.setText(product.getName());
		txtDesc.setText(product.getDescription());
		String img = product.getImage();

		if (img != null) {
			pictureManager.loadImage(img, ivImage);
		} else {
			ivImage.setImageResource(R.drawable.icon_missing);
		}
		setFavorite(isFavorite);
		btnFavorite.setOnClickListener(this);
		btnPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A price label acts as a two-tap confirm. With text "9.99", the first tap sets
				// "BUY"; a second tap opens the purchase screen if the device is online.
				if (btnPrice.getText().equals("BUY")) {
					if (NetworkUtils.isOnline(mActivity)) {
						Intent intent = new Intent(mActivity, BuyProductActivity.class);
						intent.putExtra("URL", product.getBuyLink());
						intent.putExtra("PRODUCT", product);
						intent.putExtra("REQUEST_CODE", 101);
						// Request code 101 is the one onActivityResult checks for.
						startActivityForResult(intent, 101);
					} else {
						Toast.makeText(mActivity, R.string.you_need_internet_access_to_do_this_,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					btnPrice.setText("BUY");
				}
			}
		});

		// With access, the favorite star shows and the price hides; without it, the price shows
		// and the star hides.
		if (product.hasAccess()) {
			this.btnFavorite.setVisibility(View.VISIBLE);
			this.btnPrice.setVisibility(View.GONE);
		} else {
			this.btnPrice.setText(product.getPrice());
			this.btnPrice.setVisibility(View.VISIBLE);
			this.btnFavorite.setVisibility(View.GONE);
		}

		// Without a buy link the price button hides, whatever the access.
		if (product.getBuyLink() == null) {
			this.btnPrice.setVisibility(View.GONE);
		}

		if (hasItems) {
			itemsList.setAdapter(itemsAdapter);
			itemsAdapter.notifyDataSetChanged();
		}

		updateTopButtons();
	}

	/**
	 * Updates the icon and persists the state; adding is skipped if already stored, while removal
	 * always runs.
	 */
	private void setFavorite(boolean favorite) {
		isFavorite = favorite;
		if (isFavorite) {
			btnFavorite.setImageResource(R.drawable.fa_star);
			if (!ProductBO.isFavorite(product.getId())) {
				ProductBO.setAsFavorite(product.getId());
			}
		} else {
			btnFavorite.setImageResource(R.drawable.fa_star_empty);
			ProductBO.removeFromFavorites(product.getId());
		}
		btnFavorite.setColorFilter(getResources().getColor(R.color.normal));
	}

	@Override
	public void onClick(View v) {
		if (v == btnFavorite) {
			setFavorite(!isFavorite);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 101 with result 102 is handled; data must then carry NEW_PRODUCT.
		if (requestCode == 101 && resultCode == 102) {
			Product newProduct = data.getParcelableExtra("NEW_PRODUCT");
			onProductBought(newProduct);
		}
	}

	private void onProductBought(Product newProduct) {
		// The bought product gets this group's id before it replaces the old one in storage.
		newProduct.setGroupId(group.getId());

		ProductBO.replace(product, newProduct);

		// No CAME_FROM is set here, so back from the new fragment defaults to "MyProducts".
		ProductDetailFragment fragment = new ProductDetailFragment();
		Bundle fragmentArgs = new Bundle();
		fragmentArgs.putParcelable("PRODUCT", newProduct);
		fragmentArgs.putParcelable("GROUP", group);
		fragment.setArguments(fragmentArgs);
		mActivity.replaceFragment(fragment);
	}

	/**
	 * Three cases: a list (buttons hidden), a single item (buttons set from it), or no items
	 * (download, play and price all hidden).
	 */
	private void updateTopButtons() {
		if (hasItems) {
			btnDownload.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);
		} else if (firstItem != null) {
			// The single item's link and name, plus the access flag, decide how the download and
			// play buttons are set.
			LayoutUtils.setButtons(getActivity(), btnDownload, btnPlay, product.hasAccess(),
					firstItem.getLink(), firstItem.getName(), this, LogEntry.Label.MOBILE_APP_DOWNLOAD);
		} else {
			btnDownload.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);
			btnPrice.setVisibility(View.GONE);
		}
	}


	@Override
	public void downloadComplete(Object... values) {
		// A download finishing refreshes whichever view shows item state: the list rows or the top
		// buttons.
		if (hasItems) {
			if (itemsAdapter != null) {
				itemsAdapter.notifyDataSetChanged();
			}
		} else {
			updateTopButtons();
		}
	}

	@Override
	public void onButtonsStateChanged() {
		// With a list shown the top buttons stay hidden, so they are only refreshed for zero or
		// one item.
		if (!hasItems) {
			updateTopButtons();
		}
	}

}
