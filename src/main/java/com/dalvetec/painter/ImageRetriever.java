/*
 * Offers the image-source menu (gallery, camera, file browser, clipboard, web search and an
 * optional caller entry) and turns each activity result into a loaded image or an imported
 * project, brush or archive. Menu entries start activities with the request codes declared here,
 * and some first store a destination path under the FILE_PATH preference. handleReturn reads that
 * path back, copies the picked content into the cache or the temp project's Resources folder, sets
 * ImageManager.imageUri and calls the supplied listener. init must supply the preferences before
 * either side runs, and the brush-load flags are cleared when a result is handled or the menu is
 * cancelled.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ProjectGallery;
import com.dalvetec.infinitestudio.ProjectZip;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.ActivityClipboard;
import com.dalvetec.infinitestudio.activities.ActivityImageSearch;
import com.dalvetec.infinitestudio.image.ImageManager;
import com.dalvetec.painter.activities.ActivityBrushes;
import com.dalvetec.painter.activities.ActivityMain;
import com.dalvetec.painter.brushes.BrushPackManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageRetriever {

   /**
    * Request codes passed to startActivityForResult; handleReturn branches on the last four, and
    * the Gallery and Files entries share the gallery code.
    */
   public static final int RETURNING_IMAGE_FOR_BACKGROUND = 9;
   public static final int RETURNING_IMAGE_FROM_GALLERY = 10;
   public static final int RETURNING_IMAGE_FROM_CAMERA = 11;
   public static final int RETURNING_IMAGE_FROM_WEB_SEARCH = 12;
   public static final int RETURNING_IMAGE_FROM_CLIPBOARD = 13;

   /**
    * Set by init and used without a null check by handleReturn and by the menu entries.
    */
   private static SharedPreferences prefs;

   /**
    * Cleared after handleReturn finishes a result and when the options dialog is cancelled;
    * nothing in this class sets them to true.
    */
   public static boolean loadBrushHead;
   public static boolean loadBrushTexture;

   /**
    * Dispatches on requestCode. openAsProject only affects the plain-image case of the gallery
    * code, where it keeps the picked uri instead of copying it into the temp project. Unknown
    * codes do nothing except clear the brush flags.
    */
   public static void handleReturn(Activity activity, Intent data, int requestCode, View.OnClickListener onItemClickListener, boolean openAsProject) {
      Uri uri;
      if (requestCode == RETURNING_IMAGE_FROM_GALLERY) {

         // Read up front because the picker may return no uri, in which case the path stored by
         // the Gallery entry is used instead.
         String lastRequestPath = prefs.getString("FILE_PATH", null);
         uri = data.getData();
         // Falls back to EXTRA_STREAM when the result has no data uri.
         if (uri == null) {
            uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
         }

         try {
            // Keeps read access beyond this result; only the read-grant bit of the returned flags
            // is passed on, and a refusal is ignored so loading continues with the temporary
            // grant.
            if (Build.VERSION.SDK_INT >= 19 && uri != null) {
               final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
               activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);
            }
         } catch (SecurityException e) {

         }

         if ((uri == null || uri.toString().length() == 0) && lastRequestPath != null) {
            File f = new File(lastRequestPath);
            uri = Uri.fromFile(f);
         }

         if (uri == null) {
            return;
         }

         boolean deleteCached = false;

         if (uri.getScheme().equals("content")) {
            // copy the content into the cache so it can be read by path
            try {
               Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
               String fileName;
               try {
                  // The display name supplies the extension, e.g. "Sketch.PNTR" gives "pntr", so
                  // the cached copy ends in ".pntr" and is routed below; a name without a dot
                  // yields the whole name. Any failure here leaves the original content uri in
                  // place.
                  int nameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                  cursor.moveToFirst();
                  fileName = cursor.getString(nameIndex);
               } finally {
                  if (cursor != null) {
                     cursor.close();
                  }
               }

               String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();

               String imagesPath = FileManager.getCachePath();
               InputStream is = activity.getContentResolver().openInputStream(uri);
               Uri copied = copyToNewFile(is, imagesPath, "." + extension);
               if (copied != null) {
                  uri = copied;
               }
            } catch (Exception e) {
            }
            // Set whenever the uri was a content uri, whether or not the copy succeeded.
            deleteCached = true;
         }

         // When the copy failed this is the content uri's own path, and its suffix still decides
         // the branch.
         String filePath = uri.getPath();
         if (filePath == null) {
            Toast.makeText(activity, "File could not load", Toast.LENGTH_LONG).show();
            return;
         } else {
            // Text after the last dot, lowercased; chooses between project, brush, archive, PSD or
            // plain image.
            String ext = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase();
            if (ext.compareTo("pntr") == 0) {
               // The project file is copied into the projects folder under a fresh gallery name
               // plus the project zip suffix; message 256 goes to Main.handler only after a
               // successful copy.
               String name = ProjectGallery.getNewProjectName();
               try {
                  FileManager.copyFile(new File(filePath), new File(FileManager.getFilePath(FileManager.getProjectsPath(), name + ProjectZip.suffix)));
                  Toast.makeText(activity, "Project imported as " + name, Toast.LENGTH_LONG).show();
                  Main.handler.sendEmptyMessage(256);
               } catch (IOException e) {
                  e.printStackTrace();
                  Toast.makeText(activity, "File could not load", Toast.LENGTH_LONG).show();
               }

               if (deleteCached) {
                  FileManager.clearCache();
               }

            } else if (ext.compareTo("prbr") == 0) {
               // Picks an unused name starting with "imported" in the downloaded-brushes folder,
               // copies the brush there, then registers it and refreshes that folder so it appears
               // under Downloads.
               String name = FileManager.getNewFileName(FileManager.getDownloadBrushesPath(), "imported", ".prbr");
               try {
                  FileManager.copyFile(new File(filePath), new File(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), name)));
                  ActivityBrushes.download(name);
                  BrushPackManager.getInstance().refreshDownloadedFolder();
                  Toast.makeText(activity, "Brush imported successfully", Toast.LENGTH_LONG).show();
                  Toast.makeText(activity, "Brush added to Downloads", Toast.LENGTH_LONG).show();
               } catch (IOException e) {
                  e.printStackTrace();
                  Toast.makeText(activity, "File could not load", Toast.LENGTH_LONG).show();
               }

               if (deleteCached) {
                  FileManager.clearCache();
               }

            } else if (ext.compareTo("przp") == 0) {
               // Here the cache is cleared whatever the uri scheme was.
               importZip(activity, filePath);
               FileManager.clearCache();
            } else if (ext.compareTo("psd") == 0) {
               // The PSD is not copied: its path is handed to the renderer and message 1 is sent,
               // and the cache is left as it is.
               PainterGraphicsRenderer.loadPSD = filePath;
               Main.handler.sendEmptyMessage(1);
            } else {
               boolean imageLoaded = true;
               // Outside project mode the image is copied into the temp project's Resources folder
               // as a new "temp" file; a null copy keeps the previous ImageManager.imageUri.
               if (!openAsProject) {
                  try {

                     String imagesPath = FileManager.getTempProjectPath() + File.separator + "Resources";
                     InputStream is = activity.getContentResolver().openInputStream(uri);
                     Uri copied = copyToNewFile(is, imagesPath, "");
                     if (copied != null) {
                        ImageManager.imageUri = copied;
                     }
                  } catch (IOException e) {
                     // A failed copy skips the listener, unlike the camera, search and clipboard
                     // branches, which call it anyway.
                     imageLoaded = false;
                     Toast.makeText(activity, "File could not load", Toast.LENGTH_LONG).show();
                  }
               } else {
                  ImageManager.imageUri = uri;
               }

               if (imageLoaded) {
                  onItemClickListener.onClick(null);
               }

               // Project mode keeps the cache, since imageUri may point at the cached copy.
               if (deleteCached && !openAsProject) {
                  FileManager.clearCache();
               }
            }
         }

      } else if (requestCode == RETURNING_IMAGE_FROM_CAMERA) {

         // The photo is expected at the path the Camera entry stored, so no data uri is read; a
         // missing path ends handling without clearing the brush flags.
         String filePath = prefs.getString("FILE_PATH", null);
         if (filePath == null) {
            return;
         }

         Uri filePathUri = Uri.fromFile(new File(filePath));
         // Set first, so the listener still gets the original file if the copy below fails.
         ImageManager.imageUri = filePathUri;

         try {

            String imagesPath = FileManager.getTempProjectPath() + File.separator + "Resources";
            InputStream is = activity.getContentResolver().openInputStream(ImageManager.imageUri);
            Uri copied = copyToNewFile(is, imagesPath, "");
            if (copied != null) {
               ImageManager.imageUri = copied;
            }
         } catch (IOException e) {
            Toast.makeText(activity, "File could not load", Toast.LENGTH_LONG).show();
         }

         onItemClickListener.onClick(null);

      } else if (requestCode == RETURNING_IMAGE_FROM_WEB_SEARCH) {
         // Handled like the camera result: the image is read from the path the Search entry
         // stored.
         String filePath = prefs.getString("FILE_PATH", null);
         if (filePath == null) {
            return;
         }

         Uri filePathUri = Uri.fromFile(new File(filePath));
         ImageManager.imageUri = filePathUri;

         try {

            String imagesPath = FileManager.getTempProjectPath() + File.separator + "Resources";
            InputStream is = activity.getContentResolver().openInputStream(ImageManager.imageUri);
            Uri copied = copyToNewFile(is, imagesPath, "");
            if (copied != null) {
               ImageManager.imageUri = copied;
            }
         } catch (IOException e) {
            Toast.makeText(activity, "File could not load", Toast.LENGTH_LONG).show();
         }

         onItemClickListener.onClick(null);

      } else if (requestCode == RETURNING_IMAGE_FROM_CLIPBOARD) {

         // Reads the stored path as the camera branch does; showOptions stores none for this
         // entry, so the value is whatever last wrote FILE_PATH.
         String filePath = prefs.getString("FILE_PATH", null);
         if (filePath == null) {
            return;
         }

         Uri filePathUri = Uri.fromFile(new File(filePath));

         try {

            String imagesPath = FileManager.getTempProjectPath() + File.separator + "Resources";
            InputStream is = activity.getContentResolver().openInputStream(filePathUri);
            Uri copied = copyToNewFile(is, imagesPath, "");
            if (copied != null) {
               filePathUri = copied;
               ImageManager.imageUri = filePathUri;
            }
         } catch (IOException e) {
            Toast.makeText(activity, "File could not load", Toast.LENGTH_LONG).show();
         }

         // Either the copy or the original file uri ends up in imageUri before the listener runs.
         ImageManager.imageUri = filePathUri;

         onItemClickListener.onClick(null);

      }

      // Reached for every handled and unknown code; the early returns above leave the flags
      // unchanged.
      loadBrushHead = false;
      loadBrushTexture = false;

   }

   /**
    * Copies is into a new "temp" file with the given ending in folder and returns its uri, or null
    * when either stream is missing. Both streams are closed; a failed read or close is thrown.
    */
   private static Uri copyToNewFile(InputStream is, String folder, String ending) throws IOException {
      OutputStream os = null;
      try {
         String imageName = FileManager.getNewFileName(folder, "temp", ending);
         os = FileManager.getFileOutputStream(folder, imageName);
         if (is == null || os == null) {
            return null;
         }
         FileManager.copyStreams(is, os);
         // Closing here, before the uri is built, means a failed close aborts with an exception
         // instead of returning a uri.
         is.close();
         os.close();
         return Uri.fromFile(new File(FileManager.getFilePath(folder, imageName)));
      } finally {
         FileManager.closeQuietly(is);
         FileManager.closeQuietly(os);
      }
   }

   /**
    * Called for .przp files from the gallery branch, which clears the cache after it returns; the
    * imported message is shown once load returns.
    */
   public static void importZip(Activity activity, String filePath) {
      PainterZip painterZip = new PainterZip();
      painterZip.load(activity, filePath);

      Toast.makeText(activity, Strings.get(R.string.file_imported), Toast.LENGTH_LONG).show();
   }

   /**
    * Must run before handleReturn or any menu entry, since both use prefs directly.
    */
   public static void init(SharedPreferences p) {
      prefs = p;
   }

   /**
    * Opens the image search activity; its result returns under the web-search code, and
    * handleReturn reads the image from the stored FILE_PATH.
    */
   public static void launchGoogleSearch(Activity activity, String querryText) {
      Intent i = new Intent(activity, ActivityImageSearch.class);
      activity.startActivityForResult(i, RETURNING_IMAGE_FROM_WEB_SEARCH);
   }

   /**
    * The same menu without a caller-supplied entry.
    */
   public static void showOptions(final Activity activity, View anchor) {
      showOptions(activity, anchor, null);
   }

   /**
    * Entries carry an order number (gallery 1, camera 2, files and clipboard 3, search 4, extra 5)
    * and are sorted before display. With an anchor the menu drops down from it; otherwise a plain
    * dialog is shown and its options are set after show.
    */
   public static void showOptions(final Activity activity, View anchor, MenuOption extra) {
      ActivityMain.resourceListener = null;
      ActivityMain.createListener = null;

      final CustomDialog dialog;
      List<MenuOption> options = new ArrayList<MenuOption>();
      dialog = new CustomDialog(activity);

      options.add(new MenuOption(Strings.get(R.string.gallery), 1, R.drawable.gallery) {

         @Override
         public void onClicked() {
            // A fresh path is stored with commit, which writes synchronously, so handleReturn can
            // fall back to it if the picker returns no uri.
            String FILE_PATH = FileManager.getNewExtraPath(null);
            prefs.edit().putString("FILE_PATH", FILE_PATH).commit();

            Intent intent = new Intent();

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            activity,
                            "com.dalvetec.painter.provider",
                            new File(FILE_PATH)));
            intent.setType("image/*");
            // Uses the document picker above API 19 and GET_CONTENT at 19 and below; the requested
            // persistable grant pairs with the permission handleReturn takes.
            if (Build.VERSION.SDK_INT > 19) {
               intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
               intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            try {
               // If no picker is installed, the click silently does nothing.
               activity.startActivityForResult(intent, RETURNING_IMAGE_FROM_GALLERY);
            } catch (ActivityNotFoundException e) {
            }
         }


      });

      options.add(new MenuOption(Strings.get(R.string.camera), 2, R.drawable.camera_2) {
         @Override
         public void onClicked() {
            // The camera is told to write to this path through the app's FileProvider, and the
            // same path is stored for handleReturn to read.
            String FILE_PATH = FileManager.getNewExtraPath(null);
            prefs.edit().putString("FILE_PATH", FILE_PATH).commit();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            activity,
                            "com.dalvetec.painter.provider",
                            new File(FILE_PATH)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, RETURNING_IMAGE_FROM_CAMERA);

         }
      });

      options.add(new MenuOption(Strings.get(R.string.files), 3, R.drawable.folder) {
         @Override
         public void onClicked() {
            // Fallback picker that accepts any openable type, so projects, brushes, archives and
            // PSDs can be chosen as well as images.
            Intent documentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            documentIntent.setType("*/*");
            documentIntent.addCategory(Intent.CATEGORY_OPENABLE);

            Intent intent;
            // prefer the Samsung MyFiles picker when it is installed
            String SAMSUNG_FILE_PICKER_ACTION = "com.sec.android.app.myfiles.PICK_DATA";
            intent = new Intent(SAMSUNG_FILE_PICKER_ACTION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
               intent = Intent.createChooser(intent, "Open file");
               // also let them chose between built-in document handler and MyFiles
               intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{documentIntent});
            } else {
               // Didn't find the Samsung MyFiles app, use default document handler
               intent = Intent.createChooser(documentIntent, "Open file");
            }

            try {
               // Uses the gallery code so the result goes through the same extension-based import
               // branch.
               activity.startActivityForResult(intent, RETURNING_IMAGE_FROM_GALLERY);
            } catch (ActivityNotFoundException e) {
            }
         }
      });

      // Offered only when clippings exist; its result comes back under the clipboard code.
      if (!ActivityClipboard.getClippings().isEmpty()) {
         options.add(new MenuOption(Strings.get(R.string.clipboard), 3, R.drawable.clipboard) {
            @Override
            public void onClicked() {
               Intent i = new Intent(activity, ActivityClipboard.class);
               activity.startActivityForResult(i, RETURNING_IMAGE_FROM_CLIPBOARD);
            }
         });
      }

      options.add(new MenuOption(Strings.get(R.string.search), 4, R.drawable.search) {
         @Override
         public void onClicked() {

            // A new FILE_PATH is stored before the search opens, and handleReturn reads the chosen
            // image from it.
            prefs.edit().putString("FILE_PATH", FileManager.getNewExtraPath(null)).commit();
            launchGoogleSearch(activity, null);
         }
      });

      if (extra != null) {
         // Wraps the caller's option with order 5, the highest number used here, and passes the
         // click on to it.
         options.add(new MenuOption(extra.name, 5, extra.resId) {
            @Override
            public void onClicked() {
               extra.onClicked();
            }
         });
      }

      Collections.sort(options);

      // Cancelling resets the brush-load flags just as a handled result does.
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            loadBrushHead = false;
            loadBrushTexture = false;
         }
      });

      if (anchor != null) {
         dialog.showDropDown(activity, anchor, options);
      } else {
         dialog.show();
         dialog.setOptions(options);
      }

   }

}
