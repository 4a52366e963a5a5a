package com.dalvetec.painter.programs.selection;

import android.content.Context;

/**
 * Fills the selection (mask on unit 0) with the colour: SelectionProgram's shaders, which show the
 * mask in the colour. PainterProgramManager.init builds it.
 */
public class SelectionFillProgram extends SelectionProgram {

    public SelectionFillProgram(Context context) {
        super(context);
    }

}
