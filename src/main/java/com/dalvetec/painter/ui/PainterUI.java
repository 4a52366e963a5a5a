/*
 * Implements the UI hooks and the menu, popup and screen methods with empty bodies. getContentId
 * returns 0, back returns false, and every other method does nothing. The shorter popup overload
 * forwards to the animated one with animation on, and that one is empty too.
 */
package com.dalvetec.painter.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalvetec.infinitestudio.ui.UI;

public class PainterUI extends UI {
	@Override
	public int getContentId() {
		return 0;
	}
	
	@Override
	public void bind(Activity activity) {
	}

	@Override
	public void update(Activity activity) {
	}

	public void toggleMenuBars(Activity activity) {
	}

	public void showMenuBars(Activity activity, boolean remember) {
	}

	public void hideMenuBars(Activity activity, boolean remember) {
	}

	public void showLayerOptions(Activity activity, View v) {
	}

	public void launchScissorsOptions(Activity activity) {
	}

	/**
	 * Gives false for every back press.
	 */
	public boolean back(Activity activity) {
		return false;
	}

	public void hideLoadScreen(Activity activity) {
	}

	public void showLoadScreen(Activity activity) {
	}

	public void launchCropProperties(Activity activity) {
	}

	public void launchTransformProperties(Activity activity) {
	}
	
	//=====================================================================================
	// POPUP
	//=====================================================================================
	
	public void popup(Activity activity, View collapsed, View expanded){
		// Defaults animate to true.
		popup(activity, collapsed, expanded, true);
	}

	public void popup(Activity activity, View collapsed, View expanded, boolean animate){
	}
	
	public void popup(Activity activity, View view, int x_offset, int y_offset, int width, int height, Drawable back, boolean animate){
	}
	
	public void dismissPopup(){
	}

}
