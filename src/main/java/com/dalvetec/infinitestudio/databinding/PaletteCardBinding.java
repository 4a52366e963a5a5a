/*
 * Binds the palette_card layout: a CardView root containing another CardView with id card, a
 * PaletteView and an AutosizeTextView title. bind casts the root once and stores it in two fields,
 * then looks up card, palette_view and title in that order, throwing a NullPointerException with
 * the first missing id's resource name. Both inflate overloads go through bind.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.color.PaletteView;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class PaletteCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same CardView object as rootView, not a separate child; changes through either field
   * affect one view.
   */
  @NonNull
  public final CardView backgroundCard;

  /**
   * The inner CardView found by id card beneath the root, distinct from backgroundCard.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final PaletteView paletteView;

  @NonNull
  public final AutosizeTextView title;

  private PaletteCardBinding(@NonNull CardView rootView, @NonNull CardView backgroundCard,
      @NonNull CardView card, @NonNull PaletteView paletteView, @NonNull AutosizeTextView title) {
    this.rootView = rootView;
    this.backgroundCard = backgroundCard;
    this.card = card;
    this.paletteView = paletteView;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaletteCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaletteCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.palette_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaletteCardBinding bind(@NonNull View rootView) {
    // The root card also serves as the background card.
    CardView card = (CardView) rootView;
    // The root cast above runs before any lookup, so a root that is not a CardView fails before
    // any child is checked.
    int id;
    missingId: {
      id = R.id.card;
      CardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.palette_view;
      PaletteView paletteView = ViewBindings.findChildViewById(rootView, id);
      if (paletteView == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // card fills both the rootView and backgroundCard parameters, while card2, the child with id
      // card, becomes the card field.
      return new PaletteCardBinding(card, card, card2, paletteView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
