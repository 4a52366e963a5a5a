/*
 * Makes this Wacom setup hand out PainterMainControls, passing itself to the controls'
 * constructor.
 */
package com.dalvetec.painter.settings;

import com.dalvetec.infinitestudio.MainControls;
import com.dalvetec.infinitestudio.settings.WacomSetup;

public class PainterWacomSetup extends WacomSetup {

    @Override
    public MainControls getMainControls() {
        return new PainterMainControls(this);
    }

}
