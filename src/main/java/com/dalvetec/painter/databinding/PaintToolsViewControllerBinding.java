/*
 * Binds the views of the paint_tools_view_controller layout to typed final fields, so callers
 * reach each camera, fill, guide, mode, perspective, symmetry and tool control without their own
 * lookups. Control enters through either inflate overload, which inflates the layout and may add
 * it to a parent, or directly through bind, which wraps a tree already inflated; both routes end
 * in bind. bind looks up every required id in a fixed order, stops at the first one it cannot find
 * and throws, and otherwise passes all views to the private constructor. An instance therefore
 * exists only with every field non-null, and it keeps references into one inflated tree for as
 * long as it lives.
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

import com.dalvetec.painter.ui.HorizontalPager;
import com.dalvetec.painter.R;

public final class PaintToolsViewControllerBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind fills it by casting its argument to
   * FrameLayout only after all child lookups pass, so a binding never holds a root of another
   * class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Controls come in pairs of a FrameLayout named ...Button and an ImageView named ...Image; bind
   * looks up each member of a pair by its own id, so neither is reached through the other, and a
   * layout that drops either id makes bind throw.
   */
  @NonNull
  public final FrameLayout cameraLockButton;

  @NonNull
  public final ImageView cameraLockImage;

  @NonNull
  public final FrameLayout cameraNavigatorButton;

  @NonNull
  public final ImageView cameraNavigatorImage;

  /**
   * cameraRow and cameraRowItems are both LinearLayout, unlike the guides, perspectives, shapes
   * and tools rows whose ...RowItems fields are FrameLayout; code that adds or arranges children
   * in an items container must respect which layout class it actually is.
   */
  @NonNull
  public final LinearLayout cameraRow;

  @NonNull
  public final LinearLayout cameraRowItems;

  /**
   * cloneButton, like every ...Button field, is typed FrameLayout rather than a Button widget, so
   * without a cast only View and ViewGroup methods such as setOnClickListener are available on it.
   */
  @NonNull
  public final FrameLayout cloneButton;

  @NonNull
  public final ImageView cloneImage;

  /**
   * Fields, constructor parameters and lookups in bind all follow the alphabetical order of the id
   * names, which is why fillImage sits after fillGradientImage instead of next to fillButton; keep
   * that order when adding a view so the three lists stay easy to match.
   */
  @NonNull
  public final FrameLayout fillButton;

  @NonNull
  public final FrameLayout fillGradientButton;

  @NonNull
  public final ImageView fillGradientImage;

  @NonNull
  public final ImageView fillImage;

  @NonNull
  public final FrameLayout fillPatternButton;

  @NonNull
  public final ImageView fillPatternImage;

  @NonNull
  public final FrameLayout flipButton;

  @NonNull
  public final ImageView flipImage;

  /**
   * In the guide group the image names do not mirror the button names as they do elsewhere: the
   * fields are guideEllipseImage beside guideEllipticalButton and guideLinesImage beside
   * guideLinearButton, so search by the exact field name when wiring a control.
   */
  @NonNull
  public final FrameLayout guideCurveButton;

  @NonNull
  public final ImageView guideCurveImage;

  @NonNull
  public final ImageView guideEllipseImage;

  @NonNull
  public final FrameLayout guideEllipticalButton;

  @NonNull
  public final FrameLayout guideHatchingButton;

  @NonNull
  public final ImageView guideHatchingImage;

  @NonNull
  public final FrameLayout guideLazyButton;

  @NonNull
  public final ImageView guideLazyImage;

  @NonNull
  public final FrameLayout guideLinearButton;

  @NonNull
  public final ImageView guideLinesImage;

  /**
   * Four HorizontalPager fields (guides, perspectives, shapes, tools) each come with a left and a
   * right hint ImageView; this class only holds the references and sets up no link between a pager
   * and its hints, which is left to the code using the binding.
   */
  @NonNull
  public final HorizontalPager guidesPager;

  @NonNull
  public final ImageView guidesPagerHintLeft;

  @NonNull
  public final ImageView guidesPagerHintRight;

  /**
   * guidesRow is a LinearLayout and guidesRowItems a FrameLayout; changing either view's class in
   * the layout requires changing the field type here, since bind assigns the found view to the
   * declared type and a mismatch fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout guidesRow;

  @NonNull
  public final FrameLayout guidesRowItems;

  /**
   * The mode group holds five button and image pairs, for the arc, line, oval, polyline and rect
   * ids.
   */
  @NonNull
  public final FrameLayout modeArcButton;

  @NonNull
  public final ImageView modeArcImage;

  @NonNull
  public final FrameLayout modeLineButton;

  @NonNull
  public final ImageView modeLineImage;

  @NonNull
  public final FrameLayout modeOvalButton;

  @NonNull
  public final ImageView modeOvalImage;

  @NonNull
  public final FrameLayout modePolylineButton;

  @NonNull
  public final ImageView modePolylineImage;

  @NonNull
  public final FrameLayout modeRectButton;

  @NonNull
  public final ImageView modeRectImage;

  /**
   * Six perspective pairs follow, listed by id name (five, grid, iso, one, three, two) rather than
   * by any count the names suggest.
   */
  @NonNull
  public final FrameLayout perspectiveFiveButton;

  @NonNull
  public final ImageView perspectiveFiveImage;

  @NonNull
  public final FrameLayout perspectiveGridButton;

  @NonNull
  public final ImageView perspectiveGridImage;

  @NonNull
  public final FrameLayout perspectiveIsoButton;

  @NonNull
  public final ImageView perspectiveIsoImage;

  @NonNull
  public final FrameLayout perspectiveOneButton;

  @NonNull
  public final ImageView perspectiveOneImage;

  @NonNull
  public final FrameLayout perspectiveThreeButton;

  @NonNull
  public final ImageView perspectiveThreeImage;

  @NonNull
  public final FrameLayout perspectiveTwoButton;

  @NonNull
  public final ImageView perspectiveTwoImage;

  @NonNull
  public final HorizontalPager perspectivesPager;

  @NonNull
  public final ImageView perspectivesPagerHintLeft;

  @NonNull
  public final ImageView perspectivesPagerHintRight;

  @NonNull
  public final LinearLayout perspectivesRow;

  @NonNull
  public final FrameLayout perspectivesRowItems;

  @NonNull
  public final FrameLayout resetButton;

  @NonNull
  public final ImageView resetImage;

  @NonNull
  public final HorizontalPager shapesPager;

  @NonNull
  public final ImageView shapesPagerHintLeft;

  @NonNull
  public final ImageView shapesPagerHintRight;

  @NonNull
  public final LinearLayout shapesRow;

  @NonNull
  public final FrameLayout shapesRowItems;

  /**
   * Four sym pairs use the single-letter suffixes K, R, X and Y exactly as their ids sym_k, sym_r,
   * sym_x and sym_y do.
   */
  @NonNull
  public final FrameLayout symKButton;

  @NonNull
  public final ImageView symKImage;

  @NonNull
  public final FrameLayout symRButton;

  @NonNull
  public final ImageView symRImage;

  @NonNull
  public final FrameLayout symXButton;

  @NonNull
  public final ImageView symXImage;

  @NonNull
  public final FrameLayout symYButton;

  @NonNull
  public final ImageView symYImage;

  /**
   * symmetryRowItems is a LinearLayout like cameraRowItems, whereas the four pager rows use
   * FrameLayout item containers.
   */
  @NonNull
  public final LinearLayout symmetryRow;

  @NonNull
  public final LinearLayout symmetryRowItems;

  @NonNull
  public final FrameLayout textButton;

  @NonNull
  public final ImageView textImage;

  /**
   * toolsPager is the last pager in id order, so its lookup in bind follows those of guides,
   * perspectives and shapes; a layout missing several pagers reports guides_pager, the first one
   * checked.
   */
  @NonNull
  public final HorizontalPager toolsPager;

  @NonNull
  public final ImageView toolsPagerHintLeft;

  @NonNull
  public final ImageView toolsPagerHintRight;

  @NonNull
  public final LinearLayout toolsRow;

  @NonNull
  public final FrameLayout toolsRowItems;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the parameter order must match bind's argument list exactly, because many neighbouring
   * parameters share a type and swapping two FrameLayout or two ImageView arguments would still
   * compile but attach the wrong view to a field.
   */
  private PaintToolsViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cameraLockButton, @NonNull ImageView cameraLockImage,
      @NonNull FrameLayout cameraNavigatorButton, @NonNull ImageView cameraNavigatorImage,
      @NonNull LinearLayout cameraRow, @NonNull LinearLayout cameraRowItems,
      @NonNull FrameLayout cloneButton, @NonNull ImageView cloneImage,
      @NonNull FrameLayout fillButton, @NonNull FrameLayout fillGradientButton,
      @NonNull ImageView fillGradientImage, @NonNull ImageView fillImage,
      @NonNull FrameLayout fillPatternButton, @NonNull ImageView fillPatternImage,
      @NonNull FrameLayout flipButton, @NonNull ImageView flipImage,
      @NonNull FrameLayout guideCurveButton, @NonNull ImageView guideCurveImage,
      @NonNull ImageView guideEllipseImage, @NonNull FrameLayout guideEllipticalButton,
      @NonNull FrameLayout guideHatchingButton, @NonNull ImageView guideHatchingImage,
      @NonNull FrameLayout guideLazyButton, @NonNull ImageView guideLazyImage,
      @NonNull FrameLayout guideLinearButton, @NonNull ImageView guideLinesImage,
      @NonNull HorizontalPager guidesPager, @NonNull ImageView guidesPagerHintLeft,
      @NonNull ImageView guidesPagerHintRight, @NonNull LinearLayout guidesRow,
      @NonNull FrameLayout guidesRowItems, @NonNull FrameLayout modeArcButton,
      @NonNull ImageView modeArcImage, @NonNull FrameLayout modeLineButton,
      @NonNull ImageView modeLineImage, @NonNull FrameLayout modeOvalButton,
      @NonNull ImageView modeOvalImage, @NonNull FrameLayout modePolylineButton,
      @NonNull ImageView modePolylineImage, @NonNull FrameLayout modeRectButton,
      @NonNull ImageView modeRectImage, @NonNull FrameLayout perspectiveFiveButton,
      @NonNull ImageView perspectiveFiveImage, @NonNull FrameLayout perspectiveGridButton,
      @NonNull ImageView perspectiveGridImage, @NonNull FrameLayout perspectiveIsoButton,
      @NonNull ImageView perspectiveIsoImage, @NonNull FrameLayout perspectiveOneButton,
      @NonNull ImageView perspectiveOneImage, @NonNull FrameLayout perspectiveThreeButton,
      @NonNull ImageView perspectiveThreeImage, @NonNull FrameLayout perspectiveTwoButton,
      @NonNull ImageView perspectiveTwoImage, @NonNull HorizontalPager perspectivesPager,
      @NonNull ImageView perspectivesPagerHintLeft, @NonNull ImageView perspectivesPagerHintRight,
      @NonNull LinearLayout perspectivesRow, @NonNull FrameLayout perspectivesRowItems,
      @NonNull FrameLayout resetButton, @NonNull ImageView resetImage,
      @NonNull HorizontalPager shapesPager, @NonNull ImageView shapesPagerHintLeft,
      @NonNull ImageView shapesPagerHintRight, @NonNull LinearLayout shapesRow,
      @NonNull FrameLayout shapesRowItems, @NonNull FrameLayout symKButton,
      @NonNull ImageView symKImage, @NonNull FrameLayout symRButton, @NonNull ImageView symRImage,
      @NonNull FrameLayout symXButton, @NonNull ImageView symXImage,
      @NonNull FrameLayout symYButton, @NonNull ImageView symYImage,
      @NonNull LinearLayout symmetryRow, @NonNull LinearLayout symmetryRowItems,
      @NonNull FrameLayout textButton, @NonNull ImageView textImage,
      @NonNull HorizontalPager toolsPager, @NonNull ImageView toolsPagerHintLeft,
      @NonNull ImageView toolsPagerHintRight, @NonNull LinearLayout toolsRow,
      @NonNull FrameLayout toolsRowItems) {
    // Plain assignments with no checks of their own; the non-null guarantee of every field rests
    // entirely on bind.
    this.rootView = rootView;
    this.cameraLockButton = cameraLockButton;
    this.cameraLockImage = cameraLockImage;
    this.cameraNavigatorButton = cameraNavigatorButton;
    this.cameraNavigatorImage = cameraNavigatorImage;
    this.cameraRow = cameraRow;
    this.cameraRowItems = cameraRowItems;
    this.cloneButton = cloneButton;
    this.cloneImage = cloneImage;
    this.fillButton = fillButton;
    this.fillGradientButton = fillGradientButton;
    this.fillGradientImage = fillGradientImage;
    this.fillImage = fillImage;
    this.fillPatternButton = fillPatternButton;
    this.fillPatternImage = fillPatternImage;
    this.flipButton = flipButton;
    this.flipImage = flipImage;
    this.guideCurveButton = guideCurveButton;
    this.guideCurveImage = guideCurveImage;
    this.guideEllipseImage = guideEllipseImage;
    this.guideEllipticalButton = guideEllipticalButton;
    this.guideHatchingButton = guideHatchingButton;
    this.guideHatchingImage = guideHatchingImage;
    this.guideLazyButton = guideLazyButton;
    this.guideLazyImage = guideLazyImage;
    this.guideLinearButton = guideLinearButton;
    this.guideLinesImage = guideLinesImage;
    this.guidesPager = guidesPager;
    this.guidesPagerHintLeft = guidesPagerHintLeft;
    this.guidesPagerHintRight = guidesPagerHintRight;
    this.guidesRow = guidesRow;
    this.guidesRowItems = guidesRowItems;
    this.modeArcButton = modeArcButton;
    this.modeArcImage = modeArcImage;
    this.modeLineButton = modeLineButton;
    this.modeLineImage = modeLineImage;
    this.modeOvalButton = modeOvalButton;
    this.modeOvalImage = modeOvalImage;
    this.modePolylineButton = modePolylineButton;
    this.modePolylineImage = modePolylineImage;
    this.modeRectButton = modeRectButton;
    this.modeRectImage = modeRectImage;
    this.perspectiveFiveButton = perspectiveFiveButton;
    this.perspectiveFiveImage = perspectiveFiveImage;
    this.perspectiveGridButton = perspectiveGridButton;
    this.perspectiveGridImage = perspectiveGridImage;
    this.perspectiveIsoButton = perspectiveIsoButton;
    this.perspectiveIsoImage = perspectiveIsoImage;
    this.perspectiveOneButton = perspectiveOneButton;
    this.perspectiveOneImage = perspectiveOneImage;
    this.perspectiveThreeButton = perspectiveThreeButton;
    this.perspectiveThreeImage = perspectiveThreeImage;
    this.perspectiveTwoButton = perspectiveTwoButton;
    this.perspectiveTwoImage = perspectiveTwoImage;
    this.perspectivesPager = perspectivesPager;
    this.perspectivesPagerHintLeft = perspectivesPagerHintLeft;
    this.perspectivesPagerHintRight = perspectivesPagerHintRight;
    this.perspectivesRow = perspectivesRow;
    this.perspectivesRowItems = perspectivesRowItems;
    this.resetButton = resetButton;
    this.resetImage = resetImage;
    this.shapesPager = shapesPager;
    this.shapesPagerHintLeft = shapesPagerHintLeft;
    this.shapesPagerHintRight = shapesPagerHintRight;
    this.shapesRow = shapesRow;
    this.shapesRowItems = shapesRowItems;
    this.symKButton = symKButton;
    this.symKImage = symKImage;
    this.symRButton = symRButton;
    this.symRImage = symRImage;
    this.symXButton = symXButton;
    this.symXImage = symXImage;
    this.symYButton = symYButton;
    this.symYImage = symYImage;
    this.symmetryRow = symmetryRow;
    this.symmetryRowItems = symmetryRowItems;
    this.textButton = textButton;
    this.textImage = textImage;
    this.toolsPager = toolsPager;
    this.toolsPagerHintLeft = toolsPagerHintLeft;
    this.toolsPagerHintRight = toolsPagerHintRight;
    this.toolsRow = toolsRow;
    this.toolsRowItems = toolsRowItems;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to FrameLayout, so callers can use
   * FrameLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root receives no layout params from a
   * parent; the caller either sets them or lets ViewGroup.addView fill in defaults when adding the
   * root later.
   */
  @NonNull
  public static PaintToolsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because parent.addView
   * is then called on it; with attachToParent false a null parent is accepted and only affects
   * layout params.
   */
  @NonNull
  public static PaintToolsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent without adding it, and keeps the call returning the layout's own root instead of
    // parent, which is the view bind needs as its argument.
    View root = inflater.inflate(R.layout.paint_tools_view_controller, parent, false);
    if (attachToParent) {
      // Adding after inflation has the same effect as attaching during it, and the binding still
      // wraps the layout root rather than parent.
      parent.addView(root);
    }
    // bind runs after any addView, so when an id is missing the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Wraps an already inflated tree of this layout, whether it came from inflate or was inflated
   * elsewhere. Every id below is looked up with its declared type in a fixed order, and a binding
   * is returned only when all are found; otherwise a NullPointerException names the first id that
   * was absent.
   */
  @NonNull
  public static PaintToolsViewControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // The labeled block gives one exit for every failure: each null check breaks out of it to the
    // code that builds the error, and only the final return leaves it on success, so the
    // statements after the block run only when some view was missing.
    missingId: {
      // If rootView is not a ViewGroup, ViewBindings.findChildViewById returns null at once, so
      // bind fails on this first id and reports camera_lock_button even though the real cause is
      // the class of the root.
      id = R.id.camera_lock_button;
      // findChildViewById searches each child of rootView and that child's descendants, not
      // rootView itself, and returns null when no view has the id; the generic result is cast to
      // the declared type, so a view with this id but a different class throws ClassCastException
      // here instead of reaching the missing-view error.
      FrameLayout cameraLockButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraLockButton == null) {
        // Example: when the layout lacks camera_lock_button, bind stops here with id still equal
        // to R.id.camera_lock_button, and none of the later lookups run.
        break missingId;
      }

      id = R.id.camera_lock_image;
      // If the tree holds two views with the same id, findViewById returns the first one its
      // traversal meets, so only that view is bound and the other is never checked.
      ImageView cameraLockImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraLockImage == null) {
        break missingId;
      }

      id = R.id.camera_navigator_button;
      FrameLayout cameraNavigatorButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraNavigatorButton == null) {
        break missingId;
      }

      id = R.id.camera_navigator_image;
      ImageView cameraNavigatorImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraNavigatorImage == null) {
        break missingId;
      }

      id = R.id.camera_row;
      LinearLayout cameraRow = ViewBindings.findChildViewById(rootView, id);
      if (cameraRow == null) {
        break missingId;
      }

      // Looked up as LinearLayout, whereas the guides, perspectives, shapes and tools ...RowItems
      // lookups below expect FrameLayout, so the item containers in the layout cannot be swapped
      // for one another.
      id = R.id.camera_row_items;
      LinearLayout cameraRowItems = ViewBindings.findChildViewById(rootView, id);
      if (cameraRowItems == null) {
        break missingId;
      }

      id = R.id.clone_button;
      FrameLayout cloneButton = ViewBindings.findChildViewById(rootView, id);
      if (cloneButton == null) {
        break missingId;
      }

      id = R.id.clone_image;
      ImageView cloneImage = ViewBindings.findChildViewById(rootView, id);
      if (cloneImage == null) {
        break missingId;
      }

      id = R.id.fill_button;
      FrameLayout fillButton = ViewBindings.findChildViewById(rootView, id);
      if (fillButton == null) {
        break missingId;
      }

      id = R.id.fill_gradient_button;
      FrameLayout fillGradientButton = ViewBindings.findChildViewById(rootView, id);
      if (fillGradientButton == null) {
        break missingId;
      }

      id = R.id.fill_gradient_image;
      ImageView fillGradientImage = ViewBindings.findChildViewById(rootView, id);
      if (fillGradientImage == null) {
        break missingId;
      }

      id = R.id.fill_image;
      ImageView fillImage = ViewBindings.findChildViewById(rootView, id);
      if (fillImage == null) {
        break missingId;
      }

      id = R.id.fill_pattern_button;
      FrameLayout fillPatternButton = ViewBindings.findChildViewById(rootView, id);
      if (fillPatternButton == null) {
        break missingId;
      }

      id = R.id.fill_pattern_image;
      ImageView fillPatternImage = ViewBindings.findChildViewById(rootView, id);
      if (fillPatternImage == null) {
        break missingId;
      }

      id = R.id.flip_button;
      FrameLayout flipButton = ViewBindings.findChildViewById(rootView, id);
      if (flipButton == null) {
        break missingId;
      }

      id = R.id.flip_image;
      ImageView flipImage = ViewBindings.findChildViewById(rootView, id);
      if (flipImage == null) {
        break missingId;
      }

      id = R.id.guide_curve_button;
      FrameLayout guideCurveButton = ViewBindings.findChildViewById(rootView, id);
      if (guideCurveButton == null) {
        break missingId;
      }

      id = R.id.guide_curve_image;
      ImageView guideCurveImage = ViewBindings.findChildViewById(rootView, id);
      if (guideCurveImage == null) {
        break missingId;
      }

      // Looked up before guide_elliptical_button because of the alphabetical order; if both ids
      // were missing, the error would name guide_ellipse_image.
      id = R.id.guide_ellipse_image;
      ImageView guideEllipseImage = ViewBindings.findChildViewById(rootView, id);
      if (guideEllipseImage == null) {
        break missingId;
      }

      id = R.id.guide_elliptical_button;
      FrameLayout guideEllipticalButton = ViewBindings.findChildViewById(rootView, id);
      if (guideEllipticalButton == null) {
        break missingId;
      }

      id = R.id.guide_hatching_button;
      FrameLayout guideHatchingButton = ViewBindings.findChildViewById(rootView, id);
      if (guideHatchingButton == null) {
        break missingId;
      }

      id = R.id.guide_hatching_image;
      ImageView guideHatchingImage = ViewBindings.findChildViewById(rootView, id);
      if (guideHatchingImage == null) {
        break missingId;
      }

      id = R.id.guide_lazy_button;
      FrameLayout guideLazyButton = ViewBindings.findChildViewById(rootView, id);
      if (guideLazyButton == null) {
        break missingId;
      }

      id = R.id.guide_lazy_image;
      ImageView guideLazyImage = ViewBindings.findChildViewById(rootView, id);
      if (guideLazyImage == null) {
        break missingId;
      }

      id = R.id.guide_linear_button;
      FrameLayout guideLinearButton = ViewBindings.findChildViewById(rootView, id);
      if (guideLinearButton == null) {
        break missingId;
      }

      id = R.id.guide_lines_image;
      ImageView guideLinesImage = ViewBindings.findChildViewById(rootView, id);
      if (guideLinesImage == null) {
        break missingId;
      }

      // First pager lookup; the view with this id must be a HorizontalPager or a subclass of it
      // for the cast to pass.
      id = R.id.guides_pager;
      HorizontalPager guidesPager = ViewBindings.findChildViewById(rootView, id);
      if (guidesPager == null) {
        break missingId;
      }

      // The two hint images are looked up right after their pager, so a layout with the pager but
      // neither hint fails naming guides_pager_hint_left.
      id = R.id.guides_pager_hint_left;
      ImageView guidesPagerHintLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidesPagerHintLeft == null) {
        break missingId;
      }

      id = R.id.guides_pager_hint_right;
      ImageView guidesPagerHintRight = ViewBindings.findChildViewById(rootView, id);
      if (guidesPagerHintRight == null) {
        break missingId;
      }

      id = R.id.guides_row;
      LinearLayout guidesRow = ViewBindings.findChildViewById(rootView, id);
      if (guidesRow == null) {
        break missingId;
      }

      // Expected as FrameLayout; changing this container to another class in the layout fails here
      // with ClassCastException, not with the missing-view message.
      id = R.id.guides_row_items;
      FrameLayout guidesRowItems = ViewBindings.findChildViewById(rootView, id);
      if (guidesRowItems == null) {
        break missingId;
      }

      id = R.id.mode_arc_button;
      FrameLayout modeArcButton = ViewBindings.findChildViewById(rootView, id);
      if (modeArcButton == null) {
        break missingId;
      }

      id = R.id.mode_arc_image;
      ImageView modeArcImage = ViewBindings.findChildViewById(rootView, id);
      if (modeArcImage == null) {
        break missingId;
      }

      id = R.id.mode_line_button;
      FrameLayout modeLineButton = ViewBindings.findChildViewById(rootView, id);
      if (modeLineButton == null) {
        break missingId;
      }

      id = R.id.mode_line_image;
      ImageView modeLineImage = ViewBindings.findChildViewById(rootView, id);
      if (modeLineImage == null) {
        break missingId;
      }

      id = R.id.mode_oval_button;
      FrameLayout modeOvalButton = ViewBindings.findChildViewById(rootView, id);
      if (modeOvalButton == null) {
        break missingId;
      }

      id = R.id.mode_oval_image;
      ImageView modeOvalImage = ViewBindings.findChildViewById(rootView, id);
      if (modeOvalImage == null) {
        break missingId;
      }

      id = R.id.mode_polyline_button;
      FrameLayout modePolylineButton = ViewBindings.findChildViewById(rootView, id);
      if (modePolylineButton == null) {
        break missingId;
      }

      id = R.id.mode_polyline_image;
      ImageView modePolylineImage = ViewBindings.findChildViewById(rootView, id);
      if (modePolylineImage == null) {
        break missingId;
      }

      id = R.id.mode_rect_button;
      FrameLayout modeRectButton = ViewBindings.findChildViewById(rootView, id);
      if (modeRectButton == null) {
        break missingId;
      }

      id = R.id.mode_rect_image;
      ImageView modeRectImage = ViewBindings.findChildViewById(rootView, id);
      if (modeRectImage == null) {
        break missingId;
      }

      id = R.id.perspective_five_button;
      FrameLayout perspectiveFiveButton = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveFiveButton == null) {
        break missingId;
      }

      id = R.id.perspective_five_image;
      ImageView perspectiveFiveImage = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveFiveImage == null) {
        break missingId;
      }

      id = R.id.perspective_grid_button;
      FrameLayout perspectiveGridButton = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveGridButton == null) {
        break missingId;
      }

      id = R.id.perspective_grid_image;
      ImageView perspectiveGridImage = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveGridImage == null) {
        break missingId;
      }

      id = R.id.perspective_iso_button;
      FrameLayout perspectiveIsoButton = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveIsoButton == null) {
        break missingId;
      }

      id = R.id.perspective_iso_image;
      ImageView perspectiveIsoImage = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveIsoImage == null) {
        break missingId;
      }

      id = R.id.perspective_one_button;
      FrameLayout perspectiveOneButton = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveOneButton == null) {
        break missingId;
      }

      id = R.id.perspective_one_image;
      ImageView perspectiveOneImage = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveOneImage == null) {
        break missingId;
      }

      id = R.id.perspective_three_button;
      FrameLayout perspectiveThreeButton = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveThreeButton == null) {
        break missingId;
      }

      id = R.id.perspective_three_image;
      ImageView perspectiveThreeImage = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveThreeImage == null) {
        break missingId;
      }

      id = R.id.perspective_two_button;
      FrameLayout perspectiveTwoButton = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveTwoButton == null) {
        break missingId;
      }

      id = R.id.perspective_two_image;
      ImageView perspectiveTwoImage = ViewBindings.findChildViewById(rootView, id);
      if (perspectiveTwoImage == null) {
        break missingId;
      }

      // Same pattern as the guides pager: the pager first, then its left and right hints, then its
      // row and the row's items container.
      id = R.id.perspectives_pager;
      HorizontalPager perspectivesPager = ViewBindings.findChildViewById(rootView, id);
      if (perspectivesPager == null) {
        break missingId;
      }

      id = R.id.perspectives_pager_hint_left;
      ImageView perspectivesPagerHintLeft = ViewBindings.findChildViewById(rootView, id);
      if (perspectivesPagerHintLeft == null) {
        break missingId;
      }

      id = R.id.perspectives_pager_hint_right;
      ImageView perspectivesPagerHintRight = ViewBindings.findChildViewById(rootView, id);
      if (perspectivesPagerHintRight == null) {
        break missingId;
      }

      id = R.id.perspectives_row;
      LinearLayout perspectivesRow = ViewBindings.findChildViewById(rootView, id);
      if (perspectivesRow == null) {
        break missingId;
      }

      id = R.id.perspectives_row_items;
      FrameLayout perspectivesRowItems = ViewBindings.findChildViewById(rootView, id);
      if (perspectivesRowItems == null) {
        break missingId;
      }

      id = R.id.reset_button;
      FrameLayout resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.reset_image;
      ImageView resetImage = ViewBindings.findChildViewById(rootView, id);
      if (resetImage == null) {
        break missingId;
      }

      // Shapes pager lookups; a layout holding the shapes controls but not the perspective ones
      // fails earlier, at perspective_five_button, because the perspective ids come first in
      // order.
      id = R.id.shapes_pager;
      HorizontalPager shapesPager = ViewBindings.findChildViewById(rootView, id);
      if (shapesPager == null) {
        break missingId;
      }

      id = R.id.shapes_pager_hint_left;
      ImageView shapesPagerHintLeft = ViewBindings.findChildViewById(rootView, id);
      if (shapesPagerHintLeft == null) {
        break missingId;
      }

      id = R.id.shapes_pager_hint_right;
      ImageView shapesPagerHintRight = ViewBindings.findChildViewById(rootView, id);
      if (shapesPagerHintRight == null) {
        break missingId;
      }

      id = R.id.shapes_row;
      LinearLayout shapesRow = ViewBindings.findChildViewById(rootView, id);
      if (shapesRow == null) {
        break missingId;
      }

      id = R.id.shapes_row_items;
      FrameLayout shapesRowItems = ViewBindings.findChildViewById(rootView, id);
      if (shapesRowItems == null) {
        break missingId;
      }

      // The sym lookups run in the order k, r, x, y, each button before its image.
      id = R.id.sym_k_button;
      FrameLayout symKButton = ViewBindings.findChildViewById(rootView, id);
      if (symKButton == null) {
        break missingId;
      }

      id = R.id.sym_k_image;
      ImageView symKImage = ViewBindings.findChildViewById(rootView, id);
      if (symKImage == null) {
        break missingId;
      }

      id = R.id.sym_r_button;
      FrameLayout symRButton = ViewBindings.findChildViewById(rootView, id);
      if (symRButton == null) {
        break missingId;
      }

      id = R.id.sym_r_image;
      ImageView symRImage = ViewBindings.findChildViewById(rootView, id);
      if (symRImage == null) {
        break missingId;
      }

      id = R.id.sym_x_button;
      FrameLayout symXButton = ViewBindings.findChildViewById(rootView, id);
      if (symXButton == null) {
        break missingId;
      }

      id = R.id.sym_x_image;
      ImageView symXImage = ViewBindings.findChildViewById(rootView, id);
      if (symXImage == null) {
        break missingId;
      }

      id = R.id.sym_y_button;
      FrameLayout symYButton = ViewBindings.findChildViewById(rootView, id);
      if (symYButton == null) {
        break missingId;
      }

      id = R.id.sym_y_image;
      ImageView symYImage = ViewBindings.findChildViewById(rootView, id);
      if (symYImage == null) {
        break missingId;
      }

      id = R.id.symmetry_row;
      LinearLayout symmetryRow = ViewBindings.findChildViewById(rootView, id);
      if (symmetryRow == null) {
        break missingId;
      }

      // Looked up as LinearLayout, matching cameraRowItems rather than the FrameLayout containers
      // of the pager rows.
      id = R.id.symmetry_row_items;
      LinearLayout symmetryRowItems = ViewBindings.findChildViewById(rootView, id);
      if (symmetryRowItems == null) {
        break missingId;
      }

      id = R.id.text_button;
      FrameLayout textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      id = R.id.text_image;
      ImageView textImage = ViewBindings.findChildViewById(rootView, id);
      if (textImage == null) {
        break missingId;
      }

      id = R.id.tools_pager;
      HorizontalPager toolsPager = ViewBindings.findChildViewById(rootView, id);
      if (toolsPager == null) {
        break missingId;
      }

      id = R.id.tools_pager_hint_left;
      ImageView toolsPagerHintLeft = ViewBindings.findChildViewById(rootView, id);
      if (toolsPagerHintLeft == null) {
        break missingId;
      }

      id = R.id.tools_pager_hint_right;
      ImageView toolsPagerHintRight = ViewBindings.findChildViewById(rootView, id);
      if (toolsPagerHintRight == null) {
        break missingId;
      }

      id = R.id.tools_row;
      LinearLayout toolsRow = ViewBindings.findChildViewById(rootView, id);
      if (toolsRow == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means every required id was found with its
      // declared type.
      id = R.id.tools_row_items;
      FrameLayout toolsRowItems = ViewBindings.findChildViewById(rootView, id);
      if (toolsRowItems == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only now, after all child lookups have passed; a root of
      // another class that still contains every id fails here with ClassCastException rather than
      // with the missing-view message.
      return new PaintToolsViewControllerBinding((FrameLayout) rootView, cameraLockButton,
          cameraLockImage, cameraNavigatorButton, cameraNavigatorImage, cameraRow, cameraRowItems,
          cloneButton, cloneImage, fillButton, fillGradientButton, fillGradientImage, fillImage,
          fillPatternButton, fillPatternImage, flipButton, flipImage, guideCurveButton,
          guideCurveImage, guideEllipseImage, guideEllipticalButton, guideHatchingButton,
          guideHatchingImage, guideLazyButton, guideLazyImage, guideLinearButton, guideLinesImage,
          guidesPager, guidesPagerHintLeft, guidesPagerHintRight, guidesRow, guidesRowItems,
          modeArcButton, modeArcImage, modeLineButton, modeLineImage, modeOvalButton, modeOvalImage,
          modePolylineButton, modePolylineImage, modeRectButton, modeRectImage, perspectiveFiveButton,
          perspectiveFiveImage, perspectiveGridButton, perspectiveGridImage, perspectiveIsoButton,
          perspectiveIsoImage, perspectiveOneButton, perspectiveOneImage, perspectiveThreeButton,
          perspectiveThreeImage, perspectiveTwoButton, perspectiveTwoImage, perspectivesPager,
          perspectivesPagerHintLeft, perspectivesPagerHintRight, perspectivesRow,
          perspectivesRowItems, resetButton, resetImage, shapesPager, shapesPagerHintLeft,
          shapesPagerHintRight, shapesRow, shapesRowItems, symKButton, symKImage, symRButton,
          symRImage, symXButton, symXImage, symYButton, symYImage, symmetryRow, symmetryRowItems,
          textButton, textImage, toolsPager, toolsPagerHintLeft, toolsPagerHintRight, toolsRow,
          toolsRowItems);
    }
    // Turns the numeric id into its full resource name in the package:type/entry form of
    // Resources.getResourceName, so a missing fill_image produces a message ending in
    // id/fill_image.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is unchecked, so callers need not catch it; a layout out of step with
    // these fields fails when bind runs, before any field can be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
