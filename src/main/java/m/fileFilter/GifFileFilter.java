/*
 * Chooser filter that accepts directories, so browsing still works, and .gif names in any letter
 * case, e.g. "Logo.GIF".
 */
package m.fileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Рисунки GIF и папки.
 */
public class GifFileFilter extends FileFilter
{
  @Override
  public boolean accept(File f)
  {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".gif");
  }

  @Override
  public String getDescription()
  {
    return "GIF (*.gif)";
  }
}
