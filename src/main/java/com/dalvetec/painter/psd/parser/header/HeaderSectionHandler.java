/*
 * Callback that receives the Header object built by the header section parser.
 */
package com.dalvetec.painter.psd.parser.header;

public interface HeaderSectionHandler {

    void headerLoaded(Header header);

}
