/*
 * Base for the SDK dialogs, built on the client's context. The back key can cancel it, but a touch
 * outside cannot, and it creates a progress helper for subclasses. showDialog sizes the window,
 * locks the activity to its current orientation and then shows it. The dismiss listener restores
 * the orientation that lockOrientation saved, so the two always run as a pair. Both take effect
 * only when the context is an Activity, and any failure is printed, not thrown.
 */
package com.samsung.android.penup.internal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.internal.ProgressDialogHelper;

class BaseDialog extends Dialog {
    private static final String COLOR_DIVIDER_IMAGE_VIEW_COLOR_1 = "#bcbcbc";
    private static final String COLOR_DIVIDER_IMAGE_VIEW_COLOR_2 = "#ffffff";
    protected static final int DP_MAX_DIALOG_WIDTH = 360;
    protected static final int DP_MAX_DIALOG_HEIGHT = 640;

    protected ProgressDialogHelper mProgressDialogHelper;
    protected Context mContext;
    protected PenupClient mPenupClient;
    private int mRequestedOrientation;

    BaseDialog(PenupClient client) {
        super(client.getContext());
        mPenupClient = client;
        mContext = client.getContext();
        mProgressDialogHelper = new ProgressDialogHelper(mContext);

        // This default is what gets restored if dismiss happens before lockOrientation has saved a
        // value.
        mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreOrientation();
            }
        });
    }

    private void restoreOrientation() {
        try {
            // With a non-Activity context this cast throws ClassCastException, which is caught, so
            // the orientation is left alone.
            Activity activity = (Activity) mContext;
            activity.setRequestedOrientation(mRequestedOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales dp by the display density and truncates to an int; 1 dp at density 2.0 gives 2 px.
     */
    protected int convertDpToPx(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * The current request is saved first so restoreOrientation can return to it. The activity is
     * then pinned to the sensor variant of its present orientation, so it can still flip within
     * landscape or portrait while the dialog is up.
     */
    protected void lockOrientation() {
        try {
            Activity activity = (Activity) mContext;
            mRequestedOrientation = activity.getRequestedOrientation();

            final int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each dimension is capped at 640x360 dp, and a smaller screen gets 95% of it instead. At
     * density 2.0 the caps are 1280 px high and 720 px wide, so a 1920x1080 screen gets 1280x720.
     * A screen 600 px wide gets 600 - 30 = 570.
     */
    void setDialogSize() {
        int h = mContext.getResources().getDisplayMetrics().heightPixels;
        int w = mContext.getResources().getDisplayMetrics().widthPixels;

        int max_h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_MAX_DIALOG_HEIGHT, mContext.getResources().getDisplayMetrics());
        int max_w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_MAX_DIALOG_WIDTH, mContext.getResources().getDisplayMetrics());

        WindowManager.LayoutParams params = getWindow().getAttributes();

        if (h > max_h) {
            params.height = max_h;
        } else {
            params.height = h - (int) (h * 0.05);
        }

        if (w > max_w) {
            params.width = max_w;
        } else {
            params.width = w - (int) (w * 0.05);
        }

        getWindow().setAttributes(params);
    }

    /**
     * Stacks two 1 dp strips of different colours across the full width, which draws a two-tone
     * line.
     */
    protected void setHorizontalDividerImageView(LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(1));

        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_1));
        layout.addView(imageView);

        imageView = new ImageView(mContext);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_2));
        layout.addView(imageView);
    }

    /**
     * The same two-strip divider, set upright: 1 dp wide and full height.
     */
    protected void setVerticalDividerImageView(LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertDpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT);

        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_1));
        layout.addView(imageView);

        imageView = new ImageView(mContext);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_2));
        layout.addView(imageView);
    }

    void showDialog() {
        // Skipped while the dialog is visible, so a repeat call cannot relock the orientation and
        // overwrite the saved value.
        if (!isShowing()) {
            setDialogSize();
            lockOrientation();
            show();
        }
    }

}
