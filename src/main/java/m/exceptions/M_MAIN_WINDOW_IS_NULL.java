package m.exceptions;

/**
 * Главное окно не задано
 */
public class M_MAIN_WINDOW_IS_NULL extends M_EXCEPTION
{
  public M_MAIN_WINDOW_IS_NULL()
  {
    super("Главное окно не задано");
  }
}
