/*
 * Abstract picker for image resources, shown as two sections: imported images stored as files
 * under a subclass-chosen directory, and presets given as drawable ids. Subclasses supply that
 * directory, the preset ids, a UI binding key and a title. The two lists are final and refilled in
 * place, so sections built over them show new contents after refreshCollection. Importing flows
 * from the add button through ImportOptions and FileImporter.processUri to ImportResourceTask,
 * which decodes, downscales, PNG-encodes and saves under a hash name, then reloads and refreshes.
 * Tapping an item reports it to the listener. A long press on an imported item deletes it.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.ImportOptions;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionPadding;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Padding;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.infinitestudio.utils.Result;
import com.dalvetec.painter.FileImporter;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.ResourceItemBinding;
import com.dalvetec.painter.databinding.ResourcesViewControllerBinding;
import com.dalvetec.painter.nativeobjs.HashNative;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ResourcesViewController extends ViewController {

    // Change this to increase resource quality (more RAM)
    public static final float MAX_RESOURCE_QUALITY = 2048;

    private Resources res;
    /**
     * Holds Resources whose item is a String file path.
     */
    private final List<Resource> importedResources = new ArrayList<>();
    /**
     * Holds Resources whose item is an Integer drawable id.
     */
    private final List<Resource> presetResources = new ArrayList<>();

    /**
     * Target of every refreshCollection call here; set by getView or by
     * setCollectionViewController.
     */
    private CollectionViewController<Resource> viewController;

    abstract String getImportedResourcesFilePath();
    abstract int[] getPresetResources();
    abstract String getUIBindingKey();
    public abstract String getTitle();

    /**
     * Both lists are filled before any view exists, so sections built in getView have data at
     * once.
     */
    public ResourcesViewController() {
        loadResources();
    }

    private void loadImportedResources() {
        // Filenames come back sorted from FileManager, which fixes the order shown. A null result
        // leaves the list empty.
        importedResources.clear();
        String basepath = getImportedResourcesFilePath();
        String[] filenames = FileManager.getFilesSorted(basepath);
        if(filenames != null) {
            for(String filename : filenames) {
                importedResources.add(new Resource(FileManager.getFilePath(basepath, filename)));
            }
        }
    }

    private void loadPresetResources() {
        presetResources.clear();
        for(int resource : getPresetResources()) {
            presetResources.add(new Resource(resource));
        }
    }

    private void loadResources() {
        loadPresetResources();
        loadImportedResources();
    }

    /**
     * A null communityClass passes null instead of a community MenuOption, so only the import
     * choices are offered.
     */
    public View getView(Activity activity, OnResourceSelectedListener listener, Class communityClass, ImportIntentLaunchers launchers) {
        ResourcesViewControllerBinding binding = ResourcesViewControllerBinding.inflate(activity.getLayoutInflater());
        this.res = activity.getResources();
        binding.title.setText(getTitle());
        this.viewController = new CollectionViewController<>();
        viewController.setup(binding.recyclerView, getCollectionViewControllerDelegate(activity, listener));
        UIManager.setPressAction(binding.add);
        // The tag is the subclass key plus "_add", giving each subclass's add button its own
        // binding key.
        binding.add.setTag(R.id.ui_binding_key, getUIBindingKey() + "_add");
        binding.add.setColorFilter(ThemeManager.getIconColor());
        binding.add.setOnClickListener(v -> {
            boolean showOptionCommunity = communityClass != null;
            ImportOptions.showOptions(activity, v, showOptionCommunity ? new MenuOption(Strings.get(R.string.community), R.drawable.uploads, () -> {
                activity.startActivity(new Intent(activity, communityClass));
            }) : null, launchers,
            (context, result) -> {
                FileImporter.processUri(context, result,
                (importUri) -> {
                    // Starts the background import, then reloads and refreshes at once. The task's
                    // onPostExecute reloads and refreshes again when it finishes.
                    importResourceAndRefresh(activity, activity.getContentResolver(), importUri);
                    loadImportedResources();
                    viewController.refreshCollection();
                },
                (message) -> {
                    // The message is a string resource id, resolved through Strings.get.
                    Toast.makeText(v.getContext(), Strings.get(message), Toast.LENGTH_LONG).show();
                });
            });
        });
        return binding.getRoot();
    }

    public void importResourceAndRefresh(Context context, ContentResolver contentResolver, FileImporter.ImportUri importUri) {
        // THREAD_POOL_EXECUTOR lets imports run in parallel instead of queuing on AsyncTask's
        // default serial executor.
        new ImportResourceTask(context, contentResolver, importUri).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class ImportResourceTask extends AsyncTask<Void, Void, Result> {

        final Context context;
        final ContentResolver contentResolver;
        final FileImporter.ImportUri importUri;
        final ProgressDialog progress;

        public ImportResourceTask(Context context, ContentResolver contentResolver, FileImporter.ImportUri importUri) {
            this.context = context;
            this.contentResolver = contentResolver;
            this.importUri = importUri;
            // The dialog is created and shown here, indeterminate and not cancelable, so the task
            // must be constructed on the UI thread.
            this.progress = ProgressDialog.show(context, null,
                Strings.get(R.string.please_wait), true, false);
        }

        @Override
        protected Result doInBackground(Void... voids) {
            return importResource(contentResolver, importUri.uri);
        }

        public Result importResource(ContentResolver contentResolver, Uri uri) {
            Bitmap bitmap = null;
            // Try-with-resources closes the stream. Any exception, or an undecodable stream,
            // leaves bitmap null and yields file_import_failed.
            try(InputStream inputStream = contentResolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, null);
            } catch(Exception e) {
                e.printStackTrace();
            }
            if(bitmap == null) return Result.Failed(R.string.file_import_failed);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Rect sourceRect = new Rect(0, 0, width, height);
            Rect destRect = new Rect(0, 0, width, height);
            // Downscales when either side exceeds the limit, using the larger ratio so both sides
            // fit and the aspect ratio holds. For 3000x1000 the scale is 3000/2048 = 1.46484375,
            // giving 2048x682 after int truncation.
            if(width > MAX_RESOURCE_QUALITY || height > MAX_RESOURCE_QUALITY) {
                float scale = Math.max(width / MAX_RESOURCE_QUALITY, height / MAX_RESOURCE_QUALITY);
                destRect.right = (int)(width / scale);
                destRect.bottom = (int)(height / scale);
                Bitmap out = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                // FILTER_BITMAP_FLAG smooths the shrink instead of sampling nearest pixels.
                canvas.drawBitmap(bitmap, sourceRect, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
                // The full-size source is recycled right after drawing, to free its memory before
                // encoding.
                bitmap.recycle();
                bitmap = out;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            bitmap.recycle();
            // The file name is a hash of the encoded bytes, so importing an image that encodes to
            // the same PNG maps to an existing name.
            String hash = HashNative.generateHashFromData(bytes.toByteArray(), bytes.size());
            String filePath = FileManager.getFilePath(getImportedResourcesFilePath(), hash);
            // An existing file with that hash makes the import fail with file_already_exists
            // instead of saving again.
            if(!FileManager.fileExists(getImportedResourcesFilePath(), hash)) {
                FileManager.save(filePath, bytes.toByteArray());
                return Result.Success();
            } else {
                return Result.Failed(R.string.file_already_exists);
            }
        }

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected void onPostExecute(Result result) {
            // Runs on the UI thread. Success reloads the list from disk and refreshes. A failure
            // that carries a message shows it as a toast.
            if(progress.isShowing()) progress.dismiss();
            if(result.successful()) {
                loadImportedResources();
                viewController.refreshCollection();
            } else if(result.hasMessage()) {
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Lets a caller that builds its own collection, using getCollectionViewControllerDelegate,
     * route refreshes to that controller.
     */
    public void setCollectionViewController(CollectionViewController<Resource> viewController) {
        this.viewController = viewController;
    }

    public CollectionViewController.CollectionViewControllerDelegate<Resource> getCollectionViewControllerDelegate(Activity activity, OnResourceSelectedListener listener) {
        // res is set here as well, so sections can be built when this delegate is used without
        // getView.
        this.res = activity.getResources();
        return new CollectionViewController.CollectionViewControllerDelegate<Resource>() {

            @Override
            public Padding getSidePadding() {
                return CollectionPadding.ThinPadding();
            }

            @Override
            public void addSections(SectionedRecyclerViewAdapter sectionAdapter) {
                // Imported items come first, then presets. Each header gets the binding key plus
                // "s_imported" or "s_presets".
                sectionAdapter.addSection(new ResourceSection(res, Strings.get(R.string.imported), getUIBindingKey() + "s_imported", importedResources, this));
                sectionAdapter.addSection(new ResourceSection(res, Strings.get(R.string.presets), getUIBindingKey() + "s_presets", presetResources, this));
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, Resource resource) {
                listener.resourceSelected(resource);
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Resource resource) {
                // Only String items are imported files and can be deleted. Preset Integer ids are
                // ignored, yet the press is still consumed by returning true.
                if(resource.item instanceof String) {
                    String file = (String)resource.item;
                    Dialogs.showAlert(activity, R.string.prompt_delete_item, R.string.delete, R.string.cancel, (dialog, which) -> {
                        // The confirm handler removes the item from the list and refreshes before
                        // deleting the file at that path.
                        importedResources.remove(resource);
                        viewController.refreshCollection();
                        new File(file).delete();
                    }, null);
                }
                return true;
            }

        };
    }

    static class ResourceSection extends CollectionSection<Resource> {

        private String uiBindingKey;

        public ResourceSection(Resources resources, String title, String uiBindingKey, List<Resource> items, CollectionViewController.CollectionViewControllerDelegate<Resource> delegate) {
            super(resources, title, items, delegate, SectionParameters.builder().itemResourceId(R.layout.resource_item).headerResourceId(R.layout.section_header).build());
            this.uiBindingKey = uiBindingKey;
        }

        @Override
        @NonNull
        protected Margin getDefaultMargin() {
            return CollectionMargins.ThinMargins();
        }

        @NonNull
        @Override
        protected Span getDefaultSpan() {
            return CollectionSpans.ItemSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ResourceViewHolder(view, delegate);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            SectionTitleViewHolder headerViewHolder = new SectionTitleViewHolder(view, uiBindingKey);
            // Headers are given a height of 48dp.
            headerViewHolder.setDesiredHeight((int)ResourceHelper.dp(48));
            return headerViewHolder;
        }

    }

    static class ResourceViewHolder extends CollectionItemViewHolder<Resource> {

        public final ResourceItemBinding binding;

        public ResourceViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Resource> delegate) {
            super(itemView, delegate);
            this.binding = ResourceItemBinding.bind(itemView);
            setItemClickListener();
            setItemLongClickListener();
            setItemContextClickListener();
            // Rounds corners by 4dp. The outline uses the view's current size each time it is
            // queried, and clipToOutline clips the image to it.
            final float radius = ResourceHelper.dp(4);
            itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    outline.setRoundRect(rect, radius);
                }
            });
            itemView.setClipToOutline(true);
            // White shows behind transparent image areas.
            itemView.setBackgroundColor(Color.WHITE);
            UIManager.setPressAction(itemView);
        }

        @Override
        public void update(Resource resource) {
            // item is either a drawable id or a file path; Glide loads both. DATA caches the
            // source data rather than resized results.
            Glide.with(itemView)
                .load(resource.item)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                .into(binding.imageView);
        }

    }

    public interface OnResourceSelectedListener {
        void resourceSelected(Resource resource);
    }

    /**
     * Wraps either an Integer drawable id for a preset or a String file path for an imported
     * image.
     */
    public class Resource {
        public Object item;

        Resource(Object item) {
            this.item = item;
        }

        public boolean isPreset() {
            // Presets are exactly the items holding an Integer id.
            return item instanceof Integer;
        }

    }

}
