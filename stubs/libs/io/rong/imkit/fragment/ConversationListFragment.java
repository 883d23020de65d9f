// Stand-in for the RongCloud chat SDK's IMKit ConversationListFragment: a ListView (built in code) of the
// conversations kept by the in-process RongIM stand-in, a group titled by the refreshed group cache or the
// group provider, else by its id.
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ArrayAdapter<String> adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    /** rong://<package>/conversationlist?<type name>=..: the types named are the ones listed. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        RongIM.CHANGES.registerObserver(observer);
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.CHANGES.unregisterObserver(observer);
        adapter = null;
        super.onDestroyView();
    }

    /** Answers the kept conversations of those types on the main thread; works before the fragment is attached. */
    public void getConversationList(final Conversation.ConversationType[] conversationTypes,
                                    final IHistoryDataResultCallback<List<Conversation>> callback, boolean isLoadMore) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(RongIM.getKeptConversations(conversationTypes));
            }
        });
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        refresh();
    }

    /**
     * Each row is only a name; IMKit's list also shows portraits, last messages and unread counts,
     * and opens a chat on tap.
     */
    private void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (Conversation c : RongIM.getKeptConversations()) {
            if (uri == null || uri.getQueryParameter(c.getConversationType().getName()) != null) {
                adapter.add(c.getConversationType() == Conversation.ConversationType.GROUP
                        ? RongIM.getGroupTitle(c.getTargetId()) : c.getTargetId());
            }
        }
    }
}
