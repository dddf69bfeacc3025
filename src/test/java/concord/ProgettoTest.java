/*
 * Tests the project flow through the real windows. At start the method menus are disabled; a new
 * project creates its files, enables its menus and is appended to Progetti.csv under user.home.
 * Wrong names or folders each show their own message, and a recent project chosen from the list
 * becomes the current one. user.home points into a temporary folder, so the project list starts
 * empty in each test.
 */
package concord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The start, a new project and a recent project. */
public class ProgettoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ResourceBundle errori = ResourceBundle.getBundle("resources/Errori");

    @After
    public void chiudi() throws Exception {
        Gui.chiudiTutto();
    }

    /**
     * Reads the top menu with this title; fails if no menu has it.
     */
    private boolean abilitato(Menu1 menu, String titolo) {
        for (int i = 0; i < menu.getJMenuBar().getMenuCount(); i++) {
            if (menu.getJMenuBar().getMenu(i).getText().equals(titolo)) {
                return menu.getJMenuBar().getMenu(i).isEnabled();
            }
        }
        throw new AssertionError(titolo);
    }

    @Test
    public void nuovoProgettoCreaIlFileEAbilitaIlSuoMenu() throws Exception {
        File home = tmp.newFolder("home");
        File dir = tmp.newFolder("gr");
        System.setProperty("user.home", home.getPath());
        // Starts as the program does, but without creating a project, so none of the method menus
        // is enabled.
        ComandiSistema.sistema();
        Menu1 menu = Gui.suEdt(() -> {
            Menu1 m = new Menu1();
            m.setVisible(true);
            return m;
        });
        assertFalse(abilitato(menu, "SCIA") || abilitato(menu, "GRANADA") || abilitato(menu, "RIDA"));
        Gui.chiudiTutto();

        menu = Gui.avvia(home, dir, "prova", 1);
        assertTrue(new File(dir, "fvardom.prova").exists());
        // Method 1 enables GRANADA and Tools but neither SCIA nor RIDA.
        assertTrue(abilitato(menu, "GRANADA") && abilitato(menu, "Tools"));
        assertFalse(abilitato(menu, "SCIA") || abilitato(menu, "RIDA"));
        List<String> righe = Files.readAllLines(new File(home, ".ConcordJava/Progetti.csv").toPath());
        // Each project is appended as folder;name;method.
        assertEquals(dir.getPath() + ";prova;1", righe.get(righe.size() - 1));
        assertEquals(dir.getPath(), Progetto.getNomeDir());
        assertEquals(1, Progetto.getMetodo());
    }

    /** Each fault shows its own message and the dialog stays open. */
    @Test
    public void nomeODirectoryErratiLascianoApertaLaMaschera() throws Exception {
        File dir = tmp.newFolder("p");
        Menu1 menu = Gui.avvia(tmp.newFolder("home"), dir, "a", 0);
        Gui.clicca(Gui.voce(menu, "Projects", "New project"));
        Progetto p = Gui.attendi(Progetto.class);
        String[][] casi = {{"", dir.getPath(), "ERR44"},
            {"abcdefghijabcdefghijabcdefghijx", dir.getPath(), "ERR40"},
            {"a b", dir.getPath(), "ERR41"}, {"b", "", "ERR42"}, {"a;b", dir.getPath(), "ERR45"}};
        for (String[] caso : casi) {
            Gui.suEdt(() -> {
                Gui.tutti(p, JTextField.class).get(0).setText(caso[0]);
                Gui.tutti(p, JTextField.class).get(1).setText(caso[1]);
                return null;
            });
            Gui.clicca(Gui.bottone(p, "OK"));
            // messaggio closes each message, so the next case can press OK again.
            assertEquals(errori.getString(caso[2]), Gui.messaggio());
            assertTrue(Gui.suEdt(p::isShowing));
        }
    }

    @Test
    public void progettoRecenteDiventaIlCorrente() throws Exception {
        File home = tmp.newFolder("home");
        File dir = tmp.newFolder("rida");
        Menu1 menu = Gui.avvia(home, dir, "r1", 2);
        // A second project in the same home, so the recent list has two created projects.
        Gui.avvia(home, tmp.newFolder("altro"), "s1", 0);
        Gui.clicca(Gui.voce(menu, "Projects", "Open project"));
        Progetto p = Gui.attendi(Progetto.class);
        JComboBox<?> recenti = Gui.suEdt(() -> Gui.tutti(p, JComboBox.class).get(1));
        assertEquals(3, (int) Gui.suEdt(recenti::getItemCount));
        // The first entry is the "demo - SCIA" item, so index 1 is r1, the first project created.
        assertTrue(Gui.suEdt(() -> recenti.getItemAt(0).toString().endsWith("demo - SCIA")));
        Gui.suEdt(() -> {
            recenti.setSelectedIndex(1);
            return null;
        });
        assertEquals("r1", Gui.suEdt(() -> Gui.tutti(p, JTextField.class).get(0).getText()));
        Gui.clicca(Gui.bottone(p, "OK"));
        Gui.attendiChiusura(p);
        assertEquals("r1", Progetto.getNomeProgetto());
        assertEquals(2, Progetto.getMetodo());
        // The chosen project's method 2 enables RIDA in the first main window.
        assertTrue(abilitato(menu, "RIDA"));
    }
}
