package concord;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 *	Maschera di selezione / creazione progetto
 *
 */
public class Progetto extends JDialog implements ActionListener {
	/**
	 * Shows a dialog that either creates a new project or reopens one from the recent list, and
	 * publishes the choice through static getters.
	 */
	private final JFrame frame;
	private JTextField tf;
	private JTextField tf2;
	private JComboBox cb;
	private JComboBox cbProgetti;
	private JLabel et1;
	private JLabel et2;
	private JLabel et3;
	private JLabel et4;
	private JButton sfoglia;

	/**
	 * The static fields below hold the outcome of the last dialog and are read by other classes
	 * through the static getters. Each new instance resets them.
	 */
	private static String dirLavoro;		/** directory di lavoro			 */

	private static String nomeProgetto;	/** nome del progetto			 */
	private static String dirCorrente;	/** workspace corrente			 */
	private static String homeDir;		/** Home					 */
	private static int metodo = 0;		/** scelta	0=SCIA, 1=GRANADA, 2=RIDA	 */
	private ArrayList<String> progetti;	/** lista dei progetti con: directory; nomeProgetto; metodo. Il terzo campo riporta 0 (SCIA),1(GRANADA) o 2(RIDA)	 */

	private	boolean nuovo;		/** true se nuovo progetto		 */
	private final GridBagConstraints c = new GridBagConstraints();
	private Container cont1;
	private final ResourceBundle	bundle =	ResourceBundle.getBundle("resources/Concord");
	private final ResourceBundle	bundle2 =	ResourceBundle.getBundle("resources/Errori");
	private final String [] msgErrProgetto = {
			bundle2.getString("NOERR"),bundle2.getString("ERR40"),bundle2.getString("ERR41"),bundle2.getString("ERR42"),bundle2.getString("ERR43"),bundle2.getString("ERR44"),bundle2.getString("ERR45")
		};

	/**
	 * Costruttore
	 * @param parent	frame genitore
	 * @param flagNuovo	se true crea un nuovo progetto, altrimenti apre un progetto esistente
	 */
	public Progetto(JFrame parent,boolean flagNuovo){
		// The dialog is modal, so callers can read the static getters as soon as it closes.
		super (parent, true);
		frame = parent;
		nuovo = flagNuovo;
		dirLavoro = "";
		nomeProgetto = "";
		metodo=0;
		// This must run before init_components. It fills progetti, sets dirCorrente (the initial
		// text of tf2), and may force nuovo to true when no project is stored. preparaMaschera and
		// the call below both depend on nuovo.
		setDirCorrente();
		this.init_components();
		// This is skipped when the list is empty, because impostaMaschera needs at least one
		// entry.
		if(!nuovo)impostaMaschera();
		
	}

	/**
	* inizializza le componenti grafiche
	*/
	private void init_components() { 
		setTitle(bundle.getString("TitoloMenu")+" - "+bundle.getString("progetti"));

		JLabel tit1 = new JLabel(bundle.getString("TITOLO_PROGETTO"), JLabel.CENTER);

		et2 = new JLabel(bundle.getString("NOME_PROGETTO"), JLabel.LEFT);
		et3 = new JLabel(bundle.getString("DIRECTORY"), JLabel.LEFT);
		et1 = new JLabel(bundle.getString("METODI"), JLabel.LEFT);
		et4 = new JLabel(bundle.getString("RECENTI"), JLabel.LEFT);
	
		cb = new JComboBox<>();

		cb.addItem(bundle.getString("SCIA"));
		cb.addItem(bundle.getString("GRANADA"));
		cb.addItem(bundle.getString("RIDA"));

		cbProgetti = new JComboBox<>();

		tf = new JTextField ( 30 );
		tf2 = new JTextField ( dirCorrente, 30 );
		sfoglia = new JButton(bundle.getString("Sfoglia"));

		JButton ok =  new JButton("OK");
		JButton cancel =  new JButton("CANCEL");

		et1.setHorizontalTextPosition(JLabel.LEFT);

		// The combo fires "comboBoxChanged", which matches neither branch of actionPerformed.
		cb.addActionListener (this);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent ce) {
				// porta il focus sulla scelta del metodo all'apertura
				cb.requestFocusInWindow();
	    }
			});

		tf.addActionListener (this);
		tf2.addActionListener(this); 
 		sfoglia.addActionListener(this);

		cbProgetti.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbProgettiActionPerformed(evt);
			}
		});

		ok.addActionListener(this); 
		cancel.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});

		cont1 = new Container();

		cont1.setLayout(new GridBagLayout());

		preparaMaschera();

		JPanel panTit = new JPanel();
		panTit.add(tit1);

		JPanel panBut = new JPanel();
		panBut.add(ok);
		panBut.add(cancel);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	
		getContentPane().add("North", panTit);
		getContentPane().add("Center", cont1);
		getContentPane().add("South", panBut);
	}

	/**
	* posiziona in posizioni fisse le componenti grafiche nella maschera
	*/
	void preparaMaschera() {
		c.insets = new Insets (3,3,3,3);

		c.gridx = 0;	//metodo
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		cont1.add(et1, c);


		c.gridx = 0;	//nome
		c.gridy = 2;
		c.anchor = GridBagConstraints.LINE_START;
		cont1.add(et2, c);

		c.gridx = 0;	//dir
		c.gridy = 4;
		c.anchor = GridBagConstraints.LINE_START;
		cont1.add(et3, c);

		// campi di input

		c.gridx = 2;	//metodo
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		cont1.add(cb, c);

		c.gridx = 2;	//nome
		c.gridy = 2;
		cont1.add(tf, c);

		c.gridx = 2;	//directory
		c.gridy = 4;
		cont1.add(tf2, c);

		c.gridx =4;		//Sfoglia
		c.gridy =4;
		cont1.add(sfoglia,c);

		c.insets = new Insets (9,3,3,8);
		c.gridx = 0;
		c.gridy = 6;
		if(!nuovo) {
			c.anchor = GridBagConstraints.LINE_START;
			cont1.add(et4, c);
			c.gridx = 2;
			c.gridy = 6;
			c.anchor = GridBagConstraints.WEST;
			cont1.add(cbProgetti, c);
		}
	}

	/**
	* Serve per selezionare la dir del progetto
	*/
	void selezionaDir() {
		JFileChooser fc = new JFileChooser(dirCorrente);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showDialog(this, "OK");

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (fc.accept(file)) {
				tf2.setText(file.getPath());
			}
			else System.out.println("JFileChooser.??" + returnVal);
		}
		else {
			System.out.println("Progetto- Opening cancelled");
		}
	}

	/**
	* azione risultante dalla pressione di un pulsante nella maschera
	* @param evt	evento generato
	*/
	public void actionPerformed(ActionEvent evt)
   {
      String arg = evt.getActionCommand ();
      int rc;

		// The Browse button's command is its label text, so it is compared with the same bundle
		// string.
		if (arg.equals(bundle.getString("Sfoglia"))) {
			setNomeDir();
		}
		else if (arg.equals("OK")) {
			rc = setProgetto();				//memorizza nome progetto (OK)
			// Any other rc is used as an index into msgErrProgetto, so it must stay within 0..6.
			if (rc == 0 || rc == 9){
				dispose ();
			}else{
				JOptionPane.showMessageDialog(this, msgErrProgetto[rc] , bundle.getString("progetti"),JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	* sceglie tra i vari progetti memorizzati
	* @param evt	evento generato
	*/
	private void cbProgettiActionPerformed(ActionEvent evt) {
		// Each entry has the form directory;name;method. StringTokenizer drops empty fields, so an
		// empty name or a ';' inside the directory shifts the token positions.
		int i = cbProgetti.getSelectedIndex();
		ArrayList<String> tok = new ArrayList<>();
		String s= progetti.get(i);
		StringTokenizer st = new StringTokenizer(s, ";");

		while(st.hasMoreTokens())tok.add(st.nextToken());
		tf.setText(tok.get(1));
		tf2.setText(tok.get(0));
		dirCorrente=tok.get(0);
		cb.setSelectedIndex(Integer.parseInt(tok.get(2)));
	}


	/**
	* Imposta i dati sul video
	*/
	private void impostaMaschera() {

		// Filling cbProgetti selects the first item and fires cbProgettiActionPerformed, which
		// copies that entry into the fields.
		for(String p : progetti) {
			dirCorrente=p.substring(0,p.indexOf(';'));	//estrae directory
			int ind = Integer.parseInt(p.substring(p.lastIndexOf(';')+1));
			String m="";
			if(ind == 0) m=bundle.getString("SCIA");
			else if(ind == 1) m=bundle.getString("GRANADA");
			else if(ind == 2) m=bundle.getString("RIDA");
			// The name is cut out by dropping the last two characters, which assumes a one-digit
			// method. For "/w/demo;demo;0" this shows "demo".
			cbProgetti.addItem(dirCorrente + " - " + p.substring(p.indexOf(';')+1,p.length() - 2) + " - " + m);
		}
		// Entries are appended on save, so the last one is the most recently used.
		cbProgetti.setSelectedIndex(progetti.size()-1);

		String s=progetti.get(progetti.size()-1);
		cb.setSelectedIndex(Integer.parseInt(s.substring(s.lastIndexOf(';')+1)));
		dirCorrente=s.substring(0,s.indexOf(";"));
		
	}
	/**
	* prepara i parametri della directory per l'aggiornamento
	* nella finestra di dialogo corrente
	*/
	void setNomeDir(){
		selezionaDir();
	}

	/**
	* Memorizza i nomi del Progetto e della Directory
	* @return rc	> 0 se errore
	*/
	int setProgetto() {
		int rc = 0;
		String [] nomeInp = {"REGOLE.","fvardom.","dvardom."};	// nomi dei file in input per ogni metodo inizializzazione
		String nomeFile;

		// The static fields are set before validation, so the getters return these values even
		// when rc is not 0.
		nomeProgetto = tf.getText();
		dirLavoro = tf2.getText();
		metodo = cb.getSelectedIndex();
		// The index follows the order of cb: 0 SCIA, 1 GRANADA, 2 RIDA.
		nomeFile = nomeInp[metodo];

		// Checks run in this order and the first failure decides rc. Leading and trailing blanks
		// pass the space check because of trim. A ';' in the name would split the stored line
		// directory;name;method.
		if(nomeProgetto.length() == 0 )rc = 5;
		else if(nomeProgetto.length() > 30 )rc = 1;
		else if( nomeProgetto.trim().contains(" ") )rc = 2;
		else if( nomeProgetto.contains(";") )rc = 6;
		else if(dirLavoro.length() == 0 )rc = 3;
		else{
		try{
				// For example, project "p" with method 0 gives dirLavoro/REGOLE.p. An existing
				// file is left as it is.
				File f=new File(dirLavoro + File.separator  + nomeFile + nomeProgetto);
				if(!f.exists())f.createNewFile();
				scriviProgetti(dirLavoro,nomeProgetto,cb.getSelectedIndex());
			}
		 	catch(IOException e){
				rc=4;
			}
		}	

		return rc;
	}

	/**
	* Aggiunge il progetto in fondo alla lista dei progetti e la salva
	* @param dir	directory progetto
	* @param nome	nome progetto
	* @param indice	indice per stabilire quale metodo di creazione delle regole sarà scelto	
	*/
	private void scriviProgetti(String dir, String nome, int indice ) {
		String riga=dir+";"+nome+";"+indice;
		// Removing first moves an identical entry to the end instead of duplicating it. The same
		// directory and name with a different method is kept as a separate entry.
		progetti.remove(riga);
		progetti.add(riga);
		ScriviFile.scrivi(new File(homeDir+File.separator+"Progetti.csv"),progetti,progetti.size());
	}
	/**
	* Legge i progetti se esistenti
	* @return rc	numero progetti
	**/
	private int leggiProgetti() {
		int rc = 0;

		try{
			File f=new File(homeDir+File.separator+"Progetti.csv");
			System.out.println("leggiProgetti " + f.getCanonicalPath());
			// On first run the list file is seeded with a demo entry under the working directory.
			// The whole list is then read back from the file.
			if(!f.exists()){
				if(!f.getParentFile().exists()){
					// Only one level is created; user.home itself is expected to exist.
					f.getParentFile().mkdir();	//crea dir .ConcordJava in user.home
				}
				scriviProgetti(dirCorrente+File.separator+"demo","demo",0);
			}
			Lettura lp = new Lettura(f);
			progetti=lp.leggi(f);
			rc = progetti.size();
		}
		catch(IOException e){
			System.out.println("Concord Progetto: Errore leggiProgetti()");
			e.printStackTrace();
		}

		return rc;
	}

	/**
	* cerca workspace corrente
	*/
	private void	setDirCorrente(){
		dirCorrente = "";
		homeDir = "";

		// This must be non-null before leggiProgetti, because seeding the demo entry appends to
		// it.
		progetti = new ArrayList<>();

		try {
			dirCorrente = (System.getProperty("user.dir"));
			homeDir = (System.getProperty("user.home"))+File.separator+".ConcordJava";
			System.out.println("dirCorrente "+dirCorrente+" home "+homeDir);
		}
		catch(Exception e) {
			System.out.println("Progetto:Error System.getProperty(user.dir)");
		}

		int n =leggiProgetti();
		if(n == 0) nuovo=true;//nessun progetto memorizzato
	}

	/**
	* Restituisce il metodo scelto.
	* @return metodo	metodo scelto (0=SCIA, 1=GRANADA, 2=RIDA)
	*/
	public static int getMetodo() {
		return metodo;
	}
	/**
	* Restituisce la directory di lavoro
	* @return dirLavoro	directory di lavoro 
	*/
	public static String getNomeDir() {
			return dirLavoro;
	}
	/**
	* Restituisce il nome progetto
	* @return nomeProgetto nome progetto 
	*/
	public static String getNomeProgetto() {
		return nomeProgetto;
	}
}
