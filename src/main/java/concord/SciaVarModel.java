/*
 * Backs the SCIA variables table with the shared list of SciaRecVardom records, one row per
 * variable, so edits change the list in place. Reads map a column index to a getter. Writes of
 * name, position and length are first checked by SciaControlli.contrVardom, and a refused value
 * leaves the record unchanged. Rows are appended blank, inserted as copies of another record, or
 * removed, each with the event the JTable needs to redraw.
 */
package concord;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the SCIA variables: name 0, position 1, length 2, missing 3, domains 4 and the
 * hidden column 5. The rows are the records in dati, so every edit changes the list that save and
 * check work on.
 */
public class SciaVarModel extends AbstractTableModel {

    private static final int IND_NOME = 0;
    private static final int IND_POS = 1;
    private static final int IND_LUNG = 2;
    private static final int IND_MISSING = 3;
    private static final int IND_DOM = 4;
    /**
     * One class per column, indexed like the IND_ constants: Boolean makes the missing column a
     * check box, and Integer gives position and length numeric editors.
     */
    private static final Class[] classi = {String.class, Integer.class, Integer.class,
        Boolean.class, String.class, String.class};
    private final String[] nomiColonne;
    private final ArrayList<SciaRecVardom> dati;
    private final ResourceBundle bundle = ResourceBundle.getBundle("resources/Errori");

    public SciaVarModel(String[] nomiColonne, ArrayList<SciaRecVardom> dati) {
        this.nomiColonne = nomiColonne;
        this.dati = dati;
    }

    @Override
    public int getRowCount() {
        return dati.size();
    }

    @Override
    public int getColumnCount() {
        return nomiColonne.length;
    }

    @Override
    public String getColumnName(int c) {
        return nomiColonne[c];
    }

    @Override
    public Class getColumnClass(int c) {
        return classi[c];
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Every column up to the domains can be edited; only the last column, index 5, cannot.
        return col <= IND_DOM;
    }

    @Override
    public Object getValueAt(int row, int col) {
        SciaRecVardom rec = dati.get(row);
        switch (col) {
            case IND_NOME:
                return rec.getNome();
            case IND_POS:
                return rec.getPos();
            case IND_LUNG:
                return rec.getLung();
            case IND_MISSING:
                return rec.getMissing();
            case IND_DOM:
                return rec.getDominio();
            default:
                return "";
        }
    }

    /**
     * Name, position and length go through SciaControlli.contrVardom: a value it refuses is not
     * stored and its message (ERR01..ERR06) is shown. An emptied number cell counts as 0.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col <= IND_LUNG) {
            // The column index tells contrVardom which field it is checking. A non-zero rc n picks
            // the message key ERRnn, so rc 3 gives ERR03.
            int rc = SciaControlli.contrVardom(value == null ? 0 : value, col);
            if (rc != 0) {
                JOptionPane.showMessageDialog(null, bundle.getString(String.format("ERR%02d", rc)),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        SciaRecVardom rec = dati.get(row);
        switch (col) {
            case IND_NOME:
                // Names are kept trimmed and upper case, so " eta" is stored as ETA.
                rec.setNome(value.toString().trim().toUpperCase());
                break;
            case IND_POS:
                rec.setPos((Integer) value);
                break;
            case IND_LUNG:
                rec.setLung((Integer) value);
                break;
            case IND_MISSING:
                rec.setMissing((Boolean) value);
                break;
            case IND_DOM:
                rec.updateDominio((String) value);
                break;
            default:
                return;
        }
        fireTableCellUpdated(row, col);
    }

    public SciaRecVardom getRiga(int row) {
        return dati.get(row);
    }

    public boolean hasEmptyRow() {
        if (dati.isEmpty()) {
            return false;
        }
        // Only the last row matters: a blank name there marks the empty row that inserisciRiga()
        // appends.
        return dati.get(dati.size() - 1).getNome().length() == 0;
    }

    public void inserisciRiga() {
        dati.add(new SciaRecVardom());
        fireTableRowsInserted(dati.size() - 1, dati.size() - 1);
    }

    public void inserisciRiga(SciaRecVardom riga, int n) {
        // The new row is built by the copy constructor, so later edits to it leave the source
        // record as it was.
        dati.add(n, new SciaRecVardom(riga));
        fireTableRowsInserted(n, n);
    }

    public void cancRiga(int n_riga) {
        dati.remove(n_riga);
        fireTableDataChanged();
    }
}
