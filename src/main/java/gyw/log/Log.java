/*
 * Runtime annotation that LogUtil reads by reflection. A mode of 1 to 3 or a non-empty string
 * overrides the global setting, and the defaults leave it unchanged.
 */
package gyw.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 自定义日志注解
 * 可用于类或方法，用于覆盖日志输出模式、Tag、存储目录和文件名；方法注解的设置优先于类注解
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Log {
    int mode()      default -1;
    String tag()    default "";
    String dir()    default "";
    String name()   default "";
}
