/*
 * Checks which card in a scrolling list becomes active as the visible cards change. A RecyclerView
 * of ten 100-px cards is laid out in a 300 × 250 window. ListViewItemActiveCalculator gets three
 * pieces: an accessor over that view and its LinearLayoutManager, a provider returning each
 * position's view holder, and a callback. The callback forwards activation to each Card's
 * onItemAttached and deactivation to onItemDetached, and both append to a shared event log. After
 * each scroll the test lays the list out again and reports an idle scroll state, which makes the
 * calculator re-evaluate. The log is then compared with the expected order of attaches and
 * detaches.
 */
package com.yixia.videoeditor.player.scroll;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.player.scroll.calculator.ListViewItemActiveCalculator;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Which card becomes the active (playing) one while a list scrolls: the one more than 70% on
 * screen, in the direction of the scroll; the one before it is detached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActiveItemCalculatorTest {

    /**
     * With a 250-px-high viewport, two and a half cards fit on screen, which makes the visibility
     * percentages easy to work out.
     */
    private static final int ITEM_HEIGHT = 100;

    /**
     * Shared by every Card, since Card is an inner class; holds callbacks in the order they
     * happened.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Doubles as the view holder and the ScrollListener, so the provider can cast the holder it
     * finds straight to the listener type.
     */
    class Card extends BaseHolder<Object> implements ScrollListener {
        Card(View v) {
            super(v);
        }

        @Override
        public void bindData(Object item) {
        }

        @Override
        protected void initView() {
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean isScrollable() {
            return false;
        }

        @Override
        public void notifyPageChanged(int position) {
        }

        @Override
        public void onItemAttached(View child, int position) {
            // Logs activation so the test can assert the exact sequence of changes.
            events.add("attach " + position);
        }

        @Override
        public void onItemDetached(View child, int position) {
            events.add("detach " + position);
        }
    }

    @Test
    public void activeCardFollowsTheScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView rv = new RecyclerView(activity);
        final LinearLayoutManager lm = new LinearLayoutManager(activity);
        rv.setLayoutManager(lm);
        rv.setAdapter(new RecyclerView.Adapter<Card>() {
            @Override
            public Card onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new FrameLayout(parent.getContext());
                // A fixed height per card keeps each card's on-screen share exact at every scroll
                // offset.
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
                return new Card(v);
            }

            @Override
            public void onBindViewHolder(Card holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Matches listItemSize() in the provider below.
                return 10;
            }
        });
        // A 250-px-high window, matched by the sizes that layout() measures with.
        activity.setContentView(rv, new ViewGroup.LayoutParams(300, 250));
        // The first layout places the children before the calculator reads them.
        layout(rv);

        ScrollAccessor accessor = new ScrollAccessor() {
            public View getChildAt(int index) { return rv.getChildAt(index); }
            public int indexOfChild(View view) { return rv.indexOfChild(view); }
            public int getChildCount() { return rv.getChildCount(); }
            public int getLastVisiblePosition() { return lm.findLastVisibleItemPosition(); }
            public int getFirstVisiblePosition() { return lm.findFirstVisibleItemPosition(); }
            public void preloadAt(int position) { }
            // One view type and no headers, so list positions map straight to adapter positions.
            public int getItemViewType(View view) { return 1; }
            public int getHeaderCount() { return 0; }
        };
        ListItemProvider items = new ListItemProvider() {
            public ScrollListener getListItem(int position) {
                // findViewHolderForAdapterPosition gives null for a position with no laid-out
                // holder; deactivate below skips such a null item.
                return (ScrollListener) rv.findViewHolderForAdapterPosition(position);
            }

            public int listItemSize() {
                return 10;
            }
        };
        ListViewItemActiveCalculator calculator = new ListViewItemActiveCalculator(
                new ListViewItemActiveCalculator.ActivationCallback<ScrollListener>() {
                    public void activate(ScrollListener item, View view, int position) {
                        item.onItemAttached(view, position);
                    }

                    public void deactivate(ScrollListener item, View view, int position) {
                        if (item != null) {
                            item.onItemDetached(view, position);
                        }
                    }
                }, items, accessor);

        // Reporting an idle scroll makes the calculator pick a card; at offset 0 card 0 fills
        // 0–100 px and becomes active.
        calculator.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[attach 0]", events.toString());

        // card 1 is 100% on screen, card 0 only 25%: card 1 takes over
        rv.scrollBy(0, 75);
        // Re-measures and lays out, so the children sit at the new offset before the calculator
        // reads them.
        layout(rv);
        calculator.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[attach 0, detach 0, attach 1]", events.toString());

        // a small move keeps card 1
        rv.scrollBy(0, 12);
        layout(rv);
        calculator.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(3, events.size());

        // back up: card 0 fully shown again wins over card 1 (now partly off screen)
        rv.scrollBy(0, -87);
        layout(rv);
        calculator.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[attach 0, detach 0, attach 1, detach 1, attach 0]", events.toString());
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        // Measures at exactly 300 × 250 and lays the list out at the origin, repeated after every
        // scroll.
        rv.layout(0, 0, 300, 250);
    }
}
