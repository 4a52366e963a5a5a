package com.dalvetec.painter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.sketchbook.ReferenceImage;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.mobeta.android.dslv.DragSortListView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends Main
{
	private ProjectFolder selectedFolder;
	private List<GalleryObject> galleryObjects = new ArrayList<GalleryObject>();
	private List<GalleryObject> list = new ArrayList<GalleryObject>();
	/**
	 * gridAdapter is bound to this list instance, so the list must be changed in place rather than
	 * reassigned.
	 */
	private GridAdapter2 gridAdapter = new GridAdapter2(list);
	private ImageFetcher mImageFetcher;

	private DragSortListView container;
	private ImageView newProject;

	private int mutedColor;

	/**
	 * One entry in the gallery grid, either a single project or a folder of projects.
	 */
	public abstract class GalleryObject
	{
		public abstract String getName();
		public abstract void export();
		public abstract void delete();
		public abstract void deletePrompt();
		public abstract void duplicate();
		public abstract JSONObject toJSON() throws JSONException;
		public abstract void rename(String newName);
		public abstract boolean exists();
		public abstract void open();
		public abstract void bindViewHolder(ViewHolder holder);
	}

	private boolean inFolder = false;

	public interface AsyncTaskListener
	{
		public void doInBackground();
		public void onPostExecute();
	}

	public class Project extends GalleryObject
	{
		String location;
		boolean isPattern = false;
		boolean hasFullPreview;
		long modified;

		public Project(String location)
		{
			this.location = location;
			File info = new File(FileManager.getFilePath(FileManager.getProjectsPath() + File.separator + location, "project.json"));
			// Both flags are read once here; files added later are not seen until a new Project is
			// built.
			hasFullPreview = FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "preview_full");
			isPattern = FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "pattern.json");
			// File.lastModified gives 0 when project.json is missing.
			modified = info.lastModified();
		}

		/**
		 * Returns the path of the preview image, not of the project folder. It is the image cache
		 * key, and "_full" is appended for the full preview.
		 */
		public String getLocation()
		{
			return FileManager.getFilePath(FileManager.getProjectsPath(), location + File.separator + "preview");
		}

		@Override
		public String getName()
		{
			return location;
		}

		@Override
		public void	open()
		{
			// commit() writes synchronously, so the name is stored before openMain runs.
			prefs.edit().putString("PREF_PROJECT_NAME", location).commit();
			Main.projectName = location;
			PainterGraphicsRenderer.loadProject = true;

			SessionTracker.trackOpenProject();

			openMain();
		}

		@Override
		public void export()
		{
		}

		@Override
		public void delete()
		{
			// inFolder picks the list that holds this project; when it is true, selectedFolder
			// must be set.
			if(inFolder)
				selectedFolder.projects.remove(this);
			else
				galleryObjects.remove(this);
			// The cached preview is dropped before the files go, so a later project with this name
			// does not show it.
			mImageFetcher.purge(this.getLocation());
			FileManager.delete(FileManager.getProjectsPath(), location);
			refresh();
			hide(false, null);
		}

		@Override
		public void deletePrompt() {

			CustomDialog d = new CustomDialog(ActivityMain.this);
			d.show();
			d.setMessage(Strings.get(R.string.prompt_delete_project));
			d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
			d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		@Override
		public void duplicate()
		{
			// The copy becomes the stored current project even though it is not opened here.
			String newProject = getNewProjectName(location, true);
			prefs.edit().putString("PREF_PROJECT_NAME", newProject).commit();
			Main.projectName = newProject;

			FileManager.createDirectory(FileManager.getProjectsPath(), newProject);
			File src = new File(FileManager.getFilePath(FileManager.getProjectsPath(), location));
			File dst = new File(FileManager.getFilePath(FileManager.getProjectsPath(), newProject));
			// A failed copy is only logged; the new entry is still added to the gallery.
			try {
				FileManager.copyDirectory(src, dst);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Purges any cached preview stored under the new name, so a stale image for a reused
			// name is not shown.
			mImageFetcher.purge(FileManager.getFilePath(FileManager.getProjectsPath(), newProject + File.separator + "preview"));
			Project project = new Project(newProject);

			// Inserted at index 0 so the copy appears first, in whichever list is currently shown.
			if(inFolder)
				selectedFolder.projects.add(0, project);
			else
				galleryObjects.add(0, project);
			refresh();
		}

		/**
		 * A project serializes as {"project": name}.
		 */
		@Override
		public JSONObject toJSON() throws JSONException
		{
			JSONObject json = new JSONObject();
			json.put("project", getName());
			return json;
		}

		@Override
		public void rename(String newName)
		{
			// The cache must be purged before location changes, because getLocation builds the
			// cache key from it.
			mImageFetcher.purge(this.getLocation());
			FileManager.rename(FileManager.getProjectsPath(), location, newName);
			location = newName;
			gridAdapter.notifyDataSetChanged();
		}

		@Override
		public boolean exists()
		{
			// A project counts as existing once its folder holds at least one layer file
			boolean newFormat = false;
			String[] files = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + location, false);
			for(String file : files)
				if(file.startsWith("layer"))
					newFormat = true;
			return newFormat;
		}

		@Override
		public void bindViewHolder(ViewHolder holder)
		{
			final View view = holder.getView();
			View previewContainer = view.findViewById(R.id.preview_container);
			View frame = view.findViewById(R.id.background);
			frame.setBackgroundColor(mutedColor);

			final TextView nameText = (TextView)view.findViewById(R.id.small_name);
			nameText.setText(location);
			final ImageView hintIcon = (ImageView)view.findViewById(R.id.hint_type);

			if(isPattern)
				hintIcon.setImageResource(R.drawable.pattern_quilt);
			else
				hintIcon.setImageResource(R.drawable.image);

			// Projects and folders share one layout; the folder grid is hidden and the preview
			// shown.
			holder.container.setVisibility(View.GONE);
			previewContainer.setVisibility(View.VISIBLE);

			// Only the project being previewed decodes its full preview, synchronously. All others
			// go through the fetcher at the smaller size.
			if(hasFullPreview && previewProject == this)
				holder.imageView.setImageBitmap(BitmapFactory.decodeFile(getLocation() + "_full"));
			else
				mImageFetcher.loadImage(getLocation(), holder.imageView, true);

			final View finalView = view;
			final TypefaceTextView textView = holder.textView;
			holder.textView.setText(this.location);

			holder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					show(finalView, Project.this, true);
				}
			});

			holder.textView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog cd = new CustomDialog(ActivityMain.this);
					cd.show();
					View vw = getLayoutInflater().inflate(R.layout.rename, null);
					final EditText edit = (EditText)vw.findViewById(R.id.edit_name);
					edit.setText(Project.this.getName());
					edit.selectAll();
					cd.setView(vw);
					cd.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							String newName = edit.getText().toString();
							// The label is updated before rename, which then refreshes the whole
							// grid.
							textView.setText(newName);
							rename(newName);
							cd.dismiss();
						}
					});
					cd.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});
					return true;
				}
			});

			nameText.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog cd = new CustomDialog(ActivityMain.this);
					cd.show();
					View vw = getLayoutInflater().inflate(R.layout.rename, null);
					final EditText edit = (EditText)vw.findViewById(R.id.edit_name);
					edit.setText(Project.this.getName());
					edit.selectAll();
					cd.setView(vw);
					cd.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							String newName = edit.getText().toString();
							textView.setText(newName);
							rename(newName);
							cd.dismiss();
						}
					});
					cd.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});
					return true;
				}
			});

			// A running animation is cancelled so it cannot override the scale and alpha set
			// below.
			if(view.getAnimation() != null)
				view.getAnimation().cancel();
			// In edit mode unselected items shrink to 90% and fade to 25%. Both branches set all
			// three values because recycled views keep the last ones.
			if(edit && !isProjectSelected(this))
			{
				view.setScaleX(0.9f);
				view.setScaleY(0.9f);
				view.setAlpha(0.25f);
			}
			else
			{
				view.setScaleX(1);
				view.setScaleY(1);
				view.setAlpha(1);
			}
		}
	}

	private boolean edit = false;

	public class ProjectFolder extends GalleryObject
	{
		List<GalleryObject> projects = new ArrayList<GalleryObject>();
		String name = "Folder";

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void open() {
			showFolder(this);
		}

		@Override
		public void export() {
		}

		@Override
		public void delete() {
			for(GalleryObject o: this.projects)
				o.delete();
		}

		@Override
		public void deletePrompt() {

			CustomDialog d = new CustomDialog(ActivityMain.this);
			d.show();
			d.setMessage(Strings.get(R.string.prompt_delete_folder_projects));
			d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
			d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		@Override
		public void duplicate() {
		}

		/**
		 * A folder serializes as {"name": name, "project-folder": [{"project": ...}, ...]}.
		 */
		@Override
		public JSONObject toJSON() throws JSONException
		{
			JSONArray json = new JSONArray();
			for(GalleryObject p : projects)
				json.put(p.toJSON());
			JSONObject folderJSON = new JSONObject();
			folderJSON.put("name", getName());
			folderJSON.put("project-folder", json);
			return folderJSON;
		}

		@Override
		public void rename(String newName) {
			this.name = newName;
			gridAdapter.notifyDataSetChanged();
		}

		/**
		 * A folder with no projects counts as not existing.
		 */
		@Override
		public boolean exists() {
			return !projects.isEmpty();
		}

		@Override
		public void bindViewHolder(ViewHolder holder)
		{
			final View view = holder.getView();
			View previewContainer = view.findViewById(R.id.preview_container);
			View frame = view.findViewById(R.id.background);
			frame.setBackgroundColor(mutedColor);

			holder.container.setVisibility(View.VISIBLE);
			previewContainer.setVisibility(View.GONE);

			// Holders are recycled, so rows from a previous bind must be cleared before the grid
			// is rebuilt.
			holder.container.removeAllViews();

			// Thumbnails of the folder's projects are laid out in a square grid
			int m = getResources().getDimensionPixelSize(R.dimen.margin_small);
			// The grid is cols by cols, so 5 projects give 3 columns and 3 rows: 9 cells, the last
			// 4 left empty. An empty folder gets no rows.
			int cols = (int)Math.ceil(Math.sqrt(projects.size()));
			final TextView nameText = (TextView)view.findViewById(R.id.small_name);
			nameText.setText(name);
			final ImageView hintIcon = (ImageView)view.findViewById(R.id.hint_type);
			hintIcon.setImageResource(R.drawable.folder);

			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rowParams.weight = 1;
			// This is 1dp in pixels, used as padding inside each thumbnail. It is separate from
			// the margin_small spacing between thumbnails.
			int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					(Main.res).getDisplayMetrics());
			LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			thumbParams.weight = 1;
			thumbParams.setMargins(m, m, m, m);

			// Thumbnails are taken from a copy, so removing from it leaves projects unchanged.
			// Every entry in projects must be a Project, or the cast throws ClassCastException.
			List<Project> list = new ArrayList<Project>();
			for(GalleryObject object: projects)
				list.add((Project)object);
			for(int r = 0; r < cols; r++)
			{
				LinearLayout row = new LinearLayout(ActivityMain.this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setLayoutParams(rowParams);
				for(int c = 0; c < cols; c++)
				{
					ImageView imageView = new ImageView(ActivityMain.this);
					imageView.setLayoutParams(thumbParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setPadding(margin, margin, margin, margin);
					if(!list.isEmpty())
					{
						Project project = list.remove(0);
						mImageFetcher.loadImage(project.getLocation(), imageView, true);
					}
					row.addView(imageView);
				}
				holder.container.addView(row);
			}

			holder.textView.setText(this.name);

			holder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open();
				}
			});

			holder.textView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog cd = new CustomDialog(ActivityMain.this);
					cd.show();
					View vw = getLayoutInflater().inflate(R.layout.rename, null);
					final EditText edit = (EditText)vw.findViewById(R.id.edit_name);
					edit.setText(ProjectFolder.this.getName());
					edit.selectAll();
					cd.setView(vw);
					cd.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							String newName = edit.getText().toString();
							rename(newName);
							cd.dismiss();
						}
					});
					cd.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});
					return true;
				}
			});

			nameText.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog cd = new CustomDialog(ActivityMain.this);
					cd.show();
					View vw = getLayoutInflater().inflate(R.layout.rename, null);
					final EditText edit = (EditText)vw.findViewById(R.id.edit_name);
					edit.setText(ProjectFolder.this.getName());
					edit.selectAll();
					cd.setView(vw);
					cd.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							String newName = edit.getText().toString();
							rename(newName);
							cd.dismiss();
						}
					});
					cd.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});
					return true;
				}
			});

			if(view.getAnimation() != null)
				view.getAnimation().cancel();
			if(edit && !isProjectSelected(this))
			{
				view.setScaleX(0.9f);
				view.setScaleY(0.9f);
				view.setAlpha(0.25f);
			}
			else
			{
				view.setScaleX(1);
				view.setScaleY(1);
				view.setAlpha(1);
			}
		}

	}

	private GalleryObject previewProject;
	private ViewGroup previewContainer;

	private class ReferenceImageAdapter extends ArrayAdapter<ReferenceImage>
	{

		public ReferenceImageAdapter(Context context,
				List<ReferenceImage> images) {
			super(context, R.layout.thumb_layer, images);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent)
		{
			// Reference images are listed newest first
			int size = this.getCount() - 1;
			// Positions run backwards over Sketchbook.images, not over the adapter's own items:
			// with a count of 3, position 0 maps to index 2 and position 2 maps to index 0.
			View v = getReferenceThumb(ActivityMain.this, getLayoutInflater(),
					Sketchbook.images.get(size - position), size - position);
			return v;
		}

	}

	private class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
		View.OnClickListener action;
		OnClickListener postAction;
		Bitmap bitmap;
		String filename;
		CompressFormat compressor;

		public SaveBitmapTask(String filename, CompressFormat compressor, View.OnClickListener action, OnClickListener postAction, Bitmap bitmap) {
			this.action = action;
			this.postAction = postAction;
			this.filename = filename;
			this.compressor = compressor;
			this.bitmap = bitmap;
		}

		@Override
		protected Void doInBackground(Void... unused) {
			if(action != null)
			{
				handler.sendEmptyMessage(216);
				action.onClick(null);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The PNG or JPEG is written at quality 100 to an in-memory buffer first, then saved
			// in one call.
			bitmap.compress(compressor, 100, bytes);
			FileManager.save(filename, bytes.toByteArray());
			try {
				bytes.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The task owns the bitmap: it is recycled after saving, so the caller must not draw
			// or reuse it afterwards.
			bitmap.recycle();
			bitmap = null;
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			if(postAction != null)
				postAction.onClick(null);
		}
	}

	/**
	 * Being static, Tasker holds no implicit reference to the activity; it keeps only the listener
	 * passed in.
	 */
	private static class Tasker extends AsyncTask<Void, Void, Void>
	{
		AsyncTaskListener task;
		public Tasker(AsyncTaskListener task)
		{
			this.task = task;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			task.doInBackground();
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			task.onPostExecute();
		}
	}

	/**
	 * One layout serves both kinds of entry: container holds a folder's thumbnail grid, imageView
	 * a project's preview.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TypefaceTextView textView;
		public ImageView imageView;
		public ViewGroup container;
		private View view;
		public ViewHolder(View v) {
			super(v);
			view = v;
			container = (ViewGroup)v.findViewById(R.id.container);
			imageView = (ImageView)v.findViewById(R.id.preview);
			textView = (TypefaceTextView)v.findViewById(R.id.name);
		}

		public View getView()
		{
			return view;
		}
	}
}
