/*
 * Builds a dialog without a title bar whose content comes from the view controller. The start
 * callback handed to the controller dismisses the dialog first and only then runs onStart.
 */
package com.dalvetec.painter.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dalvetec.painter.ui.viewcontrollers.ChallengeInfoViewController;
import com.dalvetec.painter.ui.viewcontrollers.ChallengesViewController;

/**
 * Shows a challenge's information; its start button closes the dialog and starts the challenge.
 */
public class ChallengeInfoDialog extends Dialog {

    public ChallengeInfoDialog(Context context, ChallengesViewController.ChallengeItem item, ChallengeInfoViewController viewController, Runnable onStart) {
        super(context);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(viewController.getView(context, item, () -> {
            // Dismissing first means onStart runs with the dialog already closed.
            dismiss();
            onStart.run();
        }));
    }
}
