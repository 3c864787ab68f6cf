/*
 * Stacks a header, one scrollable content view and a footer vertically, shifted by the current
 * pull distance, so dragging past the top or bottom of the content reveals the header or footer.
 * dispatchTouchEvent turns finger movement into pullDownY or pullUpY and moves the state machine
 * through changeState, while onLayout reads both distances on every pass to place the children.
 * Releasing past a threshold calls the listener, which must answer with refreshFinish or
 * loadmoreFinish; these show the result and later run hide, which animates the distances back.
 * state, the two distances and backAnimator are shared by the touch path, the animator frames and
 * the posted delayed hide.
 */
package pullableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brirovo.com.lib_duoma.R;

/**
 * 下拉刷新、上拉加载更多的布局。布局里只放一个可滚动的子view（ListView），
 * 头部 refresh_head 和底部 load_more 由本布局自己加上（布局里已 include 的也可以）。
 */
public class PullToRefreshLayout extends RelativeLayout {

    // 状态
    private static final int INIT = 0;                 // 初始
    private static final int RELEASE_TO_REFRESH = 1;   // 释放刷新
    private static final int REFRESHING = 2;           // 正在刷新
    private static final int RELEASE_TO_LOAD = 3;      // 释放加载
    private static final int LOADING = 4;              // 正在加载
    private static final int DONE = 5;                 // 操作完毕

    // 刷新、加载的结果
    public static final int SUCCEED = 0;

    // 手指移动距离与拉动距离之比
    private static final float RADIO = 2;
    // 结果显示多久后收回（毫秒）
    private static final long SHOW_RESULT_TIME = 1000;
    // 回弹动画的时长（毫秒）
    private static final long BACK_TIME = 200;

    /**
     * Only changeState writes this. Pull-down runs INIT, RELEASE_TO_REFRESH, REFRESHING, DONE and
     * back to INIT, and pull-up mirrors it with RELEASE_TO_LOAD and LOADING. Both release states
     * can also drop back to INIT, and autoRefresh jumps straight to REFRESHING.
     */
    private int state = INIT;
    /**
     * May stay null; every call site checks it, so pulls still animate without a listener.
     */
    private OnRefreshListener mListener;

    /**
     * downY is where the gesture started and serves only the touch-slop test. lastY is the
     * previous event's y, so each move adds only the step since the last event.
     */
    private float downY;
    private float lastY;
    // 手指移动超过这个距离才开始拉动，点击不受影响
    private int touchSlop;
    // 这次触摸是否已经开始拉动
    private boolean isPulling;
    // 下拉的距离
    private float pullDownY = 0;
    // 上拉的距离（负数）
    private float pullUpY = 0;
    // 释放刷新、释放加载的距离（头部、底部的高度）
    private float refreshDist = 200;
    /**
     * These are 200 px only until the first onLayout replaces them with the measured header and
     * footer heights.
     */
    private float loadmoreDist = 200;
    /**
     * Set on the first onLayout so the thresholds are read from the measured heights once.
     */
    private boolean isLayout = false;

    /**
     * Non-null only while a hide animation may be running; stopBack cancels and drops it.
     * rotateAnimation is started on an arrow icon when a release threshold is crossed, and one
     * refreshingAnimation instance spins both the header and footer progress icons.
     */
    private ValueAnimator backAnimator;
    private Animation rotateAnimation;
    private Animation refreshingAnimation;

    // 头部
    private View refreshView;
    /**
     * pullView shows while pulling, refreshingView only while REFRESHING, and the state image only
     * after refreshFinish sets a result icon.
     */
    private View pullView;
    private View refreshingView;
    private ImageView refreshStateImageView;
    private TextView refreshStateTextView;

    // 底部
    private View loadmoreView;
    private View pullUpView;
    private View loadingView;
    private ImageView loadStateImageView;
    private TextView loadStateTextView;

    // 可滚动的内容
    private View pullableView;

    /**
     * The default header and footer are inflated with attachToRoot false, so they get this
     * layout's params but are attached only later in initChildren, and only if the XML did not
     * include its own.
     */
    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
        refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
        LayoutInflater inflater = LayoutInflater.from(context);
        initRefreshView(inflater.inflate(R.layout.refresh_head, this, false));
        initLoadmoreView(inflater.inflate(R.layout.load_more, this, false));
    }

    /**
     * Caches the header's child views by id. It runs first for the default header and again if the
     * XML holds a head_view, whose views then replace the cached ones.
     */
    private void initRefreshView(View view) {
        refreshView = view;
        pullView = view.findViewById(R.id.pull_icon);
        refreshingView = view.findViewById(R.id.refreshing_icon);
        refreshStateImageView = (ImageView) view.findViewById(R.id.state_iv);
        refreshStateTextView = (TextView) view.findViewById(R.id.state_tv);
    }

    private void initLoadmoreView(View view) {
        loadmoreView = view;
        pullUpView = view.findViewById(R.id.pullup_icon);
        loadingView = view.findViewById(R.id.loading_icon);
        loadStateImageView = (ImageView) view.findViewById(R.id.loadstate_iv);
        loadStateTextView = (TextView) view.findViewById(R.id.loadstate_tv);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML exist only once inflation has finished, so they are searched here.
        initChildren();
    }

    /**
     * 找出内容view，并把头部、底部加进来（布局里 include 了的就用布局里的）
     */
    private void initChildren() {
        // The first child that is neither header nor footer becomes the content. Any further such
        // children stay attached, but onLayout never places them, since it lays out only these
        // three views.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.head_view) {
                initRefreshView(child);
            } else if (child.getId() == R.id.loadmore_view) {
                initLoadmoreView(child);
            } else if (pullableView == null) {
                pullableView = child;
            }
        }
        // A null parent means the constructor's default view was not replaced. Index 0 puts the
        // header first and -1 appends the footer, and preventRequestLayout keeps this call, which
        // can also run from onMeasure, from requesting another layout.
        if (refreshView.getParent() == null) {
            addViewInLayout(refreshView, 0, refreshView.getLayoutParams(), true);
        }
        if (loadmoreView.getParent() == null) {
            addViewInLayout(loadmoreView, -1, loadmoreView.getLayoutParams(), true);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 自动刷新：显示正在刷新的头部并回调 onRefresh
     */
    public void autoRefresh() {
        // Cancels any running hide so its frames cannot overwrite pullDownY afterwards. Passing
        // through INIT resets both header and footer, for example a result icon from an earlier
        // finish, before REFRESHING starts the spinner.
        stopBack();
        pullUpY = 0;
        changeState(INIT);
        changeState(REFRESHING);
        // Before the first layout refreshDist is still the default 200; onLayout then replaces
        // pullDownY with the measured header height.
        pullDownY = refreshDist;
        requestLayout();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /**
     * 完成刷新操作，显示刷新结果。注意：刷新完成后一定要调用这个方法
     *
     * @param refreshResult PullToRefreshLayout.SUCCEED代表成功，其它代表失败
     */
    public void refreshFinish(int refreshResult) {
        // Does nothing unless a refresh is in progress, so a second call, or a call while loading,
        // is ignored.
        if (state != REFRESHING) {
            return;
        }
        refreshingView.clearAnimation();
        refreshingView.setVisibility(View.GONE);
        refreshStateImageView.setVisibility(View.VISIBLE);
        if (refreshResult == SUCCEED) {
            refreshStateTextView.setText(R.string.refresh_succeed);
            refreshStateImageView.setImageResource(R.drawable.refresh_succeed);
        } else {
            refreshStateTextView.setText(R.string.refresh_fail);
            refreshStateImageView.setImageResource(R.drawable.refresh_failed);
        }
        // DONE changes no views itself. It leaves the result showing, keeps the touch handler from
        // changing state, since that handler only moves from INIT or a release state, and lets
        // hide return to INIT at its last frame.
        changeState(DONE);
        showResultThenHide();
    }

    /**
     * 加载完毕，显示加载结果。注意：加载完成后一定要调用这个方法
     *
     * @param refreshResult PullToRefreshLayout.SUCCEED代表成功，其它代表失败
     */
    public void loadmoreFinish(int refreshResult) {
        // Mirrors refreshFinish for a load in progress.
        if (state != LOADING) {
            return;
        }
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadStateImageView.setVisibility(View.VISIBLE);
        if (refreshResult == SUCCEED) {
            loadStateTextView.setText(R.string.load_succeed);
            loadStateImageView.setImageResource(R.drawable.load_succeed);
        } else {
            loadStateTextView.setText(R.string.load_fail);
            loadStateImageView.setImageResource(R.drawable.load_failed);
        }
        changeState(DONE);
        showResultThenHide();
    }

    private void showResultThenHide() {
        // If the user pushed the header or footer back to zero while it was working, no result is
        // shown and the state returns to INIT at once.
        if (pullDownY == 0 && pullUpY == 0) {
            changeState(INIT);
            return;
        }
        // Runs on the view's UI thread after 1000 ms. With the state still DONE, hide then
        // animates both distances to 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, SHOW_RESULT_TIME);
    }

    /**
     * Updates only the views the new state changes. INIT is the one case that resets every header
     * and footer view, so the other cases change only what differs from it.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                refreshStateImageView.setVisibility(View.GONE);
                refreshStateTextView.setText(R.string.pull_to_refresh);
                pullView.clearAnimation();
                pullView.setVisibility(View.VISIBLE);
                refreshingView.clearAnimation();
                refreshingView.setVisibility(View.GONE);
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.pullup_to_load);
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.VISIBLE);
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText(R.string.release_to_refresh);
                pullView.startAnimation(rotateAnimation);
                break;
            case REFRESHING:
                pullView.clearAnimation();
                pullView.setVisibility(View.INVISIBLE);
                refreshingView.setVisibility(View.VISIBLE);
                refreshingView.startAnimation(refreshingAnimation);
                refreshStateTextView.setText(R.string.refreshing);
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText(R.string.release_to_load);
                pullUpView.startAnimation(rotateAnimation);
                break;
            case LOADING:
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(refreshingAnimation);
                loadStateTextView.setText(R.string.loading);
                break;
            case DONE:
                break;
        }
    }

    /**
     * 回弹：正在刷新（加载）时停在头部（底部）的高度，否则收回
     */
    private void hide() {
        // Targets depend on the state when hide is called: a refresh in progress parks the header
        // at refreshDist, a load in progress parks the footer at -loadmoreDist, and anything else
        // goes to 0. For example, releasing at pullDownY = 300 while REFRESHING with refreshDist =
        // 200 gives 300 + (200 - 300) × 0.5 = 250 at f = 0.5.
        stopBack();
        // Start values are copied into finals because every frame recomputes pullDownY from them
        // while pullDownY itself keeps changing.
        final float fromDown = pullDownY;
        final float fromUp = pullUpY;
        final float toDown = state == REFRESHING ? refreshDist : 0;
        final float toUp = state == LOADING ? -loadmoreDist : 0;
        backAnimator = ValueAnimator.ofFloat(0, 1);
        backAnimator.setDuration(BACK_TIME);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                pullDownY = fromDown + (toDown - fromDown) * f;
                pullUpY = fromUp + (toUp - fromUp) * f;
                requestLayout();
                // Only the last frame of a finished result resets the state. A cancelled animator
                // stops before f = 1, and a spring-back after a release below the threshold leaves
                // INIT as it was.
                if (f == 1 && state == DONE && pullDownY == 0 && pullUpY == 0) {
                    changeState(INIT);
                }
            }
        });
        backAnimator.start();
    }

    /**
     * Cancelling leaves both distances wherever the last frame put them, so a new finger or
     * autoRefresh continues from there.
     */
    private void stopBack() {
        if (backAnimator != null) {
            backAnimator.cancel();
            backAnimator = null;
        }
    }

    /**
     * True when the content cannot scroll further up, that is, its top is showing. canPullUp asks
     * the same about the bottom.
     */
    private boolean canPullDown() {
        return pullableView != null && !pullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return pullableView != null && !pullableView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Overriding dispatch rather than interception lets this layout see every event before its
        // children. Returning true always keeps the whole gesture here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                isPulling = false;
                // Lets a finger catch the header or footer in the middle of its spring-back.
                stopBack();
                break;
            case MotionEvent.ACTION_MOVE:
                // RADIO halves finger travel: a 40 px move shifts the view by 20 px. lastY is
                // updated before the slop test, so travel spent inside touchSlop never counts
                // toward the pull.
                float dy = (ev.getY() - lastY) / RADIO;
                lastY = ev.getY();
                // Until the finger has moved more than touchSlop from downY, events pass to the
                // children untouched; once isPulling is set, the test is skipped for the rest of
                // the gesture.
                if (!isPulling && Math.abs(lastY - downY) <= touchSlop) {
                    break;
                }
                boolean pulling = false;
                // An open header takes every move in either direction, clamped at 0, so dragging
                // back up closes it before anything else happens. A new pull-down needs a downward
                // move, no open footer, no load running and the content at its top. The pull-up
                // branch mirrors this, so at most one distance is non-zero.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    pulling = true;
                } else if (pullUpY < 0 || (dy < 0 && pullDownY == 0 && state != REFRESHING && canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    pulling = true;
                }
                if (pulling) {
                    isPulling = true;
                    // Thresholds are crossed only from INIT or the matching release state. While
                    // REFRESHING, LOADING or DONE, a drag moves the views without changing the
                    // state or its labels.
                    if (state == INIT && pullDownY > refreshDist) {
                        changeState(RELEASE_TO_REFRESH);
                    } else if (state == RELEASE_TO_REFRESH && pullDownY <= refreshDist) {
                        changeState(INIT);
                    } else if (state == INIT && -pullUpY > loadmoreDist) {
                        changeState(RELEASE_TO_LOAD);
                    } else if (state == RELEASE_TO_LOAD && -pullUpY <= loadmoreDist) {
                        changeState(INIT);
                    }
                    requestLayout();
                    // 拉动时列表不滚动、不响应点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The state changes before the listener runs, so a listener that finishes
                // synchronously already sees REFRESHING or LOADING, and its finish call is not
                // ignored.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // Springs back a pull that stopped short, or parks the header or footer of a
                // refresh or load that has just started.
                if (pullDownY != 0 || pullUpY != 0) {
                    hide();
                }
                break;
        }
        // The event still reaches the children, turned into ACTION_CANCEL while pulling, so the
        // list neither scrolls nor registers a click.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Handles the case where onFinishInflate found no content child. initChildren then repeats
        // on each measure, and its parent checks keep the header and footer from being added
        // twice.
        if (pullableView == null) {
            initChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isLayout) {
            isLayout = true;
            refreshDist = refreshView.getMeasuredHeight();
            loadmoreDist = loadmoreView.getMeasuredHeight();
            if (pullDownY > 0) {
                // autoRefresh() 在布局之前调用时还不知道头部的高度
                pullDownY = refreshDist;
            }
        }
        // Every child is placed from this one offset instead of by RelativeLayout's rules: the
        // header ends at offset, the content starts there and the footer follows the content. With
        // a 200 px header and pullDownY = 120, the header spans -80 to 120 and the content starts
        // at 120; pullUpY = -50 instead moves content and footer up 50.
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
        if (pullableView != null) {
            pullableView.layout(0, offset, width, offset + pullableView.getMeasuredHeight());
            offset += pullableView.getMeasuredHeight();
        }
        loadmoreView.layout(0, offset, width, offset + loadmoreView.getMeasuredHeight());
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface OnRefreshListener {
        /**
         * 下拉刷新
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 上拉加载更多
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
