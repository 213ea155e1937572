/*
 * Shows the user's invoices, first from the local Invoice store and then from the server.
 * onCreateView loads the cached invoices, wires the views and adapter, and calls onRefresh, which
 * requests the payment history. onApiResponse then replaces both the list and the local store with
 * the server result, or shows a toast on failure. Swipe-to-refresh goes through the same onRefresh
 * path. Tapping an invoice with a cancel link asks for confirmation, sends the cancel request
 * behind a blocking progress dialog and, on success, refreshes the list.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.api.ApiRequest;
import com.ixsanix.api.ApiResponse;
import com.ixsanix.db.dbflow.Invoice;
import com.ixsanix.views.adapters.InvoiceAdapter;
import com.ixsanix.views.adapters.MyAdapter;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;

import java.util.List;

public class PaymentsHistoryFragment extends Fragment
    implements ApiRequest.OnApiResponseListener, SwipeRefreshLayout.OnRefreshListener, OnBackPressedFragmentListener, AdapterView.OnItemClickListener {

  /**
   * Takes no parameters, so the arguments bundle is empty and all state comes from the database
   * and the server.
   */
  public static PaymentsHistoryFragment newInstance() {
    Bundle fragmentArgs = new Bundle();
    PaymentsHistoryFragment paymentsHistoryFragment = new PaymentsHistoryFragment();
    paymentsHistoryFragment.setArguments(fragmentArgs);
    return paymentsHistoryFragment;
  }

  private MainActivity mActivity;
  private ListView mListView;
  private TextView mEmptyView;
  private ProgressBar mProgressBar;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private List<Invoice> mItems;
  private MyAdapter<Invoice> mAdapter;
  private ProgressDialog mProgressDialog;

  @Override
  public android.view.View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_list, container, false);

    // The host must be a MainActivity; any other activity makes this cast throw.
    mActivity = (MainActivity) getActivity();
    mActivity.setTitle("Payments history");

    // Cached invoices fill the list at once, before the network request below returns.
    mItems = Invoice.findAll();

    // Order matters: the init methods use the view fields set by findViews, and initAdapter needs
    // mItems loaded above.
    this.findViews(rootView);
    this.initViews();
    this.initAdapter();

    // With cached rows the spinner hides at once; with none, the empty text shows and the spinner
    // keeps running until onApiResponse hides it.
    if (mItems.size()>0) {
      mProgressBar.setVisibility(View.GONE);
    } else {
      mEmptyView.setVisibility(View.VISIBLE);
    }

    // Fetches fresh data every time the view is created, whether or not a cache existed.
    onRefresh();

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  private void findViews(final View v) {
    mListView = (ListView) v.findViewById(R.id.listView);
    mEmptyView = (TextView) v.findViewById(R.id.emptyView);
    mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
  }

  private void initViews() {
    mSwipeRefreshLayout.setOnRefreshListener(this);

    // Built once per view and reused for every cancel request, with no cancel by touch so it stays
    // until the response dismisses it.
    mProgressDialog = new ProgressDialog(mActivity);
    mProgressDialog.setMessage("Canceling invoice");
    mProgressDialog.setCancelable(false);
    mProgressDialog.setIndeterminate(true);
  }

  private void initAdapter() {
    mAdapter = new InvoiceAdapter(mActivity, mItems);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(this);

    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onApiResponse(final ApiResponse apiResponse) {
    // A null response is treated as no connectivity.
    if (apiResponse == null) {
      Toast.makeText(mActivity, R.string.you_need_internet_access_to_do_this_, Toast.LENGTH_SHORT).show();
    } else if (apiResponse.isSuccess()) {
      // The response data is cast unchecked, so it must hold a list of Invoice.
      mItems = (List<Invoice>) apiResponse.getData();
      mAdapter.update(mItems);
      mAdapter.notifyDataSetChanged();

      // The table is cleared before saving, so the cache mirrors the server exactly; an empty
      // server list leaves the cache empty.
      Invoice.removeAll();
      for (final Invoice i : mItems) {
        i.save();
      }

      if (mItems.size() == 0) {
        mEmptyView.setVisibility(View.VISIBLE);
      } else {
        mEmptyView.setVisibility(View.GONE);
      }
    } else {
      Toast.makeText(mActivity, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // Runs on every branch, so the pull indicator and the spinner always stop once a response
    // arrives.
    mSwipeRefreshLayout.setRefreshing(false);
    mProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onRefresh() {
    // Needs a logged-in user in GlobalData with a non-null id, which is narrowed to int.
    ApiRequest.getPaymentHistoryAsync(PaymentsHistoryFragment.this, mActivity, GlobalData.getUser().getUserId().intValue());
  }

  @Override
  public boolean onBackPressed() {
    mActivity.getFragmentManager().popBackStackImmediate();
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final Invoice i = mAdapter.getItem(position);

    // Invoices without a cancel link ignore taps.
    if (i.getCancelLink() != null) {
      AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
      alert.setTitle("Are you sure?")
          .setMessage("Do you really want to cancel " + i.getItemTitle() + ", " + i.getPrice() + "?")
          .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
              mProgressDialog.show();

              ApiRequest.cancelInvoiceAsync(new ApiRequest.OnApiResponseListener() {
                @Override
                public void onApiResponse(final ApiResponse apiResponse) {
                  // Dismissed before the result is checked, so the dialog closes on every outcome.
                  mProgressDialog.dismiss();

                  if (apiResponse == null) {
                    Toast.makeText(mActivity, R.string.you_need_internet_access_to_do_this_, Toast.LENGTH_SHORT).show();
                  } else if (apiResponse.isSuccess()) {
                    // onRefresh does not show the indicator itself, so it is switched on here;
                    // onApiResponse switches it off.
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();

                    Toast.makeText(mActivity, "Invoice successfully canceled", Toast.LENGTH_SHORT).show();
                  } else {
                    Toast.makeText(mActivity, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                  }
                }
              }, mActivity, i.getCancelLink());

              // The confirmation closes as soon as the request starts, without waiting for the
              // reply.
              dialog.dismiss();
            }
          })
          .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
              dialog.dismiss();
            }
          }).show();
    }
  }
}
