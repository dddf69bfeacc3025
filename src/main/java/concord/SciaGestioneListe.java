/*
 * Shows a modal dialog for keeping the project's lists. It reads the VARDOM, LISTE and STRUTT
 * files through Lettura, turns them into SciaRecListe records held in the static datiListe, and
 * mirrors each record's name in the list model lmOr, adding " (AND)" when the record's type flag
 * is set. Insert and Modify open SciaDefinizioneLista and write its result back to both
 * collections at the same index, Delete removes from both, and Save passes datiListe to
 * ScriviFile. The selection handler keeps indJNomiLista, the index these actions use, so lmOr and
 * datiListe must stay in step entry by entry.
 */
package concord;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SciaGestioneListe extends JDialog implements ActionListener {

    private JButton salva, chiudi, aggiungi, elimina, modifica;
    private JList jliste;
    /**
     * Display labels in the same order as datiListe: entry i here is the label of record i there,
     * which delete and modify rely on when they use one index for both.
     */
    private final DefaultListModel lmOr;
    private ListSelectionModel listSelectionModel;
    /**
     * Static and shared through getDatiListe. Each constructor replaces it in popolaLista; it
     * stays empty when no variable has the missing flag.
     */
    private static ArrayList<SciaRecListe> datiListe;
    /**
     * Trimmed names of variables flagged missing, filled by popolaLista and handed out by
     * getElencoVariabili; an empty list also keeps popolaJLista2 from adding labels.
     */
    private ArrayList<String> v_var;
    /**
     * Index of the selected list row, -1 for none; setLista() sets it to -1 so the record that
     * follows is appended instead of replacing one.
     */
    private int indJNomiLista = -1;
    /**
     * Static so the super call in the constructor, which runs before instance fields are set, can
     * read the title strings.
     */
    private static final ResourceBundle bundle =
            java.util.ResourceBundle.getBundle("resources/Concord");
    private static final ResourceBundle bundle2 =
            java.util.ResourceBundle.getBundle("resources/Errori");

    public SciaGestioneListe(Menu1 pri) {
        super(pri, bundle.getString("TitoloMenu") + bundle.getString("Liste"), true);
        setResizable(true);
        // Closing the window only disposes the dialog; nothing is saved on the way out.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        // creaLista builds the list and attaches the selection handler that keeps indJNomiLista up
        // to date.
        jliste = creaLista(jliste);

        JPanel panSotto = new JPanel(new BorderLayout());
        panSotto.add(panelIntestazioni(bundle.getString("Liste0")), BorderLayout.NORTH);
        panSotto.add(panelLista(jliste, bundle.getString("Liste")), BorderLayout.WEST);
        panSotto.add(panelBottoni(), BorderLayout.CENTER);

        Dimension minimumSize = new Dimension(200, 250);
        panSotto.setMinimumSize(minimumSize);
        popolaLista();//altrimenti lmOr è vuota
        // popolaJLista2 reads v_var and datiListe, both created by popolaLista just above, so the
        // two calls cannot swap places.
        lmOr = popolaJLista2(datiListe);

        jliste.setModel(lmOr);
        abilitaBottoni(true);

        getContentPane().add(panSotto);
    }

    private JPanel panelIntestazioni(String titolo) {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(titolo), BorderLayout.CENTER);
        return p;
    }

    private JPanel panelBottoni() {
        JPanel p = new JPanel(new GridLayout(5, 1));

        aggiungi = new JButton(bundle.getString("Insert"));
        elimina = new JButton(bundle.getString("deleteBut"));
        modifica = new JButton(bundle.getString("Modifica"));
        salva = new JButton(bundle.getString("saveBut"));
        chiudi = new JButton(bundle.getString("cancBut"));

        aggiungi.addActionListener(this);
        elimina.addActionListener(this);
        modifica.addActionListener(this);
        salva.addActionListener(this);
        chiudi.addActionListener(this);

        p.add(aggiungi);
        p.add(elimina);
        p.add(modifica);
        p.add(salva);
        p.add(chiudi);

        return p;
    }

    /**
     * Sets the enabled state of the add, modify, close and save buttons; elimina is not touched
     * and keeps its own state.
     */
    private void abilitaBottoni(boolean flag) {
        aggiungi.setEnabled(flag);
        modifica.setEnabled(flag);
        chiudi.setEnabled(flag);
        salva.setEnabled(flag);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // None of the buttons sets its own action command, so Swing uses the label text, and each
        // branch compares it with the same bundle string used for that label.
        String arg = e.getActionCommand();
        if (arg.equals(bundle.getString("cancBut"))) {
            dispose();
        } else if (arg.equals(bundle.getString("deleteBut"))) {
            // Removes at the same index from lmOr and datiListe so label i still belongs to record
            // i.
            if (indJNomiLista != -1) {
                lmOr.remove(indJNomiLista);
                datiListe.remove(indJNomiLista);
                // la selezione è stata rimossa insieme all'elemento
                indJNomiLista = -1;
            }
        } else if (arg.equals(bundle.getString("Insert"))) {
            setLista();
        } else if (arg.equals(bundle.getString("Modifica"))) {
            if (indJNomiLista != -1) {
                String appo = (String) jliste.getSelectedValue();
                // The label without the " (AND)" that setLista and popolaJLista2 add must be the
                // record name: "AB (AND)" gives "AB".
                String lista = appo.endsWith(" (AND)") ? appo.substring(0, appo.length() - 6)
                        : appo;
                System.out.println(bundle.getString("Modifica") +
                        datiListe.get(indJNomiLista).getNome());
                // The edit goes ahead only when the stripped label equals the record's name at the
                // same index; if the two differ, nothing happens.
                if (datiListe.get(indJNomiLista).getNome().equals(lista)) {
                    setLista(datiListe.get(indJNomiLista));
                }
            }
        } else if (arg.equals(bundle.getString("saveBut"))) {
            System.out.println(bundle.getString("saveBut") + datiListe);
            salvaListe();
        }
    }

    /**
     * Writes the whole current datiListe, including unsaved inserts and deletes, through
     * ScriviFile.
     */
    void salvaListe() {
        ScriviFile sf = new ScriviFile();
        sf.scriviListe(datiListe);
    }

    /**
     * Starts a new, empty record and sends it to setLista(SciaRecListe) with the index at -1, so
     * the result is appended; it returns that new record's name.
     */
    String setLista() {
        indJNomiLista = -1;
        SciaRecListe listaCorr = new SciaRecListe();
        setLista(listaCorr);
        return listaCorr.getNome();
    }

    /**
     * Shows SciaDefinizioneLista for listaCorr and, once setVisible returns, takes the record back
     * from getLista. With indJNomiLista at -1 the label and record are appended, otherwise they
     * replace the entries at that index. A record named XY with the type flag set gives the label
     * "XY (AND)", which is also the return value.
     */
    String setLista(SciaRecListe listaCorr) {
        SciaDefinizioneLista sdl = new SciaDefinizioneLista(this, listaCorr);
        sdl.pack();
        sdl.setVisible(true);
        //rileggo la lista variabili dopo averla modificata
        listaCorr = sdl.getLista();

        String nomeLista = listaCorr.getNome();
        if (listaCorr.getTipo()) {
           nomeLista += " (AND)";
        }
        if (indJNomiLista == -1)  {
            lmOr.addElement(nomeLista);
            datiListe.add(listaCorr);
        }else{
            lmOr.set(indJNomiLista, nomeLista);
            datiListe.set(indJNomiLista, listaCorr);
        }


        return nomeLista;
    }

    /**
     * Returns the list built by the most recently constructed dialog; before any constructor has
     * run the field is still null.
     */
    static ArrayList<SciaRecListe> getDatiListe() {
        return datiListe;
    }

    /**
     * Collects the trimmed names of VARDOM variables with the missing flag; with none it shows
     * ERR22 and returns with datiListe empty. Otherwise one record is made per STRUTT line
     * and marked AND when a LISTE line equals its name.
     */
    private void popolaLista() {
        String prog = concord.Progetto.getNomeProgetto();
        Lettura lp = new Lettura(Progetto.getNomeDir());
        ArrayList<SciaRecVardom> dati = lp.leggiSciaVardom("VARDOM." + Progetto.getNomeProgetto());
        v_var = new ArrayList<String>();
        for (SciaRecVardom riga : dati) {
            if (riga.getMissing()) {
                v_var.add(riga.getNome().trim());
            }
        }
        datiListe = new ArrayList<SciaRecListe>();
        if (v_var.isEmpty()) {
            JOptionPane.showMessageDialog(null,
                    bundle2.getString("ERR22"),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Each getNumRighe call comes right after the leggi call it goes with and before the next
        // read, so nListe belongs to LISTE and nListeOr to STRUTT.
        ArrayList<String> listeAnd = lp.leggi("LISTE." + prog);

        int nListe = lp.getNumRighe();
        ArrayList<String> listeOr = lp.leggi("STRUTT." + prog);
        int nListeOr = lp.getNumRighe();

        // Records come from STRUTT lines, but only when LISTE had rows. Example: LISTE holds the
        // line AB, and STRUTT lines that setRecListe parses to AB and CD give an AB record flagged
        // AND and a CD record without the flag.
        if (nListe > 0) {
            for (String appo : listeOr) {
                SciaRecListe rec = new SciaRecListe();
                rec.setRecListe(appo);
                // The single & evaluates both operands; the flag is set only when the whole name
                // appears as a line of LISTE.
                if (nListeOr > 0 & listeAnd.contains(rec.getNome())) {
                    rec.setTipo(true);
                }
                datiListe.add(rec);
            }
        }
    }

    /**
     * Builds labels in datiListe order, adding " (AND)" for flagged records; with v_var empty it
     * returns an empty model, matching the empty datiListe that popolaLista leaves in that case.
     */
    private DefaultListModel popolaJLista2(ArrayList<SciaRecListe> datiListe) {
        DefaultListModel v_liste = new DefaultListModel();

        if (v_var.size() > 0) {
            for (SciaRecListe riga : datiListe) {
                String nomeLista = riga.getNome();
                if (riga.getTipo()){
                   nomeLista += " (AND)";
                }
                v_liste.addElement(nomeLista);
            }
        }
        return v_liste;
    }

    ArrayList<String> getElencoVariabili() {
        return v_var;
    }

    /**
     * Creates a single-selection list that shows 20 rows and registers SharedListSelectionHandler
     * on its selection model, which is also kept in listSelectionModel.
     */
    private JList creaLista(JList lista) {
        lista = new JList();
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista.setSelectedIndex(0);
        lista.setVisibleRowCount(20);
        listSelectionModel = lista.getSelectionModel();
        listSelectionModel.addListSelectionListener(new SharedListSelectionHandler());

        return lista;
    }

    /**
     * Wraps the list in a 120 by 180 scroll pane whose column header shows the title.
     */
    private JPanel panelLista(JList lis, String titolo) {
        JPanel p = new JPanel();
        JScrollPane sp = new JScrollPane(lis);
        sp.setPreferredSize(new java.awt.Dimension(120, 180));
        sp.setColumnHeaderView(new JLabel(titolo));
        p.add(sp);
        return p;
    }

    /**
     * Copies the lowest selected index into indJNomiLista once the selection settles; an emptied
     * selection leaves the old index in place, which is why delete resets it itself.
     */
    class SharedListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();

            boolean isAdjusting = e.getValueIsAdjusting();
            if (!lsm.isSelectionEmpty() && !isAdjusting) {
                indJNomiLista = lsm.getMinSelectionIndex();
            }
        }
    }
}
