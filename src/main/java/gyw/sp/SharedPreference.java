/*
 * Loads key=value settings from default.properties in the process working directory, read as
 * UTF-8, into a Properties object. getDefaultSharedPreference builds a fresh instance on each
 * call, and get reads from that instance, returning null for any unset key.
 */
package gyw.sp;

import gyw.utils.FileUtil;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** 配置项存储
 * 默认配置来自工作目录下的 default.properties（UTF-8，key=value）
 */
public class SharedPreference
{
    private static final String DEFAULT_FILE_NAME = "default.properties";

    private final Properties properties = new Properties();

    /*读取工作目录下的默认配置；文件不存在或不可读时为空配置*/
    public static SharedPreference getDefaultSharedPreference()
    {
        SharedPreference spref = new SharedPreference();

        // The path is resolved against user.dir at call time, so a process started in another
        // directory reads that directory's file instead.
        try (Reader reader = Files.newBufferedReader(Path.of(FileUtil.getCurrentPath(), DEFAULT_FILE_NAME), StandardCharsets.UTF_8))
        {
            spref.properties.load(reader);
        }
        catch (IOException e)
        {
            // A missing or unreadable file leaves the preference empty, so every default stays.
        }
        return spref;
    }

    /*配置值，未设置时为 null*/
    public String get(String key)
    {
        return properties.getProperty(key);
    }
}
