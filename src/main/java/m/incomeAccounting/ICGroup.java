/*
 * Holds one study group: code, stored name, speciality, form of teaching, course, education dates
 * and a name suffix. getName builds a display name from the speciality letter, form letter, course
 * and suffix when the speciality, form and suffix are all set, and otherwise returns the stored
 * name. toString returns the same text, so lists that show groups display that name. A group built
 * without a code keeps code -1.
 */
package m.incomeAccounting;

import java.sql.Date;

public class ICGroup {
	
	private int code             = -1;
	private String name          = null;
	private String lastFigures   = null;
	private ICSpeciality speciality = null;
	private ICFormOfTeaching formOfTeaching= null;
	private int course                     = 0;
	private Date dEducationStart           = null;
	private Date dEducationStop            = null;
	
	
	public ICGroup(int code
			, String name
			, ICSpeciality speciality
			, ICFormOfTeaching formOfTeaching
			, Date educationStart
			, Date educationStop
			, int course
			, String lastFigures
	){
		
		this.code           = code;
		this.name           = name;
		this.speciality     = speciality;
		this.formOfTeaching = formOfTeaching;
		this.dEducationStart= educationStart;
		this.dEducationStop = educationStop;
		this.course         = course;
		this.lastFigures    = lastFigures;

		
	}
	/**
	 * Leaves the code at -1 and the name and suffix null, so getName returns null for a group
	 * built this way.
	 */
	public ICGroup(ICSpeciality speciality, ICFormOfTeaching fof, int course){
		this.speciality     = speciality;
		this.formOfTeaching = fof;
		this.course         = course;
	}
	/**
	 * All fields keep their defaults: code -1, course 0 and every reference null.
	 */
	public ICGroup(){
		
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public Date getDEducationStart() {
		return dEducationStart;
	}
	public void setDEducationStart(Date educationStart) {
		dEducationStart = educationStart;
	}
	public Date getDEducationStop() {
		return dEducationStop;
	}
	public void setDEducationStop(Date educationStop) {
		dEducationStop = educationStop;
	}
	public ICFormOfTeaching getFormOfTeaching() {
		return formOfTeaching;
	}
	public void setFormOfTeaching(ICFormOfTeaching formOfTeaching) {
		this.formOfTeaching = formOfTeaching;
	}
	public String getName() {
		//если заполнены доп поля, то формируем имя группы из них
		String s = null;
		if (formOfTeaching!=null && speciality!=null && lastFigures!=null){
			// With speciality letter E, form letter Z, course 3 and suffix "1", the result is
			// "EZ-31". String.valueOf makes the expression a String from its first part, so each
			// following part is concatenated rather than added.
			s = String.valueOf(speciality.getLetter()) + formOfTeaching.getLetter() + "-" + course + lastFigures;
		}else{
			s = name;
		}
		return s;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ICSpeciality getSpeciality() {
		return speciality;
	}
	public void setSpeciality(ICSpeciality speciality) {
		this.speciality = speciality;
	}
	public int getCourse() {
		return course;
	}
	public void setCourse(int course) {
		this.course = course;
	}
	public String getLastFigures() {
		return lastFigures;
	}
	public void setLastFigures(String lastFigures) {
		this.lastFigures = lastFigures;
	}
	
	/**
	 * List and combo box renderers show this value, and it is null whenever getName is null.
	 */
	@Override
	public String toString(){
		return getName();
	}
	
}
