package concord;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Writes text files line by line; the files of a project are named prefix + project name in the
 * project directory.
 */
public class ScriviFile {

    /**
     * Scrive le prime n righe nel file
     *
     * @param f file da scrivere, sostituito se esiste
     * @param righe righe da scrivere
     * @param n numero di righe
     */
    public static void scrivi(File f, ArrayList<String> righe, int n) {
        try (PrintWriter out = new PrintWriter(new FileWriter(f))) {
            for (int i = 0; i < n; i++) {
                out.println(righe.get(i));
            }
        } catch (IOException e) {
            System.err.println("scrivi - " + f + ": File output error");
        }
    }

    /**
     * Scrive le prime n righe nel file prefisso + progetto della directory del progetto
     */
    public static void scrivi(String prefisso, ArrayList<String> righe, int n) {
        scrivi(new File(Progetto.getNomeDir(), prefisso + Progetto.getNomeProgetto()), righe, n);
    }

    /**
     * Scrive VARDOM.progetto nel formato letto da SciaRecVardom.setRecVardom; le righe senza
     * nome sono tralasciate.
     */
    public static void scriviVardom(ArrayList<SciaRecVardom> dati) {
        ArrayList<String> righe = new ArrayList<>();
        for (SciaRecVardom v : dati) {
            if (v.getNome().length() > 0) {
                righe.add(String.format("%-6s %4d%2d%s%s", v.getNome(), v.getPos(), v.getLung(),
                        v.getMissing() ? "1" : "0", v.getDominio()));
            }
        }
        scrivi("VARDOM.", righe, righe.size());
    }

    /**
     * Scrive STRUTT.progetto (ogni lista: il nome in 6 caratteri e le variabili) e
     * LISTE.progetto (il nome in 6 caratteri di ogni lista AND).
     */
    public void scriviListe(ArrayList<SciaRecListe> datiListe) {
        ArrayList<String> strutt = new ArrayList<>();
        ArrayList<String> liste = new ArrayList<>();
        for (SciaRecListe l : datiListe) {
            String nome = String.format("%-6s", l.getNome());
            strutt.add(nome + l.getVariabili());
            if (l.getTipo()) {
                liste.add(nome);
            }
        }
        scrivi("STRUTT.", strutt, strutt.size());
        scrivi("LISTE.", liste, liste.size());
    }

    /**
     * Scrive fvardom.progetto nel formato letto da GranadaRecVardom.setRecVardom: nome 0-5,
     * tipo 6, posizione 7-10, lunghezza 11-12, decimali 13, file della lista da 14 per il tipo L;
     * le righe senza nome sono tralasciate.
     */
    public static void scriviFvardom(ArrayList<GranadaRecVardom> dati) {
        ArrayList<String> righe = new ArrayList<>();
        for (GranadaRecVardom v : dati) {
            if (v.getNome().trim().length() > 0) {
                righe.add(String.format("%-6s%-1s%4d%2d%1d%s", v.getNome().trim(), v.getTipo(),
                        v.getPos(), v.getLung(), v.getDecimali(),
                        v.getTipo().equals("L") ? v.getFileLista().trim() : ""));
            }
        }
        scrivi(ResourceBundle.getBundle("resources/Concord").getString("fvardom"), righe,
                righe.size());
    }
}
