// Stand-in for the RongCloud chat SDK's Conversation: a conversation kept by the in-process RongIM stand-in.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public enum ConversationType {
        PRIVATE, GROUP, DISCUSSION, CHATROOM, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, CUSTOMER_SERVICE;

        /** The name used in conversation Uris: the lower-case constant name. */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
