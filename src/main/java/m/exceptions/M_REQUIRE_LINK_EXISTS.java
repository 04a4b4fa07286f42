package m.exceptions;

/**
 * Связь между требованиями уже существует
 */
public class M_REQUIRE_LINK_EXISTS extends M_EXCEPTION
{
  public M_REQUIRE_LINK_EXISTS()
  {
    super("Связь между требованиями уже существует");
  }
}
