package com.dalvetec.infinitestudio.ui.spinners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.infinitestudio.databinding.SpinnerItemBinding;
import com.dalvetec.infinitestudio.ui.ThemeManager;

/**
 * A dropdown entry shown as a line of text.
 */
public class SpinnerLabelItem extends SpinnerItem {

    public final String label;

    public SpinnerLabelItem(String label, Object returnObject) {
        super(returnObject);
        this.label = label;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        SpinnerItemBinding binding = SpinnerItemBinding.inflate(inflater, parent, false);
        binding.text.setText(label);
        binding.text.setTextColor(ThemeManager.getIconColor());
        return binding.getRoot();
    }

    @Override
    public String toString() {
        return label;
    }
}
