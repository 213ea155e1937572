/*
 * Builds the screen inside a SlidingMenu and swaps section fragments into R.id.layoutContent. A
 * click on a left menu button picks the AppSection with the same index in MENU_IDS, clears the
 * back stack and shows that section's fragment; other screens open through the replaceFragment
 * overloads. Two fields track sections: mAppSection, the last menu choice, and mShownSection,
 * which replaceFragment and back-stack changes recompute through sectionOf. On start it also
 * checks the installed version against the server's and downloads the user's profile for the menu
 * header.
 */
package com.ixsanix.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.ixsanix.BO.NotificationBO;
import com.ixsanix.BO.UrlBO;
import com.ixsanix.BO.UserProfileBO;
import com.ixsanix.Downloader;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.api.ApiRequest;
import com.ixsanix.api.ApiResponse;
import com.ixsanix.db.UserProfile;
import com.ixsanix.fragments.AdonisBlogFragment;
import com.ixsanix.fragments.CommunityForumFragment;
import com.ixsanix.fragments.ContestsFragment;
import com.ixsanix.fragments.DashboardFragment;
import com.ixsanix.fragments.GraphsFragment;
import com.ixsanix.fragments.HowToStartFragment;
import com.ixsanix.fragments.HowToVideosFragment;
import com.ixsanix.fragments.ImmersionFragment;
import com.ixsanix.fragments.MessagesFragment;
import com.ixsanix.fragments.MuscleIndexCalculatorFragment;
import com.ixsanix.fragments.MyProfileFragment;
import com.ixsanix.fragments.NutritionCalculatorFragment;
import com.ixsanix.fragments.ProductDetailFragment;
import com.ixsanix.fragments.ProductsFragment;
import com.ixsanix.fragments.ProductsGridFragment;
import com.ixsanix.fragments.ProfileFragment;
import com.ixsanix.fragments.SupportFragment;
import com.ixsanix.fragments.TargetCalculatorFragment;
import com.ixsanix.fragments.TrackerFragment;
import com.ixsanix.fragments.UserBlogsFragment;
import com.ixsanix.fragments.WalkthroughFragment;
import com.ixsanix.fragments.WebViewFragment;
import com.ixsanix.listeners.DownloadListener;
import com.ixsanix.listeners.MainActivityListener;
import com.ixsanix.utils.logger.Logger;
import com.fedorvlasov.lazylist.ImageLoader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Hosts every section's fragment under a custom action bar, with the section buttons in the left
 * sliding menu and the how-to-video categories in the right one.
 */
public class MainActivity extends Activity implements MainActivityListener, View.OnClickListener, ApiRequest.OnApiResponseListener,
		FragmentManager.OnBackStackChangedListener {

	/**
	 * One section per left menu button, in the order of MENU_IDS.
	 */
	public enum AppSection {
		/**
		 * onClick maps MENU_IDS[i] to values()[i], so adding, removing or reordering a constant
		 * needs the same change in MENU_IDS.
		 */
		DASHBOARD, TRACKER, GRAPHS, COMMUNITY_FORUM, MESSAGES, USER_BLOGS, ADONIS_BLOG, HOW_TO_VIDEOS,
		HOW_TO_START, FAQ, CONTESTS, MY_PRODUCT, NUTRITION_CALCULATOR, PROGRAM_SELECTOR, MUSCLE_INDEX,
		PROFILE, MY_PROFILE, SUPPORT, WALKTHROUGH
	}

	/**
	 * 19 ids for 19 sections; imgProfile, the profile photo, opens MY_PROFILE at index 16, next to
	 * btnProfile for PROFILE at 15.
	 */
	private static final int[] MENU_IDS = { R.id.btnDashboard, R.id.btnTracker, R.id.btnGraphs,
			R.id.btnCommunityForum, R.id.btnMessages, R.id.btnUserBlogs, R.id.btnAdonisBlog, R.id.btnHowToVideos,
			R.id.btnHowToStart, R.id.btnFaq, R.id.btnContests, R.id.btnMyProducts, R.id.btnNutritionCalculator,
			R.id.btnProgramSelector, R.id.btnMuscleIndex, R.id.btnProfile, R.id.imgProfile, R.id.btnSupport,
			R.id.btnWalkthrough };

	private SlidingMenu mMenu;
	private View mActionBarView;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private NotificationBO mNotificationBO;
	/**
	 * Set only by menu clicks; sectionOf falls back to it for screens it does not recognise.
	 */
	private AppSection mAppSection = AppSection.DASHBOARD;
	private AppSection mShownSection = AppSection.DASHBOARD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_bar_main);
		// The custom view holds the title, the refresh progress and both toggle buttons, which
		// findActionBarsView searches.
		mActionBarView = getActionBar().getCustomView();

		mMenu = new SlidingMenu(this);
		mMenu.setContent(R.layout.activity_main);
		mMenu.setMenu(R.layout.menu_left);
		mMenu.setSecondaryMenu(R.layout.menu_right);
		// The menu wraps the content layout, so both menu and content views are found through
		// mMenu.
		setContentView(mMenu);
		// Needed for onBackStackChanged to keep mShownSection in step with back presses.
		getFragmentManager().addOnBackStackChangedListener(this);

		mPullToRefreshAttacher = new PullToRefreshAttacher(findActionBarsView(R.id.progressRefresh));

		// Each id must exist in the menu layouts; findViewById would otherwise return null and
		// this call would fail.
		for (int id : MENU_IDS)
			mMenu.findViewById(id).setOnClickListener(this);
		findActionBarsView(R.id.btnToggleMenu).setOnClickListener(this);
		findActionBarsView(R.id.btnToggleRightMenu).setOnClickListener(this);
		((TextView) mMenu.findViewById(R.id.txtUserName)).setText(GlobalData.getUser().getName());

		mNotificationBO = new NotificationBO(this);
		mNotificationBO.onCreate();
		// This and the surrounding calls need a logged-in user; getUser returning null would make
		// them fail.
		Logger.init(this, GlobalData.getUser().getUserId());
		// The reply comes to onApiResponse.
		ApiRequest.getLastSupportedVersionAsync(this, this);
		new DownloadProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalData.getUser().getUserId());

		// On a fresh start the click selects the dashboard button and shows its fragment; after
		// recreation the FragmentManager restores the fragment that was shown.
		if (savedInstanceState == null)
			mMenu.findViewById(R.id.btnDashboard).performClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNotificationBO.onResume();
	}

	@Override
	protected void onPause() {
		// Forwarded before super.onPause, mirroring onResume, which forwards after super.onResume.
		mNotificationBO.onPause();
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mNotificationBO.onNewIntent(intent);
	}

	/**
	 * A fragment that handles back itself keeps the screen unless it returns true.
	 */
	@Override
	public void onBackPressed() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.layoutContent);
		// Plain fragments and an empty container go straight to the default back handling, which
		// pops the back stack or finishes.
		if (!(fragment instanceof OnBackPressedFragmentListener) || ((OnBackPressedFragmentListener) fragment).onBackPressed())
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnToggleMenu) {
			mMenu.toggle();
		} else if (v.getId() == R.id.btnToggleRightMenu) {
			// Opens the right menu from the content; when either menu is open the tap closes it
			// instead.
			if (mMenu.isMenuShowing())
				mMenu.showContent();
			else
				mMenu.showSecondaryMenu();
		} else {
			// Marks only the clicked view as selected and takes the section at its index; for the
			// profile photo, mAppSection becomes MY_PROFILE.
			for (int i = 0; i < MENU_IDS.length; i++) {
				mMenu.findViewById(MENU_IDS[i]).setSelected(MENU_IDS[i] == v.getId());
				if (MENU_IDS[i] == v.getId())
					mAppSection = AppSection.values()[i];
			}
			// A section starts with an empty back stack; its fragment sets its own title later.
			getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// The profile photo is an image, not a Button, so it leaves the previous title in
			// place.
			if (v instanceof Button)
				setTitle(((Button) v).getText().toString());
			replaceFragment(newSectionFragment(mAppSection));
			// Closes the menu so the new screen is visible.
			mMenu.showContent();
		}
	}

	private Fragment newSectionFragment(AppSection section) {
		switch (section) {
			case TRACKER: return new TrackerFragment();
			case GRAPHS: return new GraphsFragment();
			case COMMUNITY_FORUM: return CommunityForumFragment.newInstance();
			case MESSAGES: return new MessagesFragment();
			case USER_BLOGS: return new UserBlogsFragment();
			case ADONIS_BLOG: return new AdonisBlogFragment();
			case HOW_TO_VIDEOS: return HowToVideosFragment.newInstance();
			case HOW_TO_START: return HowToStartFragment.newInstance();
			case FAQ: return WebViewFragment.newInstance(getString(R.string.main_menu_faq), UrlBO.URL_FAQ_ADONIS);
			case CONTESTS: return new ContestsFragment();
			case MY_PRODUCT: return new ProductsFragment();
			case NUTRITION_CALCULATOR: return NutritionCalculatorFragment.newInstance();
			case PROGRAM_SELECTOR: return TargetCalculatorFragment.newInstance();
			case MUSCLE_INDEX: return new MuscleIndexCalculatorFragment();
			case PROFILE: return new ProfileFragment();
			case MY_PROFILE: return MyProfileFragment.newInstance();
			case SUPPORT: return new SupportFragment();
			case WALKTHROUGH: return new WalkthroughPagerFragment();
			// DASHBOARD and any section without its own case get the dashboard.
			default: return new DashboardFragment();
		}
	}

	@Override
	public void replaceFragment(Fragment fragment) {
		// No back stack entry, so a back press does not return to the replaced screen.
		replaceFragment(fragment, false);
	}

	@Override
	public void replaceFragment(Fragment fragment, String title) {
		setTitle(title);
		replaceFragment(fragment);
	}

	@Override
	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		// Set here because a replace without the back stack fires no onBackStackChanged.
		mShownSection = sectionOf(fragment);
		FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.layoutContent, fragment);
		if (addToBackStack)
			transaction.addToBackStack(null);
		// commit schedules the change; the fragment appears once the main thread runs it, not when
		// this returns.
		transaction.commit();
	}

	@Override
	public void setTitle(String title) {
		// super.setTitle stores the title, so getTitle later returns it; setNewItemCountIntSection
		// appends to it, for example "Messages" with 3 gives "Messages (3)".
		super.setTitle(title);
		((TextView) findActionBarsView(R.id.txtTitle)).setText(title);
	}

	/**
	 * Shows the number of new items of the current section next to its title.
	 */
	@Override
	public void setNewItemCountIntSection(long itemCount) {
		((TextView) findActionBarsView(R.id.txtTitle)).setText(getTitle() + " (" + itemCount + ")");
	}

	/**
	 * Called with the downloaded profile's names, replacing the name set from GlobalData in
	 * onCreate.
	 */
	public void setUserName(String firstName, String lastName) {
		((TextView) mMenu.findViewById(R.id.txtUserName)).setText(firstName + " " + lastName);
	}

	/**
	 * The section of the screen shown, whichever way it was opened.
	 */
	@Override
	public AppSection getAppSection() {
		return mShownSection;
	}

	/**
	 * After a back press, or a screen put on the back stack, the section is that of the screen now
	 * shown.
	 */
	@Override
	public void onBackStackChanged() {
		// When the stack empties the container holds the section's first screen; if it is empty,
		// sectionOf gets null and returns mAppSection.
		mShownSection = sectionOf(getFragmentManager().findFragmentById(R.id.layoutContent));
	}

	/**
	 * Screens that page links, the dashboard's buttons or a back press open, besides their menu
	 * button, belong to their own section; any other screen to the section last chosen in the menu.
	 */
	private AppSection sectionOf(Fragment fragment) {
		// Checked in this order; a null fragment matches no instanceof test.
		if (fragment instanceof ProductsFragment || fragment instanceof ProductsGridFragment
				|| fragment instanceof ImmersionFragment || fragment instanceof ProductDetailFragment)
			return AppSection.MY_PRODUCT;
		if (fragment instanceof HowToVideosFragment)
			return AppSection.HOW_TO_VIDEOS;
		if (fragment instanceof NutritionCalculatorFragment)
			return AppSection.NUTRITION_CALCULATOR;
		if (fragment instanceof TargetCalculatorFragment)
			return AppSection.PROGRAM_SELECTOR;
		if (fragment instanceof CommunityForumFragment)
			return AppSection.COMMUNITY_FORUM;
		if (fragment instanceof DashboardFragment)
			return AppSection.DASHBOARD;
		return mAppSection;
	}

	@Override
	public PullToRefreshAttacher getPullToRefreshAttacher() {
		return mPullToRefreshAttacher;
	}

	@Override
	public View getRightMenu() {
		// Searched in the whole SlidingMenu, since the right menu is part of it.
		return mMenu.findViewById(R.id.layoutSubmenuCategories);
	}

	@Override
	public SlidingMenu getMenu() {
		return mMenu;
	}

	/**
	 * Returns the same object as getMenu.
	 */
	public SlidingMenu getSlidingMenu() {
		return mMenu;
	}

	@Override
	public View findActionBarsView(int id) {
		// Finds views only in the custom action bar, not in the content.
		return mActionBarView.findViewById(id);
	}

	@Override
	public void downloadFile(String url, DownloadListener listener, Object... data) {
		// All downloads go through the one Downloader; for a url already downloading no new
		// download starts and this listener gets no call.
		Downloader.getInstance(this).downloadFile(url, listener);
	}

	/**
	 * Plays the file while a dialog titled data[0] is open; closing it stops playback.
	 */
	@Override
	public void playMp3File(File file, Object... data) {
		final MediaPlayer player = MediaPlayer.create(this, Uri.fromFile(file));
		// MediaPlayer.create returns null when the file cannot be prepared; then nothing plays and
		// no dialog shows.
		if (player == null)
			return;
		player.start();
		// data[0] must be a String. Any dismissal, by the stop button or by back, runs onDismiss,
		// which releases the player.
		new AlertDialog.Builder(this).setTitle((String) data[0]).setPositiveButton(R.string.main_stop, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// release also stops playback and frees the player; it must not be used
						// after this.
						player.release();
					}
				}).show();
	}

	/**
	 * The server names the last supported version; an older installed version gets a message.
	 */
	@Override
	public void onApiResponse(ApiResponse response) {
		// A failed or missing reply shows nothing.
		if (response == null || !response.isSuccess())
			return;
		// The reply's data must be the version string.
		String lastSupported = (String) response.getData();
		try {
			String installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// For example installed "1.2" against "1.10": the second parts compare as numbers, 2 <
			// 10, so the update message is shown.
			if (isOlderVersion(installed, lastSupported))
				new AlertDialog.Builder(this).setMessage(getString(R.string.main_update_needed, lastSupported))
						.setPositiveButton(android.R.string.ok, null).show();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares dotted versions part by part, a missing part counting as 0: "1.0" is older than
	 * "1.0.1" and equal to "1.0.0".
	 */
	static boolean isOlderVersion(String version, String other) {
		// The dot is escaped because split takes a regular expression; each part must be a plain
		// integer, or parseInt throws NumberFormatException.
		String[] a = version.split("\\."), b = other.split("\\.");
		// Runs to the longer array's length so trailing parts are still compared.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			// The first differing part decides: "2.0" against "1.9" returns false at the first
			// part.
			if (x != y)
				return x < y;
		}
		// Equal versions are not older.
		return false;
	}

	/**
	 * Stores the logged-in user's profile, which the other screens read, and shows its name and
	 * photo in the left menu.
	 */
	private class DownloadProfileTask extends AsyncTask<Integer, Void, UserProfile> {
		@Override
		protected UserProfile doInBackground(Integer... userId) {
			try {
				// Runs off the main thread; any failure gives null.
				return UserProfileBO.downloadCurrent(userId[0]);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserProfile profile) {
			// Without a profile the menu keeps what onCreate set.
			if (profile == null)
				return;
			setUserName(profile.getFirstName(), profile.getLastName());
			// The photo URL goes to the ImageLoader instance, which fills the menu's profile
			// image.
			ImageLoader.getInstance(MainActivity.this).loadImage(profile.getPhoto(), (ImageView) mMenu.findViewById(R.id.imgProfile));
		}
	}

	/**
	 * The walkthrough's nine WalkthroughFragment pages in a pager.
	 */
	public static class WalkthroughPagerFragment extends Fragment {

		@Override
		public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ViewPager pager = new ViewPager(getActivity());
			pager.setAdapter(new PagerAdapter() {
				@Override
				public int getCount() {
					// The page count is fixed; positions run 0 to 8.
					return 9;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Each page object is its own view, as instantiateItem returns.
					return view == object;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					Bundle args = new Bundle();
					// Each page gets its index under the key "position".
					args.putInt("position", position);
					WalkthroughFragment page = new WalkthroughFragment();
					page.setArguments(args);
					// The page fragment is never added to a FragmentManager; only the view its
					// onCreateView builds goes into the pager, with no saved state.
					View view = page.onCreateView(inflater, container, null);
					container.addView(view);
					return view;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// Removes the view that instantiateItem added for this page.
					container.removeView((View) object);
				}
			});
			return pager;
		}
	}
}
