package de.telnetec.algorithms;

import construction.Algorithm;
import construction.ElementSet;

/**
		Algorithm that is defined from a given set of elements
*/
public interface DefinableSequence extends Algorithm {  
   
	/**
		Define this algorithm from the given set of elements
	*/		
	public void applyDefinition(ElementSet defs);
  
  
}
