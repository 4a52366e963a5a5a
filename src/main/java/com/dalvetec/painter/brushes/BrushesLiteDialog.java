/*
 * Wires the icons of an already inflated brush picker view so that each tap selects a fixed brush
 * id in PainterLib, sends a message to Main.handler, and then notifies the caller's listener. show
 * attaches the handlers and tints every icon with the theme icon color. setBrush is the single
 * path every tap goes through, so the order of those three effects is the same for every icon.
 */
package com.dalvetec.painter.brushes;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

public class BrushesLiteDialog {
	
	/**
	 * Expects view to contain every template ImageView looked up below. listen may be null, in
	 * which case a tap only changes the brush and sends the message.
	 */
	public static void show(Activity activity, View view, final View.OnClickListener listen) {
			
		// Each block below repeats the same four steps: find the icon, add the press feedback,
		// bind a tap to one brush id, and tint the icon.
		ImageView pencil = (ImageView) view.findViewById(R.id.pencil_template);
		UIManager.setPressAction(pencil);
		pencil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(100, listen);
			}
		});
		pencil.setColorFilter(ThemeManager.getIconColor());
		
		ImageView pen = (ImageView) view.findViewById(R.id.pen_template);
		UIManager.setPressAction(pen);
		pen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(301, listen);
			}
		});
		pen.setColorFilter(ThemeManager.getIconColor());
			
		ImageView charcoal = (ImageView) view.findViewById(R.id.charcoal_template);
		UIManager.setPressAction(charcoal);
		charcoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(350, listen);
			}
		});
		charcoal.setColorFilter(ThemeManager.getIconColor());

		ImageView calligraphy = (ImageView) view.findViewById(R.id.calligraphy_template);
		UIManager.setPressAction(calligraphy);
		calligraphy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(401, listen);
			}
		});
		calligraphy.setColorFilter(ThemeManager.getIconColor());
			
			
		ImageView chalk = (ImageView) view.findViewById(R.id.chalk_template);
		UIManager.setPressAction(chalk);
		chalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(354, listen);
			}
		});
		chalk.setColorFilter(ThemeManager.getIconColor());
			
			
		ImageView sprayer = (ImageView) view.findViewById(R.id.sprayer_template);
		UIManager.setPressAction(sprayer);
		sprayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(450, listen);
			}
		});
		sprayer.setColorFilter(ThemeManager.getIconColor());
		
		// Same pattern as above; the local name differs from the blender_template id it binds.
		ImageView palette = (ImageView) view.findViewById(R.id.blender_template);
		UIManager.setPressAction(palette);
		palette.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(1007, listen);
			}
		});
		palette.setColorFilter(ThemeManager.getIconColor());
		
		ImageView paintbrush = (ImageView) view.findViewById(R.id.paintbrush_template);
		UIManager.setPressAction(paintbrush);
		paintbrush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(200, listen);
			}
		});
		paintbrush.setColorFilter(ThemeManager.getIconColor());
		
		// Same pattern again; the local name differs from the marker_template id it binds.
		ImageView mspaint = (ImageView) view.findViewById(R.id.marker_template);
		UIManager.setPressAction(mspaint);
		mspaint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrush(1300, listen);
			}
		});
		mspaint.setColorFilter(ThemeManager.getIconColor());
				
	}
	
	/**
	 * Applies the brush id with an empty second argument and sends message 2 to Main.handler
	 * before calling the listener, so the brush is already set when the listener runs.
	 */
	private static void setBrush(int brush, View.OnClickListener listener) {
		PainterLib.setBrushType(brush, "");
		Main.handler.sendEmptyMessage(2);
		if(listener != null) {
			// Passes null as the clicked view, so a listener given to show must not rely on its
			// argument.
			listener.onClick(null);
		}
	}
		
}
