/*
 * Reads one additional-information block of a layer from the stream, given the block's key and its
 * byte length.
 */
package com.dalvetec.painter.psd.parser.layer;

import com.dalvetec.painter.psd.parser.PsdInputStream;

import java.io.IOException;

public interface LayerAdditionalInformationParser {

    void parse(PsdInputStream psdInputStream, String key, int length) throws IOException;

}
