package com.dalvetec.infinitestudio.ui.animation;

import android.view.View;
import android.view.ViewGroup;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Spring animations of a view's layout size.
 */
public class SpringAnimationHelper {

    private static final FloatPropertyCompat<View> WIDTH = new FloatPropertyCompat<View>("width") {
        @Override
        public float getValue(View view) {
            return view.getLayoutParams().width;
        }

        @Override
        public void setValue(View view, float value) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = Math.round(value);
            view.setLayoutParams(params);
        }
    };

    /**
     * A spring (not yet started) that takes the view's layout width to width, or null when it is
     * already that wide.
     */
    public static SpringAnimation changeWidth(View view, int width) {
        if (view.getLayoutParams().width == width) return null;
        SpringAnimation spring = new SpringAnimation(view, WIDTH, width);
        spring.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY).setStiffness(SpringForce.STIFFNESS_MEDIUM);
        return spring;
    }
}
