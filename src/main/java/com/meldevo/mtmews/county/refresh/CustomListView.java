/*
 * Extends ListView with a pull-down header and a load-more footer, both plain text views built in
 * code. onTouchEvent turns a downward drag at the top of the list into header height, at the drag
 * distance divided by 1.8. Releasing past the refresh height starts a refresh; releasing before it
 * collapses the header. The footer loads more when tapped, or when scrolling stops on the last
 * row. Both actions call the IXListViewListener, and the caller must end them with stopRefresh and
 * stopLoadMore, because mPullRefreshing and mPullLoading block new pulls and loads until then.
 */
package com.meldevo.mtmews.county.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉（点击底部或滚动到底部）加载更多的 ListView。
 * 头部和底部都是简单的文字提示。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过此高度（dp）松手即刷新 */
	private static final int REFRESH_HEIGHT_DP = 60;
	/** 手指移动距离与头部伸展距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private int mRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private TextView mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	private float mLastY = -1;

	public CustomListView(Context context) {
		super(context);
		initView(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 60 dp to pixels, rounded to the nearest pixel; for example, density 1.5 gives
		// 60 * 1.5 + 0.5 = 90.5, which becomes 90 px.
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * density + 0.5f);
		// The list listens to its own scrolling to detect the bottom, and a later
		// setOnScrollListener call from outside would replace this listener.
		super.setOnScrollListener(this);

		// 头部：高度随下拉变化，初始为 0
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setGravity(Gravity.CENTER);
		mHeaderHintView.setText("下拉刷新");
		mHeaderTimeView = new TextView(context);
		mHeaderTimeView.setGravity(Gravity.CENTER);
		mHeaderTimeView.setTextSize(12);
		mHeaderView.addView(mHeaderHintView);
		mHeaderView.addView(mHeaderTimeView);
		setHeaderHeight(0);
		// Added as not selectable, so it counts in getHeaderViewsCount but is never a clickable
		// data row.
		addHeaderView(mHeaderView, null, false);

		// 底部：点击加载更多，未启用时隐藏
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * density + 0.5f);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable as a list item, so taps reach only its own click listener.
		addFooterView(mFooterView, null, false);
	}

	/**
	 * 启用或禁用下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling also collapses any header that is partly pulled open.
			setHeaderHeight(0);
		}
	}

	/**
	 * 启用或禁用加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any running load, so the footer responds again at once.
			mPullLoading = false;
			mFooterView.setText("查看更多");
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderHintView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterView.setText("查看更多");
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Upward drags can produce negative heights, which are clamped to 0 so the header is
		// hidden.
		if (height < 0) {
			height = 0;
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		// ListView measures a header of height 0 as wrap_content, so its words are hidden until pulled.
		mHeaderHintView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		mHeaderTimeView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled drag to the current height; for example, a 36 px finger move arrives as
		// 20 and adds 20 px.
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			if (getHeaderHeight() > mRefreshHeight) {
				mHeaderHintView.setText("松开刷新数据");
			} else {
				mHeaderHintView.setText("下拉刷新");
			}
		}
		// Keeps the list at its top while the header grows, so the header stays in view.
		setSelection(0);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHintView.setText("正在刷新...");
		// Holds the header at exactly the refresh height while the listener works.
		setHeaderHeight(mRefreshHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignored while loading is disabled, while a load is already running or while a refresh is
		// in progress, so repeated taps and scroll stops do not stack calls.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mLastY is reset to -1 at the end of each gesture, so if this view never saw the DOWN
		// event, the first event it gets sets the start point.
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
			// The pull happens only at the top of the list: a downward drag opens the header, and
			// once it is open, upward drags shrink it. The event is consumed so the list does not
			// scroll at the same time.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		// UP, CANCEL and any other action end the gesture; a header taller than mRefreshHeight
		// starts a refresh, and any shorter one snaps shut.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mRefreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户滚动停止时若已到底部，则加载更多
		if (scrollState == SCROLL_STATE_IDLE && mFooterView.getVisibility() == View.VISIBLE
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount()
						+ getFooterViewsCount()) {
			// The count check needs at least one data row besides the header and footer, so an
			// empty list never loads more.
			startLoadMore();
		}
	}

	/**
	 * Left empty; only scroll state changes are needed.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
