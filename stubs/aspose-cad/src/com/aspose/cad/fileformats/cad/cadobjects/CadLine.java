/*
 * Stand-in for Aspose.CAD for Java: a LINE entity.
 */
package com.aspose.cad.fileformats.cad.cadobjects;

public class CadLine extends CadEntity {
    /**
     * Both ends keep only x and y here, whereas Aspose.CAD's CadLine holds each as a Cad3DPoint
     * with z as well.
     */
    private final CadPoint firstPoint;
    private final CadPoint secondPoint;

    public CadLine(String layerName, Integer colorValue, CadPoint firstPoint, CadPoint secondPoint) {
        super(layerName, colorValue);
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
    }

    public CadPoint getFirstPoint() {
        return firstPoint;
    }

    public CadPoint getSecondPoint() {
        return secondPoint;
    }
}
