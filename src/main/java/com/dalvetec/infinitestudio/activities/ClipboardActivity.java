/*
 * Lists images saved as PNG files in the clipboard folder. Tapping one copies it into a Uri
 * supplied by the calling Intent; long-pressing one lets the user delete it. Each file becomes a
 * Clipping whose id is parsed from the number before the first underscore of its name.
 * getClippings sorts them highest id first, and save relies on that order to give the next file an
 * id one higher. The delegate adds one ClipboardSection, whose holders load the images with Glide.
 */
package com.dalvetec.infinitestudio.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ejml.dense.row.decompose.wm.COuJhxE;

public class ClipboardActivity extends CollectionActivity<ClipboardActivity.Clipping> {

    /**
     * One saved image, kept as its file name relative to the clipboard folder. For example,
     * "7_.png" splits into "7" and ".png" and gets id 7, while "abc.png" keeps id -1.
     */
    public static class Clipping implements Comparable<Clipping> {
        String location;
        int id = -1;

        public Clipping(String location){
            this.location = location;
            String[] nameSplit = location.split("_",2);
            if(nameSplit.length > 0){
                try {
                    // A name without a leading integer makes parseInt throw, which is swallowed,
                    // so id stays -1.
                    id = Integer.parseInt(nameSplit[0]);
                } catch (Exception e){
                    // ignore
                }
            }
        }

        /**
         * Full path built from the clipboard folder and the stored name; the view holder uses it
         * both to load the image and to read the file's modified time.
         */
        public String getLocation(){
            return FileManager.getFilePath(FileManager.getClipboardPath(),location);
        }

        public String getFileName(){
            return location;
        }

        @Override
        public int compareTo(Clipping o) {
            return o.id - id;
        }
    }


    static class ClipboardItemViewHolder extends CollectionItemViewHolder<Clipping> {

        public final ImageView imageView;

        public ClipboardItemViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Clipping> delegate) {
            super(itemView, delegate);
            setItemClickListener();
            setItemLongClickListener();
            setItemContextClickListener();
            imageView = itemView.findViewById(R.id.image_view);
            UIManager.setPressAction(itemView);
        }

        @Override
        public void update(Clipping item) {
            // The loading drawable is set first, so a recycled holder does not keep showing the
            // previous clipping while Glide loads.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.drawable.loading);
            String imagePath = item.getLocation();
            File file = new File(imagePath);

            // The signature uses the file's last modified time, so once a file at the same path is
            // rewritten, Glide does not reuse its earlier cached image.
            Glide.with(itemView)
                .load(item.getLocation())
                .apply(RequestOptions.signatureOf(new ObjectKey(file.lastModified())))
                .into(imageView);
        }

    }

    static class ClipboardSection extends CollectionSection<Clipping> {

        public ClipboardSection(Resources resources, List<Clipping> items, CollectionViewController.CollectionViewControllerDelegate<Clipping> delegate) {
            super(resources, items, delegate, SectionParameters.builder().itemResourceId(R.layout.image_item).build());
        }

        @Override
        protected Margin getDefaultMargin() {
            return CollectionMargins.ThinMargins();
        }

        @Override
        protected Span getDefaultSpan() {
            // Uses the smaller item span, so image tiles are laid out more densely than lesson
            // cards.
            return CollectionSpans.ItemSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ClipboardItemViewHolder(view, delegate);
        }

    }

    /**
     * Reads the folder's file names, treating a null result as an empty folder, and sorts them so
     * that index 0 holds the highest id.
     */
    public static ArrayList<Clipping> getClippings() {
        ArrayList<Clipping> clippings = new ArrayList<>();
        String[] paths = FileManager.getFilesSorted(FileManager.getClipboardPath());
        if(paths != null) {
            for (String c : paths) {
                clippings.add(new Clipping(c));
            }
        }
        Collections.sort(clippings);
        return clippings;
    }

    /**
     * Names the new file after the highest existing id plus one. With clippings 4 and 2 the new
     * file is "5_.png"; with no clippings, or when the top id is -1, it is "0_.png". Errors are
     * printed and swallowed, so the caller gets no sign of a failed save.
     */
    public static void save(Bitmap bitmap){
        List<Clipping> clippings = getClippings();
        int newId = 0;
        if(!clippings.isEmpty()){
            newId = clippings.get(0).id+1;
        }
        String fileName = newId+"_";
        try (FileOutputStream fileOutputStream = FileManager.getFileOutputStream(FileManager.getClipboardPath(), fileName + ".png")){
            // PNG compression is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CollectionViewController.CollectionViewControllerDelegate<Clipping> getCollectionViewControllerDelegate() {
        return new CollectionViewController.CollectionViewControllerDelegate<Clipping>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter sectionedAdapter) {
                // getClippings reads the folder again each time sections are added, so a refresh
                // picks up files that were deleted or saved since.
                sectionedAdapter.addSection(new ClipboardSection(getResources(), getClippings(), this));
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, Clipping clipping) {
                // The target Uri comes from the extra keyed by COuJhxE.YuPtVY in the Intent that
                // started this activity. On success that same Intent is returned as the result,
                // with the Uri set as its data.
                Intent intent = getIntent();
                Uri uri = intent.getParcelableExtra(COuJhxE.YuPtVY);
                try (InputStream in = FileManager.getFileInputStream(FileManager.getClipboardPath(), clipping.getFileName());
                     OutputStream os = getContentResolver().openOutputStream(uri)){
                        FileManager.copyStreams(in, os);
                        intent.setData(uri);
                        setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    // Any failure while opening either stream or copying reports RESULT_CANCELED.
                    // The activity finishes whether or not the copy succeeded.
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                }
                finish();
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Clipping clipping) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ClipboardActivity.this);
                builder.setMessage(Strings.get(R.string.prompt_delete_item));
                builder.setPositiveButton(Strings.get(R.string.delete), (dialog, which) -> {
                    FileManager.delete(FileManager.getClipboardPath(), clipping.getFileName());
                    refreshCollection();
                });
                builder.setNegativeButton(Strings.get(R.string.cancel),null);
                builder.create().show();
                return true;
            }
        };
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.clipboard);
    }

}
