/*
 * Builds the main requirements window. The constructor loads every requirement, link and file into
 * MTreeNode objects kept by number and joins them into one tree model. That model is shown in a
 * JTree and a table, with a link panel that follows the tree selection, and goRequire finds nodes
 * through the same number map. main sets up the log, language, strings and messages, then connects
 * before building the window, because loading needs the open connection.
 */
package m.requires;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CANT_CLOSE_CONNECTION;
import m.exceptions.M_CANT_CREATE_CONNECTION;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.exceptions.M_EXCEPTION;
import m.exceptions.M_MAIN_WINDOW_IS_NULL;
import m.exceptions.M_REQUIRE_LINK_EXISTS;
import m.file.MFile;
import m.lang.MLangX;
import m.log.MLog;
import m.log.MLogO;
import m.message.MMessageTA;
import m.message.MMessageX;
import m.mjfarme.MJFrame;
import m.requires.priority.MReqPriority;
import m.requires.priority.MReqPriorityData;
import m.requires.priority.MReqPriorityDataX;
import m.strings.MStringsX;
import m.users.MUser;
import m.utils.MTreeModel;
import m.utils.MTreeNode;

/**
 * Главное окно системы управления требованиями: дерево требований из базы данных,
 * таблица требований, связи выбранного требования и панель сообщений.
 */
public class MReqiuresFrame extends MJFrame
{
  MTreeModel model=null;
  JTree tree=null;
  JTable table=null;
  MRequiresLinkPanel linkPanel=null;
  /** узлы дерева по номеру требования */
  private HashMap<Integer,MTreeNode> nodes=new HashMap<Integer,MTreeNode>();
  /** диалог экспорта; создаётся один раз и хранит последний выбранный файл */
  private MRequiresHTMLDialog htmlDialog=null;

  public MReqiuresFrame()
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("MReqiuresFrame","MReqiuresFrame");
    try
    {
      setTitle(MStringsX.getString("RequirementManagementSystem"));
      messagePanel=new JPanel(new BorderLayout());
      messagePanel.setPreferredSize(new Dimension(0, 80));
      try
      {
        // If MMessageTA cannot be made, the error is only logged and messages stay on the previous
        // output, which is standard output when started from main.
        MMessageX.setMessage(new MMessageTA(this));
      }
      catch(M_MAIN_WINDOW_IS_NULL e)
      {
        MLog.d_error("MReqiuresFrame","MReqiuresFrame",e);
      }
      // Loaded before the views because the tree, the table model and the initial selection all
      // use it; a failed load yields an empty or partly built model, never null.
      model=load();
      tree=new JTree(model);
      linkPanel=new MRequiresLinkPanel(this);
      // выбор требования в дереве показывает его связи
      tree.addTreeSelectionListener(e ->
        {
        TreePath p=e.getNewLeadSelectionPath();
        // Each node holds a Require, hence the casts; a null lead path, as when the selection is
        // cleared, leaves the link panel unchanged.
        if ( p!=null ) linkPanel.setRequire((Require)((MTreeNode)p.getLastPathComponent()).getObject());
        });
      table=new JTable(new MRequiresTableModel(model));
      JTabbedPane tabs=new JTabbedPane();
      tabs.addTab(MStringsX.getString("MReqiuresFrame.Tab.Table"), new JScrollPane(table));
      tabs.addTab(MStringsX.getString("MReqiuresFrame.Tab.Links"), linkPanel);
      JSplitPane split=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tabs);
      split.setResizeWeight(0.3);
      JSplitPane vSplit=new JSplitPane(JSplitPane.VERTICAL_SPLIT, split, messagePanel);
      vSplit.setResizeWeight(0.85);
      getContentPane().add(vSplit);

      JMenuBar mb=new JMenuBar();
      JMenu mFile=new JMenu(MStringsX.getString("MReqiuresFrame.Menu.File"));
      mFile.add(new ExportHTMLAction());
      mb.add(mFile);
      JMenu mHelp=new JMenu(MStringsX.getString("MReqiuresFrame.Menu.Help"));
      mHelp.add(new AboutAction());
      mb.add(mHelp);
      setJMenuBar(mb);

      // Done after the listener is added so the link panel shows the root's links at once; with no
      // root there is no row 0 to select.
      if ( model.getRoot()!=null ) tree.setSelectionRow(0);
      // Window listeners run before JFrame's default close operation, so the connection is closed
      // before EXIT_ON_CLOSE set in main ends the program; a failure to close is only logged.
      addWindowListener(new WindowAdapter()
        {
        public void windowClosing(WindowEvent event)
          {
          try
          {
            MDBConnectionX.closeConnection();
          }
          catch(M_CONNECTION_IS_NULL | M_CANT_CLOSE_CONNECTION e)
          {
            MLog.d_error("MReqiuresFrame","windowClosing",e);
          }
          }
        });
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("MReqiuresFrame","MReqiuresFrame");
    }
  }

  /**
   * Загружает требования, их связи и файлы из базы данных в дерево
   * (корень - требование без родителя, дети по возрастанию номера)
   */
  private MTreeModel load()
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("MReqiuresFrame","load");
    // Empty model returned when loading fails before a root is found or when no row has a NULL
    // PARENT.
    MTreeModel m=new MTreeModel();
    // One Statement runs all three queries; each new executeQuery closes the previous ResultSet,
    // and try-with-resources closes the Statement at the end.
    try ( Statement st=MDBConnectionX.getConnection().createStatement() )
    {
      ResultSet rs=st.executeQuery("select N, PARENT, NAME, DSC, TYPE_N, STATUS_CODE, STATUS_DATE,"
        +" PRIORITY_CODE, READY_DATE, F, T, SYSNAME from REQUIRES order by N");
      // Child-to-parent numbers are collected first and linked only after every row is read, so a
      // parent may appear later in the result; LinkedHashMap keeps the query's N order, so each
      // parent receives its children in ascending number.
      Map<Integer,Integer> parents=new LinkedHashMap<Integer,Integer>();
      MReqPriorityData pd=MReqPriorityDataX.getData();
      MTreeNode root=null;
      while ( rs.next() )
      {
        int n=rs.getInt(1);
        int parent=rs.getInt(2);
        // getInt returns 0 for SQL NULL, so wasNull right after it tells a missing PARENT from
        // parent number 0; the same check turns a NULL TYPE_N or STATUS_CODE into -1.
        boolean isRoot=rs.wasNull();
        int type=rs.getInt(5);
        if ( rs.wasNull() ) type=-1;
        int status=rs.getInt(6);
        if ( rs.wasNull() ) status=-1;
        int priority=rs.getInt(8);
        // A NULL PRIORITY_CODE, a code with no entry, or priorities that failed to load (pd null)
        // all give a requirement with no priority.
        MReqPriority p=rs.wasNull() || pd==null ? null : pd.getPriorityByCode(priority);
        Require r=new Require(n, null, rs.getString(3), rs.getString(4), type, status, p,
          rs.getDate(9), rs.getTimestamp(10), rs.getTimestamp(11), new MUser(rs.getString(12)));
        if ( r.getStatus()!=null ) r.getStatus().setDate(rs.getDate(7));
        // связи и файлы загруженного требования его не изменяют
        r.traceChangesOff();
        MTreeNode node=new MTreeNode(r);
        nodes.put(n, node);
        // Only the first row with a NULL PARENT becomes the root; later such rows stay in nodes,
        // so getRequire finds them, but they are not placed in the tree.
        if ( !isRoot )          parents.put(n, parent);
        else if ( root==null )  root=node;
      }
      if ( root!=null ) m=new MTreeModel(root);
      for ( Map.Entry<Integer,Integer> e : parents.entrySet() )
        nodes.get(e.getValue()).addChild(nodes.get(e.getKey()));

      rs=st.executeQuery("select REQ_FROM, REQ_TO from REQ_LINKS");
      while ( rs.next() )
      {
        Require from=getRequire(rs.getInt(1));
        Require to=getRequire(rs.getInt(2));
        // Each link is recorded on both ends, outgoing on REQ_FROM and incoming on REQ_TO; an
        // M_REQUIRE_LINK_EXISTS stops the rest of the load and goes to the catch below.
        from.addLink(to);
        to.addLinkTo(from);
      }
      rs=st.executeQuery("select REQ_N, PATH, NAME from REQ_FILES order by REQ_N, NAME");
      while ( rs.next() ) getRequire(rs.getInt(1)).addFile(new MFile(rs.getString(2), rs.getString(3)));
    }
    catch(M_CONNECTION_IS_NULL | SQLException | M_REQUIRE_LINK_EXISTS e)
    {
      MLog.d_error("MReqiuresFrame","load",e);
      MMessageX.showError(MStringsX.getString("err.requires.load"));
      MMessageX.showError(e);
    }
    finally
    {
      // Kept in finally so tracing is turned back on for every node created, even when loading
      // stops midway.
      for ( MTreeNode node : nodes.values() ) ((Require)node.getObject()).traceChangesOn();
      if ( MLog.getLevel()>=2 ) MLog.d_stop("MReqiuresFrame","load");
    }
    return m;
  }

  private Require getRequire(int n)
  {
    return (Require)nodes.get(n).getObject();
  }

  /**
   * Выделяет требование req в дереве и показывает его связи
   */
  public void goRequire(Require req)
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("MReqiuresFrame","goRequire");
    try
    {
      // A requirement whose number was not loaded leaves the selection unchanged;
      // scrollPathToVisible also expands the node's parents.
      MTreeNode node=nodes.get(req.getN());
      if ( node!=null )
      {
        TreePath p=new TreePath(model.getPath(node));
        tree.setSelectionPath(p);
        tree.scrollPathToVisible(p);
      }
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("MReqiuresFrame","goRequire");
    }
  }

  /**
   * Соединение с базой данных: пароль вводится в диалоге, остальное из файла настроек
   * @return true, если соединение создано
   */
  static boolean connect(String propertiesFileName)
  {
    try
    {
      // The helper's own boolean is passed through; an M_CANT_CREATE_CONNECTION is logged, shown
      // and turned into false.
      return MDBConnectionX.createOraclePasswordConnection(propertiesFileName);
    }
    catch(M_CANT_CREATE_CONNECTION e)
    {
      MLog.d_error("MReqiuresFrame","connect",e);
      MMessageX.showError(e);
      return false;
    }
  }

  public static void main(String[] args)
  {
    // The log file is opened first so later errors land in requires.log; level 0 writes errors
    // only, with no trace lines.
    MLogO.createLog(new File("requires.log"));
    MLog.setLevel(0);
    MLangX.createLangO("strings");
    MStringsX.createStringsO();
    try
    {
      MLangX.setLocale("ru",null,null);
    }
    catch(M_EXCEPTION e)
    {
      e.printStackTrace();
    }
    MMessageX.createMessageSO();
    // Without a connection the program exits with status 1 before any window exists, since the
    // constructor loads from the database.
    if ( !connect("requires.properties") ) System.exit(1);
    MReqiuresFrame f=new MReqiuresFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setSize(800,600);
    f.setVisible(true);
  }

  //=======================================================================
  // Действия
  //=======================================================================

  /**
   * Экспорт дерева требований в HTML
   */
  private class ExportHTMLAction extends AbstractAction
  {
    public ExportHTMLAction()
    {
      putValue(Action.NAME, MStringsX.getString("MReqiuresFrame.ExportHTMLAction.name"));
      putValue(Action.SHORT_DESCRIPTION, MStringsX.getString("MReqiuresFrame.ExportHTMLAction.dsc"));
    }

    public void actionPerformed(ActionEvent event)
    {
      // Built on first use with the shared model and this window, then reused, so every export
      // opens the same dialog.
      if ( htmlDialog==null ) htmlDialog=new MRequiresHTMLDialog(model, null, MReqiuresFrame.this);
      htmlDialog.setVisible(true);
    }
  }

  /**
   * Сведения о программе
   */
  private class AboutAction extends AbstractAction
  {
    public AboutAction()
    {
      putValue(Action.NAME, MStringsX.getString("AboutProgramm"));
      putValue(Action.SHORT_DESCRIPTION, MStringsX.getString("MReqiuresFrame.AboutAction.dsc"));
    }

    public void actionPerformed(ActionEvent event)
    {
      new About().setVisible(true);
    }
  }
}
