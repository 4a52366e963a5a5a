package com.dalvetec.painter;

/**
 * The requests that the canvas, the panels and the renderer send to the main activity. The
 * activity queues each one to its main thread, so they may be called from any thread.
 */
public interface SharedMessageHandler {
    void cleanCachedLayers();
    void decreaseOpacity();
    void decreaseSize();
    void dismissProgress();
    void exitApp(int which);
    void hideLoadScreen();
    void hideSplashScreen();
    void increaseOpacity();
    void increaseSize();
    void launchBrushCreator(String from);
    void launchExport(String path);
    void launchSettings();
    void post(Runnable runnable);
    void postRenderEvent(Runnable runnable);
    void redoPressed();
    void requestRender();
    void selectFilter();
    void selectLayerAbove();
    void selectLayerBelow();
    void showInterface();
    void showMessage(String text);
    void showProgress();
    void toggleInterface();
    void undoPressed();
    void updateCameraIcon();
    void updateLayers();
    void updateUI();
}
