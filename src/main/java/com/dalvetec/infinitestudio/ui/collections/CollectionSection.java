/*
 * Adapts a list of items to one section of the sectioned adapter: it reports the item count, binds
 * each row's holder by its type, and tells CollectionViewController how many items share a row and
 * what margin lies between them. A null list counts as an empty section. Subclasses override
 * getDefaultSpan and getDefaultMargin, and the controller reads both at the current content width.
 * The header shows the title through SectionTitleViewHolder, which hides its label when the title
 * is null or empty.
 */
package com.dalvetec.infinitestudio.ui.collections;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.databinding.SectionHeaderBinding;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.Section;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

/**
 * A section of a collection: its items (a list, or whatever get and getContentItemsTotal read),
 * an optional title shown in its header, and how many items share a row and how far apart.
 */
public abstract class CollectionSection<T> extends Section {

    protected final Resources res;
    protected final CollectionViewController.CollectionViewControllerDelegate<T> delegate;
    protected String title;
    /**
     * Left null by the first constructor; getContentItemsTotal and indexOf then report an empty
     * section, so get must only be called once a list is set.
     */
    protected List<T> items;

    public CollectionSection(Resources res, CollectionViewController.CollectionViewControllerDelegate<T> delegate, SectionParameters parameters) {
        this(res, null, null, delegate, parameters);
    }

    public CollectionSection(Resources res, List<T> items, CollectionViewController.CollectionViewControllerDelegate<T> delegate, SectionParameters parameters) {
        this(res, null, items, delegate, parameters);
    }

    public CollectionSection(Resources res, String title, List<T> items, CollectionViewController.CollectionViewControllerDelegate<T> delegate, SectionParameters parameters) {
        super(parameters);
        this.res = res;
        this.title = title;
        this.items = items;
        this.delegate = delegate;
    }

    /**
     * Takes a position relative to the section, from 0 to getContentItemsTotal() minus one, which
     * is what onBindItemViewHolder passes.
     */
    public T get(int position) {
        return items.get(position);
    }

    /** The item's index in the section, or -1. */
    public int indexOf(Object item) {
        return items == null ? -1 : items.indexOf(item);
    }

    @Override
    public int getContentItemsTotal() {
        return items == null ? 0 : items.size();
    }

    /** One item a row unless a section says otherwise. */
    protected Span getDefaultSpan() {
        return new Span();
    }

    protected Margin getDefaultMargin() {
        return CollectionMargins.NoMargins();
    }

    /** The number of items in a row of that width, at least one. */
    public int getSpanCount(int width) {
        // Kept at one or more because the controller divides its grid span count by this and takes
        // the least common multiple of every section's count; a span that yields 0 still gives 1.
        return Math.max(1, getDefaultSpan().totalSpan(width));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // Every header gets a SectionTitleViewHolder, so onBindHeaderViewHolder normally takes its
        // first branch.
        return new SectionTitleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        // Footers carry no content, so a plain holder whose update does nothing is enough.
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // SectionTitleViewHolder is tested first because it extends CollectionViewHolder; in the
        // other order its title would never be set.
        if (holder instanceof SectionTitleViewHolder) {
            ((SectionTitleViewHolder) holder).setTitle(title);
        } else if (holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder) holder).update();
        }
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof CollectionViewHolder) ((CollectionViewHolder) holder).update();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An item holder gets the item at the section-relative position, and any other
        // CollectionViewHolder is only refreshed. The cast is unchecked, so the holder's type
        // parameter must match T.
        if (holder instanceof CollectionItemViewHolder) {
            ((CollectionItemViewHolder<T>) holder).bind(get(position));
        } else if (holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder) holder).update();
        }
    }

    /**
     * A header that shows the section's title (layout section_header); with no title the label
     * is hidden.
     */
    public static class SectionTitleViewHolder extends CollectionViewHolder {

        private final SectionHeaderBinding binding;
        /**
         * Kept so update can redraw the label on later binds without the section.
         */
        private String title;

        public SectionTitleViewHolder(View itemView) {
            this(itemView, null);
        }

        /** key names the header for the quick help (its ui_binding_key tag). */
        public SectionTitleViewHolder(View itemView, String key) {
            super(itemView);
            this.binding = SectionHeaderBinding.bind(itemView);
            // The tag is set only when a key is given, so the one-argument constructor leaves the
            // view untagged.
            if (key != null) itemView.setTag(R.id.ui_binding_key, key);
        }

        public void setTitle(String title) {
            this.title = title;
            update();
        }

        /**
         * Reuses the view's layout params when it has them, else makes RecyclerView params that
         * fill the width; either way only the height is set.
         */
        public void setDesiredHeight(int height) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            params.height = height;
            itemView.setLayoutParams(params);
        }

        @Override
        public void update() {
            // A null or empty title sets the label to GONE, so it takes no space; the colour is
            // read again on each update, so a theme change shows on the next bind.
            boolean show = title != null && !title.isEmpty();
            binding.label.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                binding.label.setText(title);
                binding.label.setTextColor(ThemeManager.getIconColor());
            }
        }
    }
}
