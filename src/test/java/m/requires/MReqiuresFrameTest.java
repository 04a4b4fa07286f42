/*
 * Drives the requirements window against a database kept in a temporary folder. start logs in
 * through the real password dialog, inserts rows over JDBC and builds the frame once, so every
 * test shares the same frame, tree model and Require objects. Helpers find components by class and
 * text, wait for windows shown while another call blocks, and run the HTML export dialog. The
 * tests then check the tree and table, links at both ends, attributes taken from the lists, link
 * navigation and deletion, three export layouts, error reporting, the about box, database strings
 * and a refused login.
 */
package m.requires;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import m.dbconnection.MDBConnectionX;
import m.dbconnection.MPasswordDialog;
import m.lang.MLangX;
import m.strings.MStringsX;
import m.utils.MTreeModel;
import m.utils.MTreeNode;

/**
 * The requirements program on its own temporary database: root 1 (from sql/requires.sql),
 * A(2) [A1(3), A2(4)], B(5) with an unknown type and status; links A1→A2, A2→B, B→A1.
 */
class MReqiuresFrameTest
{
  @TempDir static Path dir;
  static String props;
  static MReqiuresFrame frame;
  /**
   * Looked up by number in the frame's table model after loading, so the tests check the very
   * objects the frame holds.
   */
  static Require a, a1, a2, b;

  @BeforeAll
  static void start() throws Exception
  {
    // Strings and locale are set before connecting, because the helpers find buttons and labels by
    // their Russian text.
    MLangX.createLangO("strings");
    MStringsX.createStringsO();
    MLangX.setLocale("ru", null, null);
    props=dir.resolve("test.properties").toString(); // the database writes its own requires.properties
    // dbname points into the temporary folder, so each run gets its own new database.
    Files.writeString(Path.of(props), "dbname="+dir.resolve("requires")+"\nhost=localhost\nport=1521\nlogin=SA\n");
    // false: the password is accepted, so no refusal message box is expected.
    assertTrue(connect("pw", false));
    Connection c=MDBConnectionX.getConnection();
    // Each row holds number, parent, name, type code, status code and priority code; 999 matches
    // no list entry, so B gets no type or status, and its priority is null.
    Object[][] reqs={{2,1,"A",1,2,1},{3,2,"A1",2,3,3},{4,2,"A2",1,1,2},{5,1,"B",999,999,null}};
    for ( Object[] r : reqs )
      exec(c, "insert into REQUIRES (N, PARENT, NAME, DSC, TYPE_N, STATUS_CODE, STATUS_DATE, PRIORITY_CODE, F, SYSNAME)"
        +" values (?, ?, ?, ?, ?, ?, date '2024-03-01', ?, timestamp '2024-03-02 10:00:00', 'SA')",
        r[0], r[1], r[2], "<html><body><p>Текст "+r[2]+"</p></body></html>", r[3], r[4], r[5]);
    // Links A1→A2, A2→B and B→A1, so each requirement links to exactly one other and is linked
    // from exactly one.
    for ( int[] l : new int[][]{{3,4},{4,5},{5,3}} ) exec(c, "insert into REQ_LINKS values (?, ?)", l[0], l[1]);
    exec(c, "insert into REQ_FILES values (?, ?, ?)", 3, "docs", "spec.txt");
    // Committed before the frame is built, so the frame's own load sees these rows.
    c.commit();
    frame=new MReqiuresFrame();
    // req reads the frame's table model, so it can only run after the frame exists.
    a=req(2); a1=req(3); a2=req(4); b=req(5);
  }

  @AfterAll
  static void stop() throws Exception
  {
    frame.dispose();
    MDBConnectionX.closeConnection();
  }

  static void exec(Connection c, String sql, Object... values) throws Exception
  {
    try ( PreparedStatement ps=c.prepareStatement(sql) )
    {
      // JDBC parameters are numbered from 1, hence i+1.
      for ( int i=0; i<values.length; i++ ) ps.setObject(i+1, values[i]);
      ps.executeUpdate();
    }
  }

  static Require req(int n)
  {
    MRequiresTableModel t=(MRequiresTableModel)frame.table.getModel();
    // Linear search over the rows; gives null when no row has that number.
    for ( int i=0; i<t.getRowCount(); i++ ) if ( t.getRequire(i).getN()==n ) return t.getRequire(i);
    return null;
  }

  /** connects as the program does, typing the password into its dialog (and closing the error a refusal shows) */
  static boolean connect(String password, boolean refused)
  {
    // The helper thread is started before connect, because connect shows the dialog and does not
    // return until the dialog is closed; the thread waits for it, types the password and presses
    // the button.
    new Thread(() ->
      {
      Window d=waitFor(MPasswordDialog.class);
      find(d, JPasswordField.class, null).setText(password);
      find(d, JButton.class, "Продолжить").doClick();
      // After a refusal a message box appears, and its first button is clicked so that connect can
      // return.
      if ( refused ) find(waitFor(JOptionPane.class), JButton.class, null).doClick();
      }).start();
    return MReqiuresFrame.connect(props);
  }

  /** a shown window of class cls or holding a cls */
  static Window waitFor(Class<? extends Component> cls)
  {
    // Up to 200 checks, 50 ms apart, about ten seconds in all, before it gives null.
    for ( int i=0; i<200; i++ )
    {
      for ( Window w : Window.getWindows() )
        if ( w.isShowing() && (cls.isInstance(w) || find(w, cls, null)!=null) ) return w;
      try { Thread.sleep(50); } catch(InterruptedException e) { return null; }
    }
    return null;
  }

  static <T extends Component> T find(Container c, Class<T> cls, String text)
  {
    for ( Component x : c.getComponents() )
    {
      // When text is given, a button is compared by its button text and any other match is cast to
      // JLabel, so text works only for buttons and labels.
      if ( cls.isInstance(x) && (text==null || text.equals(x instanceof AbstractButton ? ((AbstractButton)x).getText() : ((JLabel)x).getText())) )
        return cls.cast(x);
      // Depth first: a match inside an earlier component wins over a later sibling.
      T t=x instanceof Container ? find((Container)x, cls, text) : null;
      if ( t!=null ) return t;
    }
    return null;
  }

  /** runs the export dialog with the given choices and returns the file it writes */
  static File export(String name, String docType, boolean united, String contents) throws Exception
  {
    // Each export test uses its own subfolder, so the written pages and the copied style sheet do
    // not mix.
    Files.createDirectories(dir.resolve(name));
    File f=dir.resolve(name).resolve("req.html").toFile();
    // The dialog is never shown: its choices are set directly and its create button is clicked.
    MRequiresHTMLDialog d=new MRequiresHTMLDialog(frame.model, f, frame);
    find(d, AbstractButton.class, docType).setSelected(true);
    find(d, AbstractButton.class, "Общий текст").setSelected(united);
    find(d, AbstractButton.class, contents).setSelected(true);
    find(d, JButton.class, "Создать").doClick();
    return f;
  }

  static String read(File f) throws Exception
  {
    return Files.readString(f.toPath());
  }

  @Test
  void loadShowsTreeAndTable()
  {
    MTreeNode root=(MTreeNode)frame.model.getRoot();
    assertEquals("Требования", root.getName());
    assertEquals("[A, B]", root.getChildren().toString());
    assertEquals("[A1, A2]", root.getChild(0).getChildren().toString());
    MRequiresTableModel t=(MRequiresTableModel)frame.table.getModel();
    // Five rows: the root plus the four inserted requirements in tree order, so row 2 is A1 and
    // row 4 is B.
    assertEquals(5, t.getRowCount());
    assertEquals("A1", t.getValueAt(2, 0));
    assertEquals("Проект", t.getValueAt(0, 1));
  }

  @Test
  void emptyTreeEmptiesTheTableView()
  {
    MRequiresTableModel t=new MRequiresTableModel(frame.model);
    JTable view=new JTable(t);
    // Row 4 exists because the model starts on the frame's five-node tree; after the switch to an
    // empty tree the view must have no selection.
    view.setRowSelectionInterval(4, 4);
    t.updateModel(new MTreeModel());
    assertEquals(-1, view.getSelectedRow());
  }

  @Test
  void linksKeptOnBothEnds()
  {
    // Each link sits at both ends: in getLinks of the source and in getLinksTo of the target, each
    // pointing to the other requirement.
    assertSame(a2, ((MRequireLink)a1.getLinks().get(0)).getReqTo());
    assertSame(a1, ((MRequireLink)a2.getLinksTo().get(0)).getReqTo());
    assertSame(a1, ((MRequireLink)b.getLinks().get(0)).getReqTo());
    assertSame(b, ((MRequireLink)a1.getLinksTo().get(0)).getReqTo());
  }

  @Test
  void attributesFromTheLists()
  {
    assertEquals("Функциональное", a.getType().getName());
    assertEquals("Утверждено", a.getStatus().getName());
    assertEquals("01.03.2024", a.getStatus().getStrDate());
    assertEquals("Реализовано", a1.getStatus().getName());
    assertEquals("01.03.2024", a1.getStatus().getStrDate());
    assertEquals("Высокий", a.getPriority().getName());
    assertEquals("SA", a.getUser().getSysName());
    assertEquals("<html><body><p>Текст A</p></body></html>", a.getDsc());
    // loading links and files leaves the requirement unchanged
    assertFalse(a1.isChanged());
    // Timestamp.toString always writes at least one fraction digit, hence the .0.
    assertEquals("2024-03-02 10:00:00.0", a1.getF().toString());
    assertEquals("spec.txt", ((m.file.MFile)a1.getFiles().get(0)).getName());
  }

  @Test
  void unknownTypeAndStatusCodeLeaveThemEmpty()
  {
    assertNull(b.getType());
    assertNull(b.getStatus());
    assertNull(b.getPriority());
    MRequiresTableModel t=(MRequiresTableModel)frame.table.getModel();
    // Row 4 is B, so its type and priority cells show null rather than a name.
    assertNull(t.getValueAt(4, 1));
    assertNull(t.getValueAt(4, 3));
  }

  @Test
  void deleteLinkAtBothEnds()
  {
    // The deletion stays on the shared objects for any test that runs later in the same run.
    frame.goRequire(a2);
    frame.linkPanel.tFrom.setRowSelectionInterval(0, 0);
    frame.linkPanel.aDeleteFrom.actionPerformed(null);
    assertTrue(a2.getLinks().isEmpty());
    // The removed link moves to getDeletedLinks instead of being dropped.
    assertSame(b, ((MRequireLink)a2.getDeletedLinks().get(0)).getReqTo());
    assertTrue(b.getLinksTo().isEmpty());
    // The table of outgoing links is refreshed right after the deletion.
    assertEquals(0, frame.linkPanel.tFrom.getRowCount());
  }

  @Test
  void goToLinkedRequirement()
  {
    frame.goRequire(a1);
    assertSame(a1, frame.linkPanel.require);
    frame.linkPanel.tFrom.setRowSelectionInterval(0, 0);
    frame.linkPanel.aGoFrom.actionPerformed(null);
    TreePath p=frame.tree.getSelectionPath();
    assertSame(a2, ((MTreeNode)p.getLastPathComponent()).getObject());
    assertSame(a2, frame.linkPanel.require);
    // Three nodes on the path: root, A and A2.
    assertEquals(3, p.getPathCount());
  }

  @Test
  void exportSingleFileWithContentsList() throws Exception
  {
    File f=export("single", "Один файл", false, "Списком");
    String s=read(f);
    // Anchors are sn: plus the requirement number, so links within one file use #sn:N.
    assertTrue(s.contains("<div class=\"contents\"><UL><LI><A HREF=\"#sn:1\">Требования</A>"));
    assertTrue(s.contains("<A NAME=\"sn:3\">A1</A>"));
    assertTrue(s.contains("Ссылается на:\n<LI><A HREF=\"#sn:4\">A2</A>"));
    assertTrue(s.contains("<A HREF=\"docs/spec.txt\">spec.txt</A>"));
    assertTrue(s.contains("<p>Текст A1</p>"));
    // The style sheet in the working directory is copied next to the exported file unchanged.
    assertEquals(read(new File("requires.css")), read(new File(f.getParentFile(), "requires.css")));
  }

  @Test
  void exportFramesWithUnitedTextAndContentsTable() throws Exception
  {
    File f=export("united", "Фреймы", true, "Таблицей");
    // With united text the frames are a Header page and a Text page in a folder named after the
    // file plus .files.
    assertTrue(read(f).contains("<FRAME SRC=\"./req.html.files/Header.html\" NAME=\"HEADER\">"));
    File files=new File(f.getPath()+".files");
    String header=read(new File(files, "Header.html"));
    assertTrue(header.contains("<table border=\"1\">"));
    assertTrue(header.contains("____<A HREF=\"Text.html#sn:3\" TARGET=\"TEXT\">A1</A>"));
    String text=read(new File(files, "Text.html"));
    assertTrue(text.contains("<A NAME=\"sn:3\">A1</A>"));
    assertTrue(text.contains("На него ссылаются:\n<LI><A HREF=\"#sn:5\">B</A>"));
    assertTrue(new File(files, "requires.css").exists());
  }

  @Test
  void exportFramesPagePerRequirement() throws Exception
  {
    // Without united text each requirement gets its own page rN.html, content.html holds the
    // contents, and the first frame opens r1.html, the root.
    File f=export("pages", "Фреймы", false, "Таблицей");
    assertTrue(read(f).contains("<FRAME SRC=\"./req.html.files/r1.html\" NAME=\"require\">"));
    File files=new File(f.getPath()+".files");
    String r3=read(new File(files, "r3.html"));
    assertTrue(r3.contains("<A NAME=\"sn:3\">A1</A>"));
    assertTrue(r3.contains("<A HREF=\"r4.html#sn:4\" TARGET=\"require\">A2</A>"));
    assertTrue(r3.contains("<FONT class=\"REQ_STATUS\">Реализовано</FONT>"));
    assertTrue(r3.contains("<A HREF=\"docs/spec.txt\">spec.txt</A>"));
    assertTrue(read(new File(files, "content.html")).contains("<A HREF=\"r5.html#sn:5\" TARGET=\"require\">B</A>"));
    assertTrue(new File(files, "requires.css").exists());
  }

  @Test
  void exportWriteErrorIsNotReportedAsCreated() throws Exception
  {
    // The frame's message area is cleared, so only this test's messages are checked.
    JTextArea messages=find(frame, JTextArea.class, null);
    messages.setText("");
    // A folder already named req.html makes the single-file write fail, and the style sheet must
    // then not be copied.
    Files.createDirectories(dir.resolve("taken").resolve("req.html"));
    File f=export("taken", "Один файл", false, "Списком");
    assertFalse(new File(f.getParentFile(), "requires.css").exists());
    Files.createDirectories(dir.resolve("plain"));
    // A plain file where the frames folder should go makes the frames export fail.
    Files.writeString(dir.resolve("plain").resolve("req.html.files"), "");
    export("plain", "Фреймы", false, "Таблицей");
    assertTrue(messages.getText().contains("Ошибка: Не удалось записать файл"), messages.getText());
    // Neither failure may be followed by the message that the file was created.
    assertFalse(messages.getText().contains("Создан файл "+f), messages.getText());
    assertFalse(messages.getText().contains("Создан файл "+dir.resolve("plain")+"/req.html.files"), messages.getText());
  }

  @Test
  void aboutShowsVersionAndOpensLicence()
  {
    About about=new About();
    assertNotNull(find(about, JLabel.class, "Управление требованиями"));
    assertNotNull(find(about, JLabel.class, "0.4"));
    AtomicReference<String> text=new AtomicReference<String>();
    // The licence window is read and hidden from another thread, because the click returns only
    // after that window closes, by which time text already holds its content.
    new Thread(() ->
      {
      Window l=waitFor(Licence.class);
      JTextPane tp=find(l, JTextPane.class, null);
      // The text may load after the window appears, so it is polled for up to about five seconds.
      for ( int i=0; i<100 && !tp.getText().contains("соглашение"); i++ ) try { Thread.sleep(50); } catch(InterruptedException e) {}
      text.set(tp.getText());
      l.setVisible(false);
      }).start();
    find(about, JButton.class, "Лицензия").doClick();
    assertTrue(text.get().contains("Лицензионное соглашение"));
  }

  @Test
  void stringsFromTheDatabase() throws Exception
  {
    // A database row for the key in ru; {0} is filled from the argument.
    exec(MDBConnectionX.getConnection(), "insert into MSTRINGS values (?, ?, ?)", "createHTMComlited", "ru", "Записан {0}");
    MStringsX.createStringsDB();
    try
    {
      assertEquals("Записан a.html", MStringsX.getString("createHTMComlited", new String[]{"a.html"}));
    }
    finally
    {
      // Switches back to the bundled strings, so other tests still get their expected texts.
      MStringsX.createStringsO();
    }
  }

  @Test
  void wrongPasswordIsRefused() throws Exception
  {
    // The connection from start is closed only after a correct password has connected again, so
    // the shared connection is never left closed.
    Connection old=MDBConnectionX.getConnection();
    assertFalse(connect("wrong", true));
    assertTrue(connect("pw", false));
    old.close();
  }
}
