package com.lanredex.bowling.client.midp;

/**
 * Mutable triple of shorts: a Vec with depth z, used as position by Ball and Pin and by the 3D view.
 */
class Vec3D extends Vec {
	short z;
	public Vec3D(short x1,short y1,short z1)
	{
		super(x1,y1);
		z=z1;
	}
}
