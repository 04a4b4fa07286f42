/*
 * Turns a tree of Require objects into one HTML page. The constructor stores the options and head
 * entries, then calls parseTree, which renders the root as a heading and then calls the recursive
 * addElement for each descendant. While walking, both methods also append list items to
 * sContentTable, so the contents list is only complete after the walk, and parseTree places it
 * before the rendered sections afterwards. getTableContent walks the tree separately to build a
 * tabular contents list indented by depth. Sections and contents entries are linked through
 * anchors named "sn:" plus the requirement's number.
 */
package m.requires;

import m.exceptions.M_TREE_EMPTY;
import m.file.MFile;
import m.html.MHTMLDocument;
import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;
import m.utils.MList;
import m.utils.MTree;
import m.utils.MTreeNode;

public class MRequiresHTML extends MHTMLDocument
{
	protected MTree				tree = null;
	/**
	 * Opens with a div and a UL that are closed only in the string getContent returns, so the
	 * field itself stays open; each parseTree or addElement call appends to it, so walking the
	 * tree twice would repeat the entries.
	 */
	protected String			sContentTable = "<div class=\"contents\"><UL>";
	protected String			tytle = null;
	/**
	 * When true, contents links are in-page anchors and the contents is embedded in the body; when
	 * false, links go through sFileName and sTarget and no contents is embedded.
	 */
	protected boolean			includeContent = true;
	protected String			sTarget = null;
	protected String			sFileName = null;
	/**
	 * Selects the table form of the contents (getTableContent) instead of the plain nested list.
	 */
	protected boolean			includeAtributeTable = false;
	
	public MRequiresHTML(MTree data, boolean lineFeed, boolean includeContent, String fileName, String target, boolean includeAtributeTable)
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "MRequiresHTML");
		try{
			tree = data;
			this.includeContent = includeContent;
			this.includeAtributeTable = includeAtributeTable;
			
			sFileName = fileName;
			sTarget = target;
			
			setLineFeed(lineFeed);
			addContent("text/html");
			addContent("charset=UTF-8");
			addHead("<link href=\"requires.css\" type=\"text/css\" rel=\"stylesheet\">");
	
			// Runs last because parseTree reads includeContent, includeAtributeTable, sFileName
			// and sTarget set above.
			parseTree();
		}
		finally	{if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "MRequiresHTML");}
	}
	
	/**
	 * The root gets an H1 heading, description, files and links but no attribute table; an empty
	 * tree is reported through the log and message boxes instead of being thrown.
	 */
	protected void parseTree()
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "parseTree");
		try{
			MTreeNode tn = tree.get_Root();
			Require r = (Require)tn.getObject();
			tytle = r.getName();
			addHead("<TITLE>"+tytle+"</TITLE>");
			// Assigns rather than appends, so the body starts with the root heading and its
			// anchor.
			sBody = getName("sn:"+r.getN(), getH1(r.getName()))+cl;
			if (includeContent) sContentTable += "<LI>"+getHref("sn:"+r.getN(), r.getName());
			else sContentTable += "<LI>"+getHref("sn:"+r.getN(), r.getName(), sFileName, sTarget);
			String s = extractBody(r.getDsc());
			s += getFilesHTML(r.getFiles());
			s += getLinksHTML(r.getLinks());
			// Children are rendered into s before the contents is read below, because addElement
			// is what fills sContentTable.
			for (int i = 0; i < tn.getChildren().Count(); i++)
			{
				MTreeNode n = tn.getChild(i);
				s += cl+addElement(n);
			}
			// At most one of these two lines applies; the contents goes between the root heading
			// and the rendered sections.
			if (includeContent && (!includeAtributeTable))  sBody += getContent()+cl;
			if (includeContent && (includeAtributeTable))  sBody += getTableContent()+cl;
			
			sBody += s;
			
		} 
		catch (M_TREE_EMPTY e) {
			MLog.d_error("MRequiresHTML", "parseTree", e);
			MMessageX.showError(MStringsX.getString("err.MHTMLDocument.parseTree."));
			MMessageX.showError(e);
		}
		finally 
		{
			if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "parseTree");
		}
	}
	
	/**
	 * Recursive: returns a req div with name anchor, attribute table, files, links, incoming links
	 * and description, with child divs nested inside before the closing tag, and appends one
	 * contents entry per node as a side effect.
	 */
	protected String addElement(MTreeNode node)
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "addElement");
		try{
			Require req = (Require)node.getObject();
			String s = "<div class=\"req\">";
			s += "<div class=\"reqName\">";
			s += getName("sn:"+req.getN(), req.getName());
			s += "</div>";
			if (includeContent)  sContentTable += "<LI>"+getHref("sn:"+req.getN(), req.getName());
			else sContentTable += "<LI>"+getHref("sn:"+req.getN(), req.getName(), sFileName, sTarget);
			// Rows are number, type, priority and status; a null type, priority or status leaves
			// its value cell empty.
			s += "<div class=\"reqAttr\">";
			s += "<TABLE BORDER=0>"+cl;
				s += "<TR>"+cl;
				s += "<TD>"+cl;
				s += putInTag(MStringsX.getString("MRequiresHTML.addElement.N"), "<FONT class=\"REQ_ID_CAP\">", "</FONT>");
				s += "</TD>"+cl;
				s += "<TD>"+cl;
				s += putInTag(req.getN()+"", "<FONT class=\"REQ_ID\">", "</FONT>");
				s +="</TD>"+cl;
				s +="</TR>"+cl;
				s +="<TR>"+cl;
				s +="<TD>"+cl;
				s += putInTag(MStringsX.getString("MRequiresHTML.addElement.ReqType"), "<FONT class=\"REQ_TYPE_CAP\">", "</FONT>");
				s +="</TD>"+cl;
				s +="<TD>"+cl;
				String sType = "";
				if (req.getType()!=null) sType = req.getType().getName();
				s += putInTag(sType, "<FONT class=\"REQ_TYPE\">", "</FONT>");
				s +="</TD>"+cl;
				s +="</TR>"+cl;
				s +="<TR>"+cl;
				s +="<TD>"+cl;
				s += putInTag(MStringsX.getString("MRequiresHTML.addElement.Priority"), "<FONT class=\"REQ_PRIORITY_CAP\">", "</FONT>");
				s +="</TD>"+cl;
				s +="<TD>"+cl;
				String sPriority = "";
				if (req.getPriority()!=null) sPriority = req.getPriority().getName();
				s += putInTag(sPriority, "<FONT class=\"REQ_PRIORITY\">", "</FONT>");
				s +="</TD>"+cl;
				s +="</TR>"+cl;
				s +="<TR>"+cl;
				s +="<TD>"+cl;
				s += putInTag(MStringsX.getString("MRequiresHTML.addElement.ReqStatus"), "<FONT class=\"REQ_STATUS_CAP\">", "</FONT>");
				s +="</TD>"+cl;
				s +="<TD>"+cl;
				String sStatus = "";
				if (req.getStatus()!=null) sStatus = req.getStatus().getName();
				s += putInTag(sStatus, "<FONT class=\"REQ_STATUS\">", "</FONT>");
				s +="</TD>"+cl;
				s +="</TR>"+cl;
			s +="</TABLE>"+cl;
			s += getFilesHTML(req.getFiles());
			s += getLinksHTML(req.getLinks());
			s += getFromLinksHTML(req.getLinksTo());
			s += "</div>";
			s += "<div class=\"reqDsc\">";
			s += extractBody(req.getDsc())+cl;
			s += "</div>";
			// Each child is wrapped in its own UL pair, so children A and B produce
			// "<UL><LI>A…</UL><UL><LI>B…</UL>" in the contents, with their descendants inside.
			for ( int i = 0; i < node.getChildren().Count(); i++)
			{
				sContentTable += "<UL>";
				MTreeNode n = node.getChild(i);
				s += cl+addElement(n);
				sContentTable += "</UL>";
			}
			s += "</div>";
			return s;
		}
		finally	{if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "addElement");}
	}
	
	/**
	 * Walks the list with the First/Next cursor until it returns null; an empty list gives "",
	 * while unlike the link methods the list itself is not checked for null.
	 */
	protected String getFilesHTML(MList list)
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "getFilesHTML");
		try {
			String s = "";
			if (list.Count()>0)
			{
				s += "<UL>"+MStringsX.getString("MRequiresHTML.getFilesHTML.FileList");
				MFile f = null;
				f = (MFile)list.First();
				while (f!=null)
				{
					s += "<LI>"+getFileHTML(f)+cl;
	
					f = (MFile)list.Next();
				}
				s += "</UL>"+cl;
			}
			return s;
		}
		finally {if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "getFilesHTML");}
	}
			
	protected String getFileHTML(MFile file)
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "getFileHTML");
		try{
			String s = "";
			if (file!=null)
			{
				// The link is path, a slash, then the name, for example "docs" and "a.txt"
				// give docs/a.txt.
				s += "<A HREF=\""+file.getPath()+"/"+file.getName()+"\">"+file.getName()+"</A>";
			}
			return s;
		}
		finally {if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "getFileHTML");}
	}
	
			
	/**
	 * Each link becomes an anchor to its target requirement's "sn:" section, labelled with the
	 * link's own name; a null or empty list gives "".
	 */
	protected String getLinksHTML(MList list)
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "getLinks");
		try{
			String s = "";
			if ((list!=null)&&(list.Count()>0))
			{
				s += "<UL>"+MStringsX.getString("MRequiresHTML.getFromLinksHTML.List")+cl;
				MRequireLink rl = (MRequireLink)list.First();
				while (rl!=null)
				{
					Require r = rl.getReqTo();
					s += "<LI>"+getHref("sn:"+r.getN(), rl.getName())+cl;
						rl = (MRequireLink)list.Next();
				}
				s += "</UL>"+cl;
			}
			return s;
		}
		finally	{if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "getLinks");}
	}
	
	/**
	 * Same layout as getLinksHTML, applied by addElement to the requirement's getLinksTo list
	 * under a different caption string.
	 */
	protected String getFromLinksHTML(MList list)
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "getLinks");
		try{
			String s = "";
			if ((list!=null)&&(list.Count()>0))
			{
				s += "<UL>"+MStringsX.getString("MRequiresHTML.getLinksHTML.FileList")+cl;
	
				MRequireLink rl = (MRequireLink)list.First();
				while (rl!=null)
				{
					Require r = rl.getReqTo();
					s += "<LI>"+getHref("sn:"+r.getN(), rl.getName())+cl;
					rl = (MRequireLink)list.Next();
				}
				s += "</UL>"+cl;
			}
			return s;
		}
		finally	{if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "getLinks");}
	}
	
	/**
	 * Only meaningful after parseTree has filled sContentTable; in list mode it closes the open UL
	 * and div on the returned copy, in table mode it builds the table afresh.
	 */
	public String getContent()
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "getContent");
		try{
			if (!includeAtributeTable)  return sContentTable+"</UL></div>";
			else return getTableContent();
		}
		finally	{if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "getContent");}
	}
	
	public String getTytle()
	{
		return tytle;
	}
	
	/**
	 * Two underscores per tree level, for example level 3 gives "______".
	 */
	protected String getIndent(MTreeNode node)
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "getIndent");
		try{
			StringBuffer sb = new StringBuffer("");
			for (int i=0; i<node.getLevel(); i++)
			{
				sb.append("__");
			}
			return sb.toString();
		}
		finally {if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "getIndent");}
	}
	
	/**
	 * Emits one row for the node and then, depth-first, one for each descendant, so rows follow
	 * the same pre-order as the page sections.
	 */
	protected String getTableContentElement(MTreeNode node)
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "getTableContentElement");
		try{
			Require req = (Require)node.getObject();
			StringBuffer s = new StringBuffer("<tr>");
				
				// The name cell follows the same in-page versus external link rule as the list
				// contents, prefixed by the depth indent.
				if (includeContent)  s.append("<td nowrap>"+getIndent(node)+getHref("sn:"+req.getN(), req.getName())+"</td>"+cl);
				else  s.append("<td nowrap>"+getIndent(node)+getHref("sn:"+req.getN(), req.getName(), sFileName, sTarget)+"</td>"+cl);
				s.append("<TD>");
				// Missing values are written as &nbsp; so the bordered cell is not left empty.
				if (req.getType()!=null) s.append(req.getType().getName());
				else s.append("&nbsp;");
				s.append("</TD>"+cl);
				s.append("<TD>");
				if (req.getPriority()!=null) s.append(req.getPriority().getName());
				else s.append("&nbsp;");
				s.append("</TD>"+cl);
				s.append("<TD>");
				if (req.getStatus()!=null) s.append(req.getStatus().getName());
				else s.append("&nbsp;");
				s.append("</TD>"+cl);
				s.append("<TD>"+req.getN()+"</TD>"+cl);
			s.append("</tr>"+cl);
			for (int i=0; i<node.getChildren().Count(); i++)
			{
				MTreeNode n = node.getChild(i);
				s.append(getTableContentElement(n)+cl);
			}
			return s.toString();
		}
		finally {if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "getTableContentElement");}
	}
	
	/**
	 * The header cells (name, type, priority, status, ID) come from string resources in the same
	 * order as the cells of getTableContentElement; on an empty tree the error is shown and "" is
	 * returned.
	 */
	protected String getTableContent()
	{
		if (MLog.getLevel() >= 2) MLog.d_start("MRequiresHTML", "getTableContent");
		try{
			StringBuffer s = new StringBuffer("<table border=\"1\">"+cl);
			s.append("<caption><tr><td><b>");
			s.append(MStringsX.getString("MRequiresFrame.PropertyPanel.Label.Name"));
			s.append("</td><td><b>");
			s.append(MStringsX.getString("MRequiresFrame.PropertyPanel.Label.Type"));
			s.append("</td><td><b>");
			s.append(MStringsX.getString("MRequiresFrame.PropertyPanel.Label.Priority"));
			s.append("</td><td><b>");
			s.append(MStringsX.getString("MRequiresFrame.PropertyPanel.Label.Status"));
			s.append("</td><td><b>");
			s.append(MStringsX.getString("MRequiresFrame.PropertyPanel.Label.ID"));
			s.append("</b></td></tr></caption>");
			
			MTreeNode tn = tree.get_Root();
			s.append(getTableContentElement(tn));
			s.append("</table>"+cl);
			return s.toString();
		}
		catch (M_TREE_EMPTY e) 
		{
			MLog.d_error("MRequiresHTML", "getTableContent", e);
			MMessageX.showError(MStringsX.getString("err.MHTMLDocument.parseTree."));
			MMessageX.showError(e);
			return "";
		}
		finally {if (MLog.getLevel() >= 2) MLog.d_stop("MRequiresHTML", "getTableContent");}
	}
	
}
