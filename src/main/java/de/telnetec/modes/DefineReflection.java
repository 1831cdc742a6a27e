/*
 * Builds the image of one selected element reflected in another by chaining construction
 * algorithms through view.construct. Mouse clicks and releases move the drag handle to the
 * pointer, change the selection and then call updateReflection. updateReflection keeps the first
 * pick in firstElement across calls. On the second pick it chooses a recipe from the runtime types
 * of both elements and, for ElementData, from its flags and the geometry context. Each recipe
 * passes false for helper steps and true only for its last step, then hides the helpers'
 * coordinates. clearHandler sets dragHandle and resets the status key, so the mouse handlers
 * depend on it having run.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Localizer;
import app.construction.Point2;
import app.construction.PointBuilder;
import app.construction.PointConstruction;
import app.construction.AbstractGeometry;
import app.construction.ViewPort;

import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PolarLine;
import de.telnetec.algorithms.PolarPoint;
import de.telnetec.algorithms.RandomLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
Creates reflections relative to element selected.
*/
public class DefineReflection extends AbstractMode {
  /**
   * The mirror element. It is set when the selection has exactly one member and kept while a
   * second member is added, so it tells which of two selected elements came first.
   * updateReflection clears it only when the selection is empty.
   */
  public PGElement firstElement;
  /**
   * The element being reflected. For a two-member selection it is whichever member is not
   * firstElement, and it is what construction.assign receives after the recipes run.
   */
  public PGElement secondElement;
  /**
   * The element that the mouse handlers move to the pointer and then select. clearHandler points
   * it at view.pointBuilder.
   */
  public PointBuilder dragHandle;
  /**
   * Suffix appended to getClassName() to form the Localizer key for the status line.
   * updateReflection recomputes it from the type of firstElement on every call.
   */
  public String modeName= "_Startup";
  
  
  /**
   * Empties the selection, re-targets dragHandle and shows the startup status. firstElement and
   * secondElement are left as they are; the next updateReflection with an empty or one-member
   * selection overwrites them.
   */
  public void clearHandler() {
    super.clearHandler();
    view.construction.flushSelection();
    dragHandle= view.pointBuilder;      
    Document.notifier.fire(view);
    modeName= "_Startup";
    view.setStatus(Localizer.getMessage(getClassName() + modeName));
  }

  /**
   * The drag goes through the ViewPort parameter, while the selection change goes through
   * this.view. Because the handle is toggled rather than set, repeated releases alternate between
   * adding it to the selection and removing it. updateReflection then reacts to the new selection
   * size.
   */
  public void mouseReleased(MouseEvent e, Vec firstP, ViewPort view) {
    view.dragObject(dragHandle, e.getX(),e.getY());
    this.view.construction.toggleSelection(dragHandle);
    updateReflection();
  }

  /**
   * Holding Shift gives clear=false, which keeps earlier picks so a second element can join them.
   * A plain click passes clear=true, which restarts picking from the handle alone.
   */
  public void mouseClicked(MouseEvent e, Vec firstP, ViewPort view) {
    view.dragObject(dragHandle, e.getX(),e.getY());
    boolean clear = !e.isShiftDown();
    this.view.construction.setSelection(dragHandle, clear);
    updateReflection();
  }

  /**
    To update reflections.
  */
  public void updateReflection() {
    // Dispatches on selection size. A size of 0 forgets both picks, 1 records the mirror and 2
    // builds a reflection. A size above 2 builds nothing and only refreshes the status key from
    // the current firstElement.
    ElementSet selec= this.view.construction.selection.getSelection();

    if(selec.size()==0) { // no selection at all
      firstElement= null;
      secondElement= null;
    }      
    if(selec.size()==1) { // first element
      // Whatever is selected alone becomes the mirror, replacing any earlier firstElement.
      firstElement= selec.getAt(0);
    }      
    if(selec.size()==2) { // second element
      // firstElement, not selection order, decides which member is reflected. With selection [A,
      // B] and firstElement A, getAt(1) is B, so secondElement is B. With [B, A] and firstElement
      // A, getAt(1) equals firstElement, so secondElement is getAt(0), which is B. If firstElement
      // is neither member, getAt(1) is used.
      PGElement sele= selec.getAt(1);
      if(sele==firstElement) secondElement= selec.getAt(0);
      else secondElement= sele;
      // The type pairs are tested by separate ifs, not else-if, so every test that matches runs
      // its recipe. Here a Point2 comes first and a PointConstruction second. Orthogonal(second,
      // first) gives l1 and Meet(second, l1) gives pp1. CircleMP(first, pp1) and
      // OtherIntersectionCL with pp1 as the known crossing give np. The result is the Orthogonal
      // of l1 and np.
      if(firstElement instanceof Point2 && secondElement instanceof PointConstruction) {
        PGElement[] eArray1= {secondElement,firstElement};
        PGElement l1= view.construct(new Orthogonal(),eArray1,false); // LINE 1
        PGElement[] eArray2= {secondElement,l1};
        PGElement pp1= view.construct(new Meet(),eArray2,false); // PP1
        PGElement[] eArray3= {firstElement,pp1};
        PGElement ci1= view.construct(new CircleMP(),eArray3,false); // CI1
        PGElement[] eArray4= {ci1,l1,pp1};
        PGElement np= view.construct(new OtherIntersectionCL(),eArray4,false); // NP
        PGElement[] eArray5= {l1,np};
        view.construct(new Orthogonal(),eArray5,true);
        view.drawMode.refresh();
      }
      // A PointConstruction comes first and a Point2 second. It starts with the same Orthogonal
      // and Meet steps, but CircleMP takes pp1 first and the point second. The result is the
      // OtherIntersectionCL point itself, with secondElement as the known crossing, so the image
      // is a point rather than a line.
      if(firstElement instanceof PointConstruction && secondElement instanceof Point2) {
        PGElement[] eArray1= {firstElement,secondElement};
        PGElement l1= view.construct(new Orthogonal(),eArray1,false); // LINE 1
        PGElement[] eArray2= {firstElement,l1};
        PGElement pp1= view.construct(new Meet(),eArray2,false); // PP1
        PGElement[] eArray3= {pp1,secondElement};
        PGElement ci1= view.construct(new CircleMP(),eArray3,false); // CI1
        PGElement[] eArray4= {ci1,l1,secondElement};
        view.construct(new OtherIntersectionCL(),eArray4,true); // NP
        view.drawMode.refresh();
      }
      // Both are Point2. Join and CircleMP both take first then second, and the result is the
      // crossing of that circle and line other than secondElement. No helpers are hidden on this
      // path.
      if(firstElement instanceof Point2 && secondElement instanceof Point2) {
        PGElement[] eArray1= {firstElement,secondElement};
        PGElement ls= view.construct(new Join(),eArray1,false); // LineS
        PGElement[] eArray2= {firstElement,secondElement};
        PGElement ci= view.construct(new CircleMP(),eArray2,false); // CI
        PGElement[] eArray3= {ci,ls,secondElement};
        view.construct(new OtherIntersectionCL(),eArray3,true); // NP
        view.drawMode.refresh();
      }
      if(firstElement instanceof PointConstruction && secondElement instanceof PointConstruction) {
        PGElement[] eArray0= {firstElement,secondElement};
        // ps is the Meet of the two picks and is the first argument of the final Join. It is not
        // in the suppress list, so it keeps its coordinates.
        PGElement ps= view.construct(new Meet(),eArray0,false); // PS
        // RandomLine takes no parents, so it is given an empty input array.
        PGElement[] eArray1= {};
        PGElement rl= view.construct(new RandomLine(),eArray1,false); // RandomLine
        PGElement[] eArray2= {rl,secondElement};
        // prl is a point on the second element, taken where the random helper line meets it. It
        // goes through the same Orthogonal, Meet, CircleMP and OtherIntersectionCL chain as the
        // point case to give np, and Join(ps, np) is the result.
        PGElement prl= view.construct(new Meet(),eArray2,false); // PRL
        PGElement[] eArray3= {firstElement,prl};
        PGElement l1= view.construct(new Orthogonal(),eArray3,false); // L1
        PGElement[] eArray4= {firstElement,l1};
        PGElement p1= view.construct(new Meet(),eArray4,false); // P1
        PGElement[] eArray5= {p1,prl};
        PGElement ci2= view.construct(new CircleMP(),eArray5,false);
        PGElement[] eArray6= {ci2,l1,prl};
        PGElement np= view.construct(new OtherIntersectionCL(),eArray6,false); // NP -> new point
        PGElement[] eArray7= {ps,np};
        view.construct(new Join(),eArray7,true); // NL -> new line
        suppressElementCoords(new PGElement[]{rl,prl,l1,p1,ci2,np});
        view.drawMode.refresh();
      }
      if(firstElement instanceof Point2 && secondElement instanceof ElementData) {
        // Three paths are chosen by the ElementData flags and the context. isCircle in the
        // Euclidean context takes the first path. hyperbolicCircle in the hyperbolic context, or
        // ellipticCircle in the elliptic one, takes the second. Anything else takes the five-point
        // conic path, including a circle whose flag does not match the current context.
        if(((ElementData)secondElement).isCircle && view.construction.getContext()==AbstractGeometry.euclideanModel) {
          PGElement[] eArray1= {secondElement};
          // cir is reflected through the first element to r5 by Join, CircleMP and
          // OtherIntersectionCL. r2 is a point on the circle found with a random helper line.
          // Compass(cir, r2, r5) builds the image.
          PGElement cir= view.construct(new Center(),eArray1,false);
          PGElement[] eArray2= {};
          PGElement r1= view.construct(new RandomLine(),eArray2,false); // RandomLine
          PGElement[] eArray3= {secondElement,r1}; // r1 is helping line
          // The extra int argument picks which root of the conic-line intersection is taken. It is
          // 0 here; 1 elsewhere selects the other root.
          PGElement r2= view.construct(new IntersectionConicLine(),eArray3,0,false); // zero-selected root
          PGElement[] eArray4= {firstElement,cir};
          PGElement r3= view.construct(new Join(),eArray4,false);
          PGElement[] eArray5= {firstElement,cir};
          PGElement r4= view.construct(new CircleMP(),eArray5,false);
          PGElement[] eArray6= {r4,r3,cir};
          PGElement r5= view.construct(new OtherIntersectionCL(),eArray6,false);
          PGElement[] eArray7= {cir,r2,r5};
          view.construct(new Compass(),eArray7,true);
          suppressElementCoords(new PGElement[]{r1,r2});
        }
        else if(((((ElementData)secondElement).hyperbolicCircle && view.construction.getContext()==AbstractGeometry.hyperbolicModel) | 
                     (((ElementData)secondElement).ellipticCircle && view.construction.getContext()==AbstractGeometry.ellipticModel))) {
          // No Center is used on this path. r2 and r3 are the two roots of the circle with helper
          // line r1. Each root is passed with the circle to PolarPoint, and the Orthogonal of each
          // result with its root is built. The Meet of the two, r8, then stands where cir stands
          // in the Euclidean path: it is the point reflected and the first Compass argument.
          PGElement[] eArray1= {};
          PGElement r1= view.construct(new RandomLine(),eArray1,false); // RandomLine
          PGElement[] eArray2= {secondElement,r1}; // r1 is helping line
          PGElement r2= view.construct(new IntersectionConicLine(),eArray2,0,false); // zero-selected root
          PGElement[] eArray3= {secondElement,r1}; // r1 is helping line
          PGElement r3= view.construct(new IntersectionConicLine(),eArray3,1,false);
          // r3 gets point size 0. Unlike r2 it plays no part in the final Compass and only feeds
          // the PolarPoint, Orthogonal and Meet chain.
          r3.getAppearance().setPointSize(0);
          PGElement[] eArray4= {r2,secondElement};
          PGElement r4= view.construct(new PolarPoint(),eArray4,0,false);
          PGElement[] eArray5= {r3,secondElement};
          PGElement r5= view.construct(new PolarPoint(),eArray5,0,false);
          PGElement[] eArray6= {r4,r2};
          PGElement r6= view.construct(new Orthogonal(),eArray6,0,false);
          PGElement[] eArray7= {r5,r3};
          PGElement r7= view.construct(new Orthogonal(),eArray7,0,false);
          PGElement[] eArray8= {r6,r7};
          PGElement r8= view.construct(new Meet(),eArray8,false);           
          PGElement[] eArray9= {firstElement,r8};
          PGElement r9= view.construct(new Join(),eArray9,false);
          PGElement[] eArray10= {firstElement,r8};
          PGElement r10= view.construct(new CircleMP(),eArray10,false);
          PGElement[] eArray11= {r10,r9,r8};
          PGElement r11= view.construct(new OtherIntersectionCL(),eArray11,false);
          PGElement[] eArray12= {r8,r2,r11};
          view.construct(new Compass(),eArray12,true);
          // Only r1 to r7 are hidden; r8 to r11 keep their coordinates.
          suppressElementCoords(new PGElement[]{r1,r2,r3,r4,r5,r6,r7});          
        }
        else {
          // Three random helper lines yield five points on the conic, which ConicBy5 takes as its
          // five inputs. r1 and r2 each give two points: root 0 and the other crossing. r3 gives
          // only its root 0.
          PGElement[] eArray2= {};
          PGElement r1= view.construct(new RandomLine(),eArray2,false); // RandomLine
          PGElement[] eArray3= {};
          PGElement r2= view.construct(new RandomLine(),eArray3,false); // RandomLine
          PGElement[] eArray4= {};
          PGElement r3= view.construct(new RandomLine(),eArray4,false); // RandomLine
          PGElement[] eArray5= {secondElement,r1};
          PGElement pp1= view.construct(new IntersectionConicLine(),eArray5,0,false); // zero-selected root
          PGElement[] eArray6= {secondElement,r1,pp1};
          PGElement np1= view.construct(new OtherIntersectionCL(),eArray6,false);
          // The second crossings np1 and np2 get point size 0, while the roots pp1 to pp3 keep
          // theirs.
          np1.getAppearance().setPointSize(0);
          PGElement[] eArray7= {secondElement,r2};
          PGElement pp2= view.construct(new IntersectionConicLine(),eArray7,0,false); // zero-selected root
          PGElement[] eArray8= {secondElement,r2,pp2};
          PGElement np2= view.construct(new OtherIntersectionCL(),eArray8,false);
          np2.getAppearance().setPointSize(0);
          PGElement[] eArray9= {secondElement,r3};
          PGElement pp3= view.construct(new IntersectionConicLine(),eArray9,0,false); // zero-selected root
          // This pattern repeats for each sampled point X: Join(first, X), CircleMP(first, X),
          // then OtherIntersectionCL of that circle and line with X as the known crossing. The
          // images r6, r9, r12, r15 and r18 are passed to ConicBy5.
          PGElement[] eArray10= {firstElement,pp1};
          PGElement r4= view.construct(new Join(),eArray10,false);
          PGElement[] eArray11= {firstElement,pp1};
          PGElement r5= view.construct(new CircleMP(),eArray11,false);
          PGElement[] eArray12= {r5,r4,pp1};
          PGElement r6= view.construct(new OtherIntersectionCL(),eArray12,false);
          PGElement[] eArray13= {firstElement,np1};
          PGElement r7= view.construct(new Join(),eArray13,false);
          PGElement[] eArray14= {firstElement,np1};
          PGElement r8= view.construct(new CircleMP(),eArray14,false);
          PGElement[] eArray15= {r8,r7,np1};
          PGElement r9= view.construct(new OtherIntersectionCL(),eArray15,false);
          PGElement[] eArray16= {firstElement,pp2};
          PGElement r10= view.construct(new Join(),eArray16,false);
          PGElement[] eArray17= {firstElement,pp2};
          PGElement r11= view.construct(new CircleMP(),eArray17,false);
          PGElement[] eArray18= {r11,r10,pp2};
          PGElement r12= view.construct(new OtherIntersectionCL(),eArray18,false);
          PGElement[] eArray19= {firstElement,np2};
          PGElement r13= view.construct(new Join(),eArray19,false);
          PGElement[] eArray20= {firstElement,np2};
          PGElement r14= view.construct(new CircleMP(),eArray20,false);
          PGElement[] eArray21= {r14,r13,np2};
          PGElement r15= view.construct(new OtherIntersectionCL(),eArray21,false);
          PGElement[] eArray22= {firstElement,pp3};
          PGElement r16= view.construct(new Join(),eArray22,false);
          PGElement[] eArray23= {firstElement,pp3};
          PGElement r17= view.construct(new CircleMP(),eArray23,false);
          PGElement[] eArray24= {r17,r16,pp3};
          PGElement r18= view.construct(new OtherIntersectionCL(),eArray24,false);
          PGElement[] eArray25= {r6,r9,r12,r15,r18};
          view.construct(new ConicBy5(),eArray25,true); // conic through the five reflected points
          // Every helper is hidden, including the five images, so only the resulting conic keeps
          // its coordinates.
          suppressElementCoords(new PGElement[]{r1,r2,r3,pp1,np1,pp2,np2,pp3,r4,r7,r10,r13,r16,r5,r8,r11,r14,r17,r6,r9,r12,r15,r18});
        }
        // This refresh runs once for whichever of the three paths was taken.
        view.drawMode.refresh();
      }
      // The same three-way choice as the point case, but each reflection goes through the first
      // element as a line. The Orthogonal of the first element and the point X is built, and its
      // Meet with the first element is the foot. Then CircleMP(foot, X) is built, and
      // OtherIntersectionCL with X as the known crossing gives X's image.
      if(firstElement instanceof PointConstruction && secondElement instanceof ElementData) {
        if(((ElementData)secondElement).isCircle && view.construction.getContext()==AbstractGeometry.euclideanModel) {
          PGElement[] eArray1= {secondElement};
          PGElement cir= view.construct(new Center(),eArray1,false);
          PGElement[] eArray2= {};
          PGElement r2= view.construct(new RandomLine(),eArray2,false); // RandomLine
          PGElement[] eArray3= {secondElement,r2}; // r2 is helping line
          PGElement r3= view.construct(new IntersectionConicLine(),eArray3,0,false); // zero-selected root
          PGElement[] eArray4= {firstElement,cir};
          // cir is carried through that chain to r8, and Compass(cir, r3, r8) builds the image. r3
          // is the root found on the circle with helper line r2.
          PGElement r5= view.construct(new Orthogonal(),eArray4,false);
          PGElement[] eArray5= {firstElement,r5};
          PGElement r6= view.construct(new Meet(),eArray5,false);
          PGElement[] eArray6= {r6,cir};
          PGElement r7= view.construct(new CircleMP(),eArray6,false);
          PGElement[] eArray7= {r7,r5,cir};
          PGElement r8= view.construct(new OtherIntersectionCL(),eArray7,false);
          PGElement[] eArray8= {cir,r3,r8};
          view.construct(new Compass(),eArray8,true);
          suppressElementCoords(new PGElement[]{r2,r3});          
        }
        else if(((((ElementData)secondElement).hyperbolicCircle && view.construction.getContext()==AbstractGeometry.hyperbolicModel) | 
                 (((ElementData)secondElement).ellipticCircle && view.construction.getContext()==AbstractGeometry.ellipticModel))) {
          PGElement[] eArray2= {};
          PGElement r1= view.construct(new RandomLine(),eArray2,false); // RandomLine
          PGElement[] eArray3= {secondElement,r1}; // r1 is helping line
          PGElement r2= view.construct(new IntersectionConicLine(),eArray3,0,false); // zero-selected root
          PGElement[] eArray4= {secondElement,r1}; // r1 is helping line
          PGElement r3= view.construct(new IntersectionConicLine(),eArray4,1,false);
          r3.getAppearance().setPointSize(0);
          PGElement[] eArray5= {r2,secondElement};
          PGElement r4= view.construct(new PolarPoint(),eArray5,0,false);
          PGElement[] eArray6= {r3,secondElement};
          PGElement r5= view.construct(new PolarPoint(),eArray6,0,false);
          PGElement[] eArray7= {r4,r2};
          PGElement r6= view.construct(new Orthogonal(),eArray7,0,false);
          PGElement[] eArray8= {r5,r3};
          PGElement r7= view.construct(new Orthogonal(),eArray8,0,false);
          PGElement[] eArray9= {r6,r7};
          // r8 again stands in for the center. It is reflected in the first element to r12, and
          // the result is Compass(r8, r2, r12).
          PGElement r8= view.construct(new Meet(),eArray9,false);           
          PGElement[] eArray10= {firstElement,r8};
          PGElement r9= view.construct(new Orthogonal(),eArray10,false);
          PGElement[] eArray11= {firstElement,r9};
          PGElement r10= view.construct(new Meet(),eArray11,false);
          PGElement[] eArray12= {r10,r8};
          PGElement r11= view.construct(new CircleMP(),eArray12,false);
          PGElement[] eArray13= {r11,r9,r8};
          PGElement r12= view.construct(new OtherIntersectionCL(),eArray13,false);
          PGElement[] eArray14= {r8,r2,r12};
          view.construct(new Compass(),eArray14,true);
          suppressElementCoords(new PGElement[]{r1,r2,r3,r4,r5,r6,r7});          
        }
        else {
          // Five conic points are sampled as in the point case. Each goes through the Orthogonal,
          // Meet, CircleMP and OtherIntersectionCL chain, and the images r7, r11, r15, r19 and r23
          // are passed to ConicBy5.
          PGElement[] eArray2= {};
          PGElement r1= view.construct(new RandomLine(),eArray2,false); // RandomLine
          PGElement[] eArray3= {};
          PGElement r2= view.construct(new RandomLine(),eArray3,false); // RandomLine
          PGElement[] eArray4= {};
          PGElement r3= view.construct(new RandomLine(),eArray4,false); // RandomLine
          PGElement[] eArray5= {secondElement,r1};
          PGElement pp1= view.construct(new IntersectionConicLine(),eArray5,0,false); // zero-selected root
          PGElement[] eArray6= {secondElement,r1,pp1};
          PGElement np1= view.construct(new OtherIntersectionCL(),eArray6,false);
          np1.getAppearance().setPointSize(0);
          PGElement[] eArray7= {secondElement,r2};
          PGElement pp2= view.construct(new IntersectionConicLine(),eArray7,0,false); // zero-selected root
          PGElement[] eArray8= {secondElement,r2,pp2};
          PGElement np2= view.construct(new OtherIntersectionCL(),eArray8,false);
          np2.getAppearance().setPointSize(0);
          PGElement[] eArray9= {secondElement,r3};
          PGElement pp3= view.construct(new IntersectionConicLine(),eArray9,0,false); // zero-selected root
          PGElement[] eArray10= {firstElement,pp1};
          PGElement r4= view.construct(new Orthogonal(),eArray10,false);
          PGElement[] eArray11= {firstElement,r4};
          PGElement r5= view.construct(new Meet(),eArray11,false);
          PGElement[] eArray12= {r5,pp1};
          PGElement r6= view.construct(new CircleMP(),eArray12,false);
          PGElement[] eArray13= {r6,r4,pp1};
          PGElement r7= view.construct(new OtherIntersectionCL(),eArray13,false);
          PGElement[] eArray14= {firstElement,np1};
          PGElement r8= view.construct(new Orthogonal(),eArray14,false);
          PGElement[] eArray15= {firstElement,r8};
          PGElement r9= view.construct(new Meet(),eArray15,false);
          PGElement[] eArray16= {r9,np1};
          PGElement r10= view.construct(new CircleMP(),eArray16,false);
          PGElement[] eArray17= {r10,r8,np1};
          PGElement r11= view.construct(new OtherIntersectionCL(),eArray17,false);
          PGElement[] eArray18= {firstElement,pp2};
          PGElement r12= view.construct(new Orthogonal(),eArray18,false);
          PGElement[] eArray19= {firstElement,r12};
          PGElement r13= view.construct(new Meet(),eArray19,false);
          PGElement[] eArray20= {r13,pp2};
          PGElement r14= view.construct(new CircleMP(),eArray20,false);
          PGElement[] eArray21= {r14,r12,pp2};
          PGElement r15= view.construct(new OtherIntersectionCL(),eArray21,false);
          PGElement[] eArray22= {firstElement,np2};
          PGElement r16= view.construct(new Orthogonal(),eArray22,false);
          PGElement[] eArray23= {firstElement,r16};
          PGElement r17= view.construct(new Meet(),eArray23,false);
          PGElement[] eArray24= {r17,np2};
          PGElement r18= view.construct(new CircleMP(),eArray24,false);
          PGElement[] eArray25= {r18,r16,np2};
          PGElement r19= view.construct(new OtherIntersectionCL(),eArray25,false);
          PGElement[] eArray26= {firstElement,pp3};
          PGElement r20= view.construct(new Orthogonal(),eArray26,false);
          PGElement[] eArray27= {firstElement,r20};
          PGElement r21= view.construct(new Meet(),eArray27,false);
          PGElement[] eArray28= {r21,pp3};
          PGElement r22= view.construct(new CircleMP(),eArray28,false);
          PGElement[] eArray29= {r22,r20,pp3};
          PGElement r23= view.construct(new OtherIntersectionCL(),eArray29,false);
          PGElement[] eArray30= {r7,r11,r15,r19,r23};
          view.construct(new ConicBy5(),eArray30,true); // conic through the five reflected points
          suppressElementCoords(new PGElement[]{r1,r2,r3,pp1,np1,pp2,np2,pp3,r4,r8,r12,r16,r20,r5,r9,r13,r17,r21,r6,r10,r14,r18,r22,r7,r11,r15,r19,r23});
        }
        view.drawMode.refresh();
      }
      // The circle-first recipes run only in the Euclidean context. In other contexts a circle
      // picked first builds nothing here, yet the status still reads _CircleReflection. For a
      // circle then a Point2: PolarPoint of the point and circle gives pp1, Orthogonal(pp1, point)
      // gives l1, and Meet(pp1, l1) is the result.
      if(firstElement instanceof ElementData && secondElement instanceof Point2 && 
        ((ElementData)firstElement).isCircle && view.construction.getContext()==AbstractGeometry.euclideanModel) {
        PGElement[] eArray1= {secondElement,firstElement};
        PGElement pp1= view.construct(new PolarPoint(),eArray1,false); // PP1
        PGElement[] eArray3= {pp1,secondElement};
        PGElement l1= view.construct(new Orthogonal(),eArray3,false); // l1
        PGElement[] eArray4= {pp1,l1};
        view.construct(new Meet(),eArray4,true);
        view.drawMode.refresh();
      }
      // Circle then PointConstruction: PolarLine of the line and circle, the circle's Center, and
      // the Mid of those two give pp1. The result is CircleMP(pp1, cir), with the original
      // circle's center as the second argument.
      if(firstElement instanceof ElementData && secondElement instanceof PointConstruction && 
        ((ElementData)firstElement).isCircle && view.construction.getContext()==AbstractGeometry.euclideanModel) {
        PGElement[] eArray1= {secondElement,firstElement};
        PGElement pl1= view.construct(new PolarLine(),eArray1,false);
        PGElement[] eArray2= {firstElement};
        PGElement cir= view.construct(new Center(),eArray2,false);
        PGElement[] eArray3= {pl1,cir};
        PGElement pp1= view.construct(new Mid(),eArray3,false);
        PGElement[] eArray4= {pp1,cir};
        view.construct(new CircleMP(),eArray4,true);
        view.drawMode.refresh();
      }
      // Two Euclidean circles give the CircleBy3 through p1, p2 and p3. cb1 and bop are roots 0
      // and 1 of the second circle with pp1b, and the lines from cc1 to them meet pp1 at p1 and
      // p2. bc3 is root 0 of the second circle with the center line cl1; pp3 comes from bc3 and
      // the first circle, and it meets cl1 at p3.
      if(firstElement instanceof ElementData && secondElement instanceof ElementData && 
        ((ElementData)firstElement).isCircle && ((ElementData)secondElement).isCircle && 
        view.construction.getContext()==AbstractGeometry.euclideanModel) {
        PGElement[] eArray1= {firstElement};
        PGElement cc1= view.construct(new Center(),eArray1,false); // CC1
        PGElement[] eArray2= {secondElement};
        PGElement cc2= view.construct(new Center(),eArray2,false); // CC2
        PGElement[] eArray3= {cc1,cc2};
        PGElement cl1= view.construct(new Join(),eArray3,false); // CL1
        PGElement[] eArray4= {cc2,firstElement};
        PGElement pp1= view.construct(new PolarPoint(),eArray4,false); // PP1
        PGElement[] eArray5= {cc1,secondElement};
        PGElement pp1b= view.construct(new PolarPoint(),eArray5,false);
        PGElement[] eArray6= {secondElement,pp1b};
        PGElement cb1= view.construct(new IntersectionConicLine(),eArray6,0,false); // CB1
        PGElement[] eArray7= {secondElement,pp1b};
        PGElement bop= view.construct(new IntersectionConicLine(),eArray7,1,false);
        // bop gets point size 0, while its partner root cb1 keeps its size.
        bop.getAppearance().setPointSize(0);
        PGElement[] eArray8= {secondElement,cl1};
        PGElement bc3= view.construct(new IntersectionConicLine(),eArray8,0,false);
        PGElement[] eArray9= {cb1,cc1};
        PGElement l1= view.construct(new Join(),eArray9,false); // L1
        PGElement[] eArray10= {bop,cc1};
        PGElement l1b= view.construct(new Join(),eArray10,false); // L1b
        PGElement[] eArray11= {bc3,firstElement};
        PGElement pp3= view.construct(new PolarPoint(),eArray11,false); // PP3
        PGElement[] eArray12= {l1,pp1};
        PGElement p1= view.construct(new Meet(),eArray12,false); // P1
        PGElement[] eArray13= {l1b,pp1};
        PGElement p2= view.construct(new Meet(),eArray13,false); // P2
        PGElement[] eArray14= {pp3,cl1};
        PGElement p3= view.construct(new Meet(),eArray14,false); // P3
        PGElement[] eArray15= {p1,p2,p3};
        view.construct(new CircleBy3(),eArray15,true); // C1
        view.drawMode.refresh();
      }
      // This runs for every two-member selection after the recipes, even when no type test
      // matched.
      view.construction.assign(secondElement,false);
    }

    // The status key depends only on firstElement. Later tests overwrite earlier ones, so when
    // more than one matches, the circle key outranks the line key, which outranks the point key.
    // Example: an ElementData first element with isCircle set gives getClassName() +
    // "_CircleReflection".
    modeName= "_Startup";
    if(firstElement instanceof Point2) modeName= "_PointReflection";
    if(firstElement instanceof PointConstruction) modeName= "_LineReflection";    
    if(firstElement instanceof ElementData && ((ElementData)firstElement).isCircle) modeName= "_CircleReflection";
    view.setStatus(Localizer.getMessage(getClassName() + modeName));
    // Listeners are notified on every call, whether or not anything was built.
    Document.notifier.fire(view);

  }


  public void applyLabel(Document doc) {
    // does nothing

  }
  
  /**
    Suppresses the coordinate display of a set of elements.
  */  
  private void suppressElementCoords(PGElement[] ee) {
    // Callers pass only intermediate results, never an element built with true, so every final
    // image keeps its coordinates.
    for(int i=0;i<ee.length;i++) ee[i].suppressCoords();
  }


}
