package com.galbeto.core.utils.websockets;

import com.google.gson.JsonObject;

/**
 * Hears the chat socket's messages of one category.
 */
public interface WebSocketListener {
    void onWebSocketMessage(JsonObject message);
}
