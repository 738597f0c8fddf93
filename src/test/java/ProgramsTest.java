/*
 * Runs each command-line program's main against copies of sample drawings in a JUnit temporary
 * folder, then checks what it prints and the files it leaves there. The helper run copies the
 * samples and points System.out and System.err into one UTF-8 buffer. It also sets user.dir for
 * the call, then restores all three. read and assertContainsAll check the results. Each test gets
 * a fresh folder, but calls of run within one test share it, so a later call can use samples or
 * outputs that an earlier call left behind.
 */
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs each program's main in a temporary folder holding copies of samples/, as if started there.
 */
class ProgramsTest {
    /**
     * JUnit fills this with a new empty folder before each test and deletes it afterwards, so the
     * outputs of one test never reach another.
     */
    @TempDir
    Path dir;

    // copies the named samples into dir, runs the program there and returns what it printed
    private String run(Consumer<String[]> program, String... samples) throws IOException {
        for (String sample : samples) {
            // Files.copy without REPLACE_EXISTING throws if the target exists, so the call fails
            // on a sample named twice in one test, or on one already copied by an earlier run call
            // of the same test.
            Files.copy(Paths.get("samples", sample), dir.resolve(sample));
        }
        String userDir = System.getProperty("user.dir");
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The buffer is decoded with the same charset at the end, so the programs' Chinese text
        // compares equal to the literals in the tests.
        PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setProperty("user.dir", dir.toString());
        System.setOut(capture);
        // Both streams share one buffer, so the failure messages a program prints to System.err
        // are returned too, in the order they were printed.
        System.setErr(capture);
        try {
            // An exception escaping main still restores the settings below and then fails the
            // test.
            program.accept(new String[0]);
        } finally {
            System.setProperty("user.dir", userDir);
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private String read(String file) throws IOException {
        return Files.readString(dir.resolve(file));
    }

    private static void assertContainsAll(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), "missing \"" + part + "\" in:\n" + text);
        }
    }

    @Test
    void simpleDwgTestReportsSizeEntitiesLayersAndBlocks() throws IOException {
        String printed = run(SimpleDwgTest::main, "25-014.dwg");
        assertContainsAll(printed, "文件存在: true", "图像类型: CadImage", "图像宽度: 1000", "图像高度: 600",
                "实体数量: 9", "实体 0: CadLine", "实体 1: CadLine", "实体 2: CadLine",
                "实体 3: CadLwPolyline", "实体 4: CadLwPolyline",
                "图层数量: 5", "图层 0: 0", "图层 1: Defpoints", "图层 2: WALL", "块数量: 4");
        // The drawing has nine entities and five layers, yet only the first five entities and the
        // first three layers may be listed.
        assertFalse(printed.contains("实体 5:"));
        assertFalse(printed.contains("图层 3:"));
    }

    @Test
    void apiExplorerListsTheMethodsOfEachKind() throws IOException {
        String printed = run(ApiExplorer::main, "25-014.dwg");
        assertContainsAll(printed, "CadLine类的方法:", "getFirstPoint()", "getSecondPoint()",
                "CadLwPolyline类的方法:", "getPointCount()",
                "CadArc类的方法:", "getStartAngle()", "getEndAngle()",
                "CadCircle类的方法:", "getCenterPoint()", "getRadius()", "getLayerName()", "getColorValue()");
    }

    @Test
    void simpleLineExtractorReportsLinesAndPolylines() throws IOException {
        String printed = run(SimpleLineExtractor::main, "25-014.dwg");
        // Each expected line must match in full, including the space after the layer name and the
        // (0.00,0.00) ends shown for polylines. The same lines must appear both in the printed
        // output and in extracted_lines.txt.
        String[] lines = {
            "1. 直线: (0.00,0.00) -> (1000.00,0.00) 颜色:1 图层:WALL ",
            "2. 直线: (1000.00,0.00) -> (1000.00,600.00) 颜色:256 图层:WALL ",
            "3. 直线: (0.00,300.00) -> (1000.00,300.00) 颜色:3 图层:AXIS ",
            "4. 多段线: (0.00,0.00) -> (0.00,0.00) 颜色:5 图层:WALL 点数:3",
            "5. 多段线: (0.00,0.00) -> (0.00,0.00) 颜色:3 图层:AXIS 点数:4"
        };
        assertContainsAll(printed, "总共提取到 5 条线条", "直线: 3 条", "多段线: 2 条");
        assertContainsAll(printed, lines);
        assertContainsAll(read("extracted_lines.txt"), "总线条数: 5");
        assertContainsAll(read("extracted_lines.txt"), lines);
    }

    @Test
    void colorAnalyzerCountsByColourAndLayerAndExports() throws IOException {
        String printed = run(ColorAnalyzer::main, "图签测试.dwg");
        // the circle is no line or polyline, and index 12 has no name of its own
        String[] counts = {
            "颜色索引 3 (绿色): 4 个实体", "颜色索引 1 (红色): 1 个实体", "颜色索引 12 (其他颜色(12)): 1 个实体",
            "颜色索引 256 (其他颜色(256)): 1 个实体", "图层 'FRAME': 4 个实体", "图层 'GREEN': 3 个实体"
        };
        assertContainsAll(printed, counts);
        assertContainsAll(printed, "✓ PDF转换完成", "✓ DXF转换完成");
        assertFalse(printed.contains("转换失败"));
        assertContainsAll(read("color_analysis.txt"), counts);
        // ISO-8859-1 maps each byte to one char, so this reads the file's first four bytes as the
        // PDF signature whatever binary follows.
        assertTrue(new String(Files.readAllBytes(dir.resolve("图签测试.pdf")), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertContainsAll(read("图签测试.dxf"), "ENTITIES", "LWPOLYLINE", "CIRCLE", "GREEN");
    }

    @Test
    void greenLineExtractorKeepsColourIndexThreeOnly() throws IOException {
        String printed = run(GreenLineExtractor::main, "图签测试.dwg");
        String[] green = {
            "1. 直线: (0.00,0.00) -> (420.00,0.00) 颜色:3 图层:FRAME ",
            "2. 直线: (420.00,0.00) -> (420.00,297.00) 颜色:3 图层:FRAME ",
            "3. 直线: (240.00,10.00) -> (410.25,10.00) 颜色:3 图层:GREEN ",
            "4. 多段线: (0.00,0.00) -> (0.00,0.00) 颜色:3 图层:GREEN 点数:4"
        };
        assertContainsAll(printed, "总共提取到 4 条绿色线条", "绿色直线: 3 条", "绿色多段线: 1 条");
        assertContainsAll(printed, green);
        // the ByLayer line on layer GREEN (whose layer colour is 3) stays out
        assertFalse(printed.contains("(0.00,0.00) -> (0.00,297.00)"));
        assertContainsAll(read("green_lines.txt"), green);
        assertTrue(Files.exists(dir.resolve("图签测试.pdf")));
        assertTrue(Files.exists(dir.resolve("图签测试.dxf")));
    }

    @Test
    void outputsThatCannotBeWrittenAreNotReportedAsSaved() throws IOException {
        // a folder in the way of each output file makes its write fail
        for (String output : new String[] {"extracted_lines.txt", "green_lines.txt", "图签测试.pdf", "图签测试.dxf"}) {
            Files.createDirectory(dir.resolve(output));
        }
        // The third run copies nothing: it reads the 图签测试.dwg left by the second run. Its PDF and
        // DXF targets are the same folders that blocked ColorAnalyzer.
        String printed = run(SimpleLineExtractor::main, "25-014.dwg")
                + run(ColorAnalyzer::main, "图签测试.dwg") + run(GreenLineExtractor::main);
        assertContainsAll(printed, "保存文件失败: ", "PDF转换失败: ", "DXF转换失败: ");
        assertFalse(printed.contains("已保存到"));
        assertFalse(printed.contains("转换完成"));
    }

    @Test
    void missingDrawingEndsInEachProgramsFailureMessageAndWritesNothing() throws IOException {
        // The map keeps insertion order, so the programs run as listed. No sample is copied, so
        // each program must fail to load and print its own failure message.
        Map<Consumer<String[]>, String> failures = new LinkedHashMap<>();
        failures.put(SimpleDwgTest::main, "测试失败: ");
        failures.put(ApiExplorer::main, "探索失败: ");
        failures.put(SimpleLineExtractor::main, "提取失败: ");
        failures.put(ColorAnalyzer::main, "处理失败: ");
        failures.put(GreenLineExtractor::main, "处理失败: ");
        for (Map.Entry<Consumer<String[]>, String> failure : failures.entrySet()) {
            String printed = run(failure.getKey());
            assertContainsAll(printed, failure.getValue(), "No such file");
            assertFalse(printed.contains("文件存在: true"));
            assertFalse(printed.contains("✓"));
        }
        // No samples were copied, so an empty folder shows that none of the five failing programs
        // wrote any output.
        try (var written = Files.list(dir)) {
            assertEquals(0, written.count());
        }
    }
}
