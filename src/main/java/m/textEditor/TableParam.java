/*
 * Asks for the column and row counts of a new table in a modal dialog, with one spinner each, both
 * limited to 1..100 and starting at 1. Because the dialog is modal, setVisible(true) returns only
 * once it is hidden. The caller then checks getResult() and, if it is true, reads getCol() and
 * getRow(). Only ok() sets bResult to true, and it does so only after both values parse and pass
 * the range check.
 */
package m.textEditor;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;
import m.utils.GBC;
import m.utils.MCloseButton;

public class TableParam extends JDialog
{
  /** спинер для задания колонок */
  JSpinner sCol=null;
  /** спинер для задания строк */
  JSpinner sRow=null;
  /** результат работы с диалогом - был ли выбор */
  private boolean bResult=false;
  
  public TableParam()
  {
    setTitle( MStringsX.getString("TableParam.Title") );
    // Modal, so the caller's setVisible(true) blocks until ok() or the close button hides the
    // dialog.
    setModal(true);
    
    int x=200;
    int y=200;
    int w=200;
    int h=150;
    setBounds( x,y,w,h );
        
    JLabel lCol=new JLabel( MStringsX.getString("TableParam.ColCount") );
    JLabel lRow=new JLabel( MStringsX.getString("TableParam.RowCount") );
    
    // The arguments are the start value, minimum, maximum and step, so a spinner keeps values from
    // 1 to 100 in steps of 1.
    SpinnerNumberModel smCol=new SpinnerNumberModel(1,1,100,1);
    SpinnerNumberModel smRow=new SpinnerNumberModel(1,1,100,1);
    
    sRow=new JSpinner(smRow);
    sCol=new JSpinner(smCol);
    
    JButton bOk=new JButton( new TableParam.OkAction() );
    JButton bCancel   = new MCloseButton(this);
    
    Container con = getContentPane();
    con.setLayout( new GridBagLayout() );
    GBC.setDefaultInsets(3);
    
    con.add( lCol,GBC.createGBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE) );
    con.add( sCol,GBC.createGBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0) );

    con.add( lRow,GBC.createGBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE) );
    con.add( sRow,GBC.createGBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0) );
    
    JPanel p=new JPanel();
    p.add(bOk);    
    p.add(bCancel);
    con.add( p,GBC.createGBC(0, 2).setWidth(2) );
  }
  
  /**
   * Возвращает выбранное количество колонок  
   * @return  выбранное количество колонок  
   * @throws ParseException 
   */
  public int getCol() throws ParseException
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("TableParam","getCol");
    try
    {
      // commitEdit moves text that was typed but not yet committed into the model, so the value
      // matches what the user sees; text that does not parse throws ParseException to the caller.
      sCol.commitEdit();
      // The model was built from int arguments, so its value is an Integer and unboxes directly.
      return (Integer)sCol.getValue();
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("TableParam","getCol");
    }
  }
  
  /**
   * Возвращает выбранное количество строк  
   * @return  выбранное количество строк  
   * @throws ParseException 
   */
  public int getRow() throws ParseException
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("TableParam","getRow");
    try
    {
      sRow.commitEdit();
      return (Integer)sRow.getValue();
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("TableParam","getRow");
    }
  }  
    
  /**
   * Возвращает результат работы с диалогом - был ли выбор
   * @return  результат работы с диалогом - был ли выбор
   */
  public boolean getResult()
  {
    return bResult;
  }

  /**
   * Закрывает диалог с результатом true (сделан выбор)
   */
  private void ok()
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("TableParam","ok");
    try
    {
      int ic=0;
      try
      {
        // On a parse failure, the error is shown, focus moves to that spinner and the method
        // returns. The dialog stays open and bResult stays false.
        ic=getCol();
      }
      catch (ParseException e)
      {
        MMessageX.showError( MStringsX.getString("WrongValue") );
        sCol.requestFocus();
        return;
      }
      // Repeats the model's 1..100 bounds, so the returned value is checked again before it is
      // accepted.
      if ( ic<1 || ic>100 ) 
      {
        MMessageX.showError( MStringsX.getString("err.TableParam.WrongColValue") );
        return;
      }          
      
      int ir=0;
      try
      {
        // Rows are read only after the column count passes, so each click reports at most one
        // error.
        ir=getRow();
      }
      catch (ParseException e)
      {
        MMessageX.showError( MStringsX.getString("WrongValue") );
        sRow.requestFocus();
        return;
      }
      if ( ir<1 || ir>100 ) 
      {
        MMessageX.showError( MStringsX.getString("err.TableParam.WrongRowValue") );
        return;
      }               
            
      // bResult is set before the dialog is hidden, so the code waiting on the modal setVisible
      // already sees true.
      bResult=true;
      setVisible(false);
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("TableParam","ok");
    }
  }  
    
  /**
   * Действие, закрывающее диалог по кнопке
   */  
  private class OkAction extends AbstractAction
  {
    public OkAction()
    {
      super();
      if ( MLog.getLevel()>=2 ) MLog.d_start("OkAction","OkAction");
      try
      {
        putValue(NAME, MStringsX.getString("TableParam.OkAction.Name") );
        putValue(SHORT_DESCRIPTION, MStringsX.getString("TableParam.OkAction.Dsc") );
      }
      finally
      {
        if ( MLog.getLevel()>=2 ) MLog.d_stop("OkAction","OkAction");
      }
    }
    
    public void actionPerformed( ActionEvent event )
    {
      if ( MLog.getLevel()>=2 ) MLog.d_start("OkAction","actionPerformed");
      try
      {
        // The button only forwards to the outer dialog's ok(), which does all validation and
        // closing.
        TableParam.this.ok();
      }
      finally
      {
        if ( MLog.getLevel()>=2 ) MLog.d_stop("OkAction","actionPerformed");
      }
    }
  }  

}
