// Stand-in for the RongCloud chat SDK's RongIMClient: only the callback types and codes the app uses.
package io.rong.imlib;

public class RongIMClient {

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public enum ErrorCode {
    }
}
