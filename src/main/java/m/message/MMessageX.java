package m.message;

import javax.swing.JPanel;

/**
 * Статический интерфейс к выводу сообщений; create-методы выбирают вывод.
 */
public class MMessageX
{
  /** вывод сообщений; до выбора - стандартный вывод */
  private static MMessage message=new MMessageSO();

  public static void createMessageSO()
  {
    message=new MMessageSO();
  }

  public static void createMessageTA(JPanel panel)
  {
    message=new MMessageTA(panel);
  }

  /**
   * Выводит сообщения в переданный объект (например, MMessageTA главного окна).
   */
  public static void setMessage(MMessage value)
  {
    message=value;
  }

  public static void showError(String text)
  {
    message.show("Ошибка: "+text);
  }

  public static void showError(Throwable e)
  {
    showError(e.getMessage()==null ? e.toString() : e.getMessage());
  }

  public static void showWarning(String text)
  {
    message.show("Предупреждение: "+text);
  }

  public static void showMessage(String text)
  {
    message.show(text);
  }
}
