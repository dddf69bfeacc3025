/*
 * Edits the project's VARDOM variable records in a table whose SciaVarModel is built over the list
 * dati. That list is read when the dialog is built, with ten blank records as a fallback when the
 * file gives none. Buttons insert, delete, copy and paste rows at rigaSel, which RowListener keeps
 * in step with the table selection; others run the SciaControlli checks, import another VARDOM
 * file and write dati through ScriviFile. The domain column is edited through SciaDominiEditor,
 * which opens SciaDefinizioneDomini, and the renderer of a narrow hidden column adds a blank row
 * when focus reaches the last row. After each cell update, VardomTableModelListener moves the
 * selection one column to the right.
 */
package concord;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Gestione del file VARDOM 
 * 
 */
public class SciaGestioneVardom extends javax.swing.JDialog {
    /**
     * Model column indexes: 4 holds the domain and gets the button editor, 5 is the hidden column
     * whose renderer triggers the blank-row insertion.
     */
    private final int IND_DOM = 4;
    private final int IND_FANTASMA = 5;
    /**
     * Row last selected in the table, -1 when none, also before any selection event. Delete, copy
     * and paste all act on this row, and do nothing while it is -1.
     */
    private int rigaSel = -1;
    
    /**
     * Owner window handed to SelezionaFile and to SciaDefinizioneDomini.
     */
    private final JFrame frame;
    private final SciaVarModel model;
    /**
     * Records shown in the table; leggiDati fills it, the model receives it in the constructor,
     * and import, save, check and copy all work on this list.
     */
    private  ArrayList<SciaRecVardom> dati = new ArrayList<SciaRecVardom>();
    /**
     * Record taken by copy for later paste; null until copy runs, and the paste button stays
     * disabled until then.
     */
    private SciaRecVardom variabile;
    /**
     * Column headers: the ColonneVardom bundle text split at commas.
     */
    private final String[] nomiColonne ;
    private final ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/Concord");
    private final ResourceBundle bundle2 = java.util.ResourceBundle.getBundle("resources/Errori");

    /** Creates new form SciaGestioneVardom */
    public SciaGestioneVardom(JFrame parent, boolean modal) {
        super(parent, modal);
        frame = parent;
        nomiColonne = bundle.getString("ColonneVardom").split(",");
        // The order matters: dati must exist before the model is built on it, and the model must
        // exist before initComponents gives it to the table and configures columns 4 and 5.
        dati = leggiDati();
        model = new SciaVarModel(nomiColonne,dati);
        model.addTableModelListener(new VardomTableModelListener());
        initComponents();
        setTitle(bundle.getString("TitoloMenu")+" - " + bundle.getString("Definizioni") +" "+ bundle.getString("Variabili"));
        // Ends the table with a blank row unless the model already has one, so a new variable can
        // be typed at once.
        if (!model.hasEmptyRow()) {
            model.inserisciRiga();
        }
    }

    /**
     * Asks for a file, starting in the project folder, and imports it only when its name contains
     * "VARDOM." in any letter case, as vardom.prj would; any other name is ignored.
     */
    void importa() {
        SelezionaFile sf = new SelezionaFile(frame, concord.Progetto.getNomeDir());
        String varFile = sf.getNome();
        if (varFile.toUpperCase().contains("VARDOM.")) {
            System.out.println("importo");
            importaVardom(varFile);
        }
    }
    /**
     * When the file yields records, trailing records at position 0 are dropped first, then each
     * read record is appended as a new record holding only its name, position and length. Example:
     * rows at positions 1, 5, 0, 0 keep the first two and add the imported ones after them. An
     * empty read leaves dati as it was; either way dati itself is returned.
     */
    private ArrayList<SciaRecVardom> importaVardom(String nomeFile) {
        Lettura lp = new Lettura();
        ArrayList<SciaRecVardom> var = lp.leggiSciaVardom(nomeFile);
        if (var.size() > 0) {
            //cancello le ultime righe vuote
            for (int n = dati.size()-1; n >= 0 && dati.get(n).getPos() == 0 ; n--) {
                dati.remove(n);
            }
            for (SciaRecVardom v : var) {
                dati.add(new SciaRecVardom());
                dati.get(dati.size()-1).setNome(v.getNome());
                dati.get(dati.size()-1).setPos(v.getPos());
                dati.get(dati.size()-1).setLung(v.getLung());
            }
            // The rows were changed in dati, the list given to the model in the constructor; this
            // event tells the table to redraw and also reaches VardomTableModelListener as an
            // update starting at row 0.
            model.fireTableDataChanged();
        }
        return dati;
    }

    /**
     * Crea i componenti del dialogo e ne definisce il layout.
     */
    @SuppressWarnings("unchecked")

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

        // Closing the window disposes the dialog without writing dati.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        importBut.setText(bundle.getString("importBut")
        );
        importBut
                .setToolTipText(bundle.getString("tip8"));
        // Import starts disabled, and nothing in this class turns it on.
        importBut.setEnabled(false);
        importBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importButActionPerformed(evt);
            }
        });

        closeBut.setText(bundle.getString("cancBut")
        );
        closeBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButActionPerformed(evt);
            }
        });

        titolo1.setFont(new Font("Tahoma", Font.BOLD, 14));
        titolo1.setHorizontalAlignment(SwingConstants.CENTER);
        titolo1.setText(bundle.getString("DefinizioneVariabili")
        );

        // The model must be set first: the getColumn calls below read the column model that the
        // table builds from it.
        table.setModel(model);
        table.getSelectionModel().addListSelectionListener(new RowListener());
        jScrollPane1.setViewportView(table);
        //nascondo la colonna usata per tenere la riga vuota per inserimento
        TableColumn hidden = table.getColumnModel().getColumn(IND_FANTASMA);
        // Minimum, preferred and maximum width are all 2 pixels, so the column stays a thin strip
        // that cannot be widened.
        hidden.setMinWidth(2);
        hidden.setPreferredWidth(2);
        hidden.setMaxWidth(2);
        // its renderer adds a blank row when the focus reaches the last row's hidden cell
        hidden.setCellRenderer(new SciaRenderer(IND_FANTASMA));
        //la colonna domini si modifica con un bottone che apre la definizione dei domini
        TableColumn domini = table.getColumnModel().getColumn(IND_DOM);
        // For this column the renderer draws the value as the default renderer does; the editor
        // replaces it with a button while editing.
        domini.setCellRenderer(new SciaRenderer(IND_DOM));
        domini.setCellEditor(new SciaDominiEditor(IND_DOM));

        insBut.setText(bundle.getString("Insert")
        );
        insBut.setToolTipText(bundle.getString("tip2")
        );
        insBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insButActionPerformed(evt);
            }
        });

        cancBut.setText(bundle.getString("deleteBut")
        );
        cancBut.setToolTipText(bundle.getString("tip3")
        );
        cancBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancButActionPerformed(evt);
            }
        });

        butPaste.setText(bundle.getString("pasteBut")
        );
        butPaste
                .setToolTipText(bundle.getString("tip7"));
        // Paste stays disabled until copy has stored a record in variabile.
        butPaste.setEnabled(false);
        butPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butPasteActionPerformed(evt);
            }
        });

        copyBut.setText(bundle.getString("copybut")
        );
        copyBut.setToolTipText(bundle.getString("tip6"));
        copyBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButActionPerformed(evt);
            }
        });

        saveBut.setText(bundle.getString("saveBut")
        );
        saveBut.setToolTipText(bundle.getString("tip4")
        );
        saveBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButActionPerformed(evt);
            }
        });

        okBut.setText(bundle.getString("okBut")
        );
        okBut.setToolTipText(bundle.getString("tip1")
        );
        okBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButActionPerformed(evt);
            }
        });

        checkBut.setText(bundle.getString("chkBut")
        );
        checkBut.setToolTipText(bundle.getString("tip5")
        );
        checkBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkButActionPerformed(evt);
            }
        });

        // The swing-layout GroupLayout places the table, the right-hand column of buttons and the
        // row of edit buttons using fixed gaps.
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
        // Sizes the dialog to the preferred sizes worked out by the layout.
        pack();
    }
    /**
     * Reads VARDOM.<project> from the project folder and stores the result in the dati field as
     * well as returning it; an empty result gets ten blank records so the table opens with rows to
     * fill.
     */
    private ArrayList<SciaRecVardom> leggiDati() {
        Lettura lp = new Lettura(Progetto.getNomeDir());
        dati = lp.leggiSciaVardom("VARDOM." + Progetto.getNomeProgetto());
        if (dati.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                dati.add(new SciaRecVardom());
            }
        }
        return dati;
    }
    private void importButActionPerformed(ActionEvent evt) {
        importa();
    }
    private void closeButActionPerformed(ActionEvent evt) {
        dispose();
    }
    private void insButActionPerformed(ActionEvent evt) {
        model.inserisciRiga();
    }
    private void cancButActionPerformed(ActionEvent evt) {
        if (rigaSel >= 0) model.cancRiga(rigaSel);//devo sapere quale riga e' selezionata
    }
    private void butPasteActionPerformed(ActionEvent evt) {
        // Inserts the copied record at the selected row through the model; without a selection it
        // does nothing.
        if (rigaSel >= 0) model.inserisciRiga(variabile, rigaSel);
    }
    private void copyButActionPerformed(ActionEvent evt) {
        // Copy needs a selected row; otherwise variabile and the paste button stay as they were.
        if (rigaSel < 0) return;
        // Keeps the record object from dati itself rather than a copy of it.
        variabile = dati.get(rigaSel);
        butPaste.setEnabled(true);
    }
    private void saveButActionPerformed(ActionEvent evt) {
        // Writes dati and leaves the dialog open; okBut writes the same list and then closes.
        ScriviFile.scriviVardom(dati);
    }
    private void okButActionPerformed(ActionEvent evt) {
        ScriviFile.scriviVardom(dati);
        dispose();
    }
    private void checkButActionPerformed(ActionEvent evt) {
        // Each string returned is a message; any message opens VisualizzaMessaggi with the list,
        // while none shows the NOERR text.
        ArrayList<String> errori = SciaControlli.controllaVardom(dati);
        if (errori.size() > 0) {
            JDialog dialog = new VisualizzaMessaggi(this, errori);
            dialog.pack();
            dialog.setVisible(true);
        } else { JOptionPane.showMessageDialog(rootPane, bundle2.getString("NOERR")); } 
    }


    /**
     * Memorizza la riga selezionata nella tabella.
     */
    private class RowListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent event) {
            //NON SEGUO I MOVIMENTI; SOLO QUANDO QUIESCE
            if (event.getValueIsAdjusting()) {
                return;
            }
            //DEVO PRENDERE UNA SELECTION IN QUANTO MI SERVE SOLO LA LINEA SELEZIONATA
            rigaSel = table.getSelectedRow();
            System.out.println("rigaSel=" + rigaSel + ";" + event.toString() );
        }

    }

    /**
     * Domains cell editor: a button that opens SciaDefinizioneDomini for the row being edited.
     * getTableCellEditorComponent records the row and its record in riga; the click hands riga to
     * the dialog, and fireEditingStopped makes the table take getCellEditorValue, the record's
     * domain, back into the cell. An edit stopped without a click gives back the row's own domain.
     */
    class SciaDominiEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        int dominiColumn;      // the column where the editor is used
        int dominiRow;         // the row where the editor is used
        JButton button;        //the button which is clicked
        SciaRecVardom riga;           // the row element currently being edited
        protected static final String EDIT = "edit";

        public SciaDominiEditor(int dominiColumn) {
            // set up the button
            this.dominiColumn = dominiColumn;
            button = new JButton();
            button.setActionCommand(EDIT);
            button.addActionListener(this);
            button.setBorderPainted(true);
        }

        public void actionPerformed(ActionEvent e) {
            if (EDIT.equals(e.getActionCommand())) {
                // The record is read again from the model for dominiRow rather than reusing the
                // one stored when editing began, so the dialog works on the model's current record
                // for that row.
                riga = model.getRiga(dominiRow); //riga della cella in modifica
                SciaDefinizioneDomini dialog = new SciaDefinizioneDomini(frame, riga);
                dialog.pack();
                dialog.setVisible(true);

                // Runs once setVisible returns; ending the edit makes the table store
                // getCellEditorValue in the cell.
                fireEditingStopped(); //Make the renderer reappear
            } else {
                System.out.println("SDV.actionPerf ELSE : faccio nientei no EDIT");
            }
        }

        public Object getCellEditorValue() {
            //ritorna il valore da mostrare nella cella
            return riga.getDominio();
        }

        /**
         * Called by the table when editing starts; the cell shows the button, and value is not
         * used because the domain is read from the record.
         */
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isElement, int row, int column) {
            dominiRow = row;
            riga = model.getRiga(row);
            return button;
        }
    }

    /**
     * Draws cells as the default renderer does; for the hidden column it also adds a blank row at
     * the end when one is needed.
     */
    class SciaRenderer extends DefaultTableCellRenderer {

        protected int rendCol;

        public SciaRenderer(int rendCol) {
            super();
            this.rendCol = rendCol;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object
                value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            //aggiungo una riga vuota quando il fuoco arriva sull'ultima riga
            if (column == IND_FANTASMA && hasFocus) {
                // Example: with 10 rows and none blank, focus on row 9 of column 5 adds a row;
                // hasEmptyRow then stops repeated inserts on later repaints.
                if ((model.getRowCount() - 1 == row)) {
                    if (!model.hasEmptyRow()) {
                        model.inserisciRiga();
                    }
                }
            }
            return c;
        }
    }
    /**
     * After an update, moves the selection to the next column in the same row: an edit in row 3,
     * column 1 selects row 3, column 2. An update covering all columns reports ALL_COLUMNS (-1),
     * so column 0 gets selected, unless the table is empty. The row selection change also updates
     * rigaSel through RowListener.
     */
    public class VardomTableModelListener implements TableModelListener {

        public void tableChanged(TableModelEvent evt) {
            // fireTableDataChanged from importaVardom arrives as an UPDATE with first row 0 and
            // all columns, so after an import row 0, column 0 is selected when the table has rows.
            if (evt.getType() == TableModelEvent.UPDATE && evt.getFirstRow() < table.getRowCount()) {
                int column = evt.getColumn();
                int row = evt.getFirstRow();
                table.setColumnSelectionInterval(column + 1, column + 1);
                // Changing the row selection fires RowListener, which copies the row into rigaSel.
                table.setRowSelectionInterval(row, row);
                System.out.println("upd riga,col= " + row + "," + column);
            }
        }
    }

    // Variables declaration
    private JButton butPaste;
    /**
     * These fields are assigned in initComponents and stay null until the constructor calls it.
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
