package de.telnetec.algorithms;

import app.construction.Line;
import app.construction.LocusInterval2;

/**
 * The locus of a tracer while its mover runs along a segment: the curve covers the part of the
 * road between the ends of the segment, traced from the mover both ways.
 */
public class LocusInterval extends Locus {

  protected Line newCurve() {
    return new LocusInterval2();
  }
}
