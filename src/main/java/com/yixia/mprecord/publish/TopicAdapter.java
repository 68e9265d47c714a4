/*
 * Keeps two lists: data, the full set given by setData, and uiDatas, the rows actually shown. The
 * Filter searches data on its worker thread and hands the matches back through notify on the UI
 * thread, so filtering narrows what is shown without losing the full set. notify alone replaces
 * the shown rows and leaves data as it was. Taps report the row position to the listener, which
 * can read the topic from getUiDatas.
 */
package com.yixia.mprecord.publish;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.bean.record.PublishTopic;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The #topic suggestions under the description. setData gives the topics the filter picks from;
 * notify shows a list as it is (e.g. search results) and leaves them.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> implements Filterable {
    /**
     * Source for filtering only; rows are always bound from uiDatas.
     */
    private final List<PublishTopic> data = new ArrayList<>();
    private final List<PublishTopic> uiDatas = new ArrayList<>();
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener;

    public void setData(List<PublishTopic> topics) {
        data.clear();
        data.addAll(topics);
        notify(topics);
    }

    public void notify(List<PublishTopic> topics) {
        // Copying first keeps this correct when topics is uiDatas itself, e.g. the list from
        // getUiDatas; otherwise clearing uiDatas would empty the source before it is added back.
        List<PublishTopic> copy = new ArrayList<>(topics);
        uiDatas.clear();
        uiDatas.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * The topics shown, in their rows' order.
     */
    public List<PublishTopic> getUiDatas() {
        // This is the live list, not a copy, so it changes on the next notify.
        return uiDatas;
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows the topics of setData whose name contains the query.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                List<PublishTopic> matches = new ArrayList<>();
                // A null query counts as empty, and every name contains the empty string, so it
                // shows every topic that has a non-null name.
                String q = query == null ? "" : query.toString();
                for (PublishTopic topic : data) {
                    // Matching is a case-sensitive substring search; topics with a null name never
                    // pass.
                    if (topic.name != null && topic.name.contains(q)) {
                        matches.add(topic);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                TopicAdapter.this.notify((List<PublishTopic>) results.values);
            }
        };
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = DensityUtil.dp2px(12);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TopicHolder(view);
    }

    @Override
    public void onBindViewHolder(final TopicHolder holder, int position) {
        ((TextView) holder.itemView).setText(uiDatas.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it indexes the current uiDatas.
                    onItemClickListener.onClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return uiDatas.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        TopicHolder(View itemView) {
            super(itemView);
        }
    }
}
