/*
 * A ConstructableProgram subclass that adds nothing of its own, so its shaders come only from the
 * inherited default getters and setters.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

public class AdjustmentProgram extends ConstructableProgram {

    public AdjustmentProgram(Context context) {
        super(context);
    }

}
