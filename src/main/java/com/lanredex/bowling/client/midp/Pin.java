package com.lanredex.bowling.client.midp;

/**
 * Position and velocity objects are created with the Pin, starting at the origin and at rest.
 */
class Pin{
	public Vec3D pos = new Vec3D((short)0,(short)0,(short)0);
	public Vec velocity = new Vec((short)0,(short)0);
	public short rotV;

	public short state;
	public short uprightness;
	public short facing;
	public int wobble_timer;
	public int wobble_dir;
}
