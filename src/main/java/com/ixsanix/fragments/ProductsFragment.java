/*
 * Shows the user's first product group and immersion modules in two TwoWayView lists, each with a
 * progress bar, and routes taps to other fragments through MainActivity.replaceFragment. When the
 * view is created it reads stored groups and the stored immersion, fills the header and adapters
 * from whatever is present, and hides the progress bar for each list that already has data. It
 * then starts both downloads; each callback replaces its field, rebuilds the adapters and stores
 * the result. Buying goes through BuyProductActivity with request code 103, and a 102 result
 * clears the stored immersion and reloads this fragment.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsanix.BO.GroupBO;
import com.ixsanix.DataLoader;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.BuyProductActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.User;
import com.ixsanix.db.dbflow.AppDatabase;
import com.ixsanix.db.dbflow.Group;
import com.ixsanix.db.dbflow.Immersion;
import com.ixsanix.db.dbflow.ImmersionModule;
import com.ixsanix.db.dbflow.ImmersionModuleItem;
import com.ixsanix.db.dbflow.Product;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.views.adapters.ImmersionAdapter;
import com.ixsanix.views.adapters.ProductsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class ProductsFragment extends Fragment implements AdapterView.OnItemClickListener, DataLoader.OnProductsDownloadedListener, DataLoader.OnImmersionDownloadedListener {
    public static final String TAG = "MyProducts";
    private MainActivity mActivity;

    private TwoWayView verticalLayoutMainProduct, verticalLayoutImmersion;
    private Button buttonBuyImmersion;
    private TextView buttonMainProductSeeAll, buttonImmersionSeeAll, txtMainProductListTitle;
    private RelativeLayout buttonBuyImmersionWrapper;
    private ProgressBar pbImmersionLoading, pbProductsLoading;
    private ArrayAdapter adapterMainProduct, adapterImmersion;
    /**
     * Sliding-menu touch mode read once in onCreateView; onResume overrides it with 0 and onStop
     * writes this saved value back.
     */
    private int smTouchModeAbove;
    /**
     * First stored group or the downloaded one; null until either exists, and passed under "GROUP"
     * to the grid and detail fragments as it stands.
     */
    private Group groupMainProduct = null;
    /**
     * Set only from a stored immersion with at least one module, or from a non-null download;
     * while null, the buy button does nothing and hasAccessToAtLeastOneModule returns false.
     */
    private Immersion immersion = null;
    private User mUser;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        mActivity = (MainActivity) getActivity();
        mUser = GlobalData.getUser();

        findViews(view);
        initViews();

        // Read from the activity here, before this fragment's onResume replaces the mode, so the
        // saved value is the one in place beforehand.
        smTouchModeAbove = mActivity.getSlidingMenu().getTouchModeAbove();
        mActivity.setTitle("My Products");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The override lasts while the fragment is resumed; onStop restores the mode saved in
        // onCreateView.
        mActivity.getSlidingMenu().setTouchModeAbove(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.getSlidingMenu().setTouchModeAbove(smTouchModeAbove);
    }

    private void findViews(View view) {
        verticalLayoutMainProduct = (TwoWayView) view.findViewById(R.id.verticalLayoutAgr);
        verticalLayoutImmersion = (TwoWayView) view.findViewById(R.id.verticalLayoutImmersion);
        buttonBuyImmersion = (Button) view.findViewById(R.id.buttonBuyImmersion);
        buttonMainProductSeeAll = (TextView) view.findViewById(R.id.txtAgrSeeAll);
        buttonImmersionSeeAll = (TextView) view.findViewById(R.id.txtImmersionSeeAll);
        txtMainProductListTitle = (TextView) view.findViewById(R.id.txtAgrHeader);
        buttonBuyImmersionWrapper = (RelativeLayout) view.findViewById(R.id.buttonBuyImmersionWrapper);
        pbImmersionLoading = (ProgressBar) view.findViewById(R.id.pbImmersionLoading);
        pbProductsLoading = (ProgressBar) view.findViewById(R.id.pbProductsLoading);
    }

    private void initViews() {
        buttonBuyImmersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, BuyProductActivity.class);
                // Only the immersion field is read here, and it stays null until modules are
                // loaded locally or downloaded; until then there is no link to buy from.
                if (immersion == null)
                    return;
                intent.putExtra("URL", immersion.getBuyLink());
                // 103 is the request code that onActivityResult matches, together with result code
                // 102.
                intent.putExtra("REQUEST_CODE", 103);
                startActivityForResult(intent, 103);
            }
        });
        buttonMainProductSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductsGridFragment fragment = new ProductsGridFragment();
                Bundle data = new Bundle();
                // ProductsGridFragment checks for this key and, when it is present, uses the group
                // as given and starts no download of its own.
                data.putParcelable("GROUP", groupMainProduct);
                fragment.setArguments(data);
                mActivity.replaceFragment(fragment, "PRODUCTS_SEE_ALL");
            }
        });
        buttonImmersionSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the whole immersion only when some module reports access; otherwise a
                // dialog is shown and cancelled by OK.
                if (hasAccessToAtLeastOneModule()) {
                    ImmersionFragment fragment = new ImmersionFragment();
                    Bundle data = new Bundle();
                    data.putParcelable("IMMERSION", immersion);
                    fragment.setArguments(data);
                    mActivity.replaceFragment(fragment, "IMMERSION_SEE_ALL");
                } else {
                    new AlertDialogUtils.Builder(getActivity())
                            .setMessage("You don't have immersion.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            }).show();
                }
            }
        });

        List<Group> groups = null;
        // This local shadows the field; the stored immersion is copied into the field only when it
        // has at least one module.
        Immersion immersion = null;
        groups = GroupBO.getAll();
        immersion = Immersion.getImmersion();
        // The first group wins: with stored groups [A, B], A becomes groupMainProduct and its name
        // the list header.
        if (groups.size() > 0) {
            groupMainProduct = groups.get(0);
            txtMainProductListTitle.setText(groupMainProduct.getName());
        }
        if (immersion.getModules().size() > 0) {
            this.immersion = immersion;
        }

        // Adapters are built here only when both kinds of data are stored; otherwise the download
        // callbacks build them.
        if (groupMainProduct != null && immersion != null) {
            refreshAdapters();
        }
        hideUnnecessaryProgressBars();
        // Reads the local immersion, so the buy wrapper follows haveImmersion even when the field
        // was left null for having no modules.
        if (immersion.haveImmersion()) {
            buttonBuyImmersionWrapper.setVisibility(View.GONE);
        } else {
            buttonBuyImmersionWrapper.setVisibility(View.VISIBLE);
        }

        verticalLayoutMainProduct.setOnItemClickListener(this);
        verticalLayoutImmersion.setOnItemClickListener(this);
        // Both downloads start on every view creation, even when stored data was found, so their
        // callbacks can replace it.
        DataLoader.downloadProductsAsync(this, mActivity);
        DataLoader.downloadImmersionAsync(this, mActivity);
    }

    /**
     * Each bar is only ever hidden here, once its list has data; nothing in this class shows it
     * again.
     */
    private void hideUnnecessaryProgressBars() {
        if (groupMainProduct != null)
            pbProductsLoading.setVisibility(View.GONE);
        if (immersion != null && immersion.getModules() != null && !immersion.getModules().isEmpty())
            pbImmersionLoading.setVisibility(View.GONE);
    }

    /**
     * Each call builds the adapters again on copies of the current fields' lists, so downloaded
     * products and modules replace the shown ones.
     */
    private void refreshAdapters() {
        // groupMainProduct is still null when the immersion download arrives first on a first
        // launch; the products download builds that list.
        if (groupMainProduct != null) {
            adapterMainProduct = new ProductsAdapter(mActivity, R.layout.list_item_product, new ArrayList<Product>(groupMainProduct.getProducts()));
            verticalLayoutMainProduct.setAdapter(adapterMainProduct);
        }

        if (immersion != null) {
            adapterImmersion = new ImmersionAdapter(mActivity, R.layout.list_item_product, new ArrayList<ImmersionModule>(immersion.getModules()));
            verticalLayoutImmersion.setAdapter(adapterImmersion);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // One listener serves both lists, so the source view is compared by identity to tell which
        // was tapped.
        if (adapterView == verticalLayoutMainProduct) {
            // The adapter holds a copy of the group's products from the last refresh, so position
            // i indexes that copy.
            Product selectedProduct = (Product) adapterMainProduct.getItem(i);
            ProductDetailFragment fragment = new ProductDetailFragment();
            Bundle data = new Bundle();
            data.putParcelable("PRODUCT", selectedProduct);
            data.putParcelable("GROUP", groupMainProduct);
            data.putString("CAME_FROM", TAG);
            fragment.setArguments(data);
            mActivity.replaceFragment(fragment);
        } else if(adapterView == verticalLayoutImmersion){
            // Taps on modules whose first item lacks access do nothing.
            if ( ((ImmersionModuleItem)immersion.getModules().get(i).getItems().get(0)).hasAccess()){//Access to the module is judged by its first item
                ImmersionFragment fragment = new ImmersionFragment();
                Bundle data = new Bundle();
                data.putParcelable("IMMERSION", immersion);
                // The tapped module's number travels under "MODULE" alongside the whole immersion.
                data.putLong("MODULE", immersion.getModules().get(i).getNumber());
                fragment.setArguments(data);
                mActivity.replaceFragment(fragment, "IMMERSION_MODULE");
            }
        }
    }


    /**
     * Stops at the first module with access; false when the immersion is null or has no modules.
     */
    private boolean hasAccessToAtLeastOneModule(){
        boolean access = false;
        if (immersion == null) {
            return access;
        }
        for (int i =0; i<immersion.getModules().size(); i++){
            ImmersionModule module = immersion.getModules().get(i);
            if (module.hasAccess()){
                access = true;
                break;
            }
        }
        return access;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match: 103 is the buy button's request, and any other result leaves the
        // screen as it is.
        if (requestCode == 103 && resultCode == 102) {
            onImmersionBought();
        }
    }

    private void onImmersionBought() {
        // The stored immersion is cleared before a fresh ProductsFragment replaces this one; its
        // initViews reads storage again and downloads anew.
        AppDatabase.clearImmersionData();
        mActivity.replaceFragment(new ProductsFragment());

    }

    @Override
    public void onImmersionDownloaded(Immersion result) {
        // Results are dropped when null or when the activity is no longer in the MY_PRODUCT
        // section; a dropped result is not stored either.
        if (result != null && mActivity.getAppSection() == MainActivity.AppSection.MY_PRODUCT) {
            immersion = result;
            hideUnnecessaryProgressBars();
            refreshAdapters();
            if (immersion.haveImmersion()) {
                buttonBuyImmersionWrapper.setVisibility(View.GONE);
            } else {
                buttonBuyImmersionWrapper.setVisibility(View.VISIBLE);
            }
            // Stored only after the screen is updated, so a later local load finds this downloaded
            // immersion.
            AppDatabase.storeImmersiondata(result);
        }
    }

    @Override
    public void onProductsDownloaded(Group result) {
        if (result != null && mActivity.getAppSection() == MainActivity.AppSection.MY_PRODUCT) {
            // The downloaded group replaces the first stored group shown so far; refreshAdapters
            // then rebuilds the product list from it.
            groupMainProduct = result;
            txtMainProductListTitle.setText(groupMainProduct.getName());
            hideUnnecessaryProgressBars();
            refreshAdapters();
            AppDatabase.storeProductsData(result);
            // Called on the group after it has been stored.
            result.updateProducts();
        }
    }
}
