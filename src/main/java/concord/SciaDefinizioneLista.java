package concord;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*******************************************************************************
        SciaDefinizioneLista
        Gestione  della definizione di una lista                
*******************************************************************************/
 public class SciaDefinizioneLista  extends JDialog implements ActionListener {
    private JButton ok, chiudi, inlista, fuorilista;    
    private JList  jlistaVar, jlistaSel ;
    private DefaultListModel lmVar, lmSel;
    private JTextField tf;
    private JComboBox  cb;
    
    private final SciaGestioneListe pri;
    private final SciaRecListe lista1 ;
    private ListSelectionModel listSelectionModel;
    private ArrayList <String> v_selezionati;    
    private int funzione;     //se 1 nuova lista, se 2 modifica lista
        
     
  
    /**
     * Both lists share these indexes. They hold the range of whichever list last had a non-empty
     * selection; each move button first sets them from the selection of its own source list.
     */
    private  int minIndex = -1;    // variabli utilizzate per raccogliere
    private  int maxIndex;         // gli indici al momento della selezione
                                   // sui comandi di spostamento      
    private static final  String[] tipoLista = {"OR", "AND"};
    
    private final static ResourceBundle bundle = ResourceBundle.getBundle
            ("resources/Concord");
     private final static ResourceBundle bundle2 = ResourceBundle.getBundle
                   ("resources/Errori");

/*******************************************************************************
                   Costruttore
                   @param pri padre della classe 
                   @param lista1 classe per memorizzare la singola lista
*******************************************************************************/                   
   public SciaDefinizioneLista (SciaGestioneListe pri,SciaRecListe lista1) {
      super(pri, bundle.getString("TitoloMenu"), true);  
      this.lista1 = lista1;
      this.pri = pri;
      // funzione must be set before panelLista1 reads it, and both lists must exist before the
      // panels and popolaLista use them.
      this.impostaFunzione();
      this.setResizable(true);
      jlistaVar   = creaLista(jlistaVar);
      jlistaSel   = creaLista(jlistaSel);
     
      JPanel pan        = new JPanel(new BorderLayout());
      JPanel panSotto2  = new JPanel(new BorderLayout());
      
      pan.add(panelIntestazioni(bundle.getString("VarListe")),      "North");
      panSotto2.add(panelLista1(),"North");
      panSotto2.add(panelLista(jlistaVar,bundle.getString("Variabili")), 
                             "East");
      panSotto2.add(panelBottoniVar(), "Center");
      panSotto2.add(panelLista(jlistaSel,bundle.getString("VarListe1")), 
                             "West");
      pan.add(panSotto2,"Center");
      
      pan.add(panelBottoni(),"South");     
      popolaLista();
      this.getContentPane().add(pan);
   }
  
/*******************************************************************************
                   Pannello delle intestaizoni
                   @param titolo titolo della finestra
*******************************************************************************/
private JPanel panelIntestazioni(String titolo) {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(titolo), "Center");
        return p;
    }
/*******************************************************************************
                   Pannello della lista1
*******************************************************************************/
private JPanel panelLista1()  {    
      JPanel p = new JPanel();
      JLabel lab = new JLabel(bundle.getString("NomeLista"));
      tf = new JTextField(15);     
      tf.setText(lista1.getNome());
      // An existing list keeps its name; only a new list can be named.
      if ( funzione == 2 )
            tf.setEditable(false);
      else 
            tf.setEditable(true);
      
      JLabel lab2 = new JLabel(bundle.getString("Tipo"));
      cb = new JComboBox<String>(tipoLista);
      // true selects AND (index 1); otherwise the combo stays on OR.
      if ( lista1.getTipo() )
          cb.setSelectedIndex(1);
      cb.addActionListener(this);
      p.add(lab);
      p.add(tf);
      p.add(lab2);
      p.add(cb);
      return p;
}
/*******************************************************************************
                   Pannello dei bottoni
*******************************************************************************/
private JPanel panelBottoni()  {    
     JPanel p = new JPanel();
     ok = new JButton("OK");
     chiudi = new JButton("Cancel");
     ok.addActionListener(this);
     chiudi.addActionListener(this);
     p.add(ok);
     p.add(chiudi);
     return p;
}
/*******************************************************************************
                   Pannello dei bottoni delle liste delle variabili
*******************************************************************************/
private JPanel panelBottoniVar()  {    
      JPanel p = new JPanel(new GridLayout(5,1));
      JLabel l = new JLabel(" ");
      
      inlista = new JButton("-->");
      fuorilista = new JButton("<--");
      inlista.addActionListener(this);
      fuorilista.addActionListener(this);
      p.add(l);
      p.add(l);
      p.add(inlista);
      p.add(fuorilista);
      return p;
}

/***************************************************************************
                 azione al click dei pulsanti
@param e evento
******************************************************************************/
  @Override
  public void actionPerformed(ActionEvent e) {
       String arg = e.getActionCommand();
       if (arg.equals("Cancel")) {
           this.dispose();
       } else if (arg.equals("-->") && !jlistaSel.isSelectionEmpty()) {
            // "-->" moves the range from the selected list on the left to the available list on
            // the right, and "<--" moves it back; with nothing selected in the source list they do
            // nothing. Elements are appended to the target before the range is removed from the
            // source, because removal shifts the indexes.
            minIndex = jlistaSel.getMinSelectionIndex();
            maxIndex = jlistaSel.getMaxSelectionIndex();
            for(int i=minIndex;i<=maxIndex;i++) {
                lmVar.addElement(lmSel.get(i));
           }
            lmSel.removeRange(minIndex, maxIndex);
       } else if (arg.equals("<--") && !jlistaVar.isSelectionEmpty()) {
           minIndex = jlistaVar.getMinSelectionIndex();
           maxIndex = jlistaVar.getMaxSelectionIndex();
           for(int i=minIndex;i<=maxIndex;i++) {
                lmSel.addElement(lmVar.get(i));
           }
            lmVar.removeRange(minIndex, maxIndex);
       } else if (arg.equals("OK")) {
          impostaLista();
       }
 }
 
/******************************************************************************
              controlla e memorizza la lista inserita nella finestra
******************************************************************************/ 
  void impostaLista() {  
      String listaV = "";
      ArrayList<String> errori = new ArrayList<>();
      ArrayList<SciaRecListe> l = SciaGestioneListe.getDatiListe();
      
      String lista = tf.getText().toUpperCase().trim();
      System.out.println("impostaLista "+lista);
      // Name checks apply only to new lists. The name must not be a variable name nor the name of
      // an existing list (ERR20).
      if (funzione == 1 ) {
          errori = SciaControlli.controllaLista(lista);
          if ( errori.isEmpty() ) {
          for ( SciaRecListe appo : l ) {
              if (appo.getNome().equals(lista))
                errori.add(bundle2.getString("ERR20"));
            }
          }
      }
      // Only the first message is shown, and the dialog stays open for correction.
      if ( errori.size()>0 ) {      
          JOptionPane.showMessageDialog(null,errori.get(0),
                                    "Error", JOptionPane.ERROR_MESSAGE);
      } else {
        lista1.setNome(lista);
        lista1.setTipo(cb.getSelectedIndex());
        // Variables are stored as one string of 6-character fields padded with spaces. For
        // example, AB and CDE give "AB    CDE   ", and longer names are cut at 6.
        for (int i=0; i< lmSel.size()&& !lmSel.isEmpty();i++ ) {
              String appo = (String) lmSel.get(i)+"      ";
              listaV = listaV + appo.substring(0,6);
        }
        lista1.setVariabili(listaV);
        this.dispose();
      }
  }
/******************************************************************************
                   restituisce la lista inserita nella finestra
*******************************************************************************/
   SciaRecListe getLista() {
       // lista1 changes only when OK passes the checks; after Cancel it keeps its earlier values.
       return (lista1);
   } 
/******************************************************************************
                   cpia l'array list in un DefaultListModel
 ******************************************************************************/
   private DefaultListModel popolaJLista(ArrayList<String> l){
     DefaultListModel v_liste = new DefaultListModel();
     for (String riga : l) {
        // Names are cut to 6 characters, the maximum name length.
        v_liste.addElement(riga.substring(0, Math.min(6, riga.length())));
     }
    return(v_liste);
  }     

/******************************************************************************
                   Popola le liste delle variabili già definite
******************************************************************************/ 
 private void popolaLista() {
     // a copy: the screen's own list of variables stays whole for the next list
     ArrayList<String> var = new ArrayList<>(pri.getElencoVariabili());
     this.v_selezionati = new ArrayList<>();               // v. della lista
     String appo = lista1.getVariabili();
     int ind;
     // Reads the 6-character fields written by impostaLista, so the string length must be a
     // multiple of 6. Each selected variable is removed from the available list so that a name
     // appears in only one of the two lists.
     for (int i=0; i<appo.length()-1; i= i+6) {
         v_selezionati.add(appo.substring(i, i+6).trim());
         if ( (ind = var.indexOf(appo.substring(i, i+6).trim())) != -1 ) 
                var.remove(ind);
     }
     lmVar = popolaJLista(var);
     lmSel = popolaJLista(v_selezionati);
     jlistaSel.setModel(lmSel);
     jlistaVar.setModel(lmVar);
     
 }
/******************************************************************************
                   Costruttore del pannello di una lista
                   @param lis lista da visualizzare
                   @param titolo testa del pannello
******************************************************************************/ 
 private JPanel panelLista(JList lis, String titolo)  {
       JPanel p = new JPanel();
       JScrollPane sp = new JScrollPane(lis);
       sp.setPreferredSize( new Dimension(120,180));
       sp.setColumnHeaderView(new JLabel(titolo));
       p.add(sp); 
       return p;
 }
 
/******************************************************************************
                   Inizializzo le liste
                   @param lista istanza di JList
******************************************************************************/
 private JList  creaLista(JList lista) {
       lista = new JList();
       lista.setSelectedIndex(0);
       lista.setVisibleRowCount(20);
       // After both lists are created, this field holds the selection model of the last one.
       listSelectionModel = lista.getSelectionModel();
       listSelectionModel.addListSelectionListener(new SharedListSelectionHandler());
       return lista;
     } 
/******************************************************************************
                   metodo che stabilisce la funzione della finestra
******************************************************************************/ 
 final void impostaFunzione() {
     if (lista1.getNome().length()==0)  {
         funzione=1; 
     } else {
         funzione=2;
     }
 }
/******************************************************************************
                   Classe che segnala il cambiamento nella selezione delle liste
******************************************************************************/ 
class SharedListSelectionHandler implements ListSelectionListener {
   public void valueChanged(ListSelectionEvent e) {
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        boolean isAdjusting = e.getValueIsAdjusting();
        // Empty and in-progress selections are ignored, so the last completed range stays in
        // minIndex and maxIndex.
        if (!lsm.isSelectionEmpty() && !isAdjusting ) {
        minIndex = lsm.getMinSelectionIndex();
        maxIndex = lsm.getMaxSelectionIndex();       
        }
      }
   }
 }
