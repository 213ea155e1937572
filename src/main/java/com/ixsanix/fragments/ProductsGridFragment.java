/*
 * Shows one product group as a grid, with a favorites toggle that lives in the activity's action
 * bar. The group comes from a "GROUP" argument, in which case nothing is downloaded, or from the
 * first stored group followed by a download whose result is stored and read back. The toggle swaps
 * the grid between an adapter over the group's products and one over ProductBO.getFavorites(), and
 * item taps read from whichever is shown. Back presses return to ProductsFragment or
 * DashboardFragment depending on where the user came from.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanix.BO.GroupBO;
import com.ixsanix.BO.ProductBO;
import com.ixsanix.DataLoader;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.User;
import com.ixsanix.db.dbflow.AppDatabase;
import com.ixsanix.db.dbflow.Group;
import com.ixsanix.db.dbflow.Product;
import com.ixsanix.views.adapters.ProductsGridAdapter;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;

import java.util.List;

public class ProductsGridFragment extends Fragment implements AdapterView.OnItemClickListener, OnBackPressedFragmentListener, DataLoader.OnProductsDownloadedListener {
    public static final String TAG = "ProductsGrid";
    private GridView gridView;
    private ArrayAdapter adapter, favoritesAdapter;
    private Group group;
    private MainActivity mActivity;
    private TextView title;
    /**
     * Holds CAME_FROM or the default "MyProducts", which equals ProductsFragment.TAG, or
     * "DashboardFragment" when no group was passed; onBackPressed branches on it.
     */
    private String userCameFrom;
    /**
     * Starts false on each creation and flips with every action bar tap; onItemClick uses it to
     * pick which adapter the position belongs to.
     */
    private boolean showFavorites = false;
    private ImageButton btnFavorites;
    private ProgressBar mProgressBar;
    private User mUser;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_grid, container, false);
        mActivity = (MainActivity) getActivity();
        mUser = GlobalData.getUser();
        boolean haveData = false;

        findViews(view);

        // haveData turns true only when the arguments contain the "GROUP" key, whatever value it
        // holds.
        if (getArguments() != null) {
            if (getArguments().containsKey("GROUP")) {
                haveData = true;
            }
        }

        if (haveData) {
            group = getArguments().getParcelable("GROUP");
            userCameFrom = getArguments().getString("CAME_FROM", "MyProducts");
            mProgressBar.setVisibility(View.GONE);
        } else {
            // With no argument the first stored group is used; when none is stored the progress
            // bar stays until the download callback hides it.
            group = GroupBO.getFirst();
            userCameFrom = "DashboardFragment";
            if (group != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
        mActivity.setTitle("My Products");
        initActionBar(view);
        initViews();
        // Only the no-argument path downloads, since a passed group is taken as the data to show.
        if (!haveData)
            DataLoader.downloadProductsAsync(this, mActivity);
        return view;
    }

    @Override
    public void onResume() {
        // The favorites button belongs to the activity's action bar, so it is shown while this
        // fragment is resumed and hidden in onStop; the icon is reapplied to match showFavorites.
        mActivity.findActionBarsView(R.id.btnShowFavorites).setVisibility(View.VISIBLE);
        setFavoriteIcon(showFavorites);
        super.onResume();
    }

    @Override
    public void onStop() {
        mActivity.findActionBarsView(R.id.btnShowFavorites).setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Any other value, such as ProductsGridFragment.TAG, replaces nothing; false is returned
        // in every case.
        if (userCameFrom.equals(ProductsFragment.TAG)) {
            mActivity.replaceFragment(new ProductsFragment(), ProductsFragment.TAG);
        } else if (userCameFrom.equals("DashboardFragment")) {
            mActivity.replaceFragment(new DashboardFragment(), "Dashboard");
        }
        return false;
    }

    private void findViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gridViewProductsMain);
        title = (TextView) view.findViewById(R.id.txtProdGridTitle);
        // Looked up in the activity's action bar rather than in this fragment's layout.
        btnFavorites = (ImageButton) ((MainActivity) getActivity()).findActionBarsView(R.id.btnShowFavorites);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    private void initViews() {
        title.setText(group == null ? "" : group.getName());
        gridView.setOnItemClickListener(this);
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The adapter is created only once a group exists, and not over the favorites shown; turning
        // the filter off builds it then. After that, later calls only notify it.
        if (adapter == null && group != null && !showFavorites) {
            adapter = new ProductsGridAdapter(mActivity, R.layout.list_item_product_grid, group.getProducts());
            gridView.setAdapter(adapter);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Favorites are fetched again on each switch, so products favorited elsewhere appear; the
     * following refreshAdapter only notifies the hidden group adapter, if any.
     */
    private void setFavoritesFilter(boolean show) {
        if (show) {
            List<Product> products = ProductBO.getFavorites();
            favoritesAdapter = new ProductsGridAdapter(getActivity(), R.layout.list_item_product_grid, products);
            gridView.setAdapter(favoritesAdapter);
            refreshAdapter();
        } else {
            // A new adapter is built each time the filter is turned off; with no group yet the
            // grid stays empty until the download builds it.
            adapter = group == null ? null : new ProductsGridAdapter(getActivity(), R.layout.list_item_product_grid, group.getProducts());
            gridView.setAdapter(adapter);
            refreshAdapter();
        }
    }

    private void initActionBar(View rootView) {
        btnFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFavorites = !showFavorites;
                setFavoriteIcon(showFavorites);
                setFavoritesFilter(showFavorites);
            }
        });
    }

    private void setFavoriteIcon(boolean selected) {
        if (btnFavorites != null) {
            if (selected) {
                btnFavorites.setImageResource
                        (R.drawable.sidebar_icon_favourites_active);

            } else {
                btnFavorites.setImageResource(R.drawable.sidebar_icon_favourites_inactive_white);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The shown adapter is chosen by showFavorites, so position i matches the grid the user
        // tapped.
        Product product = showFavorites ? (Product) favoritesAdapter.getItem(i) : (Product) adapter.getItem(i);
        ProductDetailFragment productDetail = new ProductDetailFragment();
        Bundle data = new Bundle();
        data.putParcelable("PRODUCT", product);
        data.putParcelable("GROUP", group);
        data.putString("CAME_FROM", ProductsGridFragment.TAG);
        productDetail.setArguments(data);
        mActivity.replaceFragment(productDetail);
    }

    @Override
    public void onProductsDownloaded(Group result) {
        if (result != null) {
            AppDatabase.storeProductsData(result);
            // The group is read back from storage after the store, rather than taken from the
            // result directly.
            group = GroupBO.getFirst();
            // initViews runs again and builds a new adapter on the new group. While favorites
            // are shown, turning the filter off builds it.
            if (!showFavorites)
                adapter = null;
            initViews();
        } else {
            Toast.makeText(mActivity, "You don't have internet access!", Toast.LENGTH_SHORT).show();
        }
        // Hidden on both paths, so a failed download ends the loading state after its toast.
        mProgressBar.setVisibility(View.GONE);
    }

}
