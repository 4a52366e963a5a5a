package com.dalvetec.infinitestudio.sketchbook;

/**
 * The dynamic value of the width profiles; com.dalvetec.bristle.brushes.DynamicValue holds it.
 */
public class DynamicValue extends com.dalvetec.bristle.brushes.DynamicValue {
}
