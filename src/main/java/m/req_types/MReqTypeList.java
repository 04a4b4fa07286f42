package m.req_types;

import java.util.HashMap;

/**
 * Список типов требований по номеру.
 */
public class MReqTypeList
{
  private HashMap<Integer,MReqType> types=new HashMap<Integer,MReqType>();

  void add(MReqType type)
  {
    types.put(type.getN(), type);
  }

  /**
   * @return тип с номером n, null если такого нет
   */
  public MReqType getType(int n)
  {
    return types.get(n);
  }
}
