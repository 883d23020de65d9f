// Stand-in for the RongCloud chat SDK's RongIM (IMKit). The chat cloud (a sign-in service and server) is
// not rebuilt: this is a plain in-process chat. connect takes the token the backend hands out (the user's
// id) as the user id; the kept conversations (per connected user, as the real SDK's local store) and the
// group cache live in this process, shared with ConversationListFragment. Callbacks come on the main thread,
// as the real SDK's do.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static final Map<String, List<Conversation>> conversationsByUser = new HashMap<String, List<Conversation>>();
    private static String connectedUserId;
    private static final Map<String, Group> groupCache = new HashMap<String, Group>();
    /** Stand-in only: told (on the main thread) when the kept conversations or the group cache change. */
    public static final DataSetObservable CHANGES = new DataSetObservable();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /**
     * Does nothing here, unlike IMKit, where init sets up the SDK and must come first; connect
     * here works without it.
     */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** An empty token is refused; any other is the user's id. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.length() == 0) {
                    callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                } else {
                    connectedUserId = token;
                    CHANGES.notifyChanged();
                    callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    callback.onSuccess(token);
                }
            }
        });
    }

    /**
     * The cache flag is ignored and users are never cached, unlike IMKit with isCacheUserInfo
     * true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    /**
     * The cache flag is ignored: getGroupTitle asks the provider again whenever the refreshed
     * cache lacks the group, unlike IMKit's cache.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    /** Ends the connection: no user's conversations are listed until the next connect. */
    public void logout() {
        connectedUserId = null;
        changed();
    }

    /** Empties the kept conversations of those types (all when none given), then onSuccess(true). */
    public void clearConversations(final RongIMClient.ResultCallback<Boolean> callback,
                                   final Conversation.ConversationType... conversationTypes) {
        post(new Runnable() {
            @Override
            public void run() {
                conversations().removeAll(getKeptConversations(conversationTypes));
                CHANGES.notifyChanged();
                callback.onSuccess(true);
            }
        });
    }

    /** Keeps a group conversation and opens it: rong://<package>/conversation/group?targetId=..&title=.. */
    public void startGroupChat(Context context, String targetId, String title) {
        if (!containsGroup(targetId)) {
            conversations().add(new Conversation(Conversation.ConversationType.GROUP, targetId));
            changed();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void refreshGroupInfoCache(Group group) {
        groupCache.put(group.getId(), group);
        changed();
    }

    /** Stand-in only: the connected user's kept conversations of those types (all when none given). */
    public static List<Conversation> getKeptConversations(Conversation.ConversationType... conversationTypes) {
        List<Conversation.ConversationType> types = conversationTypes == null
                ? new ArrayList<Conversation.ConversationType>() : Arrays.asList(conversationTypes);
        List<Conversation> result = new ArrayList<Conversation>();
        for (Conversation c : conversations()) {
            if (types.isEmpty() || types.contains(c.getConversationType())) {
                result.add(c);
            }
        }
        return result;
    }

    /** Stand-in only: a group's name from the refreshed cache, else from the group provider, else its id. */
    public static String getGroupTitle(String groupId) {
        Group group = groupCache.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
        }
        return group != null && group.getName() != null ? group.getName() : groupId;
    }

    /** The connected user's kept conversations; while none is connected, an empty list that is not kept. */
    private static List<Conversation> conversations() {
        if (connectedUserId == null) {
            return new ArrayList<Conversation>();
        }
        List<Conversation> kept = conversationsByUser.get(connectedUserId);
        if (kept == null) {
            kept = new ArrayList<Conversation>();
            conversationsByUser.put(connectedUserId, kept);
        }
        return kept;
    }

    private static boolean containsGroup(String targetId) {
        for (Conversation c : getKeptConversations(Conversation.ConversationType.GROUP)) {
            if (c.getTargetId().equals(targetId)) {
                return true;
            }
        }
        return false;
    }

    private static void changed() {
        post(new Runnable() {
            @Override
            public void run() {
                CHANGES.notifyChanged();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
