/*
 * Messages are identified by the index of a handler in the array that getDataHandlers returns.
 * send finds that index and posts it as what, and handleMessage looks the handler up again by that
 * index on the main thread. getDataHandlers must therefore return the same handlers in the same
 * order on every call, or a message runs a different handler.
 */
package com.dalvetec.infinitestudio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries messages to the main thread. Each message names one of the handlers that
 * getDataHandlers lists; it is run there with the message's object and two numbers.
 */
public abstract class MessageHandler extends Handler {

    public interface HandleData {
        void handle(Object data, int arg1, int arg2);
    }

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    public abstract HandleData[] getDataHandlers();

    public void sendMessage(HandleData handler) {
        send(handler, null, 0, 0);
    }

    public void sendMessage(HandleData handler, int arg1) {
        send(handler, null, arg1, 0);
    }

    public void sendMessage(HandleData handler, Object data) {
        send(handler, data, 0, 0);
    }

    private void send(HandleData handler, Object data, int arg1, int arg2) {
        HandleData[] handlers = getDataHandlers();
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] == handler) {
                // Matches by identity, so the caller must pass the very instance that is listed.
                sendMessage(obtainMessage(i, arg1, arg2, data));
                return;
            }
        }
        throw new IllegalArgumentException("handler not listed in getDataHandlers");
    }

    @Override
    public void handleMessage(Message msg) {
        HandleData[] handlers = getDataHandlers();
        // Messages with any other what are ignored.
        if (msg.what >= 0 && msg.what < handlers.length) {
            handlers[msg.what].handle(msg.obj, msg.arg1, msg.arg2);
        }
    }
}
