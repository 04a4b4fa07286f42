/*
 * Loads the requirement types from REQ_TYPES into one shared MReqTypeList on the first call to
 * getReqTypeList, and later calls return that cached list without querying.
 */
package m.req_types;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;
import m.users.MUser;

/**
 * Список типов требований, загружаемый из таблицы REQ_TYPES при первом обращении.
 */
public class MReqTypeListX
{
  private static MReqTypeList list=null;

  /**
   * @return список типов; null, если его не удалось загрузить
   */
  public static MReqTypeList getReqTypeList()
  {
    if ( list==null )
    {
      try ( Statement st=MDBConnectionX.getConnection().createStatement() )
      {
        ResultSet rs=st.executeQuery("select N, NAME, DSC, SYSNAME, F, T from REQ_TYPES");
        // Rows go into a local list that replaces the null field only after the whole result is
        // read, so a failure never leaves a partial cache and the next call tries again.
        MReqTypeList l=new MReqTypeList();
        while ( rs.next() )
          l.add(new MReqType(rs.getInt(1), rs.getString(2), rs.getString(3), new MUser(rs.getString(4)), rs.getTimestamp(5), rs.getTimestamp(6)));
        list=l;
      }
      catch(M_CONNECTION_IS_NULL | SQLException e)
      {
        // Errors are logged with the stack trace and then shown twice, as the localized load
        // message and as the exception text, and the caller gets null.
        MLog.d_error("MReqTypeListX", "getReqTypeList", e);
        MMessageX.showError(MStringsX.getString("err.requires.load"));
        MMessageX.showError(e);
      }
    }
    return list;
  }
}
