/*
 * Binds activity_web_view: a RelativeLayout root with a back button, a title cover and a WebView.
 * inflate builds the tree, attaching it only on request. bind looks up the three children in the
 * order back, title_cover, web_view and reports the first missing one by resource name. The root
 * is also exposed as background.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.ShadowImageView;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShadowImageView back;

  /**
   * bind fills this from the root itself, so it equals getRoot() and is never searched for.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final FrameLayout titleCover;

  @NonNull
  public final WebView webView;

  private ActivityWebViewBinding(@NonNull RelativeLayout rootView, @NonNull ShadowImageView back,
      @NonNull RelativeLayout background, @NonNull FrameLayout titleCover,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.back = back;
    this.background = background;
    this.titleCover = titleCover;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root proper layout params. Attaching
    // happens once, below, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.back;
      ShadowImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The cast happens after back is found. A root of another type that contains back throws
      // ClassCastException here.
      RelativeLayout background = (RelativeLayout) rootView;

      id = R.id.title_cover;
      FrameLayout titleCover = ViewBindings.findChildViewById(rootView, id);
      if (titleCover == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebViewBinding((RelativeLayout) rootView, back, background, titleCover,
          webView);
    }
    // For example, a missing web_view produces its resource name here, because back and
    // title_cover were found first and id was last set to R.id.web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
