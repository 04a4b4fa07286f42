/*
 * Holds one student: code, full-name string, group, education start and stop dates, status and an
 * int payment period. The no-argument constructor leaves the code at -1, the payment period at 1
 * and the rest null. The setters store the given Date objects themselves without copying them, so
 * a change made later by the caller shows here too.
 */
package m.incomeAccounting;

import java.sql.Date;

/**
 * Данные о студенте
 */
public class ICStudent {

    private int code = -1;
    private String fio = null;
    private ICGroup group = null;
    private Date dEducationStart = null;
    private Date dEducationStop = null;
    private ICStudentStatus status = null;
    /**
     * Defaults to 1 when the no-argument constructor is used, and is set to whatever the other
     * constructor is given.
     */
    private int paymentPeriod = 1;

    public ICStudent(int code, String fio, ICGroup group, Date dEducationStart, Date dEducationStop, ICStudentStatus status, int paymentPeriod) {
        this.code = code;
        this.fio = fio;
        this.group = group;
        this.dEducationStart = dEducationStart;
        this.dEducationStop = dEducationStop;
        this.status = status;
        this.paymentPeriod = paymentPeriod;
    }
    public ICStudent() {}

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
        this.dEducationStart = educationStart;
    }

    public Date getDEducationStop() {
        return dEducationStop;
    }

    public void setDEducationStop(Date educationStop) {
        this.dEducationStop = educationStop;
    }

    public String getFio() {
        return fio;
    }

    public void setFio(String fio) {
        this.fio = fio;
    }

    public ICGroup getGroup() {
        return group;
    }

    public void setGroup(ICGroup group) {
        this.group = group;
    }


    public ICStudentStatus getStatus() {
        return status;
    }

    public void setStatus(ICStudentStatus status) {
        this.status = status;
    }

    public int getPaymentPeriod() {
        return paymentPeriod;
    }

    public void setPaymentPeriod(int paymentPeriod) {
        this.paymentPeriod = paymentPeriod;
    }


    @Override
    public String toString() {
        // A null name prints as "null". The group must not be null.
        return fio + " " + group.getName();
    }
}
