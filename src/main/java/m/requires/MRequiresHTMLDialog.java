/*
 * A modal dialog that takes an MTree, lets the user choose an output HTML file and layout options,
 * and writes the tree out as HTML. The constructor centres the window on its owner, keeps it on
 * screen, then calls init to build the panels. The OK button's okAction calls createHTML, which
 * reads the current selections and takes one of three paths. It can write a single page with
 * requires.css beside it, hand the tree to MRequiresHTMLSeparated, or write a frameset file plus a
 * "<name>.files" directory. That directory holds Header.html, Text.html and the stylesheet, and
 * createContent wraps the header body.
 */
package m.requires;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import m.exceptions.M_FILE_IS_NULL;
import m.exceptions.M_TREE_EMPTY;
import m.file.MFileField;
import m.file.MFileUtil;
import m.fileFilter.HTMLFileFilter;
import m.html.MHTMLDocument;
import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;
import m.utils.GBC;
import m.utils.MCloseButton;
import m.utils.MTextFile;
import m.utils.MTree;
import m.utils.MTreeModel;

/**
 * Диалог создания HTML-документа по потребностям.
 */
public class MRequiresHTMLDialog extends JDialog {
	/**
	 * Both radio buttons share one ButtonGroup, and the frame layout is selected when the dialog
	 * opens.
	 */
	private JRadioButton	rbSingle = null;
	private JRadioButton	rbFrame = null;
	/**
	 * Read only when the frame layout is chosen; left unchecked, it sends creation to
	 * MRequiresHTMLSeparated instead of the frameset path.
	 */
	private JCheckBox	cbUnitedText = null;
	private JRadioButton	rbContentTable = null;
	private JRadioButton	rbContentList = null;
	private JButton		bOk = null;
	private JButton		bCancel = null;
	private MFileField	ffHTML = null;
	/**
	 * Starts as the constructor argument and pre-fills ffHTML; createHTML replaces it with
	 * whatever file the field holds when OK is pressed.
	 */
	private File		file = null;
	private MTree		data = null;

	/**
	 * File names inside the "<name>.files" directory; sFrameText hard-codes the same two names.
	 */
	private String sHeader ="Header.html";
	private String sText ="Text.html";
	/**
	 * Frame name of the text pane, also given to MRequiresHTML in frameset mode.
	 */
	private String sTextTarget = "TEXT";

	/**
	 * Field initializers run in textual order, so sTextTarget must stay declared above this line
	 * or "null" would be concatenated. createHTML replaces the #title and #dirname placeholders.
	 */
	private String sFrameText = "<HTML><HEAD>"+
	"<META http-equiv=Content-Type content=\"charset=UTF-8\">" +
	"<TITLE>#title</TITLE></HEAD>"+
	"<FRAMESET COLS=1*,3*>" +
	"\t<FRAME SRC=\"./#dirname/Header.html\" NAME=\"HEADER\">" +
	"\t<FRAME SRC=\"./#dirname/Text.html\" NAME=\""+sTextTarget+"\">"+
	"</FRAMESET>"+
	"</HTML>";


	private int defaultWidth = 250; //ширина окна по умолчанию
	private int defaultHeight = 357; //высота окна по умолчанию

	/**
	 * owner must not be null, because its bounds are read to centre the dialog.
	 */
	public MRequiresHTMLDialog(MTree data, File file, Frame owner) {
		super(owner,true);
		if (MLog.getLevel() >= 2){ MLog.d_start("MRequiresHTMLDialog","MRequiresHTMLDialog");}
		try{
		 this.data = data;
		 this.file = file;
		 //задаем размеры окна

	  int w = defaultWidth;
	  int h = defaultHeight;
	  Rectangle r = owner.getBounds();
	  // Example: owner at x=100 with width 800 and w=250 gives x = 100 + 400 - 125 = 375.
	  int x = r.x + r.width/2 - w/2;
	  int y = r.y + r.height/2 - h/2;

	  Toolkit kit = Toolkit.getDefaultToolkit();
	  Dimension d = kit.getScreenSize();
	  // Right and bottom edges are clamped first and left and top last, so a dialog larger than
	  // the screen ends up pinned at 0,0.
	  if(x + w > d.width) x = d.width - w;
	  if(y + h > d.height) y = d.height - h;
	  if(x < 0) x = 0;
	  if(y < 0) y = 0;
	  setBounds(x, y , w , h);



	  // Components are built after the bounds are set, so the fixed size is not recalculated from
	  // their preferred sizes.
	  init();
	 }
	 finally{
		 if (MLog.getLevel() >= 2){ MLog.d_stop("MRequiresHTMLDialog","MRequiresHTMLDialog");}
	 }
 	}


 /**
  * Инициализация.
  */
 private void init() {
	if (MLog.getLevel() >= 2){ MLog.d_start("MRequiresHTMLDialog","init");}
		try{
		 setTitle(MStringsX.getString("MRequiresHTMLDialog.FileChooserDialog.Tytle")); //задаем заголовок окна
		 Container con = getContentPane();
		 con.setLayout(new GridBagLayout());
		 int fill = GridBagConstraints.VERTICAL;
		 int insets = 3;
		 int ipad = 2;
		 // These defaults are stored in GBC and picked up by every later GBC.createGBC call.
		 GBC.setDefaultFill(fill);
		 GBC.setDefaultInsets(insets);
		 GBC.setDefaultIpad(ipad,ipad);
		 rbFrame = new JRadioButton(MStringsX.getString("MRequiresHTMLDialog.rbFrame.Label"),true);
		 rbSingle = new JRadioButton(MStringsX.getString("MRequiresHTMLDialog.rbSingle.Label"),false);

		 cbUnitedText =  new JCheckBox(MStringsX.getString("MRequiresHTMLDialog.cbUnitedText.Label"),false);
		 ButtonGroup bg = new ButtonGroup();
		 bg.add(rbFrame);
		 bg.add(rbSingle);

		 JPanel p = new JPanel();
		 p.setLayout(new GridBagLayout());

		 JPanel pFrame = new JPanel();
		 pFrame.setBorder(BorderFactory.createEtchedBorder());
		 pFrame.setLayout(new GridBagLayout());

		 pFrame.add(new JLabel(MStringsX.getString("MRequiresHTMLDialog.lDocType.Label")),
				 GBC.createGBC(0,0));
		 pFrame.add(rbFrame,GBC.createGBC(0,1).setWeight(100,0).
				 setFill(GridBagConstraints.HORIZONTAL));
		 pFrame.add(cbUnitedText,GBC.createGBC(1,1).setWeight(100,0).
				 setFill(GridBagConstraints.HORIZONTAL));
		 pFrame.add(rbSingle,GBC.createGBC(0,2).setWeight(100,0).
				 setFill(GridBagConstraints.HORIZONTAL));
		 p.add(pFrame,GBC.createGBC(0,0).setWeight(100,0)
		 .setFill(GridBagConstraints.HORIZONTAL));

		 // The table choice is selected by default; its state is passed as the last MRequiresHTML
		 // argument in both single and frameset modes.
		 rbContentTable = new JRadioButton(MStringsX.getString("MRequiresHTMLDialog.rbContentTable.Label"));
		 rbContentTable.setSelected(true);
		 rbContentList = new JRadioButton(MStringsX.getString("MRequiresHTMLDialog.rbContentList.Label"));
		 ButtonGroup bgContent = new ButtonGroup();
		 bgContent.add(rbContentTable);
		 bgContent.add(rbContentList);

		 JPanel pContent = new JPanel();
		 pContent.setBorder(BorderFactory.createEtchedBorder());
		 pContent.setLayout(new GridBagLayout());
		 pContent.add(new JLabel(MStringsX.getString("MRequiresHTMLDialog.ContentPanel.Label")),
				 GBC.createGBC(0,0));
		 pContent.add(rbContentTable,GBC.createGBC(0,1).setWeight(100,0).
				 setFill(GridBagConstraints.HORIZONTAL));
		 pContent.add(rbContentList,GBC.createGBC(0,2).setWeight(100,0).
				 setFill(GridBagConstraints.HORIZONTAL));
		 p.add(pContent,GBC.createGBC(0,1).setWeight(100,0)
				 .setFill(GridBagConstraints.HORIZONTAL));



		 JPanel pFile = new JPanel();
		 pFile.setLayout(new GridBagLayout());
		 pFile.setBorder(BorderFactory.createEtchedBorder());

		 ffHTML = new MFileField();
		 ffHTML.setDialogTitle(MStringsX.getString("choose"));
		 ffHTML.setFileFilter(new HTMLFileFilter());

		 if (file!=null){
			 ffHTML.setFile(file);
		 }

		 // Reapplies the same defaults before the file panel's constraints are built.
		 GBC.setDefaultFill(fill);
		 GBC.setDefaultInsets(insets);
		 GBC.setDefaultIpad(ipad,ipad);
		 pFile.add(new JLabel(MStringsX.getString("MRequiresHTMLDialog.lFile.Label")),
				 GBC.createGBC(0,0));
		 pFile.add(ffHTML,GBC.createGBC(0,1).setWeight(100,0)
				 .setFill(GridBagConstraints.VERTICAL).
				 setFill(GridBagConstraints.HORIZONTAL));

		 p.add(pFile,GBC.createGBC(0,2).setWeight(100,0)
		 .setFill(GridBagConstraints.VERTICAL).
		 setFill(GridBagConstraints.HORIZONTAL));


		 JPanel pButton = new JPanel();
		 pButton.setLayout(new GridBagLayout());
		 // OK runs createHTML through okAction; Cancel is an MCloseButton bound to this dialog.
		 bOk = new JButton(new okAction());
		 bCancel = new MCloseButton(this);
		 pButton.add(bOk,GBC.createGBC(0,0).setWeight(100,0)
		 .setFill(GridBagConstraints.HORIZONTAL));
		 pButton.add(bCancel,GBC.createGBC(1,0).setWeight(100,0)
		 .setFill(GridBagConstraints.HORIZONTAL));

		 p.add(pButton,GBC.createGBC(0,3).setWeight(100,0)
		 .setFill(GridBagConstraints.HORIZONTAL));

		 con.add(p,GBC.createGBC(0,0).setWeight(100,0)
		 .setFill(GridBagConstraints.HORIZONTAL));

		}
		finally{
			if (MLog.getLevel() >= 2){ MLog.d_stop("MRequiresHTMLDialog","init");}
		}
	 }

 /**
  * Создание документа HTML.
  */
 private void createHTML(){
	 if (MLog.getLevel() >= 2){ MLog.d_start("MRequiresHTMLDialog","createHTML");}
	 try{
		 // The file is re-read at each press, so edits in the field after opening take effect.
		 file = ffHTML.getFile();
		 if (file!=null){
			 MRequiresHTML h = null;
			 if (rbSingle.isSelected()){
				 // Single-page mode passes null for the text file name and the frame target.
				 h= new  MRequiresHTML(data,true,true,null,null,rbContentTable.isSelected());
				 h.save(file);
				 // The stylesheet goes into the output file's directory. It is copied from
				 // "requires.css" in the working directory, and only when none exists there yet.
				 File f = new File(file.getParent()+File.separator+"requires.css");
				 if (!f.exists()){

					 File fcss = new File("requires.css");
					 try {
						MFileUtil.copy(fcss,f);
					}
					catch (IOException e) {
						MLog.d_error("MRequiresHTMLDialog","createHTML",e);
						MMessageX.showError(MStringsX.getString("err.requires.css.copy.error"));
						MMessageX.showError(e);
						// Returning here leaves the dialog open and skips the success message,
						// although the page has already been saved.
						return;
					}
				 }

			 }
			 else{
				 // Frame layout without united text: the separated generator does all the work.
				 // The dialog hides and returns without the final completion message.
				 if (!cbUnitedText.isSelected()){
					 try {
						 MRequiresHTMLSeparated rh= new MRequiresHTMLSeparated(new MTreeModel(data.get_Root()),file);
						 rh.create();
						 setVisible(false);
						 return;
					} catch (M_TREE_EMPTY e) {
						MLog.d_error("MRequiresHTMLDialog","createHTML",e);
						MMessageX.showError(e);
						return;
					}

				 }
				 // Example: file /out/req.html gives sDirName "req.html.files", sFullDirName
				 // "/out/req.html.files/" and sFullHeader "/out/req.html.files/Header.html".
				 String sDirName = file.getName() + ".files";
				 String sFullDirName = file.getParent() +File.separator+sDirName +File.separator;
				 String sFullHeader = sFullDirName+ sHeader;
				 String sFullText = sFullDirName + sText;
				 File fcss = new File("requires.css");
				 h = new  MRequiresHTML(data,true,false,sText,sTextTarget,rbContentTable.isSelected());
				 String s = sFrameText;
				 s = s.replace("#dirname", sDirName);
				 s = s.replace("#title", h.getTytle());
				 // The frameset file is written before the directory exists. An IOException here
				 // reaches the outer catch with the frame-write error text.
				 MTextFile.writeFile(file,s);


				 try {
					 File fd = new File(sFullDirName);
					 try {
						 // mkdir returns false when the directory already exists, so an existing
						 // directory is reused with no message.
						 if (fd.mkdir()){
						 MMessageX.showMessage(MStringsX.getString("DirectoryCreates",new String[]{sFullDirName}));
						 }
					}
					catch (Exception e) {
						MLog.d_error("MRequiresHTMLDialog","createHTML",e);
						MMessageX.showError(MStringsX.getString("err.Directory.Create.Error"));
						MMessageX.showError(e);
						return;
					}

					 // In frameset mode the stylesheet is copied on every run, unlike single mode,
					 // which checks first.
					 MFileUtil.copy(fcss,new File(sFullDirName+"requires.css"));
					 MMessageX.showMessage(MStringsX.getString("createHTMComlited",new String[]{sFullDirName+"requires.css"}));
					 File fContent = new File(sFullHeader);
					 // The header pane gets the generator's content part wrapped by createContent;
					 // the full document goes to Text.html.
					 MHTMLDocument dContent = createContent(h.getContent());
					 dContent.save(fContent);
					 MMessageX.showMessage(MStringsX.getString("createHTMComlited",new String[]{sFullHeader}));
					 File fText = new File(sFullText);
					 h.save(fText);
					 MMessageX.showMessage(MStringsX.getString("createHTMComlited",new String[]{sFullText}));
				} catch (IOException e) {
					MLog.d_error("MRequiresHTMLDialog","createHTML",e);
					MMessageX.showError(MStringsX.getString("err.requires.css.copy.error"));
					MMessageX.showError(e);
					return;
				}

			 }
			 // Reached after single mode or a complete frameset run; reports the main file and
			 // closes the dialog.
			 MMessageX.showMessage(MStringsX.getString("createHTMComlited",new String[]{file.getPath()}));
			 setVisible(false);
		 }
		 else{
			 // No file chosen: the error is shown and the dialog stays open for another try.
			 MLog.d_error("MRequiresHTMLDialog","createHTML","file is null");
			 MMessageX.showError(MStringsX.getString("err.MRequiresHTMLDialog.createHTML.FillIsNull"));
		 }
	 }
	 catch (M_FILE_IS_NULL e){
		 MLog.d_error("MRequiresHTMLDialog","createHTML",e);
		 MMessageX.showError(MStringsX.getString("err.MRequiresHTMLDialog.createHTML.FillIsNull"));
	 }
	 catch (IOException e){
		 MLog.d_error("MRequiresHTMLDialog","createHTML",e);
		 MMessageX.showError(MStringsX.getString("err.MRequiresHTMLDialog.createHTML.FrameFileWriteError"));
		 MMessageX.showError(e);
	 }
	 finally{
		 if (MLog.getLevel() >= 2){ MLog.d_stop("MRequiresHTMLDialog","createHTML");}
	 }
 }

	/**
	 * Действие создания HTML.
	 */
	private class okAction extends AbstractAction{
		/**
		 * AbstractAction is Serializable, hence the fixed serial version.
		 */
		private static final long serialVersionUID = 7810740912553540856L;

		/**
		 * Конструктор.
		 */
		public okAction(){
			if (MLog.getLevel() >= 2){ MLog.d_start("okAction","okAction");}
			try{
				putValue(Action.NAME,MStringsX.getString("create"));
				putValue(Action.SHORT_DESCRIPTION,MStringsX.getString("createHTMLAction.Dsc"));
			}
			finally{
				if (MLog.getLevel() >= 2){ MLog.d_stop("okAction","okAction");}
			}
		}


		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			if (MLog.getLevel() >= 2){ MLog.d_start("okAction","actionPerformed");}
			try{
				// Runs on the event dispatch thread, so file writing and message dialogs block the
				// UI until they finish.
				createHTML();
			}
			finally{
				if (MLog.getLevel() >= 2){ MLog.d_stop("okAction","actionPerformed");}
			}
		}

	}

	/**
	 * Builds the Header.html document: the given text becomes the body, and UTF-8 content metadata
	 * is added. The head links "requires.css" by a relative path, which resolves to the copy in
	 * the same .files directory.
	 */
	private MHTMLDocument createContent(String text){
		 if (MLog.getLevel() >= 2){ MLog.d_start("MRequiresHTMLDialog","createContent");}
		 try{
		MHTMLDocument doc = new MHTMLDocument();
		doc.addContent("text/html");
		doc.addContent("charset=UTF-8");
		doc.addHead("<link href=\"requires.css\" type=\"text/css\" rel=\"stylesheet\">");
		doc.setBody(text);
		return doc;
		}
	 	finally{
	 		if (MLog.getLevel() >= 2){ MLog.d_stop("MRequiresHTMLDialog","createContent");}
	 	}
	}



}
