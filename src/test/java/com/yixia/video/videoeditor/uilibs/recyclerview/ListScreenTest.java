/*
 * Robolectric tests of a WrapperAdapter that wraps an item adapter in a RecyclerView with a linear
 * layout manager, and in one test sits inside a pull-to-refresh frame. setUp gives every test a
 * fresh activity, list and adapter, with loading and end footers registered. Each test then
 * configures footers, headers and callbacks before attaching the adapter. Scrolls and synthetic
 * touches lead to layouts, and layouts lead to load-more calls. The idle helper moves the clock
 * forward one millisecond at a time and drains the main looper, so posted animations and callbacks
 * run before each assertion. The three tests cover paging driven by a fake backend, the order of
 * header, item and footer rows with diffed positions, and when load-more fires or stops.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.HeaderFooterTempletHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A list screen wired as the app's list fragments wire it, and when load-more fires and ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListScreenTest {
    /**
     * A page of exactly this many items means more may follow. The fake backend's third page is
     * shorter, and that tells the adapter the list has ended.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Fixed row height in pixels. With the 400-pixel-high content from show, 400 / 50 gives eight
     * item rows at once, so the end of a 20-item page is off screen until scrolled to.
     */
    private static final int ITEM_HEIGHT = 50;

    /**
     * Both compare hooks return only the name. When the adapter diffs lists, two items with the
     * same name count as the same item with unchanged content.
     */
    static class Item extends BaseItemData {
        final String name;

        Item(String name) {
            this.name = name;
        }

        @Override
        public Object[] itemSameCompare() {
            return new Object[]{name};
        }

        @Override
        public Object[] contentSameCompare() {
            return new Object[]{name};
        }
    }

    /**
     * Each row is a bare TextView of fixed height showing its item's name. bindData casts to Item,
     * so this adapter must only be given Item instances.
     */
    static class ItemHolder extends BaseHolder<BaseItemData> {
        ItemHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
        }

        @Override
        protected void initView() {
        }

        @Override
        public void bindData(BaseItemData item) {
            ((TextView) itemView).setText(((Item) item).name);
        }
    }

    static class ItemAdapter extends BaseAdapter {
        @Override
        public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }
    }

    /**
     * A header holder that reuses the end footer's layout. The test reads its root back as a
     * TextView after binding a title to it.
     */
    static class TitleHeader extends HeaderFooterTempletHolder<String> {
        TitleHeader(Activity activity) {
            super(activity, R.layout.mpuilibs_loadend_view_layout);
        }

        @Override
        protected void initView() {
        }

        @Override
        public void bindData(String title) {
            ((TextView) itemView).setText(title);
        }
    }

    private Activity activity;
    private RecyclerView recyclerView;
    private WrapperAdapter wrapperAdapter;

    @Before
    public void setUp() {
        // A fresh activity, list and adapter for each test, so header, footer and callback state
        // never carries over between tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(activity));
        wrapperAdapter = new WrapperAdapter(new ItemAdapter());
        // Registers the loading and end footer layouts. Whether a footer shows, and which one, is
        // then set through setShowLoadMore and loadMoreEnd.
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
    }

    /**
     * Builds count items named upward from "item from". For example, items(20, 20) gives "item 20"
     * through "item 39".
     */
    private static List<BaseItemData> items(int from, int count) {
        List<BaseItemData> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            list.add(new Item("item " + i));
        }
        return list;
    }

    private void show(View content) {
        // A fixed 300 by 400 pixel content area keeps the number of laid-out rows predictable for
        // every test.
        activity.setContentView(content, new FrameLayout.LayoutParams(300, 400));
        idle();
    }

    /**
     * Lets one second pass a millisecond at a time, running what falls due. The refresh header
     * slides by re-posting itself until its time is up, so time must move between runs.
     */
    private void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int ms = 0; ms < 1000; ms++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            // At most 20 tasks run per millisecond, so a task that re-posts itself with no delay
            // cannot spin forever. The outer loop always stops after 1000 steps.
            for (int task = 0; task < 20 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
    }

    private void scrollToEnd() {
        // When a footer is shown, the last adapter position is that footer, so this brings the
        // footer row into view, which is what triggers load-more.
        recyclerView.scrollToPosition(wrapperAdapter.getItemCount() - 1);
        idle();
    }

    /**
     * Writes each laid-out child as its text (or its class name for non-text rows), then @ and its
     * adapter position. It is used only as an assertion's failure message.
     */
    private String describe() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            sb.append(child instanceof TextView ? ((TextView) child).getText() : child.getClass().getSimpleName())
                    .append('@').append(recyclerView.getChildAdapterPosition(child)).append(' ');
        }
        return sb.toString();
    }

    private View lastChild() {
        return recyclerView.getChildAt(recyclerView.getChildCount() - 1);
    }

    /**
     * Drags a finger down from y=50 in ten moves 10 ms apart, then lifts at t+120. For distance
     * 400 the moves go 90, 130, … 450. The idle afterwards lets the header animation and refresh
     * callback run.
     */
    private void pull(View frame, float distance) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int step = 1; step <= 10; step++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 100,
                    50 + distance * step / 10, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 50 + distance, 0));
        idle();
    }

    @Test
    public void screenRefreshesOnPullShowsItemsAndLoadsPagesUntilAShortOne() throws Exception {
        // The backend: two full pages, then five items.
        final List<Integer> requestedPages = new ArrayList<>();
        final List<BaseItemData> shown = new ArrayList<>();
        // A one-element array, so the anonymous classes can change the next page number. It starts
        // at 1 and each load increments it.
        final int[] page = {1};
        final Runnable loadPage = new Runnable() {
            @Override
            public void run() {
                requestedPages.add(page[0]);
                // Pages 1 and 2 are full. Any later page returns five items; page 3, for example,
                // gives "item 40" to "item 44".
                List<BaseItemData> body = page[0] <= 2 ? items((page[0] - 1) * PAGE_SIZE, PAGE_SIZE)
                        : items((page[0] - 1) * PAGE_SIZE, 5);
                // Only page 1 replaces the list; every later page appends to it.
                if (page[0] == 1) {
                    shown.clear();
                }
                page[0]++;
                shown.addAll(body);
                wrapperAdapter.notifyChange(shown);
                // The footer is switched on after the first data arrives. loadMoreEnd(true) ends
                // this load with more to come, while false after a short page ends the list.
                wrapperAdapter.setShowLoadMore(true);
                wrapperAdapter.loadMoreEnd(body.size() == PAGE_SIZE);
            }
        };

        final MpPtrFrameLayout ptrLayout = new MpPtrFrameLayout(activity);
        ptrLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // As when the layout inflates it: the frame takes its child as the content.
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        // onFinishInflate is protected on View, hence reflection. The invoke call runs the frame's
        // own override.
        finishInflate.setAccessible(true);
        finishInflate.invoke(ptrLayout);

        // Before the first refresh there is no footer and load-more is ended, so laying out the
        // empty list asks for no page. The first load must come from the pull.
        wrapperAdapter.setShowLoadMore(false);
        wrapperAdapter.loadMoreEnd(false);
        recyclerView.setAdapter(wrapperAdapter);
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadPage.run();
            }
        });
        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
            @Override
            public void load() {
                // A refresh always restarts from page 1. loadPage runs synchronously, so loadEnd
                // is called only after the new list and footer state are in place.
                page[0] = 1;
                loadPage.run();
                ptrLayout.loadEnd();
            }
        });
        show(ptrLayout);
        // Nothing has loaded yet and the footer is hidden, so the list has no rows.
        assertEquals(0, recyclerView.getChildCount());

        pull(ptrLayout, 400);
        assertEquals("[1]", requestedPages.toString());
        assertEquals("item 0", ((TextView) recyclerView.getChildAt(0)).getText().toString());
        // 20 items plus the footer row gives 21.
        assertEquals(PAGE_SIZE + 1, wrapperAdapter.getItemCount());

        scrollToEnd();
        assertEquals("[1, 2]", requestedPages.toString());
        // Page 2 appended 20 items: 20 + 20 + 1 footer = 41.
        assertEquals(2 * PAGE_SIZE + 1, wrapperAdapter.getItemCount());
        scrollToEnd();
        assertEquals("[1, 2, 3]", requestedPages.toString());
        // The short page 3 added five: 20 + 20 + 5 + 1 footer = 46.
        assertEquals(2 * PAGE_SIZE + 5 + 1, wrapperAdapter.getItemCount());
        // The short page ended the list: the end footer shows and the end no longer loads.
        scrollToEnd();
        assertEquals("[1, 2, 3]", requestedPages.toString());
        assertEquals(activity.getString(R.string.mpuilibs_load_end), ((TextView) lastChild()).getText().toString());

        // A pull starts again from page 1 and replaces the list.
        recyclerView.scrollToPosition(0);
        idle();
        pull(ptrLayout, 400);
        assertEquals("[1, 2, 3, 1]", requestedPages.toString());
        // Page 1 replaced all 45 items, leaving 20 items plus the footer.
        assertEquals(PAGE_SIZE + 1, wrapperAdapter.getItemCount());
    }

    @Test
    public void headersComeFirstItemsAfterThemAndTheFooterLast() {
        TitleHeader first = new TitleHeader(activity);
        TitleHeader second = new TitleHeader(activity);
        // addHeaderView returns a key, which is later used to bind data to that header or to
        // remove it.
        int firstKey = wrapperAdapter.addHeaderView(first);
        int secondKey = wrapperAdapter.addHeaderView(second);
        wrapperAdapter.bindHeaderView(firstKey, "first");
        wrapperAdapter.bindHeaderView(secondKey, "second");
        // Items and footer are set before the adapter is attached, so the first layout already
        // shows two headers, three items and the footer.
        wrapperAdapter.notifyChange(items(0, 3));
        wrapperAdapter.setShowLoadMore(true);
        recyclerView.setAdapter(wrapperAdapter);
        show(recyclerView);

        assertEquals(2, wrapperAdapter.getHeadersCount());
        assertEquals(2 + 3 + 1, recyclerView.getChildCount());
        // Each header row wraps the holder's view, so the holder's itemView is the row's first
        // child.
        assertSame(first.itemView, ((ViewGroup) recyclerView.getChildAt(0)).getChildAt(0));
        assertSame(second.itemView, ((ViewGroup) recyclerView.getChildAt(1)).getChildAt(0));
        assertEquals("second", ((TextView) second.itemView).getText().toString());
        // Callers subtract getHeadersCount() from an adapter position to index their list.
        assertEquals("item 0", ((TextView) recyclerView.getChildAt(wrapperAdapter.getHeadersCount())).getText().toString());
        assertTrue(((ViewGroup) lastChild()).getChildAt(0) instanceof ProgressBar);

        // A diffed change lands after the headers.
        final List<String> inserted = new ArrayList<>();
        wrapperAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        wrapperAdapter.setDiffCallBack(new SimpleDiffCallBack());
        // The first diffed change sets a three-item baseline and its events are cleared, so only
        // the next change is recorded.
        wrapperAdapter.notifyChange(items(0, 3));
        inserted.clear();
        // Going from three items to four inserts one at list index 3. After the two headers that
        // is adapter position 5, so the observer sees "5+1".
        wrapperAdapter.notifyChange(items(0, 4));
        assertEquals("[5+1]", inserted.toString());

        // Without the footer, and with the first header removed, the rest move up.
        wrapperAdapter.setShowLoadMore(false);
        // Hiding the footer and removing the first header leaves one header and four items, which
        // gives 1 + 4 rows.
        wrapperAdapter.removeHeaderView(firstKey);
        idle();
        assertEquals(describe(), 1 + 4, recyclerView.getChildCount());
        assertSame(second.itemView, ((ViewGroup) recyclerView.getChildAt(0)).getChildAt(0));
        assertEquals("item 3", ((TextView) lastChild()).getText().toString());
    }

    @Test
    public void loadMoreFiresOnceNearTheEndUntilTheLoadEnds() {
        final int[] calls = {0};
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                calls[0]++;
            }
        });
        // As on the discovery page: turned on, it loads when the fifth-to-last item comes into view.
        wrapperAdapter.setLoadMoreOffsetCount(5);
        // 30 items and a shown footer give 31 adapter positions.
        wrapperAdapter.notifyChange(items(0, 30));
        wrapperAdapter.setShowLoadMore(true);
        recyclerView.setAdapter(wrapperAdapter);
        show(recyclerView);
        assertEquals(0, calls[0]);

        // Scrolled down to item 23, one short of 30 - 1 - 5, nothing loads; item 24 loads.
        recyclerView.scrollToPosition(23);
        idle();
        // Each check starts with a scroll back to the top, so the next scroll starts from the same
        // place.
        recyclerView.scrollToPosition(0);
        idle();
        assertEquals(0, calls[0]);
        recyclerView.scrollToPosition(24);
        idle();
        assertEquals(1, calls[0]);

        // While that load runs, reaching the end again asks for nothing.
        recyclerView.scrollToPosition(29);
        idle();
        assertEquals(1, calls[0]);

        // Ended with more to come, the end loads again, even with the footer hidden (the followed
        // topics page ends its loads this way).
        wrapperAdapter.loadMoreEnd(false, true);
        // Scrolling away and back brings the end into view again, and this time it loads.
        recyclerView.scrollToPosition(0);
        idle();
        recyclerView.scrollToPosition(29);
        idle();
        assertEquals(2, calls[0]);

        // Ended with nothing more, it stops for good.
        wrapperAdapter.loadMoreEnd(false);
        // After this, scrolling to the end again leaves the count at 2.
        recyclerView.scrollToPosition(0);
        idle();
        recyclerView.scrollToPosition(29);
        idle();
        assertEquals(2, calls[0]);
    }
}
