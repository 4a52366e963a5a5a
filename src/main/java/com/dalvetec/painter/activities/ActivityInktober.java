/*
 * Shows a numbered list of 31 prompt strings in a panel over the current screen and starts a new
 * project challenge from the prompt the user picks. Tapping outside the panel closes the activity,
 * while touches on the panel itself are consumed so they never reach that closing handler. Picking
 * a prompt passes it to PainterLib, invokes the static listener and finishes; a separate button
 * opens a web page through an ACTION_VIEW intent.
 */
package com.dalvetec.painter.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityInktober extends Activity {
	
	/**
	 * Must be assigned before a prompt is picked, because the item click handler calls it with a
	 * null view.
	 */
	public static View.OnClickListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inktober);
		View root = findViewById(R.id.root);
		View panel = findViewById(R.id.panel);
		panel.setBackground(new PanelDrawable(0xff000000));
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Returning true consumes every touch on the panel, so taps inside it do not fall through
		// to the root's click handler, which finishes the activity.
		panel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Order matters: the grid numbers each prompt as its position plus one, so the prompt
		// added first is shown as 1.
		List<String> prompts = new ArrayList<String>();
		prompts.add(Strings.get(R.string.inktober_1));
		prompts.add(Strings.get(R.string.inktober_2));
		prompts.add(Strings.get(R.string.inktober_3));
		prompts.add(Strings.get(R.string.inktober_4));
		prompts.add(Strings.get(R.string.inktober_5));
		prompts.add(Strings.get(R.string.inktober_6));
		prompts.add(Strings.get(R.string.inktober_7));
		prompts.add(Strings.get(R.string.inktober_8));
		prompts.add(Strings.get(R.string.inktober_9));
		prompts.add(Strings.get(R.string.inktober_10));
		prompts.add(Strings.get(R.string.inktober_11));
		prompts.add(Strings.get(R.string.inktober_12));
		prompts.add(Strings.get(R.string.inktober_13));
		prompts.add(Strings.get(R.string.inktober_14));
		prompts.add(Strings.get(R.string.inktober_15));
		prompts.add(Strings.get(R.string.inktober_16));
		prompts.add(Strings.get(R.string.inktober_17));
		prompts.add(Strings.get(R.string.inktober_18));
		prompts.add(Strings.get(R.string.inktober_19));
		prompts.add(Strings.get(R.string.inktober_20));
		prompts.add(Strings.get(R.string.inktober_21));
		prompts.add(Strings.get(R.string.inktober_22));
		prompts.add(Strings.get(R.string.inktober_23));
		prompts.add(Strings.get(R.string.inktober_24));
		prompts.add(Strings.get(R.string.inktober_25));
		prompts.add(Strings.get(R.string.inktober_26));
		prompts.add(Strings.get(R.string.inktober_27));
		prompts.add(Strings.get(R.string.inktober_28));
		prompts.add(Strings.get(R.string.inktober_29));
		prompts.add(Strings.get(R.string.inktober_30));
		prompts.add(Strings.get(R.string.inktober_31));

		InktoberPromptAdapter adapter = new InktoberPromptAdapter(this, prompts);
		GridView grid = (GridView) findViewById(R.id.prompt_grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String prompt = (String) parent.getItemAtPosition(position);
				// Records the chosen prompt text as the new project challenge, with 1 as the first
				// argument, before the listener runs and the activity closes.
				PainterLib.setNewProjectChallenge(1, prompt);
				listener.onClick(null);
				finish();
			}
		});
		grid.setAdapter(adapter);

		View learnMoreButton = findViewById(R.id.learn_more_button);
		learnMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "https://www.inktober.com";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the full-screen handling each time the window regains focus, for example after
		// returning from the opened web page.
		if (hasFocus) {
			ThemeManager.handleFullscreen(this);
		}
	}

	private class InktoberPromptAdapter extends BaseAdapter {
		protected List<String> list;
		protected Activity activity;

		public InktoberPromptAdapter(Activity activity, List<String> list) {
			super();
			this.activity = activity;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when the grid passes one and only resets its text and handle; for
		 * example, position 2 shows as 3. followed by five spaces and the prompt.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			int number = position + 1;
			String option = list.get(position);

			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.inktober_prompt, null);
			}

			((TextView) convertView.findViewById(R.id.text)).setText(number + ".     " + option);
			View dragHandle = convertView.findViewById(R.id.drag_handle);
			UIManager.setPressAction(dragHandle);
			dragHandle.setFocusable(false);

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Ids are the positions, and the list never changes after the adapter is created, so they
		 * stay stable.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
}
