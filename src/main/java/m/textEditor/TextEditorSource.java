package m.textEditor;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import m.log.MLog;
import m.strings.MStringsX;
import m.utils.GBC;
import m.utils.MCloseButton;

/**
 * Класс для редактирования исходного описания панели
 * 
 * 
 */
public class TextEditorSource extends JDialog
{
  /**
   * Created in construct().
   */
  private JTextArea ta=null;

  /**
   * признак завершения диалога
   */
  private boolean result=false;
  
  /**
   * заполнить диалог
   */
  private void construct()
  {
    Container con = getContentPane();
    
    con.setLayout( new GridBagLayout() );
    GBC.setDefaultInsets(3);
    
    ta=new JTextArea();
    // Bold, 14 points, derived from the area's default font.
    ta.setFont(ta.getFont().deriveFont(Font.BOLD,14));
    JScrollPane sp=new JScrollPane(ta);
    
    con.add( sp,GBC.createGBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0,100.0) );
    
    JPanel p=new JPanel();
    p.setLayout( new GridBagLayout() );
    JButton bSave     = new JButton( new TextEditorSource.SaveAction() );
    p.add(bSave,GBC.createGBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0) );
    JButton bCancel   = new MCloseButton(this);
    p.add(bCancel,GBC.createGBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0) );
    
    con.add( p,GBC.createGBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0) );
  }
  
  /**
   * Производит редактирование исходного текста, возврашает управленеи только когда диалог закрыт.
   * Было ли нажатие на кнопку Сохранить, показывает getResult(),
   * новый текст можно взять из getText()
   * @param text редактируемый текст
   */
  public void edit(  String text )
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("TextEditorSource","edit");
    try
    {   
      // Each edit starts without a Save; the dialog is reused.
      result=false;
      // setCaretPosition(0) keeps the view at the start of a long text.
      ta.setText(text);
      ta.setCaretPosition(0);
      // The dialog is modal, so this blocks until Save or the close button hides it; then read
      // getResult and getText.
      setVisible(true);
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("TextEditorSource","edit");
    }
  }
  
  /**
   * Возвращает отредактированный текст, если результат был положительным
   * @return отредактированный текст
   */
  public String getText()
  {
    // Returns the text whatever the result; check getResult first.
    return ta.getText();
  }
  
  /**
   * Возвращает результат редактирования: true, если было нажатие на кнопку Сохранить
   * @return результат редактирования
   */
  public boolean getResult()
  {
    return result;
  }
  
  /**
   * Конструктор
   */
  public TextEditorSource()
  {
    int x=500;
    int y=100;
    int w=400;
    int h=400;
    setBounds( x,y,w,h );
    // Set before the dialog is shown, so edit() blocks.
    setModal(true);
    setTitle( MStringsX.getString("TextEditorSource.Title") );
    // Builds the controls; ta exists only after this call.
    construct();
  }
  
  /**
   * Сохраняет данные
   */
  private void save()
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("TextEditorSource","save");
    try
    {
      // Only save() sets result; edit() sets it back to false.
      result=true;
      setVisible(false);
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("TextEditorSource","save");
    }
  }
  
  /**
   * Действие, сохраняющее диалог по кнопке
   */  
  private class SaveAction extends AbstractAction
  {
    public SaveAction()
    {
      super();
      putValue(NAME, MStringsX.getString("Save"));
      putValue(SHORT_DESCRIPTION, MStringsX.getString("Save") );
    }
    
    public void actionPerformed( ActionEvent event )
    {
      if ( MLog.getLevel()>=2 ) MLog.d_start("SaveAction","actionPerformed");
      try
      {
        TextEditorSource.this.save();
      }
      finally
      {
        if ( MLog.getLevel()>=2 ) MLog.d_stop("SaveAction","actionPerformed");
      }
    }
  }  
    
}
