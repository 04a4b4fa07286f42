package m.requires.status;

import java.sql.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import m.utils.MUtil;

/**
 * Класс хранит статус требования и иконку для него
 */
public class MReqStatus implements Cloneable, Comparable
{
  /** код */
  private int code;
  /** значение статуса */
  private String name=null;
  /** дата перехода в этот статус */
  private Date date=null;
  /** иконка */
  private Icon icon=null; 
  /** имя файла для загрузки иконки */
  private String iconFileName=null;
  
  /**
   * Конструктор
   * @param pCode код
   * @param pName значение статуса
   * @param pDate дата перехода в этот статус
   * @param pIcon иконка
   * @param pIconFileName имя файла для загрузки иконки
   */
  public MReqStatus(int pCode
                      ,String pName
                      ,Date pDate
                      ,Icon pIcon
                      ,String pIconFileName)
  {
    code=pCode;
    name=pName;
    date=pDate;
    icon=pIcon;
    iconFileName=pIconFileName;
  }
  
  /**
   * Конструктор копирования
   * @param status статус
   */
  public MReqStatus(MReqStatus status)
  {
    code=status.code;
    name=status.name==null ? null : new String(status.name);
    // The date is cloned, so changing it in the copy leaves the source status untouched; a null
    // name or date stays null; the icon object is shared.
    if ( status.date!=null ) date=(Date)status.date.clone();
    icon=status.icon;
    iconFileName=status.iconFileName;
  }

  /**
   * Конструктор
   */
  public MReqStatus()
  {
  }
  
  /**
   * Возвращает копию статуса
   * @return копия статуса
   */
  public Object clone()
  {
    // A null date stays null; otherwise the date and the name are duplicated, while the icon
    // object is shared.
    Date d=null;
    if ( date!=null ) d=(Date)date.clone();
    return new MReqStatus(code,name==null ? null : new String(name),d,icon,iconFileName);
  }
  
  /**
   * Возвращает код 
   * @return код 
   */
  public int getCode()
  {
    return code;
  }
  
  /**
   * Устанавливает код
   * @param pCode код
   */
  public void setCode(int pCode)
  {
    code=pCode;
  }
  
  /**
   * Возвращает дату перехода в этот статус 
   * @return дата перехода в этот статус 
   */
  public Date getDate()
  {
    return date;
  }
  
  /**
   * Устанавливает дату перехода в этот статус 
   * @param pDate дата перехода в этот статус 
   */
  public void setDate(Date pDate)
  {
    date=pDate;
  }

  /**
   * Принимает дату как строку и ставит дату объекта с таким значением;
   * пустая строка сбрасывает дату
   * @param value дата в виде строки
   */
  public void setStrDate(String value)
  {
    // A null or whitespace-only string clears the date; other text is parsed by MUtil.str2date.
    if ( value!=null && value.trim().length()>0 )  date=MUtil.str2date(value);
    else                                    date=null;
  }
  
  /**
   * Возвращает дату в виде строки
   * @return дата в виде строки, пустая строка если даты нет
   */
  public String getStrDate()
  {
    // With no date this gives an empty string, which setStrDate turns back into a null date.
    if ( date == null )   return "";
    return MUtil.date2str(date);
  }  
  
  /**
   * Возвращает иконку 
   * @return иконку 
   */
  public Icon getIcon()
  {
    return icon;
  }
  
  /**
   * Устанавливает иконку
   * @param pIcon иконка
   */
  public void setIcon(Icon pIcon)
  {
    icon=pIcon;
  }
  
  /**
   * Возвращает значение 
   * @return значение 
   */
  public String getName()
  {
    return name;
  }
  
  /**
   * Устанавливает значение
   * @param pName значение
   */
  public void setName(String pName)
  {
    name=pName;
  }
  
  /**
   * Возвращает имя файла для получения иконки
   * @return имя файла для получения иконки
   */
  public String getIconFileName()
  {
    return iconFileName;
  }
  
  /**
   * Устанавливает имя файла для получения иконки
   * @param pIconFileName имя файла для получения иконки
   */
  public void setIconFileName(String pIconFileName)
  {
    iconFileName=pIconFileName;
    // The icon is rebuilt from the file name on every call, so the name and the icon change
    // together.
    icon=new ImageIcon(iconFileName);
  }

  /**
   * Возвращает true, если код параметров совпадает
   * @param obj статус, с которым сравнивается текущий
   * @return true, если код параметров совпадает
   */
  public boolean equals(MReqStatus obj)
  {
    if ( obj==null )              return false;
    // Only the code is compared here, while compareTo also looks at name, date and icon file name.
    // Two statuses can be equal here and still compare non-zero.
    if ( obj.getCode()==code )    return true;
    return false;
  }

  /**
   * Сравнивает статусы по коду, затем по значению, дате и имени файла иконки
   * @param status  объект, с которым производится сравнение
   * @return -1 если текущий объект меньше,
   *          0 если равен
   *          1 если больше переданного
   */
  public int compareTo(Object status)
  {
    // For name, date and icon file name, null sorts before non-null and two nulls are equal.
    // Example: name "A" against a null name gives byName=1.
    MReqStatus st=(MReqStatus)status;
    int byName=0;    
    if ( name!=null )
    {
      if ( st.getName()!=null )        byName=name.compareTo(st.getName());
      else                             byName=1;
    }
    else
    {
      if ( st.getName()!=null )        byName=-1;
      else                             byName=0;
    }
    
    int byDate=0;
    if ( date!=null )
    {
      if ( st.getDate()!=null )        byDate=date.compareTo(st.getDate());
      else                             byDate=1;
    }
    else
    {
      if ( st.getDate()!=null )        byDate=-1;
      else                             byDate=0;
    }
    
    int byIcon=0;
    if ( iconFileName!=null )
    {
      if ( st.getIconFileName()!=null )byIcon=iconFileName.compareTo(st.getIconFileName());
      else                             byIcon=1;
    }
    else
    {
      if ( st.getIconFileName()!=null )byIcon=-1;
      else                             byIcon=0;
    }
    
    // The code decides first; name, then date, then icon file name break ties. All three are
    // computed even when the code settles it. Example: equal codes and names with different dates
    // give the date result.
    if ( code>st.getCode() ) return 1;
    if ( code<st.getCode() ) return -1;
    if ( byName!=0 ) return byName;
    if ( byDate!=0 ) return byDate;
    return byIcon;
  }
  
  /**
   * Возвращает значение статуса
   * @return значение статуса
   */
  public String toString()
  {
    return name;
  }
}
