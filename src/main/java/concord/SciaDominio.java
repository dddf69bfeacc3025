package concord;

/**
 * One interval of a domain: a 10-character field " dddd dddd" with the values from and to.
 */
public class SciaDominio {

    private String da; // lower end of the interval
    private String a;  // upper end of the interval

    /**
     * @param intervallo 10 characters: a blank, from in 1-4, a blank, to in 6-9; a shorter
     * string gives an empty interval
     */
    public SciaDominio(String intervallo) {
        da = "";
        a = "";
        if (intervallo.length() >= 10) {
            da = intervallo.substring(1, 5).trim();
            a = intervallo.substring(6, 10).trim();
        }
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }
}
