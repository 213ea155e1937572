/*
 * Shows a community forum in three list levels: sections, then topics, then posts. It also has
 * form screens for creating a topic, messaging a post's author and replying with a quote. The
 * field mContentType records which screen is shown, and it decides what item taps, pull-to-refresh
 * and back do. Each level either reuses stored data updated within the last ten minutes or starts
 * an AsyncTask. That task fetches JSON over HTTP, stores it through the BO helpers and assigns the
 * shared mSections, mTopics or mPosts list, and refreshAdapter then rebuilds the list for the
 * current level.
 */
package com.ixsanix.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanix.BO.ForumPostBO;
import com.ixsanix.BO.ForumSectionBO;
import com.ixsanix.BO.ForumTopicBO;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.ImagePagerActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.User;
import com.ixsanix.db.dbflow.ForumPost;
import com.ixsanix.db.dbflow.ForumSection;
import com.ixsanix.db.dbflow.ForumTopic;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.ProgressDialogUtils;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class CommunityForumFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener, AdapterView.OnItemClickListener, OnBackPressedFragmentListener, View.OnClickListener {

	/**
	 * Screens the fragment can show. The first three are list levels in the shared list view; the
	 * last three are form screens shown in place of the list layout.
	 */
	private enum ContentType {SECTIONS, TOPICS, POSTS, CREATE_TOPIC, SEND_MESSAGE, QUOTE};

	/**
	 * Builds the fragment with an empty arguments bundle, so onCreateView finds no topic id and
	 * starts at the sections list.
	 */
	public static CommunityForumFragment newInstance() {
		Bundle args = new Bundle();
		CommunityForumFragment fragment = new CommunityForumFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds the fragment so it opens straight into one topic's posts. onCreateView reads both
	 * keys back and, if the topic is not stored locally, makes a placeholder from the id and name.
	 */
	public static CommunityForumFragment newInstance(String threadName, int threadId) {
		Bundle args = new Bundle();
		args.putInt("TOPIC_ID", threadId);
		args.putString("TOPIC_NAME", threadName);
		CommunityForumFragment fragment = new CommunityForumFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Inflates the layout, wires pull-to-refresh and the search and create-topic buttons, then
	 * shows sections either from storage or from a download. A topic given in the arguments is
	 * opened last, after the list view and activity fields are set, because openThread uses both.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community_forum, container, false);
		findViews(view);
		mListView = (StickyListHeadersListView) view.findViewById(android.R.id.list);
		mActivity = (MainActivity) getActivity();
		// mAttacher and mActivity must be set before any task runs, since every task's completion
		// path calls into them.
		mAttacher = mActivity.getPullToRefreshAttacher();
		// Registering the list with the activity's attacher makes a pull on it call
		// onRefreshStarted on this fragment.
		mAttacher.addRefreshableView(mListView, this);
		mUser = GlobalData.getUser();

		List<ForumSection> sectionHeaders = ForumSectionBO.getAllSectionHeaders();
		// With no stored headers the download task fills mSections and reveals the list itself in
		// onPostExecute. Otherwise the stored headers are flattened here, so mSections holds only
		// their child sections, never the headers.
		if(sectionHeaders == null || sectionHeaders.isEmpty()) {
			new DonwnloadSectionsTask().execute();
		} else {
			mSections = new ArrayList<ForumSection>();
			for(ForumSection sectionHeader : sectionHeaders) {
				mSections.addAll(sectionHeader.getChilds());
			}
			// The list stays hidden behind the wait layout until there is data for it.
			view.findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			refreshAdapter();
		}
		// The action bar's create-topic button switches to the create-topic form: it hides the
		// list layout and the button itself, then binds the form's send button. The CREATE_TOPIC
		// case of onBackPressed restores both.
		mActivity.findActionBarsView(R.id.btnForumCreateTopic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mContentType = ContentType.CREATE_TOPIC;
				view.findViewById(R.id.layoutList).setVisibility(View.GONE);
				view.findViewById(R.id.scrollCreateTopic).setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				// This listener is set again each time the form opens, replacing the previous one,
				// so only one binding exists at a time.
				view.findViewById(R.id.btnCreateTopic).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The keyboard is hidden before the checks, so error markers on the fields
						// are not covered by it.
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						if(!NetworkUtils.isOnline(getActivity())) {
							new AlertDialogUtils.Builder(getActivity())
							.setTitle(R.string.warning)
							.setMessage(R.string.you_need_internet_access_to_do_this_)
							.setPositiveButton(R.string.ok, null)
							.create().show();
						} else {
							EditText etxtTopicName = (EditText) view.findViewById(R.id.etxtThreadName);
							EditText etxtTopicText = (EditText) view.findViewById(R.id.etxtFirstPostText);
							etxtTopicName.setError(null);
							etxtTopicText.setError(null);
							// Both fields are checked before anything returns, so both can show an
							// error at once. Values are trimmed, so a field of only spaces counts
							// as empty.
							boolean canContinue = true;
							if(etxtTopicName.getText().toString().trim().isEmpty()) {
								canContinue = false;
								etxtTopicName.setError(getActivity().getString(R.string.cant_be_empty));
							}
							if(etxtTopicText.getText().toString().trim().isEmpty()) {
								canContinue = false;
								etxtTopicText.setError(getActivity().getString(R.string.cant_be_empty));
							}
							if(canContinue) {
								// The dialog goes in the shared mProgressDialog field, which
								// CreateTopicTask dismisses when it ends, whatever the result.
								mProgressDialog = ProgressDialogUtils.show(getActivity(), getActivity().getString(R.string.please_wait), "Creating");
								new CreateTopicTask().execute(new String[]{etxtTopicName.getText().toString().trim(), etxtTopicText.getText().toString().trim()});
							}
						}
					}
				});
			}
		});

        //Search thread
		final EditText etSearch = (EditText) view.findViewById(R.id.etSearch);
		Button butSearch = (Button) view.findViewById(R.id.butSearch);
		butSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Length is counted on the untrimmed text. "ab" is refused with a toast, while
				// "abc" starts a search, and so do three spaces.
				String searchQuery = etSearch.getText().toString();
				int searchQueryLen = searchQuery.length();
				if(searchQueryLen < 3)
				{
				    Toast.makeText(CommunityForumFragment.this.getActivity(), "Search query is very short!", Toast.LENGTH_SHORT).show();
				}
				else
				{

					// Search results use the TOPICS state, so paging through the scroll listener
					// and pull-to-refresh both keep using mSearchQuery.
					mContentType = ContentType.TOPICS;
					// The first section in the list, if the sections have loaded, is used as the
					// current section for creating a topic and for back navigation.
					mCurrentSection = mSections.isEmpty() ? null : mSections.get(0);
					mSearchQuery = searchQuery;
					mActivity.setTitle("Search " + searchQuery);
					// The create button is shown only when there is a section to create the topic
					// in.
					mActivity.findActionBarsView(R.id.btnForumCreateTopic).setVisibility(mCurrentSection == null ? View.GONE : View.VISIBLE);
					mListView.setOnScrollListener(new RefreshAtScrollListener());

					// DonwnloadTopicsTask dismisses this dialog through the shared field when it
					// finishes.
					mProgressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.please_wait), getActivity().getString(R.string.loading));
					// The three-argument constructor switches the task to the search endpoint. The
					// first page is 20 from offset 0.
					new DonwnloadTopicsTask(0,20,searchQuery).execute();
				}
			}
		});

		//if arguments are supplied, show topic
		if(getArguments() != null && getArguments().containsKey("TOPIC_ID")) {
			int threadId = getArguments().getInt("TOPIC_ID");
			String threadName = getArguments().getString("TOPIC_NAME");
			ForumTopic thread = ForumTopic.findById(threadId);
			// A topic missing from storage is replaced by a placeholder with no last-update time
			// and open set to 0. openThread therefore downloads its posts when online and adds no
			// reply footer.
			if(thread == null) {
				thread = new ForumTopic();
				thread.setId((long) threadId);
				thread.setThreadId(threadId);
				thread.setLastUpdated(null);
				thread.setOpen(0);
				thread.setTitle(threadName);
			}
			ForumSection section = null;
			// The section stays null when the topic has no stored section id; back from its posts
			// then goes to the sections.
			if(thread.getSectionIdDB() != null) {
				section = ForumSection.findById(thread.getSectionIdDB());
			}
			openThread(section, thread);
		}
		return view;
	}

	/**
	 * Views of the three form screens, looked up once in findViews. The list layout and the forms
	 * are switched by visibility rather than replaced.
	 */
	private Button mBtnQuoteCancel, mBtnQuotePostReply, mBtnPostMessage;
	private RelativeLayout mLayoutList;
	private ScrollView mScrollCreateTopic, mScrollPostMessage,	mScrollQuoteReply;
	private EditText mEtxtQuoteReply, mEtxtMessageTitle, mEtxtMessageContent;
	private TextView mTxtQuoteUserName, mTxtQuoteDate, mTxtQuoteDescription;

	/**
	 * Finds the form views and registers the fragment as their first click listener. onItemClick
	 * later replaces the listeners of the send-message, quote-reply and quote-cancel buttons with
	 * ones bound to the chosen post.
	 */
	private void findViews(View rootView) {
		mLayoutList = (RelativeLayout) rootView.findViewById(R.id.layoutList);
		mScrollCreateTopic = (ScrollView) rootView.findViewById(R.id.scrollCreateTopic);
		mScrollPostMessage = (ScrollView) rootView.findViewById(R.id.scrollPostMessage);
		mEtxtMessageTitle = (EditText) rootView.findViewById(R.id.etxtMessageTitle);
		mEtxtMessageContent = (EditText) rootView.findViewById(R.id.etxtMessageContent);
		mBtnPostMessage  = (Button) rootView.findViewById(R.id.btnPostMessage);
		mScrollQuoteReply = (ScrollView) rootView.findViewById(R.id.scrollQuoteReply);
		mTxtQuoteUserName = (TextView) rootView.findViewById(R.id.txtUserName);
		mTxtQuoteDate = (TextView) rootView.findViewById(R.id.txtDate);
		mTxtQuoteDescription = (TextView) rootView.findViewById(R.id.txtDescription);
		mEtxtQuoteReply = (EditText) rootView.findViewById(R.id.etxtReply);
		mBtnQuoteCancel = (Button) rootView.findViewById(R.id.btnCancel);
		mBtnQuotePostReply = (Button) rootView.findViewById(R.id.btnPostReply);

		mBtnPostMessage.setOnClickListener(this);
		mBtnQuoteCancel.setOnClickListener(this);
		mBtnQuotePostReply.setOnClickListener(this);
	}

	private StickyListHeadersListView mListView = null;
	/**
	 * Shared by the create, reply and download tasks; each task that is shown with this field
	 * dismisses it on completion. Its type is AlertDialog, so it can hold both ProgressDialog.show
	 * and ProgressDialogUtils.show results.
	 */
	private AlertDialog mProgressDialog = null;

	private MainActivity mActivity = null;
	/**
	 * Reply form under the posts list. addReplyFooter creates it only for open topics, and
	 * onBackPressed removes it when going back to topics.
	 */
	private View mFooterView = null;
	private User mUser = null;

	/**
	 * Flat list of child sections shown at the SECTIONS level; a tapped position indexes it
	 * directly.
	 */
	private ArrayList<ForumSection> mSections = new ArrayList<ForumSection>();
	/**
	 * Section whose topics are shown, which is also where new topics go and where back from posts
	 * returns. It is null when a search ran before any sections loaded, or when a topic opened
	 * from arguments has no stored section.
	 */
	private ForumSection mCurrentSection = null;

	/**
	 * Topics shown at the TOPICS level. A download either replaces it (offset 0) or appends to it
	 * (paging), and refreshAdapter sorts it in place.
	 */
	private List<ForumTopic> mTopics = null;
	// The query whose results the topic list shows, or null for a section's topics.
	private String mSearchQuery = null;
	private ForumTopic mCurrentTopic = null;

	/**
	 * Posts of mCurrentTopic, sorted oldest first by refreshAdapter.
	 */
	private List<ForumPost> mPosts = null;

	private PullToRefreshAttacher mAttacher = null;
	/**
	 * Current screen. It is set before views or tasks change, so handlers that run afterwards see
	 * the new state.
	 */
	private ContentType mContentType = ContentType.SECTIONS;

	/**
	 * Opens a topic's posts the same way as the TOPICS case of onItemClick. The difference is that
	 * with nothing available it only warns and stays put instead of going back. Paging is switched
	 * off because posts load in a single request.
	 */
	private void openThread(ForumSection section, ForumTopic topic) {
		mCurrentSection = section;
		mCurrentTopic = topic;
		mContentType = ContentType.POSTS;
		// Titles can contain HTML, so they are rendered and converted to plain text for the
		// activity title.
		mActivity.setTitle(Html.fromHtml(mCurrentTopic.getTitle()).toString());
		mActivity.findActionBarsView(R.id.btnForumCreateTopic).setVisibility(View.GONE);
		mListView.setOnScrollListener(null);
		if(mCurrentTopic.getOpen() == 1) {
			addReplyFooter();
		}
		// Data counts as fresh when it was updated within the last ten minutes, since cal is now
		// minus ten minutes. A topic updated fifteen minutes ago has a time before cal and is
		// downloaded again, while one updated five minutes ago uses stored posts. Offline, stored
		// posts are used whatever their age.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, -10);
		if((mCurrentTopic.getLastUpdated() == null || cal.after(mCurrentTopic.getLastUpdated())) && NetworkUtils.isOnline(getActivity())) {
			mProgressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.please_wait), getActivity().getString(R.string.loading));
			new DonwnloadPostsTask().execute();
		} else {
			mPosts = (ArrayList<ForumPost>) mCurrentTopic.getPosts();
			// With no stored posts and no download, only a warning is shown and no adapter is set
			// here.
			if(mPosts == null || mPosts.isEmpty()) {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.you_need_internet_access_to_do_this_)
				.setPositiveButton(R.string.ok, null)
				.create().show();
			} else {
				refreshAdapter();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mBtnPostMessage) {

		} else if(v == mBtnQuoteCancel) {

		} else if(v == mBtnQuotePostReply) {

		}
	}

	/**
	 * Rebuilds the list for the current level with a new adapter.
	 */
	private void refreshAdapter() {
		refreshAdapter(false);
	}

	/**
	 * With dataSetChangedOnly true, only the TOPICS case reuses the adapter already on the list
	 * and notifies it, which keeps the scroll position while pages are appended. Every other case
	 * sets a new adapter. The item listener is set again at the end because onRefreshStarted
	 * removes it while a refresh runs.
	 */
	private void refreshAdapter(boolean dataSetChangedOnly) {
		switch(mContentType) {
		case SECTIONS:
			SectionsAdapter sectionsAdapter = new SectionsAdapter(getActivity(), R.layout.list_item_forum_section, mSections);
			mListView.setAdapter(sectionsAdapter);
			sectionsAdapter.notifyDataSetChanged();
			break;
		case TOPICS:
			// Collections.sort is stable, so sorting by last post first and by sticky second puts
			// higher sticky values first, each group ordered newest last post first. For example,
			// A(sticky 0, last 300), B(sticky 1, last 100) and C(sticky 0, last 500) end up as B,
			// C, A.
			Collections.sort(mTopics, new Comparator<ForumTopic>() {
				@Override
				public int compare(ForumTopic lhs, ForumTopic rhs) {
					return rhs.getLastPost().compareTo(lhs.getLastPost());
				}
			});
			Collections.sort(mTopics, new Comparator<ForumTopic>() {
				@Override
				public int compare(ForumTopic lhs, ForumTopic rhs) {
					return rhs.getSticky().compareTo(lhs.getSticky());
				}
			});
			TopicsAdapter topicsAdapter;
			if(!dataSetChangedOnly) {
				topicsAdapter = new TopicsAdapter(getActivity(), R.layout.list_item_forum_topic, mTopics);
				mListView.setAdapter(topicsAdapter);
			} else {
				topicsAdapter = (TopicsAdapter) mListView.getAdapter();
			}
			topicsAdapter.notifyDataSetChanged();
			break;
		case POSTS:
			// Posts are ordered by dateLine ascending, so the oldest post comes first and a new
			// reply shows at the bottom.
			Collections.sort(mPosts, new Comparator<ForumPost>() {
				@Override
				public int compare(ForumPost lhs, ForumPost rhs) {
					return lhs.getDateLine().compareTo(rhs.getDateLine());
				}
			});
			PostsAdapter postAdapter = new PostsAdapter(getActivity(), R.layout.list_item_forum_post, mPosts);
			mListView.setAdapter(postAdapter);
			postAdapter.notifyDataSetChanged();
			break;
		}
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Sorts titles alphabetically, then does a stable sort by parent id. Sections end up grouped
	 * by parent with alphabetical titles inside each group, which keeps equal header ids next to
	 * each other for SectionsAdapter. For example, (2,"b"), (1,"c"), (2,"a") becomes (1,"c"),
	 * (2,"a"), (2,"b").
	 */
	private void sortSections() {
		// sort alphabetically
		Collections.sort(mSections, new Comparator<ForumSection>() {
			@Override
			public int compare(ForumSection lhs, ForumSection rhs) {
				return lhs.getTitleClean().compareTo(rhs.getTitleClean());
			}
		});
		// sort by parent id
		Collections.sort(mSections, new Comparator<ForumSection>() {
			@Override
			public int compare(ForumSection lhs, ForumSection rhs) {
				return lhs.getParentId().compareTo(rhs.getParentId());
			}
		});
	}

	/**
	 * Pull-to-refresh reloads the current list level. Item taps are disabled until refreshAdapter,
	 * or a task's offline path, sets the listener again.
	 */
	@Override
	public void onRefreshStarted(View view) {
		mListView.setOnItemClickListener(null);
		switch(mContentType) {
		case SECTIONS:
			new DonwnloadSectionsTask().execute();
			break;
		case TOPICS:
			// Reloads from offset 0 with a limit equal to the rows already loaded. For example, 30
			// topics gathered by paging are fetched again as one page of 30 that replaces the
			// list, and a search keeps its query.
			new DonwnloadTopicsTask(0, mTopics.size(), mSearchQuery).execute();
			break;
		case POSTS:
			new DonwnloadPostsTask().execute();
			break;
		}
	}

	/**
	 * Handles taps by level: a section opens its topics, a topic opens its posts, and a post opens
	 * a dialog of actions. cal marks ten minutes ago for the freshness checks below.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, -10);
		switch(mContentType) {

		case CREATE_TOPIC:

			break;
		case SEND_MESSAGE:

			break;
		case QUOTE:

			break;
		case SECTIONS:
			mContentType = ContentType.TOPICS;
			// The search query is cleared so later paging and refresh fetch this section's topics
			// rather than an earlier search.
			mCurrentSection = mSections.get(position);
			mSearchQuery = null;
			mActivity.setTitle(mCurrentSection.getTitleClean());
			mActivity.findActionBarsView(R.id.btnForumCreateTopic).setVisibility(View.VISIBLE);
			// A new scroll listener starts with fresh counters, so paging restarts for this
			// section.
			mListView.setOnScrollListener(new RefreshAtScrollListener());
			if((mCurrentSection.getLastUpdated() == null || cal.after(mCurrentSection.getLastUpdated())) && NetworkUtils.isOnline(getActivity())) {
				mProgressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.please_wait), getActivity().getString(R.string.loading));
				new DonwnloadTopicsTask(0, 20).execute();
			} else {
				mTopics = (ArrayList<ForumTopic>) mCurrentSection.getTopics();
				// With no topics available, the warning is shown and onBackPressed returns to the
				// sections list.
				if(mTopics == null || mTopics.isEmpty()) {
					new AlertDialogUtils.Builder(getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_)
					.setPositiveButton(R.string.ok, null)
					.create().show();
					onBackPressed();
				} else {
					refreshAdapter();
				}
			}
			break;
		case TOPICS:
			mContentType = ContentType.POSTS;
			mCurrentTopic = mTopics.get(position);
			mActivity.setTitle(Html.fromHtml(mCurrentTopic.getTitle()).toString());
			mActivity.findActionBarsView(R.id.btnForumCreateTopic).setVisibility(View.GONE);
			mListView.setOnScrollListener(null);
			// Only topics whose open value is 1 get the reply footer.
			if(mCurrentTopic.getOpen() == 1) {
				addReplyFooter();
			}
			if((mCurrentTopic.getLastUpdated() == null || cal.after(mCurrentTopic.getLastUpdated())) && NetworkUtils.isOnline(getActivity())) {
				mProgressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.please_wait), getActivity().getString(R.string.loading));
				new DonwnloadPostsTask().execute();
			} else {
				mPosts = (ArrayList<ForumPost>) mCurrentTopic.getPosts();
				if(mPosts == null || mPosts.isEmpty()) {
					new AlertDialogUtils.Builder(getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_)
					.setPositiveButton(R.string.ok, null)
					.create().show();
					onBackPressed();
				} else {
					refreshAdapter();
				}
			}
			break;
		case POSTS:
			// Action indexes match the dialog's which argument. 0 messages the author and 1
			// replies with a quote; 2 opens the image pager and exists only when the post has
			// image URLs.
			final ForumPost post = mPosts.get(position);
			boolean hasPhotos = false;
			String[] actionItems;
			if(post.getImagesUrls() != null && post.getImagesUrls().length > 0) hasPhotos = true;
			if(hasPhotos) { //if post is with images add IMAGES action
				actionItems = new String[3];
				actionItems[2] = "Show images in this post";
			} else {
				actionItems = new String[2];
			}
			actionItems[0] = String.format("Send message to %s", post.getUserName());
			actionItems[1] = String.format("Reply to %s", post.getUserName());

			new AlertDialog.Builder(getActivity()).setItems(actionItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0: //send a message to the author of the post
						// Paging is switched off and the list layout hidden. The SEND_MESSAGE case
						// of onBackPressed shows the list again and restores a scroll listener.
						mListView.setOnScrollListener(null);
						mContentType = ContentType.SEND_MESSAGE;
						mLayoutList.setVisibility(View.GONE);
						mScrollPostMessage.setVisibility(View.VISIBLE);
						mEtxtMessageTitle.setText("");
						mEtxtMessageContent.setText("");
						mEtxtMessageTitle.setError(null);
						mEtxtMessageContent.setError(null);
						// The send button is rebound each time, so the message goes to the author
						// of the post chosen last.
						mBtnPostMessage.setOnClickListener(onBtnPostMessageClick(post));
						break;
					case 1: //quoted reply to the post
						mListView.setOnScrollListener(null);
						mContentType = ContentType.QUOTE;
						mLayoutList.setVisibility(View.GONE);
						mScrollQuoteReply.setVisibility(View.VISIBLE);
						mEtxtQuoteReply.setText("");
						mEtxtQuoteReply.setError(null);
						// dateLine holds seconds and Timestamp takes milliseconds, so 1,500
						// becomes 1,500,000. It is shown as a month abbreviation and day.
						Timestamp ts = new Timestamp(post.getDateLine() * 1000L);
						SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.US);
						mTxtQuoteUserName.setText(post.getUserName());
						mTxtQuoteDate.setText(sdf.format(ts));
						mTxtQuoteDescription.setText(Html.fromHtml(post.getPageText()));
						mBtnQuotePostReply.setOnClickListener(onBtnPostQuotedReplyClick(post));
						// Cancel hides the keyboard and returns to the posts list through the
						// QUOTE case of onBackPressed.
						mBtnQuoteCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
								onBackPressed();
							}
						});
						break;
					case 2: //view images
						// The image URLs are passed to the pager activity as a string array extra.
						Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
						intent.putExtra("EXTRA_IMAGES_URLS_ARRAY", post.getImagesUrls());
						startActivity(intent);
						break;
					}
				}
			}).create().show();
			break;
		}
	}




	/**
	 * Builds the quote-reply send listener for one post. The reply is sent with that post as its
	 * parent, not the topic's first post.
	 */
	private View.OnClickListener onBtnPostQuotedReplyClick(final ForumPost post) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				if(!NetworkUtils.isOnline(getActivity())) {
					new AlertDialogUtils.Builder(getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_)
					.setPositiveButton(R.string.ok, null)
					.create().show();
				} else {
					mEtxtQuoteReply.setError(null);
					boolean canContinue = true;
					// The trimmed reply needs at least five characters: "ok!" is refused and
					// "thanks" is sent.
					if(mEtxtQuoteReply.getText().toString().trim().length() < 5) {
						canContinue = false;
						mEtxtQuoteReply.setError(getActivity().getString(R.string.response_not_added_too_short));
					}
					if(canContinue) {
						// This task shows its own dialog before execute and dismisses it in its
						// onPostExecute; the fragment's mProgressDialog is not used.
						new SendQuotedPostTask(post).showProgressDialog("Please wait", "Posting").execute(mEtxtQuoteReply.getText().toString().trim());
					}
				}
			}
		};
	}

	/**
	 * Builds the private-message send listener for one post's author. The task reads the title and
	 * content from the form fields when it runs.
	 */
	private View.OnClickListener onBtnPostMessageClick(final ForumPost post) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				if(!NetworkUtils.isOnline(getActivity())) {
					new AlertDialogUtils.Builder(getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_)
					.setPositiveButton(R.string.ok, null)
					.create().show();
				} else {
					mEtxtMessageTitle.setError(null);
					mEtxtMessageContent.setError(null);
					boolean canContinue = true;
					// The title must not be blank after trimming, and the content needs at least
					// five trimmed characters. Both checks run, so both errors can show at once.
					if(mEtxtMessageTitle.getText().toString().trim().isEmpty()) {
						canContinue = false;
						mEtxtMessageTitle.setError(getActivity().getString(R.string.cant_be_empty));
					}
					if(mEtxtMessageContent.getText().toString().trim().length() < 5) {
						canContinue = false;
						mEtxtMessageContent.setError(getActivity().getString(R.string.response_not_added_too_short));
					}
					if(canContinue) {
						new SendMessageReplyTask(post).showProgressDialog("Please wait", "Sending message").execute();
					}
				}
			}
		};
	}

	/**
	 * Creates the reply form under the posts list. Cancel asks before clearing the text, and send
	 * validates the text and hands it to CreatePostTask.
	 */
	private void addReplyFooter() {
		// Each call inflates a new footer into mFooterView, which onBackPressed removes when
		// leaving the posts.
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_community_forum_reply, null);
		mFooterView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				new AlertDialog.Builder(getActivity())
				.setMessage(R.string.delete_everything_you_wrote)
				.setPositiveButton(R.string.yes_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((EditText) mFooterView.findViewById(R.id.etxtReply)).setText(null);
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
					}
				}).setNegativeButton(R.string.no, null).create().show();
			}
		});
		mFooterView.findViewById(R.id.btnPostReply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				if(!NetworkUtils.isOnline(getActivity())) {
					new AlertDialogUtils.Builder(getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_)
					.setPositiveButton(R.string.ok, null)
					.create().show();
				} else {
					EditText etxtReply = (EditText) mFooterView.findViewById(R.id.etxtReply);
					etxtReply.setError(null);
					boolean canContinue = true;
					// Blank text fails both checks, and the later too-short message replaces the
					// empty-field one. Any text under five characters after trimming is refused.
					if(etxtReply.getText().toString().trim().isEmpty()) {
						canContinue = false;
						etxtReply.setError(getActivity().getString(R.string.cant_be_empty));
					}
					if(etxtReply.getText().toString().trim().length() < 5) {
						canContinue = false;
						etxtReply.setError(getActivity().getString(R.string.response_not_added_too_short));
					}
					if(canContinue) {
						mProgressDialog = ProgressDialogUtils.show(getActivity(), getActivity().getString(R.string.please_wait), "Posting");
						new CreatePostTask().execute(etxtReply.getText().toString().trim());
					}
				}
			}
		});
		mListView.addFooterView(mFooterView);
	}


	/**
	 * Steps back one level and returns false; it returns true only at the sections list, where the
	 * fragment has no level above. Form screens go back to the level they were opened from.
	 */
	@Override
	public boolean onBackPressed() {
		boolean ret = false;
		switch(mContentType) {
		case SECTIONS:
			ret = true;
			break;
		case TOPICS:
			mContentType = ContentType.SECTIONS;
			mListView.setOnScrollListener(null);
			refreshAdapter();
			mActivity.setTitle("Community Forum");
			mActivity.findActionBarsView(R.id.btnForumCreateTopic).setVisibility(View.GONE);
			break;
		case POSTS:
			mContentType = ContentType.TOPICS;
			mListView.setOnScrollListener(new RefreshAtScrollListener());
			mListView.removeFooterView(mFooterView);
			// Without a current section the state is already TOPICS, so the recursive call takes
			// the TOPICS case and lands on the sections list.
			if(mCurrentSection == null) return onBackPressed();
			// The section's topics are set to null and read again through getTopics, and the
			// search is dropped, so the list shown is the section's rather than an earlier
			// search's.
			mCurrentSection.setTopics(null);
			mTopics = mCurrentSection.getTopics();
			mSearchQuery = null;
			refreshAdapter();
			mActivity.setTitle(mCurrentSection.getTitleClean());
			mActivity.findActionBarsView(R.id.btnForumCreateTopic).setVisibility(View.VISIBLE);
			break;
		case CREATE_TOPIC:
			mContentType = ContentType.TOPICS;
			mLayoutList.setVisibility(View.VISIBLE);
			mScrollCreateTopic.setVisibility(View.GONE);
			// This case reads mCurrentSection, so the create form may only be opened while a
			// section is current.
			mCurrentSection.setTopics(null);
			mTopics = mCurrentSection.getTopics();
			mSearchQuery = null;
			refreshAdapter();
			mActivity.findActionBarsView(R.id.btnForumCreateTopic).setVisibility(View.VISIBLE);
			break;
		case SEND_MESSAGE:
			mContentType = ContentType.POSTS;
			// Only the list layout is shown again. The posts adapter is left as it was, so the
			// list reappears unchanged.
			mListView.setOnScrollListener(new RefreshAtScrollListener());
			mLayoutList.setVisibility(View.VISIBLE);
			mScrollPostMessage.setVisibility(View.GONE);
			break;
		case QUOTE:
			mContentType = ContentType.POSTS;
			mListView.setOnScrollListener(new RefreshAtScrollListener());
			mLayoutList.setVisibility(View.VISIBLE);
			mScrollQuoteReply.setVisibility(View.GONE);
			break;
		}
		return ret;
	}

	/**
	 * Hides the create-topic button that this fragment shows on the shared action bar. Any
	 * exception while reaching the activity's view is printed and ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mActivity.findActionBarsView(R.id.btnForumCreateTopic).setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/*
	 * ASYNC TASKS
	 */


	public class DonwnloadSectionsTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The offline check runs on the UI thread before the work starts. A task cancelled here
		 * never reaches onPostExecute, so the refresh indicator, progress dialog and item listener
		 * are reset here instead.
		 */
		@Override
		protected void onPreExecute() {
			if(!NetworkUtils.isOnline(getActivity())) {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.you_need_internet_access_to_do_this_)
				.setPositiveButton(R.string.ok, null)
				.create().show();
				if(mAttacher != null) mAttacher.setRefreshComplete();
				if(mProgressDialog != null) mProgressDialog.dismiss();
				mListView.setOnItemClickListener(CommunityForumFragment.this);
				cancel(true);
			}
		}
		/**
		 * Fetches the categories for the current user, parses them with JsonBO and flattens each
		 * header's children into a new mSections. Any exception is printed and the result stays
		 * false, so onPostExecute only stops the indicators.
		 */
		@Override
		@SuppressLint("DefaultLocale")
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;
			try {
				//GET forum categories with their sections
				String url = String.format("https://api.forumhost.example/users/%d/categories?_key=API_KEY_PLACEHOLDER", mUser.getUserId());
				HttpRequest request = HttpRequest.get(HttpRequest.encode(url)).connectTimeout(10000);
				String response = request.body();
				ArrayList<ForumSection> sectionHeaders = JsonBO.getForumSectionsObj(response);

				mSections = new ArrayList<ForumSection>();
				for(ForumSection sectionHeader : sectionHeaders) {
					mSections.addAll(sectionHeader.getChilds());
				}
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			// The view lookup is in a try block, so a fragment whose view is gone still reaches
			// the indicator reset below.
			if(success) {
				try {
					getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					refreshAdapter();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if(mAttacher != null) mAttacher.setRefreshComplete();
			if(mProgressDialog != null) mProgressDialog.dismiss();
		}
	}

	/**
	 * Downloads one page of topics and stores it, from the current section or, when a query is
	 * given, from search. mOffset decides whether the page replaces mTopics (0) or is appended to
	 * it. mNotifyDataSetChangedOnly stays true only when appending to an existing list, so
	 * refreshAdapter can reuse the adapter.
	 */
	public class DonwnloadTopicsTask extends AsyncTask<Void, Void, Boolean> {
		private int mOffset = 0;
		private int mLimmit = 10;
		private String query;

		private boolean mNotifyDataSetChangedOnly = true;

		private ArrayList<ForumTopic> mDownloaded = null;

		/**
		 * Keeps the default limit of 10 topics per page.
		 */
		public  DonwnloadTopicsTask(int offset) {
			mOffset = offset;
		}

		public  DonwnloadTopicsTask(int offset, int limit) {
			mOffset = offset;
			mLimmit = limit;
		}

		public  DonwnloadTopicsTask(int offset, int limit, String query) {
			mOffset = offset;
			mLimmit = limit;
			this.query = query;
		}

		@Override
		protected void onPreExecute() {
			if(!NetworkUtils.isOnline(getActivity())) {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.you_need_internet_access_to_do_this_)
				.setPositiveButton(R.string.ok, null)
				.create().show();
				if(mAttacher != null) mAttacher.setRefreshComplete();
				if(mProgressDialog != null) mProgressDialog.dismiss();
				mListView.setOnItemClickListener(CommunityForumFragment.this);
				cancel(true);
			}
			// Pages after the first show a small loading row at the bottom instead of the full
			// progress dialog.
			if(mOffset > 0) {
				getView().findViewById(R.id.layoutLoadingNext).setVisibility(View.VISIBLE);
			}
		}
		@Override
		@SuppressLint("DefaultLocale")
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;
			try {
				String url;
				// Section pages are requested by forum id, offset and limit. Search requests
				// URL-encode the query and replace "+" with "%20", so spaces are sent as percent
				// escapes.
				if(query == null) {
					//GET threads from section
					url = HttpRequest.encode(String.format("https://api.forumhost.example/users/%d/threads/%d?_key=API_KEY_PLACEHOLDER&offset=%d&limit=%d",
							mUser.getUserId(), mCurrentSection.getForumId(), mOffset, mLimmit));
				} else {
					//if parameter "query" is not null then we will download search query results
					url = String.format("https://api.forumhost.example/search?query=%s&limit=%d&offset=%d&_key=API_KEY_PLACEHOLDER",
							URLEncoder.encode(query, "UTF-8").replace("+", "%20"), mLimmit, mOffset);
				}

				HttpRequest request = HttpRequest.get(url).connectTimeout(10000);
				String response = request.body();

				//In case of search the container of the results is different
				if(query != null) {
					// The first eleven characters and the last one are cut off, so only the
					// enclosed list is parsed. A body shorter than twelve characters throws, and
					// the catch turns that into a failed load.
					response = response.substring(11, response.length()-1);
				}

				mDownloaded = JsonBO.getTopicsObj(response);
				for(ForumTopic topic : mDownloaded) {
					// Downloaded topics are linked to the current section before being stored. Search
					// results come from many sections, so each keeps the section it is stored with.
					if(query == null) {
						topic.setSection(mCurrentSection);
					} else {
						ForumTopic stored = ForumTopic.findById(topic.getThreadId());
						if(stored != null) topic.setSection(new ForumSection(stored.getSectionIdDB()));
					}
				}
				ForumTopicBO.insertOrReplace(mDownloaded);
				// Marks the section as fresh, which starts the ten-minute window used when opening
				// it. Search results do not.
				if(query == null) {
					mCurrentSection.setLastUpdated(new Date());
					mCurrentSection.update();
				}
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			if(success) {
				// The list the adapter shows changes here, on the UI thread.
				// if this is called at scroll down just add topics to the old ones
				if(mOffset == 0) {
					// A first page replaces the list and forces a new adapter. Later pages are
					// appended to the same mTopics the current TopicsAdapter holds, so notifying
					// it is enough. For example, with 20 rows shown, a page at offset 20 adds 10
					// rows for 30.
					mTopics = mDownloaded;
					mNotifyDataSetChangedOnly = false;
				} else {
					if(mTopics == null) {
						mTopics = new ArrayList<ForumTopic>();
						mNotifyDataSetChangedOnly = false;
					}
					mTopics.addAll(mDownloaded);
				}
				try {
					getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					refreshAdapter(mNotifyDataSetChangedOnly);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				// The bottom loading row shown in onPreExecute is hidden whether or not the page
				// loaded.
				if(mOffset > 0) {
					getView().findViewById(R.id.layoutLoadingNext).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mAttacher != null) mAttacher.setRefreshComplete();
			if(mProgressDialog != null) mProgressDialog.dismiss();
		}
	}

	/**
	 * Downloads all posts of mCurrentTopic in one request and stores them linked to the topic. It
	 * then stamps the topic's update time, which starts its ten-minute window.
	 */
	public class DonwnloadPostsTask extends AsyncTask<Void, Void, Boolean> {

		private boolean mScrollToBottomAtEnd = false;

		public  DonwnloadPostsTask() {
		}

		/**
		 * With true, the list moves to its end after loading; the reply tasks use this so the new
		 * post is in view.
		 */
		public  DonwnloadPostsTask(boolean scrollToBottomAtEnd) {
			mScrollToBottomAtEnd = scrollToBottomAtEnd;
		}

		@Override
		protected void onPreExecute() {
			if(!NetworkUtils.isOnline(getActivity())) {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.you_need_internet_access_to_do_this_)
				.setPositiveButton(R.string.ok, null)
				.create().show();
				if(mAttacher != null) mAttacher.setRefreshComplete();
				if(mProgressDialog != null) mProgressDialog.dismiss();
				mListView.setOnItemClickListener(CommunityForumFragment.this);
				cancel(true);
			}
		}
		@Override
		@SuppressLint("DefaultLocale")
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;
			try {
				//GET posts from thread
				String url = String.format("https://api.forumhost.example/users/%d/posts/%d?_key=API_KEY_PLACEHOLDER",
						mUser.getUserId(), mCurrentTopic.getThreadId());
				HttpRequest request = HttpRequest.get(HttpRequest.encode(url)).connectTimeout(10000);
				String response = request.body();
				mPosts = JsonBO.getPostsObj(response);
				for(ForumPost post : mPosts) {
					post.setTopic(mCurrentTopic);
				}
				ForumPostBO.insertOrReplace(mPosts);
				mCurrentTopic.setLastUpdated(new Date());
				mCurrentTopic.update();
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			if(success) {
				try {
					getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					refreshAdapter();
					if(mScrollToBottomAtEnd) {
						// Selecting the position equal to the adapter's count moves the list to
						// its end.
						mListView.setSelection(mListView.getAdapter().getCount());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if(mAttacher != null) mAttacher.setRefreshComplete();
			if(mProgressDialog != null) mProgressDialog.dismiss();
		}
	}

	/**
	 * Posts a new topic to the current section, with the title in params[0] and the text in
	 * params[1].
	 */
	public class CreateTopicTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			if(!NetworkUtils.isOnline(getActivity())) {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.you_need_internet_access_to_do_this_)
				.setPositiveButton(R.string.ok, null)
				.create().show();
				if(mAttacher != null) mAttacher.setRefreshComplete();
				if(mProgressDialog != null) mProgressDialog.dismiss();
				mListView.setOnItemClickListener(CommunityForumFragment.this);
				cancel(true);
			}
		}
		@Override
		@SuppressLint("DefaultLocale")
		protected Boolean doInBackground(String... params) {
			Boolean ret = false;
			String topicName = params[0];
			String topicText = params[1];
			try {
				//POST new thread to the current section
				String url = String.format("https://api.forumhost.example/users/%d/threads?_key=API_KEY_PLACEHOLDER",
						mUser.getUserId());
				Map<String, String> data = new HashMap<String, String>();
				data.put("forumid", mCurrentSection.getForumId().toString());
				data.put("title", topicName);
				data.put("pagetext", topicText);
				// Success needs a status below 400 and a body that JsonBO accepts. A thrown
				// exception also leaves the result false.
				HttpRequest request = HttpRequest.post(HttpRequest.encode(url)).connectTimeout(10000).form(data);
				// The server refuses a post with an error status.
				ret = request.code() < 400 && JsonBO.isStatusOk(request.body());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			// onBackPressed first switches from CREATE_TOPIC to TOPICS, so the refresh that
			// follows reloads this section's topics, where the new one can appear.
			if(success) {
				onBackPressed();
				onRefreshStarted(null);
			} else {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage("Sorry, your topic could not be created.")
				.setPositiveButton(R.string.ok, null)
				.create().show();
			}
			if(mProgressDialog != null) mProgressDialog.dismiss();
		}
	}

	/**
	 * Posts the reply typed in the footer to mCurrentTopic.
	 */
	public class CreatePostTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			if(!NetworkUtils.isOnline(getActivity())) {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.you_need_internet_access_to_do_this_)
				.setPositiveButton(R.string.ok, null)
				.create().show();
				if(mAttacher != null) mAttacher.setRefreshComplete();
				if(mProgressDialog != null) mProgressDialog.dismiss();
				mListView.setOnItemClickListener(CommunityForumFragment.this);
				cancel(true);
			}
		}
		@Override
		@SuppressLint("DefaultLocale")
		protected Boolean doInBackground(String... params) {
			Boolean ret = false;
			String postText = params[0];
			try {
				//POST reply to the first post of the thread
				String url = String.format("https://api.forumhost.example/users/%d/posts?_key=API_KEY_PLACEHOLDER",
						mUser.getUserId());
				// The parent is the topic's earliest post by dateLine. Collections.min throws on
				// an empty list, and the catch reports that as a failure.
				ForumPost firstPost = Collections.min(mCurrentTopic.getPosts(), new Comparator<ForumPost>() {

					@Override
					public int compare(ForumPost lhs, ForumPost rhs) {
						return lhs.getDateLine().compareTo(rhs.getDateLine());
					}
				});
				Map<String, String> data = new HashMap<String, String>();
				data.put("threadid", mCurrentTopic.getThreadId().toString());
				data.put("parentid", firstPost.getPostId().toString());
				data.put("pagetext", postText);
				HttpRequest request = HttpRequest.post(HttpRequest.encode(url)).connectTimeout(10000).form(data);
				// The server refuses a post with an error status.
				ret = request.code() < 400 && JsonBO.isStatusOk(request.body());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			if(success) {
				// Reloading with true brings in the new reply and moves to it. The footer text is
				// cleared only after a successful post, so a failed reply keeps what was typed.
				new DonwnloadPostsTask(true).execute();
				((EditText) mFooterView.findViewById(R.id.etxtReply)).setText(null);
			}
			if(mProgressDialog != null) mProgressDialog.dismiss();
		}
	}

	/**
	 * Sends a quoted reply with the chosen post as parent. It keeps its own dialog in a field of
	 * the same name, which hides the fragment's mProgressDialog inside this class.
	 */
	public class SendQuotedPostTask extends AsyncTask<String, Void, Boolean> {

		private AlertDialog mProgressDialog = null;
		private ForumPost mForumPost = null;

		public SendQuotedPostTask(ForumPost forumPost) {
			mForumPost = forumPost;
		}

		public SendQuotedPostTask showProgressDialog(String title, String message) {
			mProgressDialog = ProgressDialogUtils.show(getActivity(), title, message);
			return this;
		}

		@Override
		protected void onPreExecute() {
			if(!NetworkUtils.isOnline(getActivity())) {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.you_need_internet_access_to_do_this_)
				.setPositiveButton(R.string.ok, null)
				.create().show();
				if(mAttacher != null) mAttacher.setRefreshComplete();
				if(mProgressDialog != null) mProgressDialog.dismiss();
				cancel(true);
			}
		}
		@Override
		@SuppressLint("DefaultLocale")
		protected Boolean doInBackground(String... params) {
			Boolean ret = false;
			String postText = params[0];
			try {
				//POST reply to the quoted post
				String url = String.format("https://api.forumhost.example/users/%d/posts?_key=API_KEY_PLACEHOLDER",
						mUser.getUserId());
				Map<String, String> data = new HashMap<String, String>();
				data.put("threadid", mCurrentTopic.getThreadId().toString());
				data.put("parentid", mForumPost.getPostId().toString());
				data.put("pagetext", postText);
				HttpRequest request = HttpRequest.post(HttpRequest.encode(url)).connectTimeout(10000).form(data);
				// The server refuses a post with an error status.
				ret = request.code() < 400 && JsonBO.isStatusOk(request.body());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			// The dialog is dismissed first, so it is gone even if a later success step throws.
			if(mProgressDialog != null) mProgressDialog.dismiss();
			if(success) {
				try {
					// onBackPressed from QUOTE returns to the posts list. The posts are then
					// reloaded and moved to the end so the new reply shows.
					onBackPressed();
					new DonwnloadPostsTask(true).execute();
					new AlertDialogUtils.Builder(getActivity())
					.setTitle("Post successfully submitted")
					.setPositiveButton("Close", null).create().show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}


	/**
	 * Sends a private message to the author of mForumPost, with the title and body taken from the
	 * message form.
	 */
	public class SendMessageReplyTask extends AsyncTask<Void, Void, Boolean> {

		private AlertDialog mProgressDialog = null;
		private ForumPost mForumPost = null;

		public SendMessageReplyTask(ForumPost forumPost) {
			mForumPost = forumPost;
		}

		public SendMessageReplyTask showProgressDialog(String title, String message) {
			mProgressDialog = ProgressDialogUtils.show(getActivity(), title, message);
			return this;
		}

		@Override
		protected void onPreExecute() {
			if(!NetworkUtils.isOnline(getActivity())) {
				new AlertDialogUtils.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.you_need_internet_access_to_do_this_)
				.setPositiveButton(R.string.ok, null)
				.create().show();
				if(mAttacher != null) mAttacher.setRefreshComplete();
				if(mProgressDialog != null) mProgressDialog.dismiss();
				cancel(true);
			}
		}
		@Override
		@SuppressLint("DefaultLocale")
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;
			try {
				//POST private message to the author of the post
				String url = String.format("https://api.forumhost.example/users/%d/message?_key=API_KEY_PLACEHOLDER",
						mUser.getUserId());
				Map<String, String> data = new HashMap<String, String>();
				data.put("to", mForumPost.getUserName());
				// Both values are trimmed here the same way onBtnPostMessageClick trimmed them for
				// its checks.
				data.put("title", mEtxtMessageTitle.getText().toString().trim());
				data.put("message", mEtxtMessageContent.getText().toString().trim());
				HttpRequest request = HttpRequest.post(HttpRequest.encode(url)).connectTimeout(10000).form(data);
				// The server refuses a post with an error status.
				ret = request.code() < 400 && JsonBO.isStatusOk(request.body());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			if(mProgressDialog != null) mProgressDialog.dismiss();
			if(success) {
				try {
					// onBackPressed from SEND_MESSAGE shows the posts list again before the
					// confirmation appears.
					onBackPressed();
					new AlertDialogUtils.Builder(getActivity())
					.setTitle("Message successfully sent")
					.setPositiveButton("Close", null).create().show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adapter for post rows. Every row has header id 0 and an empty header view, so the sticky
	 * list shows no visible headers.
	 */
	private class PostsAdapter extends ArrayAdapter<ForumPost> implements StickyListHeadersAdapter {

		List<ForumPost> mItems;

		public PostsAdapter(Context context, int textViewResourceId, List<ForumPost> objects) {
			super(context, textViewResourceId, objects);
			mItems = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused when the list passes one, and a new row is inflated
			// otherwise.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_forum_post, null);
			}
			ForumPost post = mItems.get(position);
			if (post != null) {
				TextView txtUserName = (TextView) view.findViewById(R.id.txtUserName);
				TextView txtImageCount = (TextView) view.findViewById(R.id.txtImageCount);
				TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
				TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);

				// dateLine seconds are turned into milliseconds and shown as a month abbreviation
				// and day.
				Timestamp ts = new Timestamp(post.getDateLine() * 1000L);
				SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.US);

				txtUserName.setText(post.getUserName());
                txtDate.setText(sdf.format(ts));
				txtDescription.setText(Html.fromHtml(post.getPageText()));

				// The count shows only when the stored URL string is non-empty. One image reads "1
				// image" and three read "3 images".
				if(post.getImagesUrlsString() != null && !post.getImagesUrlsString().isEmpty()) {
					int imageCount = post.getImagesUrls().length;
					String text = "1 image";
					if(imageCount > 1) {
						text = String.format("%d images", imageCount);
					}
					txtImageCount.setVisibility(View.VISIBLE);
					txtImageCount.setText(text);
				} else {
					txtImageCount.setVisibility(View.GONE);
				}

			}
			return view;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			return new View(getContext());
		}

		@Override
		public long getHeaderId(int position) {
			return 0;
		}
	}

	/**
	 * Adapter for topic rows, with the same single empty header as the posts.
	 */
	private class TopicsAdapter extends ArrayAdapter<ForumTopic> implements StickyListHeadersAdapter {

		List<ForumTopic> mItems;

		public TopicsAdapter(Context context, int textViewResourceId, List<ForumTopic> objects) {
			super(context, textViewResourceId, objects);
			mItems = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_forum_topic, null);
			}
			ForumTopic topic = mItems.get(position);
			if (topic != null) {
				TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
				TextView txtUserName = (TextView) view.findViewById(R.id.txtUserName);
				TextView txtMessagesCount = (TextView) view.findViewById(R.id.txtMessagesCount);
				TextView txtLastEntryDate = (TextView) view.findViewById(R.id.txtLastEntryDate);

				// lastPost seconds are turned into milliseconds and shown with month, day and
				// year.
				Timestamp ts = new Timestamp(topic.getLastPost() * 1000L);
				SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.US);

				txtTitle.setText(Html.fromHtml(topic.getTitle()));
				txtUserName.setText(topic.getLastPoster());
                txtLastEntryDate.setText(sdf.format(ts));

				txtMessagesCount.setText(String.format("Messages: %d", topic.getReplyCount()));
			}
			return view;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			return new View(getContext());
		}

		@Override
		public long getHeaderId(int position) {
			return 0;
		}
	}

    /**
     * Section rows grouped under sticky headers. The header id is the parent id, so consecutive
     * sections with the same parent share one header that shows the parent's title.
     */
    public class SectionsAdapter extends ArrayAdapter<ForumSection> implements StickyListHeadersAdapter {

		ArrayList<ForumSection> mItems = null;

		private LayoutInflater mInflater;

		public SectionsAdapter(Context context, int textViewResourceId, ArrayList<ForumSection> objects) {
			super(context, textViewResourceId, objects);
			mItems = objects;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public ForumSection getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = mInflater.inflate(R.layout.list_item_forum_section, parent, false);
			}
			TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			TextView txtThreadCount = (TextView) view.findViewById(R.id.txtThreadCount);
			TextView txtPostCount = (TextView) view.findViewById(R.id.txtPostCount);
			TextView txtLastEntryDate = (TextView) view.findViewById(R.id.txtLastEntryDate);
			TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);

			ForumSection section = mItems.get(position);
			// The section's lastPost seconds are turned into milliseconds and shown in numeric
			// month/day/year form.
			Timestamp ts = new Timestamp(section.getLastPost() * 1000L);
			SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy", Locale.US);

			txtTitle.setText(section.getTitleClean());
			txtThreadCount.setText(String.format("%d threads", section.getThreadCount()));
			txtPostCount.setText(String.format("%d posts", section.getReplyCount()));
			txtLastEntryDate.setText(sdf.format(ts));
			// A null or empty description shows the string resource for sections without one; any
			// other description is rendered as HTML.
			txtDescription.setText((section.getDescriptionClean() == null || section.getDescriptionClean().isEmpty()) ? getString(R.string.no_description_for_section) : Html.fromHtml(section.getDescriptionClean()));

			return view;
		}

		@Override
		public View getHeaderView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = mInflater.inflate(R.layout.list_item_header, parent, false);
			}
			TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			// The header title comes from the parent of the section at this position, rendered as
			// HTML.
			txtTitle.setText(Html.fromHtml(mItems.get(position).getParent().getTitleClean()));
			return view;
		}

		@Override
		public long getHeaderId(int position) {
			return mItems.get(position).getParentId();
		}

	}

	/**
	 * Loads the next page of topics when the list is scrolled to its last row. The loading flag
	 * blocks new requests until the row count grows past the count seen before, so one request is
	 * made per page.
	 */
	private class RefreshAtScrollListener  implements AbsListView.OnScrollListener {
		private int previousTotal = 0; //for detecting load complete

	    private boolean loading = true; //detect load complete

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			 if(loading) {
		           // For example, with 20 rows previousTotal becomes 20. Reaching the 20th row
		           // starts a request and sets loading, which clears only once totalItemCount
		           // exceeds 20. A page that adds no rows leaves loading set, so this listener
		           // requests no further pages.
		           if (totalItemCount > previousTotal) {
		               loading = false;
		               previousTotal = totalItemCount;
		           }
		        }
			 // A request starts only in the TOPICS state and while online. Later pages hold 10
			 // topics, while the first page from a section or search holds 20.
			 if(!loading && (firstVisibleItem + visibleItemCount == totalItemCount) && mContentType == ContentType.TOPICS && NetworkUtils.isOnline(getActivity())) {
				 // The current topic count is used as the offset, so a page of 10 is appended after
				 // the existing rows, of the search results if the list shows them.
				 new DonwnloadTopicsTask(mTopics.size(), 10, mSearchQuery).execute();
				 loading = true;
			 }
		}
	}
}
