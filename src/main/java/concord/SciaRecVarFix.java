package concord;

/**
 * this class is used to create an object whose variables are those referred to
 * the fixed variables file records: name, fixity, key and marginal flags and match variable
 */
public class SciaRecVarFix {

    private String nome; // name of the variable
    private int fissita; // its fixity, 0 to 9
    private boolean chiave; // true if it is a key variable
    private boolean marginale; // true if it is a marginal variable
    private String match; // the name of the variable it matches, or blank

    public SciaRecVarFix() {
        nome = "";
        fissita = 0;
        chiave = false;
        marginale = false;
        match = "";
    }

    public String getNome() {
        return nome;
    }

    public int getFissita() {
        return fissita;
    }

    public boolean getChiave() {
        return chiave;
    }

    public boolean getMarginale() {
        return marginale;
    }

    public String getMatch() {
        return match;
    }

    /**
     * Parses a fixed-width record: name in 0-5, fixity in 6, key flag in 7 and marginal flag in
     * 8 ("1" if set), the match variable from 9 on. For example, "ETA   910" gives name ETA,
     * fixity 9, key, not marginal, no match. The line needs at least 9 characters.
     */
    public void setRecVarFix(String riga) {
        nome = riga.substring(0, 6).trim();
        fissita = Integer.parseInt(riga.substring(6, 7));
        chiave = riga.charAt(7) == '1';
        marginale = riga.charAt(8) == '1';
        match = riga.substring(9).trim();
    }
}
