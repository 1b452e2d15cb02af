/*
 * Immutable two-dimensional point with double coordinates. Equality and hashing both work on the
 * raw bit pattern of each coordinate, so equal points always produce equal hash codes. As a
 * result, NaN coordinates compare equal to each other, while 0.0 and -0.0 do not.
 */
package com.landetia.jx.core;

/**
 * Immutable point instance.
 */
public class Point {

    private static final int HASHCODE_MULTIPLIER = 586;
    private static final int HASHCODE_SHIFT = 32;

    private final double mX;
    private final double mY;

    /**
     * Constructs new point.
     * 
     * @param aX
     *            x component of point.
     * @param aY
     *            y component of point.
     */
    public Point(double aX, double aY) {
        this.mX = aX;
        this.mY = aY;
    }

    /**
     * Constructs point to origin.
     */
    public Point() {
        mX = 0d;
        mY = 0d;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    @Override
    public int hashCode() {
        int result = 1;

        long temp;
        temp = Double.doubleToLongBits(mX);
        // Folds the 64-bit pattern into an int by XORing its high 32 bits into its low 32, then
        // mixes it into the running result.
        result = HASHCODE_MULTIPLIER * result + (int) (temp ^ (temp >>> HASHCODE_SHIFT));
        temp = Double.doubleToLongBits(mY);
        result = HASHCODE_MULTIPLIER * result + (int) (temp ^ (temp >>> HASHCODE_SHIFT));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        boolean equals = false;
        // The exact class check means a subclass instance never equals a plain Point.
        if (getClass() == obj.getClass()) {
            final Point other = (Point) obj;
            // Bit comparison rather than == keeps equals consistent with hashCode.
            equals = Double.doubleToLongBits(mX) == Double.doubleToLongBits(other.mX)
                    && Double.doubleToLongBits(mY) == Double.doubleToLongBits(other.mY);
        }
        return equals;
    }
}
