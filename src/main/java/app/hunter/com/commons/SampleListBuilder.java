/*
 * Builds a fixed list of 30000 sample strings whose label depends on which small number divides
 * the index.
 */
package app.hunter.com.commons;

import java.util.ArrayList;

public class SampleListBuilder {
    
    /**
     * Divisibility is tested by 3, then by 5, then by 7, and the first match wins. For example, 15
     * gives "mon an ngon 15", 35 gives "try your best 35", 14 gives "my tom an lien 14" and 1
     * gives "ai my nhan 1".
     */
    public static ArrayList<String> buildSampleList() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 30000; i++) {
            if(i % 3 == 0) {
                list.add("mon an ngon " + i);
            }
            else {
               if(i % 5 == 0) {
                   list.add("try your best " + i);
               }
               else {
                   if(i % 7 == 0) {
                       list.add("my tom an lien " + i);
                   }
                   else {
                       list.add("ai my nhan " + i);
                   }
               }
            }
        }
        return list;
    }
}
