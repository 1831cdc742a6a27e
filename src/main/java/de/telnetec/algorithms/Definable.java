package de.telnetec.algorithms;

import app.construction.Algorithm;
import app.construction.ElementSet;

/**
		Interface for algorithms that can be defined from the elements
		selected by the user
*/
public interface Definable extends Algorithm {  
	/**
		Inspect the selected elements and return the kind of
		definition they give
  */
	public int getKind(ElementSet defs);
    
    
	/**
		Define this algorithm from the selected elements
  	@param defs the visually selected elements
	*/
	public void defineFrom(ElementSet defs);
  
	/**
		Determine whether the set of visually selected elements [defs]
		defines [this] algorithm. Return true/false
	*/
	public boolean acceptsDefinition(ElementSet defs);
  
  
}
