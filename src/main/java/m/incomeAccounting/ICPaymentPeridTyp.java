package m.incomeAccounting;

/**
 * Type of a payment period (1 Семестр, 2 Месяц). toString returns the name, which a combo box
 * displays.
 */
public class ICPaymentPeridTyp {

    private int n = -1;
    private String name = null;

    public ICPaymentPeridTyp(int n, String name) {
        this.n = n;
        this.name = name;
    }

    public int getN() {
        return n;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
