package com.dorrorix.v2.common;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Map payloads of pack types 1, 2 and 3 come zlib-compressed (RFC 1950 stream).
 */
public class ViewDataCommon {

    /**
     * Inflates a whole zlib stream; null for no input. A stream that ends before it is complete
     * throws DataFormatException.
     */
    public static byte[] uncompress(byte[] compressed) throws DataFormatException {
        // An empty array also gives null, not an empty result.
        if (compressed == null || compressed.length == 0) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        // Four times the input is only a starting size; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(compressed.length * 4);
        byte[] chunk = new byte[4096];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(chunk);
                // Without more input or a dictionary, inflate keeps returning 0. Without this
                // check a truncated stream would loop forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                out.write(chunk, 0, count);
            }
        } finally {
            // Frees the native zlib memory also when inflating throws.
            inflater.end();
        }
        return out.toByteArray();
    }
}
