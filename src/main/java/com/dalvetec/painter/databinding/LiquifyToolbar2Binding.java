/*
 * Binds the views of the liquify_toolbar_2 layout to typed fields. Both inflate overloads build
 * the view tree from that layout and hand its root to bind. bind looks up nineteen child ids under
 * that root, casts each one to its declared widget type and passes them all, with the root, to the
 * private constructor. Construction only happens through bind, so each public field refers to a
 * view that was actually found, and the object holds no other state. The first id that cannot be
 * found ends binding with a NullPointerException naming that id.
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

import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.painter.R;

public final class LiquifyToolbar2Binding implements ViewBinding {
  /**
   * The LinearLayout that the layout was inflated into or bound from; it is private and is handed
   * out only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView liquifyAccept;

  /**
   * Tool entries come in pairs: a FrameLayout button and the ImageView found by the matching
   * _image id. Both are kept as fields, so neither needs another tree search later.
   */
  @NonNull
  public final FrameLayout liquifyBloatButton;

  @NonNull
  public final ImageView liquifyBloatImage;

  @NonNull
  public final ImageView liquifyCancel;

  @NonNull
  public final ImageView liquifyCompare;

  @NonNull
  public final ImageView liquifyCursor;

  @NonNull
  public final FrameLayout liquifyPinchButton;

  @NonNull
  public final ImageView liquifyPinchImage;

  @NonNull
  public final FrameLayout liquifyPushButton;

  @NonNull
  public final ImageView liquifyPushImage;

  @NonNull
  public final FrameLayout liquifyRestoreButton;

  @NonNull
  public final ImageView liquifyRestoreImage;

  @NonNull
  public final FrameLayout liquifyRewindButton;

  @NonNull
  public final ImageView liquifyRewindImage;

  /**
   * Typed as CustomSlider, so the view under liquify_slider must be that class or a subclass, or
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CustomSlider liquifySlider;

  @NonNull
  public final FrameLayout liquifyTwirlCcwButton;

  @NonNull
  public final ImageView liquifyTwirlCcwImage;

  @NonNull
  public final FrameLayout liquifyTwirlCwButton;

  @NonNull
  public final ImageView liquifyTwirlCwImage;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check; the
   * constructor just stores references and does no lookups of its own.
   */
  private LiquifyToolbar2Binding(@NonNull LinearLayout rootView, @NonNull ImageView liquifyAccept,
      @NonNull FrameLayout liquifyBloatButton, @NonNull ImageView liquifyBloatImage,
      @NonNull ImageView liquifyCancel, @NonNull ImageView liquifyCompare,
      @NonNull ImageView liquifyCursor, @NonNull FrameLayout liquifyPinchButton,
      @NonNull ImageView liquifyPinchImage, @NonNull FrameLayout liquifyPushButton,
      @NonNull ImageView liquifyPushImage, @NonNull FrameLayout liquifyRestoreButton,
      @NonNull ImageView liquifyRestoreImage, @NonNull FrameLayout liquifyRewindButton,
      @NonNull ImageView liquifyRewindImage, @NonNull CustomSlider liquifySlider,
      @NonNull FrameLayout liquifyTwirlCcwButton, @NonNull ImageView liquifyTwirlCcwImage,
      @NonNull FrameLayout liquifyTwirlCwButton, @NonNull ImageView liquifyTwirlCwImage) {
    this.rootView = rootView;
    this.liquifyAccept = liquifyAccept;
    this.liquifyBloatButton = liquifyBloatButton;
    this.liquifyBloatImage = liquifyBloatImage;
    this.liquifyCancel = liquifyCancel;
    this.liquifyCompare = liquifyCompare;
    this.liquifyCursor = liquifyCursor;
    this.liquifyPinchButton = liquifyPinchButton;
    this.liquifyPinchImage = liquifyPinchImage;
    this.liquifyPushButton = liquifyPushButton;
    this.liquifyPushImage = liquifyPushImage;
    this.liquifyRestoreButton = liquifyRestoreButton;
    this.liquifyRestoreImage = liquifyRestoreImage;
    this.liquifyRewindButton = liquifyRewindButton;
    this.liquifyRewindImage = liquifyRewindImage;
    this.liquifySlider = liquifySlider;
    this.liquifyTwirlCcwButton = liquifyTwirlCcwButton;
    this.liquifyTwirlCcwImage = liquifyTwirlCcwImage;
    this.liquifyTwirlCwButton = liquifyTwirlCwButton;
    this.liquifyTwirlCwImage = liquifyTwirlCwImage;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the concrete root type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent the inflater ignores the root
   * element's layout_ attributes, so the caller supplies layout parameters when it adds the root
   * somewhere.
   */
  @NonNull
  public static LiquifyToolbar2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiquifyToolbar2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become layout parameters for that
    // parent. Attaching stays false so inflate returns the inflated root itself, not the parent,
    // and that root is what bind needs.
    View root = inflater.inflate(R.layout.liquify_toolbar_2, parent, false);
    // Attaching calls addView on the parent directly, so passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiquifyToolbar2Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error message.
    int id;
    // Ids are checked in the order below, so when several are absent only the first is reported.
    // For example, if both liquify_compare and liquify_slider are missing, the block exits with id
    // set to R.id.liquify_compare.
    missingId: {
      id = R.id.liquify_accept;
      // findChildViewById returns null when no view below rootView carries the id. Its generic
      // result is cast to the local's declared type, so a view of another class under this id
      // throws ClassCastException instead of reaching the null check.
      ImageView liquifyAccept = ViewBindings.findChildViewById(rootView, id);
      if (liquifyAccept == null) {
        break missingId;
      }

      id = R.id.liquify_bloat_button;
      FrameLayout liquifyBloatButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifyBloatButton == null) {
        break missingId;
      }

      id = R.id.liquify_bloat_image;
      ImageView liquifyBloatImage = ViewBindings.findChildViewById(rootView, id);
      if (liquifyBloatImage == null) {
        break missingId;
      }

      id = R.id.liquify_cancel;
      ImageView liquifyCancel = ViewBindings.findChildViewById(rootView, id);
      if (liquifyCancel == null) {
        break missingId;
      }

      id = R.id.liquify_compare;
      ImageView liquifyCompare = ViewBindings.findChildViewById(rootView, id);
      if (liquifyCompare == null) {
        break missingId;
      }

      id = R.id.liquify_cursor;
      ImageView liquifyCursor = ViewBindings.findChildViewById(rootView, id);
      if (liquifyCursor == null) {
        break missingId;
      }

      id = R.id.liquify_pinch_button;
      FrameLayout liquifyPinchButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifyPinchButton == null) {
        break missingId;
      }

      id = R.id.liquify_pinch_image;
      ImageView liquifyPinchImage = ViewBindings.findChildViewById(rootView, id);
      if (liquifyPinchImage == null) {
        break missingId;
      }

      id = R.id.liquify_push_button;
      FrameLayout liquifyPushButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifyPushButton == null) {
        break missingId;
      }

      id = R.id.liquify_push_image;
      ImageView liquifyPushImage = ViewBindings.findChildViewById(rootView, id);
      if (liquifyPushImage == null) {
        break missingId;
      }

      id = R.id.liquify_restore_button;
      FrameLayout liquifyRestoreButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifyRestoreButton == null) {
        break missingId;
      }

      id = R.id.liquify_restore_image;
      ImageView liquifyRestoreImage = ViewBindings.findChildViewById(rootView, id);
      if (liquifyRestoreImage == null) {
        break missingId;
      }

      id = R.id.liquify_rewind_button;
      FrameLayout liquifyRewindButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifyRewindButton == null) {
        break missingId;
      }

      id = R.id.liquify_rewind_image;
      ImageView liquifyRewindImage = ViewBindings.findChildViewById(rootView, id);
      if (liquifyRewindImage == null) {
        break missingId;
      }

      id = R.id.liquify_slider;
      CustomSlider liquifySlider = ViewBindings.findChildViewById(rootView, id);
      if (liquifySlider == null) {
        break missingId;
      }

      id = R.id.liquify_twirl_ccw_button;
      FrameLayout liquifyTwirlCcwButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifyTwirlCcwButton == null) {
        break missingId;
      }

      id = R.id.liquify_twirl_ccw_image;
      ImageView liquifyTwirlCcwImage = ViewBindings.findChildViewById(rootView, id);
      if (liquifyTwirlCcwImage == null) {
        break missingId;
      }

      id = R.id.liquify_twirl_cw_button;
      FrameLayout liquifyTwirlCwButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifyTwirlCwButton == null) {
        break missingId;
      }

      id = R.id.liquify_twirl_cw_image;
      ImageView liquifyTwirlCwImage = ViewBindings.findChildViewById(rootView, id);
      if (liquifyTwirlCwImage == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The cast requires the bound root itself
      // to be a LinearLayout, to match the field and getRoot.
      return new LiquifyToolbar2Binding((LinearLayout) rootView, liquifyAccept, liquifyBloatButton,
          liquifyBloatImage, liquifyCancel, liquifyCompare, liquifyCursor, liquifyPinchButton,
          liquifyPinchImage, liquifyPushButton, liquifyPushImage, liquifyRestoreButton,
          liquifyRestoreImage, liquifyRewindButton, liquifyRewindImage, liquifySlider,
          liquifyTwirlCcwButton, liquifyTwirlCcwImage, liquifyTwirlCwButton, liquifyTwirlCwImage);
    }
    // Reached only through a break, so id holds the first missing view's id. getResourceName turns
    // it into a readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception rather than returning null means every caller of bind or inflate
    // gets either a complete binding or an error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
