package m.log;

/**
 * Статический интерфейс к журналу, открытому {@link MLogO#createLog}.
 * Трассировка (d_start, d_stop, d_param, d_return) пишется при уровне 2 и выше,
 * ошибки пишутся всегда.
 */
public class MLog
{
  /** уровень трассировки */
  private static int level=0;

  /** журнал; пока он не открыт, записи идут в стандартный поток ошибок */
  static MLogO log=null;

  public static int getLevel()
  {
    return level;
  }

  public static void setLevel(int value)
  {
    level=value;
  }

  public static void d_start(String cls, String method)
  {
    if ( level>=2 ) write("start "+cls+"."+method);
  }

  public static void d_stop(String cls, String method)
  {
    if ( level>=2 ) write("stop  "+cls+"."+method);
  }

  public static void d_param(String cls, String method, String name, String value)
  {
    if ( level>=2 ) write("param "+cls+"."+method+" "+name+"="+value);
  }

  public static void d_return(String cls, String method, String value)
  {
    if ( level>=2 ) write("return "+cls+"."+method+" "+value);
  }

  public static void d_error(String cls, String method, String message)
  {
    write("ERROR "+cls+"."+method+" "+message);
  }

  public static void d_error(String cls, String method, Throwable e)
  {
    java.io.StringWriter sw=new java.io.StringWriter();
    e.printStackTrace(new java.io.PrintWriter(sw));
    write("ERROR "+cls+"."+method+" "+sw);
  }

  private static void write(String line)
  {
    if ( log==null ) System.err.println(line);
    else             log.write(line);
  }
}
