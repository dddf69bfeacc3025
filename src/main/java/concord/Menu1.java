package concord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Finestra principale: sceglie il progetto corrente e apre le maschere del suo metodo.
 */
public class Menu1 extends JFrame implements ActionListener {

    /** prefissi dei file elenco di ogni metodo: 0 SCIA, 1 GRANADA, 2 RIDA */
    private static final String[] nomiElenco = {"FileScia.", "FileGranada.", "FileRida."};
    private final ResourceBundle bundle = ResourceBundle.getBundle("resources/Concord");
    private final ResourceBundle bundle2 = ResourceBundle.getBundle("resources/Errori");
    /** menu dei metodi, nell'ordine 0 SCIA, 1 GRANADA, 2 RIDA, poi quello degli strumenti */
    private final JMenu[] menuMetodi = new JMenu[4];

    public Menu1() {
        setTitle(bundle.getString("TitoloMenu"));
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        JMenuBar barra = new JMenuBar();
        barra.add(creaMenu("progetti", "Nuovo", "Apri", "Esci"));
        menuMetodi[0] = creaMenu("SCIA", "SciaVariabili", "Liste", "ModificaRegole",
                "ControllaRegole");
        menuMetodi[1] = creaMenu("GRANADA", "GranadaVariabili", "DefinizioneRegole");
        menuMetodi[2] = creaMenu("RIDA", "RidaVariabili", "ImputazioneRida");
        menuMetodi[3] = creaMenu("Strumenti", "OrdinaFile", "AccodamentoFile");
        for (JMenu m : menuMetodi) {
            m.setEnabled(false);
            barra.add(m);
        }
        setJMenuBar(barra);
        setSize(600, 400);
        setLocationRelativeTo(null);
    }

    /**
     * Crea un menu; il comando di ogni voce e' la sua chiave nel bundle.
     */
    private JMenu creaMenu(String titolo, String... voci) {
        JMenu menu = new JMenu(bundle.getString(titolo));
        for (String voce : voci) {
            JMenuItem item = new JMenuItem(bundle.getString(voce));
            item.setActionCommand(voce);
            item.addActionListener(this);
            menu.add(item);
        }
        return menu;
    }

    public void actionPerformed(ActionEvent evt) {
        String arg = evt.getActionCommand();
        String dir = Progetto.getNomeDir();
        String progetto = Progetto.getNomeProgetto();

        if (arg.equals("Nuovo") || arg.equals("Apri")) {
            Progetto p = new Progetto(this, arg.equals("Nuovo"));
            p.pack();
            p.setVisible(true);
            abilitaMenu();
        } else if (arg.equals("Esci")) {
            System.exit(0);
        } else if (arg.equals("SciaVariabili")) {
            new SciaGestioneVardom(this, true).setVisible(true);
        } else if (arg.equals("Liste")) {
            SciaGestioneListe sgl = new SciaGestioneListe(this);
            sgl.pack();
            sgl.setVisible(true);
        } else if (arg.equals("ModificaRegole")) {
            chiamaEditor(dir, "REGOLE." + progetto);
        } else if (arg.equals("ControllaRegole")) {
            if (SciaContrRegole.controlloRegole(dir, progetto) > 0) {
                VisualizzaMessaggi vm = new VisualizzaMessaggi(this, SciaContrRegole.getLog());
                vm.pack();
                vm.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(this, bundle2.getString("NOERR"));
            }
        } else if (arg.equals("GranadaVariabili")) {
            new GranadaGestioneVardom(this, true).setVisible(true);
        } else if (arg.equals("DefinizioneRegole")) {
            new GranadaGestioneRegole(this, false).setVisible(true);
        } else if (arg.equals("RidaVariabili")) {
            chiamaEditor(dir, "dvardom." + progetto);
        } else if (arg.equals("ImputazioneRida")) {
            RidaGestioneInput rgi = new RidaGestioneInput(this, true);
            rgi.setVisible(true);
            if (rgi.getFatto()) {
                mostraEsito(rgi.getRc());
            }
        } else if (arg.equals("OrdinaFile")) {
            OrdinamentoFile of = new OrdinamentoFile(this, true);
            of.setVisible(true);
            if (of.getRc() != -1) {
                mostraEsito(of.getRc());
            }
        } else if (arg.equals("AccodamentoFile")) {
            new AccodamentoFile().setVisible(true);
        }
    }

    /**
     * Abilita il menu del metodo del progetto corrente e quello degli strumenti; senza progetto
     * restano tutti disabilitati.
     */
    private void abilitaMenu() {
        boolean progetto = Progetto.getNomeProgetto().length() > 0;
        for (int i = 0; i < 3; i++) {
            menuMetodi[i].setEnabled(progetto && Progetto.getMetodo() == i);
        }
        menuMetodi[3].setEnabled(progetto);
        setTitle(bundle.getString("TitoloMenu") + (progetto ? " - " + Progetto.getNomeProgetto() : ""));
    }

    /**
     * Dice all'utente come e' finita un'esecuzione: ENDOK con rc 0, ERR altrimenti.
     */
    private void mostraEsito(int rc) {
        JOptionPane.showMessageDialog(this, bundle2.getString(rc == 0 ? "ENDOK" : "ERR"));
    }

    /**
     * L'editor resta aperto senza bloccare la finestra principale.
     */
    private void chiamaEditor(final String dir, final String nomeFile) {
        new Thread(new Runnable() {
            public void run() {
                ComandiSistema.chiamaEditor(dir, nomeFile);
            }
        }).start();
    }

    /**
     * Scrive nella directory del progetto il file elenco del metodo corrente: per ogni nome, il
     * percorso completo del file (directory, nome, progetto) tra virgolette.
     *
     * @param nomi prefissi dei file del metodo
     */
    public static void preparaElenco(String[] nomi) {
        ArrayList<String> elenco = new ArrayList<>();
        for (String nome : nomi) {
            elenco.add("\"" + Progetto.getNomeDir() + File.separator + nome
                    + Progetto.getNomeProgetto() + "\"");
        }
        ScriviFile.scrivi(getNomeElenco(Progetto.getMetodo()), elenco, elenco.size());
    }

    /**
     * @param metodo 0 SCIA, 1 GRANADA, 2 RIDA
     * @return il prefisso del file elenco del metodo
     */
    public static String getNomeElenco(int metodo) {
        return nomiElenco[metodo];
    }
}
