/*
 * Holds one speciality: its code, name, institution and a letter string. The no-argument
 * constructor leaves the code at -1 and the other fields null. toString returns the name, which is
 * the text a combo box shows for this item, and ICSpecialitys finds items by comparing code
 * values.
 */
package m.incomeAccounting;

public class ICSpeciality {

    private int code = -1;
    private String name = null;
    private ICInstitution institution = null;
    private String letter = null;

    public ICSpeciality(int code, String name, ICInstitution institution, String letter) {
        this.code = code;
        this.name = name;
        this.institution = institution;
        this.letter = letter;
    }

    public ICSpeciality() {}

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ICInstitution getInstitution() {
        return institution;
    }

    public void setInstitution(ICInstitution institution) {
        this.institution = institution;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
