package m.html;

import java.io.File;
import java.io.IOException;

import m.exceptions.M_FILE_IS_NULL;
import m.utils.MTextFile;

/**
 * HTML-документ: заголовок (META Content-Type и строки head) и тело sBody.
 */
public class MHTMLDocument
{
  /** тело документа */
  protected String sBody="";
  /** перевод строки (пустой, если переводы строк выключены) */
  protected String cl="";
  private String content="";
  private String head="";

  public void setLineFeed(boolean value)
  {
    cl=value ? "\n" : "";
  }

  /**
   * Добавляет часть в META Content-Type, например "text/html" и "charset=UTF-8"
   */
  public void addContent(String value)
  {
    content+=(content.length()>0 ? "; " : "")+value;
  }

  public void addHead(String value)
  {
    head+=value+cl;
  }

  public void setBody(String value)
  {
    sBody=value;
  }

  /**
   * Записывает документ в файл (UTF-8)
   */
  public void save(File file) throws M_FILE_IS_NULL, IOException
  {
    if ( file==null ) throw new M_FILE_IS_NULL();
    String s="<HTML><HEAD>"+cl;
    if ( content.length()>0 ) s+="<META http-equiv=\"Content-Type\" content=\""+content+"\">"+cl;
    s+=head+"</HEAD>"+cl+"<BODY>"+cl+sBody+cl+"</BODY></HTML>"+cl;
    MTextFile.writeFile(file, s);
  }

  /**
   * @return содержимое тега BODY документа html; весь текст, если тега нет; "" для null
   */
  public static String extractBody(String html)
  {
    if ( html==null ) return "";
    String l=html.toLowerCase();
    int b=l.indexOf("<body");
    if ( b<0 ) return html;
    b=l.indexOf('>', b)+1;
    int e=l.lastIndexOf("</body");
    return html.substring(b, e<b ? html.length() : e);
  }

  public String getH1(String text)
  {
    return putInTag(text, "<H1>", "</H1>");
  }

  /** якорь с именем anchor */
  public String getName(String anchor, String text)
  {
    return "<A NAME=\""+anchor+"\">"+text+"</A>";
  }

  /** ссылка на якорь этого документа */
  public String getHref(String anchor, String text)
  {
    return "<A HREF=\"#"+anchor+"\">"+text+"</A>";
  }

  /** ссылка на якорь в файле file, открываемая во фрейме target */
  public String getHref(String anchor, String text, String file, String target)
  {
    return "<A HREF=\""+file+"#"+anchor+"\" TARGET=\""+target+"\">"+text+"</A>";
  }

  public String putInTag(String text, String open, String close)
  {
    return open+text+close;
  }
}
