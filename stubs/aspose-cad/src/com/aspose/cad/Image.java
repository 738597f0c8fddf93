/*
 * Stand-in for Aspose.CAD for Java: the loaded image. Every file loads as a DWG drawing.
 */
package com.aspose.cad;

import com.aspose.cad.fileformats.cad.CadImage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Image implements AutoCloseable {

    /**
     * Reads the drawing at path; a missing file or one that is no readable DWG throws.
     */
    public static Image load(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return new CadImage(in.readAllBytes());
        }
    }

    @Override
    public void close() {
    }
}
