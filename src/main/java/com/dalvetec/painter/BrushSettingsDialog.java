/*
 * Builds a stack of settings panels for a brush inside the view's settings container. It also
 * wires the head and stroke-texture panels so that a click opens a picker activity. When a pick is
 * made, the renderer's current brush is updated and the panels are rebuilt. The activity,
 * container and settings list are static, so they are shared by show(), refresh() and the picker
 * callbacks. refresh() therefore depends on show() having run first.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.settings.BrushSettings;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.dalvetec.painter.activities.ActivityBrushHeads;
import com.dalvetec.painter.activities.ActivityBrushTextures;

import java.util.ArrayList;
import java.util.List;

public class BrushSettingsDialog {
	
	/**
	 * Static state is overwritten by each show() call, and the picker callbacks use whatever
	 * activity and panel list were set last.
	 */
	private static Activity activity;
	private static ViewGroup container;
	private static List<BrushSettings> settings = new ArrayList<BrushSettings>();
	
	public static void show(Activity context, GLBrush brush, View view) {
		// A null brush leaves the dialog and the previous static state untouched.
		if (brush != null) {
			activity = context;
			
			// The picker's result callback is stored in a static field on ActivityBrushHeads
			// before the activity starts, so the picker can report back without a result intent.
			brush.headSettings.listener = new View.OnClickListener() {
				public void onClick(View v) {
					ActivityBrushHeads.listener = new ActivityBrushHeads.OnBrushHeadSelectedListener() {
						// The pick is applied to GraphicsRenderer.brush, not to the brush passed
						// to show(). The steps run in order: save, reinitialize, raise the preview
						// and settings refresh flags with their handler messages, then rebuild
						// these panels.
						public void onBrushHeadSelected(int id, String loc) {
							GraphicsRenderer.brush.headId = id;
							GraphicsRenderer.brush.customHead = loc;
							GraphicsRenderer.brush.savePrefs();
							GraphicsRenderer.brush.reInitialize();
							GraphicsRenderer.refreshBrushPreview = true;
							Main.handler.sendEmptyMessage(2);
							GraphicsRenderer.refreshBrushSettings = true;
							Main.handler.sendEmptyMessage(10);
							refresh();
						}
					};
					Intent intent = new Intent(activity, ActivityBrushHeads.class);
					activity.startActivity(intent);
				}
			};
			// Mirrors the head listener, but the pick updates the brush's texture id and custom
			// texture location instead.
			brush.strokeTextureSettings.listener = new View.OnClickListener() {
				public void onClick(View v) {
					ActivityBrushTextures.listener = new ActivityBrushTextures.OnBrushTextureSelectedListener() {
						public void onBrushTextureSelected(int id, String loc) {
							GraphicsRenderer.brush.textureId = id;
							GraphicsRenderer.brush.customTexture = loc;
							GraphicsRenderer.brush.savePrefs();
							GraphicsRenderer.brush.reInitialize();
							GraphicsRenderer.refreshBrushPreview = true;
							Main.handler.sendEmptyMessage(2);
							GraphicsRenderer.refreshBrushSettings = true;
							Main.handler.sendEmptyMessage(10);
							refresh();
						}
					};
					Intent intent = new Intent(activity, ActivityBrushTextures.class);
					activity.startActivity(intent);
				}
			};
			
			// The list is cleared first so repeated show() calls do not pile up panels. Insertion
			// order is the on-screen order, and the bleed panel is included only when
			// brush.bleeds() is true.
			settings.clear();
			settings.add(brush.strokeSettings);
			settings.add(brush.headSettings);
			settings.add(brush.strokeTextureSettings);
			if (brush.bleeds()) settings.add(brush.bleedSettings);
			settings.add(brush.jitterSettings);
			settings.add(brush.dynamicsSettings);
			settings.add(brush.blendSettings);
			
			container = (ViewGroup) view.findViewById(R.id.settings_container);
			refresh();
			
		}
	}	
	
	/**
	 * Rebuilds every panel from scratch by asking each setting for a fresh view and giving it a
	 * new PanelDrawable background. It uses the container and activity set by show(), so calling
	 * it before show() throws a NullPointerException.
	 */
	private static void refresh() {
		container.removeAllViews();
		for(int i = 0; i < settings.size(); i ++) {
			View v = settings.get(i).getView(activity);
			v.setBackgroundDrawable(new PanelDrawable());
			container.addView(v);
		}
	}
	
}
