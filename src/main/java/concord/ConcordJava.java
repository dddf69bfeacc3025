/*
 * Starts the application by loading platform settings through ComandiSistema.sistema, which all
 * commands depend on, then shows the main menu.
 */
package concord;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ConcordJava {
   
    /**
     * Main entry of the application.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException { 
       
        ComandiSistema.sistema();
        Menu1 menu = new Menu1();
        menu.setVisible(true);
    }
}
