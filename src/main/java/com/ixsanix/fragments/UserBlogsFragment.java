/*
 * Shows one user's blog entries in a list, lets the user open an entry to read its body in a
 * WebView, browse its comments, and post a new comment. onCreateView shows entries from the local
 * store at once and, when online, refreshes them from offset 0; if none are stored, it downloads
 * the first 20 instead. Scrolling to the end fetches further pages through DonwnloadEntriesTask. A
 * click runs DonwnloadDetailTask, and a successful PostCommentTask reruns it to reload the
 * comments. mContentType records which view is showing and drives back handling and paging, while
 * mBlogEntries, mCurrentEntry and mProgressDialog are shared by the listeners and tasks.
 */
package com.ixsanix.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsanix.BO.JsonBO;
import com.ixsanix.BO.UserBlogEntryBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.User;
import com.ixsanix.db.UserBlogComment;
import com.ixsanix.db.UserBlogEntry;
import com.ixsanix.listeners.MainActivityListener;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.ProgressDialogUtils;
import com.ixsanix.views.TabControlButton;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class UserBlogsFragment extends Fragment implements AdapterView.OnItemClickListener, OnBackPressedFragmentListener,
													 PullToRefreshAttacher.OnRefreshListener {

	/**
	 * Which of the three views is on screen; paging only runs in LIST, and back returns from
	 * DETAIL or COMMENTS to LIST.
	 */
	private enum ContentType {
		LIST,
		DETAIL,
		COMMENTS
	}

	private ListView mListView = null;
	private ListView mCommentsListView = null;
	private WebView mWebContent = null;
	private PullToRefreshAttacher mAttacher = null;
	private MainActivityListener mActivity = null;
	/**
	 * Holds the most recently shown progress dialog; each task dismisses whatever is stored here
	 * when it ends.
	 */
	private AlertDialog mProgressDialog = null;
	private View mCommentFooter = null;
	private Button mBtnCreateUserBlog = null;

	private User mUser = null;
	/**
	 * Backs EntryAdapter. It is replaced by offset-0 downloads and appended to by later pages,
	 * always on the UI thread in onPostExecute.
	 */
	private ArrayList<UserBlogEntry> mBlogEntries = null;
	/**
	 * Set in onItemClick. The detail task, the comments tab and comment posting all read it, so an
	 * entry must have been opened first.
	 */
	private UserBlogEntry mCurrentEntry = null;
	private ContentType mContentType = ContentType.LIST;
	/**
	 * Set when a page with offset above zero fails; RefreshAtScrollListener clears it and retries
	 * at the next touch scroll.
	 */
	private boolean mLoadingNextFailed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_user_blogs, container, false);

		mUser = GlobalData.getUser();
		mListView = (ListView) view.findViewById(android.R.id.list);
		mWebContent = (WebView) view.findViewById(R.id.webContent);
		mCommentsListView = (ListView) view.findViewById(R.id.listComments);

		mActivity = (MainActivityListener) getActivity();
		mAttacher = mActivity.getPullToRefreshAttacher();

		mAttacher.addRefreshableView(mListView, this);

		mBtnCreateUserBlog = (Button) mActivity.findActionBarsView(R.id.btnCreateUserBlog);
		mBtnCreateUserBlog.setVisibility(Button.VISIBLE);

		// Stored entries are shown immediately, then replaced by a server refresh when online.
		mBlogEntries = UserBlogEntryBO.getAll();
		boolean forceUpdate = NetworkUtils.isOnline(getActivity());
		if(mBlogEntries != null && !mBlogEntries.isEmpty()){
			view.findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
			view.findViewById(R.id.layoutList).setVisibility(View.VISIBLE);
			refreshAdapter();
		}
		else{
			// Nothing is stored, so the first 20 entries are fetched. forceUpdate is cleared
			// because this download already starts at offset 0, and a second one would duplicate
			// it.
			new DonwnloadEntriesTask(0, 20).execute();
			forceUpdate = false;
		}

		if(forceUpdate){
			onRefreshStarted(null);
		}

		mListView.setOnScrollListener(new RefreshAtScrollListener());

		RadioGroup grpSections = (RadioGroup) view.findViewById(R.id.grpSections);
		grpSections.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// The post tab shows the WebView. The comments tab rebuilds the comment list from
				// mCurrentEntry each time it is picked.
				switch(checkedId){

					case R.id.btnBlogPost:

						mContentType = ContentType.DETAIL;
						mWebContent.setVisibility(WebView.VISIBLE);
						mCommentsListView.setVisibility(ListView.GONE);

						break;

					case R.id.btnComments:

						mContentType = ContentType.COMMENTS;
						mWebContent.setVisibility(WebView.GONE);
						mCommentsListView.setVisibility(ListView.VISIBLE);

						// Comments are sorted newest first by dateline; for example, datelines
						// 100, 300, 200 are listed as 300, 200, 100.
						mCurrentEntry.resetComments();
						// The cast assumes getComments returns an ArrayList; any other List type
						// would throw ClassCastException here.
						ArrayList<UserBlogComment> comments = (ArrayList<UserBlogComment>) mCurrentEntry.getComments();
						Collections.sort(comments, new Comparator<UserBlogComment>() {
							@Override
							public int compare(UserBlogComment lhs, UserBlogComment rhs) {
								return rhs.getDateline().compareTo(lhs.getDateline());
							}
						});

						mCommentsListView.setAdapter(new CommentAdapter(getActivity(), R.layout.list_item_user_comment, comments));

						break;

				}

			}

		});

		// The footer holds the new-comment box and its Cancel and Post buttons, so it scrolls
		// below the last comment.
		mCommentFooter = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_new_comment, null);
		mCommentsListView.addFooterView(mCommentFooter);

		mCommentFooter.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Cancel asks before discarding. On yes, the text is emptied and the keyboard is
				// hidden using the Cancel button's window token.
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
													.setMessage(R.string.delete_everything_you_wrote)
													.setPositiveButton(R.string.yes_delete, new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															((EditText)mCommentFooter.findViewById(R.id.etxtComment)).setText(null);
															InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
															imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
														}

													})
													.setNegativeButton(R.string.no, null)
													.create();
				dialog.show();
			}

		});

		mCommentFooter.findViewById(R.id.btnPostComment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The keyboard is hidden before the online check, so it closes whether or not the
				// post goes ahead.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				if(!NetworkUtils.isOnline(getActivity())){

					new AlertDialogUtils.Builder(getActivity())
										.setTitle(R.string.warning)
										.setMessage(R.string.you_need_internet_access_to_do_this_)
										.setPositiveButton(R.string.ok, null)
										.create()
										.show();

				}else{

					EditText etxtComment = (EditText) mCommentFooter.findViewById(R.id.etxtComment);

					etxtComment.setError(null);
					boolean canContinue = true;

					// The trimmed text must be non-empty and at least 5 characters. For example, "
					// hi  " trims to "hi" (length 2), gets the too-short error, and nothing is
					// sent. The trimmed text is what gets posted.
					if(etxtComment.getText().toString().trim().isEmpty()){
						canContinue = false;
						etxtComment.setError(getActivity().getString(R.string.cant_be_empty));
					}else if(etxtComment.getText().toString().trim().length() < 5){
						canContinue = false;
						etxtComment.setError(getActivity().getString(R.string.response_not_added_too_short));
					}

					if(canContinue){

						// Stored in mProgressDialog so PostCommentTask can dismiss it.
						mProgressDialog = ProgressDialogUtils.show(getActivity(), getActivity().getString(R.string.please_wait), "Posting");
						new PostCommentTask().execute(etxtComment.getText().toString().trim());
					}

				}

			}

		});

		mBtnCreateUserBlog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mActivity.replaceFragment(new CreateBlogPostFragment());

			}

		});

		return view;
	}

	@Override
	public void onStop() {
		// The button is found through the activity's action bar, not this fragment's layout, so
		// its visibility is switched off on stop and back on in onResume.
		mBtnCreateUserBlog.setVisibility(Button.GONE);
		super.onStop();
	}

	@Override
	public void onResume() {
		mBtnCreateUserBlog.setVisibility(Button.VISIBLE);
		super.onResume();
	}

	private void refreshAdapter(){
		refreshAdapter(false);
	}

	/**
	 * Sorts mBlogEntries newest first. With false, it binds a new EntryAdapter over the list. With
	 * true, it reuses the current adapter, which must already wrap this same list object, as it
	 * does when pages are appended.
	 */
	private void refreshAdapter(boolean dataSetChangedOnly){

		Collections.sort(mBlogEntries, new Comparator<UserBlogEntry>() {

			@Override
			public int compare(UserBlogEntry lhs, UserBlogEntry rhs) {
				return rhs.getDateline().compareTo(lhs.getDateline());
			}

		});

		EntryAdapter adapter;

		if(!dataSetChangedOnly){

			adapter = new EntryAdapter(getActivity(), R.layout.list_item_user_blog_entry, mBlogEntries);
			mListView.setAdapter(adapter);

		}else{

			adapter = (EntryAdapter) mListView.getAdapter();

		}

		adapter.notifyDataSetChanged();

		// Clicks are re-enabled here because onRefreshStarted turns them off while a download
		// runs.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onRefreshStarted(View view) {
		mListView.setOnItemClickListener(null);
		new DonwnloadEntriesTask(0, mBlogEntries.size()).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		mContentType = ContentType.DETAIL;
		// The position indexes mBlogEntries directly; this works because no header view is added
		// to this list.
		mCurrentEntry = mBlogEntries.get(position);

		// DonwnloadDetailTask dismisses this dialog on success or failure.
		mProgressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.please_wait), getActivity().getString(R.string.loading));

		TabControlButton btn = (TabControlButton) getView().findViewById(R.id.btnBlogPost);
		// The post tab is checked before the download so the entry opens on its body.
		btn.setChecked(true);

		new DonwnloadDetailTask(true).execute();

	}

	/**
	 * loading stays true while a page is in flight and clears once the item count grows past
	 * previousTotal. Reaching the last item while not loading, in LIST mode and online, fetches
	 * the next page at offset equal to the current size, with limit 10. For example, 20 items with
	 * 12 first visible and 8 shown gives lastItem 20, so it requests offset 20; when 30 items
	 * arrive, loading clears.
	 */
	private class RefreshAtScrollListener implements AbsListView.OnScrollListener {

		private int previousTotal = 0;
		private boolean loading = true;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A page that failed to load is asked for again at the user's next scroll.
			if(mLoadingNextFailed && scrollState == SCROLL_STATE_TOUCH_SCROLL){
				mLoadingNextFailed = false;
				// loading is forced false and onScroll is rerun with the current positions, so the
				// failed page is requested again if the last item is still visible.
				loading = false;
				onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if(loading){
		        if(totalItemCount > previousTotal){
		            loading = false;
		            previousTotal = totalItemCount;
		        }
		    }

			int lastItem = firstVisibleItem + visibleItemCount;

		    if(!loading && lastItem == totalItemCount){
		    	if(mContentType == ContentType.LIST && NetworkUtils.isOnline(getActivity())){
			        new DonwnloadEntriesTask(mBlogEntries.size()).execute();
			        loading = true;
		    	}
		    }

		}

	}

	@Override
	public boolean onBackPressed() {

		// Returns true in LIST. In DETAIL or COMMENTS it shows the list again, clears the WebView
		// and returns false.
		boolean handled = false;

		switch (mContentType) {

			case LIST:
				handled = true;
				break;

			case DETAIL:
			case COMMENTS:

				mContentType = ContentType.LIST;

				getView().findViewById(R.id.layoutList).setVisibility(ListView.VISIBLE);
				getView().findViewById(R.id.layoutUserBlogEntryContent).setVisibility(View.GONE);

				mWebContent.clearView();

				break;

			default:
				break;

		}

		return handled;

	}

	/**
	 * Binds entry rows. mItems is the same list passed to the superclass, so sorting or appending
	 * to mBlogEntries shows after notifyDataSetChanged.
	 */
	public class EntryAdapter extends ArrayAdapter<UserBlogEntry>{

		ArrayList<UserBlogEntry> mItems = null;
		private LayoutInflater mInflater;

		public EntryAdapter(Context context, int textViewResourceId, ArrayList<UserBlogEntry> objects){
			super(context, textViewResourceId, objects);
			mItems = objects;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mItems.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused and only inflated when none is given; every field is
			// rebound on each call.
			if(convertView == null){

				convertView = mInflater.inflate(R.layout.list_item_user_blog_entry, parent, false);

			}

			TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			TextView txtViewCount = (TextView) convertView.findViewById(R.id.txtViewCount);
			TextView txtAuthor = (TextView) convertView.findViewById(R.id.txtAuthor);
			TextView txtCreateDate = (TextView) convertView.findViewById(R.id.txtCreateDate);

			UserBlogEntry entry = mItems.get(position);
			// The dateline is in seconds and is multiplied by 1000 to get milliseconds. "MMM dd"
			// gives zero-padded days, for example "Jan 05".
			Timestamp ts = new Timestamp(entry.getDateline() * 1000L);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.US);

			// Titles may contain HTML markup, which Html.fromHtml renders.
			txtTitle.setText(Html.fromHtml(entry.getTitle()));
			// Exactly 1 reads "1 view"; 0 or 2 read "0 views" and "2 views".
			txtViewCount.setText(String.format("%d %s", entry.getViews(), (entry.getViews() == 1) ? "view" : "views"));
			txtAuthor.setText(entry.getUsername());
			txtCreateDate.setText(sdf.format(ts));

			return convertView;
		}

	}

	/**
	 * Same recycling pattern as EntryAdapter, used for the comments of mCurrentEntry.
	 */
	public class CommentAdapter extends ArrayAdapter<UserBlogComment>{

		ArrayList<UserBlogComment> mItems = null;
		private LayoutInflater mInflater;

		public CommentAdapter(Context context, int textViewResourceId, ArrayList<UserBlogComment> objects){
			super(context, textViewResourceId, objects);
			mItems = objects;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mItems.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){

				convertView = mInflater.inflate(R.layout.list_item_user_comment, parent, false);

			}

			TextView txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			TextView txtText = (TextView) convertView.findViewById(R.id.txtText);

			UserBlogComment comment = mItems.get(position);

			Timestamp ts = new Timestamp(comment.getDateline() * 1000L);
			// "MMM d" leaves days unpadded, for example "Jan 5".
			SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d", Locale.US);

			txtUserName.setText(comment.getUsername());
			txtDate.setText(sdfDate.format(ts));
			txtText.setText(Html.fromHtml(comment.getPagetext()));

			return convertView;
		}

	}

	/**
	 * Fetches a page of entries by offset and limit (limit defaults to 10) and saves them to the
	 * local store in the background. Offset 0 replaces mBlogEntries; any other offset appends to
	 * it.
	 */
	public class DonwnloadEntriesTask extends AsyncTask<Void, Void, Boolean> {

		private int mOffset = 0;
		private	int mLimmit = 10;
		/**
		 * Stored entry count before the download, taken only in the dashboard section, to work out
		 * how many new entries arrived.
		 */
		private long mBeforeCount = 0;
		/**
		 * True keeps the existing adapter; it is set false whenever mBlogEntries becomes a new
		 * list object.
		 */
		private boolean mNotifyDataSetChangedOnly = true;
		private ArrayList<UserBlogEntry> mBlogs = null;

		public DonwnloadEntriesTask(int offset){
			mOffset = offset ;
		}

		public DonwnloadEntriesTask(int offset, int limit){
			mOffset = offset ;
			mLimmit = limit ;
		}

		@Override
		protected void onPreExecute() {

			// When offline, it warns the user, ends the refresh indicator and dialog, and restores
			// clicks. cancel(true) keeps onPostExecute from running, but the rest of onPreExecute
			// still runs.
			if(!NetworkUtils.isOnline(getActivity())){

				new AlertDialogUtils.Builder(getActivity())
									.setTitle(R.string.warning)
									.setMessage(R.string.you_need_internet_access_to_do_this_)
									.setPositiveButton(R.string.ok, null)
									.create()
									.show();
				if(mAttacher != null)
					mAttacher.setRefreshComplete();

				if(mProgressDialog != null)
					mProgressDialog.dismiss();

				mListView.setOnItemClickListener(UserBlogsFragment.this);
				cancel(true);

			}

			// Pages after the first show a loading-next row, which onPostExecute hides.
			if(mOffset > 0){
				getView().findViewById(R.id.layoutLoadingNext).setVisibility(View.VISIBLE);
			}

			if(mActivity.getAppSection() == MainActivity.AppSection.DASHBOARD){
				mBeforeCount = UserBlogEntryBO.getCount();
			}

		}

		@SuppressLint("DefaultLocale")
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;

			try{
				// Any non-OK status or exception (network or parse) returns false, which leads to
				// the failure branch in onPostExecute.
				String url = HttpRequest.encode(String.format("http://api.forum.example/users/%d/blog/?_key=YOUR_API_KEY&offset=%d&limit=%d", mUser.getUserId(), mOffset, mLimmit));
				HttpRequest request = HttpRequest.get(url).connectTimeout(10000);
				if(!request.ok())
					return false;
				String response = request.body();

				ArrayList<UserBlogEntry> blogs = JsonBO.getUserBlogEntriesObj(response);
				UserBlogEntryBO.insertOrReplace(blogs);
				// The shown list is changed only on the UI thread, in onPostExecute.
				mBlogs = blogs;

				ret = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(result){

				// Offset 0 swaps in the downloaded page and forces a new adapter. Later pages are
				// appended; if no list exists yet, a new one is created and bound.
				if(mOffset == 0){
					mBlogEntries = mBlogs;
					mNotifyDataSetChangedOnly = false;
				}else{
					if(mBlogEntries == null){
						mBlogEntries = new ArrayList<UserBlogEntry>();
						mNotifyDataSetChangedOnly = false;
					}
					mBlogEntries.addAll(mBlogs);
				}

				// getView can be null once the fragment's view is gone; the resulting exception is
				// caught here.
				try{

					getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
					getView().findViewById(R.id.layoutList).setVisibility(View.VISIBLE);

					refreshAdapter(mNotifyDataSetChangedOnly);

				}catch(Exception ex){
					ex.printStackTrace();
				}

			}else if(getView() != null){

				// The list stays as it was; the user is told, and a failed page is asked for again
				// at the next scroll.
				getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
				// Only paged loads are flagged for retry; a failed offset-0 download is not.
				if(mOffset > 0)
					mLoadingNextFailed = true;
				new AlertDialogUtils.Builder(getActivity())
									.setTitle(R.string.warning)
									.setMessage("The blogs could not be downloaded.")
									.setPositiveButton(R.string.ok, null)
									.create()
									.show();

			}

			try{

				if(mOffset > 0){
					getView().findViewById(R.id.layoutLoadingNext).setVisibility(View.GONE);
				}else if(mActivity.getAppSection() == MainActivity.AppSection.DASHBOARD){

					// In the dashboard, the growth in stored entries is reported; for example, 45
					// before and 48 after reports 3. Zero or negative differences are not passed
					// on.
					long newItemCount = UserBlogEntryBO.getCount() - mBeforeCount;

					if(newItemCount > 0){
						mActivity.setNewItemCountIntSection(newItemCount);
					}

				}

			}catch(Exception e){
				e.printStackTrace();
			}

			// This cleanup runs for both success and failure.
			if(mAttacher != null)
				mAttacher.setRefreshComplete();

			if(mProgressDialog != null)
				mProgressDialog.dismiss();

			mListView.setOnItemClickListener(UserBlogsFragment.this);

	    }

	}

	/**
	 * Fetches the body and comments of mCurrentEntry and saves them. It then loads the body into
	 * the WebView and labels the comments tab with the count. With mIsForDetail true it swaps the
	 * list for the content layout; with false it only rebuilds the comment list.
	 */
	public class DonwnloadDetailTask extends AsyncTask<Void, Void, Boolean> {

		private boolean mIsForDetail = true;

		public DonwnloadDetailTask(boolean isForDetail){
			mIsForDetail = isForDetail;
		}

		@Override
		protected void onPreExecute() {
			if(!NetworkUtils.isOnline(getActivity())){
				new AlertDialogUtils.Builder(getActivity())
								 .setTitle(R.string.warning)
								 .setMessage(R.string.you_need_internet_access_to_do_this_)
								 .setPositiveButton(R.string.ok, null)
								 .create()
								 .show();
				if(mAttacher != null)
					mAttacher.setRefreshComplete();

				if(mProgressDialog != null)
					mProgressDialog.dismiss();

				mListView.setOnItemClickListener(UserBlogsFragment.this);
				cancel(true);
			}
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;

			try{
				// The response is parsed into mCurrentEntry, which is then updated in the store;
				// any exception makes the result false.
				String url = HttpRequest.encode(String.format("http://api.forum.example/users/%d/blog/%d?_key=YOUR_API_KEY", mUser.getUserId(), mCurrentEntry.getBlogId()));
				HttpRequest request = HttpRequest.get(url).connectTimeout(10000);
				String response = request.body();

				JsonBO.updateUserBlogEntriesWithDetail(mCurrentEntry, response);

				mCurrentEntry.update();
				mCurrentEntry.resetComments();

				ret = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(result){

				try{

					TabControlButton btn = (TabControlButton) getView().findViewById(R.id.btnComments);
					// For example, 3 comments gives "Comments (3)".
					btn.setTextCompat(String.format("Comments (%d)", mCurrentEntry.getComments().size()));

					// A nearly transparent background, with alpha 1 of 255, and software
					// rendering.
					mWebContent.setBackgroundColor(Color.argb(1, 0, 0, 0));
					mWebContent.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
					// The entry body is loaded as UTF-8 HTML with an empty base URL.
					mWebContent.loadDataWithBaseURL("",  mCurrentEntry.getPagetext(),"text/html", "utf-8", null);

					if(mIsForDetail){

						getView().findViewById(R.id.layoutList).setVisibility(ListView.GONE);
						getView().findViewById(R.id.layoutUserBlogEntryContent).setVisibility(View.VISIBLE);

						mWebContent.setVisibility(WebView.VISIBLE);
						mCommentsListView.setVisibility(ListView.GONE);

					}else{

						// Uses the same newest-first sort as the comments tab listener.
						ArrayList<UserBlogComment> comments = (ArrayList<UserBlogComment>) mCurrentEntry.getComments();
						Collections.sort(comments, new Comparator<UserBlogComment>() {
							@Override
							public int compare(UserBlogComment lhs, UserBlogComment rhs) {
								return rhs.getDateline().compareTo(lhs.getDateline());
							}
						});

						mCommentsListView.setAdapter(new CommentAdapter(getActivity(), R.layout.list_item_user_comment, comments));

					}

				}catch(Exception ex){
					ex.printStackTrace();
				}

			}

			// Runs for both results, so the dialog from onItemClick or from posting is dismissed.
			if(mAttacher != null)
				mAttacher.setRefreshComplete();

			if(mProgressDialog != null)
				mProgressDialog.dismiss();

	    }

	}

	/**
	 * Sends the comment text as the form field "pagetext" to the entry's URL. The result is true
	 * only for an OK response.
	 */
	public class PostCommentTask extends AsyncTask<String, Void, Boolean> {

		@SuppressLint("DefaultLocale")
		@Override
		protected Boolean doInBackground(String... postText) {

			Boolean ret = false;

			try{
				String url = HttpRequest.encode(String.format("http://api.forum.example/users/%d/blog/%d?_key=YOUR_API_KEY", mUser.getUserId(), mCurrentEntry.getBlogId()));

				Map<String, String> data = new HashMap<String, String>();

				data.put("pagetext", postText[0]);

				HttpRequest request = HttpRequest.post(url).connectTimeout(10000).form(data);
				// Reading the body completes the request before its status is checked.
				request.body();

				ret = request.ok();
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(result){
				// Reloads the entry without leaving the comments view, then clears the comment
				// box.
				new DonwnloadDetailTask(false).execute();
				((EditText)mCommentFooter.findViewById(R.id.etxtComment)).setText(null);
			}else if(getView() != null){
				new AlertDialogUtils.Builder(getActivity())
									.setTitle(R.string.warning)
									.setMessage("Your comment could not be posted.")
									.setPositiveButton(R.string.ok, null)
									.create()
									.show();
			}

			if(mProgressDialog != null)
				mProgressDialog.dismiss();

	    }

	}

}
