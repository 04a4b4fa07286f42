/*
 * Builds a modal dialog centred on the screen that shows Licence.html in a read-only text pane
 * inside a scroll pane, with a close button below it. If the file is missing or fails to load,
 * errors are reported through the message facility and the dialog still opens with an empty pane.
 */
package m.requires;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;
import m.utils.GBC;
import m.utils.MCloseButton;

/**
 * @ru Диалог с текстом лицензионного соглашения. 
 */
public class Licence extends JDialog{

	
	/**
	 * @ru Конструктор
	 */
	public Licence(){
		setModal(true);//Modal dialog
		setTitle(MStringsX.getString("Licence"));
		
		int w=500;
		int h=330;
		
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension d = kit.getScreenSize();
		int x = d.width / 2 - w/2;
		int y = d.height / 2 - h/2;
		
		setBounds(x, y, w, h);
		
		Container con=getContentPane();
		
		con.setLayout(new GridBagLayout());
		
		JTextPane tp=new JTextPane();
		
		try {
			// A relative name, so it resolves against the current working directory.
			String fn="Licence.html";
			File f =new File(fn);
			if (f.exists()){
				// Loads the page through a file URL built from the absolute path; a read failure
				// surfaces as the IOException caught below.
				tp.setPage("file:///" + f.getAbsolutePath());
			}else{
				MMessageX.showError(MStringsX.getString("err.Licence.LicenceFileLoadError"));
				MMessageX.showError(MStringsX.getString("err.FileNotExists",new String[]{f.getAbsolutePath()}));
			}			
		} catch (IOException e) {
			MLog.d_error("Licence", "Licence", e);
			MMessageX.showError(MStringsX.getString("err.Licence.LicenceFileLoadError"));
			MMessageX.showError(e);
		}
		
		tp.setEditable(false);
		
		JScrollPane sp=new JScrollPane(tp);
		
		GBC.setDefaultInsets(5);
		
		// Weight 100,100 gives the text all spare space, while the close button row has zero
		// vertical weight and keeps its natural height.
		con.add(sp, GBC.createGBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
		
		con.add(new MCloseButton(this), GBC.createGBC(0,1).setFill(GBC.HORIZONTAL).setWeight(100,0));
	}
	
	
}
