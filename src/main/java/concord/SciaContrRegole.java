package concord;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Checks the syntax of the rules in REGOLE.<project> against the declared variables and lists.
 */
public class SciaContrRegole{

    private static final ResourceBundle	bundle =	ResourceBundle.getBundle("resources/Errori");//lingua corrente
		private static ArrayList<String> errori;
    /**
     *
     * @param dir     Directory di lavoro
     * @param progetto    Nome del progetto
     * @return numero errori trovati
     */
		public static int controlloRegole(String dir,String progetto) {
			int nErr = 0;
			int ind;
			String appo2="";
			Boolean continua = false;

			// This is rebuilt on every call, so getLog returns the messages of the last check
			// only, or null before the first one.
			errori = new ArrayList<>();

			//raccolgo le variabili presenti
			Lettura lp  = new Lettura(Progetto.getNomeDir());

			ArrayList<SciaRecVardom> variabili = lp.leggiSciaVardom("VARDOM."+Progetto.getNomeProgetto());

			ArrayList<String> liste =  lp.leggi("STRUTT."+Progetto.getNomeProgetto());	//le liste vengono aggiunte alle variabili
			liste.addAll(lp.leggi("LISTE."+Progetto.getNomeProgetto()));

			if(!liste.isEmpty()) variabili=accodaListe(variabili,liste);

			ArrayList<String> regole = lp.leggi("REGOLE."+Progetto.getNomeProgetto());

			for(String appo : regole){
				if(!appo.trim().startsWith("*") && !appo.trim().isEmpty()){
				// A line ending in '%' continues on the next line. The pieces are joined with each
				// '%' turned into a space, so "A(1)%" followed by "B(2)" becomes "A(1) B(2)".
				if(appo.trim().endsWith("%")) {
						if(!continua) appo2 = "";	//inizio di una regola su più righe
						continua=true;
						appo2=appo2.replace("%"," ");
						appo2 = appo2 + appo;
						continue;
					}
						
					if(continua && !appo.trim().endsWith("%")) {
						continua=false;
						appo = appo2.replace("%"," ") + appo;
					}
					String regola=appo.toUpperCase().trim(); //leggo le regole
	
					//controlla parentesi
					int chiuse = contaCar(regola,')');
					// A '<' opens a bracket that ')' closes, so "A(1) B<2)" has 2 opening and 2
					// closing brackets.
					int aperte = contaCar(regola, '(')+ contaCar(regola, '<');
					
					if(chiuse != aperte) {
						nErr++;
						errori.add(bundle.getString("ERRPAR")+regola);
						continue;
					} //problema con parentesi
					else if(aperte < 2)
					{
						nErr++;
						System.out.println(bundle.getString("ERRPAR1")+regola);
						errori.add(bundle.getString("ERRPAR1")+regola);	//poco probabile (niente operatore)
						continue;
					}
					
					//controlla caratteri ammessi
					if(!regola.matches("[A-Z0-9\\_\\(\\)\\<\\,\\-\\s]*")) {
						nErr++;
						errori.add(bundle.getString("ERROP")+regola);
						continue;	//problema con operatore
					}
					//Controlla se presenti variabili non dichiarate
					System.out.println(regola);
					// Splitting on ')' leaves tokens like "ETA(18" and " SESSO<1". The text before
					// '(' or '<' is the variable name. Each undeclared name adds its own error.
					StringTokenizer st = new StringTokenizer(regola,")");
	
					while(st.hasMoreTokens()){	//divide regola in singole var.
						appo2 = st.nextToken();
						String vardom[] = appo2.split("[(<]");
						ind = cercaVar(vardom[0],variabili);
						if(ind == -1) {
							nErr++;
							errori.add(vardom[0]+" "+bundle.getString("ERRVAR")+regola);	//problema con var
						}
					}

				}
			}


		return	 nErr;
		}
    public static ArrayList<String> getLog(){ 
				return errori;
		}
	

		public static ArrayList<SciaRecVardom> accodaListe(ArrayList<SciaRecVardom> variabili, ArrayList<String> liste){
			String nomeLista;

			for(String riga:liste){
				// Each list line must be at least 6 characters long. Its first 6 characters,
				// trimmed, are the list name. The blank line read from an empty file is no list.
				if (riga.trim().isEmpty()) continue;
				nomeLista=riga.substring(0,6).trim();
				SciaRecVardom lista = new SciaRecVardom();
				lista.setNome(nomeLista);
				variabili.add(lista);
			}
		return	variabili;
		}
		/**
		* Cerca se la variabile è presente nella lista vardom
		* @param nome	Nome variabile da cercare
		* @param variabili	lista variabili
		* @return		indice della variabile, -1 se non presente
		*/
		private static int cercaVar(String nome,ArrayList<SciaRecVardom> variabili){
			for(int i=0;i<variabili.size();i++){
				// The comparison is exact and case sensitive, while rules are upper-cased, so
				// declared names must be upper case to match.
				if(variabili.get(i).getNome().equals(nome.trim()))return i;
			}
		
			return -1;
		}

		/**
		* conta occorrenze di carattere
		* @param stringa	stringa da valutare
		* @param carattere	carattere di cui vogliamo conoscere le occorrenze
		* @return	numero occorrenze
		*/
		private static int contaCar(String stringa, char carattere){
			int n = 0;

			for(int i = 0; i< stringa.length();i++) if(stringa.charAt(i)==carattere) n++;
				
			return n;
		}
}
