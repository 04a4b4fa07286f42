/*
 * Swing panel for choosing a student: an ICGroupPanel on the first row drives a student combo box
 * on the second row. Whenever the group panel reports an action, the combo is reloaded through
 * ICFillFromBD for the chosen group, and then that event is passed on to this panel's own
 * listeners. A change of student in the combo is passed on the same way, so outside code
 * subscribes once and hears about both group and student changes.
 */
package m.incomeAccounting;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import m.log.MLog;
import m.utils.GBC;

public class ICStudentPanel extends JPanel
{
    private ICGroupPanel icGroup=null;
    private JComboBox cbStudent=null;

    private void construct()
    {
        setLayout(new GridBagLayout());
        icGroup=new ICGroupPanel();
        icGroup.addActionListener(new GroupPanelListener());
        // Row 0 holds the group panel across two grid columns; row 1 holds the label and the
        // combo, which starts in column 1 and also spans two columns.
        add(icGroup, GBC.createGBC(0, 0).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(0).setIpad(0, 0));
        add(new JLabel("Студент"), GBC.createGBC(0, 1).setInsets(3,3,3,99));
        cbStudent=new JComboBox();
        cbStudent.addActionListener(new CBActionListener());
        add(cbStudent, GBC.createGBC(1, 1).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(3,3,0,0));
    }

    private void fillStudent()
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICStudentPanel", "fillStudent");
        try {
            // With no group chosen, the combo holds only a text placeholder at index 0, which
            // getStudent reports as null.
            ICGroup group=icGroup.getGroup();
            if (group==null) {
                cbStudent.removeAllItems();
                cbStudent.addItem("Не выбрана группа");
                return;
            }
            // The filter is SQL text handed to ICFillFromBD, with the group code concatenated
            // straight into it, and it keeps students whose EDUCATIONSTOP is later than sysdate -
            // 100.
            String filter="where g.n="+group.getCode()+" and s.EDUCATIONSTOP > sysdate - 100";
            ICFillFromBD.fillStudent(cbStudent, filter);
        } finally {
            if (MLog.getLevel()>=2) MLog.d_stop("ICStudentPanel", "fillStudent");
        }
    }


    public ICStudentPanel()
    {
        // The controls must exist before fillStudent reads the group panel and fills the combo.
        construct();
        fillStudent();
    }


    /**
     * First moves the group panel to the student's group, then picks the combo entry with the same
     * code; if no entry matches, the selection is left as it was.
     */
    public void setStudent(ICStudent student)
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICStudentPanel", "setStudent");
        try {
            icGroup.setGroup(student.getGroup());
            // The search starts at 1 because index 0 is the entry getStudent treats as no student;
            // entries are matched by code, not by object identity.
            for (int i=1; i < cbStudent.getItemCount(); i++)
                if (((ICStudent)cbStudent.getItemAt(i)).getCode()==student.getCode()) {
                    cbStudent.setSelectedIndex(i);
                    break;
                }
        } finally {
            if (MLog.getLevel()>=2) MLog.d_stop("ICStudentPanel", "setStudent");
        }
    }


    /*
        Action listener
     */
    public void addActionListener(ActionListener listener)
    {
        // Uses the EventListenerList inherited from JComponent, so the listeners are kept apart
        // from any others the component registers.
        listenerList.add(ActionListener.class, listener);
    }


    public void removeActionListener(ActionListener listener)
    {
        listenerList.remove(ActionListener.class, listener);
    }


    /**
     * Passes the same event object on unchanged, so its source is the inner combo or group panel,
     * not this panel.
     */
    public void fireActionEvent(ActionEvent event)
    {
        ActionListener[] listeners=listenerList.getListeners(ActionListener.class);
        for (ActionListener l: listeners) {
            l.actionPerformed(event);
        }
    }


    private class CBActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if (MLog.getLevel()>=2) MLog.d_start("CBActionListener", "actionPerformed");
            try {
                fireActionEvent(event);
            } finally {
                if (MLog.getLevel()>=2) MLog.d_stop("CBActionListener", "actionPerformed");
            }
        }
    }


    private class GroupPanelListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if (MLog.getLevel()>=2) MLog.d_start("CBActionListener", "actionPerformed");
            try {
                // The list is refilled before listeners are told, so a listener that calls
                // getStudent sees the new group's students.
                fillStudent();
                fireActionEvent(event);
            } finally {
                if (MLog.getLevel()>=2) MLog.d_stop("CBActionListener", "actionPerformed");
            }
        }
    }


    /**
     * Index 0 gives null, whether it is the placeholder or the first loaded entry; an empty combo
     * has index -1, and its null selected item also yields null.
     */
    public ICStudent getStudent()
    {
        if (cbStudent.getSelectedIndex()==0)
            return null;
        return (ICStudent) cbStudent.getSelectedItem();
    }

    public ICGroupPanel getIcGroup()
    {
        return icGroup;
    }


    /**
     * Named apart from JComponent.setEnabled: it toggles only the two inner controls, not this
     * panel's own enabled state.
     */
    public void setenabled(boolean value)
    {
        cbStudent.setEnabled(value);
        icGroup.setenabled(value);
    }
}
