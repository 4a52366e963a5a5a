package com.dalvetec.painter.programs.selection;

import android.content.Context;

/**
 * Draws the edge of the selection (mask on unit 0) in the colour: SelectionBorderProgram's
 * shaders, which keep the grown mask less the shrunk one. PainterProgramManager.init builds it.
 */
public class SelectionStrokeProgram extends SelectionBorderProgram {

    public SelectionStrokeProgram(Context context) {
        super(context);
    }

}
