/*
 * A 240 by 240 panel that edits a TextInput through a radial menu: every mouse move or drag is
 * passed to the ModeController, and the panel then repaints. The menu holds a title, a Shift node,
 * six letter groups and a group of caret and backspace commands. Each handler edits the target's
 * text or caret and then reactivates the menu at the panel centre (120,120). The Shift flag is
 * read by the letter nodes and their labels, and it is cleared after one letter.
 */
package app.construction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Text entry panel using the QuikWriting technique.
 */
public class QuikWritingPanel extends Component implements Displayable {
    private ModeController layout;
    private final static Dimension preferredSize=new Dimension(240,240);
    private TextInput target;
    private boolean shiftActive=false;

    public QuikWritingPanel(TextInput target){
	this.target=target;
	layout=new ModeController();  
	Node nodeSHIFT=new Node("Shift",new ToolHandler() {
		public void invoke(Node tool){
		    setShiftActive(true);
		}
	    });
			
    Node q=buildMenuTree();

	// inserts the chosen letter at the caret
	ToolHandler h=new ToolHandler() {
		public void invoke(Node tool) {
		    String text=getTarget().getText();
		    int caretpos=getTarget().getCaretPosition();
		    String a=tool.getName();
		    // Shift upper-cases one letter and then turns off; "ab" with caret 1 and letter x
		    // becomes "axb" with caret 2.
		    if (isShiftActive()) {
			a=a.toUpperCase();	
			setShiftActive(false);  }
		    text=text.substring(0,caretpos)+a+text.substring(caretpos);

		    getTarget().setText(text);
		    getTarget().setCaretPosition(caretpos+1);
		    getLayout().activate(120,120);
		}};

	// Each letter group's wedge number equals its index in this array, and index 5 holds the
	// editing group.
	Node [] popuptree = 
	    new Node[] {new Node("QuikWriting"), //title
			nodeSHIFT,			
			buildLetterGroup(2,h),
			buildLetterGroup(3,h),
			buildLetterGroup(4,h),
			q,
			buildLetterGroup(6,h),
			buildLetterGroup(7,h),
			buildLetterGroup(8,h)};
	layout.setTools(popuptree);
	layout.activate(120,120);  

	addMouseMotionListener(new MouseMotionListener() {
		public void mouseMoved(MouseEvent e) {
		    getLayout().handleMouse(e);
		    repaint();
		}
		/**
		   Invoked when a mouse button is pressed on a component and then 
		   dragged.  <code>MOUSE_DRAGGED</code> events will continue to be 
		   delivered to the component where the drag originated until the 
		   mouse button is released (regardless of whether the mouse position 
		   is within the bounds of the component).
		   <p>
		   Due to platform-dependent Drag&Drop implementations,
		   <code>MOUSE_DRAGGED</code> events may not be delivered during a native
		   Drag&Drop operation.
		*/
		public void mouseDragged(MouseEvent e) {
		    getLayout().handleMouse(e);
		    repaint();
		}});
    }		

    /**
     * left, backspace and right sit at indices 4 to 6; h is a blank first node, and every other
     * slot shares one node carrying layout.popListener.
     */
    private Node buildMenuTree(){		
	Node h=new Node("");
	Node f=new Node("",layout.popListener);
	Node [] specialchars=
	    new Node[]{ h,f,f,f,
			new Node("left",new ToolHandler() { 
				public void invoke(Node tool) {
				    int caretpos=getTarget().getCaretPosition();
				    if (caretpos>0) getTarget().setCaretPosition(caretpos-1);
				    getLayout().activate(120,120);
				}}),
			new Node("backspace",new ToolHandler() { 
				public void invoke(Node tool) {
				    String text=getTarget().getText();
				    int caretpos=getTarget().getCaretPosition();
				    // Backspace drops the character before the caret: "abc" with caret 2 becomes
				    // "ac" with caret 1. At caret 0 it only reactivates the menu.
				    if (caretpos>0) {
					text=text.substring(0,caretpos-1)+text.substring(caretpos);
					getTarget().setText(text);
					getTarget().setCaretPosition(caretpos-1);
				    }
				    getLayout().activate(120,120);
				}}),
			new Node("right",new ToolHandler() {
				public void invoke(Node tool) {
				    int caretpos=getTarget().getCaretPosition();
				    if (caretpos<getTarget().getText().length()) getTarget().setCaretPosition(caretpos+1);
				    getLayout().activate(120,120);
				}}),
			f,f};
	Node q=new Node("< bs >",specialchars);
	return q;
    }

    /**
     * Letters come from the localized string for the wedge and are centred on it in slots 1 to 8,
     * wrapping past either end; slot 0 is a filler, and slots left empty share one popListener
     * node. For wedge 2 and a four-letter word, left is 0, so the letters land in slots 8, 1, 2
     * and 3.
     */
    private Node buildLetterGroup(int wedge,ToolHandler h) {
	String word = Localizer.translate("quikwriting."+wedge);
	Node popupfiller=new Node("");
	Node [] charsForGroup=new Node[9];
	charsForGroup[0]=popupfiller;
	Node leftWedge=new Node("",layout.popListener);
	for (int i=1;i<charsForGroup.length;i++) {
	    charsForGroup[i]=leftWedge;
	}
	//make a node from each char
	int left=wedge-(word.length()/2);
	int right=left+word.length();
	for (int i=left;i<right;i++) {
	    int insertidx=i;
	    if (insertidx<=0) insertidx+=8;
	    if (insertidx>8) insertidx-=8;
	    charsForGroup[insertidx]=new Node(""+word.charAt(i-left),h) {
		    public String getName() {
			if (isShiftActive()) 
			    return super.getName().toUpperCase();
			else
			    return super.getName();
		    }
		};
	}
	Node leftWedge3=new Node(word,charsForGroup);
	leftWedge3.setInfo(new NodeInfo()  {
		public Dimension getSize() {
		    return null;
		}
		public void paintIcon(ViewPort w,Graphics g, int figure, int index) { }
	    	public boolean hasIcon()
		{return false;}
		public void drawLabel(Graphics g, double x, int y, double currentDistance, int origx, int origy) {
		    // Each letter gets an equal share of 90% of currentDistance, starting half the word's
		    // letter count (halved as an integer) before x, and it is upper-cased while Shift is
		    // on.
		    double avail=currentDistance*0.9;
		    double letw=avail/leftWedge3.getName().length();
		    double lx=x-(leftWedge3.getName().length()/2)*letw;   
		    
		    for (int i=0;i<leftWedge3.getName().length();i++) {
			String restmp=""+leftWedge3.getName().charAt(i);
			if (isShiftActive()) restmp=restmp.toUpperCase();
			Point start=RadialLayout.textOffset(g.getFontMetrics().stringWidth(restmp), 
										   g.getFontMetrics().getAscent(), lx);
			Point end=RadialLayout.pointAt(lx, y);
			g.drawString(restmp, origx+end.x-start.x, origy-(end.y-start.y));
			lx+=letw;
		    }
		    
		}
	    });
	return leftWedge3;
    }
    

    public Dimension getPreferredSize(){
	return preferredSize;
    }
	
    public void paint(Graphics g){
	layout.draw(null,g,120,120);
    }
  
    private boolean setShiftActive(boolean b) {
	return (shiftActive=b);
    }
    private ModeController getLayout() {
	return layout;
    }
    private TextInput getTarget() {
	return target;
    }
    private boolean isShiftActive() {
	return shiftActive;
    }
}
