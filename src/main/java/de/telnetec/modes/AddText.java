/*
 * Lets the user add a text, edit an existing one, or rename an element through a TextInsertDialog.
 * mode drives it: 2 is idle, 1 is text entry, 0 is renaming. In idle mode, mouseMoved picks the
 * case from what lies under the pointer and opens the dialog; while the dialog is open, moving
 * over elements inserts their text or name into it. applyText then carries out the edit and
 * records undo, and reset returns the mode to 2.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.ElementView;
import app.construction.ErrorHandler;
import app.construction.HitOptions;
import app.construction.Localizer;
import app.construction.Logger;
import app.construction.RenameAction;
import app.construction.StateCommand;
import app.construction.TextChangeOperation;
import app.construction.TextElement;
import app.construction.TextInsertDialog;
import app.construction.UndoableGroup;
import app.construction.ViewPort;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.LabelText;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class AddText extends AbstractMode {
	private static final Logger log=Logger.getLogger("de.telnetec.modes.AddText");

	public final HitOptions hitOptions = new HitOptions();

	public TextInsertDialog textDialog;

	public int mode;
	/** The element being edited or created */
	public PGElement currentElement;
	/** The label being edited */
	public PGElement editedLabel;

	private StateCommand changeEdit;
	private Text text;

	private String oldText;

	/**
	 * Pointer position, viewport and world position saved when a text dialog opens; applyText uses
	 * them to place the text.
	 */
	public int startX,startY;

	public ViewPort canvas;

	public Vec position;
	
	/**
	 * In mode 2: a hit whose construction is a Text not labelling anything is edited in mode 1;
	 * otherwise the labelled element of a hit label, or with no hit any element under the pointer,
	 * is renamed in mode 0; with nothing found at all, a new Text is created in mode 1.
	 */
	public void mouseMoved(MouseEvent e, Vec v, ViewPort c) {
		switch (mode) {
		    case 0: // rename mode
		        showElementName(e, c);
		        break;
		    case 1: // edit text mode
			    showElementText(e, c);
			    break;
			case 2:
				ElementView ea;
				ElementView ev;
				ea = c.getGraphic(hitOptions, e.getX(), e.getY());
				if (ea != null) 
				  text = (Text) ea.element.construction;
				else 
				  text = null;
				PGElement labelOf = null;
				System.out.println("textAlgorithm = "+text);
				if (text instanceof LabelText)
					labelOf = ((LabelText) text).getLabeledElement();
				System.out.println("labelOf = "+labelOf);
				if ((text != null) && (labelOf == null)) {
					if (log.isDebugEnabled())
						log.debug("Editing old Text: "+oldText);
					mode = 1;
                    oldText = text.getText();
					currentElement = text.getOutput()[0];
				} else {
					if (text == null)
						ev =
							c.findGraphic(pgElementClass != null ? pgElementClass
									: (pgElementClass = AddText.loadClass("de.telnetec.geometry.PGElement")),
									e.getX(),e.getY(),true);
					else
						ev = c.getGraphicFor2(labelOf);
					if (ev != null) {
						mode = 0;
						editedLabel = ev.element;
						if (editedLabel != null) {
							if (log.isDebugEnabled())
								log.debug("Editing label: "+editedLabel.name);
							RenameAction act = new RenameAction(editedLabel, document);
							changeEdit = new StateCommand(act,act,editedLabel, editedLabel, "LabelChange");
							textDialog = TextInsertDialog.show("changeName", editedLabel.name, c, e, this, enabled);
						}
						// The rename path returns before startX, startY, canvas and position are
						// saved; the rename case of applyText does not use them.
						return;
					} else {
						log.debug("creating new Text");
						mode = 1;
						oldText = null;
						text = new Text();
						currentElement = text.createElements()[0];
					}
				}
				textDialog = TextInsertDialog.show("enterText", oldText, c, e, this, enabled);
				startX=e.getX();
				startY=e.getY();
				this.canvas=c;
				this.position=v;
				break;
			default:
				break;
		}
	}

	/**
	 * Filled by loadClass on first use and then reused by every hit search in this mode.
	 */
	public static Class pgElementClass;

	/**
	 * While a text is typed, hovering a TextElement inserts the text of its Text or Calculation,
	 * or else a reference of the form @$"name" built from its name.
	 */
	private void showElementText(MouseEvent e, ViewPort c) {
		ElementView ea = c.findGraphic(pgElementClass != null ?  pgElementClass
	            : (pgElementClass = AddText.loadClass("de.telnetec.geometry.PGElement")), e
	            .getX(), e.getY(), true);
        if (ea != null) {
            PGElement g = ea.element;
            if (g != null && g instanceof TextElement) {
                if (g.construction instanceof Text) {
                    textDialog.insertText(((Text) g.construction).getText());
                } else if (g.construction instanceof Calculation) {
                    textDialog.insertText(((Calculation) g.construction).getText());
                } else textDialog.insertText("@$\""+g.name+"\"");
            }
        }
    }

    /**
     * While renaming, hovering an element inserts its name into the dialog.
     */
    private void showElementName(MouseEvent e, ViewPort c) {
        ElementView ea = c.findGraphic(pgElementClass != null ?  pgElementClass
    		            : (pgElementClass = AddText.loadClass("de.telnetec.geometry.PGElement")), e
                .getX(), e.getY(), true);
        if (ea != null) {
            PGElement g = ea.element;
            if (g != null) {
                textDialog.insertText(g.name);
            }
        }
    }
    
    public void clearHandler() {
		super.clearHandler();
		mode=2;
    }
	
    /**
     * Outside idle mode a dialog was opened by mouseMoved, so it is cancelled.
     */
    public void onEnter() {
        if (mode != 2)
            textDialog.cancel();
    }

	public void reset() {
		textDialog = null;
		mode = 2;
	}
    
    public void applyText(String s) {
        switch (mode) {
            case 0: // rename mode
                // A null or unchanged name does nothing, and a name containing a double quote is
                // refused with a message.
                if (s != null && !s.equals(editedLabel.name)) {
                	if (s.indexOf('"') != -1) {
                		ErrorHandler.showMessage(Localizer.translate("illegalCharTitle"),Localizer.translate("illegalCharMessage"),true);
                	} else {
	                    document.deselectAll();
	                    PGElement known = document.construction.getElementByLabel(s);
	                    if (known == null) {
	                        document.construction.renameElement(editedLabel, s);
	                        editedLabel.construction.updateOutputs();
	                        document.history.pushUndo(changeEdit);
	                    } else {
	                        // When the dialog returns 1 the two names are swapped through a
	                        // temporary one. Example: renaming A to B while B exists gives nameA
	                        // "BTMP", with X appended until free; A becomes BTMP, B becomes A,
	                        // then BTMP becomes B, all in one undo group.
	                        if (ErrorHandler.chooseFromTwo("alreadyKnownTitle","alreadyKnownMessage","cancel","exchange",1,0) == 1) {
	                            // swap the names using a temporary free name
	                            String nameA = s + "TMP";
	                            String nameB = editedLabel.name;
	                            while (document.construction.getElementByLabel(nameA) != null) {
	                                nameA += "X";
	                            }
	                            UndoableGroup group = new UndoableGroup();
	                            renameElement(nameA, group, editedLabel);
	                            renameElement(nameB, group, known);
	                            renameElement(s, group, editedLabel);
	                            document.history.pushUndo(group);
	                        }
	                    }
	                }
                }
                break;
            case 1: // edit text mode
                // For an existing text the undo command is built before setText, while the old
                // text is still in place; a new text gets none.
                StateCommand changeText = null;
                if (oldText != null) {
	                TextChangeOperation ca = new TextChangeOperation((TextElement) currentElement, document);
	                changeText = new StateCommand(ca,ca,currentElement, currentElement, "TextChange");
                }
                canvas.persistence.setOrigin(startX,startY,((TextElement)currentElement).origin);
                text.setText(s);
                text.recompute();
                if (oldText != null)
                    document.construction.updateElement(currentElement, document);
                // An edited text is in the construction already; only a new one is inserted.
                TextElement te = (TextElement) (oldText == null ? document.findElement(currentElement) : currentElement);
    			canvas.placeObject(te,startX,startY,position,document.construction);
    			Document.notifier.fire(document);
                document.refresh();
                if (oldText == null) {
                	document.history.resetSelection();
                } else {
                    document.history.pushUndo(changeText);
                }
                break;
        }
        // Every path, including an ignored or refused rename, ends back in idle mode 2 with no
        // dialog.
        reset();
    }

    /**
     * Renames one element, refreshes its construction's outputs and adds a LabelChange command for
     * it to the group.
     */
    private void renameElement(String nameB, UndoableGroup group, PGElement known) {
        document.construction.renameElement(known, nameB);
        known.construction.updateOutputs();
        RenameAction ca = new RenameAction(known, document);
        group.addAction(new StateCommand(ca,ca, known, known, "LabelChange"));
    }
    
	public void setEnabled(boolean enabled) {
    	  this.enabled = enabled;
    }

    public boolean isEnabled() {
      return enabled;
    }
    
    public boolean enabled = false;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, which is unchecked, so the inline
     * lookups need no try block.
     */
    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
