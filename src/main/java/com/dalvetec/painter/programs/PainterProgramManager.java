/*
 * Holds the painter's GL programs in public static fields, which lets any code reach one shared
 * instance of each. init is the only code here that writes them: it first runs the base
 * ProgramManager.init with the same context, then constructs each program in turn. Several of the
 * classes built here, such as ImpastoProgram and the Yulu programs, are GLProgram subclasses that
 * differ only in which raw fragment shader they read. Until init has run every field is null, so
 * callers must invoke it before touching any program; a second call replaces every field with a
 * fresh instance.
 */
package com.dalvetec.painter.programs;

import android.content.Context;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.bristle.program.QuadraticProgram;
import com.dalvetec.painter.programs.selection.SelectionBorderProgram;
import com.dalvetec.painter.programs.selection.SelectionColorRangeProgram;
import com.dalvetec.painter.programs.selection.SelectionContractProgram;
import com.dalvetec.painter.programs.selection.SelectionDeleteProgram;
import com.dalvetec.painter.programs.selection.SelectionDifferenceProgram;
import com.dalvetec.painter.programs.selection.SelectionExpandProgram;
import com.dalvetec.painter.programs.selection.SelectionFeatherProgram;
import com.dalvetec.painter.programs.selection.SelectionFillProgram;
import com.dalvetec.painter.programs.selection.SelectionIntersectProgram;
import com.dalvetec.painter.programs.selection.SelectionInvertProgram;
import com.dalvetec.painter.programs.selection.SelectionProgram;
import com.dalvetec.painter.programs.selection.SelectionReplaceProgram;
import com.dalvetec.painter.programs.selection.SelectionReverseSubtractProgram;
import com.dalvetec.painter.programs.selection.SelectionStrokeProgram;
import com.dalvetec.painter.programs.selection.SelectionSubtractProgram;
import com.dalvetec.painter.programs.selection.SelectionUnionProgram;

public class PainterProgramManager extends ProgramManager {

    /**
     * Like every field below, these stay null until init assigns them.
     */
    public static GLProgram impastoProgram;
    public static GLProgram impastoPaperProgram;
    public static GLProgram cloneProgram;

    public static GLProgram backgroundProgram;

    public static GLProgram checkerProgram;

    public static GLProgram lensFlareProgram;

    /**
     * loupeProgram is built from LoupeProgram, while quadraticProgram comes from the library's
     * QuadraticProgram rather than a class in this package.
     */
    public static GLProgram loupeProgram;
    public static GLProgram quadraticProgram;

    /**
     * Five programs that all share _vertex_shader and differ only in which yulu_*_shader fragment
     * resource they load.
     */
    public static GLProgram yuluMangaProgram;
    public static GLProgram yuluPopProgram;
    public static GLProgram yuluMonetProgram;
    public static GLProgram yuluVanProgram;
    public static GLProgram yuluWarmProgram;

    /**
     * Built from the selection subpackage; init creates these seven in the same order they are
     * declared here.
     */
    public static GLProgram selectionProgram;
    public static GLProgram selectionInvertProgram;
    public static GLProgram selectionExpandProgram;
    public static GLProgram selectionContractProgram;
    public static GLProgram selectionBorderProgram;
    public static GLProgram selectionFeatherProgram;
    public static GLProgram selectionColorRangeProgram;

    /**
     * Reads merge_difference_shader as its fragment stage on top of the shared vertex source.
     */
    public static GLProgram mergeDifferenceProgram;

    /**
     * selectionDeleteProgram is declared first in this group but assigned last in init, after
     * selectionStrokeProgram.
     */
    public static GLProgram selectionDeleteProgram;
    public static GLProgram selectionReplaceProgram;
    public static GLProgram selectionUnionProgram;
    public static GLProgram selectionSubtractProgram;
    public static GLProgram selectionReverseSubtractProgram;
    public static GLProgram selectionIntersectProgram;
    public static GLProgram selectionDifferenceProgram;
    public static GLProgram selectionFillProgram;
    public static GLProgram selectionStrokeProgram;

    /**
     * The same context goes to the base manager and to every program constructor; the shader hooks
     * in this package use a Context to read R.raw files.
     */
    public static void init(Context context) {
        // Base-class setup completes before any painter program is constructed, since the
        // remaining lines run only after this call returns.
        ProgramManager.init(context);
        backgroundProgram = new BackgroundProgram(context);
        cloneProgram = new CloneProgram(context);

        checkerProgram = new CheckerProgram(context);

        impastoProgram = new ImpastoProgram(context);
        impastoPaperProgram = new ImpastoPaperProgram(context);

        lensFlareProgram = new LensFlareProgram(context);

        loupeProgram = new LoupeProgram(context);
        // Assigns this class's own static field, built from the library class QuadraticProgram
        // instead of a subclass declared in this package.
        quadraticProgram = new QuadraticProgram(context);

        yuluMangaProgram = new YuluMangaProgram(context);
        yuluPopProgram = new YuluPopProgram(context);
        yuluMonetProgram = new YuluMonetProgram(context);
        yuluVanProgram = new YuluVanProgram(context);
        yuluWarmProgram = new YuluWarmProgram(context);

        mergeDifferenceProgram = new MergeDifferenceProgram(context);

        // The selection group is built after the filter programs and mergeDifferenceProgram.
        selectionProgram = new SelectionProgram(context);
        selectionInvertProgram = new SelectionInvertProgram(context);
        selectionExpandProgram = new SelectionExpandProgram(context);
        selectionContractProgram = new SelectionContractProgram(context);
        selectionBorderProgram = new SelectionBorderProgram(context);
        selectionFeatherProgram = new SelectionFeatherProgram(context);
        selectionColorRangeProgram = new SelectionColorRangeProgram(context);

        selectionReplaceProgram = new SelectionReplaceProgram(context);
        selectionUnionProgram = new SelectionUnionProgram(context);
        selectionSubtractProgram = new SelectionSubtractProgram(context);
        selectionReverseSubtractProgram = new SelectionReverseSubtractProgram(context);
        selectionIntersectProgram = new SelectionIntersectProgram(context);
        selectionDifferenceProgram = new SelectionDifferenceProgram(context);
        selectionFillProgram = new SelectionFillProgram(context);
        selectionStrokeProgram = new SelectionStrokeProgram(context);

        // Built last of all, after every other selection program has been assigned.
        selectionDeleteProgram = new SelectionDeleteProgram(context);
    }

}
