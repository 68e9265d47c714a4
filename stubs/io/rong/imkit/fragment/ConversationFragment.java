// Stand-in for RongCloud IMKit's conversation screen: the messages kept on the device (RongIM), oldest
// first, each shown by its content's provider, and a box to send a text.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    /**
     * The screen is capped at the latest 200 stored messages. IMKit's conversation screen loads
     * older ones as it is scrolled up; this one does not.
     */
    private static final int SHOWN = 200;
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ArrayAdapter<Message> adapter;

    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        String t = uri.getLastPathSegment();
        for (Conversation.ConversationType each : Conversation.ConversationType.values()) {
            if (each.name().toLowerCase(Locale.US).equals(t)) {
                type = each;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(inflater.getContext());
        list.setStackFromBottom(true);
        adapter = new ArrayAdapter<Message>(inflater.getContext(), android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final Message m = getItem(position);
                final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(m.getContent().getClass());
                if (provider != null) {
                    View card = provider.newView(getContext(), parent);
                    provider.bindView(card, position, m.getContent(), new UIMessage(m));
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            provider.onItemClick(v, position, m.getContent(), new UIMessage(m));
                        }
                    });
                    return card;
                }
                View row = super.getView(position, null, parent);
                TextView text = (TextView) row.findViewById(android.R.id.text1);
                text.setText(m.getContent() instanceof TextMessage
                        ? ((TextMessage) m.getContent()).getContent()
                        : "[" + m.getContent().getClass().getSimpleName() + "]");
                text.setGravity(m.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
                return row;
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(inflater.getContext());
        final EditText input = new EditText(inflater.getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text) || targetId == null) {
                    return;
                }
                input.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), text, null,
                        new IRongCallback.ISendMediaMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onProgress(Message message, int progress) {
                            }

                            @Override
                            public void onCanceled(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                reload();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            }
                        });
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read again only on resume and after a send from this screen, while IMKit's
        // screen also updates live as messages arrive.
        reload();
    }

    private void reload() {
        if (targetId == null) {
            return;
        }
        RongIM.getInstance().getLatestMessages(type, targetId, SHOWN, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (adapter != null) {
                    adapter.clear();
                    adapter.addAll(messages);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }
}
