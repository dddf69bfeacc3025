/*
 * Drives the GRANADA windows of the running program the way a user would. Each test starts the
 * program in temporary folders with a new project named "gp", opens a window from the GRANADA menu
 * and types into its table through the cell editors. It then presses buttons and checks the table,
 * the message windows and the project files, each named by a prefix followed by "gp". leggi and
 * scrivi read and seed those files directly on disk. Helpers that press buttons end with an empty
 * event-thread call, so the action has finished before the next check.
 */
package concord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The GRANADA variables, their import from SCIA, the rules and corrections. */
public class GranadaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Expected messages are looked up by key, so the tests compare against the bundle's text
     * rather than a copy of it.
     */
    private final ResourceBundle errori = ResourceBundle.getBundle("resources/Errori");
    private Menu1 menu;
    private File dir;

    @After
    public void chiudi() throws Exception {
        // Disposes every window after each test, so no window left open by one test, such as a
        // modal message, is still showing in the next.
        Gui.chiudiTutto();
    }

    /**
     * Must run first in each test, since it sets dir and menu. It uses folder "gr" as the project
     * folder, "home" as user.home and index 1 of the method list.
     */
    private void avvia() throws Exception {
        dir = tmp.newFolder("gr");
        menu = Gui.avvia(tmp.newFolder("home"), dir, "gp", 1);
    }

    /**
     * The menu item is clicked without waiting because the window may be modal. attendi then polls
     * up to 200 times at 50 ms for a showing window of that class.
     */
    private <T extends Window> T apri(Class<T> classe, String voce) throws Exception {
        Gui.clicca(Gui.voce(menu, "GRANADA", voce));
        return Gui.attendi(classe);
    }

    /** Types the texts into the cells of a row through the table's own editors; null skips a cell. */
    private static void riga(JTable t, int r, String... testi) throws Exception {
        for (int c = 0; c < testi.length; c++) {
            // The loop index is copied because the lambda needs an effectively final variable.
            int col = c;
            if (testi[c] != null) {
                assertTrue(Gui.suEdt(() -> {
                    t.editCellAt(r, col);
                    ((JTextField) t.getEditorComponent()).setText(testi[col]);
                    // stopCellEditing returns false when the editor refuses the text, which fails
                    // the assertTrue around it.
                    return t.getCellEditor().stopCellEditing();
                }));
            }
        }
    }

    /**
     * Copy, Paste and Delete act on the single row selected here.
     */
    private static void seleziona(JTable t, int r) throws Exception {
        Gui.suEdt(() -> {
            t.setRowSelectionInterval(r, r);
            return null;
        });
    }

    /** Clicks a button that opens no window and waits for its action to end. */
    private static void premi(Container w, String testo) throws Exception {
        Gui.clicca(Gui.bottone(w, testo));
        // The click was queued with invokeLater, so this empty call on the event thread returns
        // only after the click's action has run.
        Gui.suEdt(() -> null);
    }

    /** The shown rows, each as its first n cells trimmed and joined by "|". */
    private static List<String> righe(JTable t, int n) throws Exception {
        // Blank cells become empty strings after trim, so a row with a blank sixth cell ends in a
        // bar, as in "ETA|N|12|3|1|".
        return Gui.suEdt(() -> {
            List<String> l = new ArrayList<>();
            for (int r = 0; r < t.getRowCount(); r++) {
                StringBuilder s = new StringBuilder();
                for (int c = 0; c < n; c++) {
                    s.append(c > 0 ? "|" : "").append(String.valueOf(t.getValueAt(r, c)).trim());
                }
                l.add(s.toString());
            }
            return l;
        });
    }

    private static List<String> elenco(JList<?> lista) throws Exception {
        return Gui.suEdt(() -> {
            List<String> l = new ArrayList<>();
            ListModel<?> m = lista.getModel();
            for (int i = 0; i < m.getSize(); i++) {
                l.add(String.valueOf(m.getElementAt(i)));
            }
            return l;
        });
    }

    /**
     * Reads the project file, for example prefix "fvardom." gives fvardom.gp in dir.
     */
    private List<String> leggi(String prefisso) throws Exception {
        return Files.readAllLines(new File(dir, prefisso + "gp").toPath());
    }

    /**
     * Overwrites the project file with one line per argument, so a test can set up data before
     * opening a window.
     */
    private void scrivi(String prefisso, String... righe) throws Exception {
        Files.write(new File(dir, prefisso + "gp").toPath(), Arrays.asList(righe));
    }

    /** Chooses the file in the file chooser that the program shows. */
    private static void scegli(File f) throws Exception {
        // Polls up to 200 times at 50 ms for a showing dialog that holds a JFileChooser, then
        // selects the file and approves it as the user's OK would. Fails if none appears.
        for (int i = 0; i < 200; i++) {
            JFileChooser fc = Gui.suEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()
                            && !Gui.tutti((JDialog) w, JFileChooser.class).isEmpty()) {
                        return Gui.tutti((JDialog) w, JFileChooser.class).get(0);
                    }
                }
                return null;
            });
            if (fc != null) {
                Gui.suEdt(() -> {
                    fc.setSelectedFile(f);
                    fc.approveSelection();
                    return null;
                });
                Gui.suEdt(() -> null);
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser");
    }

    @Test
    public void variabiliModificateControllateSalvateERiaperte() throws Exception {
        avvia();
        GranadaGestioneVardom v = apri(GranadaGestioneVardom.class, "Variables");
        JTable t = Gui.suEdt(() -> Gui.tutti(v, JTable.class).get(0));
        premi(v, "Delete"); // no row is selected yet: none goes
        // A new project's table starts with 10 rows.
        assertEquals(10, righe(t, 6).size());
        // Columns are name, type, position, length, decimals and list file, as the expected rows
        // below show.
        riga(t, 0, "ETA", "N", "12", "3", "1");
        riga(t, 1, "SESSO", "A", "15", "1");
        // the narrow last column too can be typed into
        riga(t, 2, "PROV", "L", "16", "3", null, "prov.txt", "x");
        seleziona(t, 0);
        premi(v, "Copy");
        seleziona(t, 2);
        // Paste inserts the copied ETA row at row 2 and pushes PROV down, making 11 rows; the edit
        // below keeps the copied type N and decimals 1.
        premi(v, "Paste");
        riga(t, 2, "REDD", null, "19", "9");
        seleziona(t, 1);
        premi(v, "Delete");
        premi(v, "Insert");
        // Trace: 11 rows after Paste, 10 after deleting SESSO, 11 again after Insert, which adds a
        // blank row with zeros at the end.
        List<String> attese = Arrays.asList("ETA|N|12|3|1|", "REDD|N|19|9|1|",
                "PROV|L|16|3|0|prov.txt");
        List<String> tabella = righe(t, 6);
        assertEquals(attese, tabella.subList(0, 3));
        assertEquals(11, tabella.size());
        assertEquals("||0|0|0|", tabella.get(10));

        // Check shows a modal message, so it is clicked without waiting and messaggio reads and
        // closes that message.
        Gui.clicca(Gui.bottone(v, "Check"));
        assertEquals(errori.getString("NOERR"), Gui.messaggio());
        premi(v, "Save");
        // Fixed columns: name padded to 6, type, position right-aligned in 4, length in 2, then
        // decimals and list file. Blank rows are not written, so 3 lines come out of 11 rows.
        assertEquals(Arrays.asList("ETA   N  12 31", "REDD  N  19 91", "PROV  L  16 30prov.txt"),
                leggi("fvardom."));
        riga(t, 0, null, null, null, "4");
        // OK saves the edited length 4 before closing, as the first file line shows.
        Gui.clicca(Gui.bottone(v, "OK"));
        Gui.attendiChiusura(v);
        assertEquals("ETA   N  12 41", leggi("fvardom.").get(0));

        GranadaGestioneVardom v2 = apri(GranadaGestioneVardom.class, "Variables");
        JTable t2 = Gui.suEdt(() -> Gui.tutti(v2, JTable.class).get(0));
        // Reopening shows the three saved rows plus one blank row, not the 10 of a new project.
        assertEquals(Arrays.asList("ETA|N|12|4|1|", "REDD|N|19|9|1|", "PROV|L|16|3|0|prov.txt",
                "||0|0|0|"), righe(t2, 6));
    }

    /**
     * Each branch of controlloVariabili, with the limits of the length on both sides; a cleared
     * position is 0; a name repeated in another case.
     */
    @Test
    public void controlloVariabiliSegnalaOgniErrore() throws Exception {
        avvia();
        GranadaGestioneVardom v = apri(GranadaGestioneVardom.class, "Variables");
        JTable t = Gui.suEdt(() -> Gui.tutti(v, JTable.class).get(0));
        // Rows 0 to 9 fill the 10 rows a new table has; the rest need an Insert first.
        String[][] righe = {{"oka", "A", "8", "20"}, {"OKA", "A", "14", "1"},
            {"TIPO", "X", "1", "1", "2"}, {"DEC", "A", "2", "1", "1"},
            {"NOPOS", "A", "", "1"}, {"POS", "N", "8000", "2"}, {"NOLUN", "N", "5", "0"},
            {"LUNA", "A", "6", "21"}, {"LUNN", "N", "7", "19"},
            {"OKN", "N", "9", "18", "2"}, {"LISTA", "A", "10", "1", "0", "x.txt"},
            {"LISTL", "L", "11", "2", "0", "y.txt"}, {"NOMELUN", "A", "13", "1"}};
        for (int r = 0; r < righe.length; r++) {
            if (r >= 10) {
                premi(v, "Insert");
            }
            riga(t, r, righe[r]);
        }
        Gui.clicca(Gui.bottone(v, "Check"));
        // Messages come in row order, each prefixed by the variable name. Only the second spelling
        // of oka is reported. oka at length 20, OKN at 18 and LISTL with a list file give no
        // message, while LUNA at 21, LUNN at 19 and LISTA with a list file do.
        String[][] attesi = {{"OKA", "ERR19"}, {"TIPO", "ERR32"}, {"DEC", "ERR33"},
            {"NOPOS", "ERR03"}, {"POS", "ERR04"}, {"NOLUN", "ERR05"}, {"LUNA", "ERR31"},
            {"LUNN", "ERR31"}, {"LISTA", "ERR36"}, {"NOMELUN", "ERR02"}};
        List<String> l = new ArrayList<>();
        for (String[] a : attesi) {
            l.add(a[0] + ": " + errori.getString(a[1]));
        }
        assertEquals(l, Gui.elenco());
        // After errors the window stays open.
        assertTrue(Gui.suEdt(v::isShowing));
    }

    @Test
    public void importaLeVariabiliDiUnVardomScia() throws Exception {
        avvia();
        File scia = tmp.newFolder("scia");
        File altro = new File(scia, "dati.txt");
        // A file that is not a SCIA variables file; importing it adds no rows.
        Files.write(altro.toPath(), Arrays.asList("ALTRA    12 21"));
        File vardom = new File(scia, "VARDOM.sc");
        // Two variables with a "...." continuation line and one without a domain; the continuation
        // gives no row of its own.
        Files.write(vardom.toPath(), Arrays.asList("ETA      12 21 0001 0099",
                "....  0100 0120", "SESSO    14 10 0001 0002", "COMUNE   15 30"));
        GranadaGestioneVardom v = apri(GranadaGestioneVardom.class, "Variables");
        JTable t = Gui.suEdt(() -> Gui.tutti(v, JTable.class).get(0));
        riga(t, 0, "CHIAVE", "N", "1", "5");

        Gui.clicca(Gui.bottone(v, "Import"));
        scegli(altro);
        assertEquals(10, righe(t, 6).size());

        Gui.clicca(Gui.bottone(v, "Import"));
        scegli(vardom);
        // Imported rows follow CHIAVE with type A and decimals 0. The length is the first digit of
        // the SCIA field: "21" gives 2 and "30" gives 3. The blank rows are gone.
        assertEquals(Arrays.asList("CHIAVE|N|1|5|0|", "ETA|A|12|2|0|", "SESSO|A|14|1|0|",
                "COMUNE|A|15|3|0|"), righe(t, 6));
        Gui.clicca(Gui.bottone(v, "Check"));
        assertEquals(errori.getString("NOERR"), Gui.messaggio());
    }

    @Test
    public void regoleNumerateModificateSalvateERiaperte() throws Exception {
        avvia();
        scrivi("fvardom.", "ETA   N  12 30", "SESSO A  15 10", "PROV  A  16 30");
        scrivi("fregout.", "# anagrafica", "ETA>=0", "SESSO in ('1','2')");
        // Corrections are keyed by a four-digit rule number; the two for rule 2 appear in the
        // table joined by " and ".
        scrivi("fdetout.", "0001 ETA=0", "0002 SESSO='1'", "0002 ETA=1");
        GranadaGestioneRegole g = apri(GranadaGestioneRegole.class, "Rules and corrections");
        JTable t = Gui.suEdt(() -> Gui.tutti(g, JTable.class).get(0));
        assertEquals(Arrays.asList("ETA", "SESSO", "PROV"),
                elenco(Gui.suEdt(() -> Gui.tutti(g, JList.class).get(0))));
        assertEquals(Arrays.asList("|# anagrafica|", "1|ETA>=0|ETA=0",
                "2|SESSO in ('1','2')|SESSO='1' and ETA=1", "3||"), righe(t, 3));

        riga(t, 3, null, "PROV<>'000'", "PROV='001'");
        // Insert adds row 4, numbered 4, at the end.
        premi(g, "Insert");
        assertEquals("4||", righe(t, 3).get(4));
        seleziona(t, 2);
        premi(g, "Copy");
        seleziona(t, 3);
        // Paste inserts a copy of rule 2 with its correction at row 3, pushing PROV down; only its
        // rule text is changed next.
        premi(g, "Paste");
        riga(t, 3, null, "SESSO<>'2' or ETA>17");
        seleziona(t, 1);
        // Deleting rule 1 renumbers the rules that follow.
        premi(g, "Delete");
        List<String> attese = Arrays.asList("|# anagrafica|",
                "1|SESSO in ('1','2')|SESSO='1' and ETA=1",
                "2|SESSO<>'2' or ETA>17|SESSO='1' and ETA=1", "3|PROV<>'000'|PROV='001'", "4||");
        assertEquals(attese, righe(t, 3));

        premi(g, "Save");
        assertEquals(Arrays.asList("# anagrafica", "SESSO in ('1','2')", "SESSO<>'2' or ETA>17",
                "PROV<>'000'"), leggi("fregout."));
        // Saving splits each joined correction back into one line per part under the new
        // four-digit number; the blank row and the comment write no correction.
        assertEquals(Arrays.asList("0001 SESSO='1'", "0001 ETA=1", "0002 SESSO='1'", "0002 ETA=1",
                "0003 PROV='001'"), leggi("fdetout."));
        premi(g, "Close");
        assertFalse(Gui.suEdt(g::isShowing));
        GranadaGestioneRegole g2 = apri(GranadaGestioneRegole.class, "Rules and corrections");
        assertEquals(attese, righe(Gui.suEdt(() -> Gui.tutti(g2, JTable.class).get(0)), 3));
    }

    /**
     * A rule made into a comment, even an indented one, loses its number at the next renumbering,
     * and the numbers shown are those that save, reload and GranChkReg give.
     */
    @Test
    public void numerazioneSaltaICommentiESopravviveAlSalvataggio() throws Exception {
        avvia();
        scrivi("fvardom.", "ETA   N  12 30", "SESSO A  15 10");
        scrivi("fregout.", "ETA>0", "SESSO='1'", "ETA<120", "SESSO<>'3'");
        // Corrections for rules 3 and 4, which become rules 1 and 2 once the first two are
        // commented out.
        scrivi("fdetout.", "0003 ETA=99", "0004 SESSO='2'");
        GranadaGestioneRegole g = apri(GranadaGestioneRegole.class, "Rules and corrections");
        JTable t = Gui.suEdt(() -> Gui.tutti(g, JTable.class).get(0));
        riga(t, 0, null, "  # ETA>0 tolta");
        riga(t, 1, null, "# SESSO='1'");
        riga(t, 3, null, "SESSO<>'3' and REDD>0");
        seleziona(t, 4);
        // Row 4 is the blank row after the four rules; deleting it and inserting leaves one blank
        // row numbered 3.
        premi(g, "Delete");
        premi(g, "Insert");
        List<String> attese = Arrays.asList("|# ETA>0 tolta|", "|# SESSO='1'|", "1|ETA<120|ETA=99",
                "2|SESSO<>'3' and REDD>0|SESSO='2'", "3||");
        assertEquals(attese, righe(t, 3));
        Gui.clicca(Gui.bottone(g, "Check"));
        // The error uses the new number 2 of the edited rule.
        assertEquals(Arrays.asList("rule 2: unknown variable REDD: \"SESSO<>'3' and REDD>0\""),
                Gui.elenco());
        // Check saved the corrections already under their new numbers.
        assertEquals(Arrays.asList("0001 ETA=99", "0002 SESSO='2'"), leggi("fdetout."));
        premi(g, "Close");
        GranadaGestioneRegole g2 = apri(GranadaGestioneRegole.class, "Rules and corrections");
        assertEquals(attese, righe(Gui.suEdt(() -> Gui.tutti(g2, JTable.class).get(0)), 3));
    }

    /**
     * Check saves, lists the files for GranChkReg and runs its two passes: clean rules, a rule
     * and a correction naming an undeclared variable, a correction with no rule before it.
     */
    @Test
    public void controlloRegoleSegnalaVariabiliERegoleInesistenti() throws Exception {
        avvia();
        scrivi("fvardom.", "ETA   N  12 30", "SESSO A  15 10");
        scrivi("fregout.", "# nota", "ETA>=0");
        scrivi("fdetout.", "0001 ETA=0");
        GranadaGestioneRegole g = apri(GranadaGestioneRegole.class, "Rules and corrections");
        JTable t = Gui.suEdt(() -> Gui.tutti(g, JTable.class).get(0));
        // Row 2 is the blank numbered row that follows ETA>=0.
        riga(t, 2, null, "SESSO='1' or ETA<15", "SESSO='2'");
        Gui.clicca(Gui.bottone(g, "Check"));
        // Check saves first, so fregout now holds the new rule.
        assertEquals(errori.getString("NOERR"), Gui.messaggio());
        assertEquals(Arrays.asList("# nota", "ETA>=0", "SESSO='1' or ETA<15"), leggi("fregout."));
        List<String> elenco = leggi("FileGranada.");
        // One line per entry of Costanti.nomiFileGranada; entry 14 is the quoted path of the
        // corrections file.
        assertEquals(Costanti.nomiFileGranada.length, elenco.size());
        assertEquals("\"" + new File(dir, "fdetout.gp").getPath() + "\"", elenco.get(14));

        riga(t, 2, null, "REDDIT>0 or ETA<15");
        Gui.clicca(Gui.bottone(g, "Check"));
        assertEquals(Arrays.asList("rule 2: unknown variable REDDIT: \"REDDIT>0 or ETA<15\""),
                Gui.elenco());

        riga(t, 2, null, "SESSO='1'", "SESSO='2' and STATO=1");
        Gui.clicca(Gui.bottone(g, "Check"));
        // The error quotes the saved correction line, with only the part that names STATO.
        assertEquals(Arrays.asList("correction for rule 2: unknown variable STATO: \"0002 STATO=1\""),
                Gui.elenco());

        riga(t, 2, null, null, "SESSO='2'");
        // Row 0 is the comment, which has no number, so its correction is written as 0000 and
        // reported as a rule that does not exist. Row 2 is made valid first so that this error
        // stands alone.
        riga(t, 0, null, null, "ETA=1");
        Gui.clicca(Gui.bottone(g, "Check"));
        assertEquals(Arrays.asList("correction for rule 0, which does not exist: \"0000 ETA=1\""),
                Gui.elenco());
        assertTrue(Gui.suEdt(g::isShowing));
    }
}
