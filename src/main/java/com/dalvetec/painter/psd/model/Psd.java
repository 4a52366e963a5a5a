/*
 * Reads a PSD stream in file order. The header comes first. Two length-prefixed sections are then
 * skipped, and the layer section follows. The section parser calls createLayer once per record,
 * and each new Layer hooks itself to that record's LayerParser, so later callbacks fill it. Layers
 * are kept in the order they are created and are served by index through LayersContainer.
 */
package com.dalvetec.painter.psd.model;

import com.dalvetec.painter.psd.parser.PsdInputStream;
import com.dalvetec.painter.psd.parser.header.Header;
import com.dalvetec.painter.psd.parser.layer.LayerParser;
import com.dalvetec.painter.psd.parser.layer.LayersSectionHandler;
import com.dalvetec.painter.psd.parser.layer.LayersSectionParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A PSD file read into its layers, bottom layer first. The colour mode data, the image resources
 * and the merged image are skipped.
 */
public class Psd implements LayersContainer {

    /**
     * Size of the whole canvas from the header, not of any layer.
     */
    private final int width;
    private final int height;
    private final List<Layer> layers = new ArrayList<Layer>();

    public Psd(File file) throws IOException {
        // The buffered stream is closed by the stream constructor's finally block.
        this(new BufferedInputStream(new FileInputStream(file)));
    }

    /**
     * Reads the stream and closes it.
     */
    public Psd(InputStream in) throws IOException {
        // Position counting starts at 0 here, at the start of the file, which is what the parsers'
        // length arithmetic needs.
        PsdInputStream stream = new PsdInputStream(in);
        try {
            Header header = new Header(stream);
            width = header.getWidth();
            height = header.getHeight();
            // colour mode data, then image resources
            stream.skipBytes(stream.readInt());
            // Each skipped section starts with a 4-byte length that readInt consumes first, so
            // only the body is skipped; a length of 0 skips nothing.
            stream.skipBytes(stream.readInt());
            LayersSectionParser parser = new LayersSectionParser();
            // The Layer registers itself on the given parser, so the record and image callbacks
            // reach it.
            parser.setHandler(new LayersSectionHandler() {
                @Override
                public void createLayer(LayerParser layerParser) {
                    layers.add(new Layer(layerParser));
                }
            });
            // If parsing throws, the constructor fails and the finally block still closes the
            // stream.
            parser.parse(stream);
        } finally {
            stream.close();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public Layer getLayer(int index) {
        return layers.get(index);
    }

    @Override
    public int getLayersCount() {
        return layers.size();
    }

    @Override
    public int indexOfLayer(Layer layer) {
        // Layer does not override equals, so this matches the same object and returns -1 for any
        // other.
        return layers.indexOf(layer);
    }
}
