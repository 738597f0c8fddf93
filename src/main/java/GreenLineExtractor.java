/*
 * Loads a fixed DWG from the working directory and collects every line and lightweight polyline
 * whose color value is 3 into LineInfo records. It prints per-type counts and each record, writes
 * the records to green_lines.txt, and finally saves the drawing as PDF and DXF. extractGreenLines
 * builds the list. main counts the list by matching the type strings that extractGreenLines
 * assigns. saveLinesToFile reuses LineInfo.toString, so the console lines and the file lines
 * match. All work happens inside one try-with-resources, so the image is still open for the
 * conversions.
 */
import com.aspose.cad.Image;
import com.aspose.cad.fileformats.cad.CadImage;
import com.aspose.cad.fileformats.cad.cadobjects.CadLine;
import com.aspose.cad.fileformats.cad.cadobjects.CadLwPolyline;
import com.aspose.cad.imageoptions.CadRasterizationOptions;
import com.aspose.cad.imageoptions.DxfOptions;
import com.aspose.cad.imageoptions.PdfOptions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GreenLineExtractor {
    
    public static void main(String[] args) {
        try {
            // 动态获取数据目录
            String dataDir = System.getProperty("user.dir") + File.separator;
            String fileName = "图签测试.dwg";
            String inputFile = dataDir + fileName;
            
            System.out.println("=== 绿色线条提取器 ===");
            System.out.println("测试文件: " + inputFile);
            System.out.println("文件存在: " + new File(inputFile).exists());
            
            System.out.println("\n正在加载DWG文件...");
            try (CadImage cadImage = (CadImage) Image.load(inputFile)) {
                System.out.println("✓ DWG文件加载成功！");
                
                // 提取绿色线条
                List<LineInfo> greenLines = extractGreenLines(cadImage);
                
                System.out.println("\n=== 绿色线条提取结果 ===");
                System.out.println("总共提取到 " + greenLines.size() + " 条绿色线条");
                
                // 统计不同类型的线条
                int lineCount = 0;
                int polylineCount = 0;
                
                for (LineInfo line : greenLines) {
                    // Counting depends on the exact strings "直线" and "多段线" set in
                    // extractGreenLines; renaming either one there without changing it here leaves
                    // that count at 0.
                    if ("直线".equals(line.type)) {
                        lineCount++;
                    } else if ("多段线".equals(line.type)) {
                        polylineCount++;
                    }
                }
                
                System.out.println("绿色直线: " + lineCount + " 条");
                System.out.println("绿色多段线: " + polylineCount + " 条");
                
                // 打印所有绿色线条详情
                System.out.println("\n=== 绿色线条详情 ===");
                // Display numbering starts at 1, and saveLinesToFile numbers the same way, so
                // entry 3 on screen is entry 3 in the file.
                for (int i = 0; i < greenLines.size(); i++) {
                    System.out.println((i + 1) + ". " + greenLines.get(i));
                }
                
                // 保存结果到文件
                if (saveLinesToFile(greenLines, dataDir + "green_lines.txt")) {
                    System.out.println("\n✓ 绿色线条数据已保存到: green_lines.txt");
                }
                
                // 转换为PDF
                System.out.println("\n正在转换为PDF...");
                // These are the same fixed PDF and DXF names ColorAnalyzer writes, so either
                // program overwrites the other's output.
                if (convertToPdf(cadImage, dataDir + "图签测试.pdf")) {
                    System.out.println("✓ PDF转换完成: 图签测试.pdf");
                }
                
                // 转换为DXF
                System.out.println("\n正在转换为DXF...");
                if (convertToDxf(cadImage, dataDir + "图签测试.dxf")) {
                    System.out.println("✓ DXF转换完成: 图签测试.dxf");
                }
                
            }
            
        } catch (Exception e) {
            System.err.println("处理失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    // 提取绿色线条
    private static List<LineInfo> extractGreenLines(CadImage cadImage) {
        // The list keeps the entity order of getEntities and holds only the entries that pass the
        // color test.
        List<LineInfo> greenLines = new ArrayList<>();
        
        try {
            if (cadImage.getEntities() != null) {
                System.out.println("正在分析 " + cadImage.getEntities().size() + " 个实体...");
                
                for (Object entity : cadImage.getEntities()) {
                    try {
                        if (entity instanceof CadLine) {
                            CadLine line = (CadLine) entity;
                            String layerName = "未知";
                            // A null color value becomes 0, so an entity without one never matches
                            // 3 and is left out.
                            int color = 0;
                            
                            if (line.getLayerName() != null) {
                                layerName = line.getLayerName();
                            }
                            
                            if (line.getColorValue() != null) {
                                color = line.getColorValue();
                            }
                            
                            // 检查是否是绿色 (颜色索引3)
                            if (color == 3) {
                                // Only X and Y of getFirstPoint and getSecondPoint are kept, so
                                // any Z component is dropped from the record.
                                double startX = line.getFirstPoint().getX();
                                double startY = line.getFirstPoint().getY();
                                double endX = line.getSecondPoint().getX();
                                double endY = line.getSecondPoint().getY();
                                
                                greenLines.add(new LineInfo("直线", startX, startY, endX, endY, color, layerName, ""));
                            }
                            
                        } else if (entity instanceof CadLwPolyline) {
                            CadLwPolyline polyline = (CadLwPolyline) entity;
                            String layerName = "未知";
                            int color = 0;
                            
                            if (polyline.getLayerName() != null) {
                                layerName = polyline.getLayerName();
                            }
                            
                            if (polyline.getColorValue() != null) {
                                color = polyline.getColorValue();
                            }
                            
                            // 检查是否是绿色 (颜色索引3)
                            if (color == 3) {
                                int pointCount = polyline.getPointCount();
                                // A green polyline with no points is skipped. Otherwise its
                                // coordinates are recorded as zeros and only the point count, e.g.
                                // "点数:4", carries geometry, so it prints as (0.00,0.00) ->
                                // (0.00,0.00).
                                if (pointCount > 0) {
                                    // 对于多段线，我们只记录基本信息
                                    greenLines.add(new LineInfo("多段线", 0, 0, 0, 0, color, layerName, 
                                        "点数:" + pointCount));
                                }
                            }
                        }
                        
                    } catch (Exception e) {
                        // 跳过出错的单个实体
                        System.out.println("跳过实体: " + entity.getClass().getSimpleName() + " - " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // A failure on one entity is printed with that entity's class name, and the loop
            // continues. A failure here ends the scan, but the entries already added are still
            // returned.
            System.err.println("提取实体时出错: " + e.getMessage());
        }
        
        // Never null: the list is empty when nothing matches or the entity collection is null.
        return greenLines;
    }
    
    // 保存线条信息到文件
    private static boolean saveLinesToFile(List<LineInfo> lines, String filename) {
        // Writes a header with the total count, then one numbered toString line per record. Any
        // existing file is replaced, and an IOException is printed and returns false without
        // stopping main.
        try (FileWriter writer = new FileWriter(filename)) {
            writer.write("绿色线条提取结果\n");
            writer.write("================\n");
            writer.write("总绿色线条数: " + lines.size() + "\n\n");
            
            for (int i = 0; i < lines.size(); i++) {
                writer.write((i + 1) + ". " + lines.get(i).toString() + "\n");
            }
            
        } catch (IOException e) {
            System.err.println("保存文件失败: " + e.getMessage());
            return false;
        }
        return true;
    }
    
    // 转换为PDF
    private static boolean convertToPdf(CadImage cadImage, String outputPath) {
        try {
            PdfOptions pdfOptions = new PdfOptions();
            CadRasterizationOptions rasterizationOptions = new CadRasterizationOptions();
            // Same page size as ColorAnalyzer, so both programs produce the PDF with identical
            // rasterization settings.
            rasterizationOptions.setPageWidth(1200);
            rasterizationOptions.setPageHeight(800);
            pdfOptions.setVectorRasterizationOptions(rasterizationOptions);
            cadImage.save(outputPath, pdfOptions);
            return true;
        } catch (Exception e) {
            System.err.println("PDF转换失败: " + e.getMessage());
            return false;
        }
    }
    
    // 转换为DXF
    private static boolean convertToDxf(CadImage cadImage, String outputPath) {
        try {
            // DxfOptions is used with its default settings.
            DxfOptions dxfOptions = new DxfOptions();
            cadImage.save(outputPath, dxfOptions);
            return true;
        } catch (Exception e) {
            System.err.println("DXF转换失败: " + e.getMessage());
            return false;
        }
    }
    
    // 线条信息类
    public static class LineInfo {
        /**
         * A plain holder with public mutable fields and no validation. Polylines reuse it with
         * zero coordinates and put their point count in additionalInfo.
         */
        public String type;           // 线条类型
        public double startX, startY; // 起点坐标
        public double endX, endY;     // 终点坐标
        /**
         * For records built by extractGreenLines this is always 3, since only entities that pass
         * the color test are constructed.
         */
        public int color;             // 颜色索引
        public String layer;          // 图层名
        public String additionalInfo; // 附加信息
        
        public LineInfo(String type, double startX, double startY, double endX, double endY, 
                       int color, String layer, String additionalInfo) {
            this.type = type;
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.color = color;
            this.layer = layer;
            this.additionalInfo = additionalInfo;
        }
        
        @Override
        public String toString() {
            // Each coordinate is rounded to two decimals. For example, a line from (0,0) to
            // (10.5,2) with color 3 on layer "A" and an empty additionalInfo prints "直线:
            // (0.00,0.00) -> (10.50,2.00) 颜色:3 图层:A " with a trailing space.
            return String.format("%s: (%.2f,%.2f) -> (%.2f,%.2f) 颜色:%d 图层:%s %s", 
                type, startX, startY, endX, endY, color, layer, additionalInfo);
        }
    }
}
