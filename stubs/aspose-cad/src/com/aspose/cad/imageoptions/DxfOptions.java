/*
 * Stand-in for Aspose.CAD for Java: asks CadImage.save for DXF. It has no settings.
 */
package com.aspose.cad.imageoptions;

public class DxfOptions {
}
