/*
 * Binds the discover_card layout: a ConstraintLayout root holding a CardView, a preview image and
 * two AutosizeTextViews for a super title and a title. The inflate overloads build the tree, and
 * bind looks up the four children by id in order. bind returns a binding only if all exist and
 * otherwise throws, naming the first missing id.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class DiscoverCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final AutosizeTextView superTitle;

  @NonNull
  public final AutosizeTextView title;

  /**
   * superTitle and title share a type, so bind must pass them in that order; the compiler cannot
   * catch a swap.
   */
  private DiscoverCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
      @NonNull ImageView preview, @NonNull AutosizeTextView superTitle,
      @NonNull AutosizeTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.preview = preview;
    this.superTitle = superTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params but left detached unless
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.discover_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Lookup order is card, preview, super_title, title. If card and preview are present but
    // super_title is missing, the error names super_title and title is never looked up.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.super_title;
      AutosizeTextView superTitle = ViewBindings.findChildViewById(rootView, id);
      if (superTitle == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all four lookups succeed.
      return new DiscoverCardBinding((ConstraintLayout) rootView, card, preview, superTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
