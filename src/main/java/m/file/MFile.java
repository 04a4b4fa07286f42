package m.file;

/**
 * Файл, приложенный к требованию: папка и имя.
 */
public class MFile
{
  private String path;
  private String name;

  public MFile(String path, String name)
  {
    this.path=path;
    this.name=name;
  }

  /** @return папка файла */
  public String getPath()
  {
    return path;
  }

  public String getName()
  {
    return name;
  }
}
