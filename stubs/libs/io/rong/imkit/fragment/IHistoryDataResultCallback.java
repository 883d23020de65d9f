// Stand-in for the RongCloud chat SDK's IMKit result callback of the conversation list.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
