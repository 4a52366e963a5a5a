/*
 * Reports an SVG that could not be read, with its cause.
 */
package com.dalvetec.infinitestudio.image.svg;

public class SVGParseException extends Exception {

	public SVGParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
