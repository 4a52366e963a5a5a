/*
 * Lists the files in the export folder, skipping subfolders, as a grid of square cells that each
 * show a preview and the file name. getExportItems wraps each name in an ExportItem, refresh
 * copies them into the list the adapter reads, and getView asks each ExportItem to bind its
 * preview. That preview is a fixed icon for some file types, a preview read out of a dsgn file on
 * a background task, or an image loaded by Glide for any other type. The first mNumColumns
 * positions are spacers as tall as the title bar, and nothing shows until a layout listener sets
 * the column count. A tap passes the file's path to the static listener; a long press offers to
 * delete the file.
 */
package com.dalvetec.infinitestudio.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ProjectZip;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExportedItemsActivity extends ActivityMaster {

    /**
     * Wraps a file name in the export folder. The type is the text after the last dot.
     */
    private class ExportItem implements Comparable<ExportItem> {
        String location;
        String type = "";

        public ExportItem(String location){
            this.location = location;
            // The last part after splitting on dots is the type. "art.dsgn" gives "dsgn", "my.art.png"
            // gives "png", and a name with no dot leaves type empty.
            String[] split = location.split("\\.");
            if(split.length > 1) {
                type = split[split.length - 1];
            }
        }

        public String getLocation(){
            // Full path in the export folder; location is the bare file name.
            return FileManager.getFilePath(FileManager.getExportPath(), location);
        }

        public String getFileName(){
            return location;
        }

        private boolean isProjectType(){
            // Case-sensitive match of the type against the two project extensions.
            return type.compareTo("pntr") == 0 || type.compareTo("dsgn") == 0;
        }

        /**
         * Binds this item's preview into a view that may be recycled. Any task stored in the
         * view's tag by an earlier bind is cancelled and any Glide request on the view is cleared
         * first, so a late result for the old item cannot overwrite this one.
         */
        public void bindBitmap(ImageView imageView){
            Object object = imageView.getTag();
            if(object != null){
                if(object instanceof GetThumbTask){
                    ((GetThumbTask)object).cancel(true);
                }
                else if(object instanceof GetProjectThumbTask){
                    ((GetProjectThumbTask) object).cancel(true);
                }
            }
            Glide.with(ExportedItemsActivity.this).clear(imageView);
            // Type checks are case-sensitive, so "PSD" does not match here and falls through to
            // Glide.
            if(type.compareTo("psd") == 0){
                imageView.setImageResource(R.drawable.export_psd);
            }
            else if(type.compareTo("zip") == 0){
                imageView.setImageResource(R.drawable.export_zip);
            }
            else if(type.compareTo("prbr") == 0){
                imageView.setImageResource(R.drawable.export_prbr);
            }
            else if(type.compareTo("pntr") == 0){
                imageView.setImageResource(R.drawable.export_pntr);
            }
            else if(type.compareTo("mp4") == 0){
                imageView.setImageResource(R.drawable.export_mp4);
            }
            else if(type.compareTo("svg") == 0){
                imageView.setImageResource(R.drawable.export_svg);
            }
            else if(isProjectType()){
                imageView.setTag(new GetProjectThumbTask (imageView, getLocation()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
            }
            else{
                // Any other type is loaded by Glide from its full path.
                Glide.with(ExportedItemsActivity.this)
                    .load(getLocation())
                    .into(imageView);
            }
        }

        /**
         * Puts newer files first and, for equal times, names in reverse order. With this file
         * modified at 2000 ms and the other at 5000 ms the difference is 3000, so this returns 1
         * and the other file sorts first.
         */
        @Override
        public int compareTo(ExportItem exportItem) {
            File file0 = new File(getLocation());
            File file1 = new File(exportItem.getLocation());
            int result = (int)(file1.lastModified() - file0.lastModified());
            if(result < 0){
                return -1;
            }
            else if(result > 0){
                return 1;
            }
            else{
                return exportItem.location.compareTo(this.location);
            }
        }
    }

    /**
     * Replaced in onCreate by an adapter over list; the listeners read this field when an event
     * fires, so they use that later adapter.
     */
    private GridAdapter gridAdapter = new GridAdapter(this, new ArrayList<>());
    /**
     * The adapter built in onCreate holds this same list; refresh clears and refills it in place.
     */
    private List<Object> list = new ArrayList<>();
    private GridView grid;

    /**
     * Target thumbnail width in pixels, read in onCreate and used to work out the column count.
     */
    private int mImageThumbSize;

    /**
     * Title bar set in onCreate; its height sizes the spacer row in getView.
     */
    private static View topBar;

    /**
     * The first mNumColumns positions are spacers, and position p at or past mNumColumns shows
     * list item p minus mNumColumns, so with 3 columns and 2 files it reports 5 items and position
     * 3 is the first file. getCount stays 0 until setNumColumns gives a nonzero count.
     */
    private class GridAdapter extends BaseAdapter {

        private Context mContext;
        private List<Object> list;
        private AbsListView.LayoutParams mImageViewLayoutParams;

        private int mItemHeight = 0;
        private int mNumColumns = 0;

        public GridAdapter(Context context, List<Object> objects) {
            super();
            mContext = context;
            list = objects;
            mImageViewLayoutParams = new AbsListView.LayoutParams(
                GridView.LayoutParams.MATCH_PARENT,
                GridView.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getCount() {
            // If columns have yet to be determined, return no items
            if (getNumColumns() == 0) {
                return 0;
            }

            return list.size() + mNumColumns;
        }

        @Override
        public Object getItem(int position) {
            // Spacer positions give null, which both click listeners ignore.
            return position < mNumColumns ?
                null : list.get(position - mNumColumns);
        }

        @Override
        public long getItemId(int position) {
            return position < mNumColumns ? 0 : position - mNumColumns;
        }

        @Override
        public int getViewTypeCount() {
            // Spacers are plain Views and items are inflated layouts; two view types keep the grid
            // from recycling one kind into the other's position, which the cast and findViewById
            // calls below rely on.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position < mNumColumns) ? 1 : 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public View getView(int position, View convertView, ViewGroup container) {
            // First check if this is the top row
            if (position < mNumColumns) {
                if (convertView == null) {
                    // A plain View is enough because the spacer only takes up space.
                    convertView = new View(mContext);
                }

                // Resize image holder to topBar height
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                    GridView.LayoutParams.MATCH_PARENT, topBar.getHeight()));
                return convertView;
            }

            // Otherwise it is part of the export grid
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                // Inflated without a parent, so the layout params are set by hand here and reset
                // below if the height has changed.
                convertView = inflater.inflate(R.layout.export_item, null);
                convertView.setLayoutParams(mImageViewLayoutParams);
            }

            if(mNumColumns == 0){
                return convertView;
            }

            // Check the height matches our calculated column width
            if (convertView.getLayoutParams().height != mItemHeight) {
                // A recycled cell may hold params from an earlier height.
                convertView.setLayoutParams(mImageViewLayoutParams);
            }

            ExportItem exportItem = (ExportItem) list.get(position - mNumColumns);
            // Bound on every call, since a recycled cell may still show the previous item's
            // preview or have its task running.
            exportItem.bindBitmap((ImageView)convertView.findViewById(R.id.preview));
            TextView textView = (TextView) convertView.findViewById(R.id.small_name);
            textView.setText(exportItem.getFileName());
            return convertView;
        }

        /**
         * Sets the item height. Useful for when we know the column width so the height can be set
         * to match.
         */
        public void setItemHeight(int height) {
            // An unchanged height skips the redraw.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }

        public void setNumColumns(int numColumns) {
            // Only stores the count; onGlobalLayout sets the GridView's column count to the same
            // value so the spacers fill exactly one row.
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }
    }

    /**
     * Keeps the order getFilesSorted gives and leaves out directories, so every item is a file.
     */
    private ArrayList<ExportItem> getExportItems() {
        String[] array = FileManager.getFilesSorted(FileManager.getExportPath(), false);
        ArrayList<ExportItem> exportItems = new ArrayList<>();
        for(String string : array) {
            if(new File(FileManager.getFilePath(FileManager.getExportPath(), string)).isDirectory()){
                continue;
            }
            exportItems.add(new ExportItem(string));
        }
        return exportItems;
    }

    /**
     * Rereads the folder and redraws; called at start and after a delete, and shows the empty text
     * when no file remains.
     */
    private void refresh() {
        list.clear();
        ArrayList<ExportItem> exportItems = getExportItems();
        for(ExportItem item : exportItems) {
            list.add(item);
        }
        gridAdapter.notifyDataSetChanged();
        findViewById(R.id.empty_text).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the MediaStore row whose DATA column equals path and returns its mini thumbnail, or
     * null when no row matches or the query gives no cursor. The cursor is closed on both paths
     * before returning.
     */
    public static Bitmap getThumbnail(ContentResolver cr, String path) throws Exception {

        Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
        if (ca != null && ca.moveToFirst()) {
            int id = ca.getInt(ca.getColumnIndex(MediaStore.MediaColumns._ID));
            ca.close();
            return MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        }

        if (ca != null) {
            ca.close();
        }
        return null;
    }

    /**
     * Loads a MediaStore thumbnail off the main thread; a failed lookup is logged and leaves the
     * bitmap null, which clears the image.
     */
    private class GetThumbTask extends AsyncTask<Void, Void, Bitmap> {
        ImageView imageView;
        String filename;
        ContentResolver contentResolver;

        public GetThumbTask(ImageView imageView, String filename, ContentResolver contentResolver){
            this.imageView = imageView;
            this.filename = filename;
            this.contentResolver = contentResolver;
        }

        @Override
        protected Bitmap doInBackground(Void... values) {
            Bitmap thumb = null;
            try {
                thumb = getThumbnail(contentResolver, filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return thumb;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap){
            // A task cancelled by a later bind leaves the view alone, so it keeps the newer item's
            // preview.
            if(isCancelled()){
                return;
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads the entry named "preview" out of a project file off the main thread and decodes it to
     * a bitmap.
     */
    private class GetProjectThumbTask extends AsyncTask<Void, Void, Bitmap> {
        ImageView imageView;
        String filename;

        public GetProjectThumbTask(ImageView imageView, String filename){
            this.imageView = imageView;
            this.filename = filename;
        }

        @Override
        protected Bitmap doInBackground(Void... values) {
            Bitmap thumb = null;
            // If the search gives null, data.length throws inside the try and the catch leaves
            // thumb null, which clears the image.
            byte[] data = ProjectZip.searchZipForFile(filename, "preview");
            try {
                thumb = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
               e.printStackTrace();
            }
            return thumb;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap){
            // A task cancelled by a later bind leaves the view alone, so a recycled cell keeps its
            // new preview.
            if(isCancelled()){
                return;
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Receives this activity and the full path of the tapped export.
     */
    public static interface OnExportSelectedListener{
        public void shareExport(Activity activity, String location);
    }

    /**
     * Static, so one assignment serves every instance of the activity.
     */
    public static OnExportSelectedListener listener;

    @Override
    protected int getMainContent() {
        return R.layout.activity_export;
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.export);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

        // Read by getView for the spacer height, so it is set before the adapter is attached.
        topBar = getTitleBar();

        grid = findViewById(R.id.grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ExportItem item = (ExportItem)gridAdapter.getItem(i);
                if(item == null){
                    return;
                }
                // With no listener set, a tap does nothing.
                if(listener != null) {
                    listener.shareExport(ExportedItemsActivity.this, item.getLocation());
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Spacers return false; returning true below consumes the press so the tap action
                // does not also run.
                ExportItem file = (ExportItem)gridAdapter.getItem(i);
                if(file == null){
                    return false;
                }
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ExportedItemsActivity.this);
                builder.setMessage(Strings.get(R.string.prompt_delete_item));
                builder.setPositiveButton(Strings.get(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes by bare name within the export folder, then rereads the folder.
                        FileManager.delete(FileManager.getExportPath(), file.getFileName());
                        refresh();
                    }
                });
                builder.setNegativeButton(Strings.get(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        // This listener is used to get the final width of the GridView and then calculate the
        // number of columns and the width of each column. The column width is used to set the height
        // of each view so we get square thumbnails.
        grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, so a new width recomputes the columns; a 1080-pixel
                // grid with 200-pixel thumbnails and 10-pixel spacing gives 1080 / 210 = 5
                // columns, with cells 1080 / 5 - 10 = 206 pixels high.
                final int numColumns = (int) Math.floor(
                    grid.getWidth() / (mImageThumbSize + grid.getRequestedHorizontalSpacing()));
                // A zero-width pass gives 0 and is ignored, and an unchanged count skips the
                // update.
                if (numColumns != gridAdapter.getNumColumns() && numColumns > 0) {
                    grid.setNumColumns(numColumns);
                    int columnWidth = (grid.getWidth() / numColumns) - grid.getRequestedHorizontalSpacing();
                    gridAdapter.setNumColumns(numColumns);
                    // setItemHeight notifies the grid only when the height differs from the stored
                    // one.
                    gridAdapter.setItemHeight(columnWidth);
                }
            }
        });

        FileManager.clearCache();

        gridAdapter = new GridAdapter(this, list);
        grid.setAdapter(gridAdapter);
        // Filling list after setAdapter also sets the empty text; items show only once the layout
        // listener has set the columns.
        refresh();
    }

}
