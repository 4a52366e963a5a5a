/*
 * Gives typed access to the views of the dropdown_icon_locked_item layout, a LinearLayout root
 * holding two ImageViews, icon and lock, plus a TextView text. Both inflate methods build the view
 * tree and hand its root to bind, which resolves each child by ID and throws a
 * NullPointerException naming the first missing one; only when all three are found is a binding
 * built.
 */
package com.fenvidor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvidor.app.R;

public final class DropdownIconLockedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final TextView text;

  private DropdownIconLockedItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView lock, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.lock = lock;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownIconLockedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownIconLockedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point; attaching is a separate addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dropdown_icon_locked_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownIconLockedItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run icon, then lock, then text, and each break leaves id at the view just tried, so
    // with icon and lock present but text absent the message names text.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new DropdownIconLockedItemBinding((LinearLayout) rootView, icon, lock, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
