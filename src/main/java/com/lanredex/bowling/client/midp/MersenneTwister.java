/*
 * Mersenne Twister generator plugged into java.util.Random: setSeed fills the 624-word state, and
 * overriding next(bits) makes the inherited Random methods such as nextInt draw from the twister.
 */
package com.lanredex.bowling.client.midp;

import java.util.Random;

public class MersenneTwister extends Random
{
    
    private static final int N = 624;
		private static final int M = 397;
		private static final int MATRIX_A = 0x9908b0df;
		private static final int UPPER_MASK = 0x80000000;
		private static final int LOWER_MASK = 0x7fffffff;
		private static final int TEMPERING_MASK_B = 0x9d2c5680;
		private static final int TEMPERING_MASK_C = 0xefc60000;
		private int[] mt;
		private int mti;
		private int[] mag01;
    private static final long GOOD_SEED = 4357L;

		public MersenneTwister()
		{
			super(GOOD_SEED);
			setSeed(GOOD_SEED);
		}

		public MersenneTwister(long seed)
		{
			super(seed);
			setSeed(seed);
		}



		public synchronized void setSeed(long seed)
		{
			super.setSeed(seed);

			mt = new int[N];


			mt[0] = (int)seed;

			// Leaves mti at N, so the first call to next regenerates the whole state block before
			// any output.
			for (mti=1; mti<N; mti++)
			{
				mt[mti] = 69069 * mt[mti-1];
			}


			mag01 = new int[2];

			mag01[0] = 0x0;
			mag01[1] = MATRIX_A;
		}

	


		protected synchronized int next(int bits)
		{
			int	y;

			// After every 624 outputs the array is regenerated in place; the loops split where
			// kk+M wraps past the end.
			if (mti >= N)
			{
				int kk;
				for (kk=0; kk < N-M; kk++)
				{
					y = (mt[kk]&UPPER_MASK) | (mt[kk+1]&LOWER_MASK);
					mt[kk] = mt[kk+M] ^ (y >>> 1) ^ mag01[y & 0x1];
				}
				for (; kk < N-1; kk++)
				{
					y = (mt[kk]&UPPER_MASK) | (mt[kk+1]&LOWER_MASK);
					mt[kk] = mt[kk+(M-N)] ^ (y >>> 1) ^ mag01[y & 0x1];
				}
				y = (mt[N-1]&UPPER_MASK) | (mt[0]&LOWER_MASK);
				mt[N-1] = mt[M-1] ^ (y >>> 1) ^ mag01[y & 0x1];

				mti = 0;
			}

			y = mt[mti++];
			y ^= y >>> 11;
			y ^= (y << 7) & TEMPERING_MASK_B;
			y ^= (y << 15) & TEMPERING_MASK_C;
			y ^= (y >>> 18);

			// Returns the top bits of the tempered 32-bit word; a bits of 32 shifts by zero.
			return y >>> (32 - bits);
		}

		
}
