/*
 * Stand-in for Aspose.CAD for Java: the page size, in points, that the drawing is fitted to.
 */
package com.aspose.cad.imageoptions;

public class CadRasterizationOptions {
    private float pageWidth;
    private float pageHeight;

    public float getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }
}
