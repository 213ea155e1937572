/*
 * Shows the user's private messages in one screen with two modes: a paged, pull-to-refresh list
 * and a detail view of one message with a reply box. Three AsyncTasks do the network work off the
 * UI thread and report back on it. DonwnloadMessagesTask fetches and stores a page,
 * UpdateMessageDetail fetches one message's full text, and SendReplyTask posts a reply. The tasks
 * read and write fragment state directly, mainly mMessages, mCurrentMessage and the views, and the
 * mode in mContentType decides what clicks, scrolls, refreshes and back presses do. onCreateView
 * must run first, since it binds the views, the activity and the refresh attacher that everything
 * else uses.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsanix.BO.JsonBO;
import com.ixsanix.BO.PostMessageBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.PostMessage;
import com.ixsanix.db.User;
import com.ixsanix.listeners.MainActivityListener;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.ProgressDialogUtils;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Registers itself as the item-click handler, the back-press handler, the pull-to-refresh listener
 * and the click handler for both detail buttons, so one instance routes all user input.
 */
public class MessagesFragment extends Fragment implements
        AdapterView.OnItemClickListener, OnBackPressedFragmentListener,
        PullToRefreshAttacher.OnRefreshListener, View.OnClickListener {

    private ListView mListView = null;

    /**
     * Visible in list mode; showCurrentMessage hides it and onBackPressed shows it again.
     */
    private RelativeLayout mLayoutList;
    /**
     * Holds the detail fields and the reply box; visible only in detail mode.
     */
    private ScrollView mScrollMessageDetail;
    /**
     * Shown while a page with offset above 0 loads, and hidden when that task finishes.
     */
    private LinearLayout mLayoutLoadingNext;

    private TextView mTxtSubject;
    private TextView mTxtDate;
    private TextView mTxtFromUser;
    private TextView mTxtMessageBody;
    private EditText mEtxtReply;
    private Button mBtnCancel;
    private Button mBtnPostReply;

    /**
     * Set in onCreateView by casting the host activity, so the activity must implement
     * MainActivityListener or the cast throws.
     */
    private MainActivityListener mActivity = null;

    /**
     * Lives in the activity's action bar rather than this fragment's layout, so its visibility
     * follows this fragment's resume and stop.
     */
    private Button mBtnCreateUserMessage = null;

    private User mUser = null;
    /**
     * One list shared by the adapter (the same object), the scroll listener (its size is the next
     * offset) and the download task (which replaces it or appends to it).
     */
    private ArrayList<PostMessage> mMessages = null;
    /**
     * The message opened in detail mode; the detail and reply tasks read it on their background
     * threads.
     */
    private PostMessage mCurrentMessage = null;

    private PullToRefreshAttacher mAttacher = null;

    /**
     * Starts in list mode; only item clicks and back presses change it.
     */
    private ContentType mContentType = ContentType.LIST;

    private enum ContentType {
        LIST, DETAIL
    }

    private boolean forceReload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here; the framework adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_messages, container,
                false);
        findViews(view);
        // Scroll paging is on from the start; it is removed in detail mode and a new listener is
        // set on return.
        mListView.setOnScrollListener(new RefreshAtScrollListener());

        mActivity = (MainActivityListener) getActivity();

        mAttacher = mActivity.getPullToRefreshAttacher();
        // Pulls on the list call onRefreshStarted on this fragment.
        mAttacher.addRefreshableView(mListView, this);

        mBtnCreateUserMessage = (Button) mActivity
                .findActionBarsView(R.id.btnCreateUserMessage);
        mBtnCreateUserMessage.setVisibility(View.VISIBLE);

        mUser = GlobalData.getUser();
        // Loaded from local storage so later pages have a list to append to, even before the first
        // download finishes; the adapter is first set when a download succeeds.
        mMessages = PostMessageBO.getAll();

        // First page: offset 0 and 20 items, which replaces mMessages when it returns.
        new DonwnloadMessagesTask(0, 20).execute();

        /***************************************************************************************************************************************************************
         * EVENTS
         **************************************************************************************************************************************************************/

        mBtnCreateUserMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.replaceFragment(new CreateMessageFragment());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Shown again on every resume because onStop hides it.
        mBtnCreateUserMessage.setVisibility(View.VISIBLE);
        mActivity.setTitle("Messages");
        super.onResume();
    }

    @Override
    public void onStop() {
        mBtnCreateUserMessage.setVisibility(View.GONE);
        super.onStop();
    }

    /***************************************************************************************************************************************************************
     * FIND VIEWS
     **************************************************************************************************************************************************************/

    private void findViews(View rootView) {
        // Binds every view the fragment uses; both reply buttons are sent to this fragment's
        // onClick.
        mLayoutList = (RelativeLayout) rootView.findViewById(R.id.layoutList);
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        mLayoutLoadingNext = (LinearLayout) rootView
                .findViewById(R.id.layoutLoadingNext);
        mScrollMessageDetail = (ScrollView) rootView
                .findViewById(R.id.scrollMessageDetail);
        mTxtSubject = (TextView) rootView.findViewById(R.id.txtSubject);
        mTxtDate = (TextView) rootView.findViewById(R.id.txtDate);
        mTxtFromUser = (TextView) rootView.findViewById(R.id.txtFromUser);
        mTxtMessageBody = (TextView) rootView.findViewById(R.id.txtMessageBody);
        mEtxtReply = (EditText) rootView.findViewById(R.id.etxtReply);
        mBtnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        mBtnPostReply = (Button) rootView.findViewById(R.id.btnPostReply);

        mBtnCancel.setOnClickListener(this);
        mBtnPostReply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so it dispatches by view identity.
        if (v == mBtnCancel) {
            onBtnCancelClick(v);
        } else if (v == mBtnPostReply) {
            onBtnPostReplyClick(v);
        }
    }

    private void onBtnPostReplyClick(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before any warning dialog or field error appears.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

        if (!NetworkUtils.isOnline(getActivity())) {
            new AlertDialogUtils.Builder(getActivity())
                    .setTitle(R.string.warning)
                    .setMessage(R.string.you_need_internet_access_to_do_this_)
                    .setPositiveButton(R.string.ok, null).create().show();
        } else {
            // Clears an earlier error so only the current checks decide what is shown.
            mEtxtReply.setError(null);

            boolean canContinue = true;

            if (mEtxtReply.getText().toString().trim().isEmpty()) {
                canContinue = false;
                mEtxtReply.setError(getActivity().getString(
                        R.string.cant_be_empty));
            }

            // A blank reply fails both checks, so this second error replaces the first; a reply
            // such as "hi" passes the first check and fails here with length 2.
            if (mEtxtReply.getText().toString().trim().length() < 5) {
                canContinue = false;
                mEtxtReply.setError(getActivity().getString(
                        R.string.response_not_added_too_short));
            }

            if (canContinue) {
                // The dialog appears at once, before execute; the task dismisses it when it
                // finishes or when it cancels itself offline.
                new SendReplyTask().showProgressDialog("Please wait",
                        "Sending message").execute();
            }
        }
    }

    private void onBtnCancelClick(View view) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_everything_you_wrote)
                .setPositiveButton(R.string.yes_delete,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int which) {
                                // The reply is cleared only after the user confirms, and the
                                // message stays open in detail mode.
                                mEtxtReply.setText(null);

                                InputMethodManager imm = (InputMethodManager) getActivity()
                                        .getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        view.getApplicationWindowToken(), 0);

                            }
                        }).setNegativeButton(R.string.no, null).create().show();
    }

    /***************************************************************************************************************************************************************
     * ADAPTER
     **************************************************************************************************************************************************************/

    private void refreshAdapter() {
        // A full rebuild: a new adapter over the current mMessages.
        refreshAdapter(false);
    }

    private void refreshAdapter(boolean dataSetChangedOnly) {
        switch (mContentType) {
            case LIST:
                MessageAdapter adapter;

                // Sorted in PostMessage's own ordering on every refresh, so appended pages are
                // merged into that order rather than kept in arrival order.
                Collections.sort(mMessages);

                // A new adapter is needed whenever mMessages may be a different list object from
                // the one the current adapter holds; otherwise that adapter already holds this
                // list and only needs a notify.
                if (!dataSetChangedOnly) {
                    adapter = new MessageAdapter(getActivity(),
                            R.layout.list_item_message, mMessages);
                    mListView.setAdapter(adapter);
                } else {
                    // This path needs an adapter that is already set, and it relies on that
                    // adapter holding this same sorted list.
                    adapter = (MessageAdapter) mListView.getAdapter();
                }

                adapter.notifyDataSetChanged();
                break;
        }

        // Turns item clicks back on; onRefreshStarted turns them off while a reload runs.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onRefreshStarted(View view) {
        // Blocks opening a message while the list is reloaded and may be replaced.
        mListView.setOnItemClickListener(null);
        switch (mContentType) {
            case LIST:
                // Reloads everything loaded so far in one request: with 30 messages shown it asks
                // for offset 0 and limit 30, and the result replaces mMessages.
                new DonwnloadMessagesTask(0, mMessages.size()).execute();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mContentType) {
            case LIST:
                // The mode changes before the detail is shown, so a failed fetch that calls
                // onBackPressed finds detail mode and returns to the list.
                mContentType = ContentType.DETAIL;
                mCurrentMessage = mMessages.get(position);
                mActivity.setTitle(String.format("From: %s",
                        mCurrentMessage.getFromUsername()));
                // Stops scroll paging in detail mode; onBackPressed sets a new listener, which
                // also resets its counters.
                mListView.setOnScrollListener(null);
                // The long text is fetched once and saved with the message, so a later open shows
                // it without a request.
                if (mCurrentMessage.getLongMessage() == null
                        || mCurrentMessage.getLongMessage().isEmpty()) {
                    new UpdateMessageDetail().showProgressDialog(
                            "Please wait", null).execute();
                } else {
                    showCurrentMessage();
                }
                break;
            case DETAIL:
                break;

        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in list mode, and false after leaving detail mode.
        boolean handled = false;

        switch (mContentType) {
            case LIST:
                handled = true;
                break;
            case DETAIL:
                mContentType = ContentType.LIST;
                // A new listener starts with loading true and previousTotal 0, so the next
                // onScroll only records the current count before paging can fire again.
                mListView.setOnScrollListener(new RefreshAtScrollListener());
                mLayoutList.setVisibility(View.VISIBLE);
                mScrollMessageDetail.setVisibility(View.GONE);
                // A full rebuild, because mMessages may have been replaced while the detail was
                // shown.
                refreshAdapter();
                // The title depends on which section of the activity hosts this fragment.
                if (mActivity.getAppSection() == MainActivity.AppSection.DASHBOARD) {
                    mActivity.setTitle("Dashboard");
                } else {
                    mActivity.setTitle("Messages");
                }
        }

        return handled;
    }

    private void showCurrentMessage() {
        mLayoutList.setVisibility(View.GONE);
        mScrollMessageDetail.setVisibility(View.VISIBLE);

        // getDateLine is treated as seconds and scaled to milliseconds for Timestamp; for example
        // 1500 becomes 1,500,000 ms.
        Timestamp ts = new Timestamp(
                mCurrentMessage.getDateLine() * 1000);
        // A fixed US locale and the same month, day, year pattern that the list rows use.
        SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d, yyyy",
                Locale.US);

        mTxtSubject.setText(mCurrentMessage.getTitle());
        mTxtFromUser.setText(mCurrentMessage.getFromUsername());
        mTxtMessageBody.setText(mCurrentMessage.getLongMessage());
        mTxtDate.setText(sdfDate.format(ts));
    }

     /**************************************************************************************************************************************************************
     * ASYNC TASKS
     *************************************************************************************************************************************************************/

    public class UpdateMessageDetail extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set only when showProgressDialog is called before execute.
         */
        private AlertDialog mProgressDialog = null;

        /**
         * Shows the dialog at once and returns the task, so the call chains into execute.
         */
        public UpdateMessageDetail showProgressDialog(String title,
                                                      String message) {
            mProgressDialog = ProgressDialogUtils.show(getActivity(),
                    title, message);
            return this;
        }

        @Override
        protected void onPreExecute() {
            if (!NetworkUtils.isOnline(getActivity())) {
                new AlertDialogUtils.Builder(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage(
                                R.string.you_need_internet_access_to_do_this_)
                        .setPositiveButton(R.string.ok, null).create().show();
                if (mAttacher != null) {
                    mAttacher.setRefreshComplete();
                }
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
                // Cancelled before the request is made, so no onPostExecute runs. That is why the
                // dialog and the refresh indicator are cleared, and the list shown again, here.
                onBackPressed();
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean ret = false;

            try {
                String url = HttpRequest.encode(String.format(
                        "https://api.messages.example/users/%d/message/%d?_key=YOUR_API_KEY",
                        mUser.getUserId(), mCurrentMessage.getPmid()));
                // The connection attempt gives up after 10,000 ms, and the resulting exception
                // makes the task return false.
                HttpRequest request = HttpRequest.get(url)
                        .connectTimeout(10000);

                String response = request.body();

                // Runs off the UI thread: the fetched text goes into mCurrentMessage and is saved,
                // so reopening the message skips this request.
                mCurrentMessage.setLongMessage(JsonBO.getMessageTextObj(response));
                PostMessageBO.insertOrReplace(mCurrentMessage);
                ret = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only a successful fetch swaps in the detail view.
            if (success) {
                try {
                    showCurrentMessage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    // Back to the list, which the detail never replaced.
                    onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The refresh indicator and the dialog are cleared whether or not the fetch worked.
            if (mAttacher != null) {
                mAttacher.setRefreshComplete();
            }
            if(mProgressDialog != null){
                mProgressDialog.dismiss();
            }
        }
    }

    public class DonwnloadMessagesTask extends AsyncTask<Void, Void, Boolean> {

        private int mOffset = 0;
        private int mLimmit = 10;

        /**
         * The stored message count taken before a dashboard download, used afterwards to count the
         * new items.
         */
        private long mBeforeCount = 0;

        /**
         * Starts true, so an appended page only notifies; onPostExecute clears it when mMessages
         * becomes a new list object.
         */
        private boolean mNotifyDataSetChangedOnly = true;

        /**
         * The parsed page from doInBackground; it is read on the UI thread in onPostExecute.
         */
        private ArrayList<PostMessage> mDownloaded = null;

        /**
         * The offset and limit go straight into the query; this constructor keeps the default
         * limit of 10.
         */
        public DonwnloadMessagesTask(int offset) {
            this.mOffset = offset;
        }

        public DonwnloadMessagesTask(int offset, int limit) {
            this.mOffset = offset;
            this.mLimmit = limit;
        }

        @Override
        protected void onPreExecute() {

            if (!NetworkUtils.isOnline(getActivity())) {
                new AlertDialogUtils.Builder(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage(
                                R.string.you_need_internet_access_to_do_this_)
                        .setPositiveButton(R.string.ok, null).create().show();
                if (mAttacher != null) {
                    mAttacher.setRefreshComplete();
                }
                // Offline, no load runs, so item clicks that onRefreshStarted may have turned off
                // are turned back on.
                mListView.setOnItemClickListener(MessagesFragment.this);
                cancel(true);
            }

            // Only later pages show the loading row.
            if (mOffset > 0) {
                mLayoutLoadingNext.setVisibility(View.VISIBLE);
            }

            // Counted on the UI thread before the request, so the difference after the save gives
            // the new items; for example 40 stored before and 43 after reports 3.
            if (mActivity.getAppSection() == MainActivity.AppSection.DASHBOARD) {
                mBeforeCount = PostMessageBO.getCount();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean bRetValue = false;

            try {
                String url = HttpRequest.encode(String.format(
                        "https://api.messages.example/users/%d/message?_key=YOUR_API_KEY&offset=%d&limit=%d",
                        mUser.getUserId(), mOffset, mLimmit));
                HttpRequest request = HttpRequest.get(url)
                        .connectTimeout(10000);

                String response = request.body();

                mDownloaded = JsonBO
                        .getMessagesObj(response);
                // Saved in one transaction before the UI thread sees the list.
                PostMessageBO.insertOrReplaceInTx(mDownloaded);
                bRetValue = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return bRetValue;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // The list the adapter shows changes here, on the UI thread. Offset 0 swaps in a
                // new list object, so the adapter built on the old list must be replaced. A later
                // page is appended to the existing list in place, so notifying the current adapter
                // is enough.
                if (mOffset == 0) {
                    mMessages = mDownloaded;
                    mNotifyDataSetChangedOnly = false;
                } else {
                    // A missing list is created here, and because it is a new object the adapter
                    // is rebuilt instead of notified.
                    if (mMessages == null) {
                        mMessages = new ArrayList<PostMessage>();
                        mNotifyDataSetChangedOnly = false;
                    }
                    mMessages.addAll(mDownloaded);
                }
                try {
                    // getView returns null once the fragment's view is gone; the catch keeps that
                    // from ending the task, so the refresh indicator below is still cleared.
                    getView().findViewById(R.id.layoutWaitForData)
                            .setVisibility(View.GONE);
                    mLayoutList.setVisibility(View.VISIBLE);
                    refreshAdapter(mNotifyDataSetChangedOnly);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                // The dashboard's new-item count is reported only for first-page loads.
                if (mOffset > 0) {
                    mLayoutLoadingNext.setVisibility(View.GONE);
                } else if (mActivity.getAppSection() == MainActivity.AppSection.DASHBOARD) {
                    long newItemCount = PostMessageBO.getCount()
                            - mBeforeCount;
                    // Only a positive difference is reported to the activity.
                    if (newItemCount > 0) {
                        mActivity.setNewItemCountIntSection(newItemCount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mAttacher != null) {
                mAttacher.setRefreshComplete();
            }
        }
    }

    public class SendReplyTask extends AsyncTask<Void, Void, Boolean> {
        private AlertDialog mProgressDialog = null;

        public SendReplyTask showProgressDialog(String title,
                                                String message) {
            mProgressDialog = ProgressDialogUtils.show(getActivity(),
                    title, message);
            return this;
        }

        @Override
        protected void onPreExecute() {
            if (!NetworkUtils.isOnline(getActivity())) {
                new AlertDialogUtils.Builder(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage(
                                R.string.you_need_internet_access_to_do_this_)
                        .setPositiveButton(R.string.ok, null).create().show();
                if (mAttacher != null) {
                    mAttacher.setRefreshComplete();
                }
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
                // Cancelled before anything is posted, so the reply text stays in the box and the
                // dialog is already gone.
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean bRetValue = false;

            try {
                String url = HttpRequest.encode(String.format(
                        "https://api.messages.example/users/%d/message/%d?_key=YOUR_API_KEY",
                        mUser.getUserId(), mCurrentMessage.getPmid()));

                // Form fields: the trimmed reply, the original sender as the recipient, and the
                // subject with Re: in front, so a message titled Status is answered as Re: Status.
                Map<String, String> data = new HashMap<String, String>();

                data.put("message", mEtxtReply.getText().toString().trim());
                data.put("to", mCurrentMessage.getFromUsername());
                data.put("title",
                        String.format("Re: %s", mCurrentMessage.getTitle()));

                // Posts to the same per-message path that the detail task fetches from.
                HttpRequest request = HttpRequest.post(url)
                        .connectTimeout(10000)
                        .form(data);

                // The server refuses a reply, e.g. to an unknown recipient, with an error status.
                bRetValue = request.code() < 400 && JsonBO.isStatusOk(request.body());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return bRetValue;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(mProgressDialog != null){
                mProgressDialog.dismiss();
            }

            if (success) {
                try {
                    // Returns to the list first, then the first 20 messages are reloaded, and that
                    // result replaces mMessages.
                    onBackPressed();
                    // Runs on the thread pool rather than on the default serial executor.
                    new DonwnloadMessagesTask(0, 20).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                    new AlertDialogUtils.Builder(getActivity())
                            .setTitle("Message successfully sent")
                            .setPositiveButton("Close", null).create().show();
                    // The box is cleared only on success; a failed send keeps the text so the user
                    // can try again.
                    mEtxtReply.setText(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                new AlertDialogUtils.Builder(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage("Sorry, your message could not be sent.")
                        .setPositiveButton(R.string.ok, null).create().show();
            }
        }
    }

    /***************************************************************************************************************************************************************
     * INNER CLASSES
     **************************************************************************************************************************************************************/

    private class MessageAdapter extends ArrayAdapter<PostMessage> {
        /**
         * The same list object as mMessages when the adapter was built, so messages appended to
         * mMessages in place show up after notifyDataSetChanged.
         */
        ArrayList<PostMessage> mItems;
        /**
         * Reassigned on each getView call before it is used.
         */
        MessageHolder holder;

        public MessageAdapter(Context context, int textViewResourceId,
                              ArrayList<PostMessage> objects) {
            super(context, textViewResourceId, objects);
            this.mItems = objects;
        }

        @Override
        public int getCount() {
            // Reads the live list size, so the count follows appends to the shared list.
            return mItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Recycled rows reuse the holder kept in their tag; new rows are inflated and get a
            // holder of their own.
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.list_item_message, null);

                holder = new MessageHolder();
                holder.imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
                holder.imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
                holder.txtSubject = (TextView) v.findViewById(R.id.txtSubject);
                holder.txtDate = (TextView) v.findViewById(R.id.txtDate);
                holder.txtFromUser = (TextView) v.findViewById(R.id.txtFromUser);
                holder.txtMessageBody = (TextView) v
                        .findViewById(R.id.txtMessageBody);
                v.setTag(holder);
            } else {
                holder = (MessageHolder) v.getTag();
            }

            PostMessage message = mItems.get(position);
            // The same seconds-to-milliseconds scaling and date format as the detail view.
            Timestamp ts = new Timestamp(
                    message.getDateLine() * 1000);
            SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d, yyyy",
                    Locale.US);

            // The sender's photo address is stored as the thumbnail's tag before the image task
            // starts on that view, so a recycled row gets the new row's address in place of the
            // old one.
            holder.imgThumb.setTag(String.format(
                    "https://api.messages.example/users/%d/photo?_key=YOUR_API_KEY",
                    message.getFromUserId()));
            new NetworkUtils.LoadImageTask(holder.imgThumb, (View) null).execute();

            // A folder id of -1 shows the right arrow, and any other value shows the left.
            if (message.getFolderId().longValue() == -1) {
                holder.imgArrow.setImageResource(R.drawable.msg_arrow_right);
            } else {
                holder.imgArrow.setImageResource(R.drawable.msg_arrow_left);
            }

            holder.txtSubject.setText(message.getTitle());
            holder.txtFromUser.setText(message.getFromUsername());
            holder.txtMessageBody.setText(message.getShortMessage());
            holder.txtDate.setText(sdfDate.format(ts));

            return v;
        }
    }

    /**
     * Keeps a row's child views so recycled rows skip the findViewById calls.
     */
    static class MessageHolder {
        ImageView imgThumb;
        ImageView imgArrow;

        TextView txtSubject;
        TextView txtDate;
        TextView txtFromUser;
        TextView txtMessageBody;
    }

    private class RefreshAtScrollListener implements
            AbsListView.OnScrollListener {

        /**
         * The item count recorded when the last page arrived.
         */
        private int previousTotal = 0;
        /**
         * True until the list grows past previousTotal; it starts true, so the first onScroll only
         * records the count.
         */
        private boolean loading = true;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // A load counts as finished when the total grows; if a page adds nothing, loading
            // stays true and this listener requests no further page.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }

            int lastItem = firstVisibleItem + visibleItemCount;
            // Fires when the last visible row is the last item; for example 12 as the first
            // visible index plus 8 visible rows equals a total of 20.
            if (!loading && lastItem == totalItemCount) {
                switch (mContentType) {
                    case LIST:
                        // Offline, nothing is requested and loading stays false, so the next
                        // scroll at the bottom tries again.
                        if (NetworkUtils.isOnline(getActivity())) {
                            // Passes the number of loaded items as the offset, with the
                            // default limit of 10. For example, with 20 messages loaded the
                            // request uses offset 20 and limit 10.
                            new DonwnloadMessagesTask(mMessages.size())
                                    .execute();
                            loading = true;
                        }
                        break;
                    case DETAIL:
                        break;
                }

            }
        }
    }
}
