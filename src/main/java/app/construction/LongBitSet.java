package app.construction;

/**
 * Bit i lives in bit (i & 63) of bits[i >> 6]. No shown method grows the array.
 */
public class LongBitSet implements Cloneable {
    public long[] bits;

    /**
     * This constructor creates a LongBitSet that can initially hold 64 values.
     *
     * @see #LongBitSet(int)
     */
    public LongBitSet() {
	this(64);
    }

    /**
     * Construct LongBitSet directly from a long[] array.
     * @param bits A long array of bits. Bit 0 is the least significant bit of
     * bits[0]. Bit 1 is the second least significant bit, and so on.
     * CAREFUL: there is no copy of the given array and bits[] is
     * directly used as internal storage !
     */
    public LongBitSet(long[] bits) {
	// The array is shared, so changes on either side show in both.
	this.bits = bits;
    }

    /**
     * This is a constructor to create an empty LongBitSet that can hold a
     * specified minimum number of non-negative values.
     * @param size A numbers of values that this set must hold.
     *
     * @see #get(int)
     */
    public LongBitSet(int size) {
	// Rounds up to whole 64-bit words: size 64 gives 1 word, 65 gives 2, 0 gives an empty array.
	bits = new long[(size - 1 >> 6) + 1];
    }

    private final long bitMask(int index) {
	// Negative indices are not checked. get throws ArrayIndexOutOfBoundsException for them,
	// because the word index is negative.
	return 1L << (index & 0x3f);
    }

    public Object clone() {
	try {
	    LongBitSet b_bs = (LongBitSet)super.clone();
	    // The clone gets its own array, unlike the long[] constructor.
	    b_bs.bits = new long[bits.length];
	    System.arraycopy(bits, 0, b_bs.bits, 0, bits.length);
	    return b_bs;
	} catch (CloneNotSupportedException e_cns) {
	    // Not reachable, since this class implements Cloneable.
	    throw new InternalError();
	}
    }

    /**
     * Return the number of bits set to true in this <code>LongBitSet</code>.
     */
    public int cardinality() {
	int i_count = 0;
	int i_i = bits.length - 1;

	for (;i_i >= 0; i_i--) {
		long i_word = bits[i_i];
		// Zero words are skipped without testing their 64 bits.
		if (i_word != 0) {
		    for (int i_j = 63; i_j >= 0; i_j--) {
		if ((i_word & (1L << i_j)) != 0)
		    i_count++;
		    }
		}
	}

	return i_count;
    }

    /**
     * Return true iff obj is an instance of our class and all set bits in it
     * correspond to equally set bits in this LongBitSet. The class may be
     * different in sub-classes.
     */
    public boolean equals(Object p_obj) {
	if (p_obj == null || !(p_obj instanceof LongBitSet)) return false;
	LongBitSet v_bs = (LongBitSet) p_obj;

	// Arrays of different length compare equal when the extra words of the longer one are all
	// zero.
	int i_min = Math.min(bits.length, v_bs.bits.length);
	for (int i_i = i_min; i_i-- > 0;)
	    if (bits[i_i] != v_bs.bits[i_i])
		return false;

	if (bits.length > i_min) {
	    for (int i_i = bits.length; i_i-- > i_min;)
		if (bits[i_i] != 0)
		    return false;
	} else if (v_bs.bits.length > i_min) {
	    for (int i_i = v_bs.bits.length; i_i-- > i_min;)
		if (v_bs.bits[i_i] != 0)
		    return false;
	}

	return true;
    }

    /**
     * Return a hash code consistent with equals: zero words add nothing, so
     * trailing zero words do not change the result.
     */
    public int hashCode() {
	long h = 1234;
	for (int i_i = bits.length; --i_i >= 0;)
	    h ^= bits[i_i] * (i_i + 1);
	return (int)((h >> 32) ^ h);
    }

    /**
     * Return the value of the bit with the specified index. The value is
     * <code>true</code> if the bit with the index is currently set in this
     * <code>LongBitSet</code>; otherwise, the result is <code>false</code>.
     *
     * @param p_bitIndex the bit index
     * @return the value of the bit with the specified index
     */
    public boolean get(int p_bitIndex) {
	int i_bn = wordIndex(p_bitIndex);
	// Indices past the storage read as false instead of throwing.
	if (i_bn >= bits.length) return false;
	return (bits[i_bn] & bitMask(p_bitIndex)) != 0;
    }

    /**
     * Return the indices of the set bits in ascending order.
     */
    public int[] toArray() {
	int[] ret = new int[cardinality()];
	int j = 0;
	// Tests every index up to bits.length * 64, so the result is ascending.
	for (int i = 0; i < (bits.length << 6); i++) {
	    if (get(i))
		ret[j++] = i;
	}

	return ret;
    }

    public String toString() {
	return join(",");
    }
    
    /**
     * Return the indices of the set bits concatenated by p_joinString, lowest index first.
     * Example  join( ","  ) = "0,2,3,5". 
     */
    public String join(String p_joinString) {
	// An empty set yields an empty string.
	String v_result = "";
	for (int i = 0; i < (bits.length << 6); i++) {
	    if (get(i)) {
	    if (v_result.length()>0)  v_result += p_joinString;
	    v_result += i;
	}
	}
	return v_result;
    }

    private final int wordIndex(int bn) {
	return bn >> 6;
    }



}
