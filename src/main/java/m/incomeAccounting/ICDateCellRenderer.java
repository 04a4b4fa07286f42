package m.incomeAccounting;

import java.text.DateFormat;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for java.sql.Date cells: the short Russian date format the dialogs use; null
 * shows an empty cell.
 */
public class ICDateCellRenderer extends DefaultTableCellRenderer {

    private final DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, new Locale("ru"));

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : df.format(value));
    }
}
