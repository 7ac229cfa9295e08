/*
 * Turns any log payload into text: null gives an empty string, a String passes through, an
 * Exception becomes its class name, message and stack frames, and anything else becomes Gson JSON.
 */
package gyw.log;

import com.google.gson.Gson;

/** 打印日志消息转换器
 * 从对象或异常转换为字符串
 */
public class LogMessageConvertor
{
    /*对象或异常转化为字符串 */
    static public String convertToStr(Object object)
    {
        if (null == object)
        {
            return "";
        }

        String name = object.getClass().getName();

        try
        {
            if(object instanceof String)
            {
                return (String)object;
            }
            else
            {
                // The output is "ClassName: message" followed by one line per frame, indented six
                // spaces; every line ends in a newline, and a null message prints as "null".
                if( object instanceof Exception)
                {
                    StringBuffer sb = new StringBuffer();
                    Exception e = (Exception)object;

                    sb.append(name + ": " + e.getMessage());
                    sb.append('\n');

                    StackTraceElement[] traceElements = e.getStackTrace();

                    for (StackTraceElement traceElement : traceElements)
                    {
                        sb.append("      ");
                        sb.append(traceElement.toString());
                        sb.append('\n');
                    }

                    return sb.toString();
                }
                else
                {
                    Gson gson = new Gson();

                    // For example, a 2x2 int array holding i+j becomes [[0,1],[1,2]].
                    return gson.toJson(object);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure during conversion yields an empty message instead of propagating.
            return "";
        }
    }
}
