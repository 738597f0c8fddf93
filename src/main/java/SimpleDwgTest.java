/*
 * Loads one DWG drawing from the working directory and prints a short report about it to standard
 * output. main builds the path, opens the drawing once, then runs three independent probes for
 * entities, layers and blocks. Each probe has its own try block, so a failure in one still lets
 * the next run. Blocks are reached through reflection rather than a direct call. Any failure while
 * building the path or loading falls through to the outer catch, which prints the message and
 * stack trace to standard error.
 */
import com.aspose.cad.Image;
import com.aspose.cad.fileformats.cad.CadImage;

import java.io.File;

/**
 * Aspose.CAD for Java 测试类
 */
public class SimpleDwgTest {
    
    public static void main(String[] args) {
        try {
            // The path is resolved against the JVM's working directory, so the drawing must sit in
            // the directory the program was started from.
            String dataDir = System.getProperty("user.dir") + File.separator;
            String fileName = "25-014.dwg";
            String inputFile = dataDir + fileName;
            
            System.out.println("=== Aspose.CAD for Java 测试 ===");
            System.out.println("测试文件: " + inputFile);
            // The existence check only reports; loading is attempted even when it prints false.
            System.out.println("文件存在: " + new File(inputFile).exists());
            
            // 1. 基本文件加载测试
            System.out.println("\n正在加载DWG文件...");
            // try-with-resources closes the image when the block ends; if the loaded image is not
            // a CadImage, the cast throws ClassCastException, which the outer catch reports.
            try (CadImage cadImage = (CadImage) Image.load(inputFile)) {
                System.out.println("✓ DWG文件加载成功！");
                System.out.println("图像类型: " + cadImage.getClass().getSimpleName());
                
                // 2. 基本属性测试
                System.out.println("\n=== 基本属性 ===");
                System.out.println("图像宽度: " + cadImage.getWidth());
                System.out.println("图像高度: " + cadImage.getHeight());
                
                // 3. 实体信息测试
                System.out.println("\n=== 实体信息 ===");
                try {
                    if (cadImage.getEntities() != null) {
                        System.out.println("实体数量: " + cadImage.getEntities().size());
                        
                        // 显示前5个实体的类型
                        int count = 0;
                        for (Object entity : cadImage.getEntities()) {
                            // Stops after indexes 0 to 4, so at most five entity types are listed
                            // even when the drawing holds thousands.
                            if (count >= 5) break;
                            System.out.println("实体 " + count + ": " + entity.getClass().getSimpleName());
                            count++;
                        }
                    } else {
                        System.out.println("实体集合为null");
                    }
                } catch (Exception e) {
                    System.out.println("访问实体时出错: " + e.getMessage());
                }
                
                // 4. 图层信息测试
                System.out.println("\n=== 图层信息 ===");
                try {
                    if (cadImage.getLayers() != null) {
                        System.out.println("图层数量: " + cadImage.getLayers().size());
                        
                        // 显示前3个图层
                        int count = 0;
                        for (Object layer : cadImage.getLayers()) {
                            if (count >= 3) break;
                            // Layers are printed through their own toString rather than by type
                            // name.
                            System.out.println("图层 " + count + ": " + layer);
                            count++;
                        }
                    } else {
                        System.out.println("图层集合为null");
                    }
                } catch (Exception e) {
                    System.out.println("访问图层时出错: " + e.getMessage());
                }
                
                // 5. 块信息测试
                System.out.println("\n=== 块信息 ===");
                try {
                    // 使用反射检查是否有getBlocks方法
                    if (cadImage.getClass().getMethod("getBlocks") != null) {
                        Object blocks = cadImage.getClass().getMethod("getBlocks").invoke(cadImage);
                        if (blocks != null) {
                            System.out.println("块集合类型: " + blocks.getClass().getSimpleName());
                            
                            // 尝试获取块的数量
                            try {
                                // Method.invoke boxes an int result into Integer, so this cast
                                // succeeds only for an int or Integer return; a missing size
                                // method or other type is reported without ending the block probe.
                                int size = (Integer) blocks.getClass().getMethod("size").invoke(blocks);
                                System.out.println("块数量: " + size);
                            } catch (Exception e) {
                                System.out.println("无法获取块数量: " + e.getMessage());
                            }
                        } else {
                            System.out.println("块集合为null");
                        }
                    } else {
                        System.out.println("没有getBlocks方法");
                    }
                } catch (Exception e) {
                    System.out.println("访问块时出错: " + e.getMessage());
                }
                
            }
            
        } catch (Exception e) {
            System.err.println("测试失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
