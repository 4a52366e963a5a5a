/*
 * ParticleStandard brush that loads its parameters in the constructor under the given name and
 * reads them from the created brushes folder unless hasCustom is true.
 */
package com.dalvetec.bristle.brushes;

import com.dalvetec.infinitestudio.FileManager;

import java.io.IOException;

/**
 * A brush whose parameters are loaded from file
 */
public class CustomBrush extends ParticleStandard {
    @Override
    public boolean isCustom() {
        return true;
    }

    public CustomBrush(String name) {
        super();
        this.name = name;
        displayName = name;
        try {
            load(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean loadIconId() {
        return true;
    }

    @Override
    public String getBrushFolder() {
        return hasCustom() ? super.getBrushFolder() : FileManager.getCreatedBrushesPath();
    }
}
