/*
 * Demonstration: the method annotation's mode 1 and tag "gyw" override the class's mode 3, so the
 * array, printed as JSON, and the ArithmeticException go to the console only.
 */
package gyw.log;

@Log(mode = 3, tag = "demo", dir = "D:\\", name = "log_new")
public class Main
{
    @Log(mode = 1, tag = "gyw")
    public static void main(String[] args)
    {
        int [][] array = new int[4][5];

        for(int i = 0; i < 4; i++)
        {
            for(int j = 0; j < 5; j++)
            {
                array[i][j] = i + j;
            }
        }
        LogUtil.d(array);


        try
        {
            int zero = 1/0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }
}
