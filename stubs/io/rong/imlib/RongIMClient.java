/*
 * Stand-in for RongCloud's IM client (io.rong.imlib, not served by Maven Central). The IM cloud is not
 * rebuilt: this plain stand-in keeps the listeners it is given and never connects.
 */
package io.rong.imlib;

import java.util.Collection;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.typingmessage.TypingStatus;

public class RongIMClient {
    private static ConnectionStatusListener connectionStatusListener;
    private static TypingStatusListener typingStatusListener;

    public enum ErrorCode { RC_NET_UNAVAILABLE }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** The cloud is never reached: every connection attempt ends as unavailable. */
    public static void connect(String token, ConnectCallback callback) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
        }
        callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
    }

    /** Kept; with no connection no typing status ever arrives. */
    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }
}
