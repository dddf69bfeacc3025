/*
 * Tests the SCIA variables screen, its domains window and the fixed-variables check on a project
 * folder "p" made fresh in a temporary folder. avvia writes the VARDOM.p records built by rec, and
 * apri opens the variables table. cella, riga and premi change cells and click buttons, with
 * component access inside lambdas given to Gui.suEdt, while righe and file read back what the
 * table shows and what was saved. The fixed-variable tests skip the screens: they write VARFIX.p,
 * read it with Lettura and pass the records to SciaControlli.controllaVarFix.
 */
package concord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The SCIA variables, their domains and the fixed variables. */
public class SciaVariabiliTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ResourceBundle errori = ResourceBundle.getBundle("resources/Errori");
    private Menu1 menu;
    private File dir;

    @After
    public void chiudi() throws Exception {
        Gui.chiudiTutto();
    }

    /**
     * VARDOM.p is written only when records are given.
     */
    private void avvia(String... vardom) throws Exception {
        dir = tmp.newFolder("p");
        menu = Gui.avvia(tmp.newFolder("home"), dir, "p", 0);
        if (vardom.length > 0) {
            Files.write(new File(dir, "VARDOM.p").toPath(), Arrays.asList(vardom));
        }
    }

    /** A VARDOM record as the program writes it. */
    static String rec(String nome, int pos, int lung, boolean missing, String dominio) {
        // The name is left-justified in six columns, then a space, the position in four columns,
        // the length in two, the missing flag as 1 or 0, then the domain text unchanged. For
        // example, ETA, 1, 2, true gives "ETA", seven spaces, "1 21", then the domain.
        return String.format("%-6s %4d%2d%s%s", nome, pos, lung, missing ? "1" : "0", dominio);
    }

    private JTable apri() throws Exception {
        Gui.clicca(Gui.voce(menu, "SCIA", "Variables"));
        return Gui.tutti(Gui.attendi(SciaGestioneVardom.class), JTable.class).get(0);
    }

    private static void cella(JTable t, Object v, int r, int c) throws Exception {
        Gui.suEdt(() -> {
            t.setValueAt(v, r, c);
            return null;
        });
    }

    /**
     * Values fill the columns from 0 in order; columns past the given values keep their contents,
     * so riga(t, 1, "CLASSE", 1, 1) keeps the pasted row's missing flag and domain.
     */
    private static void riga(JTable t, int r, Object... v) throws Exception {
        for (int c = 0; c < v.length; c++) {
            cella(t, v[c], r, c);
        }
    }

    /** Selects a row as a click would, then clicks a button of the screen. */
    private static void premi(JTable t, int r, String bottone) throws Exception {
        // A negative r leaves the current selection as it is.
        if (r >= 0) {
            Gui.suEdt(() -> {
                t.setRowSelectionInterval(r, r);
                return null;
            });
        }
        Gui.clicca(Gui.bottone(SwingUtilities.getWindowAncestor(t), bottone));
        // The empty EDT task after the click lets the events the button queued run before the test
        // goes on.
        Gui.suEdt(() -> null);
    }

    /** The rows of the table, one string each: name, position, length, missing, domain. */
    private static List<String> righe(JTable t) throws Exception {
        return Gui.suEdt(() -> {
            List<String> l = new ArrayList<>();
            for (int r = 0; r < t.getRowCount(); r++) {
                StringBuilder s = new StringBuilder();
                // Five columns are read: name, position, length, missing and domain.
                for (int c = 0; c < 5; c++) {
                    s.append(c > 0 ? "|" : "").append(t.getValueAt(r, c));
                }
                l.add(s.toString());
            }
            return l;
        });
    }

    private List<String> file(String nome) throws Exception {
        return Files.readAllLines(new File(dir, nome).toPath());
    }

    @Test
    public void variabiliInseriteControllateSalvateERilette() throws Exception {
        avvia(rec("ETA", 1, 2, true, " 0001 0099"));
        JTable t = apri();
        premi(t, -1, "Delete"); // no row is selected yet: none goes
        premi(t, -1, "Insert");
        riga(t, 1, "sesso", 3, 1, true, " 0001 0002"); // saved as SESSO
        premi(t, -1, "Insert");
        riga(t, 2, "VECCHI", 5, 1, false, " 0001 0001");
        premi(t, 2, "Delete");
        premi(t, 0, "Copy");
        // Paste puts the copied ETA row before row 1, so SESSO moves to row 2, as the saved file
        // order shows.
        premi(t, 1, "Paste");
        riga(t, 1, "CLASSE", 1, 1);
        premi(t, -1, "Check");
        // CLASSE at position 1 shares a column with ETA, and the copied domain value 99 has two
        // digits while the length is 1.
        assertEquals(Arrays.asList("CLASSE: " + errori.getString("ERR08") + " ETA",
                "CLASSE: " + errori.getString("ERR09") + "99" + errori.getString("ERR10")),
                Gui.elenco());
        // Position 4 is past ETA's columns 1 and 2, and the domain 1 to 9 fits one digit.
        cella(t, 4, 1, 1);
        cella(t, " 0001 0009", 1, 4);
        premi(t, -1, "Check");
        assertEquals(errori.getString("NOERR"), Gui.messaggio());
        int n = Gui.suEdt(t::getRowCount);
        premi(t, -1, "Insert");
        assertEquals(n + 1, (int) Gui.suEdt(t::getRowCount));
        premi(t, -1, "Save");
        // The blank row added by the last Insert is not saved. CLASSE keeps the true missing flag
        // it took from the copied ETA row.
        List<String> attese = Arrays.asList(rec("ETA", 1, 2, true, " 0001 0099"),
                rec("CLASSE", 4, 1, true, " 0001 0009"), rec("SESSO", 3, 1, true, " 0001 0002"));
        assertEquals(attese, file("VARDOM.p"));

        cella(t, false, 2, 3);
        premi(t, -1, "OK");
        assertFalse(Gui.suEdt(t::isShowing));
        assertEquals(rec("SESSO", 3, 1, false, " 0001 0002"), file("VARDOM.p").get(2));
        assertEquals(Arrays.asList("ETA|1|2|true| 0001 0099", "CLASSE|4|1|true| 0001 0009",
                "SESSO|3|1|false| 0001 0002", "|0|0|false|"), righe(apri()));
    }

    /** Each branch of contrVardom: the message is shown and the row keeps its value. */
    @Test
    public void celleRifiutateMostranoIlMessaggio() throws Exception {
        avvia(rec("ETA", 1, 2, false, " 0001 0099"));
        JTable t = apri();
        // Each case gives the value, the column it goes to, and the key of the expected message.
        Object[][] casi = {{"ABCDEFG", 0, "ERR02"}, {"  ", 0, "ERR01"}, {8000, 1, "ERR04"},
            {null, 1, "ERR03"}, {5, 2, "ERR06"}, {0, 2, "ERR05"}};
        for (Object[] caso : casi) {
            // The edit is posted with invokeLater, so the test thread goes straight on to read the
            // message instead of waiting for the edit to finish.
            SwingUtilities.invokeLater(() -> t.setValueAt(caso[0], 0, (int) caso[1]));
            assertEquals(errori.getString((String) caso[2]), Gui.messaggio());
        }
        assertEquals("ETA|1|2|false| 0001 0099", righe(t).get(0));
        riga(t, 0, "ABCDEF", 7999, 4);
        // Six characters, position 7999 and length 4 are all accepted.
        assertEquals("ABCDEF|7999|4|false| 0001 0099", righe(t).get(0));
    }

    /**
     * controllaVardom: a repeated name, domain values up to 10^length - 1, overlaps only between
     * fields that share a column, a missing domain, a value not a number.
     */
    @Test
    public void controlloTrovaSovrapposizioniDominiENomiRipetuti() throws Exception {
        avvia(rec("A", 10, 3, false, " 0000 0999"), rec("D", 20, 1, false, " 0001 0009"),
                rec("D", 21, 1, false, " 0001 0009"), rec("B", 13, 2, false, " 0001 0100"),
                rec("C", 12, 1, false, ""), rec("E", 30, 1, false, " 00-5 0009"));
        premi(apri(), -1, "Check");
        // A covers columns 10 to 12, so C at 12 overlaps it but B at 13 does not. The two D
        // records at 20 and 21 do not overlap, and are reported only as a repeated name. B's 100
        // exceeds 99, the largest two-digit value, while A's 0999 fits three digits.
        assertEquals(Arrays.asList("D: " + errori.getString("ERR19"),
                "B: " + errori.getString("ERR09") + "100" + errori.getString("ERR10"),
                "C: " + errori.getString("ERR08") + " A", "C: " + errori.getString("ERR21"),
                "E: " + errori.getString("ERR09") + "00-5" + errori.getString("ERR07")),
                Gui.elenco());
    }

    /** The domains cell opens SciaDefinizioneDomini; its intervals come back into the row. */
    @Test
    public void dominiDigitatiTornanoNellaRigaESonoSalvati() throws Exception {
        avvia(rec("ETA", 1, 2, true, ""));
        JTable t = apri();
        SciaDefinizioneDomini d = domini(t, 0);
        JTable td = Gui.tutti(d, JTable.class).get(0);
        intervallo(td, 0, 1, 5);
        // the last value is still being typed when OK is clicked
        cella(td, 10, 1, 0);
        Gui.suEdt(() -> {
            td.editCellAt(1, 1);
            ((JTextField) td.getEditorComponent()).setText("20");
            return null;
        });
        Gui.clicca(Gui.bottone(d, "OK"));
        Gui.attendiChiusura(d);
        // Each interval end is written as a space and four digits: 1 to 5 and 10 to 20.
        assertEquals("ETA|1|2|true| 0001 0005 0010 0020", righe(t).get(0));
        premi(t, -1, "OK");
        assertEquals(Arrays.asList(rec("ETA", 1, 2, true, " 0001 0005 0010 0020")), file("VARDOM.p"));

        JTable t2 = apri();
        // the domains cell left without its button keeps the row's own domain
        assertTrue(Gui.suEdt(() -> t2.editCellAt(0, 4) && t2.getCellEditor().stopCellEditing()));
        assertEquals("ETA|1|2|true| 0001 0005 0010 0020", righe(t2).get(0));
        d = domini(t2, 0);
        JTable td2 = Gui.tutti(d, JTable.class).get(0);
        assertEquals(Arrays.asList(1, 5, 10, 20), Gui.suEdt(() -> Arrays.asList(td2.getValueAt(0, 0),
                td2.getValueAt(0, 1), td2.getValueAt(1, 0), td2.getValueAt(1, 1))));
    }

    private SciaDefinizioneDomini domini(JTable t, int r) throws Exception {
        JButton b = Gui.suEdt(() -> {
            // Starting an edit on the domains column gives a JButton as editor, and clicking it
            // opens the domains window.
            t.editCellAt(r, 4);
            return (JButton) t.getEditorComponent();
        });
        Gui.clicca(b);
        return Gui.attendi(SciaDefinizioneDomini.class);
    }

    /** Types from and to as a user does: the table has the focus, so a new row follows. */
    private static void intervallo(JTable td, int r, int da, int a) throws Exception {
        // Up to 100 tries, 20 ms apart, wait for the table to take focus, because the new row
        // follows only when the table has it.
        for (int i = 0; i < 100 && !Gui.suEdt(td::isFocusOwner); i++) {
            Gui.suEdt(td::requestFocusInWindow);
            Thread.sleep(20);
        }
        assertTrue("focus", Gui.suEdt(td::isFocusOwner));
        cella(td, da, r, 0);
        cella(td, a, r, 1);
        // The same limit waits until a row past r exists, then exactly one new row is expected.
        for (int i = 0; i < 100 && Gui.suEdt(td::getRowCount) <= r + 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(r + 2, (int) Gui.suEdt(td::getRowCount));
    }

    /** A fixed variables file read by Lettura and checked by controllaVarFix. */
    @Test
    public void variabiliFisseConIGuastiDelleRegole() throws Exception {
        avvia(rec("ETA", 1, 2, true, " 0001 0099"), rec("SESSO", 3, 1, true, " 0001 0002"),
                rec("CLASSE", 4, 1, false, " 0001 0009"), rec("REDD", 5, 4, false, " 0000 9999"));
        Files.write(new File(dir, "VARFIX.p").toPath(), Arrays.asList("ETA   910", "XYZ   000",
                "SESSO 510", "CLASSE911", "REDD  300REDD", "REDD  300"));
        // Entries come in file order, one per fault, and one record can give two faults. The
        // second REDD record is also a repeated name.
        assertEquals(Arrays.asList("XYZ: " + errori.getString("ERR11"),
                "SESSO: " + errori.getString("ERR13"), "CLASSE: " + errori.getString("ERR15"),
                "CLASSE: " + errori.getString("ERR18"), "REDD: " + errori.getString("ERR17"),
                "REDD: " + errori.getString("ERR19")), controllaFisse());
    }

    /** A match must be a variable, and a key or marginal variable cannot have one. */
    @Test
    public void variabiliFisseConUnMatch() throws Exception {
        avvia(rec("ETA", 1, 2, true, " 0001 0099"), rec("SESSO", 3, 1, true, " 0001 0002"));
        Files.write(new File(dir, "VARFIX.p").toPath(), Arrays.asList("ETA   200SESSO",
                "SESSO 200XYZ", "ETA   910SESSO", "SESSO 101ETA"));
        // The second ETA and SESSO records repeat a name, so each gets ERR19 besides its match
        // fault.
        assertEquals(Arrays.asList("XYZ: " + errori.getString("ERR11"),
                "ETA: " + errori.getString("ERR19"), "ETA: " + errori.getString("ERR14"),
                "SESSO: " + errori.getString("ERR19"), "SESSO: " + errori.getString("ERR16")),
                controllaFisse());
    }

    private List<String> controllaFisse() {
        // Lettura reads from the project folder's path, so VARFIX.p must be written before this
        // call. A default record is appended to the list before the check.
        ArrayList<SciaRecVarFix> fisse = new Lettura(dir.getPath()).leggiSciaVarFix("VARFIX.p");
        fisse.add(new SciaRecVarFix());
        return SciaControlli.controllaVarFix(fisse);
    }
}
