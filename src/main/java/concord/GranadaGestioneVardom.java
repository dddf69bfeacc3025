/*
 * Shows a dialog, modal when the caller asks, in which the user edits a table of variable
 * definitions (GranadaRecVardom records with name, type, position, length, decimals and list
 * file). The list dati is the one store: leggiDati fills it from the project file,
 * VariabiliTableModel reads and writes it directly, and the insert, delete, copy, paste, import,
 * check and save buttons all work on it through that model. RowListener keeps rigaSel on the
 * selected row for the row buttons, and VardomTableModelListener moves the cell selection after
 * each edit. Setup must follow the order in GestioneVardom, since initComponents needs both the
 * model and the column names.
 */
package concord;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Edits stay in memory until Save or OK writes dati; Close disposes the dialog without writing.
 */
public class GranadaGestioneVardom extends JDialog {

    /**
     * Model index of the selected row, or -1 when none is selected; only RowListener sets it.
     */
    private int rigaSel = -1;
    /**
     * Owner of the file chooser opened by importa.
     */
    private final JFrame frame;
    private VariabiliTableModel model;
    /**
     * Shared by every method and by the table model, so element n is always table row n.
     */
    private ArrayList <GranadaRecVardom> dati = new ArrayList<>();
    /**
     * Set by Copy to the row's own record object, so Paste builds its new record from that row's
     * values as they are when Paste is pressed, not when Copy was.
     */
    private GranadaRecVardom variabile;
    /**
     * Split from the comma-separated Colonne entry; its length sets the column count, and the last
     * column is narrowed to 2 pixels in initComponents.
     */
    private String[] nomiColonne;
    /**
     * Labels and titles for the dialog.
     */
    private final ResourceBundle bundle =
            ResourceBundle.getBundle("resources/Concord");
    /**
     * Error and result messages used by the check.
     */
    private final ResourceBundle bundle2 =
            ResourceBundle.getBundle("resources/Errori");
    /**
     * Model column of each field: name 0, type 1, position 2, length 3, decimals 4, list file 5,
     * so IND_TIPO is 1 although it is declared after IND_LUNG.
     */
    private static final int IND_NOME = 0;
    private static final int IND_POS = 2;
    private static final int IND_LUNG = 3;
    private static final int IND_TIPO = 1;
    private static final int IND_DEC = 4;
    private static final int IND_LISTA = 5;

    public GranadaGestioneVardom(JFrame parent, boolean modal) {
        super(parent, modal);
        this.frame = parent;
        GestioneVardom();
    }

    /**
     * nomiColonne and dati must exist before the model answers getColumnCount and getRowCount, and
     * the model must exist before initComponents attaches it to the table and sizes its last
     * column.
     */
    private void GestioneVardom() {
        this.setTitle(bundle.getString("TitoloMenu") + " - " 
            + bundle.getString("GRANADA") + " " 
            + bundle.getString("Definizioni"));
        nomiColonne = bundle.getString("Colonne").split(",");
        dati = leggiDati();
        model = new VariabiliTableModel();
        model.addTableModelListener(new VardomTableModelListener());
        initComponents();
        // Appends a row unless the last record's name is already blank, so the table opens with a
        // free row at the end for typing.
        if (! model.hasEmptyRow()){
            model.inserisciRiga();
        }
        System.out.println("fatto vardom " + nomiColonne.length);
 

    }

    /**
     * Only a chosen name containing VARDOM. in any case is imported, e.g. a name ending in
     * vardom.dat passes; any other choice leaves the table as it was.
     */
    void importa(){
        SelezionaFile sf = new SelezionaFile(frame, Progetto.getNomeDir());
        String varFile = sf.getNome();
        if (varFile.toUpperCase().contains("VARDOM.")) {
            System.out.println("importo");
            importaVardom(varFile);
        }   
    }

    /**
     * Appends the records read from the SCIA file to dati and refreshes the table; when the read
     * gives no records nothing in dati changes.
     */
    private ArrayList<GranadaRecVardom> importaVardom(String vardom) {
        //aggiunge le variabili di SCIA

        Lettura lp = new Lettura();
        ArrayList<SciaRecVardom> sciaRecs = lp.leggiSciaVardom(vardom);
        if (sciaRecs.size() > 0) {
            //cancella le righe finali con posizione 0
            for (int n = dati.size() - 1; n >= 0 && dati.get(n).getPos() == 0; n--) {
                dati.remove(n);
            }
            for (SciaRecVardom v : sciaRecs) {
                // Each imported record gets type A and a one-space list file; with type A it
                // cannot get ERR32 or ERR36, and since that list file trims to empty it cannot get
                // ERR36 either.
                dati.add(new GranadaRecVardom());
                dati.get(dati.size() - 1).setNome(v.getNome());
                dati.get(dati.size() - 1).setPos(v.getPos());
                dati.get(dati.size() - 1).setLung(v.getLung());
                dati.get(dati.size() - 1).setTipo("A");
                dati.get(dati.size() - 1).setFileLista(" ");
            }
            // Needed because dati was changed directly rather than through the model; the UPDATE
            // event it fires also makes VardomTableModelListener select column 0 of row 0.
            model.refresh();
        }
        return dati;
    }



    /**
     * Creates the widgets, wires each button to its handler and lays them out; it reads model and
     * nomiColonne, so both must be set before it runs.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        importBut = new JButton();
        closeBut = new JButton();
        titolo1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        insBut = new JButton();
        cancBut = new JButton();
        butPaste = new JButton();
        copyBut = new JButton();
        saveBut = new JButton();
        okBut = new JButton();
        checkBut = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        importBut.setText(bundle.getString("importBut")); // NOI18N
        importBut.setToolTipText(bundle.getString("tip8")); // NOI18N
        importBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importButActionPerformed(evt);
            }
        });

        closeBut.setText(bundle.getString("cancBut")); // NOI18N
        closeBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButActionPerformed(evt);
            }
        });

        titolo1.setFont(new Font("Tahoma", Font.BOLD, 14));
        titolo1.setHorizontalAlignment(SwingConstants.CENTER);
        titolo1.setText(bundle.getString("DefinizioneVariabili")); // NOI18N

        table.setModel(model);
        // The selection listener is what keeps rigaSel current for Delete, Copy and Paste.
        table.getSelectionModel().addListSelectionListener(new RowListener());
        jScrollPane1.setViewportView(table);
        // The last column stays in the model but is squeezed to 2 pixels, so it is practically out
        // of view.
        TableColumn hidden = table.getColumnModel().getColumn(nomiColonne.length -1);
        hidden.setMinWidth(2);
        hidden.setPreferredWidth(2);
        hidden.setMaxWidth(2);

        insBut.setText(bundle.getString("Insert")); // NOI18N
        insBut.setToolTipText(bundle.getString("tip2")); // NOI18N
        insBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insButActionPerformed(evt);
            }
        });

        cancBut.setText(bundle.getString("deleteBut")); // NOI18N
        cancBut.setToolTipText(bundle.getString("tip3")); // NOI18N
        cancBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancButActionPerformed(evt);
            }
        });

        butPaste.setText(bundle.getString("pasteBut")); // NOI18N
        butPaste.setToolTipText(bundle.getString("tip7")); // NOI18N
        // Paste starts disabled and only Copy enables it, after setting variabile, so Paste never
        // runs with variabile unset.
        butPaste.setEnabled(false);
        butPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butPasteActionPerformed(evt);
            }
        });

        copyBut.setText(bundle.getString("copybut")); // NOI18N
        copyBut.setToolTipText(bundle.getString("tip6")); // NOI18N
        copyBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButActionPerformed(evt);
            }
        });

        saveBut.setText(bundle.getString("saveBut")); // NOI18N
        saveBut.setToolTipText(bundle.getString("tip4")); // NOI18N
        saveBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButActionPerformed(evt);
            }
        });

        okBut.setText(bundle.getString("okBut")); // NOI18N
        okBut.setToolTipText(bundle.getString("tip1")); // NOI18N
        okBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButActionPerformed(evt);
            }
        });

        checkBut.setText(bundle.getString("chkBut")); // NOI18N
        checkBut.setToolTipText(bundle.getString("tip5")); // NOI18N
        checkBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkButActionPerformed(evt);
            }
        });

        // The title sits on top, then a row of Insert, Delete, Copy and Paste; below them the
        // table, 210 pixels high, with Import, Check, Save, OK and Close stacked to its right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(45, 45, 45)
                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(importBut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, closeBut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, saveBut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, okBut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, checkBut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(83, 83, 83))
            .add(layout.createSequentialGroup()
                .add(196, 196, 196)
                .add(titolo1, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(297, Short.MAX_VALUE))
            .add(layout.createSequentialGroup()
                .add(46, 46, 46)
                .add(insBut, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                .add(31, 31, 31)
                .add(cancBut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(48, 48, 48)
                .add(copyBut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(28, 28, 28)
                .add(butPaste, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(253, 253, 253))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(35, 35, 35)
                .add(titolo1)
                .addPreferredGap(LayoutStyle.RELATED, 35, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(insBut)
                        .add(cancBut))
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(butPaste)
                        .add(copyBut)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(layout.createSequentialGroup()
                        .add(15, 15, 15)
                        .add(importBut)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(checkBut)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(saveBut)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(okBut)
                        .add(18, 18, 18)
                        .add(closeBut)
                        .add(79, 79, 79))
                    .add(layout.createSequentialGroup()
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                        .add(67, 67, 67)))
            )
        );
        pack();
    }// </editor-fold>
    /**
     * Reads the file named by the fvardom entry followed by the project name from the project
     * directory, storing the result in dati itself; an empty result is replaced by ten new records
     * so the table has rows to fill.
     */
    private ArrayList<GranadaRecVardom> leggiDati() {
        Lettura lp = new Lettura(Progetto.getNomeDir());
        dati = lp.leggiGranadaVardom(bundle.getString("fvardom")
                + Progetto.getNomeProgetto());
        if (dati.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                dati.add(new GranadaRecVardom());
            }
        }
        return dati;
    }

    private void importButActionPerformed(ActionEvent evt) {
        importa();
    }

    /**
     * Disposes without writing, so edits made since the last Save are not written.
     */
    private void closeButActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void insButActionPerformed(ActionEvent evt) {
        model.inserisciRiga();
    }

    private void cancButActionPerformed(ActionEvent evt) {
        // With no row selected (rigaSel -1) Delete, Paste and Copy do nothing.
        if (rigaSel >= 0) model.cancRiga(rigaSel);
    }

    /**
     * Inserts the new record at the selected index, pushing the selected row and those below it
     * down by one.
     */
    private void butPasteActionPerformed(ActionEvent evt) {
            if (rigaSel >= 0) model.inserisciRiga(variabile,rigaSel);
        }

    private void copyButActionPerformed(ActionEvent evt) {
        // Without a selection there is nothing to copy, and Paste stays as it was.
        if (rigaSel < 0) return;
        variabile = dati.get(rigaSel);
        butPaste.setEnabled(true);

    }

    /**
     * Writes dati as it stands; controlloVariabili is not run first, so checking is a separate
     * step.
     */
    private void saveButActionPerformed(ActionEvent evt) {
        ScriviFile.scriviFvardom(dati);
    }

    private void okButActionPerformed(ActionEvent evt) {
        ScriviFile.scriviFvardom(dati);
        dispose();
    }

    /**
     * Shows every message from controlloVariabili in a VisualizzaMessaggi dialog, or the NOERR
     * message when there are none.
     */
    private void checkButActionPerformed(ActionEvent evt) {
        ArrayList <String> errori = controlloVariabili();
        if (errori.size() > 0){
            JDialog dialog = new VisualizzaMessaggi(this, errori);
            dialog.pack();
            dialog.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(rootPane, bundle2.getString("NOERR"));
        }

    }
 /**
  * Collects one message per problem, each prefixed by the record's name and a colon; a record with
  * an empty name skips every check but the list-file one.
  */
 private ArrayList<String> controlloVariabili() {
        // controllo nome variabili
        ArrayList<String> errori = new ArrayList<>();
        // Names accepted so far, passed to each name check. A name is added when its own check
        // adds no message.
        ArrayList<String> nomi = new ArrayList<>();
        for (GranadaRecVardom record : dati) {
            if (record.getNome().length() > 0) {
                int nErrori = errori.size();
                SciaControlli.controlloNome(record.getNome(), errori, nomi, true);
                if (errori.size() == nErrori) {
                    // upper case, as controlloNome looks the name up
                    nomi.add(record.getNome().toUpperCase());
                }
                // Type must be A, N or L, case-sensitive, and only N may carry decimals, e.g. an A
                // record with 2 decimals gets ERR33.
                if (!record.getTipo().equals("A") && !record.getTipo().equals("N")
                    && !record.getTipo().equals("L")) {
                    errori.add(record.getNome() + ": " + bundle2.getString("ERR32"));
                } else if (!record.getTipo().equals("N") && record.getDecimali() != 0) {
                    errori.add(record.getNome() + ": " + bundle2.getString("ERR33"));
                } else if (record.getTipo().equals("L") && record.getFileLista().trim().length() == 0
                        && record.getPos() == 0 && record.getLung() == 0) {
                    break;
                }
                // Positions must lie in 1 to 7999: 0 gives ERR03 and 8000 gives ERR04.
                if (record.getPos() == 0) {
                    errori.add(record.getNome() + ": " + bundle2.getString("ERR03"));
                } else if (record.getPos() > 7999) {
                    errori.add(record.getNome() + ": " + bundle2.getString("ERR04"));
                }
                // Length 0 gives ERR05; the upper limit is 20, or 18 for type N, so an N of length
                // 19 gets ERR31 while an A of length 19 passes.
                if (record.getLung() == 0) {
                    errori.add(record.getNome() + ": " + bundle2.getString("ERR05"));
                } else if (record.getLung() > 20 || (record.getLung() > 18 && record.getTipo().equals("N"))) {
                    errori.add(record.getNome() + ": " + bundle2.getString("ERR31"));
                }
            }
            // Runs for every record, named or not, so a nameless record with a list file and a
            // type other than L gives a message starting with the colon.
            if (record.getFileLista().trim().length() != 0 && ! record.getTipo().equals("L")){
                                errori.add(record.getNome() + ": " + bundle2.getString("ERR36"));
            }
        }
        return errori;
    }
 /**
  * Reads and writes straight into dati with no list of its own; each change made through its
  * methods fires the matching event so the JTable redraws.
  */
 class VariabiliTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return dati.size();
        }

        @Override
        public int getColumnCount() {
            return nomiColonne.length;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // row is an index into dati; columns past IND_LISTA get a new plain Object.
            GranadaRecVardom rec = dati.get(row);
            switch (col) {
                case IND_NOME:
                    return rec.getNome();
                case IND_TIPO:
                    return rec.getTipo();
                case IND_POS:
                    return rec.getPos();
                case IND_LUNG:
                    return rec.getLung();
                case IND_DEC:
                    return rec.getDecimali();
                case IND_LISTA:
                    return rec.getFileLista();
                default:
                    return new Object();
            }
        }

        @Override
        public String getColumnName(int c) {
            return nomiColonne[c];
        }

        /**
         * Casts by column: name, type and list file must arrive as String and position, length and
         * decimals as Integer, so the value types the table's editors supply, chosen from
         * getColumnClass, must match.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            // A cleared number cell gives null: it stands for 0, as in a new row.
            if (value == null) value = 0;
            System.out.println("Setting value at " + row + "," + col
                    + " to " + value
                    + " (an instance of "
                    + value.getClass() + ")");

            GranadaRecVardom rec = dati.get(row);
            switch (col) {
                case IND_NOME:
                    rec.setNome((String) value);
                    break;
                case IND_TIPO:
                    rec.setTipo((String) value);
                    break;
                case IND_POS:
                    rec.setPos((Integer) value);
                    break;
                case IND_LUNG:
                    rec.setLung((Integer) value);
                    break;
                case IND_DEC:
                    rec.setDecimali((Integer) value);
                    break;
                case IND_LISTA:
                    rec.setFileLista((String) value);
                    break;
                default:
                    System.out.println("invalid index");
                    break;
            }
            // Fires an UPDATE for this one cell, which VardomTableModelListener turns into a move
            // to the next column.
            fireTableCellUpdated(row, col);
        }

        /**
         * Every cell can be edited, the narrow last column included.
         */
        public boolean isCellEditable(int row, int col) {
            return true;
        }

        /**
         * Takes each column's class from row 0, so it needs at least one row in dati; a column
         * past IND_LISTA reports Object.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        /**
         * Fires a full data change, which VardomTableModelListener answers by selecting row 0 when
         * rows remain.
         */
        public void cancRiga(int n_riga) {
            dati.remove(n_riga);
            fireTableDataChanged();
        }

        /**
         * Adds the new record at the end and announces that one row, an INSERT event the
         * cell-moving listener ignores.
         */
        public void inserisciRiga() {
            dati.add(new GranadaRecVardom());
            fireTableRowsInserted(dati.size()-1, dati.size()-1);
        }

        /**
         * Inserts at n, so the row previously at n moves to n+1.
         */
        public void inserisciRiga(GranadaRecVardom riga, int n) {
             dati.add(n, new GranadaRecVardom(riga));
             fireTableRowsInserted(n, n);
        }
        
        /**
         * True when the last record's name is empty or only spaces; false when dati is empty.
         */
        public boolean hasEmptyRow() {
        if (dati.isEmpty()) return false;
        GranadaRecVardom record = dati.get(dati.size() - 1);
        return record.getNome().trim().equals("");
    } 
    public void refresh(){
        fireTableDataChanged();
    }
    }
 /**
  * Keeps rigaSel on the table's selected row; no row sorter is set on the table, so the view index
  * it reads is also the index into dati.
  */
 private class RowListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent event) {
            // Ignores events fired while the selection is still changing, keeping only the final
            // one.
            if (event.getValueIsAdjusting()) {
                return;
            }
            // getSelectedRow gives -1 when the selection is cleared; Delete, copy and paste then do
            // nothing.
            rigaSel = table.getSelectedRow();
        }
 }
 public class VardomTableModelListener implements TableModelListener {

        /**
         * Acts only on UPDATE events: inserted rows fire INSERT and are skipped, while cancRiga
         * and refresh fire an UPDATE with column -1, which turns into column 0 of row 0.
         */
        public void tableChanged(TableModelEvent evt) {
            // An emptied table has no row to select.
            if (evt.getType() == TableModelEvent.UPDATE && evt.getFirstRow() < table.getRowCount()) {
                // e.g. editing the position (column 2) of row 4 selects column 3 of row 4; editing
                // the last column keeps it selected.
                int column = evt.getColumn();
                int row = evt.getFirstRow();
                // the last column has none on its right
                column = Math.min(column + 1, table.getColumnCount() - 1);
                table.setColumnSelectionInterval(column, column);
                table.setRowSelectionInterval(row, row);
            }
        }
    }
    // Variables declaration - do not modify
    private JButton butPaste;
    /**
     * Created in initComponents; after setup only table and butPaste are used, by the listeners
     * and the Copy handler.
     */
    private JButton cancBut;
    private JButton checkBut;
    private JButton closeBut;
    private JButton copyBut;
    private JButton importBut;
    private JButton insBut;
    private JScrollPane jScrollPane1;
    private JButton okBut;
    private JButton saveBut;
    private JTable table;
    private JLabel titolo1;
    // End of variables declaration

}
