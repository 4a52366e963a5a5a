package com.dalvetec.infinitestudio.gestures.listeners;

/**
 * A finger pulled in from an edge of the view: fraction is how far (0..1 of the view), (x, y)
 * where the finger is, width and height the view's size.
 */
public interface PullListener {
    void onPullStart();

    void onPull(float fraction, float x, float y, float width, float height);

    void onPullFinish();
}
