/*
 * Holds one payment: identifier n, payment period, student, amount, date and document number, all
 * settable after construction. toString builds a readable description, appending the student and
 * the period only when each is present.
 */
package m.incomeAccounting;

import java.sql.Date;

public class ICIncome
{

    private int n = -1;
    private ICPaymentPeriod paimentPeriod = null;
    private ICStudent student = null;
    private float amount = 0; //Кол-во
    private Date date = null; //Дата
    private String doc = null; //N док-та

    public ICIncome(int n,
            ICPaymentPeriod paimentPeriod,
            ICStudent student,
            float amount,
            Date date,
            String doc)
    {
        this.n = n;
        this.paimentPeriod = paimentPeriod;
        this.student = student;
        this.amount = amount;
        this.date = date;
        this.doc = doc;

    }

    public float getAmount()
    {
        return amount;
    }

    public void setAmount(float amount)
    {
        this.amount = amount;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getDoc()
    {
        return doc;
    }

    public void setDoc(String doc)
    {
        this.doc = doc;
    }

    public int getN()
    {
        return n;
    }

    public void setN(int n)
    {
        this.n = n;
    }

    public ICPaymentPeriod getPaimentPeriod()
    {
        return paimentPeriod;
    }

    public void setPaimentPeriod(ICPaymentPeriod paimentPeriod)
    {
        this.paimentPeriod = paimentPeriod;
    }

    public ICStudent getStudent()
    {
        return student;
    }

    public void setStudent(ICStudent student)
    {
        this.student = student;
    }

    @Override
    public String toString()
    {
        // With a student but no period the result is "платеж студента " followed by getFio(); with
        // neither, just "платеж".
        StringBuffer s = new StringBuffer("платеж");
        if (student != null)
        {
            s.append(" студента " + student.getFio());
        }
        if (paimentPeriod != null)
        {
            s.append(" за период " + paimentPeriod.getName());
        }
        return s.toString();
    }
    
}
