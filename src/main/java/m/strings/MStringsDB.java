/*
 * Looks up a program string by name and the current language in the MSTRINGS table, and the second
 * method fills MessageFormat placeholders in it; a missing row or any SQL failure surfaces as
 * M_EXCEPTION.
 */
package m.strings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_EXCEPTION;
import m.lang.MLangX;

/**
 * Строки из таблицы MSTRINGS(NAME, LANG, VAL) базы данных {@link MDBConnectionX},
 * на языке MLangX.
 */
public class MStringsDB implements MStrings
{
  public String getString(String name) throws M_EXCEPTION
  {
    // Try-with-resources closes only the statement; the connection comes from MDBConnectionX and
    // is not closed here.
    try ( PreparedStatement ps=MDBConnectionX.getConnection().prepareStatement(
            "select VAL from MSTRINGS where NAME=? and LANG=?") )
    {
      ps.setString(1, name);
      ps.setString(2, MLangX.getLocale().getLanguage());
      ResultSet rs=ps.executeQuery();
      // Only the first matching row is read; no row means the string is missing for that language.
      if ( !rs.next() ) throw new M_EXCEPTION("Нет строки "+name);
      return rs.getString(1);
    }
    catch(SQLException e)
    {
      throw new M_EXCEPTION(e);
    }
  }

  public String getString(String name, Object[] param) throws M_EXCEPTION
  {
    return MessageFormat.format(getString(name), param);
  }
}
