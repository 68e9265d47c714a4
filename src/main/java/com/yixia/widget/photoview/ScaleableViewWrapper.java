/*
 * Wraps a single child view and lifts it into the activity's shared hover overlay when it is
 * pinched or when moveToRoot is called. On a second finger the child's screen position is
 * captured, the child is moved into the overlay and given margins that keep it at the same spot,
 * and the wrapper becomes the overlay's host. On release, detach, dismissal or reset, the child
 * returns to this wrapper with its original layout params and its scale and translation cleared.
 * The mode field chooses between this scale handling (0) and plain dispatch (1), and the overlay's
 * touch routing reads it too. The static helpers find, create, test and dismiss the overlay by its
 * view id.
 */
package com.yixia.widget.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.video.videoeditor.uilibs.R;

public class ScaleableViewWrapper extends FrameLayout{
    private ScaleableRootView rootView;        //the hover container
    private View child;                        //child view
    /**
     * Texture view width and height saved before the first lift in moveToRoot, and handed back to
     * the holder in restoreChild.
     */
    private int[] textureSize;
    private TextureView textureView;
    private int        mode = 0;
    /**
     * When false, touches are always dispatched normally and no lift happens.
     */
    private   boolean    enableScale = true;
    private   boolean    reparented = false;
    /**
     * Layout params the child had in this wrapper. They are reused whenever the child is added
     * back, since the overlay changes its margins.
     */
    private   ViewGroup.LayoutParams childParams;

    public ScaleableViewWrapper(@NonNull Context context) {
        super(context);
        init();
    }

    public ScaleableViewWrapper(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleableViewWrapper(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScaleableViewWrapper(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                @AttrRes int defStyleAttr,
                                @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setEnableScale(boolean enableScale){
        this.enableScale = enableScale;
    }

    private void init() {
        // The wrapper's context must be an Activity, because the overlay is found and added by
        // activity lookup.
        rootView = getOrCreateRoot(((Activity) getContext()));
    }



    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        this.child = child;
        // Keeps the most recently added child and its params as the view to lift and later
        // restore.
        childParams = child.getLayoutParams();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // Move the child back into this wrapper when detached
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // In mode 1 the lifted child stays in the overlay after this wrapper detaches, until the
        // overlay is dismissed.
        if (mode != 1) {
            if (rootView != null) {
                rootView.reset();
            }
        }
    }

    // Move the child back into this wrapper after a temporary detach
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (rootView != null) {
            rootView.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // mode 0: scale handling, mode 1: plain dispatch
        switch (getMode()) {
            case 0:{
                return handleTouch(ev);
            }
            case 1: {
                return dispatchToSuper(ev);
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean dispatchToSuper(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public boolean handleTouch(MotionEvent ev) {
        if (!enableScale){
            return super.dispatchTouchEvent(ev);
        }
        // Treated as multi-touch when more than one pointer is down, or when the lead pointer has
        // id 1, for example after the first finger lifts while the second stays down.
        if (ev.getPointerId(0) == 1 || ev.getPointerCount() > 1) {
            // This disallows the touch request to be intercepted
            this.getParent().requestDisallowInterceptTouchEvent(true);


            int act = ev.getAction() & MotionEvent.ACTION_MASK;
            if (act == MotionEvent.ACTION_POINTER_DOWN) {
                int count = getChildCount();
                // Lifts only while the child is still inside this wrapper, so a later extra finger
                // during the same pinch does not lift it again.
                if (count == 1) {
                    int[] loc = new int[2];
                    // The screen position is read before removal, while the child is still laid
                    // out at its original spot.
                    child.getLocationOnScreen(loc);

                    removeAllViews();

                    //1. attach to hover container
                    rootView.removeAllViews();
                    rootView.setVisibility(VISIBLE);
                    // Any view already in the overlay is removed first, and that removal resets
                    // the overlay's target and scale for the new child.
                    rootView.addView(child);

                    //2. adjust layout params

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    final int[] hostRootLoc = new int[2];

                    reparented = true;
                    rootView.getLocationOnScreen(hostRootLoc);
                    //need to translate to real position, from global position
                    params.setMargins(loc[0] + 1000 - hostRootLoc[0], loc[1] + 1000 - hostRootLoc[1], 0, 0);
                    //3. host pass through

                    rootView.setHost(this);

                    Log.e("ScaleableViewWrapper", "on scale trigger. pos = " + loc[0] + "," + loc[1]);
                }
            } else if (act == MotionEvent.ACTION_POINTER_UP ||
                    act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
                if (rootView != null) {
                    rootView.removeAllViews();
                    rootView.setVisibility(GONE);
                }

                if (child != null) {
                    if (getChildCount() == 0) {
                        // The child goes back with its saved params, so the margins added in the
                        // overlay are not kept.
                        addView(child, childParams);
                    }
                    child.setScaleX(1);
                    child.setScaleY(1);
                    child.setTranslationX(0);
                    child.setTranslationY(0);

                    // Clearing the host makes the overlay treat its touches as mode 0 until the
                    // next lift.
                    rootView.setHost(null);
                }


            }
            if (rootView != null) {
                // Forwards the same event so the overlay can start, continue or end its drag and
                // pinch on the lifted child.
                rootView.dispatchTouchEvent(ev);
            }

            // Multi-touch events are consumed and never reach this wrapper's own children.
            return true;
        } else {
            if (rootView != null) {
                // Single-pointer events still reach the overlay so it can track the drag start,
                // then go to the normal child dispatch below.
                rootView.dispatchTouchEvent(ev);
            }
        }

        super.dispatchTouchEvent(ev);
        return true;
    }

    public void moveToRoot() {
        if (getChildCount() == 1) {
            // The texture size is captured only once per lift cycle. restoreChild clears it, so
            // the next lift measures it again.
            if (textureSize == null) {
                View texture = child.findViewById(R.id.videoplayer_textureview);
                if (texture != null && texture instanceof TextureView) {
                    textureView = (TextureView) texture;
                    textureSize = new int[2];
                    int x = textureView.getWidth();
                    int y = textureView.getHeight();

                    textureSize[0] = x;
                    textureSize[1] = y;
                }
            }
            int[] loc = new int[2];
            child.getLocationOnScreen(loc);

            removeAllViews();

            //1. attach to hover container
            rootView.removeAllViews();
            rootView.setVisibility(VISIBLE);
            rootView.addView(child);

            //2. adjust layout params

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
            final int[] hostRootLoc = new int[2];

            reparented = true;
            rootView.getLocationOnScreen(hostRootLoc);
            //need to translate to real position, from global position
            params.setMargins(loc[0] + 1000 - hostRootLoc[0], loc[1] + 1000 - hostRootLoc[1], 0, 0);
            //3. host pass through

            rootView.setHost(this);

            // After the move the child keeps its on-screen position, and the expand animation then
            // grows it to full height at the top.
            rootView.animateExpand();
        } else {
            // With no single child to lift, the overlay is cleared and any child it holds goes
            // back to its wrapper.
            rootView.reset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 1) {
            child = getChildAt(0);
            childParams = child.getLayoutParams();
        }
    }

    /**
     * A root that is only INVISIBLE still counts as visible. A missing root or null activity gives
     * false.
     */
    public static boolean isRootVisible(Activity activity) {
        if (activity != null) {
            final ScaleableRootView rootView = activity.findViewById(R.id.mpuilibs_hover_id);
            if (rootView != null) {
                return rootView.getVisibility() != GONE;
            }
        }
        return false;
    }
    
    public static ScaleableRootView getOrCreateRoot(Activity activity) {
        // One overlay per activity is shared by every wrapper and found by its fixed id.
        ScaleableRootView rootView = activity.findViewById(R.id.mpuilibs_hover_id);
        if (rootView == null) {
            rootView = new ScaleableRootView(activity);
            rootView.setId(R.id.mpuilibs_hover_id);
            activity.addContentView(
                    rootView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            // The overlay draws a translucent grey backdrop behind the lifted view.
            rootView.setBackgroundColor(Color.parseColor("#75757575"));
        } else {
            // Reusing an existing overlay first sends any child it still holds back to that
            // child's wrapper.
            rootView.reset();
        }
        // The overlay always starts hidden and is shown only once a child is lifted into it.
        rootView.setVisibility(GONE);
        return rootView;
    }

    public void restoreChild() {
        // Runs only when the child has left this wrapper, so repeated resets do not add it twice.
        if (child != null && childParams != null && getChildCount() == 0) {
            if (textureSize != null) {
                View holder = child.findViewById(R.id.videoplayer_holder);
                if (holder != null && holder instanceof SizeListener) {
                    ((SizeListener) holder).onSizeChanged(textureSize[0], textureSize[1]);
                    // The cache is cleared only when a holder received it, so the size is kept if
                    // no holder is found.
                    textureSize = null;
                }
            }
            
            child.setScaleX(1);
            child.setScaleY(1);
            child.setTranslationX(0);
            child.setTranslationY(0);
            addView(child, childParams);
        }
    }

    public static boolean dismissRoot(Activity activity,boolean isBackHandle) {
        ScaleableRootView rootView = activity.findViewById(R.id.mpuilibs_hover_id);
        if (rootView != null) {
            // Without the back-key flag, or when the host is missing or not in mode 1, the overlay
            // is cleared and false is returned, so the back press still goes through.
            if (!isBackHandle || (rootView.getWrapper()==null || rootView.getWrapper().getMode() != 1)) {
                Log.e("ScaleView", "remove all views " + rootView);
                rootView.removeAllViews();
                rootView.setVisibility(GONE);
                rootView.reset();
                return false;
            } else {
                Log.e("ScaleView", "remove all views " + rootView);
                // Back press with a mode 1 host: true only if a view was lifted. For example, one
                // child in the overlay gives true, and an empty overlay gives false.
                boolean consumed =  rootView.getChildCount() > 0;
                rootView.removeAllViews();
                rootView.setVisibility(GONE);
                rootView.reset();
                return consumed;
            }
        }
        return false;
    }
}
