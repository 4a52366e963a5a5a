/*
 * Shows the PNG images in the clipboard folder as a grid of square thumbnails, largest id first,
 * and lets the user pick one or delete one. save writes a bitmap as the next numbered file.
 * getClippings reads the folder back into Clipping objects sorted by the number before the
 * underscore, and refresh copies them into the list the adapter reads. The adapter shows nothing
 * until a layout listener has measured the grid and set a column count; it then puts one row of
 * spacer views, as tall as the title bar, ahead of the clippings. Picking an image stores its path
 * in shared preferences and closes with RESULT_OK.
 */
package com.dalvetec.infinitestudio.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityClipboard extends ActivityMaster{

    /**
     * Replaced in onCreate by an adapter over list; the listeners read this field when an event
     * fires, so they use that later adapter.
     */
    private GridAdapter gridAdapter = new GridAdapter(this, new ArrayList<>());
    /**
     * The adapter built in onCreate holds this same list, and refresh clears and refills it in
     * place, so the adapter sees new items without being rebuilt.
     */
    private List<Object> list = new ArrayList<>();
    private GridView grid;

    /**
     * Target thumbnail width in pixels, read in onCreate from a dimension resource and used to
     * work out the column count.
     */
    private int mImageThumbSize;

    /**
     * Title bar set in onCreate; its height sizes the spacer row, so getView relies on onCreate
     * having set it first.
     */
    private static View topBar;

    /**
     * The first mNumColumns positions are spacers, and any later position maps to list index
     * position minus mNumColumns; with 4 columns and 3 clippings it reports 7 items, and position
     * 5 shows list item 1.
     */
    private class GridAdapter extends BaseAdapter {

        private Context mContext;
        private List<Object> list;
        private AbsListView.LayoutParams mImageViewLayoutParams;

        /**
         * Square cell height in pixels, 0 until setItemHeight is called.
         */
        private int mItemHeight = 0;
        /**
         * Column count; 0 means the grid has not been measured yet, which keeps getCount at 0.
         */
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
            // Spacer positions give null, which both click listeners treat as nothing to act on.
            return position < mNumColumns ?
                    null : list.get(position - mNumColumns);
        }

        @Override
        public long getItemId(int position) {
            // All spacers share id 0; a clipping's id is its list index.
            return position < mNumColumns ? 0 : position - mNumColumns;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, spacer (1) and clipping (0), so a recycled view is only handed back
            // to a position of the same kind.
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
                    convertView = new ImageView(mContext);
                }

                // Resize image holder to topBar height
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        GridView.LayoutParams.MATCH_PARENT, topBar.getHeight()));
                return convertView;
            }

            // Otherwise it is part of the clippings grid
            ImageView imageView;
            if (convertView == null) { // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(mImageViewLayoutParams);
                // Placeholder drawable shown until Glide puts the image in place.
                imageView.setImageResource(R.drawable.loading);
            } else {
                imageView = (ImageView) convertView;
            }

            // getCount returns 0 while mNumColumns is 0, so a clipping position reaches this line
            // only after the columns are set.
            if(mNumColumns == 0){
                return imageView;
            }

            // Check the height matches our calculated column width
            if (imageView.getLayoutParams().height != mItemHeight) {
                // A recycled view may still carry params from before setItemHeight changed the
                // height; this swaps in the current square params.
                imageView.setLayoutParams(mImageViewLayoutParams);
            }

            Clipping item = (Clipping) list.get(position - mNumColumns);
            if(item == null) {
                return imageView;
            }
            String location = item.getLocation();
            if(location == null) {
                return imageView;
            }
            File file = new File(location);
            // The file's last-modified time goes into Glide's cache key, so a file rewritten at
            // the same path is loaded again instead of served from the cache.
            Glide.with(ActivityClipboard.this)
                    .load(item.getLocation())
                    .apply(RequestOptions.signatureOf(new ObjectKey(file.lastModified())))
                    .into(imageView);
            return imageView;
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
            // Only stores the count; onGlobalLayout also sets the GridView's column count to the
            // same value, so the spacers fill exactly one row.
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }
    }

    /**
     * Reads the clipboard folder's file names and sorts them by Clipping.compareTo, so index 0
     * holds the largest id; save depends on that order.
     */
    public static ArrayList<Clipping> getClippings() {
        String[] array = FileManager.getFilesSorted(FileManager.getClipboardPath(), false);
        ArrayList<Clipping> clippings = new ArrayList<>();
        for(String string : array) {
            clippings.add(new Clipping(string));
        }
        Collections.sort(clippings);
        return clippings;
    }

    /**
     * Rereads the folder and redraws; called at start and after each delete, and shows the empty
     * text when no clipping remains.
     */
    private void refresh() {
        list.clear();
        ArrayList<Clipping> clippings = getClippings();
        for(Clipping clipping : clippings) {
            list.add(clipping);
        }
        gridAdapter.notifyDataSetChanged();
        findViewById(R.id.empty_text).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves as "<id>_.png" with id one above the first, largest, clipping id: with 3_.png and
     * 1_.png present the new file is 4_.png, and with an empty folder it is 0_.png. A name with no
     * leading number has id -1, so if such files are all that exist the new id is 0.
     */
    public static void save(Bitmap bitmap) {
        ArrayList<Clipping> clippings = getClippings();
        int id = clippings.isEmpty() ? 0 : clippings.get(0).id + 1;
        String path = id + "_";
        FileOutputStream save = null;
        boolean saved = false;
        try {
            save = FileManager.getFileOutputStream(FileManager.getClipboardPath(), path + ".png");
            // compress returning false, or an exception while opening or writing, leaves saved
            // false.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, save);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (save != null) {
                try {
                    save.close();
                } catch (IOException e) {
                    // A failed close marks the save failed, so the file is deleted below.
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        // An incomplete file is removed so it is not listed as a clipping.
        if (!saved && save != null) {
            FileManager.delete(FileManager.getClipboardPath(), path + ".png");
        }
    }

    @Override
    protected int getMainContent() {
        return R.layout.activity_clipboard;
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.clipboard);
    }

    /**
     * A clipboard file name with an id taken from the text before the first underscore; "12_.png"
     * gives 12, and a name without a leading number keeps -1.
     */
    public static class Clipping implements Comparable<Clipping> {
        String location;
        int id = -1;

        public Clipping(String location){
            this.location = location;
            String[] split = location.split("_", 2);
            if(split.length > 0) {
                try {
                    id = Integer.parseInt(split[0]);
                }
                catch(Exception e){}
            }
        }

        public String getLocation(){
            // Full path in the clipboard folder; location holds only the file name.
            return FileManager.getFilePath(FileManager.getClipboardPath(), location);
        }

        public String getFileName(){
            return location;
        }

        @Override
        public int compareTo(Clipping clipping) {
            // Reversed subtraction puts larger ids first: for ids 4 and 9, 4.compareTo(9) gives 9
            // - 4 = 5, so 9 sorts ahead of 4.
            return clipping.id - this.id;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

        topBar = getTitleBar();

        grid = findViewById(R.id.grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Clipping clipping = (Clipping)gridAdapter.getItem(i);
                if(clipping == null){
                    return;
                }
                // commit writes synchronously, so the full path is stored before the activity
                // finishes.
                PreferenceManager.getDefaultSharedPreferences(ActivityClipboard.this).edit()
                        .putString("FILE_PATH", FileManager.getFilePath(FileManager.getClipboardPath(), clipping.getFileName())).commit();
                setResult(RESULT_OK);
                finish();
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Clipping clipping = (Clipping)gridAdapter.getItem(i);
                if(clipping == null){
                    // Spacers return false and leave the press unhandled; returning true below
                    // consumes it so the item click does not also fire.
                    return false;
                }
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ActivityClipboard.this);
                builder.setMessage(Strings.get(R.string.prompt_delete_item));
                builder.setPositiveButton(Strings.get(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes by bare name within the clipboard folder, then refresh rereads
                        // it so the grid and empty text match the disk.
                        FileManager.delete(FileManager.getClipboardPath(), clipping.getFileName());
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
                    // Measures only once: after a column count is set, later layouts skip this
                    // block.
                    if (gridAdapter.getNumColumns() == 0) {
                        // A 1080-pixel grid with 200-pixel thumbnails and 10-pixel spacing gives
                        // 1080 / 210 = 5 columns, each 1080 / 5 - 10 = 206 pixels wide, which
                        // becomes the cell height.
                        final int numColumns = (int) Math.floor(
                                grid.getWidth() / (mImageThumbSize + grid.getRequestedHorizontalSpacing()));
                        // A first layout with zero width gives 0 columns and sets nothing, so
                        // measurement waits for a real width.
                        if (numColumns != gridAdapter.getNumColumns() && numColumns > 0) {
                            grid.setNumColumns(numColumns);
                            int columnWidth = (grid.getWidth() / numColumns) - grid.getRequestedHorizontalSpacing();
                            // The count is set before setItemHeight, whose notifyDataSetChanged
                            // then makes the grid show spacers plus clippings.
                            gridAdapter.setNumColumns(numColumns);
                            gridAdapter.setItemHeight(columnWidth);
                        }
                    }
                }
            });

        FileManager.clearCache();

        // Filling list after setAdapter also sets the empty text; items appear only once the
        // layout listener has set the columns.
        gridAdapter = new GridAdapter(this, list);
        grid.setAdapter(gridAdapter);
        refresh();
    }

}
