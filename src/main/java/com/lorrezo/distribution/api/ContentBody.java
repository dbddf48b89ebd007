package com.lorrezo.distribution.api;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

    String getFilename();

    /**
     * Writes the content data to the given OutputStream.
     * @param out stream to write content data to
     * @throws IOException in case of an error writing to the stream
     */
    void writeTo(OutputStream out) throws IOException;
}
