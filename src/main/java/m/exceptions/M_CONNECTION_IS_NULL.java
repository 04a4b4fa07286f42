package m.exceptions;

/**
 * Соединение с базой данных не создано
 */
public class M_CONNECTION_IS_NULL extends M_EXCEPTION
{
  public M_CONNECTION_IS_NULL()
  {
    super("Соединение с базой данных не создано");
  }
}
