package m.mjfarme;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Главное окно программы.
 */
public class MJFrame extends JFrame
{
  /** первое созданное окно программы */
  private static MJFrame mainFrame=null;

  /** панель для сообщений; null - сообщения внизу окна */
  protected JPanel messagePanel=null;

  public MJFrame()
  {
    if ( mainFrame==null ) mainFrame=this;
  }

  /**
   * @return главное окно программы, null если его нет
   */
  public static Component getMainFrame()
  {
    return mainFrame;
  }

  public JPanel getMessagePanel()
  {
    return messagePanel;
  }
}
