package com.quatazo.sdk.socket.listener;

import okhttp3.WebSocketListener;

/**
 * <p>描述：WebSocketWrapper 的回调，即 okhttp 的 WebSocketListener</p>
 */
public abstract class WebSocketWrapperListener extends WebSocketListener {
}
