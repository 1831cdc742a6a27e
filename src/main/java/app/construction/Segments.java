/*
 * Records the results of splitting a stroke into lines and points. Each line gets two indices and
 * four values (three distances and a flag), and each point gets a bounding box. The largest first
 * distance and the largest box width and height are tracked as well. addSegment or addBox calls
 * between one endLine or endPoint and the next overwrite the same entry, and the end call closes
 * it so the next add starts a new entry. The arrays grow by fixed chunks as needed.
 */
package app.construction;

public class Segments  {
  private static final Logger log = Logger.getLogger("de.telnetec.strokes.distiller.Segments");

  private int[] lineIndices;
  private int[] boxes;
  private double[] distances;

  /**
   * Indices start one entry before zero, so the first add moves them to 0.
   */
  private int lineIdx = -2;
  private int boxIdx = -4;
  private int distIdx = -4;

  
  /**
   * MIN_VALUE makes the first box always set both maxima.
   */
  private int maxBoxWidth = Integer.MIN_VALUE;
  private int maxBoxHeight = Integer.MIN_VALUE;

  private double maxDist;
  private boolean newLine = true;
  private boolean newBox = true;

  public Segments() {
    lineIndices = new int[32];
    boxes = new int[64];
    distances = new double[64];
  }

  public int lineCount() {
    // -2 gives 0 lines; once a second line has begun, lineIdx is 2, giving 2.
    return lineIdx / 2 + 1;
  }

  private void setLineEntry(int value, int offset) {
    if (lineIdx + offset >= lineIndices.length) {
      int[] tmp = new int[lineIndices.length + 32];

      for (int i = 0; i < lineIndices.length; i++) {
        tmp[i] = lineIndices[i];
      }

      lineIndices = tmp;
      lineIndices[lineIdx + offset] = value;
    }

    lineIndices[lineIdx + offset] = value;
  }

  private void setDistance(double value, int offset) {
    if (distIdx + offset >= distances.length) {
      double[] tmp = new double[distances.length + 64];

      for (int i = 0; i < distances.length; i++) {
        tmp[i] = distances[i];
      }

      distances = tmp;
    }

    distances[distIdx + offset] = value;
  }

  public double getDist(int index) {
    // Each line's entry is laid out as dist0, dist1, dist2, ok, so this reads the third distance
    // of line index.
    return distances[index * 4 + 2];
  }

  public double getNegDist(int index) {
    return -getDist(index);
  }

  public void addSegment(int index, 
                         int index2, 
                         double dist0, 
                         double dist1, 
                         double dist2, 
                         int ok) {
    if (newLine) {
      lineIdx += 2;
      distIdx+=4;
      newLine = false;
    }

    setLineEntry(index, 0);
    setLineEntry(index2, 1);

    setDistance(dist0, 0);
    setDistance(dist1, 1);
    setDistance(dist2, 2);
    setDistance((double)ok, 3);
  }

  public void endLine() {
    log.debug("didx = " + distIdx);

    // Uses the current line's first distance; endLine needs an addSegment before it, since distIdx
    // is -4 until then.
    if (distances[distIdx]>maxDist) 
      maxDist = distances[distIdx];

    newLine = true;

    if (log.isDebugEnabled()) {
      log.debug("line: " + lineIndices[lineIdx] 
                + " to " 
                + lineIndices[lineIdx + 1] 
                + "; zz=" + distances[distIdx + 3]
                + "maxDist=" + "; maxDistAll = " + maxDist
                + distances[distIdx] 
                + "; ww=" + distances[distIdx + 1]
                + "; nw=" + distances[distIdx + 2]);
    }
  }

  private void setBoxEntry(int value, int offset) {
    if (boxIdx + offset >= boxes.length) {
      int[] tmp = new int[boxes.length + 64];

      for (int i = 0; i < boxes.length; i++) {
        tmp[i] = boxes[i];
      }

      boxes = tmp;
    }

    boxes[boxIdx + offset] = value;
  }

  public void addBox(int x1, int x2, int y1, int y2) {
    if (newBox) {
      boxIdx += 4;
      newBox = false;
    }

    if (log.isDebugEnabled()) {
      log.debug("pidx= " + boxIdx 
                + "minX = " + x1 
                + "; maxX = " + x2 
                + "; minY = " + y1 
                + "; maxY = " + y2);
    }

    setBoxEntry(x1, 0);
    setBoxEntry(x2, 1);
    setBoxEntry(y1, 2);
    setBoxEntry(y2, 3);

    if ((x2 - x1) > maxBoxWidth) {
      maxBoxWidth = x2 - x1;
    }

    if ((y2 - y1) > maxBoxHeight) {
      maxBoxHeight = y2 - y1;
    }
  }

  public void endPoint() {
    newBox = true;

    if (log.isDebugEnabled()) {
      log.debug("point commited: minX=" + boxes[boxIdx] 
                + "; maxX=" + boxes[boxIdx + 1] 
                + "; minY=" + boxes[boxIdx + 2] 
                + "; maxY=" + boxes[boxIdx + 3]);
    }
  }

  public double getMaxDistance() {
    if (distIdx < 0) {
      return 0; // no segments yet
    }

    // maxDist covers only ended lines, so the current or last line's first distance is compared
    // again here.
    return Math.max(maxDist, distances[distIdx]);

  }
}
