package m.strings;

import m.exceptions.M_EXCEPTION;
import m.log.MLog;
import m.message.MMessageX;

/**
 * Класс для доступа к интерфейсу MStrings
 * 
 */
public class MStringsX
{
  /** интерфейс MStrings */
  private static MStrings str;
  
  /**
   * Each create method replaces the shared layer; whichever was called last serves every getString
   * call.
   */
  public static void createStringsDB()
  {
    str=new MStringsDB();
  }
  
  public static void createStringsO()
  {
    str=new MStringsO();
  }
  
  /**
   * Возвращает по идентификатору значение строки 
   * @param name идентификатор строки
   * @return значение строки
   */
  public static String getString(String name)
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("MStringsX","getString");
    try
    {
      // Without a layer this returns an empty string instead of failing.
      if ( str==null )  return "";
      else              return str.getString(name);
    }
    catch(M_EXCEPTION e)
    {
      MLog.d_error("MStringsX","getString",e);
      // The error is logged and shown, and an empty string is returned, so callers never see
      // M_EXCEPTION.
      MMessageX.showError(e);
      return "";
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("MStringsX","getString");
    }
  }
  
  /**
   * Возвращает по идентификатору значение строки c подстановкой параметров
   * @param name идентификатор строки
   * @param param массив параметров
   * @return значение строки
   */
  public static String getString(String name
                                 ,Object[] param)
  {
    try
    {
      // Precondition: a create method has been called; this overload uses the layer without
      // checking for it.
      return str.getString(name, param);
    }
    catch(M_EXCEPTION e)
    {
      MLog.d_error("MStringsX","getString",e);
      MMessageX.showError(e);
      return "";
    }
  }
  
  /**
   * true, если определен слой, реализующий интерфейс
   * @return true, если слой определен
   */
  public static boolean hasStrings()
  {
    if ( str!=null )  return true;
    else              return false;
  }
}
