package de.telnetec.algorithms;

import app.construction.Algorithm;
import app.construction.ElementSet;

/**
		Algorithm that is defined from a given set of elements
*/
public interface DefinableSequence extends Algorithm {  
   
	/**
		Define this algorithm from the given set of elements
	*/		
	public void applyDefinition(ElementSet defs);
  
  
}
