/*
 * Captures what the logger prints to System.out and matches each line against a regex built from
 * HEAD. It covers the demo program, all five levels, tag precedence and message conversion.
 * capture and assertLine are reused by the file and settings tests, so a change to the header
 * format affects all three.
 */
package gyw.log;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** 控制台输出：Demo、日志头、Tag 选择与消息转换 */
public class LogUtilTest
{
    /**
     * The five %s slots take level letter, tag, class, method and line number, in that order. The
     * timestamp expects a four-digit year, two-digit fields and a three-digit millisecond field
     * after a colon.
     */
    static final String HEAD = "\\[%s\\]\\[\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}:\\d{3}\\]\\[%s\\]\\[TID:\\d+\\]\\[%s::%s\\(\\)\\]\\[Line:%s\\]";

    /*执行 task，返回其打印到 System.out 的各行*/
    static String[] capture(Runnable task)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush plus UTF-8 keep the buffer complete and decodable with the same charset when
        // it is read back.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try
        {
            task.run();
        }
        finally
        {
            // Restoring in finally keeps a throwing task from leaving System.out redirected for
            // later tests.
            System.setOut(out);
        }
        String text = buffer.toString(StandardCharsets.UTF_8);
        // An empty capture gives zero lines rather than one empty string, which the file test
        // relies on when it asserts length 0. \R splits on any line-break sequence.
        return text.isEmpty() ? new String[0] : text.split("\\R");
    }

    static void assertLine(String line, String type, String tag, String cls, String method, String lineNo, String msg)
    {
        // Tag, class and message are quoted as literals. Type, method and lineNo go in raw, so
        // callers can pass patterns such as \d+ or lambda\$\w+\$\d+.
        String regex = String.format(HEAD, type, Pattern.quote(tag), Pattern.quote(cls), method, lineNo) + Pattern.quote(msg);
        assertTrue(line.matches(regex), line + " !~ " + regex);
    }

    @Test
    void demoPrintsArrayAndException()
    {
        String[] lines = capture(() -> Main.main(new String[0]));

        assertLine(lines[0], "d", "gyw", "gyw.log.Main", "main", "\\d+", "[[0,1,2,3,4],[1,2,3,4,5],[2,3,4,5,6],[3,4,5,6,7]]");
        assertLine(lines[1], "e", "gyw", "gyw.log.Main", "main", "\\d+", "java.lang.ArithmeticException: / by zero");
        // The header is everything up to the bracket before the exception text. Each stack-frame
        // line must repeat this exact header, followed by six spaces.
        String header = lines[1].substring(0, lines[1].indexOf("]java.lang") + 1);
        assertTrue(lines[2].startsWith(header + "      gyw.log.Main.main(Main.java:"), lines[2]);
        for (int k = 3; k < lines.length; k++)
        {
            assertTrue(lines[k].startsWith(header + "      "), lines[k]);
        }
    }

    @Test
    void fiveLevelsNameTypeTagCallerAndLine()
    {
        int[] line = new int[1];
        String[] lines = capture(() ->
        {
            // Line number of this statement plus one is where the first LogUtil call sits. The
            // five calls are on consecutive lines, so call k is expected at line[0] + k. Inserting
            // a line between them breaks the check.
            line[0] = new Throwable().getStackTrace()[0].getLineNumber() + 1;
            LogUtil.v("t", "m");
            LogUtil.d("t", "m");
            LogUtil.i("t", "m");
            LogUtil.w("t", "m");
            LogUtil.e("t", "m");
        });

        String[] types = {"v", "d", "i", "w", "e"};
        assertEquals(5, lines.length);
        for (int k = 0; k < 5; k++)
        {
            // The caller is the lambda, so the method pattern matches the generated
            // lambda$name$index form.
            assertLine(lines[k], types[k], "t", getClass().getName(), "lambda\\$\\w+\\$\\d+", String.valueOf(line[0] + k), "m");
        }
    }

    @Log(tag = "cls")
    static class Tagged
    {
        static void plain()
        {
            LogUtil.i("a");
        }

        @Log(tag = "mth", mode = 5)
        static void annotated()
        {
            LogUtil.i("b");
            LogUtil.i("x", "c");
        }
    }

    @Test
    void tagIsExplicitThenMethodThenClassThenDefault()
    {
        String[] lines = capture(() ->
        {
            Tagged.plain();
            Tagged.annotated();
            // No @Log encloses this lambda, so a null message is expected with the default tag gyw
            // and an empty message.
            LogUtil.w(null);
        });

        // The method's mode 5 is ignored, so its lines still reach the console.
        String cls = Tagged.class.getName();
        assertLine(lines[0], "i", "cls", cls, "plain", "\\d+", "a");
        assertLine(lines[1], "i", "mth", cls, "annotated", "\\d+", "b");
        assertLine(lines[2], "i", "x", cls, "annotated", "\\d+", "c");
        assertLine(lines[3], "w", "gyw", getClass().getName(), "lambda\\$\\w+\\$\\d+", "\\d+", "");
    }

    @Test
    void messagesConvertByType()
    {
        Exception error = new IllegalStateException("bad");
        String[] lines = capture(() ->
        {
            LogUtil.d("plain text");
            LogUtil.d(new int[]{1, 2});
            LogUtil.d(java.util.Map.of("k", "v"));
            LogUtil.d(error);
            LogUtil.d("one\ntwo\n");
        });

        String cls = getClass().getName();
        String method = "lambda\\$\\w+\\$\\d+";
        assertLine(lines[0], "d", "gyw", cls, method, "\\d+", "plain text");
        assertLine(lines[1], "d", "gyw", cls, method, "\\d+", "[1,2]");
        assertLine(lines[2], "d", "gyw", cls, method, "\\d+", "{\"k\":\"v\"}");
        assertLine(lines[3], "d", "gyw", cls, method, "\\d+", "java.lang.IllegalStateException: bad");
        // An exception is expected to expand into its toString line, then one line per stack frame
        // indented by six spaces.
        assertLine(lines[4], "d", "gyw", cls, method, "\\d+", "      " + error.getStackTrace()[0]);
        int next = 4 + error.getStackTrace().length;
        assertLine(lines[next], "d", "gyw", cls, method, "\\d+", "one");
        assertLine(lines[next + 1], "d", "gyw", cls, method, "\\d+", "two");
        // The trailing newline in "one\ntwo\n" must not add an empty line.
        assertEquals(next + 2, lines.length);
    }
}
