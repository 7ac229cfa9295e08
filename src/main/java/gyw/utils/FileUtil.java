package gyw.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** 文件工具
 * 当前工作目录、追加写入文本行
 */
public class FileUtil
{
    /*程序当前工作目录*/
    public static String getCurrentPath()
    {
        return System.getProperty("user.dir");
    }

    /** 追加一行到文件，目录不存在时创建
     * @param dirname  目录
     * @param filename 文件名
     * @param content  追加写入的内容
     */
    public static void appendLine(String dirname, String filename, String content)
    {
        File dir = new File(dirname);

        try
        {
            Files.createDirectories(dir.toPath());
            Files.write(new File(dir, filename).toPath(), (content + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (IOException e)
        {
            // Runs on the writer thread; a failure is never reported to the caller.
        }
    }
}
