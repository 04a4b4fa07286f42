/*
 * Exports a tree of requirements as a framed set of HTML pages. The constructor places an output
 * folder named after the index file plus ".files" next to that file and creates it if it is
 * missing. create() then walks the tree in iterator order and writes one page per requirement,
 * with PREV/NEXT links to its neighbours in that order, followed by the contents page, a copy of
 * the stylesheet and the index frameset. Pages refer to each other by anchor "sn:<number>" and
 * file name r<number>.html, and every link targets the frame named by `frame`. Write errors are
 * logged and shown in dialogs, and the remaining steps still run.
 */
package m.requires;

import java.io.File;
import java.io.IOException;

import m.exceptions.M_FILE_IS_NULL;
import m.exceptions.M_TREE_EMPTY;
import m.exceptions.M_TREE_NODE_NOT_EXISTS;
import m.file.MFile;
import m.file.MFileUtil;
import m.html.MHTMLDocument;
import m.log.MLog;
import m.message.MMessageX;
import m.strings.MStringsX;
import m.utils.MList;
import m.utils.MTextFile;
import m.utils.MTreeIteratorSimple;
import m.utils.MTreeModel;
import m.utils.MTreeNode;

/**
 * Особенности: все запросы в отдельных файлах.
 * Файлы расположены в папке
 * 	<\имя html файла>.files
 * Фреймы:
 * 	<\имя html файла>.files\content.html 
 *               \r<num>.html
 *               		<num> - Require.getN()
 */
public class MRequiresHTMLSeparated extends MHTMLDocument
{
	/**
	 * Tree whose nodes carry Require objects; create() and getTableContent() both start from its
	 * root.
	 */
	protected MTreeModel treeModel = null;
	/**
	 * After the constructor this is the "<index name>.files" folder that holds every generated
	 * page, not the index file's parent.
	 */
	protected File dir = null;
	protected File contentFile = null;
	/**
	 * Target of the frameset page written at the end of create().
	 */
	protected File indexFile = null;
	/**
	 * Frame name used both by the link targets in getHref and by the right-hand frame in
	 * sFrameText, so the two stay in step.
	 */
	protected final String frame = "require";
	protected final String contentTableFile = "content.html";
	/**
	 * Filled from the root requirement's name in create() and substituted for "#title" in the
	 * frameset.
	 */
	protected String title = "";
	/**
	 * Stamp passed to setLastModified for requirements whose getF() is null.
	 */
	protected long defaultLastModified = Long.parseLong("1000000050000");

	
	
	
	/**
	 * Only resolves paths and prepares the folder; nothing is written until create() is called.
	 */
	public MRequiresHTMLSeparated(
			MTreeModel tree, 
			File _indexFile)
	{
		this.treeModel = tree;
		this.indexFile = _indexFile;
		
		// For an index file given as a bare name the parent is null, and java.io.File then
		// resolves the following children against the working directory.
		dir = indexFile.getParentFile();
		contentFile = new File(dir, "content.html");
		// Example: for index file out/req.html this yields out/req.html.files.
		dir = new File(dir, indexFile.getName() + ".files");
		
		// mkdir creates a single level only. If it fails, the error is only reported; later saves
		// into the folder then fail and are handled in createReqFile.
		if ( !dir.exists() ) {
			if ( !dir.mkdir() ) {
				MLog.d_error("MRequiresHTMLSeparated", "MRequiresHTMLSeparated",
						MStringsX.getString("err.Directory.Create.Error", 
								new String[]{dir.getPath()}));
				MMessageX.showError(
						MStringsX.getString("err.Directory.Create.Error", 
								new String[]{dir.getPath()}));
			} else {
				MMessageX.showMessage(
						MStringsX.getString("DirectoryCreates", 
								new String[]{dir.getPath()}));
			}
		}
	}

	

	/**
	 * @param req - текущее требование
	 * @param prev - требованиt к которому осуществлется возврат (NULL - текущее самое первое)
	 * @param next - требование которое будет после текущего ( NULL - нет следующего)
	 */
	private String createRequire(
			Require req, 
			Require prev, 
			Require next)
	{
		// Start/stop tracing runs only at log level 2 or higher; the finally block issues the
		// matching stop even when the body throws.
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "createRequire");
		}

		try {
			// Layout: an attribute block (name, table, file and link lists), then a description
			// block, then a navigator. Each row of the table pairs a localized caption with the
			// value.
			StringBuffer s = new StringBuffer("<div class=\"reqMF\">");
			s.append("<div class=\"reqName\">");
			// The anchor "sn:<number>" matches the first argument that getHref builds, so links
			// from other pages land on this name.
			s.append(getName("sn:" + req.getN(), req.getName()));
			s.append("</div>");
			
			// Params begin
			s.append("<div class=\"reqAttr\">");
			s.append("<TABLE BORDER=0>" + cl);
			s.append("<TR>" + cl);
			s.append("<TD>" + cl);
			s.append(
					putInTag( 
							MStringsX.getString("MRequiresHTML.addElement.N"),
							"<FONT class=\"REQ_ID_CAP\">", 
							"</FONT>"));
			s.append("</TD>" + cl);
			s.append("<TD>" + cl);
			s.append(putInTag( String.valueOf(req.getN()), "<FONT class=\"REQ_ID\">", "</FONT>"));
			s.append("</TD>" + cl);
			s.append("</TR>" + cl);

			s.append("<TR>" + cl);
			//--- Params Tаble head begin ---
			s.append("<TD>" + cl);
			s.append(
					putInTag( 
							MStringsX.getString("MRequiresHTML.addElement.ReqType"),
							"<FONT class=\"REQ_TYPE_CAP\">", 
							"</FONT>"));
			s.append("</TD>" + cl);
			s.append("<TD>" + cl);
			// A missing type, priority or status is shown as an empty cell here. The contents
			// table uses &nbsp; instead.
			String sType = "";
			if ( req.getType() != null ) {
				sType = req.getType().getName();
			}
			s.append(putInTag( sType, "<FONT class=\"REQ_TYPE\">", "</FONT>"));
			s.append("</TD>" + cl);
			s.append("</TR>" + cl);
			//--- Params Tаble head end ---
			

			s.append("<TR>" + cl);
			s.append("<TD>" + cl);
			s.append(
					putInTag( 
							MStringsX.getString("MRequiresHTML.addElement.Priority"), 
							"<FONT class=\"REQ_PRIORITY_CAP\">", 
							"</FONT>"));
			s.append("</TD>" + cl);
			s.append("<TD>" + cl);
			String sPriority = "";
			if ( req.getPriority() != null ) {
				sPriority = req.getPriority().getName();
			}
			s.append(putInTag( sPriority, "<FONT class=\"REQ_PRIORITY\">", "</FONT>"));
			s.append("</TD>" + cl);
			s.append("</TR>" + cl);
		
			s.append("<TR>" + cl);
			s.append("<TD>" + cl);
			s.append(
					putInTag( MStringsX.getString("MRequiresHTML.addElement.ReqStatus"), 
							"<FONT class=\"REQ_STATUS_CAP\">", 
							"</FONT>"));
			s.append("</TD>" + cl);
			s.append("<TD>" + cl);
			String sStatus = "";
			if ( req.getStatus() != null ) {
				sStatus = req.getStatus().getName();
			}
			s.append(putInTag( sStatus, "<FONT class=\"REQ_STATUS\">", "</FONT>"));
			s.append("</TD>" + cl);
			s.append("</TR>" + cl);
			
			s.append("</TABLE>" + cl);

			// Files
			s.append(getFilesHTML(req.getFiles()));
			// Links
			s.append(getLinksHTML(req.getLinks()));
			// FromLinks
			s.append(getFromLinksHTML(req.getLinksTo()));
			
			// Closes the attribute block opened at the start, after the three link and file lists.
			s.append("</div>");
			
			s.append("<div class=\"reqDscMF\">");
			// Only the body part of the stored description is embedded, because the page already
			// has its own head from createContent.
			s.append(extractBody(req.getDsc()) + cl);
			s.append("</div>");
			
			
			// PREV is omitted for the first page in iteration order and NEXT for the last, so
			// those pages show only one link.
			s.append("<div class=\"navigator\">");
			s.append("<p align=\"center\">");
			if ( prev != null ) {
				s.append( getHref(prev, "&lt; PREV"));
			}
			s.append("&nbsp;");
			if ( next != null ) {
				s.append( getHref(next, "NEXT &gt;"));
			}
			s.append("</div>");
			
			return s.toString();
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "createRequire");
			}
		}
	}


	/**
	 * Example: requirement number 17 gives r17.html. Page names are unique only as far as
	 * requirement numbers are unique.
	 */
	private String getFileName(Require req)
	{
		return "r" + req.getN() + ".html";
	}
	private File getFile(Require req)
	{
		return new File(dir, getFileName(req));
	}
	/**
	 * Delegates to the inherited four-argument getHref with the requirement's anchor, its page
	 * file and the shared frame name, so the target page opens in the right-hand frame.
	 */
	private String getHref(Require req, String text)
	{
		return getHref("sn:" + req.getN(), text, getFileName(req), frame);
	}






	/**
	 * Returns an empty string for an empty list, so no list header appears. The list is walked
	 * through its own First()/Next() cursor until Next() returns null.
	 */
	protected String getFilesHTML(MList list)
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "getFilesHTML");
		}
		try {
			String s = "";
			
			if ( list.Count() > 0 ) {
				s += 
					"<UL>" + 
					MStringsX.getString("MRequiresHTML.getFilesHTML.FileList");
				
				for( 
						MFile f = (MFile)list.First(); 
						f != null; 
						f = (MFile)list.Next() ) {
					s += 
						"<LI>" + 
						getFileHTML(f) + 
						cl;
				}
				s += "</UL>" + cl;
			}
			
			return s;
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "getFilesHTML");
			}
		}
	}




	/**
	 * Builds the href by joining getPath(), a slash and getName(); the link text is the name
	 * alone. A null file yields an empty string.
	 */
	protected String getFileHTML(MFile file)
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "getFileHTML");
		}
		try {
			String s = "";
			if ( file != null ) {
				s += "<A HREF=" + 
					"\"" + file.getPath() + 
					"/" + 
					file.getName() +
					"\">" + file.getName() + 
					"</A>";
			}
			return s;
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "getFileHTML");
			}
		}
	}





	
	/**
	 * Outgoing links: each MRequireLink becomes a list item pointing at the requirement returned
	 * by getReqTo, labelled with the link's name. A null or empty list yields an empty string.
	 */
	protected String getLinksHTML(MList list)
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "getLinks");
		}
		try {
			String s = "";
			if ( (list != null) && ( list.Count() > 0 ) ) {
				s += "<UL>" + 
					MStringsX.getString("MRequiresHTML.getFromLinksHTML.List") + 
					cl;
				
				
				for( 
					MRequireLink rl = (MRequireLink)list.First(); 
					rl != null ; 
					rl = (MRequireLink)list.Next() ) {
					
					Require r = rl.getReqTo();
					
					s += "<LI>" + getHref(r, rl.getName()) + cl;
				}
				
				s += "</UL>" + cl;
			}
			return s;
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "getLinks");
			}
		}
	}






	/**
	 * Same walk as getLinksHTML, applied to the list that createRequire passes from getLinksTo.
	 * Each entry links to the requirement returned by getReqTo under the link's name.
	 */
	protected String getFromLinksHTML(MList list)
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "getLinks");
		}
		try {
			String s = "";
			if ( (list != null) && ( list.Count() > 0 ) ) {
				s += "<UL>" + 
					MStringsX.getString("MRequiresHTML.getLinksHTML.FileList") + 
					cl;
								
				for( 
					MRequireLink rl = (MRequireLink)list.First(); 
					rl != null; 
					rl = (MRequireLink)list.Next() ) {
					
					Require r = rl.getReqTo();
					
					s += "<LI>" + getHref(r, rl.getName()) + cl;
				}
				
				s += "</UL>" + cl;
			}
			return s;
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "getLinks");
			}
		}
	}



	
	/**
	 * Wraps a body string in a UTF-8 document. The stylesheet href is relative, and create()
	 * copies requires.css into the same folder as all pages that use it.
	 */
	private MHTMLDocument createContent(String text)
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "createContent");
		}
		try {
			MHTMLDocument doc = new MHTMLDocument();
			doc.addContent("text/html");
			doc.addContent("charset=UTF-8");
			doc.addHead("<link href=\"requires.css\" type=\"text/css\" rel=\"stylesheet\">");
			doc.setBody(text);
			return doc;
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "createContent");
			}
		}
	}
	
	
	
	/**
	 * Writes one requirement page. A failed save is logged and shown but not rethrown, so create()
	 * goes on with the next requirement.
	 */
	private void createReqFile(Require req, Require prev, Require next)
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "createReqFile");
		}
		try {
			File f = getFile(req);
			String s = createRequire(req, prev, next);
			MHTMLDocument doc = createContent(s);
			doc.save(f);
			long l = defaultLastModified;
			if ( req.getF() != null ) {
				l = req.getF().getTime();
			}
			// The time is set after `save`, since writing the file would reset it. A requirement
			// without `getF()` gets the fixed `defaultLastModified` stamp, so its page's time does not
			// depend on when the export ran.
			f.setLastModified(l);
		} catch (M_FILE_IS_NULL | IOException e) {
			// Both the null-file case and the I/O failure end up here with the same message.
			MLog.d_error("MRequiresHTMLSeparated", "createReqFile", e);
			MMessageX.showError(
					MStringsX.getString("err.MRequiresHTMLDialog.createHTML." + 
							"FrameFileWriteError") );
			MMessageX.showError(e);
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "createReqFile");
			}
		}
	}
	

	
	/**
	 * Steps run in a fixed order: requirement pages, contents page, stylesheet, frameset. Each
	 * write step after the page loop has its own try, so one failed file does not stop the next.
	 */
	public void create()
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "create");
		}

		try {
			// The iterator decides the page order and therefore the PREV/NEXT chain. The root page
			// is produced before the first call to next().
			MTreeIteratorSimple mis = new MTreeIteratorSimple(treeModel);
			MTreeNode tn = treeModel.get_Root();
			Require rootReq = (Require)tn.getObject();
			this.title = rootReq.getName();
			// Name of the root's page, which the frameset opens first in the right-hand frame.
			String rootFile = getFileName(rootReq);
			Require req = null;
			Require prev = null;
			Require next = null;
			mis.setStartNode(tn);
			
			// Sliding window over the iteration: prev takes the previous req, req takes the
			// current node, and next is found by advancing the iterator. For the order A, B, C the
			// calls are (A, null, B), (B, A, C), (C, B, null).
			while ( tn != null ) {
				prev = req;
				
				req = (Require)tn.getObject();
				
				// Advancing here, before the page is written, is what lets the current page link
				// forward; the loop ends once next() returns null.
				tn = mis.next();
				if ( tn != null ) {
					next = (Require)tn.getObject();
				} else {
					next = null;
				}
				
				createReqFile(req, prev, next);
			}
			
			{
				// Goes into the page folder, beside the r<number>.html pages, so the bare file
				// names in its links resolve.
				File fContent = new File(dir, contentTableFile);
				MHTMLDocument dContent = createContent( getTableContent() );
				try {
					dContent.save( fContent );
					MMessageX.showMessage(
							MStringsX.getString(
									"createHTMComlited", 
									new String[]{fContent.getPath()}));
				} catch (M_FILE_IS_NULL e1) {
					MLog.d_error("MRequiresHTMLSeparated", "create", e1);
					MMessageX.showError(
							MStringsX.getString("err.MRequiresHTMLDialog.createHTML." + 
									"FillIsNull") );
					MMessageX.showError(e1);
				} catch (IOException e1) {
					MLog.d_error("MRequiresHTMLSeparated", "create", e1);
					MMessageX.showError(
							MStringsX.getString("err.MRequiresHTMLDialog.createHTML." + 
									"FrameFileWriteError") );
					MMessageX.showError(e1);
				}
			}	
			
			{
				// Source is a requires.css resolved against the working directory, not against the
				// index file.
				File fcss = new File("requires.css");
				File fcssDest = new File(dir, "requires.css");
				try {
					// An existing copy in the page folder is never overwritten, so edits to it
					// survive a later export.
					if ( !fcssDest.exists() ) {
						MFileUtil.copy(fcss, fcssDest);
						MMessageX.showMessage(
								MStringsX.getString(
										"createHTMComlited", 
										new String[]{fcssDest.getPath()}));
					}
				} catch ( IOException e) {
					MLog.d_error("MRequiresHTMLSeparated", "create", e);
					MMessageX.showError(
							MStringsX.getString(
									"err.requires.css.copy.error"));
					MMessageX.showError(e);
				}
			}
			
			{
				// Frame create
				String s = sFrameText;
				// The placeholders are replaced in this order with literal, all-occurrence
				// replacement, so text inserted by an earlier step is seen by the later ones.
				s = s.replace("#dirname", dir.getName());
				s = s.replace("#title", title);
				s = s.replace("#root.html", rootFile);
				try {
					// The frameset goes into the index file itself, and its frame sources are
					// "./<folder name>/...", so the index must stay next to its ".files" folder.
					MTextFile.writeFile(indexFile, s);
					MMessageX.showMessage(
							MStringsX.getString(
									"createHTMComlited", 
									new String[]{indexFile.getPath()}));
				} catch (IOException e) {
					MLog.d_error("MRequiresHTMLSeparated", "create", e);
					MMessageX.showError(
							MStringsX.getString("err.MRequiresHTMLDialog." +
									"createHTML.FrameFileWriteError") );
					MMessageX.showError(e);
				}
			}
			
		} catch (M_TREE_EMPTY e) {
			// An empty tree or a missing node ends the whole export here, so no file from the
			// later steps is written.
			MLog.d_error("MRequiresHTMLSeparated", "create", e);
			MMessageX.showError(e);
		} catch ( M_TREE_NODE_NOT_EXISTS e ) {
			MLog.d_error("MRequiresHTMLSeparated", "create", e);
			MMessageX.showError(e);
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "create");
			}
		}
	}





	/**
	 * Two underscores per tree level. Example: getLevel() of 3 gives "______".
	 */
	protected String getIndent(MTreeNode node)
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "getIndent");
		}
		try {
			StringBuffer sb = new StringBuffer("");
			// getLevel() is evaluated again on every pass of the loop.
			for ( int i = 0 ; i < node.getLevel() ; i++ ) {
				sb.append("__");
			}
			return sb.toString();
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "getIndent");
			}
		}
	}


	
	/**
	 * Emits the node's own row and then recurses into its children in index order. The result is a
	 * depth-first listing in which children follow their parent, and the recursion depth equals
	 * the tree depth.
	 */
	protected String getTableContentElement(MTreeNode node)
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "getTableContentElement");
		}
		try {
			Require req = (Require)node.getObject();
			StringBuffer s = new StringBuffer("<tr>");
			s.append("<td nowrap>" + getIndent(node) + 
					getHref(req, req.getName()) +
					"</td>" + cl);
			s.append("<TD nowrap>");
			// &nbsp; keeps a missing type, priority or status cell from collapsing in the bordered
			// table.
			if ( req.getType() != null ) {
				s.append(req.getType().getName());
			} else {
				s.append("&nbsp;");
			}
			s.append("</TD>" + cl );
			s.append("<TD nowrap>");
			if ( req.getPriority() != null ) {
				s.append(req.getPriority().getName());
			} else {
				s.append("&nbsp;");
			}
			s.append("</TD>" + cl);
			s.append("<TD nowrap>");
			if ( req.getStatus() != null ) {
				s.append(req.getStatus().getName());
			} else {
				s.append("&nbsp;");
			}
			s.append("</TD>" + cl);
			s.append("<TD nowrap>" + req.getN() +
					"</TD>" + cl);
			s.append("</tr>" + cl);
			// The child count is read again on each pass, and each child's rows are followed by an
			// extra cl.
			for ( int i = 0 ; i < node.getChildren().Count() ; i++ ) {
				MTreeNode n = node.getChild(i);
				s.append(getTableContentElement(n) + cl);
			}
			return s.toString();
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "getTableContentElement");
			}
		}
	}
	






	
	/**
	 * Builds the table of contents: one row per requirement of the tree,
	 * with name, type, priority, status and number columns.
	 */
	protected String getTableContent()
	{
		if ( MLog.getLevel() >= 2 ) {
			MLog.d_start("MRequiresHTMLSeparated", "getTableContent");
		}
		try {
			StringBuffer s = new StringBuffer("<table border=\"1\">" + cl);
			s.append("<caption>" +
					"<tr>" +
					"<td>" +
					"<b>" +
					MStringsX.getString("MRequiresFrame.PropertyPanel.Label." +
							"Name") +
					"</td>" +
					"<td><b>" +
					MStringsX.getString("MRequiresFrame.PropertyPanel.Label." +
							"Type") +
					"</td>" +
					"<td><b>" +
					MStringsX.getString("MRequiresFrame.PropertyPanel.Label." +
							"Priority") +
					"</td>" +
					"<td><b>" +
					MStringsX.getString("MRequiresFrame.PropertyPanel.Label." +
							"Status") +
					"</td>" +
					"<td><b>" +
					MStringsX.getString("MRequiresFrame.PropertyPanel.Label." +
							"ID") +
					"</b>" +
					"</td>" +
					"</tr>" +
			"</caption>");
			// On an empty tree the catch below shows the error and returns "", so the caller gets
			// an empty table body instead of an exception.
			MTreeNode tn = treeModel.get_Root();
			s.append(getTableContentElement(tn));
			s.append("</table>" + cl);
			return s.toString();
		} catch (M_TREE_EMPTY e) {
			MLog.d_error("MRequiresHTMLSeparated", "getTableContent", e);
			MMessageX.showError(
					MStringsX.getString("err.MHTMLDocument.parseTree."));
			MMessageX.showError(e);
			return "";
		} finally {
			if ( MLog.getLevel() >= 2 ) {
				MLog.d_stop( "MRequiresHTMLSeparated", "getTableContent");
			}
		}
	}
	

	
	
	/**
	 * Two-column frameset split 1:3, with contents on the left and the requirement frame on the
	 * right. frame and contentTableFile are constant final fields declared above, so their values
	 * are in place when this initializer runs, while #dirname, #title and #root.html are filled in
	 * by create().
	 */
	private String sFrameText = 
		"<HTML><HEAD>" + 
		"<META http-equiv=Content-Type content=\"charset=UTF-8\">" +
		"<TITLE>#title</TITLE>" + 
		"</HEAD>" + 
		"<FRAMESET COLS=1*,3*>" +
		"\t<FRAME SRC=\"./#dirname/" + contentTableFile + "\" NAME=\"HEADER\">" +
		"\t<FRAME SRC=\"./#dirname/#root.html\" NAME=\"" + frame + "\">" +
		"</FRAMESET>" +
		"</HTML>";
}
