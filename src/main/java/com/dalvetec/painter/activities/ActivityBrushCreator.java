/*
 * Lets the user build a new brush from a chosen head texture, an optional shape mask and one of
 * nine template brushes, then saves it and hands it to the renderer. Texture and shape buttons
 * open ActivityBrushHeads after placing a callback in its static listener, and the callback stores
 * the pick and updates the BrushHeadView preview. Template buttons set the template field and call
 * update(), which highlights the button and resets CreateBrush.template. On accept, a brush is
 * built, saved under a free name from getNewBrushName(), published through GraphicsRenderer
 * statics and the activity closes.
 */
package com.dalvetec.painter.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.BrushPreview;
import com.dalvetec.bristle.brushes.CreateBrush;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.templates.Blender;
import com.dalvetec.bristle.brushes.templates.Calligraphy;
import com.dalvetec.bristle.brushes.templates.Chalk;
import com.dalvetec.bristle.brushes.templates.Charcoal;
import com.dalvetec.bristle.brushes.templates.PaintBrush;
import com.dalvetec.bristle.brushes.templates.Pen;
import com.dalvetec.bristle.brushes.templates.Pencil;
import com.dalvetec.bristle.brushes.templates.Sprayer;
import com.dalvetec.bristle.brushes.templates.Watercolor;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.BrushHeadView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class ActivityBrushCreator extends FragmentActivity {

	/**
	 * Values of the template field, matched by the switches in update() and getTemplateBrush();
	 * any other value makes getTemplateBrush() return null and leaves every template button
	 * greyed.
	 */
	public static final int PENCIL = 0;
	public static final int PEN = 1;
	public static final int CHARCOAL = 2;
	public static final int CALLIGRAPHY = 3;
	public static final int CHALK = 4;
	public static final int SPRAYER = 5;
	public static final int BLENDER = 6;
	public static final int PAINTBRUSH = 7;
	public static final int WATERCOLOR = 8;
	
	/**
	 * -1 means no built-in head picked; the picker callbacks overwrite both ids and custom paths
	 * with whatever pair they receive.
	 */
	public int shapeId = -1;
	public int textureId = -1;
	/**
	 * Starts as SPRAYER, so without a tap the sprayer button is highlighted by the update() call
	 * at the end of onCreate().
	 */
	public int template = SPRAYER;
	
	/**
	 * Static hook run after a successful save, just before finish(); it receives the accept button
	 * as its view.
	 */
	public static View.OnClickListener listener;
	/**
	 * Static path read once by onCreate() as the texture and then cleared, so a later launch does
	 * not reuse it.
	 */
	public static String clipLocation = null;
	
	/**
	 * File paths of user-picked heads; null when a built-in head (or nothing) was picked.
	 */
	public String customShape;
	public String customTexture;
	
	private ImageView pencilTemplate;
	private ImageView penTemplate;
	private ImageView charcoalTemplate;
	private ImageView chalkTemplate;
	private ImageView markerTemplate;
	private ImageView blenderTemplate;
	private ImageView paintbrushTemplate;
	private ImageView sprayerTemplate;
	private ImageView calligraphyTemplate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		setContentView(R.layout.activity_brush_creator);
		
		
		ImageView back = (ImageView) findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		
		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		
		View titleCover = findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ThemeManager.getTopBarColor());
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());
		
		final BrushHeadView head = (BrushHeadView) findViewById(R.id.brush_source_head);
		head.setBackgroundColor(ThemeManager.getForegroundColor());
		
		ImageView accept = (ImageView) findViewById(R.id.accept);
		UIManager.setPressAction(accept);
		accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// By default the brush head is the texture alone: its built-in id or its custom
				// file path.
				String custom = customTexture;
				int id = textureId;
				// With any shape chosen, the head view's bitmap, which carries the shape as its
				// mask, is saved instead, and id becomes -1 so the saved path is the head source.
				if(shapeId != -1 || customShape != null){
					id = -1;
					custom = ActivityBrushHeads.save(head.getBitmap());
				}
				String brushName = getNewBrushName("Custom");
				CreateBrush brush = new CreateBrush(custom, null, null);
				// A fresh template instance for the current selection replaces the static set by
				// update() before loadDefaultSettings() runs.
				CreateBrush.template = getTemplateBrush();
				brush.loadDefaultSettings();
				brush.customHead = custom;
				brush.headId = id;
				brush.name = brushName;
				brush.setDisplayName(brushName);
				
				try {
					// These statics are set before save() is called. Only the two exceptions are
					// caught. Each is printed and shown to the user, and the renderer hand-off and
					// finish() below are skipped when saving fails.
					BrushPreview.folderName = FileManager.getCreatedBrushesPath();
					BrushPreview.saveName = brushName;
					brush.save(brushName, true);
					brush.save();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ActivityBrushCreator.this, "Brush could not be saved", Toast.LENGTH_LONG).show();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(ActivityBrushCreator.this, "Brush could not be saved", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The new brush is passed to the renderer through static fields and flags, each
				// followed by message 2 to Main.handler.
				GraphicsRenderer.brush = brush;
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
				
				PainterGraphicsRenderer.createBrush = brushName;
				GraphicsRenderer.refreshBrushes = true;
				Main.handler.sendEmptyMessage(2);
				
				if(listener != null) listener.onClick(v);
				finish();
			}
		});
		accept.setColorFilter(ThemeManager.getTopBarIconColor());
		
		final ImageView shape = (ImageView) findViewById(R.id.brush_source_shape);
		UIManager.setPressAction(shape);
		shape.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ActivityBrushHeads keeps a single static listener, so each button replaces it
				// before launching the picker and the pick goes to the button tapped last.
				ActivityBrushHeads.listener = new ActivityBrushHeads.OnBrushHeadSelectedListener(){
					@Override
					public void onBrushHeadSelected(int id, String loc) {
						shapeId = id;
						customShape = loc;
						// A non-null loc is an image file on disk; otherwise the id is turned into
						// a drawable through HeadManager. In both cases the shape becomes the
						// preview's mask and the button gets the dark background.
						if(loc != null){
							shape.setImageURI(Uri.fromFile(new File(loc)));
							head.setMaskBitmap(BitmapFactory.decodeFile(loc));
							shape.setBackgroundColor(getResources().getColor(R.color.dark));
						}
						else {
							shape.setImageResource(HeadManager.getResourceId(id));
							head.setMaskBitmap(BitmapFactory.decodeResource(getResources(), HeadManager.getResourceId(id)));
							shape.setBackgroundColor(getResources().getColor(R.color.dark));
						}
					}
				};
				Intent i = new Intent(ActivityBrushCreator.this, ActivityBrushHeads.class);
				startActivity(i);
			}
			
		});
		shape.setColorFilter(Color.LTGRAY);
		
		final ImageView texture = (ImageView) findViewById(R.id.brush_source_texture);
		UIManager.setPressAction(texture);
		texture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same picker flow as the shape button, but the pick becomes the preview's head
				// bitmap, and the button background is left as is.
				ActivityBrushHeads.listener = new ActivityBrushHeads.OnBrushHeadSelectedListener(){
					@Override
					public void onBrushHeadSelected(int id, String loc) {
						textureId = id;
						customTexture = loc;
						if(loc != null){
							texture.setImageURI(Uri.fromFile(new File(loc)));
							head.setHeadBitmap(BitmapFactory.decodeFile(loc));
						}
						else {
							texture.setImageResource(HeadManager.getResourceId(id));
							head.setHeadBitmap(BitmapFactory.decodeResource(getResources(), HeadManager.getResourceId(id)));
						}
					}
				};
				Intent i = new Intent(ActivityBrushCreator.this, ActivityBrushHeads.class);
				startActivity(i);
			}
			
		});
		texture.setColorFilter(Color.LTGRAY);
		
		// A path handed in through clipLocation is taken as the custom texture, which also keeps
		// the forced picker below from opening.
		if(clipLocation != null){
			customTexture = clipLocation;
			clipLocation = null;
			if(customTexture != null){
				texture.setImageURI(Uri.fromFile(new File(customTexture)));
				head.setHeadBitmap(BitmapFactory.decodeFile(customTexture));
			}
		}
		
		// No texture chosen yet: ask for one right away
		if(textureId == -1 && customTexture == null){
			// Unlike the texture button, this launch uses startActivityForResult, so a cancelled
			// pick reaches onActivityResult() and closes the creator.
			ActivityBrushHeads.listener = new ActivityBrushHeads.OnBrushHeadSelectedListener(){
				@Override
				public void onBrushHeadSelected(int id, String loc) {
					textureId = id;
					customTexture = loc;
					if(loc != null){
						texture.setImageURI(Uri.fromFile(new File(loc)));
						head.setHeadBitmap(BitmapFactory.decodeFile(loc));
					}
					else {
						texture.setImageResource(HeadManager.getResourceId(id));
						head.setHeadBitmap(BitmapFactory.decodeResource(getResources(), HeadManager.getResourceId(id)));
					}
				}
			};
			Intent i = new Intent(ActivityBrushCreator.this, ActivityBrushHeads.class);
			startActivityForResult(i, 0);
		}
		
		
		
		// Each of the nine template buttons only sets template and calls update(); the marker
		// button selects WATERCOLOR.
		pencilTemplate = (ImageView) findViewById(R.id.pencil_template);
		UIManager.setPressAction(pencilTemplate);
		pencilTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = PENCIL;
				update();
			}
		});
		
		penTemplate = (ImageView) findViewById(R.id.pen_template);
		UIManager.setPressAction(penTemplate);
		penTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = PEN;
				update();
			}
		});
		
		charcoalTemplate = (ImageView) findViewById(R.id.charcoal_template);
		UIManager.setPressAction(charcoalTemplate);
		charcoalTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = CHARCOAL;
				update();
			}
		});
		
		chalkTemplate = (ImageView) findViewById(R.id.chalk_template);
		UIManager.setPressAction(chalkTemplate);
		chalkTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = CHALK;
				update();
			}
		});
		
		calligraphyTemplate = (ImageView) findViewById(R.id.calligraphy_template);
		UIManager.setPressAction(calligraphyTemplate);
		calligraphyTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = CALLIGRAPHY;
				update();
			}
		});
		
		sprayerTemplate = (ImageView) findViewById(R.id.sprayer_template);
		UIManager.setPressAction(sprayerTemplate);
		sprayerTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = SPRAYER;
				update();
			}
		});
		
		paintbrushTemplate = (ImageView) findViewById(R.id.paintbrush_template);
		UIManager.setPressAction(paintbrushTemplate);
		paintbrushTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = PAINTBRUSH;
				update();
			}
		});
		
		blenderTemplate = (ImageView) findViewById(R.id.blender_template);
		UIManager.setPressAction(blenderTemplate);
		blenderTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = BLENDER;
				update();
			}
		});
		
		markerTemplate = (ImageView) findViewById(R.id.marker_template);
		UIManager.setPressAction(markerTemplate);
		markerTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				template = WATERCOLOR;
				update();
			}
		});
		
		// Applies the default selection, so CreateBrush.template is set even if the user never
		// taps a template.
		update();
	}
	
	/**
	 * Returns a new instance on every call, so the brush built on accept never shares a template
	 * object with the one update() stored; an unknown template value gives null.
	 */
	protected GLBrush getTemplateBrush(){
		GLBrush brush = null;
		switch(template){
			case PENCIL:
				brush = new Pencil();
				break;
			case PEN:
				brush = new Pen();
				break;
			case CHARCOAL:
				brush = new Charcoal();
				break;
			case CALLIGRAPHY:
				brush = new Calligraphy();
				break;
			case CHALK:
				brush = new Chalk();
				break;
			case SPRAYER:
				brush = new Sprayer();
				break;
			case BLENDER:
				brush = new Blender();
				break;
			case PAINTBRUSH:
				brush = new PaintBrush();
				break;
			case WATERCOLOR:
				brush = new Watercolor();
				break;
		}	
		return brush;
	}
	
	/**
	 * First resets all nine buttons to the plain circle with a light grey filter, then restores
	 * the selected one, so exactly one button shows as selected for any of the nine values.
	 */
	private void update(){
		
		pencilTemplate.setBackgroundResource(R.drawable.circle);
		penTemplate.setBackgroundResource(R.drawable.circle);
		charcoalTemplate.setBackgroundResource(R.drawable.circle);
		chalkTemplate.setBackgroundResource(R.drawable.circle);
		markerTemplate.setBackgroundResource(R.drawable.circle);
		blenderTemplate.setBackgroundResource(R.drawable.circle);
		paintbrushTemplate.setBackgroundResource(R.drawable.circle);
		sprayerTemplate.setBackgroundResource(R.drawable.circle);
		calligraphyTemplate.setBackgroundResource(R.drawable.circle);
		
		pencilTemplate.setColorFilter(Color.LTGRAY);
		penTemplate.setColorFilter(Color.LTGRAY);
		charcoalTemplate.setColorFilter(Color.LTGRAY);
		chalkTemplate.setColorFilter(Color.LTGRAY);
		markerTemplate.setColorFilter(Color.LTGRAY);
		blenderTemplate.setColorFilter(Color.LTGRAY);
		paintbrushTemplate.setColorFilter(Color.LTGRAY);
		sprayerTemplate.setColorFilter(Color.LTGRAY);
		calligraphyTemplate.setColorFilter(Color.LTGRAY);
	
		switch(template){
			case PENCIL:
				pencilTemplate.setBackgroundResource(R.drawable.circle_selected);
				pencilTemplate.clearColorFilter();
				// Each case also stores a fresh template in the static CreateBrush.template, so
				// that static always follows the latest tap.
				CreateBrush.template = new Pencil();
				break;
			case PEN:
				penTemplate.setBackgroundResource(R.drawable.circle_selected);
				penTemplate.clearColorFilter();
				CreateBrush.template = new Pen();
				break;
			case CHARCOAL:
				charcoalTemplate.setBackgroundResource(R.drawable.circle_selected);
				charcoalTemplate.clearColorFilter();
				CreateBrush.template = new Charcoal();
				break;
			case CALLIGRAPHY:
				calligraphyTemplate.setBackgroundResource(R.drawable.circle_selected);
				calligraphyTemplate.clearColorFilter();
				CreateBrush.template = new Calligraphy();
				break;
			case CHALK:
				chalkTemplate.setBackgroundResource(R.drawable.circle_selected);
				chalkTemplate.clearColorFilter();
				CreateBrush.template = new Chalk();
				break;
			case SPRAYER:
				sprayerTemplate.setBackgroundResource(R.drawable.circle_selected);
				sprayerTemplate.clearColorFilter();
				CreateBrush.template = new Sprayer();
				break;
			case BLENDER:
				blenderTemplate.setBackgroundResource(R.drawable.circle_selected);
				blenderTemplate.clearColorFilter();
				CreateBrush.template = new Blender();
				break;
			case PAINTBRUSH:
				paintbrushTemplate.setBackgroundResource(R.drawable.circle_selected);
				paintbrushTemplate.clearColorFilter();
				CreateBrush.template = new PaintBrush();
				break;
			case WATERCOLOR:
				markerTemplate.setBackgroundResource(R.drawable.circle_selected);
				markerTemplate.clearColorFilter();
				CreateBrush.template = new Watercolor();
				break;
		}	
	}
	
	/**
	 * Strips a trailing number from the name, then counts upward until no matching .json file
	 * exists in the created brushes folder.
	 */
	public static String getNewBrushName(String original){
		String name = "";
		String[] parts = original.split(" ");
		// Only names of two or more space-separated parts whose last part parses as an int are
		// shortened; anything else is kept, and a failing parse is ignored.
		if(parts.length > 1){
			try {
				Integer.parseInt(parts[parts.length - 1]);
				// lastIndexOf("") equals the string's length, so this drops the last two
				// characters: "Custom 3" (length 8) becomes substring(0, 6), "Custom".
				original = original.substring(0, original.lastIndexOf("") - 2);
			}
			catch(Exception e){}
		}
		
		// Removes any space left at the end by the cut above before the numbered names are built.
		original = original.trim();
		
		// First name with no existing .json file in the created brushes folder
		String t;
		boolean done = false;
		int index = 0;
		while(!done){
			// Index 0 tries the bare name, then " 1", " 2" and so on: with "Custom.json" and
			// "Custom 1.json" present, the result is "Custom 2".
			t = (index > 0 ? original + " " + index : original);
			// The loop only ends here, so it keeps going for as long as each candidate file
			// exists.
			if(!FileManager.directoryExists(FileManager.getCreatedBrushesPath(), t + ".json")){
				name = t;
				break;
			}
			index++;
		}
		
		return name;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; only the picker launched from onCreate() uses a result
        // request here.
        super.onActivityResult(requestCode, resultCode, data);
        // Leave when the head picker was cancelled
        if(resultCode == 0){
        	finish();
        }
    }
}
