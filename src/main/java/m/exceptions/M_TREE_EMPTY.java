package m.exceptions;

/**
 * Дерево пусто. Непроверяемое: MTree.addSibling вызывает getParent() без объявления.
 */
public class M_TREE_EMPTY extends RuntimeException
{
  public M_TREE_EMPTY(String message)
  {
    super(message);
  }
}
