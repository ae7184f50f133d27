/*
 * Turns drags past the top or bottom edge of a wrapped list into refresh callbacks. All movement
 * comes from one value, the header's topMargin. It rests at minus the header height, rises to 0 to
 * show the header, and falls to minus the header plus footer height to show the footer.
 * onInterceptTouchEvent takes over a drag only when startPull finds the list at the matching edge.
 * onTouchEvent then moves the margin and, on release, either starts a refresh or snaps back.
 * Owners must call the matching complete method, since no new pull starts while a refresh runs.
 */
package com.zenmelia.lanyangdianzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;

/**
 * 下拉刷新、上拉加载的容器：竖直的LinearLayout，包住一个列表(ListView/GridView/ScrollView)，
 * 顶部加refresh_header，底部加refresh_footer。列表在顶部时下拉超过头部高度并松开，回调
 * OnHeaderRefreshListener；列表在底部时上拉超过尾部高度并松开，回调OnFooterRefreshListener。
 */
public class PullToRefreshView extends LinearLayout {
	/** 手指移动距离与头部移动距离之比 */
	private static final float RATIO = 2f;

	/**
	 * Header and footer states: PULL_TO_REFRESH while not yet pulled far enough,
	 * RELEASE_TO_REFRESH once far enough, and REFRESHING until the matching complete method is
	 * called.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * The direction of the drag this view has taken over; PULL_NONE means the touch belongs to the
	 * list.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_UP_STATE = 2;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	private boolean mEnablePullDown = true;
	private boolean mEnablePullUp = true;

	private int mTouchSlop;
	/**
	 * mDownY is where the finger went down and is used for the slop test; mLastY is the previous
	 * position and is used for per-move deltas. Both are raw screen coordinates.
	 */
	private int mDownY;
	private int mLastY;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addHeaderAndFooter();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This is called from both inflation and attach, so a view built in code also gets a
		// header and footer; the guard in addHeaderAndFooter stops a second insertion.
		addHeaderAndFooter();
	}

	/** 头部加在最前，尾部加在最后(只加一次)，并找出被包住的列表 */
	private void addHeaderAndFooter() {
		if (mHeaderView != null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// The header is measured without limits because it has not been laid out yet. Its height
		// sets both the hidden margin and the refresh thresholds.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin equal to its height hides the header above this view. Changing
		// only this margin later moves the header, the list and the footer together.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);

		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));

		// Index 0 is the header and the last child is the footer, so only the children between
		// them are searched. The first AdapterView or ScrollView wins; otherwise the first child
		// is used.
		for (int i = 1; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView) {
				mContentView = child;
				break;
			}
			if (mContentView == null) {
				mContentView = child;
			}
		}
	}

	private int measureHeight(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// 接管后下一次移动从按下的位置算起
			if (Math.abs(y - mDownY) > mTouchSlop && startPull(y - mDownY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 列表没有接住按下事件时由这里接住，后面的移动才会送到这里
			mDownY = y;
			mLastY = y;
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				// Within the slop, or when no pull can start, the move is consumed with no effect.
				if (Math.abs(y - mDownY) <= mTouchSlop || !startPull(y - mDownY)) {
					return true;
				}
			}
			// Example with a 60 px header: a single 100 px move down takes topMargin from -60 to
			// -10, so it is still pulling. 20 px more brings it to 0, and the header switches to
			// release.
			int deltaY = y - mLastY;
			mLastY = y;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// A topMargin of 0 or more means the whole header was shown, so release starts a
				// refresh; anything less snaps back to hidden.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// Example with a 60 px header and a 50 px footer: the margin must reach -110 or
				// lower, which takes 100 px of upward finger travel from rest, before the footer
				// refreshes.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			return true;
		default:
			break;
		}
		return super.onTouchEvent(e);
	}

	/** 按移动方向决定是否由本控件接管：下拉要求列表在顶部，上拉要求列表在底部 */
	private boolean startPull(int deltaY) {
		// mHeaderView is null until addHeaderAndFooter has run. No second pull starts while either
		// refresh is in progress.
		if (mHeaderView == null || mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		// A direction is accepted only if it is enabled and its listener is set; that listener is
		// called on release.
		if (deltaY > 0 && mEnablePullDown && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && mEnablePullUp && mOnFooterRefreshListener != null && isContentAtBottom()) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	private boolean isContentAtTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View first = list.getChildAt(0);
			// An empty list counts as being at the top. Otherwise the first item must be position
			// 0 and must not be scrolled above the top padding.
			return first == null
					|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		if (mContentView instanceof ScrollView) {
			return mContentView.getScrollY() == 0;
		}
		// Any other content uses the platform's own scroll check; with no content at all, both
		// edges count as reached.
		return mContentView == null || !mContentView.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View last = list.getChildAt(list.getChildCount() - 1);
			// An empty list also counts as being at the bottom, so an empty list can be pulled
			// both ways.
			return last == null
					|| (list.getLastVisiblePosition() == list.getCount() - 1
							&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (mContentView instanceof ScrollView) {
			View child = ((ScrollView) mContentView).getChildAt(0);
			// A ScrollView is at the bottom when its scroll offset plus its height reaches its
			// child's measured height.
			return child == null
					|| mContentView.getScrollY() + mContentView.getHeight() >= child.getMeasuredHeight();
		}
		return mContentView == null || !mContentView.canScrollVertically(1);
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The icon and text change only when the state flips, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Mirrors the header check, with the larger threshold of the header plus footer height.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/** 头部的topMargin随手指移动(按RATIO减速)；下拉时不低于隐藏位置，上拉时不高于隐藏位置 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		float newTopMargin = params.topMargin + deltaY / RATIO;
		if (mPullState == PULL_DOWN_STATE) {
			// Clamping keeps a downward pull from pushing the header higher than hidden, and an
			// upward pull from showing the header.
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else if (mPullState == PULL_UP_STATE) {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		// The fraction is dropped on each move; for example, a 3 px move adds 1 px rather than
		// 1.5.
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the whole header showing while the refresh runs.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holding the margin at minus the header plus footer height keeps the footer in view while
		// it loads.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** 下拉刷新完成，收起头部 */
	public void onHeaderRefreshComplete() {
		if (mHeaderView == null) {
			return;
		}
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	/** 上拉加载完成，收起尾部 */
	public void onFooterRefreshComplete() {
		if (mFooterView == null) {
			return;
		}
		// The footer is hidden by resetting the header margin, because the footer shows only while
		// that margin is pulled below its resting value.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	/** 关闭下拉刷新 */
	public void disableScroolDown() {
		// This only stops new pulls; a refresh already under way is not affected.
		mEnablePullDown = false;
	}

	/** 关闭上拉加载 */
	public void disableScroolUp() {
		mEnablePullUp = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
