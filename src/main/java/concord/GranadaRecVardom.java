package concord;

/**
 * this class is used to create an object whose variables are those referred to
 * the vardom file records: name, position, length, number of decimals and file
 * reference, if present
 */
public class GranadaRecVardom {

    private String nome; // name of the variable
    private Integer pos;   // its position in the record
    private Integer lung;  // its length
    private Integer decimali;  // its decimals if it is a numeric field
    private String tipo; // its type
    private String fileLista; // the file name of a list

    public GranadaRecVardom() {
        inizializza();
    }

    public GranadaRecVardom(GranadaRecVardom record) {
        setNome(record.getNome());
        setTipo(record.getTipo());
        setPos(record.getPos());
        setLung(record.getLung());
        setDecimali(record.getDecimali());
        setFileLista(record.getFileLista());
    }

    /**
     * fileLista defaults to a single space; the other strings default to empty and the numbers to
     * 0.
     */
    public final void inizializza() {
        nome = "";
        pos = 0;
        lung = 0;
        decimali = 0;
        tipo = "";
        fileLista = " ";
    }

    public String getNome() {
        return nome;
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

    public String getTipo() {
        return tipo;
    }

    public final void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getDecimali() {
        return decimali;
    }

    public final void setDecimali(int decimali) {
        this.decimali = decimali;
    }

    public String getFileLista() {
        return fileLista;
    }

    public final void setFileLista(String fileLista) {
        this.fileLista = fileLista;
    }

    /**
     * Parses a fixed-width record: name in 0-5, type in 6, position in 7-10, length in 11-12,
     * decimals in 13. For example, "ETA   N  12 30" gives name ETA, type N, position 12, length 3,
     * decimals 0. The line needs at least 14 characters, with numeric position, length and
     * decimals.
     */
    public void setRecVardom(String riga) {
        setNome(riga.substring(0, 6).trim());
        setTipo(riga.substring(6, 7).trim());
        setPos(Integer.parseInt(riga.substring(7, 11).trim()));
        setLung(Integer.parseInt(riga.substring(11, 13).trim()));
        setDecimali(Integer.parseInt(riga.substring(13, 14).trim()));
        // A list file name is read only for type "L" with a positive position; otherwise fileLista
        // keeps its previous value.
        if (tipo.equals("L") && pos > 0) {
            setFileLista(riga.substring(14).trim());
        }
    }
}
