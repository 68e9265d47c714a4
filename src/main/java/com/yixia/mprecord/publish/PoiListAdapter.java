/*
 * Lists places in a RecyclerView whose rows are built in code rather than inflated: a vertical
 * LinearLayout holding a name TextView and an address TextView. Binding casts each item to
 * MpPoiBean and fills both lines. Tapping a row sets RESULT_OK on the given activity, with the
 * place in the extra "data", and finishes that activity.
 */
package com.yixia.mprecord.publish;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * The places to pick from: each row shows the name and the address; a tap returns the place to
 * the screen that asked (result extra "data") and closes the list.
 */
public class PoiListAdapter extends BaseAdapter {
    private final Activity activity;

    public PoiListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dp2px(12);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The first child is the name and the second the address; PoiHolder.initView finds them by
        // this index order.
        row.addView(new TextView(parent.getContext()));
        row.addView(new TextView(parent.getContext()));
        return new PoiHolder(row);
    }

    class PoiHolder extends BaseHolder<BaseItemData> {
        private TextView nameView;
        private TextView addressView;

        PoiHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView() {
            nameView = (TextView) ((ViewGroup) itemView).getChildAt(0);
            addressView = (TextView) ((ViewGroup) itemView).getChildAt(1);
        }

        @Override
        public void bindData(BaseItemData item) {
            // Every item given to this adapter must be an MpPoiBean, or this cast throws
            // ClassCastException.
            final MpPoiBean poi = (MpPoiBean) item;
            nameView.setText(poi.getName());
            addressView.setText(poi.getAddress());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity passed to the constructor is the one that gets the result and
                    // is finished, so it must be the list screen itself.
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("data", poi));
                    activity.finish();
                }
            });
        }
    }
}
