/*
 * Tells ordinary layers apart from folder layers and hidden layers.
 */
package com.dalvetec.painter.psd.parser.layer;

public enum LayerType {
    NORMAL,
    FOLDER,
    HIDDEN
}
