package com.dalvetec.painter;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MainControls;
import com.dalvetec.infinitestudio.sketchbook.ReferenceImage;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.ui.TileDrawable;
import com.dalvetec.infinitestudio.ui.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dalvetec.painter.settings.PainterMainControls;
import com.dalvetec.painter.ui.PainterUI;
import com.dalvetec.painter.ui.SimpleUI;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Main activity for the painter. Layer and reference lists are shown newest first, so each list
 * position maps to the model index as size - 1 - position.
 */
public class ActivityMain extends Main {

    private PainterUI ui = new SimpleUI();
    private ViewGroup mainContainer;
    private ImageView newProject;
    private View editOptions;
    private View layersBar;
    private TextView fps;

    private TextView hiddenText;
    public static CloneSource selectedSource;

    private MainView inkingCanvas;
    private PainterCanvasView canvasView;

    private boolean disableBack;
    
    LayersAdapter adapter;
    ReferenceImageAdapter refAdapter;
    private DragSortListView container, refContainer;
    private DragSortController layerController;

    /**
     * The remove callback gets a list row, which is turned back into a layer index. With 5 rows,
     * removing row 0 removes index 4.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            int size = adapter.getCount() - 1;
            removeItem(size - which);
        }
    };

    private GridAdapter2 gridAdapter = new GridAdapter2(list);
    private boolean edit = false;
    private List<GalleryObject> selectedProjects = new ArrayList<>();

    /**
     * Always builds a new row and ignores convertView. Rows are read from Sketchbook.images in
     * reverse order, so position 0 shows the last image.
     */
    private class ReferenceImageAdapter extends ArrayAdapter<ReferenceImage> {

        public ReferenceImageAdapter(Context context, List<ReferenceImage> list) {
            super(context, R.layout.thumb_layer, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = getCount() - 1;
            View v = getReferenceThumb(ActivityMain.this, getLayoutInflater(), Sketchbook.images.get(index - position), index - position);
            return v;
        }

    }

    private void setupLayersPanel(final View layersPanel) {

        adapter = new LayersAdapter(this, LayersManager.adapterList);
        LayersManager.adapter = adapter;

        layersPanel.findViewById(R.id.trace_thumb);
        layersPanel.findViewById(R.id.background_thumb);
        layersPanel.findViewById(R.id.selection_thumb);

        container = (DragSortListView) layersPanel.findViewById(R.id.container);
        container.setAdapter(adapter);

        layerController = buildController(container);
        container.setFloatViewManager(layerController);
        container.setOnTouchListener(layerController);
        container.setDragEnabled(true);
        container.setRemoveListener(onRemove);
        layerController.setRemoveEnabled(true);

        // A tap means different things depending on the renderer state. In transform mode it
        // changes which layers are transformed; otherwise it selects a layer.
        layerController.setClickListener(new DragSortController.ClickListener() {
            @Override
            public void onClick(int location) {
                // The selected layer is never toggled here; only other layers join or leave
                // transformLayers.
                if (PainterGraphicsRenderer.transform) {
                    int i = LayersManager.layers.size() - location - 1;
                    GLLayer layer = LayersManager.layers.get(i);
                    boolean selected = i == LayersManager.selected;
                    if (!selected) {
                        if (PainterGraphicsRenderer.transformLayers.contains(layer))
                            PainterGraphicsRenderer.transformLayers.remove(layer);
                        else PainterGraphicsRenderer.transformLayers.add(layer);
                    }
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(11);
                }
                else {
                    View v = container.getChildAt(location);
                    int[] position = new int[2];
                    if (v != null)
                        v.getLocationOnScreen(position);
                    int i = LayersManager.layers.size() - location - 1;
                    // Tapping the layer that is already selected opens its options instead of
                    // selecting it again.
                    if (LayersManager.selected == i)
                        ui.showLayerOptions(ActivityMain.this, v);
                    else {
                        // The previously selected layer is captured only if no save is already
                        // pending, so a queued save is not replaced by a later selection change.
                        if (!PainterGraphicsRenderer.saveLayer) {
                            PainterGraphicsRenderer.layer = LayersManager.getSelected();
                            PainterGraphicsRenderer.saveLayer = true;
                        }
                        PainterGraphicsRenderer.savePreview = true;
                        LayersManager.selected = i;
                        PainterGraphicsRenderer.compress = true;
                        // The handler may not exist yet when this runs, so it is created before
                        // the messages are sent.
                        if (handler == null) setupHandler();
                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(11);
                        ui.update(ActivityMain.this);
                    }
                }
            }
        });

        layerController.bindExpandListener(findViewById(R.id.selection_over_button));
        layerController.bindExpandListener(findViewById(R.id.trace_over_button));
        layerController.bindExpandListener(findViewById(R.id.background_over_button));


        container.setDropListener(onDrop);
        container.setRemoveListener(onRemove);

        //the buttons for the layers panel
        final View layersAddImage = layersPanel.findViewById(R.id.layers_add_image_button);
        final View layersAddDuplicate = layersPanel.findViewById(R.id.layers_add_duplicate_button);
        final View layerSelectionText = layersPanel.findViewById(R.id.layer_selection_text);
        final View layerPhotoText = layersPanel.findViewById(R.id.layer_photo_text);
        final View layerBackgroundText = layersPanel.findViewById(R.id.layer_background_text);

        layerController.bindExpandListener(findViewById(R.id.layers_add_button));
        layerController.bindExpandListener(layersAddImage);
        layerController.bindExpandListener(layersAddDuplicate);
        layerController.bindExpandListener(layerSelectionText);
        layerController.bindExpandListener(layerPhotoText);
        layerController.bindExpandListener(layerBackgroundText);

        // Expanding opens the panel to show the add buttons. Collapsing shows the selection, photo
        // and background labels instead.
        layerController.setExpandListener(new DragSortController.ExpandListener() {
            @Override
            public boolean willExpand(int direction) {
                // Only a negative direction (expand) is reported as an expansion.
                return direction < 0 ? true : false;
            }

            @Override
            public void onExpandStarted(int direction, int location) {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layersBar.getLayoutParams();
                int from = 0, to = 0;
                from = params.rightMargin;
                if (direction < 0) {
                    to = 0;

                    layersAddImage.setVisibility(View.VISIBLE);
                    layersAddDuplicate.setVisibility(View.VISIBLE);
                    layerSelectionText.setVisibility(View.GONE);
                    layerPhotoText.setVisibility(View.GONE);
                    layerBackgroundText.setVisibility(View.GONE);
                } else {
                    // A non-negative direction collapses the panel by setting this right margin.
                    to = (int) res.getDimension(R.dimen.layer_panel_collapse_margin);

                    layersAddImage.setVisibility(View.GONE);
                    layersAddDuplicate.setVisibility(View.GONE);
                    layerSelectionText.setVisibility(View.VISIBLE);
                    layerPhotoText.setVisibility(View.VISIBLE);
                    layerBackgroundText.setVisibility(View.VISIBLE);

                    //already collapsed on a layer: toggle its clipping
                    if (to == from && location != -1) {
                        int index = LayersManager.layers.size() - 1 - location;
                        GLLayer layer = LayersManager.layers.get(index);
                        layer.clip = !layer.clip;
                        PainterGraphicsRenderer.compress = true;
                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(11);
                    }
                }

                // The margin is animated only when it actually changes. Each frame sets start +
                // (end - start) * value. For example, going from 120 to 0 at value 0.5 gives a
                // margin of 60.
                if (to != from) {
                    final int start = from;
                    final int end = to;
                    ValueAnimator anim = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
                    anim.setDuration(200);
                    anim.setInterpolator(new DecelerateInterpolator(2f));
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float value = (Float) animator.getAnimatedValue();
                            int rightMargin = (int) (start + (end - start) * value);
                            params.rightMargin = rightMargin;
                            layersBar.setLayoutParams(params);
                        }
                    });
                    anim.start();
                }
            }

            @Override
            public void onExpand(int height) {}

            @Override
            public void onExpandFinished() {}

            // Expanded state is read back from the add-image button's visibility. That visibility
            // must stay in step with the branches in onExpandStarted.
            @Override
            public boolean isExpanded() {
                return layersAddImage.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Reference images use the shared controller settings with expansion turned off and remove
     * mode 1.
     */
    private void setupReferencesPanel(final View refsPanel) {
        refAdapter = new ReferenceImageAdapter(this, Sketchbook.images);

        refContainer = (DragSortListView) refsPanel.findViewById(R.id.container);
        refContainer.setAdapter(refAdapter);

        DragSortController mController = buildController(refContainer);
        mController.setRemoveEnabled(true);
        mController.setRemoveMode(1);
        mController.setExpandEnabled(false);
        refContainer.setFloatViewManager(mController);
        refContainer.setOnTouchListener(mController);
        refContainer.setDragEnabled(true);

        refContainer.setDropListener(onDrop2);
        refContainer.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int location) {
                // The row is mapped back to a Sketchbook.images index in reverse, as for layers.
                int index = refAdapter.getCount() - 1;
                removeItem2(refsPanel, index - location);
            }
        });

        // A tap toggles the reference's visibility. Hidden references show the lock stripes.
        mController.setClickListener(new DragSortController.ClickListener() {
            @Override
            public void onClick(int location) {
                View v = refContainer.getChildAt(location);
                int[] position = new int[2];
                if (v != null) v.getLocationOnScreen(position);
                int i = Sketchbook.images.size() - location - 1;
                ReferenceImage reference = Sketchbook.images.get(i);
                reference.visible = !reference.visible;
                ImageView stripes = (ImageView) v.findViewById(R.id.lock_stripes);
                if (reference.visible) stripes.setVisibility(View.GONE);
                else stripes.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Back counts as handled if the UI consumed it, or whenever disableBack is set.
     */
    @Override
    public boolean back() {
        boolean b = ui.back(this);
        return b || disableBack;
    }

    /**
     * Replaces the whole interface. Old views are removed first so that repeated calls do not
     * stack copies of the layout.
     */
    public void bindInterface() {

        int size = (int) getResources().getDimension(R.dimen.image_thumbnail_size);

        mainContainer.removeAllViews();
        mainContainer.addView(getLayoutInflater().inflate(R.layout.activity_main_interface, null));

        ui.bind(this);
        zoom = (TextView) findViewById(R.id.zoom_text);
        zoom.setBackgroundDrawable(new TileDrawable());
        hiddenText = (TextView) findViewById(R.id.hidden_text);
        layersBar = findViewById(R.id.layers_bar);

        inkingCanvas = (MainView) findViewById(R.id.inkingCanvas);
        canvasView = (PainterCanvasView) findViewById(R.id.canvasView);
        if (inkingCanvas != null) {
            inkingCanvas.setCanvasView(canvasView);
        }

        fps = (TextView) findViewById(R.id.fps);

        controls = getMainControls();

        setupLayersPanel(layersBar);
        refAdapter = null;
    }

    /**
     * Common drag-sort setup. Dragging starts from the drag_handle view, with sorting and
     * expansion enabled.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setExpandEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(2);
        return controller;
    }

    /**
     * Selection is cleared on every call. The pop-in animation plays only when the edit state
     * actually changes, not when the same state is set again.
     */
    public void edit(boolean b) {
        boolean editing = edit;
        edit = b;
        selectedProjects.clear();
        if (edit) {
            if (!editing)
                editOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_in_buttons));
            newProject.setVisibility(View.GONE);
            editOptions.setVisibility(View.VISIBLE);
        } else {
            if (editing)
                newProject.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_in_buttons));
            newProject.setVisibility(View.VISIBLE);
            editOptions.setVisibility(View.GONE);
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayout() {
        return ui.getContentId();
    }

    @Override
    public MainControls getMainControls() {
        return new PainterMainControls(this);
    }

    /**
     * Stores available memory as (availMem >> 10) * 1000. For example, 2,097,152 bytes gives 2048,
     * which is stored as 2,048,000.
     */
    public void getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        MemoryManager.availableMemory = (outInfo.availMem >> 10) * 1000L;
    }

    /**
     * Uses the image's in-memory bitmap when it has one; otherwise it loads the thumbnail file
     * from its path.
     */
    public View getReferenceThumb(Context main, LayoutInflater inflater, ReferenceImage image, int i) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.thumb_layer, null);
        ImageView iv = (ImageView) view.findViewById(R.id.surface);
        if (image.bitmap != null) iv.setImageBitmap(image.bitmap);
        else iv.setImageURI(Uri.fromFile(new File(image.thumb)));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setPadding(10, 10, 10, 10);

        View stripes = view.findViewById(R.id.lock_stripes);
        if (image.visible) stripes.setVisibility(View.GONE);
        else stripes.setVisibility(View.VISIBLE);
        return view;
    }

    public View getSourceThumb(Context main, LayoutInflater inflater, final CloneSource source, int i) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.thumb_layer, null);
        ImageView iv = (ImageView) view.findViewById(R.id.surface);
        iv.setImageBitmap(source.thumb);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setPadding(10, 10, 10, 10);

        ImageView selectedBorder = (ImageView) view.findViewById(R.id.selected_border);
        // The highlight compares by reference, so only the same CloneSource object counts as
        // selected.
        if (selectedSource == source) selectedBorder.setBackgroundColor(Main.res.getColor(R.color.highlight));
        else selectedBorder.setBackgroundColor(Color.LTGRAY);

        view.findViewById(R.id.lock_stripes).setVisibility(View.GONE);
        return view;
    }

    /**
     * Builds a translucent camera preview view. The camera is opened when the surface becomes
     * available and released when the surface is destroyed.
     */
    @SuppressLint("NewApi")
    public TextureView getTextureView(SurfaceTexture surface) {
        final TextureView textureView = new TextureView(this);

        textureView.setSurfaceTexture(surface);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mCamera = Camera.open();

                mCamera.getParameters().getPreviewSize();
                textureView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                try {
                    mCamera.setPreviewTexture(surface);
                } catch (IOException t) {
                }
                mCamera.startPreview();
                textureView.setAlpha(0.35f);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            // Returning true tells the TextureView that it may release the SurfaceTexture itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mCamera.stopPreview();
                mCamera.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        return textureView;
    }


    protected Camera mCamera;

}
