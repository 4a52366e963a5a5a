/*
 * Recognizes a straight slide by a fixed number of pointers along one axis, measured between the
 * center of the down positions and the center of the current positions. The nested concrete
 * classes fix the pointer count (one to five) and which axis is the slide axis, leaving the other
 * as the cross axis. makeActive keeps the gesture pending until the center moves more than
 * moveDistance along the slide axis, and cancels it if the center first moves that far along the
 * cross axis. After that, each update call passes the initial center and the signed slide distance
 * to the listener, and extra pointers cancel the gesture.
 */
package com.dalvetec.infinitestudio.gestures;

import android.content.res.Resources;
import android.graphics.PointF;

import java.util.List;

/**
 * A gesture where multiple pointers have to perform the same movement.
 */
public abstract class SlideGesture extends Gesture {

    /**
     * Receives every slide report from update; it is set once in the constructor.
     */
    private final Listener listener;

    /**
     * Because the constructor is private, only the nested classes declared here can extend
     * SlideGesture, so the pointer counts and axes below are the only variants. Setting
     * cancelsOtherGestures marks a slide as exclusive for the base class.
     */
    private SlideGesture(Resources resources, Listener listener) {
        super(resources);
        this.listener = listener;
        cancelsOtherGestures = true;
    }

    /**
     * The distance moved perpendicular to the slide direction. Once it exceeds the move distance
     * before the gesture is active, the gesture is cancelled.
     */
    protected abstract float getOppositeSlideDistance(PointF oldPos, PointF newPos);

    /**
     * Signed distance along the slide axis. With the helpers at the bottom it is positive for
     * upward or rightward movement.
     */
    protected abstract float getSlideDistance(PointF oldPos, PointF newPos);

    @Override
    protected boolean makeActive(List<PointerPair> pointerPairs) {
        // The count must match exactly, so a two-finger slide never activates while one or three
        // pointers are down.
        if (pointerPairs.size() != requiredPointers()) {
            return false;
        }

        // Positions are centers of all pointers, so the test follows the group's common movement
        // rather than any single finger.
        PointF newPos = getCenter(getCurrentPointers());
        PointF oldPos = getCenter(getDownPointers());

        float distance = getSlideDistance(oldPos, newPos);
        // The slide axis is checked first, so if both axes pass the threshold in the same call,
        // activation wins. Example with moveDistance 10 on a vertical slide: down center y 200 and
        // current y 185 gives distance 15, which activates. If y is 195 and x has moved by 12
        // instead, the cross distance 12 cancels the gesture.
        if (Math.abs(distance) > moveDistance) {
            return true;
        } else {
            float farDistance = getOppositeSlideDistance(oldPos, newPos);
            if (Math.abs(farDistance) > moveDistance) {
                cancel();
            }
        }
        // Neither threshold has been passed yet, so the gesture stays pending and is tested again
        // on the next call.
        return false;
    }

    protected abstract int requiredPointers();

    @Override
    public void update(List<PointerPair> pointerPairs) {
        // Only more pointers than required cancel here. Fewer pointers, for example after one
        // finger lifts, still produce a report.
        if (pointerPairs.size() > requiredPointers()) {
            cancel();
        } else {
            PointF newPos = getCenter(getCurrentPointers());
            PointF oldPos = getCenter(getDownPointers());

            // The distance is measured from the down positions every time, so the listener gets
            // the total slide so far rather than a per-event delta. Cross-axis movement is no
            // longer checked once the gesture is active.
            listener.onSlide(this, oldPos, getSlideDistance(oldPos, newPos));
        }
    }

    public interface Listener {
        void onSlide(SlideGesture gesture, PointF initialPos, float distance);
    }

    /**
     * Each count class only fixes requiredPointers. Its Vertical and Horizontal subclasses choose
     * which helper gives the slide distance and which gives the cross distance.
     */
    public static abstract class Single extends SlideGesture {

        public Single(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 1;
        }

        /**
         * Slide distance is vertical (positive upward), and horizontal movement is the cross
         * distance that can cancel before activation.
         */
        public static class Vertical extends Single {

            public Vertical(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }
        }

        /**
         * Slide distance is horizontal (positive to the right), and vertical movement is the cross
         * distance.
         */
        public static class Horizontal extends Single {

            public Horizontal(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }

            @Override
            protected float getSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }
        }
    }

    public static abstract class TwoFingers extends SlideGesture {

        public TwoFingers(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 2;
        }

        public static class Vertical extends TwoFingers {

            public Vertical(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }
        }

        public static class Horizontal extends TwoFingers {

            public Horizontal(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }
        }
    }

    public static abstract class ThreeFingers extends SlideGesture {

        public ThreeFingers(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 3;
        }

        public static class Vertical extends ThreeFingers {

            public Vertical(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }
        }

        public static class Horizontal extends ThreeFingers {

            public Horizontal(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }
        }
    }

    public static abstract class FourFingers extends SlideGesture {

        public FourFingers(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 4;
        }

        public static class Vertical extends SlideGesture.FourFingers {

            public Vertical(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }
        }

        public static class Horizontal extends SlideGesture.FourFingers {

            public Horizontal(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }
        }
    }


    public static abstract class FiveFingers extends SlideGesture {

        public FiveFingers(Resources resources, Listener listener) {
            super(resources, listener);
        }

        @Override
        protected int requiredPointers() {
            return 5;
        }

        public static class Vertical extends FiveFingers {

            public Vertical(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }
        }

        public static class Horizontal extends FiveFingers {

            public Horizontal(Resources resources, Listener listener) {
                super(resources, listener);
            }

            @Override
            public float getOppositeSlideDistance(PointF oldPos, PointF newPos) {
                return getVerticalDistance(oldPos, newPos);
            }

            @Override
            public float getSlideDistance(PointF oldPos, PointF newPos) {
                return getHorizontalDistance(oldPos, newPos);
            }
        }
    }

    // screen y grows downwards, so this makes upward movement positive
    private static float getVerticalDistance(PointF oldPos, PointF newPos) {
        // Example: old y 300 and new y 250 gives 50, which is a slide upward.
        return oldPos.y - newPos.y;
    }

    // left is negative, right is positive
    private static float getHorizontalDistance(PointF oldPos, PointF newPos) {
        // Example: old x 100 and new x 70 gives -30, which is a slide to the left.
        return newPos.x - oldPos.x;
    }
}
