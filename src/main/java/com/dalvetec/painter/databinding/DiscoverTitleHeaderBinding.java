/*
 * Binds the discover_title_header layout: a FrameLayout root holding four ImageViews, one per
 * social network icon. inflate builds the tree and bind resolves the four images by id in a fixed
 * order. bind throws, naming the first absent id, unless all four are found. The root is reached
 * only through getRoot.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class DiscoverTitleHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView socialFacebookImage;

  @NonNull
  public final ImageView socialInstagramImage;

  @NonNull
  public final ImageView socialTwitterXImage;

  @NonNull
  public final ImageView socialYoutubeImage;

  /**
   * All four arguments after the root are ImageViews, so the type checker cannot catch a swap.
   * bind passes them in facebook, instagram, twitter_x, youtube order to match the fields.
   */
  private DiscoverTitleHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView socialFacebookImage, @NonNull ImageView socialInstagramImage,
      @NonNull ImageView socialTwitterXImage, @NonNull ImageView socialYoutubeImage) {
    this.rootView = rootView;
    this.socialFacebookImage = socialFacebookImage;
    this.socialInstagramImage = socialInstagramImage;
    this.socialTwitterXImage = socialTwitterXImage;
    this.socialYoutubeImage = socialYoutubeImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverTitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverTitleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; the root is added to it below only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.discover_title_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverTitleHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Checks stop at the first miss. If the facebook and instagram images exist but
    // social_twitter_x_image does not, the error names that id and social_youtube_image is never
    // searched.
    missingId: {
      id = R.id.social_facebook_image;
      ImageView socialFacebookImage = ViewBindings.findChildViewById(rootView, id);
      if (socialFacebookImage == null) {
        break missingId;
      }

      id = R.id.social_instagram_image;
      ImageView socialInstagramImage = ViewBindings.findChildViewById(rootView, id);
      if (socialInstagramImage == null) {
        break missingId;
      }

      id = R.id.social_twitter_x_image;
      ImageView socialTwitterXImage = ViewBindings.findChildViewById(rootView, id);
      if (socialTwitterXImage == null) {
        break missingId;
      }

      id = R.id.social_youtube_image;
      ImageView socialYoutubeImage = ViewBindings.findChildViewById(rootView, id);
      if (socialYoutubeImage == null) {
        break missingId;
      }

      // The FrameLayout cast is done last, so a root of another type throws ClassCastException
      // only after all four images are found.
      return new DiscoverTitleHeaderBinding((FrameLayout) rootView, socialFacebookImage,
          socialInstagramImage, socialTwitterXImage, socialYoutubeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
