/*
 * Keeps at most one okhttp WebSocket to a fixed URL and passes every okhttp callback on to the
 * listener given at construction. connect, disConnect and release are synchronized and all guard
 * the single mWebSocket field. post and isConnected read that field without the lock. When a
 * socket closes or fails, its callback clears the field only if the field still holds that same
 * socket, so a later connect() opens a fresh one. isConnected reports that a socket exists and has
 * not been released, not that its handshake has finished.
 */
package com.quatazo.sdk.socket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hk.sdk.common.utils.HKLogger;
import com.quatazo.sdk.socket.listener.WebSocketWrapperListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * <p>描述：对 okhttp WebSocket 的封装，连接到给定的地址，并把回调交给 listener</p>
 */
public class WebSocketWrapper {
    private final OkHttpClient mClient = new OkHttpClient();
    private final String mUrl;
    private final WebSocketWrapperListener mListener;
    /**
     * Volatile so that post and isConnected, which take no lock, see the value most recently set
     * by connect, disConnect or release.
     */
    private volatile WebSocket mWebSocket;

    /**
     * @param autoConnect true connects at once; false waits for connect()
     */
    public WebSocketWrapper(String url, boolean autoConnect, WebSocketWrapperListener listener) {
        mUrl = url;
        mListener = listener;
        if (autoConnect) {
            connect();
        }
    }

    public synchronized void connect() {
        // Repeated connect calls return here, so a live or opening socket is never replaced by a
        // second one.
        if (mWebSocket != null) {
            return;
        }
        mWebSocket = mClient.newWebSocket(new Request.Builder().url(mUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                mListener.onOpen(webSocket, response);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                mListener.onMessage(webSocket, text);
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                // Answering the peer's close with the same code and reason lets okhttp finish the
                // close, after which onClosed releases the socket.
                webSocket.close(code, reason);
                mListener.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                release(webSocket);
                mListener.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                HKLogger.w("websocket failure " + t);
                release(webSocket);
                mListener.onFailure(webSocket, t, response);
            }
        });
    }

    public synchronized void disConnect() {
        if (mWebSocket != null) {
            // 1000 is the normal-closure code of the WebSocket standard; the field is cleared at
            // once, so isConnected turns false before onClosed arrives and release then leaves the
            // field alone.
            mWebSocket.close(1000, "disconnect");
            mWebSocket = null;
        }
    }

    public boolean isConnected() {
        return mWebSocket != null;
    }

    /**
     * Queues the text on the socket; okhttp sends it once the connection is open.
     */
    public void post(String text) {
        // Reading the field once into a local means a disConnect on another thread between the
        // check and the send cannot leave send called on null.
        WebSocket webSocket = mWebSocket;
        if (webSocket != null) {
            webSocket.send(text);
        }
    }

    private synchronized void release(WebSocket webSocket) {
        // The identity check keeps a late callback from an old socket from clearing a newer socket
        // opened by connect since.
        if (mWebSocket == webSocket) {
            mWebSocket = null;
        }
    }
}
