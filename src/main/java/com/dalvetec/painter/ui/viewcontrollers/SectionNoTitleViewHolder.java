package com.dalvetec.painter.ui.viewcontrollers;

import android.view.View;

import com.dalvetec.infinitestudio.ui.collections.CollectionViewHolder;

/**
 * Header of a section that shows no title (layout section_no_header).
 */
public class SectionNoTitleViewHolder extends CollectionViewHolder {

    public SectionNoTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update() {
    }
}
