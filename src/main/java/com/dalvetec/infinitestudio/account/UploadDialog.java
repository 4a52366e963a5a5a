/*
 * Shows a modal upload progress panel: while the dialog is open the image pulses and a ripple
 * plays behind it, and finish() replaces that with a circular reveal of a success view and a
 * success message, then closes the dialog. onCreate inflates the layout and fills the view fields
 * that finish() and setUploadImage() use, so both of those must run only after the dialog has been
 * shown.
 */
package com.dalvetec.infinitestudio.account;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.skyfishjy.library.RippleBackground;

public class UploadDialog extends AlertDialog {

    private Context context;
    private ImageView image;
    private TextView text;
    private ScaleAnimation animation;
    private RippleBackground rippleBackground;
    private View success;

    public UploadDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Posting to the image view runs the switch on the UI thread, so finish() can be called from
     * an upload's background thread.
     */
    public void finish(){
        image.post(new Runnable() {
            @Override
            public void run() {
                animation.cancel();
                rippleBackground.stopRippleAnimation();
                // The reveal is centred on the success view and its radius is set from the view's
                // width; for a 200px-wide view the radius grows from 20px to 160px.
                Animator animator = ViewAnimationUtils.createCircularReveal(success, (int)(success.getWidth()*0.5f), (int)(success.getHeight()*0.5f), success.getWidth()*0.1f, success.getWidth()*0.8f);
                animator.setInterpolator(new DecelerateInterpolator(2f));
                animator.setDuration(720);
                animator.start();
                success.setVisibility(View.VISIBLE);
                text.setTextColor(Color.WHITE);
                text.setText(Strings.get(R.string.upload_success));

                // The 1200ms delay is longer than the 720ms reveal, so the finished success state
                // stays on screen for about half a second before the dialog is dismissed.
                text.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1200);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.uploader, null);
        setContentView(dialogView);

        dialogView.setBackgroundDrawable(new PanelDrawable());

        image = findViewById(R.id.upload_image);
        // Pulses between 100% and 120% size around the image centre; with REVERSE and INFINITE,
        // each 1000ms leg is followed by a shrink back, and it keeps running until finish()
        // cancels it.
        animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new DecelerateInterpolator(1f));
        animation.setDuration(1000);
        image.startAnimation(animation);

        rippleBackground = findViewById(R.id.upload_ripple);
        rippleBackground.startRippleAnimation();

        text = findViewById(R.id.upload_text);

        success = findViewById(R.id.upload_success);

    }

    /**
     * Needs the image field that onCreate sets, so call this after show().
     */
    public void setUploadImage(int resource){
        image.setImageResource(resource);
    }
}
