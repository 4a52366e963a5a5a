/*
 * Hosts the painting editor: it builds the drawing canvas and its interface, applies stored
 * preferences, and turns app, key, touch, drag and frame events into calls on PainterLib and the
 * SimpleUI. Other parts of the app reach it through the SharedMessageHandler, whose methods each
 * send one HandleData message that messageHandler dispatches to a matching on-method here. Startup
 * runs in stages. onCreate sets up launchers and preferences, and the first pre-draw of the splash
 * view starts an async inflation of the interface. That inflation's callback creates the render
 * view, binds the UI and picks the first project. While resumed, a Choreographer callback polls
 * the app each frame and requests redraws and UI updates when it reports changes.
 */
package com.dalvetec.painter.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Choreographer;
import android.view.Display;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.lifecycle.ViewModelProvider;

import com.dalvetec.infinitestudio.ChromebookUtils;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MainControls;
import com.dalvetec.infinitestudio.MessageHandler;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.UserFunctions;
import com.dalvetec.infinitestudio.account.UserInfoCache;
import com.dalvetec.infinitestudio.activities.ActivityOnlineGallery;
import com.dalvetec.infinitestudio.activities.ExportedItemsActivity;
import com.dalvetec.infinitestudio.activities.PatternsActivity;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.color.ColorPickerButton;
import com.dalvetec.infinitestudio.color.ColorPickerManager;
import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.painter.CloneSource;
import com.dalvetec.painter.GLRendererViewModel;
import com.dalvetec.painter.OpacityControl;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterZeroLatency;
import com.dalvetec.painter.PlaybackManager;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.SharedMessageHandler;
import com.dalvetec.painter.addons.Addons;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.databinding.ActivityMainInterfaceXBinding;
import com.dalvetec.painter.databinding.ActivityMainXBinding;
import com.dalvetec.painter.experiments.Experiments;
import com.dalvetec.painter.experiments.FirebaseValueProvider;
import com.dalvetec.painter.fragments.PainterFragmentFactory;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.nativeobjs.brushes.settings.SpecialEffectsSettingsNative;
import com.dalvetec.painter.sdks.SDKManager;
import com.dalvetec.painter.settings.PainterMainControls;
import com.dalvetec.painter.settings.PainterPreferences;
import com.dalvetec.painter.ui.MainView;
import com.dalvetec.painter.ui.MainViewX;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.ui.viewcontrollers.BrushesViewController;
import com.dalvetec.painter.ui.viewcontrollers.ToolsViewController;
import com.dalvetec.painter.video.Dimensions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.installations.interop.asq.rIebzivwV;

import java.io.File;

public class ActivityMain extends Main implements Choreographer.FrameCallback {

    /**
     * Wraps the native app object from PainterLib; registerAppViews fills it with view handlers,
     * and doFrame polls it every frame.
     */
    private final PainterApp app = new PainterApp(PainterLib.getApp());
    /**
     * Single UI controller for the editor; the same instance is handed to the fragment factory in
     * onCreate, so fragments and this activity share it.
     */
    private final SimpleUI ui = new SimpleUI(app);
    /**
     * One opacity control shared by the UI (set in onCreate) and the canvas (set in
     * setupInterface); updateFromPreferences reloads its settings from prefs.
     */
    private final OpacityControl opacityControl = new OpacityControl();

    private ActivityMainXBinding binding;
    private PainterGraphicsRenderer.RenderView inkingCanvas;
    /**
     * Wall-clock time in milliseconds when the splash first drew or was hidden; 0 means not yet,
     * and only the first call of onSplashDrawn or onHideSplashScreen sets it.
     */
    private long splashDrawn = 0;
    /**
     * Last configuration handled in full; null until the first change arrives, so the first change
     * always takes the full path.
     */
    private Configuration prevConfig = null;
    /**
     * Registered in a field initializer so it exists before the activity starts, which the
     * AndroidX result API requires; its callback re-reads settings in onOpenSettingsResult.
     */
    private ActivityResultLauncher<Intent> OpenSettings = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onOpenSettingsResult);
    /**
     * Static holder for a share or view intent that arrived before the canvas existed;
     * onNewIntent, onResume and setupInterface each copy it, set it to null and only then handle
     * it, so one intent is handled once.
     */
    public static Intent shareIn;
    /** The clone source that the older Java canvas (LayersManager) traces and saves with a project. */
    public static CloneSource selectedSource;
    /** Listeners of a picked image, which ImageRetriever clears before it offers a new choice. */
    public static View.OnClickListener resourceListener, createListener;
    /**
     * Set from PREF_DISABLE_BACK; when true, back() reports the key as handled, so the back key
     * never leads to exit handling.
     */
    private boolean disableBack;
    /**
     * Non-null only while the interface layout is being inflated; setupInterface sets it back to
     * null, and onCreate skips the startup sequence while it is set.
     */
    private AsyncLayoutInflater interfaceLoader;
    private ImportIntentLaunchers importIntentRetrievers;
    private SharedPreferences prefs;
    private FiltersActivity.Launcher pickFilterLauncher;
    /**
     * Only set on the low-latency path; it comes from ViewModelProvider, so a recreated activity
     * gets the same GLRendererViewModel instance back.
     */
    private GLRendererViewModel viewModel;

    /**
     * Chooses the canvas class: MainViewX backed by the view model when lowLatency is true,
     * otherwise MainView. The returned view is not attached yet; setupInterface adds it to
     * inkingContainer.
     */
    private PainterGraphicsRenderer.RenderView createRenderView(Context context, boolean lowLatency) {
        if(lowLatency) {
            viewModel = new ViewModelProvider(this).get(GLRendererViewModel.class);
            return new MainViewX(context, viewModel);
        } else {
            return new MainView(context);
        }
    }

    /**
     * Dispatch table for messageHandler. Each entry is one of the HandleData fields declared
     * below, and those fields come before messageHandler and handler in the class, so instance
     * initialization sets every entry before either anonymous object exists.
     */
    private MessageHandler.HandleData[] getMessages() {
        return new MessageHandler.HandleData[]{
            RequestRender,
            ShowProgress,
            DismissProgress,
            UndoPressed,
            RedoPressed,
            ShowMessage,
            UpdateLayers,
            UpdateUI,
            ShowInterface,
            ToggleInterface,
            LaunchSettings,
            SelectLayerBelow,
            SelectLayerAbove,
            DecreaseSize,
            IncreaseSize,
            DecreaseOpacity,
            IncreaseOpacity,
            HideLoadScreen,
            ExitApp,
            LaunchExport,
            UpdateCameraIcon,
            LaunchBrushCreator,
            HideSplashScreen,
            CleanCachedLayers,
            SelectFilter,
            RenderEvent
        };
    }

    /**
     * Called from both the activity's onConfigurationChanged and the dummy view created in
     * onCreate, so the same configuration can arrive twice. An equal repeat only refreshes the UI
     * and redraws. A new one reloads strings and, on a Chromebook, passes the display rotation to
     * the canvas. It then refreshes UI and layers and hands the new size to the renderer through
     * static fields and the handleNewConfig flag before requesting a render.
     */
    private void handleConfigurationChanged(Configuration newConfig) {
        if(prevConfig != null && prevConfig.equals(newConfig)) {
            ui.onConfigurationChanged(this);
            requestRender();
            return;
        }
        // A copy of the configuration is stored before the work below, so a second delivery with
        // equal values takes the short path above.
        prevConfig = new Configuration(newConfig);
        Strings.init(this);
        // These sizes are in dp as given by the configuration; below they pass through
        // ResourceHelper.dp and are truncated to int before the renderer gets them.
        float width = newConfig.screenWidthDp;
        float height = newConfig.screenHeightDp;
        if(ChromebookUtils.isChromebook(this)) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            if(inkingCanvas != null) {
                inkingCanvas.setScreenRotation(defaultDisplay.getRotation());
                inkingCanvas.getView().forceLayout();
            }
        }

        ui.onConfigurationChanged(this);
        handler.updateUI();
        handler.updateLayers();

        int pixelWidth = (int) ResourceHelper.dp(width);
        int pixelHeight = (int) ResourceHelper.dp(height);

        // A current project with a zero canvas width or height cannot be shown, so the home screen
        // is opened instead, unless it is already up.
        if((PainterLib.getCanvasWidth() == 0 || PainterLib.getCanvasHeight() == 0) && PainterLib.hasCurrentProject()) {
            if(!ui.isHomeScreenShowing()) {
                ui.showHomeScreen(this,false,0);
            }
        }

        // The width, height and flag are all written before requestRender, so the render that is
        // requested finds the new values set together.
        PainterGraphicsRenderer.newConfigWidth = pixelWidth;
        PainterGraphicsRenderer.newConfigHeight = pixelHeight;
        PainterGraphicsRenderer.handleNewConfig = true;
        requestRender();
    }

    /**
     * Only ACTION_SEND and ACTION_VIEW reach the UI; any other action returns false and the intent
     * is dropped. The same applies to a pending shareIn with another action.
     */
    private boolean handleShareIn(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            ui.handleShareIn(this, intent);
            return true;
        }
        return false;
    }

    /**
     * Inflates the root layout and stores binding; every later binding access, such as
     * binding.mainContainer in onCreate, needs this to have run first.
     */
    @Override
    public View getContentView() {
        binding = ActivityMainXBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Used as ExportedItemsActivity.listener: the path is wrapped in a File and the share options
     * are opened for it.
     */
    private static void shareFile(Activity activity, String path) {
        File file = new File(path);
        ShareManager.launchShareOptions(activity, file);
    }

    private static String createAccessScope() {
        return InfiniteStudioSession.createAccessScope();
    }

    /**
     * Callback for the async verification check: the value from CheckUserVerified is passed with
     * the cached info to session.updateUserVerified, and the returned info replaces the cached
     * copy.
     */
    private static void storeVerifiedUser(InfiniteStudioSession session, UserInfoCache infoCache, String userName) {
        infoCache.storeInfo(session.updateUserVerified(infoCache.fetchInfo(), userName));
    }

    /**
     * Register all views compatible with app
     */
    private void registerAppViews() {
        // Each key maps to a handler with the signature (Context, long, int, int[]); the handlers
        // ignore the Context they receive and use this activity. The keys "save_changes" and
        // "settings" both end in ui.launchSettings.
        app.registerView("options", this::showOptions);
        app.registerView("tools", this::showTools);
        app.registerView("creative_tools", this::showCreativeTools);
        app.registerView("editing_tools", this::showEditingTools);
        app.registerView("references", this::showReferences);
        app.registerView("selection_options", this::showSelectionOptions);

        app.registerView("home", this::showHome);
        app.registerView("create_project", this::showCreateProject);
        app.registerView("projects", this::showProjects);
        app.registerView("record", this::showRecord);
        app.registerView("import_options", this::showImportOptions);
        app.registerView("export_options", this::showExportOptions);

        app.registerView("purchase", this::showPurchase);
        app.registerView("save_changes", this::showSettingsFromSaveChanges);

        app.registerView("community", this::showOnlineGallery);
        app.registerView("classroom", this::showClassroom);

        app.registerView("settings", this::showSettings);
        app.registerView("filters", this::showFilters);
        app.registerView("layer_options", this::showLayerOptions);
        app.registerView("layer_adjustment_options", this::showLayerAdjustmentOptions);
        app.registerView("layer_group_options", this::showLayerGroupOptions);
        app.registerView("layer_mask_options", this::showLayerMaskOptions);
        app.registerView("layer_selectin_options_panel", this::showLayerSelectionOptions);
        app.registerView("layer_adjustments", this::showLayerAdjustments);
        app.registerView("layer_rendering_options", this::showLayerRenderingOptions);
        app.registerView("paper_settings", this::showPaperSettings);
        app.registerView("fill_pattern_settings", this::showFillPatternSettings);
        app.registerView("fill_patterns", this::selectFillPattern);
        app.registerView("brush_heads", this::selectBrushHead);
        app.registerView("brush_textures", this::selectBrushTexture);
        app.registerView("brush_filters", this::selectBrushFilter);

    }

    /** MessageHandler listeners */

    private final MessageHandler.HandleData RequestRender = this::onRequestRender;
    private final MessageHandler.HandleData ShowProgress = this::onShowProgress;
    private final MessageHandler.HandleData DismissProgress = this::onDismissProgress;
    private final MessageHandler.HandleData UndoPressed = this::onUndoPressed;
    private final MessageHandler.HandleData RedoPressed = this::onRedoPressed;
    private final MessageHandler.HandleData ShowMessage = this::onShowMessage;
    private final MessageHandler.HandleData ShowInterface = this::onShowInterface;
    private final MessageHandler.HandleData ToggleInterface = this::onToggleInterface;
    private final MessageHandler.HandleData LaunchSettings = this::onLaunchSettings;
    private final MessageHandler.HandleData SelectLayerBelow = this::onSelectLayerBelow;
    private final MessageHandler.HandleData SelectLayerAbove = this::onSelectLayerAbove;
    private final MessageHandler.HandleData DecreaseSize = this::onDecreaseSize;
    private final MessageHandler.HandleData IncreaseSize = this::onIncreaseSize;
    private final MessageHandler.HandleData DecreaseOpacity = this::onDecreaseOpacity;
    private final MessageHandler.HandleData IncreaseOpacity = this::onIncreaseOpacity;
    /**
     * Field name and target differ here: a hideLoadScreen() call on the handler ends in
     * onLaunchHelp, not in any splash or load-screen code.
     */
    private final MessageHandler.HandleData HideLoadScreen = this::onLaunchHelp;
    /**
     * Likewise, exitApp(which) reaches onLaunchExitOptions, which receives which as arg1.
     */
    private final MessageHandler.HandleData ExitApp = this::onLaunchExitOptions;
    private final MessageHandler.HandleData LaunchExport = this::onLaunchExport;
    private final MessageHandler.HandleData UpdateCameraIcon = this::onUpdateCameraIcon;
    private final MessageHandler.HandleData LaunchBrushCreator = this::onLaunchBrushCreator;
    private final MessageHandler.HandleData HideSplashScreen = this::onHideSplashScreen;
    private final MessageHandler.HandleData UpdateLayers = this::onUpdateLayers;
    private final MessageHandler.HandleData UpdateUI = this::onUpdateUI;
    private final MessageHandler.HandleData CleanCachedLayers = this::onClearCachedLayers;
    private final MessageHandler.HandleData SelectFilter = this::onSelectFilter;
    private final MessageHandler.HandleData RenderEvent = this::onRenderEvent;

    void onRequestRender(Object messageData, int arg1, int arg2) {
        requestRender();
    }

    void onShowProgress(Object messageData, int arg1, int arg2) {
        binding.progress.setVisibility(View.VISIBLE);
    }

    void onDismissProgress(Object messageData, int arg1, int arg2) {
        binding.progress.setVisibility(View.GONE);
    }

    /**
     * Undo and redo are only applied when PainterLib reports them available, but a redraw is
     * requested either way.
     */
    void onUndoPressed(Object messageData, int arg1, int arg2) {
        if(PainterLib.canUndo()) PainterLib.setUndo();
        requestRender();
    }

    void onRedoPressed(Object messageData, int arg1, int arg2) {
        if(PainterLib.canRedo()) PainterLib.setRedo();
        requestRender();
    }

    /**
     * The text is the payload sent by showMessage; a null payload is ignored instead of being
     * shown.
     */
    void onShowMessage(Object messageData, int arg1, int arg2) {
        String message = (String) messageData;
        if(message == null) return;
        ui.showMessage(message);
    }

    void onShowInterface(Object messageData, int arg1, int arg2) {
        ui.showInterface(this, true);
    }

    void onToggleInterface(Object messageData, int arg1, int arg2) {
        ui.toggleInterface(this);
    }

    void onLaunchSettings(Object messageData, int arg1, int arg2) {
        OpenSettings.launch(new Intent(this, ActivitySettings.class));
    }

    /**
     * Runs when the settings screen returns, whatever its result code. Purchases and preferences
     * are reloaded first. When ThemeManager.refresh was raised, the flag is cleared and the theme
     * is re-read. A fresh interface layout is then inflated synchronously, replaces everything in
     * mainContainer and is bound, so the new theme shows without recreating the activity.
     */
    void onOpenSettingsResult(ActivityResult result) {
        PurchaseManager.init(this,false);
        updateFromPreferences();
        if(ThemeManager.refresh) {
            ThemeManager.refresh = false;
            ThemeManager.init(this);
            ActivityMainInterfaceXBinding uiBinding = ActivityMainInterfaceXBinding.inflate(getLayoutInflater());
            ViewGroup container = binding.mainContainer;
            container.removeAllViews();
            container.addView(uiBinding.getRoot());
            bindInterface(uiBinding);
        }
        ui.update(ActivityMain.this);
        ui.updateLayers();
    }

    void onSelectLayerBelow(Object messageData, int arg1, int arg2) {
        ui.selectLayerBelow();
    }

    void onSelectLayerAbove(Object messageData, int arg1, int arg2) {
        ui.selectLayerAbove();
    }

    /**
     * Steps the brush size down by 5 and clamps at 1. Example: size 3 gives -2, which becomes 1,
     * and the message reads 1%. saveBrushPreview is raised for the renderer before the frame is
     * requested.
     */
    void onDecreaseSize(Object messageData, int arg1, int arg2) {
        float size = PainterLib.getBrushSize() - 5;
        if(size < 1) size = 1;
        PainterLib.setBrushSize(size);
        PainterGraphicsRenderer.saveBrushPreview = true;
        requestRender();
        ui.showMessage(Strings.get(R.string.size) + " = " + (int)size + "%");
        ui.update(ActivityMain.this);
    }

    /**
     * Steps the size up by 5 and clamps at 100; 98 gives 103, which becomes 100.
     */
    void onIncreaseSize(Object messageData, int arg1, int arg2) {
        float size = PainterLib.getBrushSize() + 5;
        if(size > 100) size = 100;
        PainterLib.setBrushSize(size);
        PainterGraphicsRenderer.saveBrushPreview = true;
        requestRender();
        ui.showMessage(Strings.get(R.string.size) + " = " + (int)size + rIebzivwV.InbKOGpCoks);
        ui.update(ActivityMain.this);
    }

    /**
     * Opacity is stored as 0..1 but stepped in percent: 0.5 becomes 50 - 5 = 45 and is stored as
     * 0.45. The floor is 1 percent, so 0.03 gives -2, clamped to 1 and stored as 0.01; this key
     * cannot bring opacity to 0.
     */
    void onDecreaseOpacity(Object messageData, int arg1, int arg2) {
        float opacity = PainterLib.getBrushOpacity() * 100 - 5;
        if(opacity < 1) opacity = 1;
        PainterLib.setBrushOpacity(opacity / 100f);
        PainterGraphicsRenderer.saveBrushPreview = true;
        requestRender();
        ui.showMessage(Strings.get(R.string.opacity) + " = " + (int)opacity + "%");
        ui.update(ActivityMain.this);
    }

    /**
     * Same percent step upward, capped at 100, so 0.97 gives 102 and is stored as 1.0.
     */
    void onIncreaseOpacity(Object messageData, int arg1, int arg2) {
        float opacity = PainterLib.getBrushOpacity() * 100 + 5;
        if(opacity > 100) opacity = 100;
        PainterLib.setBrushOpacity(opacity / 100f);
        PainterGraphicsRenderer.saveBrushPreview = true;
        requestRender();
        ui.showMessage(Strings.get(R.string.opacity) + " = " + (int)opacity + "%");
        ui.update(ActivityMain.this);
    }

    /**
     * Help opens on every call for a demo user, and for others only while PREF_STARTUP_HELP is
     * still true. For non-demo users the flag is cleared with commit, a blocking write, before the
     * help screen starts, so they see it once.
     */
    void onLaunchHelp(Object messageData, int arg1, int arg2) {
        if(PurchaseManager.isDemoUser()
                || prefs.getBoolean("PREF_STARTUP_HELP", true)
        ) {
            if(!PurchaseManager.isDemoUser()) {
                prefs.edit().putBoolean("PREF_STARTUP_HELP", false).commit();
            }
            ActivityHelp.type = 0;
            startActivity(new Intent(this, ActivityHelp.class));
        }
    }

    /**
     * At the home screen this closes the activity; anywhere else the home screen is refreshed and
     * shown with which as its page, the same index showHome passes as 0 and showProjects as 1.
     */
    void onExitApp(int which) {
        if(ui.isHomeScreenShowing()) {
            finish();
        } else {
            ui.refreshHomeScreen();
            ui.showHomeScreen(this,true,which);
        }
    }

    /**
     * A Runnable payload replaces the default action; with none, the default is onExitApp with
     * arg1, which exitApp(which) fills in.
     */
    void onLaunchExitOptions(Object messageData, int arg1, int arg2) {
        Runnable extra = (Runnable) messageData;
        if(extra == null) extra = () -> onExitApp(arg1);
        launchExitOptions(extra);
    }

    void onShareFile(String path, DialogInterface dialog, int which) {
        ShareManager.launchShareOptions(ActivityMain.this, new File(path));
    }

    void onManageExports(DialogInterface dialog, int which) {
        startActivity(new Intent(ActivityMain.this, ExportedItemsActivity.class));
    }

    /**
     * The payload is the saved file path; the dialog shows it and offers sharing that file or
     * opening the list of exported items.
     */
    void onLaunchExport(Object messageData, int arg1, int arg2) {
        String path = (String) messageData;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(Strings.get(R.string.file_saved_to) + ": \n\n" + path);
        builder.setPositiveButton(Strings.get(R.string.share), (dialog, which) -> onShareFile(path, dialog, which));
        builder.setNeutralButton(Strings.get(R.string.manage_exports), this::onManageExports);
        final AlertDialog orientationLocked = builder.create();
        orientationLocked.show();
    }

    void onUpdateCameraIcon(Object messageData, int arg1, int arg2) {
        ui.updateCameraResetIcon();
    }

    void onLaunchBrushCreator(Object messageData, int arg1, int arg2) {
        String brushName = (String) messageData;
        BrushesViewController.showCreateBrushViewController(this,null,brushName,ui);
    }

    /**
     * Records the hide time if the pre-draw listener has not already done so, then removes the
     * splash view through ViewAnimation; if the view is not found, nothing happens.
     */
    void onHideSplashScreen(Object messageData, int arg1, int arg2) {
        View splashView = findViewById(R.id.splash_screen);
        if(splashView != null) {
            if(splashDrawn == 0) {
                splashDrawn = System.currentTimeMillis();
            }
            ViewAnimation.remove(splashView);
        }
    }

    void onUpdateLayers(Object messageData, int arg1, int arg2) {
        ui.updateLayers();
    }

    void onUpdateUI(Object messageData, int arg1, int arg2) {
        ui.update(ActivityMain.this);
        ui.updateLayers();
    }

    void onClearCachedLayers(Object messageData, int arg1, int arg2) {
        ui.clearLayers();
    }

    /**
     * Callback from the filter picker: the chosen id is set first, then the tool is switched, and
     * the canvas and UI are refreshed.
     */
    void onFilterPicked(Integer id) {
        PainterLib.setFilter(id);
        PainterLib.setTool(8);
        requestRender();
        ui.update(ActivityMain.this);
    }

    void onSelectFilter(Object messageData, int arg1, int arg2) {
        pickFilterLauncher.pickFilter(this::onFilterPicked);
    }

    /**
     * The payload must be a Runnable; it is queued on the canvas and a frame is requested. Before
     * the canvas exists the event is dropped.
     */
    void onRenderEvent(Object messageData, int arg1, int arg2) {
        if (inkingCanvas != null) {
            inkingCanvas.queueEvent((Runnable) messageData);
            requestRender();
        }
    }

    /**
     * Wraps the native special-effects settings of the current brush, writes target and effect
     * into them, then asks for a UI update.
     */
    void onSpecialEffectsChanged(int target, int effect) {
        SpecialEffectsSettingsNative special = new SpecialEffectsSettingsNative(PainterLib.getBrushSpecialEffectsSettings());
        special.setTarget(target);
        special.setEffect(effect);
        handler.updateUI();
    }

    /**
     * Pre-draw listener on the splash view registered in onCreate and never removed; it returns
     * true so no draw is cancelled, and only the first call stores the time.
     */
    boolean onSplashDrawn() {
        if(splashDrawn == 0) {
            splashDrawn = System.currentTimeMillis();
        }
        return true;
    }

    /**
     * Listener given to PatternsActivity: the custom pattern name is stored for the renderer and
     * the resource name is cleared so only one of them is set. loadPattern is then raised before a
     * render request.
     */
    void onPatternPicked(String customName) {
        PainterGraphicsRenderer.patternCustomName = customName;
        PainterGraphicsRenderer.patternResourceName = null;
        PainterGraphicsRenderer.loadPattern = true;
        handler.requestRender();
    }

    /**
     * Converts the packed color to 0..1 floats per channel; for example 0xFF8040 gives 1.0, about
     * 0.502 and about 0.251. The alpha channel is not passed on.
     */
    void onColorPicked(@ColorInt int color) {
        PainterLib.setColor(0,Color.red(color) / 255f,Color.green(color) / 255f,Color.blue(color) / 255f);
        handler.updateUI();
    }

    /**
     * Posts to the canvas view instead of calling it directly, so the request runs later on the
     * view's thread; with no canvas yet, nothing happens. handler.requestRender reaches this
     * through the RequestRender message.
     */
    private void requestRender() {
        if(inkingCanvas != null) {
            inkingCanvas.post(this::onRequestRenderOnCanvas);
        }
    }

    /** Handlers for the registered app views */
    void showOptions(Context context, long id, int which, int[] ints) {
        ui.showOptionsPanel(this,which, ints);
    }
    void showTools(Context context, long id, int which, int[] ints) {
        ui.showToolsPanel(this,which, ints);
    }
    void showCreativeTools(Context context, long id, int which, int[] ints) {
        ui.showCreativeToolsPanel(this,which, ints);
    }
    void showEditingTools(Context context, long id, int which, int[] ints) {
        ui.showEditingToolsPanel(this,which, ints);
    }
    void showReferences(Context context, long id, int which, int[] ints) {
        ui.showReferencesPanel(this,which, ints);
    }
    void showSelectionOptions(Context context, long id, int which, int[] ints) {
        ui.showSelectionOptionsPanel(this,which, ints);
    }
    void showHome(Context context, long id, int which, int[] ints) {
        ui.showHomeScreen(this,true,0);
    }
    void showCreateProject(Context context, long id, int which, int[] ints) {
        ui.showCreateProjectScreen(this);
    }
    void showProjects(Context context, long id, int which, int[] ints) {
        ui.showHomeScreen(this,true,1);
    }
    void showRecord(Context context, long id, int which, int[] ints) {
        ui.showRecordPanel(this,which, ints);
    }
    void showImportOptions(Context context, long id, int which, int[] ints) {
        ui.showImportOptionsPanel(this,which, ints);
    }
    void showExportOptions(Context context, long id, int which, int[] ints) {
        ui.showExportOptionsPanel(this,which, ints);
    }
    void showPurchase(Context context, long id, int which, int[] ints) {
        PurchaseManager.showPurchaseSplash(ActivityMain.this, "Core");
    }
    void showSettingsFromSaveChanges(Context context, long id, int which, int[] ints) {
        ui.launchSettings();
    }
    /**
     * The gallery reads its session from a static field, so the field is set from the current user
     * session before the activity starts.
     */
    void showOnlineGallery(Context context, long id, int which, int[] ints) {
        ActivityOnlineGallery.session = new InfiniteStudioSession(PainterLib.getUserSession());
        startActivity(new Intent(ActivityMain.this, ActivityOnlineGallery.class));
    }
    void showClassroom(Context context, long id, int which, int[] ints) {
        startActivity(new Intent(ActivityMain.this, ActivityClassroom.class));
    }
    void showSettings(Context context, long id, int which, int[] ints) {
        ui.launchSettings();
    }
    void showFilters(Context context, long id, int which, int[] ints) {
        ui.selectFilter();
    }
    void showLayerOptions(Context context, long id, int which, int[] ints) {
        ui.showLayerOptionsPanel(this,which, ints);
    }
    void showLayerAdjustmentOptions(Context context, long id, int which, int[] ints) {
        ui.showLayerAdjustmentOptionsPanel(this,which, ints);
    }
    void showLayerGroupOptions(Context context, long id, int which, int[] ints) {
        ui.showLayerGroupOptionsPanel(this,which, ints);
    }
    void showLayerMaskOptions(Context context, long id, int which, int[] ints) {
        ui.showLayerMaskOptionsPanel(this,which, ints);
    }
    void showLayerSelectionOptions(Context context, long id, int which, int[] ints) {
        ui.showLayerSelectionOptionsPanel(this,which, ints);
    }
    void showLayerAdjustments(Context context, long id, int which, int[] ints) {
        ui.showLayerAdjustments(this,which, ints);
    }
    void showLayerRenderingOptions(Context context, long id, int which, int[] ints) {
        ui.showLayerRenderingOptions(this,which, ints);
    }
    void showPaperSettings(Context context, long id, int which, int[] ints) {
        ui.showPaperSettings(this,which, ints);
    }
    void showFillPatternSettings(Context context, long id, int which, int[] ints) {
        ui.showFillPatternSettings(this,which, ints);
    }
    void selectFillPattern(Context context, long id, int which, int[] ints) {
        ui.selectFillPattern(this, which);
    }
    void selectBrushHead(Context context, long id, int which, int[] ints) {
        ui.selectBrushHead(this);
    }
    void selectBrushTexture(Context context, long id, int which, int[] ints) {
        ui.selectBrushTexture(this);
    }
    void selectBrushFilter(Context context, long id, int which, int[] ints) {
        ui.selectBrushFilter(this, which);
    }

    /**
     * Target of the post in requestRender, which only posts once inkingCanvas is non-null.
     */
    void onRequestRenderOnCanvas() {
        inkingCanvas.requestRender();
    }

    /**
     * Dispatches each message to the HandleData supplied by getMessages; the table is handed over
     * on demand through getDataHandlers.
     */
    private MessageHandler messageHandler = new MessageHandler() {
        @Override
        public MessageHandler.HandleData[] getDataHandlers() {
            return getMessages();
        }
    };

    /**
     * Interface handed to the UI, the canvas and the main controls. Each method only sends a
     * message, carrying its argument as payload or, for exitApp, as the int argument, so callers
     * do not touch views directly. post passes a Runnable to messageHandler without any table
     * entry.
     */
    private SharedMessageHandler handler = new SharedMessageHandler() {
        @Override
        public void cleanCachedLayers() {
            messageHandler.sendMessage(CleanCachedLayers);
        }
        @Override
        public void decreaseOpacity() {
            messageHandler.sendMessage(DecreaseOpacity);
        }
        @Override
        public void decreaseSize() {
            messageHandler.sendMessage(DecreaseSize);
        }
        @Override
        public void dismissProgress() {
            messageHandler.sendMessage(DismissProgress);
        }
        @Override
        public void exitApp(int which) {
            messageHandler.sendMessage(ExitApp,which);
        }
        @Override
        public void hideLoadScreen() {
            messageHandler.sendMessage(HideLoadScreen);
        }
        @Override
        public void hideSplashScreen() {
            messageHandler.sendMessage(HideSplashScreen);
        }
        @Override
        public void increaseOpacity() {
            messageHandler.sendMessage(IncreaseOpacity);
        }
        @Override
        public void increaseSize() {
            messageHandler.sendMessage(IncreaseSize);
        }
        @Override
        public void launchBrushCreator(String from) {
            messageHandler.sendMessage(LaunchBrushCreator,from);
        }
        @Override
        public void launchExport(String path) {
            messageHandler.sendMessage(LaunchExport,path);
        }
        @Override
        public void launchSettings() {
            messageHandler.sendMessage(LaunchSettings);
        }
        @Override
        public void post(Runnable runnable) {
            messageHandler.post(runnable);
        }
        @Override
        public void postRenderEvent(Runnable runnable) {
            messageHandler.sendMessage(RenderEvent, runnable);
        }
        @Override
        public void redoPressed() {
            messageHandler.sendMessage(RedoPressed);
        }
        @Override
        public void requestRender() {
            messageHandler.sendMessage(RequestRender);
        }
        @Override
        public void selectFilter() {
            messageHandler.sendMessage(SelectFilter);
        }
        @Override
        public void selectLayerAbove() {
            messageHandler.sendMessage(SelectLayerAbove);
        }
        @Override
        public void selectLayerBelow() {
            messageHandler.sendMessage(SelectLayerBelow);
        }
        @Override
        public void showInterface() {
            messageHandler.sendMessage(ShowInterface);
        }
        @Override
        public void showMessage(String text) {
            messageHandler.sendMessage(ShowMessage,text);
        }
        @Override
        public void showProgress() {
            messageHandler.sendMessage(ShowProgress);
        }
        @Override
        public void toggleInterface() {
            messageHandler.sendMessage(ToggleInterface);
        }
        @Override
        public void undoPressed() {
            messageHandler.sendMessage(UndoPressed);
        }
        @Override
        public void updateCameraIcon() {
            messageHandler.sendMessage(UpdateCameraIcon);
        }
        @Override
        public void updateLayers() {
            messageHandler.sendMessage(UpdateLayers);
        }
        @Override
        public void updateUI() {
            messageHandler.sendMessage(UpdateUI);
        }
    };

    /**
     * Accepts only drags whose clip description carries the application/x-arc-uri-list type;
     * location, enter, exit and end events return true. On drop it takes the first URI and feeds
     * it to handleShareIn as an ACTION_SEND intent with the URI as data.
     */
    private class DropListener implements View.OnDragListener {
        @Override
        public boolean onDrag(final View v, final DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    return event.getClipDescription().hasMimeType("application/x-arc-uri-list");
                case DragEvent.ACTION_DRAG_LOCATION:
                case DragEvent.ACTION_DRAG_ENDED:
                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                    return true;
                case DragEvent.ACTION_DROP:
                    // For responding to events on the list, need to request permissions.
                    requestDragAndDropPermissions(event);

                    // Receive the first item on the list, if multiple objects are provided.
                    final ClipData.Item clipItem = event.getClipData().getItemAt(0);

                    // If the item is a URI list
                    if (event.getClipDescription().hasMimeType("application/x-arc-uri-list")) {

                        final Uri uri = clipItem.getUri();

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setData(uri);
                        handleShareIn(intent);

                    }
                    // Return true to indicate the item was successfully handled.
                    return true;
                default:
                    // Ignore unknown actions.
                    return false;
            }
        }
    };

    @Override
    public void setup() {

    }

    @SuppressLint("ClickableViewAccessibility") //Prevent a warning
    public void bindInterface(ActivityMainInterfaceXBinding uiBinding) {
        final int rgb = ThemeManager.getBackgroundColor();
        PainterLib.setDeskColor(Color.red(rgb) / 255f, Color.green(rgb) / 255f, Color.blue(rgb) / 255f);
        ui.bind(this, uiBinding, handler);

        if(ChromebookUtils.isChromebook(this)) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            inkingCanvas.setScreenRotation(defaultDisplay.getRotation());
        }

        this.controls = getMainControls();

    }

    /**
     * Returns true when the back press was consumed, either because back is disabled or because
     * the UI handled it; false lets onKeyUp start exit handling.
     */
    public boolean back() {
        if (disableBack) {
            return true;
        }
        return ui.back(this);
    }

    @Override
    public MainControls getMainControls() {
        // Each call builds a new PainterMainControls over the shared handler; onCreate gives one
        // to SDKManager, and bindInterface stores another in controls.
        return new PainterMainControls(handler);
    }

    /**
     * Volume keys go straight to the system only when volumeMode is 0; otherwise they fall through
     * to the default case, where shortcut keys get the first chance to consume them.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (MainView.volumeMode == 0) {
                    return super.dispatchKeyEvent(event);
                }
            default:
                if(ui.handleShortcutKeys(this,event)) return true;
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Focus is read before dispatch, so only touches that began with a text field focused are
     * checked. The touch is mapped into the field's parent coordinates using the field's window
     * location, and an ACTION_DOWN outside the field's bounds hides the soft keyboard. The normal
     * dispatch result is returned in every case.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationInWindow(scrcoords);
            // Example: a field at window x 100 with left 40 and right 240; a tap at window x 90
            // gives 90 + 40 - 100 = 30, which is left of 40, so the keyboard is hidden.
            float x = event.getX() + w.getLeft() - scrcoords[0];
            float y = event.getY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);

            }
        }
        return ret;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu, search, home and back key downs are consumed, so the framework acts on none of
        // them; menu and back are handled in onKeyUp instead. Keys not listed here go to
        // SDKManager before the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                return true;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                return true;
            }
            case KeyEvent.KEYCODE_HOME: {
                return true;
            }
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (MainView.volumeMode != 0) {
                    return true;
                }
                super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (MainView.volumeMode != 0) {
                    return true;
                }
                super.onKeyDown(keyCode, event);
            }
            default: {
                if(SDKManager.getInstance().handleOnKeyDownEvent(keyCode)) return true;
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back runs the UI's back chain and, when nothing consumed it, exit handling, which
        // through exitApp(0) either closes the activity at home or returns to the home screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (!back()) {
                    launchExitOptions();
                }
                return true;
            }
            case KeyEvent.KEYCODE_MENU: {
                handler.toggleInterface();
                return true;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                return true; // Don't allow this
            }
            // With volumeMode set, the direction depends on orientation: when Camera.screen_w
            // exceeds screen_h, volume down acts as up and volume up as down; in portrait both
            // keep their sense.
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (MainView.volumeMode == 0) {
                    return super.onKeyUp(keyCode, event);
                }
                if (Camera.screen_w > Camera.screen_h) {
                    controls.handleUpAction(MainControls.Source.VolumeKeys, MainView.volumeMode);
                } else {
                    controls.handleDownAction(MainControls.Source.VolumeKeys, MainView.volumeMode);
                }
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (MainView.volumeMode == 0) {
                    return super.onKeyUp(keyCode, event);
                }
                if (Camera.screen_w > Camera.screen_h) {
                    controls.handleDownAction(MainControls.Source.VolumeKeys, MainView.volumeMode);
                } else {
                    controls.handleUpAction(MainControls.Source.VolumeKeys, MainView.volumeMode);
                }
                return true;
            }
            default: {
                return super.onKeyUp(keyCode, event);
            }
        }
    }

    /**
     * An intent is kept only when none is pending, so an earlier unhandled intent wins over a
     * newer one. With the canvas ready, the pending intent is handled now; otherwise onResume or
     * setupInterface picks it up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(shareIn == null) {
            shareIn = intent;
        }
        if(inkingCanvas != null) {
            if (shareIn != null) {
                Intent hasShareIn = shareIn;
                shareIn = null;
                handleShareIn(hasShareIn);
            }
        }
    }

    /**
     * Clearing running stops doFrame from re-posting itself, so the frame loop ends after the
     * callback already posted.
     */
    public void onPause() {
        super.onPause();
        if(inkingCanvas != null) {
            inkingCanvas.onPause();
        }
        running = false;
    }

    /**
     * Theme and purchases are re-read on every resume, and a pending share is handled only once
     * the canvas exists. Setting running and posting a frame restarts the loop that onPause
     * stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ThemeManager.init(this);
        PurchaseManager.init(this,false);

        if(inkingCanvas != null) {
            inkingCanvas.onResume();
            if (shareIn != null) {
                Intent hasShareIn = shareIn;
                shareIn = null;
                handleShareIn(hasShareIn);
            }
        }
        handler.requestRender();
        running = true;
        listenForNextFrame();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // prefs is read here, so onCreate must already have set it; the flag passed is true once
        // the startup help has been seen.
        PurchaseManager.init(this,!prefs.getBoolean("PREF_STARTUP_HELP", true));
        Addons.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Addons.stop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PurchaseManager.destroy();
    }

    /**
     * Copies stored preferences into static fields of the views, camera and pickers and into
     * PainterLib, using the defaults shown when a key is missing, then restores the user session
     * from the cache. Called from onCreate and after settings close.
     */
    public void updateFromPreferences() {
        Strings.init(this);

        ColorPickerManager.type = prefs.getInt("PREF_COLOR_PICKER_TYPE", 2);
        MainView.doubleTapMode = prefs.getInt("PREF_DOUBLE_TAP_MODE", 0);
        MainView.longPressMode = prefs.getInt("PREF_LONGPRESS_MODE", 0);
        PainterLib.setFingerMode(prefs.getInt("PREF_FINGER_MODE", 0));
        MainView.volumeMode = prefs.getInt("PREF_VOLUME_MODE", 1);
        MainView.expressKeysMode = prefs.getInt("PREF_WACOM_EXPRESS_KEYS_MODE", 2);
        MainView.stylusPrimaryButton = prefs.getInt("PREF_STYLUS_BUTTON_1_MODE", 2);
        MainView.stylusSecondaryButton = prefs.getInt("PREF_STYLUS_BUTTON_2_MODE", 3);
        Camera.rotate = prefs.getBoolean("PREF_ROTATE_CANVAS", true);
        // When rotation is turned off, the screen center is mapped into canvas space with the
        // reverse camera matrix and the camera snaps to the nearest orthogonal direction around
        // that point, so an already rotated canvas is straightened.
        if (!Camera.rotate) {
            Point rotationPivot = new Point(Camera.screen_w / 2f, Camera.screen_h / 2f);
            rotationPivot.transform(Camera.getReverseMatrix());
            Camera.snapToOrthagonalDirection(rotationPivot.x, rotationPivot.y);
            handler.requestRender();
        }
        disableBack = prefs.getBoolean("PREF_DISABLE_BACK", false);
        ColorPickerView.toneLock = prefs.getBoolean("PREF_COLOR_TONE_LOCK", true);
        ToolsViewController.splitTools = prefs.getBoolean("PREF_SPLIT_TOOLS_MEMU", false);
        ui.setUseColorHistoryStrip(prefs.getBoolean("PREF_USE_COLOR_HISTORY_STRIP", true));
        ColorPickerButton.compareValues = prefs.getBoolean("PREF_COLOR_COMPARE_TONE", false);

        PainterPreferences.getInstance().load(prefs);

        opacityControl.setup(prefs);
        SDKManager.getInstance().loadPreferences(prefs);
        ui.setPromptSaveChanges(prefs.getBoolean("PREF_PROMPT_SAVE_CHANGES", false));

        final InfiniteStudioSession session = new InfiniteStudioSession(PainterLib.getUserSession());
        final UserInfoCache infoCache = new UserInfoCache(this);
        String userName = infoCache.fetchInfo();
        // A cached user name means a stored login: the access scope is fetched from the cache,
        // which is given createAccessScope as its supplier. With no cached name the session is
        // logged out.
        if(userName != null) {
            final String accessToken = infoCache.fetchUserAccessScope(ActivityMain::createAccessScope);
            session.loginUser(userName, accessToken);
        }
        else {
            session.logoutUser();
        }

        // A logged-in but unverified user starts a background check; its result goes to
        // storeVerifiedUser, which updates the cached info.
        if(session.isUserLoggedIn() && !session.isUserVerified()) {
            UserFunctions.callAsync(
                    new UserFunctions.CheckUserVerified(session),
                    (verified) ->
                            storeVerifiedUser(
                                    session,
                                    infoCache,
                                    verified
                            )
            );
        }
    }

    /**
     * Dialog fragment that covers the screen without taking focus or touches, so input still
     * reaches the activity underneath. It is shown on Chromebooks when the low-latency renderer is
     * not used.
     */
    public static class TransparentDialogFragment extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            int style = DialogFragment.STYLE_NO_FRAME;
            int theme = R.style.TransparentDialog;
            setStyle(style, theme);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            Window window = dialog.getWindow();
            // setFlags with the same value as its mask adds each flag without clearing the others,
            // so all three end up set.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            View view = new View(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    1,
                    1
            ));

            // Not cancelable, so back and outside taps do not dismiss it; the view returned is a
            // single 1 by 1 pixel view.
            getDialog().setCancelable(false);

            return view;
        }
    }

    /**
     * Does nothing once the activity is finishing, so a second back press while closing does not
     * run the exit action again.
     */
    public void launchExitOptions(Runnable defaultRunnable) {
        if(isFinishing()) return;
        defaultRunnable.run();
    }

    /**
     * Goes through the message handler, so exit handling runs as a later message instead of inside
     * the calling key event.
     */
    @Override
    public void launchExitOptions() {
        handler.exitApp(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleConfigurationChanged(newConfig);
    }

    /**
     * Supplier handed to PainterFragmentFactory, so fragments get view models scoped to this
     * activity.
     */
    private ViewModelProvider getViewModel() {
        return new ViewModelProvider(this, getDefaultViewModelProviderFactory());
    }

    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The fragment factory is set before super.onCreate because fragments are restored during
        // that call and would otherwise be built without it.
        getSupportFragmentManager().setFragmentFactory(new PainterFragmentFactory(ui, this::getViewModel));

        super.onCreate(savedInstanceState);

        FirebaseValueProvider.getInstance().setup(this, Experiments.values);

        // SDKs get their own PainterMainControls before the interface exists; the controls field
        // is only set later, in bindInterface.
        SDKManager.getInstance().init(this, getMainControls());

        // prefs is loaded here and read by useLowLatencyRenderer, updateFromPreferences and
        // onStart, so it has to come before all of them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ThemeManager.init(this);

        ui.setOpacityControl(opacityControl);
        ActivityResultRegistry registry = getActivityResultRegistry();

        // Both launchers register with the activity result registry and observe the lifecycle, so
        // they are in place before the activity starts.
        importIntentRetrievers = new ImportIntentLaunchers(this, registry);
        getLifecycle().addObserver(importIntentRetrievers);

        pickFilterLauncher = new FiltersActivity.Launcher(registry);
        getLifecycle().addObserver(pickFilterLauncher);

        ui.setImportIntentLaunchers(importIntentRetrievers);

        registerAppViews();

        // Decided once per creation and captured by the pre-draw listener, so a later preference
        // change only takes effect when the activity is created again.
        final boolean useNewLowLatencyRenderer = useLowLatencyRenderer();

        // Three renderer setups: the low-latency view with preview style 2; on a Chromebook
        // without it, the transparent dialog, PainterLib's Chromebook low-latency mode and style
        // 2; otherwise neither, with style 1. Any earlier fragment tagged dialog is removed first,
        // so only one overlay is shown.
        if(useNewLowLatencyRenderer) {
            PainterLib.setUseChromebookLowLtency(false);
            PainterLib.setPreviewSegmentsStyle(2);
        }
        else if(ChromebookUtils.isChromebook(this)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null)
            {
                transaction.remove(prev);
            }
            transaction.addToBackStack(null);
            TransparentDialogFragment dialogFragmentFragment = new TransparentDialogFragment();
            dialogFragmentFragment.show(transaction, "dialog");
            PainterLib.setUseChromebookLowLtency(true);
            PainterLib.setPreviewSegmentsStyle(2);
        }
        else {
            PainterLib.setUseChromebookLowLtency(false);
            PainterLib.setPreviewSegmentsStyle(1);
        }

        // Invisible view in dummyContainer that forwards view-level configuration changes to
        // handleConfigurationChanged, in addition to the activity's own callback.
        View dummyView = new View(this) {
            public void onConfigurationChanged(Configuration configuration) {
                super.onConfigurationChanged(configuration);
                handleConfigurationChanged(configuration);
            }
        };
        binding.dummyContainer.addView(dummyView);


        ViewTreeObserver viewTreeObserver = binding.splashScreen.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(this::onSplashDrawn);

        // The file manager is pointed at the current storage directory before preferences load and
        // before any project is opened.
        PainterLib.initFileManager(FileManager.getCurrentStorageDirectory().toString(), "Painter", getAssets());

        updateFromPreferences();

        // Builds the interface only when no inflation is pending and the canvas container is still
        // empty, so the canvas and UI are not created twice.
        if(interfaceLoader == null) {
            if(binding.inkingContainer.getChildCount() == 0) {
                final ViewGroup mainContainer = binding.mainContainer;
                final View splash = binding.splashScreen;

                ThemeManager.init(this);

                ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

                    // Both helpers send hideLoadScreen, which reaches onLaunchHelp; one of them is
                    // set as the renderer's newProjectListener below.
                    void hideLoadScreenOnDraw() {
                        handler.hideLoadScreen();
                    }
                    void hideLoadScreenAfterDraw() {
                        handler.hideLoadScreen();
                    }
                    // Runs on the main thread when the async inflation finishes. The canvas is
                    // created and added before bindInterface, which may use inkingCanvas, and
                    // interfaceLoader is cleared once binding is done. Unless the renderer already
                    // has createProject raised, the first project is chosen next. A demo user gets
                    // the bundled demo image imported as a new project, a first run gets a blank
                    // screen-sized project, and anyone else sees the home screen.
                    void setupInterface(final boolean useLowLatencyRenderer, final ViewGroup mainContainer, View interfaceView, int idx, final ViewGroup unused) {
                        PainterZeroLatency.setup(ActivityMain.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        inkingCanvas = createRenderView(ActivityMain.this, useLowLatencyRenderer);
                        View inkingView = inkingCanvas.getView();
                        inkingView.setLayoutParams(layoutParams);
                        inkingView.setOnDragListener(new DropListener());
                        inkingCanvas.registerContentReceiver();
                        inkingCanvas.setOpacityControl(opacityControl);
                        inkingCanvas.setSharedMessageHandler(handler);
                        binding.inkingContainer.addView(inkingView);

                        ThemeManager.rescaleUI(ActivityMain.this, ThemeManager.uiScale);

                        ActivityMainInterfaceXBinding uiBinding = ActivityMainInterfaceXBinding.bind(interfaceView);
                        mainContainer.addView(interfaceView);
                        bindInterface(uiBinding);
                        interfaceLoader = null;

                        if(!PainterGraphicsRenderer.createProject) {
                            if(PurchaseManager.isDemoUser()) {
                                FileManager.delete(FileManager.getProjectsPath(), "demo");

                                final Resources resources = getResources();
                                // The demo drawable is addressed by an android.resource URI built
                                // from its package, type and entry names, and that URI is set as
                                // the renderer's import image.
                                final Uri importProject = new Uri.Builder()
                                        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                                        .authority(resources.getResourcePackageName(R.drawable.demo_project))
                                        .appendPath(resources.getResourceTypeName(R.drawable.demo_project))
                                        .appendPath(resources.getResourceEntryName(R.drawable.demo_project))
                                        .build();

                                final Drawable importProjectLarge = resources.getDrawable(R.drawable.demo_project);
                                PainterGraphicsRenderer.newProjectListener = this::hideLoadScreenOnDraw;
                                // Project size comes from the drawable's intrinsic size, and the
                                // timelapse size from PlaybackManager with 1080 passed as its
                                // reference value.
                                final int width = importProjectLarge.getIntrinsicWidth();
                                final int height = importProjectLarge.getIntrinsicHeight();

                                ProjectNative project = new ProjectNative(PainterLib.getNewProject());
                                project.setPixelDimensions(width, height);
                                PlaybackManager playbackManager = new PlaybackManager();
                                Dimensions dimensions = playbackManager.getDimensionsFor(width, height, 1080f);
                                project.setTimelapseDimens(dimensions.width, dimensions.height);

                                PainterGraphicsRenderer.createProject = true;
                                PainterGraphicsRenderer.importType = 0;
                                PainterGraphicsRenderer.importImage = importProject;

                            }
                            else if(prefs.getBoolean("PREF_STARTUP_HELP", true)) {
                                PainterGraphicsRenderer.newProjectListener = this::hideLoadScreenAfterDraw;
                                final int width = Camera.screen_w;
                                final int height = Camera.screen_h;

                                ProjectNative project = new ProjectNative(PainterLib.getNewProject());
                                project.setDisplayName(Strings.get(R.string.project));
                                project.setPixelDimensions(width, height);
                                PlaybackManager playbackManager = new PlaybackManager();
                                Dimensions dimensions = playbackManager.getDimensionsFor(width, height, 1080f);
                                project.setTimelapseDimens(dimensions.width, dimensions.height);

                                PainterGraphicsRenderer.createProject = true;

                                handler.requestRender();
                            }
                            else {
                                ui.showHomeScreen(ActivityMain.this, false, 0);
                            }
                        }

                        // Handled last, after the canvas and UI exist; onNewIntent and onResume
                        // leave it pending while inkingCanvas is still null.
                        if(shareIn != null) {
                            Intent hasShareIn = shareIn;
                            shareIn = null;
                            handleShareIn(hasShareIn);
                        }
                    }

                    @Override
                    public boolean onPreDraw() {
                        splash.getViewTreeObserver().removeOnPreDrawListener(this);

                        interfaceLoader = new AsyncLayoutInflater(ActivityMain.this);
                        interfaceLoader.inflate(R.layout.activity_main_interface_x, null, (interfaceView, i, unused) -> {
                            setupInterface(useNewLowLatencyRenderer, mainContainer, interfaceView, i, unused);
                        });

                        return true;
                    }
                };
                splash.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }
        }

        // Static listeners and the session for other activities are set on each creation, so they
        // refer to the current instance.
        PatternsActivity.listener = this::onPatternPicked;

        PatternsActivity.session = new InfiniteStudioSession(PainterLib.getUserSession());

        ExportedItemsActivity.listener = ActivityMain::shareFile;

        Addons.setup(this);
        Addons.instaPick.setOnColorChangedListener(this::onColorPicked);

    }

    /**
     * Gates the frame loop; onPause clears it and onResume sets it before posting the next frame.
     */
    private boolean running = true;

    void listenForNextFrame() {
        if(running) Choreographer.getInstance().postFrameCallback(this);
    }

    private long lastFrameNanos = -1; //nanoseconds

    /**
     * Runs once per display frame while resumed. It redraws and updates the editor when the app
     * reports pending changes, lets the app refresh its views, and then re-posts itself.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        if(lastFrameNanos == -1) lastFrameNanos = frameTimeNanos;
        lastFrameNanos = frameTimeNanos;

        if(app.needsUpdate()) {
            requestRender();
            handler.updateUI();
        }
        app.updateUI(this);

        listenForNextFrame();
    }

    /**
     * True only when the preference, which defaults to true, is on and the device runs API 30 or
     * later; on older versions the answer is false whatever the preference holds.
     */
    private boolean useLowLatencyRenderer() {
        boolean defaultToOn = 30 <= Build.VERSION.SDK_INT;
        return prefs.getBoolean("PREFS_USE_LOW_LATENCY_RENDERER_1", true) ? defaultToOn : false;
    }

}
