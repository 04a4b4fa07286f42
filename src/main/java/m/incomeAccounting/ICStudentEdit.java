/*
 * Modal Swing dialog that collects a student's full name, group, education start and end dates,
 * status and payment period, checks them, and saves them to the database through anonymous PL/SQL
 * blocks. createStudent resets the dialog state and shows it for a new record. editStudent loads
 * an existing ICStudent into the fields and shows it for editing. Because the dialog is modal,
 * both calls block until Save or Close hides it. Save calls create or update depending on bNew;
 * each checks the fields, calls insert or updateStudent, and stores the outcome in result, which
 * the caller reads with getResult and getStudent after the show method returns.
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
import java.sql.Types;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;
import m.utils.GBC;
import m.utils.MCloseButton;
import m.utils.MUtil;

/**
 * Окно создания/редактирования студента.
 */
public class ICStudentEdit extends JDialog {
    private JTextField fio = null;
    private ICGroupPanel icGroup = null;
    private JFormattedTextField ftfEducationStart = null;
    private JFormattedTextField ftfEducationStop = null;
    /**
     * Holds ICStudentStatus items loaded from the database. editStudent, create and update cast
     * the items to that type, so nothing else may be added to this combo box.
     */
    private JComboBox cbStatus = null;
    private ButtonGroup bgPaymentPeriod = null;
    private JRadioButton rbSemester = null;
    private JRadioButton rbMonth = null;
    private JButton bSave = null;
    private MCloseButton bClose = null;
    /**
     * -1 means there is no database key yet. editStudent copies the edited student's key here;
     * create uses its own local -1 instead.
     */
    private int code = -1;
    /**
     * Decides what SaveAction runs: true sends Save to create (insert), false sends it to update
     * (updateStudent).
     */
    private boolean bNew = true;
    /**
     * Stays null for a new student until create passes validation. In edit mode it is the same
     * object the caller passed in, and update changes it in place.
     */
    private ICStudent student = null;
    /**
     * Reset to false each time the dialog is shown. It becomes true only when insert or
     * updateStudent finishes without an exception.
     */
    private boolean result = false;

    /**
     * Builds a two-column grid: labels in column 0, editors in column 1. The group panel, the
     * payment panel and the button row span both columns, and row 2 is left unused.
     */
    private void construct() {
        int x = 100;
        int y = 100;
        int w = 400;
        int h = 420;
        setBounds(x, y, w, h);
        GBC.setDefaultInsets(3);
        GBC.setDefaultAnchor(GridBagConstraints.WEST);
        GBC gbcLabel = GBC.createGBC(0, 0).setInsets(3, 3, 6, 3);
        Container con = getContentPane();
        con.setLayout(new GridBagLayout());
        con.add(new JLabel("Фамилия Имя Отчество"), gbcLabel.setGrid(0, 0)
                .setAnchor(GridBagConstraints.NORTHWEST));
        fio = new JTextField(50);
        con.add(fio, GBC.createGBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(
                100.0, 0.0));
        // Группа
        icGroup = new ICGroupPanel();
        con.add(icGroup, GBC.createGBC(0, 1).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(
                100.0, 0.0));
        // Picking a group copies that group's education dates into the two date fields, as
        // CBActionListener shows.
        icGroup.addActionListener(new CBActionListener());
        con.add(new JLabel("Начало обучения"), gbcLabel.setGrid(0, 3));
        // Uses Russian short date format for parsing and display. The field's value is null until
        // a date is typed or set, and create and update treat null as a missing date.
        ftfEducationStart = new JFormattedTextField(DateFormat.getDateInstance(
                DateFormat.SHORT, new Locale("ru")));
        con.add(ftfEducationStart, GBC.createGBC(1, 3).setFill(GridBagConstraints.HORIZONTAL)
                .setWeight(100.0, 0.0));
        con.add(new JLabel("Окончание обучения"), gbcLabel.setGrid(0, 4));
        ftfEducationStop = new JFormattedTextField(DateFormat.getDateInstance(
                DateFormat.SHORT, new Locale("ru")));
        con.add(ftfEducationStop, GBC.createGBC(1, 4).setFill(GridBagConstraints.HORIZONTAL)
                .setWeight(100.0, 0.0));
        con.add(new JLabel("Текущий статус"), gbcLabel.setGrid(0, 5));
        cbStatus = new JComboBox();
        // Loads the status list once, while the dialog is built. Reopening the dialog does not
        // reload it.
        ICFillFromBD.fillStudentStatus(cbStatus);
        con.add(cbStatus, GBC.createGBC(1, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(
                100.0, 0.0));
        bgPaymentPeriod = new ButtonGroup();
        rbSemester = new JRadioButton("Семестр");
        // Semester is the default period. The ButtonGroup keeps exactly one of the two radio
        // buttons selected, so the period read later is always 1 or 2.
        rbSemester.setSelected(true);
        bgPaymentPeriod.add(rbSemester);
        rbMonth = new JRadioButton("Месяц");
        bgPaymentPeriod.add(rbMonth);
        JPanel pPeriod = new JPanel();
        pPeriod.setLayout(new GridBagLayout());
        pPeriod.add(rbSemester, GBC.createGBC(0, 1).setIpad(0, 0).setAnchor(
                GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));
        pPeriod.add(rbMonth, GBC.createGBC(0, 2).setIpad(0, 0).setAnchor(
                GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));
        pPeriod.add(new JLabel(""), GBC.createGBC(0, 2).setFill(GridBagConstraints.HORIZONTAL)
                .setWeight(100.0, 0.0));
        con.add(new JLabel("Период оплаты"), gbcLabel.setGrid(0, 6).setAnchor(
                GridBagConstraints.NORTHWEST));
        con.add(pPeriod, GBC.createGBC(1, 6).setFill(GridBagConstraints.HORIZONTAL).setWeight(
                100.0, 0.0).setWidth(2));
        JPanel pb = new JPanel();
        pb.setLayout(new GridBagLayout());
        bSave = new JButton(new SaveAction());
        bClose = new MCloseButton(this);
        pb.add(bSave, GBC.createGBC(0, 0));
        pb.add(bClose, GBC.createGBC(1, 0));
        con.add(pb, GBC.createGBC(0, 7).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,
                0.0).setWidth(2));
        // Empty filler with weight in both directions. It takes up the spare space so the form
        // rows stay packed at the top-left.
        con.add(new JLabel(""), GBC.createGBC(0, 8).setFill(GridBagConstraints.BOTH).setWeight(
                100.0, 100.0).setWidth(2));
    }

    /**
     * Конструктор
     */
    public ICStudentEdit() {
        super();
        // Must be set before any setVisible(true): the show methods rely on modality to block
        // until Save or Close hides the dialog.
        setModal(true);
        construct();
    }

    /**
     * Заполнить список групп
     */
    public void fillGroup() {
        // Delegates to the group panel to reload its list of groups.
        icGroup.fillGroup();
    }

    /**
     * Создание нового студента
     */
    public void createStudent() {
        // Logging follows the same pattern in every method: d_start when the level is 2 or higher,
        // and a matching d_stop in finally so it runs even on an early return or an exception.
        if (MLog.getLevel() >= 2) {
            MLog.d_start(ICStudentEdit.class.getSimpleName(),
                    "createStudent");
        }
        try {
            setTitle("Создание студента");
            // Only the name and the state fields are reset here. The group, dates, status and
            // period keep whatever values they held when the dialog was last shown.
            fio.setText("");
            code = -1;
            bNew = true;
            student = null;
            result = false;
            // Blocks here until the dialog is hidden. By then result and student reflect the
            // outcome of Save.
            setVisible(true);
        } finally {
            if (MLog.getLevel() >= 2) {
                MLog.d_stop(ICStudentEdit.class.getSimpleName(),
                        "createStudent");
            }
        }
    }

    /**
     * Редактирование данных студента
     *
     * @param student Студент, данные которого будут редактироваться.
     */
    public void editStudent(ICStudent student) {
        if (MLog.getLevel() >= 2) {
            MLog.d_start(ICStudentEdit.class.getSimpleName(),
                    "editStudent");
        }
        try {
            setTitle("Изменение студента");
            // Keeps the caller's object. update writes the edited values into it before the
            // database call, so the caller sees the new values even when the write returns false.
            this.student = student;
            fio.setText(student.getFio());
            code = student.getCode();
            icGroup.setGroup(student.getGroup());
            ftfEducationStart.setValue(student.getDEducationStart());
            ftfEducationStop.setValue(student.getDEducationStop());
            // Index 0 is selected first as the fallback, and the search starts at 1. Example: with
            // status code 3 at index 2, index 2 is selected; if no item has code 3, index 0 stays
            // selected.
            int status = student.getStatus().getCode();
            cbStatus.setSelectedIndex(0);
            for (int i = 1; i < cbStatus.getItemCount(); ++i) {
                if (((ICStudentStatus) cbStatus.getItemAt(i)).getCode() == status) {
                    cbStatus.setSelectedIndex(i);
                    break;
                }
            }
            // Period code 1 means semester. Any other value selects month.
            if (student.getPaymentPeriod() == 1) {
                rbSemester.setSelected(true);
            } else {
                rbMonth.setSelected(true);
            }
            // Makes Save go to update, which uses the key already stored in student.
            bNew = false;
            result = false;
            setVisible(true);
        } finally {
            if (MLog.getLevel() >= 2) {
                MLog.d_stop(ICStudentEdit.class.getSimpleName(),
                        "editStudent");
            }
        }
    }

    /**
     * Создание нового студента
     */
    public void create() {
        if (MLog.getLevel() >= 2) {
            MLog.d_start(ICStudentEdit.class.getSimpleName(), "create");
        }
        try {
            // Local placeholder key that hides the field. insert replaces it with the key returned
            // by the database.
            int code = -1;
            String sfio = fio.getText();
            // Only a completely empty name is rejected; a name made only of spaces passes. Each
            // failed check shows an error and returns with the dialog still open, result false and
            // student not built.
            if ((sfio == null) || sfio.isEmpty()) {
                MMessageX.showError("Не указаны Ф.И.О. студента");
                fio.requestFocus();
                return;
            }
            ICGroup group = icGroup.getGroup();
            if (group == null) {
                MMessageX.showError("Не указана группа");
                return;
            }
            java.sql.Date dEducationStart = MUtil.utilDate2sql(
                    (java.util.Date) ftfEducationStart.getValue());
            if (dEducationStart == null) {
                MMessageX.showError("Не указано начало обучения");
                ftfEducationStart.requestFocus();
                return;
            }
            java.sql.Date dEducationStop;
            dEducationStop = MUtil.utilDate2sql(
                    (java.util.Date) ftfEducationStop.getValue());
            if (dEducationStop == null) {
                MMessageX.showError("Не указано окончание обучения");
                ftfEducationStop.requestFocus();
                return;
            }
            ICStudentStatus status = (ICStudentStatus) cbStatus.getSelectedItem();
            if (status == null) {
                MMessageX.showError("Не указан статус студента");
                cbStatus.requestFocus();
                return;
            }
            // 1 - семестр, 2 - месяц
            int paymentPeriod = 2;
            if (rbSemester.isSelected()) {
                paymentPeriod = 1;
            }
            student = new ICStudent(code, sfio, group, dEducationStart,
                    dEducationStop, status, paymentPeriod);
            // The dialog closes whether or not the insert worked. On failure the caller gets
            // result false, while student still holds the built object with key -1.
            result = insert(student);
            setVisible(false);
        } finally {
            if (MLog.getLevel() >= 2) {
                MLog.d_stop(ICStudentEdit.class.getSimpleName(), "create");
            }
        }
    }

    /**
     * Изменение студента
     */
    private void update() {
        // Runs the same checks in the same order as create. Each field that passes is written into
        // student before the next check, so an early return leaves the earlier fields already
        // changed on the caller's object.
        if (MLog.getLevel() >= 2) {
            MLog.d_start(ICStudentEdit.class.getSimpleName(), "update");
        }
        try {
            String sfio = fio.getText();
            if ((sfio == null) || sfio.isEmpty()) {
                MMessageX.showError("Не указаны Ф.И.О. студента");
                fio.requestFocus();
                return;
            }
            student.setFio(sfio);
            ICGroup group = icGroup.getGroup();
            if (group == null) {
                MMessageX.showError("Не указана группа");
                return;
            }
            student.setGroup(group);
            java.sql.Date dEducationStart = MUtil.utilDate2sql(
                    (java.util.Date) ftfEducationStart.getValue());
            if (dEducationStart == null) {
                MMessageX.showError("Не указано начало обучения");
                ftfEducationStart.requestFocus();
                return;
            }
            student.setDEducationStart(dEducationStart);
            java.sql.Date dEducationStop;
            dEducationStop = MUtil.utilDate2sql(
                    (java.util.Date) ftfEducationStop.getValue());
            if (dEducationStop == null) {
                MMessageX.showError("Не указано окончание обучения");
                ftfEducationStop.requestFocus();
                return;
            }
            student.setDEducationStop(dEducationStop);
            ICStudentStatus status = (ICStudentStatus) cbStatus.getSelectedItem();
            if (status == null) {
                MMessageX.showError("Не указан статус студента");
                cbStatus.requestFocus();
                return;
            }
            student.setStatus(status);
            // 1 - семестр, 2 - месяц
            int paymentPeriod = 2;
            if (rbSemester.isSelected()) {
                paymentPeriod = 1;
            }
            student.setPaymentPeriod(paymentPeriod);
            result = updateStudent(student);
            setVisible(false);
        } finally {
            if (MLog.getLevel() >= 2) {
                MLog.d_stop(ICStudentEdit.class.getSimpleName(),
                        "update");
            }
        }
    }

    /**
     * Button action for Save. It takes its label and tooltip from NAME and SHORT_DESCRIPTION.
     */
    private class SaveAction extends AbstractAction {

        public SaveAction() {
            super.putValue(AbstractAction.NAME, "Сохранить");
            super.putValue(AbstractAction.SHORT_DESCRIPTION,
                    "Сохранить данные студента");
        }

        public void actionPerformed(ActionEvent event) {
            if (MLog.getLevel() >= 2) {
                MLog.d_start(SaveAction.class.getSimpleName(),
                        "actionPerformed");
            }
            try {
                // Dialog-level state chooses the path: createStudent sets bNew to true and
                // editStudent sets it to false.
                if (bNew) {
                    create();
                } else {
                    update();
                }
            } finally {
                if (MLog.getLevel() >= 2) {
                    MLog.d_stop(SaveAction.class.getSimpleName(),
                            "actionPerformed");
                }
            }
        }
    }

    /**
     * Reacts to group selection. Only non-null group dates are copied. Example: a group with a
     * start date but no end date replaces the start field and leaves whatever end date was typed.
     */
    private class CBActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (MLog.getLevel() >= 2) {
                MLog.d_start(CBActionListener.class.getSimpleName(),
                        "actionPerformed");
            }
            try {
                ICGroup gr = icGroup.getGroup();
                if (gr != null) {
                    if (gr.getDEducationStart() != null) {
                        ftfEducationStart.setValue(gr.getDEducationStart());
                    }
                    if (gr.getDEducationStop() != null) {
                        ftfEducationStop.setValue(gr.getDEducationStop());
                    }
                }
            } finally {
                if (MLog.getLevel() >= 2) {
                    MLog.d_stop(CBActionListener.class.getSimpleName(),
                            "actionPerformed");
                }
            }
        }
    }

    /**
     * Запись нового студента в базу данных
     *
     * @param student Студент
     *
     * @return true - если все прошло успешно.
     */
    private boolean insert(ICStudent student) {
        // Runs one anonymous PL/SQL block that creates the row, returns its key and commits. JDBC
        // numbers the ? markers in the order they appear: the six inputs are 1 to 6, and "? := n"
        // near the end is 7.
        if (MLog.getLevel() >= 2) {
            MLog.d_start(ICStudentEdit.class.getSimpleName(), "insert");
        }
        CallableStatement cs = null;
        String s = null;
        try {
            s = " declare\t  n number;"
                    + "   i_fio student.FIO%type := ?; /*ФИО студента*/"
                    + "   i_group student.ICGROUP_N%type := ?;"
                    + "/*системный номер группы*/"
                    + "   i_status student.STATUS_N%type := ?;"
                    + "/*системный номер статуса*/"
                    + "   i_edstart student.EDUCATIONSTART%type := ?;"
                    + "/*начало обучения*/"
                    + "   i_edstop student.EDUCATIONSTOP%type := ?;"
                    + "/*окончание обучения*/"
                    + "   i_paymentper student.PAYMENTPERIODTYPE_N%type := ?;"
                    + "/*системный номер типа оплаты*/ begin"
                    + "   n := pac_student.create_student"
                    + "   ("
                    + "     i_fio,"
                    + "     i_group,"
                    + "     i_status,"
                    + "     i_edstart,"
                    + "     i_edstop,"
                    + "     i_paymentper"
                    + "   );"
                    + "   ? := n;"
                    + "   commit; end;";
            Connection con = MDBConnectionX.getConnection();
            cs = con.prepareCall(s);
            // Marker 7 is the OUT value that receives the new key. It is registered before the
            // call runs so it can be read afterwards.
            cs.registerOutParameter(7, Types.DECIMAL);
            cs.setString(1, student.getFio());
            // The setter order must match the marker order in the block: name, group key, status
            // key, start, end, period code.
            cs.setInt(2, student.getGroup().getCode());
            cs.setInt(3, student.getStatus().getCode());
            cs.setDate(4, student.getDEducationStart());
            cs.setDate(5, student.getDEducationStop());
            cs.setInt(6, student.getPaymentPeriod());
            cs.executeUpdate();
            // Reads the key the package function returned and stores it in the student, so
            // getStudent exposes the database key after a successful create.
            student.setCode(cs.getInt(7));
            MMessageX.showMessage("Создан студент "
                    + student.getFio());
        } catch (M_CONNECTION_IS_NULL e) {
            MLog.d_error(ICStudentEdit.class.getSimpleName(), "insert", e);
            MMessageX.showError("Ошибка при создании студента "
                    + student.getFio());
            MLog.d_error(ICStudentEdit.class.getSimpleName(), "insert",
                    "Query:" + s);
            MMessageX.showError(e);
            return false;
        } catch (SQLException e) {
            MLog.d_error(ICStudentEdit.class.getSimpleName(), "insert", e);
            MMessageX.showError("Ошибка при создании студента "
                    + student.getFio());
            MLog.d_error(ICStudentEdit.class.getSimpleName(), "insert",
                    "Query:" + s);
            MMessageX.showError(e);
            return false;
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (SQLException e) {
                    MLog.d_error(ICStudentEdit.class.getSimpleName(), "insert", e);
                }
            }

            if (MLog.getLevel() >= 2) {
                MLog.d_stop(ICStudentEdit.class.getSimpleName(),
                        "insert");
            }
        }
        // Reached only when no exception occurred, after the success message has been shown.
        return true;
    }

    /**
     * Изменение данных студента
     *
     * @param student Студент
     *
     * @return true - если все прошло успешно.
     */
    private boolean updateStudent(ICStudent student) {
        if (MLog.getLevel() >= 2) {
            MLog.d_start(ICStudentEdit.class.getSimpleName(), "updateStudent");
        }
        CallableStatement cs = null;
        String s = null;
        try {
            // Same layout as the insert block, but the student key is the first input marker and
            // there is no OUT marker. That gives seven inputs, in the order i_n, name, group,
            // status, start, end, period.
            s = " declare"
                    + "   i_n student.N%type := ?;"
                    + "   i_fio student.FIO%type := ?; /*ФИО студента*/"
                    + "   i_group student.ICGROUP_N%type := ?;"
                    + "/*системный номер группы*/"
                    + "   i_status student.STATUS_N%type := ?;"
                    + "/*системный номер статуса*/"
                    + "   i_edstart student.EDUCATIONSTART%type := ?;"
                    + "/*начало обучения*/"
                    + "   i_edstop student.EDUCATIONSTOP%type := ?;"
                    + "/*окончание обучения*/"
                    + "   i_paymentper student.PAYMENTPERIODTYPE_N%type := ?;"
                    + "/*системный номер типа оплаты*/ begin"
                    + "   pac_student.update_student"
                    + "   ("
                    + "     i_n,"
                    + "     i_fio,"
                    + "     i_group,"
                    + "     i_status,"
                    + "     i_edstart,"
                    + "     i_edstop,"
                    + "     i_paymentper"
                    + "   );"
                    + "   commit; end;";
            Connection con = MDBConnectionX.getConnection();
            cs = con.prepareCall(s);
            // Index 1 is the key loaded by editStudent. The other setters shift one position
            // compared with insert.
            cs.setInt(1, student.getCode());
            cs.setString(2, student.getFio());
            cs.setInt(3, student.getGroup().getCode());
            cs.setInt(4, student.getStatus().getCode());
            cs.setDate(5, student.getDEducationStart());
            cs.setDate(6, student.getDEducationStop());
            cs.setInt(7, student.getPaymentPeriod());
            // The commit inside the block applies the change. The result of executeUpdate is not
            // checked, so a key that matches no row still counts as success here.
            cs.executeUpdate();
            MMessageX.showMessage("Изменен студент "
                    + student.getFio());
        } catch (M_CONNECTION_IS_NULL e) {
            MLog.d_error(ICStudentEdit.class.getSimpleName(), "updateStudent", e);
            MLog.d_error(ICStudentEdit.class.getSimpleName(), "updateStudent",
                    "Query:" + s);
            MMessageX.showError("Ошибка при изменении студента "
                    + student.getFio());
            MMessageX.showError(e);
            return false;
        } catch (SQLException e) {
            MLog.d_error(ICStudentEdit.class.getSimpleName(), "updateStudent", e);
            MLog.d_error(ICStudentEdit.class.getSimpleName(), "updateStudent",
                    "Query:" + s);
            MMessageX.showError("Ошибка при изменении студента "
                    + student.getFio());
            MMessageX.showError(e);
            return false;
        } finally {
            // The statement is closed on both the success and the failure path. A failure to close
            // is only logged and does not change the returned value.
            if (cs != null) {
                try {
                    cs.close();
                } catch (SQLException e) {
                    MLog.d_error(ICStudentEdit.class.getSimpleName(),
                            "updateStudent", e);
                }
            }
            if (MLog.getLevel() >= 2) {
                MLog.d_stop(ICStudentEdit.class.getSimpleName(),
                        "updateStudent");
            }
        }
        return true;
    }

    /**
     * Null after createStudent if Save never passed validation. Otherwise it is the object built
     * by create or edited by update, and its values are in the database only when getResult is
     * true.
     */
    public ICStudent getStudent() {
        return student;
    }

    /**
     * Read after the show method returns to learn whether the last Save reached the database.
     */
    public boolean getResult() {
        return result;
    }
}
