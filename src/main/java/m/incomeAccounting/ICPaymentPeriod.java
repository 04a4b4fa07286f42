package m.incomeAccounting;

import java.sql.Date;

/**
 * Periods are ordered by start date, then by the number of their type when the starts are equal.
 */
public class ICPaymentPeriod	implements Comparable
{
	/**
	 * системный номер
	 */
	private int n = -1; 
	/**
	 * начало периода
	 */
	private Date start = null;
	/**
	 * конец периода
	 */
	private Date stop = null;
	/**
	 * срок оплаты
	 */
	private Date deadline = null;
	/**
	 * название периода
	 */
	private String name = null;
	/**
	 * тип периода
	 */
	private ICPaymentPeridTyp typ = null;
	public ICPaymentPeriod(int n, Date start, Date stop, Date deadline, String name, ICPaymentPeridTyp typ)
	{
		super();
		this.n = n;
		this.start = start;
		this.stop = stop;
		this.deadline = deadline;
		this.name = name;
		this.typ = typ;
	}
	/**getter для {@link #deadline deadline}*/
	public Date getDeadline()
	{
		return deadline;
	}
	/**setter для {@link #deadline deadline}*/
	public void setDeadline(Date deadline)
	{
		this.deadline = deadline;
	}
	/**getter для {@link #n}*/
	public int getN()
	{
		return n;
	}
	/**setter для {@link #n}*/
	public void setN(int n)
	{
		this.n = n;
	}
	/**getter для {@link #name}*/
	public String getName()
	{
		return name;
	}
	/**setter для {@link #name}*/
	public void setName(String name)
	{
		this.name = name;
	}
	/**getter для {@link #start}*/
	public Date getStart()
	{
		return start;
	}
	/**setter для {@link #start}*/
	public void setStart(Date start)
	{
		this.start = start;
	}
	/**getter для {@link #stop stop}*/
	public Date getStop()
	{
		return stop;
	}
	/**setter для {@link #stop stop}*/
	public void setStop(Date stop)
	{
		this.stop = stop;
	}
	/**getter для {@link #typ}*/
	public ICPaymentPeridTyp getTyp()
	{
		return typ;
	}
	/**setter для {@link #typ}*/
	public void setTyp(ICPaymentPeridTyp typ)
	{
		this.typ = typ;
	}	
	
	@Override
	public String toString() {return name;}
	/**
	 * A period without a start sorts before anything. A non-null argument that is not an
	 * ICPaymentPeriod throws ClassCastException.
	 */
	public int compareTo(Object obj)
	{
		if (start==null)
		{
			if (obj==null)
				return 0;
			return -1;
		}
		if (obj!=null)
		{
			ICPaymentPeriod per = (ICPaymentPeriod)obj;
			if (per.getStart()!=null)
			{
				if (start.compareTo(per.getStart())>0)
					return 1;
				else if (start.compareTo(per.getStart())<0)
					return -1;
				else
				{
					// Equal starts require both periods to have a non-null typ.
					if (typ.getN()>per.getTyp().getN()) return 1;
					else if (typ.getN()<per.getTyp().getN()) return -1;
					else return 0;
				}
			}
			// A period whose start is null sorts before this one.
			return 1;
		}
		// A null argument sorts after any period that has a start.
		return -1;
	}
}
