/*
 * Stand-in for Aspose.CAD for Java: asks CadImage.save for PDF, on the page its rasterization
 * options give.
 */
package com.aspose.cad.imageoptions;

public class PdfOptions {
    private CadRasterizationOptions vectorRasterizationOptions;

    public CadRasterizationOptions getVectorRasterizationOptions() {
        return vectorRasterizationOptions;
    }

    public void setVectorRasterizationOptions(CadRasterizationOptions vectorRasterizationOptions) {
        this.vectorRasterizationOptions = vectorRasterizationOptions;
    }
}
