/*
 * Binds the gestures_settings layout: a FrameLayout root holding a card and two labeled dropdowns,
 * one for double tap and one for long press. Both inflate overloads inflate the tree unattached
 * and pass it to bind, which checks the three child IDs in order. The root is also exposed as the
 * gesturesSettings field, so that field and getRoot return the same object.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.painter.R;

public final class GesturesSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledDropdownLayout doubleTapDropdown;

  /**
   * Not found by lookup: bind fills it with the root view itself, so it is always the same
   * instance as rootView.
   */
  @NonNull
  public final FrameLayout gesturesSettings;

  @NonNull
  public final LabeledDropdownLayout longpressDropdown;

  private GesturesSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledDropdownLayout doubleTapDropdown, @NonNull FrameLayout gesturesSettings,
      @NonNull LabeledDropdownLayout longpressDropdown) {
    this.rootView = rootView;
    this.card = card;
    this.doubleTapDropdown = doubleTapDropdown;
    this.gesturesSettings = gesturesSettings;
    this.longpressDropdown = longpressDropdown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GesturesSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GesturesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true a non-null parent is required, since the view is added to it
    // directly after inflating.
    View root = inflater.inflate(R.layout.gestures_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GesturesSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // card is checked first, so if both it and a dropdown are missing, the error names card.
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.double_tap_dropdown;
      LabeledDropdownLayout doubleTapDropdown = ViewBindings.findChildViewById(rootView, id);
      if (doubleTapDropdown == null) {
        break missingId;
      }

      // Takes the root itself instead of searching, so id is not changed here, and a root that is
      // not a FrameLayout throws a ClassCastException at this line, before longpress_dropdown is
      // checked.
      FrameLayout gesturesSettings = (FrameLayout) rootView;

      id = R.id.longpress_dropdown;
      LabeledDropdownLayout longpressDropdown = ViewBindings.findChildViewById(rootView, id);
      if (longpressDropdown == null) {
        break missingId;
      }

      // The same root is passed twice, once as rootView and once as gesturesSettings.
      return new GesturesSettingsBinding((FrameLayout) rootView, card, doubleTapDropdown,
          gesturesSettings, longpressDropdown);
    }
    // id names whichever of the three lookups failed, for example longpress_dropdown when card and
    // double_tap_dropdown were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
