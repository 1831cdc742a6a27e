/*
 * Hash key over text held either as a String or as a char buffer with a count. Keys compare
 * exactly or, when settings is not exact, after mapping each char through settings. equals also
 * accepts a plain String, wrapping it with this key's settings.
 */
package app.construction;

public class TextKey {

    public boolean equals(Object o) {
	if (!(o instanceof TextKey) && 
            !(o instanceof String))
	    return false;

	TextKey st;
	if (o instanceof String)
	    st = new TextKey((String)o,settings);
	else
	    st = (TextKey)o;

	int my_length = length();
	if (st.length()!=my_length) return false;

	if (settings.isExact()) {
	    for (int i=0;i<my_length;i++) {
		if (charAt(i)!=st.charAt(i))
		    return false;
	    }
	} else {
	    for (int i=0;i<my_length;i++) {
		if (settings.mapChar(charAt(i))!=
			settings.mapChar(st.charAt(i)))
		    return false;
	    }
	}
	return true;
    }

    
    public int hashCode() {
	int h=0;
	int my_length = length();
	if (settings.isExact()) {
	    for (int i=0;i<my_length;i++) {
		// Both modes hash the same chars that equals compares, so equal keys hash alike. In exact
		// mode, "ab" gives 97*151+98 = 14745.
		h = h * 151 + charAt(i);
	    }
	} else {
	    for (int i=0;i<my_length;i++) {
		h = h * 151 + settings.mapChar(charAt(i));
	    }
	}
	return h;
    }

    private final char charAt(int i) {
        if (s!=null)
            return s.charAt(i);
        else
            return chars[i];
    }
    private final int length() {
        if (s!=null) 
            return s.length();
        else
            return count;
    }


    /**
     * Keeps the array itself, so later writes to it change this key.
     */
    public void setChars(char chars[], int count) {
        this.chars=chars;
        this.count=count;
        this.s=null;
    }

    private char chars[];
    private int count;
    
    public void setText(String s) {
        this.s=s;
        this.chars=null;
    }
    
    private String s;
    private KeySettings settings;
    public TextKey(String s,KeySettings settings) {
        this.settings = settings;
        setText(s);
    }

    public TextKey(KeySettings settings) {
        this.settings = settings;
    }
}
