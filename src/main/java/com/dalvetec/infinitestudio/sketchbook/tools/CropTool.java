package com.dalvetec.infinitestudio.sketchbook.tools;

/**
 * The crop frame under the name the older canvas uses; com.dalvetec.painter.tools.CropTool is the
 * tool.
 */
public class CropTool extends com.dalvetec.painter.tools.CropTool {
}
