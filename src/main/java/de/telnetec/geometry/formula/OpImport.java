/*
 * Evaluates its operand and, for a kind-13 value, takes the describe() text as a file name and
 * resolves it under the directory held in the script variable loaddirectory. It reads the file,
 * compiles the text with kernel.compile and returns the result of evaluating it. The compiled
 * FormulaNode stays in innerScript, and lastSource holds the text it came from, so an unchanged
 * file is not compiled again. Any exception is printed to standard error and the result is null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;

public class OpImport extends Unary {
    public OpImport(CindyScriptCompiler k) {
	super(k);
    }

    public InputStream inputStream;

    /**
     * File and URL sources are opened for reading. A String is streamed as its own characters
     * rather than used as a path. Any other source throws FileNotFoundException.
     */
    public static InputStream openStream5(Object source) throws IOException {
        if (source instanceof File)
            return new FileInputStream((File) source);
    
        if (source instanceof URL)
            return ((URL) source).openStream();
    
        if (source instanceof String)
            return new StringBufferInputStream((String) source);
        throw new FileNotFoundException("Could not create Stream for " + source);
    }

    public String lastSource = "";
    public FormulaNode innerScript;

    // Resolves the file name against the load directory and keeps it inside that directory.
    private static File resolveInDirectory(String dir, String name) throws IOException {
        // A null or zero-length directory falls back to the working directory; canonical paths
        // have "." and ".." resolved, so a name such as ../x is judged by where it really lands.
        File base = new File(dir == null || dir.length() == 0 ? "." : dir).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling with a longer name from matching: base /data/x
        // accepts /data/x/a but rejects /data/xy/a, and a name resolving to the base itself is
        // also rejected.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getPath().startsWith(prefix))
            throw new FileNotFoundException("File outside load directory: " + name);
        return file;
    }

    
    // Reads the named file, compiles its text and returns the result of evaluating it.
    public Element getResultType(){
        if (operand == null)
            return null;
        Element n = this.operand.getResultType();
        if(n!=null&&n.getKind()==13){
            FormulaString f = (FormulaString) kernel.symbolTable.lookup("loaddirectory").getResultType();
            String dir = f.value;
            if(lastSource.equals(n.describe()))
                return null;
            String source = n.describe();
             try {
                 File fis = resolveInDirectory(dir, source);
                             this.inputStream = openStream5(fis);
                             BufferedInputStream bis = new BufferedInputStream(this.inputStream);
                             int c;
                             String tmp = "";
                             // Each byte becomes one char, so the text is built with no character
                             // decoding.
                             while ((c = bis.read()) != -1) {
                                 tmp += (char) (c);
                             }
                             if(!lastSource.equals(tmp)){
                                 innerScript = (FormulaNode) kernel.compile(tmp, source);
                                 lastSource = tmp;
                             }
                             if(innerScript==null)
                                 return null;
                             Element res = innerScript.getResultType();
                             return res;
                        } catch (Exception e) {
                            System.err.println("DATA LOAD ERROR");
                            System.err.println(e);
                    } finally {
                        // Runs whether reading succeeded or threw, so the stream is closed either
                        // way.
                        try {
                            if (this.inputStream != null)
                                this.inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    return null;    
        }
        return null;
    }
 }
