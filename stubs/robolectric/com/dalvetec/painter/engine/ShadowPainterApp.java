/*
 * Answers PainterApp's methods from the shared Engine's AppUI; the long argument p is never read.
 */
package com.dalvetec.painter.engine;

import com.dalvetec.painter.app.PainterApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native painting engine (see Engine): under Robolectric it answers PainterApp's
 * native methods from the Engine's AppUI.
 */
@Implements(PainterApp.class)
public class ShadowPainterApp {
    private static Engine engine() {
        return Engine.get();
    }

    @Implementation protected boolean needsUpdate(long p) { return engine().takeNeedsUpdate(); }
    @Implementation protected void showRequestedViews(long p, PainterApp.ViewRequestListener listener) {
        for (AppUI.ViewRequest r : engine().app.takeRequests()) listener.onViewRequested(r.name, r.target, r.which, r.data);
    }
    @Implementation protected long findComponent(long p, String name) { return engine().handle(engine().app.find(name)); }
    @Implementation protected long getComponent(long p, int id) { return engine().handle(engine().app.get(id)); }
    @Implementation protected String getEventNameFromInteraction(long p, long interaction) {
        return interaction == 0 ? "" : engine().<AppUI.Interaction>object(interaction).event;
    }
}
