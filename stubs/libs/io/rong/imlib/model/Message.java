// Stand-in for the RongCloud chat SDK's Message: only the conversation it belongs to.
package io.rong.imlib.model;

public class Message {
    private final String targetId;

    public Message(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
