package m.requires.priority;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Класс хранит приоритет требования и имя иконки
 */
public class MReqPriority implements Cloneable, Comparable
{
  /** код */
  private int code;
  /** значение */
  private String name=null;
  /** иконка */
  private Icon icon=null; 
  /** имя файла для загрузки иконки */
  private String iconFileName=null;
  
  /**
   * Конструктор
   * @param pCode код
   * @param pName значение
   * @param pIcon иконка
   * @param pIconFileName имя файла для загрузки иконки
   */
  public MReqPriority(int pCode
                      ,String pName
                      ,Icon pIcon
                      ,String pIconFileName)
  {
    // This constructor keeps the given icon as is and does not load it from the file name.
    code=pCode;
    name=pName;
    icon=pIcon;
    iconFileName=pIconFileName;
  }
  
  /**
   * Конструктор
   * @param pCode код
   * @param pName значение
   * @param pIconFileName имя файла для загрузки иконки
   */
  public MReqPriority(int pCode
                      ,String pName
                      ,String pIconFileName)
  {
    code =pCode;
    name =pName;
    // Goes through setIconFileName, so the icon is built from the file name here rather than left
    // null.
    this.setIconFileName(pIconFileName);
  }
  
  /**
   * Конструктор
   */
  public MReqPriority()
  {
  }

  
  /**
   * Возвращает копию приоритета
   * @return копия приоритета
   */
  public Object clone()
  {
    // The copy shares the same Icon object; code, name and file name are copied into a new
    // instance.
    return new MReqPriority(code,name,icon,iconFileName);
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
    // together here.
    icon=new ImageIcon(iconFileName);
  }
  
  /**
   * Возвращает true, если код параметров совпадает
   * @param obj приоритет, с которым сравнивается текущий
   * @return true, если код параметров совпадает
   */
  public boolean equals(MReqPriority obj)
  {
    if ( obj==null )    return false;
    // Only the code is compared, so priorities with different names but the same code are equal.
    if ( code==obj.getCode() )    return true;
    return false;
  }

  /**
   * Сравнивает приоритеты по коду
   * @param other  объект, с которым производится сравнение
   * @return -1 если текущий объект меньше,
   *          0 если равен
   *          1 если больше переданного
   */
  public int compareTo(Object other)
  {
    // Ordering uses the code only, as equals(MReqPriority) does; an argument of another type
    // throws ClassCastException. Example: code 1 against code 3 gives -1.
    MReqPriority pr=(MReqPriority)other;
    if ( code>pr.getCode() )                      return 1;
    if ( code<pr.getCode() )        return -1;
    return 0;
  }
  
  /**
   * Возвращает значение приоритета
   * @return значение приоритета
   */
  public String toString()
  {
    return name;
  }
}
