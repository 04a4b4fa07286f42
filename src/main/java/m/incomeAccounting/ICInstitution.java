package m.incomeAccounting;

/**
 * Educational institution. toString returns the name, which a combo box displays.
 */
public class ICInstitution {

    private int code = -1;
    private String name = null;

    public ICInstitution(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
