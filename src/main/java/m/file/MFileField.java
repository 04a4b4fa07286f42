/*
 * A text field for a file name sits beside a "..." button. The button opens a save dialog with the
 * trimmed text preselected and writes an approved choice back through setFile. getFile reads the
 * text back as an absolute File. The field's text is the only state, and the chooser keeps
 * whatever title and filter were set on it.
 */
package m.file;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import m.exceptions.M_FILE_IS_NULL;

/**
 * Поле с именем файла и кнопкой выбора файла.
 */
public class MFileField extends JPanel
{
  private JTextField tf=new JTextField(15);
  private JFileChooser fc=new JFileChooser();

  public MFileField()
  {
    setLayout(new BorderLayout());
    add(tf, BorderLayout.CENTER);
    JButton b=new JButton("...");
    b.addActionListener((ActionEvent e) ->
      {
      if ( tf.getText().trim().length()>0 ) fc.setSelectedFile(new File(tf.getText().trim()));
      if ( fc.showSaveDialog(this)==JFileChooser.APPROVE_OPTION ) setFile(fc.getSelectedFile());
      });
    add(b, BorderLayout.EAST);
  }

  public void setDialogTitle(String title)
  {
    fc.setDialogTitle(title);
  }

  public void setFileFilter(FileFilter filter)
  {
    fc.setFileFilter(filter);
  }

  public void setFile(File file)
  {
    tf.setText(file.getPath());
  }

  /**
   * @return выбранный файл
   * @throws M_FILE_IS_NULL если имя файла не задано
   */
  public File getFile() throws M_FILE_IS_NULL
  {
    // Blank or whitespace-only text counts as no file, and a relative name such as "out.html"
    // resolves against the working directory.
    if ( tf.getText().trim().length()==0 ) throw new M_FILE_IS_NULL();
    return new File(tf.getText().trim()).getAbsoluteFile();
  }
}
