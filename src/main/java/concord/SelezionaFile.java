package concord;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Maschera modale di selezione di un file, aperta nella directory data.
 */
public class SelezionaFile {

    private String nome = ""; // percorso assoluto del file scelto, "" se annullato

    /**
     * @param parent frame genitore
     * @param dir directory di partenza
     */
    public SelezionaFile(JFrame parent, String dir) {
        JFileChooser fc = new JFileChooser(dir);
        if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            nome = fc.getSelectedFile().getAbsolutePath();
        }
    }

    /**
     * @return il percorso assoluto del file scelto, "" se la scelta e' stata annullata
     */
    public String getNome() {
        return nome;
    }
}
