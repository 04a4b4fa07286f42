/*
 * Panel for choosing a study group: a specialities panel sets the study parameters, and a combo
 * box lists groups loaded from the database. Changing the specialities panel reloads the combo and
 * then passes the event on to listeners registered on this panel, just as a change of the combo
 * selection does. Each reload puts a null entry first, and that entry stands for no group, so
 * getGroup can return null.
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

public class ICGroupPanel extends JPanel {
    //Панель параметров специальности (обучения)
    private ICSpecialitys icSpec = null;
    
    //Список групп с заданными параметрами обучения
    private JComboBox cbGroup = null;
    
    private void construct(){
        this.setLayout(new GridBagLayout());
        
        icSpec = new ICSpecialitys();
        icSpec.addActionListener(new SpecialityListener());
        this.add(icSpec, GBC.createGBC(0,0).setWidth(2).
                setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(0).setIpad(0, 0));
        
        this.add(new JLabel("Группа"),GBC.createGBC(0, 1).setInsets(3, 3, 3, 104));
        cbGroup = new JComboBox();
        cbGroup.addActionListener(new CBActionListener());
        this.add(cbGroup, GBC.createGBC(1,1).setWidth(2).
                setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(3, 3, 0, 0));
        
    }
    
    /**
     * The list is filled once here, before any outside listener can be registered on this panel.
     */
    public ICGroupPanel(){
        construct();
        fillGroup();
    }
    
    /**
     * Заполнение списка групп из БД
     */
    public void fillGroup(){
        if(MLog.getLevel() >= 2){
            MLog.d_start("ICGroupPanel", "fillGroup");
        }
        try {
            cbGroup.removeAllItems();
            ICGroup[] gr = ICFillFromBD.getGroupArray(icSpec);
            // Index 0 holds null, meaning no group. setGroup and getGroup depend on it being at
            // that position.
            cbGroup.addItem(null);
            for(int i=0;i<gr.length;i++){
                cbGroup.addItem(gr[i]);
            }

        } finally {
            if(MLog.getLevel() >= 2){
                MLog.d_stop("ICGroupPanel", "fillGroup");
            }
        }
    }
    
    private class SpecialityListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent event) {
            if(MLog.getLevel() >= 2){
                MLog.d_start("SpecialityListener", "actionPerformed");
            }
            try {
                fillGroup();
                // Reloading comes first, so listeners that call getGroup see the new list. The
                // forwarded event is the specialities panel's own, so its source is not this
                // panel.
                fireActionEvent(event);
            } finally {
                if(MLog.getLevel() >= 2){
                    MLog.d_stop("SpecialityListener", "actionPerformed");
                }
            }
        }
    }
    
    public ICSpecialitys getSpecialitys(){
        return icSpec;
    }
    
    public void setGroup(ICGroup group){
        if(MLog.getLevel() >= 2){
            MLog.d_start("ICGroupPanel", "setGroup");
        }
        try {
            if(group==null){
                cbGroup.setSelectedIndex(0);
            } else {
                icSpec.setSpeciality(group.getSpeciality());
                icSpec.setFormOfTeaching(group.getFormOfTeaching());
                icSpec.setYear(group.getCourse());
                int ig = group.getCode();
                // The loop starts at 1 to skip the null entry, which would fail on getCode. For
                // example, a group with code 17 at index 3 selects index 3. If no item has the
                // code, the selection stays as it was.
                for(int i=1;i<cbGroup.getItemCount();i++){
                    if(((ICGroup)cbGroup.getItemAt(i)).getCode() == ig){
                        cbGroup.setSelectedIndex(i);
                        break;
                    }
                }
            }
        } finally {
            if(MLog.getLevel() >= 2){
                MLog.d_stop("ICGroupPanel", "setGroup");
            }
        }
    }
    
    public ICGroup getGroup(){
        return (ICGroup)cbGroup.getSelectedItem();
    }
    
    public void addActionListener( ActionListener listener )
    {
        listenerList.add( ActionListener.class, listener );
    }
    
    public void removeActionListener( ActionListener listener )
    {
        listenerList.remove( ActionListener.class, listener );
    }
    
    /**
     * Listeners run synchronously in the order the array returns them and receive the event
     * unchanged, so its source is the inner component that raised it.
     */
    public void fireActionEvent( ActionEvent event )
    {
         ActionListener[] listeners =  listenerList.getListeners( ActionListener.class );
         for ( ActionListener l : listeners ) l.actionPerformed( event );
    }
    
    private class CBActionListener implements ActionListener{

        public void actionPerformed(ActionEvent event) {
            if(MLog.getLevel() >= 2){
                MLog.d_start("CBActionListener", "actionPerformed");
            }
            try {
                fireActionEvent(event);
            } finally {
                if(MLog.getLevel() >= 2){
                    MLog.d_stop("CBActionListener", "actionPerformed");
                }
            }
        }
        
    }
    
    /**
     * Enables or disables the combo and the specialities panel together.
     */
    public void setenabled(boolean value){
        cbGroup.setEnabled(value);
        icSpec.setenabled(value);
    }
}
