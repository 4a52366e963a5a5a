package com.dalvetec.painter.ui.viewcontrollers;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.databinding.SectionHeaderBinding;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewHolder;
import com.dalvetec.painter.R;

/**
 * Header of a section that shows its title (layout section_header). The section hands the title
 * in through setTitle; a null or empty title hides the label.
 */
public class SectionTitleViewHolder extends CollectionViewHolder {
    private final SectionHeaderBinding binding;
    private final String uiBindingKey;
    private String title;

    public SectionTitleViewHolder(View itemView) {
        this(itemView, null);
    }

    public SectionTitleViewHolder(View itemView, String uiBindingKey) {
        super(itemView);
        this.binding = SectionHeaderBinding.bind(itemView);
        this.uiBindingKey = uiBindingKey;
    }

    public void setTitle(String title) {
        this.title = title;
        update();
    }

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
        if (title != null && title.length() != 0) {
            binding.label.setText(title);
            binding.label.setTextColor(ThemeManager.getIconColor());
            if (uiBindingKey != null) itemView.setTag(R.id.ui_binding_key, uiBindingKey);
            binding.label.setVisibility(View.VISIBLE);
        } else {
            binding.label.setVisibility(View.GONE);
        }
    }
}
