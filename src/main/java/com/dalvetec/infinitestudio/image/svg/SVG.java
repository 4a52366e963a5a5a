package com.dalvetec.infinitestudio.image.svg;

import com.dalvetec.infinitestudio.sketchbook.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * The outlines of an SVG drawing, as layers of paths.
 */
public class SVG {

	public final List<Layer> layers = new ArrayList<>();
}
