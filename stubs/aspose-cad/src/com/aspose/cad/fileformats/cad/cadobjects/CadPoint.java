/*
 * Stand-in for Aspose.CAD for Java: a point of the drawing, in drawing units.
 */
package com.aspose.cad.fileformats.cad.cadobjects;

public class CadPoint {
    private final double x;
    private final double y;

    public CadPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
