/*
 * Loads a fixed DWG from the working directory and tallies its line and lightweight-polyline
 * entities by color value and by layer name. It prints both tallies, writes them to
 * color_analysis.txt, then saves the same drawing as PDF and as DXF next to the input. main runs
 * these steps in that order inside one try-with-resources, because the image is closed when the
 * block ends and both conversions need it open. Other entity kinds are left out of the tally. Each
 * helper catches its own failures and prints a message, so a failed analysis or conversion does
 * not stop the later steps.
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
import java.util.HashMap;
import java.util.Map;

public class ColorAnalyzer {
    public static void main(String[] args) {
        try {
            // 动态获取数据目录
            String dataDir = System.getProperty("user.dir") + File.separator;
            String fileName = "图签测试.dwg";
            String inputFile = dataDir + fileName;
            
            System.out.println("=== DWG颜色分析器 ===");
            System.out.println("测试文件: " + inputFile);
            // Existence is only reported here; a missing file still reaches Image.load, and its
            // exception is caught by the outer catch.
            System.out.println("文件存在: " + new File(inputFile).exists());
            
            try (CadImage cadImage = (CadImage) Image.load(inputFile)) {
                System.out.println("✓ DWG文件加载成功！");
                
                // 分析所有实体的颜色
                analyzeColors(cadImage);
                
                // 转换为PDF
                System.out.println("\n正在转换为PDF...");
                // Output names are fixed, so each run overwrites the previous PDF and DXF;
                // GreenLineExtractor writes the same two names.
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
    
    private static void analyzeColors(CadImage cadImage) {
        // Keys are the color value (0 when absent) and the layer name ("未知" when absent); values
        // are entity counts.
        Map<Integer, Integer> colorCount = new HashMap<>();
        Map<String, Integer> layerCount = new HashMap<>();
        
        try {
            // When the entity collection is null nothing is tallied, but the empty statistics
            // headers are still printed and the report file is still written.
            if (cadImage.getEntities() != null) {
                System.out.println("正在分析 " + cadImage.getEntities().size() + " 个实体...");
                
                for (Object entity : cadImage.getEntities()) {
                    // An exception from one entity is swallowed without output, so that entity is
                    // left out of both counts while the loop continues with the rest.
                    try {
                        if (entity instanceof CadLine) {
                            CadLine line = (CadLine) entity;
                            String layerName = "未知";
                            // A null color value is counted under key 0, which getColorName
                            // reports as ByLayer, so missing values and an explicit 0 fall into
                            // one bucket.
                            int color = 0;
                            
                            if (line.getLayerName() != null) {
                                layerName = line.getLayerName();
                            }
                            
                            if (line.getColorValue() != null) {
                                color = line.getColorValue();
                            }
                            
                            // 统计颜色
                            colorCount.put(color, colorCount.getOrDefault(color, 0) + 1);
                            // getOrDefault starts a new key at 0, so the first entity on layer "A"
                            // stores 1 and the second raises it to 2; the color count just above
                            // works the same way.
                            layerCount.put(layerName, layerCount.getOrDefault(layerName, 0) + 1);
                            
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
                            
                            // 统计颜色
                            colorCount.put(color, colorCount.getOrDefault(color, 0) + 1);
                            layerCount.put(layerName, layerCount.getOrDefault(layerName, 0) + 1);
                        }
                        
                    } catch (Exception e) {
                        // 忽略单个实体的错误
                    }
                }
            }
        } catch (Exception e) {
            // Counts gathered before this failure are kept, and they are still printed and saved
            // below.
            System.err.println("分析实体时出错: " + e.getMessage());
        }
        
        // 输出颜色统计结果
        System.out.println("\n=== 颜色统计 ===");
        // HashMap iteration order is unspecified, so colors and layers are not listed in sorted
        // order.
        for (Map.Entry<Integer, Integer> entry : colorCount.entrySet()) {
            int colorIndex = entry.getKey();
            int count = entry.getValue();
            String colorName = getColorName(colorIndex);
            System.out.println("颜色索引 " + colorIndex + " (" + colorName + "): " + count + " 个实体");
        }
        
        System.out.println("\n=== 图层统计 ===");
        for (Map.Entry<String, Integer> entry : layerCount.entrySet()) {
            System.out.println("图层 '" + entry.getKey() + "': " + entry.getValue() + " 个实体");
        }
        
        // 保存分析结果
        String dataDir = System.getProperty("user.dir") + File.separator;
        // The report path is rebuilt from the working directory here rather than passed in from
        // main, and it resolves to the same folder main uses.
        saveAnalysisResults(colorCount, layerCount, dataDir + "color_analysis.txt");
    }
    
    /**
     * Indices 0 through 9 get fixed names; any other value takes the default branch, e.g. 12
     * yields "其他颜色(12)".
     */
    private static String getColorName(int colorIndex) {
        switch (colorIndex) {
            case 0: return "ByLayer";
            case 1: return "红色";
            case 2: return "黄色";
            case 3: return "绿色";
            case 4: return "青色";
            case 5: return "蓝色";
            case 6: return "洋红";
            case 7: return "白色/黑色";
            case 8: return "深灰色";
            case 9: return "浅灰色";
            default: return "其他颜色(" + colorIndex + ")";
        }
    }
    
    private static void saveAnalysisResults(Map<Integer, Integer> colorCount, 
                                         Map<String, Integer> layerCount, 
                                         String filename) {
        // FileWriter encodes the Chinese text with the platform default charset, and opening it
        // replaces any existing report. An IOException is printed and the report is skipped
        // without stopping the caller.
        try (FileWriter writer = new FileWriter(filename)) {
            writer.write("DWG颜色分析结果\n");
            writer.write("================\n\n");
            
            writer.write("颜色统计:\n");
            for (Map.Entry<Integer, Integer> entry : colorCount.entrySet()) {
                int colorIndex = entry.getKey();
                int count = entry.getValue();
                String colorName = getColorName(colorIndex);
                writer.write("颜色索引 " + colorIndex + " (" + colorName + "): " + count + " 个实体\n");
            }
            
            writer.write("\n图层统计:\n");
            for (Map.Entry<String, Integer> entry : layerCount.entrySet()) {
                writer.write("图层 '" + entry.getKey() + "': " + entry.getValue() + " 个实体\n");
            }
            
        } catch (IOException e) {
            System.err.println("保存分析结果失败: " + e.getMessage());
        }
    }
    
    private static boolean convertToPdf(CadImage cadImage, String outputPath) {
        try {
            PdfOptions pdfOptions = new PdfOptions();
            CadRasterizationOptions rasterizationOptions = new CadRasterizationOptions();
            // Page width 1200 and height 800 reach the PDF export only through these rasterization
            // options; the DXF export below sets no such options.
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
    
    private static boolean convertToDxf(CadImage cadImage, String outputPath) {
        try {
            DxfOptions dxfOptions = new DxfOptions();
            // DxfOptions is used with its default settings.
            cadImage.save(outputPath, dxfOptions);
            return true;
        } catch (Exception e) {
            System.err.println("DXF转换失败: " + e.getMessage());
            return false;
        }
    }
}
