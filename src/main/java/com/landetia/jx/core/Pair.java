package com.landetia.jx.core;

import java.util.Objects;

/**
 * Collector for a key-value pair.
 * 
 * @param <Key>
 *            Instance defining the mapping key.
 * @param <Value>
 *            Instance defining the mapping value.
 * 
 */
public final class Pair<Key, Value> {
    /** Base for hash code calculation. */
    private static final int HASHCODE_BASE = 75;
    /** Multiplier for hash code components. */
    private static final int HASHCODE_MULTIPLIER = 32;
    /** Key (may be <code>null</code>). */
    private final Key mKey;
    /** Value associated with the key. */
    private final Value mValue;
    /** Hash code value. */
    private int mHashCode;

    /**
     * Creates new pair.
     * 
     * @param <Key>
     *            Instance defining the mapping key.
     * @param <Value>
     *            Instance defining the mapping value.
     * @param aKey
     *            Key for the pair.
     * @param aValue
     *            Value for the pair.
     * 
     * @return New pair.
     */
    public static <Key, Value> Pair<Key, Value> create(final Key aKey, final Value aValue) {
        return new Pair<Key, Value>(aKey, aValue);
    }

    /**
     * Provides key of the pair.
     * 
     * @return Key for this pair.
     */
    public Key getKey() {
        return mKey;
    }

    /**
     * Provides value of pair.
     * 
     * @return Value for this pair.
     */
    public Value getValue() {
        return mValue;
    }

    /**
     * <h3>Hash Code Strategy</h3> Calculate hash code as follows:
     * <ol>
     * <li>Set result to HASHCODE_BASE multiplied by HASHCODE_MULTIPLIER.
     * <li>Add hash code of key to result.
     * <li>Add HASHCODE_BASE multiplied by HASHCODE_MULTIPLIER to result.
     * <li>Add hash code of value to result.
     * </ol>
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Returns the value fixed in the constructor; a key or value whose own hash later changes
        // is not reflected.
        return mHashCode;
    }

    /**
     * Compares given with this. If aObject is instance of Pair with equal hash
     * code, key and value, this and aObject are considered to be equal. Note that aObject
     * can be <code>null</code>. In this case return value is always
     * <code>false</code>.
     * 
     * @param aObject
     *            Other pair.
     * 
     * @return <code>true</code> if aObject represents the same pair.
     */
    @Override
    public boolean equals(final Object aObject) {
        boolean ret = false;

        // Pairs with any type arguments are compared, since generics are erased at runtime.
        if (aObject instanceof Pair) {
            Pair<?, ?> pair = (Pair<?, ?>) aObject;
            // Hash codes, keys and values must match. This will match also if
            // both pairs have null keys (or values).
            ret = pair.mHashCode == this.mHashCode && Objects.equals(pair.mKey, this.mKey)
                    && Objects.equals(pair.mValue, this.mValue);
        }

        return ret;
    }

    /**
     * Creates new instance of the key-value pair.
     * 
     * @param aKey
     *            Key for the pair.
     * @param aValue
     *            Value for the pair.
     */
    private Pair(final Key aKey, final Value aValue) {
        this.mKey = aKey;
        this.mValue = aValue;

        // Calculate hash code.
        this.mHashCode = HASHCODE_BASE * HASHCODE_MULTIPLIER;
        if (aKey != null) {
            // A null key or value adds nothing, so both pairs (null, null) get 2400 + 2400 = 4800.
            mHashCode += aKey.hashCode();
        }
        mHashCode += HASHCODE_BASE * HASHCODE_MULTIPLIER;
        if (aValue != null) {
            mHashCode += aValue.hashCode();
        }
    }
}
