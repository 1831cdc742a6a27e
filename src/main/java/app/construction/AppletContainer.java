/*
 * Collects applet tag attributes, parameter values and extra body markup, and renders them as an
 * HTML applet element. The constructor seeds the parameters from DEFAULTS, and setParam and
 * setAttribute then add or overwrite entries. toHtml emits the tag, the params, the body and the
 * closing tag in that order. The class also checks whether the code attribute and the viewport
 * parameter name a loadable ViewPort class, and reads the applet size from width and height. It
 * creates that viewport, which then loads its settings from this container through getValue and
 * getBase.
 */
package app.construction;

import java.awt.Dimension;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class AppletContainer implements DragHandler {
    private static final Logger log = Logger.getLogger("de.telnetec.parser.AppletContainer");
    private Hashtable params = new Hashtable();
    private StringBuffer body = new StringBuffer(100);
    private Hashtable attributes = new Hashtable();
    private URL codeBase;

    /** The port's parameters that a page may leave out, with the values the program assumes. */
    public static final String[] DEFAULTS = {"polar=false", "doublebuffer=true", "snap=false",
            "mesh=false", "axes=false"};
    
    public AppletContainer(URL codeBase) {
        this.codeBase = codeBase;
        // Each default is split at its first '=', so "polar=false" becomes key "polar" and value
        // "false"; a later setParam with the same key replaces it.
        for (int i = 0; i < DEFAULTS.length; i++) {
            int eq = DEFAULTS[i].indexOf('=');
            setParam(DEFAULTS[i].substring(0, eq), DEFAULTS[i].substring(eq + 1));
        }
    }
    
    public void setParam(String key, String value) {
        params.put(key, value);
    }
    
    public String toHtml() {
        return (new StringBuffer())
        .append(buildAppletTag())
        .append(Widgets.NEWLINE)
        .append(buildParams(params))
        .append(body.toString())
        .append("</applet>")
        .append(Widgets.NEWLINE).toString();
    }
    
    private String buildAppletTag() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<applet ");
        Enumeration e = attributes.keys();
        // Despite its name, firstTime becomes true after the first attribute, so a newline goes
        // between attributes but not before the first; attribute order follows Hashtable
        // enumeration, not insertion.
        boolean firstTime = false;
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (firstTime) buffer.append(Widgets.NEWLINE);
            buffer.append(key);
            buffer.append('=');
            buffer.append(quote((String) attributes.get(key)));
            firstTime = true;
        }
        buffer.append('>');
        return buffer.toString();
    }
    
    private String quote(String value) {
        return (new StringBuffer()).append("\"").append(value).append("\"").toString();
    }

    private String buildParams(Hashtable ht) {
        StringBuffer buffer = new StringBuffer();
        Enumeration e = ht.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement(); 
            // Parameter names are written unquoted and values quoted, one param element per line.
            buffer.append("<param name=");
            buffer.append(key);
            buffer.append(" value=\"");
            buffer.append(ht.get(key));
            buffer.append("\">");
            buffer.append(Widgets.NEWLINE);
        }
        return buffer.toString();
    }

    public String toString() {
        return (new StringBuffer())
            .append("AppletContainer")
            .append(Widgets.NEWLINE)
            .append(toHtml())
            .toString();
    }
    
    public void appendHtml(String fragment) {
        body.append(fragment);
    }
    
    public void setAttribute(String name, String value) {
        // Null or empty names or values are dropped, so such a call leaves any earlier value for
        // that name in place.
        if (isNonEmpty(name) && isNonEmpty(value))
            attributes.put(name, value);
    }
    
    private boolean isNonEmpty(String tmp) {
        return tmp != null && !tmp.equals("");
    }
    
    /**
     * True only when the code attribute is exactly "de.telnetec.CindyApplet" and the viewport
     * param names a loadable ViewPort class.
     */
    public boolean isCinderellaApplet() {
    	String code = getCode();
		String viewport = getViewport();
        // Both conditions must hold: the code attribute must match exactly and the viewport class
        // must be loadable. A missing attribute or parameter gives false without any class lookup.
        return code != null && code.equals("de.telnetec.CindyApplet") 
        	&& 	viewport != null && isCinderellaPort(viewport);
    }
    
    private String getViewport() {
    	return (String) params.get("viewport");
    }
    
    private String getCode() {
    	return (String) attributes.get("code");
    }
    
    private boolean isCinderellaPort(String name) {
		log.debug("is Cinderella port?  " + name);
    	try {
    		// Only a class that is ViewPort or a subtype passes; a name that cannot be found
    		// yields false.
    		return ViewPort.class
    			.isAssignableFrom(
    				Class.forName(name));
    	} catch (ClassNotFoundException e) {
    		return false;
    	}
    }

    /**
     * The size is the applet tag's width and height.
     * Falls back to 400x300 when width or height is missing or not an integer;
     * Integer.valueOf(null) also throws NumberFormatException.
     */
    public Dimension getDimension() {
    	Dimension d;
    	try {
			// With width "640" and height "480" this gives 640x480; width "64a" or a missing
			// height goes to the catch instead.
			d = new Dimension(
				Integer.valueOf((String) attributes.get("width")).intValue(),
				Integer.valueOf((String) attributes.get("height")).intValue());
    	} catch (NumberFormatException nfe) {
			d = new Dimension(400, 300);
    	}
    	return d;
    }
    
    public ViewPort createApplet(Registry reg) {
    	ViewPort ret = null;
    	try {
    		// The viewport class is built through its no-argument constructor; on the caught
    		// failures the error is logged and null is returned without calling load.
    		ret = (ViewPort) Class.forName(getViewport()).newInstance();
    	} catch (InstantiationException ie) {
    		log.error("error: ", ie);
    	} catch (IllegalAccessException iae) {
    		log.error("error: ", iae);
    	} catch (ClassNotFoundException cnfe) {
    		log.error("error: ", cnfe);
    	}
        if (ret != null)
        	ret.load(this);
    	return ret;
    }

    public URL getBase() {
        return codeBase;
    }
    
    public String getValue(String key) {
    	return (String) params.get(key);
    }
}
