package m.exceptions;

/**
 * Не удалось закрыть соединение с базой данных
 */
public class M_CANT_CLOSE_CONNECTION extends M_EXCEPTION
{
  public M_CANT_CLOSE_CONNECTION(java.sql.SQLException cause)
  {
    super(cause);
  }
}
