/*
 * Stand-in for Aspose.CAD for Java: an entity of the drawing. Kinds without a class of their own
 * (text, block references and others) are loaded as this class.
 */
package com.aspose.cad.fileformats.cad.cadobjects;

public class CadEntity {
    private final String layerName;
    private final Integer colorValue;

    public CadEntity(String layerName, Integer colorValue) {
        this.layerName = layerName;
        this.colorValue = colorValue;
    }

    public String getLayerName() {
        return layerName;
    }

    /**
     * The colour index as the drawing stores it: 256 is ByLayer, 0 ByBlock.
     */
    public Integer getColorValue() {
        return colorValue;
    }
}
