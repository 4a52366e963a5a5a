/*
 * Lists the saved versions of one project and lets the user restore or delete the selected one.
 * The constructor reads the subfolders of the project's history folder into versions, newest
 * modification time first. The carousel adapter shows one card per entry, and a tap on a card
 * moves selected, the index that the cards, restore and delete all share. Restore copies the
 * selected folder to a new timestamp-named folder in the project directory and hands that name to
 * the listener. Delete removes the folder, reloads the list and closes the popup once none is
 * left. getView must run before restore or delete, since both use binding.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.BlurViewHelper;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.ProjectHistoryItemBinding;
import com.dalvetec.painter.databinding.ProjectHistoryViewControllerBinding;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The earlier versions of a project, the copies of its folder that the engine keeps in the
 * project's history folder at each save, newest first. Restoring one makes it a new project beside
 * the original.
 */
public class ProjectHistoryViewController {

    /**
     * Name of the subfolder, under a project's folder, that holds its versions.
     */
    public static final String HISTORY = "history";

    public interface OnProjectHistoryListener {
        void callDismiss();

        /** name is the new project's folder in the same directory. */
        void onProjectRestore(String name);
    }

    private final String directory;
    private final OnProjectHistoryListener listener;
    private final File historyFolder;
    private final List<File> versions = new ArrayList<>();
    /**
     * Index into versions of the card that restore and delete act on; 0, the newest version, by
     * default.
     */
    private int selected = 0;

    private ProjectHistoryViewControllerBinding binding;
    private final VersionsAdapter adapter = new VersionsAdapter();

    public ProjectHistoryViewController(Activity activity, String directory, String name, OnProjectHistoryListener listener) {
        this.directory = directory;
        this.listener = listener;
        this.historyFolder = new File(FileManager.buildPath(directory, name, HISTORY));
        loadVersions();
    }

    private void loadVersions() {
        versions.clear();
        // listFiles returns null when the folder is missing or cannot be read; the check below
        // then leaves the list empty.
        File[] files = historyFolder.listFiles(File::isDirectory);
        if (files != null) {
            // Compares b with a so that the later modification time sorts first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            versions.addAll(Arrays.asList(files));
        }
        // Keeps selected inside the list after a delete shrinks it: with three versions and index
        // 2 selected, deleting it leaves two and moves selected to 1; an empty list gives 0.
        if (selected >= versions.size()) selected = Math.max(0, versions.size() - 1);
    }

    public View getView(Activity activity) {
        binding = ProjectHistoryViewControllerBinding.inflate(LayoutInflater.from(activity));
        BlurViewHelper.setupBlurView(activity.getWindow(), binding.blurView);
        binding.titleLabel.setText(Strings.get(R.string.restore));
        binding.titleLabel.setTextColor(ThemeManager.getIconColor());

        // A layout manager already set by the layout is kept; otherwise the carousel scrolls
        // horizontally.
        if (binding.carouselView.getLayoutManager() == null) {
            binding.carouselView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }
        binding.carouselView.setAdapter(adapter);

        UIManager.setPressAction(binding.restoreButton);
        UIManager.setPressAction(binding.deleteButton);
        UIManager.setPressAction(binding.cancelButton);
        binding.restoreButton.setOnClickListener(v -> restore());
        binding.deleteButton.setOnClickListener(v -> delete());
        binding.cancelButton.setOnClickListener(v -> listener.callDismiss());
        // With no versions, restore and delete start disabled.
        updateButtons();
        return binding.getRoot();
    }

    private void updateButtons() {
        binding.restoreButton.setEnabled(!versions.isEmpty());
        binding.deleteButton.setEnabled(!versions.isEmpty());
    }

    /**
     * The selected version is copied into a new project folder named as the engine names new
     * projects.
     */
    private void restore() {
        // Returns early when the list is empty, since there is nothing to copy.
        if (versions.isEmpty()) return;
        String name = PainterLib.getTimestampFileName();
        // The new folder sits beside the original project, in the same directory.
        File target = new File(directory, name);
        try {
            FileManager.copyDirectory(versions.get(selected), target);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly copied folder so that a failed restore leaves no incomplete project
            // behind; the listener is then not called.
            FileManager.deleteRecursive(target);
            Toast.makeText(binding.getRoot().getContext(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onProjectRestore(name);
    }

    private void delete() {
        if (versions.isEmpty()) return;
        // Removes the version from disk, then rereads the list from disk rather than editing it in
        // place; loadVersions also pulls selected back into range.
        FileManager.deleteRecursive(versions.get(selected));
        loadVersions();
        // The whole data set is refreshed because both the removed card and the highlight position
        // change.
        adapter.notifyDataSetChanged();
        updateButtons();
        // With nothing left to restore, the popup closes itself.
        if (versions.isEmpty()) listener.callDismiss();
    }

    private class VersionsAdapter extends RecyclerView.Adapter<VersionViewHolder> {

        @NonNull
        @Override
        public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VersionViewHolder(ProjectHistoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VersionViewHolder holder, int position) {
            holder.update(position);
        }

        @Override
        public int getItemCount() {
            return versions.size();
        }
    }

    private class VersionViewHolder extends RecyclerView.ViewHolder {

        private final ProjectHistoryItemBinding item;

        VersionViewHolder(ProjectHistoryItemBinding item) {
            super(item.getRoot());
            this.item = item;
            UIManager.setPressAction(item.getRoot());
            item.getRoot().setOnClickListener(v -> {
                // The position is NO_POSITION while the adapter is changing; a tap at that moment
                // is ignored.
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                int previous = selected;
                selected = position;
                // Only the old and new cards rebind, so only their name colours change.
                adapter.notifyItemChanged(previous);
                adapter.notifyItemChanged(selected);
            });
        }

        void update(int position) {
            File version = versions.get(position);
            // The card's title is the folder's modification time in the locale's date and time
            // format.
            item.nameLabel.setText(DateFormat.getDateTimeInstance().format(new Date(version.lastModified())));
            int color = position == selected ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor();
            item.nameLabel.setTextColor(color);
            List<File> files = new ArrayList<>();
            // The size is the sum of the lengths of the files that getAllFiles collects under the
            // version folder, shown in short form such as 2.4 MB; it is recomputed on each bind.
            FileManager.getAllFiles(version, files);
            long size = 0;
            for (File file : files) size += file.length();
            item.sizeLabel.setText(Formatter.formatShortFileSize(item.getRoot().getContext(), size));
            item.sizeLabel.setTextColor(ThemeManager.getIconColor());
            // The thumbnail is the file named preview inside the version folder; decodeFile
            // returns null when it cannot decode it, which leaves the image empty.
            item.previewImage.setImageBitmap(BitmapFactory.decodeFile(new File(version, "preview").getPath()));
        }
    }
}
