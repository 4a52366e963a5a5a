/*
 * Holds the eight child views of the store_card layout under a ConstraintLayout root: a CardView
 * card, a LinearLayout content, an ImageView imageThumb and five AutosizeTextViews for title,
 * description, price, priceAdjusted and requiresEssentialsText. inflate builds the tree and calls
 * bind, which looks every child up by id in a fixed order. bind builds the binding only if all
 * eight children are present. Callers reach each view directly through the public final fields,
 * and getRoot returns the container to place in a parent.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class StoreCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final AutosizeTextView description;

  @NonNull
  public final ImageView imageThumb;

  @NonNull
  public final AutosizeTextView price;

  @NonNull
  public final AutosizeTextView priceAdjusted;

  @NonNull
  public final AutosizeTextView requiresEssentialsText;

  @NonNull
  public final AutosizeTextView title;

  /**
   * The constructor is private and is called only from bind, so every instance comes from a
   * successful lookup and every field is non-null.
   */
  private StoreCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
      @NonNull LinearLayout content, @NonNull AutosizeTextView description,
      @NonNull ImageView imageThumb, @NonNull AutosizeTextView price,
      @NonNull AutosizeTextView priceAdjusted, @NonNull AutosizeTextView requiresEssentialsText,
      @NonNull AutosizeTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.content = content;
    this.description = description;
    this.imageThumb = imageThumb;
    this.price = price;
    this.priceAdjusted = priceAdjusted;
    this.requiresEssentialsText = requiresEssentialsText;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root; with true
    // it would return the parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.store_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreCardBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id of the view that was not found.
    int id;
    // Children are checked in the order card, content, description, image_thumb, price,
    // price_adjusted, requires_essentials_text, title, and id is reassigned before each lookup.
    // For example, if both price and title are missing, the block is left at price and the message
    // names price only.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.description;
      AutosizeTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image_thumb;
      ImageView imageThumb = ViewBindings.findChildViewById(rootView, id);
      if (imageThumb == null) {
        break missingId;
      }

      id = R.id.price;
      AutosizeTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_adjusted;
      AutosizeTextView priceAdjusted = ViewBindings.findChildViewById(rootView, id);
      if (priceAdjusted == null) {
        break missingId;
      }

      id = R.id.requires_essentials_text;
      AutosizeTextView requiresEssentialsText = ViewBindings.findChildViewById(rootView, id);
      if (requiresEssentialsText == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StoreCardBinding((ConstraintLayout) rootView, card, content, description,
          imageThumb, price, priceAdjusted, requiresEssentialsText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
