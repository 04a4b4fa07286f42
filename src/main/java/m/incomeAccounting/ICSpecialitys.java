/*
 * Panel of four combo boxes, institution, speciality, course and form of teaching, filled through
 * ICFillFromBD. Choosing an institution reloads the speciality list for that institution's code.
 * Each combo box event is passed on to listeners added to the panel itself. Setters find items by
 * comparing codes, not object identity, so objects loaded separately still match. The course box
 * holds a blank entry and then 1 to 6, which getYear and setYear map to and from int values.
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

/**
 * Панель с выбором специальности
 */
public class ICSpecialitys extends JPanel {

    private JComboBox cbInstitution = null;
    private JComboBox cbSpeciality = null;
    private JComboBox cbYear = null;
    private JComboBox cbFormOfTeaching = null;

    /**
     * Specialities are first loaded with institution code 0, before any institution listener could
     * change them. The course box stays empty here and is filled later by fillYears.
     */
    private void construct() {
        if (MLog.getLevel() >= 2) MLog.d_start("ICSpecialitys", "construct");
        try {
            setLayout(new GridBagLayout());
            cbInstitution = new JComboBox();
            ICFillFromBD.fillInstitution(cbInstitution);
            cbInstitution.addActionListener(new InstitutionListener());
            cbSpeciality = new JComboBox();
            ICFillFromBD.fillSpecialitys(cbSpeciality,0);
            CBActionListener cbListener = new CBActionListener();
            cbSpeciality.addActionListener(cbListener);
            cbYear = new JComboBox();
            cbYear.addActionListener(cbListener);
            cbFormOfTeaching = new JComboBox();
            ICFillFromBD.fillFormOfTeaching(cbFormOfTeaching);
            cbFormOfTeaching.addActionListener(cbListener);
            GBC.setDefaultInsets(3);
            GBC.setDefaultAnchor(GridBagConstraints.WEST);
            // One constraints object is shared by the four combo boxes, and only its grid position
            // is changed for each row.
            GBC gbcCB = GBC.createGBC(1, 0).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL);
            add(new JLabel("Учебное заведение   "), GBC.createGBC(0, 0).setInsets(3,3,3,18));
            add(cbInstitution, gbcCB.setGrid(1, 0).setInsets(3,3,3,0));
            add(new JLabel("Специальность"), GBC.createGBC(0, 1));
            add(cbSpeciality, gbcCB.setGrid(1, 1));
            add(new JLabel("Курс"), GBC.createGBC(0, 2));
            add(cbYear, gbcCB.setGrid(1, 2));
            add(new JLabel("Форма обучения"), GBC.createGBC(0, 3));
            add(cbFormOfTeaching, gbcCB.setGrid(1, 3));
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICSpecialitys", "construct");
        }
    }

    /**
     * Возвращает выбраное учебное заведение
     */
    public ICInstitution getInstitution() {
        return (ICInstitution)cbInstitution.getSelectedItem();
    }

    /**
     * Устанавливает текущим заданное учебное заведение
     */
    public void setInstitution(ICInstitution institution) {
        if (MLog.getLevel() >= 2) MLog.d_start("ICSpecialitys", "setInstitution");
        try {
            // A null institution, or a code found in no item, leaves the current selection
            // unchanged. Null entries in the list are skipped before casting.
            if (institution != null) {
                for (int i = 0; i < cbInstitution.getItemCount(); i++) {
                    if (cbInstitution.getItemAt(i) == null) continue;
                    if (((ICInstitution)cbInstitution.getItemAt(i)).getCode() == institution.getCode()) {
                        cbInstitution.setSelectedIndex(i);
                        return;
                    }
                }
            }
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICSpecialitys", "setInstitution");
        }
    }

    /**
     * Возвращяет выбраную специальность
     */
    public ICSpeciality getSpeciality() {
        return (ICSpeciality)cbSpeciality.getSelectedItem();
    }

    /**
     * Устанавливает заданную специальность
     */
    public void setSpeciality(ICSpeciality speciality) {
        if (MLog.getLevel() >= 2) MLog.d_start("ICSpecialitys", "setSpeciality");
        try {
            if (speciality != null) {
                // Selecting the institution first fires InstitutionListener, which reloads the
                // speciality list, so the code is searched among that institution's specialities.
                setInstitution(speciality.getInstitution());
                for (int i = 0; i < cbSpeciality.getItemCount(); i++) {
                    if (cbSpeciality.getItemAt(i) == null) {
                        continue;
                    }
                    if (((ICSpeciality)cbSpeciality.getItemAt(i)).getCode() == speciality.getCode()) {
                        cbSpeciality.setSelectedIndex(i);
                        return;
                    }
                }
            }
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICSpecialitys", "setSpeciality");
        }
    }

    /**
     * Возвращает выбраную форму обучения
     */
    public ICFormOfTeaching getFormOfTeaching() {
        return (ICFormOfTeaching)cbFormOfTeaching.getSelectedItem();
    }

    /**
     * Устанавливает заданную форму обучения
     */
    public void setFormOfTeaching(ICFormOfTeaching value) {
        if (MLog.getLevel() >= 2) MLog.d_start("ICSpecialitys", "setFormOfTeaching");
        try {
            // Items are matched by code. When nothing matches, or value is null, the value itself
            // is passed to setSelectedItem.
            if (value != null) {
                for (int i = 0; i < cbFormOfTeaching.getItemCount(); i++) {
                    if (cbFormOfTeaching.getItemAt(i) == null) continue;
                    if (((ICFormOfTeaching)cbFormOfTeaching.getItemAt(i)).getCode() == value.getCode()) {
                        cbFormOfTeaching.setSelectedIndex(i);
                        return;
                    }
                }
            }
            cbFormOfTeaching.setSelectedItem(value);
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICSpecialitys", "setFormOfTeaching");
        }
    }

    /**
     * Возвращает выбраный курс
     */
    public int getYear() {
        // Returns -1 for no selection or the blank entry; otherwise the text "1" to "6" is parsed,
        // so selecting "3" gives 3.
        if ((cbYear.getSelectedItem() == null) || ((String)cbYear.getSelectedItem()).equals("")) {
            return -1;
        }
        return Integer.parseInt((String)cbYear.getSelectedItem());
    }

    /**
     * Устанавливает заданный курс
     */
    public void setYear(int value) {
        if (MLog.getLevel() >= 2) MLog.d_start("ICSpecialitys", "setYear");
        try {
            // Zero or a negative value selects the blank entry at index 0. Index 0 is also skipped
            // in the loop because parsing the blank text would throw. A value above 6 matches
            // nothing and leaves the selection as it was.
            if (value > 0) {
                for (int i = 1; i < cbYear.getItemCount(); i++) {
                    if (cbYear.getItemAt(i) == null) continue;
                    if (Integer.parseInt((String)cbYear.getItemAt(i)) == value) {
                        cbYear.setSelectedIndex(i);
                        return;
                    }
                }
            } else {
                cbYear.setSelectedIndex(0);
            }
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICSpecialitys", "setYear");
        }
    }

    private void fillYears() {
        // The blank entry must come first: setYear selects index 0 for an unset course and starts
        // its search at index 1.
        cbYear.addItem("");
        for (int i = 1; i < 7; i++) {
            cbYear.addItem(Integer.toString(i));
        }
    }

    public ICSpecialitys() {
        // fillYears runs after construct, which created cbYear and attached its listener.
        construct();
        fillYears();
    }

    private void fillSpeciality() {
        if (MLog.getLevel() >= 2) MLog.d_start("ICSpecialitys", "fillSpeciality");
        try {
            // With no institution selected, specialities are loaded with code 0, the same call
            // construct makes.
            if (cbInstitution.getSelectedItem() == null) {
                ICFillFromBD.fillSpecialitys(cbSpeciality, 0);
                return;
            }
            ICInstitution in = (ICInstitution)cbInstitution.getSelectedItem();
            ICFillFromBD.fillSpecialitys(cbSpeciality,in.getCode());
        } finally {
            if (MLog.getLevel() >= 2) MLog.d_stop("ICSpecialitys", "fillSpeciality");
        }
    }

    private class InstitutionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            if (MLog.getLevel() >= 2) MLog.d_start("InstitutionListener", "actionPerformed");
            try {
                // The speciality list is reloaded before outside listeners are told, so they read
                // the new list.
                fillSpeciality();
                fireActionEvent(event);
            } finally {
                if (MLog.getLevel() >= 2) MLog.d_stop("InstitutionListener", "actionPerformed");
            }
        }
    }

    private class CBActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            if (MLog.getLevel() >= 2) MLog.d_start("CBActionListener", "actionPerformed");
            try {
                fireActionEvent(event);
            } finally {
                if (MLog.getLevel() >= 2) MLog.d_stop("CBActionListener", "actionPerformed");
            }
        }
    }
    
    // Сообщения о смене выбора
    public void addActionListener(ActionListener listener) {
        // Uses JComponent's listenerList, so these listeners are kept apart from those of the
        // inner combo boxes.
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    /**
     * Passes on the combo box's own event unchanged, so its source is the inner combo box, not
     * this panel. Listeners are called in the order of the array that getListeners returns.
     */
    public void fireActionEvent(ActionEvent event) {
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for(ActionListener l : listeners) {
            l.actionPerformed(event);
        }
    }

    /**
     * Named with a lower-case e, so it does not override setEnabled. It only switches the four
     * combo boxes, not the panel or its labels.
     */
    public void setenabled(boolean value) {
        cbInstitution.setEnabled(value);
        cbSpeciality.setEnabled(value);
        cbYear.setEnabled(value);
        cbFormOfTeaching.setEnabled(value);
    }

}
