/*
 * Shows place names as a horizontal, scrollable row and reports the tapped place to a listener.
 * setData stores the list, with null replaced by an empty list, and calls refreshAdapter. The
 * first refresh installs a horizontal layout manager and a PoiAdapter. Later refreshes point the
 * adapter at the new list and redraw it. Rows get click handlers only if a listener was set when
 * they were bound.
 */
package com.yixia.mprecord.publish;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.mprecord.R;

import java.util.ArrayList;
import java.util.List;

public class MpRecordLocationView extends LinearLayout {

    private Context context;
    private View rootView;
    /**
     * After setData this is never null; setData's caller keeps ownership of the list object.
     */
    public List<MpPoiBean> pois;
    private RecyclerView recyclerView;
    private PoiAdapter adapter;
    private OnPoiClickListener locationCallback;
    private int pageSize = 10;
    private int style = 1;

    public MpRecordLocationView(Context context) {
        super(context);
        initView(context);
    }

    public MpRecordLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setStyle(int mStyle) {
        this.style = mStyle;
    }

    private void initView(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.mprecord_view_publish_location, this, true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_location);
    }

    /**
     * 设置地点数据.
     */
    public void setData(List<MpPoiBean> locationBean) {
        // Null becomes an empty list so getItemCount has a list to size.
        if (locationBean == null) {
            this.pois = new ArrayList<MpPoiBean>();
        } else {
            this.pois = locationBean;
        }
        refreshAdapter();
    }

    public void setmLocationCallBack(OnPoiClickListener locationCallBack) {
        this.locationCallback = locationCallBack;
    }

    /**
     * 刷新适配器.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new PoiAdapter(context, pois);
            recyclerView.setAdapter(adapter);
        } else {
            // The list reference is replaced, not copied, so later edits to the caller's list show
            // up on the next redraw.
            adapter.items = pois;
            adapter.notifyDataSetChanged();
        }
    }

    public class PoiAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        public List<MpPoiBean> items;

        public PoiAdapter(Context context, List<MpPoiBean> items) {
            super();
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createItemViewHolder, which builds a PoiViewHolder, so the
            // cast matches.
            bindItemView((PoiViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public PoiViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.mprecord_adapter_item_location, parent, false);
            PoiViewHolder holder = new PoiViewHolder(view);
            holder.nameText = (TextView) view.findViewById(R.id.tv_item);
            holder.itemContainer = (LinearLayout) view.findViewById(R.id.ll_item);
            return holder;
        }

        public void bindItemView(PoiViewHolder holder, final int position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Spacing in dp: first item 15 on both sides, last item 0 left and 20 right, others 0
            // and 15. With a single item, the first-position branch wins and it gets 15 on both
            // sides.
            if (position == 0) {
                params.leftMargin = DensityUtil.dp2px(15);
                params.rightMargin = DensityUtil.dp2px(15);
            } else if (position == items.size() - 1) {
                params.leftMargin = 0;
                params.rightMargin = DensityUtil.dp2px(20);
            } else {
                params.leftMargin = 0;
                params.rightMargin = DensityUtil.dp2px(15);
            }

            params.height = DensityUtil.dp2px(25);
            holder.itemContainer.setLayoutParams(params);

            holder.nameText.setText(items.get(position).getName());

            // The listener is read at bind time; rows bound before setmLocationCallBack stay
            // unclickable until they are bound again.
            if (locationCallback != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Reads from the adapter's current items at click time, using the position
                        // captured when the row was bound.
                        locationCallback.onPoiClick(items.get(position));

                    }
                });
            }
        }

        public class PoiViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            LinearLayout itemContainer;

            public PoiViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Receives the place whose row was tapped.
     */
    public interface OnPoiClickListener {
        public void onPoiClick(MpPoiBean mYXLocationEntity);
    }
}
