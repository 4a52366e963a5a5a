/*
 * Overrides the two GLProgram shader hooks to return raw-resource text: _vertex_shader, shared
 * with most programs here, and impasto_paper_shader as the fragment stage.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.painter.R;

public class ImpastoPaperProgram extends GLProgram {

    public ImpastoPaperProgram(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader(Context context) {
        return readTextFileFromRawResource(context, R.raw._vertex_shader);
    }

    @Override
    protected String getFragmentShader(Context context) {
        return readTextFileFromRawResource(context, R.raw.impasto_paper_shader);
    }

}
