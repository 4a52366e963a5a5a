/*
 * Holds typed references to the settings screen's views so callers skip repeated id lookups.
 * inflate adds the settings layout to a parent the caller supplies, then bind searches that parent
 * for each required child by id. Sections with their own layout are wrapped in their own binding
 * types through those types' bind methods, while plain views are stored as they are. Every field
 * is set once in the constructor and never reassigned. If a required view is missing, bind stops
 * at the first one and throws a NullPointerException naming its id, so it never returns a
 * half-filled binding.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * When the binding is built through inflate, this is the caller's parent rather than a view read
   * from the settings layout, so getRoot returns that parent.
   */
  @NonNull
  private final View rootView;

  /**
   * Each section field like this one wraps an included layout in its own binding. By the time it
   * is stored here, that binding's bind has already run and its own required views were all found.
   */
  @NonNull
  public final AboutSettingsBinding aboutSettings;

  @NonNull
  public final AccountSettingsBinding accountSettings;

  @NonNull
  public final BetaTestingSettingsBinding betaTestingSettings;

  @NonNull
  public final CompanionSettingsBinding companionSettings;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AutosizeTextView copyrightText;

  @NonNull
  public final DeveloperSettingsBinding developerSettings;

  @NonNull
  public final DeviceSettingsBinding deviceSettings;

  @NonNull
  public final GesturesSettingsBinding gesturesSettings;

  @NonNull
  public final GlobalBrushSettingsBinding globalBrushSettings;

  @NonNull
  public final InterfaceSettingsBinding interfaceSettings;

  @NonNull
  public final LanguageSettingsBinding languageSettings;

  @NonNull
  public final RenderingSettingsBinding renderingSettings;

  @NonNull
  public final SavingSettingsBinding savingSettings;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final StylusSettingsBinding stylusSettings;

  @NonNull
  public final TimelapseSettingsBinding timelapseSettings;

  @NonNull
  public final WorkflowSettingsBinding workflowSettings;

  /**
   * Private, so instances come only from bind, which passes a non-null reference for every
   * argument; the constructor only stores them.
   */
  private ActivitySettingsBinding(@NonNull View rootView,
      @NonNull AboutSettingsBinding aboutSettings, @NonNull AccountSettingsBinding accountSettings,
      @NonNull BetaTestingSettingsBinding betaTestingSettings,
      @NonNull CompanionSettingsBinding companionSettings, @NonNull LinearLayout container,
      @NonNull AutosizeTextView copyrightText,
      @NonNull DeveloperSettingsBinding developerSettings,
      @NonNull DeviceSettingsBinding deviceSettings,
      @NonNull GesturesSettingsBinding gesturesSettings,
      @NonNull GlobalBrushSettingsBinding globalBrushSettings,
      @NonNull InterfaceSettingsBinding interfaceSettings,
      @NonNull LanguageSettingsBinding languageSettings,
      @NonNull RenderingSettingsBinding renderingSettings,
      @NonNull SavingSettingsBinding savingSettings, @NonNull ScrollView scrollView,
      @NonNull StylusSettingsBinding stylusSettings,
      @NonNull TimelapseSettingsBinding timelapseSettings,
      @NonNull WorkflowSettingsBinding workflowSettings) {
    this.rootView = rootView;
    this.aboutSettings = aboutSettings;
    this.accountSettings = accountSettings;
    this.betaTestingSettings = betaTestingSettings;
    this.companionSettings = companionSettings;
    this.container = container;
    this.copyrightText = copyrightText;
    this.developerSettings = developerSettings;
    this.deviceSettings = deviceSettings;
    this.gesturesSettings = gesturesSettings;
    this.globalBrushSettings = globalBrushSettings;
    this.interfaceSettings = interfaceSettings;
    this.languageSettings = languageSettings;
    this.renderingSettings = renderingSettings;
    this.savingSettings = savingSettings;
    this.scrollView = scrollView;
    this.stylusSettings = stylusSettings;
    this.timelapseSettings = timelapseSettings;
    this.workflowSettings = workflowSettings;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings, there is no overload without a parent and no attachToParent flag.
   * The two-argument LayoutInflater.inflate with a non-null root always attaches the new views to
   * that root and returns it, so the binding is built over parent itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation and is not enforced at runtime. This explicit check makes a
    // null parent fail at once with the message "parent", instead of somewhere inside the inflater
    // or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is ignored because with a non-null root it is parent itself. Children that
    // parent already had stay in place and are searched by bind along with the new ones.
    inflater.inflate(R.layout.activity_settings, parent);
    // bind searches the children of parent, so every looked-up view must sit below parent, not be
    // parent itself.
    return bind(parent);
  }

  /**
   * Works on any view that already contains the settings views, not only on one filled by inflate.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the constructor call and falling
    // through to the throw below with id still set. Lookups run in field order, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.about_settings;
      View aboutSettings = ViewBindings.findChildViewById(rootView, id);
      if (aboutSettings == null) {
        break missingId;
      }
      // The found view goes to the section's own bind, which runs its own lookups and can throw
      // for a view missing inside that section before the remaining ids here are checked.
      AboutSettingsBinding binding_aboutSettings = AboutSettingsBinding.bind(aboutSettings);

      id = R.id.account_settings;
      View accountSettings = ViewBindings.findChildViewById(rootView, id);
      if (accountSettings == null) {
        break missingId;
      }
      AccountSettingsBinding binding_accountSettings = AccountSettingsBinding.bind(accountSettings);

      id = R.id.beta_testing_settings;
      View betaTestingSettings = ViewBindings.findChildViewById(rootView, id);
      if (betaTestingSettings == null) {
        break missingId;
      }
      // BetaTestingSettingsBinding.bind casts the view it receives to FrameLayout, so the view
      // with this id must be a FrameLayout or a ClassCastException is thrown.
      BetaTestingSettingsBinding binding_betaTestingSettings = BetaTestingSettingsBinding.bind(betaTestingSettings);

      id = R.id.companion_settings;
      View companionSettings = ViewBindings.findChildViewById(rootView, id);
      if (companionSettings == null) {
        break missingId;
      }
      CompanionSettingsBinding binding_companionSettings = CompanionSettingsBinding.bind(companionSettings);

      id = R.id.container;
      // findChildViewById has a generic return type, so the result is cast to LinearLayout on
      // assignment. A view of another class with this id fails with a ClassCastException, not with
      // the missing-view error.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.copyright_text;
      AutosizeTextView copyrightText = ViewBindings.findChildViewById(rootView, id);
      if (copyrightText == null) {
        break missingId;
      }

      id = R.id.developer_settings;
      View developerSettings = ViewBindings.findChildViewById(rootView, id);
      if (developerSettings == null) {
        break missingId;
      }
      DeveloperSettingsBinding binding_developerSettings = DeveloperSettingsBinding.bind(developerSettings);

      id = R.id.device_settings;
      View deviceSettings = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettings == null) {
        break missingId;
      }
      DeviceSettingsBinding binding_deviceSettings = DeviceSettingsBinding.bind(deviceSettings);

      id = R.id.gestures_settings;
      View gesturesSettings = ViewBindings.findChildViewById(rootView, id);
      if (gesturesSettings == null) {
        break missingId;
      }
      GesturesSettingsBinding binding_gesturesSettings = GesturesSettingsBinding.bind(gesturesSettings);

      id = R.id.global_brush_settings;
      View globalBrushSettings = ViewBindings.findChildViewById(rootView, id);
      if (globalBrushSettings == null) {
        break missingId;
      }
      GlobalBrushSettingsBinding binding_globalBrushSettings = GlobalBrushSettingsBinding.bind(globalBrushSettings);

      id = R.id.interface_settings;
      View interfaceSettings = ViewBindings.findChildViewById(rootView, id);
      if (interfaceSettings == null) {
        break missingId;
      }
      InterfaceSettingsBinding binding_interfaceSettings = InterfaceSettingsBinding.bind(interfaceSettings);

      id = R.id.language_settings;
      View languageSettings = ViewBindings.findChildViewById(rootView, id);
      if (languageSettings == null) {
        break missingId;
      }
      LanguageSettingsBinding binding_languageSettings = LanguageSettingsBinding.bind(languageSettings);

      id = R.id.rendering_settings;
      View renderingSettings = ViewBindings.findChildViewById(rootView, id);
      if (renderingSettings == null) {
        break missingId;
      }
      RenderingSettingsBinding binding_renderingSettings = RenderingSettingsBinding.bind(renderingSettings);

      id = R.id.saving_settings;
      View savingSettings = ViewBindings.findChildViewById(rootView, id);
      if (savingSettings == null) {
        break missingId;
      }
      SavingSettingsBinding binding_savingSettings = SavingSettingsBinding.bind(savingSettings);

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.stylus_settings;
      View stylusSettings = ViewBindings.findChildViewById(rootView, id);
      if (stylusSettings == null) {
        break missingId;
      }
      StylusSettingsBinding binding_stylusSettings = StylusSettingsBinding.bind(stylusSettings);

      id = R.id.timelapse_settings;
      View timelapseSettings = ViewBindings.findChildViewById(rootView, id);
      if (timelapseSettings == null) {
        break missingId;
      }
      TimelapseSettingsBinding binding_timelapseSettings = TimelapseSettingsBinding.bind(timelapseSettings);

      id = R.id.workflow_settings;
      View workflowSettings = ViewBindings.findChildViewById(rootView, id);
      if (workflowSettings == null) {
        break missingId;
      }
      WorkflowSettingsBinding binding_workflowSettings = WorkflowSettingsBinding.bind(workflowSettings);

      // Reached only when all eighteen lookups succeeded. The arguments follow the constructor's
      // parameter order, which lists the fields alphabetically after rootView.
      return new ActivitySettingsBinding(rootView, binding_aboutSettings, binding_accountSettings,
          binding_betaTestingSettings, binding_companionSettings, container, copyrightText,
          binding_developerSettings, binding_deviceSettings, binding_gesturesSettings,
          binding_globalBrushSettings, binding_interfaceSettings, binding_languageSettings,
          binding_renderingSettings, binding_savingSettings, scrollView, binding_stylusSettings,
          binding_timelapseSettings, binding_workflowSettings);
    }
    // getResourceName turns the numeric id into its qualified name, e.g.
    // "com.dalvetec.painter:id/container", so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
