/*
 * Binds the upsell_view_controller layout. It holds fifteen child views under a ConstraintLayout
 * root: text labels, a pager with tabs and a fade view, two buttons with their containers and
 * text, and a shimmer container. Both inflate overloads end in bind, the only caller of the
 * private constructor. bind tries each ID in a fixed order and returns a binding only after all
 * fifteen are found. Otherwise it throws a NullPointerException naming the first ID with no view.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

public final class UpsellViewControllerBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutosizeTextView freeTrialButtonText;

  @NonNull
  public final AutosizeTextView freeTrialLabel;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Typed as plain View, so bind stores whatever view has the pager_fade ID without a cast.
   */
  @NonNull
  public final View pagerFade;

  /**
   * A Button kept next to its own FrameLayout container and separate text label; each of the three
   * is found under its own ID.
   */
  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final FrameLayout purchaseButtonContainer;

  @NonNull
  public final AutosizeTextView purchaseButtonText;

  @NonNull
  public final AutosizeTextView purchaseLabel;

  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  @NonNull
  public final AutosizeTextView subTitle;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final AutosizeTextView termsOfServiceButton;

  @NonNull
  public final AutosizeTextView title;

  /**
   * Like purchaseButton, paired with trialButtonContainer and with freeTrialButtonText, each found
   * by its own ID.
   */
  @NonNull
  public final Button trialButton;

  @NonNull
  public final FrameLayout trialButtonContainer;

  private UpsellViewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutosizeTextView freeTrialButtonText, @NonNull AutosizeTextView freeTrialLabel,
      @NonNull ViewPager2 pager, @NonNull View pagerFade, @NonNull Button purchaseButton,
      @NonNull FrameLayout purchaseButtonContainer, @NonNull AutosizeTextView purchaseButtonText,
      @NonNull AutosizeTextView purchaseLabel, @NonNull ShimmerFrameLayout shimmerContainer,
      @NonNull AutosizeTextView subTitle, @NonNull TabLayout tabs,
      @NonNull AutosizeTextView termsOfServiceButton, @NonNull AutosizeTextView title,
      @NonNull Button trialButton, @NonNull FrameLayout trialButtonContainer) {
    this.rootView = rootView;
    this.freeTrialButtonText = freeTrialButtonText;
    this.freeTrialLabel = freeTrialLabel;
    this.pager = pager;
    this.pagerFade = pagerFade;
    this.purchaseButton = purchaseButton;
    this.purchaseButtonContainer = purchaseButtonContainer;
    this.purchaseButtonText = purchaseButtonText;
    this.purchaseLabel = purchaseLabel;
    this.shimmerContainer = shimmerContainer;
    this.subTitle = subTitle;
    this.tabs = tabs;
    this.termsOfServiceButton = termsOfServiceButton;
    this.title = title;
    this.trialButton = trialButton;
    this.trialButtonContainer = trialButtonContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent with no attaching; the root is returned detached, and its layout attributes are
   * not resolved against a parent.
   */
  @NonNull
  public static UpsellViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates without attaching, so the returned view is the layout root bind needs; with
   * attachToParent true the root is added to parent afterwards, which therefore must be non-null.
   */
  @NonNull
  public static UpsellViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.upsell_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout. Each found view must be of the type it is cast to, or a
   * ClassCastException replaces the missing-view error.
   */
  @NonNull
  public static UpsellViewControllerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // The lookups run in the order written, and the first null breaks to the throw with id set to
    // that ID. Example: with pager and tabs both absent, free_trial_button_text and
    // free_trial_label succeed, the break comes at pager, and only pager is reported.
    missingId: {
      id = R.id.free_trial_button_text;
      AutosizeTextView freeTrialButtonText = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (freeTrialButtonText == null) {
        break missingId;
      }

      id = R.id.free_trial_label;
      AutosizeTextView freeTrialLabel = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (freeTrialLabel == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_fade;
      // No cast here, so any view class under pager_fade is accepted.
      View pagerFade = ViewBindings.findChildViewById(rootView, id);
      if (pagerFade == null) {
        break missingId;
      }

      id = R.id.purchase_button;
      Button purchaseButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.purchase_button_container;
      FrameLayout purchaseButtonContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (purchaseButtonContainer == null) {
        break missingId;
      }

      id = R.id.purchase_button_text;
      AutosizeTextView purchaseButtonText = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseButtonText == null) {
        break missingId;
      }

      id = R.id.purchase_label;
      AutosizeTextView purchaseLabel = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseLabel == null) {
        break missingId;
      }

      // Cast to ShimmerFrameLayout from the Facebook shimmer library, so the layout must use that
      // class under shimmer_container.
      id = R.id.shimmer_container;
      ShimmerFrameLayout shimmerContainer = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.sub_title;
      AutosizeTextView subTitle = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.terms_of_service_button;
      AutosizeTextView termsOfServiceButton = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceButton == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = (AutosizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.trial_button;
      Button trialButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (trialButton == null) {
        break missingId;
      }

      id = R.id.trial_button_container;
      FrameLayout trialButtonContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (trialButtonContainer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view; the argument order must match the
      // constructor's parameter order exactly. Several parameters share the AutosizeTextView type,
      // so a swap would still compile.
      return new UpsellViewControllerBinding((ConstraintLayout) rootView, freeTrialButtonText,
          freeTrialLabel, pager, pagerFade, purchaseButton, purchaseButtonContainer,
          purchaseButtonText, purchaseLabel, shimmerContainer, subTitle, tabs, termsOfServiceButton,
          title, trialButton, trialButtonContainer);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the
    // missing view by its ID name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
