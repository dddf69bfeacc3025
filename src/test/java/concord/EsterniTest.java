/*
 * Drives the real windows through the Gui helpers. Each test starts the main menu on a project in
 * a temporary folder and writes its input files. It then fills the dialogs' text fields in screen
 * order, clicks, and checks the message shown and the files written. Fields are found by their
 * place on screen, not by name, so these tests follow each dialog's layout.
 */
package concord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sort a file, append files, the editor, the RIDA imputation. */
public class EsterniTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ResourceBundle errori = ResourceBundle.getBundle("resources/Errori");
    private File dir;

    @After
    public void chiudi() throws Exception {
        Gui.chiudiTutto();
    }

    private Menu1 avvia(String nome, int metodo) throws Exception {
        // Each test gets a fresh project folder prj and a separate home folder; dir is kept for
        // scrivi and righe.
        dir = tmp.newFolder("prj");
        return Gui.avvia(tmp.newFolder("home"), dir, nome, metodo);
    }

    private File scrivi(String nome, String... righe) throws Exception {
        File f = new File(dir, nome);
        Files.write(f.toPath(), Arrays.asList(righe));
        return f;
    }

    private List<String> righe(String nome) throws Exception {
        return Files.readAllLines(new File(dir, nome).toPath());
    }

    /** The window's text fields as the user sees them: row by row, left to right. */
    private static List<JTextField> campi(Window w) throws Exception {
        // Components are read on the event thread. Fields are sorted by top edge, then by left
        // edge, in window coordinates, so index 0 is the top-left field.
        return Gui.suEdt(() -> {
            List<JTextField> l = Gui.tutti(w, JTextField.class);
            Comparator<JTextField> riga = Comparator.comparingInt(t -> punto(t, w).y);
            l.sort(riga.thenComparingInt(t -> punto(t, w).x));
            return l;
        });
    }

    private static Point punto(JTextField t, Window w) {
        return SwingUtilities.convertPoint(t, 0, 0, w);
    }

    /** Types the texts into the fields in order; null leaves a field as it is. */
    private static void riempi(Window w, String... testi) throws Exception {
        List<JTextField> l = campi(w);
        Gui.suEdt(() -> {
            for (int i = 0; i < testi.length; i++) {
                // A null skips a field, so a test can change one field further on without retyping
                // the earlier ones, as the second Run does.
                if (testi[i] != null) {
                    l.get(i).setText(testi[i]);
                }
            }
            return null;
        });
    }

    /** Input, output, then the position and the length of keys 1, 2, 3. */
    @Test
    public void ordinaUnFileSuTreChiavi() throws Exception {
        Menu1 menu = avvia("o", 1);
        File inp = scrivi("in.txt", "9912a1", "4412b0", "5503c0", "0012c0");
        File out = new File(dir, "out.txt");
        Gui.clicca(Gui.voce(menu, "Tools", "Sort a file"));
        OrdinamentoFile d = Gui.attendi(OrdinamentoFile.class);
        // Key 1's position is left blank, so Run refuses: the dialog stays open and no output file
        // is written.
        riempi(d, inp.getPath(), out.getPath(), "", "6", "5", "2", "1", "1");
        Gui.clicca(Gui.bottone(d, "Run"));
        assertTrue(Gui.suEdt(d::isShowing));
        assertFalse(out.exists());

        riempi(d, null, null, "3");
        Gui.clicca(Gui.bottone(d, "Run"));
        assertEquals(errori.getString("ENDOK"), Gui.messaggio());
        // The expected order fits key 1 at position 3 length 2, key 2 at 6 length 1 and key 3 at 5
        // length 1. 5503c0 leads on 03, 9912a1 comes last on the 1 at position 6, and 4412b0 beats
        // 0012c0 on b before c.
        assertEquals(Arrays.asList("5503c0", "4412b0", "0012c0", "9912a1"), righe("out.txt"));

        Gui.clicca(Gui.voce(menu, "Tools", "Sort a file"));
        d = Gui.attendi(OrdinamentoFile.class);
        riempi(d, new File(dir, "manca").getPath(), out.getPath(), "1");
        Gui.clicca(Gui.bottone(d, "Run"));
        assertEquals(errori.getString("ERR"), Gui.messaggio());
    }

    /** Key 2 left blank: key 3 still counts. */
    @Test
    public void senzaChiave2OrdinaSullaChiave3() throws Exception {
        Menu1 menu = avvia("o", 2);
        File inp = scrivi("in.txt", "A2x", "B1y", "A1z");
        Gui.clicca(Gui.voce(menu, "Tools", "Sort a file"));
        OrdinamentoFile d = Gui.attendi(OrdinamentoFile.class);
        // Input and output are the same file, so the sort rewrites in.txt. A2x and A1z tie on key
        // 1 (A), and key 3 puts x before z.
        riempi(d, inp.getPath(), inp.getPath(), "1", "", "3", "1", "1", "1");
        Gui.clicca(Gui.bottone(d, "Run"));
        Gui.attendiChiusura(d);
        assertEquals(Arrays.asList("A2x", "A1z", "B1y"), righe("in.txt"));
    }

    @Test
    public void accodaCorrettiAgliEsatti() throws Exception {
        Menu1 menu = avvia("s", 0);
        scrivi("ESATTI.s", "e1", "e2");
        scrivi("CORRETTI.s", "c1");
        Gui.clicca(Gui.voce(menu, "Tools", "Append files"));
        AccodamentoFile f = Gui.attendi(AccodamentoFile.class);
        List<JTextField> c = campi(f);
        // The dialog opens already filled with the project's ESATTI, CORRETTI and PULITI paths. OK
        // writes the first file, then the second, into the third.
        String p = dir.getPath() + File.separator;
        assertEquals(Arrays.asList(p + "ESATTI.s", p + "CORRETTI.s", p + "PULITI.s"),
                Gui.suEdt(() -> Arrays.asList(c.get(0).getText(), c.get(1).getText(),
                        c.get(2).getText())));
        Gui.clicca(Gui.bottone(f, "OK"));
        assertEquals(errori.getString("ENDOK"), Gui.messaggio());
        Gui.attendiChiusura(f);
        assertEquals(Arrays.asList("e1", "e2", "c1"), righe("PULITI.s"));
    }

    /**
     * A double quote in a name, then a missing input: ERR, the window stays, no output. Its title
     * bar's close shuts that window alone.
     */
    @Test
    public void accodamentoErratoDiceERR() throws Exception {
        Menu1 menu = avvia("s", 0);
        scrivi("ESATTI.s", "e1");
        Gui.clicca(Gui.voce(menu, "Tools", "Append files"));
        AccodamentoFile f = Gui.attendi(AccodamentoFile.class);
        String[] nomi = {new File(dir, "a\"b").getPath(), new File(dir, "manca").getPath()};
        for (String nome : nomi) {
            riempi(f, null, nome);
            Gui.clicca(Gui.bottone(f, "OK"));
            assertEquals(errori.getString("ERR"), Gui.messaggio());
            assertTrue(Gui.suEdt(f::isShowing));
            assertFalse(new File(dir, "PULITI.s").exists());
        }
        Gui.suEdt(() -> {
            // WINDOW_CLOSING is the event the title bar's close sends. The menu must still be
            // showing afterwards, unlike closing Menu1, which exits the program.
            f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        Gui.attendiChiusura(f);
        assertTrue(Gui.suEdt(menu::isShowing));
    }

    /** The editor gets the one path of the file, as it is, for SCIA and for RIDA. */
    @Test
    public void lEditorApreIlFileDelProgetto() throws Exception {
        File traccia = new File(tmp.getRoot(), "traccia");
        File script = new File(tmp.getRoot(), "editor.ksh");
        // The script appends the argument count and the arguments to traccia, so "1:" followed by
        // the path means the editor got exactly one argument.
        Files.write(script.toPath(), Arrays.asList("print -r -- \"$#:$*\" >> " + traccia));
        String[][] casi = {{"0", "SCIA", "Edit rules", "REGOLE.s"},
            {"2", "RIDA", "Variables", "dvardom.s"}};
        String editor = null;
        try {
            for (int i = 0; i < casi.length; i++) {
                Menu1 menu = Gui.avvia(tmp.newFolder("h" + i), dir = tmp.newFolder("d" + i), "s",
                        Integer.parseInt(casi[i][0]));
                editor = System.getProperty("EDITOR");
                System.setProperty("EDITOR", "/usr/bin/ksh " + script);
                Gui.clicca(Gui.voce(menu, casi[i][1], casi[i][2]));
                // The editor starts on its own thread, so the test polls every 50 ms, up to 200
                // times (10 s), until traccia has a line for case i.
                for (int k = 0; k < 200 && (!traccia.exists()
                        || Files.readAllLines(traccia.toPath()).size() <= i); k++) {
                    Thread.sleep(50);
                }
                assertEquals("1:" + new File(dir, casi[i][3]).getPath(),
                        Files.readAllLines(traccia.toPath()).get(i));
            }
        } finally {
            System.setProperty("EDITOR", editor == null ? "xedit" : editor);
        }
    }

    private RidaGestioneInput rida(Menu1 menu, String donatori, String errati, String tipo)
            throws Exception {
        Gui.clicca(Gui.voce(menu, "RIDA", "RIDA imputation"));
        RidaGestioneInput d = Gui.attendi(RidaGestioneInput.class);
        // The donors field comes first on screen, then the errati field. The type combo is chosen
        // by its shown text, Total or Strata.
        riempi(d, donatori, errati);
        Gui.suEdt(() -> {
            Gui.tutti(d, JComboBox.class).get(0).setSelectedItem(tipo);
            return null;
        });
        Gui.clicca(Gui.bottone(d, "Run"));
        return d;
    }

    private void vardom() throws Exception {
        // Four variables: REG at 1 length 2, SEX at 3, AGE at 4 length 3 and STCIV at 7. The
        // strata in the report are the REG values.
        scrivi("dvardom.r", "REG 1 2 S", "SEX 3 1", "AGE 4 3", "STCIV 7 1");
    }

    @Test
    public void imputazioneRidaPerStrato() throws Exception {
        Menu1 menu = avvia("r", 2);
        vardom();
        String err = scrivi("errati", "01M0251", "01F0992", "02M0301", "03F0401").getPath();
        String don = scrivi("donatori", "01M0252", "01F0452", "02M0301", "02F0451").getPath();
        rida(menu, don, new File(dir, "manca").getPath(), "Total"); // the first run of the project
        assertEquals(errori.getString("ERR"), Gui.messaggio());
        rida(menu, don, err, "Strata");
        assertEquals(errori.getString("ENDOK"), Gui.messaggio());

        String q = "\"" + dir + File.separator;
        // FileRida.r follows Costanti.nomiFileRida: the chosen errati and donors files at 1 and 2,
        // and s for Strata at 5. At 8 is the directory, with a trailing separator and no quotes.
        assertEquals(Arrays.asList(q + "dvardom.r\"", "\"" + err + "\"", "\"" + don + "\"",
                q + "dona.wrg.r\"", q + "dcorretti.r\"", "s", q + "dreport.r\"",
                q + "dincorretti.r\"", dir + File.separator, q + "dsysimp.r\""),
                righe("FileRida.r"));
        // Stratum 01: record 1 takes STCIV 2 from donor 1, and record 2 takes AGE 045 from donor
        // 2. Record 3 equals donor 3 and is copied unchanged. Stratum 03 has no donor, so 03F0401
        // goes to dincorretti.
        assertEquals(Arrays.asList("01M0252", "01F0452", "02M0301"), righe("dcorretti.r"));
        assertEquals(Arrays.asList("03F0401"), righe("dincorretti.r"));
        assertEquals(Arrays.asList("record 00000001 donor 00000001 STCIV: [1] -> [2]",
                "record 00000002 donor 00000002 AGE: [099] -> [045]"), righe("dsysimp.r"));
        String f = "%-16s %8s %8s %8s";
        assertEquals(Arrays.asList("RIDA report, type s: by stratum",
                String.format(f, "stratum", "records", "imputed", "not_imp"),
                String.format(f, "01", 2, 2, 0), String.format(f, "02", 1, 1, 0),
                String.format(f, "03", 1, 0, 1)), righe("dreport.r"));

        // A missing donors file also gives ERR, even after a successful run.
        rida(menu, new File(dir, "manca").getPath(), err, "Total");
        assertEquals(errori.getString("ERR"), Gui.messaggio());
    }
}
