/*
 * Shows and edits the intervals of one domain as a table, one row per SciaDominio of the shared
 * list. The from and to strings are shown as Integers and written back as text. The add and delete
 * methods change the list and fire the events the JTable needs to redraw.
 */
package concord;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the domain intervals: from (0), to (1) and the hidden column (2). The rows are
 * the records in dati, so every edit changes that list.
 */
public class SciaDomModel extends AbstractTableModel {

    private final String[] testate;
    private final ArrayList<SciaDominio> dati;

    public SciaDomModel(String[] testate, ArrayList<SciaDominio> dati) {
        this.testate = testate;
        this.dati = dati;
    }

    @Override
    public int getRowCount() {
        return dati.size();
    }

    @Override
    public int getColumnCount() {
        return testate.length;
    }

    @Override
    public String getColumnName(int c) {
        return testate[c];
    }

    @Override
    public Class getColumnClass(int c) {
        return c < 2 ? Integer.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col < 2;
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (col == 2) {
            return "";
        }
        String valore = col == 0 ? dati.get(row).getDa() : dati.get(row).getA();
        // An empty end gives null, which shows as a blank cell; a stored "0012" is shown as 12.
        return valore.length() == 0 ? null : Integer.valueOf(valore);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // A cleared cell arrives as null and is stored as the empty string, which getValueAt turns
        // back into null.
        String valore = value == null ? "" : value.toString();
        if (col == 0) {
            dati.get(row).setDa(valore);
        } else if (col == 1) {
            dati.get(row).setA(valore);
        }
        fireTableCellUpdated(row, col);
    }

    public boolean hasEmptyRow() {
        if (dati.isEmpty()) {
            return false;
        }
        // Only the last row is checked: an empty from there marks the blank row that inserisciRiga
        // appends.
        return dati.get(dati.size() - 1).getDa().length() == 0;
    }

    public void inserisciRiga() {
        dati.add(new SciaDominio(""));
        fireTableRowsInserted(dati.size() - 1, dati.size() - 1);
    }

    public void cancRiga(int n_riga) {
        dati.remove(n_riga);
        fireTableDataChanged();
    }

    public ArrayList<SciaDominio> getDati() {
        return dati;
    }
}
