/*
 * Loads the requirement priorities, code and name, from REQ_PRIORITIES into a cached
 * MReqPriorityData on the first call to getData; later calls return the cache.
 */
package m.requires.priority;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;

/**
 * Приоритеты требований, загружаемые из таблицы REQ_PRIORITIES при первом обращении.
 */
public class MReqPriorityDataX
{
  private static MReqPriorityData data=null;

  /**
   * @return приоритеты; null, если их не удалось загрузить
   */
  public static MReqPriorityData getData()
  {
    if ( data==null )
    {
      try ( Statement st=MDBConnectionX.getConnection().createStatement() )
      {
        ResultSet rs=st.executeQuery("select CODE, NAME from REQ_PRIORITIES");
        // Filled locally and published only after the last row, so a failed read leaves data null
        // and the next call queries again; load then treats every requirement as having no
        // priority.
        MReqPriorityData d=new MReqPriorityData();
        while ( rs.next() ) d.add(new MReqPriority(rs.getInt(1), rs.getString(2), null, null));
        data=d;
      }
      catch(M_CONNECTION_IS_NULL | SQLException e)
      {
        MLog.d_error("MReqPriorityDataX", "getData", e);
        MMessageX.showError(MStringsX.getString("err.requires.load"));
        MMessageX.showError(e);
      }
    }
    return data;
  }
}
