/*
 * Shows a modal dialog that records a student's payment for a payment period, or changes an
 * existing payment, and writes it through database procedures. A caller opens it with createIncome
 * or editIncome. Because the dialog is modal, that call blocks until the dialog is hidden, and the
 * caller then reads getResult and getIncome. The Save action uses bNew to choose a path. On create
 * it validates, builds an ICIncome and calls insertIncome. On edit it validates, changes the held
 * income and calls updateIncome, and it puts the old values back if the update fails.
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
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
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

public class ICIncomeEdit extends JDialog
{	
	/**
	 * Supplies the student and payment period. In edit mode it is disabled, so only the date,
	 * document and amount can change.
	 */
	private ICStudentPeriodPanel studentPeriod = null;
	private JFormattedTextField ftfAmount = null;
	private JFormattedTextField ftfDate  = null;
	private JTextField tfDocument = null;
	private JButton bSave = null;
	private MCloseButton cbClose = null;
	
	/**
	 * Set by createIncome (true) or editIncome (false). SaveAction reads it to pick create() or
	 * edit().
	 */
	private boolean bNew = true;
	
	/**
	 * After a failed insert this still holds the unsaved record with number -1, so callers should
	 * check getResult before using it.
	 */
	private ICIncome income = null;
	public ICIncome getIncome(){return income;}
	
	/**
	 * Reset to false each time the dialog opens. It becomes true only after the database accepts
	 * the save.
	 */
	private boolean result = false;
	public boolean getResult(){return result;}
	
	/**
	 * Builds the grid: row 0 is the student/period panel spanning both columns, rows 1 to 3 are
	 * label and field pairs, and row 4 holds the buttons.
	 */
	private void construct()
	{
		int x = 100;
		int y = 100;
		int w = 400;
		int h = 370;
		setBounds(x,y,w,h);
		
		Container con = getContentPane();
		
		con.setLayout(new GridBagLayout());
		
		studentPeriod = new ICStudentPeriodPanel();
		con.add(studentPeriod,  
				GBC.createGBC(0, 0).
				setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).
				setInsets(0,0,3,3).
				setIpad(0,0));
		
		con.add(new JLabel("Дата оплаты"),GBC.createGBC(0, 1).setInsets(3,3,6,3));
		// The field parses short Russian-style dates, and its value is a java.util.Date, which
		// create() and edit() cast.
		ftfDate = new JFormattedTextField(DateFormat.getDateInstance(DateFormat.SHORT,new Locale("ru")));
		con.add(ftfDate,GBC.createGBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(3,3,0,3));
		
		con.add(new JLabel("Платежное поручение"),GBC.createGBC(0, 2).setInsets(3,3,6,3));
		tfDocument = new JTextField(20);
		con.add(tfDocument,GBC.createGBC(1, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(3,3,0,3));
		
		con.add(new JLabel("Сумма"),GBC.createGBC(0, 3).setInsets(3,3,6,107));
		ftfAmount = new JFormattedTextField();
		ftfAmount.setValue(new Float(0));	
		con.add(ftfAmount,GBC.createGBC(1, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(3,3,0,3));
		
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		bSave = new JButton(new SaveAction());
		cbClose = new MCloseButton(this);
		p.add(bSave,GBC.createGBC(0, 0));
		p.add(cbClose,GBC.createGBC(1,0));
		
		con.add(p,GBC.createGBC(0,4).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setWidth(2));
		// This empty label takes all the vertical weight, so the rows above stay packed at the top
		// of the dialog.
		con.add(new JLabel(""),GBC.createGBC(0,5).setWidth(2).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}
	
	public ICIncomeEdit()
	{
		// Modality makes setVisible(true) in createIncome and editIncome wait until Save succeeds
		// or the dialog is closed.
		setModal(true);
		construct();
	}
	
	/**
	 * Delegates loading of the period choices to the panel. Start and stop are logged only at log
	 * level 2 or higher.
	 */
	public void fillPeriod()
	{
		if (MLog.getLevel()>=2) MLog.d_start("ICIncomeEdit","fillPeriod");
		try
		{
			studentPeriod.fillPeriod();
		}
		finally
		{
			if (MLog.getLevel()>=2) MLog.d_stop("ICIncomeEdit","fillPeriod");
		}
	}

	/**
	 * Only the amount is reset here. The date and document fields keep whatever the previous use
	 * of the dialog left. With a null rec, the panel also keeps its previous student and period.
	 */
	public void createIncome(ICTableRec rec)
	{
		if (MLog.getLevel()>=2) MLog.d_start("createIncome","createIncome");
		try
		{
			bNew = true;
			result = false;
			income = null;
			// the amount field must keep holding a Float, create() casts its value
			ftfAmount.setValue(0f);
			if (rec!=null)
			{
				studentPeriod.getIcStudent().setStudent(rec.getStudent());
				studentPeriod.setPeriod(rec.getPaymentPeriod());
			}
			studentPeriod.setenabled(true);
			setTitle("Регистрация оплаты");
			// Returns only after the dialog is hidden. At that point result tells the caller
			// whether a payment was stored.
			setVisible(true);
		}
		finally
		{
			if (MLog.getLevel()>=2) MLog.d_stop("createIncome","createIncome");
		}
	}
	
	/**
	 * income must not be null, since its fields are read at once. The same object is changed in
	 * place by edit().
	 */
	public void editIncome(ICIncome income)
	{
		if (MLog.getLevel()>=2) MLog.d_start("editIncome","editIncome");
		try
		{
			bNew = false;
			result = false;
			this.income  = income;
			studentPeriod.getIcStudent().setStudent(income.getStudent());
			studentPeriod.setPeriod(income.getPaimentPeriod());
			ftfDate.setValue(income.getDate());
			ftfAmount.setValue(income.getAmount());
			tfDocument.setText(income.getDoc());
			// Student and period are locked because edit() and updateIncome resend the income's
			// stored values for them.
			studentPeriod.setenabled(false);
			setTitle("Изменение оплаты");
			setVisible(true);
		}
		finally
		{
			if (MLog.getLevel()>=2) MLog.d_stop("editIncome","editIncome");
		}		
	}
	
	private void create()
	{
		if (MLog.getLevel()>=2) MLog.d_start("ICIncomeEdit","create");
		try
		{
			// Checks run in order: amount, period, student, then date. The first failure shows a
			// message, moves focus and leaves the dialog open.
			float amount = 0;
			try
			{
				amount = (Float)ftfAmount.getValue();
			}
			catch (ClassCastException e)
			{
				MMessageX.showError("Сумма должна быть больше 0");
				ftfAmount.requestFocus();
				return;
			}
			// Zero and negative amounts are rejected. For example, 0 passes the cast but stops
			// here.
			if (amount<=0)
			{
				MMessageX.showError("Не указана сумма");
				ftfAmount.requestFocus();
				return;
			}
			ICPaymentPeriod pp = studentPeriod.getPeriod();
			if (pp==null)
			{
				MMessageX.showError("Не указан платежный период");
				studentPeriod.requestFocus();
				return;
			}
			ICStudent st = studentPeriod.getIcStudent().getStudent();
			if (st==null)
			{
				MMessageX.showError("Не указан студент");
				studentPeriod.requestFocus();
				return;
			}
			// An empty date field gives null, and the cast of null succeeds. A null result from
			// the conversion is treated as no valid date.
			Date dd = MUtil.utilDate2sql((java.util.Date)ftfDate.getValue());
			if (dd==null)
			{
				MMessageX.showError("Не указана допустимая дата оплаты");
				studentPeriod.requestFocus();
				return;
			}
			// -1 is used until insertIncome reads back the number the database assigned.
			income = new ICIncome(-1,pp,st,amount,dd,tfDocument.getText());
			if (insertIncome())
			{
				result = true;
				setVisible(false);
			}
		}
		finally
		{
			if (MLog.getLevel()>=2) MLog.d_stop("ICIncomeEdit","create");
		}
	}
	
	
	/**
	 * Runs one anonymous PL/SQL block that calls pac_income.create_income and commits inside the
	 * block. Placeholders 1 to 5 are the inputs in declaration order, and placeholder 6 is the
	 * returned number. On a missing connection or an SQL error, it logs the query, shows errors
	 * and returns false.
	 */
	private boolean insertIncome()
	{
		if (MLog.getLevel()>=2) MLog.d_start("ICIncomeEdit","insertIncome");
		CallableStatement cs = null;
		String s = null;
		try
		{
			s = "" +
			" declare" +
			"   n number;" +
			"   i_PAYMENTPERIOD_N income.PAYMENTPERIOD_N%type:=?; /*системный номер платежного периода*/" +
			"   i_STUDENT_N income.STUDENT_N%type:=?; /*системный номер студента*/" +
			"   i_AMOUNT income.AMOUNT%type:=?; /*сумма платежа*/" +
			"   i_DAT income.DAT%type:=?; /*дата платежа*/" +
			"   i_DOC income.DOC%type:=?; /*платежный документ*/" +
			" begin" +
			" n := pac_income.create_income" +
			" (" +
			"   i_PAYMENTPERIOD_N," +
			"   i_STUDENT_N," +
			"   i_AMOUNT," +
			"   i_DAT," +
			"   i_DOC" +
			" );" +
			" ? := n;" +
			" commit;" +
			" end;";
			Connection con = MDBConnectionX.getConnection();
			cs = con.prepareCall(s);
			// Index 6 is the "? := n" placeholder, the last one in the text.
			cs.registerOutParameter(6, java.sql.Types.DECIMAL);
			cs.setInt(1, income.getPaimentPeriod().getN());
			cs.setInt(2, income.getStudent().getCode());
			cs.setFloat(3, income.getAmount());
			cs.setDate(4, income.getDate());
			cs.setString(5, income.getDoc());
			cs.executeUpdate();
			// Stores the new number in income, so the message below and the caller see the saved
			// record number.
			income.setN(cs.getInt(6));
			MMessageX.showMessage ("Создан "+income.toString());
		}
		catch (M_CONNECTION_IS_NULL e)
		{
			MLog.d_error("ICIncomeEdit","insertIncome",e);
			MLog.d_error("ICIncomeEdit","insertIncome","Query:"+s);
			MMessageX.showError("Ошибка при записи в БД платежа "+income.toString());
			MMessageX.showError(e);
			return false;
		}
		catch (SQLException e)
		{
			MLog.d_error("ICIncomeEdit","insertIncome",e);
			MLog.d_error("ICIncomeEdit","insertIncome","Query:"+s);
			MMessageX.showError("Ошибка при записи в БД платежа "+income.toString());
			MMessageX.showError(e);
			return false;
		}
		finally
		{
			// The statement is closed on both success and failure. A failure to close is only
			// logged and does not change the result.
			if (cs!=null)
				try{cs.close();} catch (SQLException e) {MLog.d_error("ICIncomeEdit","insertIncome",e);}
			if (MLog.getLevel()>=2) MLog.d_stop("ICIncomeEdit","insertIncome");
		}
		return true;
	}
	
	/**
	 * Repeats the amount and date checks of create(). Student and period are not read from the
	 * disabled panel.
	 */
	private void edit()
	{
		if (MLog.getLevel()>=2) MLog.d_start("ICIncomeEdit","edit");
		try
		{
			float amount = 0;
			try
			{
				amount = (Float)ftfAmount.getValue();
			}
			catch (ClassCastException e)
			{
				MMessageX.showError("Сумма должна быть больше 0");
				ftfAmount.requestFocus();
				return;
			}
			if (amount<=0)
			{
				MMessageX.showError("Не указана сумма");
				ftfAmount.requestFocus();
				return;
			}
			Date dd = MUtil.utilDate2sql((java.util.Date)ftfDate.getValue());
			if (dd==null)
			{
				MMessageX.showError("Не указана допустимая дата оплаты");
				studentPeriod.requestFocus();
				return;
			}
			// Saves the current values so the income can be put back if the database rejects the
			// change.
			float oldAmount = income.getAmount();
			Date oldDate = income.getDate();
			String oldDoc = income.getDoc();
			income.setAmount(amount);
			income.setDate(dd);
			income.setDoc(tfDocument.getText());
			if (updateIncome())
			{
				result = true;
				setVisible(false);
			}
			else
			{
				// The database refused the change, so the income keeps its stored values.
				income.setAmount(oldAmount);
				income.setDate(oldDate);
				income.setDoc(oldDoc);
			}
		}
		finally
		{
			if (MLog.getLevel()>=2) MLog.d_stop("ICIncomeEdit","edit");
		}
	}
	
	/**
	 * Placeholder 1 carries the record number, and 2 to 6 carry period, student, amount, date and
	 * document. There is no out parameter. Commit happens inside the block, and failures return
	 * false after logging and showing errors.
	 */
	private boolean updateIncome()
	{
		if (MLog.getLevel()>=2) MLog.d_start("ICIncomeEdit","updateIncome");
		CallableStatement cs = null;
		String s = null;
		try
		{
			s = "" +
			" declare" +
			"   n number := ?;" +
			"   i_PAYMENTPERIOD_N income.PAYMENTPERIOD_N%type:=?; /*системный номер платежного периода*/" +
			"   i_STUDENT_N income.STUDENT_N%type:=?; /*системный номер студента*/" +
			"   i_AMOUNT income.AMOUNT%type:=?; /*сумма платежа*/" +
			"   i_DAT income.DAT%type:=?; /*дата платежа*/" +
			"   i_DOC income.DOC%type:=?; /*платежный документ*/" +
			" begin" +
			" pac_income.update_income" +
			" (" +
			"   n," +
			"   i_PAYMENTPERIOD_N," +
			"   i_STUDENT_N," +
			"   i_AMOUNT," +
			"   i_DAT," +
			"   i_DOC" +
			" );" +
			" commit;" +
			" end;";
			Connection con = MDBConnectionX.getConnection();
			cs = con.prepareCall(s);
			cs.setInt(1, income.getN());
			cs.setInt(2, income.getPaimentPeriod().getN());
			cs.setInt(3, income.getStudent().getCode());
			cs.setFloat(4, income.getAmount());
			cs.setDate(5, income.getDate());
			cs.setString(6, income.getDoc());
			cs.executeUpdate();
			MMessageX.showMessage ("Изменен "+income.toString());
		}
		catch (M_CONNECTION_IS_NULL e)
		{
			MLog.d_error("ICIncomeEdit","updateIncome",e);
			MLog.d_error("ICIncomeEdit","updateIncome","Query:"+s);
			MMessageX.showError("Ошибка при изменении в БД платежа "+income.toString());
			MMessageX.showError(e);
			return false;
		}
		catch (SQLException e)
		{
			MLog.d_error("ICIncomeEdit","updateIncome",e);
			MLog.d_error("ICIncomeEdit","updateIncome","Query:"+s);
			MMessageX.showError("Ошибка при изменении в БД платежа "+income.toString());
			MMessageX.showError(e);
			return false;
		}
		finally
		{
			if (cs!=null)
				try{cs.close();} catch (SQLException e) {MLog.d_error("ICIncomeEdit","updateIncome",e);}
			if (MLog.getLevel()>=2) MLog.d_stop("ICIncomeEdit","updateIncome");
		}
		return true;
	}	

	/**
	 * кнопка Сохранить
	 */
	private class SaveAction extends AbstractAction
	{
		public SaveAction()
		{
			putValue(AbstractAction.NAME,"Сохранить");
			putValue(AbstractAction.SHORT_DESCRIPTION,"Сохранить платеж");
		}
		public void actionPerformed(ActionEvent arg0)
		{
			if (MLog.getLevel()>=2) MLog.d_start("SaveAction","actionPerformed");
			try
			{
				// bNew is the only thing that decides between inserting a new payment and updating
				// the held one.
				if (bNew)
					create();
				else 
					edit();
			}
			finally
			{
				if (MLog.getLevel()>=2) MLog.d_stop("SaveAction","actionPerformed");
			}
		}
	}

}
