/*
 * Streams the XML with a pull parser, counting element depth to choose the layer for each shape,
 * and turns each recognised element into a PathTracer. Attributes are read as numbers with
 * trailing units stripped, and path data is split into commands by a regex and walked from a
 * running current point.
 */
package com.dalvetec.infinitestudio.image.svg;

import android.graphics.Path;
import android.util.Xml;

import com.dalvetec.infinitestudio.geometry.PathTracer;
import com.dalvetec.infinitestudio.sketchbook.Layer;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the shapes of an SVG file (path, line, polyline, polygon, rect, circle, ellipse) into
 * paths. Fills, strokes and transforms are not read; arcs in path data become straight lines.
 */
public class SVGParser {

	/**
	 * groupsAsLayers: each top-level group becomes a layer of its own; otherwise every shape goes
	 * into one layer.
	 */
	public static SVG getSVGFromInputStream(InputStream in, boolean groupsAsLayers) throws SVGParseException {
		SVG svg = new SVG();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			// Layer 0 always exists; it takes every shape when groupsAsLayers is false, and shapes
			// outside top-level groups otherwise.
			Layer layer = new Layer(0);
			svg.layers.add(layer);
			int depth = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					// depth rises before the check, so the root element is depth 1 and its direct
					// children are depth 2.
					depth++;
					String name = parser.getName();
					if (groupsAsLayers && depth == 2 && "g".equals(name)) {
						// This layer stays current after its group ends, so shapes that follow
						// also land here until the next top-level group starts.
						layer = new Layer(svg.layers.size());
						svg.layers.add(layer);
					}
					PathTracer path = readShape(parser, name);
					if (path != null) layer.paths.add(path);
				} else if (event == XmlPullParser.END_TAG) {
					depth--;
				}
			}
		} catch (Exception e) {
			// XML, I/O and number-format errors all reach the caller as this one type.
			throw new SVGParseException("Cannot read the SVG", e);
		}
		return svg;
	}

	private static float attr(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		if (value == null) return 0;
		// Trailing lower-case letters or percent signs are removed, so "12.5px" reads as 12.5; a
		// missing attribute reads as 0.
		return Float.parseFloat(value.replaceAll("[a-z%]+$", ""));
	}

	private static PathTracer readShape(XmlPullParser parser, String name) {
		PathTracer path = new PathTracer();
		switch (name) {
			case "path":
				String d = parser.getAttributeValue(null, "d");
				if (d == null) return null;
				readPathData(d, path);
				return path;
			case "line":
				path.moveTo(attr(parser, "x1"), attr(parser, "y1"));
				path.lineTo(attr(parser, "x2"), attr(parser, "y2"));
				return path;
			case "polyline":
			case "polygon":
				float[] p = numbers(parser.getAttributeValue(null, "points"));
				// At least one x, y pair is needed; an odd trailing number is ignored by the loop
				// bound.
				if (p.length < 2) return null;
				path.moveTo(p[0], p[1]);
				for (int i = 2; i + 1 < p.length; i += 2) path.lineTo(p[i], p[i + 1]);
				if (name.equals("polygon")) path.close();
				return path;
			case "rect":
				float x = attr(parser, "x"), y = attr(parser, "y");
				path.addRect(x, y, x + attr(parser, "width"), y + attr(parser, "height"), Path.Direction.CW);
				return path;
			case "circle":
				path.addCircle(attr(parser, "cx"), attr(parser, "cy"), attr(parser, "r"), Path.Direction.CW);
				return path;
			case "ellipse":
				float cx = attr(parser, "cx"), cy = attr(parser, "cy"), rx = attr(parser, "rx"), ry = attr(parser, "ry");
				path.addOval(new android.graphics.RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
				return path;
		}
		return null;
	}

	private static float[] numbers(String text) {
		if (text == null) return new float[0];
		// Splits on whitespace or commas, and also before a minus that directly follows a digit,
		// so "10-5" gives 10 and -5.
		String[] parts = text.trim().split("[\\s,]+|(?<=[0-9])(?=-)");
		int n = 0;
		float[] values = new float[parts.length];
		for (String part : parts) {
			if (!part.isEmpty()) values[n++] = Float.parseFloat(part);
		}
		float[] result = new float[n];
		System.arraycopy(values, 0, result, 0, n);
		return result;
	}

	/**
	 * Follows the commands of SVG path data, absolute (upper case) and relative (lower case).
	 */
	static void readPathData(String d, PathTracer path) {
		// Each match is one command letter and all text up to the next letter, which may hold
		// several argument sets in a row.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("([MmLlHhVvCcSsQqTtAaZz])([^MmLlHhVvCcSsQqTtAaZz]*)").matcher(d);
		float x = 0, y = 0, startX = 0, startY = 0, lastCX = 0, lastCY = 0;
		char prev = ' ';
		while (m.find()) {
			char c = m.group(1).charAt(0);
			float[] v = numbers(m.group(2));
			boolean rel = Character.isLowerCase(c);
			char C = Character.toUpperCase(c);
			// step is the number of values in one argument set, for example 6 for C and 7 for A.
			int step = C == 'M' || C == 'L' || C == 'T' ? 2 : C == 'H' || C == 'V' ? 1 : C == 'C' ? 6 : C == 'S' || C == 'Q' ? 4 : C == 'A' ? 7 : 0;
			if (C == 'Z') {
				path.close();
				// Closing returns the current point to the start of the subpath, so later relative
				// commands are measured from there.
				x = startX;
				y = startY;
				prev = C;
				continue;
			}
			for (int i = 0; i + step <= v.length; i += step) {
				float ox = rel ? x : 0, oy = rel ? y : 0;
				switch (C) {
					case 'M':
						x = ox + v[i];
						y = oy + v[i + 1];
						// Pairs after the first in an M command are drawn as lines.
						if (i == 0) {
							path.moveTo(x, y);
							startX = x;
							startY = y;
						} else {
							path.lineTo(x, y);
						}
						break;
					case 'L':
						x = ox + v[i];
						y = oy + v[i + 1];
						path.lineTo(x, y);
						break;
					case 'H':
						x = ox + v[i];
						path.lineTo(x, y);
						break;
					case 'V':
						y = oy + v[i];
						path.lineTo(x, y);
						break;
					case 'C':
						path.cubicTo(ox + v[i], oy + v[i + 1], lastCX = ox + v[i + 2], lastCY = oy + v[i + 3], x = ox + v[i + 4], y = oy + v[i + 5]);
						break;
					case 'S': {
						// The first control point mirrors the last one of the previous curve.
						float c1x = prev == 'C' || prev == 'S' ? 2 * x - lastCX : x;
						float c1y = prev == 'C' || prev == 'S' ? 2 * y - lastCY : y;
						path.cubicTo(c1x, c1y, lastCX = ox + v[i], lastCY = oy + v[i + 1], x = ox + v[i + 2], y = oy + v[i + 3]);
						break;
					}
					case 'Q':
						path.quadTo(lastCX = ox + v[i], lastCY = oy + v[i + 1], x = ox + v[i + 2], y = oy + v[i + 3]);
						break;
					case 'T': {
						// The control point is reflected only after a Q or T; otherwise it is the
						// current point.
						float cx = prev == 'Q' || prev == 'T' ? 2 * x - lastCX : x;
						float cy = prev == 'Q' || prev == 'T' ? 2 * y - lastCY : y;
						path.quadTo(lastCX = cx, lastCY = cy, x = ox + v[i], y = oy + v[i + 1]);
						break;
					}
					case 'A':
						// Only the arc's end point is used; the radii, rotation and flags in
						// v[i]..v[i+4] are skipped.
						x = ox + v[i + 5];
						y = oy + v[i + 6];
						path.lineTo(x, y);
						break;
				}
				// S and T read prev to decide whether to reflect the last control point.
				prev = C;
			}
		}
	}
}
