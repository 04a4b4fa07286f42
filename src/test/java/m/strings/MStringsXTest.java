/*
 * Checks that bundle strings in the ru locale are returned by key, and that a parameter is filled
 * into the text.
 */
package m.strings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import m.lang.MLangX;

class MStringsXTest
{
  @Test
  void bundleTextAndParameter() throws Exception
  {
    MLangX.createLangO("strings");
    MStringsX.createStringsO();
    MLangX.setLocale("ru",null,null);
    assertEquals("Файл", MStringsX.getString("File"));
    assertEquals("Файл a.html не существует", MStringsX.getString("err.FileNotExists", new Object[] {"a.html"}));
  }
}
