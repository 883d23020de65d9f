/*
 * Extends the library's conversation list fragment; received-message events still go to the base
 * handler first.
 */
package com.example.qfzs.ytx;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.Event;

public class ConversationListFragmentMy extends ConversationListFragment {
    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        super.onEventMainThread(event);
        event.getMessage().getTargetId();
    }
}
