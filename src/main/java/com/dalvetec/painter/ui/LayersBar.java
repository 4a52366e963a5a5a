/*
 * Shows the painting's layers as a side panel list, top layer first, and turns taps, drags,
 * pinches and slides on it into PainterLib calls. updateLayerList reads every layer from
 * PainterLib into a fresh LayerRef snapshot, diffs the new list against the shared `layers` list
 * and dispatches the changes to LayersAdapter. Thumbnails are built off the main thread by
 * LoadLayerThumbTask chains that run one at a time through queuedUpdateTask and queuedUpdateTasks.
 * LayerItemDecoration indents rows by group depth and outlines groups. setup creates the adapter,
 * task queue and update handler the other methods rely on, so it has to run before them.
 */
package com.dalvetec.painter.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.MessageHandler;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.gestures.SlideGesture;
import com.dalvetec.infinitestudio.gestures.TwoFingerGesture;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.ui.BarDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.SpringAnimationHelper;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import com.dalvetec.infinitestudio.ui.collections.Diffable;
import com.dalvetec.infinitestudio.ui.collections.ListDiffCallback;
import com.dalvetec.infinitestudio.ui.components.Observe;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.LayersPanelBinding;
import com.dalvetec.painter.databinding.ThumbLayerAdjustmentBinding;
import com.dalvetec.painter.databinding.ThumbLayerBinding;
import com.dalvetec.painter.databinding.ThumbLayerGroupBinding;
import com.dalvetec.painter.databinding.ThumbMaskBinding;
import com.dalvetec.painter.ui.viewcontrollers.LayerAdjustmentOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerGroupOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerMaskOptionsViewController;
import com.dalvetec.painter.ui.viewcontrollers.LayerOptionsViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owns the `layers` list that the adapter, the item decoration, the thumbnail tasks and the pinch
 * code all read by position. Index 0 is the topmost layer, which is the reverse of PainterLib's
 * index order.
 */
public class LayersBar{

    /**
     * Indents each row by its group depth and draws gray rounded outlines around group contents.
     * Rows are looked up in the outer `layers` list by adapter position, so positions must match
     * that list.
     */
    public class LayerItemDecoration extends RecyclerView.ItemDecoration {

        private final Paint paint;
        /**
         * Corner radius used for frame corners that are closed.
         */
        private final float radius = ResourceHelper.dp(4);
        /**
         * Horizontal indent per nesting level, applied both to row offsets and to frame positions
         * so the two stay aligned.
         */
        private final float groupOffset = ResourceHelper.dp(4);
        private final float inset = ResourceHelper.dp(2);
        /**
         * Frames have a fixed width measured from their indented left edge, whatever the row's own
         * width.
         */
        private final float width = ResourceHelper.dp(320);
        /**
         * Builds a 1dp gray anti-aliased stroke paint that is shared by every frame drawn.
         */
        public LayerItemDecoration(Resources resources) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ResourceHelper.dp(1));
            paint.setColor(Color.GRAY);
        }

        /**
         * Turns a row range into one outline; bounds is changed in place, so callers pass a fresh
         * Rect. Example with groupOffset 4dp at depth 2: left moves 8dp right, all sides shrink by
         * 2dp, then right is set to left plus 320dp. An open top or bottom gets square corners and
         * pushes that edge out by the inset, so the frame runs into the neighbouring row.
         */
        private void drawFrame(Canvas canvas, Rect bounds, boolean hasTop, boolean hasBottom, int groupDepth) {
            // groups deeper than 4 are drawn at the depth 4 offset
            if(groupDepth > 4) { groupDepth = 4; }
            bounds.left += (int) (groupDepth * groupOffset);
            bounds.inset(((int) inset), ((int) inset));
            bounds.right = (int) (bounds.left + width);

            float tr = radius;
            float tl = tr;
            float bl = radius, br = radius;
            if(!hasTop) {
                tr = 0;
                tl = 0;
                bounds.top -= inset;
            }
            if(!hasBottom) {
                bl = 0;
                br = 0;
                bounds.bottom += inset;
            }
            Path path = new Path();
            RectF src = new RectF(bounds);
            // tr always equals tl and bl always equals br, so the first four values round the two
            // top corners and the last four the two bottom corners.
            float[] radii = new float[]{tr, tl, tr, tl, bl, br, bl, br};
            path.addRoundRect(src, radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        /**
         * Gives each row a left offset of groupOffset times its depth, capped at 4. Example: depth
         * 6 gives 4 × 4dp = 16dp. The size check skips positions that lie outside the current
         * list.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            if(position != RecyclerView.NO_POSITION && position < layers.size()) {
                int depth = layers.get(position).groupDepth;

                int offset = (int) (groupOffset * ((depth > 4) ? 4 : depth));
                outRect.set(offset, 0, 0, 0);
            }
        }

        /**
         * Walks the laid-out children from top to bottom. Only two kinds of row start a frame: the
         * first visible row when it is nested, and any group row. Other rows are covered by the
         * union their group builds in calculateFrameRange.
         */
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for(int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                if(position == RecyclerView.NO_POSITION) continue;

                LayerRef ref = layers.get(position);
                // With the first visible row nested, the headers of its enclosing groups may be
                // off screen, so every enclosing depth gets a frame without a top.
                if(i == 0 && ref.groupDepth > 0) {
                    // in this case, we're a layer located in a group - so we draw open ended frames that end right here
                    int offset = 0; // 1 if starting at a non group layer, else 0
                    int groupDepth = ref.groupDepth;
                    // A plain layer at depth d sits inside groups at depths d-1 down to 0, while a
                    // group at depth d also draws its own frame. Example: a layer at depth 2 draws
                    // depths 1 and 0; a group at depth 2 draws 2, 1 and 0.
                    if(!ref.isLayerGroup) {
                        offset = 1;
                        groupDepth -= offset;
                    }
                    for(int drawDepth = groupDepth; drawDepth >= 0; drawDepth--) {
                        Rect frame = new Rect();
                        boolean needsBottom = calculateFrameRange(parent, ref, drawDepth, frame, view, i, childCount);
                        drawFrame(canvas, frame, false, needsBottom, drawDepth);
                    }
                } else if(ref.isLayerGroup) {
                    // in this case, we're a layer group and thus, we want to draw a closed frame
                    Rect frameRect = new Rect();
                    // A group row in view starts a frame with a closed top at its own depth;
                    // whether the bottom closes depends on where its contents end.
                    boolean needsBottom = calculateFrameRange(parent, ref, ref.groupDepth, frameRect, view, i, childCount);
                    drawFrame(canvas, frameRect, true, needsBottom, ref.groupDepth);
                }
            }
        }

        /**
         * Grows frameRect from the given row down over the following visible rows that are deeper
         * than groupDepth. It returns true once it reaches a row at or above that depth, meaning
         * the group ends on screen. Example: a depth-0 group followed by rows at depths 1, 1, 0
         * unions the two depth-1 rows and stops at the third row. A collapsed group covers only
         * its own row and always closes.
         */
        private boolean calculateFrameRange(RecyclerView parent, LayerRef ref, int groupDepth, Rect frameRect, View view, int childposition, int childCount) {
            parent.getDecoratedBoundsWithMargins(view, frameRect);
            // The decorated bounds leave out translationY, so the offset is added here and below
            // to let frames follow rows moved by a drag or a pinch.
            frameRect.offset(0, ((int) view.getTranslationY()));
            if(!ref.isLayerGroupCollapsed) {
                boolean needsBottom = false; // true means we need to draw a bottom to this rectangle
                // we search down (i+1 until we hit i = childCount or find the bottom
                for(int j = childposition + 1; j < childCount; j++) {
                    View nextView = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(nextView);
                    if(nextPosition == RecyclerView.NO_POSITION) continue;
                    LayerRef nextRef = layers.get(nextPosition);
                    if(nextRef.groupDepth <= groupDepth) {
                        // now we know we can draw our bottom
                        needsBottom = true;
                        break;
                    } else {
                        Rect rect = new Rect();
                        parent.getDecoratedBoundsWithMargins(nextView, rect);
                        rect.offset(0, (int) nextView.getTranslationY());
                        frameRect.union(rect);
                    }
                }
                // Returns false when the group runs past the last visible child; the frame then
                // stays open at the bottom.
                return needsBottom;
            } else {
                return true;
            }
        }
    }


    /**
     * Callbacks from the row views back to LayersBar, implemented by the `delegate` field. The
     * boolean methods are used as context-click listeners, and returning true reports the event as
     * handled.
     */
    public interface LayerViewDelegate {
        void onLayerClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        boolean onLayerContextClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        void onLayerVisibilityClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        void onGroupClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        boolean onGroupContextClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        void onGroupOptionsClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        void onAdjustmentClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        boolean onAdjustmentContextClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        void onMaskClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        boolean onMaskContextClicked(LayersAdapter.LayerBarViewHolder holder, View view);
        void onMaskVisibilityClicked(LayersAdapter.LayerBarViewHolder holder, View view);
    }

    //Contract for itemTouchHelper to communicate with adapter
    public interface ItemTouchHelperContract {
        /**
         * Receives adapter positions each time a dragged row passes another.
         */
        void onItemMoved(int fromPosition, int toPosition);
        void onItemSelected(LayersAdapter.LayerBarViewHolder holder);
        void onItemClear(LayersAdapter.LayerBarViewHolder holder);
    }

    // ItemMoveCallback is the touch helper callback that forwards drag events to the adapter
    public class ItemMoveCallback extends ItemTouchHelper.Callback {

        /**
         * Adapter that receives the move, select and clear events of a drag.
         */
        private final ItemTouchHelperContract mAdapter;

        /**
         * @param mAdapter interacted upon by item touch helper
         */
        public ItemMoveCallback(ItemTouchHelperContract mAdapter) {
            this.mAdapter = mAdapter;
        }

        /**
         * Runs when a dragged row settles, after which onItemClear resets its look and reloads the
         * list from PainterLib.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if(viewHolder instanceof LayersAdapter.LayerBarViewHolder) {
                mAdapter.onItemClear((LayersAdapter.LayerBarViewHolder) viewHolder);
            }
        }

        /**
         * A long press on any row starts a drag; no separate handle is needed.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * Rows can only be dragged up or down; the zero swipe flags match isItemViewSwipeEnabled
         * returning false.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(flags, 0);
        }

        /**
         * The adapter reorders both PainterLib and the list right away, and returning true tells
         * ItemTouchHelper the move took place.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            mAdapter.onItemMoved(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // The holder is null when the state returns to idle; the instanceof test also rejects
            // null, so only an active drag or swipe reaches onItemSelected.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if(viewHolder instanceof LayersAdapter.LayerBarViewHolder) {
                    mAdapter.onItemSelected(((LayersAdapter.LayerBarViewHolder) viewHolder));
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // swiping is disabled
        }
    }

    /**
     * Binds the outer `layers` list to rows of three kinds and applies drag reorders. Stable ids
     * come from layer ids, so RecyclerView tracks rows by layer rather than by position.
     */
    public class LayersAdapter extends RecyclerView.Adapter<LayersAdapter.LayerBarViewHolder> implements ItemTouchHelperContract {

        private LayerViewDelegate delegate;
        /**
         * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private static final int LAYER = 0;
        private static final int GROUP = 1;
        private static final int ADJUSTMENT = 2;

        // Base ViewHolder for the rows of the list
        abstract class LayerBarViewHolder extends RecyclerView.ViewHolder {
            /**
             * Receives every click from this row; it is given once at construction.
             */
            protected final LayerViewDelegate delegate;

            public LayerBarViewHolder(@NonNull View itemView, LayerViewDelegate delegate) {
                super(itemView);
                this.delegate = delegate;
            }

            /**
             * Rebinds every part of the row from the snapshot and stores it as the item view's
             * tag, which getLayerRef reads when the row is clicked.
             */
            public abstract void update(LayerRef ref);

            /**
             * A maskId of 0 hides the whole mask row. Otherwise the mask thumbnail is shown
             * desaturated to grayscale over black, with a highlighted border when the mask is the
             * selected layer.
             */
            protected void updateMask(LayerRef ref, ThumbMaskBinding binding) {
                if(ref.maskId != 0) {
                    if(ref.isMaskSelected) {
                        // `res` here is the outer LayersBar field set in setup, not a local
                        // variable.
                        binding.preview.setBorderColor(res.getColor(R.color.highlight));
                    } else {
                        binding.preview.setBorderColor(Color.LTGRAY);
                    }
                    binding.link.setColorFilter(ThemeManager.getIconColor());
                    binding.nameLabel.setTextColor(ThemeManager.getIconColor());
                    float r = ResourceHelper.dp(2);
                    binding.preview.setCornerRadius(r, r, 0, 0);
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    binding.preview.setColorFilter(filter);
                    binding.preview.setBackgroundColor(Color.BLACK);
                    // maskThumb stays null until a LoadMaskThumbTask finishes, so the preview can
                    // be empty for a moment.
                    binding.preview.setImageBitmap(ref.maskThumb);
                    updateVisibilityIcon(binding.visibilityButton, ref.isMaskVisible, ref.isParentVisible);
                    binding.getRoot().setVisibility(View.VISIBLE);
                } else {
                    binding.getRoot().setVisibility(View.GONE);
                }
            }

            /**
             * The first flag picks the on or off icon and the accessibility text for the action a
             * tap performs (hide or show). The second flag dims the icon to 40% alpha when an
             * enclosing group is hidden.
             */
            protected void updateVisibilityIcon(ImageView bindingItem, boolean isMaskVisible, boolean isParentVisible) {
                bindingItem.setColorFilter(ThemeManager.getIconColor());
                if(isMaskVisible) {
                    bindingItem.setImageResource(R.drawable.visibility_on);
                    bindingItem.setContentDescription(Strings.get(R.string.hide));
                } else {
                    bindingItem.setImageResource(R.drawable.visibility_off);
                    bindingItem.setContentDescription(Strings.get(R.string.show));
                }
                if(isParentVisible) {
                    bindingItem.setAlpha(1.f);
                } else {
                    bindingItem.setAlpha(0.4f);
                }
            }

            /**
             * Returns the snapshot from the last update call; a view that was never bound has a
             * null tag.
             */
            public LayerRef getLayerRef() {
                return (LayerRef) itemView.getTag();
            }
        }

        /**
         * Row for an ordinary layer. Click handlers call the delegate with `this` holder, so the
         * delegate reads the snapshot bound at click time rather than the one bound when the
         * listener was set.
         */
        class LayerViewHolder extends LayerBarViewHolder {
            private final ThumbLayerBinding b;

            public LayerViewHolder(@NonNull View view, LayerViewDelegate delegate) {
                super(view, delegate);
                b = ThumbLayerBinding.bind(view);

                UIManager.setPressAction(view);
                UIManager.setPressAction(b.preview, b.thumbnail);
                UIManager.setPressAction(b.visibilityButton);
                UIManager.setPressAction(b.visibilityDot);

                // Tapping the row or its preview both count as a layer click.
                view.setOnClickListener((_view) -> delegate.onLayerClicked(this, _view));
                b.preview.setOnClickListener((_view) -> delegate.onLayerClicked(this, _view));

                view.setOnContextClickListener((_view) -> delegate.onLayerContextClicked(this, _view));
                b.preview.setOnContextClickListener((_view) -> delegate.onLayerContextClicked(this, _view));

                // The full visibility button and the compact dot both toggle visibility;
                // updateExpanded decides which of them is visible.
                b.visibilityButton.setOnClickListener((_view) -> delegate.onLayerVisibilityClicked(this, _view));
                b.visibilityDot.setOnClickListener((_view) -> delegate.onLayerVisibilityClicked(this, _view));

                UIManager.setPressAction(b.maskRow.getRoot());
                UIManager.setPressAction(b.maskRow.preview);
                UIManager.setPressAction(b.maskRow.visibilityButton);

                // The mask row has its own click, context-click and visibility handlers, so a tap
                // there acts on the mask, not the layer.
                b.maskRow.getRoot().setOnClickListener((_view) -> delegate.onMaskClicked(this, _view));
                b.maskRow.preview.setOnClickListener((_view) -> delegate.onMaskClicked(this, _view));

                b.maskRow.getRoot().setOnContextClickListener((_view) -> delegate.onMaskContextClicked(this, _view));
                b.maskRow.preview.setOnContextClickListener((_view) -> delegate.onMaskContextClicked(this, _view));

                b.maskRow.visibilityButton.setOnClickListener((_view) -> delegate.onMaskVisibilityClicked(this, _view));
            }

            @Override
            public void update(LayerRef ref) {
                itemView.setTag(ref);
                Resources res = itemView.getResources();

                // A multi-selected layer gets the same highlight border as the selected one.
                if(ref.isSelected || ref.isMultiSelected) {
                    b.preview.setBorderColor(res.getColor(R.color.highlight));
                } else {
                    b.preview.setBorderColor(Color.LTGRAY);
                }
                b.preview.setImageBitmap(ref.layerThumb);
                b.preview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // orient the preview like the canvas: snapped camera rotation plus a vertical flip if mirrored
                float camera_rotation = Camera.getRotationInDegrees();
                float snap_angle = Line.snapAngle(camera_rotation, 1, 4, 1);
                float rotation = camera_rotation + snap_angle;

                // Copies the camera matrix and undoes the rotation about the view center, so the
                // remaining entries carry only scale and mirroring.
                Matrix m = new Matrix();
                m.set(Camera.getMatrix());
                m.preRotate(-rotation, Camera.w/2f, Camera.h/2f);

                float[] vals = new float[9];
                m.getValues(vals);
                // Only the signs of the scale entries are kept. Example: a horizontally mirrored
                // camera gives MSCALE_X below 0, so sx is -1.
                float sx = vals[Matrix.MSCALE_X] < 0 ? -1 : 1;
                float sy = vals[Matrix.MSCALE_Y] < 0 ? -1 : 1;
                // A horizontal mirror is turned into a vertical flip; sx -1 with sy 1 becomes sx 1
                // with sy -1.
                if(sx == -1) { sx = 1; sy = -1; }

                // Java's % keeps the sign of the dividend, so the angle ends up between -360 and
                // 360; for example, 450 becomes 90.
                b.preview.setRotation(rotation %= 360);
                b.preview.setScaleX(sx);
                b.preview.setScaleY(sy);



                // Marks the layer that PainterLib reports as the target; LayerRef only sets
                // isTarget under some tool types.
                if(ref.isTarget) {
                    b.target.setColorFilter(ThemeManager.getHighlightColor());
                    b.target.setVisibility(View.VISIBLE);
                } else {
                    b.target.setVisibility(View.GONE);
                }

                b.clippingMaskHint.setColorFilter(ThemeManager.getIconColor());
                if(ref.clippingMask) {
                    b.clippingMaskHint.setVisibility(View.VISIBLE);
                } else {
                    b.clippingMaskHint.setVisibility(View.GONE);
                }

                // A nonzero mode shows its name; mode 0 hides the label with INVISIBLE, which
                // keeps its space in the layout.
                if(ref.blendingMode != 0) {
                    b.blendModeText.setText(PainterLib.getBlendModeName(ref.blendingMode));
                    b.blendModeText.setVisibility(View.VISIBLE);
                } else {
                    b.blendModeText.setVisibility(View.INVISIBLE);
                }

                // A hidden layer always reads 0% whatever its opacity. Otherwise opacity is
                // truncated, so 0.756 shows 75%, and full opacity hides the label.
                if(!ref.isVisible) {
                    b.layerOpacityText.setText("0%");
                    b.layerOpacityText.setVisibility(View.VISIBLE);
                } else if(ref.opacity < 1f) {
                    b.layerOpacityText.setText(((int) (ref.opacity * 100)) + "%");
                    b.layerOpacityText.setVisibility(View.VISIBLE);
                } else {
                    b.layerOpacityText.setVisibility(View.INVISIBLE);
                }

                b.nameLabel.setText(ref.name);
                b.nameLabel.setTextColor(ThemeManager.getIconColor());
                b.blendModeText.setTextColor(ThemeManager.getIconColor());
                b.layerOpacityText.setTextColor(ThemeManager.getIconColor());

                float r = ResourceHelper.dp(2);
                // The preview uses a different corner set when a mask row is present.
                if(ref.maskId != 0) {
                    b.preview.setCornerRadius(r, 0, r, r);
                } else {
                    b.preview.setCornerRadius(r);
                }

                // Visibility icons and the mask row are refreshed before updateExpanded picks
                // which of these controls stay visible.
                updateVisibilityIcons(ref);
                updateMask(ref, b.maskRow);
                updateExpanded(ref.isExpanded);
            }

            /**
             * Expanded rows show names and full visibility buttons; collapsed rows keep only the
             * compact dot, and the mask row follows the same state.
             */
            public void updateExpanded(boolean isExpanded) {
                if(isExpanded) {
                    b.nameLabel.setVisibility(View.VISIBLE);
                    b.visibilityButton.setVisibility(View.VISIBLE);
                    b.visibilityDot.setVisibility(View.GONE);
                    b.maskRow.nameLabel.setVisibility(View.VISIBLE);
                    b.maskRow.visibilityButton.setVisibility(View.VISIBLE);
                } else {
                    b.nameLabel.setVisibility(View.GONE);
                    b.visibilityButton.setVisibility(View.GONE);
                    b.visibilityDot.setVisibility(View.VISIBLE);
                    b.maskRow.nameLabel.setVisibility(View.GONE);
                    b.maskRow.visibilityButton.setVisibility(View.GONE);
                }
            }

            /**
             * Both visibility controls are updated together, so whichever one updateExpanded shows
             * is already current.
             */
            public void updateVisibilityIcons(LayerRef ref) {
                boolean isVisible = ref.isVisible;
                boolean isParentVisible = ref.isParentVisible;
                updateVisibilityIcon(b.visibilityButton, isVisible, isParentVisible);
                updateVisibilityIcon(b.visibilityDot, isVisible, isParentVisible);
            }
        }

        /**
         * Row for an adjustment layer: clicks go to the adjustment callbacks, while visibility and
         * the mask row use the same callbacks as ordinary layers.
         */
        class AdjustmentViewHolder extends LayerBarViewHolder {
            private final ThumbLayerAdjustmentBinding b;

            public AdjustmentViewHolder(@NonNull View view, LayerViewDelegate delegate) {
                super(view, delegate);
                b = ThumbLayerAdjustmentBinding.bind(view);

                UIManager.setPressAction(view);
                UIManager.setPressAction(b.preview, b.thumbnail);
                UIManager.setPressAction(b.visibilityButton);
                UIManager.setPressAction(b.visibilityDot);

                view.setOnClickListener((_view) -> delegate.onAdjustmentClicked(this, _view));
                b.preview.setOnClickListener((_view) -> delegate.onAdjustmentClicked(this, _view));

                view.setOnContextClickListener((_view) -> delegate.onAdjustmentContextClicked(this, _view));
                b.preview.setOnContextClickListener((_view) -> delegate.onAdjustmentContextClicked(this, _view));

                b.visibilityButton.setOnClickListener((_view) -> delegate.onLayerVisibilityClicked(this, _view));
                b.visibilityDot.setOnClickListener((_view) -> delegate.onLayerVisibilityClicked(this, _view));

                UIManager.setPressAction(b.maskRow.getRoot());
                UIManager.setPressAction(b.maskRow.preview);
                UIManager.setPressAction(b.maskRow.visibilityButton);

                b.maskRow.getRoot().setOnClickListener((_view) -> delegate.onMaskClicked(this, _view));
                b.maskRow.preview.setOnClickListener((_view) -> delegate.onMaskClicked(this, _view));

                b.maskRow.getRoot().setOnContextClickListener((_view) -> delegate.onMaskContextClicked(this, _view));
                b.maskRow.preview.setOnContextClickListener((_view) -> delegate.onMaskContextClicked(this, _view));

                b.maskRow.visibilityButton.setOnClickListener((_view) -> delegate.onMaskVisibilityClicked(this, _view));
            }
            /**
             * Selection both highlights the border and tints the type icon; an unselected icon is
             * dark gray.
             */
            @Override
            public void update(LayerRef ref) {
                itemView.setTag(ref);
                Resources res = itemView.getResources();

                if(ref.isSelected) {
                    b.preview.setBorderColor(res.getColor(R.color.highlight));
                    b.icon.setColorFilter(ThemeManager.getHighlightColor());
                } else {
                    b.preview.setBorderColor(Color.LTGRAY);
                    b.icon.setColorFilter(Color.DKGRAY);
                }

                // PainterLib gives an image file name, and the ".png" is dropped to look up a
                // drawable of that name; "name.png" becomes "name".
                String iconName = PainterLib.getAdjustmentLayerIcon(ref.id);
                iconName = iconName.replace(".png", "");
                int icon = ResourceHelper.getDrawableId(iconName);
                b.icon.setImageResource(icon);

                b.clippingMaskHint.setColorFilter(ThemeManager.getIconColor());
                if(ref.clippingMask) {
                    b.clippingMaskHint.setVisibility(View.VISIBLE);
                } else {
                    b.clippingMaskHint.setVisibility(View.GONE);
                }

                // The adjustment name fills both labels.
                b.layerAdjustmentText.setText(ref.name);
                b.nameLabel.setText(ref.name);
                b.layerAdjustmentText.setTextColor(ThemeManager.getIconColor());
                b.nameLabel.setTextColor(ThemeManager.getIconColor());
                updateVisibilityIcons(ref);
                updateMask(ref, b.maskRow);
                updateExpanded(ref.isExpanded);
            }

            /**
             * Same expanded and collapsed switching as the layer row.
             */
            public void updateExpanded(boolean isExpanded) {
                if(isExpanded) {
                    b.nameLabel.setVisibility(View.VISIBLE);
                    b.visibilityButton.setVisibility(View.VISIBLE);
                    b.visibilityDot.setVisibility(View.GONE);
                    b.maskRow.nameLabel.setVisibility(View.VISIBLE);
                    b.maskRow.visibilityButton.setVisibility(View.VISIBLE);
                } else {
                    b.nameLabel.setVisibility(View.GONE);
                    b.visibilityButton.setVisibility(View.GONE);
                    b.visibilityDot.setVisibility(View.VISIBLE);
                    b.maskRow.nameLabel.setVisibility(View.GONE);
                    b.maskRow.visibilityButton.setVisibility(View.GONE);
                }
            }

            public void updateVisibilityIcons(LayerRef ref) {
                boolean isVisible = ref.isVisible;
                boolean isParentVisible = ref.isParentVisible;
                updateVisibilityIcon(b.visibilityButton, isVisible, isParentVisible);
                updateVisibilityIcon(b.visibilityDot, isVisible, isParentVisible);
            }
        }

        /**
         * Row for a layer group. A tap on the row goes to onGroupOptionsClicked, while a tap on
         * the folder icon goes to onGroupClicked, which selects the group.
         */
        class GroupViewHolder extends LayerBarViewHolder {

            private final ThumbLayerGroupBinding b;
            public GroupViewHolder(@NonNull View view, LayerViewDelegate delegate) {
                super(view, delegate);
                b = ThumbLayerGroupBinding.bind(view);

                UIManager.setPressAction(view);
                UIManager.setPressAction(b.icon);
                UIManager.setPressAction(b.visibilityButton);
                UIManager.setPressAction(b.visibilityDot);

                view.setOnClickListener((_view) -> delegate.onGroupOptionsClicked(this, _view));
                view.setOnContextClickListener((_view) -> delegate.onGroupContextClicked(this, _view));

                b.icon.setOnClickListener((_view) -> delegate.onGroupClicked(this, _view));
                b.visibilityButton.setOnClickListener((_view) -> delegate.onLayerVisibilityClicked(this, _view));
                b.visibilityDot.setOnClickListener((_view) -> delegate.onLayerVisibilityClicked(this, _view));

                UIManager.setPressAction(b.maskRow.getRoot());
                UIManager.setPressAction(b.maskRow.preview);
                UIManager.setPressAction(b.maskRow.visibilityButton);

                b.maskRow.getRoot().setOnClickListener((_view) -> delegate.onMaskClicked(this, _view));
                b.maskRow.preview.setOnClickListener((_view) -> delegate.onMaskClicked(this, _view));

                b.maskRow.getRoot().setOnContextClickListener((_view) -> delegate.onMaskContextClicked(this, _view));
                b.maskRow.preview.setOnContextClickListener((_view) -> delegate.onMaskContextClicked(this, _view));

                b.maskRow.visibilityButton.setOnClickListener((_view) -> delegate.onMaskVisibilityClicked(this, _view));
            }

            /**
             * The icon shows a closed folder when PainterLib reports the group collapsed and an
             * open one otherwise; selection tints it with the highlight color.
             */
            @Override
            public void update(LayerRef ref) {
                itemView.setTag(ref);

                if(ref.isLayerGroupCollapsed) {
                    b.icon.setImageResource(R.drawable.folder);
                } else {
                    b.icon.setImageResource(R.drawable.folder_open);
                }
                if(ref.isSelected) {
                    b.icon.setColorFilter(ThemeManager.getHighlightColor());
                } else {
                    b.icon.setColorFilter(ThemeManager.getIconColor());
                }

                b.clippingMaskHint.setColorFilter(ThemeManager.getIconColor());
                if(ref.clippingMask) {
                    b.clippingMaskHint.setVisibility(View.VISIBLE);
                } else {
                    b.clippingMaskHint.setVisibility(View.GONE);
                }

                b.nameLabel.setText(ref.name);
                b.nameLabel.setTextColor(ThemeManager.getIconColor());

                updateVisibilityIcons(ref);
                updateMask(ref, b.maskRow);
                updateExpanded(ref.isExpanded);
            }

            public void updateExpanded(boolean isExpanded) {
                if(isExpanded) {
                    b.nameLabel.setVisibility(View.VISIBLE);
                    b.visibilityButton.setVisibility(View.VISIBLE);
                    b.visibilityDot.setVisibility(View.GONE);
                    b.maskRow.nameLabel.setVisibility(View.VISIBLE);
                    b.maskRow.visibilityButton.setVisibility(View.VISIBLE);
                } else {
                    b.nameLabel.setVisibility(View.GONE);
                    b.visibilityButton.setVisibility(View.GONE);
                    b.visibilityDot.setVisibility(View.VISIBLE);
                    b.maskRow.nameLabel.setVisibility(View.GONE);
                    b.maskRow.visibilityButton.setVisibility(View.GONE);
                }
            }

            public void updateVisibilityIcons(LayerRef ref) {
                boolean isVisible = ref.isVisible;
                boolean isParentVisible = ref.isParentVisible;
                updateVisibilityIcon(b.visibilityButton, isVisible, isParentVisible);
                updateVisibilityIcon(b.visibilityDot, isVisible, isParentVisible);
            }
        }

        /**
         * Stable ids make RecyclerView match rows by getItemId, so the layer ids in the list must
         * be unique.
         */
        public LayersAdapter(LayerViewDelegate delegate) {
            this.delegate = delegate;
            setHasStableIds(true);
        }

        @Override
        public int getItemCount() {
            return layers.size();
        }

        /**
         * Widens the PainterLib layer id to the long id RecyclerView uses.
         */
        @Override
        public long getItemId(int position) {
            return layers.get(position).id;
        }

        /**
         * The group check runs before the adjustment check, so an id for which both report true is
         * shown as a group; anything else is an ordinary layer.
         */
        @Override
        public int getItemViewType(int position) {
            LayerRef ref = layers.get(position);
            int type = 0;
            if(PainterLib.isLayerGroup(ref.id)) {
                type = GROUP;
            } else if(PainterLib.isAdjustmentLayer(ref.id)) {
                type = ADJUSTMENT;
            } else {
                type = LAYER;
            }
            return type;
        }

        @NonNull
        @Override
        public LayerBarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            switch (viewType) {
                case GROUP:
                    view = inflater.inflate(R.layout.thumb_layer_group, parent, false);
                    return new GroupViewHolder(view, delegate);
                case ADJUSTMENT:
                    view = inflater.inflate(R.layout.thumb_layer_adjustment, parent, false);
                    return new AdjustmentViewHolder(view, delegate);
                case LAYER:
                default:
                    view = inflater.inflate(R.layout.thumb_layer, parent, false);
                    return new LayerViewHolder(view, delegate);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull LayerBarViewHolder holder, int position) {
            holder.update(layers.get(position));
        }

        /**
         * Applies one drag step to PainterLib first, then mirrors it in the list so the dragged
         * row follows the finger.
         */
        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // the list shows the top layer first, so positions map to reversed layer indices
            int n = layers.size() - 1;
            // Example with 5 layers (n = 4): dragging list position 0 to 1 reorders PainterLib
            // index 4 to 3.
            PainterLib.reorderLayer(n - fromPosition, n - toPosition);
            ui.requestRender();

            AdapterListUpdateCallback notifyMove = new AdapterListUpdateCallback(LayersBar.this.adapter);

            // oldLayers is the same object as `layers`, so the diff has to be computed before that
            // list is cleared below.
            List<LayerRef> oldLayers = LayersBar.this.layers;
            List<LayerRef> newLayers = new ArrayList<>(LayersBar.this.layers);
            // Swapping the two entries matches a drag step of one row, which is how
            // ItemTouchHelper reports moves.
            Collections.swap(newLayers, fromPosition, toPosition);


            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ListDiffCallback(oldLayers, newLayers));


            LayersBar.this.layers.clear();
            LayersBar.this.layers.addAll(newLayers);

            // The diff yields a move notification rather than a full rebind, so the row being
            // dragged keeps its view.
            diff.dispatchUpdatesTo(notifyMove);

        }

        /**
         * Darkens the dragged row with a translucent black background.
         */
        @Override
        public void onItemSelected(LayersAdapter.LayerBarViewHolder holder) {
            holder.itemView.setBackgroundColor(Color.argb(100, 0,0,0));

        }

        /**
         * Clears the drag shade and rebuilds the list from PainterLib, so fields that depend on
         * position, such as group depth, match the new order.
         */
        @Override
        public void onItemClear(LayersAdapter.LayerBarViewHolder holder) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            LayersBar.this.updateLayerList();
        }
    }

    /**
     * Builds one layer thumbnail off the main thread, then chains to the next queued task.
     * doInBackground fills the bitmap of the snapshot it was given; onPostExecute copies that
     * bitmap onto whichever snapshot now carries the same id, since updateLayerList replaces
     * snapshots with new objects.
     */
    private class LoadLayerThumbTask extends AsyncTask<Void, Void, Void> {

        LayerRef layer;
        public LoadLayerThumbTask(LayerRef layer) {
            this.layer = layer;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            layer.refreshLayerThumb();
            return null;
        }

        /**
         * Key that addOrExecute uses to drop duplicates from the waiting queue; the mask task
         * overrides it with maskId.
         */
        int getId() {
            return layer.id;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The layer may have been removed while its thumbnail loaded, in which case the bitmap
            // is dropped.
            LayerRef exists = findLayerById(layer.id);
            if(exists != null) {
                exists.layerThumb = layer.layerThumb;
                invalidateLayerListForTarget(exists);
            }
            runNextTask();
        }

        /**
         * Frees the running slot, then starts the oldest waiting task, so waiting tasks run one at
         * a time in the order they were queued.
         */
        void runNextTask() {
            queuedUpdateTask = null;
            if(!queuedUpdateTasks.isEmpty()) {
                LoadLayerThumbTask next = queuedUpdateTasks.remove(0);
                queuedUpdateTask = next;
                next.executeOnExecutor(THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Same chain as the layer task, but it builds and copies the mask bitmap.
     */
    private class LoadMaskThumbTask extends LoadLayerThumbTask {
        public LoadMaskThumbTask(LayerRef layer) {
            super(layer);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            layer.refreshMaskThumb();
            return null;
        }
        @Override
        int getId() {
            return layer.maskId;
        }
        @Override
        protected void onPostExecute(Void unused) {
            // The lookup uses the owning layer's id, because the list holds layers and not masks.
            LayerRef exists = findLayerById(layer.id);
            if(exists != null) {
                exists.maskThumb = layer.maskThumb;
                invalidateLayerListForTarget(exists);
            }
            runNextTask();
        }
    }

    /**
     * Snapshot of one list row, read from PainterLib when constructed and not updated after. Only
     * the two bitmaps change later, set by tasks or copied over from the previous snapshot. Rows
     * are matched by id(), and equals compares every field including bitmap identity, so a new
     * thumbnail counts as a change.
     */
    private class LayerRef implements Diffable<Integer> {

        // snapshot of a layer's state as shown in the list

        private final int id;
        /**
         * Null until a LoadLayerThumbTask finishes, or when PainterLib returns no pixels.
         */
        private Bitmap layerThumb;
        private Bitmap maskThumb;
        private final float opacity;
        private final int blendingMode;
        private final String name;
        private final boolean isVisible;
        private final boolean isParentVisible;
        private final boolean clippingMask;
        private final int groupDepth;
        private final boolean isLayerGroup;
        private final boolean isSelected;
        private final boolean isMultiSelected;
        private final boolean isTarget;
        private final int maskId;
        private final boolean isMaskVisible;
        private final boolean isMaskSelected;
        private final boolean isLayerGroupCollapsed;
        private final boolean isExpanded;

        /**
         * Every field is read from PainterLib here, so a snapshot goes stale as soon as the
         * painting changes, until the next updateLayerList.
         */
        LayerRef(int id, boolean isExpanded) {
            this.id = id;
            int selected = PainterLib.selectedLayerId();
            int paintMode = PainterLib.getToolType();

            this.opacity = PainterLib.getLayerOpacity(id);
            this.blendingMode = PainterLib.getLayerBlendingMode(id);
            this.name = PainterLib.getLayerName(id);
            this.isVisible = PainterLib.getLayerVisibility(id);
            this.isParentVisible = PainterLib.getLayerParentVisibility(id);
            this.clippingMask = PainterLib.getLayerClippingMask(id);
            this.groupDepth = PainterLib.getLayerGroupDepth(id);

            this.isLayerGroup = PainterLib.isLayerGroup(id);
            // Groups ask PainterLib about group selection; other layers compare their id with the
            // selected layer id.
            this.isSelected =
                (this.isLayerGroup) ? PainterLib.isLayerGroupSelected(id) : (selected == id);
            // Multi-selection is only shown while the tool type is 1.
            this.isMultiSelected = paintMode == 1 && PainterLib.isLayerMultiSelected(id);
            // && binds tighter than ||, so isCloning() and tool type 0 form one alternative; any
            // of the listed cases also needs this layer to be PainterLib's target layer.
            this.isTarget =
                    (paintMode == 2 || paintMode == 3 || paintMode == 13 || PainterLib.isCloning() && paintMode == 0) &&
                        PainterLib.getTargetLayerId() == id;

            this.maskId = PainterLib.getLayerMaskId(id);
            // A maskId of 0 means no mask, and both mask flags are then false.
            if(maskId != 0) {
                this.isMaskVisible = PainterLib.getLayerVisibility(maskId);
                this.isMaskSelected = selected == maskId;
            } else {
                this.isMaskVisible = false;
                this.isMaskSelected = false;
            }

            // Always false for layers that are not groups.
            this.isLayerGroupCollapsed = isLayerGroup && PainterLib.isLayerGroupCollapsed(id);

            this.isExpanded = isExpanded;
        }

        /**
         * Compares every displayed field; the bitmaps are compared by reference, so two snapshots
         * match only if they share the same thumbnail objects.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof LayerRef == false) { return false;}
            LayerRef other = (LayerRef) o;

            return
                this.id == other.id &&
                this.opacity == other.opacity &&
                this.blendingMode == other.blendingMode &&
                this.name.equals(other.name) &&
                this.isVisible == other.isVisible &&
                this.isParentVisible == other.isParentVisible &&
                this.clippingMask == other.clippingMask &&
                this.isSelected == other.isSelected &&
                this.isMultiSelected == other.isMultiSelected &&
                this.isTarget == other.isTarget &&
                this.groupDepth == other.groupDepth &&
                this.maskId == other.maskId &&
                this.isMaskVisible == other.isMaskVisible &&
                this.isMaskSelected == other.isMaskSelected &&
                this.isLayerGroup == other.isLayerGroup &&
                this.isLayerGroupCollapsed == other.isLayerGroupCollapsed &&
                this.isExpanded == other.isExpanded &&
                this.layerThumb == other.layerThumb &&
                this.maskThumb == other.maskThumb
                ;
        }

        /**
         * Identity key for diffing, separate from equals, which decides whether an item's contents
         * changed.
         */
        @Override
        public Integer id() {
            return id;
        }

        /**
         * index is the PainterLib layer index (bottom-up), not the list position. A thumbnail load
         * is queued when there is no bitmap yet or when PainterLib reports that the layer needs
         * refreshing; the mask follows the same rule when one exists.
         */
        public void updateThumbs(int index) {
            boolean refresh = PainterLib.refreshLayerView(index);
            if(layerThumb == null || refresh) {
                addOrExecute(new LoadLayerThumbTask(this));
            }
            if(maskId != 0) {
                if(maskThumb == null || refresh) {
                    addOrExecute(new LoadMaskThumbTask(this));
                }
            }
        }

        /**
         * Carries the old bitmaps over to a new snapshot, so an unchanged layer still compares
         * equal and is not reloaded.
         */
        public void copyThumbs(LayerRef layer) {
            this.layerThumb = layer.layerThumb;
            this.maskThumb = layer.maskThumb;
        }

        /**
         * Runs on a background thread from doInBackground and replaces only this snapshot's
         * bitmap.
         */
        public void refreshLayerThumb() {
            int thumb_width = PainterLib.getLayerThumbWidth(id);
            int thumb_height = PainterLib.getLayerThumbHeight(id);
            int[] pixels = PainterLib.getLayerThumb(id);
            if(pixels.length == 0 ) {
                // don't try creating with zero sized args, a crash is likely
                this.layerThumb = null;
            } else {
                // The pixel array is turned into a bitmap of the width and height PainterLib
                // reports, using ARGB_4444.
                this.layerThumb = Bitmap.createBitmap(pixels, thumb_width, thumb_height, Bitmap.Config.ARGB_4444);
            }
        }

        /**
         * Does nothing when the layer has no mask, leaving maskThumb as it was.
         */
        public void refreshMaskThumb() {
            if(maskId != 0) {
                int thumb_width = PainterLib.getLayerThumbWidth(maskId);
                int thumb_height = PainterLib.getLayerThumbHeight(maskId);
                int[] pixels = PainterLib.getLayerThumb(maskId);
                if(pixels.length == 0 ) {
                    // don't try creating with zero sized args, a crash is likely
                    this.maskThumb = null;
                } else {
                    this.maskThumb = Bitmap.createBitmap(pixels, thumb_width, thumb_height, Bitmap.Config.ARGB_4444);
                }
            }
        }

        /**
         * With nothing running, the task starts at once and takes the running slot. Otherwise it
         * waits in FIFO order. The duplicate check only scans waiting tasks, so a request for the
         * id being loaded right now still queues a fresh load.
         */
        private void addOrExecute(LoadLayerThumbTask task) {
            if(queuedUpdateTask != null) {
                // a task is running, so queue this one unless a task for the same id is already waiting
                boolean shouldDroppedAsDuplicate = false;
                for(LoadLayerThumbTask r : queuedUpdateTasks) {
                    if(r.getId() == task.getId()) {
                        shouldDroppedAsDuplicate = true;
                        break;
                    }
                }
                if(!shouldDroppedAsDuplicate) {
                    queuedUpdateTasks.add(task);
                }
            } else {
                queuedUpdateTask = task;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    /**
     * Keeps the panel's header controls in step with four values: expanded state, paper color,
     * paper texture use and full-version status. Each Observe holds the callback for one value,
     * and update feeds all four in every call.
     */
    private static class UpdateHandler {

        private final Observe<Boolean> observePanelExpanded;
        private final Observe<Integer> observePaperColor;
        private final Observe<Boolean> observeUsesPaperTexture;
        private final Observe<Boolean> observeIsFullVersion;

        UpdateHandler(LayersPanelBinding b, MessageHandler.HandleData resetHandler, SimpleUI ui) {


            // Expanding calls the reset handler, which rebuilds the layer list, and shows the
            // background visibility toggle and label.
            this.observePanelExpanded = new Observe<>((isExpanded) -> {
                if(isExpanded) {
                    resetHandler.handle(null, 0, 0);
                    b.backgroundTrayVisibility.setVisibility(View.VISIBLE);
                    b.backgroundLabel.setVisibility(View.VISIBLE);
                } else {
                    b.backgroundTrayVisibility.setVisibility(View.GONE);
                    b.backgroundLabel.setVisibility(View.GONE);
                }
            });
            this.observePaperColor = new Observe<>((color) -> {
                b.backgroundColorButton.setBackgroundColor(color);
            });
            this.observeUsesPaperTexture = new Observe<>((usePaperTexture) -> {
                if(usePaperTexture) {
                    // A texture replaces the button image; without one the image is cleared,
                    // leaving only the paper color background.
                    b.backgroundColorButton.setImageBitmap(PainterGraphicsRenderer.paperTextureImage);
                } else {
                    b.backgroundColorButton.setImageBitmap(null);
                }
            });

            this.observeIsFullVersion = new Observe<>((hasMaster) -> {
                ui.updateProFeatureIndicator(b.layersAddAdjustmentButton, hasMaster, false);
                ui.updateProFeatureIndicator(b.layersAddGroupButton, hasMaster, false);
            });
        }

        /**
         * Called from LayersBar.update with the current expanded flag and fresh values from
         * PainterLib and PurchaseManager.
         */
        void update(boolean isExpanded) {
            observePanelExpanded.update(isExpanded);
            observeUsesPaperTexture.update(PainterLib.usePaperTexture());
            observePaperColor.update(PainterLib.getBackgroundColor());
            observeIsFullVersion.update(PurchaseManager.hasMasterWithoutTrial());
        }
    }

    private Activity activity;
    private Resources res;
    private View panel;
    private SimpleUI ui;

    private LayersPanelBinding binding;

    private LayersAdapter adapter;
    /**
     * Shared, top-first list of snapshots; updateLayerList and onItemMoved replace its contents in
     * place, so the same object is always referenced.
     */
    private final List<LayerRef> layers = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    /**
     * Thumbnail task that is currently running, or null when none is; addOrExecute and runNextTask
     * set it.
     */
    private LoadLayerThumbTask queuedUpdateTask;
    /**
     * Thumbnail tasks waiting for the running one to finish; created in setup.
     */
    private ArrayList<LoadLayerThumbTask> queuedUpdateTasks;

    private UpdateHandler updateHandler;


    /**
     * Whether the panel is expanded; new snapshots take it as isExpanded, and UpdateHandler reacts
     * to it.
     */
    private boolean expanded = false;

    // pinch
    private boolean isPinching;
    /**
     * List positions of the top and bottom rows under the two fingers; rows from top to bottom
     * move during a pinch.
     */
    private int pinchingTop;
    private int pinchingBottom;
    /**
     * Finger distance when the pinch started, and the latest distance after clamping; the end
     * listener groups layers when the clamped value drops below 80dp.
     */
    private float pinchingFromDistance;
    private float pinchingToDistance;
    /**
     * Midpoint y of the two fingers at the start, used as the center the rows scale around.
     */
    private float pinchingAt;

    /**
     * Does no work; setup must be called before the bar is used.
     */
    public LayersBar() {
    }

    /**
     * Drops all snapshots and waiting tasks. Nulling the running slot lets new loads start at
     * once, even while an earlier task is still running. If the panel is hidden, updateLayerList
     * returns early and the list stays empty, which notifyDataSetChanged then shows.
     */
    public void clearLayers() {
        layers.clear();
        queuedUpdateTasks.clear();
        queuedUpdateTask = null;
        updateLayerList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when already hidden; otherwise it plays the slide-out animation and hides the
     * panel.
     */
    public void hide() {
        if(panel.getVisibility() == View.GONE) return;
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.to_right);
        panel.startAnimation(animation);
        panel.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * The list is top-first, so the layer above is at the previous position. Example: selected at
     * position 3, PainterLib then selects the layer at position 2. The method returns quietly when
     * the selected id is not in the list.
     */
    public void selectLayerAbove() {
        int selected = PainterLib.selectedLayerId();
        int position = getSelectedIndex(selected);
        if(position == -1) return;

        if(position > 0) {
            position--;
            PainterLib.selectLayer(layers.get(position).id);
            ui.update(activity);
            ui.showMessage(Strings.get(R.string.moved_up));
            ui.requestRender();
        } else {
            ui.showMessage(Strings.get(R.string.at_top));
        }
        ui.requestRender();
        ui.updateLayers();
    }

    /**
     * The layer below is at the next list position; at the last position only a message is shown.
     */
    public void selectLayerBelow() {
        int selected = PainterLib.selectedLayerId();
        int position = getSelectedIndex(selected);
        if(position == -1) return;

        // The bound uses the list's own size, which can lag behind PainterLib's count while the
        // list is not current.
        if(position < layers.size()-1) {
            position++;
            PainterLib.selectLayer(layers.get(position).id);
            ui.update(activity);
            ui.showMessage(Strings.get(R.string.moved_down));
        } else {
            ui.showMessage(Strings.get(R.string.at_bottom));
        }
        ui.requestRender();
        ui.updateLayers();
    }

    /**
     * Wires the panel in dependency order: the task queue before setupLayerList clears it, the
     * adapter before it is attached, and updateHandler before the final update().
     */
    public void setup(Activity activity, SimpleUI ui, LayersPanelBinding binding, View panel) {
        this.activity = activity;
        this.ui = ui;
        this.binding = binding;
        this.panel = panel;
        res = activity.getResources();

        queuedUpdateTasks = new ArrayList<>();
        queuedUpdateTask = null;

        adapter = new LayersAdapter(this.delegate);
        layoutManager = new LinearLayoutManager(activity);

        updateHandler = new UpdateHandler(binding, UpdateLayers, ui);

        binding.container.setLayoutManager(layoutManager);
        // With no item animator, the frequent notifyItemChanged calls from thumbnail tasks redraw
        // rows without animating them.
        binding.container.setItemAnimator(null);
        panel.setBackground(new BarDrawable(panel));

        // Returning true consumes every touch and generic motion event on the panel itself, so
        // they do not reach views behind it.
        panel.setOnTouchListener((v, e) -> true);
        panel.setOnGenericMotionListener((v, e) -> true);

        setupButtons(activity, ui);

        setupLayerList();

        // Each two-finger move updates the row translations in pinchLayers; the end listener
        // decides whether to group.
        TwoFingerGesture pinch = new TwoFingerGesture(res, (ref, fromPointers, toPointers) -> {
            pinchLayers(fromPointers, toPointers);
        });
        pinch.setOnEndedListener(() -> {
            if(isPinching) {
                isPinching = false;

                // reset the rows and collect the pinched layer ids
                List<Integer> ids = new ArrayList<>();
                for(int i = pinchingTop; i <= pinchingBottom; i++) {
                    View v = layoutManager.findViewByPosition(i);
                    // Rows scrolled out of view have no view; they are skipped and left out of the
                    // grouping.
                    if(v == null) continue;
                    v.setTranslationY(0);
                    LayerRef ref = (LayerRef) v.getTag();
                    ids.add(ref.id);
                }

                // pinched closed far enough: group the layers
                if (pinchingToDistance < ResourceHelper.dp(80)) {
                    if(PurchaseManager.hasMaster()) {
                        // The topmost collected id is passed as PainterLib's group id argument.
                        int groupId = ids.get(0);
                        int[] layerIds = new int[ids.size()];
                        // list order is top to bottom, the group wants the reverse
                        for(int i = 0; i < ids.size(); i++) {
                            int j = ids.get(i);
                            layerIds[ids.size() - i - 1] = j;

                        }
                        PainterLib.groupLayers(layerIds, groupId, true);
                        updateLayerList();
                    } else {
                        // Without the full version, a finished pinch opens the purchase screen
                        // instead of grouping.
                        PurchaseManager.showPurchaseSplash(activity, "Grouping layers");
                    }
                }
            }
        });

        GestureLayout layout = binding.getRoot();
        // The horizontal slide distance decides expand or collapse; see expandOrCollapsePanel.
        layout.addGesture(new SlideGesture.Single.Horizontal(res, (ref, offset, distance) -> expandOrCollapsePanel(distance)));
        layout.addGesture(pinch);

        // Runs the observers once so the header reflects the current state before any user action.
        update();
    }

    /**
     * The list is rebuilt after showing because updateLayerList ignores calls while the panel is
     * hidden.
     */
    public void show() {
        if(panel.getVisibility() == View.VISIBLE) return;
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.from_right);
        panel.startAnimation(animation);
        panel.setVisibility(View.VISIBLE);
        updateLayerList();
    }

    public void update() {
        updateHandler.update(expanded);
    }

    /**
     * Rebuilds the whole list from PainterLib and animates only the differences. Example with n =
     * 3: PainterLib order [a, b, c] becomes list [c, b, a], and c requests thumbnails for index 2.
     * Does nothing before setup or while the panel is hidden.
     */
    public void updateLayerList() {
        if(panel == null) return;
        if(panel.getVisibility() != View.VISIBLE) return;
        boolean isExpanded = this.expanded;

        int n = PainterLib.numberOfLayers();
        int position = n-1;

        List<LayerRef> newLayers = new ArrayList<>(n);

        for(int i = 0; i < n; i++) {
            int layerId = PainterLib.getLayerId(i);

            // Linear lookup in the old list, so a rebuild takes time proportional to the square of
            // the layer count.
            LayerRef existing = findLayerById(layerId);
            if(existing != null) {
                // The new snapshot reuses the old bitmaps so unchanged layers compare equal and
                // keep their thumbnails.
                LayerRef neu = new LayerRef(layerId, isExpanded);
                neu.copyThumbs(existing);
                newLayers.add(neu);
            } else {
                LayerRef neu = new LayerRef(layerId, isExpanded);
                newLayers.add(neu);
            }
        }
        // then we reverse so the top layer comes first in the list
        Collections.reverse(newLayers);

        for(int i = 0; i < newLayers.size(); i++) {
            LayerRef layer = newLayers.get(i);
            // Loads are requested top layer first. Their onPostExecute runs on the main thread
            // after this method returns, by which time `layers` already holds these new snapshots.
            layer.updateThumbs(position-i);
        }

        AdapterListUpdateCallback notifyMove = new AdapterListUpdateCallback(adapter);


        // The diff compares the old contents of `layers` with newLayers before the list is
        // cleared; the changes are then dispatched to the adapter.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ListDiffCallback(layers, newLayers));

        // update
        layers.clear();
        layers.addAll(newLayers);

        diff.dispatchUpdatesTo(notifyMove);

        // The background's visibility icon is refreshed on every rebuild, since the layer rows do
        // not cover it.
        if(PainterLib.isBackgroundVisible()) {
            binding.backgroundTrayVisibility.setImageResource(R.drawable.visibility_on);
            binding.backgroundTrayVisibility.setContentDescription(Strings.get(R.string.hide));
        } else {
            binding.backgroundTrayVisibility.setImageResource(R.drawable.visibility_off);
            binding.backgroundTrayVisibility.setContentDescription(Strings.get(R.string.show));
        }
    }

    /**
     * Starts from an empty list and queue, attaches drag handling with the adapter as the move
     * target, then sets the adapter and the group decoration.
     */
    private void setupLayerList() {
        layers.clear();
        queuedUpdateTasks.clear();
        queuedUpdateTask = null;
        ItemTouchHelper.Callback callback = new ItemMoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(binding.container);
        binding.container.setAdapter(adapter);
        binding.container.addItemDecoration(new LayerItemDecoration(res));

    }

    /**
     * Only sets press feedback and icon tints here; taps on these buttons are handled through
     * SimpleUI.bindUI.
     */
    private void setupButtons(Activity activity, SimpleUI ui) {
        UIManager.setPressAction(binding.layersAddButton);
        binding.layersAddButton.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.layersAddAdjustmentButton);
        binding.layersAddAdjustmentImage.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.layersAddGroupButton);
        binding.layersAddGroupImage.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.layersRenderingButton);
        binding.layersRenderingButton.setColorFilter(ThemeManager.getIconColor());

        binding.backgroundColorButton.setBorder(true);
        UIManager.setPressAction(binding.backgroundTrayVisibility);
        binding.backgroundTrayVisibility.setColorFilter(ThemeManager.getIconColor());
        binding.backgroundLabel.setTextColor(ThemeManager.getIconColor());

        ui.bindUI(binding.layersAddButton);
        ui.bindUI(binding.layersAddAdjustmentButton);
        ui.bindUI(binding.layersAddGroupButton);
        ui.bindUI(binding.layersRenderingButton);
        ui.bindUI(binding.backgroundColorButton);
        ui.bindUI(binding.backgroundTrayVisibility);
    }

    /**
     * Click logic for every row type. Most actions change PainterLib, then refresh both the wider
     * UI through ui.update and this list through updateLayerList.
     */
    private final LayerViewDelegate delegate = new LayerViewDelegate() {

        // Places a popup at the anchor's window position and size.
        private void popupViewAt(View view, View anchor) {
            int[] anchor_location = new int[2];
            anchor.getLocationInWindow(anchor_location);
            ui.popup(activity, view, null, anchor_location[0], anchor_location[1], anchor.getWidth(), anchor.getHeight());
        }

        private void showAdjustmentLayerOptions(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;
            View options_view =
                new LayerAdjustmentOptionsViewController().getView(activity, ui, layerId);

            popupViewAt(options_view, view);
        }

        private void showGroupOptions(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;
            View options_view =
                new LayerGroupOptionsViewController().getView(activity, ui, layerId);

            popupViewAt(options_view, view);
        }

        private void showLayerOptions(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;
            View options_view =
                    new LayerOptionsViewController().getView(activity, ui, layerId);

            popupViewAt(options_view, view);
        }

        // Reads the mask id from PainterLib at click time rather than from the snapshot.
        private void showMaskOptions(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef ref = holder.getLayerRef();
            View options_view =
                new LayerMaskOptionsViewController().getView(activity, ui, PainterLib.getLayerMaskId(ref.id));
            popupViewAt(options_view, view);
        }

        // First tap selects the adjustment layer; a tap on the already selected one opens its
        // options.
        @Override
        public void onAdjustmentClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;

            view.playSoundEffect(SoundEffectConstants.CLICK);

            if (PainterLib.selectedLayerId() == layerId) {
                showAdjustmentLayerOptions(holder, view);
            } else {
                PainterLib.selectLayer(layerId);
                ui.update(activity);
                updateLayerList();
            }
        }

        @Override
        public boolean onAdjustmentContextClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            showAdjustmentLayerOptions(holder, view);
            return true;
        }

        // Selects the group on every tap of its folder icon, with no options step.
        @Override
        public void onGroupClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;
            view.playSoundEffect(SoundEffectConstants.CLICK);
            PainterLib.selectLayer(layerId);
            ui.update(activity);
            updateLayerList();
        }

        @Override
        public boolean onGroupContextClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            showGroupOptions(holder, view);
            return true;
        }
        // While the tool type is 1, a tap toggles multi-selection using the snapshot's flag;
        // otherwise it opens the group options.
        @Override
        public void onGroupOptionsClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;

            view.playSoundEffect(SoundEffectConstants.CLICK);

            if (PainterLib.getToolType() == 1) {
                PainterLib.multiSelectLayer(layerId, !selection.isMultiSelected);
                ui.update(activity);
                updateLayerList();
            } else {
                showGroupOptions(holder, view);
            }
        }

        // Three outcomes: toggle multi-selection while the tool type is 1, open options for the
        // already selected layer, or select the layer.
        @Override
        public void onLayerClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;

            view.playSoundEffect(SoundEffectConstants.CLICK);

            if (PainterLib.getToolType() == 1) {
                PainterLib.multiSelectLayer(layerId, !selection.isMultiSelected);
                ui.update(activity);
                updateLayerList();
            } else if (PainterLib.selectedLayerId() == layerId) {
                showLayerOptions(holder, view);
            } else {

                PainterLib.selectLayer(layerId);
                ui.update(activity);
                updateLayerList();
            }
        }

        @Override
        public boolean onLayerContextClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            showLayerOptions(holder, view);
            return true;
        }

        // Toggles based on PainterLib's current visibility rather than the possibly stale
        // snapshot.
        @Override
        public void onLayerVisibilityClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;
            view.playSoundEffect(SoundEffectConstants.CLICK);
            PainterLib.setLayerVisibility(layerId, !PainterLib.getLayerVisibility(layerId));
            ui.update(activity);
            updateLayerList();
        }

        // Same pattern as layers: the first tap selects the mask, and a tap on the already
        // selected mask opens its options anchored at the tapped view.
        @Override
        public void onMaskClicked(LayersAdapter.LayerBarViewHolder holder, View v) {
            LayerRef ref = holder.getLayerRef();
            int maskId = PainterLib.getLayerMaskId(ref.id);
            v.playSoundEffect(SoundEffectConstants.CLICK);

            if (PainterLib.selectedLayerId() == maskId) {

                View options_view =
                        new LayerMaskOptionsViewController().getView(activity, ui, maskId);

                int[] anchor_location = new int[2];
                v.getLocationInWindow(anchor_location);
                ui.popup(activity, options_view, null, anchor_location[0], anchor_location[1], v.getWidth(), v.getHeight());


            } else {
                PainterLib.selectLayer(maskId);
                ui.update(activity);
                updateLayerList();
            }
        }

        @Override
        public boolean onMaskContextClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            showMaskOptions(holder, view);
            return true;
        }

        // Flips the mask's visibility as reported by PainterLib, then refreshes the UI and the
        // list.
        @Override
        public void onMaskVisibilityClicked(LayersAdapter.LayerBarViewHolder holder, View view) {
            LayerRef selection = holder.getLayerRef();
            int layerId = selection.id;
            int maskId = PainterLib.getLayerMaskId(layerId);

            view.playSoundEffect(SoundEffectConstants.CLICK);

            PainterLib.setLayerVisibility(maskId, !PainterLib.getLayerVisibility(maskId));
            ui.update(activity);
            updateLayerList();
        }

    };



    /**
     * Ignores its arguments and rebuilds the list; UpdateHandler calls it when the panel expands,
     * and it is published in the messages array.
     */
    private final MessageHandler.HandleData UpdateLayers = (sender, what, arg) -> {
        updateLayerList();
    };
    public MessageHandler.HandleData[] messages = {
            UpdateLayers
    };

    /**
     * Finds the current snapshot for the id and redraws only its row, so a loaded thumbnail does
     * not cause a full rebind.
     */
    private void invalidateLayerListForTarget(LayerRef exists) {
        LayerRef ref = findLayerById(exists.id);
        if(ref == null) { return; }
        int i = layers.indexOf(ref);
        if(i != -1) {
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * Returns the first snapshot with this id, or null when the layer is no longer listed.
     */
    @Nullable
    private LayerRef findLayerById(int id) {
        for(LayerRef ref : layers) {
            if(ref.id == id) {
                return ref;
            }
        }
        return null;
    }

    /**
     * On the first call of a pinch, it finds the first visible row under either finger, then the
     * next row under either finger. Both must be found, so two fingers on one row do not start a
     * pinch and detection repeats on the next move. Later calls scale the rows from top to bottom
     * around the start midpoint.
     */
    private void pinchLayers(final Pointer[] lastTouch, final Pointer[] touch) {
        if(!isPinching) { // find the first and last visible rows under the two fingers
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            int top = -1;
            int bottom = -1;
            for(int i = first; i <= last; i++) {
                View v = layoutManager.findViewByPosition(i);
                if(v == null) continue;
                Rect rect = new Rect();
                v.getHitRect(rect);
                int x = (int) lastTouch[0].x;
                int y = (int) lastTouch[0].y;
                int x2 = (int) lastTouch[1].x;
                int y2 = (int) lastTouch[1].y;
                // Only y is shifted into panel coordinates before the hit test; x is used as
                // given.
                y -= panel.getTop();
                y2 -= panel.getTop();
                if(top == -1 && (rect.contains(x, y) || rect.contains(x2, y2))) {
                    top = i;
                } else if(rect.contains(x, y) || rect.contains(x2, y2)) {
                    bottom = i;
                    break;
                }
            }
            isPinching = !(top == -1 || bottom == -1);
            pinchingFromDistance = UsefulMethods.dist(lastTouch[0].x, lastTouch[0].y, lastTouch[1].x, lastTouch[1].y);
            pinchingAt = (lastTouch[0].y + lastTouch[1].y) / 2f;
            pinchingTop = top;
            pinchingBottom = bottom;
        }
        if(isPinching) {
            float distance = UsefulMethods.dist(touch[0].x, touch[0].y, touch[1].x, touch[1].y);

            // Spreading is capped at one button size beyond the start distance, so rows open only
            // slightly while closing is unlimited.
            pinchingToDistance = Math.min(distance, pinchingFromDistance + res.getDimension(R.dimen.button_size));
            float scale = pinchingToDistance / pinchingFromDistance;
            // scale the rows' positions around the pinch center
            for(int i = pinchingTop; i <= pinchingBottom; i++) {
                View v = layoutManager.findViewByPosition(i);
                if(v == null) continue;
                float top = v.getTop() + v.getHeight() * 0.5f;

                // These three steps reduce to (scale - 1) × (row bottom - pinchingAt). Example:
                // pinchingAt 300, row bottom 400, scale 0.5 gives a translation of -50, so the
                // bottom moves to 350.
                float adjusted_y = scale * ((top - pinchingAt) + (v.getHeight() * 0.5f));
                adjusted_y = adjusted_y + pinchingAt - top;
                adjusted_y = adjusted_y - v.getHeight() * 0.5f;
                v.setTranslationY(adjusted_y);
            }
        }
    }

    /**
     * Slides shorter than a small button size are ignored. A negative offset expands the panel,
     * and any other offset past the threshold collapses it. The state and list are updated before
     * the width animation, which is skipped when the panel already has the compared width.
     */
    private void expandOrCollapsePanel(float offset) {
        float from_width = res.getDimension(R.dimen.layer_panel_collapsed_width);
        float to_width = res.getDimension(R.dimen.layer_panel_width);

        float min_offset = res.getDimensionPixelSize(R.dimen.button_size_small);
        if(Math.abs(offset) > min_offset) {
            int target_width = (int) res.getDimension(R.dimen.layer_thumb_size);
            int expanded_width = (int) res.getDimension(R.dimen.layer_panel_width);
            int from = panel.getWidth();
            if(offset < 0) {
                binding.layersExpandedOptions.setVisibility(View.VISIBLE);
                expanded = true;
                target_width = expanded_width;
            } else {
                binding.layersExpandedOptions.setVisibility(View.GONE);
                expanded = false;
            }
            update();
            updateLayerList();
            // The early return compares the current width with layer_panel_width when expanding
            // and with layer_thumb_size when collapsing; the spring below targets
            // layer_panel_width or layer_panel_collapsed_width.
            if(target_width == from) { return; }
            float to = offset > 0 ? from_width : to_width;

            // The helper can return null, and the spring is only started when it returns one.
            SpringAnimation spring = SpringAnimationHelper.changeWidth(panel, (int) to);
            if(spring != null) {
                spring.start();
            }
        }

    }

    /**
     * Returns the list position (0 = top) of the layer with this id, or -1 when it is not listed,
     * for example when a mask is selected.
     */
    private int getSelectedIndex(int id) {
        for(int i = 0; i < layers.size(); i++) {
            LayerRef ref = layers.get(i);
            if(ref.id == id) {
                return i;
            }
        }
        return -1;
    }
}
