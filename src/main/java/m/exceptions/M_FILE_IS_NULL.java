package m.exceptions;

/**
 * Файл не задан
 */
public class M_FILE_IS_NULL extends M_EXCEPTION
{
  public M_FILE_IS_NULL()
  {
    super("Файл не задан");
  }
}
