/*
 * Extends ListView with a header whose height follows a downward drag and a footer that pages on
 * tap or on an upward drag. onTouchEvent turns drags into header height through setHeaderHeight.
 * On release it either starts a refresh or collapses the header. Only stopRefresh and stopLoadMore
 * clear the busy flags, so until they are called no second refresh or load starts.
 */
package com.example.tjgym.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that refreshes and a footer that loads more (pull up or tap).
 * The header is the list's first row, so item positions count one row before the first entry.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Finger travel per header pixel: a 90 px drag grows the header by 50 px.
	 */
	private static final float DRAG_RATIO = 1.8f;
	/**
	 * The header height past which a release starts a refresh. It is 60 dp in pixels, for example
	 * 120 px at density 2.
	 */
	private final int refreshHeight;
	private IXListViewListener mListener;
	// a list row is never shorter than its content, so each row holds a view whose height or
	// visibility changes inside it
	private final LinearLayout mHeaderView, mHeaderContent, mFooterView;
	private final TextView mHeaderHint, mHeaderTime, mFooterText;
	private boolean mEnablePullRefresh = true, mPullRefreshing = false;
	private boolean mEnablePullLoad = false, mPullLoading = false, mFooterAdded = false;
	/**
	 * -1 marks that no finger position is held for the current gesture.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		// The content starts at height 0, so the header row takes no space until it is pulled.
		mHeaderView.addView(mHeaderContent, LayoutParams.MATCH_PARENT, 0);
		addHeaderView(mHeaderView);
		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		mFooterView.addView(mFooterText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes last, once
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? VISIBLE : GONE);
		// This also restores the idle label after a load, because stopLoadMore comes through here.
		mFooterText.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setPullLoadEnable(mEnablePullLoad);
	}

	private void setHeaderHeight(int height) {
		// Upward drags can make the height negative, so it is clamped to 0.
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderHint.setText(mPullRefreshing ? "正在刷新..." : height > refreshHeight ? "松开刷新数据" : "下拉刷新");
		mHeaderContent.requestLayout();
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN was seen, the event's own y is used, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			// The header grows only at the top of the list and while no refresh runs. It also
			// needs to be already open or the finger moving down; an upward drag on an open header
			// shrinks it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerHeight + deltaY / DRAG_RATIO));
				setSelection(0);
			} else if (deltaY < 0 && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1) {
				startLoadMore();
			}
			break;
		// Any other action ends the gesture, UP and CANCEL included.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderContent.getLayoutParams().height > refreshHeight) {
				mPullRefreshing = true;
				// The header stays at refreshHeight with the refreshing hint until stopRefresh.
				setHeaderHeight(refreshHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
