package concord;

/**
 * this class is used to create an object whose variables are those referred to
 * the STRUTT file records: list name, type (OR or AND) and variables
 */
public class SciaRecListe {

    private String nome; // name of the list
    private boolean tipo; // true if the list is AND, false if OR
    private String variabili; // the variables, in fields of 6 characters

    public SciaRecListe() {
        nome = "";
        tipo = false;
        variabili = "";
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean getTipo() {
        return tipo;
    }

    public void setTipo(boolean tipo) {
        this.tipo = tipo;
    }

    /**
     * @param indice index of the type combo: 0 OR, 1 AND
     */
    public void setTipo(int indice) {
        tipo = indice == 1;
    }

    public String getVariabili() {
        return variabili;
    }

    public void setVariabili(String variabili) {
        this.variabili = variabili;
    }

    /**
     * Parses a STRUTT record: the list name as a field of 6 characters, kept as it is, then the
     * variables. The type is not in the record: it comes from the LISTE file.
     */
    public void setRecListe(String riga) {
        riga = String.format("%-6s", riga);
        setNome(riga.substring(0, 6));
        setVariabili(riga.substring(6));
    }
}
