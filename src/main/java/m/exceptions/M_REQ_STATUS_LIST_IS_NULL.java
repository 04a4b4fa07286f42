package m.exceptions;

/**
 * Список статусов требований не загружен
 */
public class M_REQ_STATUS_LIST_IS_NULL extends M_EXCEPTION
{
  public M_REQ_STATUS_LIST_IS_NULL()
  {
    super("Список статусов требований не загружен");
  }
}
