/*
 * Builds a modal "about" dialog centred on the screen. Its content is a two-column grid of label
 * pairs for the program name, version and author, followed by a licence button and a close button
 * that each span both columns. The licence button is driven by an inner action that takes its
 * label and tooltip from the string table and opens a Licence dialog when fired. Debug tracing
 * runs only when the log level is at least 2, and sits in try/finally so the stop entry is logged
 * even if a step throws.
 */
package m.requires;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import m.log.MLog;
import m.strings.MStringsX;
import m.utils.GBC;
import m.utils.MCloseButton;

/**
 * Диалог с информацией о программе.
 */
public class About extends JDialog{

	/**
	 * Конструктор диалога с информацией о программе
	 */
	public About(){
		if (MLog.getLevel()>=2)
			MLog.d_start("About", "About");
		try{
			setModal(true);
			setTitle(MStringsX.getString("AboutProgramm"));
			
			int w=330;
			int h=190;
			
			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension d = kit.getScreenSize();
			// Centres the fixed 330x190 box with integer division. For example, on a 1920x1080
			// screen x = 960 - 165 = 795 and y = 540 - 95 = 445.
			int x = d.width / 2 - w/2;
			int y = d.height / 2 - h/2;
			
			setBounds(x, y, w, h);
			
			Container con=getContentPane();
			
			con.setLayout(new GridBagLayout());
			
		    con.add(new JLabel(MStringsX.getString("ProgrammName")),GBC.createGBC(0,0));
		    con.add(new JLabel(MStringsX.getString("RequirementManagementSystem")),GBC.createGBC(1,0));
		    
		    con.add(new JLabel(MStringsX.getString("Version")),GBC.createGBC(0,1));
		    // The version is a literal here, while every other label text is looked up in the
		    // string table.
		    con.add(new JLabel("0.4"),GBC.createGBC(1,1));
		    
		    con.add(new JLabel(MStringsX.getString("Author")),GBC.createGBC(0,2));
		    con.add(new JLabel(MStringsX.getString("AuthorName")),GBC.createGBC(1,2));
		    
		    // The buttons span both columns (width 2), and HORIZONTAL fill with x-weight 100 stretches them
		    // across the dialog horizontally.
		    con.add( new JButton(new ShowLicence()), GBC.createGBC(0, 3).setWidth(2).setWeight(100, 0).setFill(GBC.HORIZONTAL) );
			
			con.add(new MCloseButton(this),GBC.createGBC(0,4).setWidth(2).setWeight(100,0).setFill(GBC.HORIZONTAL));
		}finally{
			if (MLog.getLevel()>=2)
				MLog.d_stop("About", "About");
		}
	}
	
	/**
	 * @ru Класс действия "Показать лицензию". Создает и запускает диалог с лицензионным соглашением. 
	 */
	private class ShowLicence extends AbstractAction{
		
		/**
		 * Fills in the action's display name and tooltip so that a JButton built from this action
		 * shows them.
		 */
		public ShowLicence(){
			if (MLog.getLevel()>=2)
				MLog.d_start("ShowLicence", "ShowLicence");
			try{
				putValue(Action.NAME, MStringsX.getString("Licence"));						
				putValue(Action.SHORT_DESCRIPTION, MStringsX.getString("About.ShowLicence.Dsc"));				
			}finally{
				if (MLog.getLevel()>=2)
					MLog.d_stop("ShowLicence", "ShowLicence");
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel()>=2)
				MLog.d_start("ShowLicence", "actionPerformed");
			try{
				// Licence is modal, so setVisible blocks here until the licence dialog is closed.
				Licence lic=new Licence();
				lic.setVisible(true);
			}finally{
				if (MLog.getLevel()>=2)
					MLog.d_stop("ShowLicence", "actionPerformed");
			}			
		}
		
	}
	
	
}
