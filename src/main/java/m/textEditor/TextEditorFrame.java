/*
 * Runs the text editor as a standalone window. main prepares logging, localisation, strings and
 * messages first, then builds a frame that holds a TextEditorPanel wired to the frame's menu bar.
 */
package m.textEditor;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import m.exceptions.M_EXCEPTION;
import m.lang.MLangX;
import m.log.MLog;
import m.log.MLogO;
import m.message.MMessageX;
import m.strings.MStringsX;

/**
 * Фрейм для тестирования редактора
 * 
 */
public class TextEditorFrame extends JFrame
{
  /**
   * Конструктор по умолчанию
   */
  public TextEditorFrame()
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("TextEditorFrame","TextEditorFrame");
    try
    {   
      JMenuBar mb=new JMenuBar();
      // The same menu bar is handed to TextEditorPanel, so the bar must be installed before the
      // panel is built.
      setJMenuBar(mb);
      
      TextEditorPanel tep=new TextEditorPanel(this,mb); 
      getContentPane().add(tep);
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("TextEditorFrame","TextEditorFrame");
    }
  }
  
  public static void main( String[] args )
  {
    // лог
    String baseName="TextEditorFrame";
    File fi=new File(baseName+".log");
    MLogO.createLog(fi);
    // At level 0, every MLog.getLevel()>=2 check fails, so the d_start/d_stop tracing is skipped.
    MLog.setLevel( 0 );    
    
    // класс работы с локализацией
    MLangX.createLangO("strings");
    // интерфейс для работы со строками приложения
    MStringsX.createStringsO();
    try
    {
      // A failure to set the locale is only printed, and startup continues.
      MLangX.setLocale("ru",null,null);
    }
    catch(M_EXCEPTION e)
    {
      e.printStackTrace();
    }
    // All text services exist before the frame is created; without MStringsX.createStringsO,
    // getString would return empty strings.
    MMessageX.createMessageSO();

    TextEditorFrame f=new TextEditorFrame();
    f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    f.setSize(700,500);
    f.setVisible(true);
  }

}
