package m.exceptions;

/**
 * Не указан порт соединения с базой данных
 */
public class M_PORT_IS_NULL extends M_EXCEPTION
{
  public M_PORT_IS_NULL()
  {
    super("Не указан порт");
  }
}
