package com.dalvetec.infinitestudio.sketchbook;

/**
 * Something shown on the canvas that the project keeps under its id, such as a layer.
 */
public class Frame {

	public int id;
}
