/*
 * Parses the layer and mask section in two passes. The first pass reads every layer record in file
 * order and hands each new LayerParser to the handler. The second pass reads each layer's image
 * data in that same order. Whatever remains of the section is then skipped, using stream
 * positions.
 */
package com.dalvetec.painter.psd.parser.layer;

import com.dalvetec.painter.psd.parser.PsdInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LayersSectionParser {

    /**
     * May be null; layers are then still parsed but never announced.
     */
    private LayersSectionHandler handler;

    public void parse(PsdInputStream psdInputStream) throws IOException {
        int lengthMaskInfo = psdInputStream.readInt();
		System.out.println("Length is " + lengthMaskInfo);
        // Taken after the length field, so the final skip counts only the bytes that follow it.
        int posBefore = psdInputStream.getPos();

        if (lengthMaskInfo > 0) {
            int layersInfoLength = psdInputStream.readInt();
			System.out.println("Size is " + layersInfoLength);
            
			System.out.println("Position after reading size " + psdInputStream.getPos() + ".");
            
			// the layer info length is padded to an even number
			if (((layersInfoLength & 1) != 0)) {
                // An odd length such as 11 becomes 12.
                layersInfoLength++;
            }

            if (layersInfoLength > 0) {

                int layersCount = psdInputStream.readShort();
				System.out.println("Layers Count is " + layersCount);
                if (layersCount < 0) {
                    // A negative count such as -3 is read as 3 layers.
                    layersCount = -layersCount;
                }
                
				List<LayerParser> layerParsers = new ArrayList<LayerParser>(layersCount);

				int posLayersStart = psdInputStream.getPos();
                for (int i = 0; i < layersCount; i++) {
                    LayerParser layerParser = new LayerParser();
                    layerParsers.add(layerParser);
                    if (handler != null) {
                        // The handler gets the parser before it reads anything, so whatever the
                        // handler sets on it applies during parsing.
                        handler.createLayer(layerParser);
                    }
                    layerParser.parse(psdInputStream);
					System.out.println("Position after layer " + i + " is " + psdInputStream.getPos() + ".");
                }

				System.out.println("total size of PARSE LAYERS " + ( psdInputStream.getPos() - posLayersStart ));
				
                for (LayerParser layerParser : layerParsers) {
                    layerParser.parseImageSection(psdInputStream);
                }
				

				System.out.println("Position after image sections is " + psdInputStream.getPos() + ".");
            }

			// skip whatever remains of the section
			lengthMaskInfo -= ( psdInputStream.getPos() - posBefore );
			System.out.println("Mask Size: " + lengthMaskInfo);
            psdInputStream.skipBytes(lengthMaskInfo);
        }
    }

    public void setHandler(LayersSectionHandler handler) {
        this.handler = handler;
    }

}
