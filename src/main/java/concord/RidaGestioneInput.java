/*
 * Collects a donor file, an errors file and a report type for a RIDA run, writes the run's
 * parameter list and then launches it. The constructor copies the default file list from
 * Costanti.nomiFileRida and builds the form; each Browse button fills one text field through
 * selezionaFile. Pressing Run stores the two names and the report letter at fixed slots of
 * nomiFile, calls preparaElenco to write the list, calls ComandiSistema.lanciaRida and closes the
 * dialog. The project directory and name come from Progetto's static getters, so they must be set
 * before Run is pressed. After the dialog closes, callers read getFatto, getRc and getNomiFile.
 */
package concord;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 *  
 *  Permette la gestione dell'imputazione del file csv.
 */
public class RidaGestioneInput extends JDialog {
    final private JFrame 		parent;			/** primo  frame	 */

    /**
     * Per-run copy of the file list: the IND_ERR, IND_ESA and IND_TIPO_REPORT slots are
     * overwritten by the user's input, and every other slot is a prefix to which preparaElenco
     * adds the project name.
     */
    final private String [] 	nomiFile;

    private String				tipoReport;
    /**
     * Becomes true only after Run has launched RIDA, so it stays false after Close or after the
     * window is closed.
     */
    private boolean	fatto=false;
    /**
     * Stays -1 unless Run reached lanciaRida, whose return value replaces it.
     */
    private int rc=-1;

    /**	Indici dei parametri nell'elenco dei file	 */
    public static final int IND_ERR		= 1;
    /**
     * These positions must match the order of entries in Costanti.nomiFileRida, because
     * preparaElenco picks each slot's format by comparing the loop index against them.
     */
    public static final int IND_ESA		= 2;
    public static final int IND_DIR		= 8;
    public static final int IND_PROG	= 3;
    public static final int IND_TIPO_REPORT	= 5;
    public static final int IND_REPORT	= 6;
    public static final int IND_REPIMP	= 9;

    private JButton closeBut;
    private JTextField donorTf;
    private JTextField errorsTf;
    private JButton okBut;
    private JButton sfoglia;
    private JButton sfoglia2;
    private JComboBox tipoRepCb;
    private JLabel tipoRepLB;
    private JLabel titolo1;
    private JLabel titolo3;
    private JLabel titolo4;

    /** 
     * Costruttore
     * @param parent frame genitore
     * @param modal se true la finestra è modale
     */
    public RidaGestioneInput(JFrame parent, boolean modal) {
    super(parent, modal);
    this.parent=parent;

    nomiFile = new String[Costanti.nomiFileRida.length];

    // Copying keeps the edits made on Run out of the shared constant array, so every dialog starts
    // from the same defaults.
    System.arraycopy(Costanti.nomiFileRida, 0, nomiFile, 0, Costanti.nomiFileRida.length);

    initComponents();
    }

    private void initComponents() {

    titolo1 = new JLabel();
    titolo3 = new JLabel();
    titolo4 = new JLabel();
    donorTf = new JTextField();
    sfoglia = new JButton();
    errorsTf = new JTextField();
    sfoglia2 = new JButton();
    okBut = new JButton();
    closeBut = new JButton();
    tipoRepLB = new JLabel();
    tipoRepCb = new JComboBox<>();

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    titolo1.setFont(new Font("Tahoma", Font.BOLD, 14));
    titolo1.setHorizontalAlignment(JLabel.CENTER);
    ResourceBundle bundle = ResourceBundle.getBundle("resources/Concord");
    titolo1.setText(bundle.getString("ImputazioneRida"));

    titolo3.setFont(new Font("Tahoma", Font.PLAIN, 12));
    titolo3.setText(bundle.getString("Donatori"));

    titolo4.setFont(new Font("Tahoma", Font.PLAIN, 12));
    titolo4.setText(bundle.getString("Errati"));

    sfoglia.setText(bundle.getString("Sfoglia"));
    sfoglia.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        sfogliaActionPerformed(evt);
        }
    });

    sfoglia2.setText(bundle.getString("Sfoglia"));
    sfoglia2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        sfoglia2ActionPerformed(evt);
        }
    });

    okBut.setText(bundle.getString("Run"));
    okBut.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        okButActionPerformed(evt);
        }
    });

    closeBut.setText(bundle.getString("cancBut"));
    closeBut.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        closeButActionPerformed(evt);
        }
    });

    tipoRepLB.setFont(new Font("Tahoma", Font.PLAIN, 12));
    tipoRepLB.setText(bundle.getString("TipoReport"));

    // Only the first letter of the chosen item is used later, lowercased: "Total" gives "t" and
    // "Strata" gives "s".
    tipoRepCb.setModel(new DefaultComboBoxModel<>(new String[] { "Total", "Strata" }));

    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
         .addContainerGap()
         .add(tipoRepLB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 76, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
         .add(tipoRepCb, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
         .addContainerGap(303, Short.MAX_VALUE))
        .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
         .addContainerGap()
         .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(titolo3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE)
          .add(titolo4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 76, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
         .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
         .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
           .add(titolo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 243, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
           .addContainerGap())
          .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
           .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
            .add(org.jdesktop.layout.GroupLayout.LEADING, donorTf, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 228, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(org.jdesktop.layout.GroupLayout.LEADING, errorsTf)
            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
             .add(okBut, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
             .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
             .add(closeBut)))
           .add(26, 26, 26)
           .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
            .add(sfoglia)
            .add(sfoglia2))
           .add(33, 33, 33))))
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
         .add(33, 33, 33)
         .add(titolo1)
         .add(44, 44, 44)
         .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
          .add(donorTf, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(sfoglia)
          .add(titolo3))
         .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
         .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
           .add(errorsTf, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
           .add(titolo4))
          .add(sfoglia2))
         .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
         .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(tipoRepLB)
          .add(tipoRepCb, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
         .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 21, Short.MAX_VALUE)
         .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
          .add(okBut)
          .add(closeBut))
         .add(30, 30, 30))
    );

    // Sizes the dialog to the preferred sizes set in the group layout above.
    pack();
    }

    private void closeButActionPerformed(ActionEvent evt) {
    // Blanking the first slot shows in the array returned by getNomiFile that no run was prepared;
    // fatto and rc keep their initial values.
    nomiFile[0] = "";
    dispose();
    }

    private void sfogliaActionPerformed(ActionEvent evt) {
    selezionaFile (donorTf);
    }

    private void sfoglia2ActionPerformed(ActionEvent evt) {
    selezionaFile (errorsTf);
    }

    private void okButActionPerformed(ActionEvent evt) {
    // Both names are stored exactly as typed, with no directory added, and empty fields are not
    // rejected.
    nomiFile [IND_ESA]  = donorTf.getText();
    nomiFile [IND_ERR] = errorsTf.getText();
    // Needs a selected item; the combo box opens with "Total" selected, so this yields "t" unless
    // the user picks "Strata".
    tipoReport = ((String)tipoRepCb.getSelectedItem()).substring(0, 1).toLowerCase();
    nomiFile [IND_TIPO_REPORT] = tipoReport;
    // Writes the list before launching. preparaElenco builds a separate list and leaves nomiFile
    // unchanged, so lanciaRida receives the unquoted slots without the project name.
    preparaElenco();
    rc = ComandiSistema.lanciaRida (nomiFile);
    fatto = true;
    dispose();
    }

    /**
     * Prepara l'elenco dei campi del record corrente, aggiungendo le virgolette e i 
     * nomi file completi.
     * I nome dei file sono preceduti dalla directory del progetto.
     * 
     */
    void preparaElenco() {
    ArrayList<String> elenco = new ArrayList<>();
    String progetto = Progetto.getNomeProgetto();
    // Opening quote plus project directory, shared by all the default entries in the loop below.
    String path = "\"" + Progetto.getNomeDir() + File.separator;

    // Worked example with directory "/w", project "p" and a slot holding "X.": the default branch
    // gives "/w/X.p" wrapped in quotes. The error and donor slots are only quoted, the IND_DIR
    // slot becomes "/w/" with no quotes, and the report slot is the bare letter.
    for (int i = 0; i < nomiFile.length; i++) {
        if (i == IND_ERR || i == IND_ESA){
        elenco.add("\"" + nomiFile [i] + "\"");
        }
        else if (i == IND_TIPO_REPORT) {
        // Uses the field rather than nomiFile, which holds the same letter once
        // okButActionPerformed has run.
        elenco.add(tipoReport);
        }
        else if (i == IND_DIR) {
        elenco.add(Progetto.getNomeDir() + File.separator);
        }
        else {
        elenco.add(path + nomiFile [i] + progetto + "\"" );
        }
    }

    // The count passed is the length of the constant list, which equals the number of entries
    // added here, because the loop adds exactly one per slot.
    ScriviFile.scrivi("FileRida." , elenco, Costanti.nomiFileRida.length);
    }

    /**
     * 
     * Apre la selezione di un file nella directory del progetto
     * @param tf text field nel quale scrivere il nome scelto
     */
    void selezionaFile(JTextField tf) {
    // The chooser starts in the project directory; whatever getNome returns replaces the field's
    // text.
    SelezionaFile sf = new SelezionaFile(parent, Progetto.getNomeDir());
    tf.setText(sf.getNome());
    }

    /**
     * @return tipoReport
     */
    String getTipoReport(){
    return tipoReport;
    }

    /**
     * @return nomiFile
     */
    String [] getNomiFile(){
    // Returns the internal array, not a copy, so any change made by a caller also changes this
    // dialog's list.
    return nomiFile;
    }
    /**
     * @return fatto
     */
    Boolean getFatto(){
    // The primitive flag is autoboxed to Boolean.
    return fatto;
    }
    /**
     * @return rc
     */
    int getRc(){
    return rc;
    }
}
