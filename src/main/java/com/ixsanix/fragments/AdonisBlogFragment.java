/*
 * Shows blog entries as a list under sticky month headers, and swaps in place to a detail view of
 * one entry with an optional podcast button on the host's action bar. Entries are first read from
 * local storage, then fetched page by page from a JSON feed by DonwnloadEntriesTask, which stores
 * them and, back on the UI thread, replaces or extends the shared mAdonisBlogEntries list.
 * refreshAdapter then sorts that list newest first and binds it to an EntryAdapter.
 * Pull-to-refresh reloads as many entries as are held, and RefreshAtScrollListener asks for the
 * next page when the last row is on screen. mContentType decides what back presses and paging do.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixsanix.BO.AdonisBlogEntryBO;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.AdonisBlogEntry;
import com.ixsanix.listeners.DownloadListener;
import com.ixsanix.listeners.MainActivityListener;
import com.ixsanix.utils.AlertDialogUtils;
import com.dorrarix.fileManaging.FileBO;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;
import com.dorrarix.utils.FileNameCleaner;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AdonisBlogFragment extends Fragment implements
        PullToRefreshAttacher.OnRefreshListener,
        AdapterView.OnItemClickListener,
        OnBackPressedFragmentListener,
        DownloadListener {


    private StickyListHeadersListView mListView = null;
    private PullToRefreshAttacher mAttacher = null;

    /**
     * Host activity cast to MainActivityListener in onCreateView; the host must implement that
     * interface or the cast throws.
     */
    private MainActivityListener mActivity = null;
    /**
     * Shared list that every EntryAdapter built by refreshAdapter also holds, so in-place sorts
     * and appends reach the list view through notifyDataSetChanged alone.
     */
    private ArrayList<AdonisBlogEntry> mAdonisBlogEntries = null;
    private ContentType mContentType = ContentType.LIST;
    /**
     * Set by a failed page download and cleared by the scroll listener when it retries that page.
     */
    private boolean mLoadingNextFailed = false;

    private enum ContentType {
        LIST,
        DETAIL
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate( R.layout.fragment_adonis_blog, container, false);

        mListView = (StickyListHeadersListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(new RefreshAtScrollListener());

        mActivity = (MainActivityListener)getActivity();
        mAttacher = mActivity.getPullToRefreshAttacher();
        mAttacher.addRefreshableView(mListView, this);


        // May be null or empty when nothing is stored yet, which leads to the first download
        // below.
        mAdonisBlogEntries  = AdonisBlogEntryBO.getAll();

        boolean forceUpdate = false;
        // A network refresh on open happens only in the dashboard section and only when online;
        // otherwise stored entries are shown as they are.
        if( mActivity.getAppSection() == MainActivity.AppSection.DASHBOARD && NetworkUtils.isOnline( getActivity() )  ) {
            forceUpdate = true;
        }

        if( mAdonisBlogEntries != null && !mAdonisBlogEntries.isEmpty() ) {
            view.findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            refreshAdapter();
        } else {
            // First page: offset 0 with 20 entries, which replaces the list in onPostExecute.
            DonwnloadEntriesTask task = new DonwnloadEntriesTask(0,20);
            task.execute();
            // The initial download already fetches everything; no extra refresh needed.
            forceUpdate = false;
        }

        if( forceUpdate ) {
            onRefreshStarted(null);
        }

        return view;
    }


    private void refreshAdapter() {
        refreshAdapter( false );
    }

    private void refreshAdapter( boolean dataSetChangedOnly ) {

        // Dates are in seconds; comparing o2 to o1 puts the newest first, so dates 200 and 100
        // sort as 200, 100.
        Collections.sort(mAdonisBlogEntries, new Comparator<AdonisBlogEntry>() {
            @Override
            public int compare(AdonisBlogEntry o1, AdonisBlogEntry o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });

        if( !dataSetChangedOnly ) {
            // A new adapter is needed whenever mAdonisBlogEntries may be a different list object
            // than the one the current adapter holds.
            EntryAdapter adapter = new EntryAdapter( getActivity(), R.layout.list_item_adonis_blog, mAdonisBlogEntries );
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Only valid once an adapter has been set and still holds the same list object.
            EntryAdapter adapter = (EntryAdapter) mListView.getAdapter();
            adapter.notifyDataSetChanged();
        }


        // Turns clicks back on; onRefreshStarted turns them off while a reload is running.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onRefreshStarted(View view) {
        // Clicks are off during the reload because onItemClick indexes into a list that
        // onPostExecute may replace.
        mListView.setOnItemClickListener(null);
        // Reloads from the start as many entries as are held: with 35 shown, offset 0 and limit
        // 35.
        DonwnloadEntriesTask task = new DonwnloadEntriesTask(0,mAdonisBlogEntries.size() );
        task.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mContentType = ContentType.DETAIL;
        // Paging stops while one entry is shown; onBackPressed attaches a new listener whose
        // counters start over.
        mListView.setOnScrollListener(null);
        // Position indexes the sorted list directly, which matches the adapter because both share
        // the same list.
        final AdonisBlogEntry entry = mAdonisBlogEntries.get(position);
        TextView txtTitle = (TextView) getView().findViewById(R.id.txtAdonisBlogTitle);
        TextView txtInfo = (TextView) getView().findViewById(R.id.txtAdonisBlogInfo);
        WebView webContent = (WebView) getView().findViewById(R.id.webContent);

        // Seconds to milliseconds.
        Timestamp ts = new Timestamp(entry.getDate() * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yy", Locale.US);

        webContent.setBackgroundColor(Color.argb(1, 0, 0, 0));

        webContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        txtTitle.setText( Html.fromHtml(entry.getTitle()) );
        txtInfo.setText( sdf.format(ts) );
        webContent.loadDataWithBaseURL("", entry.getContent(), "text/html", "utf-8", null);

        // The listen button lives on the action bar, outside this fragment; its click handler
        // captures this entry.
        if( entry.getPodcast() ) {
            mActivity.findActionBarsView(R.id.btnAdonisBlogListen).setVisibility(View.VISIBLE);
            mActivity.findActionBarsView(R.id.btnAdonisBlogListen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String fileName = FileNameCleaner.getFileNameFromUrl( entry.getPodcastUrl() );
                    // A URL that gives no file name makes the click do nothing.
                    if( fileName != null ) {
                        final File file = new File( getActivity().getExternalFilesDir(null) + "/" + fileName ) ;

                        if( file.exists() ) {
                            // The title is the file name with ".mp3" removed, so "episode.mp3"
                            // becomes "episode".
                            mActivity.playMp3File(file, fileName.replace(".mp3", ""));
                        } else {
                            if( !FileBO.isExternalStorageWritable() ) {
                                AlertDialogUtils.Builder builder = new AlertDialogUtils.Builder( getActivity() );
                                builder.setTitle("Error")
                                        .setMessage("You need to have memory card in your device in order to download files.")
                                        .setPositiveButton("OK", null)
                                        .create().show();
                            } else {
                                // The fragment is the download listener, so downloadComplete plays
                                // the file once it arrives.
                                mActivity.downloadFile( entry.getPodcastUrl(), AdonisBlogFragment.this );
                            }
                        }
                    }

                }
            });
        }

        // List and detail share one layout, and only their visibility changes.
        getView().findViewById(R.id.layoutList).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutAdonisBlogEntryContent).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        boolean superBackPressed = false;
        switch( mContentType ) {
            case LIST:
                superBackPressed = true;
                break;
            case DETAIL:
                mContentType = ContentType.LIST;
                getView().findViewById(R.id.layoutList).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.layoutAdonisBlogEntryContent).setVisibility(View.GONE);
                // Hidden here because the action bar button would otherwise stay visible over the
                // list.
                mActivity.findActionBarsView(R.id.btnAdonisBlogListen).setVisibility(View.GONE);
                WebView webContent = (WebView) getView().findViewById(R.id.webContent);
                webContent.clearView();
                mListView.setOnScrollListener(new RefreshAtScrollListener());
                break;
        }
        return superBackPressed;
    }


    @Override
    public void downloadComplete(Object... values) {
        try {
            // values[1] is read as the downloaded file's name; a missing value or detached
            // fragment ends in the catch and nothing plays.
            final String fileName = (String) values[1];
            final File file = new File( getActivity().getExternalFilesDir(null) + "/" + fileName ) ;
            mActivity.playMp3File(file, fileName.replace(".mp3", ""));
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The button belongs to the activity, so it is hidden when the fragment goes; a
            // failure here is only logged.
            mActivity.findActionBarsView(R.id.btnAdonisBlogListen).setVisibility(View.GONE);
        } catch( Exception ex ) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts loading more once the last row is visible. loading stays true until the item count
     * grows, so one load runs per growth in the list, or until the user scrolls after a failed load.
     */
    private class RefreshAtScrollListener implements AbsListView.OnScrollListener {

        private int previousTotal = 0;
        /**
         * Starts true so the first onScroll only records the item count; with 20 rows,
         * previousTotal becomes 20 and paging opens.
         */
        private boolean loading = true;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // A page that failed to load is asked for again at the user's next scroll.
            if( mLoadingNextFailed && scrollState == SCROLL_STATE_TOUCH_SCROLL ) {
                mLoadingNextFailed = false;
                loading = false;
                // Replays the current positions so the retry starts at once if the last row is
                // still on screen.
                onScroll(absListView, absListView.getFirstVisiblePosition(), absListView.getChildCount(), absListView.getCount());
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if( loading ) {
                if( totalItemCount > previousTotal ) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }

            // With first 12 and 8 visible out of 20, lastItem is 20 and equals the total, so the
            // bottom is reached.
            final int lastItem = firstVisibleItem + visibleItemCount;
            if( !loading && lastItem == totalItemCount && mContentType == ContentType.LIST ) {
                // When offline nothing starts and loading stays false, so a later scroll tries
                // again.
                if( NetworkUtils.isOnline( getActivity() ) ) {
                    // The offset is the size, so the next page starts after the last entry held.
                    DonwnloadEntriesTask network = new DonwnloadEntriesTask(mAdonisBlogEntries.size());
                    network.execute();
                    loading = true;
                }
            }
        }
    }

    public class DonwnloadEntriesTask extends AsyncTask<Void,Void,Boolean>{

        private int mOffset = 0;
        /**
         * Page size when only an offset is given, as scroll paging does.
         */
        private int mLimmit = 10;
        /**
         * Stored entry count before the download, used for the dashboard's new-item count.
         */
        private long mBeforeCount = 0l;
        /**
         * True keeps the current adapter for appended pages; a fresh list switches this to false.
         */
        private boolean mNotifyDataSetChangedOnly = true;
        private ArrayList<AdonisBlogEntry> mEntries = null;

        public DonwnloadEntriesTask( int offset ) {
            mOffset = offset;
        }

        public DonwnloadEntriesTask( int offset, int limit ){
            mOffset     = offset;
            mLimmit     = limit;
        }

        @Override
        protected void onPreExecute() {
            if( !NetworkUtils.isOnline( getActivity() ) ) {
                AlertDialogUtils.Builder builder = new AlertDialogUtils.Builder( getActivity() );
                builder.setTitle(R.string.warning)
                        .setMessage(R.string.you_need_internet_access_to_do_this_)
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();

                if( mAttacher != null ) {
                    mAttacher.setRefreshComplete();
                }
                mListView.setOnItemClickListener(AdonisBlogFragment.this);
                // AsyncTask runs onCancelled rather than onPostExecute after a cancel, so the
                // refresh state and clicks are restored above.
                cancel(true);
            }

            // A positive offset means a page is being appended, so the footer spinner shows
            // instead of the full wait layout.
            if( mOffset > 0 ) {
                getView().findViewById(R.id.layoutLoadingNext).setVisibility(View.VISIBLE);
            }

            if( mActivity.getAppSection() == MainActivity.AppSection.DASHBOARD ) {
                mBeforeCount = AdonisBlogEntryBO.getCount();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean ret = false;
            try {
                // Offset and limit select the slice: offset 20 and limit 10 ask for entries 21 to
                // 30.
                String url = HttpRequest.encode( String.format("https://www.blog-feed.example/?feed=json&show_content=true&offset=%d&limit=%d",mOffset,mLimmit) );
                HttpRequest request = HttpRequest.get( url ).connectTimeout(10000);
                // Any status that HttpRequest does not count as OK fails the page with no stored
                // change.
                if( !request.ok() ) {
                    return false;
                }

                String response = request.body();
                ArrayList<AdonisBlogEntry> entries = JsonBO.getAdonisBlogEntriesObj(response);
                // Stored before the UI sees them, so a later getCount includes them.
                AdonisBlogEntryBO.insertOrReplace(entries);
                // The shown list is changed only on the UI thread, in onPostExecute.
                mEntries = entries;

                // Reached only after fetch, parse and store all succeed; any exception leaves
                // false.
                ret = true;
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if ( success ) {

                if( mOffset == 0 ) {
                    // Offset 0 is a first load or a full refresh, so the fetched list replaces the
                    // old one and a new adapter is built.
                    mAdonisBlogEntries = mEntries;
                    mNotifyDataSetChangedOnly = false;
                } else {
                    if( mAdonisBlogEntries == null ) {
                        mAdonisBlogEntries = new ArrayList<>();
                        mNotifyDataSetChangedOnly = false;
                    }
                    // Appended unsorted; refreshAdapter sorts them into place.
                    mAdonisBlogEntries.addAll( mEntries );
                }

                // The view may be gone if the fragment was detached while downloading; that
                // failure is only logged.
                try{
                    getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    refreshAdapter(mNotifyDataSetChangedOnly);

                    if( mOffset > 0 ) {
                        getView().findViewById(R.id.layoutLoadingNext).setVisibility(View.GONE);
                    } else {
                        if( mActivity.getAppSection() == MainActivity.AppSection.DASHBOARD ) {
                            // New entries are counted by storage growth: 40 before and 43 after
                            // pass 3 to the activity.
                            long newItemCount = AdonisBlogEntryBO.getCount() - mBeforeCount;
                            if( newItemCount > 0l ) {
                                mActivity.setNewItemCountIntSection( newItemCount );
                            }
                        }
                    }

                } catch ( Exception ex ) {
                    ex.printStackTrace();
                }


            } else if( getView() != null ) {
                // The list stays as it was; the user is told, and a failed page is asked for
                // again at the next scroll.
                getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
                if( mOffset > 0 ) {
                    getView().findViewById(R.id.layoutLoadingNext).setVisibility(View.GONE);
                    // Read by RefreshAtScrollListener, which asks for the page again at the next
                    // touch scroll.
                    mLoadingNextFailed = true;
                }
                new AlertDialogUtils.Builder( getActivity() )
                        .setTitle("Error")
                        .setMessage("The blog entries could not be downloaded.")
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
            }

            // Runs on success and on failure, so the pull-to-refresh indicator always stops and
            // the clicks turned off at the refresh's start are on again.
            if( mAttacher != null ) {
                mAttacher.setRefreshComplete();
            }
            mListView.setOnItemClickListener(AdonisBlogFragment.this);
        }
    }


    public class EntryAdapter extends ArrayAdapter<AdonisBlogEntry> implements StickyListHeadersAdapter {

        /**
         * Same list object as the one passed in, which refreshAdapter makes the shared entry list.
         */
        ArrayList<AdonisBlogEntry> mItems = null;
        private LayoutInflater mInflater;

        public EntryAdapter( Context context, int textViewResourceId, ArrayList<AdonisBlogEntry> objects) {
            super( context, textViewResourceId, objects);
            mItems = objects;
            mInflater = LayoutInflater.from( context );
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public AdonisBlogEntry getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever sorting or refresh reorders entries.
            return (long)position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused, and every field is set again below so no stale text
            // remains.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_adonis_blog, parent, false);
            }

            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtInfo = (TextView) view.findViewById(R.id.txtInfo);
            TextView txtDecription = (TextView) view.findViewById(R.id.txtDescription);
            TextView txtHasPodcast = (TextView) view.findViewById(R.id.txtHasPodcast);

            AdonisBlogEntry entry = mItems.get(position);
            Timestamp ts = new Timestamp(entry.getDate()*1000);
            // Day label such as "Mar 05"; the month name and year go in the sticky header.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.US);
            txtTitle.setText(Html.fromHtml(entry.getTitle()));
            txtInfo.setText(sdf.format(ts));
            txtDecription.setText(Html.fromHtml(entry.getExcerpt()));
            // getResources is the enclosing fragment's, and the colour marks whether the entry has
            // a podcast.
            txtHasPodcast.setTextColor(getResources().getColor( entry.getPodcast() ? R.color.DarkOrange : R.color.MediumGray ));
            txtHasPodcast.setText( entry.getPodcast() ? "Has podcast" : "No podcast" );

            return view;
        }

        @Override
        public View getHeaderView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_header, parent, false);
            }

            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            Timestamp ts = new Timestamp(mItems.get(position).getDate() * 1000);
            // Full month name and year, one header per month group as set by getHeaderId.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.US);

            txtTitle.setText( sdf.format(ts) );


            return view;
        }

        @Override
        public long getHeaderId(int position) {

            // Header id is the entry's local month counted from year 0; every entry in one month
            // gets the same id and one shared header.
            Timestamp ts = new Timestamp(mItems.get(position).getDate() * 1000);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis( ts.getTime() );
            // Year Y and zero-based month M give Y*12+M, so December of one year and January of
            // the next differ by 1 and never collide.
            return cal.get( Calendar.YEAR ) * 12l + cal.get( Calendar.MONTH );
        }
    }

}
