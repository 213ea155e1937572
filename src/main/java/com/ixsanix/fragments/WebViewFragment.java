/*
 * Shows a web page inside MainActivity, with back and forward buttons and pull-to-refresh. Links
 * that use the "adonis" scheme are caught and sent, by their host, to other fragments, the video
 * player or a "not found" dialog. newInstance stores the URL, title and navigation flag as
 * arguments, and onCreateView reads them. findViews must run before initViews, which registers the
 * listeners and loads the page. While the fragment is resumed, the sliding menu's touch mode is
 * set to 0. onPause then puts back the value that was saved in onCreateView.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixsanix.BO.GroupBO;
import com.ixsanix.BO.ProductBO;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.activities.VideoPlayActivity;
import com.ixsanix.db.dbflow.Group;
import com.ixsanix.db.dbflow.Product;
import com.ixsanix.db.dbflow.ProductItem;
import com.dorrarix.network.NetworkUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class WebViewFragment extends Fragment implements
        PullToRefreshAttacher.OnRefreshListener {

    /**
     * These keys name the argument bundle entries that newInstance writes and onCreateView reads.
     */
    protected static final String KEY_URL = "KEY_URL";
    protected static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";

    private WebView mWebView;
    private ImageButton mBtnBack;
    private ImageButton mBtnForward;
    private PullToRefreshAttacher mAttacher;

    private MainActivity mActivity;
    private String mBaseUrl;

    /**
     * Holds the sliding menu's touch mode as it was when the view was created, so that onPause can
     * restore it.
     */
    private int smTouchModeAbove;

    /**
     * Leaves the back/forward bar visible by passing true for navigation.
     */
    public static WebViewFragment newInstance(String title,
                                              String url) {
        return newInstance(title, url, true);
    }

    public static WebViewFragment newInstance(String title,
                                              String url, boolean navigation) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_NAVIGATION, navigation);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview,
                container, false);
        // getArguments is assumed non-null. The fragment has to be built through newInstance, or
        // this line throws a NullPointerException.
        mBaseUrl = getArguments().getString(KEY_URL);
        // The cast requires the host activity to be MainActivity. Any other host throws a
        // ClassCastException.
        mActivity = (MainActivity) getActivity();
        mActivity.setTitle(getArguments().getString(KEY_TITLE, ""));

        smTouchModeAbove = mActivity.getSlidingMenu().getTouchModeAbove();

        // The flag defaults to true, so the navigation bar is hidden only when false was passed
        // explicitly.
        if (!(getArguments().getBoolean(KEY_NAVIGATION, true))) {
            view.findViewById(R.id.webViewNavigation).setVisibility(View.GONE);
        }

        // initViews uses the view fields that findViews fills, so the two calls must stay in this
        // order.
        findViews(view);
        initViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.getSlidingMenu().setTouchModeAbove(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.getSlidingMenu().setTouchModeAbove(smTouchModeAbove);
    }

    private void findViews(View v) {
        mWebView = (WebView) v.findViewById(R.id.webView);
        mBtnBack = (ImageButton) v.findViewById(R.id.btnBack);
        mBtnForward = (ImageButton) v.findViewById(R.id.btnForward);

    }

    private void initViews() {

        mAttacher = mActivity.getPullToRefreshAttacher();
        // Registers the WebView with the activity's shared pull-to-refresh attacher, with this
        // fragment as the listener that gets onRefreshStarted.
        mAttacher.addRefreshableView(mWebView, this);


        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(false);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                boolean stopLoading = false;
                if (uri.getScheme().equals("adonis")) {
                    switch (uri.getHost()) {
                        case "nutrition":
                            mActivity.replaceFragment(NutritionCalculatorFragment.newInstance(true), true);
                            stopLoading = true;

                            break;
                        case "product":
                            String productId = uri.getQueryParameter("id");
                            // The first group from GroupBO is passed along to the product detail
                            // screen, whichever product was linked.
                            Group group = GroupBO.getFirst();
                            ProductItem productItem = ProductItem.findById(productId);
                            Product product = null;
                            // The id is resolved in two steps: first the product item, then its
                            // product. If either step finds nothing, the dialog below is shown.
                            if (productItem != null) {
                                product = ProductBO.getById(productItem.getProductId());
                            }

                            if (product != null) {
                                mActivity.replaceFragment(ProductDetailFragment.newInstance(group, product, "WEBVIEW"), true);
                            } else {
                                new AlertDialog.Builder(mActivity)
                                        .setMessage("Product not found")
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                            // Loading is stopped whether or not the product was found.
                            stopLoading = true;

                            break;
                        case "play_video":
                            String videoUrl = uri.getQueryParameter("url");
                            Intent intentTutorial = new Intent(mActivity, VideoPlayActivity.class);
                            intentTutorial.putExtra(VideoPlayActivity.EXTRA_VIDEO_URL, videoUrl);
                            // The intent is built first but only started when the device is
                            // online. Otherwise a toast is shown, and the link is consumed either
                            // way.
                            if (NetworkUtils.isOnline(mActivity)) {
                                mActivity.startActivity(intentTutorial);
                            } else {
                                Toast.makeText(mActivity, R.string.you_need_internet_access_to_do_this_, Toast.LENGTH_SHORT).show();
                            }

                            stopLoading = true;

                            break;
                        // The 1-to-9-digit check keeps Integer.valueOf within int range. For
                        // example, thread=123 opens thread 123, while thread=1234567890 opens the
                        // forum itself.
                        case "forum":
                            String threadId = uri.getQueryParameter("thread");
                            String threadTitle = uri.getQueryParameter("title");

                            // A link without a numeric "thread" opens the forum itself. This call
                            // has no back-stack flag, unlike the other cases.
                            mActivity.replaceFragment(threadId != null && threadId.matches("\\d{1,9}")
                                    ? CommunityForumFragment.newInstance(threadTitle, Integer.valueOf(threadId))
                                    : CommunityForumFragment.newInstance());
                            stopLoading = true;
                            break;
                        case "program_selector":
                            mActivity.replaceFragment(TargetCalculatorFragment.newInstance(true), true);


                            stopLoading = true;
                            break;
                        case "how_to_videos":
                            mActivity.replaceFragment(HowToVideosFragment.newInstance(), true);

                            stopLoading = true;
                            break;
                    }
                }

                return stopLoading;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After each page load, the arrow icons are updated to match the WebView's new
                // history.
                refreshNavigationButtons();
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // goBack does nothing when there is no history. The button stays clickable and
                // only its icon turns grey.
                mWebView.goBack();
            }
        });

        mBtnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mWebView.goForward();
            }
        });

        // The first load happens after the client is installed, so its onPageFinished also
        // refreshes the arrow icons.
        mWebView.loadUrl(mBaseUrl);
    }

    /**
     * Each arrow is black when its move is possible and grey when it is not. Only the icon
     * changes, not whether the button is enabled.
     */
    private void refreshNavigationButtons() {
        mBtnBack.setImageResource(mWebView.canGoBack()
                ? R.drawable.ic_arrow_left_black_24dp
                : R.drawable.ic_arrow_left_grey600_24dp);
        mBtnForward.setImageResource(mWebView.canGoForward()
                ? R.drawable.ic_arrow_right_black_24dp
                : R.drawable.ic_arrow_right_grey600_24dp);
    }

    @Override
    public void onRefreshStarted(View view) {
        mWebView.reload();
        // The refresh indicator is cleared right after reload is called. It does not wait for the
        // page to finish loading.
        mAttacher.setRefreshing(false);

    }
}
