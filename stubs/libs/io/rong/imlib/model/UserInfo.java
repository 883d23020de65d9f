// Stand-in for the RongCloud chat SDK's UserInfo: a user's name (the id and portrait are not kept).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
