/*
 * Shows a stored replacement for its text, looked up in the default shared preferences under
 * PREF_BASE plus the original text. init records the current text as the original and applies any
 * saved replacement. draw repeats the lookup on every frame, so a replacement saved later appears
 * on the next redraw, and treats text set from outside as a new original. SendTranslationTask
 * posts the original, old and new translation through HttpUtil in the background.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalvetec.infinitestudio.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class TranslationTextView extends TextView {

	private Context context;
	private SharedPreferences prefs;
	public static final String PREF_BASE = "PREF_TRANSLATION_TEXTVIEW_";
	private CharSequence originalText = null, newText = null;

	public TranslationTextView(Context context) {
		super(context);
		init(context);
	}

	public TranslationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TranslationTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		originalText = super.getText();
		if (originalText != null && originalText.length() != 0) {
			// Text "Save" is looked up under the key PREF_TRANSLATION_TEXTVIEW_Save.
			newText = prefs.getString(PREF_BASE + originalText, null);
			if (newText != null) setText(newText);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// While prefs is null nothing is drawn, not even the plain text.
		if (prefs != null) {
			String oldText = getText().toString();
			// Text set from outside becomes the new original text.
			if (originalText == null || (!oldText.equals(originalText.toString())
					&& (newText == null || !oldText.equals(newText.toString())))) {
				originalText = oldText;
				newText = null;
			}
			// The compareTo test keeps setText from running again once the replacement is shown,
			// since each setText leads to another redraw.
			String check = prefs.getString(PREF_BASE + originalText, null);
			if (check != null && oldText != null && check.compareTo(oldText) != 0) {
				setText(check);
				newText = check;
			}
			super.draw(canvas);
		}
	}

	/**
	 * Sets the original text and applies its stored translation, if any.
	 */
	public void setOriginalText(String originalText) {
		setText(originalText);
		// init reads this text back as the original and applies its stored replacement.
		init(context);
	}

	/**
	 * Helper class that sends the text to the server
	 * 
	 */
	class SendTranslationTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... args) {
			// The arguments are positional: locale, app name, original, old translation, new
			// translation. Passing fewer than five throws ArrayIndexOutOfBoundsException.
			String locale = args[0];
			String appName = args[1];
			String original = args[2];
			String oldTranslation = args[3];
			String newTranslation = args[4];
			// not worth sending if it's the same
			if (!(original.compareTo(newTranslation) == 0 || newTranslation.length() == 0)) {
				// not worth sending if the translation hasn't changed
				if (oldTranslation.compareTo(newTranslation) != 0) {
					// Each pair is a form field name and its value, sent in this order.
					List<String[]> posts = new ArrayList<String[]>(5);
					posts.add(new String[] { "app", appName });
					posts.add(new String[] { "locale", locale });
					posts.add(new String[] { "original", original });
					posts.add(new String[] { "oldTranslation", oldTranslation });
					posts.add(new String[] { "newTranslation", newTranslation });
					HttpUtil.sendPostsToHTTP("http://www.translations.example/translation.php", posts);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

}
