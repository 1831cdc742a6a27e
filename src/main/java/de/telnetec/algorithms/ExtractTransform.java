/*
 * Reapplies a named transform from a transform group to the first output of the input's
 * construction. An inner Transform handles element creation and setup. acceptsDefinition must run
 * before recompute, because it stores the transformName that recompute passes to the group.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

public class ExtractTransform extends AbstractAlgorithm implements Definable {
  public String transformName = "";
  public PGElement inputElement;
  public int transformMode = 0;
  
  public PGTG transformGroup;
  public Transform transform = new Transform();
  
	public Transform getTransformStep() {
		return transform;
	}

  
  public void recompute() {
    // transformName stays "" until acceptsDefinition reaches its assignment.
    transformGroup.applyTransform(inputElement, outputs[0], transformName);
  }


  
  public void setInputs(PGElement[] p) { 
    try {
      inputs = (PGElement[])p.clone();
      
      try {
        // The input's construction must expose at least two outputs, the second a PGTG; the inner
        // Transform is defined from the first output and the group's first member.
        inputElement = inputs[0].construction.getOutput()[0];
        transformGroup = (PGTG)inputs[0].construction.getOutput()[1];
        
        ElementSet es = new ElementSet();
        es.add(inputElement);
        es.add(transformGroup.members[0]);
        transform.acceptsDefinition(es);
        transform.defineFrom(es);
        
      } catch (Exception e) {
        e.printStackTrace();
      }
    } finally { }
  }
  
  public PGElement[] createElements() {
    transform.createElements();
    // The inner Transform's outputs become this algorithm's, with the first one reassigned to this
    // construction.
    outputs = transform.getOutput();
    outputs[0].construction = this;
    return outputs;
  }
  
  
  public int getKind(ElementSet defs) {
    return 0;
  }
  
  
  public void defineFrom(ElementSet defset) {
    PGElement transformGroup = defset.getSlot11(0);
    PGElement sketch[] = new PGElement[1];
    sketch[0] = transformGroup;
    setInputs(sketch);
  }
  
  
  public boolean acceptsDefinition(ElementSet defs) {
    boolean hasSelectionTransformGroup = defs.countSlot11() == 1 &&
                                         defs.getSlot11(0) instanceof PGMElement;
    if (!hasSelectionTransformGroup) return false;
    
    // Stores the mode and label of the selected element as side effects, and rejects the selection
    // when the label is empty.
    transformMode = ((MTransform)defs.getSlot11(0).construction).mode;
    transformName = ((PGMElement)defs.getSlot11(0)).labelText;
    if ("".equals(transformName)) return false;
    
    return true;
  }
  
}
