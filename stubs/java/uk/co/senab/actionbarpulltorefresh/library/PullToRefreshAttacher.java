package uk.co.senab.actionbarpulltorefresh.library;

import android.view.MotionEvent;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Stands in for Chris Banes' ActionBar-PullToRefresh attacher: a downward pull of half a view's
 * height, started at its top, calls its listener; the header view shows while refreshing.
 */
public class PullToRefreshAttacher implements View.OnTouchListener {

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private final WeakHashMap<View, OnRefreshListener> mListeners = new WeakHashMap<View, OnRefreshListener>();
    private final View mHeaderView;
    private float mStartY = -1;

    /**
     * Takes a caller's header view and only toggles its visibility; the library's attacher comes
     * from an Activity and adds its own header over the action bar.
     */
    public PullToRefreshAttacher(View headerView) {
        mHeaderView = headerView;
        setRefreshing(false);
    }

    public void addRefreshableView(View view, OnRefreshListener listener) {
        mListeners.put(view, listener);
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = view.canScrollVertically(-1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mStartY >= 0 && event.getY() - mStartY > view.getHeight() / 2f && mHeaderView.getVisibility() != View.VISIBLE) {
                    mStartY = -1;
                    setRefreshing(true);
                    mListeners.get(view).onRefreshStarted(view);
                }
                break;
        }
        return false;
    }

    public void setRefreshing(boolean refreshing) {
        mHeaderView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
