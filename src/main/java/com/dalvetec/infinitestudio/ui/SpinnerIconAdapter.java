/*
 * Supplies spinner rows built from a string array, optionally pairing each row with the icon
 * resource at the same index. getCount follows the text array, so an icon array must be at least
 * as long. getView inflates a fresh row on every call, picking the icon layout only when icons
 * were given, and colors text and icon with the theme's icon color.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.R;

public class SpinnerIconAdapter extends BaseAdapter {

	LayoutInflater inflator;
	String[] textItems;
	int[] iconIds;
	
	public SpinnerIconAdapter(Context c, String[] items) {
		inflator = LayoutInflater.from(c);
		textItems = items;
	}
	
	public SpinnerIconAdapter(Context c, String[] items, int[] icons) {
		inflator = LayoutInflater.from(c);
		textItems = items;
		iconIds = icons;
	}
	
	@Override
	public int getCount() {
		return textItems.length;
	}

	@Override
	public Object getItem(int i) {
		// Items are not exposed: getItem always returns null and every id is 0, so a selection
		// only means something by its position.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {

		View v;
		if (iconIds == null) {
			v = inflator.inflate(R.layout.spinner_item, null);
		} else {
			v = inflator.inflate(R.layout.spinner_icon_item, null);
		}
		
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText(textItems[i]);
		text.setTextColor(ThemeManager.getIconColor());

		if (iconIds != null) {
			ImageView iconView = (ImageView) v.findViewById(R.id.icon);
			// Copies the color just applied to the label, so the icon tint always matches the
			// text.
			iconView.setColorFilter(text.getCurrentTextColor());
			iconView.setImageResource(iconIds[i]);
		}


		return v;
	}

}
