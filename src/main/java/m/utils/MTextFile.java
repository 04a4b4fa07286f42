/*
 * Writes a string to a file as UTF-8 bytes, creating the file or replacing its content.
 */
package m.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Запись текстовых файлов (UTF-8).
 */
public class MTextFile
{
  public static void writeFile(File file, String text) throws IOException
  {
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }
}
