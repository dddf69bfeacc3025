package concord;

/**
 * this class is used to create an object whose variables are those referred to
 * the list file records: name, position, length and file reference, if present
 */
public class GranadaRecListe {

    private String nome; // name of the variable
    private Integer pos;   // its position in the record
    private Integer lung;  // its length
    private String fileLista; // the file name of a list
    private String dominio; // the domain

    public GranadaRecListe() {
        inizializza();
    }

    /**
     * Copies every field of the given record.
     */
    public GranadaRecListe(GranadaRecListe record) {
        setNome(record.getNome());
        setPos(record.getPos());
        setLung(record.getLung());
        setFileLista(record.getFileLista());
        setDominio(record.getDominio());
    }

    /**
     * fileLista and dominio default to a single space.
     */
    private void inizializza() {
        nome = "";
        pos = 0;
        lung = 0;
        fileLista = " ";
        dominio = " ";
    }

    public String getNome() {
        return nome;
    }

    private void setNome(String nome) {
        this.nome = nome;
    }

    public int getPos() {
        return pos;
    }

    private void setPos(int pos) {
        this.pos = pos;
    }

    public int getLung() {
        return lung;
    }

    private void setLung(int lung) {
        this.lung = lung;
    }

    public String getDominio() {
        return dominio;
    }

    private void setDominio(String dominio) {
        this.dominio = dominio;
    }

    public String getFileLista() {
        return fileLista;
    }

    private void setFileLista(String fileLista) {
        this.fileLista = fileLista;
    }

    /**
     * Parses a fixed-width record: name in columns 0-5, position in 7-10, length in 11-12, and the
     * list file from 14 on. Columns 6 and 13 are skipped. The line needs at least 13 characters
     * and numeric position and length, otherwise substring or parseInt throws.
     */
    public void setRecVardom(String riga) {
        setNome(riga.substring(0, 6).trim());
        setPos(Integer.parseInt(riga.substring(7, 11).trim()));
        setLung(Integer.parseInt(riga.substring(11, 13).trim()));
        // Without a list file name, fileLista keeps its previous value.
        if (riga.trim().length() > 14) {
            setFileLista(riga.substring(14).trim());
        }
    }
}
