/*
 * Holds one requirement's attributes, its outgoing links, a separate linksTo list, links removed
 * but not yet cleared, and attached files. Most setters compare the old and new value and only on
 * a difference call change(). change() raises the changed flag and stamps f with the current time
 * while change tracking is on. Type, status and priority can also be set by code, looked up in
 * global lists. Link lists reject a second link to the same target object. Most accessors are
 * wrapped in MLog start/stop calls, some only at log level 2 or above.
 */
package m.requires;

import java.sql.Date;
import java.sql.Timestamp;

import m.exceptions.M_REQUIRE_LINK_EXISTS;
import m.exceptions.M_REQ_STATUS_LIST_IS_NULL;
import m.file.MFile;
import m.log.MLog;
import m.message.MMessageX;
import m.req_types.MReqType;
import m.req_types.MReqTypeListX;
import m.requires.priority.MReqPriority;
import m.requires.priority.MReqPriorityData;
import m.requires.priority.MReqPriorityDataX;
import m.requires.status.MReqStatus;
import m.requires.status.MReqStatusList;
import m.requires.status.MReqStatusListX;
import m.textEditor.HTMLTextUtil;
import m.users.MUser;
import m.utils.MList;
import m.utils.MTreeNodeItem;

public class Require implements MTreeNodeItem
{
  /**
   * Атрибуты
   */
  protected String name;
  /**
   * Description text, compared in setDsc with HTMLTextUtil.compare rather than equals.
   */
  protected String dsc;
  /**
   * Stored position within the description; setDscPos does not call change(), so moving it never
   * marks the object modified.
   */
  protected int dscPos=0;
  protected MReqType type;
  protected MReqStatus status=null;
  protected MReqPriority priority;
  /**
   * The no-argument constructor sets this to -99.
   */
  protected int n;
  protected Date readyDate;
  /**
   * Time of the last tracked change: change() overwrites it with the current time, and column 5 of
   * MRequiresTableModel displays it.
   */
  protected Timestamp f;
  protected Timestamp t;
  protected MUser user;
  /**
   * Outgoing links; addLink rejects a second link whose target is the same object.
   */
  protected MList links=null;
  /**
   * Kept apart from links and maintained only through addLinkTo and deleteLinkTo.
   */
  protected MList linksTo=null;
  /**
   * deleteLink moves removed links here so that a later save can see what to remove;
   * clearDeletedLinks starts it afresh.
   */
  protected MList deletedLinks=null;
  protected MList files=null; 

  /**
   * Если значение становится true, это значит что кто-то проводил 
   * изменения атрибутов данного объекта,
   * поэтому его надо сохранить. Флаг бросается только в методах - сеттерах.
   */

  private boolean bChanged;

  /**
  * Если заставить этот флаг отбрасываться в false - то объект не будет
  * проявлять свои изменения. Это бывает нужно, когда используется класс Require
  * не для нужд реального проекта, а просто для хранения данных, например,
  * в методе, когда копируются данные
  */

  private boolean bTraceChanges=true;

  /**
   * Resets the change flag, creates empty link and file lists and turns tracking on. Both
   * constructors call it, so fields set before it are kept, but any change flag raised before it
   * is cleared.
   */
  private void init()
    {
    bChanged=false;
    links=new MList();
    linksTo=new MList();
    deletedLinks=new MList();
    files=new MList();

    bTraceChanges=true;
    }
  /**
   * Logs every argument, then assigns the fields; iType and iStatus are codes resolved through the
   * global type and status lists.
   */
  public Require(int iN,Require iParent,String iName,String iDsc,int iType,int iStatus,MReqPriority iPriority,Date iReadyDate,Timestamp iF,Timestamp iT,MUser iUser)
    {MLog.d_start("Require","Require");
    try
      {
        MLog.d_param("Require","Require","iN",""+iN);
        if (iParent!=null)
          MLog.d_param("Require","Require","iParent",iParent.toString());
        else
          MLog.d_param("Require","Require","iParent","null");
        MLog.d_param("Require","Require","iName",iName);
        MLog.d_param("Require","Require","iDsc",iDsc);
        MLog.d_param("Require","Require","iType",""+iType);
        if (iPriority!=null)
          MLog.d_param("Require","Require","iPriority",""+iPriority);
        else
          MLog.d_param("Require","Require","iPriority","null");
        if (iReadyDate!=null)
          MLog.d_param("Require","Require","iReadyDate",""+iReadyDate.toString());
        else
          MLog.d_param("Require","Require","iReadyDate","null");
        if (iF!=null)
          MLog.d_param("Require","Require","iF",""+iF.toString());
        else
          MLog.d_param("Require","Require","iF","null");
        if (iT!=null)
          MLog.d_param("Require","Require","iT",""+iT.toString());
        else
          MLog.d_param("Require","Require","iT","null");

        name=iName;
        dsc=iDsc;
        // A negative type or status code leaves that attribute null.
        if (iType>=0)
          type=MReqTypeListX.getReqTypeList().getType(iType);

        // setStatus runs change(), which raises the flag and stamps f. The later f=iF and init()
        // undo both, so a new object starts unchanged with the given timestamp. Moving init() or
        // those assignments above this call would leave it marked changed. If the status list is
        // missing, this call also shows an error.
        if (iStatus>=0)
          setStatus(iStatus);


        n=iN;
        priority=iPriority;
        readyDate=iReadyDate;
        f=iF;
        t=iT;
        user=iUser;
        init();
      }
    finally
      {
      MLog.d_stop("Require","Require");
      }
    }
    /**
     * Builds an empty requirement with tracking on, to be filled through setters; since tracking
     * is on, each setter then marks it changed.
     */
    public Require()
      {
        MLog.d_start("Require","Require");
      try
        {init();
        n=-99;
        }
      finally
        {MLog.d_stop("Require","Require");
        }
      }
    
    public void setName(String value)
      {
        MLog.d_start("Require","setName");
      try
        {if ((this.name==null && value!=null) || ( (this.name!=null) && (!this.name.equals(value))) )
          {this.name=value;
          change();
          }
        }
      finally
        {MLog.d_stop("Require","setName");
        }
      }
    
    public String getName(){MLog.d_start("Require","getName");try{return name;}finally {MLog.d_stop("Require","getName");}}
    /**
     * Установка описания объекта.
     * Если описание отличается от того описания что уже было, если такое было,
     * то при этом всегда устанавливается признак, что объект был изменен
     */
    public void setDsc(String value)
      {
        MLog.d_start("Require","setDsc");
      try
        {
        // Sameness is decided by HTMLTextUtil.compare, so texts that helper treats as equal leave
        // the object unchanged.
        if ((this.dsc==null && value!=null) || ( (this.dsc!=null) && ( !HTMLTextUtil.compare(this.dsc,value))) )
          {this.dsc=value;
          change();
          }
        }
      finally {MLog.d_stop("Require","setDsc");}
      }
    public String getDsc(){MLog.d_start("Require","getDsc");try{return dsc;}finally {MLog.d_stop("Require","getDsc");}}
    public void setType(int value)
      {
        MLog.d_start("Require","setType");
      try
        {
        // With no type list loaded the call is silently ignored; otherwise the type is replaced
        // only when its code differs from value.
        if (MReqTypeListX.getReqTypeList()!=null)
          if ((this.type==null) || (this.type.getN()!=value))
            {
            this.type=MReqTypeListX.getReqTypeList().getType(value);
            change();
            }
        
      }
    finally {MLog.d_stop("Require","setType");}
    }
    public void setType(MReqType value)
      {MLog.d_start("Require","setType");
      try
        {if ((this.type==null && value!=null) || ((type!=null) && !type.equals(value)) )
          {
          this.type=value;
          change();
          }
        }
      finally {MLog.d_stop("Require","setType");}
      }
    
    public MReqType getType(){MLog.d_start("Require","getType");try{return type;}finally {MLog.d_stop("Require","getType");}}
    public void setStatus(MReqStatus status)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","setStatus");
      try
        {if ((this.status==null && status!=null) || ((this.status!=null) && ((!this.status.equals(status)) || (!this.status.getDate().equals(status.getDate())) ) ) )
          {
          this.status=status;
          change();
          }
        }
      finally {if (MLog.getLevel()>=2) MLog.d_stop("Require","setStatus");}
      }
    public void setStatus(int code)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","setStatus");
      try
        {
        // With no current status any code is looked up, even a negative one; once a status exists,
        // negative codes and the current code are ignored.
        if ((this.status==null) || (code>=0 && (code!=this.status.getCode()) ))
          {
          MReqStatusList list=MReqStatusListX.getList();
          if (list!=null)
            {
            this.status=list.getStatus(code);
            change();
            }
          else
            {M_REQ_STATUS_LIST_IS_NULL e=new M_REQ_STATUS_LIST_IS_NULL();
            MLog.d_error("Require","setStatus",e);
            MMessageX.showError(e);
            }
          }
          
        }
      finally {if (MLog.getLevel()>=2) MLog.d_stop("Require","setStatus");}
      }
    public MReqStatus getStatus() {return status;}
    public int getN(){MLog.d_start("Require","getN");try{return n;}finally {MLog.d_stop("Require","getN");}}
    public void setN(int value)
      {MLog.d_start("Require","setN");
      try
        {if (n!=value)
          {n=value;
          change();
          }
        }
      finally {MLog.d_stop("Require","setN");}
      }
    
    public MReqPriority getPriority(){MLog.d_start("Require","getPriority");try{return priority;}finally {MLog.d_stop("Require","getPriority");}}
    public void setPriority(MReqPriority value)
      {MLog.d_start("Require","setPriority");
      try
        {if ((priority==null && value!=null) || (priority!=null) && (!priority.equals(value)) )
          {
          priority=value;change();
          }
        }
      finally {MLog.d_stop("Require","setPriority");}
      }

    /**
    * Установить приоритет требования по коду
     */
    public void setPriority(int priorityCode)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","setPriority");
      try
        {
        // The lookup runs only when the code differs, and with no priority data available the call
        // does nothing.
        if (priority==null || priority.getCode()!=priorityCode)
          {MReqPriorityData pd=MReqPriorityDataX.getData();
          if (pd!=null)
            {priority=pd.getPriorityByCode(priorityCode);
            change();
            }
          }
        }
      finally {if (MLog.getLevel()>=2) MLog.d_stop("Require","setPriority");}
      }

    
    public Timestamp getF(){MLog.d_start("Require","getF");try{return f;}finally {MLog.d_stop("Require","getF");}}
    public void setF(Timestamp value)
      {MLog.d_start("Require","setF");
      try
        {if ((f==null && value!=null) || ((f!=null) && (!f.equals(value))))
          {
          f=value;
          if (bTraceChanges==true)
            bChanged=true;

          }
        }
      finally {MLog.d_stop("Require","setF");}
      }
    
    public Timestamp getT(){MLog.d_start("Require","getT");try{return t;}finally {MLog.d_stop("Require","getT");}}
    public void setT(Timestamp value)
      {MLog.d_start("Require","setT");
      try
        {if ((t==null && value!=null) || ((t!=null) && (!t.equals(value))))
          {
          t=value;
          change();
          }
        }
      finally {MLog.d_stop("Require","setT");}
      }
    
    public void setChanged(boolean value) 
      {String cid=getClass().getName();
      MLog.d_start(cid,"setChanged");
      try
        {MLog.d_param(cid,"setChanged","value",Boolean.toString(value));
        bChanged=value;
        }
      finally {MLog.d_stop(cid,"setChanged");}
      }

    public boolean isChanged() {MLog.d_start("Require","isChanged");try{return bChanged;}
      finally {MLog.d_stop("Require","isChanged");}
      }
    
    public String toString() {MLog.d_start("Require","toString");try{return name;}finally {MLog.d_stop("Require","toString");}}
    
    public MUser getUser(){MLog.d_start("Require","getUser");try{return user;}finally {MLog.d_stop("Require","getUser");}}

    public void setUser(MUser user)
      {MLog.d_start("Require","setUser");
      try
        {if ((this.user==null && user!=null) || ((this.user!=null) && (!this.user.equals(user))))
          {
          this.user = user;
          change();
          }
        }
      finally {MLog.d_stop("Require","setUser");}
      }

    /**
     * Установка у требования признака, что было внесено изменение
     */
    public void change()
      {if (bTraceChanges)
        {setChanged(true);
        // Each tracked change restamps f with the current wall-clock time in milliseconds, so
        // after such an edit f holds that edit's time.
        f=new Timestamp(System.currentTimeMillis());
        }
      }

    /**
     * Добавление ссылки на какое-либо другое требование
     */
    public void addLink(MRequireLink link) throws M_REQUIRE_LINK_EXISTS
      {MLog.d_start("Require","addLink");
      try
        {
        // The duplicate check compares target objects by identity (==), not equals. A duplicate
        // throws M_REQUIRE_LINK_EXISTS before change() runs, so the object is left untouched.
        Require req=link.getReqTo();

        MRequireLink rl=null;
        for (rl=(MRequireLink)(links.First());rl!=null;rl=(MRequireLink)(links.Next()))
          {Require r=rl.getReqTo();
          if (r==req)
            throw new M_REQUIRE_LINK_EXISTS();
          }
        change();
        links.Add(link);
        }
      finally
        {MLog.d_stop("Require","addLink");
        }
      }
    
    public void addLink(Require require) throws M_REQUIRE_LINK_EXISTS
      {MLog.d_start("Require","addLink");
      try
        {MRequireLink link=new MRequireLink();
        link.setReqTo(require);
        addLink(link);
        }
      finally 
        {MLog.d_stop("Require","addLink");
        }
      }
    
    
    
    /**
     * Найти ссылку на требование <code>req</code> в списке ссылок данного требования
     */
    private MRequireLink getLink(Require req)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","getLink");
      try
        {
        MRequireLink rl=null;
        // Walks links with the list's First/Next cursor and returns the first link whose target is
        // req by identity, or null.
        for (rl=(MRequireLink)(links.First());rl!=null;rl=(MRequireLink)(links.Next()))
          {Require r=rl.getReqTo();
          if (r==req)
            return rl;
          }
        return null;
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","getLink");
        }
      }


    /**
     * Удаление ссылки на требование <code>req</code> из списка ссылок
     * Если ссылка не была найдена, ничего не происходит
     */
    public void deleteLink(Require req)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","deleteLink");
      try
        {MRequireLink rl=getLink(req);
        if (rl!=null)
          deleteLink(rl);
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","deleteLink");
        }
      }
    


    /**
     * Удалить ссылки из списка
     */
    public void deleteLink(MRequireLink link)
      {MLog.d_start("Require","deleteLink");
      try
        {links.Remove(link);
        deletedLinks.Add(link);
        change();
        }
      finally {MLog.d_stop("Require","deleteLink");}
      }
    
    /**
     * Возвращает список ссылок на связанные требовнаия (Links)
     */
    public MList getLinks()
      {MLog.d_start("Require","getLinks");try{return links;}finally {MLog.d_stop("Require","getLinks");}
      }
    
    /**
     * Возвращает список ссылок, помеченных на удаление
     */
    public MList getDeletedLinks()
      {MLog.d_start("Require","getDeletedLinks");
      try
        {return deletedLinks;
        }
      finally {MLog.d_stop("Require","getDeletedLinks");}
      }
    /**
     * Очистка списка всех ссылок, помеченных на удаление
     */
    public void clearDeletedLinks()
      {MLog.d_start("Require","clearDeletedList");
      try
        {deletedLinks=new MList();
        }
      finally {MLog.d_stop("Require","clearDeletedList");}
      }


    public void addLinkTo(MRequireLink link) throws M_REQUIRE_LINK_EXISTS
      {if (MLog.getLevel()>=2) MLog.d_start("Require","addLinkTo");
      try
        {Require req=link.getReqTo();
        MRequireLink rl=getLinkTo(req);
        if (rl!=null)
          {throw new M_REQUIRE_LINK_EXISTS();
          }
        linksTo.Add(link);
        change();
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","addLinkTo");
        }
      }

    public void addLinkTo(Require require) throws M_REQUIRE_LINK_EXISTS
      {if (MLog.getLevel()>=2) MLog.d_start("Require","addLinkTo");
      try
        {MRequireLink link=new MRequireLink();
        link.setReqTo(require);
        addLinkTo(link);
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","addLinkTo");
        }
      }

    public void deleteLinkTo(MRequireLink link)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","deleteLinkTo");
      try
        {
        // Unlike deleteLink, the removed link is not recorded in deletedLinks.
        linksTo.Remove(link);
        change();
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","deleteLinkTo");
        }
      }

    public void deleteLinkTo(Require require)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","deleteLinkTo");
      try
        {MRequireLink rl=getLinkTo(require);
        if (rl!=null)
          deleteLinkTo(rl);
        }
      finally
        {
        if (MLog.getLevel()>=2) MLog.d_stop("Require","deleteLinkTo");
        }
      }
    
    private MRequireLink getLinkTo(Require require)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","getLinkTo");
      try
        {MRequireLink rl=null;
        // Identity search over linksTo, mirroring getLink over links.
        for (rl=(MRequireLink)(linksTo.First());rl!=null;rl=(MRequireLink)(linksTo.Next()))
          {Require r=rl.getReqTo();
          if (r==require)
            return rl;
          }
        return null;
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","getLinkTo");
        }
      }
    public MList getLinksTo()
      {if (MLog.getLevel()>=2) MLog.d_start("Require","getLinksTo");
      try
        {return linksTo;
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","getLinksTo");
        }
      }
    public void addFile(MFile file)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","addFile");
      try
        {files.Add(file);
        change();
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","addFile");
        }
      }
    
    public void deleteFile(MFile file)
      {if (MLog.getLevel()>=2) MLog.d_start("Require","deleteFile");
      try
        {files.Remove(file);
        change();
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","deleteFile");
        }
      }

    public MList getFiles()
      {if (MLog.getLevel()>=2) MLog.d_start("Require","getFiles");
      try
        {return files;
        }
      finally
        {if (MLog.getLevel()>=2) MLog.d_stop("Require","getFiles");
        }
      }

    public int getDscPos()
      {return dscPos;
      }

    public void setDscPos(int dscPos) 
      {this.dscPos = dscPos;
      }

   /**
    * Orders first by type code, then by name. For example, this object with type code 2 against
    * one with code 5 gives -1, so this one sorts first; equal codes fall back to String.compareTo
    * on the names. Both objects need a non-null type, and this one needs a non-null name.
    */
   public int compareTo(Object value)
     {
     Require r=(Require)value;
     if (r.getType().getN()<this.type.getN())
       return 1;
     else
       if (r.getType().getN()>this.type.getN())
         return -1;
       else
         {
         return name.compareTo(r.getName());
         }
     }

    /**
     * While tracking is off, setters still store new values but change() does nothing, so neither
     * bChanged nor f is updated; setChanged still sets the flag directly.
     */
    public void traceChangesOn() {bTraceChanges=true;}
    public void traceChangesOff() {bTraceChanges=false;}

} // end class Require
