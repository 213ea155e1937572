/*
 * Shows an immersion product as one tab per module, each tab refilling a shared list with that
 * module's items and an optional video header row. onCreateView takes the immersion from the
 * arguments, or else from Immersion.getImmersion() while DataLoader fetches a fresh copy that
 * returns through onImmersionDownloaded. When the first module lacks access, a non-cancelable
 * dialog offers a purchase, and a successful result reloads the fragment from scratch. The sliding
 * menu's above touch mode is held at 0 while the fragment shows and restored in onStop.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsanix.DataLoader;
import com.ixsanix.R;
import com.ixsanix.activities.BuyProductActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.dbflow.AppDatabase;
import com.ixsanix.db.dbflow.Immersion;
import com.ixsanix.db.dbflow.ImmersionModule;
import com.ixsanix.listeners.DownloadListener;
import com.ixsanix.listeners.OnButtonsStateChangedListener;
import com.ixsanix.listeners.PlayButtonListener;
import com.ixsanix.utils.LayoutUtils;
import com.ixsanix.utils.MyFileUtils;
import com.ixsanix.views.adapters.ModuleItemsAdapter;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

public class ImmersionFragment extends Fragment implements OnBackPressedFragmentListener, DownloadListener,
		DataLoader.OnImmersionDownloadedListener {

	private TabHost tabHost;
	private ArrayAdapter activeAdapter;
	private Immersion immersion;
	/**
	 * One-based module number to open first; initViews passes initialModule - 1 because tab
	 * indices start at 0.
	 */
	private long initialModule = 0;
	private View mHeaderView;
	private TextView mHeaderViewItemTitle, mHeaderViewItemType;
	private ImageButton mHeaderViewItemBtnDownload, mHeaderViewItemBtnPlay, mHeaderViewItemBtnStream;
	private ImageView mHeaderViewItemImage;
	private ProgressBar mProgressBar;
	private int smTouchModeAbove;
	private MainActivity mActivity;
	/**
	 * Keeps the warning from appearing twice, for example once for stale data in onCreateView and
	 * again when the download result arrives.
	 */
	private boolean isWarnDialogShown;
	/**
	 * Read by onBackPressed, which acts only on "MyProducts" and "DashboardFragment".
	 */
	private String userCameFrom;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_products_immersion, container,
                false);

        mActivity = (MainActivity) getActivity();

        findViews(view);
        // Saved before onResume or fillData sets the sliding menu's touch mode to 0, so onStop can
        // restore it.
        smTouchModeAbove = mActivity.getSlidingMenu().getTouchModeAbove();

        // get from passed data
        boolean haveData = getArguments() != null && getArguments().getParcelable("IMMERSION") != null;
        if(haveData) {
            immersion = getArguments().getParcelable("IMMERSION");
            // A missing "MODULE" defaults to 1, so the first tab opens.
            initialModule = getArguments().getLong("MODULE", 1);
            userCameFrom = getArguments().getString("CAME_FROM", "MyProducts");
        } else {
            immersion = Immersion.getImmersion();
            initialModule = 1;
            userCameFrom = "DashboardFragment";
            // The result arrives in onImmersionDownloaded, which may rebuild the tabs built below
            // from the older data.
            DataLoader.downloadImmersionAsync(this, mActivity);
        }

        // With no modules neither branch runs, so the progress bar stays until a download result
        // replaces the data.
        if(immersion.getModules().size() > 0 && !immersion.getModules().get(0).hasAccess()) {
            warnUserHasNoImmersion();
        } else if(immersion.getModules().size() > 0) {
            mProgressBar.setVisibility(View.GONE);
            fillData();
        }

        mActivity.setTitle("Immersion");

		return view;
	}

	public void fillData() {
		initViews();
		mActivity.getSlidingMenu().setTouchModeAbove(0);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		mActivity.getSlidingMenu().setTouchModeAbove(0);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mActivity.getSlidingMenu().setTouchModeAbove(smTouchModeAbove);
	}
	
	@Override
	public boolean onBackPressed() {
		if(userCameFrom.equals("MyProducts")) {
			mActivity.replaceFragment(new ProductsFragment(), "MyProducts");
		} else if(userCameFrom.equals("DashboardFragment")) {
			mActivity.replaceFragment(new DashboardFragment(), "Dashboard");
		}
		// Any other userCameFrom value leaves the current screen in place.
		return false;
	}

	private void findViews(View view) {
		tabHost = (TabHost) view.findViewById(R.id.tabHostImmModules);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	}

	private void initViews() {
		tabHost.setup();

		// Registered before the tabs are added, so the tab selected while adding them also gets
		// its list filled.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tag) {
				// Every tab uses the same content id, so this single ListView is refilled on each
				// switch.
				final ListView moduleList = (ListView) tabHost.getTabContentView().getChildAt(0);
				// The tag is the module number minus one and is used straight as a list index:
				// module 3 has tag "2" and reads getModules().get(2).
				int moduleNumber = Integer.parseInt(tag);
				activeAdapter = new ModuleItemsAdapter(mActivity,
						R.layout.item_list_immersion_module_item, new ArrayList<>(
								immersion.getModules().get(moduleNumber).getItems()));

				// One header view is inflated once and reused, and findHeaderViews binds its
				// fields only when it is attached.
				if (moduleList.getHeaderViewsCount() == 0) {
					if (mHeaderView == null) {
						mHeaderView = getActivity().getLayoutInflater().inflate(
								R.layout.item_list_immersion_module_item, null);
					}
					moduleList.addHeaderView(mHeaderView);
					findHeaderViews(mHeaderView);
				}

				moduleList.setAdapter(activeAdapter);
				updateVideoItem(immersion.getModules().get(moduleNumber));
				if(immersion.getModules().get(moduleNumber).getVideoUrl() != null) {
					mHeaderView.setVisibility(View.VISIBLE);
				} else {
					mHeaderView.setVisibility(View.GONE);
					// Removing the header brings the count back to 0, so the next tab with a video
					// attaches it again.
					moduleList.removeHeaderView(mHeaderView);
				}
				activeAdapter.notifyDataSetChanged();
			}
		});

		for (ImmersionModule im : immersion.getModules()) {
			TabHost.TabSpec tab = tabHost.newTabSpec(String.valueOf(im.getNumber() - 1));
			tab.setIndicator(createTabView(mActivity, "Module " + String.valueOf(im.getNumber())));
			tab.setContent(R.id.lvImmersionModuleItems);
			tabHost.addTab(tab);
		}

		// a locked module tab stays enabled only directly after an accessible one
		boolean previousAccessFlag = false;
		boolean currentAccessFlag = false;
		for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
			// A module counts as open if it has access or its first item's availableAt is at most
			// 0. For flags true, false, false: tab 0 open, tab 1 stays enabled after an open tab,
			// and tab 2 is disabled because the flag was reset.
			currentAccessFlag = immersion.getModules().get(i).hasAccess()
					|| ((immersion.getModules().get(i).getItems().get(0).getAvailableAt()) <= 0);
			if(!currentAccessFlag && previousAccessFlag) {
				previousAccessFlag = false;
			} else if(currentAccessFlag) {
				previousAccessFlag = true;
			} else {
				tabHost.getTabWidget().getChildTabViewAt(i).setEnabled(false);
			}
		}

		if (tabHost.getTabWidget().getTabCount() > 0) {
			tabHost.getTabWidget().setDividerDrawable(R.drawable.imm_module_tab_divider);
			// TabHost ignores selecting the tab that is already current, and tab 0 is current
			// after adding. Moving to tab 1 first makes selecting tab 0 still fire onTabChanged.
			tabHost.setCurrentTab(1);
			setCurrentTab(initialModule - 1);
		}
	}
	
	/**
	 * Sets the TabHost and its TabWidget and moves focus, so content and indicator agree; the long
	 * position is narrowed to int.
	 */
	private void setCurrentTab(long position) {
		tabHost.setCurrentTab((int) position);
		tabHost.getTabWidget().setCurrentTab((int)position);
		tabHost.getTabWidget().focusCurrentTab((int)position);
	}

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_immersion_module, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	@Override
	public void downloadComplete(Object... values) {
		// Redraws the active module list so item download states refresh.
		if(activeAdapter != null) activeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onImmersionDownloaded(Immersion result) {
		if(result != null) {
			immersion = result;
			// The data is stored even when the fragment is no longer attached.
			AppDatabase.storeImmersiondata(immersion);
			// Once the user has left, the views and the sliding menu belong to another screen.
			if(!isAdded()) return;
			mProgressBar.setVisibility(View.GONE);
			// Only the first module's access decides between showing the tabs and warning.
			if(immersion.getModules().get(0).hasAccess()) {
				// The old indicators are cleared before fillData adds one per module again;
				// otherwise each module would get a duplicate tab.
				if(tabHost.getTabWidget() != null) tabHost.getTabWidget().removeAllViews();
				fillData();
			} else {
				warnUserHasNoImmersion();
			}
		}
	}
	
    private void warnUserHasNoImmersion() {
        if(!isWarnDialogShown) {
            isWarnDialogShown = true;
            // setCancelable(false) below forces a choice between Buy and Cancel.
            new AlertDialog.Builder(mActivity).setMessage("You don't have immersion.")
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(mActivity, BuyProductActivity.class);
                            intent.putExtra("URL", immersion.getBuyLink());
                            intent.putExtra("REQUEST_CODE", 103);
                            // Request code 103 is the one onActivityResult checks.
                            startActivityForResult(intent, 103);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Cancel leaves the screen the same way the back button does.
                            onBackPressed();
                        }
                    }).setCancelable(false).create().show();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 102 for request 103 is treated as a purchase; any other result changes
    	// nothing.
    	if(requestCode == 103 && resultCode == 102) {
    		onImmersionBought();
    	}
    }
    
    private void onImmersionBought() {
        // The new fragment has no arguments, so it takes the download path in onCreateView with
        // the cleared data.
        AppDatabase.clearImmersionData();
    	mActivity.replaceFragment(new ImmersionFragment());
    }

	private void updateVideoItem(final ImmersionModule module) {
		
		// Accessible modules get a "learn" title, locked ones a preview title.
		if(module.hasAccess()) mHeaderViewItemTitle.setText("Learn about module " + module.getNumber());
		else mHeaderViewItemTitle.setText("What's coming up in module " + module.getNumber());
		
		mHeaderViewItemType.setText("VIDEO");
		ImageLoader.getInstance(getActivity()).loadImage(module.getVideoThumbnail(), mHeaderViewItemImage);

		// When the button states change, the listener rebuilds the whole header for the same
		// module.
		LayoutUtils.setButtons(getActivity(), mHeaderViewItemBtnDownload, null, true, module.getVideoUrl(),
				"Learn about module" + module.getNumber(), new OnButtonsStateChangedListener() {
			@Override
			public void onButtonsStateChanged() {
				updateVideoItem(module);
			}
		});
		// The play button tint is reset each time the header is refreshed.
		mHeaderViewItemBtnPlay.setColorFilter(getActivity().getResources().getColor(R.color.normal));
		mHeaderViewItemBtnPlay.setOnClickListener(new PlayButtonListener(
				getActivity(), module.getVideoUrl(), MyFileUtils.GetFilePathFromUrl(getActivity(),
						module.getVideoUrl()), "Learn about module " + module.getNumber(), null));
	}

	/**
	 * Runs only when the header is first attached to the list, so these fields stay null until a
	 * tab has been shown.
	 */
	private void findHeaderViews(View v) {
		mHeaderViewItemTitle = (TextView) v.findViewById(R.id.txtModuleItemName);
		mHeaderViewItemImage = (ImageView) v.findViewById(R.id.ivModuleItemImage);
		mHeaderViewItemType = (TextView) v.findViewById(R.id.txtModuleItemType);
		mHeaderViewItemBtnDownload = (ImageButton) v.findViewById(R.id.btnModuleItemDownload);
		mHeaderViewItemBtnPlay = (ImageButton) v.findViewById(R.id.btnModuleItemPlay);
		mHeaderViewItemBtnStream = (ImageButton) v.findViewById(R.id.btnModuleItemStream);
	}

}
