/*
 * Pair of short components, used for ball and pin velocities.
 */
package com.lanredex.bowling.client.midp;

class Vec {
	short x;
	short y;
	public Vec(short x1,short y1)
	{
		x=x1;
				y=y1;
	}
}
