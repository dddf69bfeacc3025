/*
 * Tests the file readers without any window. ContaRighe.wc gives the longest line, GranadaRecListe
 * parses one fixed-column variables record, and Lettura reads plain files plus SCIA and GRANADA
 * variables files, including continuation lines. Every file lives in a temporary folder.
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The helper calls ContaRighe.wc, GranadaRecListe.setRecVardom and Lettura's readers. */
public class LetturaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** ETA and SESSO, each with a continuation: one "...." and one of four blanks. */
    private static final String[] VARDOM = {"ETA      12 21 0001 0099", ".... 0100 0120", "",
        "SESSO     1 10 0001 0002", "     0009 0009"};

    /**
     * Writes one line per argument into the temporary root.
     */
    private void scrivi(String nome, String... righe) throws Exception {
        Files.write(new File(tmp.getRoot(), nome).toPath(), Arrays.asList(righe));
    }

    @Test
    public void wcDaLaRigaPiuLunga() throws Exception {
        File f = tmp.newFile("dati");
        // Mixed \r\n and \n endings with no final newline: the longest line "abcdefg" gives 7, so
        // the \r is not counted. A missing file gives 0.
        Files.write(f.toPath(), "abc\r\nabcdefg\nabcde".getBytes());
        assertEquals(7, ContaRighe.wc(f.getPath()));
        assertEquals(0, ContaRighe.wc(new File(tmp.getRoot(), "manca").getPath()));
    }

    /** fvardom layout: name 0-5, type 6, position 7-10, length 11-12, decimals 13, list 14-. */
    @Test
    public void granadaRecListeLeggeNomePosizioneLunghezzaELista() {
        GranadaRecListe r = new GranadaRecListe();
        // Name from columns 0-5, position "  12" gives 12, length "2", and the list starts at
        // column 14.
        r.setRecVardom("REGIONL  12 20reg.lst");
        assertEquals(Arrays.asList("REGION", 12, 2, "reg.lst"),
                Arrays.asList(r.getNome(), r.getPos(), r.getLung(), r.getFileLista()));
        GranadaRecListe s = new GranadaRecListe();
        // A record that ends after decimals yields a single blank as list file.
        s.setRecVardom("ETA   N 123 30");
        assertEquals(Arrays.asList("ETA", 123, 3, " "),
                Arrays.asList(s.getNome(), s.getPos(), s.getLung(), s.getFileLista()));
    }

    @Test
    public void leggiCreaIlFileMancante() throws Exception {
        Lettura l = new Lettura(tmp.getRoot().getPath());
        // A missing file reads as one empty line and is created on disk.
        assertEquals(Arrays.asList(""), l.leggi("nuovo"));
        assertTrue(new File(tmp.getRoot(), "nuovo").isFile());
        scrivi("due", "a", "", "b");
        // Empty lines inside a file are kept.
        assertEquals(Arrays.asList("a", "", "b"), l.leggi("due"));
    }

    private static void controllaVardom(List<SciaRecVardom> v) {
        assertEquals(2, v.size());
        // "21" gives length 2 and missing true, and "10" gives length 1 and missing false. Each
        // continuation adds its values to the domain of the record before it, and the empty line
        // is skipped.
        assertEquals(Arrays.asList("ETA", 12, 2, true, " 0001 0099 0100 0120"),
                Arrays.asList(v.get(0).getNome(), v.get(0).getPos(), v.get(0).getLung(),
                        v.get(0).getMissing(), v.get(0).getDominio()));
        assertEquals(Arrays.asList("SESSO", 1, 1, false, " 0001 0002 0009 0009"),
                Arrays.asList(v.get(1).getNome(), v.get(1).getPos(), v.get(1).getLung(),
                        v.get(1).getMissing(), v.get(1).getDominio()));
    }

    @Test
    public void leggonoIFileDelleVariabiliSciaEGranada() throws Exception {
        scrivi("VARDOM.p", VARDOM);
        controllaVardom(new Lettura(tmp.getRoot().getPath()).leggiSciaVardom("VARDOM.p"));

        // The empty line is skipped. This reader is built from a File rather than a path string.
        scrivi("fvardom.p", "REGIONL  12 20reg.lst", "", "ETA   N 123 31");
        List<GranadaRecVardom> g = new Lettura(tmp.getRoot()).leggiGranadaVardom("fvardom.p");
        assertEquals(2, g.size());
        assertEquals(Arrays.asList("REGION", "L", 12, 2, 0, "reg.lst"),
                Arrays.asList(g.get(0).getNome(), g.get(0).getTipo(), g.get(0).getPos(),
                        g.get(0).getLung(), g.get(0).getDecimali(), g.get(0).getFileLista()));
        assertEquals(Arrays.asList("ETA", "N", 123, 3, 1, " "),
                Arrays.asList(g.get(1).getNome(), g.get(1).getTipo(), g.get(1).getPos(),
                        g.get(1).getLung(), g.get(1).getDecimali(), g.get(1).getFileLista()));
    }

    /**
     * The same reader has read another file first: continuations still join the record before;
     * one before any record is skipped.
     */
    @Test
    public void continuazioniDopoUnAltraLettura() throws Exception {
        scrivi("VARDOM.p", VARDOM);
        scrivi("LISTE.p", "L1");
        Lettura l = new Lettura(tmp.getRoot().getPath());
        assertFalse(l.leggi("LISTE.p").isEmpty());
        controllaVardom(l.leggiSciaVardom("VARDOM.p"));
        List<String> q = new ArrayList<>(Arrays.asList(VARDOM));
        // A continuation before any record; the result must equal that of VARDOM.p.
        q.add(0, "     0005 0006");
        scrivi("VARDOM.q", q.toArray(new String[0]));
        controllaVardom(l.leggiSciaVardom("VARDOM.q"));
    }
}
