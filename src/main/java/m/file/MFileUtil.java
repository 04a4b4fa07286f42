package m.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Операции с файлами.
 */
public class MFileUtil
{
  /**
   * Копирует файл src в dst (dst перезаписывается)
   */
  public static void copy(File src, File dst) throws IOException
  {
    Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
