package com.dalvetec.painter.psd.parser.object;

/**
 * A descriptor read from the image resource section. No part of the reader parses that section
 * (Psd skips it); this is the type that ImageResourceSectionHandler names.
 */
public class PsdDescriptor {
}
