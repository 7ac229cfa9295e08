/*
 * Formats log lines at five levels and routes them to the console, a file or both, with per-class
 * and per-method overrides from the Log annotation. Each public v, d, i, w or e entry compares its
 * level with logLevel, reads its caller's class, method and line from a fresh stack trace,
 * converts the payload through LogMessageConvertor, then calls log. log merges the static
 * settings, loaded once from SharedPreference in the static block, with the class annotation and
 * then the method annotation. It builds a bracketed header and prints the line, queues it on
 * LogWriter, or both, according to the mode.
 */
package gyw.log;

import gyw.sp.SharedPreference;
import gyw.utils.FileUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogUtil
{
    /*日志输出级别*/
    public static final int LOG_LEVEL_VERBOSE   = 1;             //VERBOSE级别
    public static final int LOG_LEVEL_DEBUG     = 2;             //DEBUG级别
    public static final int LOG_LEVEL_INFO      = 3;             //INFO级别
    public static final int LOG_LEVEL_WARN      = 4;             //WARN级别
    public static final int LOG_LEVEL_ERROR     = 5;             //ERROR级别
    /**
     * A call prints only when logLevel is at most its own constant, so 6 silences every level, e
     * included, because e returns when 6 > 5.
     */
    public static final int LOG_LEVEL_NO_DISPLAY= 6;             //不输出日志

    /*所有静态成员放在前面！*/
    /*日志系统相关全局设置*/
    /*日志记录模式：1 Console输出；2 文件输出；3 Console和文件同时输出*/
    private static int    logMode = 1;                                                //日志记录模式，默认为Console输出
    /**
     * log returns without output when this is 0, which happens after the annotation lookup has
     * already run.
     */
    private static int    debugFlag = 1;                                              //日志调试打印开关，默认为允许打印
    private static int    logLevel = LOG_LEVEL_VERBOSE;                               //日志输出级别
    private static String defaultTag = "gyw";                                         //默认写日志Tag
    private static String logFileDir = null;                                          //日志本地存放目录
    private static String logFileName = null;                                         //日志本地存储文件名
    /**0不增加时间戳后缀；1增加时间戳后缀 */
    private static int    logFileDirTimeStampFlag = 0;                                //存储目录增加当前时间戳标志
    private static int    logFileNameTimeStampFlag = 0;                               //存储文件增加当前时间戳标志


    /*从配置文件加载日志控制参数*/
    static
    {
        // Any exception here, such as NumberFormatException from a non-numeric value, is swallowed
        // and ends loading at that key. Settings read after it keep their initial field values, so
        // a failure at LOG_Mode leaves logFileDir and logFileName null.
        try
        {
            SharedPreference spref = SharedPreference.getDefaultSharedPreference();
            if(null != spref.get("LOG_Mode"))
            {
                logMode = Integer.valueOf(spref.get("LOG_Mode"));
                // An out-of-range mode falls back to console only; for example, LOG_Mode 5 becomes
                // 1.
                if((logMode > 3) || (logMode < 1))
                {
                    logMode = 1;
                }
            }
            logFileDir = spref.get("LOG_LogFileDir");
            // When get returns null for the key, the current path from FileUtil is used instead.
            if(null == logFileDir)
            {
                logFileDir = FileUtil.getCurrentPath();
            }
            logFileName = spref.get("LOG_LogFileName");
            if(null == logFileName)
            {
                logFileName = "log";
            }
            // This key is assigned without a presence check first, so a null result overwrites the
            // initial "gyw" and has to be restored below.
            defaultTag = spref.get("LOG_DefaultTag");
            if(null == defaultTag)
            {
                defaultTag = "gyw";
            }

            if(null != spref.get("LOG_Level"))
            {
                logLevel = Integer.valueOf(spref.get("LOG_Level"));
                // The valid range is 1 to 6; for example, 0 or 7 resets to VERBOSE, so every level
                // prints.
                if(logLevel < LOG_LEVEL_VERBOSE || logLevel > LOG_LEVEL_NO_DISPLAY)
                {
                    logLevel = LOG_LEVEL_VERBOSE;
                }
            }

            /**初始化日志存储目录、文件时间戳开关*/
            if(null != spref.get("LOG_LogFileDir_TimeStamp"))
            {
                LogUtil.logFileDirTimeStampFlag = Integer.valueOf(spref.get("LOG_LogFileDir_TimeStamp"));
                // Any number other than 1, such as 2, counts as off.
                if(1 != LogUtil.logFileDirTimeStampFlag)
                {
                    LogUtil.logFileDirTimeStampFlag = 0;
                }
            }
            if(null != spref.get("LOG_LogFileName_TimeStamp"))
            {
                LogUtil.logFileNameTimeStampFlag = Integer.valueOf(spref.get("LOG_LogFileName_TimeStamp"));
                if(1 != LogUtil.logFileNameTimeStampFlag)
                {
                    LogUtil.logFileNameTimeStampFlag = 0;
                }
            }
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Builds one line and sends it to the chosen sinks. className must load through Class.forName,
     * otherwise the message is dropped silently. A null tag lets an annotation tag or defaultTag
     * fill the header.
     */
    private static void log(String type, String tag, String msg, String className, String methodName, int line)
    {
        // Settings are copied into locals so that annotation overrides affect only this call and
        // never the static configuration that other calls and threads read.
        int debugFlag = LogUtil.debugFlag;
        int logMode = LogUtil.logMode;
        String defaultTag = LogUtil.defaultTag;
        String logFileDir = LogUtil.logFileDir;
        String logFileName = LogUtil.logFileName;

        try
        {
            Class<?> cls = Class.forName(className);

            Log clsAnnotation = cls.getAnnotation(Log.class);   /*获取该类的 Log 注解*/
            if (null != clsAnnotation)
            {
                int mode = clsAnnotation.mode();
                // The annotation default of -1, or any value outside 1 to 3, keeps the current
                // mode.
                if ((1 == mode) || (2 == mode) || (3 == mode))
                {
                    logMode = mode;
                }

                // An explicit tag argument beats both annotation tags; an annotation can supply
                // the tag only when the argument is null.
                if (null == tag)
                {
                    String loginfo_tag = clsAnnotation.tag();
                    if (!loginfo_tag.isEmpty())
                    {
                        defaultTag = loginfo_tag;
                    }
                }

                // The empty string is the annotation default, so only a non-empty dir or name
                // overrides.
                String loginfo_dir = clsAnnotation.dir();
                if (!loginfo_dir.isEmpty())
                {
                    logFileDir = loginfo_dir;
                }

                String loginfo_name = clsAnnotation.name();
                if (!loginfo_name.isEmpty())
                {
                    logFileName = loginfo_name;
                }
            }

            // This runs after the class annotation, so the method's settings win. Methods are
            // matched by name only, and the loop breaks at the first match, so with overloads the
            // annotation comes from whichever one getDeclaredMethods lists first, an order Java
            // leaves unspecified.
            Method[] methods = cls.getDeclaredMethods();
            for (Method method : methods)
            {
                if (method.getName().equals(methodName))
                {
                    Log funcAnnotation = method.getAnnotation(Log.class);

                    if (null != funcAnnotation)
                    {
                        int mode = funcAnnotation.mode();
                        if ((1 == mode) || (2 == mode) || (3 == mode))
                        {
                            logMode = mode;
                        }

                        if (null == tag)
                        {
                            String loginfo_tag = funcAnnotation.tag();
                            if (!loginfo_tag.isEmpty())
                            {
                                defaultTag = loginfo_tag;
                            }
                        }

                        String loginfo_dir = funcAnnotation.dir();
                        if (!loginfo_dir.isEmpty())
                        {
                            logFileDir = loginfo_dir;
                        }

                        String loginfo_name = funcAnnotation.name();
                        if (!loginfo_name.isEmpty())
                        {
                            logFileName = loginfo_name;
                        }

                    }

                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Any reflection failure, such as ClassNotFoundException, discards the message without
            // any output.
            return;
        }

        //debugFlag控制日志是否进行打印输出
        if( 0 == debugFlag )
        {
            return;
        }

        /*日志输出格式定义*/
        /*日志标签格式：［类型］［时间］［Tag］［TID:线程号］［类名::函数名()］［Line:行数］*/
        StringBuffer sb = new StringBuffer();

        // The header looks like [d][<time>][gyw][TID:n][gyw.log.Main::main()][Line:n], and the
        // message follows it with no separator.
        sb.append("[").append(type).append("]");                /*日志类型*/
        sb.append("[").append(getCurrentTime()).append("]");    /*当前时间*/

        sb.append("[");
        if ( null == tag )
        {
            sb.append(defaultTag);
        }
        else
        {
            sb.append(tag);
        }
        sb.append("]");                                         /*日志Tag标签*/

        sb.append("[");
        sb.append("TID:").append(Thread.currentThread().getId());
        sb.append("]");

        sb.append("[");
        sb.append(className).append("::").append(methodName).append("()");
        sb.append("]");                                         /*类::函数*/

        sb.append("[");
        sb.append("Line:").append(line);
        sb.append("]");                                         /*代码行*/

        //用户输出日志框架对齐区
        String sideline = "";

        // For multi-line text the header is saved as sideline and repeated before every later
        // line. For example, "a\nb" gives header+"a", a newline, then header+"b". String.split
        // drops trailing empty strings, so the final newline after an exception's last frame adds
        // no empty line.
        if(msg.indexOf("\n") >= 0)
        {
            sideline = sb.toString();
            String[] msgArray = msg.split("\n");
            int idx = 0;

            for(String msgP: msgArray)
            {
                if(0 == idx++)
                {
                    sb.append(msgP);
                }
                else
                {
                    /*处理回车内容，打印多行数组等*/
                    sb.append("\n").append(sideline).append(msgP);
                }
            }
        }
        else
        {
            sb.append(msg);
        }
        /*payload 数据部分*/

        //打印日志到Console
        if ((1 == logMode) || (3 == logMode))
        {
            System.out.println(sb.toString());
        }

        //打印日志到文件
        if ((2 == logMode) || (3 == logMode))
        {
            // The eight-digit yyyyMMdd date is appended with no separator, so "log" becomes "log"
            // plus the date and output moves to a new file each day. These flags come only from
            // the static fields, so annotations cannot change them.
            if (1 == LogUtil.logFileDirTimeStampFlag)
            {
                logFileDir = logFileDir + getCurrentDate();
            }

            if (1 == LogUtil.logFileNameTimeStampFlag)
            {
                logFileName = logFileName + getCurrentDate();
            }

            // The line is queued on LogWriter's single background thread, so this returns before
            // the append happens.
            LogWriter.writeToFile(logFileDir, logFileName, sb.toString());
        }

        return;
    }

    public static void d(String tag, Object object)
    {
        // The level check comes before the stack capture and conversion. For example, with
        // logLevel 3 (INFO), d returns here because 3 > 2, while i proceeds because 3 > 3 is
        // false.
        if(logLevel > LOG_LEVEL_DEBUG)
        {
            return;
        }

        // stack[0] is this method, so stack[1] is the direct caller of d; if d is wrapped in
        // another helper, the header reports that helper instead. getLineNumber is negative when
        // line information is unavailable.
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className = stack[1].getClassName();
        String methodName = stack[1].getMethodName();
        int line = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("d", tag, msg, className, methodName, line);
    }

    /**
     * Same flow as d, at INFO level.
     */
    public static void i(String tag, Object object)
    {
        if(logLevel > LOG_LEVEL_INFO)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className = stack[1].getClassName();
        String methodName = stack[1].getMethodName();
        int line = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("i", tag, msg, className, methodName, line);
    }

    /**
     * VERBOSE is the lowest level, so this prints only when logLevel is 1.
     */
    public static void v(String tag, Object object)
    {
        if(logLevel > LOG_LEVEL_VERBOSE)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className = stack[1].getClassName();
        String methodName = stack[1].getMethodName();
        int line = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("v", tag, msg, className, methodName, line);
    }

    /**
     * Same flow as d, at WARN level.
     */
    public static void w(String tag, Object object)
    {
        if(logLevel > LOG_LEVEL_WARN)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className    = stack[1].getClassName();
        String methodName   = stack[1].getMethodName();
        int line            = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("w", tag, msg, className, methodName, line);
    }


    /**
     * Only LOG_LEVEL_NO_DISPLAY (6) suppresses this level.
     */
    public static void e(String tag, Object object)
    {
        if(logLevel > LOG_LEVEL_ERROR)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className = stack[1].getClassName();
        String methodName = stack[1].getMethodName();
        int line = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("e", tag, msg, className, methodName, line);
    }

    /**
     * Passes a null tag, so a Log annotation tag, or else defaultTag, appears in the header.
     */
    public static void d(Object object)
    {
        if(logLevel > LOG_LEVEL_DEBUG)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className = stack[1].getClassName();
        String methodName = stack[1].getMethodName();
        int line = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("d", null, msg, className, methodName, line);
    }

    /**
     * Tagless INFO variant; the caller is still taken from stack[1].
     */
    public static void i(Object object)
    {
        if(logLevel > LOG_LEVEL_INFO)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className = stack[1].getClassName();
        String methodName = stack[1].getMethodName();
        int line = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("i", null, msg, className, methodName, line);
    }

    public static void v(Object object)
    {
        if(logLevel > LOG_LEVEL_VERBOSE)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className = stack[1].getClassName();
        String methodName = stack[1].getMethodName();
        int line = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("v", null, msg, className, methodName, line);
    }

    public static void w(Object object)
    {
        if(logLevel > LOG_LEVEL_WARN)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className    = stack[1].getClassName();
        String methodName   = stack[1].getMethodName();
        int line            = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("w", null, msg, className, methodName, line);
    }


    /**
     * Tagless ERROR variant; an Exception argument is expanded into its stack frames by
     * LogMessageConvertor.
     */
    public static void e(Object object)
    {
        if(logLevel > LOG_LEVEL_ERROR)
        {
            return;
        }

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String className = stack[1].getClassName();
        String methodName = stack[1].getMethodName();
        int line = stack[1].getLineNumber();

        String msg = LogMessageConvertor.convertToStr(object);

        log("e", null, msg, className, methodName, line);
    }


    /**
     * A new SimpleDateFormat is built on each call because that class is not thread-safe and
     * logging can happen on many threads. The milliseconds follow a colon, as in 12:30:05:042.
     */
    private static String getCurrentTime()
    {
        Calendar cl = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

        sdf.setLenient(false);
        return sdf.format(cl.getTime());
    }

    /**
     * Provides the day suffix for file and directory names: eight digits with no separators.
     */
    private static String getCurrentDate()
    {
        Calendar cl = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        sdf.setLenient(false);
        return sdf.format(cl.getTime());
    }
}
