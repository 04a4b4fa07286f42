package m.exceptions;

/**
 * Ошибка операции с деревом
 */
public class M_TREE_ROOT_DELETE extends M_EXCEPTION
{
  public M_TREE_ROOT_DELETE(String message)
  {
    super(message);
  }
}
