package com.dalvetec.painter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.signature.ObjectKey;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ProjectStore;
import com.dalvetec.infinitestudio.ProjectZip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.painter.databinding.ProjectItemBinding;
import com.dalvetec.painter.nativeobjs.ProjectNative;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

/**
 * The user's projects: the project folders and .pntr archives in the engine's user projects
 * directory, kept in the order and the folders of projects.json.
 */
public class PainterProjectStore extends ProjectStore {

    /**
     * A project's own file of facts that the browser shows without opening it: its display name
     * ("name") and whether it is a template ("template").
     */
    private static final String PROJECT_JSON = "project.json";
    private static final String JSON_DISPLAY_NAME = "name";
    private static final String JSON_TEMPLATE = "template";

    private static PainterProjectStore instance;

    private PainterProjectStore(String directory) {
        super(directory);
    }

    public static PainterProjectStore getInstance() {
        if (instance == null) {
            instance = new PainterProjectStore(PainterLib.getUserProjectsDirectory());
        }
        return instance;
    }

    @Override
    public Project getProject(String name) {
        return new Project(name, directory);
    }

    /**
     * A project that lies in another directory than the user's, such as a challenge's.
     */
    public Project getProject(String name, String root) {
        return new Project(name, root);
    }

    public class Project extends ProjectStore.Project {

        private boolean selected = false;

        public Project(String name, String directory) {
            super(name, directory);
            isZipFile = name.endsWith(ProjectZip.suffix);
        }

        /**
         * An empty object when the project has no such file or it cannot be read.
         */
        private JSONObject readProjectJSON() {
            byte[] bytes;
            if (isZipFile) {
                bytes = ProjectZip.searchZipForFile(getLocation(), PROJECT_JSON);
            } else {
                File file = new File(getLocation(), PROJECT_JSON);
                bytes = file.exists() ? FileManager.read(file) : null;
            }
            if (bytes != null) {
                try {
                    return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return new JSONObject();
        }

        /**
         * The other keys of the file are kept as they are.
         */
        private void writeProjectJSON(String key, Object value) {
            JSONObject json = readProjectJSON();
            try (OutputStream out = new FileOutputStream(new File(getLocation(), PROJECT_JSON))) {
                json.put(key, value);
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The name the user gave; a project without one shows its file name.
         */
        public String getDisplayName() {
            String displayName = readProjectJSON().optString(JSON_DISPLAY_NAME, "");
            return displayName.isEmpty() ? FileManager.filenameWithoutExtension(name) : displayName;
        }

        /**
         * Only the display name changes; the folder keeps its name. The open project takes the new
         * name too, so its next save keeps it.
         */
        public void rename(String displayName) {
            writeProjectJSON(JSON_DISPLAY_NAME, displayName);
            if (PainterLib.hasCurrentProject() && name.equals(PainterLib.getCurrentProjectName())) {
                new ProjectNative(PainterLib.getCurrentProject()).setDisplayName(displayName);
            }
        }

        /**
         * An archive is read, not written, so only a project folder can be renamed.
         */
        public boolean isRenamable() {
            return !isZipFile;
        }

        public boolean isTemplate() {
            return readProjectJSON().optBoolean(JSON_TEMPLATE, false);
        }

        public void setAsTemplate(boolean template) {
            writeProjectJSON(JSON_TEMPLATE, template);
        }

        public boolean isSelected() {
            return selected;
        }

        public void toggleSelection() {
            selected = !selected;
        }

        /**
         * Unpacks an archive into a project folder of the same name (or a free one next to it),
         * deletes the archive and makes this project the folder.
         */
        private void unzip() throws IOException {
            File zip = new File(getLocation());
            String folder = FileManager.getNewFileName(
                    FileManager.removeStorageDirectory(directory),
                    FileManager.filenameWithoutExtension(name),
                    "");
            ProjectZip.unzip(zip, new File(directory, folder));
            zip.delete();
            name = folder;
            isZipFile = false;
            save();
        }
    }

    /**
     * Readies a project to be opened, away from the main thread (an archive is unpacked into its
     * folder first), then runs onReady on the main thread, where the caller hands the project's
     * location to the renderer. When the archive cannot be unpacked, onFailed runs instead.
     */
    public static class OpenProjectTask extends AsyncTask<Void, Void, Void> {

        private final Project project;
        private final Runnable onReady;
        private final Runnable onFailed;
        private boolean failed = false;

        public OpenProjectTask(Project project, Runnable onReady) {
            this(project, onReady, null);
        }

        public OpenProjectTask(Project project, Runnable onReady, Runnable onFailed) {
            this.project = project;
            this.onReady = onReady;
            this.onFailed = onFailed;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (project.isZipped()) {
                try {
                    project.unzip();
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (!failed) {
                onReady.run();
            } else if (onFailed != null) {
                onFailed.run();
            }
        }
    }

    /**
     * The delegate of the collections that show projects.
     */
    public static abstract class ProjectCollectionViewControllerDelegate<T> extends CollectionViewController.CollectionViewControllerDelegate<T> {
    }

    /**
     * One project's tile: its preview, display name and date, a star on templates and, while the
     * collection is selecting, its selection mark.
     */
    public static class ProjectItemViewHolder extends CollectionItemViewHolder<Object> {

        private final ProjectItemBinding binding;
        private final CollectionViewController.CollectionViewControllerDelegate<Object> collectionDelegate;

        public ProjectItemViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Object> delegate) {
            super(itemView, delegate);
            this.collectionDelegate = delegate;
            binding = ProjectItemBinding.bind(itemView);
            UIManager.setPressAction(itemView);
            setItemClickListener(itemView);
            setItemLongClickListener(itemView);
            setItemContextClickListener(itemView);
        }

        @Override
        public void update(Object object) {
            Project project = (Project) object;
            binding.nameLabel.setText(project.getDisplayName());
            binding.nameLabel.setTextColor(ThemeManager.getIconColor());
            binding.modificationDateLabel.setText(DateFormat.getDateInstance().format(new Date(project.getPreviewModifiedDate())));
            binding.modificationDateLabel.setTextColor(ThemeManager.getIconColor());
            try (InputStream in = project.getPreviewThumb()) {
                binding.previewImage.setImageBitmap(in == null ? null : BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                binding.previewImage.setImageBitmap(null);
            }
            binding.templateIcon.setVisibility(project.isTemplate() ? View.VISIBLE : View.GONE);
            binding.templateIcon.setColorFilter(ThemeManager.getHighlightColor());
            binding.selectionToggle.setVisibility(collectionDelegate.inSelectionMode() ? View.VISIBLE : View.GONE);
            binding.selectionToggle.setSelected(project.isSelected());
        }
    }

    /**
     * Lets Glide load a project's preview from the project itself (its folder or its archive).
     * The manifest names this module, and Glide reads it from there.
     */
    public static class PreviewGlideModule implements GlideModule {

        @Override
        public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        }

        @Override
        public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
            registry.append(ProjectStore.Project.class, InputStream.class, new ModelLoaderFactory<ProjectStore.Project, InputStream>() {
                @NonNull
                @Override
                public ModelLoader<ProjectStore.Project, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                    return new PreviewLoader();
                }

                @Override
                public void teardown() {
                }
            });
        }
    }

    private static class PreviewLoader implements ModelLoader<ProjectStore.Project, InputStream> {

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull ProjectStore.Project project, int width, int height, @NonNull Options options) {
            return new LoadData<>(new ObjectKey(project.getLocation()), new DataFetcher<InputStream>() {
                private InputStream in;

                @Override
                public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                    try {
                        in = project.getPreviewThumb();
                        if (in == null) throw new IOException("no preview");
                        callback.onDataReady(in);
                    } catch (IOException e) {
                        callback.onLoadFailed(e);
                    }
                }

                @Override
                public void cleanup() {
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancel() {
                }

                @NonNull
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @NonNull
                @Override
                public DataSource getDataSource() {
                    return DataSource.LOCAL;
                }
            });
        }

        @Override
        public boolean handles(@NonNull ProjectStore.Project project) {
            return true;
        }
    }
}
