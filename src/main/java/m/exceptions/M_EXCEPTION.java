/*
 * Checked base exception of the m packages, built from either a message or a cause.
 */
package m.exceptions;

/**
 * Базовое исключение программ m.*
 */
public class M_EXCEPTION extends Exception
{
  public M_EXCEPTION(String message)
  {
    super(message);
  }

  public M_EXCEPTION(Throwable cause)
  {
    super(cause);
  }
}
