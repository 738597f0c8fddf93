/*
 * Stand-in for Aspose.CAD for Java: a CIRCLE entity.
 */
package com.aspose.cad.fileformats.cad.cadobjects;

public class CadCircle extends CadEntity {
    /**
     * The centre keeps only x and y here, whereas Aspose.CAD's CadCircle holds it as a Cad3DPoint
     * with z as well.
     */
    private final CadPoint centerPoint;
    private final double radius;

    public CadCircle(String layerName, Integer colorValue, CadPoint centerPoint, double radius) {
        super(layerName, colorValue);
        this.centerPoint = centerPoint;
        this.radius = radius;
    }

    public CadPoint getCenterPoint() {
        return centerPoint;
    }

    public double getRadius() {
        return radius;
    }
}
