/*
 * A modal Swing dialog creates or edits fee charges and saves them through anonymous PL/SQL blocks
 * that commit inside the block. A caller constructs it, may call fillPeriod, and then calls
 * createCharge or editCharge. Each of these resets the mode flag and the result, fills the fields
 * and shows the dialog. Because the dialog is modal, that call blocks until the dialog is hidden.
 * The Save action sends a new charge to the student, group or speciality branch, and an existing
 * charge to edit. Each branch checks its fields, runs one database call, and on success sets
 * result to 2 and hides the dialog, while a failure is reported and leaves the dialog open.
 */
package m.incomeAccounting;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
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

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;
import m.utils.GBC;
import m.utils.MCloseButton;
import m.utils.MUtil;

/**
 * диалог редактирования начисления. этот класс является модальным диалогом.
 * для вызова его нужно сконструировать экземпляр класса, затем вызвать методы createCharge() или 
 * editCharge(). в этот момент диалог становится видимым.
 * для создания начислений необходимо указать хотя бы один из параметров: 1) студента; 
 * 2) группу; 3) специальность с курсом и формой обучения.
 * по завершении работы в диалоге можно узнать результат его работы при помощи метода getResult
 *
 */
public class ICChargeEdit extends JDialog {
	/**
	 * для выбора платежного периода и студента
	 */
	private ICStudentPeriodPanel studentPeriod=null;
	/**
	 * сумма платежа
	 */
	private JFormattedTextField ftfAmount=null;
	/**
	 * дата, к которой надо погасить задолженность
	 */
	private JFormattedTextField ftfDate=null;
	/**
	 * кнопка сохранить изменения
	 */
	private JButton bSave=null;
	/**
	 * кнопка закрыть диалог
	 */
	private MCloseButton cbClose=null;
	/**
	 * признак того, что делается новое начисление или редактируется старое 
	 */
	private boolean bNew=true;
	/**
	 * результат работы диалога
	 */
	private int result=0;
	/**
	 * выбранный студент. может отсутствовать
	 */
	private ICStudent student=null;
	/**
	 * редактируемое начисление
	 */
	private ICCharge charge=null;
	
	/**
	 * конструирование формы
	 */
	private void construct() {
		
		//границы по умолчанию
		int x=100;
		int y=100;
		int w=400;
		int h=350;
		// The dialog opens at a fixed position and size in pixels; the empty label added last
		// takes up any extra space.
		setBounds(x, y, w, h);
		Container con=getContentPane();
		con.setLayout(new GridBagLayout());
		studentPeriod=new ICStudentPeriodPanel();
		// The listener refreshes the payment deadline whenever the panel reports a change of its
		// period combo box.
		studentPeriod.addActionListener(new StudentPanelListener());
		con.add(studentPeriod,GBC.createGBC(0,0).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0.0).setInsets(0,0,3,3).setIpad(0,0));
		con.add(new JLabel("Срок оплаты"), GBC.createGBC(0,1).setInsets(3,3,6,3));
		// The field shows and parses dates in the short Russian format, and its value is a
		// java.util.Date. Every save path casts it to that type.
		ftfDate=new JFormattedTextField(DateFormat.getDateInstance(DateFormat.SHORT,new Locale("ru")));
		con.add(ftfDate,GBC.createGBC(1,1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0.0).setInsets(3,3,0,3));
		con.add(new JLabel("Сумма"), GBC.createGBC(0,2).setInsets(3,3,6,107));
		ftfAmount=new JFormattedTextField();
		// The amount field starts with a Float value. The save paths cast the value to Float, and
		// the create paths treat a ClassCastException as an invalid amount.
		ftfAmount.setValue(0.0f);
		con.add(ftfAmount,GBC.createGBC(1,2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0.0).setInsets(3,3,0,3));
		JPanel p=new JPanel();
		p.setLayout(new GridBagLayout());
		// SaveAction provides the button caption and tooltip and chooses between create and edit
		// when pressed.
		bSave = new JButton(new SaveAction());
		cbClose=new MCloseButton(ICChargeEdit.this);
		p.add(bSave,GBC.createGBC(0,0));
		p.add(cbClose,GBC.createGBC(1,0));
		con.add(p,GBC.createGBC(0,3).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0.0).setWidth(2));
		// This empty label fills the last grid row with weight in both directions, so it takes up
		// the spare height and keeps the rows above it at the top of the dialog.
		con.add(new JLabel(""),GBC.createGBC(0,4).setWidth(2).setFill(GridBagConstraints.BOTH).setWeight(100.0,100.0));
		
		
	}
	
	/**
	 * конструктор
	 */
	public ICChargeEdit() {
		super();
		// The dialog is modal, so the setVisible(true) call at the end of createCharge and
		// editCharge returns only after a save or close hides it.
		setModal(true);
		setLocale(new Locale("ru", "RU"));
		construct();
	}
	/**
	 * заполнение списка платежных периодов
	 */
	public void fillPeriod(){
		if (MLog.getLevel()>=2) MLog.d_start("ICIncomeEdit","fillPeriod");
		try{
			// Filling is left to the panel. createCharge presets the deadline from the panel's
			// current period, so it sets no date while the panel has no period selected.
			studentPeriod.fillPeriod();
		} finally {
			if (MLog.getLevel()>=2) MLog.d_stop("ICIncomeEdit","fillPeriod");
		}
	}

	
	/**
	 * создание начислений в диалоге. 
	 * @param student студент. если null, то выбор студента остаётся на вкладке
	 */
	public void createCharge(ICStudent student){
		if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","createCharge");
		try {
			// A true flag sends the Save action to create(), which picks the student, group or
			// speciality branch.
			bNew=true;
			// The result is reset here, so a 2 left from an earlier successful save does not carry
			// over to this session.
			result=0;
			ftfAmount.setValue(0.0f);//amount
			this.student=student;
			// When student is null, the panel keeps whatever target it already shows. On save, the
			// target is read from the panel, never from the student field set above.
			if (student!=null){
				studentPeriod.getIcStudent().setStudent(student);
			}
			// The deadline starts as the deadline of the currently selected payment period, if
			// there is one.
			if (studentPeriod.getPeriod()!=null) ftfDate.setValue(studentPeriod.getPeriod().getDeadline());
			ICChargeEdit.this.setTitle("Регистрация начисления");
			// The panel is editable in create mode, so the user can choose a student, a group or a
			// speciality.
			studentPeriod.setenabled(true);
			setVisible(true);
		} finally {
			if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","createCharge");
		}
	}
	
	/**
	 * редактирование существующего начисления
	 * @param charge
	 */
	public void editCharge(ICCharge charge){
		if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","editCharge");
		try{
			// A false flag sends the Save action to edit(), which updates this one charge.
			bNew=false;
			result=0;
			this.charge=charge;
			// charge must not be null. Its amount, student, period and deadline are copied into
			// the fields.
			ftfAmount.setValue(charge.getAmount());//amount
			studentPeriod.getIcStudent().setStudent(charge.getStudent());
			studentPeriod.setPeriod(charge.getPeriod());
			ftfDate.setValue(charge.getDeadline());
			ICChargeEdit.this.setTitle("Изменение начисления");
			// The panel is locked, so the student and period stay as they are. updateCharge sends
			// the charge's original period and student along with the new amount and date.
			studentPeriod.setenabled(false);
			setVisible(true);
		} finally {
			if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","editCharge");
		}
	}
	
	
	/**
	 * Reacts to events from the student and period panel, but only to those from the combo box
	 * named "Period".
	 */
	private class StudentPanelListener implements ActionListener{

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel()>=2) MLog.d_start("CBActionListener","actionPerformed");
			try {
				// isAssignableFrom is true only when the source's class is JComboBox or a
				// supertype of it. The null check on the name comes before equals so that an
				// unnamed combo box is skipped.
				if (arg0.getSource().getClass().isAssignableFrom(JComboBox.class) && (((JComboBox)arg0.getSource()).getName()!=null) && (((JComboBox)arg0.getSource()).getName().equals("Period"))){
					// With no period selected, the date the user entered stays as it is.
					if (studentPeriod.getPeriod()!=null){
						ftfDate.setValue(studentPeriod.getPeriod().getDeadline());
					}
				}
			} finally {
				if (MLog.getLevel()>=2) MLog.d_stop("CBActionListener","actionPerformed");
			}
		}
		
	}
	
	/**
	 * обработчик кнопки сохранить
	 */
	private class SaveAction extends AbstractAction{
		/**
		 * NAME becomes the button caption and SHORT_DESCRIPTION its tooltip.
		 */
		public SaveAction(){
			putValue(Action.NAME,"Сохранить");
			putValue(Action.SHORT_DESCRIPTION, "Сохранить начисления");
		}

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel()>=2) MLog.d_start("SaveAction","actionPerformed");
			try{
				// bNew holds whatever the most recent createCharge or editCharge call set.
				if (bNew){
					create();
				} else {
					edit();
				}
			} finally {
				if (MLog.getLevel()>=2) MLog.d_stop("SaveAction","actionPerformed");
			}
		}
	}

	
	/**
	 * регистрация начислений 
	 */
	private void create(){
		if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","create");
		try{
			// The order of the checks sets the priority. For example, if a student and a group are
			// both chosen, only that one student is charged, and the group is used only when no
			// student is selected.
			if (studentPeriod.getIcStudent().getStudent()!=null){
				createForStudent();
			} else if (studentPeriod.getIcStudent().getIcGroup().getGroup()!=null){
				createForGroup();
			} else if (studentPeriod.getIcStudent().getIcGroup().getSpecialitys().getSpeciality()!=null){
				createForSpeciality();
			} else {
				// When no target is chosen, two warnings appear one after the other. The dialog
				// stays open and result stays 0.
				MMessageX.showWarning("Для создания начислений необходимо указать студента или группу или специальность с курсом и формой обучения");
				MMessageX.showWarning("Кроме того, должны быть указаны: платежный период, допустимый срок оплаты оплаты и сумма");
			}
		} finally {
			if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","create");
		}
	}
	
	/**
	 * регистрация начисления для студента
	 */
	private void createForStudent(){
		if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","createForStudent");
		try{
			float amount;
			try{
				// The field value is expected to be a Float. A value of any other class throws
				// ClassCastException, which is reported as an invalid amount.
				amount=(Float)ftfAmount.getValue();
			} catch (ClassCastException e){
				MMessageX.showError("Сумма должна быть больше 0");
				ftfAmount.requestFocus();
				return;
			}
			// Zero or a negative amount is rejected. For example, the initial 0.0 blocks saving
			// until the user types a positive sum.
			if (amount<=0){
				MMessageX.showError("Не указана сумма");
				ftfAmount.requestFocus();
				return;
			}
			ICPaymentPeriod period=studentPeriod.getPeriod();
			if (period==null){
				MMessageX.showError("Не указан платежный период");
				studentPeriod.requestFocus();
				return;
			}
			// The student is read from the panel again here, so this method does not depend on the
			// check made in create().
			ICStudent st=studentPeriod.getIcStudent().getStudent();
			if (st==null){
				MMessageX.showError("Не указан студент");
				studentPeriod.requestFocus();
				return;
			}
			// The field's date is converted to java.sql.Date for binding. A null result is treated
			// as a missing payment date.
			Date dd=MUtil.utilDate2sql((java.util.Date)ftfDate.getValue());
			if (dd==null){
				MMessageX.showError("Не указана допустимая дата оплаты");
				studentPeriod.requestFocus();
				return;
			}
			// -1 stands for a charge with no database number yet. insertForStudent replaces it with
			// the number returned by pac_charge.create_charge.
			ICCharge charge=new ICCharge(-1,period,st,dd,amount);
			// On failure, result stays 0 and the dialog stays open with its values, so the user
			// can correct them and save again.
			if (insertForStudent(charge)){
				result = 2;
				setVisible(false);
			}
		} finally {
			if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","createForStudent");
		}
	}
	
	/**
	 * добавление в базу данных начисления
	 * @param charge начисление
	 * @return true при удачной записи начисления
	 */
	 private boolean insertForStudent(ICCharge charge){
		 if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","insertForStudent");
		 CallableStatement cs=null;
		 String s=null;
		 int n;
		 try{
			 // The block declares four input variables bound to parameters 1–4. The fifth question
			 // mark receives the number returned by pac_charge.create_charge. The commit runs
			 // inside the block, after the insert.
			 s=" declare   "
				 +"n number;   "
				 +"i_PAIMENTPERIOD_N charge.PAIMENTPERIOD_N%type := ?;"
				 +"/*системный номер платежного перида*/   "
				 +"i_STUDENT_N charge.STUDENT_N%type := ?;"
				 +"/*системный номер студента*/   "
				 +"i_DEADLINE charge.DEADLINE%type := ?;"
				 +"/*дата, с которой считается задолженность*/   "
				 +"i_AMOUNT charge.AMOUNT%type := ?; "
				 +"/*сумма начисления*/ "
				 +"begin   "
				 +"n := pac_charge.create_charge   "
				 +"(     "
				 +"i_PAIMENTPERIOD_N,     "
				 +"i_STUDENT_N,     "
				 +"i_DEADLINE,     "
				 +"i_AMOUNT   "
				 +");   "
				 +"? := n;   "
				 +"commit; "
				 +"end;";
			 Connection con=MDBConnectionX.getConnection();
			 cs=con.prepareCall(s);
			 // Index 5 must match the position of the fifth question mark, the assignment target
			 // in the block.
			 cs.registerOutParameter(5, java.sql.Types.DECIMAL);//out parameter
			 // Binding is by position: 1 is the period number, 2 is the student code, 3 is the
			 // deadline and 4 is the amount, in the order the block declares them.
			 cs.setInt(1, charge.getPeriod().getN());
			 cs.setInt(2, charge.getStudent().getCode());
			 cs.setDate(3, charge.getDeadline());
			 cs.setFloat(4, charge.getAmount());
			 cs.executeUpdate();
			 // The returned DECIMAL is read as an int and stored in the charge, replacing the -1
			 // placeholder, so the confirmation text includes the new number.
			 n=cs.getInt(5);
			 charge.setN(n);
			 MMessageX.showMessage("Создано "+charge.toString());
		 } catch (M_CONNECTION_IS_NULL e){
			 MLog.d_error("ICChargeEdit","insertForStudent",e);
			 MLog.d_error("ICChargeEdit","insertForStudent","Query:"+s);
			 MMessageX.showError("Ошибка при записи в БД начисления "+charge.toString());
			 MMessageX.showError(e);
			 return false;
		 } catch (SQLException e){
			 MLog.d_error("ICChargeEdit","insertForStudent",e);
			 MLog.d_error("ICChargeEdit","insertForStudent","Query:"+s);
			 MMessageX.showError("Ошибка при записи в БД начисления "+charge.toString());
			 MMessageX.showError(e);
			 return false;
		 } finally{
			 // The statement is closed on both success and failure. An error while closing is only
			 // logged and does not change the return value.
			 if (cs!=null){
				try {
					cs.close();
				} catch (SQLException e) {
					MLog.d_error("ICChargeEdit","insertForStudent",e);
				}
			 }
			 if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","insertForStudent");
		}
		// This is reached only when no catch block has already returned false.
		return true;
	 }
	 
	 
	 /**
	  * <p> добавление в базу данных начислений на группу
	  * <p> дата доступности (дата, с которой возникает задолженность) берётся из поля срока оплаты
	  */
	 private void createForGroup(){
		 if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","getResult");
		 try{
			 float amount;
			 try{
				 amount=(Float)ftfAmount.getValue();
			 } catch (ClassCastException e){
				 MMessageX.showError("Сумма должна быть больше 0");
				 ftfAmount.requestFocus();
				 return;
			 }
			 if (amount<=0){
				 MMessageX.showError("Сумма должна быть больше 0");
				 ftfAmount.requestFocus();
				 return;
			 }
			 ICPaymentPeriod period=studentPeriod.getPeriod();
			 if (period==null){
				 MMessageX.showError("Не указан платежный период");
				 studentPeriod.requestFocus();
				 return;
			 }
			 // The group is read from the group selector inside the student panel. create()
			 // reaches this branch only when no student is selected.
			 ICGroup gr=studentPeriod.getIcStudent().getIcGroup().getGroup();
			 if (gr==null){
				 MMessageX.showError("Не указана группа");
				 studentPeriod.requestFocus();
				 return;
			 }
			 Date dd=MUtil.utilDate2sql((java.util.Date)ftfDate.getValue());
			 if (dd==null){
				 MMessageX.showError("Не указана допустимая дата оплаты");
				 studentPeriod.requestFocus();
				 return;
			 }
			 // The payment date is passed straight through as the deadline for every charge in the
			 // group.
			 if (insertForGroup(period, gr, dd, amount)) {
				 result = 2;
				 setVisible(false);
			 }
		 } finally {
			 if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","getResult");
		 }
	 }

	 /**
	  * список студентов формируется процедурой, которой сообщается id группы.
	  * @param deadline дата срока оплаты
	  * @return true при удачной записи начислений
	  */
	 private boolean insertForGroup(ICPaymentPeriod period, ICGroup group, Date deadline, float amount){
		 if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","insertForGroup");
		 CallableStatement cs=null;
		 String s=null;
		 try{
			 // The block has no output parameter. According to this method's javadoc,
			 // pac_charge.create_charge_group builds the student list from the group number, so
			 // the number of charges created is not returned to this method.
			 s=" declare   "
				 +"i_PAIMENTPERIOD_N charge.PAIMENTPERIOD_N%type := ?;"
				 +"/*системный номер платежного перида*/   "
				 +"i_GROUP_N icgroup.N%type := ?;"
				 +"/*системный номер группы*/   "
				 +"i_DEADLINE charge.DEADLINE%type := ?;"
				 +"/*дата, с которой считается задолженность*/   "
				 +"i_AMOUNT charge.AMOUNT%type := ?; "
				 +"/*сумма начисления*/ "
				 +"begin   "
				 +"pac_charge.create_charge_group   "
				 +"(     "
				 +"i_PAIMENTPERIOD_N,     "
				 +"i_GROUP_N,     "
				 +"i_DEADLINE,     "
				 +"i_AMOUNT   "
				 +");   "
				 +"commit; "
				 +"end;";
			 Connection con=MDBConnectionX.getConnection();
			 cs=con.prepareCall(s);
			 // Positions 1–4 are bound in the order the block declares them: period number, group
			 // code, deadline, amount.
			 cs.setInt(1, period.getN());
			 cs.setInt(2, group.getCode());
			 cs.setDate(3, deadline);
			 cs.setFloat(4, amount);
			 cs.executeUpdate();
			 MMessageX.showMessage("Созданы начисления для студентов группы "+group.toString()+" за период "+period.getName());
		 } catch (M_CONNECTION_IS_NULL e){
			 MLog.d_error("ICChargeEdit","insertForStudent",e);
			 MLog.d_error("ICChargeEdit","insertForStudent","Query:"+s);
			 MMessageX.showError("Ошибка при записи в БД начислений для студентов группы "+group.toString()+" за период "+period.getName());
			 MMessageX.showError(e);
			 return false;
		 } catch (SQLException e){
			 MLog.d_error("ICChargeEdit","insertForGroup",e);
			 MLog.d_error("ICChargeEdit","insertForGroup","Query:"+s);
			 MMessageX.showError("Ошибка при записи в БД начислений для студентов группы "+group.toString()+" за период "+period.getName());
			 MMessageX.showError(e);
			 return false;
		 } finally{
			 if (cs!=null){
				try {
					cs.close();
				} catch (SQLException e) {
					MLog.d_error("ICChargeEdit","insertForGroup",e);
				}
			 }
			 if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","insertForGroup");
		}
		return true;
	 }
		 
		 
	 

		 
	 /**
	  * <p> добавление в базу данных начислений на специальность с курсом заданной формы обучения
	  */
	private void createForSpeciality(){
		if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","createForSpeciality");
		try{
			float amount;
			try{
				amount=(Float)ftfAmount.getValue();
			} catch (ClassCastException e){
				MMessageX.showError("Сумма должна быть больше 0");
				ftfAmount.requestFocus();
				return;
			}
			if (amount<=0){
				MMessageX.showError("Не указана сумма");
				ftfAmount.requestFocus();
				return;
			}
			ICPaymentPeriod period=studentPeriod.getPeriod();
			if (period==null){
				MMessageX.showError("Не указан платежный период");
				studentPeriod.requestFocus();
				return;
			}
			// The speciality, the form of teaching and the course all come from the same
			// speciality selector in the panel. All three must be set before anything is written.
			ICSpeciality sp=studentPeriod.getIcStudent().getIcGroup().getSpecialitys().getSpeciality();
			if (sp==null){
				MMessageX.showError("Не указана специальность");
				studentPeriod.requestFocus();
				return;
			}
			ICFormOfTeaching fof=studentPeriod.getIcStudent().getIcGroup().getSpecialitys().getFormOfTeaching();
			if (fof==null){
				MMessageX.showError("Не указана форма обучения");
				studentPeriod.requestFocus();
				return;
			}
			int course=studentPeriod.getIcStudent().getIcGroup().getSpecialitys().getYear();
			// A course of -1 means none is selected and is rejected.
			if (course==-1){
				MMessageX.showError("Не указан курс");
				studentPeriod.requestFocus();
				return;
			}
			Date dd=MUtil.utilDate2sql((java.util.Date)ftfDate.getValue());
			if (dd==null){
				MMessageX.showError("Не указана допустимая дата оплаты");
				studentPeriod.requestFocus();
				return;
			}
			// The call's argument order (speciality, course, form, period, date, amount) matches
			// the bind order used in insertForSpeciality.
			if (insertForSpeciality(sp,course,fof,period,dd,amount)){
				result = 2;
				setVisible(false);
			}
		} finally {
			if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","createForSpeciality");
		}
	}
	
	/**
	 * добавление в базу данных начислений на специальность с курсом заданной формы обучения
	 * @param spec специальность
	 * @param course курс
	 * @param fof форма обучения
	 * @param period платежный период
	 * @param deadline дата срока оплаты
	 * @param amount сумма начисления
	 * @return true при удачной записи начислений
	 */
	private boolean insertForSpeciality(ICSpeciality spec, int course, ICFormOfTeaching fof, ICPaymentPeriod period, Date deadline, float amount){
		if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","insertForSpeciality");
		CallableStatement cs=null;
		 String s=null;
		 try{
			 // This block calls pac_group.create_charge_spec_course_fof with six inputs:
			 // speciality, course, form of teaching, period, deadline and amount. It commits
			 // before it ends.
			 s=" declare   "
				 +"i_spec number := ?; "
				 +"/*системный номер специальности*/   "
				 +"i_course number := ?;/*курс*/   "
				 +"i_fof number := ?;/*системный номер формы обучения*/   "
				 +"i_PAIMENTPERIOD_N charge.PAIMENTPERIOD_N%type := ?;"
				 +"/*системный номер платежного перида*/   "
				 +"i_DEADLINE charge.DEADLINE%type := ?;"
				 +"/*дата, с которой считается задолженность*/   "
				 +"i_AMOUNT charge.AMOUNT%type := ?; "
				 +"/*сумма начисления*/ "
				 +"begin pac_group.create_charge_spec_course_fof (   "
				 +"i_spec,   "
				 +"i_course,   "
				 +"i_fof,   "
				 +"i_PAIMENTPERIOD_N,   "
				 +"i_DEADLINE,   "
				 +"i_AMOUNT "
				 +"); "
				 +"commit; "
				 +"end;";
				 Connection con=MDBConnectionX.getConnection();
				 cs=con.prepareCall(s);
				 // Indexes 1–6 follow the order of the variables declared in the block. That order
				 // is different from the order of this method's parameters.
				 cs.setInt(1, spec.getCode());
				 cs.setInt(2, course);
				 cs.setInt(3, fof.getCode());
				 cs.setInt(4, period.getN());
				 cs.setDate(5, deadline);
				 cs.setFloat(6, amount);
				 cs.executeUpdate();
				 MMessageX.showMessage("Созданы начисления за период "+period.getName()+" для студентов "+course+" курса специальности "+spec.toString()+" формы обучения "+fof.getName());
			} catch (M_CONNECTION_IS_NULL e){
				MLog.d_error("ICChargeEdit","insertForSpeciality",e);
				MLog.d_error("ICChargeEdit","insertForSpeciality","Query:"+s);
				MMessageX.showError("Ошибка при записи в БД начислений за период "+period.getName()+" для студентов "+course+" курса специальности "+spec.toString()+" формы обучения "+fof.getName());
				MMessageX.showError(e);
				return false;
			} catch (SQLException e){
				MLog.d_error("ICChargeEdit","insertForSpeciality",e);
				MLog.d_error("ICChargeEdit","insertForSpeciality","Query:"+s);
				MMessageX.showError("Ошибка при записи в БД начислений  за период "+period.getName()+" для студентов "+course+" курса специальности "+spec.toString()+" формы обучения "+fof.getName());
				MMessageX.showError(e);
				return false;
			} finally {
				if (cs!=null){
					try {
						cs.close();
					} catch (SQLException e) {
						MLog.d_error("ICChargeEdit","insertForSpeciality",e);
					}
				 }
				 if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","insertForSpeciality");
			}
			return true;
	}
	
	/**
	 * редактирование начисления.
	 */
	private void edit(){
		if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","edit");
		try{
			// The amount is taken from the field value, as on creation.
			float amount=(Float)ftfAmount.getValue();
			// Only the amount and the payment date are checked, because the student and period
			// were locked in editCharge.
			if (amount<=0){
				MMessageX.showError("Не указана сумма");
				ftfAmount.requestFocus();
				return;
			}
			Date dd=MUtil.utilDate2sql((java.util.Date)ftfDate.getValue());
			if (dd==null){
				MMessageX.showError("Не указана допустимая дата оплаты");
				studentPeriod.requestFocus();
				return;
			}
			// The change is saved from a copy; the charge takes it only once the database has it.
			if (updateCharge(new ICCharge(charge.getN(), charge.getPeriod(), charge.getStudent(), dd, amount))){
				// The in-memory charge is updated only after the database accepts the change. A
				// caller holding the same object then sees the new amount and deadline.
				charge.setAmount(amount);
				charge.setDeadline(dd);
				result=2;
				setVisible(false);
			}
		} finally {
			if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","edit");
		}
	}

	/**
	 * Изменение записи в базе данных начислений
	 * @param charge начисление
	 * @return true при удачном изменении начисления
	 */
	 private boolean updateCharge(ICCharge charge){
		 if (MLog.getLevel()>=2) MLog.d_start("ICChargeEdit","updateCharge");
		 CallableStatement cs=null;
		 String s=null;
		 try{
			 // The block binds five inputs in this order: charge number, period number, student
			 // code, deadline and amount. It calls pac_charge.update_charge and commits inside the
			 // same block.
			 s=" declare   "+
			 	"i_N charge.N%type := ?;/*системный номер начисления */   "+
			 	"i_PAIMENTPERIOD_N charge.PAIMENTPERIOD_N%type := ?;"
			 	+"/*системный номер платежного перида*/   "
				+"i_STUDENT_N charge.STUDENT_N%type := ?;"
				+"/*системный номер студента*/   "
			 	+"i_DEADLINE charge.DEADLINE%type := ?;"
			 	+"/*дата, с которой считается задолженность*/   "
			 	+"i_AMOUNT charge.AMOUNT%type := ?; "
			 	+"/*сумма начисления*/ "
			 	+"begin "+
			 	"pac_charge.update_charge (   "
			 	+"i_N,   "
			 	+"i_PAIMENTPERIOD_N,   "
			 	+"i_STUDENT_N,   "
			 	+"i_DEADLINE,   "
			 	+"i_AMOUNT "
			 	+"); commit; "
			 	+"end;";
			 Connection con=MDBConnectionX.getConnection();
			 cs=con.prepareCall(s);
			 // The charge number identifies the row, and it comes from the copy made in edit(),
			 // which keeps the original number.
			 cs.setInt(1, charge.getN());
			 cs.setInt(2, charge.getPeriod().getN());
			 cs.setInt(3, charge.getStudent().getCode());
			 cs.setDate(4, charge.getDeadline());
			 cs.setFloat(5, charge.getAmount());
			 cs.executeUpdate();
			 MMessageX.showMessage("Изменено "+charge.toString());
		 } catch (M_CONNECTION_IS_NULL e){
			 MLog.d_error("ICChargeEdit","updateCharge",e);
			 MLog.d_error("ICChargeEdit","updateCharge","Query:"+s);
			 MMessageX.showError("Ошибка при изменении начисления "+charge.toString());
			 MMessageX.showError(e);
			 return false;
		 } catch (SQLException e){
			 MLog.d_error("ICChargeEdit","updateCharge",e);
			 MLog.d_error("ICChargeEdit","updateCharge","Query:"+s);
			 MMessageX.showError("Ошибка при изменении начисления "+charge.toString());
			 MMessageX.showError(e);
			 return false;
		 } finally{
			 if (cs!=null){
				try {
					cs.close();
				} catch (SQLException e) {
					MLog.d_error("ICChargeEdit","updateCharge",e);
				}
			 }
			 if (MLog.getLevel()>=2) MLog.d_stop("ICChargeEdit","updateCharge");
		}
		 return true;
	 }

	/**
	 * получение результата работы диалога
	 * @return результат работы диалога
	 */
	public int getResult() {
		// This returns 2 after a successful save. Otherwise it is 0 from construction, createCharge
		// or editCharge.
		return result;
	}

	
	
}
