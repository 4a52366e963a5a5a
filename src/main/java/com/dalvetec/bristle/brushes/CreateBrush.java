/*
 * Adapts a created brush to ParticleStandard by keeping it in a static template shared by every
 * instance. Defaults and the brush id are taken from that template, and load makes a fresh
 * instance from the custom head, impasto and texture strings.
 */
package com.dalvetec.bristle.brushes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that turns a created brush into a GLBrush
 */
public class CreateBrush extends ParticleStandard {

    /**
     * Shared by all instances. The GLBrush constructor replaces it and the string constructor
     * leaves it unchanged, so a GLBrush constructor must have run before loadDefaultSettings or
     * getBrushId.
     */
    public static GLBrush template;

    public CreateBrush(GLBrush brush) {
        template = brush;
    }

    public CreateBrush(String head, String impasto, String texture) {
        this.customHead = head;
        this.customImpasto = impasto;
        this.customTexture = texture;
    }

    @Override
    public void handleSourceProperties(JSONObject meta) throws JSONException {

    }

    @Override
    public void loadDefaultSettings() {
        template.loadDefaultSettings();
        set(template);
    }

    public GLBrush load() {
        return new CreateBrush(customHead, customImpasto, customTexture);
    }

    @Override
    public int getBrushId() {
        return template.getBrushId();
    }
}
