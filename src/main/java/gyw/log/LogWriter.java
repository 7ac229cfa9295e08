/*
 * Appends log lines to files on one background thread, so callers only enqueue work and do not
 * wait for file I/O.
 */
package gyw.log;

import gyw.utils.FileUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 日志写入对象
 * 只支持写本地文件
 */
public class LogWriter
{
    /*日志写入线程池退出超时时间间隔*/
    private static final int THREAD_POOL_TIME_OUT_SECS = 5;

    /*写日志到本地文件使用单线程线程池，按顺序写入*/
    private static ThreadPoolExecutor executor_toFile = new ThreadPoolExecutor(1, 1, THREAD_POOL_TIME_OUT_SECS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /*线程池线程允许超时退出*/
    static
    {
        // Lets the single worker exit after 5 idle seconds so that an idle pool does not keep the
        // JVM running; the next submission starts a new worker.
        executor_toFile.allowCoreThreadTimeOut(true);
    }

    /** 写本地文件入口
     * @param dirname  日志存放目录
     * @param filename 日志文件名
     * @param content  追加写入的内容
     */
    public static void writeToFile(final String dirname, final String filename, final String content)
    {
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                FileUtil.appendLine(dirname, filename, content);
                return;
            }
        };

        // With one worker and an unbounded LinkedBlockingQueue, lines are appended in the order
        // they are submitted.
        executor_toFile.execute(runnable);
        return;
    }
}
