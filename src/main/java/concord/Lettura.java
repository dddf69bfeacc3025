package concord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads text files line by line. nRighe counts lines across every read made with the same instance
 * and is never reset. colonne holds the column count set by the last format-specific reader.
 */
public class Lettura {

	String pathFile = "";
	boolean flag_html;
	int nRighe;
	int colonne;

	/**
	 * Costruttore
	 * 
	 * @param pathFile
	 *            Percorso
	 * @param flag_html
	 *            true if html
	 * 
	 */
	public Lettura(String pathFile, boolean flag_html) {
		this.pathFile = pathFile;
		this.flag_html = flag_html;
		nRighe = 0;
		colonne = 0;
	}

	public Lettura(String pathFile) {
		this.pathFile = pathFile;
		flag_html = false;
		nRighe = 0;
		colonne = 0;
	}
	public Lettura(File dir){
		pathFile = dir.getPath();
		flag_html = false;
		nRighe = 0;
		colonne = 0;
	}

	public Lettura() {
		pathFile = "";
		flag_html = false;
		nRighe = 0;
		colonne = 0;
	}

	/**
	 * Lettura normale usando path + name
	 * 
	 * @param nomeFile
	 *            nome del file
	 */
	public ArrayList<String> leggi(String nomeFile) {

		ArrayList<String> righe = new ArrayList<String>();
		String riga;
		try {
			BufferedReader in = apertura(pathFile, nomeFile);

			// apertura returns null when the file cannot be opened, and the caller then gets an
			// empty list.
			if (in == null) {
				return righe;
			}
			while ((riga = in.readLine()) != null) {
				nRighe++;
				righe.add(riga);
			}
			in.close();
			// nRighe is zero here only on an instance that has read nothing yet. An empty or newly
			// created file then returns one empty string instead of an empty list.
			if (nRighe == 0) {
				righe.add("");
			}
		} catch (IOException e) {
			System.err.println("leggi- " + nomeFile + ": File input error");
		}
		return righe;
	}

	/**
	 * Lettura normale usando nome esteso
	 * 
	 * @param nomeFile
	 *            nome esteso del file
	 */
	public ArrayList<String> leggi(File nomeFile) {

		ArrayList<String> righe = new ArrayList<String>();
		String riga;
		try {
			BufferedReader in = apertura(nomeFile);

			if (in == null) {
				return righe;
			}
			while ((riga = in.readLine()) != null) {
				nRighe++;
				righe.add(riga);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return righe;
	}

	/**
	 * Lettura normale di un file formato Scia; le righe che iniziano con
	 * "...." o quattro spazi sono il dominio del record precedente
	 * 
	 * @param nomeFile
	 *            nome del file
	 */
	public ArrayList<SciaRecVardom> leggiSciaVardom(String nomeFile) {

		ArrayList<SciaRecVardom> righe = new ArrayList<SciaRecVardom>();
		String riga;
		System.out.println("LeggiPlainFile leggiSciaVardom " + pathFile + nomeFile);
		colonne = 5;
		try (BufferedReader in = apertura(pathFile, nomeFile)) {
			if (in == null) {
				return righe;
			}
			while ((riga = in.readLine()) != null) {
				// Empty lines are skipped and are not counted in nRighe.
				if (riga.length() > 0) {
					if (riga.startsWith("....") || riga.startsWith("    ")) {
						// A line starting with "...." or four spaces extends the last record read
						// by this call (nRighe also counts earlier reads of this instance); a
						// continuation line before any record has nothing to attach to and is
						// skipped.
						if (!righe.isEmpty()) {
							righe.get(righe.size() - 1).setDominio(riga);
						}
					} else {
						nRighe++;
						SciaRecVardom record = new SciaRecVardom();
						record.setRecVardom(riga);
						righe.add(record);
					}
				}
			}
		} catch (IOException e) {
			System.err.println(nomeFile + ": File input error");
		}
		return righe;
	}

	public ArrayList<SciaRecVarFix> leggiSciaVarFix(String nomeFile) {

		ArrayList<SciaRecVarFix> righe = new ArrayList<SciaRecVarFix>();
		String riga;
		System.out
				.println("LeggiPlainFile leggiSciaVardom " + pathFile + nomeFile);
		colonne = 6;
		try (BufferedReader in = apertura(pathFile, nomeFile)) {
			if (in == null) {
				return righe;
			}
			while ((riga = in.readLine()) != null) {
				if (riga.length() > 0) {
					nRighe++;
					SciaRecVarFix record = new SciaRecVarFix();
					record.setRecVarFix(riga);
					righe.add(record);
				}
			}
		} catch (IOException e) {
			System.err.println(nomeFile + ": File input error");
		}
		return righe;
	}

	/**
	 * Lettura normale di un file formato Granada
	 * 
	 * @param nomeFile
	 *            nome del file
	 */
	public ArrayList<GranadaRecVardom> leggiGranadaVardom(String nomeFile) {

		ArrayList<GranadaRecVardom> righe = new ArrayList<GranadaRecVardom>();
		String riga;
		System.out.println("Lettura leggiGranadaVardom " + pathFile + nomeFile);
		colonne = 6;
		try (BufferedReader in = apertura(pathFile, nomeFile)) {
			if (in == null) {
				return righe;
			}
			while ((riga = in.readLine()) != null) {
				if (riga.length() > 0) {
					nRighe++;
					GranadaRecVardom record = new GranadaRecVardom();
					record.setRecVardom(riga);
					righe.add(record);
					System.out.println(record.getNome() + " " + record.getTipo()
							+ " " + record.getFileLista());
				}
			}
		} catch (IOException e) {
			System.err.println(nomeFile + ": File input error");
		}
		return righe;
	}

	/**
	 * Apertura normale nome del file; il file viene creato se non esiste
	 * 
	 * @param pathFile
	 *            percorso
	 * @param nomeFile
	 *            nome del file
	 */
	public BufferedReader apertura(String pathFile, String nomeFile) {

		BufferedReader in = null;
		try {
			// A missing file is created empty before it is opened, so reading a name that does not
			// exist leaves an empty file on disk and gives an empty read rather than an error.
			File f = new File(pathFile + File.separator + nomeFile);
			if (!f.exists()) {
				f.createNewFile();
			}
			FileReader finp = new FileReader(f);
			in = new BufferedReader(finp);
		} catch (IOException e) {
			System.err.println("apertura - " + pathFile + " " + nomeFile
					+ ": File input error ");
		}
		return in;
	}

	/**
	 * Apertura usando nome esteso
	 * 
	 * @param f
	 *            nome del file
	 */
	public BufferedReader apertura(File f) {

		BufferedReader in = null;
		try {
			// Unlike apertura(String, String), a missing file is not created here; the error is
			// printed and null is returned.
			FileReader finp = new FileReader(f);
			in = new BufferedReader(finp);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return in;
	}

	public int getMaxCols() {
		return colonne;
	}

	public int getNumRighe() {
		return nRighe;
	}

}
