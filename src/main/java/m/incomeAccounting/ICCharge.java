package m.incomeAccounting;

import java.sql.Date;

/**
 * Начисление
 */
public class ICCharge {
   /**
    * Stays -1 unless a code is given through the constructor or setN.
    */
   private int n = -1;/*код*/
   private ICPaymentPeriod period = null;/*платежный период*/
   private ICStudent student = null;/*студент*/
   private Date deadline = null;/*дата окончания*/
   private float amount = 0f;/*сумма начисления*/

   public float getAmount() {
      return amount;
   }

   public void setAmount(float amount) {
      this.amount = amount;
   }
   public Date getDeadline() {
      return deadline;
   }

   public void setDeadline(Date deadline) {
      this.deadline = deadline;
   }
   
   public int getN() {
      return n;
   }

   public void setN(int n) {
      this.n = n;
   }

   public ICPaymentPeriod getPeriod() {
      return period;
   }

   public void setPeriod(ICPaymentPeriod period) {
      this.period = period;
   }

   public ICStudent getStudent() {
      return student;
   }

   public void setStudent(ICStudent student) {
      this.student = student;
   }
   
   /**
    * Конструктор
    * @param n код
    * @param period платежный период
    * @param student студент
    * @param deadline дата окончания
    * @param amount сумма начисления
    */
   public ICCharge(int n, ICPaymentPeriod period, ICStudent student, 
           Date deadline, float amount){
      this.n = n;
      this.period = period;
      this.student = student;
      this.deadline = deadline;
      this.amount = amount;
   }
   
   /**
    * Преобразование в строку для вывода в список
    */
   @Override
   public String toString(){
      // Requires both student and period to be set; if either is null, this throws
      // NullPointerException.
      return "начисление для студента " + this.student.getFio() + " за период " + this.period.getName();
   }  
}
