/*
 * Builds a full-screen card for one challenge from a ChallengeItem and a start action. Each call
 * inflates a new binding, fills the texts and the poster, and themes them with the icon colour. It
 * then maps the first two obstacles onto the layout's two rows. The view keeps no reference back,
 * and the start button only runs the given Runnable.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioAPI;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.painter.databinding.ChallengeInfoViewControllerBinding;

/**
 * One challenge told in full: its poster, name, purpose and the obstacles it sets, and the button
 * that starts it.
 */
public class ChallengeInfoViewController {

    public View getView(Context context, ChallengesViewController.ChallengeItem item, Runnable onStart) {
        ChallengeInfoViewControllerBinding binding = ChallengeInfoViewControllerBinding.inflate(LayoutInflater.from(context));
        binding.getRoot().setBackgroundColor(ThemeManager.getScreenBackgroundColor());

        // Glide fetches the poster asynchronously from the challenge's URL and sets it into the
        // preview once it has loaded.
        Glide.with(binding.preview).load(InfiniteStudioAPI.getChallengePreviewURL(item.challengeId)).into(binding.preview);
        binding.nameLabel.setText(item.name);
        binding.shortDescriptionLabel.setText(item.shortDescription);
        binding.purposeDescription.setText(item.purpose);
        binding.nameLabel.setTextColor(ThemeManager.getIconColor());
        binding.shortDescriptionLabel.setTextColor(ThemeManager.getIconColor());
        binding.purposeTitle.setTextColor(ThemeManager.getIconColor());
        binding.purposeDescription.setTextColor(ThemeManager.getIconColor());
        binding.constraintsTitle.setTextColor(ThemeManager.getIconColor());

        // The layout has room for two obstacles.
        LinearLayout[] rows = { binding.constraint1, binding.constraint2 };
        ImageView[] icons = { binding.constraintIcon1, binding.constraintIcon2 };
        TextView[] texts = { binding.constraintText1, binding.constraintText2 };
        // Row i shows obstacle i when there is one and is hidden otherwise: with one obstacle, row
        // 1 is shown and row 2 hidden. Obstacles beyond the second are not shown.
        for (int i = 0; i < rows.length; i++) {
            if (i < item.obstacles.size()) {
                ChallengesViewController.ChallengeItem.Obstacle obstacle = item.obstacles.get(i);
                icons[i].setImageResource(obstacle.icon);
                icons[i].setColorFilter(ThemeManager.getIconColor());
                texts[i].setText(obstacle.description);
                texts[i].setTextColor(ThemeManager.getIconColor());
                ViewAnimation.setVisible(rows[i]);
            } else {
                ViewAnimation.setGone(rows[i]);
            }
        }
        // With no obstacles both rows are already hidden; this also hides the section together
        // with its title.
        if (item.obstacles.isEmpty()) ViewAnimation.setGone(binding.constraintsSection);

        UIManager.setPressAction(binding.startButton);
        // What starting means is left to the caller through onStart.
        binding.startButton.setOnClickListener(v -> onStart.run());
        return binding.getRoot();
    }
}
