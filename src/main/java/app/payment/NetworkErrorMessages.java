/*
 * Holds the string resource ids for network error prompts; callers look the text up by these ids.
 */
package app.payment;

import com.valridex.client.R;

/**
 * 网络错误提示的字符串资源 id（文本未知，资源为空串）
 */
public final class NetworkErrorMessages {
    public static final int socketError = R.string.payment_socket_error;
    public static final int connectError = R.string.payment_connect_error;
    public static final int ioError = R.string.payment_io_error;
    public static final int NETWORK_UNAVAILABLE = R.string.payment_network_unavailable;
}
