/*
 * Pull-to-refresh container that builds its own header, tunes the base class's pull settings and
 * installs a handler that allows a pull only while ptrEnable is set and the found scrollable child
 * can be pulled down. A started refresh runs the registered callback's loadBefore, load and
 * loadAfter in that order, and the caller ends it with loadEnd. When horizontal-move handling is
 * turned on, dispatchTouchEvent judges each one-finger gesture's direction and, until it is judged
 * vertical, routes events through dispatchTouchEventSupper instead of the base dispatch.
 */
package com.yixia.video.videoeditor.uilibs.ptr;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.yixia.video.videoeditor.uilibs.ptr.header.MpRefreshHeaderView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;

public class MpPtrFrameLayout extends PtrFrameLayout {
    private PtrLoadCallBack ptrLoadCallBack;
    private MpRefreshHeaderView mpRefreshHeaderView;
    private boolean ptrEnable = true;
    /**
     * Scrollable view whose position decides whether a pull may start; found lazily by the handler
     * or set with setCanScrollView.
     */
    private View canScrollView;

    /**
     * Set once the lazy search has run, so a layout with no scrollable view is searched only once,
     * and a canScrollView set to null afterwards stays null instead of causing a new search.
     */
    private boolean isFindScrollView = false;

    /**
     * Slop used to judge gesture direction; only assigned by disableWhenHorizontalMove(true),
     * which is also the only case in which dispatchTouchEvent reads it.
     */
    private int mTouchSlop;

    public MpPtrFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public MpPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MpPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Shared setup for every constructor: the header serves as both the header view and a UI
     * handler of the base, and gets this layout through setUp.
     */
    private void initViews() {
        mpRefreshHeaderView = new MpRefreshHeaderView(this.getContext());
        setHeaderView(mpRefreshHeaderView);
        addPtrUIHandler(mpRefreshHeaderView);
        mpRefreshHeaderView.setUp(this);

        // Raise the private paging touch slop of the base class
        try {
            ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
            // Overwrites a private field of the base by name with four times the scaled touch
            // slop; any exception is swallowed and setup carries on with whatever value the field
            // holds.
            Field field = PtrFrameLayout.class.getDeclaredField("mPagingTouchSlop");
            field.setAccessible(true);
            field.set(this, configuration.getScaledTouchSlop() * 4);
        } catch (Exception e) {
        }

        // Pull tuning: resistance 1.2, a refresh once the pull reaches 1.2 header heights, refresh
        // on release (setPullToRefresh false), and the header held open while refreshing.
        this.setResistance(1.2f);
        this.setRatioOfHeaderHeightToRefresh(1.2f);
        this.setDurationToClose(200);
        this.setDurationToCloseHeader(500);
        this.setPullToRefresh(false);
        this.setKeepHeaderWhenRefresh(true);
        setPtrHandler(new SimpleMpPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Searching here rather than in the constructor sees the content tree as it is at
                // the first pull check.
                if (canScrollView == null && !isFindScrollView) {
                    canScrollView = findCanScrollView(content);
                    isFindScrollView = true;
                }

                if (canScrollView != null) {
                    return ptrEnable && PtrDefaultHandler.checkContentCanBePulledDown(frame, canScrollView, header);
                } else {

                    // With no scrollable view found, only ptrEnable gates the pull.
                    return ptrEnable;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // All three steps run in sequence within the refresh-start call; the header stays
                // open until loadEnd calls refreshComplete.
                if (ptrLoadCallBack != null) {
                    ptrLoadCallBack.loadBefore();
                    ptrLoadCallBack.load();
                    ptrLoadCallBack.loadAfter();
                }
            }
        });
    }

    public MpRefreshHeaderView getHeader() {
        return mpRefreshHeaderView;
    }

    public void setPtrLoadCallBack(PtrLoadCallBack ptrLoadCallBack) {
        this.ptrLoadCallBack = ptrLoadCallBack;
    }

    public interface PtrLoadCallBack {
        void loadBefore();

        void load();

        void loadAfter();
    }

    public void loadEnd() {
        this.refreshComplete();
    }

    public PtrLoadCallBack getPtrLoadCallBack() {
        return ptrLoadCallBack;
    }

    public boolean isPtrEnable() {
        return ptrEnable;
    }

    public void setPtrEnable(boolean ptrEnable) {
        this.ptrEnable = ptrEnable;
    }

    public void setCanScrollView(View canScrollView) {
        this.canScrollView = canScrollView;
    }

    /**
     * Returns v itself when it is a list, RecyclerView, ScrollView or NestedScrollView; otherwise
     * it walks the children in order, checking each child's type before descending into it, and
     * returns the first match. For example, a LinearLayout holding a TextView and then a
     * FrameLayout that wraps a RecyclerView yields that RecyclerView. A null or non-ViewGroup v
     * yields null.
     */
    public View findCanScrollView(View v) {
        View canScrollView = null;
        if (v != null && v instanceof ViewGroup) {
            if (v instanceof AbsListView) {
                canScrollView = v;
            } else if (v instanceof RecyclerView) {
                canScrollView = v;
            } else if (v instanceof ScrollView) {
                canScrollView = v;
            } else if (v instanceof NestedScrollView) {
                canScrollView = v;
            } else if (v instanceof ViewGroup) {
                int subCount = ((ViewGroup) v).getChildCount();
                for (int i = 0; i < subCount; i++) {
                    View cv = ((ViewGroup) v).getChildAt(i);
                    if (cv instanceof AbsListView) {
                        canScrollView = cv;
                        break;
                    } else if (cv instanceof RecyclerView) {
                        canScrollView = cv;
                        break;
                    } else if (cv instanceof ScrollView) {
                        canScrollView = cv;
                        break;
                    } else if (cv instanceof NestedScrollView) {
                        canScrollView = cv;
                        break;
                    } else if (cv instanceof ViewGroup) {
                        canScrollView = findCanScrollView(cv);
                        if (canScrollView != null) {
                            break;
                        }
                    }
                }
            }
        }
        return canScrollView;
    }

    private boolean needHorizontalMove;

    /**
     * Enabling also loads the paging touch slop that dispatchTouchEvent compares against;
     * disabling keeps the old value, which is then unused.
     */
    @Override
    public void disableWhenHorizontalMove(boolean disable) {
        needHorizontalMove = disable;
        if (needHorizontalMove) {
            ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
            mTouchSlop = configuration.getScaledPagingTouchSlop();
        }
    }

    private float startX;
    private float startY;

    private boolean mIsHorizontalMove = false;

    private boolean isDeal = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // An event whose first pointer has id 1, or any multi-finger event, skips direction
        // tracking entirely.
        if (ev.getPointerId(0) == 1 || ev.getPointerCount() > 1) {
            return dispatchTouchEventSupper(ev);
        }
        if (!needHorizontalMove) {

            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the gesture is judged, each move counts as horizontal, so early moves go
                // through dispatchTouchEventSupper. With slop 16: dx 40, dy 10 is horizontal (40 >
                // 16 and 40 > 30); dx 5, dy 20 is vertical; dx 20, dy 10 stays undecided. Equal
                // distances, such as a move that has not shifted yet, decide nothing.
                if (!isDeal) {
                    mIsHorizontalMove = true;
                    float endY = ev.getY();
                    float endx = ev.getX();
                    float distanceX = Math.abs(endx - startX);
                    float distanceY = Math.abs(endY - startY);
                    if (distanceX != distanceY) {
                        if (distanceX > mTouchSlop && distanceX > 3 * distanceY) {
                            //水平移动明显大于垂直移动，外层容器处理
                            mIsHorizontalMove = true;
                            isDeal = true;
                        } else if (distanceY > mTouchSlop) {
                            //y轴距离大于移动距离，内层容器处理
                            mIsHorizontalMove = false;
                            isDeal = true;
                        }
                    }
                }
                break;
            // Reset so the next gesture is judged afresh.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalMove = false;
                isDeal = false;
                break;
        }
        // Judged or still undecided horizontal moves bypass the base dispatch; down events and
        // vertical moves use it.
        if (mIsHorizontalMove) {
            return dispatchTouchEventSupper(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
