/*
 * Loads the requirement statuses, code and name, from REQ_STATUSES into a cached MReqStatusList on
 * the first call to getList; later calls return the cache without a query.
 */
package m.requires.status;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;

/**
 * Список статусов требований, загружаемый из таблицы REQ_STATUSES при первом обращении.
 */
public class MReqStatusListX
{
  private static MReqStatusList list=null;

  /**
   * @return список статусов; null, если его не удалось загрузить
   */
  public static MReqStatusList getList()
  {
    if ( list==null )
    {
      try ( Statement st=MDBConnectionX.getConnection().createStatement() )
      {
        ResultSet rs=st.executeQuery("select CODE, NAME from REQ_STATUSES");
        // Filled locally and assigned only after the last row, so a failure mid-read never leaves
        // a partial list; list stays null and the next call retries.
        MReqStatusList l=new MReqStatusList();
        while ( rs.next() ) l.add(new MReqStatus(rs.getInt(1), rs.getString(2), null, null, null));
        list=l;
      }
      catch(M_CONNECTION_IS_NULL | SQLException e)
      {
        MLog.d_error("MReqStatusListX", "getList", e);
        MMessageX.showError(MStringsX.getString("err.requires.load"));
        MMessageX.showError(e);
      }
    }
    return list;
  }
}
