package app.construction;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds all loggers by name and keeps the links to their parents up to date.
 */
public class LoggerRepository implements ElementContext, ToolRegistry {

	/**
	 * factory used by {@link #lookup(String)} to create new loggers.
	 */
	private LoggerProvider loggerFactory;
    /**
     * listeners notified when an appender is added.
     */
    private Vector listeners;
    /**
     * loggers by name; names without a logger yet map to a
     * {@link SingleValueVector} holding their waiting children.
     */
	public Hashtable loggers;
	public Logger root;
	public FormatterRegistry ndc;
	public int levelValue;

	/**
	 * the threshold level.
	 */
	public LogLevel level;

	/**
	 * The threshold is set before the root is linked to this repository.
	 */
	public LoggerRepository(Logger root) {
		loggers = new Hashtable();
		listeners = new Vector(1);
		this.root = root;
		addListener(LogLevel.DEFAULT_THRESHOLD);
		this.root.setHierarchy(this);
		ndc = new FormatterRegistry();
		
		loggerFactory = new LoggerFactory();
	}

	/**
	 * warns once that no appenders could be found for the given logger.
	 */
	public void addChild(LogCategory child) {
		// Warns once per repository, whichever logger triggers it first.
		if (!warnedNoAppenders) {
			LogUtil.warn(
				"No appenders could be found for logger ("
					+ child.getName()
					+ ").");
			LogUtil.warn(
				"Please initialize the log4j system properly.");
			warnedNoAppenders = true;
		}
	}

	/**
	 * sets the threshold level; null is ignored.
	 */
	public void addListener(LogLevel newLevelValue) {
		// A null level keeps the previous threshold.
		if (newLevelValue != null) {
			levelValue = newLevelValue.level;
			level = newLevelValue;
		}
	}
	/**
	 * notifies all listeners that an appender was added to the given category.
	 */
	public void addChildAt(LogCategory cat, LogAppender newApp) {
		if (listeners != null) {
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
                AppenderListener observer = (AppenderListener) listeners.elementAt(i);
				observer.appenderAdded(cat, newApp);
			}
		}
        return;
	}

	/**
	 * returns the threshold level.
	 */
	public LogLevel getView() {
		return level;
	}
	/**
	 * looks up a logger, creating it with the default factory if needed.
	 */
	public Logger lookup( String name){
		return lookupWith(name, loggerFactory);
    }

	public boolean warnedNoAppenders = false;

	public boolean otherWarningEmitted = false;
	
	/**
	 * looks up a logger, creating it with the given factory if needed.
	 * Returns null if the name is taken by an unexpected object.
	 */
	public  Logger lookupWith( String name, LoggerProvider factory) {
		Object categoryT;
		Logger categoryC;

		// Keys are always InternedKey, both for get and for put.
		InternedKey k = new InternedKey( name);

		// Lookup, creation and parent linking happen under one lock, so a name gets only one
		// logger.
		synchronized (loggers) {
			categoryT = loggers.get( k);
			if (categoryT == null) {
				categoryC = factory.createLogger(name);
				categoryC.setHierarchy(this);
				loggers.put( k, categoryC);
				updateParents(categoryC);
				return categoryC;
			} else if (categoryT instanceof Logger) {
				return (Logger) categoryT;
			} else if (categoryT instanceof SingleValueVector) {
				// children are already waiting for this logger
				categoryC = factory.createLogger(name);
				// The placeholder is replaced, its waiting children are moved under the new
				// logger, and then the new logger's own parent is set.
				categoryC.setHierarchy(this);
				loggers.put( k, categoryC);
				updateChildren( (SingleValueVector) categoryT, categoryC);
				updateParents(categoryC);
				return categoryC;
			} else {
				// The name maps to some other kind of object.
				return null;
			}
		}		
	}
	/**
	 * returns all loggers created so far, without the root logger.
	 */
	public Enumeration getCurrentLoggers() {
		// The root is not stored in the table, so it is never listed.
		Vector v = new Vector(loggers.size());
		for (Enumeration elems = loggers.elements();
			elems.hasMoreElements();
			) {
			Object thing = elems.nextElement();
			if (thing instanceof Logger) {
				v.addElement(thing);
			}
		}
		return v.elements();
	}

	public FormatterRegistry getRegistry() {
		return ndc;
	}
	
	public Logger getRoot() {
		return root;
	}
	/**
	 * true if {@link #levelValue} is greater than the given level.
	 */
	public boolean isFlagSet(int level) {
		// Strictly greater; an equal level returns false.
		return (this.levelValue > level);
	}

	/**
	 * resets levels, additivity, resource bundles and appenders of all loggers.
	 */
	public void refresh() {
		getRoot().setLevel(LogLevel.DEFAULT_ROOT_LEVEL);
		root.setResourceBundle(null);
		addListener(LogLevel.DEFAULT_THRESHOLD);

		synchronized( loggers) {
			// synchronized is reentrant, so shutdown locks loggers again without blocking.
			shutdown(); // nested locks are OK

			Enumeration en = getCurrentLoggers();
			while (en.hasMoreElements()) {
				Logger logger = (Logger)en.nextElement();
				// A null level makes the logger inherit from its parent again.
				logger.setLevel(null);
				logger.setAdditivity(true);
				logger.setResourceBundle(null);
			}
		}
		ndc.clear();
	}
	/**
	 * registers a formatter for the given class.
	 */
	public void register(Class clazz, ObjectFormatter stack) {
		ndc.put(clazz, stack);
	}

	/** closes and removes the appenders of the root and all other loggers. */
	public void shutdown() {
		Logger rootCategory = getRoot();

		// begin by closing nested appenders
		rootCategory.closeNestedAppenders();

		synchronized(loggers) {
			Enumeration cats = getCurrentLoggers();
			while (cats.hasMoreElements()) {
				Logger category = (Logger) cats.nextElement();
				category.closeNestedAppenders();
			}
			rootCategory.removeAllAppenders();

			cats = getCurrentLoggers();
			while (cats.hasMoreElements()) {
				Logger category = (Logger) cats.nextElement();
				category.removeAllAppenders();
			}
		}
	}
	/**
	 * links the logger to its closest existing ancestor, or to the root.
	 * @called {@link #lookupWith}.
	 */ 
	final private void updateParents(Logger cat) {
		String name = cat.name;
		int length = name.length();
		boolean parentFound = false;

		// if name = "w.x.y.z", loop through "w.x.y", "w.x" and "w", but not
		// "w.x.y.z"
		for (int i = name.lastIndexOf('.', length - 1); i >= 0;
				i = name.lastIndexOf('.', i - 1)) {  
			String substr = name.substring(0, i);

			InternedKey key = new InternedKey( substr);
			Object o = loggers.get( key);
			// remember the logger as waiting child of a missing ancestor
			if (o == null) {
				// The missing ancestor gets a placeholder that lists this logger as a waiting
				// child.
				SingleValueVector v = new SingleValueVector( cat);
				loggers.put( key, v);
			} else if (o instanceof LogCategory) {
				parentFound = true;
				cat.parent = (LogCategory) o;
				break; // no need to update the ancestors of the closest ancestor
			} else if (o instanceof SingleValueVector) {
				((SingleValueVector) o).addElement( cat);
			} else {
				new IllegalStateException("unexpected object type " + 
									o.getClass() + " in ht.").printStackTrace();
			}
		}
		// No parent found, set the parent
		if (!parentFound) {
			cat.parent = root;
		}
	}

	/**
	 * puts the new logger between the waiting children and their current
	 * parents.
	 */
	private final void updateChildren(SingleValueVector childList, Logger category) {
		final int last = childList.size();

		for (int i = 0; i < last; i++) {
			Logger child = (Logger) childList.elementAt(i);
			// A child whose parent is already below the new name keeps that parent. If new "a.b"
			// has a child whose parent is "a", the child moves under "a.b", and "a.b" takes parent
			// "a".
			if (!child.parent.name.startsWith( category.name)) {
				category.parent = child.parent;
				child.parent = category;
			}
		}
	}
	
}
