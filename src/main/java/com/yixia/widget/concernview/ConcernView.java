/*
 * Shows a follow-state toggle icon made of two 16dp image children centered on top of each other:
 * index 0 is the not-followed icon and index 1 is the followed icon. Switching between them goes
 * through RelativeViewAnimator's displayed-child logic. setConcerned switches at once, while
 * setConcernedWithAnim plays a rotate transition when moving to the followed state. Both paths end
 * with the whole view hidden when followed and visible when not followed.
 */
package com.yixia.widget.concernview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.video.videoeditor.uilibs.R;

public class ConcernView extends RelativeViewAnimator {
    private Context context;
    private ImageView unConcernIcon;
    private ImageView concernIcon;

    /**
     * Holds the last requested state; setConcernedWithAnim compares against it, so a call with the
     * same value as before does nothing.
     */
    private boolean concerned = false;
    /**
     * Attached to the out animation of the not-followed icon, so callers learn when that icon has
     * finished rotating away.
     */
    private Animation.AnimationListener animationListener;

    public ConcernView(Context context) {
        super(context);
        initViews(context);
    }

    public ConcernView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setAnimationListener(Animation.AnimationListener listener){
        animationListener = listener;
    }

    /**
     * Child order matters: the setters below address the icons by index 0 and 1, and the parent's
     * addView keeps only the first added child visible.
     */
    private void initViews(Context context) {
        this.context = context;

        //初始化取消关注按钮
        unConcernIcon = new ImageView(context);
        LayoutParams unLp = new LayoutParams(DeviceUtils.dipToPX(context, 16), DeviceUtils.dipToPX(context, 16));
        unLp.addRule(CENTER_IN_PARENT);
        unConcernIcon.setLayoutParams(unLp);
        unConcernIcon.setImageResource(R.drawable.icon_unconcern);
        addView(unConcernIcon);

        //初始化关注按钮
        concernIcon = new ImageView(context);
        LayoutParams concernLp = new LayoutParams(DeviceUtils.dipToPX(context, 16), DeviceUtils.dipToPX(context, 16));
        concernLp.addRule(CENTER_IN_PARENT);
        concernIcon.setLayoutParams(concernLp);
        concernIcon.setImageResource(R.drawable.icon_concern);
        addView(concernIcon);
    }

    public void setConcernIconRes(int res) {
        if (concernIcon != null) {
            concernIcon.setImageResource(res);
        }
    }

    public void setUnConcernIconRes(int res) {
        if (unConcernIcon != null) {
            unConcernIcon.setImageResource(res);
        }
    }

    /**
     * Switches with no animation; when followed, the whole view is hidden even though index 1
     * becomes the displayed child.
     */
    public void setConcerned(boolean isConcerned) {
        concerned = isConcerned;

        if (concerned) {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
            setDisplayedChild(1, false, GONE);
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            setDisplayedChild(0, false, VISIBLE);
        }
    }

    public void setConcernedWithAnim(boolean isConcerned) {
        // Only a change from not followed to followed animates; the reverse change is instant.
        if (isConcerned && !concerned) {
            concerned = isConcerned;
            // The animations are reloaded on every transition, so the end listener below is set on
            // a fresh instance each time.
            setInAnimation(context, R.anim.ratate_in);
            setOutAnimation(context, R.anim.ratate_out);
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the followed icon has rotated in, both icons and the view itself are
                    // hidden, so the followed state ends with nothing on screen.
                    unConcernIcon.setVisibility(GONE);
                    concernIcon.setVisibility(GONE);
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (animationListener != null) {
                getOutAnimation().setAnimationListener(animationListener);
            }
            // The one-argument overload animates unless setAnimateFirstView(false) was called
            // before any child was shown.
            setDisplayedChild(1);
        } else if (!isConcerned && concerned) {
            concerned = isConcerned;
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            setDisplayedChild(0,false,VISIBLE);
        }
    }
}
