/*
 * Shows a searchable, filterable list of exercise videos, first from the local store and then
 * replaced by a list fetched from a web service. onCreateView wires the views, then initViews
 * shows any cached exercises, fills the right-menu categories and starts the network check, and
 * pull-to-refresh repeats that check. The nameFilter, categoryFilter and downloadFilter fields are
 * shared with the inner adapter, and each change to them goes through refreshAdapter, which
 * rebuilds the visible rows from the fragment's current mExcercises. Each row plays its video,
 * from the local file when present and otherwise from its URL.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsanix.BO.ExcerciseBO;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.BodyActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.activities.VideoPlayActivity;
import com.ixsanix.db.Excercise;
import com.ixsanix.db.User;
import com.ixsanix.listeners.DownloadListener;
import com.ixsanix.listeners.MainActivityListener;
import com.ixsanix.listeners.OnButtonsStateChangedListener;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.LayoutUtils;
import com.ixsanix.utils.MyFileUtils;
import com.ixsanix.utils.logger.LogEntry;
import com.ixsanix.utils.logger.Logger;
import com.ixsanix.utils.pictureManager.core.PictureManager;
import com.dorrarix.fileManaging.FileBO;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;
import com.dorrarix.utils.FileNameCleaner;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class HowToVideosFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener, DownloadListener, OnBackPressedFragmentListener {

	private LinearLayout mLayoutCategories = null;
	private ListView listViewVideos = null;
	private View layoutWaitForData = null;
	/**
	 * Host activity, cast in onCreateView; later callbacks use it to reach the action bar, the
	 * right menu, downloads and the current app section.
	 */
	private MainActivityListener mActivity = null;
	private PullToRefreshAttacher mAttacher = null;
	private RadioGroup grpSections = null;
	
	private User mUser = null;

	/**
	 * Full exercise list; the adapter's filters start from this field, so replacing it and then
	 * calling refreshAdapter changes what the list can show.
	 */
	private ArrayList<Excercise> mExcercises = null;

	private HowToAdapter mAdapter = null;
	/**
	 * Read from the arguments; when set, onBackPressed pops the back stack itself and returns
	 * false.
	 */
	private boolean mPopBackstackOnBackpressed;

	/**
	 * Lower-cased search text from the header; null or empty means no name filter.
	 */
	private String nameFilter = null;
	/**
	 * Text matched against each exercise's category names; null or empty means all categories,
	 * which is what the All button sets.
	 */
	private String categoryFilter = null;

	/**
	 * True while the Downloaded tab is checked, limiting rows to exercises whose video file exists
	 * on disk.
	 */
	private boolean downloadFilter = false;

	private static final String KEY_POP_BACK_STACK_ON_BACK_PRESSED = "POP_BACK_STACK_ON_BACK_PRESSED";

	public static HowToVideosFragment newInstance() {
		return newInstance(false);
	}

	/**
	 * The flag goes into the arguments bundle so it survives fragment re-creation and is read back
	 * in onCreateView.
	 */
	public static HowToVideosFragment newInstance(boolean popBackStackOnBackPressed) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_POP_BACK_STACK_ON_BACK_PRESSED, popBackStackOnBackPressed);

		HowToVideosFragment fragment = new HowToVideosFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_how_to_videos, container, false);

		mActivity = (MainActivityListener) getActivity();
		mActivity.setTitle("How To Videos");

		mUser = GlobalData.getUser();

		// A missing bundle or key counts as false.
		mPopBackstackOnBackpressed = (getArguments() != null) && getArguments().getBoolean(KEY_POP_BACK_STACK_ON_BACK_PRESSED, false);

		findViews(view);
		initViews();

		return view;
	}

	@Override
	public void onResume() {
		// The right-menu toggle belongs to this screen: shown here and hidden again in onStop.
		mActivity.findActionBarsView(R.id.btnToggleRightMenu).setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public void onStop() {
		mActivity.findActionBarsView(R.id.btnToggleRightMenu).setVisibility(View.GONE);
		super.onStop();
	}

	/**
	 * Besides the fragment's own views, this takes the categories container from the activity's
	 * right menu and shows its categories submenu, so mActivity must already be set.
	 */
	private void findViews(View rootView) {
		listViewVideos = (ListView) rootView.findViewById(android.R.id.list);
		layoutWaitForData = rootView.findViewById(R.id.layoutWaitForData);
		grpSections = (RadioGroup) rootView.findViewById(R.id.grpSections);

		mActivity.findActionBarsView(R.id.btnToggleRightMenu).setVisibility(View.VISIBLE);
		View rightMenu = mActivity.getRightMenu();
		mLayoutCategories = (LinearLayout) rightMenu.findViewById(R.id.layoutCategories);
		rightMenu.findViewById(R.id.layoutSubmenuCategories).setVisibility(View.VISIBLE);
		// The body-parts button opens BodyActivity for a result and closes the side menu; the pick
		// arrives in onActivityResult.
		rightMenu.findViewById(R.id.btnBodyParts).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startBodyActivityForResult();
				mActivity.getMenu().toggle();
			}
		});
	}

	private void initViews() {

		// Switching tabs only flips downloadFilter; the name and category filters keep their
		// values.
		grpSections.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btnAllVideos:
					downloadFilter = false;
					refreshAdapter();
					break;
				case R.id.btnDownloadVideos:
					downloadFilter = true;
					refreshAdapter();
					break;
				}
			}
		});

		// Guards against stacking a second search header on the list.
		if (listViewVideos.getHeaderViewsCount() < 1) {
			listViewVideos.addHeaderView(getHeaderView());
		}

		// Pulling the list down calls onRefreshStarted on this fragment.
		mAttacher = mActivity.getPullToRefreshAttacher();
		mAttacher.addRefreshableView(listViewVideos, this);

		// Cached exercises appear at once; the network check below runs either way and may replace
		// them.
		mExcercises = ExcerciseBO.getAll();

		if (mExcercises != null && !mExcercises.isEmpty()) {			
			layoutWaitForData.setVisibility(View.GONE);
			listViewVideos.setVisibility(View.VISIBLE);
			// Sorted by Excercise's own compareTo before the adapter sees the list.
			Collections.sort(mExcercises);
			refreshAdapter();
			
			if (mAttacher != null) 
				mAttacher.setRefreshComplete();
			
			// Runs on the thread pool so it does not queue behind the network check started next,
			// which uses the default executor.
			new PopulateRightMenuTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} 
		
		// Started even when nothing is cached; with no cached data and no result it ends in a
		// warning dialog.
		new checkNewVideosList().execute();
	}

	/**
	 * Builds the search header; each keystroke and the clear button feed nameFilter and re-filter
	 * the list.
	 */
	private View getHeaderView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_search, null);
		final EditText editSearch = (EditText) view.findViewById(R.id.etxtSearch);
		final ImageButton buttonClearSearch = (ImageButton) view.findViewById(R.id.btnClearSearch);

		buttonClearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing the text fires onTextChanged with empty text, which removes the name
				// filter.
				editSearch.setText(null);
			}
		});

		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				nameFilter = text.toString().toLowerCase();
				refreshAdapter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		return view;

	}

	@Override
	public boolean onBackPressed() {
		// Stays true unless this call popped the back stack itself.
		boolean allowBack = true;

		if (mPopBackstackOnBackpressed) {
			mActivity.getFragmentManager().popBackStackImmediate();
			allowBack = false;
		}

		return allowBack;
	}

	@Override
	public void downloadComplete(Object... args) {
		// Redraws the rows so each one re-checks its file on disk after a download finishes.
		mAdapter.notifyDataSetChanged();
	}

	public void startBodyActivityForResult() {
		Intent intent = new Intent(getActivity(), BodyActivity.class);
		// Request code 0 is the one onActivityResult checks.
		startActivityForResult(intent, 0);
	}

	/**
	 * A body part picked in BodyActivity (results 0 to 13) filters the list as a right-menu
	 * category does; back (-1) leaves the filter as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Category buttons are deselected because the body-part filter replaces whichever category
		// was picked there.
		if (requestCode == 0 && resultCode >= 0 && resultCode <= 13) {
			categoryFilter = BodyActivity.getFilterValue(resultCode);
			refreshAdapter();

			for (int i = 0; i < mLayoutCategories.getChildCount(); i++)
				mLayoutCategories.getChildAt(i).setSelected(false);
		}
	}

    /**
     * The first call creates the adapter over mExcercises with no filtering; each later call
     * re-filters with the three filter fields, so filters set before the adapter exists take
     * effect only on the next call.
     */
    private void refreshAdapter() {
		if (listViewVideos.getAdapter() == null) {
			mAdapter = new HowToAdapter(getActivity(), R.layout.list_item_how_to_video, mExcercises);
			listViewVideos.setAdapter(mAdapter);
		} else {
			mAdapter.filterBy(nameFilter, categoryFilter, downloadFilter);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		new checkNewVideosList().execute();
	}

	/**
	 * Rows come from mItems, the current filtered view, rather than the list handed to
	 * ArrayAdapter; getCount and getItem are overridden to match.
	 */
	private class HowToAdapter extends ArrayAdapter<Excercise> implements OnButtonsStateChangedListener {

		private int bitmapCompressionRate = 2;

		/**
		 * Mirrors the Downloaded tab so a deleted video can be dropped from the visible rows.
		 */
		private boolean onlyDownlodedFilter = false;
		private ArrayList<Excercise> mItems;
		private PictureManager pictureManager;

		public HowToAdapter(Context context, int textViewResourceId, ArrayList<Excercise> objects) {
			super(context, textViewResourceId, objects);
			mItems = objects;
			pictureManager = PictureManager.getInstance(context);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		/**
		 * Rows reuse convertView; each bind looks up the video's local path once and uses it for
		 * the size text and for playback.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) 
				view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_how_to_video, null);

			Excercise excercise = mItems.get(position);
			if (excercise != null) {
				FileNameCleaner.getFileNameFromUrl(excercise.getLink());
				String filePath = MyFileUtils.GetFilePathFromUrl((Context) mActivity, excercise.getLink());

				ImageView imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
				TextView txtName = (TextView) view.findViewById(R.id.txtName);
				TextView txtTimeInfo = (TextView) view.findViewById(R.id.txtTimeInfo);
				TextView txtCategory = (TextView) view.findViewById(R.id.txtCategory);
				ImageButton playButton = (ImageButton) view.findViewById(R.id.imgPlay);

				ImageButton downloadButton = (ImageButton) view.findViewById(R.id.btnDownloadVideo);

				pictureManager.loadImage(excercise.getThumbnail(), imgThumb);

				txtName.setText(excercise.getName());
				txtName.setSelected(true);

				txtTimeInfo.setText(decideTimeInfo(excercise, new File(filePath)));

				txtCategory.setText(excercise.getCategoryNames());

				// Passing this adapter as listener means a button state change redraws the whole
				// list through onButtonsStateChanged.
				LayoutUtils.setButtons(getContext(), downloadButton, null, true, excercise.getLink(), excercise.getName(), this);

				// A new listener on each bind keeps a reused row pointed at its current exercise.
				playButton.setOnClickListener(new PlayButtonListener(excercise.getLink(), filePath));
			}

			return view;
		}

		@Override
		public void onButtonsStateChanged() {
			notifyDataSetChanged();
		}

		/**
		 * The size is added only when the video is on disk, in decimal megabytes: a 125-second
		 * video with a 12,500,000-byte file gives "2:05 12.50 MB".
		 */
		private String decideTimeInfo(Excercise excercise, File videoFile) {
			String timeInfo = null;

			if (videoFile.exists() ) {
				float fileSizeInMB = videoFile.length() / 1000000f;

				// Seconds are zero-padded: a duration of 125 prints "2:05".
				timeInfo = String.format("%d:%02d %.2f MB", excercise.getDuration() / 60, excercise.getDuration() % 60, fileSizeInMB);
			} else 
				timeInfo = String.format("%d:%02d", excercise.getDuration() / 60, excercise.getDuration() % 60);

			return timeInfo;
		}

		/**
		 * A finished file wins over a leftover .tmp file; a .tmp alone marks a download in
		 * progress.
		 */
		private int decideImageForDownladButton(String filePath) {
			boolean isDownloaded = new File(filePath).exists();
			boolean isDownloading = new File(filePath + ".tmp").exists();

			int imageResource;

			if (isDownloaded)
				imageResource = R.drawable.delete_button;
			else if (isDownloading)
				imageResource = R.drawable.reload_button;
			else
				imageResource = R.drawable.download_button;

			return imageResource;
		}

		@Override
		public Excercise getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * URL.getFile keeps the query, so "/v/clip.mp4?x=1" is cut to "/v/clip.mp4" before
		 * cleaning, and the result is looked up in the app's external files directory. A malformed
		 * link is logged and counts as not downloaded.
		 */
		private boolean isDownloaded(Excercise excercise){
			boolean isDownloaded = false;

			try {
				URL url = new URL(excercise.getLink());
				String fileName = url.getFile();
				if (fileName.indexOf("?") > -1)
					fileName = fileName.substring(0, fileName.indexOf("?"));
				fileName = FileNameCleaner.cleanFileName(fileName);
				String filePath = getContext().getExternalFilesDir(null) + "/" + fileName;
				isDownloaded = new File(filePath).exists();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return isDownloaded;
		}
		
		 /**
		  * Rebuilds mItems from the fragment's full list. With no name and no category only the
		  * download check applies; otherwise each exercise's name must contain the name filter and
		  * its category names the category filter, both lower-cased, and on the Downloaded tab its
		  * file must exist. Matches keep the order of mExcercises.
		  */
		 public void filterBy(String nameFilter, String categoryFilter, boolean downloadFilter) {
			    this.onlyDownlodedFilter = downloadFilter;

				if ((nameFilter == null || nameFilter.isEmpty()) && (categoryFilter == null || categoryFilter.equals(""))) {
					ArrayList<Excercise> filterExcercises = null;

					if (downloadFilter == true) {
						filterExcercises = new ArrayList<Excercise>(10);
						for (Excercise excercise : mExcercises) 
							if (isDownloaded(excercise))
								filterExcercises.add(excercise);
						mItems = filterExcercises;
					} else 
						mItems = mExcercises;

					notifyDataSetChanged();
				} else if (categoryFilter != null && !categoryFilter.equals("")) {
					// check for name when category is specified
					if (nameFilter != null && !nameFilter.equals("")) {

						ArrayList<Excercise> filterExcercises = new ArrayList<Excercise>(10);
						// lower-case both filters to make the search case-insensitive
						String loweredNameFilter = nameFilter.toLowerCase();
						String loweredCategoryFilter = categoryFilter.toLowerCase();

						if (downloadFilter == true) {
							for (Excercise excercise : mExcercises) 
								if (isDownloaded(excercise) && excercise.getName().toLowerCase().contains(loweredNameFilter) && excercise.getCategoryNames().toLowerCase().contains(loweredCategoryFilter))
									filterExcercises.add(excercise);
						} else {
							for (Excercise excercise : mExcercises) 
								if (excercise.getName().toLowerCase().contains(loweredNameFilter) && excercise.getCategoryNames().toLowerCase().contains(loweredCategoryFilter)) 
									filterExcercises.add(excercise);
						}

						mItems = filterExcercises;
						notifyDataSetChanged();
					} else {
						// when specified named is empty or null filter just by category
						String loweredCategoryFilter = categoryFilter.toLowerCase();

						ArrayList<Excercise> filterExcercises = new ArrayList<Excercise>(10);
						// Reads the fragment's field, which refreshAdapter passes in as
						// downloadFilter, so both hold the same value.
						if (HowToVideosFragment.this.downloadFilter == true) {
							for (Excercise excercise : mExcercises) 
								if (isDownloaded(excercise) && excercise.getCategoryNames().toLowerCase().contains(loweredCategoryFilter)) 
									filterExcercises.add(excercise);
						} else {
							for (Excercise excercise : mExcercises)
								if (excercise.getCategoryNames().toLowerCase().contains(loweredCategoryFilter))
									filterExcercises.add(excercise);
						}

						mItems = filterExcercises;
						notifyDataSetChanged();
					}
				} else {

					// when specified name is not null and not empty but the category is

					String loweredNameFilter = nameFilter.toLowerCase();

					ArrayList<Excercise> filterExcercises = new ArrayList<Excercise>(10);
					if (HowToVideosFragment.this.downloadFilter == true) {
						for (Excercise excercise : mExcercises) 
							if (isDownloaded(excercise) && excercise.getName().toLowerCase().contains(loweredNameFilter)) 
								filterExcercises.add(excercise);
					} else {
						for (Excercise excercise : mExcercises) 
							if (excercise.getName().toLowerCase().contains(loweredNameFilter)) 
								filterExcercises.add(excercise);
					}

					mItems = filterExcercises;
					notifyDataSetChanged();
				}

			}
		
		/**
		 * Decides on each click from the files on disk: a finished file offers deletion, otherwise
		 * a download starts unless one was already seen in progress.
		 */
		private class DownloadButtonListener implements View.OnClickListener {

			private Excercise excercise;

			private final String url;
			private final String filePath;

			private boolean isDownloading;

			public DownloadButtonListener(String url, String filePath, Excercise excercise) {
				this.excercise = excercise;
				this.url = url;
				this.filePath = filePath;

				// A .tmp file at bind time means a download is already underway.
				isDownloading = new File(filePath + ".tmp").exists();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				ImageView downloadButton = (ImageView) view;

				boolean isDownloaded = new File(filePath).exists();

				if (isDownloaded) {
					AlertDialogUtils.Builder builder = new AlertDialogUtils.Builder(getActivity());
					builder.setTitle("Do you really want to delete this video?");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The partial file goes too, so the row falls back to downloadable.
							new File(filePath).delete();
							new File(filePath + ".tmp").delete();
							isDownloading = false;

							// On the Downloaded tab the row disappears at once instead of waiting
							// for the next filter pass.
							if (onlyDownlodedFilter) {
								mItems.remove(excercise);
							}

							notifyDataSetChanged();
						}
					});
					builder.setNegativeButton("Cancel", null);
					builder.show();
				}

				if (!isDownloaded && !isDownloading) {
					// The fragment is the download listener, so completion reaches
					// downloadComplete and redraws the list.
					mActivity.downloadFile(url, HowToVideosFragment.this);
					isDownloading = true;
					// Shows the in-progress image at once, before any download callback.
					downloadButton.setImageResource(R.drawable.reload_button);
				}

				if (isDownloading) {

				}
			}
		}

		/**
		 * Plays the local copy when the file exists and streams from the link otherwise; either
		 * way the link is logged first.
		 */
		private class PlayButtonListener implements View.OnClickListener {

			private final String url;
			private final String filePath;

			public PlayButtonListener(String url, String filePath) {
				this.url = url;
				this.filePath = filePath;
			}

			@Override
			public void onClick(View view) {
				boolean isDownloaded = new File(filePath).exists();

				Logger.log(LogEntry.Label.MOBILE_APP_VIDEO, url);

				if (isDownloaded) {

					Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
					intent.putExtra(VideoPlayActivity.EXTRA_VIDEO_URL, new File(filePath).getAbsolutePath());
					startActivity(intent);
				} else {

					Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
					intent.putExtra(VideoPlayActivity.EXTRA_VIDEO_URL, url);
					startActivity(intent);
				
				}
			}
		}
	}
	
    /**
     * Fills the right menu with one button per category, with All first.
     */
    private class PopulateRightMenuTask extends AsyncTask<Void, Void, List<String>> {
		
		private final String ALL_CATEGORIES = "All";
		
		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> categories = ExcerciseBO.getCategories();
			
			// All is inserted at the front; clicking it maps to an empty categoryFilter.
			if (categories != null)
				categories.add(0, ALL_CATEGORIES);
			
			return categories;
		}
		
		@Override
		protected void onPostExecute(List<String> categories) {
			if (categories != null) {
				// Skipped if the user has left this section by the time the task finishes.
				if (mActivity.getAppSection() == MainActivity.AppSection.HOW_TO_VIDEOS) {
					try {
						float scale = getResources().getDisplayMetrics().density;
						int paddingDps = 20;
						// Converts 20 dp to pixels, rounded to nearest: density 1.5 gives 30 px,
						// density 2.625 gives 53.
						int px = (int) (paddingDps * scale + 0.5f);
						
						// Clears buttons from an earlier run so repeated runs do not duplicate
						// them.
						mLayoutCategories.removeAllViews();
						for (int position = 0; position < categories.size(); position++) {
							String text = categories.get(position);
							// Empty category names get no button.
							if (!text.isEmpty()) {
								
								Button button = new Button(getActivity());
								button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
								button.setBackgroundResource(R.drawable.selector_menu_btn);
								button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
								button.setPadding(px, 0, 0, 0);
								button.setTextColor(getResources().getColor(R.color.btn_menu_item));
								button.setText(text);
								button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										String categoryName = ((Button) view).getText().toString();
										categoryFilter = (categoryName.equals(ALL_CATEGORIES)) ? "" : categoryName;
										refreshAdapter();
										
										// Only the tapped button stays selected.
										for (int i = 0; i < mLayoutCategories.getChildCount(); i++)
											mLayoutCategories.getChildAt(i).setSelected(false);
										view.setSelected(true);
										
										mActivity.getMenu().toggle();								
									}
								});
								mLayoutCategories.addView(button);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
    
    /**
     * Fetches the user's video list; its result replaces the cached list only when non-empty.
     */
    private class checkNewVideosList extends AsyncTask<Void, Void, ArrayList<Excercise>>{

		@Override
		protected ArrayList<Excercise> doInBackground(Void... params) {
			
			ArrayList<Excercise > newExcercises = null;
			
			// Offline, or any request or parse failure, leaves the result null.
			if (NetworkUtils.isOnline(getActivity()))
				try {
					String urlString = String.format("https://api.videoservice.example/api/v2/users/%d/videos?key=API_KEY_PLACEHOLDER", mUser.getUserId());
					
					urlString = HttpRequest.encode(urlString);
					
					// Ten-second connect timeout; body() performs the request and reads the reply.
					HttpRequest request = HttpRequest.get(urlString).connectTimeout(10000);
					String response = request.body();
					newExcercises = JsonBO.getExcercisesObj(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			if (mActivity.getAppSection() != MainActivity.AppSection.HOW_TO_VIDEOS)
				onCancelled();			
			
			return newExcercises;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Excercise> downloadExcercises) {
			
			if (mActivity.getAppSection() == MainActivity.AppSection.HOW_TO_VIDEOS){			
				// A pull ends here whether or not the request brought videos.
				if (mAttacher != null)
					mAttacher.setRefreshComplete();
				// An empty or failed result keeps the current list; the warning shows only when
				// there is nothing to display.
				if (downloadExcercises != null && !downloadExcercises.isEmpty()){
					// Local files of dropped videos are removed before the old list is replaced.
					removeOldLocalVideos(downloadExcercises, mExcercises);
				
					mExcercises = downloadExcercises;
					// Persists the new list so the next start shows it from the local store.
					ExcerciseBO.insertOrReplace(mExcercises);

					layoutWaitForData.setVisibility(View.GONE);
					listViewVideos.setVisibility(View.VISIBLE);
					Collections.sort(mExcercises);
					refreshAdapter();				

					// Rebuilds the right menu, as the categories may have changed with the new
					// list.
					new PopulateRightMenuTask().execute();
				} else if (mExcercises == null || mExcercises.isEmpty()) 
					new AlertDialogUtils.Builder(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage(R.string.you_need_internet_access_to_do_this_)
					    .setPositiveButton(R.string.ok, null).create().show();					
			}
		}
		
		/**
		 * Deletes the local file of each old exercise whose id is missing from the new list: local
		 * ids 1, 2, 3 and new ids 2, 3, 4 delete only the file for 1. File.delete returns false
		 * when the file is absent, and nothing is deleted once the fragment is detached.
		 */
		private void removeOldLocalVideos(List<Excercise> downloadExcercises, List<Excercise> locallyExcercies) {
			if (downloadExcercises != null && locallyExcercies != null)
				for (Excercise oldExcercise: locallyExcercies) 
					if (getActivity() != null){
						String localVideoName = FileNameCleaner.getFileNameFromUrl(oldExcercise.getLink());
						String localVideoPath = FileBO.getAvailableFilesDir(getActivity()) + "/" + localVideoName;
						
						boolean deleteOldVideo = true;
						for (Excercise newExcercise : downloadExcercises)
							if (oldExcercise.getId().equals(newExcercise.getId())){
								deleteOldVideo = false;
								break;
							}
						
						if (deleteOldVideo)
							new File(localVideoPath).delete();
					}
		} 

	}

}
