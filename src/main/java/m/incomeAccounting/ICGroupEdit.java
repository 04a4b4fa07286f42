/*
 * Modal dialog for entering a new study group or changing an existing one, then storing it in the
 * database through PL/SQL package calls. A caller opens it with newGroup or editGroup. Each of
 * these resets the result flag, sets the edited group and blocks in setVisible until the dialog is
 * hidden. The Save button runs createGroup, which validates the input and calls insertGroup for a
 * new group or updateGroup for a stored one, then hides the dialog. Afterwards the caller reads
 * getResult and getGroup, which report the result and group fields that session left behind.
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
import java.text.ParseException;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.MaskFormatter;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;
import m.utils.GBC;
import m.utils.MCloseButton;
import m.utils.MUtil;

/**
 * One instance can serve several sessions in a row, because each entry method resets result and
 * group before showing the dialog.
 */
public class ICGroupEdit extends JDialog{
    
    //панель параметров специальности
    private ICSpecialitys spec = null;
    //текстовое поле для ввода цифр группы
    private JFormattedTextField tfLastFigures = null;
    //текстовое поле для даты начала обучения
    private JFormattedTextField ftfStart = null;
    //текстовое поле для даты окончания обучения
    private JFormattedTextField ftfStop = null;
    //true, если группа сохранена
    private boolean result = false;
    //изменяемая группа - null при добавлении новой группы
    private ICGroup group = null;
    
    /**
     * Builds a two-column GridBagLayout with the specialities panel across both columns in row 0,
     * label and field pairs in rows 1 to 3, and the buttons in row 4. An empty label with weight
     * 100 in both directions fills row 5, so spare height collects at the bottom instead of
     * spreading the rows apart.
     */
    private void construct(){
        int x = 500; //координата левого края окна на экране
        int y = 100; //координата верхнего края окна на экране
        int w = 400; //ширина окна
        int h = 280; //высота окна
        setBounds(x, y, w, h);
        
        GBC.setDefaultAnchor(GridBagConstraints.WEST);
        Container con = getContentPane();
        con.setLayout(new GridBagLayout());
        
        spec = new ICSpecialitys();
        con.add(spec, GBC.createGBC(0,0).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).
                setWeight(100, 0).setInsets(0));
        
        GBC.setDefaultFill(GridBagConstraints.VERTICAL);
        con.add(new JLabel("Последние цифры"),
                GBC.createGBC(0,1).setInsets(3, 3, 3, 30));
        try {
            // The mask "##" takes exactly two digits. An untouched field shows the mask's
            // placeholder characters, which are spaces by default, so createGroup's
            // trim().isEmpty() check catches an empty entry.
            tfLastFigures = new JFormattedTextField(new MaskFormatter("##"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        con.add(tfLastFigures, GBC.createGBC(1,1).
                setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        
        con.add(new JLabel("Начало обучения"),GBC.createGBC(0, 2));
        // Dates are parsed and shown in the short Russian format. getValue returns the last
        // committed java.util.Date, which createGroup casts and converts to java.sql.Date.
        ftfStart = new JFormattedTextField(DateFormat.getDateInstance(
                DateFormat.SHORT, new Locale("ru")));
        con.add(ftfStart,GBC.createGBC(1, 2).
                setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        
        con.add(new JLabel("Окончание обучения"),GBC.createGBC(0, 3));
        ftfStop = new JFormattedTextField(DateFormat.getDateInstance(
                DateFormat.SHORT,new Locale("ru")));
        con.add(ftfStop,GBC.createGBC(1, 3).
                setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        // Only a successful createGroup sets result to true, so closing the dialog any other way
        // leaves it false.
        JButton bCreate = new JButton(new CreateAction());
        p.add(bCreate,GBC.createGBC(0, 0));
        MCloseButton cbClose = new MCloseButton(this);
        p.add(cbClose,GBC.createGBC(1, 0));
        con.add(p, GBC.createGBC(0,4).setWidth(2).
                setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        
        con.add(new JLabel(""),GBC.createGBC(0, 5).setWidth(2).
                setFill(GridBagConstraints.BOTH).setWeight(100, 100));
    }
    
    public ICGroupEdit(){
        // Because the dialog is modal, setVisible(true) in editGroup and newGroup does not return
        // until the dialog is hidden, either by createGroup or by closing it.
        this.setModal(true);
        construct();
    }
    
    /**
     * Loads an existing group into the fields and blocks until the dialog closes. group must not
     * be null. Once the database has the changes, that same object takes them in place.
     */
    public void editGroup(ICGroup group){
        if(MLog.getLevel() >= 2){
            MLog.d_start("ICGroupEdit", "editGroup");
        }
        try {
            result = false;
            this.group = group;
            spec.setSpeciality(group.getSpeciality());
            spec.setYear(group.getCourse());
            spec.setFormOfTeaching(group.getFormOfTeaching());
            tfLastFigures.setText(group.getLastFigures());
            ftfStart.setValue(group.getDEducationStart());
            ftfStop.setValue(group.getDEducationStop());
            // This call blocks, so when it returns, result and group already hold the outcome of
            // the session.
            setVisible(true);
        } finally {
            if(MLog.getLevel() >= 2){
                MLog.d_stop("ICGroupEdit", "editGroup");
            }
        }
    }
    
    /**
     * Setting group to null sends createGroup into the insert branch. The fields are not cleared,
     * so they still show whatever the previous session left in them.
     */
    public void newGroup(){
        if(MLog.getLevel() >= 2){
            MLog.d_start("ICGroupEdit", "newGroup");
        }
        try {
            result = false;
            group = null;
            setVisible(true);
        } finally {
            if(MLog.getLevel() >= 2){
                MLog.d_stop("ICGroupEdit", "newGroup");
            }
        }
    }
    
    /**
     * Checks the speciality, form of teaching, course and group digits in that order. The first
     * missing value shows an error and returns with the dialog still open, so the user can correct
     * it. The dialog is hidden only after a database attempt, whether it succeeds or fails, and
     * that ends the blocking call in editGroup or newGroup.
     */
    private void createGroup(){
        if(MLog.getLevel() >= 2){
            MLog.d_start("ICGroupEdit", "createGroup");
        }
        try {
            ICSpeciality speciality = spec.getSpeciality();
            if(speciality==null){
                MLog.d_error("ICGroups", "addGroup", "Не указана специальность");
                MMessageX.showError("Не указана специальность");
                return;
            }
            ICFormOfTeaching fof = spec.getFormOfTeaching();
            if(fof == null){
                MLog.d_error("ICGroups", "addGroup", "Не указана форма обучения");
                MMessageX.showError("Не указана форма обучения");
                return;
            }
            int course = spec.getYear();
            // -1 from the specialities panel means no course has been chosen.
            if(course == -1){
                MLog.d_error("ICGroups", "addGroup", "Не указан курс");
                MMessageX.showError("Не указан курс");
                return;
            }
            String sLF = tfLastFigures.getText();
            if(sLF.trim().isEmpty()){
                MLog.d_error("ICGroups", "addGroup", "Не указаны последние цифры номера группы");
                MMessageX.showError("Не указаны последние цифры номера группы");
                return;
            }
            // A group with a negative code has never been stored, so it is inserted as well. For
            // example, calling editGroup with a group whose code is -1 builds a fresh ICGroup
            // here. The caller's object is then left unchanged, and getGroup returns the new
            // object, whose code insertGroup fills in.
            if(group == null || group.getCode() < 0){
                java.sql.Date sqStart = MUtil.utilDate2sql((java.util.Date)ftfStart.getValue());
                java.sql.Date sqStop = MUtil.utilDate2sql((java.util.Date)ftfStop.getValue());
                // The name stays empty and the code stays -1 until insertGroup sets the code from
                // the database. If the insert fails, group keeps code -1 and getGroup still
                // returns it.
                group  = new ICGroup(-1, "", speciality, fof, sqStart, sqStop, course, sLF);
                result = insertGroup(group);
            } else {
                java.sql.Date sqStart = MUtil.utilDate2sql((java.util.Date)ftfStart.getValue());
                java.sql.Date sqStop = MUtil.utilDate2sql((java.util.Date)ftfStop.getValue());
                // The new values are saved from a copy; the caller's group takes them only once
                // the database has them.
                result = updateGroup(new ICGroup(group.getCode(), group.getName(), speciality, fof, sqStart, sqStop, course, sLF));
                if(result){
                    group.setCourse(course);
                    group.setDEducationStart(sqStart);
                    group.setDEducationStop(sqStop);
                    group.setFormOfTeaching(fof);
                    group.setLastFigures(sLF);
                    group.setSpeciality(speciality);
                }
            }
            setVisible(false);
            
        } finally {
            if(MLog.getLevel() >= 2){
                MLog.d_stop("ICGroupEdit", "createGroup");
            }
        }
    }

    /**
     * Вставка новой группы в БД
     * @param group - описатель группы
     */
    private boolean insertGroup(ICGroup group){
        if(MLog.getLevel()>= 2){
            MLog.d_start("ICGroupEdit", "insertGroup");
        }
        
        // cs stays null if getConnection or prepareCall fails, and the finally block checks for
        // that before closing it.
        CallableStatement cs = null;
        String s = null;
        try {
             // The block takes seven inputs in declaration order, returns the function's result
             // through the eighth placeholder and commits inside the same block.
             s = " "+
             "declare "+
             "  n number; "+
             "  i_nam varchar2(50) := ?; /*название группы*/ "+
             "  i_speciality number := ?; /*системный номер специальности*/ "+
             "  i_formofteaching number := ?;/*системный номер формы обучения*/ "+
             "  i_course number := ?; /*курс*/ "+
             "  i_educationstart date := ?;/*начало обучения*/ "+
             "  i_educationstop date := ?;/*окончание обучения*/ "+
             "  i_cod varchar2(2) := ?; /*номер группы*/ "+
             "begin "+
             "  n := pac_group.create_group "+
             "  ( "+
             "    i_nam, "+
             "    i_speciality, "+
             "    i_formofteaching, "+
             "    i_course, "+
             "    i_educationstart, "+
             "    i_educationstop, "+
             "    i_cod "+
             "  ); "+
             "  ? := n; "+
             "  commit; "+
             "end;";
            Connection con = MDBConnectionX.getConnection();
            cs = con.prepareCall(s);
            // Index 8 is the output placeholder "? := n". It has to be registered before
            // executeUpdate so the new key can be read back afterwards.
            cs.registerOutParameter(8, Types.DECIMAL);
            cs.setString(1, group.getName());
            cs.setInt(2, group.getSpeciality().getCode());
            cs.setInt(3, group.getFormOfTeaching().getCode());
            cs.setInt(4, group.getCourse());
            cs.setDate(5, group.getDEducationStart());
            cs.setDate(6, group.getDEducationStop());
            cs.setString(7, group.getLastFigures());
            cs.executeUpdate();
            // The returned key becomes the group's code, so a later editGroup on this same object
            // takes the update branch of createGroup.
            group.setCode(cs.getInt(8));
            MMessageX.showMessage("Создана группа "+group.getName());
            return true;
        } catch (M_CONNECTION_IS_NULL e) {
            MLog.d_error("ICGroupEdit", "insertGroup", e);
            MLog.d_error("ICGroupEdit", "insertGroup", "Query:"+s);
            
            MMessageX.showError("Ошибка при создании группы "+group.getName());
            MMessageX.showError(e);
        } catch (SQLException e) {
            MLog.d_error("ICGroupEdit", "insertGroup", e);
            MLog.d_error("ICGroupEdit", "insertGroup", "Query:"+s);
            MMessageX.showError("Ошибка при создании группы "+group.getName());
            MMessageX.showError(e);
        } finally {
            if(cs != null){
                try {
                    cs.close();
                } catch (SQLException e) {
                    MLog.d_error("ICGroupEdit", "insertGroup", e);
                }
            }
            if(MLog.getLevel()>= 2){
                MLog.d_stop("ICGroupEdit", "insertGroup");
            }
        }
        return false;
    }
    
    /**
     * Изменение существующей группы в БД
     * @param group - описатель группы
     */
    private boolean updateGroup(ICGroup group){
        // Calls pac_group.update_group, which commits in the same block. The group key is
        // parameter 1, so every other index is one higher than in insertGroup. The block
        // returns nothing.
        if(MLog.getLevel()>= 2){
            MLog.d_start("ICGroupEdit", "updateGroup");
        }
        
        CallableStatement cs = null;
        String s = null;
        try {
            s = " "+
            "declare "+
            "  i_n number := ?; "+
            "  i_nam varchar2(50) := ?; /*название группы*/ "+
            "  i_speciality number := ?; /*системный номер специальности*/ "+
            "  i_formofteaching number := ?;/*системный номер формы обучения*/ "+
            "  i_course number := ?; /*курс*/ "+
            "  i_educationstart date := ?;/*начало обучения*/ "+
            "  i_educationstop date := ?;/*окончание обучения*/ "+
            "  i_cod varchar2(2) := ?; /*номер группы*/ "+
            "begin "+
            "  pac_group.update_group "+
            "  ( "+
            "    i_n, "+
            "    i_nam, "+
            "    i_speciality, "+
            "    i_formofteaching, "+
            "    i_course, "+
            "    i_educationstart, "+
            "    i_educationstop, "+
            "    i_cod "+
            "  ); "+
            "  commit; "+
            "end;";
            Connection con = MDBConnectionX.getConnection();
            cs = con.prepareCall(s);
            cs.setInt(1, group.getCode());
            cs.setString(2, group.getName());
            cs.setInt(3, group.getSpeciality().getCode());
            cs.setInt(4, group.getFormOfTeaching().getCode());
            cs.setInt(5, group.getCourse());
            cs.setDate(6, group.getDEducationStart());
            cs.setDate(7, group.getDEducationStop());
            cs.setString(8, group.getLastFigures());
            cs.executeUpdate();
            MMessageX.showMessage("Изменена группа "+group.getName());
            return true;
        } catch (M_CONNECTION_IS_NULL e) {
            MLog.d_error("ICGroupEdit", "updateGroup", e);
            MMessageX.showError("Ошибка при изменении группы "+group.getName());
            MMessageX.showError(e);
        } catch (SQLException e) {
            MLog.d_error("ICGroupEdit", "updateGroup", e);
            MMessageX.showError("Ошибка при изменении группы "
                    +group.getName()+" код="+group.getCode());
            // Unlike insertGroup, this path shows the full block text to the user instead of
            // logging it.
            MMessageX.showError(s);
            MMessageX.showError(e);
        } finally {
            if(cs != null){
                try {
                    cs.close();
                } catch (SQLException e) {
                    MLog.d_error("ICGroupEdit", "insertGroup", e);
                }
            }
            if(MLog.getLevel()>= 2){
                MLog.d_stop("ICGroupEdit", "updateGroup");
            }
        }
        return false;
    }
    
    
    /**
     * The Save button uses this action for both new and edited groups. It only forwards to
     * createGroup, which therefore runs its database calls on the Swing event thread while the
     * modal dialog waits.
     */
    private class CreateAction extends AbstractAction{
        
        public CreateAction() {
            if(MLog.getLevel()>= 2){
                MLog.d_start("CreateAction", "CreateAction");
            }
            try {
                putValue(Action.NAME, "Сохранить");
                putValue(Action.SHORT_DESCRIPTION, "Сохранить группу");
            } finally {
                if(MLog.getLevel()>= 2){
                    MLog.d_stop("CreateAction", "CreateAction");
                }
            }
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if(MLog.getLevel()>= 2){
                MLog.d_start("CreateAction", "actionPerformed");
            }
            try {
                createGroup();
            } finally {
                if(MLog.getLevel()>= 2){
                    MLog.d_stop("CreateAction", "actionPerformed");
                }
            }
        }
    }
    
    /**
     * After a successful newGroup session this is the inserted group with its database code. If
     * the dialog was closed without saving, it is null after newGroup, or the object that was
     * passed in after editGroup.
     */
    public ICGroup getGroup(){
        return group;
    }
    
    /**
     * true only when the last session saved the group in the database.
     */
    public boolean getResult(){
        return result;
    }
}
