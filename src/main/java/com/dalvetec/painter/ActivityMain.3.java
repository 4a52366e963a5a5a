package com.dalvetec.painter;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.SourceManager;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.sketchbook.Symmetry;
import com.dalvetec.infinitestudio.sketchbook.tools.Eyedropper;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.activities.ActivityGradients;
import com.dalvetec.painter.tools.fill.PatternFill;
import com.dalvetec.painter.ui.PainterUI;
import com.dalvetec.painter.ui.SimpleUI;
import java.io.File;

/**
 * Main activity for the painter. It reacts to handler message codes sent from the canvas, the
 * renderer and the menus.
 */
public class ActivityMain extends Main {

    /**
     * UI Elements
     */
    private TextView hiddenText;
    private MainView inkingCanvas;
    private PainterCanvasView canvasView;
    private PainterUI ui = new SimpleUI() ;
    /**
     * These static fields are shared across instances. saveAction and savePostAction are consumed
     * and cleared by message 213.
     */
    public static View.OnClickListener listener;
    public static View.OnClickListener saveAction;
    public static View.OnClickListener savePostAction;
    public static CloneSource selectedSource;
    private ProgressDialog progressDialog;
    private ProgressDialog redrawingDialog;
    private ViewGroup mainContainer;
    LayersAdapter adapter;
    private boolean getClone;
    private View layersBar;
    private ImageFetcher mImageFetcher;
    private boolean edit = false;

    public interface AsyncTaskListener {
        void doInBackground( );
        void onPostExecute( );
    }

    /**
     * Runs an AsyncTaskListener as an AsyncTask. doInBackground runs on a worker thread and must
     * not touch views; onPostExecute runs on the UI thread afterwards.
     */
    private static class Tasker extends AsyncTask<Void, Void, Void> {

        AsyncTaskListener task;

        public Tasker( AsyncTaskListener task ) {
            this.task = task;
        }

        @Override
        protected void onPostExecute(Void v) {
            task.onPostExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            task.doInBackground();
            return null;
        }

    }

    /**
     * Dispatches UI requests by msg.what; runs on the handler's thread. msg.obj must match the
     * code: a String for 215, a View for 205 and 229, a Point for 234 and 237, a Uri for 203, a
     * Bitmap or null for 213, an AsyncTaskListener for 241, and an OnClickListener or null for
     * 227. Any other type throws ClassCastException at the cast.
     */
    public void handleMessageCall(Message msg) {
        switch (msg.what) {
            case 4:
                // UNDO
                if (!ActionManager.undosIsEmpty() && !PainterGraphicsRenderer.undo)
                    ActionManager.undo();
                break;
            case 5:
                // REDO
                if (!ActionManager.redosIsEmpty() && !PainterGraphicsRenderer.redo)
                    ActionManager.redo();
                break;
            case 208:
                // SHOW MENU
                ui.showMenuBars(this, true);
                break;
            case 207:
                // HIDE MENU
                ui.hideMenuBars(this, true);
                break;
            case 201:
                //Redrawing show
                redrawingDialog = new ProgressDialog(this);
                redrawingDialog.setMessage(Strings.get(R.string.loading));
                // Dismissing the dialog restores the hidden navigation bar.
                redrawingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideNavigationBar();
                    }
                });
                // The dialog is shown before the redraw starts. Message 202 dismisses it.
                redrawingDialog.show();
                inkingCanvas.redraw();
                break;
            case 202:
                //Redrawing hide
                if (redrawingDialog != null && redrawingDialog.isShowing())
                    redrawingDialog.dismiss();
                break;
            case 215:
                //Loading show
                if (!galleryShowing()) {
                    // If a loading dialog is already showing, only its text is replaced, so
                    // repeated 215 messages never stack dialogs. Nothing is shown while the
                    // gallery is visible.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage((String) msg.obj);
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                hideNavigationBar();
                            }
                        });
                        progressDialog.show();
                    } else {
                        progressDialog.setMessage((String) msg.obj);
                    }
                }
                break;
            case 216:
                //Loading hide
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                break;
            case 205:
                //Show references
                View refsPanel = (View)msg.obj;
                setupReferencesPanel(refsPanel);
                break;
            case 229:
                //Launch import clone source options
                getClone = true;
                ImageRetriever.showOptions(this, (View)msg.obj, projectName, true);
                break;
            case 218:
                //Launch settings
                Intent settings = new Intent(this, ActivitySettings.class);
                startActivityForResult(settings, 8);
                break;
            case 243: {
                //Show clone help once
                if (prefs.getBoolean("PREF_HELP_CLONE", true)) {
                    prefs.edit().putBoolean("PREF_HELP_CLONE", false).commit();
                    ActivityHelp.type = 1;
                    Intent help = new Intent(this, ActivityHelp.class);
                    startActivity(help);
                }
                break;
            }
            case 244:
                //Save selected layer
                if (!(PainterGraphicsRenderer.saveLayer)) {
                    PainterGraphicsRenderer.layer = LayersManager.getSelected();
                    PainterGraphicsRenderer.saveLayer = true;
                    PainterGraphicsRenderer.savePreview = true;
                    if (inkingCanvas != null)
                        inkingCanvas.redraw();
                }
                break;
            case 3:
                //Toggle menu bars
                ui.toggleMenuBars(this);
                break;
            case 226: {
                //Hide splash screen
                ui.hideLoadScreen(this);
                // The startup help is skipped while the gallery is showing and is shown at most
                // once.
                if (!galleryShowing() && prefs.getBoolean("PREF_STARTUP_HELP", true)) {
                    prefs.edit().putBoolean("PREF_STARTUP_HELP", false).commit();
                    ActivityHelp.type = 0;
                    Intent help = new Intent(this, ActivityHelp.class);
                    startActivity(help);
                }
                break;
            }
            case 239:
                //Project changed
                if (mImageFetcher != null) {
                    // The project's cached preview is purged before refresh, so the refreshed view
                    // does not reuse the old image.
                    String loc = FileManager.getFilePath(FileManager.getProjectsPath(), projectName + File.separator + "preview");
                    mImageFetcher.purge(loc);
                    refresh();
                }
                break;
            case 241:
                //Run async task
                Tasker tasker = new Tasker((AsyncTaskListener)msg.obj);
                tasker.execute();
                break;
            case 238:
                //Show gallery
                showGallery();
                break;
            case 240:
                //Add texture view
                if (Build.VERSION.SDK_INT >= 14) {
                    mainContainer.addView(getTextureView(PainterGraphicsRenderer.surfaceTexture));
                }
                break;
            case 227:
                View.OnClickListener listener = (View.OnClickListener)msg.obj;
                if (listener == null) {
                    // Without a caller-supplied listener, the exit options fall back to showing
                    // the gallery (238).
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            handler.sendEmptyMessage(238);
                        }
                    };
                }
                launchExitOptions(listener);
                break;
            case 213:
                //Save layer
                if (msg.obj != null) {
                    // The save task gets its own references to saveAction and savePostAction
                    // through its constructor, so clearing the static fields below does not affect
                    // it. The file name comes from arg1, so arg1 = 3 writes "layer_3" in the
                    // project folder.
                    new SaveBitmapTask(FileManager.getFilePath(FileManager.getProjectsPath() + File.separator + projectName, "layer_" + msg.arg1), Bitmap.CompressFormat.PNG, saveAction, savePostAction, (Bitmap)msg.obj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // With no bitmap nothing is written: the loading dialog is hidden (216) before
                    // saveAction runs, then savePostAction runs. Both are called with a null View.
                    if (saveAction != null) {
                        handler.sendEmptyMessage(216);
                        saveAction.onClick(null);
                    }
                    if (savePostAction != null) {
                        savePostAction.onClick(null);
                    }
                }
                // The actions are cleared on both paths, so each pair set before a 213 runs at
                // most once.
                saveAction = null;
                savePostAction = null;
                break;
            case 11: {
                //Update layers
                if (layersBar.getVisibility() == View.VISIBLE) {
                    adapter.notifyDataSetInvalidated();
                    View traceContainer = (View)findViewById(R.id.trace_container);
                    if (selectedSource != null) {
                        traceContainer.setVisibility(View.VISIBLE);
                    } else {
                        traceContainer.setVisibility(View.GONE);
                    }
                    View selectionContainer = (View)findViewById(R.id.selection_container);
                    if (GraphicsRenderer.masking || GraphicsRenderer.maskActive) {
                        selectionContainer.setVisibility(View.VISIBLE);
                        if (PainterGraphicsRenderer.selectionLayer != null) {
                            ImageView logo = (ImageView)findViewById(R.id.selection_image);
                            logo.setImageBitmap(PainterGraphicsRenderer.selectionLayer.thumb);
                            logo.setColorFilter(Color.WHITE);
                            View banLogo = findViewById(R.id.selection_lock_stripes);
                            // The lock stripes show whenever the mask is hidden or fully
                            // transparent.
                            if (PainterGraphicsRenderer.maskVisible && PainterGraphicsRenderer.maskOpacity > 0)
                                banLogo.setVisibility(View.GONE);
                            else
                                banLogo.setVisibility(View.VISIBLE);

                            ImageView visibility = (ImageView)findViewById(R.id.selection_tray_visibility);
                            if (PainterGraphicsRenderer.maskVisible)
                                visibility.setImageResource(R.drawable.visibility_on);
                            else
                                visibility.setImageResource(R.drawable.visibility_off);
                        }
                    } else {
                        selectionContainer.setVisibility(View.GONE);
                    }
                    ImageView visibility = (ImageView)findViewById(R.id.background_tray_visibility);
                    if (PainterGraphicsRenderer.backgroundVisible)
                        visibility.setImageResource(R.drawable.visibility_on);
                    else
                        visibility.setImageResource(R.drawable.visibility_off);
                }
                break;
            }
            case 231:
                //Launch transform properties
                ui.launchTransformProperties(this);
                break;
            case 232:
                ui.launchCropProperties(this);
                break;
            case 219:
                //Layer down
                if (LayersManager.selected > 0) {
                    // The current layer is queued for saving only if no save is already pending.
                    // This keeps a pending layer from being replaced before it is written.
                    if (!(PainterGraphicsRenderer.saveLayer)) {
                        PainterGraphicsRenderer.layer = LayersManager.getSelected();
                        PainterGraphicsRenderer.saveLayer = true;
                    }
                    PainterGraphicsRenderer.savePreview = true;
                    // Layers are indexed bottom to top, and index 0 is the bottom, so the lower
                    // bound is checked above. Correction history is cleared after the move.
                    LayersManager.selected--;
                    PainterGraphicsRenderer.compress = true;
                    CorrectionManager.clear();
                    ui.update(this);
                    Message msg2 = handler.obtainMessage(8);
                    msg2.obj = Strings.get(R.string.moved_down);
                    handler.sendMessage(msg2);
                } else {
                    Message msg2 = handler.obtainMessage(8);
                    msg2.obj = Strings.get(R.string.at_bottom);
                    handler.sendMessage(msg2);
                }
                // Both branches redraw (2) and refresh the layers panel (11), even when the layer
                // did not move.
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(11);
                break;
            case 220:
                //Layer up
                if (LayersManager.selected < LayersManager.layers.size() - 1) {
                    if (!(PainterGraphicsRenderer.saveLayer)) {
                        PainterGraphicsRenderer.layer = LayersManager.getSelected();
                        PainterGraphicsRenderer.saveLayer = true;
                    }
                    PainterGraphicsRenderer.savePreview = true;
                    LayersManager.selected++;
                    PainterGraphicsRenderer.compress = true;
                    CorrectionManager.clear();
                    ui.update(this);
                    Message msg2 = handler.obtainMessage(8);
                    msg2.obj = Strings.get(R.string.moved_up);
                    handler.sendMessage(msg2);
                } else {
                    Message msg2 = handler.obtainMessage(8);
                    msg2.obj = Strings.get(R.string.at_top);
                    handler.sendMessage(msg2);
                }
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(11);
                break;

            case 228: {
                View traceContainer = (View)ActivityMain.this.findViewById(R.id.trace_container);
                if (selectedSource != null) {
                    traceContainer.setVisibility(View.VISIBLE);

                    ImageView visibility = (ImageView)ActivityMain.this.findViewById(R.id.trace_tray_visibility);
                    if (PainterGraphicsRenderer.cloneVisible)
                        visibility.setImageResource(R.drawable.visibility_on);
                    else
                        visibility.setImageResource(R.drawable.visibility_off);

                    ImageView logo = (ImageView)ActivityMain.this.findViewById(R.id.trace_image);
                    logo.setImageBitmap(selectedSource.thumb);

                    // The layers panel is refreshed (11) whenever a clone source is present.
                    handler.sendEmptyMessage(11);
                    View banLogo = findViewById(R.id.trace_lock_stripes);
                    // The stripes show whenever the trace is hidden or its opacity is 0.
                    if (PainterGraphicsRenderer.cloneVisible && PainterGraphicsRenderer.cloneOpacity > 0)
                        banLogo.setVisibility(View.GONE);
                    else
                        banLogo.setVisibility(View.VISIBLE);
                } else {
                    traceContainer.setVisibility(View.GONE);
                    // With no selected source, SourceManager's selection is cleared too, so both
                    // fields agree.
                    SourceManager.selectedSource = null;
                }
                break;
            }
            case 223:
                //Opacity lower
                PaintManager.alpha = (int)(PaintManager.alpha - (5.0f));
                if (PaintManager.alpha < 0) {
                    PaintManager.alpha = 0;
                }
                PaintManager.create();
                Symmetry.init();
                Message msg3 = handler.obtainMessage(8);
                // Alpha is shown as a percent: 255 / 2.55 = 100 and 128 / 2.55 = 50.19, truncated
                // to 50.
                msg3.obj = Strings.get(R.string.opacity) + " = " + (int)(PaintManager.alpha / 2.55f) + "%";
                Main.handler.sendMessage(msg3);
                Main.handler.sendEmptyMessage(10);
                break;
            case 224:
                //Opacity higher
                PaintManager.alpha = (int)(PaintManager.alpha + (5.0f));
                if (PaintManager.alpha > 255) {
                    PaintManager.alpha = 255;
                }
                PaintManager.create();
                Symmetry.init();

                Message msg4 = handler.obtainMessage(8);
                msg4.obj = Strings.get(R.string.opacity) + " = " + (int)(PaintManager.alpha / 2.55f) + "%";
                Main.handler.sendMessage(msg4);
                Main.handler.sendEmptyMessage(10);
                break;
            case 221:
                //Brushstroke smaller
                PaintManager.width -= 5f;
                if (PaintManager.width < 1f) {
                    PaintManager.width = 1f;
                }
                PaintManager.create();
                Symmetry.init();
                Message msg2 = handler.obtainMessage(8);
                msg2.obj = Strings.get(R.string.size) + " = " + (int)(PaintManager.width) + "%";
                Main.handler.sendMessage(msg2);
                Main.handler.sendEmptyMessage(10);
                break;
            case 222:
                //Brushstroke bigger
                PaintManager.width += 5f;
                if (PaintManager.width > 100f) {
                    PaintManager.width = 100f;
                }
                PaintManager.create();
                Symmetry.init();
                Message msg1 = handler.obtainMessage(8);
                msg1.obj = Strings.get(R.string.size) + " = " + (int)(PaintManager.width) + "%";
                Main.handler.sendMessage(msg1);
                Main.handler.sendEmptyMessage(10);
                break;
            case 209:
                //Show scissors options
                ui.launchScissorsOptions(ActivityMain.this);
                break;
            case 2:
                //Invalidate inking canvas
                if (canvasView != null)
                    canvasView.invalidate();
                if (inkingCanvas != null) {
                    if (PainterGraphicsRenderer.eyedropper) {
                        // When the eyedropper sample succeeds, the colour is read from the single
                        // pixel (0, 0) of the sample bitmap and no redraw is requested. A failed
                        // sample falls back to a redraw.
                        if (Sketchbook.onSample((int)Eyedropper.x, (int)Eyedropper.y, BitmapManager.getSampleCanvas())) {
                            Eyedropper.updateColor(BitmapManager.getSampleBitmap().getPixel(0, 0));
                        } else {
                            inkingCanvas.redraw();
                        }
                    } else {
                        inkingCanvas.redraw();
                    }
                }
                // The hidden-layer warning takes priority over the missing clone source warning.
                // When neither applies, the label is hidden.
                GLLayer layer = LayersManager.getSelected();
                if (layer != null && !layer.isVisible()) {
                    hiddenText.setText(Strings.get(R.string.layer_not_visible));
                    hiddenText.setVisibility(View.VISIBLE);
                } else if (PainterGraphicsRenderer.clone && selectedSource == null) {
                    hiddenText.setText(Strings.get(R.string.add_clone_source));
                    hiddenText.setVisibility(View.VISIBLE);
                } else {
                    hiddenText.setVisibility(View.GONE);
                }
                break;
            case 235:
                //Launch old patterns editor
                Intent patterns = new Intent(ActivityMain.this, ActivityPatternsOld.class);
                startActivity(patterns);
                break;
            case 236:
                //Launch gradient editor
                Intent gradients = new Intent(ActivityMain.this, ActivityGradients.class);
                startActivity(gradients);
                break;
            case 237: {
                //Pattern options
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.options_fill_pattern, null);

                TextView hueValue = (TextView)view.findViewById(R.id.pattern_hue_seek_value);
                CustomSeekBar hueSeek = (CustomSeekBar)view.findViewById(R.id.pattern_hue_seek);
                UIManager.setSliderControl(this, hueSeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PatternFill.hue = progress / 100f;
                        Main.handler.sendEmptyMessage(2);
                        // Progress 0..100 maps to a hue of 0..1 and is shown in degrees: 50 gives
                        // 180.
                        hueValue.setText("" + (int)(progress * 3.6f));
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                hueSeek.setProgress((int)(PatternFill.hue * 100f));

                TextView satValue = (TextView)view.findViewById(R.id.pattern_saturation_seek_value);
                CustomSeekBar satSeek = (CustomSeekBar)view.findViewById(R.id.pattern_saturation_seek);
                UIManager.setSliderControl(this, satSeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PatternFill.sat = progress / 100f;
                        Main.handler.sendEmptyMessage(2);
                        satValue.setText("" + progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                satSeek.setProgress((int)(PatternFill.sat * 100f));

                TextView brightValue = (TextView)view.findViewById(R.id.pattern_bright_seek_value);
                CustomSeekBar brightSeek = (CustomSeekBar)view.findViewById(R.id.pattern_bright_seek);
                UIManager.setSliderControl(this, brightSeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PatternFill.bright = progress / 100f;
                        Main.handler.sendEmptyMessage(2);
                        brightValue.setText("" + progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                brightSeek.setProgress((int)(PatternFill.bright * 100f));

                TextView opacityValue = (TextView)view.findViewById(R.id.pattern_opacity_seek_value);
                CustomSeekBar opacitySeek = (CustomSeekBar)view.findViewById(R.id.pattern_opacity_seek);
                UIManager.setSliderControl(this, opacitySeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PatternFill.opacity = progress / 100f;
                        Main.handler.sendEmptyMessage(2);
                        opacityValue.setText("" + progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                opacitySeek.setProgress((int)(PatternFill.opacity * 100f));

                Point p = (Point)msg.obj;
                ui.popup(ActivityMain.this, view, (int)p.x, (int)p.y, 0, 0, new PanelDrawable(), true);
                break;
            }

            case 234: {
                //Fill options
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.colors_fill, null);

                TextView opacityValue = (TextView)view.findViewById(R.id.opacity_value);
                int startColor = msg.arg1;
                Point p = (Point)msg.obj;
                CustomSeekBar opacitySeek = (CustomSeekBar)view.findViewById(R.id.opacity_seek);
                UIManager.setSliderControl(this, opacitySeek, new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only the alpha of the fill colour changes here; RGB is kept. Progress 50
                        // gives alpha (int)(0.5 * 255) = 127.
                        float opacity = (progress / 100f);
                        int startColor = FillTool.getColor();
                        FillTool.setColor(Color.argb((int)(opacity * 255), Color.red(startColor), Color.green(startColor), Color.blue(startColor)));
                        handler.sendEmptyMessage(2);
                        opacityValue.setText("" + progress);
                        Main.handler.sendEmptyMessage(2);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
                opacitySeek.setProgress((int)(Color.alpha(startColor) / 2.5f));
                PainterColorPickerDialog.setupView(this, inflater, view, new ColorPickerView.OnColorChangeListener() {
                    public void colorChanged(int color) {
                        // The picked RGB is combined with the slider's current opacity, so
                        // changing colour keeps the chosen opacity.
                        FillTool.setColor(Color.argb((int)((opacitySeek.getProgress() / 100f) * 255), Color.red(color), Color.green(color), Color.blue(color)));
                        handler.sendEmptyMessage(2);
                    }

                    public void colorChanging(int color) {
                        FillTool.setColor(Color.argb((int)((opacitySeek.getProgress() / 100f) * 255), Color.red(color), Color.green(color), Color.blue(color)));
                        handler.sendEmptyMessage(2);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        ui.dismissPopup();
                    }
                }, startColor);
                ui.popup(ActivityMain.this, view, (int)p.x, (int)p.y, 0, 0, new PanelDrawable(), true);
                break;
            }
            case 203: {
                //Share image
                Intent share = new Intent(Intent.ACTION_SEND);
                // The shared stream is declared as PNG and the user picks the target app from a
                // chooser.
                share.setType("image/png");
                Uri uri = (Uri)msg.obj;
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, Strings.get(R.string.share)));
                break;
            }
            case 211:
                getClone = false;
                break;
            case 242: {
                //Show too many layers dialog
                final CustomDialog d = new CustomDialog(ActivityMain.this);
                d.show();
                d.setMessage("Cannot add more layers.");
                d.setPositiveButton("OK", new View.OnClickListener() {
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
