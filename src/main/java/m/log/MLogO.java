package m.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Журнал в файле.
 */
public class MLogO
{
  private final PrintWriter out;

  private MLogO(PrintWriter out)
  {
    this.out=out;
  }

  /**
   * Открывает журнал (файл перезаписывается) и делает его журналом {@link MLog}.
   * Если файл не открывается, журнал остаётся в стандартном потоке ошибок.
   */
  public static void createLog(File file)
  {
    try
    {
      MLog.log=new MLogO(new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), true));
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
  }

  synchronized void write(String line)
  {
    out.println(new Date()+" "+line);
  }
}
