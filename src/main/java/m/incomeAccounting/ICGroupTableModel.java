/*
 * Presents an array of ICGroup objects as a read-only four-column Swing table: last figures, name,
 * and education start and stop dates. The array is replaced whole by setData, or rebuilt one
 * element larger or smaller on add and delete, and each change fires the matching table event so
 * attached tables and sorters refresh. All row indices here are model indices, so a caller with a
 * sorted view converts them first.
 */
package m.incomeAccounting;

import javax.swing.table.AbstractTableModel;

import m.log.MLog;

public class ICGroupTableModel extends AbstractTableModel
{
    /**
     * Starts as an empty array so getRowCount returns 0 before any setData call.
     */
    private ICGroup[] data = null;

    public ICGroupTableModel()
    {
        data = new ICGroup[0];
    }

    @Override
    public int getColumnCount()
    {
        return 4;
    }

    @Override
    public int getRowCount()
    {
        return data.length;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        ICGroup g = data[row];
        // Columns 0 to 3 map to one getter each; any other column yields null.
        switch (col)
        {
            case 0:
                return g.getLastFigures();
            case 1:
                return g.getName();
            case 2:
                return g.getDEducationStart();
            case 3:
                return g.getDEducationStop();
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;

    }

    /**
     * Columns 2 and 3 report java.sql.Date, a Comparable, so a TableRowSorter orders them by date
     * value rather than by their text.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        Class<?> cs = String.class;
        Class<?> cd = java.sql.Date.class;
        
        switch(columnIndex)
        {
            case 0:
                return cs;
            case 1:
                return cs;
            case 2:
                return cd;
            case 3:
                return cd;
        }
        return cs;
    }

    @Override
    public String getColumnName(int column)
    {
        switch (column)
        {
            case 0:
                return "Две последние цифры";
            case 1:
                return "Название";
            case 2:
                return "Начало обучения";
            case 3:
                return "Окончание обучения";
        }
        return null;
    }

    /**
     * Copies the rows into an array one longer and puts the group last. With 3 rows the new array
     * has 4, the group goes to index 3, and rows 3..3 are reported as inserted.
     */
    public void addGroup(ICGroup group)
    {
        if (MLog.getLevel() >= 2)
        {
            MLog.d_start("ICGroupTableModel", "addGroup");
        }
        try
        {
            int idl = data.length;
            ICGroup[] rts = new ICGroup[idl + 1];
            for (int i = 0; i < idl; i++)
            {
                rts[i] = data[i];
            }
            rts[idl] = group;
            data = rts;
            this.fireTableRowsInserted(idl, idl);
        } finally
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_stop("ICGroupTableModel", "addGroup");
            }
        }
    }

    public void setData(ICGroup[] data)
    {
        // Keeps the given array itself as the backing store.
        this.data = data;
        fireTableDataChanged();
    }

    public ICGroup getGroup(int index)
    {
        return data[index];
    }

    /**
     * For a group whose fields changed while it stayed in the array; only that row is repainted.
     */
    public void dataChanged(int index)
    {
        fireTableRowsUpdated(index,index);
    }

    /**
     * Copies every row except index into an array one shorter. With 4 rows and index 1:
     * rts[0]=data[0], data[1] is skipped, rts[1]=data[2], rts[2]=data[3], then row 1 is reported
     * deleted.
     */
    public void deleteGroup(int index)
    {
        if (MLog.getLevel() >= 2)
        {
            MLog.d_start("ICGroupTableModel", "deleteGroup");
        }
        try
        {
            int idl = data.length;
            ICGroup[] rts = new ICGroup[idl - 1];
            for (int i = 0; i < idl; i++)
            {
                if(i<index)
                {
                    rts[i] = data[i];
                }
                else
                if(i>index)
                {
                    rts[i-1] = data[i];
                }
            }
            data = rts;
            fireTableRowsDeleted(index, index);
        } finally
        {
            if (MLog.getLevel() >= 2)
            {
                MLog.d_stop("ICGroupTableModel", "deleteGroup");
            }
        }
    }
}
