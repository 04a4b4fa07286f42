package m.requires.status;

import java.util.HashMap;

/**
 * Список статусов требований по коду.
 */
public class MReqStatusList
{
  private HashMap<Integer,MReqStatus> statuses=new HashMap<Integer,MReqStatus>();

  void add(MReqStatus status)
  {
    statuses.put(status.getCode(), status);
  }

  /**
   * @return копия статуса с кодом code (у каждого требования своя дата статуса), null если такого нет
   */
  public MReqStatus getStatus(int code)
  {
    MReqStatus s=statuses.get(code);
    return s==null ? null : (MReqStatus)s.clone();
  }
}
