/*
 * Fixed-point math on shorts with 6 fractional bits, so 1.0 is 64 and the range is about -512 to
 * 511.98; results are cast back to short and wrap on overflow.
 */
package com.lanredex.bowling.client.midp;

class FP {
	public static final short MAKE_FP(int x) {
		return (short)((x)<<6);
	}	
	public static final int FP_TO_INTT(short x) {
		return x>>6;
	}
	public static final int FP_TO_INTR(short x){
		// Adds half a unit (32) before shifting, so 96 (1.5) rounds to 2.
		return (x+(1<<(6-1)))>>6;
	}
	public static final short FP_MUL(short x,short y)	{
		return (short)(((long)x*y)>>6);
	}
	public static final short FP_MULDIV(short x,short y,short denom)
	{
		return (short)(((long)x*y)/denom);
	}
	public static final short FP_SHL(short x,int y)
	{
		return (short)((x)<<y);
	}
	public static final short FP_SHR(short x,int y)
	{
		return (short)((x)>>y);
	}
	public static final short FP_DIV(short x,short y){
		// The numerator is pre-scaled by 64 in a long; a y of 0 throws ArithmeticException.
		return (short)((((long) x)<<6)/y);
	}
	public static final short FP_ABS(short x){
		if (x<0){
		return (short)-x;
		}
		else{
			return x;
		}
	}
public static final short TIMES9604(short x)
{
	return (short)((x) - FP_SHR(x,5) - FP_SHR(x,7));
	
}

public static final short TIMES3978(short x)
{
	x = (short)(x + FP_SHR(x,1));
	return (short)(FP_SHR(x,2) + FP_SHR(x,6));

}

 /**
  * Approximates the hypotenuse as 0.9609 times the larger plus 0.3984 times the smaller; x=192,
  * z=256 gives 246+76=322 against the true 320.
  */
 public static final short FP_2D_DIST_FAST(short x,short z)
  {
      x = FP_ABS(x);
      z = FP_ABS(z);
      if( x > z )
      {
              return (short)(TIMES9604(x) + TIMES3978(z));
      }
      else
      {
              return (short)(TIMES9604(z) + TIMES3978(x));
      }
  }
  public static final short FP_2D_NORM_EQ_FAST_FUNCX(short x,short z)
  {
      short dist = FP_2D_DIST_FAST(x,z);
      // A zero vector normalizes to (64, 0), a unit vector along x, instead of dividing by zero.
      return (dist==0) ? 64 : FP_DIV(x,dist);
  }
   public static final short FP_2D_NORM_EQ_FAST_FUNCZ(short x,short z)
  {
      short dist = FP_2D_DIST_FAST(x,z);
      return (dist==0) ? 0 : FP_DIV(z,dist);
  }
  

}
