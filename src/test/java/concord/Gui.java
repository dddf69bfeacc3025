package concord;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helpers: drive the real windows of the program as a user would, from the test thread.
 */
class Gui {

    /** Runs on the event thread and waits for the result. */
    static <T> T suEdt(Callable<T> azione) throws Exception {
        AtomicReference<T> ris = new AtomicReference<>();
        AtomicReference<Exception> err = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ris.set(azione.call());
            } catch (Exception e) {
                err.set(e);
            }
        });
        if (err.get() != null) {
            throw err.get();
        }
        return ris.get();
    }

    /** Clicks a button or menu item without waiting, since it may open a modal window. */
    static void clicca(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for a showing window of the given class. */
    static <T extends Window> T attendi(Class<T> classe) throws Exception {
        for (int i = 0; i < 200; i++) {
            T w = suEdt(() -> {
                for (Window x : Window.getWindows()) {
                    if (classe.isInstance(x) && x.isShowing()) {
                        return classe.cast(x);
                    }
                }
                return null;
            });
            if (w != null) {
                suEdt(() -> null);
                return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + classe.getSimpleName());
    }

    /** Waits until the window has closed. */
    static void attendiChiusura(Window w) throws Exception {
        for (int i = 0; i < 400 && suEdt(w::isShowing); i++) {
            Thread.sleep(20);
        }
        if (suEdt(w::isShowing)) {
            throw new AssertionError("still open: " + w.getClass().getSimpleName());
        }
    }

    /** Waits for the messages window, returns its lines trimmed and closes it with OK. */
    static List<String> elenco() throws Exception {
        VisualizzaMessaggi vm = attendi(VisualizzaMessaggi.class);
        List<String> m = suEdt(() -> {
            JList<?> l = tutti(vm, JList.class).get(0);
            List<String> r = new ArrayList<>();
            for (int i = 0; i < l.getModel().getSize(); i++) {
                r.add(l.getModel().getElementAt(i).toString().trim());
            }
            return r;
        });
        clicca(bottone(vm, "OK"));
        attendiChiusura(vm);
        return m;
    }

    /** Waits for the option pane dialog, returns its message and closes it. */
    static String messaggio() throws Exception {
        for (int i = 0; i < 200; i++) {
            String m = suEdt(() -> {
                for (Window x : Window.getWindows()) {
                    if (x instanceof JDialog && x.isShowing()) {
                        List<JOptionPane> p = tutti((JDialog) x, JOptionPane.class);
                        if (!p.isEmpty()) {
                            x.dispose();
                            return String.valueOf(p.get(0).getMessage());
                        }
                    }
                }
                return null;
            });
            if (m != null) {
                return m;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message shown");
    }

    static <T extends Component> List<T> tutti(Container c, Class<T> classe) {
        List<T> l = new ArrayList<>();
        for (Component x : c.getComponents()) {
            if (classe.isInstance(x)) {
                l.add(classe.cast(x));
            }
            if (x instanceof Container) {
                l.addAll(tutti((Container) x, classe));
            }
        }
        return l;
    }

    /** The button or menu item with this text. */
    static AbstractButton bottone(Container c, String testo) {
        for (AbstractButton b : tutti(c, AbstractButton.class)) {
            if (testo.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + testo);
    }

    /** The menu item with this text in the menu bar of the main window. */
    static JMenuItem voce(Menu1 menu, String titolo, String testo) {
        for (int i = 0; i < menu.getJMenuBar().getMenuCount(); i++) {
            javax.swing.JMenu m = menu.getJMenuBar().getMenu(i);
            if (m.getText().equals(titolo)) {
                for (int k = 0; k < m.getItemCount(); k++) {
                    if (m.getItem(k).getText().equals(testo)) {
                        return m.getItem(k);
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + titolo + " > " + testo);
    }

    /**
     * Starts the program as ConcordJava.main does, with user.home in the given folder, and
     * creates the project through Project > New project.
     */
    static Menu1 avvia(File home, File dir, String nome, int metodo) throws Exception {
        System.setProperty("user.home", home.getPath());
        ComandiSistema.sistema();
        Menu1 menu = suEdt(() -> {
            Menu1 m = new Menu1();
            m.setVisible(true);
            return m;
        });
        clicca(voce(menu, "Projects", "New project"));
        Progetto p = attendi(Progetto.class);
        suEdt(() -> {
            tutti(p, JComboBox.class).get(0).setSelectedIndex(metodo);
            tutti(p, JTextField.class).get(0).setText(nome);
            tutti(p, JTextField.class).get(1).setText(dir.getPath());
            return null;
        });
        clicca(bottone(p, "OK"));
        attendiChiusura(p);
        return menu;
    }

    /** Closes every window left open. */
    static void chiudiTutto() throws Exception {
        suEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }
}
