/*
 * Shows a requirement's links in two tabs, each with a sortable table, a delete button and a go
 * button. The tFrom table lists req.getLinks() and the tTo table lists req.getLinksTo(). The
 * constructor builds the actions first and then the two panels whose buttons wrap them. setRequire
 * swaps in new table models and records the requirement that the actions then act on. The delete
 * actions remove a link from both requirements it joins, and the go actions pass the linked
 * requirement to the owning frame for navigation.
 */
package m.requires;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;
import m.utils.GBC;

/**
 * Panel with RequireLinks in MTreeNode
 */
public class MRequiresLinkPanel extends JTabbedPane
{
   /**
    * Owning frame, used only by the go actions to navigate to a linked requirement.
    */
   MReqiuresFrame frame = null;
   /**
    * Requirement currently displayed; stays null until setRequire is called, and the delete
    * actions dereference it.
    */
   Require require = null;

   /**
    * The four actions are created once in createActions and shared by the buttons built in the
    * panel methods.
    */
   Action aDeleteFrom = null;
   Action aDeleteTo = null;
   Action aGoFrom = null;
   Action aGoTo = null;
   /**
    * tFrom holds the requirement's own links (getLinks) and tTo holds the links pointing at it
    * (getLinksTo); each action reads its selection from one of these fields.
    */
   JTable tFrom = null;
   JTable tTo = null;
   /**
    * Constructor
    */
   public MRequiresLinkPanel(MReqiuresFrame frame)
   {
      if (MLog.getLevel() >= 2) {
         MLog.d_start("MRequiresLinkPanel", "MRequiresLinkPanel");
      }
      try {
         this.frame = frame;
         // createActions must run before the panels are built, because each JButton is constructed
         // from an action field; in the other order the buttons would get null actions.
         createActions();
         JPanel pFrom = createPanelFrom();
         JPanel pTo = createPanelTo();
         // The To tab is added first, so it is tab index 0 and the From tab is index 1.
         addTab(MStringsX.getString("MRequiresLinkPanel.ToPanel.Caption"), pTo);
         addTab(MStringsX.getString("MRequiresLinkPanel.FromPanel.Caption"), pFrom);
      } finally {
         if (MLog.getLevel() >= 2) {
            MLog.d_stop("MRequiresLinkPanel", "MRequiresLinkPanel");
         }
      }
   }

   /**
    * Create actions
    */
   private void createActions()
   {
      if (MLog.getLevel() >= 2) {
         MLog.d_start("MRequiresLinkPanel", "createActions");
      }
      try {
         aDeleteFrom = new DeleteFromAction();
         aDeleteTo = new DeleteToAction();
         aGoFrom = new GoFromAction();
         aGoTo = new GoToAction();
      } finally {
         if (MLog.getLevel() >= 2) {
            MLog.d_stop("MRequiresLinkPanel", "createActions");
         }
      }
   }
   
   /**
    * Creates input panel for TO links
    */
   private JPanel createPanelFrom()
   {
      if (MLog.getLevel() >= 2) {
         MLog.d_start("MRequiresLinkPanel", "createPanelFrom");
      }
      try {
         // Создание панели
         JPanel pLinks = new JPanel();
         pLinks.setLayout(new GridBagLayout());
         //-------------------------------------------------
         // Links
         //-------------------------------------------------
         MRequireLinkTableModel linksData = new MRequireLinkTableModel();
         // Starts with an empty model; real rows arrive only when setRequire replaces it.
         tFrom = new JTable(linksData);
         // With a sorter attached, selected row numbers are view positions, which is why every
         // action converts them to model indices.
         TableRowSorter trs = new TableRowSorter(linksData);
         tFrom.setRowSorter(trs);
         tFrom.setPreferredScrollableViewportSize(new Dimension(150, 70));
         JScrollPane spLinks = new JScrollPane(tFrom);
         // The table sits at grid cell (0,1), spans two columns and two rows, and takes all spare
         // space; the two buttons share row 3 below it at columns 0 and 1.
         pLinks.add(spLinks, GBC.createGBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setHeight(2).setWidth(2));
         // кнопка действия
         JButton bDeleteLink = new JButton(aDeleteFrom);
         pLinks.add(bDeleteLink, GBC.createGBC(0, 3).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
         // кнопка действия
         JButton bGoLink = new JButton(aGoFrom);
         pLinks.add(bGoLink, GBC.createGBC(1, 3).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
         return pLinks;
      } finally {
         if (MLog.getLevel() >= 2) {
            MLog.d_stop("MRequiresLinkPanel", "createPanelFrom");
         }
      }
   }
   
   /**
    * Creates input panel for FROM links
    */
   private JPanel createPanelTo()
   {
      if (MLog.getLevel() >= 2) {
         MLog.d_start("MRequiresLinkPanel", "createPanelTo");
      }
      try {
         // Создание панели
         JPanel pLinks = new JPanel();
         pLinks.setLayout(new GridBagLayout());
         //-------------------------------------------------
         // Links
         //-------------------------------------------------
         MRequireLinkTableModel linksData = new MRequireLinkTableModel();
         tTo = new JTable(linksData);
         TableRowSorter trs = new TableRowSorter(linksData);
         tTo.setRowSorter(trs);
         tTo.setPreferredScrollableViewportSize(new Dimension(150, 70));
         JScrollPane spLinks = new JScrollPane(tTo);
         pLinks.add(spLinks, GBC.createGBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setHeight(2).setWidth(2));
         // кнопка действия
         JButton bDeleteLink = new JButton(aDeleteTo);
         pLinks.add(bDeleteLink, GBC.createGBC(0, 3).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
         // кнопка действия
         JButton bGoLink = new JButton(aGoTo);
         pLinks.add(bGoLink, GBC.createGBC(1, 3).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
         return pLinks;
      } finally {
         if (MLog.getLevel() >= 2) {
            MLog.d_stop("MRequiresLinkPanel", "createPanelTo");
         }
      }
   }
   
   /**
    * Set displayed Require
    */
   public void setRequire(Require req)
   {
      if (MLog.getLevel() >= 2) {
         MLog.d_start("MRequiresLinkPanel", "setRequire");
      }
      try {
         // req must not be null, since its link lists are read right away.
         require = req;
         // A new model is built on each call, so the table shows the lists as they are at this
         // moment.
         MRequireLinkTableModel m = new MRequireLinkTableModel(req.getLinks());
         tFrom.setModel(m);
         // The sorter made when the panel was built is tied to the earlier model, so a new sorter
         // is attached for the new one.
         TableRowSorter trs = new TableRowSorter(m);
         tFrom.setRowSorter(trs);
         tFrom.repaint();
         // JTable by default rebuilds its columns on setModel, so the width is reapplied after
         // every model change; this expects the model to have at least one column.
         tFrom.getColumnModel().getColumn(0).setPreferredWidth(300);
         m = new MRequireLinkTableModel(req.getLinksTo());
         tTo.setModel(m);
         TableRowSorter trs1 = new TableRowSorter(m);
         tTo.setRowSorter(trs1);
         tTo.repaint();
         tTo.getColumnModel().getColumn(0).setPreferredWidth(300);
      } finally {
         if (MLog.getLevel() >= 2) {
            MLog.d_stop("MRequiresLinkPanel", "setRequire");
         }
      }
   }
   
   //=======================================================================
   // Действия
   //=======================================================================

   /**
    * Delete selected link
    */
   private class DeleteFromAction extends AbstractAction
   {
      /**
       * Constructor
       */
      public DeleteFromAction()
      {
         if (MLog.getLevel() >= 2) {
            MLog.d_start("DeleteFromAction", "DeleteFromAction");
         }
         try {
            // Both delete actions use the same string keys, so both buttons show the same label
            // and tooltip.
            putValue(Action.NAME, MStringsX.getString("DeleteLinkAction.name"));
            putValue(Action.SHORT_DESCRIPTION, MStringsX.getString("DeleteLinkAction.dsc"));
         } finally {
            if (MLog.getLevel() >= 2) {
               MLog.d_stop("DeleteFromAction", "DeleteFromAction");
            }
         }
      }

      /**
       * Delete selected
       */
      public void actionPerformed(ActionEvent event)
      {
         if (MLog.getLevel() >= 2) {
            MLog.d_start("DeleteFromAction", "actionPerformed");
         }
         try {
            // Получение строки
            int sr = tFrom.getSelectedRow();
            if (sr > -1)
            {
               // Sorting can reorder rows, so the view index is mapped to the model row; for
               // example, view row 0 may be model row 3 after a sort.
               sr = tFrom.convertRowIndexToModel(sr);
               MRequireLinkTableModel rltm = (MRequireLinkTableModel)tFrom.getModel();
               MRequireLink rl = rltm.getRequireLink(sr);
               // The link is removed from the displayed requirement's outgoing links, then its
               // table row, and then the matching incoming record on the target. rl and reqTo are
               // read before deleteRow, so they stay usable after the row is gone.
               require.deleteLink(rl);
               Require reqTo = rl.getReqTo();
               rltm.deleteRow(sr);
               reqTo.deleteLinkTo(require);
            }
            else
            {
               // With no selection nothing is changed and only a warning is shown; all four
               // actions use this same message key.
               MMessageX.showWarning(MStringsX.getString("wrn.MReqiuresFrame.GoReqAction.actionPerformed.LinkNotSelected"));
            }
         } finally {
            if (MLog.getLevel() >= 2) {
               MLog.d_stop("DeleteFromAction", "actionPerformed");
            }
         }
      }
   }

   /**
    * Delete selected link
    */
   private class DeleteToAction extends AbstractAction
   {
      /**
       * Constructor
       */
      public DeleteToAction()
      {
         if (MLog.getLevel() >= 2) {
            MLog.d_start("DeleteToAction", "DeleteToAction");
         }
         try {
            putValue(Action.NAME, MStringsX.getString("DeleteLinkAction.name"));
            putValue(Action.SHORT_DESCRIPTION, MStringsX.getString("DeleteLinkAction.dsc"));
         } finally {
            if (MLog.getLevel() >= 2) {
               MLog.d_stop("DeleteToAction", "DeleteToAction");
            }
         }
      }

      /**
       * Delete selected
       */
      public void actionPerformed(ActionEvent event)
      {
         if (MLog.getLevel() >= 2) {
            MLog.d_start("DeleteToAction", "actionPerformed");
         }
         try {
            // Получение строки
            int sr = tTo.getSelectedRow();
            if (sr > -1)
            {
               // Same view-to-model mapping as in the outgoing tab.
               sr = tTo.convertRowIndexToModel(sr);
               MRequireLinkTableModel rltm = (MRequireLinkTableModel)tTo.getModel();
               MRequireLink rl = rltm.getRequireLink(sr);
               // This mirrors DeleteFromAction with the two lists swapped: the link leaves the
               // displayed requirement's incoming list, and the requirement from getReqTo loses
               // its outgoing link to the displayed one.
               require.deleteLinkTo(rl);
               Require reqTo = rl.getReqTo();
               rltm.deleteRow(sr);
               reqTo.deleteLink(require);
            }
            else
            {
               MMessageX.showWarning(MStringsX.getString("wrn.MReqiuresFrame.GoReqAction.actionPerformed.LinkNotSelected"));
            }
         } finally {
            if (MLog.getLevel() >= 2) {
               MLog.d_stop("DeleteToAction", "actionPerformed");
            }
         }
      }
   }

   /**
    * Перейти к цели связи
    */
   private class GoFromAction extends AbstractAction
   {
      /**
       * Constructor
       */
      public GoFromAction()
      {
         if (MLog.getLevel() >= 2) {
            MLog.d_start("GoFromAction", "GoFromAction");
         }
         try {
            // Both go actions share these string keys, so the two go buttons look the same.
            putValue(Action.NAME, MStringsX.getString("GoReqAction.name"));
            putValue(Action.SHORT_DESCRIPTION, MStringsX.getString("GoReqAction.dsc"));
         } finally {
            if (MLog.getLevel() >= 2) {
               MLog.d_stop("GoFromAction", "GoFromAction");
            }
         }
      }

      /**
       * Go to selected require
       */
      public void actionPerformed(ActionEvent event)
      {
         if (MLog.getLevel() >= 2) {
            MLog.d_start("GoFromAction", "actionPerformed");
         }
         try {
            // Получение строки
            int sr = tFrom.getSelectedRow();
            if (sr > -1)
            {
               // The selection is mapped to a model index before the link is looked up, as in the
               // delete actions.
               sr = tFrom.convertRowIndexToModel(sr);
               MRequireLinkTableModel rltm = (MRequireLinkTableModel)tFrom.getModel();
               MRequireLink rl = rltm.getRequireLink(sr);
               // If the link or its target is null, nothing happens and no message is shown.
               if ((rl != null) && (rl.getReqTo() != null))
               {
                  // The frame does the navigation; this panel only picks which requirement to
                  // pass.
                  frame.goRequire(rl.getReqTo());
               }
            }
            else
            {
               MMessageX.showWarning(MStringsX.getString("wrn.MReqiuresFrame.GoReqAction.actionPerformed.LinkNotSelected"));
            }
         } finally {
            if (MLog.getLevel() >= 2) {
               MLog.d_stop("GoFromAction", "actionPerformed");
            }
         }
      }
   }

   /**
    * Перейти к цели связи, расположенной во входном контроле
    */
   private class GoToAction extends AbstractAction
   {
      /**
       * Constructor
       */
      public GoToAction()
      {
         if (MLog.getLevel() >= 2) {
            MLog.d_start("GoToAction", "enclosing_method");
         }
         try {
            putValue(Action.NAME, MStringsX.getString("GoReqAction.name"));
            putValue(Action.SHORT_DESCRIPTION, MStringsX.getString("GoReqAction.dsc"));
         } finally {
            if (MLog.getLevel() >= 2) {
               MLog.d_stop("GoToAction", "enclosing_method");
            }
         }
      }

      /**
       * Go to selected require
       */
      public void actionPerformed(ActionEvent event)
      {
         if (MLog.getLevel() >= 2) {
            MLog.d_start("GoToAction", "actionPerformed");
         }
         try {
            // Получение строки
            int sr = tTo.getSelectedRow();
            if (sr > -1)
            {
               // The incoming tab resolves its selection the same way as the outgoing tab.
               sr = tTo.convertRowIndexToModel(sr);
               MRequireLinkTableModel rltm = (MRequireLinkTableModel)tTo.getModel();
               MRequireLink rl = rltm.getRequireLink(sr);
               if ((rl != null) && (rl.getReqTo() != null))
               {
                  // For an incoming link the frame is given whatever getReqTo returns for that
                  // row.
                  frame.goRequire(rl.getReqTo());
               }
            }
            else
            {
               MMessageX.showWarning(MStringsX.getString("wrn.MReqiuresFrame.GoReqAction.actionPerformed.LinkNotSelected"));
            }
         } finally {
            if (MLog.getLevel() >= 2) {
               MLog.d_stop("GoToAction", "actionPerformed");
            }
         }
      }
   }
}
