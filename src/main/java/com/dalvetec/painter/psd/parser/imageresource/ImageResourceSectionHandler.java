package com.dalvetec.painter.psd.parser.imageresource;

import com.dalvetec.painter.psd.parser.object.PsdDescriptor;

/**
 * Notify the handler of the parsed Image Resource Section
 *
 */
public interface ImageResourceSectionHandler {

    /**
     * the Image Resource Section was parsed
     *
     * @param manifestation the parsed descriptor of the section
     */
    void imageResourceManiSectionParsed(PsdDescriptor manifestation);

}
