/*
 * Shows a modal dialog where the user picks search criteria for charges and payments, and turns
 * those choices into an SQL where clause. construct builds the form once. showFilter writes the
 * values saved at the last Apply back into the controls and blocks until the dialog hides. The
 * Apply action calls createFilter, which builds the clause into filter, saves every control value
 * and then sets result. Callers should check getResult before reading getFilter. Most conditions
 * test both table aliases, a (charge columns) and b (payment columns), joined with "or".
 */
package m.incomeAccounting;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import m.log.MLog;
import m.utils.GBC;
import m.utils.MCloseButton;

public class ICFilter extends JDialog{
	
	//components
	private ICGroupPanel groupPanel   = null;
	/**
	 * Its items are cast to ICPaymentPeriod in createFilter, so anything added to this combo box
	 * must be of that type.
	 */
	private JComboBox cbPeriod        = null;
	private JTextField tfFIO          = null;
	private JCheckBox  cbStudy        = null;
	private JCheckBox  cbAcadem       = null;
	private JCheckBox  cbSendingDown  = null;
	private JCheckBox  cbGraduated    = null;
	private JCheckBox  cbSemester     = null;
	private JCheckBox  cbMonth        = null;
	private JTextField tfCharge       = null;
	private JTextField tfIncome       = null;
	private JTextField tfDebt         = null;
	private JTextField tfDocument     = null;
	
	private JButton        bApply       = null;
	private MCloseButton   cbClose      = null;
	
	//result
	private String filter = null;
	/**
	 * Is true only when Apply was pressed during the latest showFilter call.
	 */
	private boolean result = false;
	
	//redrow data
	private ICGroup group              = null;
	private ICSpeciality spec          = null;
	private ICInstitution inst         = null;
	private int year                   = -1;
	private ICFormOfTeaching fof       = null;
	private int cbPeriodIndex          = 0;
	private String tfFIOText           = null;
	private boolean cbStudySelected          = false;
	private boolean cbAcademSelected         = false;
	private boolean cbSendingDownSelected    = false;
	private boolean cbGraduatedSelected      = false;
	private boolean cbSemesterSelected       = false;
	private boolean cbMonthSelected          = false;
	private String tfChargeText        = null;
	private String tfIncomeText        = null;
	private String tfDebtText          = null;
	private String tfDocumentText      = null;

	
	/**
	 * Lays out a two-column grid with labels in column 0 and controls in column 1, one criterion
	 * per row. The group panel in row 0 and the buttons in row 13 span both columns.
	 */
	private void construct(){
		
		int x = 100; int y = 100; int w = 400; int h = 580;
		setBounds(x,y,w,h);
		
		Container con = getContentPane();
		con.setLayout(new GridBagLayout());
		
		groupPanel = new ICGroupPanel();
		con.add(groupPanel, GBC.createGBC(0,0).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		
		//period
		con.add(new JLabel("Период"), GBC.createGBC(0,1).setInsets(3, 3, 6, 97));
		cbPeriod = new JComboBox();
		ICFillFromBD.fillPeriod(cbPeriod);
		con.add(cbPeriod, GBC.createGBC(1,1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));

		//student fio
		con.add(new JLabel("Студент"), GBC.createGBC(0,2).setInsets(3, 3, 6, 3));
		tfFIO = new JTextField();
		con.add(tfFIO, GBC.createGBC(1,2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		
		//student status
		con.add(new JLabel("Текущий статус"), GBC.createGBC(0,3).setInsets(3, 3, 6, 3));
		cbStudy = new JCheckBox("Учится");
		con.add(cbStudy, GBC.createGBC(1,3).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		cbAcadem = new JCheckBox("В академическом отпуске");
		con.add(cbAcadem, GBC.createGBC(1,4).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		cbSendingDown = new JCheckBox("Отчислен");
		con.add(cbSendingDown, GBC.createGBC(1,5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		cbGraduated = new JCheckBox("Закончил");
		con.add(cbGraduated, GBC.createGBC(1,6).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		
		// payment period
		con.add(new JLabel("Период оплаты"), GBC.createGBC(0,7).setInsets(3, 3, 6, 3));
		cbSemester = new JCheckBox("Семестр");
		con.add(cbSemester, GBC.createGBC(1,7).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		cbMonth = new JCheckBox("Месяц");
		con.add(cbMonth, GBC.createGBC(1,8).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));

		//charge amount
		con.add(new JLabel("Сумма начисления"), GBC.createGBC(0,9).setInsets(3, 3, 6, 3));
		tfCharge = new JTextField();
		tfCharge.setToolTipText("Может содержать сумму со знаком \'.\' в качестве десятичного разделителя и знаки = < > <= >=");
		con.add(tfCharge, GBC.createGBC(1,9).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		
		//income amount
		con.add(new JLabel("Сумма платежа"), GBC.createGBC(0,10).setInsets(3, 3, 6, 3));
		tfIncome = new JTextField();
		con.add(tfIncome, GBC.createGBC(1,10).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		
		//debt amount
		con.add(new JLabel("Сумма долга"), GBC.createGBC(0,11).setInsets(3, 3, 6, 3));
		tfDebt = new JTextField();
		con.add(tfDebt, GBC.createGBC(1,11).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		
		//document
		con.add(new JLabel("Платежное поручение"), GBC.createGBC(0,12).setInsets(3, 3, 6, 3));
		tfDocument = new JTextField();
		con.add(tfDocument, GBC.createGBC(1,12).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));

		
		//buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		bApply = new JButton(new CreateFilterAction());
		// Gives the dialog a second way to hide without Apply, so result stays false.
		cbClose = new MCloseButton(this);
		buttonPanel.add(bApply, GBC.createGBC(0,0));
		buttonPanel.add(cbClose, GBC.createGBC(1,0));
		con.add(buttonPanel, GBC.createGBC(0, 13).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		
		//space get all free place
		con.add(new JLabel(""), GBC.createGBC(0,14).setWidth(2).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

		
	}
	
	/**
	 * Modal, so setVisible(true) in showFilter does not return until Apply or close hides the
	 * dialog.
	 */
	public ICFilter(){
		super();
		setModal(true);
		
		construct();
	}
	
	public void showFilter(){
		if (MLog.getLevel()>=2) MLog.d_start("ICFilter","show");
		try{
			// Closing without Apply reports false, even after an earlier Apply.
			result = false;
			//redrow
			// Each of these refills the group list, so the group comes last; the institution
			// refills the specialities, so it comes before the speciality.
			groupPanel.getSpecialitys().setInstitution(inst);
			groupPanel.getSpecialitys().setSpeciality(spec);
			groupPanel.getSpecialitys().setYear(year);
			groupPanel.getSpecialitys().setFormOfTeaching(fof);
			groupPanel.setGroup(group);
			cbPeriod.setSelectedIndex(cbPeriodIndex);
			tfFIO.setText(tfFIOText);
			cbStudy.setSelected(cbStudySelected);
			cbAcadem.setSelected(cbAcademSelected);
			cbSendingDown.setSelected(cbSendingDownSelected);
			cbGraduated.setSelected(cbGraduatedSelected);
			cbSemester.setSelected(cbSemesterSelected);
			cbMonth.setSelected(cbMonthSelected);
			tfCharge.setText(tfChargeText);
			tfIncome.setText(tfIncomeText);
			tfDebt.setText(tfDebtText);
			tfDocument.setText(tfDocumentText);
			
			// Blocks here because the dialog is modal, and returns only after the dialog is
			// hidden.
			setVisible(true);
		}finally{
			if (MLog.getLevel()>=2) MLog.d_stop("ICFilter","show");
		}
		
	}
	/**
	 * Null before the first Apply, and also when Apply was pressed with no criteria. Closing
	 * without Apply leaves the old value in place, so it is only meaningful when getResult is
	 * true.
	 */
	public String getFilter(){
		return filter;
	}
	
	/**
	 * Starts from " where 1 = 1" so that every criterion can be appended with " and ". For
	 * example, group code 7 plus the name text "d'a" gives " where 1 = 1 and (a.group_N = 7 or
	 * b.group_N = 7) ... and (a.fio like 'd''a%' or b.fio like 'd''a%')".
	 */
	public void createFilter(){
		if (MLog.getLevel()>=2) MLog.d_start("ICFilter","createFilter");
		try{
			//clear filter
			String sw = " where 1 = 1";
			StringBuffer sb = new StringBuffer(sw);
			
			//create and add group prosecution
			if (groupPanel.getGroup()!=null){
				sb.append(" and (a.group_N = ").append(groupPanel.getGroup().getCode()).append(" or b.group_N = ").append(groupPanel.getGroup().getCode()).append(")");
			}else{
				//conditions by speciality, institution, course and form of teaching only when no group is selected
				if (groupPanel.getSpecialitys().getSpeciality() != null){
					int i = groupPanel.getSpecialitys().getSpeciality().getCode();
					sb.append(" and (a.sp_N = ").append(i).append(" or b.sp_N = ").append(i).append(")");
				}else if (groupPanel.getSpecialitys().getInstitution() != null){
					int i = groupPanel.getSpecialitys().getInstitution().getCode();
					sb.append(" and ( a.ins_N = ").append(i).append(" or b.ins_N =").append(i).append(")");
				}
				// A year of 0 or below (the saved default is -1) adds no course condition.
				if (groupPanel.getSpecialitys().getYear() > 0){
					int i = groupPanel.getSpecialitys().getYear();
					sb.append(" and (a.group_COURSE=").append(i).append(" or b.group_COURSE=").append(i).append(")");
				}
				if (groupPanel.getSpecialitys().getFormOfTeaching() != null){
					int i = groupPanel.getSpecialitys().getFormOfTeaching().getCode();
					sb.append(" and (a.fo_N=").append(i).append(" or b.fo_N=").append(i).append(")");
				}
			}
			
			//create and add payments period
			if (cbPeriod.getSelectedItem()!=null){
				int ip = ((ICPaymentPeriod)cbPeriod.getSelectedItem()).getN();
				sb.append(" and (a.pp_N in "
						//select all payments period inside
						+"(select n from PAYMENTPERIOD where PSTART between "
						//first date period
							+"(select pstart from PAYMENTPERIOD where n = "+ip+") and "
						//last date period
							+"(select pstop from PAYMENTPERIOD where n = "+ip+"))"
						//or b
							+" or b.pp_N in "
						//select all payments period inside
						+"(select n from PAYMENTPERIOD where PSTART between "
						//first date period
							+"(select pstart from PAYMENTPERIOD where n = "+ip+") and "
						//last date period
							+"(select pstop from PAYMENTPERIOD where n = "+ip+")))");
			}
			
			// Prefix match on the name, so the text "Iv" finds any name that starts with those
			// letters.
			if (tfFIO.getText()!=null && !tfFIO.getText().equals("")){
				//quotes are doubled to keep the text inside the SQL literal
				String fio = tfFIO.getText().replace("'", "''");
				sb.append(" and (a.fio like '").append(fio).append("%'")
					.append(" or b.fio like '").append(fio).append("%'").append(")");
			}
			
			// Charge amounts are checked on a only and income on b only. Text that amountCondition
			// cannot parse adds no condition and raises no error.
			if (tfCharge.getText()!=null && !tfCharge.getText().equals("")){
				String s = amountCondition(tfCharge.getText());
				if (s != null){
					sb.append(" and a.ch_AMOUNT").append(s);
				}
			}
			
			if (tfIncome.getText()!=null && !tfIncome.getText().equals("")){
				String s = amountCondition(tfIncome.getText());
				if (s != null){
					sb.append(" and b.i_AMOUNT").append(s);
				}
			}
			
			if (tfDebt.getText()!=null && !tfDebt.getText().equals("")){
				String s = amountCondition(tfDebt.getText());
				if (s != null){
					// nvl counts a missing side as 0. A charge of 1000 with no payment therefore
					// has a debt of 1000 and passes ">=500".
					sb.append(" and nvl(a.ch_AMOUNT,0) - nvl(b.i_AMOUNT,0)").append(s);
				}
			}
			
			if (tfDocument.getText()!=null && !tfDocument.getText().equals("")){
				// Prefix match on the payment document, with quotes doubled so the text stays
				// inside the SQL literal.
				sb.append(" and b.i_DOC like '").append(tfDocument.getText().replace("'", "''")).append("%'");
			}
			
			// Each ticked status adds one ss_N code in checkbox order (1 to 4). These are joined
			// with "or" and wrapped as a single "and (...)" group. When nothing is ticked, status
			// is not filtered at all.
			StringBuffer sbStatus = new StringBuffer("");
			if (cbStudy.isSelected()){
				sbStatus.append(" (a.ss_N=1 or b.ss_N=1) ");
			}if (cbAcadem.isSelected()){
				if (sbStatus.length()>0) sbStatus.append(" or ");
				sbStatus.append(" (a.ss_N=2 or b.ss_N=2) ");
			}if (cbSendingDown.isSelected()){
				if (sbStatus.length()>0) sbStatus.append(" or ");
				sbStatus.append(" (a.ss_N=3 or b.ss_N=3) ");
			}if (cbGraduated.isSelected()){
				if (sbStatus.length()>0) sbStatus.append(" or ");
				sbStatus.append(" (a.ss_N=4 or b.ss_N=4) ");
			}if (sbStatus.length()>0) sb.append(" and (").append(sbStatus.toString()).append(") ");

			// Same pattern as the statuses: semester maps to ppt_N 1 and month to ppt_N 2, and no
			// tick means no condition.
			StringBuffer sbPeriod = new StringBuffer("");
			if (cbSemester.isSelected()){
				sbPeriod.append(" (a.ppt_N=1 or b.ppt_N=1) ");
			}if (cbMonth.isSelected()){
				if (sbPeriod.length()>0) sbPeriod.append(" or ");
				sbPeriod.append(" (a.ppt_N=2 or b.ppt_N=2) ");
			}if (sbPeriod.length()>0) sb.append(" and (").append(sbPeriod.toString()).append(") ");
			
			// If nothing was appended, filter is null, so the caller can tell that no filtering is
			// wanted.
			if (!sb.toString().equals(sw)) 
				filter = sb.toString();
			else
				filter = null;
			
			
			//save all conditions
			group = groupPanel.getGroup();
			spec = groupPanel.getSpecialitys().getSpeciality();
			inst = groupPanel.getSpecialitys().getInstitution();
			year = groupPanel.getSpecialitys().getYear();
			fof = groupPanel.getSpecialitys().getFormOfTeaching();
			cbPeriodIndex = cbPeriod.getSelectedIndex();
			tfFIOText = tfFIO.getText();
			cbStudySelected = cbStudy.isSelected();
			cbAcademSelected = cbAcadem.isSelected();
			cbSendingDownSelected = cbSendingDown.isSelected();
			cbGraduatedSelected = cbGraduated.isSelected();
			cbSemesterSelected = cbSemester.isSelected();
			cbMonthSelected = cbMonth.isSelected();
			tfChargeText = tfCharge.getText();
			tfIncomeText = tfIncome.getText();
			tfDebtText = tfDebt.getText();
			tfDocumentText = tfDocument.getText();
			
		}finally{
			if (MLog.getLevel()>=2) MLog.d_stop("ICFilter","createFilter");
		}
	}
	
	//builds " <op> <amount>" from text like "100.5", ">=100" or "< 20"; null if not an amount
	private static String amountCondition(String text){
		String t = text.trim();
		String op = "=";
		for (String o : new String[]{"<=", ">=", "=", "<", ">"}){
			if (t.startsWith(o)){
				op = o;
				t = t.substring(o.length()).trim();
				break;
			}
		}
		try{
			return " " + op + " " + new BigDecimal(t).toPlainString();
		}catch(NumberFormatException e){
			return null;
		}
	}
	
	//apply action
	private class CreateFilterAction extends AbstractAction{

		public CreateFilterAction(){
			putValue(Action.NAME, "Применить");
			putValue(Action.SHORT_DESCRIPTION, "Применить фильтр");
		}
		
		/**
		 * createFilter and result must be set before setVisible(false), because hiding releases
		 * the blocked showFilter caller, which then reads them.
		 */
		public void actionPerformed(ActionEvent event) {
			if (MLog.getLevel()>=2) MLog.d_start("CreateFilterAction","actionPerformed");
			try{
				createFilter();
				// Only this action sets result; showFilter sets it back to false.
				result = true;
				setVisible(false);

			}finally{
				if (MLog.getLevel()>=2) MLog.d_stop("CreateFilterAction","actionPerformed");
			}

		}
		
	}

	/**
	 * Pair with getFilter. Only a true result means the filter was just applied.
	 */
	public boolean getResult() {
		return result;
	}
	
}
