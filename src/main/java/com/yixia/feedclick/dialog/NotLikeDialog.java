/*
 * Shows a list dialog of reasons for not liking a feed item and reports the choice to
 * DeliverStatistics when it closes. bind builds the content view, the three fixed reason items,
 * the adapter and the window size, then stores the feed, listener and position. Tapping a row
 * toggles its selected flag and tracks it in selectedItems; the bottom button notifies the
 * listener, turns the selection into an id string and dismisses. Once bound, every dismiss,
 * including a touch outside, sends the feed's smid, that id string, a report flag and fromType.
 */
package com.yixia.feedclick.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.mpfeedclick.R;
import com.yixia.videoeditor.notinterest.OptionItem;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NotLikeDialog extends Dialog {
    private ListView               menuList;
    private TextView               cancelButton;
    private View                   rootView;
    private NotLikeAdapter         adapter;
    private ArrayList<OptionItem> items;
    private HashMap<String, OptionItem> selectedItems;
    private OnNotLikeListener listener;
    private int                     position;
    private FeedBean        feed;
    /**
     * Both stay "-1" until the bottom button runs collectSelected, so a dialog closed any other
     * way reports -1 for the ids and the flag.
     */
    private String                  selectedIds = "-1";
    private String                  reportFlag  = "-1";
    private int                     fromType;
    protected Context               context;
    private ViewHolder              viewHolder;
    private boolean                 cancelled;

    public NotLikeDialog(Context context) {
        super(context, R.style.ListDialog);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The init calls must run in this order: initAdapter needs menuList from initView and the
     * items from initItems, and adjustWindow sizes the window from items.size(). The author nick
     * is appended to item "3" afterwards, so the feed must carry a user. Calling bind again
     * replaces the items and clears the selection.
     */
    public void bind(FeedBean feed, OnNotLikeListener listener, int position, int fromType) {
        this.fromType = fromType;
        initView();
        initItems();
        initAdapter();
        adjustWindow();
        this.feed = feed;
        this.listener = listener;
        this.position = position;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if ("3".equals(items.get(i).id)) {
                    items.get(i).text = "拉黑作者：" + this.feed.getUser().getNick();
                }
            }
        }
    }

    private void initView() {
        setContentView(R.layout.menu_not_like_list);
        rootView = (View) findViewById(R.id.root_view);
        menuList = (ListView) findViewById(R.id.menu_list);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(cancelClickListener);
        setOnDismissListener(dismissListener);
    }

    private void initItems() {
        items = new ArrayList<>();
        selectedItems = new HashMap<>();
        OptionItem i1 = new OptionItem();
        OptionItem i2 = new OptionItem();
        OptionItem i3 = new OptionItem();
        i1.selected = false;
        i1.id = "1";
        i1.text = "看过了";
        i2.selected = false;
        i2.id = "2";
        i2.text = "内容太水";
        i3.selected = false;
        i3.id = "3";
        i3.text = "拉黑作者：";
        items.add(i1);
        items.add(i2);
        items.add(i3);
    }

    private void initAdapter() {
        adapter = new NotLikeAdapter();
        adapter.setItems(items);
        menuList.setAdapter(adapter);
    }

    /**
     * Height is one 50dp row per item, plus one more 50dp row, plus 20dp; with three items that is
     * 50*4+20 = 220dp, converted to pixels. Width fills the parent.
     */
    public void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int itemAreaHeight = DeviceUtils.dipToPX(context, 50);
        int layoutHeight = DeviceUtils.dipToPX(context, 50 - 30);
        params.height = itemAreaHeight * (items.size() + 1) + layoutHeight;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void showAtGravity(int gravity) {
        getWindow().setGravity(gravity);
        this.show();
    }

    /**
     * Adapter over the dialog's item list; setItems keeps the same list, so toggling selected
     * flags through NotLikeDialog.this.items changes what it renders.
     */
    class NotLikeAdapter extends BaseAdapter {
        private ArrayList<OptionItem> items;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public void setItems(ArrayList<OptionItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public OptionItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                // viewHolder is a dialog field, overwritten for each row being bound; the click
                // handler below reads the row position from the layout view's tag instead.
                viewHolder = new ViewHolder();
                itemView = View.inflate(context, R.layout.menu_not_like_item, null);
                viewHolder.bindViews(itemView);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }
            viewHolder.layoutView.setTag(position);
            OptionItem item = getItemAt(position);
            // Selected rows are greyed, prefixed with a selected marker and show the cancel view.
            // Unselected rows reset all three, which matters because convertView may come from a
            // selected row.
            if (item.selected) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_919191));
                viewHolder.titleView.setText("已选择 " + item.text);
                viewHolder.cancelView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_23232b));
                viewHolder.titleView.setText(item.text);
                viewHolder.cancelView.setVisibility(View.GONE);
            }
            viewHolder.layoutView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flipping the flag and then calling notifyDataSetChanged redraws the row in
                    // its new state. selectedItems is keyed by the position as a string, so
                    // toggling row 2 on and then off adds and then removes key "2".
                    int pos = (int) v.getTag();
                    NotLikeDialog.this.items.get(pos).selected = !NotLikeDialog.this.items.get(pos).selected;
                    adapter.notifyDataSetChanged();
                    if (NotLikeDialog.this.items.get(pos).selected) {
                        selectedItems.put(position + "", NotLikeDialog.this.items.get(pos));
                    } else {
                        if (selectedItems != null) {
                            selectedItems.remove(position + "");
                        }
                    }
                    refreshCancelText();
                }
            });
            return itemView;
        }

    }

    /**
     * The button text follows whether anything is selected: cachevideo_editover when at least one
     * reason is chosen, not_like otherwise. Literal fallbacks are used when context is null.
     */
    private void refreshCancelText() {
        String label = "";
        if (selectedItems != null && selectedItems.size() > 0) {
            if (context != null) {
                label = context.getResources().getString(R.string.cachevideo_editover);
            } else {
                label = "完成";
            }
        } else {
            if (context != null) {
                label = context.getResources().getString(R.string.not_like);
            } else {
                label = "不感兴趣";
            }
        }
        cancelButton.setText(label);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // collectSelected runs before dismiss because dismiss fires the dismiss listener,
            // which reads selectedIds and reportFlag. The listener is told the position even when
            // no reason is chosen.
            if (listener != null) {
                listener.onNotLike(position);
            }
            cancelled = true;
            collectSelected();
            dismiss();
            ToastUtils.show(getContext(), "将减少此类推荐");
        }
    };

    /**
     * Joins the ids of selected items in list order with the separator, then trims the trailing
     * one: items 1 and 3 selected give "1、3". With nothing selected the string stays empty and
     * becomes "0"; reportFlag is "1" in both cases.
     */
    private void collectSelected() {
        selectedIds = "";
        reportFlag = "1";
        if (selectedItems != null && selectedItems.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected) {
                    selectedIds = selectedIds + items.get(i).id + "、";// 分隔
                }
            }
            if (selectedIds.endsWith("、")) {
                selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
            }
        }
        if (StringUtils.isEmpty(selectedIds)) {
            selectedIds = "0";
        }
    }

    // Reports the chosen reasons once the dialog closes
    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            DeliverStatistics.getInstance().negativeFeedback(feed.getSmid(), selectedIds, reportFlag, "" + fromType);
        }
    };

    /**
     * Holds one row's title, cancel marker and clickable layout; bindViews leaves all three null
     * when given a null view.
     */
    class ViewHolder {
        public TextView titleView;
        public TextView cancelView;
        public View     layoutView;

        public void bindViews(View v) {
            if (v != null) {
                titleView = (TextView) v.findViewById(R.id.not_like_tv);
                cancelView = (TextView) v.findViewById(R.id.not_like_cencle_tv);
                layoutView = (View) v.findViewById(R.id.not_like_layout);
            }
        }
    }

    /**
     * Receives the position passed to bind when the bottom button is pressed.
     */
    public interface OnNotLikeListener {
        void onNotLike(int pos);
    }
}
