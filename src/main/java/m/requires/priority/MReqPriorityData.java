package m.requires.priority;

import java.util.HashMap;

/**
 * Приоритеты требований по коду.
 */
public class MReqPriorityData
{
  private HashMap<Integer,MReqPriority> priorities=new HashMap<Integer,MReqPriority>();

  void add(MReqPriority priority)
  {
    priorities.put(priority.getCode(), priority);
  }

  /**
   * @return приоритет с кодом code, null если такого нет
   */
  public MReqPriority getPriorityByCode(int code)
  {
    return priorities.get(code);
  }
}
