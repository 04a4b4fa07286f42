package m.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Преобразования дат.
 */
public class MUtil
{
  /** формат даты в виде строки */
  private static final String DATE_FORMAT="dd.MM.yyyy";

  public static java.sql.Date utilDate2sql(java.util.Date date)
  {
    if ( date==null ) return null;
    return new java.sql.Date(date.getTime());
  }

  /**
   * @param value дата в виде dd.MM.yyyy
   * @return дата; null, если строка не разбирается
   */
  public static java.sql.Date str2date(String value)
  {
    try
    {
      return utilDate2sql(new SimpleDateFormat(DATE_FORMAT).parse(value.trim()));
    }
    catch(ParseException e)
    {
      return null;
    }
  }

  public static String date2str(java.sql.Date date)
  {
    return new SimpleDateFormat(DATE_FORMAT).format(date);
  }
}
