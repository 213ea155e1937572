/*
 * Shows contests in a list ordered by start time, newest first. On creation it shows the contests
 * already stored through ContestBO. If there are none, it starts DonwnloadContestsTask, which a
 * pull-to-refresh also starts. The task checks connectivity first, then downloads and parses the
 * JSON off the main thread, stores it, sorts it and replaces mContests. Back on the main thread it
 * hides the wait layout and rebuilds the adapter. ContestAdapter turns each contest's start and
 * end seconds into dates and a status label.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsanix.BO.ContestBO;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.R;
import com.ixsanix.db.Contest;
import com.ixsanix.listeners.MainActivityListener;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.ProgressDialogUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ContestsFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {

    private ListView mListView = null;
    private MainActivityListener mActivity = null;
    private PullToRefreshAttacher mAttacher = null;
    /**
     * The list behind the adapter; each successful download replaces it as a whole and it is then
     * wrapped in a new adapter.
     */
    private ArrayList<Contest> mContests = null;
    private RelativeLayout mLayoutList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contests, container, false);
        findViews(view);
        mActivity = (MainActivityListener) getActivity();
        mAttacher = mActivity.getPullToRefreshAttacher();
        // Registers the list with the activity's shared attacher so a pull gesture calls
        // onRefreshStarted here.
        mAttacher.addRefreshableView(mListView, this);

        mContests = ContestBO.getAll();
        if (mContests != null && !mContests.isEmpty()) {
            view.findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
            mLayoutList.setVisibility(View.VISIBLE);
            // Sorts descending by getFrom(), because comparing B to A reverses the order: starts
            // of 200 and 100 come out as 200, then 100. The download task applies the same order.
            Collections.sort(mContests, new Comparator<Contest>() {
                @Override
                public int compare(Contest contestA, Contest contestB) {
                    return contestB.getFrom().compareTo(contestA.getFrom());
                }
            });
            refreshAdapter();
        } else {
            // With no stored contests the wait layout stays visible until the download finishes.
            new DonwnloadContestsTask().execute();
        }

        return view;
    }

    private void findViews(View rootView) {
        mLayoutList = (RelativeLayout) rootView.findViewById(R.id.layoutList);
        mListView = (ListView) rootView.findViewById(android.R.id.list);
    }

    private void refreshAdapter() {
        ContestAdapter adapter = new ContestAdapter(getActivity(), R.layout.list_item_contest, mContests);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onRefreshStarted(View view) {
        mListView.setOnItemClickListener(null);
        new DonwnloadContestsTask().execute();
    }

    /**
     * A new task is created for each load; its AsyncTask callbacks run a connectivity check, the
     * download, then the screen update.
     */
    public class DonwnloadContestsTask extends AsyncTask<Void, Void, Boolean> {
        private AlertDialog mProgressDialog = null;

        /**
         * Optional: shows a progress dialog and returns the task for chaining before execute();
         * onPreExecute and onPostExecute dismiss it.
         */
        public DonwnloadContestsTask showProgressDialog(String title, String message) {
            mProgressDialog = ProgressDialogUtils.show(getActivity(), title, message);
            return this;
        }

        @Override
        protected void onPreExecute() {
            // When offline it warns, ends the refresh indicator and closes any dialog here,
            // because after cancel(true) onPostExecute is not called for this task.
            if (!NetworkUtils.isOnline(getActivity())) {
                new AlertDialogUtils.Builder(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage(R.string.you_need_internet_access_to_do_this_)
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
                if (mAttacher != null) {
                    mAttacher.setRefreshComplete();
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                cancel(true);
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean ret = false;
            try {
                String url = HttpRequest.encode(String.format("http://api.contests.example/api/v2/contests?all=true&key=YOUR_API_KEY"));
                // The connect timeout is 10,000 ms, and a non-OK status returns false without
                // touching stored or shown data.
                HttpRequest request = HttpRequest.get(url).connectTimeout(10000);
                if (!request.ok()) {
                    return false;
                }
                String response = request.body();
                ArrayList<Contest> contests = JsonBO.getContestsObj(response);
                // Contests are stored before sorting. mContests is assigned only after every step
                // succeeds, so any exception is printed, reported as false and leaves the shown
                // list unchanged.
                ContestBO.insertOrReplaceInTx(contests);
                Collections.sort(contests, new Comparator<Contest>() {
                    @Override
                    public int compare(Contest contestA, Contest contestB) {
                        return contestB.getFrom().compareTo(contestA.getFrom());
                    }
                });

                mContests = contests;
                ret = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                try {
                    // Wrapped in try because getView() returns null once the view is gone, which
                    // would throw here; the refresh indicator and dialog are still cleared below.
                    getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
                    mLayoutList.setVisibility(View.VISIBLE);
                    refreshAdapter();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (getView() != null) {
                // The rows shown stay; the wait indicator goes and the user is told.
                getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
                new AlertDialogUtils.Builder(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage("The contests could not be downloaded.")
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
            }
            if (mAttacher != null) {
                mAttacher.setRefreshComplete();
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Adapter over the same list object it is given; getCount reads that list and each getView
     * builds its row from it.
     */
    private class ContestAdapter extends ArrayAdapter<Contest> {
        ArrayList<Contest> mItems;

        public ContestAdapter(Context context, int textViewResourceId, ArrayList<Contest> objects) {
            super(context, textViewResourceId, objects);
            mItems = objects;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when given one, otherwise inflates a new row without a parent.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_contest, null);
            }
            Contest contest = mItems.get(position);
            // Start and end are multiplied by 1000, turning seconds into the milliseconds
            // Timestamp expects; for example 1,500 s becomes 1,500,000 ms.
            Timestamp tsStart = new Timestamp(contest.getFrom() * 1000);
            Timestamp tsEnd = new Timestamp(contest.getTo() * 1000);
            // Dates print as an English three-letter month, two-digit day and four-digit year
            // whatever the device locale.
            SimpleDateFormat sdfDate = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtContestStart = (TextView) view.findViewById(R.id.txtContestStart);
            TextView txtContestEnd = (TextView) view.findViewById(R.id.txtContestEnd);
            TextView txtContestStatus = (TextView) view.findViewById(R.id.txtContestStatus);

            Long currentTime = Calendar.getInstance().getTimeInMillis();

            String contestStatus;
            // Now is checked against the end first, so a contest counts as ended only strictly
            // after its end and as not started only strictly before its start; both boundary
            // instants count as in progress.
            if (currentTime > tsEnd.getTime())
                contestStatus = "Contest ended";
            else if (currentTime < tsStart.getTime())
                contestStatus = "Not started yet";
            else
                contestStatus = "In progress";

            txtTitle.setText(contest.getName());
            txtContestStart.setText(String.format("Contest starts on %s", sdfDate.format(tsStart)));
            txtContestEnd.setText(String.format("Contest ends on %s", sdfDate.format(tsEnd)));
            txtContestStatus.setText(contestStatus);

            return view;
        }

    }


}
