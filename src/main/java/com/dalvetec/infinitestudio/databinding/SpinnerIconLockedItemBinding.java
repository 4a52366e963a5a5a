/*
 * Binds the spinner_icon_locked_item layout, a LinearLayout root holding two ImageViews, icon and
 * lock, and a plain TextView named text. inflate creates the view tree and hands it to bind, and
 * bind can also be called on a root that was inflated elsewhere. The fields are final and set once
 * in the private constructor, so the binding only reflects the views found at bind time.
 */
package com.dalvetec.infinitestudio.databinding;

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

import com.dalvetec.infinitestudio.R;

public final class SpinnerIconLockedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final TextView text;

  private SpinnerIconLockedItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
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
  public static SpinnerIconLockedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerIconLockedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_icon_locked_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerIconLockedItemBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id of the view that was not found.
    int id;
    // Lookups run in the order icon, lock, text, and the first one that returns null breaks out
    // with id still set to its own resource id. For example, a layout without lock reports the
    // lock id even if text is also absent.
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

      // The cast assumes the layout's root is a LinearLayout; a different root type makes this
      // line throw ClassCastException.
      return new SpinnerIconLockedItemBinding((LinearLayout) rootView, icon, lock, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
