/*
 * Modal dialog that lists the groups for the speciality chosen in an ICSpecialitys selector and
 * lets the user add, edit and delete them. An action event from the selector runs
 * SpecialityListener, which reloads the whole table through ICFillFromBD.getGroupArray. The
 * toolbar actions call addGroup, editGroup and deleteGroup, which use the shared ICGroupEdit
 * dialog or a database procedure call and then patch the table model in place rather than
 * reloading it. The changed flag, read through isChanged, tells the caller that one of these flows
 * ran.
 */
package m.incomeAccounting;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableRowSorter;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;
import m.utils.GBC;
import m.utils.MCloseButton;

/**
 * Окно со списком групп
 */
public class ICGroups extends JDialog
{

    private ICSpecialitys icSpec = null;
    private JTable tGroup = null;
    private ICGroupTableModel tmGroup = null;
    private JToolBar tb = null;
    private Action aAdd = null;
    private Action aUpdate = null;
    private Action aDelete = null;
    private ICGroupEdit groupEdit = null;
    /**
     * Set to true by the add and edit flows and by a confirmed, successful delete; within this
     * class it goes back to false only through setChanged.
     */
    private boolean changed = false;

    /**
     * Lays out three rows in a GridBagLayout: selector, toolbar, and a scroll pane that alone
     * takes vertical weight. The toolbar adds the action fields, so createActions must have run
     * first.
     */
    private void construct()
    {
        int x = 100;
        int y = 100;
        int w = 400;
        int h = 400;
        this.setBounds(x, y, w, h);
        this.setTitle("Список групп");
        Container con = this.getContentPane();
        con.setLayout(new GridBagLayout());

        icSpec = new ICSpecialitys();
        icSpec.addActionListener(new SpecialityListener());
        con.add(icSpec, GBC.createGBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));

        tb = new JToolBar();
        tb.add(aAdd);
        tb.add(aUpdate);
        tb.add(aDelete);
        tb.addSeparator();
        tb.add(new MCloseButton(this));
        con.add(tb, GBC.createGBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));

        tmGroup = new ICGroupTableModel();
        // With a sorter the view order can differ from the model order, which is why editGroup and
        // deleteGroup convert the selected row to a model index.
        TableRowSorter trs = new TableRowSorter(tmGroup);
        tGroup = new JTable();
        tGroup.setModel(tmGroup);
        tGroup.setRowSorter(trs);
        JScrollPane sp = new JScrollPane(tGroup);
        con.add(sp, GBC.createGBC(0, 2).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
    }

    private void createActions()
    {
        aAdd = new AddGroupAction();
        aUpdate = new UpdateGroupAction();
        aDelete = new DeleteGroupAction();
    }

    public ICGroups()
    {
        super();
        this.setModal(true);
        // Order matters: actions before construct, which puts them on the toolbar, and construct
        // before fillTable, which reads icSpec and tmGroup.
        createActions();
        construct();
        // A single edit dialog is created here and reused for every add and edit.
        groupEdit = new ICGroupEdit();

        fillTable();
    }

    /**
     * Replaces the model data with the groups loaded for the current selector state and selects
     * the first row, so edit and delete have a target without a click.
     */
    private void fillTable()
    {
        if (MLog.getLevel() >= 2)
        {
            MLog.d_start("ICGroups", "fillTable");
        }
        try
        {
            ICGroup[] data = ICFillFromBD.getGroupArray(this.icSpec);
            tmGroup.setData(data);
            tmGroup.fireTableDataChanged();
            // setRowSelectionInterval(0, 0) on an empty table throws IllegalArgumentException,
            // hence the row count check.
            if (tmGroup.getRowCount() > 0)
            {
                tGroup.setRowSelectionInterval(0, 0);
            }
        } finally
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_stop("ICGroups", "fillTable");
            }
        }
    }

    /**
     * Runs the edit dialog for a new group and appends the result to the model only when getResult
     * reports true; the table is not reloaded.
     */
    private void addGroup()
    {
        if (MLog.getLevel() >= 2)
        {
            MLog.d_start("ICGroups", "addGroup");
        }
        try
        {
            groupEdit.newGroup();
            if (groupEdit.getResult())
            {
                tmGroup.addGroup(groupEdit.getGroup());
            }
            this.changed = true;
        } finally
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_stop("ICGroups", "addGroup");
            }
        }
    }

    private void editGroup()
    {
        if (MLog.getLevel() >= 2)
        {
            MLog.d_start("ICGroups", "editGroup");
        }
        try
        {
            // getSelectedRow returns -1 when nothing is selected.
            if (tGroup.getSelectedRow() < 0)
            {
                MMessageX.showWarning("Выбирите группу");
                return;
            }
            // Converts the view row to the model row, since the sorter may have reordered the
            // rows.
            int i = tGroup.convertRowIndexToModel(tGroup.getSelectedRow());
            ICGroup gr = tmGroup.getGroup(i);
            groupEdit.editGroup(gr);
            if (groupEdit.getResult())
            {
                // The model still holds the same ICGroup reference, so a row-updated event is
                // enough to repaint it.
                tmGroup.dataChanged(i);
            }
            this.changed = true;
        } finally
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_stop("ICGroups", "editGroup");
            }
        }
    }

    /**
     * Asks for confirmation, then runs an anonymous PL/SQL block that binds the group code to its
     * single ? parameter, calls pac_group.delete_group and commits. The row is removed from the
     * model only after the call returns, so on a connection or SQL error the table is left as it
     * was and the error is logged and shown.
     */
    private void deleteGroup()
    {
        if (MLog.getLevel() >= 2)
        {
            MLog.d_start("ICGroups", "deleteGroup");
        }
        String s = null;
        CallableStatement cs = null;
        ICGroup gr = null;
        try
        {
            if (tGroup.getSelectedRow() < 0)
            {
                MMessageX.showWarning("Выбирите группу");
                return;
            }
            int i = tGroup.convertRowIndexToModel(tGroup.getSelectedRow());
            gr = tmGroup.getGroup(i);
            int iq = JOptionPane.showConfirmDialog(this,
                    "Удалить группу " + gr.getName(),
                    "Подтверждение удаления", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // YES_OPTION and OK_OPTION share the value 0, so a Yes answer passes this test, while
            // No or closing the dialog does not.
            if (iq == JOptionPane.OK_OPTION)
            {
                s = " declare "
                        + "  i_n number := ?"
                        + "; begin "
                        + "  pac_group.delete_group "
                        + "  ( "
                        + "    i_n "
                        + "  ); "
                        + "  commit; "
                        + "end;";

                Connection con = MDBConnectionX.getConnection();
                cs = con.prepareCall(s);
                cs.setInt(1, gr.getCode());
                cs.executeUpdate();
                MMessageX.showMessage("Удалена группа " + gr.getName());
                tmGroup.deleteGroup(i);
                changed = true;
            }
        } catch (M_CONNECTION_IS_NULL e)
        {
            MLog.d_error("ICGroups", "deleteGroup", e);
            MMessageX.showError("Ошибка при удалении группы " + gr.getName() + " код=" + gr.getCode());
            MMessageX.showError(s);
            MMessageX.showError(e);
        } catch (SQLException e)
        {
            MLog.d_error("ICGroups", "deleteGroup", e);
            MMessageX.showError("Ошибка при удалении группы " + gr.getName() + " код=" + gr.getCode());
            MMessageX.showError(s);
            MMessageX.showError(e);
        } finally
        {
            // Closes only the statement; a failure to close is logged and not shown to the user.
            if (cs != null)
            {
                try
                {
                    cs.close();
                } catch (SQLException e)
                {
                    MLog.d_error("ICGroups", "deleteGroup", e);
                }
            }
            if (MLog.getLevel() >= 2)
            {
                MLog.d_stop("ICGroups", "deleteGroup");
            }
        }
    }

    private class AddGroupAction extends AbstractAction
    {

        public AddGroupAction()
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_start("AddGroupAction", "AddGroupAction");
            }
            try
            {
                this.putValue(Action.NAME, "Добавить");
                // A missing image file yields an icon height of -1, so the icon is set only when
                // the image actually loaded.
                ImageIcon ii = new ImageIcon("Add.gif");
                if (ii != null && ii.getIconHeight() > 0)
                {
                    this.putValue(Action.SMALL_ICON, ii);
                }
                this.putValue(Action.SHORT_DESCRIPTION, "Добавить группу");
            } finally
            {
                if (MLog.getLevel() >= 2)
                {
                    MLog.d_stop("AddGroupAction", "AddGroupAction");
                }
            }
        }

        public void actionPerformed(ActionEvent arg0)
        {
            addGroup();
        }
    }

    private class UpdateGroupAction extends AbstractAction
    {

        public UpdateGroupAction()
        {
            this.putValue(Action.NAME, "Изменить");
            // Same check as for the add icon: the icon is used only if the file loaded.
            ImageIcon ii = new ImageIcon("Edit.gif");
            if (ii != null && ii.getIconHeight() > 0)
            {
                this.putValue(Action.SMALL_ICON, ii);
            }
            this.putValue(Action.SHORT_DESCRIPTION, "Изменить группу");
        }

        public void actionPerformed(ActionEvent arg0)
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_start("UpdateGroupAction", "actionPerformed");
            }
            try
            {
                editGroup();
            } finally
            {
                if (MLog.getLevel() >= 2)
                {
                    MLog.d_stop("UpdateGroupAction", "actionPerformed");
                }
            }
        }
    }

    private class DeleteGroupAction extends AbstractAction
    {

        public DeleteGroupAction()
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_start("DeleteGroupAction", "DeleteGroupAction");
            }
            try
            {
                this.putValue(Action.NAME, "Удалить");
                // The icon is set only when Delete.gif loaded with a positive height.
                ImageIcon ii = new ImageIcon("Delete.gif");
                if (ii != null && ii.getIconHeight() > 0)
                {
                    this.putValue(Action.SMALL_ICON, ii);
                }
                this.putValue(Action.SHORT_DESCRIPTION, "Удалить группу");
            } finally
            {
                if (MLog.getLevel() >= 2)
                {
                    MLog.d_stop("DeleteGroupAction", "DeleteGroupAction");
                }
            }
        }

        public void actionPerformed(ActionEvent arg0)
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_start("DeleteGroupAction", "actionPerformed");
            }
            try
            {

                deleteGroup();

            } finally
            {
                if (MLog.getLevel() >= 2)
                {
                    MLog.d_stop("DeleteGroupAction", "actionPerformed");
                }
            }
        }
    }

    private class SpecialityListener implements ActionListener
    {

        /**
         * Reloads the table for the newly chosen speciality, which also resets the selection to
         * the first row.
         */
        public void actionPerformed(ActionEvent arg0)
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_start("SpecialityListener", "actionPerformed");
            }
            try
            {
                fillTable();
            } finally
            {
                if (MLog.getLevel() >= 2)
                {
                    MLog.d_stop("SpecialityListener", "actionPerformed");
                }
            }
        }
    }

    public boolean isChanged()
    {
        return changed;
    }

    /**
     * Lets the caller clear the flag, for example after it has acted on a change.
     */
    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }
}
