/*
 * Applies one matrix to the drawing of every child through static transformations, so a child can
 * be panned, scaled and rotated without a layout change; callers set the matrix and then
 * invalidate.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Matrix;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class PreviewContainer extends FrameLayout {


    private Matrix previewMatrix = new Matrix();

    public PreviewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Without this flag the framework never asks getChildStaticTransformation for a matrix.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.getMatrix().set(previewMatrix);
        return true;
    }

    public void setPreviewMatrix(Matrix m){
        previewMatrix.set(m);
    }

    public Matrix getPreviewMatrix(){
        return previewMatrix;
    }
}
