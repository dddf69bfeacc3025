package concord;

/**
 * this class is used to create an object whose variables are those referred to
 * the VARDOM file records: name, position, length, missing flag and domain
 */
public class SciaRecVardom {

    private String nome; // name of the variable
    private Integer pos;   // its position in the record
    private Integer lung;  // its length
    private boolean missing; // true if the variable may be missing
    private String dominio; // intervals of 10 characters " dddd dddd" (from, to)

    public SciaRecVardom() {
        inizializza();
    }

    public SciaRecVardom(SciaRecVardom record) {
        setNome(record.getNome());
        setPos(record.getPos());
        setLung(record.getLung());
        setMissing(record.getMissing());
        updateDominio(record.getDominio());
    }

    public final void inizializza() {
        nome = "";
        pos = 0;
        lung = 0;
        missing = false;
        dominio = "";
    }

    public String getNome() {
        return nome.trim();
    }

    public final void setNome(String nome) {
        this.nome = nome;
    }

    public int getPos() {
        return pos;
    }

    public final void setPos(int pos) {
        this.pos = pos;
    }

    public int getLung() {
        return lung;
    }

    public final void setLung(int lung) {
        this.lung = lung;
    }

    public boolean getMissing() {
        return missing;
    }

    public final void setMissing(boolean missing) {
        this.missing = missing;
    }

    public String getDominio() {
        return dominio;
    }

    public final void updateDominio(String dominio) {
        this.dominio = dominio;
    }

    /**
     * Parses a fixed-width record: name in 0-5, position in 7-10, length in 11-12, missing flag
     * in 13 ("1" if missing) and the domain from 14 on. For example, "ETA      12 21 0001 0099"
     * gives name ETA, position 12, length 2, missing and the domain " 0001 0099".
     */
    public void setRecVardom(String riga) {
        setNome(riga.substring(0, 6).trim());
        setPos(Integer.parseInt(riga.substring(7, 11).trim()));
        setLung(Integer.parseInt(riga.substring(11, 13).trim()));
        setMissing(riga.length() > 13 && riga.charAt(13) == '1');
        updateDominio(riga.length() > 14 ? riga.substring(14) : "");
    }

    /**
     * A continuation line ("...." or four blanks, then more intervals) adds its intervals to the
     * domain.
     */
    public void setDominio(String riga) {
        updateDominio(dominio + riga.substring(4));
    }

}
