package m.exceptions;

/**
 * Ошибка операции с деревом
 */
public class M_TREE_ROOT_MOVE extends M_EXCEPTION
{
  public M_TREE_ROOT_MOVE(String message)
  {
    super(message);
  }
}
