package com.galbeto.core.utils.websockets;

import android.net.Uri;

import com.galbeto.core.application.CoreApp;

import java.util.Locale;

/**
 * The chat socket on the backend's message host.
 */
public class WebSocketMsg extends WebSocketBase {

    public WebSocketMsg() {
        url = getWsUrl();
    }

    /**
     * The message host is the app's host under SUB_DOMAIN_MSG (a stage domain's own port is
     * dropped); the international backend takes its chat on another port.
     */
    public static String getWsUrl() {
        String port = CoreApp.isInternational() ? CoreApp.INTERNATIONAL_WEB_SOCKET_CHAT_PORT : CoreApp.DOMAIN_MSG_PORT;
        String host = Uri.parse("https://" + CoreApp.getDomain()).getHost();
        return String.format(Locale.ENGLISH, "wss://%s%s:%s/", CoreApp.SUB_DOMAIN_MSG, host, port);
    }
}
