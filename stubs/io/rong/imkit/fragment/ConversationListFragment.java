// Stand-in for RongCloud IMKit's conversation list (layout rc_fr_conversationlist): the conversations
// kept on the device, most recent first, read again on every resume.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    private ArrayAdapter<Conversation> adapter;
    private View emptyView;
    /** The list shows every conversation kept on the device, so the URI's filter changes nothing. */
    public void setUri(Uri uri) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView list = (ListView) root.findViewById(R.id.rc_list);
        emptyView = root.findViewById(R.id.rc_conversation_list_empty_layout);
        adapter = new ArrayAdapter<Conversation>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows show only the title and summary. IMKit's rows also show the portrait, time
                // and unread count.
                View row = super.getView(position, convertView, parent);
                Conversation c = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(c.getConversationTitle());
                TextView summary = (TextView) row.findViewById(android.R.id.text2);
                summary.setText(c.getLatestSummary());
                summary.setTextColor(Color.GRAY);
                return row;
            }
        };
        list.setAdapter(adapter);
        // As in IMKit, the empty view shows at once while the list is empty, before the first read.
        list.setEmptyView(emptyView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = adapter.getItem(position);
                RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(),
                        c.getTargetId(), c.getConversationTitle());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing refreshes the list while it stays visible. IMKit's list updates itself as
        // messages arrive and unread counts change.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (adapter != null) {
                    adapter.clear();
                    adapter.addAll(conversations);
                    emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }
}
