/*
 * Drives the SCIA lists screen and the rule check through the application's Swing windows in a
 * fresh temporary project folder, then compares screen contents, shown messages and written files
 * with expected values. Each test first calls avvia, which makes the project folder and writes its
 * VARDOM file. The lists tests then open the screen with apri, press buttons with premi and fill
 * the definition window with definisci, while the rule tests write a REGOLE file and read back the
 * faults through controllaRegole. Components are read and changed only inside lambdas handed to
 * Gui.suEdt. scrivi and file build names from the project folder, so they need avvia to have set
 * dir.
 */
package concord;

import static concord.SciaVariabiliTest.rec;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The SCIA lists and the check of the rules. */
public class SciaListeRegoleTest {

    /**
     * Each test gets a new temporary folder, so project files never carry over from one test to
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Expected messages are looked up by key in this bundle, so the assertions follow the bundle's
     * text rather than repeating it.
     */
    private final ResourceBundle errori = ResourceBundle.getBundle("resources/Errori");
    private Menu1 menu;
    private File dir;

    /**
     * Closing every window after each test keeps one test's windows out of the next test's
     * lookups.
     */
    @After
    public void chiudi() throws Exception {
        Gui.chiudiTutto();
    }

    /**
     * The boolean given to rec is the missing flag: true for ETA and SESSO, false for CLASSE. The
     * tests expect only the first two to be offered for lists, e.g. the available list shows ETA
     * then SESSO.
     */
    private static final String[] VARDOM = {rec("ETA", 1, 2, true, " 0001 0099"),
        rec("SESSO", 3, 1, true, " 0001 0002"), rec("CLASSE", 4, 1, false, " 0001 0009")};

    /**
     * The home folder is "h" plus nome, so it never collides with the project folder. With no
     * records, as in avvia("n"), an empty VARDOM file is still written.
     */
    private void avvia(String nome, String... vardom) throws Exception {
        dir = tmp.newFolder(nome);
        menu = Gui.avvia(tmp.newFolder("h" + nome), dir, nome, 0);
        scrivi("VARDOM.", vardom);
    }

    /**
     * The file name is the prefix plus the folder name, e.g. "VARDOM." in folder "p" gives
     * VARDOM.p; an existing file is overwritten.
     */
    private void scrivi(String prefisso, String... righe) throws Exception {
        Files.write(new File(dir, prefisso + dir.getName()).toPath(), Arrays.asList(righe));
    }

    private List<String> file(String prefisso) throws Exception {
        return Files.readAllLines(new File(dir, prefisso + dir.getName()).toPath());
    }

    private SciaGestioneListe apri() throws Exception {
        Gui.clicca(Gui.voce(menu, "SCIA", "Lists"));
        return Gui.attendi(SciaGestioneListe.class);
    }

    /**
     * The entries are copied as strings inside the EDT lambda, so the caller gets a fixed snapshot
     * of the model.
     */
    private static List<String> voci(JList<?> l) throws Exception {
        return Gui.suEdt(() -> {
            List<String> v = new ArrayList<>();
            for (int i = 0; i < l.getModel().getSize(); i++) {
                v.add(l.getModel().getElementAt(i).toString());
            }
            return v;
        });
    }

    /**
     * Index n follows the order Gui.tutti returns; in the definition window the assertions show 0
     * is the available variables and 1 the list's own variables.
     */
    private static JList<?> lista(java.awt.Container c, int n) {
        return Gui.tutti(c, JList.class).get(n);
    }

    /** Selects entry i of the lists screen and clicks one of its buttons. */
    private static void premi(SciaGestioneListe g, int i, String bottone) throws Exception {
        // A negative i leaves the selection as it is, which is how Insert, Save and Close are
        // pressed.
        if (i >= 0) {
            Gui.suEdt(() -> {
                lista(g, 0).setSelectedIndex(i);
                return null;
            });
        }
        Gui.clicca(Gui.bottone(g, bottone));
    }

    /**
     * In the list window: types the name (new lists only), moves the variables of indexes da..a
     * of the available ones into the list, chooses the type and clicks OK.
     */
    private static SciaDefinizioneLista definisci(String nome, int da, int a, int tipo)
            throws Exception {
        SciaDefinizioneLista d = Gui.attendi(SciaDefinizioneLista.class);
        Gui.suEdt(() -> {
            // A null name leaves the field untouched, as used when modifying an existing list.
            if (nome != null) {
                Gui.tutti(d, JTextField.class).get(0).setText(nome);
            }
            // The tests expect type index 1 to be shown as " (AND)" after the name on the lists
            // screen.
            Gui.tutti(d, JComboBox.class).get(0).setSelectedIndex(tipo);
            // A negative da skips the move, so the list keeps only the variables it already has.
            if (da >= 0) {
                lista(d, 0).setSelectionInterval(da, a);
                Gui.bottone(d, "<--").doClick();
            }
            return null;
        });
        // OK is clicked outside the lambda, because the window may either close or show a message
        // that the caller then reads.
        Gui.clicca(Gui.bottone(d, "OK"));
        return d;
    }

    @Test
    public void listeInseriteModificateCancellateSalvateERilette() throws Exception {
        avvia("p", VARDOM);
        SciaGestioneListe g = apri();
        premi(g, -1, "Insert");
        Gui.attendiChiusura(definisci("l1", 0, 0, 0));
        premi(g, -1, "Insert");
        SciaDefinizioneLista d = definisci("eta", -1, -1, 1);
        // A list named like a variable is refused with ERR19 and the variable name in upper case.
        // Next, "L1" is refused with ERR20, since "l1" was already stored as L1.
        assertEquals("ETA: " + errori.getString("ERR19"), Gui.messaggio());
        definisci("L1", -1, -1, 1);
        assertEquals(errori.getString("ERR20"), Gui.messaggio());
        definisci("L2", 0, 1, 1);
        Gui.attendiChiusura(d);
        premi(g, -1, "Insert");
        Gui.attendiChiusura(definisci("L3", 1, 1, 0));
        assertEquals(Arrays.asList("L1", "L2 (AND)", "L3"), voci(lista(g, 0)));
        premi(g, 2, "Delete");
        premi(g, 1, "Modify"); // "L2 (AND)", added here with a name shorter than 6
        d = Gui.attendi(SciaDefinizioneLista.class);
        Gui.clicca(Gui.bottone(d, "Cancel"));
        Gui.attendiChiusura(d);
        premi(g, 0, "Modify");
        SciaDefinizioneLista dm = Gui.attendi(SciaDefinizioneLista.class);
        // L1 holds ETA, so only SESSO is left available to it.
        assertEquals(Arrays.asList("SESSO"), voci(lista(dm, 0)));
        assertEquals(Arrays.asList("ETA"), voci(lista(dm, 1)));
        // "-->" moves what is selected in the list's own variables: nothing here
        Gui.suEdt(() -> {
            lista(dm, 0).setSelectedIndex(0);
            Gui.bottone(dm, "-->").doClick();
            return null;
        });
        assertEquals(Arrays.asList("ETA"), voci(lista(dm, 1)));
        Gui.attendiChiusura(definisci(null, 0, 0, 0));
        premi(g, -1, "Save");
        // An empty EDT task lets the events queued by Save run before the files are read.
        Gui.suEdt(() -> null);
        // Names and variables each take six columns: "L1" plus four spaces, "ETA" plus three,
        // "SESSO" plus one. L1 now also has SESSO from the modify, and L3 was deleted before
        // saving.
        assertEquals(Arrays.asList("L1    ETA   SESSO ", "L2    ETA   SESSO "), file("STRUTT."));
        // Of the saved lists, only L2, chosen with type 1, goes into LISTE.
        assertEquals(Arrays.asList("L2    "), file("LISTE."));
        premi(g, -1, "Close");
        Gui.attendiChiusura(g);

        g = apri();
        // Names read back from the file keep their six-column padding, so the suffix follows "L2"
        // plus four spaces.
        assertEquals(Arrays.asList("L1    ", "L2     (AND)"), voci(lista(g, 0)));
        premi(g, 1, "Modify");
        SciaDefinizioneLista d2 = Gui.attendi(SciaDefinizioneLista.class);
        assertEquals(1, (int) Gui.suEdt(() -> Gui.tutti(d2, JComboBox.class).get(0).getSelectedIndex()));
        assertEquals(Arrays.asList("ETA", "SESSO"), voci(lista(d2, 1)));
    }

    /** Modifying a list takes no variable away from the lists that follow. */
    @Test
    public void modificaNonTogliVariabiliAlleListeSeguenti() throws Exception {
        avvia("p", VARDOM);
        SciaGestioneListe g = apri();
        premi(g, -1, "Insert");
        Gui.attendiChiusura(definisci("L1", 0, 0, 0));
        premi(g, 0, "Modify");
        Gui.attendiChiusura(definisci(null, -1, -1, 0));
        premi(g, -1, "Insert");
        SciaDefinizioneLista d = Gui.attendi(SciaDefinizioneLista.class);
        assertEquals(Arrays.asList("ETA", "SESSO"), voci(lista(d, 0)));
    }

    /** No list is shown, nor kept from an earlier screen: one inserted is saved alone. */
    @Test
    public void senzaVariabiliMancantiNessunaLista() throws Exception {
        avvia("q", rec("CLASSE", 4, 1, false, " 0001 0009"));
        Gui.clicca(Gui.voce(menu, "SCIA", "Lists"));
        // With no missing variable, ERR22 is shown before the screen opens, and the screen starts
        // empty.
        assertEquals(errori.getString("ERR22"), Gui.messaggio());
        SciaGestioneListe g = Gui.attendi(SciaGestioneListe.class);
        assertEquals(Arrays.asList(), voci(lista(g, 0)));
        premi(g, -1, "Insert");
        Gui.attendiChiusura(definisci("L9", -1, -1, 0));
        premi(g, -1, "Save");
        Gui.suEdt(() -> null);
        // A list inserted with no variables is saved as its padded name alone.
        assertEquals(Arrays.asList("L9    "), file("STRUTT."));
    }

    private List<String> controllaRegole(String... regole) throws Exception {
        scrivi("REGOLE.", regole);
        Gui.clicca(Gui.voce(menu, "SCIA", "Check rules"));
        return Gui.elenco();
    }

    @Test
    public void regoleControllateSuVariabiliEListe() throws Exception {
        avvia("p", VARDOM);
        scrivi("STRUTT.", "L1    ETA   SESSO ");
        scrivi("LISTE.", "L1    ");
        // A comment line, lower-case names, a % continuation joining two lines, and the list L1
        // used as a name together bring no fault, so NOERR is expected.
        scrivi("REGOLE.", "* eta e classe", "ETA(0-14) CLASSE(1,2)", "eta(1) sesso<2)",
                "ETA(0-17) %", "  SESSO(2) L1(3)", "L1(1) CLASSE(4)");
        Gui.clicca(Gui.voce(menu, "SCIA", "Check rules"));
        assertEquals(errori.getString("NOERR"), Gui.messaggio());

        // Each faulty rule gives one entry: the message for its key followed by the rule text. An
        // undeclared name is put before the message.
        assertEquals(Arrays.asList(errori.getString("ERRPAR") + "ETA(1 SESSO(2)",
                errori.getString("ERROP") + "ETA(1) SESSO(2)!",
                "REDD " + errori.getString("ERRVAR") + "ETA(1) REDD(2)"),
                controllaRegole("ETA(1 SESSO(2)", "ETA(1) SESSO(2)!", "ETA(1) REDD(2)"));
    }

    /** A new project: no variables, no lists, so every name is undeclared. */
    @Test
    public void regoleDiUnProgettoNuovo() throws Exception {
        avvia("n");
        // Without VARDOM records or saved lists, both names are undeclared, and each gets its own
        // entry in the order they appear.
        assertEquals(Arrays.asList("ETA " + errori.getString("ERRVAR") + "ETA(1) L1(2)",
                "L1 " + errori.getString("ERRVAR") + "ETA(1) L1(2)"), controllaRegole("ETA(1) L1(2)"));
    }

    /**
     * The % continuation: comment lines inside, three lines joined, a fault reported on the
     * joined rule, a following rule not joined to the previous one.
     */
    @Test
    public void regoleSuPiuRighe() throws Exception {
        avvia("p", VARDOM);
        // The three-line rule with a comment inside brings no entry. The lone "ETA(1)" after it is
        // reported on its own with ERRPAR1. "ETA(1) %" and "REDD(2)" come back as one text with
        // two spaces before REDD, and the last rule gives nothing.
        assertEquals(Arrays.asList(errori.getString("ERRPAR1") + "ETA(1)",
                "REDD " + errori.getString("ERRVAR") + "ETA(1)  REDD(2)"),
                controllaRegole("ETA(1)%", "* nota", "SESSO(2)%", "CLASSE(3)", "ETA(1)",
                        "ETA(1) %", "REDD(2)", "SESSO(1) CLASSE(2)"));
    }
}
