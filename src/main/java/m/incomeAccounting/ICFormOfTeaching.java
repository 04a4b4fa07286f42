package m.incomeAccounting;

/**
 * Form of teaching. The letter goes into the group's name; toString returns the name, which a
 * combo box displays.
 */
public class ICFormOfTeaching {

    private int code = -1;
    private String name = null;
    private String letter = null;

    public ICFormOfTeaching(int code, String name, String letter) {
        this.code = code;
        this.name = name;
        this.letter = letter;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }

    @Override
    public String toString() {
        return name;
    }
}
