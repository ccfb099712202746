/*
 * Mutable record for one pin: position, velocity, rotation and wobble fields, plus two sets of
 * short codes, six status values 0 to 5 and three uprightness values 0 to 2.
 */
package com.lanredex.bowling.client.midp;

class Pin{
	public static final short STATUS_UPRIGHT = 0;
	public static final short STATUS_SPINNING = 1;
	public static final short STATUS_FLYING = 2;
	public static final short STATUS_OFFLANE = 3;
	public static final short STATUS_SPINNING_OFFLANE = 4;
	public static final short STATUS_DEAD = 5;

	public static final short UPRIGHTNESS_UPRIGHT = 0;
	public static final short UPRIGHTNESS_SPINNING = 1;
	public static final short UPRIGHTNESS_FALLEN = 2;

	public Vec3D pos = new Vec3D((short)0,(short)0,(short)0);
	public Vec velocity = new Vec((short)0,(short)0);
	public short rotV;

	public short state;
	public short uprightness;
	public short facing;
	public int wobble_timer;
	public int wobble_dir;
}
