/*
 * Inflates or wraps the tool-panel layout and holds a final, non-null reference to each of its
 * named views, so callers reach them as fields instead of by id lookups. Both inflate overloads
 * end in bind. bind searches the view tree for every required id in a fixed order and only then
 * calls the private constructor, so an instance either has every field set or is never created. A
 * missing view stops binding with a NullPointerException that names that id. Nothing changes after
 * construction, and getRoot hands back the top view for the caller to place on screen.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

/**
 * Implements ViewBinding only through getRoot; all other access goes through the public final
 * fields, which point into the inflated tree. Holding an instance keeps that whole view tree
 * reachable, so a holder that outlives the screen also keeps those views in memory.
 */
public final class EditToolsViewControllerBinding implements ViewBinding {
  /**
   * Top view of the layout, kept private so outside code reaches it through getRoot. Its type is
   * FrameLayout because bind casts the passed root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Row containers are LinearLayouts. bind finds each one by id anywhere below the root and does
   * not check which container holds which, so canvasRow and canvasRowItems are separate lookups
   * even if one sits inside the other.
   */
  @NonNull
  public final LinearLayout canvasRow;

  @NonNull
  public final LinearLayout canvasRowItems;

  /**
   * Tool controls come in pairs: a FrameLayout field ending in Button and an ImageView ending in
   * Image, each bound from its own id. Adding a tool means adding both fields, both constructor
   * parameters, both lookups in bind and both arguments at the constructor call.
   */
  @NonNull
  public final FrameLayout colorsButton;

  @NonNull
  public final ImageView colorsImage;

  @NonNull
  public final FrameLayout cropButton;

  @NonNull
  public final ImageView cropImage;

  @NonNull
  public final FrameLayout curvesButton;

  @NonNull
  public final ImageView curvesImage;

  @NonNull
  public final LinearLayout editRow;

  @NonNull
  public final LinearLayout editRowItems;

  @NonNull
  public final FrameLayout filtersButton;

  @NonNull
  public final ImageView filtersImage;

  @NonNull
  public final FrameLayout liquifyButton;

  @NonNull
  public final ImageView liquifyImage;

  @NonNull
  public final FrameLayout maestroPathButton;

  @NonNull
  public final ImageView maestroPathImage;

  @NonNull
  public final FrameLayout maestroQuiltButton;

  @NonNull
  public final ImageView maestroQuiltImage;

  @NonNull
  public final FrameLayout maestroSymButton;

  @NonNull
  public final ImageView maestroSymImage;

  @NonNull
  public final FrameLayout maestroTileButton;

  @NonNull
  public final ImageView maestroTileImage;

  @NonNull
  public final FrameLayout panelsButton;

  @NonNull
  public final ImageView panelsImage;

  /**
   * patternToolsRow is the only row here with no matching Items field; bind treats it like any
   * other required LinearLayout.
   */
  @NonNull
  public final LinearLayout patternToolsRow;

  @NonNull
  public final FrameLayout resizeButton;

  @NonNull
  public final ImageView resizeImage;

  @NonNull
  public final FrameLayout scissorsButton;

  @NonNull
  public final ImageView scissorsImage;

  @NonNull
  public final FrameLayout selectBrushButton;

  @NonNull
  public final ImageView selectBrushImage;

  @NonNull
  public final FrameLayout selectCircleButton;

  @NonNull
  public final ImageView selectCircleImage;

  @NonNull
  public final FrameLayout selectColorButton;

  @NonNull
  public final ImageView selectColorImage;

  @NonNull
  public final FrameLayout selectPathButton;

  @NonNull
  public final ImageView selectPathImage;

  @NonNull
  public final FrameLayout selectPolyButton;

  @NonNull
  public final ImageView selectPolyImage;

  @NonNull
  public final FrameLayout selectRectButton;

  @NonNull
  public final ImageView selectRectImage;

  @NonNull
  public final FrameLayout selectWandButton;

  @NonNull
  public final ImageView selectWandImage;

  @NonNull
  public final LinearLayout selectionRow;

  @NonNull
  public final LinearLayout selectionRowItems;

  @NonNull
  public final FrameLayout straightenButton;

  @NonNull
  public final ImageView straightenImage;

  @NonNull
  public final FrameLayout transformAnchorButton;

  @NonNull
  public final ImageView transformAnchorImage;

  @NonNull
  public final FrameLayout transformBasicButton;

  @NonNull
  public final ImageView transformBasicImage;

  @NonNull
  public final FrameLayout transformDistortButton;

  @NonNull
  public final ImageView transformDistortImage;

  @NonNull
  public final LinearLayout transformRow;

  @NonNull
  public final LinearLayout transformRowItems;

  @NonNull
  public final FrameLayout transformWarpButton;

  @NonNull
  public final ImageView transformWarpImage;

  /**
   * Reached only from bind, which has already proved each argument non-null. Many adjacent
   * parameters share a type, so swapping two FrameLayout or two ImageView arguments still compiles
   * and silently binds a field to the wrong view. The parameter list, the field assignments and
   * the argument list at the end of bind must stay in the same order.
   */
  private EditToolsViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout canvasRow, @NonNull LinearLayout canvasRowItems,
      @NonNull FrameLayout colorsButton, @NonNull ImageView colorsImage,
      @NonNull FrameLayout cropButton, @NonNull ImageView cropImage,
      @NonNull FrameLayout curvesButton, @NonNull ImageView curvesImage,
      @NonNull LinearLayout editRow, @NonNull LinearLayout editRowItems,
      @NonNull FrameLayout filtersButton, @NonNull ImageView filtersImage,
      @NonNull FrameLayout liquifyButton, @NonNull ImageView liquifyImage,
      @NonNull FrameLayout maestroPathButton, @NonNull ImageView maestroPathImage,
      @NonNull FrameLayout maestroQuiltButton, @NonNull ImageView maestroQuiltImage,
      @NonNull FrameLayout maestroSymButton, @NonNull ImageView maestroSymImage,
      @NonNull FrameLayout maestroTileButton, @NonNull ImageView maestroTileImage,
      @NonNull FrameLayout panelsButton, @NonNull ImageView panelsImage,
      @NonNull LinearLayout patternToolsRow, @NonNull FrameLayout resizeButton,
      @NonNull ImageView resizeImage, @NonNull FrameLayout scissorsButton,
      @NonNull ImageView scissorsImage, @NonNull FrameLayout selectBrushButton,
      @NonNull ImageView selectBrushImage, @NonNull FrameLayout selectCircleButton,
      @NonNull ImageView selectCircleImage, @NonNull FrameLayout selectColorButton,
      @NonNull ImageView selectColorImage, @NonNull FrameLayout selectPathButton,
      @NonNull ImageView selectPathImage, @NonNull FrameLayout selectPolyButton,
      @NonNull ImageView selectPolyImage, @NonNull FrameLayout selectRectButton,
      @NonNull ImageView selectRectImage, @NonNull FrameLayout selectWandButton,
      @NonNull ImageView selectWandImage, @NonNull LinearLayout selectionRow,
      @NonNull LinearLayout selectionRowItems, @NonNull FrameLayout straightenButton,
      @NonNull ImageView straightenImage, @NonNull FrameLayout transformAnchorButton,
      @NonNull ImageView transformAnchorImage, @NonNull FrameLayout transformBasicButton,
      @NonNull ImageView transformBasicImage, @NonNull FrameLayout transformDistortButton,
      @NonNull ImageView transformDistortImage, @NonNull LinearLayout transformRow,
      @NonNull LinearLayout transformRowItems, @NonNull FrameLayout transformWarpButton,
      @NonNull ImageView transformWarpImage) {
    // Plain assignments with no checks of their own: the non-null guarantee for every field comes
    // from the lookups in bind, not from here.
    this.rootView = rootView;
    this.canvasRow = canvasRow;
    this.canvasRowItems = canvasRowItems;
    this.colorsButton = colorsButton;
    this.colorsImage = colorsImage;
    this.cropButton = cropButton;
    this.cropImage = cropImage;
    this.curvesButton = curvesButton;
    this.curvesImage = curvesImage;
    this.editRow = editRow;
    this.editRowItems = editRowItems;
    this.filtersButton = filtersButton;
    this.filtersImage = filtersImage;
    this.liquifyButton = liquifyButton;
    this.liquifyImage = liquifyImage;
    this.maestroPathButton = maestroPathButton;
    this.maestroPathImage = maestroPathImage;
    this.maestroQuiltButton = maestroQuiltButton;
    this.maestroQuiltImage = maestroQuiltImage;
    this.maestroSymButton = maestroSymButton;
    this.maestroSymImage = maestroSymImage;
    this.maestroTileButton = maestroTileButton;
    this.maestroTileImage = maestroTileImage;
    this.panelsButton = panelsButton;
    this.panelsImage = panelsImage;
    this.patternToolsRow = patternToolsRow;
    this.resizeButton = resizeButton;
    this.resizeImage = resizeImage;
    this.scissorsButton = scissorsButton;
    this.scissorsImage = scissorsImage;
    this.selectBrushButton = selectBrushButton;
    this.selectBrushImage = selectBrushImage;
    this.selectCircleButton = selectCircleButton;
    this.selectCircleImage = selectCircleImage;
    this.selectColorButton = selectColorButton;
    this.selectColorImage = selectColorImage;
    this.selectPathButton = selectPathButton;
    this.selectPathImage = selectPathImage;
    this.selectPolyButton = selectPolyButton;
    this.selectPolyImage = selectPolyImage;
    this.selectRectButton = selectRectButton;
    this.selectRectImage = selectRectImage;
    this.selectWandButton = selectWandButton;
    this.selectWandImage = selectWandImage;
    this.selectionRow = selectionRow;
    this.selectionRowItems = selectionRowItems;
    this.straightenButton = straightenButton;
    this.straightenImage = straightenImage;
    this.transformAnchorButton = transformAnchorButton;
    this.transformAnchorImage = transformAnchorImage;
    this.transformBasicButton = transformBasicButton;
    this.transformBasicImage = transformBasicImage;
    this.transformDistortButton = transformDistortButton;
    this.transformDistortImage = transformDistortImage;
    this.transformRow = transformRow;
    this.transformRowItems = transformRowItems;
    this.transformWarpButton = transformWarpButton;
    this.transformWarpImage = transformWarpImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that was passed to bind. After either inflate overload this is
    // the root of the edit_tools_view_controller layout, not the parent it may have been added to.
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With no parent, LayoutInflater does not build
   * layout params from the root element's layout attributes, so the caller must supply params when
   * adding the root to a container.
   */
  @NonNull
  public static EditToolsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout against parent so the root element's layout attributes become params that
   * fit that parent, then optionally adds the root to it. When attachToParent is true, parent must
   * be non-null, since addView is then called on it.
   */
  @NonNull
  public static EditToolsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching. With true, LayoutInflater would return the parent rather
    // than the inflated view, and bind needs the inflated root, so attachment is done by hand
    // below instead.
    View root = inflater.inflate(R.layout.edit_tools_view_controller, parent, false);
    if (attachToParent) {
      // Adds the root after inflation, at the end of parent's children. By then the root already
      // carries the params built from parent.
      parent.addView(root);
    }
    // Binding runs after any attach, so if a required view is missing, the exception is thrown
    // while the root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, not only one made by inflate.
   * Preconditions: every id below resolves to a view of the declared field type, and rootView
   * itself is a FrameLayout. The root's type is checked only by the cast at the end, after all
   * lookups succeed.
   */
  @NonNull
  public static EditToolsViewControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // Labeled block used as a single exit for failures: any break skips the return and falls
    // through to the error below, with id still holding the id that failed. Lookups run in
    // alphabetical order of id name, and only the first missing one is reported. If both
    // crop_image and panels_button are absent, the message names crop_image, and panels_button is
    // never checked.
    missingId: {
      id = R.id.canvas_row;
      // findChildViewById searches the descendants of rootView and returns the first match. The
      // result is assigned to the declared type, so a view found with this id but of another class
      // raises ClassCastException here rather than the missing-view error.
      LinearLayout canvasRow = ViewBindings.findChildViewById(rootView, id);
      if (canvasRow == null) {
        break missingId;
      }

      id = R.id.canvas_row_items;
      LinearLayout canvasRowItems = ViewBindings.findChildViewById(rootView, id);
      if (canvasRowItems == null) {
        break missingId;
      }

      id = R.id.colors_button;
      FrameLayout colorsButton = ViewBindings.findChildViewById(rootView, id);
      if (colorsButton == null) {
        break missingId;
      }

      id = R.id.colors_image;
      ImageView colorsImage = ViewBindings.findChildViewById(rootView, id);
      if (colorsImage == null) {
        break missingId;
      }

      id = R.id.crop_button;
      FrameLayout cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.crop_image;
      ImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.curves_button;
      FrameLayout curvesButton = ViewBindings.findChildViewById(rootView, id);
      if (curvesButton == null) {
        break missingId;
      }

      id = R.id.curves_image;
      ImageView curvesImage = ViewBindings.findChildViewById(rootView, id);
      if (curvesImage == null) {
        break missingId;
      }

      id = R.id.edit_row;
      LinearLayout editRow = ViewBindings.findChildViewById(rootView, id);
      if (editRow == null) {
        break missingId;
      }

      id = R.id.edit_row_items;
      LinearLayout editRowItems = ViewBindings.findChildViewById(rootView, id);
      if (editRowItems == null) {
        break missingId;
      }

      id = R.id.filters_button;
      FrameLayout filtersButton = ViewBindings.findChildViewById(rootView, id);
      if (filtersButton == null) {
        break missingId;
      }

      id = R.id.filters_image;
      ImageView filtersImage = ViewBindings.findChildViewById(rootView, id);
      if (filtersImage == null) {
        break missingId;
      }

      id = R.id.liquify_button;
      FrameLayout liquifyButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifyButton == null) {
        break missingId;
      }

      id = R.id.liquify_image;
      ImageView liquifyImage = ViewBindings.findChildViewById(rootView, id);
      if (liquifyImage == null) {
        break missingId;
      }

      id = R.id.maestro_path_button;
      FrameLayout maestroPathButton = ViewBindings.findChildViewById(rootView, id);
      if (maestroPathButton == null) {
        break missingId;
      }

      id = R.id.maestro_path_image;
      ImageView maestroPathImage = ViewBindings.findChildViewById(rootView, id);
      if (maestroPathImage == null) {
        break missingId;
      }

      id = R.id.maestro_quilt_button;
      FrameLayout maestroQuiltButton = ViewBindings.findChildViewById(rootView, id);
      if (maestroQuiltButton == null) {
        break missingId;
      }

      id = R.id.maestro_quilt_image;
      ImageView maestroQuiltImage = ViewBindings.findChildViewById(rootView, id);
      if (maestroQuiltImage == null) {
        break missingId;
      }

      id = R.id.maestro_sym_button;
      FrameLayout maestroSymButton = ViewBindings.findChildViewById(rootView, id);
      if (maestroSymButton == null) {
        break missingId;
      }

      id = R.id.maestro_sym_image;
      ImageView maestroSymImage = ViewBindings.findChildViewById(rootView, id);
      if (maestroSymImage == null) {
        break missingId;
      }

      id = R.id.maestro_tile_button;
      FrameLayout maestroTileButton = ViewBindings.findChildViewById(rootView, id);
      if (maestroTileButton == null) {
        break missingId;
      }

      id = R.id.maestro_tile_image;
      ImageView maestroTileImage = ViewBindings.findChildViewById(rootView, id);
      if (maestroTileImage == null) {
        break missingId;
      }

      id = R.id.panels_button;
      FrameLayout panelsButton = ViewBindings.findChildViewById(rootView, id);
      if (panelsButton == null) {
        break missingId;
      }

      id = R.id.panels_image;
      ImageView panelsImage = ViewBindings.findChildViewById(rootView, id);
      if (panelsImage == null) {
        break missingId;
      }

      // Each step sets id, looks the view up, then breaks on null. Inserting a new lookup anywhere
      // in this chain changes which id a failure reports when several are missing, but not the
      // result when all are present.
      id = R.id.pattern_tools_row;
      LinearLayout patternToolsRow = ViewBindings.findChildViewById(rootView, id);
      if (patternToolsRow == null) {
        break missingId;
      }

      id = R.id.resize_button;
      FrameLayout resizeButton = ViewBindings.findChildViewById(rootView, id);
      if (resizeButton == null) {
        break missingId;
      }

      id = R.id.resize_image;
      ImageView resizeImage = ViewBindings.findChildViewById(rootView, id);
      if (resizeImage == null) {
        break missingId;
      }

      id = R.id.scissors_button;
      FrameLayout scissorsButton = ViewBindings.findChildViewById(rootView, id);
      if (scissorsButton == null) {
        break missingId;
      }

      id = R.id.scissors_image;
      ImageView scissorsImage = ViewBindings.findChildViewById(rootView, id);
      if (scissorsImage == null) {
        break missingId;
      }

      id = R.id.select_brush_button;
      FrameLayout selectBrushButton = ViewBindings.findChildViewById(rootView, id);
      if (selectBrushButton == null) {
        break missingId;
      }

      id = R.id.select_brush_image;
      ImageView selectBrushImage = ViewBindings.findChildViewById(rootView, id);
      if (selectBrushImage == null) {
        break missingId;
      }

      id = R.id.select_circle_button;
      FrameLayout selectCircleButton = ViewBindings.findChildViewById(rootView, id);
      if (selectCircleButton == null) {
        break missingId;
      }

      id = R.id.select_circle_image;
      ImageView selectCircleImage = ViewBindings.findChildViewById(rootView, id);
      if (selectCircleImage == null) {
        break missingId;
      }

      id = R.id.select_color_button;
      FrameLayout selectColorButton = ViewBindings.findChildViewById(rootView, id);
      if (selectColorButton == null) {
        break missingId;
      }

      id = R.id.select_color_image;
      ImageView selectColorImage = ViewBindings.findChildViewById(rootView, id);
      if (selectColorImage == null) {
        break missingId;
      }

      id = R.id.select_path_button;
      FrameLayout selectPathButton = ViewBindings.findChildViewById(rootView, id);
      if (selectPathButton == null) {
        break missingId;
      }

      id = R.id.select_path_image;
      ImageView selectPathImage = ViewBindings.findChildViewById(rootView, id);
      if (selectPathImage == null) {
        break missingId;
      }

      id = R.id.select_poly_button;
      FrameLayout selectPolyButton = ViewBindings.findChildViewById(rootView, id);
      if (selectPolyButton == null) {
        break missingId;
      }

      id = R.id.select_poly_image;
      ImageView selectPolyImage = ViewBindings.findChildViewById(rootView, id);
      if (selectPolyImage == null) {
        break missingId;
      }

      id = R.id.select_rect_button;
      FrameLayout selectRectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectRectButton == null) {
        break missingId;
      }

      id = R.id.select_rect_image;
      ImageView selectRectImage = ViewBindings.findChildViewById(rootView, id);
      if (selectRectImage == null) {
        break missingId;
      }

      id = R.id.select_wand_button;
      FrameLayout selectWandButton = ViewBindings.findChildViewById(rootView, id);
      if (selectWandButton == null) {
        break missingId;
      }

      id = R.id.select_wand_image;
      ImageView selectWandImage = ViewBindings.findChildViewById(rootView, id);
      if (selectWandImage == null) {
        break missingId;
      }

      // selection_row sorts after the select_ ids because the underscore orders before the letter
      // i. It is therefore checked only after every select tool view has been found.
      id = R.id.selection_row;
      LinearLayout selectionRow = ViewBindings.findChildViewById(rootView, id);
      if (selectionRow == null) {
        break missingId;
      }

      id = R.id.selection_row_items;
      LinearLayout selectionRowItems = ViewBindings.findChildViewById(rootView, id);
      if (selectionRowItems == null) {
        break missingId;
      }

      id = R.id.straighten_button;
      FrameLayout straightenButton = ViewBindings.findChildViewById(rootView, id);
      if (straightenButton == null) {
        break missingId;
      }

      id = R.id.straighten_image;
      ImageView straightenImage = ViewBindings.findChildViewById(rootView, id);
      if (straightenImage == null) {
        break missingId;
      }

      id = R.id.transform_anchor_button;
      FrameLayout transformAnchorButton = ViewBindings.findChildViewById(rootView, id);
      if (transformAnchorButton == null) {
        break missingId;
      }

      id = R.id.transform_anchor_image;
      ImageView transformAnchorImage = ViewBindings.findChildViewById(rootView, id);
      if (transformAnchorImage == null) {
        break missingId;
      }

      id = R.id.transform_basic_button;
      FrameLayout transformBasicButton = ViewBindings.findChildViewById(rootView, id);
      if (transformBasicButton == null) {
        break missingId;
      }

      id = R.id.transform_basic_image;
      ImageView transformBasicImage = ViewBindings.findChildViewById(rootView, id);
      if (transformBasicImage == null) {
        break missingId;
      }

      id = R.id.transform_distort_button;
      FrameLayout transformDistortButton = ViewBindings.findChildViewById(rootView, id);
      if (transformDistortButton == null) {
        break missingId;
      }

      id = R.id.transform_distort_image;
      ImageView transformDistortImage = ViewBindings.findChildViewById(rootView, id);
      if (transformDistortImage == null) {
        break missingId;
      }

      id = R.id.transform_row;
      LinearLayout transformRow = ViewBindings.findChildViewById(rootView, id);
      if (transformRow == null) {
        break missingId;
      }

      id = R.id.transform_row_items;
      LinearLayout transformRowItems = ViewBindings.findChildViewById(rootView, id);
      if (transformRowItems == null) {
        break missingId;
      }

      id = R.id.transform_warp_button;
      FrameLayout transformWarpButton = ViewBindings.findChildViewById(rootView, id);
      if (transformWarpButton == null) {
        break missingId;
      }

      // Last required lookup. Once it passes, every local is non-null and control reaches the
      // return.
      id = R.id.transform_warp_image;
      ImageView transformWarpImage = ViewBindings.findChildViewById(rootView, id);
      if (transformWarpImage == null) {
        break missingId;
      }

      // The cast of rootView happens only here. A root that is not a FrameLayout therefore fails
      // with ClassCastException after all children were found, never with the missing-view
      // message.
      return new EditToolsViewControllerBinding((FrameLayout) rootView, canvasRow, canvasRowItems,
          colorsButton, colorsImage, cropButton, cropImage, curvesButton, curvesImage, editRow,
          editRowItems, filtersButton, filtersImage, liquifyButton, liquifyImage, maestroPathButton,
          maestroPathImage, maestroQuiltButton, maestroQuiltImage, maestroSymButton, maestroSymImage,
          maestroTileButton, maestroTileImage, panelsButton, panelsImage, patternToolsRow,
          resizeButton, resizeImage, scissorsButton, scissorsImage, selectBrushButton,
          selectBrushImage, selectCircleButton, selectCircleImage, selectColorButton,
          selectColorImage, selectPathButton, selectPathImage, selectPolyButton, selectPolyImage,
          selectRectButton, selectRectImage, selectWandButton, selectWandImage, selectionRow,
          selectionRowItems, straightenButton, straightenImage, transformAnchorButton,
          transformAnchorImage, transformBasicButton, transformBasicImage, transformDistortButton,
          transformDistortImage, transformRow, transformRowItems, transformWarpButton,
          transformWarpImage);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name in the form package:id/entry, for example ending in id/crop_image, so the message names
    // the view rather than a raw number. It throws Resources.NotFoundException if these resources
    // do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers of bind and inflate never receive a partly
    // filled binding. The message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
