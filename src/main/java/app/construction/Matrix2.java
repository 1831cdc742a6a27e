/*
 * Holds nested lists of elements and does matrix and vector arithmetic on them: a list whose
 * entries are equal-length lists of scalars (kind 2) is a matrix, and a list of scalars is a
 * vector. The shape checks getColumnCount, isMatrix and isScalarRow guard most matrix operations,
 * which then answer a shape that does not fit with null. The entrywise operations read kind-11
 * entries through their owner element and recurse into nested lists. Conversions to Vec and Vec2
 * reuse per-instance objects, while multiply and dotProduct keep running values in shared static
 * Complex fields.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An ordered list of elements, where nested Matrix2 rows form a matrix. Entries are read back as
 * Element, and getKind() tells scalars (2) from lists (14, as returned below).
 */
public class Matrix2 extends ArrayList implements Element, Selectable, Sized {

	/**
	 * Copied into the Vec returned by self and toVec, and into copies.
	 */
	public int style = 0;
	public HashMap attributeMap = null;
	/**
	 * Created on first use. getMap returns null until then.
	 */
	public HashMap getMutableMap() {
		if (attributeMap == null) {
			attributeMap = new HashMap();
		}
		return attributeMap;
	}
	public HashMap getMap() {
		return attributeMap;
	}
	public Matrix2() {
		super();
	}
	
	/**
	 * True when every entry is a non-null scalar (kind 2); the loop never runs for an empty list,
	 * so an empty list also counts as a scalar row.
	 */
	public boolean isScalarRow() {
		for (int i = 0; i < size(); i++) {
			if (get(i) == null || ((Element) get(i)).getKind() != 2) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Needs getColumnCount to find uniform row lists, then checks each cell is a scalar. [] is not
	 * a matrix because getColumnCount gives -1, but [[],[]] is, since zero columns leave the inner
	 * check with nothing to reject.
	 */
	public boolean isMatrix() {
		int colCount = getColumnCount();
		if (colCount == -1) {
			return false;
		}
		int rowCount = size();
		for (int i = 0; i < rowCount; ++i) {
			Matrix2 subList = (Matrix2) get(i);
			for (int j = 0; j < colCount; ++j) {
				if (((Element) subList.get(j)).getKind() != 2) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the common length of the row lists, or -1 when the list is empty, a row is null or
	 * not a list (kind 14), or two rows differ in length; e.g. [[1,2],[3,4],[5,6]] gives 2 and
	 * [[1,2],[3]] gives -1.
	 */
	public int getColumnCount() {
		int nrCols = -1;
		for (int i = 0; i < size(); ++i) {
			
			Element row = (Element) get(i);
			
			if (row == null) {
				return -1;
			}
			if (row.getKind() != 14) {
				return -1;
			}
			if (nrCols == -1) {
				nrCols = ((Matrix2) row).size();
			} else if (nrCols != ((Matrix2)row).size()) {
				return -1;
			}
		}
		return nrCols;
	}
	
	/**
	 * Column i of this list becomes row i of the result, holding the same entry objects; e.g.
	 * [[1,2,3],[4,5,6]] becomes [[1,4],[2,5],[3,6]]. Non-uniform rows give null.
	 */
	public Matrix2 transpose() {
		int colCount = this.getColumnCount();
		if (colCount == -1) {
			return null;
		}
		int rowCount = this.size();
		Matrix2 result = new Matrix2();
		for (int i = 0; i < colCount; ++i) {
			Matrix2 vec1 = new Matrix2(); 
			for (int j = 0; j < rowCount; ++j) {
				vec1.add(((Matrix2) get(j)).get(i));
			}
			result.add(vec1);
		}
		return result;
	}
	
	/**
	 * Puts this very list, not a copy, in as the single row of a new list, so [a,b] becomes the
	 * 1×2 matrix [[a,b]].
	 */
	public Matrix2 wrap() {
		Matrix2 result = new Matrix2();
		result.add(this);
		return result;
	}

	/**
	 * Copies every row and column except row entryY and column entryX (0-based) into new row lists
	 * holding the same entries, trusting the caller's counts; for [[1,2,3],[4,5,6],[7,8,9]] and
	 * (0,0) it gives [[5,6],[8,9]].
	 */
	public Matrix2 minor(int entryY, int entryX, int rowCount, int colCount) {
		Matrix2 result = new Matrix2();
		for (int i = 0; i < rowCount; ++i) {
			if (i == entryY) {
				continue;
			}
			Matrix2 vec1 = new Matrix2();
			for (int j = 0; j < colCount; ++j) {
				if (j == entryX) {
					continue;
				}
				vec1.add(((Matrix2) get(i)).get(j));
			}
			result.add(vec1);
		}
		return result;
	}
	
	/**
	 * Takes a 1-based row and column and returns null for non-uniform rows or an index outside
	 * 1..rows or 1..columns, before minor is called with 0-based indexes.
	 */
	public Matrix2 minorAt(int user_y, int user_x) {
		int entryY = user_y-1;
		int entryX = user_x-1;
		int colCount = this.getColumnCount();
		if (colCount == -1) {
			return null;
		}
		int rowCount = this.size();
		if (entryX < 0 
				|| entryX >= colCount
				|| entryY < 0
				|| entryY >= rowCount) {
			return null;
		}
		return this.minor(entryY, entryX, rowCount, colCount);
	}
	
	/**
	 * Only a square matrix of scalars gets a determinant; anything else gives null.
	 */
	public Complex determinant() {
		Matrix2 matrix = this;
		if (!matrix.isMatrix()) {
			return null;
		}
		int colCount = matrix.getColumnCount();
		if (colCount != matrix.size()) {
			return null;
		}
		return matrix.computeDeterminant(colCount);
	}
	
	
	
	/**
	 * Laplace expansion, recursing on minors: each first-column entry times the determinant of its
	 * minor, added with alternating sign, so [[1,2],[3,4]] gives 1·4 − 3·2 = −2. The work grows
	 * factorially with the size. At size 1 the stored entry itself is returned, while larger sizes
	 * return a copy of the sum.
	 */
	public Complex computeDeterminant(int colCount) {
		Complex result = new Complex();
		Complex temp = new Complex();
		int signum = 1;
		
		if (colCount == 1) {
			return (Complex)(((Matrix2)get(0)).get(0));
		}
		
		// expansion along the first column
		for (int entryY = 0; entryY < colCount; ++entryY) {
			temp.assignProduct((Complex)(((Matrix2)get(entryY)).get(0)), minor(entryY, 0, colCount, colCount).computeDeterminant(colCount-1));
			// signum runs +1, −1, +1, … down column 0, the cofactor signs of that column.
			temp.scale(signum);
			signum *= -1;
			result.add(temp);
		}
		return (Complex) result.copy();
	}
	
	/**
	 * Running sum and current term shared by all multiply calls; each value is copied out of
	 * accumulator before it is stored or returned, so resetting it in the next call leaves earlier
	 * results as they were.
	 */
	public static Complex accumulator = new Complex();
	public static Complex product = new Complex();

	/**
	 * Takes the first of four shape cases that fits, else null: two equal-length scalar rows give
	 * their plain (unconjugated) dot product as one Complex, matrix times row gives A·v, row times
	 * matrix gives a row, and two matrices give the matrix product. E.g. [1,2]·[3,4] = 11 and
	 * [[1,2],[3,4]]·[5,6] = [17,39].
	 */
	public static Sized multiply(Matrix2 A, Matrix2 B) {
		if (A.size() == B.size()
				&& A.isScalarRow() && B.isScalarRow()) {
			accumulator.assign(0, 0);
			int rowCount = A.size();
			for (int i = 0; i < rowCount; ++i) {
				product.assignProduct((Complex) A.get(i), ((Complex) B.get(i)));
				accumulator.add(product);
			}
			return (Complex) (accumulator.copy());
		}
		if (A.isMatrix() && B.isScalarRow()
				&& A.getColumnCount() == B.size()) {
			int rowCount = A.size();
			int colCount = B.size();
			Matrix2 result = new Matrix2();
			for (int i = 0; i < rowCount; ++i) {
				accumulator.assign(0, 0);
				for (int j = 0; j < colCount; ++j) {
					product.assignProduct((Complex) ((Matrix2) A.get(i)).get(j), (Complex) B.get(j));
					accumulator.add(product);
				}
				result.add(accumulator.copy());
			}
			return result;
		}
		// Result entry i sums B[j][i]·A[j] over the rows of B, the row vector times column i of B;
		// e.g. [1,2]·[[1,0],[0,1]] = [1,2].
		if (B.isMatrix() && A.isScalarRow()
				&& A.size() == B.size()) {
			int colCount = B.getColumnCount();
			int rowCount = A.size();
			Matrix2 result = new Matrix2();
			for (int i = 0; i < colCount; ++i) {
				accumulator.assign(0, 0);
				for (int j = 0; j < rowCount; ++j) {
					product.assignProduct((Complex) ((Matrix2) B.get(j)).get(i), (Complex) A.get(j));
					accumulator.add(product);
				}
				result.add(accumulator.copy());
			}
			return result;
		}
		// Entry (i,j) sums A[i][k]·B[k][j] over k up to B's row count, which the condition
		// requires to equal A's column count.
		if (A.isMatrix() && B.isMatrix()
				&& A.getColumnCount() == B.size()) {
			int colCountB = B.getColumnCount();
			int rowCountA = A.size();
			int rowCountB = B.size();
			Matrix2 result = new Matrix2();
			for (int i = 0; i < rowCountA; ++i) {
				Matrix2 row = new Matrix2();
				for (int j = 0; j < colCountB; ++j) {
					accumulator.assign(0, 0);
					for (int k = 0; k < rowCountB; ++k) {
						product.assignProduct((Complex) ((Matrix2) A.get(i)).get(k), (Complex) ((Matrix2) B.get(k)).get(j));
						accumulator.add(product);
					}
					row.add(accumulator.copy());
				}
				result.add(row);
			}
			return result;
		}
		return null;
	}
	
	/**
	 * 1-based; needs uniform rows and copies the chosen row's entries into a new list, so
	 * getRow(2) of [[1,2],[3,4]] gives [3,4]. An index outside 1..rows gives null.
	 */
	public Matrix2 getRow(int user_y) {
		int y = user_y-1;
		int colCount = this.getColumnCount();
		if (colCount == -1) {
			return null;
		} else if (y >= this.size() || y < 0) {
			return null;
		} else {
			Matrix2 result = new Matrix2();
			for (int i = 0; i < colCount; ++i) {
				result.add(((Matrix2)this.get(y)).get(i));
			}
			return result;
		}
	}
	
	/**
	 * 1-based column gathered from every row, so getColumn(1) of [[1,2],[3,4]] gives [1,3];
	 * non-uniform rows or an index outside 1..columns give null.
	 */
	public Matrix2 getColumn(int user_x) {
		int x = user_x-1;
		int colCount = this.getColumnCount();
		if (colCount == -1) {
			return null;
		}
		int rowCount = this.size();
		if (x >= colCount || x < 0) {
			return null;
		}
		Matrix2 result = new Matrix2();
		for (int i = 0; i < rowCount; ++i) {
			result.add(((Matrix2)this.get(i)).get(x));
		}
		return result;
	}
	
	
	/**
	 * A two-entry list of scalars built from x and y, the shape that isSegment, toVec2 and fillVec
	 * take as a pair.
	 */
	public static Matrix2 pair(double x, double y) {
		Matrix2 m = new Matrix2();
		m.add(new Complex(x));
		m.add(new Complex(y));
		return m;
	}

	/**
	 * attributes and vector are reused by self, toVec and toVec2. Each call overwrites and
	 * returns the same object, so an earlier result changes when they are called again.
	 */
	private Vec attributes;
	private void ensureVector() {
		if (attributes == null) {
			attributes = new Vec();
		}
	}
	private Vec2 vector;
	private void ensurePoint2() {
		if (vector == null) {
			vector = new Vec2();
		}
	}

	/**
	 * True for exactly two or exactly three non-null scalar entries, the same shapes self turns
	 * into a Vec2 or a Vec.
	 */
	public boolean isPointSet() {
		if (size() == 2) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					return true;
				}
			}
		} else if (size() == 3) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			Element el2 = (Element) get(2);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					if (el2 != null && el2.getKind() == 2) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Two scalars go into the reused Vec2 and three into the reused Vec tagged with style; any
	 * other length, or a null or non-scalar entry, returns this list unchanged.
	 */
	public Element self() {
		if (size() == 2) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					ensurePoint2();
					vector.assign(((Complex) el0).re, ((Complex) el0).im, 
							((Complex) el1).re, ((Complex) el1).im);
					return vector;
				}
			}
		} else if (size() == 3) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			Element el2 = (Element) get(2);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					if (el2 != null && el2.getKind() == 2) {
						ensureVector();
						attributes.assign(((Complex) el0).re, ((Complex) el0).im, 
								((Complex) el1).re, ((Complex) el1).im,
								((Complex) el2).re, ((Complex) el2).im);
						attributes.type = style;
						return attributes;
					}
				}
			}
		} 
		return this;
	}
	/**
	 * The three-entry half of isPointSet: exactly three non-null scalars.
	 */
	public boolean isTriangle() {
		if (size() == 3) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			Element el2 = (Element) get(2);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					if (el2 != null && el2.getKind() == 2) {
						return true;
					}
				}
			}
		} 
		return false;
	}
	/**
	 * The two-entry half of isPointSet: exactly two non-null scalars.
	 */
	public boolean isSegment() {
		if (size() == 2) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					return true;
				}
			}
		} 
		return false;
	}
	
	/**
	 * Three scalars fill the three coordinates; two scalars get 1 as the third coordinate, so
	 * [3,4] gives (3, 4, 1). Any other shape gives null.
	 */
	public Vec toVec() {
		if (size() == 3) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			Element el2 = (Element) get(2);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					if (el2 != null && el2.getKind() == 2) {
						ensureVector();
						attributes.assign(((Complex)el0).re, ((Complex)el0).im, 
								((Complex)el1).re, ((Complex)el1).im,
								((Complex)el2).re, ((Complex)el2).im);
						attributes.type = style;
						return attributes;
					}
				}
			}
		} 
		if (size() == 2) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					ensureVector();
					attributes.assign(((Complex)el0).re, ((Complex)el0).im, 
							((Complex)el1).re, ((Complex)el1).im,
							1, 0);
					attributes.type = style;
					return attributes;
				}
			}
		} 
		return null;
	}
	
	/**
	 * Only a list of exactly two scalars converts; anything else gives null.
	 */
	public Vec2 toVec2() {
		if (size() == 2) {
			Element el0 = (Element) get(0);
			Element el1 = (Element) get(1);
			if (el0 != null && el0.getKind() == 2) {
				if (el1 != null && el1.getKind() == 2) {
					ensurePoint2();
					vector.assign(((Complex)el0).re, ((Complex)el0).im, 
									((Complex)el1).re, ((Complex)el1).im);
					return vector;
				}
			}
		}
		return null;
	}
	
	
	public Matrix2 toList() {
		return this;
	}
	/**
	 * Lexicographic order: skips the common prefix of equal entries, then a proper prefix sorts
	 * first, equal lists are not less, and otherwise the first differing entries decide. So [1,2]
	 * is less than [1,2,0], and [1,3] is not less than [1,2,9]. A non-list argument goes to
	 * ElementComparators.lessThan.
	 */
	public boolean isLessThan(Element el) {
		if (el.getKind() != 14) {
			return ElementComparators.lessThan(this, el);
		}
		Matrix2 A = this;
		Matrix2 B = (Matrix2) el;
		int sizeA = A.size();
		int sizeB = B.size();
		int i = 0;
		while (i < sizeA && i < sizeB && ElementComparators.sameValue((Element)A.get(i),(Element)B.get(i))) {
			++i;
		}
		if (i == sizeA && i < sizeB) {
			return true;
		}
		if (i == sizeB && i < sizeA) {
			return false;
		}
		if (i == sizeA && i == sizeB) {
			return false;
		}
		return ElementComparators.lessThan((Element)A.get(i),(Element)B.get(i));
	}
	/**
	 * Kind 14 is the list kind that getColumnCount, the arithmetic methods and isLessThan test
	 * for.
	 */
	public int getKind() {
		return 14;
	}
	public boolean isNumeric() {
		return false;
	}

	
	/**
	 * Square brackets around the comma-separated entry descriptions, with ___ standing in the slot
	 * of a null entry.
	 */
	public String describe() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for (int i = 0; i < size(); ++i) {
			Element el = (Element) get(i);
			if (el != null) {
				buf.append(el.describe());
			} else {
				buf.append("___");
			}
			if (i < size()-1) {
				buf.append(",");
			}
		}
		buf.append("]");
		return buf.toString();
	}

	
	/**
	 * Equal length and pairwise ElementComparators.sameValue; two empty lists are equal.
	 */
	public boolean isEqualTo(Matrix2 A) {
		int sizeA = this.size();
		int sizeB = A.size();
		if (sizeA != sizeB) {
			return false;
		}
		if (sizeA == 0 && sizeB == 0) {
			return true;
		}
		for (int i = 0; i < this.size(); ++i) {
			if (!ElementComparators.sameValue((Element)this.get(i),(Element)A.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Scales in place and descends into nested lists. An entry with getKind() 11 is replaced in this
	 * list by its owner before scaling, and a null owner is skipped. Other kinds stay as they are.
	 */
	public Matrix2 multiplyScalar(Complex arg) {
		for (int i = 0; i < this.size(); i++) {
			Element item = (Element) get(i);
			if (item == null) {
				continue;
			}
			if (item.getKind() == 11) {
				item = ((PGElement)item).getOwner();
				set(i, item);
			}
			if (item == null) {
				continue;
			}
			if (item.getKind() == 14) {
				((Matrix2)item).multiplyScalar(arg);
			}
			if (item.getKind() == 2) {
				((Complex) item).multiply(arg);
			}
		}
		return this;
	}
	
	/**
	 * Works like multiplyScalar but divides: each scalar at any depth is divided in place by arg,
	 * kind-11 entries are replaced in this list by their owners, and null entries or null owners
	 * are skipped.
	 */
	public Matrix2 divideScalar(Complex arg) {
		for (int i = 0; i < this.size(); i++) {
			Element item = (Element) get(i);
			if (item == null) {
				continue;
			}
			if (item.getKind() == 11) {
				item = ((PGElement)item).getOwner();
				set(i, item);
			}
			if (item == null) {
				continue;
			}
			if (item.getKind() == 14) {
				((Matrix2)item).divideScalar(arg);
			}
			if (item.getKind() == 2) {
				((Complex) item).divide(arg);
			}
		}
		return this;
	}

	/**
	 * Entrywise A[i] − B[i], recursing into nested lists; kind-11 entries are read through their
	 * owners without changing A or B. Differing lengths give null, and a null side or mismatched
	 * kinds give a null entry, e.g. [5,[4,3]] − [1,[1,1]] = [4,[3,2]].
	 */
	public static Matrix2 subtract(Matrix2 A, Matrix2 B) {
		if (A.size() != B.size()) {
			return null;
		}
		Matrix2 result = new Matrix2();
		for (int i = 0; i < A.size(); i++) {
			Element item1 = (Element) A.get(i);
			Element item2 = (Element) B.get(i);
			if (item2 != null && item1 != null) {
				if (item2.getKind() == 11) {
					item2 = ((PGElement)item2).getOwner();
				}
				if (item1.getKind() == 11) {
					item1 = ((PGElement)item1).getOwner();
				}
				if ((item2 != null) && (item1 != null)) {
					if (item2.getKind() == 2 && item1.getKind() == 2) {
						Complex c = new Complex();
						c.assignDifference((Complex)item1, (Complex)item2);
						result.add(c);
					} else if (item2.getKind() == 14 && item1.getKind() == 14) {
						result.add(subtract((Matrix2)item1, (Matrix2)item2));
					} else {
						result.add(null);
					}
				} else {
					result.add(null);
				}
			} else {
				result.add(null);
			}
		}
		return result;
	}

	/**
	 * Entrywise A[i] + B[i], recursing into nested lists, for example [1,[2,3]] + [10,[20,30]] =
	 * [11,[22,33]]. Null when the lengths differ; like subtract, a pair with a null side or
	 * mismatched kinds yields a null entry.
	 */
	public static Matrix2 add(Matrix2 A, Matrix2 B) {
		if (A.size() != B.size()) {
			return null;
		}
		Matrix2 result = new Matrix2();
		for (int i = 0; i < A.size(); i++) {
			Element item1 = (Element) A.get(i);
			Element item2 = (Element) B.get(i);
			if (item1 != null && item1.getKind() == 11) {
				item1 = ((PGElement)item1).getOwner();
			}
			if (item2 != null && item2.getKind() == 11) {
				item2 = ((PGElement)item2).getOwner();
			}
			if (item1 == null || item2 == null) {
				result.add(null);
			} else if (item1.getKind() == 2 && item2.getKind() == 2) {
				Complex c = new Complex();
				c.setSum((Complex)item1, (Complex)item2);
				result.add(c);
			} else if (item1.getKind() == 14 && item2.getKind() == 14) {
				result.add(add((Matrix2)item1, (Matrix2)item2));
			} else {
				result.add(null);
			}
		}
		return result;
	}

	/**
	 * Adds abs() of every scalar at any depth and skips nulls and other kinds, so [-2,[3]] sums to
	 * 5.
	 */
	public double sum() {
		double s = 0;
		for (int i = 0; i < this.size(); i++) {
			Element item1 = (Element) get(i);
			if (item1 != null) {
				switch (item1.getKind()) {
					case 2:
						s += ((Complex)item1).abs();
					break;
					case 14:
						s += ((Matrix2)item1).sum();
					break;
					default:
				}
			}
		}
		return s;
	}
	/**
	 * Holds each conjugated term of dotProduct before it is added to that call's own result;
	 * shared by all calls, nested ones included.
	 */
	public static Complex scratch = new Complex();
	/**
	 * Sums conj(A[i])·B[i], recursing into nested lists, so [i,1]·[i,1] = (−i)(i) + 1·1 = 2.
	 * Unlike the entrywise methods, a null entry, null owner, kind mismatch, length mismatch or
	 * null sublist result makes the whole result null.
	 */
	public static Complex dotProduct(Matrix2 A, Matrix2 B) {
		if (A.size() != B.size()) {
			return null;
		}
		Complex result = new Complex(0);
		for (int i = 0; i < A.size(); i++) {
			Element item1 = (Element) A.get(i);
			Element item2 = (Element) B.get(i);
			if (item2 != null && item1 != null) {
				if (item2.getKind() == 11) {
					item2 = ((PGElement)item2).getOwner();
				}
				if (item1.getKind() == 11) {
					item1 = ((PGElement)item1).getOwner();
				}
				if ((item2 != null) && (item1 != null)) {
					if (item2.getKind() == 2 && item1.getKind() == 2) {
						// the entry of the first list is conjugated
						scratch.assign(((Complex)item1).re, -((Complex)item1).im);
						scratch.multiply((Complex)item2);
						result.add(scratch);
					} else if (item2.getKind() == 14 && item1.getKind() == 14) {
						Complex sub = dotProduct((Matrix2)item1, (Matrix2)item2);
						if (sub == null) {
							return null;
						}
						result.add(sub);
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
				
		}
		return result;
	}
	/**
	 * Entrywise A[i] * B[i], recursing into nested lists; null when the lengths differ. A null or
	 * mismatched pair gives a null entry.
	 */
	public static Matrix2 hadamard(Matrix2 A, Matrix2 B) {
		if (A.size() != B.size()) {
			return null;
		}
		Matrix2 result = new Matrix2();
		for (int i = 0; i < A.size(); i++) {
			Element item1 = (Element) A.get(i);
			Element item2 = (Element) B.get(i);
			if (item1 != null && item1.getKind() == 11) {
				item1 = ((PGElement)item1).getOwner();
			}
			if (item2 != null && item2.getKind() == 11) {
				item2 = ((PGElement)item2).getOwner();
			}
			if (item1 == null || item2 == null) {
				result.add(null);
			} else if (item1.getKind() == 2 && item2.getKind() == 2) {
				result.add(new Complex().assignProduct((Complex)item1, (Complex)item2));
			} else if (item1.getKind() == 14 && item2.getKind() == 14) {
				result.add(hadamard((Matrix2)item1, (Matrix2)item2));
			} else {
				result.add(null);
			}
		}
		return result;
	}

	/**
	 * Entrywise A[i] / B[i], recursing into nested lists, e.g. [6,[8]] / [3,[2]] = [2,[4]].
	 * Differing lengths give null; a null entry, null owner or kind mismatch gives a null entry.
	 */
	public static Matrix2 quotient(Matrix2 A, Matrix2 B) {
		if (A.size() != B.size()) {
			return null;
		}
		Matrix2 result = new Matrix2();
		for (int i = 0; i < A.size(); i++) {
			Element item1 = (Element) A.get(i);
			Element item2 = (Element) B.get(i);
			if (item1 == null || item2 == null) {
				result.add(null);
				continue;
			}
			if (item1.getKind() == 11) {
				item1 = ((PGElement)item1).getOwner();
			}
			if (item2.getKind() == 11) {
				item2 = ((PGElement)item2).getOwner();
			}
			if (item1 == null || item2 == null) {
				result.add(null);
				continue;
			}
			if (item1.getKind() == 2 && item2.getKind() == 2) {
				Complex c = new Complex();
				c.setQuotient((Complex)item1, (Complex)item2);
				result.add(c);
			} else if (item1.getKind() == 14 && item2.getKind() == 14) {
				result.add(quotient((Matrix2)item1, (Matrix2)item2));
			} else {
				result.add(null);
			}
		}
		return result;
	}
	
	/**
	 * Builds a new list of FormulaNode.duplicate results, one per entry in order, and carries
	 * style over.
	 */
	public Element copyValue() {
		Matrix2 result = new Matrix2();
		for (int i = 0; i < this.size(); i++) {
			result.add(FormulaNode.duplicate((Element) this.get(i)));
		}
		result.style = this.style;
		return result;
	}
	/**
	 * Replaces all entries with three new scalars built from a, b and c.
	 */
	public void setValues(double a, double b, double c) {
		clear();

		Complex el1 = new Complex(a);
		add(el1);
		
		Complex el2 = new Complex(b);
		add(el2);
		
		Complex el3 = new Complex(c);
		add(el3);
	}
	/**
	 * Replaces all entries with three scalars taken from the real and imaginary parts of A's x, y
	 * and z.
	 */
	public void setFromVec(Vec A) {
		clear();

		Complex el1 = new Complex(A.xr, A.xi);
		add(el1);
		
		Complex el2 = new Complex(A.yr, A.yi);
		add(el2);
		
		Complex el3 = new Complex(A.zr, A.zi);
		add(el3);
	}
	/**
	 * A two-scalar list is written as (a, −b, 1) when each real and imaginary part of both is
	 * within ±3000 (exclusive), else as (3000, 3000, 1); a three-scalar list is copied in as toVec
	 * gives it. Other shapes leave v untouched.
	 */
	public void fillVec(Vec v) {
		if (isSegment()) {
			Vec2 seg = this.toVec2();
			if (Math.abs(seg.xr) < 3000 
					&& Math.abs(seg.xi) < 3000
					&& Math.abs(seg.yr) < 3000
					&& Math.abs(seg.yi) < 3000) {
				v.assign(seg.xr, seg.xi, -seg.yr, -seg.yi, 1,0);
			} else {
				v.assign(3000, 3000, 1);
			}
		} else if (isTriangle()) {
			v.assign(this.toVec());
		}
	}
}
