package app.construction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model whose root has the events node at index 0, the groups at 1 to 3 and a placeholder
 * last. Also collects the text output sent to the listeners.
 */
public class ScriptTreeModel implements TreeModel {
	private final static Logger log = Logger.getLogger("de.telnetec.api.scripting.Assignments");
	
	/**
	 * the kernel to refer methods to. Needed initially.
	 */
	private Document kernel;
	
	/**
	 * all event names; to get sequence for tree model. Each event name String
	 * will be a key in {@link #scriptsByEvent}. Iterating over the indexes
	 * gives the event names in sequence.
	 */
	private ArrayList eventNames = new ArrayList(11);
	/**
	 * labels for event nodes.
	 */
	private ArrayList eventLabels = new ArrayList(11);
	
	/**
	 * all event registered scripts.
	 * <p>
	 * {@link #eventNames} contains the same names as the keys of this
	 * hashtable. The {@link java.util.ArrayList} elements are
	 * {@link ScriptEntry}. The list may be empty (= containing no event
	 * scripts) but it has to exist, to keep the tree structure static.
	 */
	private Hashtable scriptsByEvent = new Hashtable(11);

	/**
	 * all grouped scripts.
	 * <p>
	 * The {@link java.util.ArrayList} elements are {@link ScriptEntry}.
	 */
	private Hashtable scriptsByGroup = new Hashtable(20);
	
	/**
	 * all tree node group names.
	 */
	private String[] groupNames = new String[] { "Actions", "Modes", "Algorithms" };
	
	/**
	 * storage for the group nodes of the tree.
	 * <p>
	 * Addressed by entries of {@link #groupNames}.
	 */
	private Hashtable groupNodes = new Hashtable(20);
	
	/**
	 * listeners interested in changes of the tree model.
	 */
	private Vector treeListeners = new Vector(1);
	
	/**
	 * the geometric engine to collaborate with when compiling and running
	 * scripts.
	 */
	private GeometryBackend engine;
	
	/**
	 * replaces the text output of the listeners.
	 */
	public void setText(String message) {
		// An empty text leaves no pending break, so the next message continues on the same line.
		pendingBreak = message.length() > 0;
		fireSet(message);
	}
	
	/**
	 * interactive output to user.
	 */
	public void print(String message) {
		// Identical to println; print never stays on the current line.
		println(message);
	}
	
	/**
	 * interactive output to user.
	 */
	public void println(String message) {
		appendMessage(message, true);
	}
	
	public void printInline(String message) {
		appendMessage(message, false);
	}
	
	private boolean pendingBreak = false;
	
	/**
	 * The break is written before the next message, not after this one, so output never ends with
	 * a separator. println("a"), printInline("b"), println("c") gives "a", a separator, then "bc".
	 */
	private void appendMessage(String message, boolean appendLineBreak) {
		if (pendingBreak) {
			fireAppend(Widgets.NEWLINE + message);
		} else {
			fireAppend(message);
		}
		pendingBreak = appendLineBreak;
	}
	
	/**
	 * listeners receiving the text output. 
	 */ 
	private Vector textListeners = new Vector( 1);

	/**
	 * adds a listener for the text output, such as the console.
	 */
	public void addTextOutputListener(TextOutputListener l) {
		textListeners.add( l);
	}
	
	/**
	 * sending appended message to listeners.
	 */
	private void fireAppend(String message) {
		for (int i = 0; i < textListeners.size(); i++) {
			((TextOutputListener) textListeners.elementAt( i)).append(message);
		}
	}
	
	/**
	 * sending setText to listeners.
	 */
	private void fireSet(String message) {
		for (int i = 0; i < textListeners.size(); i++) {
			((TextOutputListener) textListeners.elementAt( i)).setText(message);
		}
	}
	
	
	/** 
	 * execute scripts attached to given occasion.
	 * 
	 * @param occasion
	 * number of the occasion; unknown numbers cause a RuntimeException.
	 */
	public void runOccasion(int occasion) {
		// Occasion 1 runs Init, Move and Draw in that order; start relies on it. Any number
		// outside 0 to 10 throws.
		switch (occasion) {
			case 0:
				runScriptsFor( "Tick");
				break;
			case 1:
				runScriptsFor( "Init");
				runScriptsFor( "Move");
				engine.swapBuffers();
				runScriptsFor( "Draw");
				break;
			case 2:
				// the Draw scripts draw a new frame; the other occasions add to it
				engine.swapBuffers();
				runScriptsFor( "Draw");
				break;
			case 3:
				runScriptsFor( "Move");
				break;
			case 4:
				runScriptsFor("Simulation start");
				break;
			case 5:
				runScriptsFor("Simulation stop");
				break;
			case 6:
				runScriptsFor("Mouse down");
				break;
			case 7:
				runScriptsFor("Mouse drag");
				break;
			case 8:
				runScriptsFor("Mouse click");
				break;
			case 9:
				runScriptsFor("Mouse up");
				break;
			case 10:
				runScriptsFor("Key typed");
				break;
			default:
				throw new RuntimeException( "Unknown occasion:" + occasion);
		}
	}

	/**
	 * Executing all scripts for given event.
	 */
	private void runScriptsFor(String eventname) {
		ArrayList scripts = (ArrayList) scriptsByEvent.get( eventname);
		if (scripts != null) {
			for (int i = 0; i < scripts.size(); i++) {
				runScript( (ScriptEntry) scripts.get( i), null);
			}
		}
	}

	/**
	 * run a compiled script. The canvas is handed to the script engine in any
	 * case; the script only runs if it has been compiled.
	 */
	private void runScript(ScriptEntry se, ViewPort drawTimeCanvas) {
		// The canvas is set even when there is no compiled code; event runs pass null here. The
		// update bracket encloses the script bracket.
		CompiledCode code = se.getCompiled();
		FormulaCompilerBase se2 = se.getEngine();
		se2.setContext(drawTimeCanvas);
		if (code != null) {
			se2.setEnabled( true);
			engine.beginUpdate();
			engine.beginScript();
			code.getResultType();
			engine.endScript();
			engine.endUpdate();
			se2.setEnabled( false);
		}
	}
	
	/**
	 * sets the kernel and takes its geometry backend.
	 * 
	 * @param kernel
	 */
	public void setKernel(Document kernel) {
		this.kernel = kernel;
		// Must be called before start, addScript or addScriptNode, which use kernel and engine.
		engine = kernel.geometryBackend;
	}
	
	/**
	 * signals if the assignments have been changed since they were last saved.
	 */
	public boolean dirty = false;

	/**
	 * Stops running scripts while set: FormulaNode.checkAborted reads it in loops and calls.
	 */
	public boolean aborted = false;
	
	private ArrayList changedScripts = new ArrayList(2);

	/**
	 * compiles all scripts and runs the Init, Move and Draw scripts once.
	 */
	public void start() {
		// The controller and backend are reset before compiling, and the Init, Move and Draw
		// scripts run only after all compiles.
		kernel.controller.reset();
		engine.swapBuffers();
		compileAll();
		runOccasion(1);
		Document.notifier.fire(kernel);
	}

	/** listener registered with the kernel's timer while a tick script exists. */
	private TickListener tickHandler = new TickListener();

	/**
	 * setting up the compiled script codes for all event scripts. Each
	 * successful compilation is reported as a message.
	 */
	private void compileAll() {
		ArrayList scripts;

	    int i, etc;
        // first reset all engines, before any script is compiled
        for (i = 0; i < eventNames.size(); i++) {
            String event_i = (String) eventNames.get(i);
            scripts = (ArrayList) scriptsByEvent.get(event_i);
            if (scripts != null) {
                for (etc = 0; etc < scripts.size(); etc++) {
                    FormulaCompilerBase engB = ((ScriptEntry) scripts.get(etc)).getEngine();
                    engB.reset();
                }
            }
        }
        for (i = 0; i < eventNames.size(); i++) {
            String event = (String) eventNames.get(i);
            scripts = (ArrayList) scriptsByEvent.get(event);
            if (scripts != null) {
                for (etc = 0; etc < scripts.size(); etc++) {
                    ScriptEntry scrE = (ScriptEntry) scripts.get(etc);
                    scrE.compile();
                    CompiledCode parsed = scrE.getCompiled();
                    // Only valid, non-null compilations are reported; failed ones print nothing
                    // here.
                    if (parsed != null && parsed.isValid()) {
                        reportCompiled(event, parsed);
                    }
                    // Called for each Tick script, so with several Tick scripts the last one's
                    // source decides whether the timer stays registered.
                    updateTickHandler(event, scrE.getSource());
                }
            }
        }
        // Refresh and notify once, after all scripts have been compiled.
        engine.swapBuffers();
        kernel.setState(1);
        Document.notifier.fire(kernel);
    }

    /**
     * notifies the compile listeners and prints the caption of a
     * successfully compiled script.
     *
     * @param event
     * @param code
     */
    private void reportCompiled(String event, CompiledCode code) {
        fireCompiled(event, code);
        // The code must be a TextElement3, or the cast throws.
        appendMessage("in " + event + " --> " + ((TextElement3) code).getCaption(), true);
    }

    /**
     * listeners interested in changes to compilation.
     */
    private Vector compileListeners = new Vector(2);
    private void fireCompiled(String event, CompiledCode code) {
    	for(int i = 0; i < compileListeners.size(); i++) {
    		((ScriptListener) compileListeners.elementAt( i)).handle( event, code);
        }
     }

    /**
     * Aktion klingelt, wenn ein neuer Eintrag in die Tabelle gemacht wird.
     *
     * @param path
     *            TreePath, welche komplett auf das hinzugefuegte Element zeigt.
     */
    private void fireNodeInserted(TreePath path) {
    	final TreePath parentPath = path.getParentPath();
    	// The entry must already be in its list so that its index can be found. Here it is the
    	// last index, because addScriptNode appends it.
    	final int[] childIndices = new int[] {getIndexOfChild( parentPath.getLastPathComponent(), path.getLastPathComponent())};
    	final Object[] children = new Object[] {path.getLastPathComponent()};
    	final TreeModelEvent newEvent = new TreeModelEvent( this, parentPath, childIndices, children);
    	
    	for( int i = 0; i < treeListeners.size(); i++) {
    		((TreeModelListener) treeListeners.elementAt( i)).treeNodesInserted( newEvent);
    	}
    }

    /**
     * Add script identified in the method parameters to assignments, and create
     * all internal data structures for the new script.
     *
     * @param sourceCode
     *            script code
     * @param event
     *            identifies the aim, i.e. the event or group the script
     *            belongs to
     * @param compiler
     *            name of the compiler used for the script
     */
    public void addScript(String sourceCode, String name, String event,
			String compiler) {
    	// The node is created first; an empty Tick source then unregisters the timer listener.
    	addScriptNode(compiler, name, event, sourceCode);
    	updateTickHandler(event, sourceCode);
	}

	/**
	 * Disables or enables rerun of tick events, depending on
	 * availability of tick script.
	 * 
	 * @param event
	 *            event the script belongs to.
	 * @param source
	 *            source code of the script.
	 */
	private void updateTickHandler(String event, String source) {
		if (event.equals("Tick")) {
			// A null or empty Tick source counts as no tick script.
			if (source == null || source.equals("")) {
				unregisterTick();
			} else {
				registerTick();
			}
		}
	}

	private void unregisterTick() {
		kernel.timer.removeListener(tickHandler);
	}

	/**
	 * enable timer for the tick event.
	 */
	private void registerTick() {
		// The listener gets the document before it is added to the timer.
		tickHandler.setDocument(kernel);
		kernel.timer.addListener(tickHandler);
		tickHandler.control.setEnabled( true);
	}

	/**
	 * store all scripts as kernel calls to the given writer.
	 */
	public void save(PrintWriter out) {
		String event;
		ArrayList scripts;
		
		// Events in eventNames order, then the groups. Null or empty sources are not written at
		// all, so empty scripts do not survive a save.
		for (int i = 0; i < eventNames.size(); i++) {
			event = (String) eventNames.get( i);
			scripts = (ArrayList) scriptsByEvent.get( event);
			saveGroup( out, event, scripts);
		}
		
		for (int i = 0; i < groupNames.length; i++) {
			String group = groupNames[i];
			scripts = (ArrayList) scriptsByGroup.get(group);
			saveGroup( out, group, scripts);
		}
	}

	private void saveGroup(PrintWriter out, String group, ArrayList scripts) {
		if (scripts != null) {
			for (int script_i = 0; script_i < scripts.size(); script_i++) {
				ScriptEntry scriptEntry = (ScriptEntry) scripts.get(script_i);
				String source = scriptEntry.getSource();
				if (source != null && !source.equals("")) {
					out.println("kernel.newScript("
							+ CindyFiles.quoteString(group) + "," + CindyFiles.quoteString(scriptEntry.getCustomName()) + ");");

					int nextindex = 0;
					int lastCR = 0;
					// One appendScript call per line: "a", separator, "b" yields appendScript("a")
					// and appendScript("b"). A trailing separator gives a final appendScript("").
					while ((nextindex = source.indexOf(
							Widgets.NEWLINE, lastCR)) != -1) {
						out.print("kernel.appendScript(");
						out.print(CindyFiles.quoteString(source.substring(lastCR,
								nextindex)));
						lastCR = nextindex + Widgets.NEWLINE.length();
						out.println(");");
					}
					out.print("kernel.appendScript(");
					out.print(CindyFiles.quoteString(source.substring(lastCR)));
					out.println(");");
					out.println("kernel.setCompiler("
							+ CindyFiles.quoteString(scriptEntry.getEngine().getCompilerClassName())
							+ ");");
					out.println("kernel.endScript();");
				}
			}
		}
	}
	
	/**
	 * create event tree nodes in model and other internal structures for scripts
	 * to be created soon.
	 */
	public void initNodes() {
		/*
		 * initializing internal model. Must be complete for all possible scripts.
		 */
		addEventNode("Draw");
		// The order of these calls is the order of the event nodes in the tree, with Draw first.
		// This must run before scripts are added, because an unknown group has no list.
		addEventNode("Move");
		addEventNode("Init");
		addEventNode("Tick");
		addEventNode("Simulation start");
		addEventNode("Simulation stop");
		addEventNode("Mouse down");
		addEventNode("Mouse up");
		addEventNode("Mouse click");
		addEventNode("Mouse drag");
		addEventNode("Key typed");
		
		for (int func_i = 0; func_i < groupNames.length; func_i++) {
			final String groupName = groupNames[func_i];
			scriptsByGroup.put(groupName, new ArrayList(2));
			groupNodes.put(groupName, new LabelNode(groupName));
		}		
	}

	/**
	 * add event to list of known event names (for tree view) and initialize
	 * internal data structures associated with the event.
	 */
	private void addEventNode(final String eventName) {
		// eventNames and eventLabels must stay at the same indexes; createPath picks the label by
		// the name's index.
		eventNames.add( eventName);
		scriptsByEvent.put( eventName, new ArrayList(1));
		eventLabels.add(new LabelNode(eventName));
	}

	/**
	 * tree node for an event or a group; its name is the key of its script list.
	 */
	private class LabelNode {
		private String name;

		LabelNode(String name) {
			this.name = name;
		}

		public String toString() {
			// The tree shows the translation of "scripts." plus the name, while the name itself is
			// the key of the script list.
			return Localizer.translate("scripts." + name);
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * creates node in the tree.
	 * 
	 * @param scriptCode
	 *            is part of the node. Source to be saved in Cindy documents.
	 * @param group
	 *            a group or an event name.
	 * @return a path to the entry of the newly created script.
	 */
	public TreePath addScriptNode(String compiler, String name, String group, String scriptCode) {
		// A name that is neither a group nor an event gives null, and add throws.
		final ArrayList scripts = getScriptList(group);
		final ScriptEntry newEntry = new ScriptEntry(scriptCode, kernel.getCompiler(compiler));
		newEntry.setCustomName(name);
		scripts.add( newEntry);
		// Compiled at once, so that the occasions run it; a parse error is reported as compileAll does.
		newEntry.compile();
		if (newEntry.getCompiled() != null && newEntry.getCompiled().isValid()) reportCompiled(group, newEntry.getCompiled());
		
		// Adding to Actions or Modes refreshes the variables; the other groups and the events do
		// not.
		if (group.equals("Actions") || group.equals("Modes")) {
			Widgets.fireListeners();
		}
		
		final TreePath newPath = createPath(group, newEntry);
		fireNodeInserted( newPath);
		
		return newPath;
	}

	private ArrayList getScriptList(String group) {
		// A group list is found before an event list of the same name.
		ArrayList scripts = (ArrayList) scriptsByGroup.get(group);
		if (scripts == null) {
			scripts = (ArrayList) scriptsByEvent.get(group);
		}
		return scripts;
	}

	private TreePath createPath(String group, ScriptEntry newEntry) {
		TreePath childPath; 
		
		ArrayList scripts = getScriptList(group);
		LabelNode groupNode = (LabelNode) groupNodes.get( group);
		if (groupNode != null) {			
			// Group entries have 3 path components; event entries have 4: root, events node,
			// label, entry.
			childPath = new TreePath(new Object[] {getRoot(), groupNode, newEntry});
		} else {
			childPath = new TreePath(new Object[] { getRoot(), eventsNode, eventLabels.get( eventNames.indexOf( group)), newEntry});
		}
		
		return childPath;
	}
	
	/**
	 * Nodes are compared by identity throughout the model.
	 */
	private Object rootObject = new Object();
	private Object eventsNode = new Object() {
		public String toString() {
			return Localizer.translate("scripts.eventslabel");
		}
	};
	private Object placeholderNode = new PlaceholderNode();

	/*
	 * TreeModel interface implementation
	 */
	
	public Object getRoot() {
		return rootObject;
	}

	public Object getChild(Object parent, int index) {		
		if (parent == rootObject) {
			if (index == 0) {
				return eventsNode;
			} else {
				// index 1 ff.
				int grpIndex = index - 1;
				// Index 1 to 3 gives a group; any larger index gives the placeholder, which
				// getChildCount puts at index 4.
				if (grpIndex < groupNames.length) {
					// returns group node object with the right name
					return groupNodes.get(groupNames[grpIndex]);
				} else {					
					return placeholderNode;
				}
			}
		} else if (parent == eventsNode){
			return eventLabels.get( index);
		} else {
			return getScriptList(((LabelNode) parent).getName()).get(index);			
		}
	}

	public int getChildCount(Object parent) {
		int result;
		
		if (parent == rootObject) {
			// With 3 groups this gives 5 children: the events node, 3 groups and the placeholder.
			result = groupNames.length + 2;
		} else if (parent == eventsNode) {
			result = eventNames.size();
		} else if (parent instanceof LabelNode) {
			result = getScriptList(((LabelNode) parent).getName())
					.size();
		} else if (parent instanceof ScriptEntry) {
			result = 0;
		} else if (parent == placeholderNode) {
			result = 0;
		} else {
			// Unknown nodes are logged and treated as having no children.
			log.warn("um? Assignments.getChildCount");
			log.warn("parent = " + parent);
			result = 0;
		}
		
		return result;
	}

	public boolean isLeaf(Object node) {
		return node == placeholderNode || node instanceof ScriptEntry;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		// changes are not applied, only logged
		log.warn("ignore valueForPathChanged");
	}

	public int getIndexOfChild(Object parent, Object child) {
		int result;
		
		if (parent == rootObject) {
			if (child == eventsNode) {
				result = 0;					
			} else {
				int i = 0;
				while (i < groupNames.length && child != groupNodes.get(groupNames[i])) {
					i = i + 1;
				}
				
				if (i < groupNames.length) {
					result = i + 1;
				} else if (child == placeholderNode) {
					result = 1 + groupNames.length;
				} else {
					// Under the root an unknown child throws; the other branches return -1 from
					// indexOf instead.
					throw new IllegalArgumentException();
				}
			}
		} else if (parent == eventsNode) {
			result = eventLabels.indexOf( child);
		} else {			
			result = getScriptList(((LabelNode) parent).getName()).indexOf(
				child);
		}
		
		return result;
	}

	public void addTreeModelListener(TreeModelListener l) {
		treeListeners.add( l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		treeListeners.remove( l);
	}

	/**
	 * With 2 actions and 1 mode this yields
	 * ";actions.ExecuteActionScript(0);actions.ExecuteActionScript(1);modes.ScriptMode(0)"; with
	 * no scripts it yields "".
	 */
	public String toScriptString() {
		StringBuffer result = new StringBuffer();
		int actions = getScriptList( "Actions").size();
		for (int i = 0; i < actions; i++) {
			result.append( ";" + "actions.ExecuteActionScript(" + i + ")");
		}
		int modes = getScriptList( "Modes").size();
		for (int i = 0; i < modes; i++) {
			result.append( ";" + "modes.ScriptMode(" + i + ")");
		}
		return result.toString();
	}
}
