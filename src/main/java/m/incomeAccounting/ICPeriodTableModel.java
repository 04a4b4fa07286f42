/*
 * Table model that holds payment periods in a plain array and shows five columns: name, type name,
 * start, stop and pay-by date. Adding and deleting build a new array, swap it in and fire the
 * matching row event so the JTable and its sorter stay in step. Indices passed to its methods are
 * model indices, not view indices.
 */
package m.incomeAccounting;

import javax.swing.table.AbstractTableModel;

import m.log.MLog;

public class ICPeriodTableModel extends AbstractTableModel {

    /**
     * Starts as an empty array so getRowCount returns 0 before setData is called.
     */
    private ICPaymentPeriod[] data = null;

    public ICPeriodTableModel() {
        data = new ICPaymentPeriod[0];
    }

    public int getColumnCount() {
        // Must match the five cases in getValueAt and getColumnName.
        return 5;
    }

    public int getRowCount() {
        return data.length;
    }

    public Object getValueAt(int row, int col) {
        ICPaymentPeriod per = data[row];
        switch (col) {
            case 0: {
                return per.getName();
            }
            case 1: {
                // Needs a non-null type on every period, because its name is read directly.
                return per.getTyp().getName();
            }
            case 2: {
                return per.getStart();
            }
            case 3: {
                return per.getStop();
            }
            case 4: {
                return per.getDeadline();
            }
        }
        // Reached only for a column number outside 0 to 4.
        return null;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: {
                return "Название";
            }
            case 1: {
                return "Тип";
            }
            case 2: {
                return "Начало";
            }
            case 3: {
                return "Окончание";
            }
            case 4: {
                return "Оплатить до";
            }
        }
        return null;
    }

    /**
     * Takes a model index; callers using a sorted table must convert the view index first.
     */
    public ICPaymentPeriod getPeriod(int index) {
        return data[index];
    }

    /**
     * Добавляет новый период
     */
    public void addPeriod(ICPaymentPeriod rec) {
        if (MLog.getLevel() >= 2) MLog.d_start("ICPeriodTableModel", "addRec");
        try {
            int idl = data.length;
            // Example: with 3 rows a new array of length 4 is made, rows 0 to 2 are copied, the
            // new period goes to index 3 and rows 3 to 3 are reported as inserted.
            ICPaymentPeriod[] rts = new ICPaymentPeriod[idl+1];
            for(int i=0; i<idl; i++) {
                rts[i] = data[i];
            }
            rts[idl] = rec;
            data = rts;
            fireTableRowsInserted(idl, idl);
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICPeriodTableModel", "addRec");
        }
    }

    /**
     * Удаляет платежный период
     */
    public void deletePeriod(int index) {
        if (MLog.getLevel() >= 2) MLog.d_start("ICPeriodTableModel", "deleteRec");
        try {
            int idl = data.length;
            // Expects index to name an existing row. Example: with 4 rows and index 1, a length-3
            // array keeps row 0, moves rows 2 and 3 to 1 and 2, and skips row 1.
            ICPaymentPeriod[] rts = new ICPaymentPeriod[idl-1];
            for(int i=0; i<idl; i++) {
                if (i < index) {
                    rts[i] = data[i];
                } else if (i > index) {
                    rts[i-1] = data[i];
                }
            }
            data = rts;
            fireTableRowsDeleted(index, index);
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICPeriodTableModel", "deleteRec");
        }
    }

    public void setData(ICPaymentPeriod[] data) {
        if (MLog.getLevel() >= 2) MLog.d_start("ICPeriodTableModel", "setData");
        try {
            // Keeps the given array itself rather than a copy, and fires a full change so the
            // table redraws every row.
            this.data = data;
            fireTableDataChanged();
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICPeriodTableModel", "setData");
        }
    }
}
