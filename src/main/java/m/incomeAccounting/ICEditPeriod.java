/*
 * A modal Swing dialog that collects a payment period's name, type, start, end and payment
 * deadline, checks that each is filled in, and stores the period through an Oracle PL/SQL block
 * that calls pac_period. A caller opens it with create() or edit(period). Both reset the result
 * flag and then block in setVisible(true), because the dialog is modal. The Save button inserts or
 * updates depending on whether the held period already has a non-negative code, then hides the
 * dialog so the caller's call returns. The caller then reads getResult() and getPeriod(), which
 * share the period and result fields with the save path.
 */
package m.incomeAccounting;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;
import m.utils.GBC;
import m.utils.MCloseButton;
import m.utils.MUtil;

/**
 * Редактирование платежного периода
 */
public class ICEditPeriod extends JDialog{
   private JFormattedTextField ftfStart = null;
   private JFormattedTextField ftfStop = null;
   private JFormattedTextField ftfDeadline = null;
   private JTextField tfName = null;
   private JComboBox cbTyp = null;
   /**
    * In create mode this is null until all fields pass their checks. In edit mode it is the
    * caller's own object, and editPeriod changes it in place.
    */
   private ICPaymentPeriod period = null;
   /**
    * True only after insert or update reports success. Both create and edit reset it to false.
    */
   private boolean result = false;
   
   /**
    * Builds a two-column grid with labels on the left. Rows 0 to 4 hold the inputs, row 5 holds
    * the buttons, and row 6 holds an empty filler.
    */
   private void construct(){
      int x = 100;
      int y = 100;
      int w = 300;
      int h = 220;
      this.setBounds(x, y, w, h);
      this.setTitle("Создание платежного периода");

      Container con = this.getContentPane();
      con.setLayout(new GridBagLayout()); 
      GBC.setDefaultInsets(3);
      
      con.add(new JLabel("Название"), GBC.createGBC(0, 0));
      tfName = new JTextField(20);
      con.add(tfName, GBC.createGBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
      con.add(new JLabel("Тип"), GBC.createGBC(0, 1));      
      cbTyp = new JComboBox();
      // createPeriod, editPeriod and edit cast every combo item to ICPaymentPeridTyp, so the combo
      // must be filled with only those objects.
      ICFillFromBD.fillPeriodType(cbTyp);
      con.add(cbTyp, GBC.createGBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
      con.add(new JLabel("Начало"), GBC.createGBC(0, 2));      
      // The three date fields use the short Russian date format. Their values are read back as
      // java.util.Date and converted to java.sql.Date on save.
      ftfStart = new JFormattedTextField(
              DateFormat.getDateInstance(DateFormat.SHORT, new Locale("ru")));
      con.add(ftfStart, GBC.createGBC(1, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));      
      con.add(new JLabel("Окончание"), GBC.createGBC(0, 3));      
      ftfStop = new JFormattedTextField(
              DateFormat.getDateInstance(DateFormat.SHORT, new Locale("ru")));
      con.add(ftfStop, GBC.createGBC(1, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));    
      con.add(new JLabel("Оплатить до"), GBC.createGBC(0, 4));      
      ftfDeadline = new JFormattedTextField(
              DateFormat.getDateInstance(DateFormat.SHORT, new Locale("ru")));
      con.add(ftfDeadline, GBC.createGBC(1, 4).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));   
      JPanel p = new JPanel();
      p.setLayout(new GridBagLayout());
      JButton bSave = new JButton(new SaveAction());
      p.add(bSave, GBC.createGBC(0, 0));
      p.add(new MCloseButton(this), GBC.createGBC(1, 0));
      // The button panel spans both columns so that Save and close sit together under the inputs.
      con.add(p, GBC.createGBC(0, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setWidth(2));
      // The filler has full weight in both directions, so it takes up any extra height and keeps
      // the rows packed at the top when the dialog is resized.
      con.add(new JLabel(), GBC.createGBC(0, 6).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setWidth(2));      
   }
   
   /**
    * Конструктор
    */
   public ICEditPeriod(){
      // Modality is what makes create and edit wait in setVisible(true) until a save or close
      // hides the dialog.
      this.setModal(true);      
      this.construct();
   }
   
   /**
    * Создание платежного периода
    */
   public void create(){
      if(MLog.getLevel() >= 2){
         MLog.d_start("ICEditPeriod", "create");
      }
      try{
         // Clearing the period makes SaveAction take the create branch even after an earlier edit.
         // The input fields are not cleared, so they still show whatever they held before.
         period = null;
         result = false;
         this.setVisible(true);         
      }finally{
         if(MLog.getLevel() >= 2){
            MLog.d_stop("ICEditPeriod", "create");
         }
      }
   }
   
   /**
    * Создание платежного периода
    */
   private void createPeriod(){
      if(MLog.getLevel() >= 2){
         MLog.d_start("ICEditPeriod", "createPeriod");
      }
      try{
         // The checks run in a fixed order and stop at the first missing value. They show an
         // error, move focus to that field and return, which leaves the dialog open and result
         // unchanged so the user can correct the field and press Save again.
         String name = tfName.getText();
         if(name == null || name.isEmpty()){
            MMessageX.showError("Не указано название");
            tfName.requestFocus();
            return;
         }
         ICPaymentPeridTyp typ = (ICPaymentPeridTyp)cbTyp.getSelectedItem();
         if(typ == null){
            MMessageX.showError("Не указан тип периода");
            cbTyp.requestFocus();
            return;
         }
         java.sql.Date start = MUtil.utilDate2sql((java.util.Date)ftfStart.getValue());
         if(start == null){
            MMessageX.showError("Не указано начало периода");
            ftfStart.requestFocus();
            return;
         }         
         java.sql.Date stop = MUtil.utilDate2sql((java.util.Date)ftfStop.getValue());
         if(stop == null){
            MMessageX.showError("Не указано окончание периода");
            ftfStop.requestFocus();
            return;
         }
         Date deadline = MUtil.utilDate2sql((java.util.Date)ftfDeadline.getValue());
         if(deadline == null){
            MMessageX.showError("Не указан срок оплаты");
            ftfDeadline.requestFocus();
            return;
         }
         // The code -1 marks a period not yet stored; insert replaces it with the code from the
         // database. If insert fails, the code stays -1, so the next Save again takes the create
         // branch.
         period = new ICPaymentPeriod(-1, start, stop, deadline, name, typ);
         result = this.insert(period);
         // The dialog is hidden whether or not the insert succeeded, so create() returns. The
         // caller tells the two cases apart through getResult().
         this.setVisible(false); 
      }finally{
         if(MLog.getLevel() >= 2){
            MLog.d_stop("ICEditPeriod", "createPeriod");
         }
      }
   }
   
   /**
    * Запись платежного периода в БД
    */
   private boolean insert(ICPaymentPeriod period){
      if(MLog.getLevel() >= 2){
         MLog.d_start("ICEditPeriod", "insert");
      }
      // These are declared outside the try so that the catch blocks can log the query text and the
      // finally block can close the statement.
      CallableStatement cs = null;
      String s = null;
      try{         
         // Placeholders 1 to 5 feed the declared inputs. Placeholder 6 is the "? := n" target that
         // receives the code returned by create_period. The commit inside the block makes the
         // insert permanent within this single call.
         s = " declare "
           + "  n number; "
           + "  i_start date := ?; /*начало периода*/ "
           + "  i_stop date := ?; /*окончание периода*/ "
           + "  i_deadline date := ?;/*дата после которой считается задолженность*/ "
           + "  i_typ number := ?;/*тип периода - семестр, месяц*/ "
           + "  i_name varchar2(50 char) := ?;/*название периода*/ "
           + "begin "
           + "n := pac_period.create_period ( "
           + "  i_start, "
           + "  i_stop, "
           + "  i_deadline, "
           + "  i_typ, "
           + "  i_name "
           + "); "
           + "? := n; "
           + "commit; "
           + "end;";   
         Connection con = MDBConnectionX.getConnection();
         cs = con.prepareCall(s);
         // The code comes back as DECIMAL and is read with getInt below, so it must fit in an int.
         cs.registerOutParameter(6, Types.DECIMAL);
         cs.setDate(1, period.getStart());
         cs.setDate(2, period.getStop());
         cs.setDate(3, period.getDeadline());
         cs.setInt(4, period.getTyp().getN());
         cs.setString(5, period.getName());
         cs.executeUpdate();
         // Writing the new code into the period lets a later edit(period) pass it to
         // update_period.
         period.setN(cs.getInt(6));  
         MMessageX.showMessage("Создан период " + period.getName());
      }catch(M_CONNECTION_IS_NULL e){
         MLog.d_error("ICEditPeriod", "insert", e);
         MLog.d_error("ICEditPeriod", "insert", "Query:" + s);
         MMessageX.showError("Ошибка при записи в БД периода " + period.getName());
         MMessageX.showError(e);         
         return false;
      }catch (SQLException e){     
         MLog.d_error("ICEditPeriod", "insert", e);
         MLog.d_error("ICEditPeriod", "insert", "Query:" + s);
         MMessageX.showError("Ошибка при записи в БД периода " + period.getName());
         MMessageX.showError(e);               
         return false;
      }finally{         
         if(cs != null){
            try {
               cs.close();
            } catch (SQLException e) {
               MLog.d_error("ICEditPeriod", "insert", e);
            }
         }
         if(MLog.getLevel() >= 2){
            MLog.d_stop("ICEditPeriod", "insert");
         }
      }      
      // This is reached only when no exception was caught, so true means the block ran through its
      // commit.
      return true;
   }
   
   /**
    * Редактирование платежного периода
    */
   public void edit(ICPaymentPeriod period){
      if(MLog.getLevel() >= 2){
         MLog.d_start("ICEditPeriod", "edit");
      }
      try{
         // The dialog keeps the caller's object rather than a copy. editPeriod sets each field on
         // it as soon as that field passes its check, so if a later check fails, the earlier
         // fields are already changed in memory even though nothing was saved.
         this.period = period;
         this.result = false;
         ftfStart.setValue(period.getStart());
         ftfStop.setValue(period.getStop());
         ftfDeadline.setValue(period.getDeadline());
         tfName.setText(period.getName());
         // The type is matched by code, not by identity, because the combo items and the period's
         // type can be different objects. For example, a period whose type code is 2 selects the
         // item whose getN() is 2. If no item matches, the previous selection stays.
         for(int i = 0; i < cbTyp.getItemCount(); i++){
            if(((ICPaymentPeridTyp)cbTyp.getItemAt(i)).getN() == period.getTyp().getN()){
               cbTyp.setSelectedIndex(i);
               break;
            }
         }
         this.setVisible(true); 
      }finally{
         if(MLog.getLevel() >= 2){
            MLog.d_stop("ICEditPeriod", "edit");
         }
      }
   }
   
   /**
    * Редактирование платежного периода
    */
   private void editPeriod(){
      if(MLog.getLevel() >= 2){
         MLog.d_start("ICEditPeriod", "editPeriod");
      }
      try{
         String name = tfName.getText();
         if(name == null || name.isEmpty()){
            MMessageX.showError("Не указано название");
            tfName.requestFocus();
            return;
         }
         period.setName(name);         
         ICPaymentPeridTyp typ = (ICPaymentPeridTyp)cbTyp.getSelectedItem();
         if(typ == null){
            MMessageX.showError("Не указан тип периода");
            cbTyp.requestFocus();
            return;
         }
         period.setTyp(typ);
         java.sql.Date start = MUtil.utilDate2sql((java.util.Date)ftfStart.getValue());
         if(start == null){
            MMessageX.showError("Не указано начало периода");
            ftfStart.requestFocus();
            return;
         }    
         period.setStart(start);
         java.sql.Date stop = MUtil.utilDate2sql((java.util.Date)ftfStop.getValue());
         if(stop == null){
            MMessageX.showError("Не указано окончание периода");
            ftfStop.requestFocus();
            return;
         }
         period.setStop(stop);
         Date deadline = MUtil.utilDate2sql((java.util.Date)ftfDeadline.getValue());
         if(deadline == null){
            MMessageX.showError("Не указан срок оплаты");
            ftfDeadline.requestFocus();
            return;
         }
         period.setDeadline(deadline);
         // The result reflects only the database call. The dialog is hidden afterwards in either
         // case, as in createPeriod.
         this.result = this.update(period);
         this.setVisible(false);
      }finally{
         if(MLog.getLevel() >= 2){
            MLog.d_stop("ICEditPeriod", "editPeriod");
         }
      }
   }
   
   /**
    * Изменение платежного периода в БД
    */
   private boolean update(ICPaymentPeriod period){
      if(MLog.getLevel() >= 2){
         MLog.d_start("ICEditPeriod", "update");
      }
      CallableStatement cs = null;
      String s = null;
      try{         
         s = " declare "
           + "  i_n number := ?; "
           + "  i_start date := ?; /*начало периода*/ "
           + "  i_stop date := ?; /*окончание периода*/ "
           + "  i_deadline date := ?;/*дата после которой считается задолженность*/ "
           + "  i_typ number := ?;/*тип периода - семестр, месяц*/ "
           + "  i_name varchar2(50 char) := ?;/*название периода*/ "
           + "begin "
           + "pac_period.update_period ( "
           + "  i_n, "
           + "  i_start, "
           + "  i_stop, "
           + "  i_deadline, "
           + "  i_typ, "
           + "  i_name "
           + "); "
           + "commit; "
           + "end;";   
         Connection con = MDBConnectionX.getConnection();
         cs = con.prepareCall(s);
         // The order must match the declare section: code, start, stop, deadline, type code, name.
         // update_period returns nothing, so no output parameter is registered.
         cs.setInt(1, period.getN());
         cs.setDate(2, period.getStart());
         cs.setDate(3, period.getStop());
         cs.setDate(4, period.getDeadline());
         cs.setInt(5, period.getTyp().getN());
         cs.setString(6, period.getName());
         cs.executeUpdate();
         MMessageX.showMessage("Изменен период " + period.getName());
      }catch(M_CONNECTION_IS_NULL e){
         MLog.d_error("ICEditPeriod", "update", e);
         MLog.d_error("ICEditPeriod", "update", "Query:" + s);
         MMessageX.showError("Ошибка при изменении в БД периода " + period.getName());
         MMessageX.showError(e);         
         return false;
      }catch (SQLException e){     
         MLog.d_error("ICEditPeriod", "update", e);
         MLog.d_error("ICEditPeriod", "update", "Query:" + s);
         MMessageX.showError("Ошибка при изменении в БД периода " + period.getName());
         MMessageX.showError(e);               
         return false;
      }finally{         
         if(cs != null){
            try {
               cs.close();
            } catch (SQLException e) {
               MLog.d_error("ICEditPeriod", "update", e);
            }
         }
         if(MLog.getLevel() >= 2){
            MLog.d_stop("ICEditPeriod", "update");
         }
      }      
      return true;
   }
   
   /**
    * Кнопка для сохранения периода
    */
   private class SaveAction extends AbstractAction{
      public SaveAction(){
         this.putValue(Action.NAME, "Сохранить");
         this.putValue(Action.SHORT_DESCRIPTION, "Сохранить период");
      }
      
      @Override
      public void actionPerformed(ActionEvent event){
         if(MLog.getLevel() >= 2){
            MLog.d_start("SaveAction", "actionPerformed");
         }
         try{
            // A held period with a code of 0 or more is treated as stored and updated. A null
            // period, as after create(), or one with a negative code is inserted. For example,
            // edit on a period with code 12 leads to editPeriod, while a period with code -1 leads
            // to createPeriod.
            if(ICEditPeriod.this.period != null && ICEditPeriod.this.period.getN() >= 0){
               ICEditPeriod.this.editPeriod();
            }else{
               ICEditPeriod.this.createPeriod();
            }             
         }finally{
            if(MLog.getLevel() >= 2){
               MLog.d_stop("SaveAction", "actionPerformed");
            }
         }
      }
   }
   
   /**
    * Возвращение сохраненного платежного периода
    */
   public ICPaymentPeriod getPeriod(){
      // After create this can be non-null even when the insert failed, so callers should check
      // getResult() first.
      return this.period;
   }
   
   /**
    * Возвращение результата работы окна
    */
   public boolean getResult(){
      return this.result;
   }
}
