/*
 * Reads the size of an image picked through ImageRetriever and offers a dialog of ways to import
 * it. The callback handed to handleReturn decodes only the bounds from ImageManager.imageUri and
 * swaps width and height when EXIF marks a 90 or 270 degree rotation. It then builds MenuOptions
 * whose actions set static fields on PainterGraphicsRenderer and PainterLib, send a handler
 * message and call the caller's listener. With createProject the choices are image, trace and
 * clone for a new project; otherwise they are layer and reference for the open one.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.image.ImageManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportManager {
	
	public static void handleImport(final Activity activity, final SimpleUI ui, Intent data, int resultCode, final boolean createProject, final OnClickListener listener) {
		// The whole import flow runs in this callback, which handleReturn receives together with
		// createProject; the image is read from ImageManager.imageUri rather than from data.
		ImageRetriever.handleReturn(activity, data, resultCode, new OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
				// a large image costs no bitmap memory here.
				options.inJustDecodeBounds = true;
				try {
					InputStream input = activity.getContentResolver().openInputStream(ImageManager.imageUri);
					BitmapFactory.decodeStream(input, null, options);
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				options.inJustDecodeBounds = false;
				int width = options.outWidth;
				int height = options.outHeight;
				// A zero width or height, such as when opening the stream failed before decoding,
				// ends the import with no dialog.
				if(width == 0 || height == 0) return;
				try {
					Uri mURI = ImageManager.imageUri;
					// A fresh stream is opened because the first one was consumed and closed by
					// the bounds decode.
					InputStream inputStream = activity.getContentResolver().openInputStream(mURI);
					ExifInterface exif = null;
					try {
						if (Build.VERSION.SDK_INT > 23)
							exif = new ExifInterface(inputStream);
						else
							// For Older Devices
							exif = new ExifInterface(mURI.getPath());
					} finally {
						inputStream.close();
					}
					// Orientation defaults to 1 (normal) when the tag is absent. For a
					// quarter-turn the sides are swapped, so a 4000 x 3000 photo tagged ROTATE_90
					// yields 3000 x 4000. If EXIF reading throws IOException, the raw bounds are
					// kept.
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					if(orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
						int temp = width;
						width = height;
						height = temp;
					}
				} catch (IOException ignored) {}

				final List<MenuOption> options2 = new ArrayList<>();
				final CustomDialog dialog = new CustomDialog(activity);
				
				// The first option is labelled as a layer when importing into the open project and
				// as an image when creating one; its icon stays the layer drawable either way.
				String firstName = Strings.get(R.string.layer);
				if(createProject) firstName = Strings.get(R.string.image);

				// Final copies let the anonymous MenuOption classes capture the possibly swapped
				// size.
				final int projectWidth = width;
				final int projectHeight = height;
				options2.add(new MenuOption(firstName,0,R.drawable.layer) {
					@Override
					public void onClicked() {
						// Adding a layer is refused once the UI reports the layer limit; a new
						// project is never blocked here.
						if(!createProject && ui.atMaxLayers(activity)) return;
						if(createProject) {// New Project
							PainterLib.setNewProjectWidth(projectWidth);
							PainterLib.setNewProjectHeight(projectHeight);
							// For a new project the import is deferred: the listener stored on the
							// renderer sets importType 0 and importImage only when the renderer
							// runs it. A layer import (type 1) is flagged at once instead.
							PainterGraphicsRenderer.newProjectListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									PainterGraphicsRenderer.importType = 0;
									PainterGraphicsRenderer.importImage = true;
								}
							};
						} else {// Layer
							PainterGraphicsRenderer.importType = 1;
							PainterGraphicsRenderer.importImage = true;
						}
						Main.handler.sendEmptyMessage(1);
						listener.onClick(null);
					}
				});

				if(!createProject) {
					options2.add(new MenuOption(Strings.get(R.string.reference),0,R.drawable.refs) {
						@Override
						public void onClicked() {
							if(createProject) {
								PainterGraphicsRenderer.newProjectListener = new OnClickListener() {
									@Override
									public void onClick(View v) {
										PainterGraphicsRenderer.importReference = ImageManager.imageUri.toString();
										Main.handler.sendEmptyMessage(9);
									}
								};
							} else {
								// The reference is passed as the URI's string form.
								PainterGraphicsRenderer.importReference = ImageManager.imageUri.toString();
								Main.handler.sendEmptyMessage(9);
							}
							Main.handler.sendEmptyMessage(1);
							listener.onClick(null);
						}
					});
				}

				if(createProject) {
					final int importWidth = projectWidth;
					final int importHeight = projectHeight;
					options2.add(new MenuOption(Strings.get(R.string.trace),0,R.drawable.trace_thin) {
						@Override
						public void onClicked() {
							PainterLib.setNewProjectWidth(importWidth);
							PainterLib.setNewProjectHeight(importHeight);

							PainterGraphicsRenderer.newProjectListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									PainterGraphicsRenderer.importType = 2;
									PainterGraphicsRenderer.importImage = true;
								}
							};
							// Trace and clone, unlike the image option, also request project
							// creation, leave pattern mode, and clear both the saved and the
							// in-memory project name before the caller's listener runs.
							PainterGraphicsRenderer.createProject = true;
							PainterLib.setPatternMode(false);
							Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
							Main.projectName = null;
							Main.handler.sendEmptyMessage(1);
							listener.onClick(null);
						}
					});
					options2.add(new MenuOption(Strings.get(R.string.clone),0,R.drawable.clone) {
						@Override
						public void onClicked() {
							PainterLib.setNewProjectWidth(importWidth);
							PainterLib.setNewProjectHeight(importHeight);

							PainterGraphicsRenderer.newProjectListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									PainterGraphicsRenderer.importType = 3;
									PainterGraphicsRenderer.importImage = true;
								}
							};
							PainterGraphicsRenderer.createProject = true;
							PainterLib.setPatternMode(false);
							Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
							Main.projectName = null;
							Main.handler.sendEmptyMessage(1);
							listener.onClick(null);
						}
					});
				}

				// Options are ordered by MenuOption's own comparison, not by the order they were
				// added.
				Collections.sort(options2);
				dialog.show();
				dialog.setOptions(options2);
				dialog.setMessage(Strings.get(R.string.import_as));
			}
		}, createProject);
	}
	
}
