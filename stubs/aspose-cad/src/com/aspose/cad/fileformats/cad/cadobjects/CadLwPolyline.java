/*
 * Stand-in for Aspose.CAD for Java: an LWPOLYLINE entity, its vertices joined by straight segments.
 */
package com.aspose.cad.fileformats.cad.cadobjects;

import java.util.List;

public class CadLwPolyline extends CadEntity {
    private final List<CadPoint> vertices;
    private final boolean closed;

    public CadLwPolyline(String layerName, Integer colorValue, List<CadPoint> vertices, boolean closed) {
        super(layerName, colorValue);
        this.vertices = vertices;
        this.closed = closed;
    }

    public int getPointCount() {
        return vertices.size();
    }

    public List<CadPoint> getVertices() {
        return vertices;
    }

    /**
     * Whether the last vertex joins the first.
     */
    public boolean isClosed() {
        return closed;
    }
}
