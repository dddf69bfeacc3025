/*
 * Collects an input file, an output file and up to three key columns (position and length each),
 * then builds a sort command from them and runs it through ComandiSistema.eseguiComandi. The two
 * Browse buttons fill the path fields through a SelezionaFile chooser rooted at
 * Progetto.getNomeDir(), Run builds the command and closes the dialog, and Cancel just closes it.
 * The command's return code is kept in rc for the caller to read with getRc. rc changes only when
 * Run gets as far as the command call, so a caller sees -1 after Cancel, after closing the window,
 * or if parsing failed.
 */
package concord;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class OrdinamentoFile extends JDialog {

	/**
	 * Kept so that the file chooser opened by selezionaFile has the same owner frame as this
	 * dialog.
	 */
	private final JFrame parent;
	/**
	 * Starts at -1 and is overwritten only by okButActionPerformed with the value that
	 * eseguiComandi returns.
	 */
	int rc = -1;

	/**
	 * The modal flag goes straight to JDialog. All components are built and laid out here, so the
	 * dialog is ready to show as soon as it is constructed.
	 */
	public OrdinamentoFile(JFrame parent, boolean modal) {
		super(parent, modal);
		this.parent = parent;
		initComponents();
	}

	private void initComponents() {
		titolo1 = new JLabel();
		titolo3 = new JLabel();
		titolo4 = new JLabel();
		inpTf = new JTextField();
		sfoglia = new JButton();
		outTf = new JTextField();
		sfoglia2 = new JButton();
		okBut = new JButton();
		closeBut = new JButton();
		titolo5 = new JLabel();
		titolo6 = new JLabel();
		titolo7 = new JLabel();
		titolo8 = new JLabel();
		titolo9 = new JLabel();
		posTf1 = new JTextField();
		lungTf1 = new JTextField();
		posTf2 = new JTextField();
		posTf3 = new JTextField();
		lungTf2 = new JTextField();
		lungTf3 = new JTextField();
		titolo2 = new JLabel();
		// Closing the window only disposes the dialog and never runs the command, so rc stays at
		// its current value.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		titolo1.setFont(new Font("Tahoma", Font.BOLD, 14));
		titolo1.setHorizontalAlignment(SwingConstants.CENTER);
		// Every visible label, button text and tooltip comes from this bundle. A key missing from
		// it makes getString throw MissingResourceException while the dialog is being constructed.
		ResourceBundle bundle = ResourceBundle.getBundle("resources/Concord");
		titolo1.setText(bundle.getString("OrdinaFile"));
		titolo3.setFont(new Font("Tahoma", Font.PLAIN, 12));
		titolo3.setText(bundle.getString("FileInp"));
		titolo4.setFont(new Font("Tahoma", Font.PLAIN, 12));
		titolo4.setText(bundle.getString("FileOut"));
		sfoglia.setText(bundle.getString("Sfoglia"));
		// Each button delegates to a private handler below. The anonymous listeners do nothing
		// else.
		sfoglia.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				sfogliaActionPerformed(evt);
			}
		});
		sfoglia2.setText(bundle.getString("Sfoglia"));
		sfoglia2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				sfoglia2ActionPerformed(evt);
			}
		});
		okBut.setText(bundle.getString("Run"));
		okBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButActionPerformed(evt);
			}
		});
		closeBut.setText(bundle.getString("cancBut"));
		closeBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButActionPerformed(evt);
			}
		});
		titolo5.setFont(new Font("Tahoma", Font.PLAIN, 12));
		titolo5.setText(bundle.getString("Posizione"));
		titolo6.setFont(new Font("Tahoma", Font.PLAIN, 12));
		titolo6.setText(bundle.getString("Lunghezza"));
		titolo7.setFont(new Font("Tahoma", Font.PLAIN, 12));
		titolo7.setHorizontalAlignment(SwingConstants.CENTER);
		titolo7.setText(bundle.getString("chiave3"));
		titolo8.setFont(new Font("Tahoma", Font.PLAIN, 12));
		titolo8.setHorizontalAlignment(SwingConstants.CENTER);
		titolo8.setText(bundle.getString("chiave2"));
		titolo9.setFont(new Font("Tahoma", Font.PLAIN, 12));
		titolo9.setHorizontalAlignment(SwingConstants.CENTER);
		titolo9.setText(bundle.getString("Chiave1"));
		posTf1.setToolTipText(bundle.getString("tip10"));
		// The three length fields start at "1", so a key whose length is left unchanged covers a
		// single character. The position fields start empty.
		lungTf1.setText("1");
		lungTf1.setToolTipText(bundle.getString("tip11"));
		posTf2.setToolTipText(bundle.getString("tip10"));
		posTf3.setToolTipText(bundle.getString("tip10"));

		lungTf2.setText("1");
		lungTf2.setToolTipText(bundle.getString("tip11"));
		lungTf3.setText("1");
		lungTf3.setToolTipText(bundle.getString("tip11"));
		titolo2.setFont(new Font("Tahoma", Font.BOLD, 14));
		titolo2.setHorizontalAlignment(SwingConstants.CENTER);
		titolo2.setText(bundle.getString("ChiaviSort"));
		// Uses the org.jdesktop.layout GroupLayout, which needs both a horizontal and a vertical
		// group describing the same components before pack can size the dialog.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, the labels titolo3 to titolo6 form the left column. To their right are
		// inpTf and outTf plus three key columns (titolo9/posTf1/lungTf1, titolo8/posTf2/lungTf2,
		// titolo7/posTf3/lungTf3). The four buttons are stacked in one right-hand column of equal
		// width. The titles titolo1 and titolo2 each span their own row.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
						layout
								.createSequentialGroup()
								.addContainerGap()
								.add(
										layout
												.createParallelGroup(
														GroupLayout.TRAILING)
												.add(
														GroupLayout.LEADING,
														layout
																.createSequentialGroup()
																.add(
																		titolo3,
																		GroupLayout.DEFAULT_SIZE,
																		76,
																		Short.MAX_VALUE)
																.addPreferredGap(
																		LayoutStyle.RELATED)
																.add(
																		inpTf,
																		GroupLayout.DEFAULT_SIZE,
																		335,
																		Short.MAX_VALUE))
												.add(
														layout
																.createSequentialGroup()
																.add(
																		layout
																				.createParallelGroup(
																						GroupLayout.LEADING,
																						false)
																				.add(
																						titolo5,
																						GroupLayout.DEFAULT_SIZE,
																						76,
																						Short.MAX_VALUE)
																				.add(
																						titolo4,
																						GroupLayout.DEFAULT_SIZE,
																						76,
																						Short.MAX_VALUE)
																				.add(
																						titolo6,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE))
																.addPreferredGap(
																		LayoutStyle.RELATED)
																.add(
																		layout
																				.createParallelGroup(
																						GroupLayout.LEADING)
																				.add(
																						layout
																								.createSequentialGroup()
																								.add(
																										layout
																												.createParallelGroup(
																														GroupLayout.TRAILING,
																														false)
																												.add(
																														titolo9,
																														GroupLayout.DEFAULT_SIZE,
																														76,
																														Short.MAX_VALUE)
																												.add(
																														posTf1)
																												.add(
																														lungTf1))
																								.add(
																										46,
																										46,
																										46)
																								.add(
																										layout
																												.createParallelGroup(
																														GroupLayout.LEADING,
																														false)
																												.add(
																														lungTf2)
																												.add(
																														posTf2)
																												.add(
																														titolo8,
																														GroupLayout.DEFAULT_SIZE,
																														76,
																														Short.MAX_VALUE))
																								.addPreferredGap(
																										LayoutStyle.RELATED,
																										52,
																										Short.MAX_VALUE)
																								.add(
																										layout
																												.createParallelGroup(
																														GroupLayout.LEADING)
																												.add(
																														layout
																																.createParallelGroup(
																																		GroupLayout.TRAILING,
																																		false)
																																.add(
																																		GroupLayout.LEADING,
																																		lungTf3)
																																.add(
																																		GroupLayout.LEADING,
																																		posTf3,
																																		GroupLayout.DEFAULT_SIZE,
																																		74,
																																		Short.MAX_VALUE))
																												.add(
																														titolo7,
																														GroupLayout.PREFERRED_SIZE,
																														76,
																														GroupLayout.PREFERRED_SIZE))
																								.add(
																										7,
																										7,
																										7))
																				.add(
																						outTf,
																						GroupLayout.DEFAULT_SIZE,
																						333,
																						Short.MAX_VALUE))))
								.add(36, 36, 36)
								.add(
										layout
												.createParallelGroup(
														GroupLayout.LEADING,
														false)
												.add(okBut,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE).add(
														GroupLayout.TRAILING,
														sfoglia2,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE).add(
														GroupLayout.TRAILING,
														sfoglia,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE).add(
														closeBut,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
								.add(93, 93, 93)).add(
						layout.createSequentialGroup().add(61, 61, 61).add(
								titolo1, GroupLayout.DEFAULT_SIZE, 417,
								Short.MAX_VALUE).add(145, 145, 145)).add(
						layout.createSequentialGroup().add(56, 56, 56).add(
								titolo2, GroupLayout.DEFAULT_SIZE, 417,
								Short.MAX_VALUE).add(150, 150, 150)));
		// Vertically, the rows are: the main title, the input row with sfoglia, the output row
		// with sfoglia2, the key title, the key-name row, then the position row (which also holds
		// closeBut) and the length row (which also holds okBut).
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(
						layout.createSequentialGroup().add(25, 25, 25).add(
								titolo1).add(44, 44, 44).add(
								layout.createParallelGroup(GroupLayout.BASELINE)
										.add(titolo3).add(inpTf,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.add(sfoglia)).addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										layout
												.createParallelGroup(
														GroupLayout.LEADING)
												.add(
														layout
																.createParallelGroup(
																		GroupLayout.BASELINE)
																.add(
																		outTf,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.add(sfoglia2))
												.add(titolo4)).add(18, 18, 18)
								.add(titolo2).add(17, 17, 17).add(
										layout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(titolo9)
												.add(titolo8).add(titolo7))
								.add(16, 16, 16).add(
										layout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(titolo5).add(posTf1,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.add(posTf2,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.add(closeBut).add(posTf3,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED).add(
										layout
												.createParallelGroup(
														GroupLayout.LEADING)
												.add(
														layout
																.createParallelGroup(
																		GroupLayout.BASELINE)
																.add(titolo6)
																.add(lungTf1,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.add(lungTf2,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.add(lungTf3,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE))
												.add(okBut)).addContainerGap(
										33, Short.MAX_VALUE)));
		// Sizes the dialog from the preferred sizes that both layout groups compute, so it must
		// come after setHorizontalGroup and setVerticalGroup.
		pack();
	}

	/**
	 * Disposes without running anything, leaving rc at -1.
	 */
	private void closeButActionPerformed(ActionEvent evt) {
		dispose();
	}

	/**
	 * Writes the chosen file name into the input path field.
	 */
	private void sfogliaActionPerformed(java.awt.event.ActionEvent evt) {
		selezionaFile(inpTf);
	}

	/**
	 * Writes the chosen file name into the output path field.
	 */
	private void sfoglia2ActionPerformed(java.awt.event.ActionEvent evt) {
		selezionaFile(outTf);
	}

	// Costruisce le chiavi di ordinamento (-k 1.inizio,1.fine) ed esegue il sort
	private void okButActionPerformed(java.awt.event.ActionEvent evt) {
		// The four slots are, in order: the command with its temp-dir and -o options, the output
		// path, the key options, and the input path.
		String[] comandi = new String[4];
		// The end column is inclusive, so it is position + length - 1. For example, position 5 and
		// length 3 give 7, producing "-k 1.5,1.7". The first key is required: an empty or
		// non-numeric posTf1 or lungTf1 makes parseInt throw NumberFormatException before any
		// command runs.
		int fine = Integer.parseInt(posTf1.getText())
				+ Integer.parseInt(lungTf1.getText()) - 1;
		String posizioni = "-k 1." + posTf1.getText() + ",1." + fine;
		// The second key is added only when its position field has text, and its length must then
		// parse as well. Position 10 with length 2 appends " -k 1.10,1.11".
		if (posTf2.getText().length() > 0) {
			fine = Integer.parseInt(posTf2.getText())
					+ Integer.parseInt(lungTf2.getText()) - 1;
			posizioni = posizioni + " -k 1." + posTf2.getText() + ",1." + fine;
		}
		// The third key is checked on its own, so it can be appended even when the second key was
		// left empty. Keys always stay in the order 1, 2, 3.
		if (posTf3.getText().length() > 0) {
			fine = Integer.parseInt(posTf3.getText())
					+ Integer.parseInt(lungTf3.getText()) - 1;
			posizioni = posizioni + " -k 1." + posTf3.getText() + ",1." + fine;
		}
		comandi[0] = "sort1 -T . -o ";
		// Both paths are passed exactly as typed. They are not checked here for being blank or
		// existing.
		comandi[1] = outTf.getText();
		comandi[2] = posizioni;
		comandi[3] = inpTf.getText();
		// Whatever eseguiComandi returns becomes the value that getRc later reports.
		rc = ComandiSistema.eseguiComandi(comandi);

		// The dialog closes after the command returns, whatever its result.
		dispose();
	}

	/**
	 * Opens a SelezionaFile chooser owned by parent and starting in the project directory, then
	 * copies its getNome() result into the given field, replacing any text already there.
	 */
	void selezionaFile(JTextField tf) {
		SelezionaFile sf = new SelezionaFile(parent, Progetto.getNomeDir());
		tf.setText(sf.getNome());
	}

	/**
	 * Returns -1 unless Run reached the command call, in which case it returns that command's
	 * return value.
	 */
	int getRc(){
		return rc;
	}
	
	/**
	 * These components are declared after the methods but are all assigned in initComponents,
	 * which the constructor calls before anything else can use them.
	 */
	private JButton closeBut;
	private JTextField inpTf;
	private JTextField lungTf1;
	private JTextField lungTf2;
	private JTextField lungTf3;
	private JButton okBut;
	private JTextField outTf;
	private JTextField posTf1;
	private JTextField posTf2;
	private JTextField posTf3;
	private JButton sfoglia;
	private JButton sfoglia2;
	private JLabel titolo1;
	private JLabel titolo2;
	private JLabel titolo3;
	private JLabel titolo4;
	private JLabel titolo5;
	private JLabel titolo6;
	private JLabel titolo7;
	private JLabel titolo8;
	private JLabel titolo9;

}
