/*
 * Reads program strings from the resource bundle that MLangX names, for its current locale, and
 * formats placeholders with MessageFormat; a missing bundle or key becomes M_EXCEPTION.
 */
package m.strings;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import m.exceptions.M_EXCEPTION;
import m.lang.MLangX;

/**
 * Строки из набора ресурсов, названного {@link MLangX}, на языке MLangX.
 */
public class MStringsO implements MStrings
{
  public String getString(String name) throws M_EXCEPTION
  {
    try
    {
      // The bundle is requested on every call, so a locale change in MLangX takes effect at once.
      return ResourceBundle.getBundle(MLangX.getBundleName(), MLangX.getLocale()).getString(name);
    }
    catch(MissingResourceException e)
    {
      throw new M_EXCEPTION("Нет строки "+name);
    }
  }

  public String getString(String name, Object[] param) throws M_EXCEPTION
  {
    return MessageFormat.format(getString(name), param);
  }
}
