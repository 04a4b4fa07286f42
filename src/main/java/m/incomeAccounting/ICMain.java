/*
 * Builds and runs the main Swing window for a register of students with their charges and
 * payments, which are kept in an Oracle database reached through MDBConnectionX. main opens the
 * log and the database connection, exits with status 1 if the connection fails, and only then
 * builds the frame. The constructor must call createActions before construct, createTool and
 * createMenu, because those methods place the shared Action objects into the search bar, the
 * toolbar and the menus. Each table row is an ICTableRec holding a student, a charge and a
 * payment. Actions take the selected view row, convert it to a model index, and work either
 * through dialogs that are created on first use and then reused, or through PL/SQL blocks.
 * Afterwards they either repaint that one row or reload all rows with fillTable under the current
 * filter string sfilter.
 */
package m.incomeAccounting;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.TableRowSorter;

import m.MSession.MSessionX;
import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CANT_CLOSE_CONNECTION;
import m.exceptions.M_CANT_CREATE_CONNECTION;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.log.MLogO;
import m.message.MMessageX;
import m.utils.GBC;

public class ICMain extends JFrame {

	private JTable tMain = null;
	/**
	 * Backs the main table. The view may be sorted, so every action converts a selected view index
	 * to this model's index before calling getRec.
	 */
	private ICTableModel tMainModel = null;

	private JToolBar tbTool = null;

	/**
	 * Each Action object is created once in createActions and then placed on a toolbar, in a menu,
	 * or in both. A button and a menu item built from the same Action share its name, icon and
	 * enabled state.
	 */
	private Action aStudentCreate = null;
	private Action aStudentEdit = null;
	private Action aStudentDelete = null;
	
	private Action aIncomeCreate = null;
	private Action aIncomeEdit = null;
	private Action aIncomeDelete = null;

	private Action aChargeCreate = null;
	private Action aChargeEdit = null;
	private Action aChargeDelete = null;

	private Action aGroupList = null;
	private Action aPrint = null;

	private Action aFilter = null;
	
	private Action aCreatePeriod = null;
	private Action aMoveUp = null;

	private Action aFindDown = null;
	private Action aFindUp = null;
	
	private JTextField tfFind = null;
	private JLabel lFindResult = null;

	/**
	 * Created eagerly in the constructor, so GroupListAction can use it without a null check.
	 */
	private ICGroups icGroups = null;

	/**
	 * The three edit dialogs start as null and are created on first use, then reused for every
	 * later call. fillPeriod and GroupListAction refresh only the dialogs that already exist.
	 */
	private ICStudentEdit studentEditDialog = null;
	private ICChargeEdit chargeEditDialog = null;
	private ICIncomeEdit incomeEditDialog = null;
	/**
	 * Filter dialog, created on the first use of FilterAction and then reused.
	 */
	private ICFilter filter = null;
	/**
	 * Filter string passed to ICFillFromBD.getTableRec on every reload. It stays null until
	 * FilterAction gets a confirmed result, and a cancelled filter dialog leaves it unchanged.
	 */
	private String sfilter = null;
	

	/**
	 * Lays out the content pane as a vertical split. The upper part stacks the main toolbar, the
	 * scrollable table and the search bar in grid rows 0, 1 and 2, and the lower part is the
	 * message panel. It reads aFindDown, aFindUp and aFilter, so createActions must have run
	 * first.
	 */
	private void construct(){
		// Trace calls run only when the log level is 2 or higher; with the level of 0 that main
		// sets, they are skipped. The try/finally pairs the stop trace with the start trace even
		// when the body throws or returns early.
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "construct");
		try{
		Container cont = getContentPane();

		//Основная часть
		JPanel con = new JPanel();
		con.setLayout(new GridBagLayout());

		//Тулбар
		tbTool = new JToolBar();
		tbTool.setFloatable(false);
		// A weight of 100 by 0 lets the toolbar stretch across but never take extra height. The
		// table row below gets weight 100 in both directions and so absorbs all vertical growth.
		con.add(tbTool, GBC.createGBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		//Таблица
		tMain = new JTable();
		tMain.setLocale(new Locale("ru"));
		tMain.setDefaultRenderer(Date.class, new ICDateCellRenderer());
		tMainModel = new ICTableModel();
		// The sorter lets the user sort by clicking column headers, which makes the view row order
		// differ from the model order. That is why row indices are converted with
		// convertRowIndexToModel throughout.
		TableRowSorter trs = new TableRowSorter(tMainModel);
		tMain.setModel(tMainModel);
		tMain.setRowSorter(trs);
		// Column widths are set by index, so the model must expose at least six columns, since
		// column 5 is sized. Column 4 is left at the default width.
		tMain.getColumnModel().getColumn(0).setPreferredWidth(30);
		tMain.getColumnModel().getColumn(0).setMaxWidth(40);
		tMain.getColumnModel().getColumn(1).setPreferredWidth(300);
		tMain.getColumnModel().getColumn(2).setPreferredWidth(70);
		tMain.getColumnModel().getColumn(2).setMaxWidth(100);
		tMain.getColumnModel().getColumn(3).setPreferredWidth(70);
		tMain.getColumnModel().getColumn(3).setMaxWidth(100);
		tMain.getColumnModel().getColumn(5).setPreferredWidth(40);
		tMain.getColumnModel().getColumn(5).setMaxWidth(40);
		JScrollPane spMain = new JScrollPane(tMain);
		con.add(spMain, GBC.createGBC(0,1).setFill(GBC.BOTH).setWeight(100, 100));

		//Строка поиска		
		JToolBar tbFind = new JToolBar();
		tbFind.setFloatable(false);
		tfFind = new JTextField(20);
		// A JToolBar lays out its children in a box, which would stretch the text field across the
		// whole bar. The maximum size caps the field at 300 pixels wide.
		tfFind.setMaximumSize(new Dimension(300, 50));
		tfFind.setToolTipText("Поиск по фамилии, имени и отчетству студента");
		tbFind.add(tfFind);
		// A toolbar built from Actions shows an icon-only button for an action that has a
		// SMALL_ICON, and a text button otherwise.
		tbFind.add(aFindDown);
		tbFind.add(aFindUp);
		tbFind.addSeparator();
		tbFind.add(aFilter);
		lFindResult = new JLabel("");
		tbFind.add(lFindResult);
		con.add(tbFind, GBC.createGBC(0,2).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		//Панель сообщений
		JPanel messagePanel = new JPanel();
		// The panel filled here becomes the lower half of the split pane below.
		MMessageX.createMessageTA(messagePanel);

		//Разделение панелей
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, con, messagePanel);
		// A resize weight of 0.9 gives nine tenths of any extra height to the table part and one
		// tenth to the message panel.
		split.setResizeWeight(0.9);
		split.setDividerLocation(getHeight() - 100);
		cont.add(split);
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "construct");
		}
	}

	/**
	 * Creates every Action object once. The instances are kept in fields because construct,
	 * createTool and createMenu add the same objects to several containers, which is why the
	 * constructor calls this method first.
	 */
	private void createActions(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "createActions");
		try{
		aStudentCreate = new StudentCreateAction();
		aStudentEdit = new StudentEditAction();
		aStudentDelete = new StudentDeleteAction();
		
		aIncomeCreate = new IncomeCreateAction();
		aIncomeEdit = new IncomeEditAction();
		aIncomeDelete = new IncomeDeleteAction();

		aChargeCreate = new ChargeCreateAction();
		aChargeEdit = new ChargeEditAction();
		aChargeDelete = new ChargeDeleteAction();

		aGroupList = new GroupListAction();
		aPrint = new PrintAction();
		
		aFilter = new FilterAction();

		aCreatePeriod = new AddPeriodAction();
		aMoveUp = new MoveUpAction();

		aFindDown = new FindDownAction();
		aFindUp = new FindUpAction();
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "createActions");
		}
	}

	/**
	 * Fills the main toolbar in groups, separated in the order student, charge, payment, print.
	 * The group list, period and course-transfer actions appear only in the menu, and filter and
	 * search appear only in the search bar.
	 */
	private void createTool(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "createTool");
		try{		
		tbTool.add(aStudentCreate);
		tbTool.add(aStudentEdit);
		tbTool.add(aStudentDelete);

		tbTool.addSeparator();
		tbTool.add(aChargeCreate);
		tbTool.add(aChargeEdit);
		tbTool.add(aChargeDelete);

		tbTool.addSeparator();
		tbTool.add(aIncomeCreate);
		tbTool.add(aIncomeEdit);
		tbTool.add(aIncomeDelete);

		tbTool.addSeparator();
		tbTool.add(aPrint);
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "createTool");
		}
	}

	/**
	 * Builds the menu bar from the same Action objects as the toolbar, so a menu item and its
	 * toolbar button run identical code. The Settings menu is the only place to reach the group
	 * list, the payment periods and the course transfer.
	 */
	private void createMenu(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "createMenu");
		try{
		JMenuBar mb = new JMenuBar();

		JMenu mStudent = new JMenu("Студент");
		mb.add(mStudent);

		mStudent.add(aStudentCreate);
		mStudent.add(aStudentEdit);
		mStudent.add(aStudentDelete);

		JMenu mCharge = new JMenu("Начисление");
		mb.add(mCharge);

		mCharge.add(aChargeCreate);
		mCharge.add(aChargeEdit);
		mCharge.add(aChargeDelete);

		JMenu mIncome = new JMenu("Платеж");
		mb.add(mIncome);

		mIncome.add(aIncomeCreate);
		mIncome.add(aIncomeEdit);
		mIncome.add(aIncomeDelete);

		JMenu mSettings = new JMenu("Настройки");
		mb.add(mSettings);

		mSettings.add(aGroupList);
		mSettings.add(aCreatePeriod);
		mSettings.add(aMoveUp);
		
		JMenu mPrint = new JMenu("Печать");
		mb.add(mPrint);

		mPrint.add(aPrint);

		setJMenuBar(mb);
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "createMenu");
		}
	}

	/**
	 * Reloads the whole table from the database using sfilter and hands the new array to the
	 * model. Creating a charge, creating a payment without a selection, applying a filter and the
	 * course transfer all call this method instead of updating single rows.
	 */
	private void fillTable(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "fillTable");
		try{
		ICTableRec [] data = ICFillFromBD.getTableRec(sfilter);
		tMainModel.setData(data);
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "fillTable");
		}
	}


	/**
	 * Tells the charge and payment dialogs to reload their period lists after the periods were
	 * edited. A dialog that is still null is skipped.
	 */
	private void fillPeriod(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICIncomeEdit", "fillPeriod");
		try{
			if (chargeEditDialog != null){
				chargeEditDialog.fillPeriod();
			}
	
			if (incomeEditDialog != null){
				incomeEditDialog.fillPeriod();
			}
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICIncomeEdit", "fillPeriod");
		}
	}


	/**
	 * The order of steps matters. icGroups and the actions must exist before the layout, toolbar
	 * and menu use them, and fillTable needs the tMainModel that construct creates. The
	 * constructor expects main to have opened the database connection already, because fillTable
	 * reads from it here.
	 */
	public ICMain(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "ICMain");
		try{
		icGroups = new ICGroups();
		createActions();
		construct();
		createTool();
		createMenu();
		fillTable();
		// For a JFrame, window listeners receive windowClosing before the default close operation
		// runs. With EXIT_ON_CLOSE set in main, this cleanup therefore happens before the program
		// exits.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event){
				try{
					System.out.println("Закрываем сессию");
					// The session is closed before the connection. Both calls share one try, so if
					// closing the session throws one of the two caught exceptions, closeConnection
					// is not reached. Other exception types are not caught here.
					MSessionX.closeSession();
					System.out.println("Сессия закрыта");
					MDBConnectionX.closeConnection();
				}catch(M_CONNECTION_IS_NULL e){
					MLog.d_error("ICMain", "ICMain", e);
					e.printStackTrace();
				}catch(M_CANT_CLOSE_CONNECTION e){
					MLog.d_error("ICMain", "ICMain", e);
					e.printStackTrace();
				}
			}
		}) ;
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "ICMain");
		}
	}


	/**
	 * Opens the database connection from the settings named by ic.properties and reports whether
	 * it succeeded. It returns false in two cases: createOraclePasswordConnection returns false,
	 * and nothing is shown here; or it throws M_CANT_CREATE_CONNECTION, which is logged and shown
	 * to the user.
	 */
	private static boolean connect(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "connect");
		try{
			final String pnPropertiesName = "ic.properties";
			if(!MDBConnectionX.createOraclePasswordConnection(pnPropertiesName)){
				return false;
			}
		}catch(M_CANT_CREATE_CONNECTION mcc){
			MLog.d_error("ICMain", "connect", mcc);
			MMessageX.showError(mcc);
			return false;
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "connect");
		}
		return true;
	}


	/**
	 * Startup runs in this order: log file, log level, message output, database connection, then
	 * the window. The frame is built only after connect succeeds, because its constructor loads
	 * the table from the database.
	 */
	public static void main(String args[]){
		String baseName = "incomeAccounting";
		// This is a relative path, so the log file is created in the process's working directory.
		File fi = new File(baseName + ".log");
		MLogO.createLog(fi);
		MLog.setLevel(0);
		// Message output is set up before connect, which reports a failed connection through
		// MMessageX.
		MMessageX.createMessageSO();
		if (!connect()){
			// Status 1 marks a failed connection, and no window is shown.
			System.exit(1);
		}
		ICMain f = new ICMain();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(700, 500);
		f.setVisible(true);
	}

	/**
	 * Opens the student dialog in create mode. If the dialog reports success, a row for the new
	 * student is appended with no charge and no payment; the rest of the table is not reloaded.
	 */
	private void createStudent(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "createStudent");
		try{
		// The same dialog instance serves this call and all later create and edit calls.
		if (studentEditDialog == null) studentEditDialog = new ICStudentEdit();
		studentEditDialog.createStudent();
		if (studentEditDialog.getResult()){
			ICTableRec rec = new ICTableRec(studentEditDialog.getStudent(), null, null);
			tMainModel.addRec(rec);
		}
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "createStudent");
		}
	}
	
	private class StudentCreateAction extends AbstractAction{
		public StudentCreateAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("StudentCreateAction", "StudentCreateAction");
			try{
			putValue(NAME, "Создать студента");
			// ImageIcon takes a file name relative to the working directory. When the file is
			// missing or unreadable, the icon height is not positive, so no SMALL_ICON is set and
			// toolbar buttons fall back to showing the NAME text.
			ImageIcon ii = new ImageIcon("StudentCreateAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Открыть окно для создания студента");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("StudentCreateAction", "StudentCreateAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("StudentCreateAction", "actionPerformed");
			try{
			createStudent();
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("StudentCreateAction", "actionPerformed");
			}
		}
	}

	/**
	 * Opens the selected row's student in the edit dialog. No new object is stored back: on
	 * success the model is only told that row i changed, so the table shows whatever the dialog
	 * left in that student object.
	 */
	private void editStudent(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "editStudent");
		try{
		if(tMain.getSelectedRow() < 0) {
			MMessageX.showWarning("Выбирите запись");
			return;
		}
		// getSelectedRow returns a view index. With sorting on, view row 0 may be model row 12, so
		// the index must be converted before calling getRec.
		int i = tMain.convertRowIndexToModel(tMain.getSelectedRow());
		if (studentEditDialog == null) studentEditDialog = new ICStudentEdit();
		studentEditDialog.editStudent(tMainModel.getRec(i).getStudent());
		if (studentEditDialog.getResult()){
			tMainModel.fireTableRowsUpdated(i, i);
		}
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "editStudent");
		}
	}
	
	private class StudentEditAction extends AbstractAction{
		public StudentEditAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("StudentEditAction", "StudentEditAction");
			try{
			putValue(NAME, "Изменить студента");
			ImageIcon ii = new ImageIcon("StudentEditAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Открыть окно для изменения персональных данных выбранного студента");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("StudentEditAction", "StudentEditAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("StudentEditAction", "actionPerformed");
			try{
			editStudent();
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("StudentEditAction", "actionPerformed");
			}
		}
	}
	
	/**
	 * Deletes the selected student in the database after a yes/no confirmation, then removes the
	 * row from the model. The model row is removed only after executeUpdate returns, so a database
	 * error leaves the table unchanged and shows the error instead.
	 */
	private void deleteStudent(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "deleteStudent");
		CallableStatement cs = null;
		String s = null;
		ICStudent student = null;
		try{
		if(tMain.getSelectedRow() < 0) {
			MMessageX.showWarning("Выбирите запись");
			return;
		}
		int i = tMain.convertRowIndexToModel(tMain.getSelectedRow());
		student = tMainModel.getRec(i).getStudent();
		int res = JOptionPane.showConfirmDialog(this, "Удалить студента " + student.getFio() + "?",
		                                        "Подтверждение удаления", JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION){
			// An anonymous PL/SQL block with one bind parameter, the student's code. The commit is
			// inside the block, so this one call both deletes and commits.
			s  = " declare   i_n student.N%type := ?; begin   pac_student.delete_student   (     i_n   );   commit; end;";
			Connection con = MDBConnectionX.getConnection();
			cs = con.prepareCall(s);
			cs.setInt(1, student.getCode());
			cs.executeUpdate(); 
			tMainModel.deleteRec(i);
			MMessageX.showMessage("Удален студент " + student.getFio());
		}
		}catch(M_CONNECTION_IS_NULL e){
			MLog.d_error("ICMain", "deleteStudent", e);
			MLog.d_error("ICMain", "deleteStudent", "Query:" + s);
			MMessageX.showError("Ошибка при удалении студента " + student.getFio());
			MMessageX.showError(e);
		}catch(java.sql.SQLException sq){
			MLog.d_error("ICMain", "deleteStudent", sq);
			MLog.d_error("ICMain", "deleteStudent", "Query:" + s);
			MMessageX.showError("Ошибка при удалении студента " + student.getFio());
			MMessageX.showError(sq);
		}finally {
			// Closing the statement here covers the success, error and early-return paths. A
			// failure to close is only logged.
			try {
				if (cs != null) cs.close();
			} catch (java.sql.SQLException sq) {
				MLog.d_error("ICMain", "deleteStudent", sq);
			}
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "deleteStudent");
		}
	}
	
	private class StudentDeleteAction extends AbstractAction{
		public StudentDeleteAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("StudentDeleteAction", "StudentDeleteAction");
			try{
			putValue(NAME, "Удалить студента");
			ImageIcon ii = new ImageIcon("StudentDeleteAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Удалить выбранного студента");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("StudentDeleteAction", "StudentDeleteAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("StudentDeleteAction", "actionPerformed");
			try{
			deleteStudent();
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("StudentDeleteAction", "actionPerformed");
			}
		}
	}

	/**
	 * Opens the groups window. The changed flag is cleared before the window is shown and read
	 * when setVisible returns, so only changes made during this opening count. The student
	 * dialog's group list is refreshed only if that dialog already exists.
	 */
	private class GroupListAction extends AbstractAction{
		public GroupListAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("GroupListAction", "GroupListAction");
			try{
			putValue(NAME, "Список групп");
			ImageIcon ii = new ImageIcon("GroupListAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Открыть список учебных заведений, специальностей, групп...");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("GroupListAction", "GroupListAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("GroupListAction", "actionPerformed");
			try{
			icGroups.setChanged(false);
			icGroups.setVisible(true);
			if(icGroups.isChanged() && studentEditDialog != null){
				studentEditDialog.fillGroup();
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("GroupListAction", "actionPerformed");
			}
		}
	}
	
	private class IncomeCreateAction extends AbstractAction{
		public IncomeCreateAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("IncomeCreateAction", "IncomeCreateAction");
			try{
			putValue(NAME, "Зарегистрировать платеж");
			ImageIcon ii = new ImageIcon("IncomeCreateAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Открыть окно для регистрации платежа");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("IncomeCreateAction", "IncomeCreateAction");
			}
		}

		/**
		 * With a row selected, the dialog gets that row's record; on success the new payment is
		 * stored on the record and only that row is repainted. With no selection, the dialog gets
		 * null, and the whole table is reloaded afterwards whether or not a payment was saved.
		 */
		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("IncomeCreateAction", "actionPerformed");
			try{
			if(incomeEditDialog == null) incomeEditDialog = new ICIncomeEdit();
			if(tMain.getSelectedRow() >= 0) {
				int i = tMain.convertRowIndexToModel(tMain.getSelectedRow());
				ICTableRec r = tMainModel.getRec(i);
				incomeEditDialog.createIncome(r);
				if (incomeEditDialog.getResult()){
					r.setIncome(incomeEditDialog.getIncome());
					tMainModel.fireTableRowsUpdated(i, i);
				}
			}else{
				incomeEditDialog.createIncome(null);
				fillTable();
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("IncomeCreateAction", "actionPerformed");
			}
		}
	}
	
	private class IncomeEditAction extends AbstractAction{
		public IncomeEditAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("IncomeEditAction", "IncomeEditAction");
			try{
			putValue(NAME, "Изменить платеж");
			ImageIcon ii = new ImageIcon("IncomeEditAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Открыть окно для изменения данных выбранного платежа");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("IncomeEditAction", "IncomeEditAction");
			}
		}

		/**
		 * Edits the payment of the selected row. A row whose payment is null, or has a null date,
		 * counts as having no payment and is refused with a warning. On success only that row is
		 * repainted.
		 */
		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("IncomeEditAction", "actionPerformed");
			try{
			if(incomeEditDialog == null) incomeEditDialog = new ICIncomeEdit();
			if(tMain.getSelectedRow() < 0) {
				MMessageX.showWarning("Выбирите запись");
				return;
			}
			int i = tMain.convertRowIndexToModel(tMain.getSelectedRow());
			ICTableRec r = tMainModel.getRec(i);
			ICIncome income = r.getIncome();
			if(income == null || income.getDate() == null) {
				MMessageX.showWarning("Запись не содержит платеж");
				return;
			}
			incomeEditDialog.editIncome(income);
			if (incomeEditDialog.getResult()){
				tMainModel.fireTableRowsUpdated(i, i);
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("IncomeEditAction", "actionPerformed");
			}
		}
	}
	
	private class IncomeDeleteAction extends AbstractAction{
		public IncomeDeleteAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("IncomeDeleteAction", "IncomeDeleteAction");
			try{
			putValue(NAME, "Удалить платеж");
			ImageIcon ii = new ImageIcon("IncomeDeleteAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Удалить выбранный платеж");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("IncomeDeleteAction", "IncomeDeleteAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			deleteIncome();
		}
	}
	
	/**
	 * Deletes the payment of the selected row in the database after confirmation. The row itself
	 * stays: its payment is set to null and the row is repainted, so the student and the charge
	 * remain visible. The same null-or-no-date test as in IncomeEditAction decides whether a
	 * payment exists.
	 */
	private void deleteIncome(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "deleteIncome");
		CallableStatement cs = null;
		String s = null;
		ICIncome income = null;
		try{
		if(tMain.getSelectedRow() < 0) {
			MMessageX.showWarning("Выбирите запись");
			return;
		}
		int i = tMain.convertRowIndexToModel(tMain.getSelectedRow());
		ICTableRec r = tMainModel.getRec(i);
		income = r.getIncome();
		if(income == null || income.getDate() == null) {
			MMessageX.showWarning("Запись не содержит платеж");
			return;
		}
		int res = JOptionPane.showConfirmDialog(this, "Удалить " + income.toString() + "?",
		                                        "Подтверждение удаления", JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION){
			// One bind parameter, the payment's number from getN, with the commit inside the
			// block.
			s  = " declare   i_N charge.N%type := ?;/*системный номер платежа */ begin pac_income.delete_income (   i_N ); commit; end;";
			Connection con = MDBConnectionX.getConnection();
			cs = con.prepareCall(s);
			cs.setInt(1, income.getN());
			cs.executeUpdate(); 
			MMessageX.showMessage("Удален " + income.toString());
			r.setIncome(null);
			tMainModel.fireTableRowsUpdated(i, i);
		}
		}catch(M_CONNECTION_IS_NULL e){
			MLog.d_error("ICMain", "deleteIncome", e);
			MLog.d_error("ICMain", "deleteIncome", "Query:" + s);
			MMessageX.showError("Ошибка при удалении " + income.toString());
			MMessageX.showError(e);
		}catch(java.sql.SQLException sq){
			MLog.d_error("ICMain", "deleteIncome", sq);
			MLog.d_error("ICMain", "deleteIncome", "Query:" + s);
			MMessageX.showError("Ошибка при удалении " + income.toString());
			MMessageX.showError(sq);
		}finally {
			try {
				if (cs != null) cs.close();
			} catch (java.sql.SQLException sq) {
				MLog.d_error("ICMain", "deleteIncome", sq);
			}
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "deleteIncome");
		}
	}


	
	private class ChargeCreateAction extends AbstractAction{
		public ChargeCreateAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("ChargeCreateAction", "ChargeCreateAction");
			try{
			putValue(NAME, "Создать начисление");
			ImageIcon ii = new ImageIcon("ChargeCreateAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Открыть окно для создания начисления");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("ChargeCreateAction", "ChargeCreateAction");
			}
		}

		/**
		 * The selected row, if any, only supplies the student to preset in the dialog; with no
		 * selection the dialog gets null. Here getResult returns a number, and any value above 0
		 * triggers a full reload rather than an update of one row.
		 */
		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("ChargeCreateAction", "actionPerformed");
			try{
			if(chargeEditDialog == null) chargeEditDialog = new ICChargeEdit();
			ICStudent student = null;
			if(tMain.getSelectedRow() >= 0) {
				int i = tMain.convertRowIndexToModel(tMain.getSelectedRow());
				ICTableRec r = tMainModel.getRec(i);
				student = r.getStudent();
			}
			chargeEditDialog.createCharge(student);
			if (chargeEditDialog.getResult() > 0){
				fillTable();
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("ChargeCreateAction", "actionPerformed");
			}
		}
	}
	
	private class ChargeEditAction extends AbstractAction{
		public ChargeEditAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("ChargeEditAction", "ChargeEditAction");
			try{
			putValue(NAME, "Изменить начисление");
			ImageIcon ii = new ImageIcon("ChargeEditAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Открыть окно для изменения выбранного начисления");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("ChargeEditAction", "ChargeEditAction");
			}
		}

		/**
		 * A charge counts as present only when it is non-null and has a deadline. Otherwise a
		 * warning is shown and the dialog does not open.
		 */
		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("ChargeEditAction", "actionPerformed");
			try{
			if(chargeEditDialog == null) chargeEditDialog = new ICChargeEdit();
			if(tMain.getSelectedRow() < 0) {
				MMessageX.showWarning("Выбирите запись");
				return;
			}
			int i = tMain.convertRowIndexToModel(tMain.getSelectedRow());
			ICTableRec r = tMainModel.getRec(i);
			ICCharge charge = r.getCharge();
			if(charge == null || charge.getDeadline() == null) {
				MMessageX.showWarning("Запись не содержит начисление");
				return;
			}
			chargeEditDialog.editCharge(charge);
			if (chargeEditDialog.getResult() > 0){
				tMainModel.fireTableRowsUpdated(i, i);
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("ChargeEditAction", "actionPerformed");
			}
		}
	}
	
	/**
	 * Mirrors deleteIncome for charges. It asks for confirmation, runs the delete block with the
	 * charge number, then clears the charge on the record and repaints its row, leaving the
	 * student and the payment in place.
	 */
	private void deleteCharge(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "deleteCharge");
		CallableStatement cs = null;
		String s = null;
		ICCharge charge = null;
		try{
		if(tMain.getSelectedRow() < 0) {
			MMessageX.showWarning("Выбирите запись");
			return;
		}
		int i = tMain.convertRowIndexToModel(tMain.getSelectedRow());
		ICTableRec r = tMainModel.getRec(i);
		charge = r.getCharge();
		if(charge == null || charge.getDeadline() == null) {
			MMessageX.showWarning("Запись не содержит начисление");
			return;
		}
		int res = JOptionPane.showConfirmDialog(this, "Удалить " + charge.toString() + "?",
		                                        "Подтверждение удаления", JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION){
			s  = " declare   i_N charge.N%type := ?;/*системный номер начисления */ begin pac_charge.delete_charge (   i_N ); commit; end;";
			Connection con = MDBConnectionX.getConnection();
			cs = con.prepareCall(s);
			cs.setInt(1, charge.getN());
			cs.executeUpdate(); 
			MMessageX.showMessage("Удалено " + charge.toString());
			r.setCharge(null);
			tMainModel.fireTableRowsUpdated(i, i);
		}
		}catch(M_CONNECTION_IS_NULL e){
			MLog.d_error("ICMain", "deleteCharge", e);
			MLog.d_error("ICMain", "deleteCharge", "Query:" + s);
			MMessageX.showError("Ошибка при удалении " + charge.toString());
			MMessageX.showError(e);
		}catch(java.sql.SQLException sq){
			MLog.d_error("ICMain", "deleteCharge", sq);
			MLog.d_error("ICMain", "deleteCharge", "Query:" + s);
			MMessageX.showError("Ошибка при удалении " + charge.toString());
			MMessageX.showError(sq);
		}finally {
			try {
				if (cs != null) cs.close();
			} catch (java.sql.SQLException sq) {
				MLog.d_error("ICMain", "deleteCharge", sq);
			}
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "deleteCharge");
		}
	}

	
	
	private class ChargeDeleteAction extends AbstractAction{
		public ChargeDeleteAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("ChargeDeleteAction", "ChargeDeleteAction");
			try{
			putValue(NAME, "Удалить начисление");
			ImageIcon ii = new ImageIcon("ChargeDeleteAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Удалить выбранное начисление");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("ChargeDeleteAction", "ChargeDeleteAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("ChargeDeleteAction", "actionPerformed");
			try{
			deleteCharge();
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("ChargeDeleteAction", "actionPerformed");
			}
		}
	}

	
	/**
	 * Prints the table as currently sorted. Rows are copied in view order into a separate print
	 * model, so the printout follows the on-screen order. The copy is shown in a temporary dialog
	 * with its own column widths.
	 */
	private void printTable(){
		if (MLog.getLevel() >= 2) MLog.d_start("ICMain", "printTable");
		try{
		ICTablePrintModel tm = new ICTablePrintModel();
		// For example, if the view is sorted so that view row 0 is model row 5, record 5 becomes
		// the first printed row.
		for(int i = 0; i < tMain.getRowCount(); i++){
			tm.addRec(tMainModel.getRec(tMain.convertRowIndexToModel(i)));
		}
		final JTable t = new JTable();
		t.setModel(tm);
		t.getColumnModel().getColumn(0).setPreferredWidth(30);
		t.getColumnModel().getColumn(0).setMaxWidth(40);
		t.getColumnModel().getColumn(1).setPreferredWidth(250);
		t.getColumnModel().getColumn(2).setPreferredWidth(70);
		t.getColumnModel().getColumn(2).setMaxWidth(100);
		t.getColumnModel().getColumn(3).setPreferredWidth(80);
		t.getColumnModel().getColumn(3).setMaxWidth(100);
		t.getColumnModel().getColumn(4).setPreferredWidth(120);
		t.getColumnModel().getColumn(4).setMaxWidth(120);
		
		// Off-screen dialog so the table is laid out before printing
		final JDialog di = new JDialog();
		int x = -900;
		int y = -400;
		int w = 900;
		int h = 400;
		// The bounds run from x -900 to 0 and from y -400 to 0, so the whole 900 by 400 dialog
		// lies above and to the left of the screen origin while Swing still treats it as visible.
		di.setBounds(x, y, w, h);
		
		JScrollPane sp = new JScrollPane(t);
		di.getContentPane().setLayout(new GridBagLayout());
		di.getContentPane().add(sp, GBC.createGBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
		t.repaint();
		di.setVisible(true);
		
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, new java.util.Locale("ru"));
		DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT, new java.util.Locale("ru"));
		Date d = new Date(System.currentTimeMillis());
		// The header text is fixed when printing starts: the current time, then the date, both in
		// the short Russian format. It is passed as a MessageFormat pattern, so any apostrophe or
		// brace in it would be read as pattern syntax.
		MessageFormat header = new MessageFormat("Начисления и платежи по состоянию на "+tf.format(d)+" "+df.format(d));
		// JTable.print fills argument 0 with the page number, counted from 1.
		MessageFormat footer = new MessageFormat("Страница {0,number,integer}");
		
		try{
		// This overload shows the print dialog and prints interactively. FIT_WIDTH scales the
		// table down when it is wider than the page. If the user cancels the dialog, the call
		// returns without throwing.
		t.print(JTable.PrintMode.FIT_WIDTH, header, footer);
		}finally{
		// The temporary dialog is disposed even if printing throws; the PrinterException then
		// reaches the outer catch.
		di.dispose();
		}
		}catch(java.awt.print.PrinterException e){
			MLog.d_error("PrintAction", "actionPerformed", e);
			MMessageX.showError("Ошибка печати");
			MMessageX.showError(e);
		}finally {
			if (MLog.getLevel() >= 2) MLog.d_stop("ICMain", "printTable");
		}
	}
	
	private class PrintAction extends AbstractAction{
		public PrintAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("PrintAction", "PrintAction");
			try{
			putValue(NAME, "Печать");
			ImageIcon ii = new ImageIcon("PrintAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Печать");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("PrintAction", "PrintAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("PrintAction", "actionPerformed");
			try{
			printTable();
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("PrintAction", "actionPerformed");
			}
		}
	}

	private class FilterAction extends AbstractAction{
		public FilterAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("FilterAction", "FilterAction");
			try{
			putValue(NAME, "Фильтр");
			ImageIcon ii = new ImageIcon("FilterAction.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			putValue(SHORT_DESCRIPTION, "Фильтр");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("FilterAction", "FilterAction");
			}
		}

		/**
		 * Opens the filter dialog. Only on a confirmed result does it replace sfilter and reload
		 * the table; a cancelled dialog keeps the previous filter and leaves the rows as they are.
		 */
		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("FilterAction", "actionPerformed");
			try{
			if(filter == null) filter = new ICFilter();
			filter.showFilter();
			if(filter.getResult()){
				sfilter = filter.getFilter();
				fillTable();
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("FilterAction", "actionPerformed");
			}
		}
	}

	private class FindDownAction extends AbstractAction{
		public FindDownAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("FindDownAction", "FindDownAction");
			try{
			// The NAME text is set only when the icon fails to load, so the search button shows
			// either the image or the text, never both.
			ImageIcon ii = new ImageIcon("FindDown.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			else putValue(NAME, "Искать ниже");
			putValue(SHORT_DESCRIPTION, "Искать заданного студента ниже текущей записи");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("FindDownAction", "FindDownAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("FindDownAction", "actionPerformed");
			try{
			// Quoting the text and appending .* turns matches() into a prefix test on the full
			// name. For example, typing "ab" matches "Abcd" but not "Cabd".
			String s = Pattern.quote(tfFind.getText()) + ".*";
			// CASE_INSENSITIVE together with UNICODE_CASE makes Cyrillic names match whatever their
			// case. The typed text is quoted, so characters such as "." or "(" match themselves.
			Pattern pat = Pattern.compile( s, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );
			if (!tfFind.getText().equals("")) {
				// The search starts below the selected row. With no selection, getSelectedRow
				// returns -1, so the search starts at row 0. There is no wrap-around: with the
				// last row selected, the loop does not run and "not found" is shown.
				int i = tMain.getSelectedRow() + 1;
				if(i < 0) i = 0;
				for(; i < tMain.getRowCount(); i++){
					// Each step converts the view index to a model index, so the search follows
					// the on-screen sort order.
					ICTableRec rec = tMainModel.getRec(tMain.convertRowIndexToModel(i));
					Matcher m1 = pat.matcher(
						rec.getStudent().getFio()
					);
					if(m1.matches()) {
						// Only the selection moves, and the found row becomes the starting point
						// for the next search.
						tMain.setRowSelectionInterval(i, i);
						return;
					}
				}
				MMessageX.showWarning("Запись не найдена");
			}else{
				MMessageX.showWarning("Не заданы параметры поиска");
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("FindDownAction", "actionPerformed");
			}
		}
	}

	private class FindUpAction extends AbstractAction{
		public FindUpAction(){
			if (MLog.getLevel() >= 2) MLog.d_start("FindUpAction", "FindUpAction");
			try{
			ImageIcon ii = new ImageIcon("FindUp.gif");
			if(ii != null && ii.getIconHeight() > 0) putValue(SMALL_ICON, ii);
			else putValue(NAME, "Искать выше");
			putValue(SHORT_DESCRIPTION, "Искать заданного студента выше текущей записи");
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("FindUpAction", "FindUpAction");
			}
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("FindUpAction", "actionPerformed");
			try{
			String s = Pattern.quote(tfFind.getText()) + ".*";
			Pattern pat = Pattern.compile( s, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );
			if (!tfFind.getText().equals("")) {
				// The search starts one row above the selection and moves upward. With no selection,
				// it starts at the last row.
				int i = tMain.getSelectedRow() - 1;
				if(tMain.getSelectedRow() < 0) i = tMain.getRowCount() - 1;
				// For example, with view row 4 selected, rows 3, 2, 1 and 0 are tested in that
				// order. With row 0 selected, i starts at -1 and the warning is shown at once.
				for(; i >= 0; i--){
					ICTableRec rec = tMainModel.getRec(tMain.convertRowIndexToModel(i));
					Matcher m1 = pat.matcher(
						rec.getStudent().getFio()
					);
					if(m1.matches()) {
						tMain.setRowSelectionInterval(i, i);
						return;
					}
				}
				MMessageX.showWarning("Запись не найдена");
			}else{
				MMessageX.showWarning("Не заданы параметры поиска");
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("FindUpAction", "actionPerformed");
			}
		}
	}

	private class AddPeriodAction extends AbstractAction{
		public AddPeriodAction(){
			putValue(NAME, "Платежные периоды");
			putValue(SHORT_DESCRIPTION, "Открывает окно для работы с платежными периодами");
		}

		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("AddPeriodAction", "actionPerformed");
			try{
			// A new period dialog is created on every call rather than kept in a field. The charge
			// and payment dialogs are refreshed only when it reports a result.
			ICPeriodEdit ep = new ICPeriodEdit();
			ep.open();
			if (ep.getResult()){
				fillPeriod();
			}
			}finally {
				if (MLog.getLevel() >= 2) MLog.d_stop("AddPeriodAction", "actionPerformed");
			}
		}
	}

	private class MoveUpAction extends AbstractAction{
		public MoveUpAction(){
			putValue(NAME, "Перевести на следующий курс");
			putValue(SHORT_DESCRIPTION, "Переводит студентов на следующий курс. Студентам, " +
					"чей период обучения закончился, устанавливает статус 'Закончил'");
		}

		/**
		 * Runs the course-transfer procedure in one call, with no parameters and no confirmation
		 * prompt, and the block commits itself. Afterwards the whole table is reloaded so that
		 * changed courses and statuses appear.
		 */
		public void actionPerformed(ActionEvent event){
			if (MLog.getLevel() >= 2) MLog.d_start("MoveUpAction", "actionPerformed");
			CallableStatement cs = null;
			String s = null;
			try{
			s = " declare begin PAC_GROUP.move_up; commit; end;" ;
			Connection con = MDBConnectionX.getConnection();
			cs = con.prepareCall(s);
			cs.executeUpdate();
			MMessageX.showMessage("Студенты переведены на следующий курс");
			// fillTable runs only after the block succeeded; on an error the table keeps its old
			// rows.
			fillTable();
			}catch(M_CONNECTION_IS_NULL e){
				MLog.d_error("MoveUpAction", "actionPerformed", e);
				MLog.d_error("MoveUpAction", "actionPerformed", "Query:" + s);
				MMessageX.showError("Ошибка при переводе студентов на следующий курс");
				MMessageX.showError(e);
			}catch(java.sql.SQLException sq){
				MLog.d_error("MoveUpAction", "actionPerformed", sq);
				MLog.d_error("MoveUpAction", "actionPerformed", "Query:" + s);
				MMessageX.showError("Ошибка при переводе студентов на следующий курс");
				MMessageX.showError(sq);
			}finally {
				try {
					if (cs != null) cs.close();
				} catch (java.sql.SQLException sq) {
					MLog.d_error("MoveUpAction", "actionPerformed", sq);
				}
				if (MLog.getLevel() >= 2) MLog.d_stop("MoveUpAction", "actionPerformed");
			}
		}
	}

}
