/*
 * Cut-down table model for printing. It shows the same ICTableRec records as ICTableModel, but in
 * 9 columns, and leaves out speciality, course, the education dates and the document column. Rows
 * can only be added one at a time with addRec; no method here removes or replaces them.
 */
package m.incomeAccounting;

import javax.swing.table.AbstractTableModel;

import m.log.MLog;

public class ICTablePrintModel extends AbstractTableModel
{
    ICTableRec[] data=null;

    public ICTablePrintModel()
    {
        data=new ICTableRec[0];
    }

    public int getRowCount()
    {
        return data.length;
    }


    public int getColumnCount()
    {
        // Must agree with the cases in getValueAt and getColumnName, which cover indices 0 to 8.
        return 9;
    }


    public Object getValueAt(int row, int col)
    {
        ICTableRec r=data[row];
        if (r!=null) {
            switch (col) {
                // The row number is 1-based, so it matches the numbering in ICTableModel.
                case 0: return row+1;
                case 1: return r.getStudent().getFio();
                case 2: return r.getStudent().getStatus().getName();
                case 3: return r.getStudent().getGroup().getName();
                case 4: return r.getPaymentPeriod();
                // As in ICTableModel, zero charge, income and debt amounts show as blank cells
                // rather than 0.
                case 5: if (r.getCharge()!=null && r.getCharge().getAmount()!=0){
                        return r.getCharge().getAmount();
                    } return null;
                case 6: if (r.getIncome()!=null && r.getIncome().getAmount()!=0){
                        return r.getIncome().getAmount();
                    } return null;
                case 7: if (r.getDebt()!=0){
                        return r.getDebt();
                    } return null;
                case 8: if (r.getIncome()!=null){
                        return r.getIncome().getDate();
                    } return null;
            }
        }
        // A null record, or a column outside 0 to 8, prints as an empty cell.
        return null;
    }


    public String getColumnName(int column)
    {
        switch (column) {
            case 0: return "№";
            case 1: return "Ф.И.О.";
            case 2: return "Статус";
            case 3: return "Группа";
            case 4: return "Период";
            case 5: return "Начислено";
            case 6: return "Оплачено";
            case 7: return "Долг";
            case 8: return "Дата платежа";
        }
        return null;
    }


    /*
        Добавить запись
     */
    public void addRec(ICTableRec rec)
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICTableModel", "addRec");
        try {
            int idl=data.length;
            // Copies the rows into an array one longer, puts rec last, and reports only that new
            // row as inserted.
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

}
