package m.incomeAccounting;

/**
 * Student status (1 Учится, 2 В академическом отпуске, 3 Отчислен, 4 Закончил). toString returns
 * the name, which a combo box displays.
 */
public class ICStudentStatus {

    private int code = -1;
    private String name = null;

    public ICStudentStatus(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
