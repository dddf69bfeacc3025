/*
 * Builds command lines for the external programs under the bin directory, runs them through the
 * platform shell and returns their exit codes. sistema must run first: it records the OS name in
 * shared static state and loads ConcordJava.ini from the working directory into the system
 * properties, and xsistema and the command builders all read that OS name. eseguiComandi joins the
 * shell prefix, the bin path and the arguments into one string, captures standard output into
 * messaggi for getDisplay and getMessaggi, and returns the exit code, with 9 meaning the process
 * could not be run. lanciaRida chains several such runs, and most stages start only when the
 * previous one returned 0.
 */
package concord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

public class ComandiSistema {

    /**
     * These are shared by every caller: dir and progetto are overwritten by the constructors and
     * by each lanciaRida call, and osName only by sistema.
     */
    private static String dir,  progetto,  osName;
    /**
     * Holds the standard output lines of the latest eseguiComandi run; the list is cleared at the
     * start of each run.
     */
    private static ArrayList<String> messaggi = new ArrayList<>();
    private final ResourceBundle bundle = ResourceBundle.getBundle("resources/Concord");
    private final ResourceBundle bundle2 = ResourceBundle.getBundle("resources/Errori");       

    public ComandiSistema() {
        dir = "";
        progetto = "";
}               

  /**
   * Sets the shared static fields, so it affects every other user of this class, not only the new
   * instance.
   */
  public ComandiSistema(String dir,String progetto) {
        ComandiSistema.dir = dir;    
        ComandiSistema.progetto = progetto;   
    }   
    
    public static String sistema() throws FileNotFoundException, IOException {
        osName = System.getProperty("os.name");
        dir = System.getProperty("user.dir");      
        System.out.println("ComandiSistema.osname:" + osName + " user.dir " + dir);
        FileInputStream propFile = new FileInputStream(dir + File.separator + "ConcordJava.ini");
        // Keys from the file override the current system properties, lookups not in the file fall
        // back to them, and this object then replaces them.
        Properties p = new Properties(System.getProperties());
        try {
            p.load(propFile);
        } finally {
            propFile.close();
        }
        System.setProperties(p);
        // CONCORDHOME is set after the file is loaded, so it holds the working directory even if
        // the file also defines it.
        System.setProperty("CONCORDHOME", dir);
        System.getProperties().list(System.out);
        return osName;
    }

    /**
     * Runs dona on FileRida.<project> with a platform flag, U or P on Windows, and sends its
     * output to dona.wrg.<project> in the project directory.
     */
    public static int lanciaRida() {
        String[] cmd = new String[5];
        dir = Progetto.getNomeDir();
        progetto = Progetto.getNomeProgetto();  
        cmd[0] = "dona";
        cmd[1] = "\"" + dir + File.separator + "FileRida." + progetto + "\"";
        cmd[2] = "U";          
        cmd[3] = " > ";  
        cmd[4] = "\"" + dir + File.separator + "dona.wrg." + progetto + "\"";   
        if(osName.startsWith("Windows")){cmd[2] = "P";}           
        return eseguiComandi(cmd);
    }

    /**
     * Runs the pipeline on the errors file and the exact file named in nomiFile at the
     * RidaGestioneInput indices. Each step runs only if rc is 0, except the report step dona5,
     * which runs for any non-negative rc, including after a step that returned a positive code
     * such as 9.
     */
    public static int lanciaRida(String[] nomiFile) {
        int len_strato=0;
        String lung= null,nErrati=null,nEsatti=null;
        String SO= "P";
 
        // SO is U when the OS name starts with L and P otherwise; it is passed as the flag to
        // dona3, dona4 and dona5.
        if(osName.startsWith("L")){SO= "U";}
        dir = Progetto.getNomeDir();
        progetto = Progetto.getNomeProgetto(); 
        int rc=controlliRida(dir,progetto);
      
        if(rc==0){
            String[] cmd = new String[5];
            cmd[0] = "dona2";
            cmd[1] = "\"" + dir + File.separator + "scheda.out" + "\"";
            cmd[2] = "\""+nomiFile[RidaGestioneInput.IND_ERR] +"\"";
            cmd[3] = "\"" + dir + File.separator + "rid_err.txt" + "\"";  
            cmd[4] = "\"" + dir + File.separator + "tmp_inforid.txt" + "\"";   
            rc = eseguiComandi(cmd);
            // a failed dona2 (an errors file that cannot be read) writes no info line to read
            if (rc != 0) return rc;
            Lettura lp= new Lettura(dir, false);
            ArrayList<String> info =lp.leggi("tmp_inforid.txt");
            // fixed-position fields of the first info line: length, error count, stratum key length
            len_strato =Integer.parseInt(info.get(0).substring(18,26))+9;    
            lung =info.get(0).substring(1,8);    
            nErrati=info.get(0).substring(9,17);    
            // The second dona2 run reuses cmd with the exact file and rid_esa.txt. It overwrites
            // tmp_inforid.txt, which is then read again for nEsatti.
            cmd[2] = "\""+nomiFile[RidaGestioneInput.IND_ESA] +"\"";
            cmd[3] = "\"" + dir + File.separator + "rid_esa.txt" + "\"";
            rc= eseguiComandi(cmd);                 
            info =lp.leggi("tmp_inforid.txt");
            nEsatti=info.get(0).substring(9,17);    
         }  
      if(rc==0){
        String[] cmd = new String[1];           
        // Sorts by characters 9 to len_strato of the first field, with temporary files in the
        // working directory; rc keeps only the exit code of the second sort.
        cmd[0] ="sort1 -T . -k 1.9,1."+len_strato+" " +"\"" + dir + File.separator + "rid_err.txt" + "\"" + " -o " +"\"" + dir + File.separator + "rid_err.txt.ord"+ "\"";                           
        eseguiComandi(cmd); 
        cmd[0] ="sort1 -T . -k 1.9,1."+len_strato+" "+"\"" + dir + File.separator + "rid_esa.txt" + "\"" + " -o " +"\"" + dir + File.separator + "rid_esa.txt.ord"+ "\"";                           
        rc=eseguiComandi(cmd);         
      }        
      if(rc==0){      
        String[] cmd = new String[7];  
        cmd[0] = "dona3";
        cmd[1] = "\"" + dir + File.separator + "scheda.out" + "\"";
        cmd[2] = "\"" + dir + File.separator + "rid_err.txt.ord" + "\"";    
        cmd[3] = "\"" + dir + File.separator + "rid_esa.txt.ord" + "\"";   
        cmd[4] = "\"" + dir + File.separator + "dista.ass" + "\"";  
        cmd[5] = "\"" + dir + File.separator + "dista.sta" + "\"";
        cmd[6] = SO;        
        rc=eseguiComandi(cmd);    
      }
      if (rc==0){
        String[] cmd = new String[4];
        // cmd[2] stays " -o " for the second sort below, which replaces only the key, the input
        // and the output.
        cmd[0] ="sort1 -T . -k 1.9,1.9 ";
        cmd[1]="\"" + dir + File.separator + "dista.ass" + "\"";
        cmd[2] = " -o ";
        cmd[3]="\"" + dir + File.separator + "dista.ord"+ "\" ";
        rc=eseguiComandi(cmd);            
        // Orders scheda.out by characters 1 to 3 and then 41 to 49 of the first field.
        cmd[0] ="sort1 -T . -k 1.1,1.3 -k 1.41,1.49 ";
        cmd[1]="\"" + dir + File.separator + "scheda.out" + "\"";
        cmd[3]="\"" + dir + File.separator + "scheda.ord"+ "\" ";   
        rc=eseguiComandi(cmd);
      }
      if (rc==0){
        String[] cmd = new String[12];       
        cmd[0] = "dona4";
        cmd[1] = "\"" + dir + File.separator + "dista.ord" + "\"";
        cmd[2] = "\"" + dir + File.separator + "scheda.ord" + "\"";    
        cmd[3] = "\""+ nomiFile[RidaGestioneInput.IND_ERR] +"\"";     
        cmd[4] = "\""+nomiFile[RidaGestioneInput.IND_ESA] +"\"";  
        cmd[5] = "\"" + dir + File.separator + "dcorretti."+progetto+"\"";
        cmd[6] = "\"" + dir + File.separator + "dincorretti."+progetto+"\""; 
        cmd[7] = SO;
        cmd[8] = "\"" + dir + File.separator + "dsysimp."+progetto+"\"";
        // lung, nErrati and nEsatti are passed unquoted, exactly as they were cut from the info
        // lines.
        cmd[9] =lung;  
        cmd[10] =nErrati; 
        cmd[11] =nEsatti; 
        rc= eseguiComandi(cmd); 
      }           
      if (rc>=0){
        String[] cmd = new String[5];   
        cmd[0] = "dona5";
        cmd[1] = nomiFile[RidaGestioneInput.IND_TIPO_REPORT]; 
        cmd[2] = "\"" + dir + File.separator + "dista.sta" + "\"";  
        cmd[3] = "\"" + dir + File.separator + "dreport."+progetto+"\"";
        cmd[4] = SO;
        eseguiComandi(cmd);                
      }              
      return rc;
}


    /**
     * Returns 9 without running anything when the OS name is neither exactly Linux nor starts with
     * Windows. On Linux, project and directory go as bare arguments; on Windows, quoted paths are
     * passed and output is redirected to dona1.wrg.<project>.
     */
    public static int controlliRida(String dir, String nomeProgetto) {
        int rc = 9;       
        if (System.getProperty("os.name").equals("Linux")) {
            String[] comando = new String[3];
            comando[0] = "dona1.e";
            comando[1] = nomeProgetto;
            comando[2] = dir;
            rc = eseguiComandi(comando);
        } else if (System.getProperty("os.name").startsWith("Windows")) {
            String[] comando = new String[5];
            comando[0] = "dona1";
            comando[1]="\"" + dir + File.separator + "dvardom."+nomeProgetto+"\"";
            comando[2]="\"" + dir + File.separator + "scheda.out" + "\"";    
            comando[3]= " > ";            
            comando[4]="\"" + dir + File.separator + "dona1.wrg."+nomeProgetto+"\"";
            rc = eseguiComandi(comando);
        }
        return rc;
    }
  
    public static void chiamaEditor(String dir, String nomeFile) {
        Runtime r = Runtime.getRuntime();
        String comando = "kwrite";
        // An EDITOR property, which may come from ConcordJava.ini through sistema, overrides
        // kwrite.
        comando = System.getProperty("EDITOR", comando);
        nomeFile = dir + File.separator + nomeFile;
        // Only Windows' command line takes the path in double quotes.
        if (osName.startsWith("Windows")) nomeFile = "\"" + nomeFile + "\"";
        comando = comando + " " + nomeFile;
        System.out.println("ChiamaEditor: " + comando);
        try {
            Process p = r.exec(comando);
            // Both output streams are drained on their own threads before waitFor, so a full pipe
            // never stalls the editor; the call returns when the editor exits.
            svuota(p.getInputStream(), System.out);
            svuota(p.getErrorStream(), System.err);
            p.waitFor();
        } catch (Exception e) {
            System.out.println("ChiamaEditor: Error executing editor: " + comando);
        }
    }  

    /**
     * Chains calls: when rc is non-zero the command is skipped and rc is passed on. Example: rc 0
     * runs the command and returns its code; rc 3 returns 3 without running anything.
     */
    public static int eseguiComandi(String[] comandi, int rc) {
        if (rc == 0) {           
            rc = eseguiComandi(comandi);
        }
        return rc;
    }

    public static int eseguiComandi(String[] comandi) {
        Runtime r = Runtime.getRuntime();
        int rc = 9;
        String cmd = xsistema();
        messaggi.clear();
        // Example: on Windows, the elements dona1 and x give the string cmd /C bin\dona1 x with a
        // trailing space; the relative bin path resolves against the working directory.
        cmd = cmd + "bin" + File.separator;
        for (String appo : comandi) {
            cmd = cmd + appo + " ";
        }
        System.out.println("eseguiComando cmd=" + cmd);
        try {
            Process proc = r.exec(cmd);
            // Closing stdin gives the child end-of-file at once if it reads input. Stderr is
            // drained on a thread while this thread reads stdout, so neither pipe fills.
            proc.getOutputStream().close();
            svuota(proc.getErrorStream(), System.err);
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                System.out.println(line);
                messaggi.add(line);
            }
            br.close();
            rc = proc.waitFor();
            System.out.println("ExitValue: " + rc);
        } catch (Exception e) {
            System.out.println("Error executing controls");
        }
        return rc;
    }

    public static int esegui(String comando) {
        Runtime r = Runtime.getRuntime();
        int rc = 9;
        String cmd = xsistema();
        // Unlike eseguiComandi, this neither captures output into messaggi nor clears the list,
        // and it appends a double quote after comando.
        cmd = cmd + "bin" + File.separator + comando + "\"";
        System.out.println("eseguiComando prima try cmd=" + cmd);
        try {
            Process proc = r.exec(cmd);
            proc.getOutputStream().close();
            svuota(proc.getInputStream(), System.out);
            svuota(proc.getErrorStream(), System.err);
            rc = proc.waitFor();
        } catch (Exception e) {
            System.out.println("Error executing controls");
        }
        return rc;
    }

    /**
     * Copies a stream of the child process to ours on a thread of its own and closes it at its
     * end, so a full pipe never stops the child.
     */
    private static void svuota(InputStream is, PrintStream ps) {
        new Thread(() -> {
            try (InputStream in = is) {
                in.transferTo(ps);
            } catch (IOException e) {
                System.out.println("svuota: " + e.getMessage());
            }
        }).start();
    }

    static String xsistema() {
        String cmd = "";
        // WINDOWS 9 is tested first because WINDOWS would also match it: Windows 98 gets
        // command.com, while Windows 10 gets cmd. Any other OS gets an empty prefix, and the
        // program is started directly.
        if (osName.toUpperCase().startsWith("WINDOWS 9")) {
            cmd = "command.com /C ";
        } else if (osName.toUpperCase().startsWith("WINDOWS")) {
            cmd = "cmd /C ";
        } else if (osName.toUpperCase().startsWith("LINUX")) {
            cmd = "/usr/bin/ksh ";
        }
        System.out.println("xsistema " + cmd);
        return cmd;

    }

    /**
     * Joins the captured lines, each followed by a newline: a and b give a, newline, b, newline.
     * The result is empty when nothing was captured.
     */
    static String getDisplay() {
        String msg = "";
        for (String s : messaggi) {
            msg = msg + s + "\n";
        }
        return msg;
    }

    /**
     * Returns the live list, which the next eseguiComandi call clears.
     */
    static ArrayList<String> getMessaggi() {
        return messaggi;
    }
}
