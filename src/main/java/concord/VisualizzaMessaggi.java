/*
 * Shows text lines in a modal dialog that blocks the whole application until OK or the title bar
 * disposes it. The lines come either from a list given by the caller or, through the second
 * constructor, from a file read by Lettura.
 */
package concord;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Finestra modale che mostra un elenco di messaggi.
 */
public class VisualizzaMessaggi extends JDialog {

    private final ResourceBundle bundle = ResourceBundle.getBundle("resources/Concord");

    /**
     * @param parent finestra genitore
     * @param messaggi messaggi da mostrare, uno per riga
     */
    public VisualizzaMessaggi(Window parent, ArrayList<String> messaggi) {
        super(parent, ModalityType.APPLICATION_MODAL);
        setTitle(bundle.getString("TitoloMenu") + " - " + bundle.getString("Messaggi"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The list is copied to an array when the dialog is built, so lines added to it afterwards
        // are not shown.
        JScrollPane sp = new JScrollPane(new JList<>(messaggi.toArray(new String[0])));
        sp.setPreferredSize(new Dimension(600, 250));
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel panBut = new JPanel();
        panBut.add(ok);
        // "Center" gives the list the space left over by the button panel at the bottom.
        getContentPane().add("Center", sp);
        getContentPane().add("South", panBut);
    }

    /**
     * Mostra le righe del file nomeFile della directory dir.
     */
    public VisualizzaMessaggi(Window parent, String nomeFile, String dir) {
        this(parent, new Lettura(dir).leggi(nomeFile));
    }
}
