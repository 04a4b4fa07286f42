package m.exceptions;

/**
 * Не удалось создать соединение с базой данных
 */
public class M_CANT_CREATE_CONNECTION extends M_EXCEPTION
{
  public M_CANT_CREATE_CONNECTION()
  {
    super("Не удалось создать соединение с базой данных");
  }

  public M_CANT_CREATE_CONNECTION(java.sql.SQLException cause)
  {
    super(cause);
  }
}
