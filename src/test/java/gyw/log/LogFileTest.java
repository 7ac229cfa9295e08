/*
 * Checks file output chosen by @Log annotations. The class-level mode 2 is expected to send
 * fileOnly's lines only to target/filelog/new/app. The method-level mode 3 on consoleAndFile is
 * expected to reach both the console and the same file. The test clears the directory, captures
 * console output, then polls the file, because the lines can land after the logging calls return.
 */
package gyw.log;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import static gyw.log.LogUtilTest.assertLine;
import static gyw.log.LogUtilTest.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** 文件输出：类注解 mode 2，方法注解 mode 3 */
@Log(mode = 2, dir = "target/filelog/new", name = "app")
public class LogFileTest
{
    /*等待写线程把 count 行写入文件，最多 10 秒*/
    static List<String> waitForLines(Path file, int count) throws Exception
    {
        // Polls every 100 ms for at most 100 rounds, about 10 s. If count lines never appear, the
        // final read still returns what exists, or throws if the file is absent, so the caller's
        // size check reports the shortfall.
        for (int k = 0; k < 100 && !(Files.exists(file) && Files.readAllLines(file).size() >= count); k++)
        {
            Thread.sleep(100);
        }
        return Files.readAllLines(file, StandardCharsets.UTF_8);
    }

    void fileOnly()
    {
        LogUtil.i("first");
        LogUtil.w("second\nthird");
    }

    @Log(mode = 3)
    void consoleAndFile()
    {
        LogUtil.e("fourth");
    }

    @Test
    void annotationModesWriteFileInCallOrder() throws Exception
    {
        Path dir = Path.of("target/filelog");
        if (Files.exists(dir))
        {
            try (Stream<Path> paths = Files.walk(dir))
            {
                // Reverse order deletes children before their directories, since File.delete fails
                // on a non-empty directory; without the cleanup, new lines would append after
                // those of earlier runs.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }

        String[] fileOnly = capture(this::fileOnly);
        String[] both = capture(this::consoleAndFile);

        String cls = getClass().getName();
        assertEquals(0, fileOnly.length);
        assertEquals(1, both.length);
        assertLine(both[0], "e", "gyw", cls, "consoleAndFile", "\\d+", "fourth");
        List<String> lines = waitForLines(dir.resolve("new/app"), 4);
        assertEquals(4, lines.size());
        assertLine(lines.get(0), "i", "gyw", cls, "fileOnly", "\\d+", "first");
        // The embedded newline is expected to split into two lines, each with its own full header.
        assertLine(lines.get(1), "w", "gyw", cls, "fileOnly", "\\d+", "second");
        assertLine(lines.get(2), "w", "gyw", cls, "fileOnly", "\\d+", "third");
        // The mode-3 file line must equal the console line exactly, timestamp included.
        assertEquals(both[0], lines.get(3));
    }
}
