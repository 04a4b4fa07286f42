package m.exceptions;

/**
 * Ошибка операции с деревом
 */
public class M_TREE_ROOT_EXISTS extends M_EXCEPTION
{
  public M_TREE_ROOT_EXISTS(String message)
  {
    super(message);
  }
}
