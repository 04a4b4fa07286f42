package m.requires;

import m.exceptions.M_TREE_EMPTY;
import m.html.MHTMLDocument;
import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;
import m.utils.MTree;
import m.utils.MTreeNode;

/**
* Document HTML-table indicating REQUIREMENTs
*
* @note MStringsX class is used for i18n (internationalization)
*/
public class MRequiresHTMLTable extends MRequiresHTML {

   /**
    * Constructor
    *
    * @param data - tree of REQUIREMENTs
    * @param lineFeed - if lines should be separated
    * @param includeContent - if content document should be enclosed
    */
   public MRequiresHTMLTable(MTree data,
                             boolean lineFeed,
			                    boolean includeContent,
			                    String fileName,
			                    String target,
                             boolean includeDesc,
                             boolean includeAtributeTable)
   {
      // includeDesc is not passed to super. Its initializer to true runs only after super returns,
      // and the assignment below then overwrites it, so an override called during the superclass
      // constructor would still see false.
      super(data, lineFeed, includeContent, fileName, target, includeAtributeTable);
      this.includeDesc = includeDesc;
   }
   
   /**
    * If description should be included
    */
   protected boolean includeDesc = true;
   
   
   /**
    * Parses tree; generates HTML code
    */
   @Override
   protected void parseTree() {
      // Start and stop are logged only at level 2 or above. The finally block logs the stop even
      // when the tree is empty.
      if (MLog.getLevel() >= 2) {
         MLog.d_start("MRequiresHTMLTable", "parseTree");
      }
      try {
         // get_Root throws M_TREE_EMPTY on an empty tree. The root Require gives the page title
         // and heading, and its children become rows of one table.
         MTreeNode tn = tree.get_Root();
         Require r = (Require)tn.getObject();
         {
            tytle = r.getName();
            addHead("<TITLE>" + tytle + "</TITLE>"); // маркер указателя
            // Содержимое
            sBody = getName("sn:" + r.getN(), getH1(r.getName())) + cl; // маркер указателя
            // With embedded contents the link stays within this page. Otherwise it opens sFileName
            // in the frame named by sTarget.
            if (includeContent)
            {
               sContentTable += "<LI>" + getHref("sn:" + r.getN(), r.getName());
            }
            else
            {
               sContentTable += "<LI>" + getHref("sn:" + r.getN(), r.getName(), sFileName, sTarget);
            }
            // s holds everything after the heading. It is appended to sBody only after the
            // contents block, so the contents sit between heading and table.
            String s = MHTMLDocument.extractBody(r.getDsc());
            // attachments
            s += getFilesHTML(r.getFiles());
            // links
            s += getLinksHTML(r.getLinks());
            // content
            s += "<table border=\"1\">" + cl;
            // Only the root's direct children are visited here. addElement recurses, so deeper
            // levels follow their parent as further rows of the same flat table.
            for (int i = 0; i < tn.getChildren().Count(); i++)
            {
               MTreeNode n = tn.getChild(i);
               s += cl + addElement(n);
            }
            s += "</table>" + cl;
            // Включить содержимое
            if (includeContent)
            {
               // This runs after the loop because addElement extends sContentTable for every row.
               sBody += getContent() + cl;
            }
            sBody += s;
         }
      } catch(M_TREE_EMPTY e) {
         // On an empty tree the errors are shown and sBody keeps whatever it held before.
         MLog.d_error("MRequiresHTMLTable", "parseTree", e);
         // Ошибочное состояние !!!
         MMessageX.showError(MStringsX.getString("err.MHTMLDocument.parseTree."));
         MMessageX.showError(e);
      } finally {
         if (MLog.getLevel() >= 2) {
            MLog.d_stop("MRequiresHTMLTable", "parseTree");
         }
      }
   }

   /**
    * Generates description for node from tree
    * Recursive call
    * 
    * @param node - node from tree
    */
   @Override
   protected String addElement(MTreeNode node)
   {
      if (MLog.getLevel() >= 2) {
         MLog.d_start("MRequiresHTMLTable", "addElement");
      }
      try {
         Require req = (Require)node.getObject();
         String s = "<tr>";
         // Id (SubNumber)
         s += "<td>";
         s += getName("sn:" + req.getN(), req.getName()); // маркер указателя
         // Name
         s += "<td>";
     		if (includeContent)
     		{
            sContentTable += "<LI>" + getHref("sn:" + req.getN(), req.getName()); // маркер указателя
         }
         else
         {
            sContentTable += "<LI>" + getHref("sn:" + req.getN(), req.getName(), sFileName, sTarget); // маркер указателя
         }
         s += "<TD>" + cl;
         s += putInTag(
            MStringsX.getString("MRequiresHTML.addElement.N"),
            "<FONT class=\"REQ_ID_CAP\">",
            "</FONT>");
         s += "</TD>" + cl;
         // Идентификатор
         s += "<TD>" + cl;
         s += putInTag(req.getN() + "", 
            "<FONT class=\"REQ_ID\">",
            "</FONT>");
         s += "</TD>" + cl;
         // Подпись типа
         s += "<TD>" + cl;
         s += putInTag(
            MStringsX.getString("MRequiresHTML.addElement.ReqType"),
            "<FONT class=\"REQ_TYPE_CAP\">",
            "</FONT>");
         s += "</TD>" + cl;
         // Тип REQUIREMENTa
         s += "<TD>" + cl;
         String sType = "";
         // A missing type, priority or status yields an empty cell, so the row keeps the same
         // number of cells.
         if (req.getType() != null) // Не устанавливсь
         {
            sType = req.getType().getName();
         }
         s += putInTag(sType,
            "<FONT class=\"REQ_TYPE\">", 
            "</FONT>");
         s += "</TD>" + cl;
         // Подпись приоритета
         s += "<TD>" + cl;
         s += putInTag(
            MStringsX.getString("MRequiresHTML.addElement.Priority"),
            "<FONT class=\"REQ_PRIORITY_CAP\">",
            "</FONT>");
         s += "</TD>" + cl;
         // Приоритет REQUIREMENTa
         s += "<TD>" + cl;
         String sPriority = "";
         if (req.getPriority() != null) // Не устанавливсь
         {
            sPriority = req.getPriority().getName();
         }
         s += putInTag(sPriority, 
            "<FONT class=\"REQ_PRIORITY\">",
            "</FONT>");
         s += "</TD>" + cl;
         // Подпись статуса
         s += "<TD>" + cl;
         s += putInTag(
            MStringsX.getString("MRequiresHTML.addElement.ReqStatus"),
            "<FONT class=\"REQ_STATUS_CAP\">",
            "</FONT>");
         s += "</TD>" + cl;
         // Статус REQUIREMENTa
         s += "<TD>" + cl;
         String sStatus = "";
         if (req.getStatus() != null) // Не устанавливсь
         {
            sStatus = req.getStatus().getName();
         }
         s += putInTag(sStatus,
            "<FONT class=\"REQ_STATUS\">",
            "</FONT>");
         s += "</TD>" + cl;
         // Attachments
         s += "<TD>" + cl;
         s += getFilesHTML(req.getFiles());
         s += "</TD>" + cl;
         // Links
         s += "<TD>" + cl;
         s += getLinksHTML(req.getLinks());
         s += "</TD>" + cl;
         // Links to
         s += "<TD>" + cl;
         s += getFromLinksHTML(req.getLinksTo());
         s += "</TD>" + cl;
      	 // The description cell appears only when includeDesc is set, so rows then have one cell
      	 // fewer.
      	 if (includeDesc)
      	 {
            // Description
            s += "<TD>" + cl;
            s += MHTMLDocument.extractBody(req.getDsc()) + cl;
            s += "</TD>" + cl;
      	 }
         // Children
         s += "</tr>";
         // Each child gets its own <UL> wrapper in the contents list. A node with children a and b
         // adds <UL><LI>a</UL><UL><LI>b</UL>, nesting one level deeper per tree level.
         for (int i = 0; i < node.getChildren().Count(); i++)
         {
            sContentTable += "<UL>";
            MTreeNode n = node.getChild(i);
            s += cl + addElement(n);
            sContentTable += "</UL>";
         }
         return s;
      } finally {
         if (MLog.getLevel() >= 2) {
            MLog.d_stop("MRequiresHTMLTable", "addElement");
         }
      }
   }
}
