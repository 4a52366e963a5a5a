/*
 * Robolectric test of MessageHandler's dispatch. A subclass lists two HandleData callbacks through
 * getDataHandlers. Messages sent with one of those callbacks and a value reach that callback once
 * the main looper runs, in the order they were sent.
 */
package com.dalvetec.infinitestudio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    @Test
    public void messagesReachTheirHandlerWithTheirData() {
        List<String> heard = new ArrayList<>();
        // One callback records its data and the other its arg1, which shows where each kind of
        // value is delivered.
        MessageHandler.HandleData showMessage = (data, arg1, arg2) -> heard.add("message " + data);
        MessageHandler.HandleData exitApp = (data, arg1, arg2) -> heard.add("exit " + arg1);
        MessageHandler handler = new MessageHandler() {
            @Override
            public HandleData[] getDataHandlers() {
                return new HandleData[]{showMessage, exitApp};
            }
        };
        // An int travels as arg1 ("exit 3") and an object as data ("message saved").
        handler.sendMessage(exitApp, 3);
        handler.sendMessage(showMessage, "saved");
        // Sending only queues the messages; they are delivered when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("exit 3", "message saved"), heard);
    }
}
