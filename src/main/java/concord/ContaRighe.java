/*
 * Reads a text file line by line to find its longest line, prints the line count and the maximum
 * length, and returns only the maximum length.
 */
package concord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class ContaRighe {

    public static int wc(String nome) {
        int numChar, lrec = 0, numLine = 0;
        try (BufferedReader in = new BufferedReader(new FileReader(new File(nome)))) {
            String line;
            while ((line = in.readLine()) != null) {
                numChar = line.length();
                if (numChar > lrec) {
                    lrec = numChar;
                }
                numLine++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Number of records: " + numLine);
        System.out.println("Max length: " + lrec);
        return lrec;
    }
}
