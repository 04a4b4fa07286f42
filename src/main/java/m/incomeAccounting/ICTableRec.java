/*
 * Table row that joins a student with an optional charge and an optional income, and works out the
 * overdue debt and the payment period for that row.
 */
package m.incomeAccounting;

import m.log.MLog;

public class ICTableRec
{
    private ICStudent student=null;
    private ICIncome income=null;
    private ICCharge charge=null;

    public ICTableRec(ICStudent student, ICCharge charge, ICIncome income)
    {
        this.student= student;
        this.charge = charge;
        this.income = income;
    }

    public ICCharge getCharge()
    {
        return charge;
    }


    public void setCharge(ICCharge charge)
    {
        this.charge=charge;
    }


    public ICIncome getIncome()
    {
        return income;
    }


    public void setIncome(ICIncome income)
    {
        this.income=income;
    }


    public ICStudent getStudent()
    {
        return student;
    }


    public void setStudent(ICStudent student)
    {
        this.student=student;
    }


    /*
        Разница между начислением и зачислением
     */
    public float getDebt()
    {
        if (MLog.getLevel()>=2) MLog.d_start("ICTableRec", "getDebt");
        try {
            // A charge with no deadline, or one whose deadline is now or later, counts as no debt.
            if (charge==null || charge.getDeadline()==null || charge.getDeadline().getTime() >= System.currentTimeMillis()) {
                return 0;
            }

            if (income!=null) {
                // Charge minus income: for example, a charge of 5000 with 3000 paid gives 2000,
                // and overpayment gives a negative debt.
                return charge.getAmount()-income.getAmount();
            } else {
                return charge.getAmount();
            }
        } finally {
            if (MLog.getLevel()>=2) MLog.d_stop("ICTableRec", "getDebt");
        }
    }


    public ICPaymentPeriod getPaymentPeriod()
    {
        // The charge's period takes precedence; the income's period is used only when there is no
        // charge.
        if (charge!=null) {
            return charge.getPeriod();
        } else if (income!=null) {
            return income.getPaimentPeriod();
        } else {
            return null;
        }
    }
}
