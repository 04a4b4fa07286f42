package m.req_types;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import m.log.MLog;
import m.users.MUser;

/**
 * Template for type of requirement
 */
public class MReqType implements Comparable{
	
	/**
	 * -99 is the starting n in every constructor but the full one.
	 */
	private int n=-99;//Номер
	private String name=null;//Наименование
	private String dsc=null;//Описание
	private MUser user=null;//Пользователь
	private Date f=null;//Начало действия
	private Date t=null;//Дата окончания
	
	/**
	 * Only setName, setDsc and setN set this flag, and nothing here clears it. The icon setters
	 * leave it unchanged.
	 */
	private boolean bChanged=false;
	
	public static enum CompareType {
		compareName,
		compareDsc
	}
	
	private Icon iLeafIcon=null;
	private Icon iOpenIcon=null;
	private Icon iClosedIcon=null;
	
	private String sLeafIconFile=null;
	private String sOpenIconFile=null;
	private String sClosedIconFile=null;
	
	/**
	 * These int constants are not read by compareTo, which uses the CompareType enum instead.
	 */
	public static final int CompareFull=0;
	public static final int CompareName=1;
	public static final int CompareDsc=2;
	

	/**
	 * Create empty object 
	 */
	public MReqType(){
		this.n=-99;
		this.name=null;
		this.dsc=null;
		this.user=null;
		this.f=null;
		this.t=null;
		
		bChanged=false;
	}
	
	/**
	 * Create new object
	 * @param i_name
	 * @param i_dsc
	 */
	public MReqType(String i_name,String i_dsc){
		// The user and both dates stay null with this constructor.
		this.n=-99;
		this.name=i_name;
		this.dsc=i_dsc;
		
		bChanged=false;
	}
	
	/**
	 * Creat full object
	 * @param i_n
	 * @param i_name
	 * @param i_dsc
	 * @param i_user
	 * @param i_f
	 * @param i_t
	 */
	public MReqType(int i_n, String i_name, String i_dsc, MUser i_user, Date i_f, Date i_t){
		// The parameters are logged before they are assigned. A null i_user, i_f or i_t therefore
		// throws NullPointerException and no object is built.
		MLog.d_start(this.getClass().getName(), "MReqType");
		MLog.d_param(this.getClass().getName(), "MReqType", "i_n", ""+i_n);	
		MLog.d_param(this.getClass().getName(), "MReqType", "i_name", i_name);
		MLog.d_param(this.getClass().getName(), "MReqType", "i_dsc", i_dsc);
		MLog.d_param(this.getClass().getName(), "MReqType", "i_user.sysname", i_user.getSysName());
		MLog.d_param(this.getClass().getName(), "MReqType", "i_f", i_f.toString());
		MLog.d_param(this.getClass().getName(), "MReqType", "i_t", i_t.toString());
		
		try{
			this.n=i_n;
			this.name=i_name;
			this.dsc=i_dsc;
			this.user=i_user;
			this.f=i_f;
			this.t=i_t;
			
			bChanged=false;
		}finally{
			MLog.d_stop(this.getClass().getName(), "MReqType");
		}
	}
	
	public int getN() {
		return n;
	}

	/**
	 * Every call is logged, so calls from sorting or rendering loops add log lines.
	 */
	public String getName() {
		MLog.d_start(this.getClass().getName(), "getName");
		try{
			MLog.d_return(this.getClass().getName(),  "getName", this.name);
			return name;
		}finally{
			MLog.d_stop(this.getClass().getName(), "getName");
		}
	}

	public String getDsc() {
		MLog.d_start(this.getClass().getName(), "getDsc");
		try{
			MLog.d_return(this.getClass().getName(),  "getDsc", this.dsc);
			return dsc;
		}finally{
			MLog.d_stop(this.getClass().getName(),  "getDsc");
		}
	}

	public MUser getUser() {
		return user;
	}

	public Date getF() {
		return f;
	}

	public Date getT() {
		return t;
	}

	/**
	 * @param value Новое значение для name
	 */
	public void setName(String value) {
		name = value;
		bChanged=true;
	}

	/**
	 * @param value Новое значение для dsc
	 */
	public void setDsc(String value) {
		dsc = value;
		bChanged=true;
	}

	/**
	 * @param value Новое значение для n
	 */
	public void setN(int value) {
		n = value;
		bChanged=true;
	}

	/**
	 * @return Значение iClosedIcon
	 */
	public Icon getClosedIcon() {
		return iClosedIcon;
	}

	/**
	 * @return значение iOpenIcon
	 */
	public Icon getOpenIcon() {
		return iOpenIcon;
	}

	/**
	 * @return значение iLeafIcon
	 */
	public Icon getLeafIcon() {
		return iLeafIcon;
	}

	/**
	 * @return sClosedIconFile
	 */
	public String getClosedIconFile() {
		return sClosedIconFile;
	}

	/**
	 * @param closedIconFile Новое значение для closedIconFile
	 */
	public void setClosedIconFile(String closedIconFile) {
		sClosedIconFile = closedIconFile;
		// A new icon is built from the file name on every call. The icon can be requested again by
		// getClosedIconFile.
		iClosedIcon=new ImageIcon(sClosedIconFile);
	}

	/**
	 * @return sLeafIconFile
	 */
	public String getLeafIconFile() {
		return sLeafIconFile;
	}

	/**
	 * @param leafIconFile Новое значение для leafIconFile
	 */
	public void setLeafIconFile(String leafIconFile) {
		sLeafIconFile = leafIconFile;
		iLeafIcon=new ImageIcon(sLeafIconFile);
	}

	/**
	 * @return sOpenIconFile
	 */
	public String getOpenIconFile() {
		return sOpenIconFile;
	}

	/**
	 * @param openIconFile Новое значение для openIconFile
	 */
	public void setOpenIconFile(String openIconFile) {
		sOpenIconFile = openIconFile;
		iOpenIcon=new ImageIcon(sOpenIconFile);
	}

	/**
	 * @return bChanged
	 */
	public boolean isChanged() {
		return bChanged;
	}
	
	/**
	 * Each object compares by name unless told otherwise.
	 */
	private CompareType compareType=CompareType.compareName;
	
	/**
	 * @param value Новое значение для compareType
	 */
	public void setCompareType(CompareType value) {
		compareType = value;
	}
	
	/**
	 * Has same items or not
	 * @param obj
	 * @return
	 */
	public boolean equals(MReqType obj){
		// Two objects are equal only when their n values match. Names and descriptions are
		// ignored, so two objects that both still have n = -99 count as equal.
		if (obj==null) return false;
		
		if (this.n==obj.getN())
			return true;
		else
			return false;
	}

	@Override
	public int compareTo(Object obj) {
		// Only the compareType of this object decides the field. The other object's setting is
		// ignored, and a null compareType makes every comparison return 0.
		MReqType rt=(MReqType)obj;
		String s1,s2;
		
		if (compareType==CompareType.compareName){
			s1=name;
			s2=rt.getName();
		}else if (compareType==CompareType.compareDsc){
			s1=dsc;
			s2=rt.getDsc();
		}else{
			return 0;
		}
		
		
		// A null value sorts before any other, two nulls are equal.
		if (s1==null || s2==null) return s1==s2 ? 0 : (s1==null ? -1 : 1);
		if (s1 instanceof Comparable){
			return s1.compareTo(s2);
		}
		
		return s1.toString().compareTo(s2.toString());
	}


	public String toString(){
		return name;
	}
	
	
	
	/**
	 * Shared by all instances and fixed here. Nothing in this class changes it.
	 */
	private static int rootType=69;

	/**
	 * @return the rootType
	 */
	public static int getRootType() {
		return rootType;
	}

}
