package m.exceptions;

/**
 * Ошибка операции с деревом
 */
public class M_TREE_NODE_NOT_EXISTS extends M_EXCEPTION
{
  public M_TREE_NODE_NOT_EXISTS(String message)
  {
    super(message);
  }
}
