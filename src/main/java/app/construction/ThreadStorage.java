/*
 * A singleton that decides once, through NativeCheck, between native mode, where get always
 * returns null, and a ThreadLocal holding one Hashtable per thread, which get searches by key.
 */
package app.construction;

import java.util.Hashtable;

public class ThreadStorage {
  public static final ThreadStorage instance = new ThreadStorage();
  
	public boolean nativeMode;
	public Object storage;
  
	private ThreadStorage() {
		nativeMode = NativeCheck.detect();

		if (!nativeMode)
			storage = new ThreadLocal();
	}
  public static Object get(String key) {
    
    return instance.lookup(key);
  
  }
  private Object lookup(String key) {
    if (nativeMode)
      return null;
    
    // non-native mode
    Hashtable table = (Hashtable)((ThreadLocal)storage).get();
    
    if (table == null || key == null)
      return null;
    
    return table.get(key);
    
  }
}
