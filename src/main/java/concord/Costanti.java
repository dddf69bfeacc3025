package concord;

/**
 * Prefissi dei file di lavoro dei metodi GRANADA e RIDA; il nome completo di ogni file e'
 * prefisso + nome del progetto, nella directory del progetto.
 */
public class Costanti {

    /**
     * File di GRANADA, nell'ordine in cui Menu1.preparaElenco li elenca per GranChkReg:
     * 0 le variabili, 4 le regole di edit, 14 le correzioni, 15 i messaggi del controllo.
     */
    public static String[] nomiFileGranada = {
        "fvardom.", "fdati.", "fliste.", "fdomini.", "fregout.",
        "fesatti.", "ferrati.", "fcorretti.", "fimputati.", "fstatist.",
        "freport.", "flog.", "fappo1.", "fappo2.", "fdetout.", "fmsgout."
    };

    /**
     * File di RIDA, agli indici di RidaGestioneInput: 1 gli errati e 2 i donatori (scelti
     * nella maschera), 5 il tipo di report (t totale, s per strato), 8 la directory.
     */
    public static String[] nomiFileRida = {
        "dvardom.", "", "", "dona.wrg.", "dcorretti.",
        "t", "dreport.", "dincorretti.", "", "dsysimp."
    };
}
