/*
 * Reads straight lines and lightweight polylines from one DWG drawing and reports them both on the
 * console and in a text file. main loads the drawing and hands it to extractAllLines, which walks
 * every entity and turns the two supported kinds into LineInfo records. main then counts the
 * records by type label, prints up to twenty of them, and passes the whole list to
 * saveLinesToFile. Every other entity kind is ignored. The LineInfo type strings act as the shared
 * key between extraction and counting.
 */
import com.aspose.cad.Image;
import com.aspose.cad.fileformats.cad.CadImage;
import com.aspose.cad.fileformats.cad.cadobjects.CadLine;
import com.aspose.cad.fileformats.cad.cadobjects.CadLwPolyline;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 简化的DWG线条提取器
 */
public class SimpleLineExtractor {
    
    /**
     * 简化的线条信息类
     */
    public static class LineInfo {
        /**
         * Holds exactly the labels assigned in extractAllLines; the counts in main compare against
         * these strings, so a label changed in one place must be changed in both.
         */
        public String type;  // "直线", "多段线"
        public double startX, startY, endX, endY;
        public int color;
        public String layer;
        /**
         * For polylines this carries the point count text; straight lines store an empty string.
         */
        public String additionalInfo;  // 额外信息（点数等）
        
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
            // Coordinates are rounded to two decimals, so a start point of (3.14159, 2.0) prints
            // as (3.14,2.00).
            return String.format("%s: (%.2f,%.2f) -> (%.2f,%.2f) 颜色:%d 图层:%s %s", 
                type, startX, startY, endX, endY, color, layer, additionalInfo);
        }
    }
    
    public static void main(String[] args) {
        try {
            String dataDir = System.getProperty("user.dir") + File.separator;
            String fileName = "25-014.dwg";
            String inputFile = dataDir + fileName;
            
            System.out.println("=== DWG线条提取器（简化版）===");
            System.out.println("测试文件: " + inputFile);
            System.out.println("文件存在: " + new File(inputFile).exists());
            
            // 加载DWG文件
            System.out.println("\n正在加载DWG文件...");
            // The image stays open only inside this block, so extraction, printing and saving all
            // run before it is closed.
            try (CadImage cadImage = (CadImage) Image.load(inputFile)) {
                System.out.println("✓ DWG文件加载成功！");
                
                // 提取所有线条
                List<LineInfo> lines = extractAllLines(cadImage);
                
                // 显示结果
                System.out.println("\n=== 提取结果 ===");
                System.out.println("总共提取到 " + lines.size() + " 条线条");
                
                // 统计各类型线条
                int lineCount = 0, polylineCount = 0;
                for (LineInfo line : lines) {
                    if ("直线".equals(line.type)) lineCount++;
                    else if ("多段线".equals(line.type)) polylineCount++;
                }
                
                System.out.println("直线: " + lineCount + " 条");
                System.out.println("多段线: " + polylineCount + " 条");
                
                // 显示前20条线条的详细信息
                System.out.println("\n=== 前20条线条详情 ===");
                // Math.min bounds the loop, so a drawing with 7 records prints 7 lines and one
                // with 50 prints the first 20.
                for (int i = 0; i < Math.min(20, lines.size()); i++) {
                    System.out.println((i+1) + ". " + lines.get(i).toString());
                }
                
                // 保存到文件
                if (saveLinesToFile(lines, dataDir + "extracted_lines.txt")) {
                    System.out.println("\n✓ 线条数据已保存到: extracted_lines.txt");
                }
                
            }
            
        } catch (Exception e) {
            System.err.println("提取失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 提取所有线条
     */
    private static List<LineInfo> extractAllLines(CadImage cadImage) {
        List<LineInfo> lines = new ArrayList<LineInfo>();
        
        try {
            // A failure in getEntities is caught by the outer catch, and whatever records were
            // gathered so far are still returned.
            if (cadImage.getEntities() != null) {
                System.out.println("正在分析 " + cadImage.getEntities().size() + " 个实体...");
                
                for (Object entity : cadImage.getEntities()) {
                    // Each entity has its own catch, so one entity that throws is logged and
                    // skipped while the rest are still processed.
                    try {
                        if (entity instanceof CadLine) {
                            // 处理直线
                            CadLine line = (CadLine) entity;
                            String layerName = "未知";
                            int color = 0;
                            
                            if (line.getLayerName() != null) {
                                layerName = line.getLayerName();
                            }
                            // The colour getter returns a boxed value; checking for null before
                            // unboxing avoids a NullPointerException. A missing colour becomes 0,
                            // and a missing layer stays 未知.
                            if (line.getColorValue() != null) {
                                color = line.getColorValue();
                            }
                            
                            double startX = line.getFirstPoint().getX();
                            double startY = line.getFirstPoint().getY();
                            double endX = line.getSecondPoint().getX();
                            double endY = line.getSecondPoint().getY();
                            
                            lines.add(new LineInfo("直线", startX, startY, endX, endY, color, layerName, ""));
                            
                        } else if (entity instanceof CadLwPolyline) {
                            // 处理多段线
                            CadLwPolyline polyline = (CadLwPolyline) entity;
                            String layerName = "未知";
                            int color = 0;
                            
                            if (polyline.getLayerName() != null) {
                                layerName = polyline.getLayerName();
                            }
                            if (polyline.getColorValue() != null) {
                                color = polyline.getColorValue();
                            }
                            
                            // Only the point count is kept; the record's four coordinates are
                            // stored as 0, and polylines with no points produce no record at all.
                            int pointCount = polyline.getPointCount();
                            if (pointCount > 0) {
                                lines.add(new LineInfo("多段线", 0, 0, 0, 0, color, layerName, "点数:" + pointCount));
                            }
                        }
                        
                    } catch (Exception e) {
                        System.out.println("跳过实体: " + entity.getClass().getSimpleName() + " - " + e.getMessage());
                    }
                }
            }
            
        } catch (Exception e) {
            System.err.println("提取实体时出错: " + e.getMessage());
        }
        
        return lines;
    }
    
    /**
     * 保存线条到文件
     */
    private static boolean saveLinesToFile(List<LineInfo> lines, String filename) {
        // FileWriter without a charset uses the platform default encoding and replaces any
        // existing file of that name; write failures are printed and return false.
        try (FileWriter writer = new FileWriter(filename)) {
            writer.write("DWG线条提取结果\n");
            writer.write("================\n");
            writer.write("总线条数: " + lines.size() + "\n\n");
            
            for (int i = 0; i < lines.size(); i++) {
                writer.write((i+1) + ". " + lines.get(i).toString() + "\n");
            }
            
        } catch (IOException e) {
            System.err.println("保存文件失败: " + e.getMessage());
            return false;
        }
        return true;
    }
}
