/*
 * Turns one view's motion events into calls on many optional listeners by running a small state
 * machine held in mode. The first down picks stylus, double-tap, edge (pull, slide or click) or
 * plain finger handling. Extra fingers switch to a multi-finger mode keyed by the finger count.
 * Lifting a finger during a multi-finger gesture ends it, and the rest of the touch is ignored
 * (ENDED) until the last finger is up. Long-press and show-press checks are posted on a
 * main-thread handler at down and removed on up or cancel. reset clears per-touch state and
 * recycles the copied down event, and onDown calls cancel first, so a touch never starts with
 * state left over from the last one.
 */
package com.dalvetec.infinitestudio.gestures;

import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalvetec.infinitestudio.gestures.listeners.FingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.FourFingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.HoverListener;
import com.dalvetec.infinitestudio.gestures.listeners.LongpressDragListener;
import com.dalvetec.infinitestudio.gestures.listeners.MouseScrollListener;
import com.dalvetec.infinitestudio.gestures.listeners.PullListener;
import com.dalvetec.infinitestudio.gestures.listeners.StylusButtonListener;
import com.dalvetec.infinitestudio.gestures.listeners.StylusListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideHorizontalListener;
import com.dalvetec.infinitestudio.gestures.listeners.ThreeFingerSlideVerticalListener;
import com.dalvetec.infinitestudio.gestures.listeners.TwoFingerListener;
import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the touches, hovers and scrolls of a view and tells them apart: a stylus (or mouse)
 * stroke, a one-finger stroke, two, three, four or five fingers, three-finger slides, taps,
 * double taps, long presses (with an optional drag after them), and pulls, slides and taps that
 * start at an edge or a corner of the view. The view hands its events to the on* methods.
 */
public class GestureViewController {

    public interface LongpressListener {
        /**
         * True when the long press was used; the rest of the touch is then ignored.
         */
        boolean onLongpress(Pointer pointer);
    }

    public interface DoubleTapListener {
        /**
         * Hears the down, moves and up of the second tap; true on the down takes the touch.
         */
        boolean onDoubleTap(MotionEvent event);
    }

    public interface TapListener {
        boolean onTap(MotionEvent event);
    }

    public interface ShowPressListener {
        void onShowPress(MotionEvent event);
    }

    /**
     * A finger that slides along an edge: the distance slid since it touched down.
     */
    public interface SlideListener {
        void onSlideStart();

        void onSlide(float distance);

        void onSlideFinish();
    }

    /**
     * Zone indices into the pull, click and slide listener arrays. The four edges come before the
     * four corners, and onEdgeMove relies on that when it allows slides only for zone < TOP_LEFT.
     */
    public static final int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3,
            TOP_LEFT = 4, TOP_RIGHT = 5, BOTTOM_LEFT = 6, BOTTOM_RIGHT = 7;
    private static final int ZONES = 8;

    /**
     * States of the current touch. ENDED is handled by no case, so it swallows every event until
     * the last finger lifts and reset returns to NONE.
     */
    private static final int NONE = 0, STYLUS = 1, FINGER = 2, MULTI = 3, PULL = 4, SLIDE = 5,
            LONGPRESS_DRAG = 6, DOUBLE_TAP = 7, ENDED = 8, THREE_SLIDE_H = 9, THREE_SLIDE_V = 10;

    /**
     * The most samples of one move event that are handed on, newest kept.
     */
    public int historySize = Integer.MAX_VALUE;

    protected final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * slop is the platform touch slop in pixels; edgeSize is the depth of the edge strips (24 dp)
     * and cornerSize the side of the corner squares (48 dp).
     */
    private final float slop, edgeSize, cornerSize;

    private FingerListener fingerListener;
    private StylusListener stylusListener;
    private StylusButtonListener stylusButtonListener;
    private TwoFingerListener twoFingerListener;
    private ThreeFingerListener threeFingerListener;
    private FourFingerListener fourFingerListener, fiveFingerListener;
    private ThreeFingerSlideHorizontalListener threeFingerSlideHorizontalListener;
    private ThreeFingerSlideVerticalListener threeFingerSlideVerticalListener;
    private HoverListener hoverListener;
    private MouseScrollListener mouseScrollListener;
    private LongpressListener longpressListener;
    private LongpressDragListener longpressDragListener;
    private DoubleTapListener doubleTapListener;
    private TapListener tapListener;
    private ShowPressListener showPressListener;
    private View.OnTouchListener touchListener;
    /**
     * Indexed by zone. A zone with none of these three set is treated as ordinary canvas.
     */
    private final PullListener[] pullListeners = new PullListener[ZONES];
    private final Runnable[] clickListeners = new Runnable[ZONES];
    private final SlideListener[] slideListeners = new SlideListener[ZONES];

    private int mode = NONE;
    private int fingers;
    /**
     * -1 when the touch did not start in an edge or corner zone that has a listener.
     */
    private int zone = -1;
    /**
     * moved turns true once the first pointer strays more than slop from downX, downY, or in multi
     * mode once any finger strays from its down position. eraser is fixed at stylus down for the
     * whole stroke.
     */
    private boolean moved, eraser;
    /**
     * Button state of the last event seen, so only newly pressed bits count as clicks.
     */
    private int lastButtons;
    private long downTime;
    private float downX, downY;
    /**
     * Every finger at the start of the current multi-finger gesture, in event index order; the
     * origin for centre shifts and per-finger movement.
     */
    private final List<Pointer> downPointers = new ArrayList<>();
    /**
     * Time and place of the last quick one-finger tap, the reference for a following double tap.
     */
    private long lastTapTime;
    private float lastTapX, lastTapY;
    /**
     * A copy of the first down that this class owns and recycles in reset; the delayed long-press
     * and show-press checks read it after the original event is gone.
     */
    private MotionEvent downEvent;

    private final Runnable longpressCheck = this::onLongpressDue;
    private final Runnable showPressCheck = () -> {
        // Fires only if, at the tap timeout, the touch is still a single finger that has not
        // moved.
        if (mode == FINGER && !moved && showPressListener != null && downEvent != null) {
            showPressListener.onShowPress(downEvent);
        }
    };

    public GestureViewController(View view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        edgeSize = 24 * density;
        cornerSize = 48 * density;
    }

    public void setFingerListener(FingerListener listener) {
        fingerListener = listener;
    }

    public void setStylusListener(StylusListener listener) {
        stylusListener = listener;
    }

    public void setStylusButtonListener(StylusButtonListener listener) {
        stylusButtonListener = listener;
    }

    public void setTwoFingerListener(TwoFingerListener listener) {
        twoFingerListener = listener;
    }

    public void setThreeFingerListener(ThreeFingerListener listener) {
        threeFingerListener = listener;
    }

    public void setFourFingerListener(FourFingerListener listener) {
        fourFingerListener = listener;
    }

    /**
     * The five-finger gesture uses the same listener type as four fingers.
     */
    protected void setFiveFingers(FourFingerListener listener) {
        fiveFingerListener = listener;
    }

    public void setThreeFingerSlideHorizontalListener(ThreeFingerSlideHorizontalListener listener) {
        threeFingerSlideHorizontalListener = listener;
    }

    public void setThreeFingerSlideVerticalListener(ThreeFingerSlideVerticalListener listener) {
        threeFingerSlideVerticalListener = listener;
    }

    public void setHoverListener(HoverListener listener) {
        hoverListener = listener;
    }

    public void setMouseScrollListener(MouseScrollListener listener) {
        mouseScrollListener = listener;
    }

    public void setOnLongpressListener(LongpressListener listener) {
        longpressListener = listener;
    }

    public void setOnLongpressDragListener(LongpressDragListener listener) {
        longpressDragListener = listener;
    }

    public void setOnDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setTopEdgePullListener(PullListener listener) {
        setPull(TOP, listener);
    }

    protected void setTap(TapListener listener) {
        tapListener = listener;
    }

    protected void setShowPress(ShowPressListener listener) {
        showPressListener = listener;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    protected void setPull(int zone, PullListener listener) {
        pullListeners[zone] = listener;
    }

    protected void setClick(int zone, Runnable listener) {
        clickListeners[zone] = listener;
    }

    protected void setSlide(int zone, SlideListener listener) {
        slideListeners[zone] = listener;
    }

    /**
     * A mouse counts as a stylus, so mouse drags arrive as stylus strokes rather than finger
     * strokes.
     */
    private static boolean isStylusTool(int tool) {
        return tool == MotionEvent.TOOL_TYPE_STYLUS || tool == MotionEvent.TOOL_TYPE_ERASER || tool == MotionEvent.TOOL_TYPE_MOUSE;
    }

    /**
     * Each call makes a new Pointer. The primary flag is set by either the stylus or the mouse
     * primary button, and the secondary flag likewise.
     */
    private static Pointer pointer(MotionEvent event, int index) {
        Pointer pointer = new Pointer(event.getPointerId(index));
        pointer.update(event, index);
        int buttons = event.getButtonState();
        pointer.primaryPressed = (buttons & (MotionEvent.BUTTON_STYLUS_PRIMARY | MotionEvent.BUTTON_PRIMARY)) != 0;
        pointer.secondaryPressed = (buttons & (MotionEvent.BUTTON_STYLUS_SECONDARY | MotionEvent.BUTTON_SECONDARY)) != 0;
        pointer.tertiaryPressed = (buttons & MotionEvent.BUTTON_TERTIARY) != 0;
        return pointer;
    }

    /**
     * A skipIndex of -1 keeps every pointer.
     */
    private static List<Pointer> pointers(MotionEvent event, int skipIndex) {
        List<Pointer> list = new ArrayList<>();
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) list.add(pointer(event, i));
        }
        return list;
    }

    /**
     * The edge or corner zone of the view that (x, y) lies in, or -1.
     */
    private int getZone(float x, float y) {
        int w = view.getWidth(), h = view.getHeight();
        // Corners are tested first with the larger size, then the edges. For example, at density 2
        // in a 1000 by 2000 view, cornerSize is 96 and edgeSize 48: (50, 30) is TOP_LEFT, (500,
        // 30) is TOP, and (500, 60) lies inside the corner depth but outside the edge strip, so it
        // is -1.
        boolean top = y < cornerSize, bottom = y > h - cornerSize, left = x < cornerSize, right = x > w - cornerSize;
        if (top && left) return TOP_LEFT;
        if (top && right) return TOP_RIGHT;
        if (bottom && left) return BOTTOM_LEFT;
        if (bottom && right) return BOTTOM_RIGHT;
        if (y < edgeSize) return TOP;
        if (y > h - edgeSize) return BOTTOM;
        if (x < edgeSize) return LEFT;
        if (x > w - edgeSize) return RIGHT;
        return -1;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A touch listener that returns true hides the event from gesture handling and from the
        // stylus button check.
        if (touchListener != null && touchListener.onTouch(view, event)) return true;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        checkStylusButtons(event);
        // Always true, so the view keeps getting the rest of the event stream.
        return true;
    }

    private void onDown(MotionEvent event) {
        // Ends whatever the last touch left running and clears its state before the new touch is
        // set up.
        cancel();
        fingers = 1;
        moved = false;
        downTime = event.getEventTime();
        downX = event.getX();
        downY = event.getY();
        downEvent = MotionEvent.obtain(event);
        Pointer pointer = pointer(event, 0);
        int tool = event.getToolType(0);
        // Stylus touches skip double-tap, edge and long-press handling and go straight to the
        // stylus listener.
        if (isStylusTool(tool)) {
            mode = STYLUS;
            eraser = pointer.isEraser();
            if (stylusListener != null) stylusListener.onDown(pointer, eraser, pointer.secondaryPressed);
            return;
        }
        // A double tap needs a down within the platform double-tap timeout of the last quick tap
        // and within four times the slop of where it was.
        if (doubleTapListener != null && downTime - lastTapTime < ViewConfiguration.getDoubleTapTimeout()
                && Math.hypot(downX - lastTapX, downY - lastTapY) < slop * 4) {
            // Zeroed at once, so a third tap cannot pair with the second.
            lastTapTime = 0;
            // When the listener declines, the down goes on to the edge and finger handling below.
            if (doubleTapListener.onDoubleTap(event)) {
                mode = DOUBLE_TAP;
                return;
            }
        }
        zone = getZone(downX, downY);
        if (zone >= 0 && (pullListeners[zone] != null || slideListeners[zone] != null || clickListeners[zone] != null)) {
            // The edge waits to see whether the finger pulls inwards, slides along it or taps.
            mode = PULL;
            return;
        }
        // Also clears a zone found above that has no listener, so the touch is handled as a plain
        // finger.
        zone = -1;
        mode = FINGER;
        if (fingerListener != null) fingerListener.onDown(pointer);
        // Both checks are removed in onUp and cancel; neither is removed when a finger moves or
        // another touches, so each check tests the state itself when it runs.
        handler.postDelayed(longpressCheck, ViewConfiguration.getLongPressTimeout());
        handler.postDelayed(showPressCheck, ViewConfiguration.getTapTimeout());
    }

    private void onLongpressDue() {
        // The touch may have moved, gained fingers or changed mode since the check was posted.
        if (mode != FINGER || moved || fingers != 1 || downEvent == null) return;
        if (longpressListener == null && longpressDragListener == null) return;
        // Built from the stored down event, so the listeners get the place the finger went down,
        // not where it is now.
        Pointer pointer = pointer(downEvent, 0);
        // The stroke begun at down is cancelled before the long press is offered, and is restarted
        // below only if nothing takes it.
        if (fingerListener != null) fingerListener.onCancel();
        if (longpressListener != null && longpressListener.onLongpress(pointer)) {
            mode = ENDED;
        } else if (longpressDragListener != null && longpressDragListener.onDown(pointer)) {
            mode = LONGPRESS_DRAG;
        } else if (fingerListener != null) {
            // Nothing took the long press: the stroke goes on.
            fingerListener.onDown(pointer);
        }
    }

    private void onPointerDown(MotionEvent event) {
        // The event already counts the new finger.
        fingers = event.getPointerCount();
        switch (mode) {
            case FINGER:
                if (fingerListener != null) fingerListener.onCancel();
                startMulti(event);
                break;
            case MULTI:
                // fingers already includes the new finger, so true makes endMultiListener cancel
                // the listener for the previous count.
                endMultiListener(true);
                startMulti(event);
                break;
            case LONGPRESS_DRAG:
                // A second finger during a long-press drag ends the drag as if it were lifted, and
                // the rest of the touch is ignored.
                longpressDragListener.onUp(pointer(event, 0));
                mode = ENDED;
                break;
            case DOUBLE_TAP:
                mode = ENDED;
                break;
            case PULL:
                // A pull already under way is finished before the touch becomes multi-finger.
                if (zone >= 0 && pullListeners[zone] != null && moved) pullListeners[zone].onPullFinish();
                startMulti(event);
                break;
            case THREE_SLIDE_H:
                if (threeFingerSlideHorizontalListener != null) threeFingerSlideHorizontalListener.onCancel();
                mode = ENDED;
                break;
            case THREE_SLIDE_V:
                if (threeFingerSlideVerticalListener != null) threeFingerSlideVerticalListener.onCancel();
                mode = ENDED;
                break;
        }
    }

    private void startMulti(MotionEvent event) {
        mode = MULTI;
        moved = false;
        // downTime and moved restart here, so the quick-tap test on a finger lift is timed from
        // when this finger count began.
        downTime = event.getEventTime();
        List<Pointer> list = pointers(event, -1);
        downPointers.clear();
        downPointers.addAll(list);
        switch (fingers) {
            case 2:
                if (twoFingerListener != null) twoFingerListener.onDown(list);
                break;
            case 3:
                if (threeFingerListener != null) threeFingerListener.onDown(list);
                break;
            case 4:
                if (fourFingerListener != null) fourFingerListener.onDown(list);
                break;
            case 5:
                if (fiveFingerListener != null) fiveFingerListener.onDown(list);
                break;
        }
    }

    /**
     * Tells the listener of the current finger count that its gesture is over.
     */
    private void endMultiListener(boolean cancelled) {
        // For example, when a third finger joins two, fingers is already 3 and true gives case 2;
        // cancel passes false with fingers still 3 and reaches case 3.
        switch (fingers - (cancelled ? 1 : 0)) {
            case 2:
                if (twoFingerListener != null) twoFingerListener.onCancel();
                break;
            case 3:
                if (threeFingerListener != null) threeFingerListener.onCancel();
                break;
            case 4:
                if (fourFingerListener != null) fourFingerListener.onCancel();
                break;
            case 5:
                if (fiveFingerListener != null) fiveFingerListener.onCancel();
                break;
        }
    }

    private static float centerX(List<Pointer> list) {
        float x = 0;
        for (Pointer p : list) x += p.x;
        return x / list.size();
    }

    private static float centerY(List<Pointer> list) {
        float y = 0;
        for (Pointer p : list) y += p.y;
        return y / list.size();
    }

    private void onMove(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Multi mode is left out because there movement is measured per finger in onMultiMove.
        if (!moved && mode != MULTI && Math.hypot(x - downX, y - downY) > slop) moved = true;
        switch (mode) {
            case STYLUS:
                if (stylusListener != null) {
                    Pointer pointer = pointer(event, 0);
                    // Caps how many samples are handed on, keeping the newest. With 4 historical
                    // samples and historySize 3, samples is 3 and first is 2, so history 2 and 3
                    // go out as samples 1 and 2, and the current position as 3 of 3. With the
                    // default limit, every historical sample goes out.
                    int samples = Math.min(event.getHistorySize() + 1, historySize);
                    int first = event.getHistorySize() + 1 - samples;
                    for (int h = first; h < event.getHistorySize(); h++) {
                        pointer.updateFromHistory(event, 0, h);
                        stylusListener.onMove(pointer, h - first + 1, samples, eraser, pointer.secondaryPressed);
                    }
                    pointer.update(event, 0);
                    stylusListener.onMove(pointer, samples, samples, eraser, pointer.secondaryPressed);
                }
                break;
            case FINGER:
                if (fingerListener != null) {
                    Pointer pointer = pointer(event, 0);
                    int samples = Math.min(event.getHistorySize() + 1, historySize);
                    int first = event.getHistorySize() + 1 - samples;
                    for (int h = first; h < event.getHistorySize(); h++) {
                        pointer.updateFromHistory(event, 0, h);
                        fingerListener.onMove(pointer, h - first + 1, samples);
                    }
                    pointer.update(event, 0);
                    fingerListener.onMove(pointer, samples, samples);
                }
                break;
            case LONGPRESS_DRAG:
                longpressDragListener.onMove(pointer(event, 0));
                break;
            case DOUBLE_TAP:
                // The double-tap listener sees the moves of its second tap as raw events.
                doubleTapListener.onDoubleTap(event);
                break;
            case PULL:
            case SLIDE:
                onEdgeMove(x, y);
                break;
            case MULTI:
                onMultiMove(event);
                break;
            case THREE_SLIDE_H:
                if (threeFingerSlideHorizontalListener != null) {
                    // The slide distance is the shift of the three-finger centre along x since the
                    // fingers went down.
                    threeFingerSlideHorizontalListener.onMove(centerX(pointers(event, -1)) - centerX(downPointers));
                }
                break;
            case THREE_SLIDE_V:
                if (threeFingerSlideVerticalListener != null) {
                    threeFingerSlideVerticalListener.onMove(centerY(pointers(event, -1)) - centerY(downPointers));
                }
                break;
        }
    }

    private boolean isVerticalEdge(int zone) {
        return zone == LEFT || zone == RIGHT;
    }

    /**
     * A pull goes into the view from its edge; a slide runs along the edge.
     */
    private void onEdgeMove(float x, float y) {
        // Nothing happens until the finger has gone beyond the slop, so a still finger can still
        // end as a click.
        if (!moved) return;
        // along is measured parallel to the edge and inwards away from it. Corners count as
        // horizontal, and the top corners measure inwards as downward movement.
        float along = isVerticalEdge(zone) ? y - downY : x - downX;
        float inwards;
        switch (zone) {
            case BOTTOM: case BOTTOM_LEFT: case BOTTOM_RIGHT: inwards = downY - y; break;
            case LEFT: inwards = x - downX; break;
            case RIGHT: inwards = downX - x; break;
            default: inwards = y - downY; break;
        }
        PullListener pull = pullListeners[zone];
        SlideListener slide = slideListeners[zone];
        // A slide is chosen only on a plain edge with a slide listener, before any pull has
        // started, when the finger has gone further along the edge than into the view. Once chosen
        // it holds for the rest of the touch.
        if (mode == PULL && !pulling && slide != null && zone < TOP_LEFT && Math.abs(along) > Math.abs(inwards)) {
            mode = SLIDE;
            slide.onSlideStart();
        }
        if (mode == SLIDE) {
            slide.onSlide(along);
            return;
        }
        if (pull == null) return;
        if (!pulling) {
            pulling = true;
            pull.onPullStart();
        }
        float size = isVerticalEdge(zone) ? view.getWidth() : view.getHeight();
        // The fraction is clamped to 0 to 1; for a TOP pull in a 2000-pixel-high view, a finger
        // 500 pixels below where it went down gives 0.25, and moving back above the start gives 0.
        float fraction = size > 0 ? Math.max(0, Math.min(1, inwards / size)) : 0;
        pull.onPull(fraction, x, y, view.getWidth(), view.getHeight());
    }

    private boolean pulling;

    private void onMultiMove(MotionEvent event) {
        List<Pointer> list = pointers(event, -1);
        // Fingers are paired by event index, so this runs only while the finger count matches the
        // start. For three fingers it keeps running after they move, so a slide can take over a
        // three-finger gesture at any time.
        if ((!moved || fingers == 3) && list.size() == downPointers.size()) {
            float dx = centerX(list) - centerX(downPointers);
            float dy = centerY(list) - centerY(downPointers);
            // A pinch or a turn leaves the centre where it was: any finger that moves counts.
            for (int i = 0; i < list.size(); i++) {
                if (Math.hypot(list.get(i).x - downPointers.get(i).x, list.get(i).y - downPointers.get(i).y) > slop) moved = true;
            }
            // The centre must shift more than twice the slop. With slop 16, dx 40 and dy 10 give a
            // shift of about 41 and a horizontal slide. If the axis that wins has no listener,
            // neither slide starts and the moves go on to the three-finger listener.
            if (fingers == 3 && Math.hypot(dx, dy) > slop * 2) {
                if (Math.abs(dx) > Math.abs(dy) && threeFingerSlideHorizontalListener != null) {
                    if (threeFingerListener != null) threeFingerListener.onCancel();
                    mode = THREE_SLIDE_H;
                    threeFingerSlideHorizontalListener.onDown(centerX(downPointers), centerY(downPointers));
                    return;
                }
                if (Math.abs(dy) >= Math.abs(dx) && threeFingerSlideVerticalListener != null) {
                    if (threeFingerListener != null) threeFingerListener.onCancel();
                    mode = THREE_SLIDE_V;
                    threeFingerSlideVerticalListener.onDown(centerX(downPointers), centerY(downPointers));
                    return;
                }
            }
        }
        // Moves reach the listener for the current count only if no slide took over.
        switch (fingers) {
            case 2:
                if (twoFingerListener != null) twoFingerListener.onMove(list);
                break;
            case 3:
                if (threeFingerListener != null) threeFingerListener.onMove(list);
                break;
            case 4:
                if (fourFingerListener != null) fourFingerListener.onMove(list);
                break;
            case 5:
                if (fiveFingerListener != null) fiveFingerListener.onMove(list);
                break;
        }
    }

    private boolean isQuickTap(MotionEvent event) {
        // A tap is a touch that never moved and lifted before the long-press timeout, timed from
        // downTime.
        return !moved && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout();
    }

    private void onPointerUp(MotionEvent event) {
        switch (mode) {
            case MULTI:
                // Lifting a finger ends the gesture of that many fingers; the rest of the touch
                // is ignored.
                List<Pointer> list = pointers(event, -1);
                // The list still holds the finger being lifted, since a pointer-up event includes
                // it.
                boolean tap = isQuickTap(event);
                switch (fingers) {
                    case 2:
                        if (twoFingerListener != null) {
                            twoFingerListener.onUp(list);
                            if (tap) twoFingerListener.onClick(list);
                        }
                        break;
                    case 3:
                        if (threeFingerListener != null) threeFingerListener.onUp(list, tap);
                        break;
                    case 4:
                        if (fourFingerListener != null) fourFingerListener.onUp(list, tap);
                        break;
                    case 5:
                        if (fiveFingerListener != null) fiveFingerListener.onUp(list, tap);
                        break;
                }
                mode = ENDED;
                break;
            case THREE_SLIDE_H:
                if (threeFingerSlideHorizontalListener != null) threeFingerSlideHorizontalListener.onUp();
                mode = ENDED;
                break;
            case THREE_SLIDE_V:
                if (threeFingerSlideVerticalListener != null) threeFingerSlideVerticalListener.onUp();
                mode = ENDED;
                break;
        }
        // The event still counts the finger being lifted.
        fingers = event.getPointerCount() - 1;
    }

    private void onUp(MotionEvent event) {
        // The touch is over, so pending long-press and show-press checks must not fire later.
        handler.removeCallbacks(longpressCheck);
        handler.removeCallbacks(showPressCheck);
        Pointer pointer = pointer(event, 0);
        switch (mode) {
            case STYLUS:
                if (stylusListener != null) stylusListener.onUp(pointer, eraser, pointer.secondaryPressed);
                break;
            case FINGER:
                if (fingerListener != null) fingerListener.onUp(pointer);
                // Only a quick one-finger tap is recorded as the first tap of a possible double
                // tap.
                if (isQuickTap(event)) {
                    lastTapTime = event.getEventTime();
                    lastTapX = event.getX();
                    lastTapY = event.getY();
                    if (tapListener != null) tapListener.onTap(event);
                }
                break;
            case LONGPRESS_DRAG:
                longpressDragListener.onUp(pointer);
                break;
            case DOUBLE_TAP:
                doubleTapListener.onDoubleTap(event);
                break;
            case PULL:
                // An edge touch that pulled finishes the pull; one that never moved beyond the
                // slop counts as a click of that zone.
                if (pulling) pullListeners[zone].onPullFinish();
                else if (!moved && clickListeners[zone] != null) clickListeners[zone].run();
                break;
            case SLIDE:
                slideListeners[zone].onSlideFinish();
                break;
        }
        // reset also recycles the stored down event, which must not be used after this point.
        reset();
    }

    private void reset() {
        mode = NONE;
        fingers = 0;
        zone = -1;
        pulling = false;
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }

    /**
     * Calls off whatever gesture is going on.
     */
    public void cancel() {
        handler.removeCallbacks(longpressCheck);
        handler.removeCallbacks(showPressCheck);
        switch (mode) {
            case STYLUS:
                if (stylusListener != null) stylusListener.onCancel();
                break;
            case FINGER:
                if (fingerListener != null) fingerListener.onCancel();
                break;
            case MULTI:
                // fingers is the current count here, so false cancels the listener of that count.
                endMultiListener(false);
                break;
            case THREE_SLIDE_H:
                if (threeFingerSlideHorizontalListener != null) threeFingerSlideHorizontalListener.onCancel();
                break;
            case THREE_SLIDE_V:
                if (threeFingerSlideVerticalListener != null) threeFingerSlideVerticalListener.onCancel();
                break;
            case PULL:
                if (pulling) pullListeners[zone].onPullFinish();
                break;
            case SLIDE:
                slideListeners[zone].onSlideFinish();
                break;
        }
        reset();
    }

    /**
     * A stylus button that goes down is a click of it.
     */
    private void checkStylusButtons(MotionEvent event) {
        int buttons = event.getButtonState();
        // Only bits set now and not in the last event count. For example, with STYLUS_PRIMARY held
        // before and PRIMARY plus SECONDARY now, only SECONDARY is new. lastButtons is updated
        // even without a listener, so buttons already held when one is set do not fire.
        int pressed = buttons & ~lastButtons;
        lastButtons = buttons;
        if (stylusButtonListener == null || pressed == 0) return;
        if ((pressed & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0) stylusButtonListener.onPrimaryButtonClicked();
        if ((pressed & MotionEvent.BUTTON_STYLUS_SECONDARY) != 0) stylusButtonListener.onSecondaryButtonClicked();
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_SCROLL:
                if (mouseScrollListener == null) return false;
                Pointer pointer = pointer(event, 0);
                // Touchpad scrolls become pans taking (horizontal, vertical); other scrolls go to
                // onScroll with (vertical, horizontal).
                if (event.isFromSource(InputDevice.SOURCE_TOUCHPAD)) {
                    mouseScrollListener.onPan(pointer, event.getAxisValue(MotionEvent.AXIS_HSCROLL), event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                } else {
                    mouseScrollListener.onScroll(pointer, event.getAxisValue(MotionEvent.AXIS_VSCROLL), event.getAxisValue(MotionEvent.AXIS_HSCROLL));
                }
                return true;
            case MotionEvent.ACTION_BUTTON_PRESS:
            case MotionEvent.ACTION_BUTTON_RELEASE:
            case MotionEvent.ACTION_HOVER_MOVE:
                checkStylusButtons(event);
                // Button press and release are consumed only when a button listener is set; hover
                // moves are checked but never consumed here.
                return stylusButtonListener != null && event.getActionMasked() != MotionEvent.ACTION_HOVER_MOVE;
        }
        return false;
    }

    public boolean onHoverEvent(MotionEvent event) {
        // Runs before the hover listener check, so lastButtons stays current even without a hover
        // listener.
        checkStylusButtons(event);
        if (hoverListener == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                hoverListener.onEnter(pointer(event, 0));
                return true;
            case MotionEvent.ACTION_HOVER_MOVE:
                hoverListener.onMove(pointer(event, 0));
                return true;
            case MotionEvent.ACTION_HOVER_EXIT:
                hoverListener.onExit();
                return true;
        }
        return false;
    }

    /**
     * A window that loses focus mid-gesture never sees the lift, so the gesture is called off.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) cancel();
    }
}
