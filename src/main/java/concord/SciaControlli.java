package concord;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Static checks for the variable definition windows. Each message comes from the Errori bundle and
 * starts with the name of the variable it refers to.
 */
public class SciaControlli {

    final private static ResourceBundle bundle = ResourceBundle.getBundle
            ("resources/Errori");
    /**
     * Shared by all checks. Each control method replaces it with a fresh list, so getLog returns
     * only the messages of the last check that ran.
     */
    private static ArrayList<String> errori;

    /** *********************************************************************
     controllo dell'inserimento di un campo della variabile definita
        rc =  0     Campo valido
        rc =  1     Campo nome inesistente     
        rc =  2     Campo nome troppo lungo
        rc =  3     Campo posizione inesistente
        rc =  4     Campo posizione maggiore di 7999
        rc =  5     Campo lunghezza inesistente 
        rc =  6     Campo lunghezza maggiore di 4
    /***********************************************************************/
    public static int contrVardom (Object value, int col) {

        // col 0 is the name, col 1 the position and col 2 the length; any other column returns 0.
        // For columns 1 and 2 the value must be an Integer, because the cast unboxes it.
        int rc=0;
        if ( col==0 ) {
            String valore = value.toString().trim();
            // A value whose text is "null" counts as missing, just like a blank one.
            if ( valore.equals("null") || valore.length() == 0 ) { 
                rc = 1;
            } else if ( valore.length() > 6 ) {
               rc = 2; 
            } 
        } else if ( col == 1) {
            int valore = (int) value;
            if     ( valore == 0 ) { 
               rc = 3;
            } else if ( valore > 7999) {
               rc = 4;
            } 
        } else if ( col == 2) {
            int valore = (int) value;
            if     ( valore == 0 ) { 
               rc = 5;
            } else if ( valore > 4) {
               rc = 6;
            } 
        }
        return rc;
    }

  /** *********************************************************************
      Metodo per il controllo sui dati immessi nella definizione di variabili
      definite.
      @param dati dati nella tabella della finestra della definizione variabili
      definite
      @return Lista di errori se significativa
     **********************************************************************/
     public static ArrayList<String> controllaVardom (ArrayList<SciaRecVardom> dati) {
         errori = new ArrayList<String> ();

         ArrayList<String> nomelist = new ArrayList<>();
          // The last table row is the blank entry row and is not checked.
          for (int i=0; i<dati.size()-1; i++) {
               SciaRecVardom var = dati.get(i);
               String nome = var.getNome();
               // true means the name must not already be in nomelist, which holds the names
               // accepted from earlier rows: a name is accepted when its check adds no message.
               int nErrori = errori.size();
               errori = controlloNome(nome, errori, nomelist, true);
               if ( errori.size() == nErrori ) {
                   nomelist.add(nome.toUpperCase());
               }
               int pos_corr;

               if ( ( pos_corr = var.getPos() ) == 0 ) {
                   errori.add (nome + ": " + bundle.getString("ERR03"));
               } else if ( pos_corr > 7999 ) {
                   errori.add (nome + ": " + bundle.getString("ERR04"));
               }

               int lung_corr;
               if ( ( lung_corr = var.getLung() ) == 0 ) {
                   errori.add (nome + ": " + bundle.getString("ERR05"));
               } else if ( lung_corr > 4 ) {
                   errori.add (nome + ": " + bundle.getString("ERR06"));
               } 
         
              // Two fields overlap when each starts no later than the other ends. For example, pos
              // 10 length 3 (10-12) and pos 12 length 2 (12-13) overlap, while pos 13 would not.
              // Only earlier rows are compared, so each overlapping pair is reported once, on the
              // later row.
              for (int k=0; k<i; k++) {
                   int pos2 = dati.get(k).getPos();
                   int lung2 = dati.get(k).getLung()-1;
                   if ( pos_corr <= pos2+ lung2  && pos_corr + lung_corr-1 >= pos2) {
                       errori.add (nome + ": " + bundle.getString("ERR08") + " "
                                    + dati.get(k).getNome());
                   }
              }
              // Domain values must fit in lung_corr digits. With length 3 the limit is 1000, so
              // 999 passes and 1000 is reported.
              int massimo = (int) Math.pow(10, lung_corr);

             // The domain is split on whitespace. A token that is not an integer gets its own
             // message.
             StringTokenizer st = new StringTokenizer(dati.get(i).getDominio());
             if ( st.countTokens()==0 ) {
                 errori.add (nome + ": " + bundle.getString("ERR21"));
             }
       
             while ( st.hasMoreTokens() ) {
               String valoreDominio = st.nextToken(); 
               int valore;
               try {
                   valore =  Integer.parseInt(valoreDominio);
               } catch (NumberFormatException e) {
                   errori.add (nome + ": "+ bundle.getString("ERR09") +
                              valoreDominio + bundle.getString("ERR07"));
                   continue;
               }
               if ( valore >= massimo ) {
                   errori.add (nome + ": "+ bundle.getString("ERR09") + 
                              valore + bundle.getString("ERR10"));
               }
             }
         }
         return errori;
    }  

 /******************************************************************************
                     Controlli formali sulla lista               
 ******************************************************************************/
     public static ArrayList<String> controllaLista (String nomeLista) {
          errori = new ArrayList<>();
          
          ArrayList<String> nomelist = elencoVariabili(); //prendo elenco di tutte
                                            //le variabili presenti
          if ( nomelist.isEmpty() ) {
              // With no variables defined, ERR21 is reported. Otherwise the list name must not
              // reuse any variable name.
              errori.add(nomeLista + ": " + bundle.getString("ERR21"));
          } else {
              errori = controlloNome(nomeLista, errori, nomelist, true);
          }
          return errori;
     }

  /** *********************************************************************
     controllo dell'inserimento di un campo della variabile fissa
        rc =  0     Campo valido
        rc =  1     Campo nome inesistente     
        rc =  2     Campo nome troppo lungo
        rc = 12     Campo fissita' fuori dall'intervallo 0-9
    **********************************************************************/
    public static int contrVarFix(Object value, int col) {

        // col 0 is the name, with the same rules as contrVardom. col 1 is the fissita, which must
        // be an Integer from 0 to 9.
        int rc = 0;
        if (col == 0) {
            String valore = value.toString().trim();
            System.out.println(valore +" lung="+ valore.length());
            if (valore.equals("null") || valore.length() == 0) {
                rc = 1;
            } else if (valore.length() > 6) {
                rc = 2;
            }
        } else if (col == 1) {
            int valore = (int) value;
            if (valore < 0 || valore > 9 ) {
                rc = 12;
            }
        } 
        return rc;
    }
 
    /** ********************************************************************
      Metodo per il controllo sui dati immessi nella definizione di variabili
      definite.
      @param dati dati nella tabella della finestra della definizione variabili
      fisse
      @return Lista di errori se significativa
      ************************************************************************/
    public static ArrayList<String> controllaVarFix (ArrayList<SciaRecVarFix> dati)  {

        errori = new ArrayList<>();
        ArrayList<String> nomelist = elencoVariabili();  //prendo elenco di tutte
                                            //le variabili presenti
          
        for (int i = 0; i < dati.size()-1; i++) {       //dati.size()- 1 elimina l'ultima riga bianca
                SciaRecVarFix var = dati.get(i);
                String nome = var.getNome().trim();
                // false: a fixed variable must name a variable already defined, otherwise ERR11 is
                // added.
                errori = controlloNome(nome, errori, nomelist, false);
                // Controlla se ci sono variabili con lo stesso nome
                for (int j = 0; j < i; j++) {
                    if (dati.get(j).getNome().equals(nome)) {
                        errori.add(nome + ": " + bundle.getString("ERR19"));
                    }
                }
                if (var.getFissita() > 9 || var.getFissita() < 0) {
                    errori.add(nome + ": " + bundle.getString("ERR12"));
                }
                // A key variable needs fissita 9 and cannot be marginal, and a marginal variable
                // cannot have fissita 9.
                if (var.getChiave()) {
                    if (var.getFissita() != 9) {
                        errori.add(nome + ": " + bundle.getString("ERR13"));
                    }
                    if (var.getMarginale()) {
                        errori.add(nome + ": " + bundle.getString("ERR15"));
                    }
                }
                if (var.getMarginale()) {
                    if (var.getFissita() == 9) {
                        errori.add(nome + ": " + bundle.getString("ERR18"));
                    }
                }
                String nome_match;
                // A match name must also be a defined variable. It is not allowed together with
                // the key or marginal flags, nor equal to the variable's own name.
                if ((nome_match = var.getMatch().trim()).trim().length() > 0) {
                    errori = controlloNome(nome_match, errori, nomelist, false);
                    if (var.getChiave()) {
                        errori.add(nome + ": " + bundle.getString("ERR14"));
                    }
                    if (var.getMarginale()) {
                        errori.add(nome + ": " + bundle.getString("ERR16"));
                    }
                    if (nome_match.equals(nome)) {
                        errori.add(nome + ": " + bundle.getString("ERR17"));
                    }
                }
        }
        return errori;
    }
/**************************************************************************
   Controllo del nome se corretto 
   @param nome : nome della variabile da controllare
   @param errori: array degli eventuali messaggi di errore
   @param nomelist: array dei nomi di tutte le variabili già definite
   @param flag : se TRUE controllo che il nome non sia già stato utilizzato
   @return array di eventuali messaggi di errore
***************************************************************************/
     static ArrayList<String> controlloNome(String nome, ArrayList<String> errori, 
            ArrayList<String> nomelist, Boolean flag) {
          // The rules are exclusive, so only the first failing one adds a message. The lookup uses
          // the upper-case name, so a name is matched only if nomelist holds it in upper case. A
          // null name gives a message starting with "null".
          if ( nome == null || nome.length() == 0 ) {
              errori.add(nome + ": " + bundle.getString("ERR01"));
          } else if ( nome.length() > 6 ) {
              errori.add(nome + ": " + bundle.getString("ERR02"));
          } else if ( nomelist.contains(nome.toUpperCase()) && flag) {
              errori.add(nome + ": " + bundle.getString("ERR19"));
          } else if (!nomelist.contains(nome.toUpperCase()) && !flag) {
              errori.add(nome + ": " + bundle.getString("ERR11"));
          } 
        return errori;
    }

/*******************************************************************************
                Elenco dei nomi di tutte le variabili già definite
                servono per il controllo nome variabile
*******************************************************************************/
     public static ArrayList<String> elencoVariabili() {
          // Reads the file VARDOM.<project name> from the project directory. Blank names are
          // skipped and the others are kept untrimmed.
          Lettura lp = new Lettura(Progetto.getNomeDir());
          ArrayList<SciaRecVardom> dati = lp.leggiSciaVardom
                                    ("VARDOM." + Progetto.getNomeProgetto());
          ArrayList<String> nomelist = new ArrayList<>();
          for (SciaRecVardom var : dati) {
              if ( var.getNome().trim().length() > 0 ) {
                  nomelist.add(var.getNome());
              }
          }
          return nomelist;
     }     

     public static ArrayList<String> getLog() {
        return (errori);
    }
}
