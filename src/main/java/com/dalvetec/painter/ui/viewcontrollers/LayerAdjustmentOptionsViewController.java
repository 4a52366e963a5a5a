/*
 * Builds the options popup for one layer, reading and writing its state through PainterLib by
 * layerId: name, blend mode button, opacity slider, a row of action buttons, a purchase-gated mask
 * toggle and a hide-from-playback switch revealed by a more button. getView stores the inflated
 * binding in a field that the update methods read, so they work only after getView. Edits request
 * a render; changes such as adding or removing a mask also refresh the layers and close the popup.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.LayerAdjustmentOptionsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.button.MaterialButton;

public class LayerAdjustmentOptionsViewController extends ViewController {
	
	private LayerAdjustmentOptionsViewControllerBinding binding;
	
	public View getView(Activity activity, SimpleUI ui, int layerId) {
		binding = LayerAdjustmentOptionsViewControllerBinding.inflate(activity.getLayoutInflater());
		String title = PainterLib.getLayerName(layerId);
		binding.layerName.setText(title);
		// The name is display only in this popup.
		binding.layerName.setClickable(false);

		// Closes this popup before opening the blending mode list fullscreen, which is handed
		// blendModeText along with the layer.
		binding.blendModeText.setOnClickListener((View v) -> {
			ui.dismissPopup();
			ui.fullscreen(activity, new LayerBlendingModesViewController().getView(activity, ui, binding.blendModeText, layerId), true);
		});
		// Shows the name of the layer's current blending mode.
		String str = PainterLib.getBlendModeName(PainterLib.getLayerBlendingMode(layerId));
		binding.blendModeText.setText(str);
		binding.blendModeText.setBackgroundColor(ThemeManager.getLighterColor(ThemeManager.getForegroundColor()));
		binding.blendModeText.setElevation(ResourceHelper.dp(4));
		UIManager.setPressAction(binding.blendModeText);
		int rounding = (int) ResourceHelper.dp(4);
		((MaterialButton) binding.blendModeText).setCornerRadius(rounding);

		// Progress maps to opacity as progress/100, so 75 gives 0.75; every move renders, and
		// releasing the slider also refreshes the layer list.
		UIManager.setSliderControl2(activity, binding.opacitySlider, ui.getMainContainer(), null, new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PainterLib.setLayerOpacity(layerId, progress/100f);
				ui.requestRender();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				ui.requestRender();
				ui.updateLayers();
			}

        });
        // Starts from the current opacity scaled back up and cut to an int: 0.755 becomes 75.
        binding.opacitySlider.setProgress((int)(PainterLib.getLayerOpacity(layerId)*100));

          // Each action element is fetched from DockableElements, pointed at this layer, then
          // bound to its button and image.
          DockableElements.LayerMergeElement mergeElement = (DockableElements.LayerMergeElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_MERGE);
          DockableElements.LayerDuplicateElement duplicateElement = (DockableElements.LayerDuplicateElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_DUPLICATE);
          DockableElements.LayerVisibilityElement visibilityElement = (DockableElements.LayerVisibilityElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_VISIBILITY);
          DockableElements.LayerDeleteElement deleteElement = (DockableElements.LayerDeleteElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_DELETE);
          DockableElements.LayerClippingMaskElement clippingMaskElement = (DockableElements.LayerClippingMaskElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_CLIPPING_MASK);
          DockableElements.LayerSelectElement selectElement = (DockableElements.LayerSelectElement) DockableElements.getElement(DockableElements.ELEMENT_LAYER_SELECT);
          mergeElement.setLayerId(layerId);
          duplicateElement.setLayerId(layerId);
          visibilityElement.setLayerId(layerId);
          deleteElement.setLayerId(layerId);
          clippingMaskElement.setLayerId(layerId);
          selectElement.setLayerId(layerId);
          ui.bind(activity, binding.mergeDownButton, binding.mergeDownButtonImage, mergeElement);
          ui.bind(activity, binding.duplicateButton, binding.duplicateButtonImage, duplicateElement);
          ui.bind(activity, binding.visibilityButton, binding.visibilityButtonImage, visibilityElement);
          ui.bind(activity, binding.deleteButton, binding.deleteButtonImage, deleteElement);
          ui.bind(activity, binding.clipButton, binding.clipButtonImage, clippingMaskElement);
          ui.bind(activity, binding.selectButton, binding.selectButtonImage, selectElement);

          // Initial look of the state-dependent buttons comes from the layer.
          updateVisibilityButton(PainterLib.getLayerVisibility(layerId));
          updateClippingMaskButton(PainterLib.getLayerClippingMask(layerId));
		updateMaskButton(PainterLib.hasLayerMask(layerId));

		// Without the master purchase this only shows the purchase splash. Otherwise it toggles
		// the mask: an existing mask is removed by deleting its own layer id, else one is added;
		// then UI and layers refresh and the popup closes.
		binding.maskButton.setOnClickListener((View v) -> {
			if(!PurchaseManager.hasMaster()) {
				PurchaseManager.showPurchaseSplash(activity, "Layer mask");
			} else {
				if (PainterLib.hasLayerMask(layerId)) {
					int id = PainterLib.getLayerMaskId(layerId);
					PainterLib.deleteLayer(id);
				} else {
					PainterLib.addLayerMask(layerId);
				}
				ui.update(activity);
				ui.updateLayers();
				ui.dismissPopup();
			}
		});
		binding.maskButtonImage.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(binding.maskButton, binding.maskButtonImage);

		// The switch starts at the layer's flag and writes each change straight back, then
		// renders.
		UIManager.setupToggle(binding.hideFromPlaybackToggle, (CompoundButton button, boolean value) -> {
			PainterLib.setLayerHideFromPlayback(layerId, value);
			ui.requestRender();
		}, PainterLib.getLayerHideFromPlayback(layerId));

		UIManager.setPressAction(binding.layerOptionsMore);
		binding.layerOptionsMore.setColorFilter(ThemeManager.getIconColor());
		// One-way: the more button hides itself and reveals the switch for the life of this view.
		binding.layerOptionsMore.setOnClickListener((View v) -> {
			binding.layerOptionsMore.setVisibility(View.GONE);
			ViewAnimation.setVisible(binding.hideFromPlaybackToggle);
		});

		ui.updateProFeatureIndicator(binding.maskButton, PurchaseManager.hasMasterWithoutTrial(), true);

        bindUI(binding, ui, layerId);

		return binding.getRoot();
	}

	/**
	 * Binds slider and select button to the layer; picking select also closes the popup.
	 */
	private void bindUI(LayerAdjustmentOptionsViewControllerBinding binding, SimpleUI ui, int layerId) {
		ui.bindUI(binding.opacitySlider, layerId, null);
		ui.bindUI(binding.selectButton, layerId, (view, component) -> component.addClickListener((View v) -> {
			ui.dismissPopup();
		}));
	}

	
	/**
	 * Highlight colour marks clipping on; the icon colour marks it off.
	 */
	protected void updateClippingMaskButton(boolean value) {
		if(value) {
			binding.clipButtonImage.setColorFilter(ThemeManager.getHighlightColor());
		} else {
      binding.clipButtonImage.setColorFilter(ThemeManager.getIconColor());
		}
	}

	protected void updateMaskButton(boolean value) {
        if(value) {
            binding.maskButtonImage.setColorFilter(ThemeManager.getHighlightColor());
        } else {
			binding.maskButtonImage.setColorFilter(ThemeManager.getIconColor());
        }
    }
	
	/**
	 * A visible layer offers "hide" with the normal icon colour; a hidden one offers "show" with a
	 * highlighted icon.
	 */
	protected void updateVisibilityButton(boolean value) {
		if(value) {
			binding.visibilityButtonImage.setImageResource(R.drawable.visibility_on);
			binding.visibilityButtonText.setText(Strings.get(R.string.hide));
			binding.visibilityButtonImage.setColorFilter(ThemeManager.getIconColor());
		} else {
			binding.visibilityButtonImage.setImageResource(R.drawable.visibility_off);
			binding.visibilityButtonText.setText(Strings.get(R.string.show));
			binding.visibilityButtonImage.setColorFilter(ThemeManager.getHighlightColor());
		}
	}
	
}
