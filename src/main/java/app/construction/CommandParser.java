/*
 * Builds ControlFunction objects from text specs, which parse splits on ';'. A part is either the
 * name of a public field of the owner Document holding an Observable, wrapped through Widgets when
 * it is an Observable2, or has the form Class(arg). A Class(arg) part is loaded reflectively with
 * the package prefix added, given the owner as host and an argument matching getArgumentClass. It
 * is then cached by its exact text, so a repeated spec yields the same instance.
 */
package app.construction;

import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This one parses Strings into functions, e.g. for view modes
 */
public class CommandParser {
  private final static Logger log = Logger
      .getLogger("de.telnetec.controls.CindyFunctionFactory");

  private Document owner;

  private Hashtable instanceCache = new Hashtable();

  /**
   * True only while a parsed class's constructor runs; the finally block resets it even when
   * construction throws.
   */
  public static boolean loadingInstance = false;

  public static Class stringClass;

  public static Class classClass;

  public CommandParser(Document owner) {
    this.owner = owner;
  }

  public ControlFunction[] parseAll(Vector rows) {
    Vector vec = new Vector();
    for (int i = 0; i < rows.size(); i++) {
      parseInto((String) rows.elementAt(i), vec);
    }
    return toArray(vec);
  }

  /**
   * A null spec gives an empty array. StringTokenizer drops empty pieces, so "a;;b" yields two
   * entries, not a null between them.
   */
  public ControlFunction[] parse(String s) {
    if (s != null) {
      Vector vec = new Vector();
      StringTokenizer tok = new StringTokenizer(s, ";");
      while (tok.hasMoreTokens()) {
        parseInto(tok.nextToken(), vec);
      }
      return toArray(vec);
    } else
      return new ControlFunction[0];
  }
  
  /**
   * A first entry of null, which comes from the text "null", is not a mode and also returns the
   * fallback.
   */
  public AbstractMode parseMode(String dop, AbstractMode fallback) {
    ControlFunction[] functions = parse(dop);
    if (functions.length == 0) {
      log.error("mode " + dop + " not available.");
      return fallback;
    } else {
      if (functions[0] instanceof AbstractMode) {
        return (AbstractMode) functions[0];
      } else {
        log.warn(dop + "is not a Mode");
        return fallback;
      }
    }
  }

  public ActionItem parseTool(String dop) {
    ControlFunction[] f = parse(dop);
    if (f.length == 0) {
      log.warn("Please include " + dop + "in dop. Trying anyway.");
      return null;
    } else {
      return (ActionItem) f[0];
    }
  }

  /**
   * With no parsed entry, f[0] throws ArrayIndexOutOfBoundsException.
   */
  public ControlFunction parseFirst(String dop) {
    ControlFunction[] f = parse(dop);
    return f[0];
  }

  private void parseInto(String s, Vector vec) {
    // A blank or "null" entry still takes a slot, so parseAll keeps its results in step with the
    // rows.
    if (s == null || s.equals("") || s.equals("null")) {
      vec.addElement(null);
      return;
    }

    // Text without '(' is a field name. A value that is not an Observable2, or a lookup failure,
    // adds nothing, so the result can be shorter than the input.
    if (s.indexOf('(') < 0) {
      try {
        Observable obs = (Observable) (owner.getClass().getField(s).get(
            owner));
        if (obs instanceof Observable2) {
          vec.addElement(Widgets.fromObservable((Observable2) obs));
        }
      } catch (final Exception e) {
        log.info("Cannot get field " + s + " in " + owner.getClass(),
            e);
      }
      return;
    }

    String cls, args;

    cls = s.substring(0, s.indexOf('('));
    // The argument runs from '(' to the first ')'. If ')' is missing or comes before '(',
    // substring throws here, outside the try, to the caller.
    args = s.substring(s.indexOf('(') + 1, s.indexOf(')'));

    if (!cls.startsWith("de.telnetec.")) {
      cls = "de.telnetec." + cls;
    }
    try {
      // The cache is keyed by the text exactly as written. The second lookup also finds an entry
      // stored under the fully prefixed spelling, e.g. "Foo(Bar)" also checks
      // "de.telnetec.Foo(de.telnetec.Bar)".
      ControlFunction ret = (ControlFunction) instanceCache.get(s);
      if (ret != null) {
        vec.addElement(ret);
      } else {
        if (!args.equals("") && !args.startsWith("de.telnetec.")) {
          String key = cls + "(de.telnetec." + args + ")";
          ret = (ControlFunction) instanceCache.get(key);
          if (ret != null) {
            vec.addElement(ret);
            return;
          }
        }
        Class clz = Class.forName(cls);
        loadingInstance = true;
        try {
          ret = (ControlFunction) clz.newInstance();
        } finally {
          loadingInstance = false;
        }
        log.info("new instance: " + ret);
        ret.setHost(owner);
        Class needs = ret.getArgumentClass();
        if (needs != null) {
          // A String argument is passed raw and a Class argument is loaded with the prefix. Any
          // other type gets a new instance of the named class, which must be assignable to the
          // needed type, or the function is dropped uncached.
          if (needs.equals(stringClass != null ? stringClass
              : (stringClass = classForName("java.lang.String")))) {
            ret.setArgument(args);
          } else if (needs.equals(classClass != null ? classClass
              : (classClass = classForName("java.lang.Class")))) {
            if (!args.startsWith("de.telnetec.")) {
              args = "de.telnetec." + args;
            }
            ret.setArgument(Class.forName(args));
          } else {
            String argClass = args;
            if (!args.startsWith("de.telnetec.")) {
              argClass = "de.telnetec." + args;
            }
            Class g = Class.forName(argClass);
            if (!needs.isAssignableFrom(g)) {
              log.info("Type clash, " + cls + " needs " + needs + " but " + args + " is not.");
              return;
            }
            ret.setArgument(g.newInstance());
          }
        }
        vec.addElement(ret);
        // Only fully configured instances reach the cache; any exception above is logged and adds
        // nothing.
        instanceCache.put(s, ret);
      }
    } catch (Exception e) {
      log.warn("Cannot get instance for " + s, e);
    }
  }

  private static ControlFunction[] toArray(Vector v) {
    ControlFunction x[] = new ControlFunction[v.size()];
    for (int i = 0; i < v.size(); i++)
      x[i] = (ControlFunction) v.elementAt(i);
    return x;
  }

  /**
   * Scanning from the end and overwriting ns leaves the lowest-index match, or null when none
   * matches.
   */
  public static Menu findSubmenu(Menu m, String name) {
    Menu ns = null;
    for (int i = m.getItemCount()-1; i >= 0; --i) {
      MenuItem x = m.getItem(i);
      if (x.getActionCommand().equals(name))
        ns = (Menu) x;
    }
    return ns;
  }

  /**
   * Returns the highest-index match, and 0 when nothing matches.
   */
  public static int indexOfItem(Menu m, String name) {
    for (int i = m.getItemCount()-1; i >= 0; --i)
      if (m.getItem(i).getActionCommand().equals(name)) {
        return i;
      }
    return 0;
  }
  
  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The functions listed for the named view in the settings (cinderella.NAME.toolbar), as a port
   * reads its own (ViewPort.getToolbarItems); none when the list is missing.
   */
  public ControlFunction[] getFunctions(String name) {
    return parse(Settings.getProperty("cinderella." + name + ".toolbar"));
  }
}
