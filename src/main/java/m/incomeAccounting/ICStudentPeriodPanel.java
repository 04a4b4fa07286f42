/*
 * Swing panel that puts a period combo box under an ICStudentPanel, so one control picks both a
 * student and a payment period. Periods are loaded once, through ICFillFromBD, when the panel is
 * built. Actions from the student panel and from the period combo are both passed unchanged to
 * this panel's listeners. setPeriod and getPeriod move the combo selection to and from
 * ICPaymentPeriod objects, matching them by their number.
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

public class ICStudentPeriodPanel extends JPanel
{
    /**
     * Package-private, so other classes in m.incomeAccounting can reach these controls directly,
     * besides going through getIcStudent.
     */
    ICStudentPanel icStudent= null;
    JComboBox cbPeriod=null;


    private void construct()
    {
        setLayout( new GridBagLayout());
        icStudent=new ICStudentPanel();
        icStudent.addActionListener(new StudentPanelListener());
        add(icStudent, GBC.createGBC(0,0).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0.0).setInsets(0).setIpad(0,0));
        add(new JLabel("Период"), GBC.createGBC(0, 1).setInsets(3,3,3,99));
        cbPeriod=new JComboBox();
        // The name lets a listener tell the period combo apart from the student panel's controls,
        // since events reach listeners with their original source.
        cbPeriod.setName("Period");
        cbPeriod.addActionListener(new CBActionListener());
        add(cbPeriod, GBC.createGBC(1, 1).setWidth(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(3,3,0,0));

    }


    public ICStudentPeriodPanel()
    {
        construct();
        // Periods are loaded once here; call fillPeriod again to reload them.
        fillPeriod();
    }


    public void fillPeriod()
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICIncomeEdit", "fillPeriod");
        try {
            // ICFillFromBD fills the given combo in place; this method only wraps that call with
            // debug logging.
            ICFillFromBD.fillPeriod(cbPeriod);
        } finally {
            if (MLog.getLevel()>=2) MLog.d_stop("ICIncomeEdit", "fillPeriod");
        }
    }

    /*
        Action listener
     */
    public void addActionListener(ActionListener listener)
    {
        listenerList.add(ActionListener.class, listener);
    }


    public void removeActionListener(ActionListener listener)
    {
        listenerList.remove(ActionListener.class, listener);
    }


    /**
     * Calls every registered ActionListener in turn, passing on the event it was given.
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

        private class StudentPanelListener implements ActionListener
        {
        public void actionPerformed(ActionEvent event)
        {
            if (MLog.getLevel()>=2) MLog.d_start("CBActionListener", "actionPerformed");
            try {
                // Events from the student panel, including group changes, are passed on as they
                // are; the period list is not reloaded because it does not depend on the student.
                fireActionEvent(event);
            } finally {
                if (MLog.getLevel()>=2) MLog.d_stop("CBActionListener", "actionPerformed");
            }
        }
    }


    public ICStudentPanel getIcStudent()
    {
        return icStudent;
    }

    public ICPaymentPeriod getPeriod()
    {
        // Casts whatever entry is selected; if nothing is selected, the result is null.
        return (ICPaymentPeriod) cbPeriod.getSelectedItem();
    }


    /**
     * A null period selects the first entry. Otherwise the combo is searched from index 1 for an
     * entry with the same getN, so the first entry is only ever chosen through null. When nothing
     * matches, the current selection stays.
     */
    public void setPeriod(ICPaymentPeriod period)
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICStudentPeriodPanel", "setPeriod");
        try {
            if (period==null) {
                cbPeriod.setSelectedIndex(0);
                return;
            }
            int ind=period.getN();
            for (int i=1; i < cbPeriod.getItemCount(); i++)
                if (((ICPaymentPeriod)cbPeriod.getItemAt(i)).getN()==ind) {
                    cbPeriod.setSelectedIndex(i);
                    break;
                }
        } finally {
            if (MLog.getLevel()>=2) MLog.d_stop("ICStudentPeriodPanel", "setPeriod");
        }
    }

    /**
     * Disables or enables the period combo and, through ICStudentPanel.setenabled, the group and
     * student controls too.
     */
    public void setenabled(boolean value)
    {
        cbPeriod.setEnabled(value);
        icStudent.setenabled(value);

    }

}
