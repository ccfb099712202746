/*
 * Plain mutable record for the ball: a Vec3D position, a Vec velocity and six public short fields.
 */
package com.lanredex.bowling.client.midp;


class Ball {

    public Vec3D pos = new Vec3D((short)0,(short)0,(short)0);
    public Vec velocity= new Vec((short)0,(short)0);
    public short aim;
    public short aim_dir;
    public short spin;
    public short starting_x;
    public short animFrame;
    public short off_lane_countdown;
}
