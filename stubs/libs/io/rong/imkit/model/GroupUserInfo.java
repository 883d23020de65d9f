// Stand-in for the RongCloud chat SDK's GroupUserInfo: the app only names the type.
package io.rong.imkit.model;

public class GroupUserInfo {
}
