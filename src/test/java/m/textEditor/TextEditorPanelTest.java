/*
 * Runs the editor window for real on the event thread. Before each test it sets Russian strings,
 * sends messages into a list, and builds and shows a TextEditorFrame, taking the panel and its
 * text pane from it; after each test it disposes every window. call runs a step on the event
 * thread and returns its result or throws its exception, waitFor polls such steps, and the other
 * helpers find components by class, action name or text. The tests press real buttons, menu items
 * and keys, then read document attributes or HTML to check the result.
 */
package m.textEditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import m.lang.MLangX;
import m.message.MMessage;
import m.message.MMessageX;
import m.strings.MStringsX;

/** Each editor job through the window TextEditorFrame builds. */
class TextEditorPanelTest
{
  @TempDir Path dir;
  TextEditorFrame frame;
  TextEditorPanel panel;
  JTextPane pane;
  /**
   * Filled by the MMessage set in open, so a test can assert which messages, if any, were shown.
   */
  final List<String> messages=new ArrayList<>();

  @BeforeEach
  void open() throws Exception
  {
    MLangX.createLangO("strings");
    MStringsX.createStringsO();
    MLangX.setLocale("ru",null,null);
    MMessageX.setMessage(new MMessage() { protected void show(String m) { messages.add(m); } });
    // The frame is built and shown on the event thread, because the focus and dialog steps in the
    // tests need a displayed window.
    call(() -> { frame=new TextEditorFrame(); frame.setSize(700,500); frame.setVisible(true); return null; });
    // The panel is expected as the first component of the content pane.
    panel=(TextEditorPanel)frame.getContentPane().getComponent(0);
    pane=find(panel, JTextPane.class, p -> true);
  }

  @AfterEach
  void close() throws Exception
  {
    // Disposes dialogs a test left open as well, so none of them stays on for the next test.
    for ( Window w : Window.getWindows() ) SwingUtilities.invokeAndWait(w::dispose);
  }

  @Test
  void openReadsTheFile() throws Exception
  {
    File f=dir.resolve("a.html").toFile();
    Files.writeString(f.toPath(), "<html><body><p>opened text</p></body></html>");
    // Item 1 of menu 0 opens a file; approve answers the chooser it shows.
    chooseFile(menu(0,1), f);
    // The text can arrive after the chooser closes, so the test waits for a non-empty document.
    waitFor(() -> pane.getDocument().getLength()>0);
    assertTrue(call(panel::getHTMLText).contains("opened text"));
    assertEquals("a.html", frame.getTitle());
  }

  @Test
  void saveWritesTheFile() throws Exception
  {
    call(() -> { panel.setHTMLText("<p>saved text</p>"); return null; });
    File f=dir.resolve("b.html").toFile();
    // Item 2 of menu 0 saves; the test waits until the file has content.
    chooseFile(menu(0,2), f);
    waitFor(() -> f.length()>0);
    assertTrue(Files.readString(f.toPath()).contains("saved text"));
  }

  @Test
  void undoRedoButLoadingIsNotUndoable() throws Exception
  {
    AbstractButton undo=button("Отменить"), redo=button("Повторить");
    call(() -> { panel.setHTMLText("<p>abc</p>"); return null; });
    // Text loaded with setHTMLText leaves nothing to undo, so the undo button stays disabled.
    assertFalse(undo.isEnabled());
    // Offset 1 is just before a, as the result Xabc shows; undo takes back only the typed X.
    call(() -> { pane.setCaretPosition(1); pane.replaceSelection("X"); undo.doClick(); return null; });
    assertEquals("abc", text());
    call(() -> { redo.doClick(); return null; });
    assertEquals("Xabc", text());
  }

  @Test
  void undoAfterNewDoesNotFail() throws Exception
  {
    // After typing, item 0 of menu 0 and then item 0 of menu 1 are clicked; the text must end
    // empty and no message may be shown.
    call(() -> { pane.replaceSelection("abc"); menu(0,0).doClick(); menu(1,0).doClick(); return null; });
    assertEquals("", text());
    assertEquals(List.of(), messages);
  }

  @Test
  void boldByKeyAndStrikeByButton() throws Exception
  {
    select("<p>abcdef</p>", 2, 4);
    // Ctrl+B is sent straight to the pane, and the З button acts on the same selection, offsets 2
    // to 4.
    call(() -> { pane.dispatchEvent(key(KeyEvent.VK_B)); button("З").doClick(); return null; });
    // Offset 3 lies inside the selection and offset 5 outside it.
    AttributeSet a=attrs(3);
    assertTrue(StyleConstants.isBold(a) && StyleConstants.isStrikeThrough(a));
    assertFalse(StyleConstants.isBold(attrs(5)));
  }

  @Test
  void fontFamilyAndSizeCombos() throws Exception
  {
    select("<p>abcdef</p>", 2, 4);
    for ( Object[] c : new Object[][] {{"Monospaced",0},{"24",1}} )
    {
      // Combo 0 sets the family and combo 1 the size; each combo gets focus before its value is
      // set and the pane gets it back after, each time waiting until the move is done.
      JComboBox<?> cb=find(panel, JComboBox.class, x -> true, (Integer)c[1]);
      call(() -> cb.requestFocusInWindow());
      waitFor(cb::isFocusOwner);
      call(() -> { cb.setSelectedItem(c[0]); return null; });
      call(() -> pane.requestFocusInWindow());
      waitFor(pane::isFocusOwner);
    }
    assertEquals("Monospaced", StyleConstants.getFontFamily(attrs(3)));
    assertEquals(24, StyleConstants.getFontSize(attrs(3)));
  }

  @Test
  void fourAlignments() throws Exception
  {
    // A caret at 2 with nothing selected: alignment applies to the paragraph holding offset 2.
    select("<p>abc</p>", 2, 2);
    String[] names={"Влево","Вправо","По ширине","По центру"};
    int[] aligns={StyleConstants.ALIGN_LEFT,StyleConstants.ALIGN_RIGHT,StyleConstants.ALIGN_JUSTIFIED,StyleConstants.ALIGN_CENTER};
    for ( int i=0; i<4; i++ )
    {
      String n=names[i];
      call(() -> { button(n).doClick(); return null; });
      // Alignment is read from the paragraph element, not from character attributes.
      assertEquals(aligns[i], StyleConstants.getAlignment(((javax.swing.text.StyledDocument)pane.getDocument()).getParagraphElement(2).getAttributes()));
    }
  }

  @Test
  void fontMenuSizeAndColour() throws Exception
  {
    select("<p>abcdef</p>", 2, 4);
    call(() -> pane.requestFocusInWindow());
    waitFor(pane::isFocusOwner);
    // Menu 2 items are found by their text: one sets size 18, the other red.
    call(() -> { menuItem(2,"18").doClick(); menuItem(2,"Red").doClick(); return null; });
    assertEquals(18, StyleConstants.getFontSize(attrs(3)));
    assertEquals(java.awt.Color.red, StyleConstants.getForeground(attrs(3)));
  }

  @Test
  void maximizeAndRestore() throws Exception
  {
    // invokeLater, because the click opens a dialog and may not return until it closes; this
    // thread waits for the dialog instead.
    SwingUtilities.invokeLater(() -> button("Развернуть").doClick());
    JDialog d=waitFor(() -> dialogWith(JTextPane.class));
    SwingUtilities.invokeLater(() -> find(d.getContentPane(), AbstractButton.class, b -> "Свернуть".equals(b.getText())).doClick());
    waitFor(() -> !d.isVisible());
    // After restoring, the pane belongs to the frame again.
    assertSame(frame, SwingUtilities.getWindowAncestor(pane));
  }

  @Test
  void insertTable2x3() throws Exception
  {
    SwingUtilities.invokeLater(() -> button("Таблица").doClick());
    // The visible dialog holding a spinner is the table dialog.
    TableParam tp=(TableParam)waitFor(() -> dialogWith(javax.swing.JSpinner.class));
    call(() -> { tp.sRow.setValue(2); tp.sCol.setValue(3); find(tp.getContentPane(), AbstractButton.class, b -> "ОК".equals(b.getText())).doClick(); return null; });
    waitFor(() -> !tp.isVisible());
    String h=call(panel::getHTMLText);
    // Splitting on a tag gives one more part than it has occurrences: 2 rows and 2×3=6 cells.
    assertEquals(2, h.split("<tr>").length-1);
    assertEquals(6, h.split("<td>").length-1);
  }

  @Test
  void insertImageAsUrlKeepsTheSaveFile() throws Exception
  {
    File gif=dir.resolve("p.gif").toFile();
    ImageIO.write(new BufferedImage(4,4,BufferedImage.TYPE_INT_RGB), "gif", gif);
    SwingUtilities.invokeLater(() -> button("Рисунок").doClick());
    approve(gif);
    waitFor(() -> panel.getHTMLText().contains("<img"));
    // The image is referenced by its file URI.
    assertTrue(call(panel::getHTMLText).contains("src=\""+gif.toURI()+"\""));
    // Inserting an image leaves the panel's file unset.
    assertNull(panel.file);
  }

  @Test
  void editSourceSaveThenCancelKeepsText() throws Exception
  {
    call(() -> { panel.setHTMLText("<p>one</p>"); return null; });
    // The first pass writes Сохранить and saves, the second writes Закрыть and closes; the text
    // must be the one saved in the first pass.
    for ( String b : new String[] {"Сохранить","Закрыть"} )
    {
      SwingUtilities.invokeLater(() -> button("Исходный текст").doClick());
      JDialog d=waitFor(() -> dialogWith(JTextArea.class));
      assertEquals("Исходный текст HTML", d.getTitle());
      call(() -> { find(d.getContentPane(), JTextArea.class, x -> true).setText("<p>"+b+"</p>");
                   find(d.getContentPane(), AbstractButton.class, x -> b.equals(x.getText())).doClick(); return null; });
      waitFor(() -> !d.isVisible());
    }
    assertEquals("Сохранить", text());
  }

  @Test
  void bodyAndPosition() throws Exception
  {
    call(() -> { panel.setHTMLBody("<p>abc</p>"); return null; });
    assertTrue(call(panel::getHTMLBody).contains("abc"));
    int end=pane.getDocument().getLength();
    // end is a valid position, while end+50 is past the document, so the caret stays at end and
    // one error message is shown.
    call(() -> { panel.setPos(end); panel.setPos(end+50); return null; });
    assertEquals(end, (int)call(panel::getPos));
    assertEquals(List.of("Ошибка: Неверная позиция"), messages);
  }

  @Test
  void htmlDemoShowsAFileUrl() throws Exception
  {
    File f=dir.resolve("d.html").toFile();
    Files.writeString(f.toPath(), "<html><body><p>demo page</p></body></html>");
    HTMLDemo hd=call(HTMLDemo::new);
    // The only button in the demo's content pane loads the URL typed into the field.
    call(() -> { hd.setVisible(true); hd.textField.setText(f.toURI().toString()); find(hd.getContentPane(), AbstractButton.class, b -> true).doClick(); return null; });
    // Passes once the page text shows; waitFor throws on timeout.
    waitFor(() -> hd.tp.getDocument().getText(0, hd.tp.getDocument().getLength()).contains("demo page"));
  }

  // ---- helpers ----

  static <T> T call(Callable<T> c) throws Exception
  {
    // One-element arrays carry the result and the exception out of the lambda, which cannot assign
    // local variables.
    Object[] r=new Object[1];
    Exception[] e=new Exception[1];
    SwingUtilities.invokeAndWait(() -> { try { r[0]=c.call(); } catch(Exception x) { e[0]=x; } });
    // Any exception from c is rethrown on the calling thread as itself, not wrapped by
    // invokeAndWait.
    if ( e[0]!=null ) throw e[0];
    @SuppressWarnings("unchecked") T t=(T)r[0];
    return t;
  }

  /** Polls until c gives a non-null value other than false. */
  static <T> T waitFor(Callable<T> c) throws Exception
  {
    // 200 tries, 50 ms apart, about ten seconds.
    for ( int i=0; i<200; i++ )
    {
      T t=call(c);
      // Serves both for conditions and for lookups: a found object is returned as is.
      if ( t!=null && !Boolean.FALSE.equals(t) ) return t;
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }

  static <T> T find(Container c, Class<T> cls, Predicate<T> p) { return find(c, cls, p, 0); }

  /** The n-th component (depth first) of class cls matching p, or null. */
  static <T> T find(Container c, Class<T> cls, Predicate<T> p, int n)
  {
    List<T> l=new ArrayList<>();
    collect(c, cls, p, l);
    // Every match is collected first, so n counts matches in depth-first order; null when there
    // are fewer than n+1.
    return l.size()>n ? l.get(n) : null;
  }

  static <T> void collect(Container c, Class<T> cls, Predicate<T> p, List<T> l)
  {
    for ( Component x : c.getComponents() )
    {
      if ( cls.isInstance(x) && p.test(cls.cast(x)) ) l.add(cls.cast(x));
      // Children are searched after x itself, so a container comes before the components inside
      // it.
      if ( x instanceof Container ) collect((Container)x, cls, p, l);
    }
  }

  /** A toolbar button by its action's name. */
  AbstractButton button(String name)
  {
    // Matches on the action's NAME value; a button without an action never matches.
    return find(panel, AbstractButton.class, b -> b.getAction()!=null && name.equals(b.getAction().getValue(Action.NAME)));
  }

  javax.swing.JMenuItem menu(int m, int i) { return frame.getJMenuBar().getMenu(m).getItem(i); }

  javax.swing.JMenuItem menuItem(int m, String text)
  {
    JMenu menu=frame.getJMenuBar().getMenu(m);
    for ( int i=0; i<menu.getItemCount(); i++ )
      if ( menu.getItem(i)!=null && text.equals(menu.getItem(i).getText()) ) return menu.getItem(i);
    return null;
  }

  static JDialog dialogWith(Class<? extends Component> cls)
  {
    for ( Window w : Window.getWindows() )
      if ( w instanceof JDialog && w.isVisible() && find(((JDialog)w).getContentPane(), cls, x -> true)!=null ) return (JDialog)w;
    return null;
  }

  /** Chooses f in the file chooser that the menu item opens. */
  void chooseFile(javax.swing.JMenuItem item, File f) throws Exception
  {
    // invokeLater, because the chooser is a dialog and the click may not return until it closes.
    SwingUtilities.invokeLater(item::doClick);
    approve(f);
  }

  static void approve(File f) throws Exception
  {
    JFileChooser fc=find(waitFor(() -> dialogWith(JFileChooser.class)).getContentPane(), JFileChooser.class, x -> true);
    call(() -> { fc.setSelectedFile(f); fc.approveSelection(); return null; });
  }

  KeyEvent key(int code)
  {
    // A key press with Ctrl held and no character.
    return new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED);
  }

  void select(String html, int from, int to) throws Exception
  {
    call(() -> { panel.setHTMLText(html); pane.select(from, to); return null; });
  }

  AttributeSet attrs(int pos) throws Exception
  {
    return call(() -> ((javax.swing.text.StyledDocument)pane.getDocument()).getCharacterElement(pos).getAttributes());
  }

  String text() throws Exception
  {
    // trim drops surrounding whitespace such as the newline that follows the paragraph.
    return call(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).trim());
  }
}
