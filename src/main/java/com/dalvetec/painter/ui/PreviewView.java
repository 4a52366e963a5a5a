/*
 * Lets two fingers move, scale and rotate the preview drawn by the parent PreviewContainer, then
 * springs it back once the fingers lift. On touch-down the first two pointers are kept as
 * reference points; each move builds a matrix that carries those points to the current ones and
 * writes it to the parent. On release a delayed animation blends that matrix back to the identity,
 * and a new touch-down cancels it so the fingers take over. The view must be a direct child of a
 * PreviewContainer, since every callback casts its parent.
 */
package com.dalvetec.painter.ui;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.dalvetec.infinitestudio.sketchbook.GestureImageView;
import com.dalvetec.infinitestudio.sketchbook.Pointer;

import java.util.List;

public class PreviewView extends GestureImageView {

    ValueAnimator animator;
    Matrix downMatrix = new Matrix();
    Pointer downPointer1, downPointer2;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);


        setTwoFingerListener(new OnTwoFingerListener() {
            @Override
            public void onDown(List<Pointer> pointer) {
                // Stopping an unfinished spring-back here keeps its update listener from
                // overwriting the matrix the new gesture is about to set.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                PreviewContainer parent = (PreviewContainer) getParent();
                downMatrix.set(parent.getPreviewMatrix());
                downPointer1 = pointer.get(0).copy();
                downPointer2 = pointer.get(1).copy();
            }

            @Override
            public void onMove(List<Pointer> pointer) {
                Pointer pointer1 = pointer.get(0);
                Pointer pointer2 = pointer.get(1);
                float[] sr = new float[]{downPointer1.x, downPointer1.y, downPointer2.x, downPointer2.y};
                float[] ds = new float[]{pointer1.x, pointer1.y, pointer2.x, pointer2.y};
                Matrix m = new Matrix();
                // With two point pairs the matrix is rotate, scale and translate only; for example
                // fingers going from (0,0),(100,0) to (10,10),(210,10) give scale 2 and a shift of
                // (10,10).
                m.setPolyToPoly(sr, 0, ds, 0, 2);

                PreviewContainer parent = (PreviewContainer) getParent();
                parent.setPreviewMatrix(m);
                invalidate();
            }

            @Override
            public void onUp(List<Pointer> pointer) {
                // Only one spring-back runs at a time; the field is cleared when the animation
                // ends or a new gesture starts.
                if (animator == null) {
                    final float[] sr = new float[]{downPointer1.x, downPointer1.y, downPointer2.x, downPointer2.y};
                    PreviewContainer parent = (PreviewContainer) getParent();
                    final Matrix m = new Matrix();
                    m.set(parent.getPreviewMatrix());
                    Matrix im = new Matrix();
                    m.invert(im);
                    Pointer p1 = downPointer1.copy();
                    Pointer p2 = downPointer2.copy();
                    p1.transform(im);
                    p2.transform(im);
                    // ds holds the reference points mapped back through the inverse of the current
                    // matrix, the targets that undo it.
                    final float[] ds = new float[]{p1.x, p1.y, p2.x, p2.y};
                    animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
                    animator.setDuration(400);
                    animator.setStartDelay(200);
                    animator.setInterpolator(new DecelerateInterpolator(1));
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float value = (float) animator.getAnimatedValue();
                            Matrix nm = new Matrix();
                            // At value 0 the blended map is the identity, leaving the current
                            // matrix; at value 1 the combined map keeps both mapped-back points
                            // fixed, which for such a rotate-scale-translate map is the identity,
                            // so the preview ends untransformed.
                            nm.setPolyToPoly(sr, 0, new float[]{sr[0] + (ds[0] - sr[0]) * value, sr[1] + (ds[1] - sr[1]) * value,
                                            sr[2] + (ds[2] - sr[2]) * value, sr[3] + (ds[3] - sr[3]) * value},
                                    0, 2);
                            // preConcat applies the released matrix first and the blended map
                            // after it.
                            nm.preConcat(m);
                            parent.setPreviewMatrix(nm);
                            invalidate();
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animator = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
