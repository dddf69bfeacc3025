package concord;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Modal dialog for the domain intervals of a defined variable. Each row is a from/to pair, and
 * column 2 is a 2-pixel hidden column used only to add rows as focus moves.
 */
public class SciaDefinizioneDomini extends JDialog implements ActionListener {

    private JTable table;
    private int colonne;
    private SciaRecVardom riga;
    ArrayList<SciaDominio> dati;
    SciaDomModel model;
    private final static ResourceBundle bundle = ResourceBundle.getBundle
            ("resources/Concord");
    public static final String[] testate = {bundle.getString("DA"), bundle.getString("A"), ""};
    private final boolean DEBUG = false;
    int rigaSel = -1;
    String dominiStringa;
    
    /** ********************************************************************
        Costruttore della classe SciaDefinizioneDomini
        @param F componente gerarchicamente sovraordinato
        @param riga record dati
     **********************************************************************/
    public SciaDefinizioneDomini(JFrame F, SciaRecVardom riga)  {
        super(F, true);
        dominiDialog(riga);
    }
   
/** ******************************************************************
      Costruisce la finestra di gestione della definizione dei domini
      di una variabile definita
      @param riga dati del record             
*********************************************************************/ 
    public final void dominiDialog(SciaRecVardom riga)  {
        System.out.println("SciaDefinizioneDomini "+riga.getDominio());
        this.riga = riga;
        this.setTitle(bundle.getString("TitoloMenu") + " - " 
                    + bundle.getString("Definizioni") + " "
                    + bundle.getString("DOMINIO"));
        this.setLocation(300,380);
        JLabel et1 = new JLabel(bundle.getString("VARIABILE") + " "+riga.getNome());
        JPanel panlab = new JPanel();
        panlab.add(et1);
        dati = new ArrayList<>();
        // leggiDati appends to dati and returns that same list.
        dati = leggiDati(riga.getDominio());
       
       model = new SciaDomModel(testate, dati);
       model.addTableModelListener(new DominiTableModelListener());

// Creazione della tabella
       this.table = new JTable(this.model);
       this.table.setPreferredScrollableViewportSize(new Dimension(300, 170));
       this.table.setSurrendersFocusOnKeystroke(true);
       this.table.getSelectionModel().addListSelectionListener(new RowListener());
       // Column widths are set before the hidden column is configured, so its fixed 2-pixel width
       // is the one that stays.
       initColumnSizes(this.table);
        // The table always ends with one empty row for new input, and salva skips that last row.
        if ( !model.hasEmptyRow() ) {
             model.inserisciRiga();
         }
        TableColumn hidden = table.getColumnModel().getColumn(2);
        hidden.setMinWidth(2);
        hidden.setPreferredWidth(2);
        hidden.setMaxWidth(2);
        hidden.setCellRenderer(new DomRenderer(2));
        JScrollPane scrollPane = new JScrollPane(this.table);
        
        JButton delRiga = new JButton(bundle.getString("deleteBut"));
        JButton ok = new JButton("OK");
        delRiga.addActionListener(this);
        ok.addActionListener(this);
        JPanel panbut = new JPanel();
        panbut.add(delRiga);
        panbut.add(ok);
        
        getContentPane().add("North", panlab);
        getContentPane().add("Center", scrollPane);
        getContentPane().add("South", panbut);
    } 
/****************************************************************************
      Azione associata ai pulsanti OK e cancella riga
***************************************************************************/
    public void actionPerformed(ActionEvent event) {
       String arg = event.getActionCommand();
       // The buttons have no explicit action command, so their text is compared. The delete branch
       // works only while the button label is this same bundle string.
       if (arg.equals("OK")) {
            salva();
        } else if (arg.equals(bundle.getString("deleteBut"))) {
            cancellaRiga();
        } 
    }
/****************************************************************************
    Ritorna il codice con il dominio estratto dalla matrice dei record
****************************************************************************/
    public String getDominio() {
        // Stays null until salva runs, so it is null if the dialog is closed without OK.
        return (dominiStringa);
    }
    /**
     * Each interval becomes a 10-character field: a space, "from" padded to 4 digits, a space,
     * "to" padded to 4. For example, 1 and 25 give " 0001 0025", which is exactly the layout
     * leggiDati reads back.
     */
    void salva() {
        // A value still being typed goes into the model first, and the table keeps its empty
        // last row, which the loop below skips.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        if (!model.hasEmptyRow()) model.inserisciRiga();
        dominiStringa ="";
        System.out.print("DmnDlg salva dati.size1 "+dati.size());
// ora accedo alla tabella        
         dati = model.getDati();
         for ( int i=0; i<dati.size()-1; i++) {
         String appo1 = dati.get(i).getDa();
         String appo2 = dati.get(i).getA();
         appo1 = lpad(appo1, '0', 4);
         appo2 = lpad(appo2, '0', 4);
         dominiStringa = dominiStringa + " "+ appo1 +" "+ appo2;
         }
         riga.updateDominio(dominiStringa);
         System.out.println("DomDialg.salva2 riga:" +riga.getNome()+riga.getDominio());
         this.dispose(); 
   }
/**************************************************************************
     lpad - metodo che completa a sinistra una stringa con il carattere di
            riempimento fino alla lunghezza definita dal valore lung
***************************************************************************/
     String lpad(String stringa, char riempimento, int lung) {
       // The fill count uses the trimmed length, but padding is applied to the string as given.
       // For example, "7" with '0' and 4 gives "0007". Strings of lung characters or longer come
       // back unchanged.
       int l = stringa.trim().length();
       if ( l < lung ) {
           for (int i=0; i < lung-l; i++) {
              stringa = riempimento + stringa;
           }
       }  
       return(stringa);
    }
    
     void cancellaRiga() {
         // nothing is deleted while no row is selected (rigaSel -1)
         if (rigaSel >= 0) model.cancRiga(rigaSel);
     }
      private void initColumnSizes(JTable table) {
        TableColumn column;
        for (int i = 0; i < table.getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
           String testata = table.getColumnName(i);
            column.setPreferredWidth(testata.length());
        }
    }
/******************************************************************************
                     lettura dei dati              
*******************************************************************************/
  private ArrayList<SciaDominio> leggiDati(String domini)  {
      colonne = 3;
      // Reads fixed 10-character records. A record starting with two spaces ends the reading, and
      // a trailing piece shorter than 10 characters is ignored.
      for (int i = 0; i+10 <= domini.length(); i += 10) {
          String dom = domini.substring(i, i + 10);
          if ( domini.substring(i,i+2).equals("  ") )
             i = domini.length()+1;        // esco
          else {
          SciaDominio rec = new SciaDominio(dom);
          dati.add(rec);
          }
      }
    return (dati);
  }
/***************************************************************************
      Render della colonna nascosta: quando la cella riceve il fuoco
      sull'ultima riga aggiunge una riga vuota se manca, poi sposta la
      selezione sulla riga successiva
  ***************************************************************************/
    class DomRenderer extends DefaultTableCellRenderer {
        protected int eColumn;
        
        public DomRenderer(int eColumn) {
            this.eColumn = eColumn;
        }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
        
        Component c = super.getTableCellRendererComponent(table, value, 
                                        isSelected, hasFocus, row, column);
        // When the hidden cell of the last row gets focus, an empty row is added if none exists.
        // Selection then moves on, so tabbing past "A" starts a new interval.
        if ( column == eColumn && hasFocus) {
            if ( (model.getRowCount() - 1 == row &&
                          !model.hasEmptyRow()) ) {
                              model.inserisciRiga();
            }
            highlightLastRow(row);
        }
       return c;
    }
   
    }  
/**************************************************************************
        Seleziona la riga successiva (o l'ultima) sulla prima colonna
***************************************************************************/    
   void highlightLastRow(int row) {
        int lastrow = model.getRowCount();
        // On the last row the selection stays there; otherwise it moves to the next row.
        if (row == lastrow - 1) {
            table.setRowSelectionInterval(lastrow - 1, lastrow - 1);
        } else {
            table.setRowSelectionInterval(row + 1, row + 1);
        }
        table.setColumnSelectionInterval(0, 0);
    }
        
  private class RowListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            // Only the final selection event updates rigaSel, which is -1 when no row is selected.
            if (event.getValueIsAdjusting()) {
                return;
            } 
            rigaSel = table.getSelectedRow();
        }
    } 
/***************************************************************************
        Implementa l'ascoltatore per i cambiamenti nella tabella:
        dopo la modifica di una cella sposta la selezione sulla colonna
        successiva della stessa riga
*****************************************************************************/        
    class DominiTableModelListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent evt) {
            // After a cell is edited, selection moves to the next column of the same row, so
            // entering "DA" leads straight to "A". An emptied table has no row to select.
            if (evt.getType() == TableModelEvent.UPDATE && evt.getFirstRow() < table.getRowCount()) {
                int column = evt.getColumn();
                int row = evt.getFirstRow();
                table.setColumnSelectionInterval(column + 1, column + 1);
                table.setRowSelectionInterval(row, row);
                }
            }
        }
}
