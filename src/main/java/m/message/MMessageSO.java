package m.message;

/**
 * Сообщения в стандартный вывод.
 */
public class MMessageSO extends MMessage
{
  @Override
  protected void show(String message)
  {
    System.out.println(message);
  }
}
