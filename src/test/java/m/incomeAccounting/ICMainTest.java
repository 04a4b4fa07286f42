/*
 * Drives the income-accounting program end to end through its own windows, actions and private
 * fields, on a database kept in a temporary directory. Helpers run work on the Swing event thread
 * with invokeAndWait, or start actions with invokeLater so that a modal dialog they open blocks
 * only the event thread while the test thread polls for the window, fills it and presses its
 * buttons. The numbered tests share static state, the main window and the periods, groups,
 * students, charges and payments each one leaves in the database, so they must run in @Order
 * sequence.
 */
package m.incomeAccounting;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import m.dbconnection.MDBConnectionX;
import m.dbconnection.MPasswordDialog;
import m.exceptions.M_CANT_CREATE_CONNECTION;

/**
 * The accounting program's jobs, driven through its own dialogs and actions on a database of its
 * own (the Oracle stand-in over HSQLDB). The tests run in order: each job builds on the rows the
 * previous ones made, as a user's session does.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ICMainTest
{
    @TempDir
    static Path dir;
    /**
     * Path of the properties file that connect passes to MDBConnectionX.
     */
    static String props;
    static ICMain main;
    /**
     * Only the numeric codes are given; names and other fields stay null.
     */
    static final ICSpeciality ECON = new ICSpeciality(1, null, new ICInstitution(1, null), null);
    static final ICSpeciality LAW = new ICSpeciality(2, null, new ICInstitution(1, null), null);
    static final ICFormOfTeaching DAY = new ICFormOfTeaching(1, null, null);
    static final ICFormOfTeaching EXTRA = new ICFormOfTeaching(2, null, null);

    @BeforeAll
    static void start() throws Exception
    {
        props = dir.resolve("ic.properties").toString();
        // The database path is written with forward slashes, so a Windows path carries no
        // backslashes into the properties text.
        Files.writeString(dir.resolve("ic.properties"),
            "dbname=" + dir.resolve("db/ic").toString().replace('\\', '/') + "\nhost=localhost\nport=1521\nlogin=SA\n");
        // Logs in with the right password before the main window is built; if this fails, start
        // stops and no test has a window.
        assertEquals("ok", connect("pw"));
        // The main window is constructed on the event thread, as Swing components are meant to be.
        main = call(ICMain::new);
        edt(() -> {
            main.setSize(700, 500);
            main.setVisible(true);
        });
    }

    // ---- helpers: the EDT, private fields, windows, buttons ----

    static <T> T call(Callable<T> c) throws Exception
    {
        // FutureTask carries the callable's result or exception back from the event thread; get
        // rethrows a failure wrapped in ExecutionException.
        FutureTask<T> t = new FutureTask<>(c);
        // invokeAndWait throws an Error when called on the event thread itself, so these helpers
        // are only for the test thread.
        SwingUtilities.invokeAndWait(t);
        return t.get();
    }

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    @SuppressWarnings("unchecked")
    static <T> T f(Object o, String name)
    {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses, so the named
            // field must be declared there.
            Field fl = o.getClass().getDeclaredField(name);
            fl.setAccessible(true);
            return (T) fl.get(o);
        } catch (ReflectiveOperationException e) {
            // A wrong field name fails the test directly as an AssertionError.
            throw new AssertionError(e);
        }
    }

    static <T extends Component> T find(Container c, Class<T> cls, Predicate<T> p)
    {
        // Depth-first in component order: the first match wins, and a container is tested itself
        // before its children.
        for (Component x : c.getComponents()) {
            if (cls.isInstance(x) && p.test(cls.cast(x))) return cls.cast(x);
            if (x instanceof Container) {
                T t = find((Container) x, cls, p);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits for the showing window of that class (a modal dialog opened by invokeLater). */
    static <T extends Window> T open(Class<T> cls, Predicate<T> p) throws Exception
    {
        // Polls up to 300 times at 50 ms, about 15 seconds, for a window that is showing and
        // passes the predicate.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (cls.isInstance(w) && w.isShowing() && p.test(cls.cast(w))) return cls.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + cls.getSimpleName());
    }

    static <T extends Window> T open(Class<T> cls) throws Exception
    {
        return open(cls, w -> true);
    }

    static void closed(Window w) throws Exception
    {
        // Waits up to about 15 seconds for the window to hide; the empty edt call then lets the
        // event thread finish the events the close queued, before the test reads any state.
        for (int i = 0; i < 300 && w.isShowing(); i++) Thread.sleep(50);
        // The failure message includes the program's message panel, where an error that kept the
        // dialog open would appear.
        if (w.isShowing()) fail("window still open; shown: " + (main == null ? "" : shown()));
        edt(() -> {});
    }

    /** Presses the button with that text; a dialog it opens blocks the EDT, not the test. */
    static void press(Container c, String text)
    {
        // Matches exact text on any AbstractButton, so menu items and check boxes count too.
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        assertNotNull(b, text);
        // invokeLater rather than invokeAndWait: a modal dialog opened by the click keeps doClick
        // from returning, which would otherwise freeze the test thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Presses the button and waits until its dialog closes. */
    static void save(Window w, String text) throws Exception
    {
        press(w, text);
        closed(w);
    }

    static void act(String action)
    {
        // The action is read from the main window's private field of that name and fired with a
        // null event.
        Action a = f(main, action);
        SwingUtilities.invokeLater(() -> a.actionPerformed(null));
    }

    /** Answers the showing confirmation (or error) box and returns its message. */
    static String answer(int option) throws Exception
    {
        // Any showing JDialog that holds a JOptionPane qualifies, so error boxes are answered as
        // well as confirmations.
        JDialog d = open(JDialog.class, w -> find(w, JOptionPane.class, x -> true) != null);
        JOptionPane p = find(d, JOptionPane.class, x -> true);
        String m = String.valueOf(p.getMessage());
        // Setting the option pane's value closes its dialog just as pressing that button would.
        edt(() -> p.setValue(option));
        closed(d);
        return m;
    }

    /** What the program has shown in the main window's message panel. */
    static String shown() throws Exception
    {
        // The message panel is taken to be the first JTextArea found in the main window's content
        // pane.
        return call(() -> find(main.getContentPane(), JTextArea.class, x -> true).getText());
    }

    /** Connects as ICMain.connect does, typing the password; returns "ok" or "refused" and the error shown. */
    static String connect(String password) throws Exception
    {
        // r[0] holds the outcome and r[1] the cause of a refused connection; an array lets the
        // lambda write them.
        String[] r = {"refused", ""};
        // Connecting runs on its own thread because it shows a modal password dialog and waits for
        // it.
        Thread t = new Thread(() -> {
            try {
                if (MDBConnectionX.createOraclePasswordConnection(props)) r[0] = "ok";
            } catch (M_CANT_CREATE_CONNECTION e) {
                r[1] = ": " + e.getCause();
            }
        });
        t.start();
        MPasswordDialog d = open(MPasswordDialog.class);
        edt(() -> find(d, JPasswordField.class, x -> true).setText(password));
        save(d, "Продолжить");
        // Only "pw" succeeds with no error box; for any other password the error box is answered
        // with OK and its message appended to the result.
        String shown = password.equals("pw") ? "" : answer(JOptionPane.OK_OPTION);
        // The join is limited to 10 seconds; if the thread is still running, the result keeps
        // "refused".
        t.join(10000);
        return r[0] + r[1] + shown;
    }

    static Date d(String s)
    {
        return Date.valueOf(s);
    }

    static List<ICTableRec> recs(String fio)
    {
        List<ICTableRec> l = new ArrayList<>();
        // The null argument reads every row from the database; only rows of that student are kept.
        for (ICTableRec r : ICFillFromBD.getTableRec(null))
            if (r.getStudent().getFio().equals(fio)) l.add(r);
        return l;
    }

    static ICTableRec rec(String fio, String period)
    {
        // The period is matched through String.valueOf of the record's period, so a record with no
        // period compares as "null".
        return recs(fio).stream().filter(r -> period.equals(String.valueOf(r.getPaymentPeriod())))
            .findFirst().orElseThrow(() -> new AssertionError(fio + " " + period));
    }

    static ICGroup group(String name)
    {
        // Searches the array returned for arguments of -1 by the group's shown name; null when no
        // group has it.
        return Arrays.stream(ICFillFromBD.getGroupArray(-1, -1, -1, -1))
            .filter(g -> g.getName().equals(name)).findFirst().orElse(null);
    }

    static ICPaymentPeriod period(String name)
    {
        return Arrays.stream(ICFillFromBD.getPeriodTable())
            .filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /** Selects the main table's first view row of that student (and period, if given). */
    static void select(String fio, String period) throws Exception
    {
        // Runs on the event thread and converts each view row to its model row, so the right
        // record is found while the table is sorted or filtered.
        edt(() -> {
            JTable t = f(main, "tMain");
            ICTableModel m = f(main, "tMainModel");
            for (int i = 0; i < t.getRowCount(); i++) {
                ICTableRec r = m.getRec(t.convertRowIndexToModel(i));
                if (r.getStudent().getFio().equals(fio)
                    && (period == null || period.equals(String.valueOf(r.getPaymentPeriod())))) {
                    t.setRowSelectionInterval(i, i);
                    return;
                }
            }
            // No match clears the selection, so the action that follows sees no selected row.
            t.clearSelection();
        });
    }

    static void set(Object dialog, String field, Object value) throws Exception
    {
        edt(() -> {
            Object c = f(dialog, field);
            // Picks by component type: a formatted field takes the value object, a combo box an
            // index, a plain text field a string.
            if (c instanceof JFormattedTextField) ((JFormattedTextField) c).setValue(value);
            else if (c instanceof JComboBox) ((JComboBox<?>) c).setSelectedIndex((Integer) value);
            else ((JTextField) c).setText((String) value);
        });
    }

    static void choose(ICSpecialitys s, ICSpeciality sp, int course, ICFormOfTeaching fof) throws Exception
    {
        edt(() -> {
            s.setSpeciality(sp);
            s.setYear(course);
            s.setFormOfTeaching(fof);
        });
    }

    static List<String> names() throws Exception
    {
        JTable t = f(main, "tMain");
        return call(() -> {
            List<String> l = new ArrayList<>();
            // Column 1 of the view holds the student's name, read in view order so sorting and
            // filtering show in the list.
            for (int i = 0; i < t.getRowCount(); i++) l.add((String) t.getValueAt(i, 1));
            return l;
        });
    }

    // ---- jobs ----

    static void newPeriod(ICPeriodEdit pe, String name, int typ, String start, String stop, String deadline) throws Exception
    {
        // Each period is made through the editor's own dialog and saved; the editor stays open for
        // the next one.
        press(pe, "Создать период");
        ICEditPeriod ep = open(ICEditPeriod.class);
        set(ep, "tfName", name);
        set(ep, "cbTyp", typ);
        set(ep, "ftfStart", d(start));
        set(ep, "ftfStop", d(stop));
        set(ep, "ftfDeadline", d(deadline));
        save(ep, "Сохранить");
    }

    @Test
    @Order(1)
    void paymentPeriodsAreCreatedEditedAndDeleted() throws Exception
    {
        // The periods made here, "Осень 2024" with a past deadline and "Весна 2099" with a future
        // one, are what the charge, payment and debt tests below rely on.
        act("aCreatePeriod");
        ICPeriodEdit pe = open(ICPeriodEdit.class);
        newPeriod(pe, "Осень 2024", 0, "2024-09-01", "2024-12-31", "2024-09-15");
        newPeriod(pe, "Весна", 0, "2099-02-01", "2099-06-30", "2099-02-15");
        newPeriod(pe, "Январь 2025", 1, "2025-01-01", "2025-01-31", "2025-01-10");
        JTable t = f(pe, "tPeriod");
        // Row 1 is "Весна" and row 2 "Январь 2025", as the rename and the null lookup below
        // confirm.
        edt(() -> t.setRowSelectionInterval(1, 1));
        press(pe, "Изменить период");
        ICEditPeriod ep = open(ICEditPeriod.class);
        set(ep, "tfName", "Весна 2099");
        save(ep, "Сохранить");
        edt(() -> t.setRowSelectionInterval(2, 2));
        press(pe, "Удалить период");
        save(pe, "Закрыть");
        assertNull(period("Январь 2025"));
        // Type index 0 in cbTyp gave the type named "Семестр".
        assertEquals("Семестр", period("Весна 2099").getTyp().getName());
        assertEquals(d("2024-09-15"), period("Осень 2024").getDeadline());
    }

    static void newGroup(ICGroups gs, ICSpeciality sp, int course, ICFormOfTeaching fof, String digits,
        String start, String stop) throws Exception
    {
        press(gs, "Добавить");
        ICGroupEdit ge = open(ICGroupEdit.class);
        choose(f(ge, "spec"), sp, course, fof);
        edt(() -> ((JTextField) f(ge, "tfLastFigures")).setText(digits));
        set(ge, "ftfStart", d(start));
        set(ge, "ftfStop", d(stop));
        save(ge, "Сохранить");
    }

    @Test
    @Order(2)
    void groupListAddsEditsAndDeletesGroups() throws Exception
    {
        act("aGroupList");
        ICGroups gs = open(ICGroups.class);
        press(gs, "Добавить");
        ICGroupEdit ge = open(ICGroupEdit.class);
        choose(f(ge, "spec"), ECON, 1, DAY);
        // Saving with blank digits is refused: the dialog stays open with a message, so it is
        // closed with "Закрыть" instead.
        press(ge, "Сохранить");
        assertTrue(shown().contains("Не указаны последние цифры"), "blank digits are refused");
        save(ge, "Закрыть");
        // The group name comes from speciality, course and the last digits: ECON, course 1 and
        // "12" give "ЭД-112", found below.
        newGroup(gs, ECON, 1, DAY, "12", "2024-09-01", "2028-06-30");
        newGroup(gs, ECON, 2, DAY, "14", "2023-09-01", "2027-06-30");
        newGroup(gs, LAW, 4, EXTRA, "01", "2021-09-01", "2025-06-30");
        newGroup(gs, LAW, 1, EXTRA, "99", "2026-09-01", "2030-06-30");
        JTable t = f(gs, "tGroup");
        ICGroupTableModel m = f(gs, "tmGroup");
        assertEquals(4, call(m::getRowCount));
        // Row 1 is the course-2 group; its digits become 13, giving "ЭД-213".
        edt(() -> t.setRowSelectionInterval(1, 1));
        press(gs, "Изменить");
        ICGroupEdit ed = open(ICGroupEdit.class);
        edt(() -> ((JTextField) f(ed, "tfLastFigures")).setText("13"));
        save(ed, "Сохранить");
        // Row 3 is the course-1 law group "ЮЗ-199", which the deletion removes.
        edt(() -> t.setRowSelectionInterval(3, 3));
        press(gs, "Удалить");
        answer(JOptionPane.YES_OPTION);
        assertEquals(3, call(m::getRowCount));
        try (Statement st = MDBConnectionX.getConnection().createStatement()) {
            // A temporary check constraint makes the database refuse code '77', to test a failed
            // insert and a failed update; it is dropped at the end of the block.
            st.execute("alter table icgroup add constraint refuse77 check (cod <> '77')");
            newGroup(gs, LAW, 1, EXTRA, "77", "2026-09-01", "2030-06-30");
            assertEquals(3, call(m::getRowCount), "a refused new group is not listed");
            // The group object from the model is kept to check that the failed update leaves its
            // digits unchanged in memory.
            ICGroup g = call(() -> m.getGroup(t.convertRowIndexToModel(0)));
            String digits = g.getLastFigures();
            edt(() -> t.setRowSelectionInterval(0, 0));
            press(gs, "Изменить");
            ICGroupEdit ee = open(ICGroupEdit.class);
            edt(() -> ((JTextField) f(ee, "tfLastFigures")).setText("77"));
            save(ee, "Сохранить");
            // After the refused update, the digits are still the ones read before the edit.
            assertEquals(digits, g.getLastFigures(), "a refused change is not kept");
            assertTrue(shown().contains("Ошибка при изменении группы"));
            st.execute("alter table icgroup drop constraint refuse77");
        }
        save(gs, "Закрыть");
        assertNotNull(group("ЭД-112"));
        assertNotNull(group("ЭД-213"));
        assertNotNull(group("ЮЗ-401"));
        assertNull(group("ЮЗ-199"));
    }

    static void newStudent(String fio, String group, int status) throws Exception
    {
        act("aStudentCreate");
        ICStudentEdit se = open(ICStudentEdit.class);
        set(se, "fio", fio);
        // The group is set as the object read back from the database, not typed.
        edt(() -> ((ICGroupPanel) f(se, "icGroup")).setGroup(group(group)));
        set(se, "cbStatus", status);
        save(se, "Сохранить");
    }

    @Test
    @Order(3)
    void studentsAreCreatedAndEdited() throws Exception
    {
        newStudent("Иванов Иван", "ЭД-112", 1);
        newStudent("Петров Пётр", "ЭД-112", 1);
        newStudent("Акулова Анна", "ЭД-112", 2);
        newStudent("Сидоров Сидор", "ЭД-213", 1);
        newStudent("Юрьев Юрий", "ЮЗ-401", 1);
        ICTableModel m = f(main, "tMainModel");
        assertEquals(5, call(m::getRowCount));
        ICStudent s = recs("Сидоров Сидор").get(0).getStudent();
        assertEquals("ЭД-213", s.getGroup().getName());
        // The student's education start is the group's start, 2023-09-01 for "ЭД-213".
        assertEquals(d("2023-09-01"), s.getDEducationStart());
        assertEquals("Учится", s.getStatus().getName());

        select("Петров Пётр", null);
        act("aStudentEdit");
        ICStudentEdit se = open(ICStudentEdit.class);
        set(se, "fio", "Петров Петр");
        save(se, "Сохранить");
        // The rename replaces the old name in every row: one under the new name, none under the
        // old.
        assertEquals(1, recs("Петров Петр").size());
        assertTrue(recs("Петров Пётр").isEmpty());
    }

    static ICChargeEdit chargeDialog(String period, float amount) throws Exception
    {
        act("aChargeCreate");
        ICChargeEdit ce = open(ICChargeEdit.class);
        // The dialog opens for the selected student; only period and amount are set, and it is
        // returned unsaved so a caller can widen the scope to a group or speciality.
        edt(() -> ((ICStudentPeriodPanel) f(ce, "studentPeriod")).setPeriod(period(period)));
        set(ce, "ftfAmount", amount);
        return ce;
    }

    @Test
    @Order(4)
    void chargeForTheSelectedStudent() throws Exception
    {
        select("Иванов Иван", null);
        save(chargeDialog("Осень 2024", 1000f), "Сохранить");
        ICCharge c = rec("Иванов Иван", "Осень 2024").getCharge();
        assertEquals(1000f, c.getAmount());
        // The charge's deadline is copied from its period, 2024-09-15 for "Осень 2024".
        assertEquals(d("2024-09-15"), c.getDeadline(), "the period's deadline");
    }

    @Test
    @Order(5)
    void chargeForAGroupChargesEachOfItsStudents() throws Exception
    {
        edt(() -> ((JTable) f(main, "tMain")).clearSelection());
        ICChargeEdit ce = chargeDialog("Весна 2099", 700f);
        // With no row selected, the student is replaced by group "ЭД-112", so saving charges every
        // student of that group, the one on leave included.
        edt(() -> ((ICStudentPeriodPanel) f(ce, "studentPeriod")).getIcStudent().getIcGroup().setGroup(group("ЭД-112")));
        save(ce, "Сохранить");
        assertEquals(700f, rec("Иванов Иван", "Весна 2099").getCharge().getAmount());
        assertEquals(700f, rec("Петров Петр", "Весна 2099").getCharge().getAmount());
        assertEquals(700f, rec("Акулова Анна", "Весна 2099").getCharge().getAmount(), "on leave: charged too");
        // The student in "ЭД-213" still has a single row: no charge for "Весна 2099".
        assertEquals(1, recs("Сидоров Сидор").size(), "another group");
    }

    @Test
    @Order(6)
    void chargeForSpecialityCourseAndForm() throws Exception
    {
        edt(() -> ((JTable) f(main, "tMain")).clearSelection());
        ICChargeEdit ce = chargeDialog("Осень 2024", 300f);
        // Speciality ECON, course 2, day form matches only "ЭД-213"; the course-1 student keeps
        // the earlier 1000 charge.
        choose(((ICStudentPeriodPanel) f(ce, "studentPeriod")).getIcStudent().getIcGroup().getSpecialitys(), ECON, 2, DAY);
        save(ce, "Сохранить");
        assertEquals(300f, rec("Сидоров Сидор", "Осень 2024").getCharge().getAmount());
        assertEquals(1000f, rec("Иванов Иван", "Осень 2024").getCharge().getAmount(), "course 1: not charged");
        assertEquals(1, recs("Юрьев Юрий").size());
    }

    @Test
    @Order(7)
    void chargeIsEditedAndDeleted() throws Exception
    {
        select("Иванов Иван", "Осень 2024");
        act("aChargeEdit");
        ICChargeEdit ce = open(ICChargeEdit.class);
        set(ce, "ftfAmount", 1500.5f);
        save(ce, "Сохранить");
        assertEquals(1500.5f, rec("Иванов Иван", "Осень 2024").getCharge().getAmount());

        select("Сидоров Сидор", "Осень 2024");
        act("aChargeDelete");
        answer(JOptionPane.YES_OPTION);
        edt(() -> {});
        // The deleted charge's row stays, with an empty charge whose deadline is null; the empty
        // edt call first lets the refresh after the confirmation finish.
        assertNull(recs("Сидоров Сидор").get(0).getCharge().getDeadline());
    }

    static void payment(String fio, String period, float amount, String doc) throws Exception
    {
        // Only the student is selected here; the period is set inside the payment dialog.
        select(fio, null);
        act("aIncomeCreate");
        ICIncomeEdit ie = open(ICIncomeEdit.class);
        edt(() -> ((ICStudentPeriodPanel) f(ie, "studentPeriod")).setPeriod(period(period)));
        set(ie, "ftfDate", d("2024-09-10"));
        set(ie, "tfDocument", doc);
        set(ie, "ftfAmount", amount);
        save(ie, "Сохранить");
    }

    @Test
    @Order(8)
    void paymentIsRegisteredEditedAndDeleted() throws Exception
    {
        payment("Иванов Иван", "Осень 2024", 450f, "п/п 17");
        ICIncome i = rec("Иванов Иван", "Осень 2024").getIncome();
        assertEquals(450f, i.getAmount());
        assertEquals("п/п 17", i.getDoc());
        select("Иванов Иван", "Осень 2024");
        act("aIncomeEdit");
        ICIncomeEdit ie = open(ICIncomeEdit.class);
        set(ie, "ftfAmount", 400f);
        save(ie, "Сохранить");
        assertEquals(400f, rec("Иванов Иван", "Осень 2024").getIncome().getAmount());

        payment("Сидоров Сидор", "Осень 2024", 100f, "п/п 18");
        assertEquals(100f, recs("Сидоров Сидор").get(0).getIncome().getAmount());
        select("Сидоров Сидор", null);
        act("aIncomeDelete");
        answer(JOptionPane.YES_OPTION);
        edt(() -> {});
        // As with charges, the deleted payment leaves the row with an empty payment whose date is
        // null.
        assertNull(recs("Сидоров Сидор").get(0).getIncome().getDate());
    }

    @Test
    @Order(9)
    void mainTableShowsChargePaymentAndDebtPerStudentAndPeriod() throws Exception
    {
        payment("Петров Петр", "Осень 2024", 250f, "п/п 19");
        ICTableModel m = new ICTableModel();
        // A separate model is filled with one student's two rows to read computed columns: 8
        // period, 9 charge, 10 payment, 11 debt.
        m.setData(recs("Иванов Иван").toArray(new ICTableRec[0]));
        assertEquals(2, m.getRowCount());
        for (int r = 0; r < 2; r++) {
            if ("Осень 2024".equals(String.valueOf(m.getValueAt(r, 8)))) {
                assertEquals(1500.5f, m.getValueAt(r, 9));
                assertEquals(400f, m.getValueAt(r, 10));
                // The "Осень 2024" deadline, 2024-09-15, has passed, so the debt is 1500.5 − 400 =
                // 1100.5.
                assertEquals(1100.5f, m.getValueAt(r, 11), "deadline passed: charge less payment");
            } else {
                assertEquals(700f, m.getValueAt(r, 9));
                assertNull(m.getValueAt(r, 10));
                // The "Весна 2099" deadline, 2099-02-15, is still ahead, so there is neither
                // payment nor debt.
                assertNull(m.getValueAt(r, 11), "deadline not yet come: no debt");
            }
        }
        ICTableRec paid = rec("Петров Петр", "Осень 2024");
        // This student was never charged for "Осень 2024": the 250 paid gives a debt of 0, not
        // −250.
        assertEquals(0f, paid.getDebt(), "a payment without a charge owes nothing");
        assertEquals(250f, paid.getIncome().getAmount());
        assertNull(rec("Петров Петр", "Весна 2099").getIncome().getDate(), "payment of another period");
    }

    @Test
    @Order(10)
    void sortingOrdersTheViewByName() throws Exception
    {
        // The first toggle on column 1 sorts the view by name ascending.
        edt(() -> ((JTable) f(main, "tMain")).getRowSorter().toggleSortOrder(1));
        List<String> names = names();
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(null);
        assertEquals(sorted, names);
        // Natural String order puts the "А" surname first.
        assertEquals("Акулова Анна", names.get(0));
    }

    @Test
    @Order(11)
    void findDownAndUpSelectTheNextMatchingStudent() throws Exception
    {
        JTable t = f(main, "tMain");
        JTextField tf = f(main, "tfFind");
        Action down = f(main, "aFindDown"), up = f(main, "aFindUp");
        edt(() -> {
            t.clearSelection();
            // Search ignores case: lower-case "петр" finds the student whose name starts with
            // "Петров".
            tf.setText("петр");
            down.actionPerformed(null);
        });
        assertTrue(call(() -> (String) t.getValueAt(t.getSelectedRow(), 1)).startsWith("Петров"));
        edt(() -> {
            t.setRowSelectionInterval(t.getRowCount() - 1, t.getRowCount() - 1);
            tf.setText("ИВАН");
            // Searching up starts from the last row and stops at the nearest matching row above
            // it.
            up.actionPerformed(null);
        });
        assertEquals("Иванов Иван", call(() -> (String) t.getValueAt(t.getSelectedRow(), 1)));
        edt(() -> {
            tf.setText("");
            down.actionPerformed(null);
            // With empty text, both directions only show a warning and leave the selection as it
            // was.
            up.actionPerformed(null);
        });
        assertTrue(shown().endsWith("Предупреждение: Не заданы параметры поиска\n"), shown());
        assertEquals("Иванов Иван", call(() -> (String) t.getValueAt(t.getSelectedRow(), 1)), "selection kept");
    }

    @Test
    @Order(12)
    void printLaysOutTheTableAndReachesJTablePrint() throws Exception
    {
        JTable t = f(main, "tMain");
        act("aPrint");
        // The print window is recognised by its x position of -900, off the visible screen.
        JDialog di = open(JDialog.class, w -> w.getX() == -900);
        JTable pt = find(di, JTable.class, x -> true);
        assertEquals(call(t::getRowCount), call(pt::getRowCount));
        assertTrue(call(pt::getWidth) > 0, "laid out");
        // JTable.print's own dialog: there is no printer here
        assertTrue(answer(JOptionPane.OK_OPTION).contains("print service"));
        // Answering the print error box also closes the print window.
        closed(di);
    }

    @Test
    @Order(13)
    void moveUpRaisesTheCourseAndFinishesEndedStudents() throws Exception
    {
        act("aMoveUp");
        edt(() -> {});
        // Moving up raises the course digit: "ЭД-112" becomes "ЭД-212" and "ЭД-213" becomes
        // "ЭД-313".
        assertTrue(shown().contains("Студенты переведены на следующий курс"));
        assertNotNull(group("ЭД-212"));
        assertNotNull(group("ЭД-313"));
        // The law group's education stopped on 2025-06-30, so its course stays and its student
        // becomes "Закончил"; the student on leave keeps that status.
        assertNotNull(group("ЮЗ-401"), "education ended: course kept");
        assertEquals("Закончил", recs("Юрьев Юрий").get(0).getStudent().getStatus().getName());
        assertEquals("Учится", recs("Сидоров Сидор").get(0).getStudent().getStatus().getName());
        assertEquals("В академическом отпуске", recs("Акулова Анна").get(0).getStudent().getStatus().getName());
    }

    @Test
    @Order(14)
    void deleteStudentAndARefusedDelete() throws Exception
    {
        select("Иванов Иван", null);
        act("aStudentDelete");
        // This student has charge and payment rows, so the database refuses the deletion, and the
        // program shows its message with the database's cause.
        answer(JOptionPane.YES_OPTION);
        edt(() -> {});
        assertTrue(shown().contains("Ошибка: Ошибка при удалении студента Иванов Иван"));
        assertTrue(shown().contains("integrity constraint violation"), "the database's error");
        assertEquals(2, recs("Иванов Иван").size());

        // This student has no charges or payments, so deletion succeeds.
        select("Юрьев Юрий", null);
        act("aStudentDelete");
        answer(JOptionPane.YES_OPTION);
        edt(() -> {});
        assertTrue(recs("Юрьев Юрий").isEmpty());
    }

    @Test
    @Order(15)
    void filterKeepsItsConditionsAndLimitsTheRows() throws Exception
    {
        act("aFilter");
        ICFilter fi = open(ICFilter.class);
        ICGroup a = group("ЭД-212");
        edt(() -> {
            ((ICGroupPanel) f(fi, "groupPanel")).setGroup(a);
            ((AbstractButton) f(fi, "cbStudy")).setSelected(true);
        });
        save(fi, "Применить");
        // Group "ЭД-212" with only students who are studying leaves two rows for each of its two
        // studying students; the one on leave is excluded.
        assertEquals(List.of("Иванов Иван", "Иванов Иван", "Петров Петр", "Петров Петр"), names());

        act("aFilter");
        // The same filter dialog instance opens again, so the conditions set before are still in
        // its fields.
        open(ICFilter.class);
        assertEquals(a.getCode(), call(() -> ((ICGroupPanel) f(fi, "groupPanel")).getGroup().getCode()), "group kept");
        set(fi, "tfCharge", ">= 1000");
        save(fi, "Применить");
        assertEquals(List.of("Иванов Иван"), names());
        assertEquals(1500.5f, call(() -> ((JTable) f(main, "tMain")).getValueAt(0, 9)));
    }

    @Test
    @Order(16)
    void closingTheWindowClosesTheSessionAndConnection() throws Exception
    {
        // WINDOW_CLOSING is dispatched on the event thread, so the window's close handling has
        // finished before the connection is checked.
        edt(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
        assertTrue(MDBConnectionX.getConnection().isClosed());
    }

    @Test
    @Order(17)
    void wrongPasswordIsRefused() throws Exception
    {
        // A new login after the window closed; a wrong password yields "refused" plus the
        // program's message and the database's cause.
        String r = connect("wrong");
        assertTrue(r.startsWith("refused"), r);
        assertTrue(r.contains("Ошибка при соединении с базой данных"), r);
        assertTrue(r.contains("invalid authorization specification"), r);
    }
}
