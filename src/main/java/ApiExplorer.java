/*
 * Loads one DWG drawing from the working directory and uses reflection to print, for four entity
 * kinds (line, lightweight polyline, arc, circle), the public method names that contain chosen
 * keywords. Each kind gets its own pass over the drawing's entities. A pass stops at the first
 * entity of that kind, because every instance of one class exposes the same methods. If the
 * drawing has no entity of a kind, only that kind's header is printed. Any failure while loading
 * or scanning ends the run through the single outer catch.
 */
import com.aspose.cad.Image;
import com.aspose.cad.fileformats.cad.CadImage;

import java.io.File;

public class ApiExplorer {
    public static void main(String[] args) {
        try {
            // 动态获取数据目录
            String dataDir = System.getProperty("user.dir") + File.separator;
            // The file name is fixed and resolved against the process working directory, so the
            // program must be started from the folder that holds the drawing.
            String fileName = "25-014.dwg";
            String inputFile = dataDir + fileName;
            
            System.out.println("=== Aspose.CAD API 探索器 ===");
            
            // The cast assumes the loaded image is a CadImage; any other image type throws
            // ClassCastException, which lands in the outer catch. The try-with-resources closes
            // the image only after all four passes finish.
            try (CadImage cadImage = (CadImage) Image.load(inputFile)) {
                System.out.println("✓ DWG文件加载成功！");
                
                System.out.println("\n=== CadLine 方法 ===");
                for (Object entity : cadImage.getEntities()) {
                    if (entity instanceof com.aspose.cad.fileformats.cad.cadobjects.CadLine) {
                        System.out.println("CadLine类的方法:");
                        // getMethods returns public methods, inherited ones included, in no
                        // particular order, so the printed list can vary in order. Matching uses
                        // case-sensitive contains, so getFirstPoint matches "Point" but a name
                        // with a lowercase "point" would not.
                        for (java.lang.reflect.Method method : entity.getClass().getMethods()) {
                            if (method.getName().contains("Point") || 
                                method.getName().contains("Color") || 
                                method.getName().contains("Layer") ||
                                method.getName().contains("Start") ||
                                method.getName().contains("End")) {
                                System.out.println("  " + method.getName() + "()");
                            }
                        }
                        // Stopping here keeps the output to one method list per kind; without the
                        // break the same list would be printed again for every line in the
                        // drawing.
                        break;
                    }
                }
                
                System.out.println("\n=== CadLwPolyline 方法 ===");
                for (Object entity : cadImage.getEntities()) {
                    if (entity instanceof com.aspose.cad.fileformats.cad.cadobjects.CadLwPolyline) {
                        System.out.println("CadLwPolyline类的方法:");
                        for (java.lang.reflect.Method method : entity.getClass().getMethods()) {
                            // The polyline filter uses "Vert" in place of "Start" and "End", so
                            // names containing Start or End are not listed for this kind unless
                            // they also contain another keyword.
                            if (method.getName().contains("Point") || 
                                method.getName().contains("Color") || 
                                method.getName().contains("Layer") ||
                                method.getName().contains("Vert")) {
                                System.out.println("  " + method.getName() + "()");
                            }
                        }
                        break;
                    }
                }
                
                System.out.println("\n=== CadArc 方法 ===");
                for (Object entity : cadImage.getEntities()) {
                    if (entity instanceof com.aspose.cad.fileformats.cad.cadobjects.CadArc) {
                        System.out.println("CadArc类的方法:");
                        for (java.lang.reflect.Method method : entity.getClass().getMethods()) {
                            // The arc filter is the line filter plus "Radius".
                            if (method.getName().contains("Point") || 
                                method.getName().contains("Color") || 
                                method.getName().contains("Layer") ||
                                method.getName().contains("Start") ||
                                method.getName().contains("End") ||
                                method.getName().contains("Radius")) {
                                System.out.println("  " + method.getName() + "()");
                            }
                        }
                        break;
                    }
                }
                
                System.out.println("\n=== CadCircle 方法 ===");
                for (Object entity : cadImage.getEntities()) {
                    if (entity instanceof com.aspose.cad.fileformats.cad.cadobjects.CadCircle) {
                        System.out.println("CadCircle类的方法:");
                        for (java.lang.reflect.Method method : entity.getClass().getMethods()) {
                            // The circle filter drops "Start" and "End" and adds "Center" and
                            // "Radius".
                            if (method.getName().contains("Point") || 
                                method.getName().contains("Color") || 
                                method.getName().contains("Layer") ||
                                method.getName().contains("Center") ||
                                method.getName().contains("Radius")) {
                                System.out.println("  " + method.getName() + "()");
                            }
                        }
                        break;
                    }
                }
            }
            
        } catch (Exception e) {
            // getMessage can be null for some exceptions, in which case "null" is printed; the
            // stack trace below still shows the cause.
            System.err.println("探索失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
