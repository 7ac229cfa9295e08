/*
 * Runs Caller in a child JVM whose working directory is a fresh temp dir, so the logger there
 * picks up that directory's default.properties. Each test writes different settings, or none. It
 * then checks the child's console lines and any log file left in the directory. A new process per
 * case gives each one its own working directory and a fresh load of the settings.
 */
package gyw.log;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static gyw.log.LogUtilTest.assertLine;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** default.properties 配置：每个用例在自己的目录里启动一个新的 JVM */
public class SettingsTest
{
    @TempDir
    Path dir;

    /*子 JVM 的入口：不带 Tag 打印五个级别*/
    public static class Caller
    {
        public static void main(String[] args)
        {
            LogUtil.v("m");
            LogUtil.d("m");
            LogUtil.i("m");
            LogUtil.w("m");
            LogUtil.e("m");
        }
    }

    /*以 properties 为 default.properties（null 则不建文件）运行 Caller，返回其控制台输出*/
    List<String> run(String properties) throws Exception
    {
        if (null != properties)
        {
            // With null no file is written, which exercises the missing-file path in which every
            // default stays.
            Files.writeString(dir.resolve("default.properties"), properties, StandardCharsets.UTF_8);
        }
        // Uses the test JVM's own java binary and classpath, so the child finds Caller and the
        // logger. Stderr is merged into stdout, so any error text becomes extra lines and fails
        // the count check in assertLevels.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Caller.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // Output is read fully before waitFor, so the child cannot block on a full pipe. A child
        // still running after 60 s fails the test.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return out.lines().toList();
    }

    static void assertLevels(List<String> lines, String tag, String... types)
    {
        // The count is checked first, with the whole output as the failure message, so unexpected
        // lines are visible.
        assertEquals(types.length, lines.size(), String.join("\n", lines));
        for (int k = 0; k < types.length; k++)
        {
            assertLine(lines.get(k), types[k], tag, Caller.class.getName(), "main", "\\d+", "m");
        }
    }

    @Test
    void missingFileKeepsDefaults() throws Exception
    {
        assertLevels(run(null), "gyw", "v", "d", "i", "w", "e");
        // The default mode is expected to create no log file in the working directory.
        assertFalse(Files.exists(dir.resolve("log")));
    }

    @Test
    void levelHidesLowerCallsAndDefaultTagApplies() throws Exception
    {
        // Mode 9 is out of range and falls back to the console.
        assertLevels(run("LOG_Level=3\nLOG_DefaultTag=app\nLOG_Mode=9\n"), "app", "i", "w", "e");
    }

    @Test
    void fileModeWritesToWorkingDirectory() throws Exception
    {
        // Level 7 is out of range and counts as verbose.
        assertEquals(List.of(), run("LOG_Mode=2\nLOG_Level=7\n"));
        // With mode 2 the console stays empty, and all five levels are expected in a file named
        // log directly in the working directory.
        assertLevels(Files.readAllLines(dir.resolve("log")), "gyw", "v", "d", "i", "w", "e");
    }

    @Test
    void dateFlagsSuffixDirAndName() throws Exception
    {
        List<String> console = run("LOG_Mode=3\nLOG_LogFileDir=logs\nLOG_LogFileName=app\n"
                + "LOG_LogFileDir_TimeStamp=1\nLOG_LogFileName_TimeStamp=1\n");
        // The yyyyMMdd date is appended with no separator, so the expected directory is logs
        // followed by eight digits, and likewise for the file name.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());

        assertLevels(console, "gyw", "v", "d", "i", "w", "e");
        // Mode 3 must write the same lines to the file as to the console.
        assertEquals(console, Files.readAllLines(dir.resolve("logs" + date).resolve("app" + date)));
    }
}
