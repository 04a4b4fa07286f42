/*
 * Shows the payment periods in a modal dialog and lets the user create, change and delete them
 * from a toolbar above a sortable table. The table's model is filled from ICFillFromBD when the
 * dialog is built. Create and edit are handed to ICEditPeriod and their outcome is applied to the
 * model. Delete runs a stored procedure directly and removes the row only when that call succeeds.
 * Any successful action sets a flag that the caller reads through getResult after open returns.
 */
package m.incomeAccounting;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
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

public class ICPeriodEdit extends JDialog {

    private JTable tPeriod = null;
    private ICPeriodTableModel model = null;

    /**
     * Set to true by any successful add, edit or delete, and cleared by open, so after a session
     * it tells the caller whether the period list changed.
     */
    private boolean result = false;

    /**
     * Row 0 of the grid holds the toolbar; row 1 holds the table, whose weight and BOTH fill make
     * it take all extra space when the dialog is resized.
     */
    private void construct() {
        int x = 100;
        int y = 100;
        int w = 430;
        int h = 400;
        setBounds(x,y,w,h);
        setTitle("Платежные периоды");
        Container con = getContentPane();
        con.setLayout(new GridBagLayout());
        GBC.setDefaultInsets(3);
        // Панель инструментов
        JToolBar p = new JToolBar();
        p.add(new AddPeriodAction());
        p.add(new EditPeriodAction());
        p.add(new DeletePeriodAction());
        p.addSeparator();
        p.add(new MCloseButton(this));
        con.add(p, GBC.createGBC(0,0));
        // Построение таблицы
        model = new ICPeriodTableModel();
        // With a sorter, the row index the user sees can differ from the model index, so the edit
        // and delete actions convert the selected row before reading the model.
        TableRowSorter trs = new TableRowSorter(model);
        tPeriod = new JTable(model);
        tPeriod.setRowSorter(trs);
        JScrollPane sp = new JScrollPane(tPeriod);
        con.add(sp, GBC.createGBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

    }

    /**
     * Replaces the whole model array with the periods returned by ICFillFromBD.getPeriodTable and
     * fires a full data change.
     */
    private void fillTable() {
        if (MLog.getLevel() >= 2) MLog.d_start("ICPeriodEdit", "fillTable");
        try {
            model.setData(ICFillFromBD.getPeriodTable());
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICPeriodEdit", "fillTable");
        }
    }

    public ICPeriodEdit() {
        // Modal, so setVisible in open blocks until the dialog closes and getResult can be read
        // right after.
        setModal(true);
        construct();
        fillTable();
    }

    private class AddPeriodAction extends AbstractAction {
        public AddPeriodAction() {
            putValue(NAME, "Создать период");
            putValue(SHORT_DESCRIPTION, "Открывает окно для создания платежного периода");
        }
        
        /**
         * ICEditPeriod.create is expected to block while its window is open. Only a true result
         * appends the returned period as a new last model row, with no reload from the database.
         */
        public void actionPerformed(ActionEvent event) {
            if (MLog.getLevel() >= 2) MLog.d_start("AddPeriodAction", "actionPerformed");
            try {
                ICEditPeriod ep = new ICEditPeriod();
                ep.create();
                if(ep.getResult()) {
                    model.addPeriod(ep.getPeriod());
                    result = true;
                }
            } finally {
                if (MLog.getLevel() >= 2) MLog.d_stop("AddPeriodAction", "actionPerformed");
            }
        }
    }

    private class EditPeriodAction extends AbstractAction {
        public EditPeriodAction() {
            putValue(NAME, "Изменить период");
            putValue(SHORT_DESCRIPTION, "Открывает окно для изменения платежного периода");
        }
        public void actionPerformed(ActionEvent event) {
            if (MLog.getLevel() >= 2) MLog.d_start("EditPeriodAction", "actionPerformed");
            try {
                // A negative selected row means nothing is selected, so the action warns and stops
                // before any model index is used.
                if (tPeriod.getSelectedRow() < 0) {
                    MMessageX.showWarning("Выбирите период");
                    return;
                }
                // Example: if the table is sorted by name, view row 0 may be model row 3, and
                // getPeriod must receive 3.
                int i = tPeriod.convertRowIndexToModel(tPeriod.getSelectedRow());
                ICEditPeriod ep = new ICEditPeriod();
                // The period object from the model is passed in itself. On success only
                // fireTableRowsUpdated is called, so the row shows new values only if they were
                // set on that same object.
                ep.edit(model.getPeriod(i));
                if(ep.getResult()) {
                    model.fireTableRowsUpdated(i, i);
                    result = true;
                }
            } finally {
                if (MLog.getLevel() >= 2) MLog.d_stop("EditPeriodAction", "actionPerformed");
            }
        }
    }

    /**
     * Удаляет в БД период
     */
    private boolean delete(ICPaymentPeriod period) {
        if (MLog.getLevel() >= 2) MLog.d_start("ICPeriodEdit", "delete");
        CallableStatement cs = null;
        String query = null;
        try {
            // Anonymous PL/SQL block: the single placeholder binds the period number,
            // pac_period.delete_period is called with it, and the block commits inside the same
            // call.
            query = " declare "+
                    "  i_n number := ?; "+
                    "begin "+
                    "pac_period.delete_period ( "+
                    "  i_n ); commit;"+
                    " end;";
            Connection con = MDBConnectionX.getConnection();
            cs = con.prepareCall(query);
            // getN supplies the key that the block passes to the procedure.
            cs.setInt(1, period.getN());
            cs.executeUpdate();
            // Reached only after executeUpdate returns without an exception, so the message
            // appears only when the procedure call succeeded.
            MMessageX.showMessage("Удален период " + period.getName());
        } catch (M_CONNECTION_IS_NULL e) {
            MLog.d_error("ICEditPeriod", "delete", e);
            MLog.d_error("ICEditPeriod", "delete", "Query:" + query);
            MMessageX.showError("Ошибка при удалении в БД периода " + period.getName());
            MMessageX.showError(e);
            return false;
        } catch (SQLException e) {
            MLog.d_error("ICEditPeriod", "delete", e);
            MLog.d_error("ICEditPeriod", "delete", "Query:" + query);
            MMessageX.showError("Ошибка при удалении в БД периода " + period.getName());
            MMessageX.showError(e);
            return false;
        } finally {
            // The statement is closed whether or not the call failed. A failure while closing is
            // only logged and does not change the returned value.
            if (cs != null) {
               try {
                   cs.close();
               } catch (SQLException e) {
                   MLog.d_error("ICEditPeriod", "delete", e);
               }
            }
            if (MLog.getLevel() >= 2) MLog.d_stop("ICPeriodEdit", "delete");
        }
        // Only reached when neither catch branch returned, so true means the database call
        // finished.
        return true;
    }

    private class DeletePeriodAction extends AbstractAction {
        public DeletePeriodAction() {
            putValue(NAME, "Удалить период");
            putValue(SHORT_DESCRIPTION, "Удаляет платежный период");
        }

        /**
         * Deletes as soon as the button is pressed, with no confirmation step, and removes the
         * model row only when delete reports success.
         */
        public void actionPerformed(ActionEvent event) {
            if (MLog.getLevel() >= 2) MLog.d_start("DeletePeriodAction", "actionPerformed");
            try {
                if (tPeriod.getSelectedRow() < 0) {
                    MMessageX.showWarning("Выбирите период");
                    return;
                }
                int i = tPeriod.convertRowIndexToModel(tPeriod.getSelectedRow());
                if(delete(model.getPeriod(i))) {
                    model.deletePeriod(i);
                    result = true;
                }
            } finally {
                if (MLog.getLevel() >= 2) MLog.d_stop("DeletePeriodAction", "actionPerformed");
            }
        }
    }

    /**
     * Возвращает надо ли перезаполнять таблицу периодов после закрытия диалога
     */
    public boolean getResult() {
        return result;
    }

    /**
     * Открывает окно для редактирования таблицы платежных периодов
     */
    public void open() {
        // Clearing the flag first makes getResult describe only this showing of the dialog, not
        // earlier ones.
        result = false;
        setVisible(true);
    }



}
