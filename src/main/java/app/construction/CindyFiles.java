package app.construction;

import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/***************************************************
 *   
 *                  +----------------+
 *                  |  CindyFiles    |
 *                  +----------------+
 * 
 *  Contains static methods for opening and saving
 *  construction scenes (Cindy Documents).
 *  Also contains methods for opening an abstract
 *  input scene.
 *  
 */

public class CindyFiles {
  private static final Logger fileLog = Logger.getLogger("de.telnetec.controls.FileOps");
  private static final Logger appLog = Logger.getLogger("cinderella.logging");
  
  public static String defaultDir = Settings.getProperty("cinderella.defaultDir");
  public static String defaultFileName = Localizer.translate("defaultFileName");
  
  private static Calendar calendar=Calendar.getInstance();
  
  
  public CindyFiles() {
  }
  
  /** Ask for saving, if needed name-prefix*/
  public static int confirmSave(String prefix, Document scene) {
    if(Settings.getBoolean("cinderella.dontask")) {
      return 1;
    }
    if(scene.isModified()) {
      String msg = new StringBuffer().append(prefix).append("SaveBeforeMsg").toString();
      String title = new StringBuffer().append(prefix).append("SaveBeforeTitle").toString();
      String b1 = new StringBuffer().append(prefix).append("DontSave").toString();
      String b2 = new StringBuffer().append(prefix).append("Cancel").toString();
      String b3 = new StringBuffer().append(prefix).append("Save").toString();
      int choice = ErrorHandler.chooseFromThree(title, msg, b1, b2, b3, 2, 1);
      switch(choice) {
      	case 0:	
      	  return 1;
        case 1: 
          return 0;
        case 2: 
          return saveDocument(scene);
      }
      return 1;
    }
    return 1;
  }
  
  public static File chooseLoadFile(String suffix) {
    return showLoadDialog(suffix, suffix);
  }
    
  public static File showLoadDialog(String suffix, String alternateSuffix) {
    FileDialog fileDialog = new FileDialog(ImageCache.getFrame(), Localizer.translate(new StringBuffer().append("loadDialogTitle").append(suffix).toString()), FileDialog.LOAD);
    fileDialog.setFile(new StringBuffer().append("*").append(suffix).toString());
    fileDialog.setDirectory(defaultDir);
    fileDialog.pack();
    fileDialog.show();
    if(fileDialog.getFile() != null) {
      File testFile = new File(fileDialog.getDirectory(), fileDialog.getFile());
      File requestedFile = testFile;
      if(testFile.exists())
        return testFile;
      testFile = new File(fileDialog.getDirectory(), fileDialog.getFile()+suffix);
      if(testFile.exists())
        return testFile;
      testFile = new File(fileDialog.getDirectory(), fileDialog.getFile()+alternateSuffix);
      if(testFile.exists())
        return testFile;
      FileNotFoundException ex = new FileNotFoundException(); 
      reportIoError("load", ex, requestedFile);
    }
    return null;
  }
  
  public static File chooseSaveFile(Document scene) {
    return chooseSaveFile(scene, ".cdy");
  }
  
  public static File chooseSaveFile(Document scene, String suffix) {
    return chooseSaveFile(scene, suffix, suffix);
  }

  private static String replaceExtension(String filename, String newExtension) {
    int index=filename.lastIndexOf(".");
    if (index!=-1) 
    	filename=filename.substring(0,index);
    filename+=newExtension;
    return filename;
  }
  
  public static File chooseSaveFile(Document scene, String suffix, String alternateSuffix) {
  	if(scene.construction.fileName == null || scene.construction.fileName.equals("")) {
      scene.construction.fileName = CindyFiles.defaultFileName;
    }
    String defaultFile = scene.construction.fileName;
    defaultFile = replaceExtension(defaultFile, suffix);
    return showSaveDialog(defaultFile, suffix, alternateSuffix);    
  }
  
  public static File showSaveDialog(String defaultFile, String suffix, String alternateSuffix) {
    FileDialog fileDialog = new FileDialog(ImageCache.getFrame(), Localizer.translate(new StringBuffer().append("saveDialogTitle").append(suffix).toString()), FileDialog.SAVE);
    fileDialog.setFile(defaultFile);
    fileDialog.setDirectory(defaultDir);
    fileDialog.pack();
    fileDialog.show();
    String file = fileDialog.getFile();
    if(file != null && !file.equals("")) {
      if(!(file.endsWith(suffix) || file.endsWith(alternateSuffix))) {
        file = new StringBuffer().append(file).append(suffix).toString();
      }
      return new File(fileDialog.getDirectory(), file);
    }
    return null;
  }
  
  /** Loads a Construction from an arbitrary Object */
  public static int loadDocument(Document scene, Object source) {
    return loadDocument(scene, source, true, new java.util.Hashtable());
  }
  
  // try to read scene from input-stream. If argument clear is true, than current scene will be cleared.
  public static int loadDocument(Document scene, Object source, boolean clear, Hashtable importedNames) {
    // try compressed and non compressed file
    boolean compressed = true;
    boolean utf8 = false;
    String fileVersion = "1.0";
    boolean detected = false;
    InputStream stream = null;
    BufferedReader readin = null;

    if(fileNameOf(source).endsWith("cns")) {
      fileLog.debug("SODA FILE");
       new SodaLoader().load(source, scene);
       return 1;
    }
    // try uncompressed file
    try {
      stream = openStream2(source);
      readin = new BufferedReader(new InputStreamReader(new BufferedInputStream(stream)));
      String info = new StringBuffer().append(readin.readLine()).append(" ").toString();
      compressed = false;
      fileLog.debug("not compressed");
      if(info.startsWith("//Cindy-")) {
        int index = info.indexOf(' ');
        fileVersion = info.substring(8, index);
        utf8 = !fileVersion.equals("1.0");
        stream.close();
        detected = true;
      }
    } catch(Exception ex) {
      fileLog.error(ex);
    } finally {
      try { if(stream != null) stream.close(); } catch(IOException e) {}
    }
    // try compressed file
    if(!detected) {
      try {
        stream = openStream2(source);
        readin = new BufferedReader(new InputStreamReader(new GZIPInputStream(stream)));
        String info = new StringBuffer().append(readin.readLine()).append(" ").toString();
        if(info.startsWith("//Cindy-")) {
          compressed = true;
          int index = info.indexOf(' ');
          fileVersion = info.substring(8, index);
          utf8 = !fileVersion.equals("1.0");
          stream.close();
          detected = true;
        }
      } catch(Exception eex) {
        fileLog.error(eex);
      } finally {
        try { if(stream != null) stream.close(); } catch(IOException e) {}
      }
    }
    if(!detected) {
      fileLog.debug("Could not determine filetype, assuming Cindy-1.0");
      fileVersion = "1.0";
      utf8 = false;
    }
    fileLog.debug("Filetype: Cindy");
    fileLog.debug("compressed: "+compressed);
    fileLog.debug("utf8: "+utf8);
    Provider f;
    ScriptParser p;
    try {
      readin = null;
      stream = openStream2(source);
      if(compressed) {
        GZIPInputStream zip = new GZIPInputStream(stream);
        stream = zip;
      } else
        stream = new BufferedInputStream(stream);
      if(utf8) {
        readin = new BufferedReader(new InputStreamReader(stream, "UTF8"));
      } else {
        readin = new BufferedReader(new InputStreamReader(stream));
      }
      
      if(clear)
        scene.reset();
      f = new ScriptLexer(readin);
      p = new ScriptParser(f);
    } catch(IOException e) {
      return reportIoError("load", e, source);
    } catch(Exception e) {
  	  ErrorHandler.showError(e);
  	  return 3;
    }
    try {
      p.version = fileVersion;
      p.construction = scene;
      p.aliases = importedNames;
      p.parse();
      // the statements around a recovered error are loaded; the parse message tells of it
      if(p.error != null)
        reportIoError("Parse", p.error, source);
    } catch(CinderellaException ex) {
      ex.printStackTrace(System.err);
      return reportIoError("Parse", ex, source);
    } finally {
      try { readin.close(); } catch(IOException e) {}
    }
    scene.construction.updateLocus();
    //now the scene has been succesfully loaded!
    scene.setLoadState(1);
    scene.construction.dirty = false;

    fileLog.info("file read from " + scene.construction.label + "/" + scene.construction.fileName);
    if(source instanceof File) {
      File file = (File) source;
      scene.construction.label = file.getParent();
      scene.construction.fileName = file.getName();
      defaultDir = file.getParent();
    }
    scene.recentFiles.addRecent(scene.construction.fileName);      
    if(source instanceof File && Registry.instance != null) {
      // an opened file is kept among the files used last for the next start, as a saved one is
      Registry.instance.addFile((File) source);
      Registry.instance.flush();
      Registry.getSettings().commit();
    }

  	 // notify eventQueue
  	 scene.notifier.fire(scene);
   
    return 1;
  }
  
  /** attempts to extract a useful filename from a random object */
  private static String fileNameOf(Object o) {
    if(o instanceof File) {
      return ((File)o).getName();
    } else if(o instanceof StringBuffer) {
      return "INTERNAL.cdy";
    } else if(o instanceof String) {
      return "INTERNAL.cdy";
    } else {
      return o.toString();
    }
    
  }
  
  static public InputStream openStream2(Object o) throws IOException {
    if(o instanceof File) {
      return new FileInputStream((File) o);
    } else if(o instanceof URL) {
      return ((URL) o).openStream();
    } else if(o instanceof String) {
      return new ByteArrayInputStream(((String)o).getBytes("UTF8"));
    } else {
      throw new FileNotFoundException("Could not create Stream for "+o);
    }
  }
  /** Expand special filename macros. */
  public static String expandFileMacros(String msg, String defaultMsg, File file) {
    String expandedMsg = Localizer.translate(msg);
    if(expandedMsg.equals(msg)) {
      expandedMsg = Localizer.translate(defaultMsg);
    }
    StringTokenizer st = new StringTokenizer(expandedMsg, " .,!?()[]\"{}:;-+", true);
    StringBuffer sb = new StringBuffer(expandedMsg.length()+20);
    while(st.hasMoreTokens()) {
      String token = st.nextToken();
      if(token.equals("$FILE")) {
        token = file.getName();
      } else if(token.equals("$FILEABS")) {
        token = file.getAbsolutePath();
      }
      sb.append(token);
    }    
    return sb.toString();
  }
  
  public static String expandUrlMacros(String msg, URL url) {
    String expandedMsg = Localizer.translate(msg);
    StringTokenizer st = new StringTokenizer(expandedMsg, " .,!?()[]\"{}:;-+", true);
    StringBuffer sb = new StringBuffer(expandedMsg.length()+20);
    while(st.hasMoreTokens()) {
      String token = st.nextToken();
      if(token.equals("$URL")) {
        token = url.toExternalForm();
      }
      sb.append(token);
    }    
    return sb.toString();
  }
  
  // ==========================================================================
  
  /*   =======================
   *  -|   Saving Documents  |
   *   =======================
   */
  
  public static int saveDocument(Document scene) {
    Kernel cons = scene.construction;
    File file = null;
    if(cons.fileName!= null && cons.label != null) {
      file = new File(cons.label, cons.fileName);
    }
    if(file != null && file.exists()) {
      int ret = writeDocument(scene, file);
      return ret;
    }
    file = chooseSaveFile(scene);
    if(file == null) {
      return 0;
    }
    int ret = writeDocument(scene, file);
    return ret;
  }
  
  // -----------------------------
  
  public static int writeDocument(Document scene, File file) {
    Kernel cons = scene.construction;
    if(AppFlags.verbose){
       ErrorHandler.showMessage(Localizer.translate("demoT"), Localizer.translate("demoM"), true);
    }
    cons.fileName = file.getName();
    cons.label = file.getParent();
    FileOutputStream fos = null;
    OutputStreamWriter osw = null;
    try {
      fos = new FileOutputStream(file);
      osw = new OutputStreamWriter(new GZIPOutputStream(fos), "UTF8");
      PrintWriter writer = new PrintWriter(new BufferedWriter(osw));
      CindyWriter cindyWriter = new CindyWriter(writer);
      writer.println("//Cindy-"+Version.fullVersion);
      java.util.Date date=new java.util.Date(System.currentTimeMillis());
      writer.println("//Created on: "+DateFormat.getDateTimeInstance().format(date));
      writer.println("//For: " + System.getProperty("user.name"));
      writer.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
      appLog.info("start writing program");
      cons.writeWithOptions(writer, false, cindyWriter);
      if(scene.construction.view != null) {
        writer.println("//");
        writer.println("//Exercise Information");
        scene.construction.view.write(writer);
      }
      if(scene.info != null) {
        scene.info.writeInfo(writer);
      }
      if(scene.extras != null) {
        scene.extras.write(writer);
      }
      cons.write(writer);
      scene.save(writer);
      writer.println("//Start portinfo");
      scene.writeAssignments(writer);
      writer.println("//End portinfo");
      writer.flush();
      writer.close();
      Registry.instance.addFile(file);
      Registry.instance.flush();
      Registry.getSettings().commit();
			scene.recentFiles.addRecent(scene.construction.fileName);			
      appLog.info("file written to "+cons.label+"/"+cons.fileName);
    } catch(Exception e) {
      e.printStackTrace();
      return reportIoError("save", e, file);
    } finally {
      try {
        if(osw != null) {
          osw.close();
        } else if(fos != null) {
          fos.close();
        }
      } catch(IOException ex) {}
    }
    cons.dirty = false;
    if(!Settings.getBoolean("cinderella.quiet")) {
      ErrorHandler.showMessage(expandFileMacros("savesuccessTitle", "", file), expandFileMacros("savesuccessMsg", "", file), true);
    }
    defaultDir = file.getParent();
    return 1;
  }
  
  public static int reportIoError(String action, Exception e, Object source) {
    String errorMessages = new StringBuffer().append(action).append(".").append(e.getClass().getName()).toString();
    if(source instanceof File) {
      File file = (File) source;
      String title   = new StringBuffer().append(errorMessages).append("Title").toString();
      String message = new StringBuffer().append(errorMessages).append("Msg").toString();
      String defTitle   = new StringBuffer().append(action).append("Title").toString();
      String defMessage = new StringBuffer().append(action).append("Msg").toString();
      String reportTitle = expandFileMacros(title, defTitle, file);
      String reportMessage = expandFileMacros(message, defMessage, file);
      ErrorHandler.showMessage(reportTitle, reportMessage, true);
    }
    fileLog.error(action, e);
    return 3;
  }
  
  /*---------------------------------------------------------------------------*
   *      Some utility functions for escaping and unescaping Strings:
   *      A String can contain the escape characters:
   *
   *                         " and \
   *
   *      those will be escaped with a backslash.
   *
   *
   * quoteString:    returns a string where the special characters above
   *                 are escaped with a backslash
   *
   * unescapeString: returns a string where escaped backslashes
   *                 are turned back into single backslashes.
   *
   *---------------------------------------------------------------------------*/
  public static String quoteString(String s) {
    if(s == null) {
      return "\"\"";
    } else {
      StringBuffer sb = new StringBuffer(s.length() + 10);
      StringTokenizer st = new StringTokenizer(s, "\"\\", true);
      sb.append("\"");
      while(st.hasMoreTokens()) {
        String token = st.nextToken();
        if(token.equals("\"")) {
          sb.append("\\\"");
        } else if(token.equals("\\")) {
          sb.append("\\\\");
        } else {
          sb.append(token);
        }
      }
      sb.append("\"");
      return sb.toString();
    }
  }
  
  public static String unescapeString(String s) {
    if(s == null) {
      return "";
    } else {
      return replaceAll(s, "\\\\", "\\");
    }
  }
  
  public static long startTime = System.currentTimeMillis();
  public static long trialDuration = 900900; 
  public static void checkTrial() { 
    if(AppFlags.verbose) { 
      if((System.currentTimeMillis()-startTime)>CindyFiles.trialDuration) { 
        ErrorHandler.showMessage(Localizer.translate("tOt"), Localizer.translate("tOm"), true);
        System.exit(0); 
      } 
    } 
  } 
  
  
  /** Just an alias for expand Filenames with no fallback*/
  public static String expandFileMacros(String msg,File file){
    return expandFileMacros(msg,"",file);
  }                                                   
  
    /** Replaces occurrences of out in the given string by replace,
    without using regular expressions. */ 
    public static String replaceAll(String in,String out,String replace){
    int k=0;    
	    while (true){
	    k=in.indexOf(out,k);
	    if (k==-1) break;    
    	// Replace out->replace       
    	StringBuffer sb=new StringBuffer(); 
	    sb.append(in.substring(0,in.indexOf(out,k))); //before 
    	sb.append(replace);  //replacement
	    sb.append(in.substring(in.indexOf(out,k)+out.length())); //after
    	// Next Occurence
	    k+=replace.length();
	    in=sb.toString();
	    }
    	return in;
    }
    
}
