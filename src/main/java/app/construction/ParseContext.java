/*
 * Holds parser options as flags on each instance, along with shared static settings, and formats
 * source locations as message prefixes through a static formatter that can be replaced.
 */
package app.construction;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Settings used by the parsers.
 */
public class ParseContext {

    public Marker delegate;
    
    public boolean ignoreWhitespace = false;
    
    public boolean strict = false;
    
    public boolean verbose = false;
    public static String separator = ".";
    
   
    public transient Reader input = new InputStreamReader(System.in);
    public static String literalPrefix = "LITERAL_";
    public static boolean debugMode = false;
    public static String fileName = null;

    public ParseContext() {
        
        // Each new context starts with a DefaultMarker as its delegate; callers may replace the
        // public field afterwards.
        delegate =  new DefaultMarker();
    }
    
    
    private static LongBitSet idTable = new LongBitSet();

    public static LabelFormatter formatter = new LabelFormatter() {
      public String format(String fileName, int line) {
        if(fileName!=null) {
          return fileName+":"+line+": ";
        } else {
          return "line "+line+": ";
        }
      }
    };

    public static String formatLocation(String fileName, int line) {
      return formatter.format(fileName, line);
    }

}
