/*
 * Chooser filter that accepts directories, so browsing still works, and names ending in .html or
 * .htm in any letter case, e.g. "Index.HTM".
 */
package m.fileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Файлы HTML и папки.
 */
public class HTMLFileFilter extends FileFilter
{
  @Override
  public boolean accept(File f)
  {
    String n=f.getName().toLowerCase();
    return f.isDirectory() || n.endsWith(".html") || n.endsWith(".htm");
  }

  @Override
  public String getDescription()
  {
    return "HTML (*.html, *.htm)";
  }
}
