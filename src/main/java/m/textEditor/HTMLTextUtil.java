package m.textEditor;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import m.log.MLog;
import m.message.MMessageX;

/**
 * Compares HTML strings by passing each through the same HTMLEditorKit read and write, so texts
 * that the editor would write the same way count as equal.
 */
public class HTMLTextUtil
{
  /**
   * Панель редактора
   */
  private JTextPane textPane=null;
  /**
   * Документ
   */
  private HTMLDocument doc=null;
  /**
   * Редактор
   */
  private HTMLEditorKit kit=null;
  
  /**
   * Конструктор
   */
  public HTMLTextUtil ()
  {
    textPane=new JTextPane();
    textPane.setContentType("text/html");
    textPane.setCaretPosition(0);
    kit=new HTMLEditorKit();
    textPane.setEditorKit(kit);    
    // Called after setEditorKit, so the document is the kit's default HTMLDocument.
    createDoc();
  }

  /**
   * Создает документ
   */
  private void createDoc()
  {
    doc=(HTMLDocument)kit.createDefaultDocument();
    textPane.setDocument( doc );
  }  
    
  /**
   * Записывает текст в редактор
   * @param pHtmlText текст
   */
  private void setHTMLText(String pHtmlText)
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("HTMLTextUtil","setHTMLText");
    try
    {
      // A fresh document on every call, because kit.read inserts into the document and old text
      // would otherwise stay.
      createDoc();
            
      // A null text leaves the new document empty.
      if ( pHtmlText!=null )
      {
        StringReader sr=new StringReader(pHtmlText);
        // метод read() читает текст в новый документ с позиции 0
        kit.read( sr, doc, 0);
        textPane.validate();
        textPane.setCaretPosition(0);
      }
    }
    catch (IOException e)
    {
      MLog.d_error("HTMLTextUtil","setHTMLText",e);
      MMessageX.showError(e);
    }
    catch (BadLocationException e)
    {
      MLog.d_error("HTMLTextUtil","setHTMLText",e);
      MMessageX.showError(e);
    }    
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("HTMLTextUtil","setHTMLText");
    }
  }
  
  /**
   * Возвращает текст из редактора
   * @return текст из редактора
   */
  private String getHTMLText()
  {
    if ( MLog.getLevel()>=2 ) MLog.d_start("HTMLTextUtil","getText");
    String s=null;
    try
    { 
      StringWriter sw=new StringWriter();
      // Writes the whole document, from 0 to its length.
      kit.write( sw, doc, 0, doc.getLength() );
      sw.flush();    
      s=sw.getBuffer().toString();
    }
    catch (IOException e)
    {
      MLog.d_error("HTMLTextUtil","getText",e);
      MMessageX.showError(e);
    }    
    catch (BadLocationException e)
    {
      MLog.d_error("HTMLTextUtil","getText",e);
      MMessageX.showError(e);
    }
    finally
    {
      if ( MLog.getLevel()>=2 ) MLog.d_stop("HTMLTextUtil","getText");
    }
    // Stays null if writing failed.
    return s;    
  }

  /**
   * Приводит текст к формату, принятому в редакторе
   * @param str текст для обработки
   * @return обработанный тектс
   */
  private String prepareString( String str )
  {
    // Order matters: getHTMLText reads the document that setHTMLText has just filled.
    setHTMLText( str );
    return getHTMLText();
  }
  
  /**
   * Возвращает true, если текст находящийся в двух строках параметров совпадают,
   * с учетом особенностей редактора
   * @param str1 строка для сравнения
   * @param str2 строка для сравнения
   * @return true, если текст находящийся в двух строках параметров совпадают,
   * с учетом особенностей редактора
   */
  public boolean compareStr(String str1,String str2)
  {
    // Null matches only null; null against an empty string gives false.
    if ( str1==null && str2==null )    return true;
    if ( str1!=null && str2!=null )
    {
      String s1=prepareString(str1);
      // s1 is taken before this call replaces the shared document with str2.
      String s2=prepareString(str2);
      return s1.equals(s2);
    }
    return false;
  }
  
  /**
   * Created on the first compare() call and reused; each comparison rebuilds its document.
   */
  private static HTMLTextUtil util=null;
  
  /**
   * Возвращает true, если текст находящийся в двух строках параметров совпадают,
   * с учетом особенностей редактора
   * @param str1 строка для сравнения
   * @param str2 строка для сравнения
   * @return true, если текст находящийся в двух строках параметров совпадают,
   * с учетом особенностей редактора
   */
  public static boolean compare(String str1,String str2)
  {
    if ( util==null ) util=new HTMLTextUtil();
    return util.compareStr(str1,str2);
  }

}
