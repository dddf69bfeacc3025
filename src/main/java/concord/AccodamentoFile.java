/*
 * Shows a window where the user names two input files and an output file, then runs the external
 * Appendi program on them through ComandiSistema. The constructor first fills default paths from
 * Progetto into three string fields, and initComponents then copies them into the text fields, so
 * the defaults must exist before the components are built. Each Sfoglia button opens a file
 * chooser in the project directory and writes the chosen absolute path into its own field. OK
 * reads the three fields back, rejects values that would break the quoted command line, runs the
 * command and reports the outcome with messages from the Errori bundle, closing the window only on
 * success.
 */
package concord;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AccodamentoFile extends javax.swing.JFrame {

    /**
     * Paths of the first input, second input and output file: set by setNomiFile, copied by
     * initComponents into the fields as initial text, and overwritten with the field contents each
     * time eseguiAppend runs.
     */
    private String esatti,  corretti,  puliti;
    /**
     * Supplies the labels, the titles and the Sfoglia button text.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("resources/Concord");
    /**
     * Supplies the messages shown after OK: ERR on invalid input or a non-zero exit code, ENDOK on
     * success.
     */
    private final ResourceBundle bundle2 = ResourceBundle.getBundle("resources/Errori");
    
    /** Creates new form AccodamentoFile */
    public AccodamentoFile() {               
        setTitle(bundle.getString("TitoloMenu") + " - " + bundle.getString("AccodamentoFile"));
        // setNomiFile must run before initComponents, because initComponents reads esatti,
        // corretti and puliti into tf1, tf2 and tf_out; in the other order the fields would start
        // without the project defaults.
        setNomiFile();
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
        // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
        private void initComponents() {
                jPanel1 = new javax.swing.JPanel();
                jtitolo = new javax.swing.JLabel();
                jPanel2 = new javax.swing.JPanel();
                jLabel1 = new javax.swing.JLabel();
                tf1 = new javax.swing.JTextField();
                sfoglia3 = new javax.swing.JButton();
                jLabel2 = new javax.swing.JLabel();
                tf2 = new javax.swing.JTextField();
                jLabel3 = new javax.swing.JLabel();
                tf_out = new javax.swing.JTextField();
                sfoglia1 = new javax.swing.JButton();
                sfoglia2 = new javax.swing.JButton();
                jPanel3 = new javax.swing.JPanel();
                OK = new javax.swing.JButton();
                Cancel = new javax.swing.JButton();

                // Closing the window disposes of it, as Cancel does, rather than hiding it or
                // exiting the application.
                setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

                jtitolo.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
                jtitolo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                jtitolo.setText(bundle.getString("AccodamentoFile"));

                // The top panel holds only the bold, centred title: a fixed gap of 85 on the left,
                // a 361-pixel label, and a right gap of at least 71.
                javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
                jPanel1.setLayout(jPanel1Layout);
                jPanel1Layout.setHorizontalGroup(
                        jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(85, 85, 85)
                        .addComponent(jtitolo, javax.swing.GroupLayout.PREFERRED_SIZE, 361, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(71, Short.MAX_VALUE))
                        );
                jPanel1Layout.setVerticalGroup(
                        jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap(16, Short.MAX_VALUE)
                        .addComponent(jtitolo)
                        .addGap(21, 21, 21))
                        );

                jLabel1.setText(bundle.getString("FileInp1"));

                tf1.setText(esatti);

                // sfoglia3 fills tf_out, not tf1; in the vertical layout it sits in the tf_out
                // row.
                sfoglia3.setText(bundle.getString("Sfoglia"));
                sfoglia3.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                sfoglia3ActionPerformed(evt);
                        }
                });

                jLabel2.setText(bundle.getString("InputFile2"));

                tf2.setText(corretti);

                jLabel3.setText(bundle.getString("FileOut"));

                tf_out.setText(puliti);
                tf_out.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                tf_outActionPerformed(evt);
                        }
                });

                sfoglia1.setText(bundle.getString("Sfoglia"));
                // sfoglia1 fills tf1 and sfoglia2 fills tf2, matching the rows they share with
                // those fields in the vertical layout.
                sfoglia1.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                sfoglia1ActionPerformed(evt);
                        }
                });

                sfoglia2.setText(bundle.getString("Sfoglia"));
                sfoglia2.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                sfoglia2ActionPerformed(evt);
                        }
                });

                // The middle panel has three columns: labels, text fields that stretch with the
                // panel, and the Sfoglia buttons. The vertical group aligns each label, field and
                // button of a row on a common baseline.
                javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
                jPanel2.setLayout(jPanel2Layout);
                jPanel2Layout.setHorizontalGroup(
                        jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addGap(63, 63, 63)
                        .addComponent(tf_out))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2))
                        .addGap(33, 33, 33)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(tf2)
                        .addComponent(tf1))))
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(sfoglia3))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sfoglia1)))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(sfoglia2)))
                        .addContainerGap())
                        );
                jPanel2Layout.setVerticalGroup(
                        jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(tf1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(sfoglia1))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(tf2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(sfoglia2))
                        .addGap(28, 28, 28)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(tf_out, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)
                        .addComponent(sfoglia3))
                        .addContainerGap(39, Short.MAX_VALUE))
                        );

                OK.setText("OK");
                // OK runs the append; Cancel closes the window without running anything.
                OK.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                OKActionPerformed(evt);
                        }
                });

                Cancel.setText("CANCEL");
                Cancel.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                CancelActionPerformed(evt);
                        }
                });

                // The bottom panel keeps OK 113 pixels from the left and Cancel 80 from the right,
                // with a flexible gap between them.
                javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
                jPanel3.setLayout(jPanel3Layout);
                jPanel3Layout.setHorizontalGroup(
                        jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(113, 113, 113)
                        .addComponent(OK, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(Cancel)
                        .addGap(80, 80, 80))
                        );
                jPanel3Layout.setVerticalGroup(
                        jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(OK)
                        .addComponent(Cancel))
                        .addGap(23, 23, 23))
                        );

                // The content pane stacks title, fields and buttons; the middle panel spans the
                // full width, while the other two are inset by container gaps.
                javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
                getContentPane().setLayout(layout);
                layout.setHorizontalGroup(
                        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())))
                        );
                layout.setVerticalGroup(
                        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                        .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                        );

                // pack sizes the frame from the preferred sizes that the layouts above compute, so
                // it must come after every group has been set.
                pack();
        }// </editor-fold>//GEN-END:initComponents

    private void OKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OKActionPerformed
            // This runs on the Swing event thread, and eseguiComandi waits for the process to
            // finish, so the window does not respond until the external command exits.
            eseguiAppend();       
    }//GEN-LAST:event_OKActionPerformed

    private void CancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CancelActionPerformed
        // The fields' contents are not kept; esatti, corretti and puliti are only updated by
        // eseguiAppend.
        dispose();
    }//GEN-LAST:event_CancelActionPerformed

    private void tf_outActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tf_outActionPerformed
    }//GEN-LAST:event_tf_outActionPerformed

    private void sfoglia1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sfoglia1ActionPerformed
        // All three buttons use the same chooser; only the target field differs.
        selezionaDir(tf1) ;
    }//GEN-LAST:event_sfoglia1ActionPerformed

    private void sfoglia2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sfoglia2ActionPerformed
        selezionaDir(tf2) ;
    }//GEN-LAST:event_sfoglia2ActionPerformed

    private void sfoglia3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sfoglia3ActionPerformed
        selezionaDir(tf_out) ;
    }//GEN-LAST:event_sfoglia3ActionPerformed

    void eseguiAppend() {
        // The fields are copied into the shared strings before validation, so these strings hold
        // the last submitted values even when the run is refused.
        esatti = tf1.getText();
        corretti = tf2.getText();
        puliti = tf_out.getText();
        // Validation happens before any process starts. One bad field shows ERR and leaves the
        // window open for correction.
        if (!argomentoValido(esatti) || !argomentoValido(corretti) || !argomentoValido(puliti)) {
            JOptionPane.showMessageDialog(this, bundle2.getString("ERR"));
            return;
        }
        String[] comando = new String[1];
        // All three paths go into one array element, each wrapped in double quotes so that a space
        // inside a path stays within its argument; eseguiComandi then adds the shell prefix and
        // the bin directory. Example: the paths a b, c and d give Appendi  "a b" "c" "d".
        comando[0] = "Appendi  \"" + esatti + "\" \"" + corretti + "\" \"" + puliti + "\"";
        // rc is the exit code of the process, or 9 when it could not be started or waited for.
        int rc = ComandiSistema.eseguiComandi(comando);
        // Only a zero exit code counts as success and closes the window; any other code keeps it
        // open so the user can retry.
        if (rc == 0) {
            JOptionPane.showMessageDialog(this, bundle2.getString("ENDOK"));
            dispose();
        }else{
            JOptionPane.showMessageDialog(this, bundle2.getString("ERR"));   
        }          
    }

    /**
     * True when the value is non-null and contains no double quote, carriage return or line feed.
     * A quote would end the surrounding quoted argument early, and a line break would split the
     * command line. An empty string passes.
     */
    private static boolean argomentoValido(String valore) {
        return valore != null && valore.indexOf('"') < 0
                && valore.indexOf('\n') < 0 && valore.indexOf('\r') < 0;
    }

    /**
     * Builds default names in the project directory from a fixed prefix and the project name, but
     * only when Progetto.getMetodo() returns 0; for any other value the three fields stay unset.
     * Example: directory /work and project p1 on Linux give /work/ESATTI.p1, /work/CORRETTI.p1 and
     * /work/PULITI.p1.
     */
    private void setNomiFile() {
        if (Progetto.getMetodo() == 0) {
            corretti = Progetto.getNomeDir() + File.separator + "CORRETTI." + Progetto.getNomeProgetto();
            esatti = Progetto.getNomeDir() + File.separator + "ESATTI." + Progetto.getNomeProgetto();
            puliti = Progetto.getNomeDir() + File.separator + "PULITI." + Progetto.getNomeProgetto();
        }
    }

    void selezionaDir(JTextField tf) {
        // The chooser keeps its default selection mode, which selects files, and opens in the
        // project directory. An approved choice is written into tf as an absolute path.
        JFileChooser fc = new JFileChooser(Progetto.getNomeDir());
        fc.setDialogTitle(bundle.getString("AccodamentoFile"));
        int returnVal = fc.showDialog(this, "OK");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            // accept checks the file against the chooser's current filter; no filter is set here,
            // so that is the accept-all filter.
            if (fc.accept(file)) {
                tf.setText(file.getAbsolutePath());
            } else {
                // Neither a rejected file nor a cancelled dialog changes tf; each case only prints
                // a line.
                System.out.print("JFileChooser.??" + returnVal);
            }
        } else {
            System.out.println("Progetto- Opening cancelled");
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton Cancel;
    private javax.swing.JButton OK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel jtitolo;
    private javax.swing.JButton sfoglia1;
    private javax.swing.JButton sfoglia2;
    private javax.swing.JButton sfoglia3;
    /**
     * tf1, tf2 and tf_out are the only components read after construction: selezionaDir writes
     * them and eseguiAppend reads them.
     */
    private javax.swing.JTextField tf1;
    private javax.swing.JTextField tf2;
    private javax.swing.JTextField tf_out;
    // End of variables declaration//GEN-END:variables
}
