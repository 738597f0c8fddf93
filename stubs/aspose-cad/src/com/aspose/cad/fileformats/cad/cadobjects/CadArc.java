/*
 * Stand-in for Aspose.CAD for Java: an ARC entity, running counter-clockwise from its start angle
 * to its end angle, both in degrees.
 */
package com.aspose.cad.fileformats.cad.cadobjects;

public class CadArc extends CadEntity {
    private final CadPoint centerPoint;
    private final double radius;
    private final double startAngle;
    private final double endAngle;

    public CadArc(String layerName, Integer colorValue, CadPoint centerPoint, double radius,
                  double startAngle, double endAngle) {
        super(layerName, colorValue);
        this.centerPoint = centerPoint;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    public CadPoint getCenterPoint() {
        return centerPoint;
    }

    public double getRadius() {
        return radius;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getEndAngle() {
        return endAngle;
    }
}
