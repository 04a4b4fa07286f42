/*
 * A Swing panel for editing HTML in a JTextPane, with a tool bar, an optional menu, file open and
 * save, undo and redo, character and paragraph formatting, table and image insertion, a raw source
 * editor and a toggle that moves the editor into a modal dialog. The constructor calls create(),
 * which builds the actions first because the font boxes, tool bar, menu and key bindings all take
 * those objects. The document, the editor kit, the UndoManager and the undo listener are shared by
 * every action. Each new document goes through createDoc, and the undo listener has to be attached
 * to it afterwards. A caret listener copies the attributes at the caret back into the font boxes
 * and toggle buttons.
 */
package m.textEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import m.fileFilter.GifFileFilter;
import m.fileFilter.HTMLFileFilter;
import m.log.MLog;
import m.message.MMessageX;
import m.mjfarme.MJFrame;
import m.strings.MStringsX;

/**
 * Built completely by the constructor. Callers read and replace the content through
 * getHTMLText/setHTMLText or getHTMLBody/setHTMLBody, and move the caret with getPos/setPos.
 */
public class TextEditorPanel extends JPanel {

	/**
	 * Редактор текста
	 */
	private JTextPane textPane = null;
	/**
	 * The document currently shown in textPane. createDoc replaces it on New, Open and
	 * setHTMLText, so a reference to an older document stops tracking the editor.
	 */
	private HTMLDocument doc = null;
	/**
	 * Created once in create() and installed on textPane. It makes every new document and does all
	 * HTML reading and writing, including inserts at the caret.
	 */
	private HTMLEditorKit kit = null;

	/////////////// Menu ////////////////
	private JMenuBar menu = null;
	/**
	 * May be null. When set, its title shows the name of the file last opened or saved, and it is
	 * revalidated when the editor returns from the dialog.
	 */
	private JFrame frame = null;
	/**
	 * Shared by the open and save dialogs.
	 */
	JFileChooser fileChooser = null;
	/**
	 * The last file opened or saved, which OpenAction and SaveAction preselect in the chooser.
	 * NewAction does not clear it.
	 */
	File file = null;

	/////////////// Tools ////////////////
	private JToolBar toolBar = null;

	/////////////// Styles ////////////////
	private JPanel pStyles = null;

	/////////////// Actions ///////////////
	private Action aNewDoc = null;
	private Action aOpenDoc = null;
	private Action aSaveDoc = null;
	private Action aBold = null;
	private Action aItalic = null;
	private Action aUnderLine = null;
	private Action aStrikeOut = null;
	private Action aAlignLeft = null;
	private Action aAlignRight = null;
	private Action aAlignCenter = null;
	private Action aAlignJustified = null;
	private Action aInsertImg = null;
	private Action aInsertTable = null;
	private Action aEditSource = null;

	/**
	 * Kept as fields so the formatting actions and the caret listener can set each button's
	 * selected state to match the text.
	 */
	private JButton bBold = null;
	private JButton bItalic = null;
	private JButton bUnderLine = null;
	private JButton bStrikeOut = null;
	private JButton bAlignLeft = null;
	private JButton bAlignRight = null;
	private JButton bAlignCenter = null;
	private JButton bAlignJustified = null;

	// Buffer undo
	private UndoAction undoAction = null;
	private RedoAction redoAction = null;
	/**
	 * Replaced with a fresh manager by createDoc for every new or loaded document, so undo history
	 * never reaches across documents.
	 */
	private UndoManager undo = null;

	/**
	 * Must exist before createFontBox attaches it to cbFonts. That is why createActions runs
	 * first.
	 */
	private ActionListener fontActionListener = null;
	/**
	 * The tool bar action that moves the editor in and out of the dialog. Its label and icon are
	 * switched by setMaxDsc and setMinDsc.
	 */
	private MaximizedPressed maximizedPressed = null;
	/**
	 * createDoc makes a new instance for each document. newDoc detaches the old instance from the
	 * old document before that happens, because removal needs the same object that was added.
	 */
	private MyUndoableEditListener undoHandler = null;
	private JComboBox cbFonts = null;
	private JComboBox cbFontSize = null;

	/**
	 * Name of the last file opened or saved. It is set only after a read or write succeeds.
	 */
	private String sFile = null;
	/**
	 * Parent directory of the last file opened or saved. Both file choosers start there, or in the
	 * working directory while it is null.
	 */
	private String sDirectory = null;
	/**
	 * Has only one parent at a time. maximizedPressed moves it between this panel and bigFrame.
	 */
	private JScrollPane scrollPane = null;
	private JSplitPane sp = null;
	/**
	 * Created on the first maximize and then reused, so its size and its window listener are set
	 * only once.
	 */
	private JDialog bigFrame = null;
	private boolean bCanMaximize = false;

	/**
	 * True while the scroll pane and tool bar sit in bigFrame. Only maximizedPressed changes it.
	 */
	private boolean isMaximized = false;

	/**
	 * Starting directory for the image chooser. It moves to the parent of each image inserted.
	 */
	private File lastFilePath = new File(".");

	/**
	 * Either argument may be null. Without a menu bar no menus are added, and without a frame no
	 * window title is set.
	 */
	public TextEditorPanel(JFrame frame, JMenuBar menu) {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "TextEditorPanel");
		}
		try {
			this.frame = frame;
			this.menu = menu;
			setLayout(new BorderLayout());
			if (frame == null) {
				bCanMaximize = true;
			}
			create();
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "TextEditorPanel");
			}
		}
	}

	/**
	 * Order matters: the actions and listeners come first because the boxes, tool bar, menu and
	 * key bindings use them, and the kit must be installed before newDoc, since createDoc asks the
	 * kit for the document.
	 */
	private void create() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "create");
		}
		try {
			createActions();
			createFontBox();
			createFontSizeBox();
			createToolBar();
			createStyles();
			createMenu();

			textPane = new JTextPane();
			textPane.setContentType("text/html");
			// The pane is still empty here, so 0 is the only valid caret position.
			textPane.setCaretPosition(0);
			textPane.setMargin(new Insets(5, 5, 5, 5));
			// Keeps the font boxes and toggle buttons in step with the text at the caret as it
			// moves.
			textPane.addCaretListener(new caretListener());
			addBindings();

			// The pane's kit is replaced by this instance so that the field kit is the same object
			// the pane uses. The bold, italic and underline actions then read their input
			// attributes from the same kit that applied them.
			kit = new HTMLEditorKit();
			textPane.setEditorKit(kit);

			// doc is still null here, so newDoc has no old listener to detach.
			newDoc();

			scrollPane = new JScrollPane(textPane);
			// A small preferred size so that the enclosing layout decides the real size.
			scrollPane.setPreferredSize(new Dimension(200, 200));
			this.add(scrollPane, BorderLayout.CENTER);

		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "create");
			}
		}

	}

	private void createToolBar() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "createToolPanel");
		}
		try {
			toolBar = new JToolBar();

			// Adding an Action makes a button bound to it, so later changes to the action's name,
			// icon or enabled state show on the button.
			toolBar.add(maximizedPressed);

			toolBar.addSeparator();
			// The button shows only the action's icon. The name remains as the action's text for
			// the menu.
			bBold = new JButton(aBold);
			bBold.setHideActionText(true);
			toolBar.add(bBold);

			bItalic = new JButton(aItalic);
			bItalic.setHideActionText(true);
			toolBar.add(bItalic);

			bUnderLine = new JButton(aUnderLine);
			bUnderLine.setHideActionText(true);
			toolBar.add(bUnderLine);

			bStrikeOut = new JButton(aStrikeOut);
			bStrikeOut.setHideActionText(true);
			toolBar.add(bStrikeOut);

			toolBar.addSeparator();
			toolBar.add(cbFonts);
			toolBar.addSeparator();
			toolBar.add(cbFontSize);
			toolBar.addSeparator();
			bAlignLeft = new JButton(aAlignLeft);
			bAlignLeft.setHideActionText(true);
			toolBar.add(bAlignLeft);

			bAlignRight = new JButton(aAlignRight);
			bAlignRight.setHideActionText(true);
			toolBar.add(bAlignRight);

			bAlignJustified = new JButton(aAlignJustified);
			bAlignJustified.setHideActionText(true);
			toolBar.add(bAlignJustified);

			bAlignCenter = new JButton(aAlignCenter);
			bAlignCenter.setHideActionText(true);
			toolBar.add(bAlignCenter);

			toolBar.addSeparator();
			// The same action objects go into the Edit menu, so enabling or renaming one updates
			// both the tool bar button and the menu item.
			toolBar.add(undoAction);
			toolBar.add(redoAction);
			
			toolBar.addSeparator();
			toolBar.add(aInsertTable);
			toolBar.add(aInsertImg);
			toolBar.add(aEditSource);
			this.add(toolBar, BorderLayout.NORTH);
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "createToolPanel");
			}
		}
	}

	/**
	 * Adds nothing when no menu bar was given. The caller owns the menu bar and decides where it
	 * is shown.
	 */
	private void createMenu() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "createMenu");
		}
		try {
			if (menu != null) {
				// File
				JMenu mFile = new JMenu(MStringsX.getString("File"));
				mFile.add(aNewDoc);
				mFile.add(aOpenDoc);
				mFile.add(aSaveDoc);
				menu.add(mFile);

				// Edit
				JMenu mEdit = new JMenu(MStringsX.getString("Menu.Edit"));
				mEdit.add(undoAction);
				mEdit.add(redoAction);
				menu.add(mEdit);

				// Font
				JMenu mFont = new JMenu(MStringsX.getString("Menu.Font"));

				mFont.add(aBold);
				mFont.add(aItalic);
				mFont.add(aUnderLine);
				mFont.addSeparator();

				// font sizes 4 to 48
				mFont.add(new StyledEditorKit.FontSizeAction("4", 4));
				mFont.add(new StyledEditorKit.FontSizeAction("6", 6));
				mFont.add(new StyledEditorKit.FontSizeAction("8", 8));
				mFont.add(new StyledEditorKit.FontSizeAction("10", 10));
				mFont.add(new StyledEditorKit.FontSizeAction("12", 12));
				mFont.add(new StyledEditorKit.FontSizeAction("14", 14));
				mFont.add(new StyledEditorKit.FontSizeAction("16", 16));
				mFont.add(new StyledEditorKit.FontSizeAction("18", 18));
				mFont.add(new StyledEditorKit.FontSizeAction("20", 20));
				mFont.add(new StyledEditorKit.FontSizeAction("24", 24));
				mFont.add(new StyledEditorKit.FontSizeAction("28", 28));
				mFont.add(new StyledEditorKit.FontSizeAction("32", 32));
				mFont.add(new StyledEditorKit.FontSizeAction("36", 36));
				mFont.add(new StyledEditorKit.FontSizeAction("40", 40));
				mFont.add(new StyledEditorKit.FontSizeAction("48", 48));

				mFont.addSeparator();

				// font types
				mFont.add(new StyledEditorKit.FontFamilyAction("Serif", "Serif"));
				mFont.add(new StyledEditorKit.FontFamilyAction("SansSerif", "SansSerif"));

				mFont.addSeparator();

				// font foreground colors
				mFont.add(new StyledEditorKit.ForegroundAction("Red", Color.red));
				mFont.add(new StyledEditorKit.ForegroundAction("Green", Color.green));
				mFont.add(new StyledEditorKit.ForegroundAction("Blue", Color.blue));
				mFont.add(new StyledEditorKit.ForegroundAction("Black", Color.black));

				menu.add(mFont);
			}
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "createMenu");
			}
		}
	}

	/**
	 * Стили
	 */
	private void createStyles() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "createStyles");
		}
		try {
			pStyles = new JPanel();
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "createStyles");
			}
		}
	}

	/**
	 * The toggle buttons, menus and key bindings share these objects, so an action's state shows
	 * everywhere it is used.
	 */
	private void createActions() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "createActions");
		}
		try {
			aNewDoc = new NewAction();
			aOpenDoc = new OpenAction();
			aSaveDoc = new SaveAction();
			undoAction = new UndoAction();
			redoAction = new RedoAction();
			aBold = new SetBoldAction();
			aItalic = new MItalicAction();
			aUnderLine = new MUnderLineAction();
			aStrikeOut = new FontStrikeOut();
			aAlignLeft = new AlignLeftAction();
			aAlignRight = new AlignRightAction();
			aAlignJustified = new AlignJustifyAction();
			aAlignCenter = new AlignCentertAction();
			maximizedPressed = new MaximizedPressed();
			fontActionListener = new FontsActionListener();

			aInsertImg = new InsertImg();
			aInsertTable = new InsertTable();
			aEditSource = new EditSource();

		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "createActions");
			}
		}
	}

	// --------------------Styles---------------------

	private void createFontBox() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "createFontBox");
		}
		try {
			cbFonts = new JComboBox<String>();
			cbFonts.setEditable(false);

			// Lists every font family installed on the local machine, in the order the graphics
			// environment returns them.
			String[] sFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

			for (int i = 0; i < sFonts.length; i++) {
				cbFonts.addItem(sFonts[i]);
			}
			// Attached after the box is filled, because adding the first item selects it and fires
			// an action event.
			cbFonts.addActionListener(fontActionListener);
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "createFontBox");
			}
		}
	}

	private void createFontSizeBox() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "createFontSizeBox");
		}
		try {
			// Items are digit strings. FontsSizeActionListener parses the chosen item, and the
			// caret listener selects an item by the text of a size, for example 14 becomes "14".
			cbFontSize = new JComboBox<String>();
			cbFontSize.addItem("6");
			cbFontSize.addItem("7");
			cbFontSize.addItem("8");
			cbFontSize.addItem("9");
			cbFontSize.addItem("10");
			cbFontSize.addItem("11");
			cbFontSize.addItem("12");
			cbFontSize.addItem("14");
			cbFontSize.addItem("16");
			cbFontSize.addItem("18");
			cbFontSize.addItem("20");
			cbFontSize.addItem("24");
			cbFontSize.addItem("28");
			cbFontSize.addItem("32");
			cbFontSize.addItem("36");
			cbFontSize.addItem("40");
			cbFontSize.addItem("48");

			cbFontSize.addActionListener(new FontsSizeActionListener());
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "createFontSizeBox");
			}
		}
	}

	/**
	 * Does not attach undoHandler to the new document. Callers must do that after any loading they
	 * do not want recorded.
	 */
	private void createDoc() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "createDoc");
		}
		try {
			undo = new UndoManager();
			// The new manager has nothing to undo or redo; the labels are the starting ones.
			undoAction.setEnabled(false);
			undoAction.putValue(Action.NAME, MStringsX.getString("undo"));
			redoAction.setEnabled(false);
			redoAction.putValue(Action.NAME, MStringsX.getString("redo"));
			undoHandler = new MyUndoableEditListener();
			// HTMLEditorKit always creates an HTMLDocument, so the cast holds. The new document
			// shares the kit's style sheet.
			doc = (HTMLDocument) kit.createDefaultDocument();
			textPane.setDocument(doc);
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "createDoc");
			}
		}
	}

	/**
	 * Starts an empty document with a fresh undo history and records every later edit.
	 */
	private void newDoc() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "newDoc");
		}
		try {

			if (doc != null) {
				// Must run before createDoc replaces undoHandler, because removing a listener
				// takes the same object that was added.
				doc.removeUndoableEditListener(undoHandler);
			}
			createDoc();
			doc.addUndoableEditListener(undoHandler);
			// Lays the panel out again after the pane's document has changed.
			validate();
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "newDoc");
			}
		}
	}

	/**
	 * With replace set to false, the alignment is merged into the existing paragraph attributes. A
	 * selection from 10 to 25 gives len 15, and every paragraph touching those offsets changes.
	 * With only a caret, len is 0 and only the caret's paragraph changes.
	 */
	private void setAlign(int align) {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "setAlign");
		}
		try {
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			StyleConstants.setAlignment(attrs, align);
			int start = textPane.getSelectionStart();
			int end = textPane.getSelectionEnd();
			int len = end - start;
			doc.setParagraphAttributes(start, len, attrs, false);
			// Hands focus back from the tool bar button so typing continues in the text.
			textPane.requestFocus();
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "setAlign");
			}
		}
	}

	/**
	 * Merges attrs into the selected characters through the document. With no selection, len is 0
	 * and no text changes.
	 */
	private void setCharacterAttributes(SimpleAttributeSet attrs) {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "setCharacterAttributes");
		}
		try {
			int start = textPane.getSelectionStart();
			int end = textPane.getSelectionEnd();
			int len = end - start;
			doc.setCharacterAttributes(start, len, attrs, false);
			textPane.requestFocus();
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "setCharacterAttributes");
			}
		}
	}

	/**
	 * Puts Ctrl+B, Ctrl+I, Ctrl+U and Ctrl+Z into the pane's focused input map, using the action
	 * objects themselves as the keys.
	 */
	protected void addBindings() {
		InputMap inputMap = textPane.getInputMap();

		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK);
		inputMap.put(key, aBold);

		key = KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK);
		inputMap.put(key, aItalic);

		key = KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK);
		inputMap.put(key, aUnderLine);

		key = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK);
		inputMap.put(key, undoAction);
	}

	/**
	 * Returns the whole document as HTML produced by the kit's writer. On an I/O or location error
	 * it logs, shows two error messages and returns null.
	 */
	public String getHTMLText() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "getText");
		}
		String s = null;
		try {
			StringWriter sw = new StringWriter();
			// The range runs from 0 to the current length, so the whole document is written.
			kit.write(sw, doc, 0, doc.getLength());
			sw.flush();
			s = sw.getBuffer().toString();
		} catch (IOException e) {
			MLog.d_error("TextEditorPanel", "getText", e);
			MMessageX.showError(MStringsX.getString("err.TextEditorPanel.getText"));
			MMessageX.showError(e);
		} catch (BadLocationException e) {
			MLog.d_error("TextEditorPanel", "getText", e);
			MMessageX.showError(MStringsX.getString("err.TextEditorPanel.getText"));
			MMessageX.showError(e);
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "getText");
			}
		}
		return s;
	}

	/**
	 * Replaces the content with the given HTML in a new document with a new undo history. A null
	 * string leaves an empty document.
	 */
	public void setHTMLText(String str) {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "setHTMLText");
		}
		try {
			newDoc();
			if (str != null) {
				// As in Open, the listener is attached only after reading, so loading cannot be undone.
				doc.removeUndoableEditListener(undoHandler);
				StringReader sr = new StringReader(str);
				kit.read(sr, doc, 0);
				doc.addUndoableEditListener(undoHandler);
				textPane.validate();
				// Puts the caret at the start of the loaded text. Reading leaves it wherever the
				// inserts put it.
				textPane.setCaretPosition(0);
			}
		} catch (IOException e) {
			// The read failed after the listener was detached, so it is attached again here so
			// that later edits are recorded.
			doc.addUndoableEditListener(undoHandler);
			MLog.d_error("TextEditorPanel", "setHTMLText", e);
			MMessageX.showError(MStringsX.getString("err.TextEditorPanel.setText"));
			MMessageX.showError(e);
		} catch (BadLocationException e) {
			doc.addUndoableEditListener(undoHandler);
			MLog.d_error("TextEditorPanel", "setHTMLText", e);
			MMessageX.showError(MStringsX.getString("err.TextEditorPanel.setText"));
			MMessageX.showError(e);
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "setHTMLText");
			}
		}
	}

	/**
	 * Возвращает тело документа
	 */
	public String getHTMLBody() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "getHTMLBody");
		}
		try {
			// Extracts the text between the first "<body>" and the last "</body>", matched without
			// regard to case.
			String s = getHTMLText();
			String sl = s.toLowerCase();
			// 6 is the length of "<body>", so start points just past the tag. In
			// "<html><body>x</body></html>" the tag is found at 6, start is 12 and end is 13,
			// which gives "x".
			int start = sl.indexOf("<body>") + 6;
			int end = sl.lastIndexOf("</body>");

			return s.substring(start, end);

		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "getHTMLBody");
			}
		}
	}

	/**
	 * Запись тела документа
	 */
	public void setHTMLBody(String body) {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("OpenAction", "setHTMLBody");
		}
		try {
			// Wraps the fragment in a minimal page. For example "Hi" becomes
			// "<HTML><HEAD></HEAD><BODY>Hi</BODY></HTML>" before it is loaded through setHTMLText.
			String s = "<HTML><HEAD></HEAD><BODY>" + body + "</BODY></HTML>";
			setHTMLText(s);
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("OpenAction", "setHTMLBody");
			}
		}
	}

	/**
	 * Позиция курсора
	 */
	public int getPos() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "getPos");
		}
		try {
			return textPane.getCaretPosition();
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "getPos");
			}
		}
	}

	/**
	 * Перемещает курсор
	 */
	public void setPos(int pos) {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "setPos");
		}
		try {
			// Positions from 0 up to doc.getLength() are accepted. A larger one only shows an
			// error message, and the caret stays where it was.
			if (pos <= doc.getLength()) {
				textPane.setCaretPosition(pos);
			} else {
				MMessageX.showError(MStringsX.getString("err.TextEditorPane.setPos.WrongPos"));
			}
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "setPos");
			}
		}
	}

	/**
	 * Replaces the editor content with an HTML file chosen by the user. The file name, directory
	 * and file fields change only after a successful read.
	 */
	private class OpenAction extends AbstractAction {
		public OpenAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("OpenAction", "OpenAction");
			}
			try {
				putValue(NAME, MStringsX.getString("OpenFileAction.Name"));
				// ImageIcon loads from a path relative to the working directory. When the file is
				// absent, its height is not positive and the action keeps only its text.
				ImageIcon ii = new ImageIcon("OpenFile.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("OpenFileAction.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("OpenAction", "OpenAction");
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			// Created on first use and shared with SaveAction, so both dialogs keep one chooser.
			if (fileChooser == null) {
				fileChooser = new JFileChooser();
			}

			if (sDirectory != null) {
				fileChooser.setCurrentDirectory(new File(sDirectory));
			} else {
				fileChooser.setCurrentDirectory(new File("."));
			}
			if (file != null) {
				fileChooser.setSelectedFile(file);
			}

			// The filter is set on every call because the same chooser is also used by SaveAction.
			fileChooser.setFileFilter(new HTMLFileFilter());

			// A null parent centers the dialog on the screen.
			int r = fileChooser.showDialog(null, MStringsX.getString("open"));

			if (r == JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				FileReader fr = null;
				if (f.exists()) {
					try {
						// Starts a new empty document with a fresh undo history before reading, so
						// the file is never merged into the old text.
						createDoc();
						fr = new FileReader(f);
						kit.read(fr, doc, 0);
						if (frame != null) {
							frame.setTitle(f.getName());
						}
						sFile = f.getName();
						sDirectory = f.getParent();
						file = f;
					} catch (IOException io) {
						MLog.d_error("OpenAction", "actionPerformed", io);
						MMessageX.showError(io);
					} catch (BadLocationException e1) {
						MLog.d_error("OpenAction", "actionPerformed", e1);
						MMessageX.showError(e1);
					} finally {
						// The listener is attached only after reading, so edits made while loading
						// the file are not recorded and cannot be undone; after a failed read too, so
						// edits to the document left in the pane are.
						doc.addUndoableEditListener(undoHandler);
						if (fr != null) {
							try {
								fr.close();
							} catch (IOException e2) {
								MLog.d_error("OpenAction", "actionPerformed", e2);
								MMessageX.showError(e2);
							}
						}
					}

				} else {
					// A typed name that does not exist only produces an error naming the path. The
					// document stays as it was.
					MMessageX.showError(MStringsX.getString("err.FileNotExists", new String[] { f.getPath() }));
				}
			}
		}
	}

	/**
	 * Writes the whole document as HTML to a file chosen by the user, using FileWriter and so the
	 * platform's default charset. An existing file is overwritten.
	 */
	private class SaveAction extends AbstractAction {
		SaveAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("SaveAction", "SaveAction");
			}
			try {
				putValue(NAME, MStringsX.getString("saveFile"));
				ImageIcon ii = new ImageIcon("SaveFile.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("saveFileDsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("SaveAction", "SaveAction");
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			if (fileChooser == null) {
				fileChooser = new JFileChooser();
			}

			if (sDirectory != null) {
				fileChooser.setCurrentDirectory(new File(sDirectory));
			} else {
				fileChooser.setCurrentDirectory(new File("."));
			}
			if (file != null) {
				fileChooser.setSelectedFile(file);
			}
			fileChooser.setFileFilter(new HTMLFileFilter());

			int r = fileChooser.showDialog(null, MStringsX.getString("saveFile"));

			if (r == JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				FileWriter fw = null;
				try {
					// Opening the writer truncates the file, so the old contents are gone even if
					// the HTML write that follows fails.
					fw = new FileWriter(f);
					kit.write(fw, doc, 0, doc.getLength());
					// Flushed before the title and file fields are updated, so those change only
					// if every byte reached the writer without an exception.
					fw.flush();
					if (frame != null) {
						frame.setTitle(f.getName());
					}
					sFile = f.getName();
					sDirectory = f.getParent();
					file = f;
				} catch (IOException io) {
					MLog.d_error("SaveAction", "actionPerformed", io);
					MMessageX.showError(io);
				} catch (BadLocationException ble) {
					MLog.d_error("SaveAction", "actionPerformed", ble);
					MMessageX.showError(ble);
				} finally {
					// Closed in finally so the file handle is released on both success and
					// failure.
					if (fw != null) {
						try {
							fw.close();
						} catch (IOException e2) {
							MLog.d_error("SaveAction", "actionPerformed", e2);
							MMessageX.showError(e2);
						}
					}
				}
			}
		}
	}

	/**
	 * Empties the editor through newDoc. The file fields are left as they were, so Save still
	 * preselects the last file.
	 */
	private class NewAction extends AbstractAction {
		public NewAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("NewAction", "NewAction");
			}
			try {
				putValue(NAME, MStringsX.getString("newFile"));
				ImageIcon ii = new ImageIcon("NewFile.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("newFileDsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("NewAction", "NewAction");
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("NewAction", "actionPerformed");
			}
			try {
				newDoc();
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("NewAction", "actionPerformed");
				}
			}
		}

	}

	private class UndoAction extends AbstractAction {
		public UndoAction() {
			putValue(NAME, MStringsX.getString("undo"));
			ImageIcon ii = new ImageIcon("undo.gif");
			if (ii != null && ii.getIconHeight() > 0) {
				putValue(SMALL_ICON, ii);
			}
			putValue(SHORT_DESCRIPTION, MStringsX.getString("undo"));
			setEnabled(false);
		}

		/**
		 * Enabled only while the manager holds an edit to undo. The name then becomes the edit's
		 * presentation name, for example "Undo addition" after typing with Swing's English texts.
		 * Otherwise the name is the fixed text "Undo".
		 */
		protected void updateUndoState() {
			if (undo.canUndo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getUndoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// With nothing to undo the manager throws, and the error is logged and shown
				// instead of propagating.
				undo.undo();
			} catch (CannotUndoException ex) {
				MLog.d_error("UndoAction", "actionPerformed", ex);
				MMessageX.showError(ex);
			}

			// Both actions are refreshed because undoing one edit makes it available to redo.
			updateUndoState();
			redoAction.updateRedoState();
		}

	}

	private class RedoAction extends AbstractAction {
		public RedoAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("RedoAction", "RedoAction");
			}
			try {
				putValue(NAME, MStringsX.getString("redo"));
				ImageIcon ii = new ImageIcon("redo.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("redo"));
				setEnabled(false);
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("RedoAction", "RedoAction");
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("RedoAction", "actionPerformed");
			}
			try {
				try {
					undo.redo();
				} catch (CannotRedoException ex) {
					MLog.d_error("RedoAction", "actionPerformed", ex);
					MMessageX.showError(ex);
				}

				updateRedoState();
				undoAction.updateUndoState();
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("RedoAction", "actionPerformed");
				}
			}
		}

		/**
		 * Mirrors updateUndoState: enabled with the manager's redo name while an undone edit
		 * remains, otherwise disabled and named "Redo".
		 */
		protected void updateRedoState() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("RedoAction", "updateRedoState");
			}
			try {
				if (undo.canRedo()) {
					setEnabled(true);
					putValue(Action.NAME, undo.getRedoPresentationName());
				} else {
					setEnabled(false);
					putValue(Action.NAME, "Redo");
				}
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("RedoAction", "updateRedoState");
				}
			}
		}
	}

	/**
	 * Records every edit the document reports. UndoManager.addEdit also drops any edits that had
	 * been undone, so a new edit after an undo disables Redo.
	 */
	private class MyUndoableEditListener implements UndoableEditListener {
		public void undoableEditHappened(UndoableEditEvent e) {
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}

	/**
	 * Applies the chosen font family to the selected text.
	 */
	private class FontsActionListener implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("FontsActionListener", "actionPerformed");
			}
			try {
				// Reacts only when the user has focus on the box. When the caret listener selects
				// an item it fires this listener too, and without this check that selection would
				// be applied back to the text.
				if (cbFonts.isFocusOwner()) {
					SimpleAttributeSet attrs = new SimpleAttributeSet();
					String s = (String) cbFonts.getSelectedItem();
					StyleConstants.setFontFamily(attrs, s);

					int start = textPane.getSelectionStart();
					int end = textPane.getSelectionEnd();
					int len = end - start;
					doc.setCharacterAttributes(start, len, attrs, false);

					textPane.requestFocus();
				}
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("FontsActionListener", "actionPerformed");
				}
			}
		}
	}

	/**
	 * Applies the chosen size to the selected text. Like the family box, it ignores selections
	 * made while the box does not have focus.
	 */
	private class FontsSizeActionListener implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("FontsSizeActionListener", "actionPerformed");
			}
			try {
				if (cbFontSize.isFocusOwner()) {
					SimpleAttributeSet attrs = new SimpleAttributeSet();
					String s = (String) cbFontSize.getSelectedItem();
					// The items are all digit strings added in createFontSizeBox, so the value is
					// a number, for example "14" becomes 14.
					int i = Integer.parseInt(s);
					StyleConstants.setFontSize(attrs, i);

					setCharacterAttributes(attrs);

				}
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("FontsSizeActionListener", "actionPerformed");
				}
			}
		}
	}

	private class FontStrikeOut extends AbstractAction {

		public FontStrikeOut() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("FontStrikeOut", "FontStrikeOut");
			}
			try {
				putValue(NAME, MStringsX.getString("StrikeThrow.Name"));
				ImageIcon ii = new ImageIcon("StrikeThrow.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("StrikeThrow.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("FontStrikeOut", "FontStrikeOut");
				}
			}
		}

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("FontStrikeOut", "actionPerformed");
			}
			try {
				// Toggles based on the character at the selection start. If that character is
				// struck through, the whole selection is cleared; otherwise it is all struck
				// through. With only a caret, len is 0 and the text does not change.
				AttributeSet attrs = doc.getCharacterElement(textPane.getSelectionStart()).getAttributes();
				boolean bStrike = !StyleConstants.isStrikeThrough(attrs);
				SimpleAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setStrikeThrough(attr, bStrike);
				setCharacterAttributes(attr);
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("FontStrikeOut", "actionPerformed");
				}
			}
		}
	}

	private class AlignLeftAction extends AbstractAction {

		private static final long serialVersionUID = 8921209267455114668L;

		public AlignLeftAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("AlignLeftAction", "AlignLeftAction");
			}
			try {
				putValue(NAME, MStringsX.getString("AlignLeftAction.Name"));
				ImageIcon ii = new ImageIcon("AlignLeft.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("AlignLeftAction.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("AlignLeftAction", "AlignLeftAction");
				}
			}
		}

		/**
		 * Aligns the paragraphs, then marks this button selected and the other three not, so the
		 * four alignment buttons show one choice.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("AlignLeftAction", "actionPerformed");
			}
			try {
				setAlign(StyleConstants.ALIGN_LEFT);
				bAlignRight.setSelected(false);
				bAlignJustified.setSelected(false);
				bAlignLeft.setSelected(true);
				bAlignCenter.setSelected(false);
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("AlignLeftAction", "actionPerformed");
				}
			}
		}

	}

	private class AlignRightAction extends AbstractAction {

		private static final long serialVersionUID = 1164944776380742424L;

		public AlignRightAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("AlignRightAction", "AlignRightAction");
			}
			try {
				putValue(NAME, MStringsX.getString("AlignRightAction.Name"));
				ImageIcon ii = new ImageIcon("AlignRight.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("AlignRightAction.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("AlignRightAction", "AlignRightAction");
				}
			}
		}

		/**
		 * Same pattern as the left alignment: align, then mark only the right button selected.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("AlignRightAction", "actionPerformed");
			}
			try {
				setAlign(StyleConstants.ALIGN_RIGHT);
				bAlignRight.setSelected(true);
				bAlignJustified.setSelected(false);
				bAlignLeft.setSelected(false);
				bAlignCenter.setSelected(false);
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("AlignRightAction", "actionPerformed");
				}
			}
		}

	}

	private class AlignJustifyAction extends AbstractAction {

		private static final long serialVersionUID = 2870814371414848059L;

		public AlignJustifyAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("AlignJustifyAction", "AlignJustifyAction");
			}
			try {
				putValue(NAME, MStringsX.getString("AlignJustifyAction.Name"));
				ImageIcon ii = new ImageIcon("AlignJustify.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("AlignJustifyAction.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("AlignJustifyAction", "AlignJustifyAction");
				}
			}
		}

		/**
		 * Same pattern: justify the paragraphs, then mark only the justify button selected.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("AlignJustifyAction", "actionPerformed");
			}
			try {
				setAlign(StyleConstants.ALIGN_JUSTIFIED);
				bAlignRight.setSelected(false);
				bAlignJustified.setSelected(true);
				bAlignLeft.setSelected(false);
				bAlignCenter.setSelected(false);
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("AlignJustifyAction", "actionPerformed");
				}
			}
		}
	}

	private class AlignCentertAction extends AbstractAction {

		private static final long serialVersionUID = 1039248490885195299L;

		public AlignCentertAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("AlignCentertAction", "AlignCentertAction");
			}
			try {
				putValue(NAME, MStringsX.getString("AlignCentertAction.Name"));
				ImageIcon ii = new ImageIcon("AlignCentert.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("AlignCentertAction.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("AlignCentertAction", "AlignCentertAction");
				}
			}
		}

		/**
		 * Same pattern: center the paragraphs, then mark only the center button selected.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("AlignCentertAction", "actionPerformed");
			}
			try {
				setAlign(StyleConstants.ALIGN_CENTER);
				bAlignRight.setSelected(false);
				bAlignJustified.setSelected(false);
				bAlignLeft.setSelected(false);
				bAlignCenter.setSelected(true);
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("AlignCentertAction", "actionPerformed");
				}
			}
		}

	}

	/**
	 * Extends the standard bold toggle to keep the tool bar button in step and to return focus to
	 * the text.
	 */
	private class SetBoldAction extends StyledEditorKit.BoldAction {
		private static final long serialVersionUID = 84381981167906944L;

		public SetBoldAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("SetBoldAction", "SetBoldAction");
			}
			try {
				putValue(NAME, MStringsX.getString("FontBold.Name"));
				ImageIcon ii = new ImageIcon("FontBold.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("FontBold.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("SetBoldAction", "SetBoldAction");
				}
			}
		}

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("SetBoldAction", "actionPerformed");
			}
			try {
				// The parent action toggles bold on the selection, or on the kit's input
				// attributes when nothing is selected.
				super.actionPerformed(arg0);
				// Reads the kit's input attributes, which the parent action has just updated. This
				// works only because kit is the kit installed on textPane.
				bBold.setSelected(StyleConstants.isBold(kit.getInputAttributes()));
				textPane.requestFocus();
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("SetBoldAction", "actionPerformed");
				}
			}
		}
	}

	private class MItalicAction extends StyledEditorKit.ItalicAction {
		public MItalicAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("MItalicAction", "MItalicAction");
			}
			try {
				putValue(NAME, MStringsX.getString("FontItalic.Name"));
				ImageIcon iItalic = new ImageIcon("FontItalic.gif");
				if (iItalic != null && iItalic.getIconHeight() > 0) {
					putValue(SMALL_ICON, iItalic);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("FontItalic.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("MItalicAction", "MItalicAction");
				}
			}
		}

		/**
		 * Same pattern as bold: toggle italic, copy the input attribute state to the button, then
		 * refocus the text.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("MItalicAction", "actionPerformed");
			}
			try {
				super.actionPerformed(arg0);
				bItalic.setSelected(StyleConstants.isItalic(kit.getInputAttributes()));
				textPane.requestFocus();
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("MItalicAction", "actionPerformed");
				}
			}
		}
	}

	private class MUnderLineAction extends StyledEditorKit.UnderlineAction {
		public MUnderLineAction() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("MUnderLineAction", "MUnderLineAction");
			}
			try {
				putValue(NAME, MStringsX.getString("FontUnderLine.Name"));
				ImageIcon iUnderline = new ImageIcon("FontUnderLine.gif");
				if (iUnderline != null && iUnderline.getIconHeight() > 0) {
					putValue(SMALL_ICON, iUnderline);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("FontUnderLine.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("MUnderLineAction", "MUnderLineAction");
				}
			}
		}

		/**
		 * Same pattern as bold: toggle underline, copy the input attribute state to the button,
		 * then refocus the text.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("MUnderLineAction", "actionPerformed");
			}
			try {
				super.actionPerformed(arg0);
				bUnderLine.setSelected(StyleConstants.isUnderline(kit.getInputAttributes()));
				textPane.requestFocus();
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("MUnderLineAction", "actionPerformed");
				}
			}
		}
	}

	/**
	 * Asks for a row and column count, builds an HTML table of empty cells and inserts it at the
	 * caret. A cancelled dialog inserts nothing. The ParseException comes from the TableParam
	 * calls and is reported as a wrong value.
	 */
	private void insertTable() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "inserTable");
		}
		try {

			TableParam tp = new TableParam();
			tp.setVisible(true);
			if (tp.getResult()) {
				int c = tp.getCol();
				int r = tp.getRow();

				// For 2 rows and 3 columns this gives <p><table border="1">, two <tr> rows each
				// holding three <td><p>&nbsp;</td>, then </table><p>. Each cell gets a
				// non-breaking space so it is not empty. With 0 rows or 0 columns only the bare
				// table tags are inserted.
				String s = "<p><table border=\"1\">";
				for (int ir = 0; ir < r; ir++) {
					s += "<tr>";
					for (int ic = 0; ic < c; ic++) {
						s += "<td><p>&nbsp;</td>";
					}
					s += "</tr>";
				}

				s += "</table><p>";

				int pos = textPane.getCaretPosition();
				StringReader sr = new StringReader(s);
				// Inserted while the undo listener is attached, so, unlike loading a file, the
				// table can be undone.
				kit.read(sr, doc, pos);
				textPane.validate();
			}
		} catch (IOException e) {
			MLog.d_error("TextEditorPanel", "insertTable", e);
			MMessageX.showError(e);
		} catch (BadLocationException e) {
			MLog.d_error("TextEditorPanel", "insertTable", e);
			MMessageX.showError(e);
		} catch (ParseException e) {
			MLog.d_error("TextEditorPanel", "insertTable", e);
			MMessageX.showError(MStringsX.getString("WrongValue"));
			MMessageX.showError(e);
		} finally {
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "inserTable");
			}
		}
	}

	/**
	 * Tool bar entry that only calls insertTable.
	 */
	private class InsertTable extends AbstractAction {
		public InsertTable() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("InserTable", "enclosing_method");
			}
			try {
				putValue(NAME, MStringsX.getString("InserTable.Name"));
				ImageIcon ii = new ImageIcon("Table.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("InserTable.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("InserTable", "enclosing_method");
				}
			}
		}

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("InserTable", "actionPerformed");
			}
			try {
				insertTable();
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("InserTable", "actionPerformed");
				}
			}
		}
	}

	/**
	 * Inserts an img tag at the caret that refers to a GIF file chosen by the user. This chooser
	 * is separate from the shared one used by Open and Save.
	 */
	private class InsertImg extends AbstractAction {
		public InsertImg() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("InsertImg", "InsertImg");
			}
			try {
				putValue(NAME, MStringsX.getString("InsertImg.Name"));
				ImageIcon ii = new ImageIcon("InsertImg.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("InsertImg.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("InsertImg", "InsertImg");
				}
			}
		}

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("InsertImg", "actionPerformed");
			}

			try {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setCurrentDirectory(lastFilePath);
				fileChooser.setFileFilter(new GifFileFilter());
				int result = fileChooser.showDialog(MJFrame.getMainFrame(), MStringsX.getString("OK"));
				if (result == JFileChooser.APPROVE_OPTION) {
					// A local variable, so the file field that Open and Save preselect keeps the document.
					File file = fileChooser.getSelectedFile();
					// The next image chooser opens in the folder of this image.
					lastFilePath = file.getParentFile();
					// The file as a URL, for example <img src="file:/C:/pics/a.gif">.
					String si = "<img src=\"" + file.toURI() + "\">";
					int pos = textPane.getCaretPosition();
					StringReader sr = new StringReader(si);
					// Read into the document at the caret while the undo listener is attached, so
					// the insertion can be undone.
					kit.read(sr, doc, pos);
					textPane.validate();

				}
			} catch (IOException e) {
				MLog.d_error("InsertImg", "actionPerformed", e);
				MMessageX.showError(e);
			} catch (BadLocationException e) {
				MLog.d_error("InsertImg", "actionPerformed", e);
				MMessageX.showError(e);
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("InsertImg", "actionPerformed");
				}
			}
		}

	}

	/**
	 * Source editor created on the first EditSource call and reused by later calls.
	 */
	TextEditorSource tes = null;

	private class EditSource extends AbstractAction {
		public EditSource() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("EditSource", "EditSource");
			}
			try {
				putValue(NAME, MStringsX.getString("EditSource.Name"));
				ImageIcon ii = new ImageIcon("EditSource.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}
				putValue(SHORT_DESCRIPTION, MStringsX.getString("EditSource.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("EditSource", "EditSource");
				}
			}
		}

		/**
		 * Sends the current HTML to the source editor. If the editor reports a result, the whole
		 * document is replaced through setHTMLText. That starts a new undo history, so changes
		 * made in the source editor, and the edits before them, cannot be undone.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("EditSource", "actionPerformed");
			}
			try {
				if (tes == null) {
					tes = new TextEditorSource();
				}
				tes.edit(getHTMLText());

				if (tes.getResult()) {
					setHTMLText(tes.getText());
				}
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("EditSource", "actionPerformed");
				}
			}
		}
	}

	/**
	 * Switches the editor between this panel and the dialog. Its name and icon show the move that
	 * a press will make next.
	 */
	private class MaximizedPressed extends AbstractAction {

		public MaximizedPressed() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("MaximizedPressed", "MaximizedPressed");
			}
			try {
				setMaxDsc();
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("MaximizedPressed", "MaximizedPressed");
				}
			}
		}

		public void setMaxDsc() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("MaximizedPressed", "setMaxDsc");
			}
			try {
				putValue(Action.NAME, MStringsX.getString("MaximizedButton.Name"));

				ImageIcon ii = new ImageIcon("MaximizedButton.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}

				putValue(SHORT_DESCRIPTION, MStringsX.getString("MaximizedButton.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("MaximizedPressed", "setMaxDsc");
				}
			}
		}

		public void setMinDsc() {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("MaximizedPressed", "setMinDsc");
			}
			try {
				putValue(Action.NAME, MStringsX.getString("MinimizedButton.Name"));

				ImageIcon ii = new ImageIcon("MinimizedButton.gif");
				if (ii != null && ii.getIconHeight() > 0) {
					putValue(SMALL_ICON, ii);
				}

				putValue(SHORT_DESCRIPTION, MStringsX.getString("MinimizedButton.Dsc"));
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("MaximizedPressed", "setMinDsc");
				}
			}
		}

		public void actionPerformed(ActionEvent arg0) {
			if (MLog.getLevel() >= 2) {
				MLog.d_start("MaximizedPressed", "actionPerformed");
			}
			try {
				maximizedPressed();
			} finally {
				if (MLog.getLevel() >= 2) {
					MLog.d_stop("MaximizedPressed", "actionPerformed");
				}
			}
		}
	}

	/**
	 * Toggles where the editor lives. Adding a component to a new container removes it from the
	 * old one, so these add calls alone move the scroll pane and tool bar between this panel and
	 * bigFrame.
	 */
	private void maximizedPressed() {
		if (MLog.getLevel() >= 2) {
			MLog.d_start("TextEditorPanel", "maximizedPressed");
		}

		try {
			if (isMaximized) {
				isMaximized = false;
				// Moves the components back into this panel with the same BorderLayout positions
				// that create() and createToolBar used.
				this.add(scrollPane, BorderLayout.CENTER);
				this.add(toolBar, BorderLayout.NORTH);
				if (bigFrame != null) {
					// Hiding the modal dialog makes its pending setVisible(true) call return.
					bigFrame.setVisible(false);
				}
				maximizedPressed.setMaxDsc();
				if (frame != null) {
					frame.validate();
				} else {
					validate();
				}
				repaint();

				textPane.requestFocus();
			} else {
				isMaximized = true;
				if (bigFrame == null) {
					bigFrame = new JDialog();
					// Modal, so setVisible(true) below blocks until the dialog is hidden. Pressing
					// the tool bar button inside it, or closing it, runs this method again and
					// brings the components back.
					bigFrame.setModal(true);
					bigFrame.addWindowListener(new WindowHandler());

					Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
					// Half the screen in each direction, centered. On a 1920 by 1080 screen this
					// gives w 960, h 540, x 480 and y 270.
					int w = d.width / 2;
					int h = d.height / 2;
					int x = d.width / 2 - w / 2;
					int y = d.height / 2 - h / 2;

					bigFrame.setBounds(x, y, w, h);
				}
				// The content pane uses BorderLayout by default, so the editor keeps the same
				// arrangement in the dialog as in the panel.
				bigFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
				bigFrame.getContentPane().add(toolBar, BorderLayout.NORTH);
				maximizedPressed.setMinDsc();

				textPane.requestFocus();

				bigFrame.setVisible(true);
				// Runs only after the modal dialog has been closed.
				textPane.requestFocus();
			}

		} finally {
			textPane.requestFocus();
			if (MLog.getLevel() >= 2) {
				MLog.d_stop("TextEditorPanel", "maximizedPressed");
			}
		}
	}

	private class WindowHandler extends WindowAdapter {
		/**
		 * Closing the dialog from its title bar goes through maximizedPressed, so the components
		 * return to the panel before the dialog is hidden.
		 */
		public void windowClosing(WindowEvent e) {
			MLog.d_start("WindowHandler", "windowClosing");

			try {
				maximizedPressed();
			} finally {
				MLog.d_stop("WindowHandler", "windowClosing");
			}
		}

		public void windowOpened(WindowEvent e) {
			textPane.requestFocus();
		}
	}

	/**
	 * Forwards focus to the text pane, so callers that focus the panel land in the editor.
	 */
	public void requestFocus() {
		super.requestFocus();
		textPane.requestFocus();
	}


	// --------------------caretListener--------------------

	private class caretListener implements CaretListener {
		public void caretUpdate(CaretEvent ce) {
			displaySelectionInfo(ce.getDot());
		}

		protected void displaySelectionInfo(final int dot) {
			// Deferred to a later event, so the document is read after the change that moved the
			// caret has finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Reads the current doc when the task runs, which may be a newer document than
					// the one the caret event came from.
					AttributeSet attr = doc.getCharacterElement(dot).getAttributes();

					// StyleConstants falls back to "Monospaced" when no family is set. The box
					// does not change for a name it does not list, and the family listener ignores
					// this selection because the box lacks focus.
					String sFont = StyleConstants.getFontFamily(attr);
					cbFonts.setSelectedItem(sFont);

					// Falls back to 12 when no size is set. The value is matched as text, so 14
					// selects "14", and a size not in the list, such as 13, leaves the box
					// unchanged.
					int ifs = StyleConstants.getFontSize(attr);

					cbFontSize.setSelectedItem(String.valueOf(ifs));

					bBold.setSelected(StyleConstants.isBold(attr));
					bItalic.setSelected(StyleConstants.isItalic(attr));
					bUnderLine.setSelected(StyleConstants.isUnderline(attr));
					bStrikeOut.setSelected(StyleConstants.isStrikeThrough(attr));

					// Falls back to ALIGN_LEFT when no alignment is found, so the left button is
					// then the one marked.
					int ial = StyleConstants.getAlignment(attr);

					bAlignLeft.setSelected(ial == StyleConstants.ALIGN_LEFT);
					bAlignRight.setSelected(ial == StyleConstants.ALIGN_RIGHT);
					bAlignCenter.setSelected(ial == StyleConstants.ALIGN_CENTER);
					bAlignJustified.setSelected(ial == StyleConstants.ALIGN_JUSTIFIED);

				}
			});
		}
	}

}
