package m.message;

/**
 * Вывод сообщений программы; конкретный вывод выбирает {@link MMessageX}.
 */
public abstract class MMessage
{
  /**
   * Выводит строку сообщения.
   * @param message сообщение
   */
  protected abstract void show(String message);
}
