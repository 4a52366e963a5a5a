/*
 * Binds the pattern_card layout, whose root is a CardView, to typed fields for its name label, its
 * options and preview images, and the card itself. inflate builds the layout, attaches it only on
 * request and delegates to bind. bind finds each child by id and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class PatternCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AutosizeTextView name;

  @NonNull
  public final ImageView options;

  /**
   * Refers to the same object as the private root. It is filled from the cast root view, not from
   * an id lookup.
   */
  @NonNull
  public final CardView patternCard;

  @NonNull
  public final ImageView preview;

  private PatternCardBinding(@NonNull CardView rootView, @NonNull AutosizeTextView name,
      @NonNull ImageView options, @NonNull CardView patternCard, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.name = name;
    this.options = options;
    this.patternCard = patternCard;
    this.preview = preview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatternCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pattern_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.name;
      AutosizeTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.options;
      ImageView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      // There is no lookup here because the card is the root itself, and findChildViewById
      // searches only below the root. A root that is not a CardView fails this cast with
      // ClassCastException, not with the missing-view error.
      CardView patternCard = (CardView) rootView;

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The root is cast a second time for the private field, so rootView and patternCard end up
      // as the same instance.
      return new PatternCardBinding((CardView) rootView, name, options, patternCard, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
