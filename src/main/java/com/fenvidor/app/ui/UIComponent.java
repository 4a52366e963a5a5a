/*
 * Base for the widget wrappers: it holds a native pointer and the view and target set by bind, and
 * it wires clicks and long presses to native interactions looked up by kind. The subclasses here
 * call super.bind before adding their own listeners, and they override update to pull native state
 * into the view.
 */
package com.fenvidor.app.ui;

import android.graphics.Point;
import android.view.View;

import com.fenvidor.app.ui.interactions.ClickInteraction;
import com.fenvidor.app.ui.interactions.LongpressInteraction;
import com.fenvidor.core.NativeObject;

public class UIComponent extends NativeObject {
    public UIComponent(long nativePointer) { super(nativePointer); }
    public UIComponent(UIComponent component) { super(component.nativePointer); }

    /**
     * Interaction kinds passed to getInteraction; a returned 0 means the native side has none of
     * that kind.
     */
    protected static final int CLICK = 0, LONGPRESS = 1, CHANGE_VALUE = 2, CHANGE_TEXT = 3, SELECT_ITEM = 4;

    /**
     * Centre in window coordinates: a view at (100, 200) that is 50 by 30 gives (125, 215).
     */
    private Point getCenterOfView(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    private View view = null;
    private ClickInteraction clickInteraction = null;
    private LongpressInteraction longpressInteraction = null;

    /**
     * Only one extra listener of each kind is kept; a later call replaces it, and it runs after
     * the native interaction.
     */
    public void addClickListener(View.OnClickListener listener) { extraClickListener = listener; }
    public void addLongClickListener(View.OnLongClickListener listener) { extraLongClickListener = listener; }
    public void bind(View view, long target) {
        this.view = view;
        this.target = target;
        bindClickListener(view);
        bindLongpressListener(view);
    }
    /**
     * With no native click interaction the cached one is cleared, but a listener set earlier on
     * the view is left in place.
     */
    protected void bindClickListener(View view) {
        long nativeInteraction = getInteraction(nativePointer, CLICK);
        if (nativeInteraction != 0) {
            clickInteraction = new ClickInteraction(nativeInteraction);
            view.setOnClickListener(v -> {
                Point point = getCenterOfView(v);
                clickInteraction.onClick(target, point.x, point.y);
                if (extraClickListener != null) extraClickListener.onClick(v);
            });
        } else clickInteraction = null;
    }
    protected void bindLongpressListener(View view) {
        long nativeInteraction = getInteraction(nativePointer, LONGPRESS);
        if (nativeInteraction != 0) {
            longpressInteraction = new LongpressInteraction(nativeInteraction);
            view.setOnLongClickListener(v -> {
                longpressInteraction.onLongpress(target);
                if (extraLongClickListener != null) extraLongClickListener.onLongClick(v);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        } else longpressInteraction = null;
    }
    public long getClickInteraction() { return getInteraction(nativePointer, CLICK); }
    protected native long getInteraction(long nativePointer, int interaction);
    public long getLongpressInteraction() { return getInteraction(nativePointer, LONGPRESS); }
    public View getView() { return view; }
    /**
     * Uses the cached interaction, or looks one up without caching it; does nothing if none
     * exists.
     */
    public void performClick(int x, int y) {
        ClickInteraction clickInteraction = this.clickInteraction;
        if (clickInteraction == null) {
            long nativeInteraction = getInteraction(nativePointer, CLICK);
            if (nativeInteraction != 0) clickInteraction = new ClickInteraction(nativeInteraction);
        }
        if (clickInteraction != null) clickInteraction.onClick(target, x, y);
    }
    public void setTarget(long target) { this.target = target; }
    public void update() {}

    /**
     * Stays 0 until bind or setTarget; the listeners read it when an event arrives, so setTarget
     * after bind redirects later events.
     */
    protected long target = 0;

    private View.OnClickListener extraClickListener = null;
    private View.OnLongClickListener extraLongClickListener = null;
}
