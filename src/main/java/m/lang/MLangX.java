package m.lang;

import java.util.Locale;

import m.exceptions.M_EXCEPTION;

/**
 * Язык программы: имя набора строк и его локаль.
 */
public class MLangX
{
  /** имя набора ресурсов со строками */
  private static String bundleName=null;
  private static Locale locale=Locale.getDefault();

  public static void createLangO(String name)
  {
    bundleName=name;
  }

  /**
   * @param lang язык, например "ru"; country и variant могут быть null
   */
  public static void setLocale(String lang, String country, String variant) throws M_EXCEPTION
  {
    if ( lang==null ) throw new M_EXCEPTION("Не задан язык");
    locale=new Locale(lang, country==null ? "" : country, variant==null ? "" : variant);
  }

  public static String getBundleName()
  {
    return bundleName;
  }

  public static Locale getLocale()
  {
    return locale;
  }
}
