/*
 * Stand-in for Aspose.CAD for Java: a DWG drawing. Decoding and DXF writing are handed to
 * @mlightcad/libredwg-web through dwg.mjs, run with node; PDF is drawn with Apache PDFBox.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.Image;
import com.aspose.cad.fileformats.cad.cadobjects.CadArc;
import com.aspose.cad.fileformats.cad.cadobjects.CadCircle;
import com.aspose.cad.fileformats.cad.cadobjects.CadEntity;
import com.aspose.cad.fileformats.cad.cadobjects.CadLine;
import com.aspose.cad.fileformats.cad.cadobjects.CadLwPolyline;
import com.aspose.cad.fileformats.cad.cadobjects.CadPoint;
import com.aspose.cad.imageoptions.CadRasterizationOptions;
import com.aspose.cad.imageoptions.DxfOptions;
import com.aspose.cad.imageoptions.PdfOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CadImage extends Image {
    private final byte[] dwg;
    private final List<CadEntity> entities = new ArrayList<>();
    private final List<String> layers = new ArrayList<>();
    private final List<String> blocks = new ArrayList<>();
    // the box around the entities' geometry; empty while min > max
    private double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;

    public CadImage(byte[] dwg) throws IOException {
        this.dwg = dwg;
        String json = new String(runNode("json"), StandardCharsets.UTF_8);
        JsonObject drawing = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement entity : drawing.getAsJsonArray("entities")) {
            entities.add(toEntity(entity.getAsJsonObject()));
        }
        drawing.getAsJsonArray("layers").forEach(name -> layers.add(name.getAsString()));
        drawing.getAsJsonArray("blocks").forEach(name -> blocks.add(name.getAsString()));
    }

    private CadEntity toEntity(JsonObject entity) {
        String layer = entity.get("layer").getAsString();
        Integer color = entity.get("colorIndex").getAsInt();
        switch (entity.get("type").getAsString()) {
            case "LINE":
                return new CadLine(layer, color, include(entity.getAsJsonObject("startPoint"), 0),
                        include(entity.getAsJsonObject("endPoint"), 0));
            case "LWPOLYLINE":
                List<CadPoint> vertices = new ArrayList<>();
                entity.getAsJsonArray("vertices").forEach(vertex -> vertices.add(include(vertex.getAsJsonObject(), 0)));
                // bit 512 of the DWG flag marks a closed polyline
                return new CadLwPolyline(layer, color, vertices, (entity.get("flag").getAsInt() & 512) != 0);
            case "ARC": {
                double radius = entity.get("radius").getAsDouble();
                return new CadArc(layer, color, include(entity.getAsJsonObject("center"), radius), radius,
                        Math.toDegrees(entity.get("startAngle").getAsDouble()),
                        Math.toDegrees(entity.get("endAngle").getAsDouble()));
            }
            case "CIRCLE": {
                double radius = entity.get("radius").getAsDouble();
                return new CadCircle(layer, color, include(entity.getAsJsonObject("center"), radius), radius);
            }
            default:
                // Text, block references and other kinds become bare CadEntity objects with only a
                // layer and a colour here, whereas Aspose.CAD gives them classes of their own,
                // such as CadText and CadInsertObject.
                return new CadEntity(layer, color);
        }
    }

    // reads a point and widens the drawing's box by it, plus reach on every side
    private CadPoint include(JsonObject point, double reach) {
        CadPoint p = new CadPoint(point.get("x").getAsDouble(), point.get("y").getAsDouble());
        minX = Math.min(minX, p.getX() - reach);
        minY = Math.min(minY, p.getY() - reach);
        maxX = Math.max(maxX, p.getX() + reach);
        maxY = Math.max(maxY, p.getY() + reach);
        return p;
    }

    /**
     * The model-space entities in drawing order.
     */
    public List<CadEntity> getEntities() {
        return entities;
    }

    /**
     * The layer table's names.
     */
    public List<String> getLayers() {
        return layers;
    }

    /**
     * The block records' names.
     */
    public List<String> getBlocks() {
        return blocks;
    }

    public int getWidth() {
        return minX > maxX ? 0 : (int) Math.round(maxX - minX);
    }

    public int getHeight() {
        return minY > maxY ? 0 : (int) Math.round(maxY - minY);
    }

    /**
     * Writes one page of the options' page size holding the drawing's lines, polylines, arcs and
     * circles, fitted to the page with the aspect kept.
     */
    public void save(String path, PdfOptions options) throws IOException {
        CadRasterizationOptions page = options.getVectorRasterizationOptions();
        float width = page.getPageWidth(), height = page.getPageHeight();
        try (PDDocument pdf = new PDDocument()) {
            PDPage pdfPage = new PDPage(new PDRectangle(width, height));
            pdf.addPage(pdfPage);
            try (PDPageContentStream canvas = new PDPageContentStream(pdf, pdfPage)) {
                // a 5% margin; drawing units from here on
                float scale = (float) (0.95 * Math.min(width / (maxX - minX), height / (maxY - minY)));
                canvas.transform(new Matrix(scale, 0, 0, scale,
                        (float) (width / 2 - scale * (minX + maxX) / 2), (float) (height / 2 - scale * (minY + maxY) / 2)));
                canvas.setLineWidth(1 / scale);
                // Only lines, polylines, arcs and circles reach the page here, stroked in one
                // colour, whereas Aspose.CAD's PDF export also draws text and the other entity
                // kinds.
                for (CadEntity entity : entities) {
                    if (entity instanceof CadLine) {
                        CadLine line = (CadLine) entity;
                        canvas.moveTo((float) line.getFirstPoint().getX(), (float) line.getFirstPoint().getY());
                        canvas.lineTo((float) line.getSecondPoint().getX(), (float) line.getSecondPoint().getY());
                    } else if (entity instanceof CadLwPolyline) {
                        CadLwPolyline polyline = (CadLwPolyline) entity;
                        for (int i = 0; i < polyline.getPointCount(); i++) {
                            CadPoint vertex = polyline.getVertices().get(i);
                            if (i == 0) {
                                canvas.moveTo((float) vertex.getX(), (float) vertex.getY());
                            } else {
                                canvas.lineTo((float) vertex.getX(), (float) vertex.getY());
                            }
                        }
                        if (polyline.isClosed()) {
                            canvas.closePath();
                        }
                    } else if (entity instanceof CadArc) {
                        CadArc arc = (CadArc) entity;
                        drawArc(canvas, arc.getCenterPoint(), arc.getRadius(), arc.getStartAngle(), arc.getEndAngle());
                    } else if (entity instanceof CadCircle) {
                        CadCircle circle = (CadCircle) entity;
                        drawArc(canvas, circle.getCenterPoint(), circle.getRadius(), 0, 360);
                    }
                }
                canvas.stroke();
            }
            try (OutputStream out = Files.newOutputStream(Paths.get(path))) {
                pdf.save(out);
            }
        }
    }

    // counter-clockwise from one angle to the other, in steps of at most 5 degrees
    private static void drawArc(PDPageContentStream canvas, CadPoint center, double radius, double from, double to)
            throws IOException {
        if (to <= from) {
            to += 360;
        }
        int steps = (int) Math.ceil((to - from) / 5);
        for (int i = 0; i <= steps; i++) {
            double angle = Math.toRadians(from + (to - from) * i / steps);
            float x = (float) (center.getX() + radius * Math.cos(angle));
            float y = (float) (center.getY() + radius * Math.sin(angle));
            if (i == 0) {
                canvas.moveTo(x, y);
            } else {
                canvas.lineTo(x, y);
            }
        }
    }

    /**
     * Writes the whole drawing as DXF.
     */
    public void save(String path, DxfOptions options) throws IOException {
        Files.write(Paths.get(path), runNode("dxf"));
    }

    // runs dwg.mjs in the given mode on this drawing and returns what it prints
    private byte[] runNode(String mode) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = CadImage.class.getResourceAsStream("/aspose-cad-stand-in.properties")) {
            settings.load(in);
        }
        // the library's messages go to a file, so that neither stream can fill up while the other is read
        Path errors = Files.createTempFile("dwg", ".log");
        try {
            Process node = new ProcessBuilder("node", settings.getProperty("script"), mode)
                    .redirectError(errors.toFile()).start();
            try (OutputStream in = node.getOutputStream()) {
                in.write(dwg);
            }
            byte[] answer = node.getInputStream().readAllBytes();
            if (node.waitFor() != 0) {
                throw new IOException(Files.readString(errors, StandardCharsets.UTF_8).trim());
            }
            return answer;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.delete(errors);
        }
    }
}
