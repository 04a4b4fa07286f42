package m.message;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import m.exceptions.M_MAIN_WINDOW_IS_NULL;
import m.log.MLog;
import m.mjfarme.MJFrame;
import m.utils.GBC;

/**
 * Reprezents MMessage  with JTextArea object.
 */
public class MMessageTA extends MMessage {

	/**
	 * The three parts are built together by createPanel; which one reaches the screen depends on
	 * the constructor used.
	 */
	private JTextArea ta=null;
	private JScrollPane sp=null;
	private JToolBar tb=null;
	
	
	
	/**
	 * Create new object from main window. Message window will may include to bottom of main window.
	 * @param mainWindow Main window for include message window.
	 * @throws M_MAIN_WINDOW_IS_NULL 
	 */
	public MMessageTA(MJFrame mainWindow) throws M_MAIN_WINDOW_IS_NULL {
		// The check comes before createPanel, so a null frame builds no components.
		if (mainWindow==null) throw new M_MAIN_WINDOW_IS_NULL();
		
		createPanel();
		
		JPanel p;
		p=mainWindow.getMessagePanel();
		
		// The toolbar holding the scroll pane goes into the frame's message panel if it has one,
		// otherwise into the south edge of the frame.
		if (p!=null){
			p.add(tb);
		}else{
			mainWindow.add(tb,BorderLayout.SOUTH);
		}
	}

	/**
	 * Create new object from JPanel.
	 * @param panel
	 */
	public MMessageTA(JPanel panel) {
		if (MLog.getLevel()>=2)
			MLog.d_start("MMessageTA", "MMessageTA");
		try{
			createPanel();
			// This replaces the panel's own layout. The scroll pane is added alone, without the
			// toolbar, and fill BOTH with weight 100,100 lets it fill the panel.
			panel.setLayout(new GridBagLayout());
			panel.add(sp, GBC.createGBC(0,0).setWeight(100,100).setFill(GBC.BOTH));
		}finally{
			if (MLog.getLevel()>=2)
				MLog.d_stop("MMessageTA", "MMessageTA");
		}
	}
	
	private void createPanel(){
		if (MLog.getLevel()>=2)
			MLog.d_start("MMessageTA", "createPanel");
		try{
			
			tb=new JToolBar();
			ta=new JTextArea();
			// The text area only shows messages; users cannot type into it.
			ta.setEditable(false);
			ta.setAutoscrolls(true);
			
			sp=new JScrollPane(ta);
			
			tb.add(sp);
		}finally{
			if (MLog.getLevel()>=2)
				MLog.d_stop("MMessageTA", "createPanel");
		}
		
	}
	
	@Override
	protected void show(String message) {
		// With showTime on, each line starts with the short date and medium time in the default
		// locale.
		if (showTime){
			Date du=new Date();
			
			DateFormat tf=DateFormat.getTimeInstance(DateFormat.MEDIUM);
			DateFormat df=DateFormat.getDateInstance(DateFormat.SHORT);
			
			ta.append(df.format(du)+" "+tf.format(du)+" "+message+"\n");
		}else{
			ta.append(message+"\n");
		}
		
		// Paints straight away instead of waiting for the event queue, so a message shows even
		// while the caller is still busy. A text area not on screen has no graphics and is
		// painted when it is shown.
		Graphics g=ta.getGraphics();
		if (g!=null) ta.paint(g);
		sp.validate();
		// Scrolling to the maximum after validate keeps the newest line in view.
		sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMaximum());
		
	}
	
	private class PrintMessage extends Thread{
		
		JTextArea area=null;
		String text=null;
		
		public PrintMessage(JTextArea area,String message) {
			this.area=area;
			this.text=message;
		}

		@Override
		public void run() {
			if (area!=null){
				area.append(text+"\n");
				Graphics g=area.getGraphics();
				if (g!=null) area.paint(g);
			}
		}
		
		
	}


	/**
	 * Timestamps are on unless setShowTime(false) is called.
	 */
	private boolean showTime = true;
	/**
	 * @param value Значение showTime
	 */
	public void setShowTime(boolean value) {
		showTime = value;
	}
	/**
	 * @return Значение showTime
	 */
	public boolean getShowTime() {
		return showTime;
	}

}
