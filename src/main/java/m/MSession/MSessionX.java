package m.MSession;

import java.sql.Connection;
import java.sql.SQLException;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;

/**
 * Статический интерфейс к сеансу работы пользователя с БД.
 */
public class MSessionX
{
  /**
   * Завершает сеанс перед закрытием соединения: незафиксированные изменения откатываются.
   */
  public static void closeSession() throws M_CONNECTION_IS_NULL
  {
    if (MLog.getLevel()>=2) MLog.d_start("MSessionX", "closeSession");
    try
    {
      Connection con=MDBConnectionX.getConnection();
      if (con!=null && !con.isClosed())
        con.rollback();
    }
    catch (SQLException e)
    {
      MLog.d_error("MSessionX", "closeSession", e);
    }
    finally
    {
      if (MLog.getLevel()>=2) MLog.d_stop("MSessionX", "closeSession");
    }
  }
}
