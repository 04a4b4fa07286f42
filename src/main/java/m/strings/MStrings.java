package m.strings;

import m.exceptions.M_EXCEPTION;

/**
 * Строки программы по идентификатору.
 */
public interface MStrings
{
  String getString(String name) throws M_EXCEPTION;

  /**
   * @param param значения для {0}, {1}, ... (MessageFormat)
   */
  String getString(String name, Object[] param) throws M_EXCEPTION;
}
