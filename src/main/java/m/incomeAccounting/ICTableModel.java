/*
 * Swing table model that shows an array of ICTableRec rows, one per student charge or payment, in
 * 14 fixed columns. getValueAt reads each column from the row's student, group, charge and income,
 * and leaves zero amounts and missing income data as blank cells. getColumnClass tells JTable how
 * to render and sort each column. Rows are replaced as a whole through setData, or changed one at
 * a time through addRec and deleteRec; each of these builds a new array and fires the matching
 * change event so that views repaint.
 */
package m.incomeAccounting;

import java.sql.Date;

import javax.swing.table.AbstractTableModel;

import m.log.MLog;

public class ICTableModel extends AbstractTableModel
{
    /**
     * Never null once the constructor has run; an empty table is an array of length zero.
     */
    ICTableRec[] data=null;

    public ICTableModel()
    {
        data=new ICTableRec[0];
    }


    public int getColumnCount()
    {
        // Must agree with the cases in getValueAt, getColumnName and getColumnClass, which cover
        // indices 0 to 13.
        return 14;
    }


    public int getRowCount()
    {
        return data.length;
    }


    public Object getValueAt(int row, int col)
    {
        ICTableRec r=data[row];
        if (r!=null) {
            switch (col) {
                // The row number is 1-based: the row at index 0 shows 1.
                case 0: return row+1;
                case 1: return r.getStudent().getFio();
                case 2: return r.getStudent().getStatus().getName();
                case 3: return r.getStudent().getGroup().getName();
                case 4: return r.getStudent().getGroup().getSpeciality().getName();
                case 5: return r.getStudent().getGroup().getCourse();
                case 6: return r.getStudent().getDEducationStart();
                case 7: return r.getStudent().getDEducationStop();
                case 8: return r.getPaymentPeriod();
                // A zero charge is shown as an empty cell rather than 0; the income and debt
                // columns below do the same.
                case 9: if (r.getCharge()!=null && r.getCharge().getAmount()!=0){
                        return r.getCharge().getAmount();
                    } return null;
                case 10: if (r.getIncome()!=null && r.getIncome().getAmount()!=0){
                        return r.getIncome().getAmount();
                    } return null;
                // getDebt is 0 until the charge deadline has passed, so debt shows only for
                // overdue charges.
                case 11: if (r.getDebt()!=0){
                        return r.getDebt();
                    } return null;
                case 12: if (r.getIncome()!=null){
                        return r.getIncome().getDate();
                    } return null;
                case 13: if (r.getIncome()!=null){
                        return r.getIncome().getDoc();
                    } return null;
            }
        }
        // A null record, or a column outside 0 to 13, gives an empty cell.
        return null;
    }

    
    public String getColumnName(int column)
    {
        switch (column) {
            case 0: return "№";
            case 1: return "Ф.И.О.";
            case 2: return "Статус";
            case 3: return "Группа";
            case 4: return "Специальность";
            case 5: return "Курс";
            case 6: return "Начало обучения";
            case 7: return "Окончание обучения";
            case 8: return "Период";
            case 9: return "Начислено";
            case 10: return "Оплачено";
            case 11: return "Долг";
            case 12: return "Дата платежа";
            case 13: return "П/поручение";
        }
        return null;
    }


    /*
        Получить запись
    */
    public ICTableRec getRec(int index)
    {
        // Returns the stored record itself, so changes to it show in the table once it is
        // repainted; an index outside the array throws ArrayIndexOutOfBoundsException.
        return data[index];
    }


    /*
        Добавить запись
     */
    public void addRec(ICTableRec rec)
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICTableModel", "addRec");
        try {
            // Grows the array by one. With 3 rows, a new array of 4 is made, rec goes to index 3,
            // and rows (3,3) are reported as inserted.
            int idl=data.length;
            ICTableRec[] rts=new ICTableRec[idl+1];
            for (int i=0; i < idl; i++)
                rts[i]=data[i];

            rts[idl]=rec;
            data=rts;
            fireTableRowsInserted(idl,idl);
        } finally {
            if (MLog.getLevel()>=2) MLog.d_stop("ICTableModel", "addRec");
        }
    }


    /*
            Удалить запись
    */
    public void deleteRec(int index)
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICTableModel", "deleteRec");
        try {
            int idl=data.length;
            // Copies every row except index. With 4 rows and index 1, data[0] goes to rts[0],
            // while data[2] and data[3] move down to rts[1] and rts[2].
            ICTableRec[] rts=new ICTableRec[idl-1];
            for (int i=0; i < idl; i++) {
                if (i < index) {
                    rts[i]=data[i];
                } else if (i > index) {
                    rts[i-1]=data[i];
                }
            }
            data=rts;
            // Reports a full data change rather than a single deleted row, so views reread every
            // row.
            fireTableDataChanged();
        } finally {
            if (MLog.getLevel()>=2) MLog.d_stop("ICTableModel", "deleteRec");
        }
    }


    /*
            Заменить массив
    */
    public void setData(ICTableRec[] data)
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICTableModel", "setData");
        try {
            // Stores the caller's array itself, not a copy; later changes to that array reach the
            // table only after another change event.
            this.data= data;
            fireTableDataChanged();
        } finally {
            if (MLog.getLevel()>=2) MLog.d_stop("ICTableModel", "setData");
        }
    }
    /**
         *
         * This method returns the column class for each column of table
         *
         */
        public Class<?> getColumnClass(int columnIndex) {

            // The classes must match what getValueAt returns so JTable picks the right renderer:
            // Integer for the row number and course, Date for the date columns, Float for the
            // amounts.
            switch (columnIndex) {
                case 0:
                    return Integer.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                case 3:
                    return String.class;
                case 4:
                    return String.class;
                case 5:
                    return Integer.class;
                case 6:
                    return Date.class;
                case 7:
                    return Date.class;
                case 8:
                    return ICPaymentPeriod.class;
                case 9:
                    return Float.class;
                case 10:
                    return Float.class;
                case 11:
                    return Float.class;
                case 12:
                    return Date.class;
                case 13:
                    return String.class;
            }

            return String.class;
        }
}
