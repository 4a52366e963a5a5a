/*
 * Wires the brush template icons found in a given view to fixed brush type ids. Each icon gets a
 * press action and the theme's icon tint. A tap stores its id in whichever renderer slot is active
 * (eraser, blend or paint), flags the brushes for refresh, posts handler message 2 and then
 * notifies the caller's listener. The ids are written straight into the renderer's brush type
 * fields.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

public class BrushesLiteDialog {
		
	/**
	 * Every icon gets press feedback and the theme's icon color.
	 */
	public static void show(Activity activity, GLBrush brush, View view, final View.OnClickListener listener) {
		
		// Each icon block follows the same pattern: find the view, add the press action, bind a
		// click to setBrush with that template's id, and apply the tint.
		ImageView pencil = (ImageView) view.findViewById(R.id.pencil_template);
		UIManager.setPressAction(pencil);
		pencil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(100, listener);
			}
		});
		pencil.setColorFilter(ThemeManager.getIconColor());
		
		ImageView pen = (ImageView) view.findViewById(R.id.pen_template);
		UIManager.setPressAction(pen);
		pen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(301, listener);
			}
		});
		pen.setColorFilter(ThemeManager.getIconColor());
		
		ImageView charcoal = (ImageView) view.findViewById(R.id.charcoal_template);
		UIManager.setPressAction(charcoal);
		charcoal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(350, listener);
			}
		});
		charcoal.setColorFilter(ThemeManager.getIconColor());
		
		ImageView calligraphy = (ImageView) view.findViewById(R.id.calligraphy_template);
		UIManager.setPressAction(calligraphy);
		calligraphy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(401, listener);
			}
		});
		calligraphy.setColorFilter(ThemeManager.getIconColor());
		
		ImageView chalk = (ImageView) view.findViewById(R.id.chalk_template);
		UIManager.setPressAction(chalk);
		chalk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(354, listener);
			}
		});
		chalk.setColorFilter(ThemeManager.getIconColor());
		
		ImageView sprayer = (ImageView) view.findViewById(R.id.sprayer_template);
		UIManager.setPressAction(sprayer);
		sprayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(450, listener);
			}
		});
		sprayer.setColorFilter(ThemeManager.getIconColor());
		
		ImageView blender = (ImageView) view.findViewById(R.id.blender_template);
		UIManager.setPressAction(blender);
		blender.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(1100, listener);
			}
		});
		blender.setColorFilter(ThemeManager.getIconColor());
		
		ImageView paintbrush = (ImageView) view.findViewById(R.id.paintbrush_template);
		UIManager.setPressAction(paintbrush);
		paintbrush.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(200, listener);
			}
		});
		paintbrush.setColorFilter(ThemeManager.getIconColor());
		
		// This block binds the marker_template view, under the local name watercolor, to id 1300.
		ImageView watercolor = (ImageView) view.findViewById(R.id.marker_template);
		UIManager.setPressAction(watercolor);
		watercolor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBrush(1300, listener);
			}
		});
		watercolor.setColorFilter(ThemeManager.getIconColor());
	}
	
	/**
	 * Eraser mode takes precedence over blend mode, so while erasing the id goes to the eraser
	 * slot even if GLBrush.blend is set.
	 */
	private static void setBrush(int brushId, View.OnClickListener listener) {
		if (GraphicsRenderer.erase) GraphicsRenderer.eraserBrushType = brushId;
		else if (GLBrush.blend) GraphicsRenderer.blendBrushType = brushId;
		else GraphicsRenderer.paintBrushType = brushId;
		PainterGraphicsRenderer.refreshBrushes = true;
		Main.handler.sendEmptyMessage(2);
		// The listener is optional and receives a null view, so it must not rely on its argument.
		if (listener != null) listener.onClick(null);
	}
	
}
