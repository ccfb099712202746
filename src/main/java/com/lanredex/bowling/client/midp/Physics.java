/*
 * Simulates one bowling throw in lane coordinates and projects the results to screen positions.
 * All state lives in Bowling's static ball, ten-pin array, pin offset table, power value and
 * random source. Physics_Initialize runs once first, Physics_ResetPins and Physics_ResetBall set
 * up each throw, Physics_SetBallVelocity and Physics_SetBallSpin launch it, and Physics_Update
 * then runs every frame. Each update moves the ball and pins with Physics_EulerIntegrate before
 * Physics_CollisionDetection tests contacts at the moved positions. The ball starts at y equal to
 * the lane length and travels toward smaller y, where the pins stand; a contact either launches a
 * standing pin or starts it wobbling.
 */
package com.lanredex.bowling.client.midp;

class Physics
{
	/**
	 * Converts a lane measure to lane units through FP.FP_MULDIV with LANE_WIDTH_FLOAT as divisor.
	 * That field is a compile-time constant, so its value is available even to fields declared
	 * before it.
	 */
	static public final short INCHES_TO_FP_PIXEL(int _inches) { return FP.FP_MULDIV((short)_inches, (short)5120, LANE_WIDTH_FLOAT);}
	static public final short LANE_WIDTH_FLOAT = 2656;
	static public final short LANE_WIDTH_FP_PIXEL =  FP.MAKE_FP(80);
	/**
	 * Fields built from method calls are not compile-time constants and are set in textual order.
	 * Any field derived from another, such as the y positions below from this length, must stay
	 * declared after it or it would read 0.
	 */
	static public final short LANE_LENGTH_FP_PIXEL = INCHES_TO_FP_PIXEL(12352);
	static public final short LANE_Y_SCREEN_SWITCH_PIXEL = FP.FP_MUL(Physics.LANE_LENGTH_FP_PIXEL, (short)22);
	
	static public final short LANE_Y_OIL_END_PIXEL = FP.FP_MUL(LANE_LENGTH_FP_PIXEL, (short)32);
	static public final short LANE_Y_HOOK_END_PIXEL = FP.FP_MUL(LANE_LENGTH_FP_PIXEL, (short)22);

	
	/**
	 * A negative y past the pin end of the lane; Physics_EulerIntegrate marks a pin STATUS_DEAD
	 * once its y drops below this.
	 */
	static public final short DEACTIVATE_POSITION = (short)(-FP.FP_MUL(LANE_LENGTH_FP_PIXEL, (short)12));

	static public final short AIM_Y_POSITION = INCHES_TO_FP_PIXEL(9689);
	static public final short AIM_Z_POSITION = INCHES_TO_FP_PIXEL(128);
	/**
	 * Frame counts for a standing pin's wobble: WOBBLE_TIMER_SIDE frames tilted, then
	 * WOBBLE_TIMER_CENTER frames upright. Off-lane pins also use the center count for each step of
	 * their settling.
	 */
	static public final int WOBBLE_TIMER_SIDE = 5;
	static public final int WOBBLE_TIMER_CENTER = 3;
	/**
	 * Frames that Physics_Update keeps counting after the ball's y has gone below 0 before it
	 * reports 2; Physics_ResetBall reloads it.
	 */
	static public final int OFF_LANE_DELAY = 60;
	static public final int PIN_FALL_DELAY = 3;
	static public final short ROT_IN_GUTTER_THRESHOLD = 32;

	/**
	 * Scale factors passed to FP.FP_MUL with the contact speed. Ball-to-pin sets the struck pin's
	 * speed, pin-to-ball sets the ball's loss, and pin-to-pin sets both the struck pin's speed and
	 * the striking pin's loss.
	 */
	static public final short WEIGHT_RATIO_BALL_PIN = 175;
	static public final short WEIGHT_RATIO_PIN_BALL = 8;
	static public final short WEIGHT_RATIO_PIN_PIN = 64;

	
	static final public int BALL_VEL_MIN = 128;
	static final public int BALL_VEL_MAX = 384;
	
	static final public short AIM_METER_MIN_VEL = 192;
	static final public short AIM_METER_MAX_VEL = 576;
	
	static final public short SPIN_SCALE = 38;
	

	static public final short RADIUS_BALL = INCHES_TO_FP_PIXEL(264);
	static public final short RADIUS_STANDING_PIN = INCHES_TO_FP_PIXEL(144);
	static public final short RADIUS_PIN_BASE = INCHES_TO_FP_PIXEL(144);
	static public final short RADIUS_PIN_TOP =  INCHES_TO_FP_PIXEL(76);
	static public final short OFFSET_PIN_TOP =  INCHES_TO_FP_PIXEL(486);
	/**
	 * Floor on the contact speed in BallActivatesPin, so a grazing hit never launches a pin with a
	 * smaller speed than this.
	 */
	static public final short MIN_PIN_BALL_VSCALE = 25;
	static public final short RADIUS_GUTTER = INCHES_TO_FP_PIXEL(296);

	static public final short LINEAR_FRICTION = 1;
	static public final short ROTATIONAL_FRICTION = 1;

	static public final int SMALL_BALL_RADIUS = 3;
	static public final int LARGE_BALL_RADIUS = 10;
	/**
	 * Launch x is kept between these two limits, which sit 384 units in from each edge;
	 * RIGHTMOST_LAUNCH_POINT follows any change to the lane width.
	 */
	static public final short LEFTMOST_LAUNCH_POINT = 384;
	static public final short RIGHTMOST_LAUNCH_POINT = (short)(LANE_WIDTH_FP_PIXEL-LEFTMOST_LAUNCH_POINT);
	static public final short ELASTICITY = 38;

	static public final int BALL_SIZE_PERSPECTIVE_NUMERATOR = 800;
	static public final short PIN_ACTIVATE_PIN_VEL_THRESHOLD = 64;
	static public final short PIN_ACTIVATE_PIN_ROTV_THRESHOLD = 64;

	
	static public final short STARTING_BALL_POS_Y = LANE_LENGTH_FP_PIXEL;
	static public final short STARTING_BALL_POS_X = (short)(LANE_WIDTH_FP_PIXEL/2);
	static public final short STARTING_BALL_POS_Z = INCHES_TO_FP_PIXEL(272);

	static public final 	short CAMERA_ROT_SIN = -5;
	static public final 	short CAMERA_ROT_COS = 63;

	static public final 	short VIEW_TO_SCREEN_CORRECTION = 8256;
	static public final short CAMERA_OFFSET_X = INCHES_TO_FP_PIXEL(1344);
	static public final short CAMERA_OFFSET_Y = INCHES_TO_FP_PIXEL(15232);
	static public final short CAMERA_OFFSET_Z = INCHES_TO_FP_PIXEL(1280);
	
	/**
	 * Integer absolute value. Integer.MIN_VALUE comes back unchanged because its negation
	 * overflows.
	 */
	static public final int abs(int value)
	{
		if(value < 0)
		{
			return -value;
		}
		return value;
	}

	/**
	 * Moves a velocity one step toward zero: 5 becomes 4 and -5 becomes -4. The values -1, 0 and 1
	 * are returned as they are, so a pin moving at speed 1 never stops through friction alone.
	 */
	public static final short APPLY_LINEAR_FRICTION(short vel)
	{
		if(vel < -LINEAR_FRICTION)
			return (short)(vel+LINEAR_FRICTION);
		if(vel > LINEAR_FRICTION)
			return (short)(vel-LINEAR_FRICTION);
		return vel;
	}

	/**
	 * Applies the same step toward zero to spin: 40 becomes 39, while -1, 0 and 1 stay unchanged,
	 * so a facing can keep turning slowly.
	 */
	public static final short APPLY_ROTATIONAL_FRICTION(short rotVel)
	{
		if(rotVel < -ROTATIONAL_FRICTION)
			return (short)(rotVel+ROTATIONAL_FRICTION);
		if(rotVel > ROTATIONAL_FRICTION)
			return (short)(rotVel-ROTATIONAL_FRICTION);
		return rotVel;
	}

	// Maps a delta vector to one of eight directions (0..7)
	static public final int ConvertDxDyToDir(int dX, int dY)
	{
		// The code works on magnitudes and records the two signs so it can mirror the result
		// afterward.
		boolean negX = false, negY = false;
		int ret = 0 ;
		if ( dX < 0)
		{
			negX = true;
			dX = -dX;
		}
		if ( dY < 0)
		{
			negY = true;
			dY = -dY;
		}
		// For positive deltas, a mostly-x delta gives 2, a mostly-y delta gives 4, and anything
		// within a factor of two of the diagonal gives 3. A zero delta also gives 3, because 0 > 0
		// is false.
		if (dX > dY)
		{
			if (dX > 2*dY) ret = 2;
			else ret = 2 + 1;
		}
		else
		{
			if (dY > 2*dX) ret = 4;
			else ret = 4 - 1;
		}
		// Mirroring a negative y turns 2, 3, 4 into 2, 1, 0, and a negative x subtracts from 8.
		// The codes are 0 for -y, 1 for +x-y, 2 for +x, 3 for +x+y, 4 for +y, 5 for -x+y, 6 for -x
		// and 7 for -x-y. For example, (-3,-1) gives 2, then 2, then 6.
		if (negY)
			ret = 4 - ret;
		if (negX)
			ret = 8 - ret;
		// The mask folds 8 to 0, which arises for deltas like (-1,-5): 4, then 0, then 8.
		return ret & (8-1);
	}
	
	/**
	 * Perspective ball size in pixels, from a depth such as the z returned by
	 * Physics_TransformTo3DView. It is 800 divided by the depth after FP.FP_TO_INTT, clamped to
	 * 3..10: 100 gives 8, 400 gives 2 which is raised to 3, and 50 gives 16 which is cut to 10.
	 */
	static public final int Physics_GetBallRadius(short depth)
	{
		int scale = FP.FP_TO_INTT(depth);
		int bs = Physics.BALL_SIZE_PERSPECTIVE_NUMERATOR/scale;
		if (bs < Physics.SMALL_BALL_RADIUS)
			bs = Physics.SMALL_BALL_RADIUS;
		if (bs > Physics.LARGE_BALL_RADIUS)
			bs = Physics.LARGE_BALL_RADIUS;
		return bs;
	}


	/**
	 * Starts a standing pin wobbling away from the contact; the delta from the other body to the
	 * pin picks the direction code. An upright pin is first nudged along that direction, 192 units
	 * on one axis or 128 on each axis for diagonals. A pin that is already wobbling only has its
	 * facing and timer restarted, and pins past STATUS_SPINNING are left alone.
	 */
	static public final void Physics_StartPinWobbling(int pindex, short dX, short dY)
	{
		Pin pin = Bowling.m_pins[pindex];
		if ( pin.state <= Pin.STATUS_SPINNING )
		{
			int dir = Physics.ConvertDxDyToDir(dX, dY);
			if( pin.state < Pin.STATUS_SPINNING )
			{
				switch(dir)
				{
					case 0: pin.pos.y -= 192; break;
					case 1: pin.pos.x += 128; pin.pos.y -= 128; break;
					case 2: pin.pos.x += 192; break;
					case 3: pin.pos.x += 128; pin.pos.y += 128; break;
					case 4: pin.pos.y += 192; break;
					case 5: pin.pos.x -= 128; pin.pos.y += 128; break;
					case 6: pin.pos.x -= 192; break;
					case 7: pin.pos.x -= 128; pin.pos.y -= 128; break;
				}
			}
			pin.state = Pin.STATUS_SPINNING;
			pin.uprightness = Pin.UPRIGHTNESS_SPINNING;
			pin.wobble_timer = WOBBLE_TIMER_SIDE;
			// Facing stores the direction code times 64, so code 3 gives 192;
			// Physics_EulerIntegrate derives the next wobble side from it.
			pin.facing = (short)(dir << 6);
		}
	}

	/**
	 * Gives a newly struck pin a random spin. A value from Bowling.rng.next(8) plus 100 is halved,
	 * negated when the direction code is below 4, then halved again. A draw of 20 with code 2
	 * gives -30.
	 */
	public static final void PutRotationOnPin(Pin pin, int dir)
	{
		short rot =  (short)Bowling.rng.next(8);
		rot += 100;
		rot = (short) (rot / 2);
		if (dir < 4)
			rot = (short) -rot;
		pin.rotV = (short) (rot / 2);
	}

	
	/**
	 * Launches a standing pin that the ball has hit. dx and dy run from the ball to the pin, so
	 * the direction code points away from the ball, while the facing is set to the opposite code
	 * times 64 (code 2 gives 6, and a facing of 384).
	 */
	public static final void BallActivatesPin(Pin pin, short dx, short dy)
	{
		int dir = ConvertDxDyToDir( dx,  dy);
		pin.uprightness = Pin.UPRIGHTNESS_FALLEN;
		pin.facing = (short) (((4+dir)%8)<<6);
		short normx =  FP.FP_2D_NORM_EQ_FAST_FUNCX(dx, dy);
		short normy = FP.FP_2D_NORM_EQ_FAST_FUNCZ(dx, dy);

		short ballVel = (short)(FP.FP_MUL(normx, Bowling.m_ball.velocity.x) + FP.FP_MUL(normy, Bowling.m_ball.velocity.y) );
		
		// The ball's velocity is combined with the FUNCX/FUNCZ pair of the delta through
		// FP.FP_MUL. Only the size of the result is kept, so its sign never reverses the pin's
		// launch.
		if ( ballVel < 0 )
			ballVel = (short)-ballVel;
		if ( ballVel < MIN_PIN_BALL_VSCALE )
			ballVel = MIN_PIN_BALL_VSCALE;
		
		// The pin is sent along the same pair, scaled by WEIGHT_RATIO_BALL_PIN. Setting it to
		// FLYING makes it a striker in the pin-to-pin pass of Physics_CollisionDetection.
		short pin_vel = FP.FP_MUL(ballVel, WEIGHT_RATIO_BALL_PIN);

		pin.velocity.x =FP.FP_MUL(normx, pin_vel);
		pin.velocity.y =FP.FP_MUL(normy, pin_vel);
		pin.state = Pin.STATUS_FLYING;
		pin.uprightness = Pin.UPRIGHTNESS_FALLEN;

		// The ball loses speed along the same pair. ballVel was read before the ball's velocity
		// changes here, so these steps must stay in this order.
		short ballDec = FP.FP_MUL(ballVel, WEIGHT_RATIO_PIN_BALL);
		Bowling.m_ball.velocity.x -= FP.FP_MUL(normx, ballDec) ;
		Bowling.m_ball.velocity.y -=  FP.FP_MUL(normy, ballDec) ;
	}

	/**
	 * Passes a flying pin's motion to a standing one, following the same steps as
	 * BallActivatesPin. WEIGHT_RATIO_PIN_PIN scales both the gain and the loss, and there is no
	 * minimum-speed floor.
	 */
	public static final void PinActivatesPin(Pin pin, Pin pin2, short dx, short dy, boolean dampVel)
	{
		int dir = ConvertDxDyToDir( dx,  dy);
		pin2.uprightness = Pin.UPRIGHTNESS_FALLEN;
		pin2.facing = (short) (((4+dir)%8)<<6);
		
		short normx =  FP.FP_2D_NORM_EQ_FAST_FUNCX(dx, dy);
		short normy = FP.FP_2D_NORM_EQ_FAST_FUNCZ(dx, dy);
		
		short pinVel = (short)(FP.FP_MUL(normx, pin.velocity.x) + FP.FP_MUL(normy, pin.velocity.y) );
		
		if ( pinVel < 0 ) pinVel = (short)-pinVel;
		
		short pin2_vel = FP.FP_MUL(pinVel, WEIGHT_RATIO_PIN_PIN);
		pin2.velocity.x =FP.FP_MUL(normx, pin2_vel);
		pin2.velocity.y =FP.FP_MUL(normy, pin2_vel);
		pin2.state = Pin.STATUS_FLYING;
		pin2.uprightness = Pin.UPRIGHTNESS_FALLEN;

		short pin_dec = FP.FP_MUL(pinVel, WEIGHT_RATIO_PIN_PIN);
		pin.velocity.x -= FP.FP_MUL(normx, pin_dec);
		pin.velocity.y -=  FP.FP_MUL(normy, pin_dec);

		// A top contact passes dampVel as true, which cuts the striker's spin to a quarter by
		// arithmetic shift. Negative spins round toward minus infinity, so -5 becomes -2.
		if ( dampVel )
			pin.rotV = (short)(pin.rotV >> 2);

		// The spin direction comes from the same code: codes 0 to 3 spin one way and codes 4 to 7
		// the other.
		PutRotationOnPin(pin2, dir);
	}


	/**
	 * Advances the ball and every pin by one frame, adding velocity straight to position with no
	 * timestep.
	 */
	static public final void Physics_EulerIntegrate()
	{
		Bowling.m_ball.pos.x += Bowling.m_ball.velocity.x;
		Bowling.m_ball.pos.y += Bowling.m_ball.velocity.y;

		// Spin bends the ball's x velocity only while its y lies strictly between the two band
		// limits, and it is added once per frame there.
		if ( Bowling.m_ball.pos.y < LANE_Y_OIL_END_PIXEL && Bowling.m_ball.pos.y > LANE_Y_HOOK_END_PIXEL )
			Bowling.m_ball.velocity.x = (short)(Bowling.m_ball.velocity.x+Bowling.m_ball.spin);

		// A ball within one radius past the right edge loses its spin, and any inward x velocity
		// is replaced by FP.MAKE_FP(1), so it cannot drift back. Beyond a full radius it is held
		// at that limit with no x velocity, so it rolls straight along the gutter.
		if (Bowling.m_ball.pos.x > LANE_WIDTH_FP_PIXEL) {
			if (Bowling.m_ball.pos.x > LANE_WIDTH_FP_PIXEL + RADIUS_BALL) {
				Bowling.m_ball.pos.x = (short)(LANE_WIDTH_FP_PIXEL + RADIUS_BALL);
				Bowling.m_ball.velocity.x = 0;
			}
			else {
				Bowling.m_ball.spin = 0;
				if (Bowling.m_ball.velocity.x < 0)
					Bowling.m_ball.velocity.x = FP.MAKE_FP(1);
			}
		}
		// Mirrors the right-edge handling for x below 0, with FP.MAKE_FP(1) negated.
		if (Bowling.m_ball.pos.x < 0) {
			if (Bowling.m_ball.pos.x < -RADIUS_BALL) {
				Bowling.m_ball.pos.x = (short)(-RADIUS_BALL);
				Bowling.m_ball.velocity.x = 0;
			}
			else {
				Bowling.m_ball.spin = 0;
				if (Bowling.m_ball.velocity.x > 0)
					Bowling.m_ball.velocity.x = (short)(- FP.MAKE_FP(1));
			}
		}

		// Only the fixed ten pins are stepped. Each state case either ends with continue, which
		// skips movement, or reaches the movement code below the switch.
		for (int i =0; i<10; i++) {
			Pin pinPtr = Bowling.m_pins[i];
			switch (pinPtr.state)
			{
			// A wobbling pin alternates between tilted and upright without moving. On each return
			// to upright, the stored side becomes the facing code plus 4, masked to 0..7, and that
			// value is shifted back into facing for the next tilt.
			case Pin.STATUS_SPINNING:
				--pinPtr.wobble_timer;
				if (pinPtr.wobble_timer <= 0)
				{
					if (pinPtr.uprightness == Pin.UPRIGHTNESS_UPRIGHT)
					{
						pinPtr.uprightness = Pin.UPRIGHTNESS_SPINNING;
						pinPtr.facing = (short)(pinPtr.wobble_dir << 6);
						pinPtr.wobble_timer = Physics.WOBBLE_TIMER_SIDE;
					}
					else
					{
						pinPtr.uprightness = Pin.UPRIGHTNESS_UPRIGHT;
						pinPtr.wobble_dir = FP.FP_TO_INTT(pinPtr.facing);
						pinPtr.wobble_dir += 4;
						pinPtr.wobble_dir &= 7;
						pinPtr.wobble_timer = Physics.WOBBLE_TIMER_CENTER;
					}
				}
				continue;
			// A flying pin past the outer gutter bound on either side bounces back in x and
			// becomes STATUS_OFFLANE. There is no break, so it falls through into the off-lane
			// handling in the same frame.
			case Pin.STATUS_FLYING:
				if ( pinPtr.pos.x < -(2*RADIUS_GUTTER-RADIUS_BALL) || pinPtr.pos.x > LANE_WIDTH_FP_PIXEL + 2*RADIUS_GUTTER-RADIUS_BALL ) 
				{
					pinPtr.velocity.x = (short)(-pinPtr.velocity.x);
					pinPtr.state = Pin.STATUS_OFFLANE;
				}
			case Pin.STATUS_OFFLANE: 
			case Pin.STATUS_SPINNING_OFFLANE:
				// Once a pin is a base radius past the back, it settles one step every
				// WOBBLE_TIMER_CENTER frames: fallen, then tilted, then upright, then STATUS_DEAD.
				// The SPINNING_OFFLANE state makes the timer load only on the first frame, and the
				// break lets the pin keep moving meanwhile.
				if ( pinPtr.pos.y < -RADIUS_PIN_BASE)
				{
					if ( pinPtr.state != Pin.STATUS_SPINNING_OFFLANE)
						pinPtr.wobble_timer = Physics.WOBBLE_TIMER_CENTER;
					pinPtr.state = Pin.STATUS_SPINNING_OFFLANE;
					if (--pinPtr.wobble_timer <= 0) {
						pinPtr.wobble_timer = Physics.WOBBLE_TIMER_CENTER;
						switch (pinPtr.uprightness) {
						case Pin.UPRIGHTNESS_UPRIGHT:
							pinPtr.state = Pin.STATUS_DEAD;
							break;
						case Pin.UPRIGHTNESS_SPINNING:
							pinPtr.uprightness = Pin.UPRIGHTNESS_UPRIGHT;
							break;
						case Pin.UPRIGHTNESS_FALLEN:
							pinPtr.uprightness = Pin.UPRIGHTNESS_SPINNING;
						}
					}
				}
				break;
			default:
				continue;
			}

			// An off-lane pin is held in its gutter. On whichever half of the lane it lies, an x
			// short of the gutter line is snapped to that line, its x velocity is cleared, and its
			// spin becomes 32 with its old sign, where zero counts as positive. Spin is cleared
			// first when the low two bits of the facing's FP.FP_TO_INTT value are zero.
			if (pinPtr.state == Pin.STATUS_OFFLANE) {
				if (( FP.FP_TO_INTT(pinPtr.facing) & 0x03) == 0)
					pinPtr.rotV = 0;
				
				if (pinPtr.pos.x > LANE_WIDTH_FP_PIXEL / 2)
				{
					if (pinPtr.pos.x < (LANE_WIDTH_FP_PIXEL + RADIUS_GUTTER) ) 
					{
						pinPtr.pos.x = (short)(LANE_WIDTH_FP_PIXEL + RADIUS_GUTTER);
						pinPtr.velocity.x = 0;
						pinPtr.rotV = (short) (pinPtr.rotV < 0 ? -ROT_IN_GUTTER_THRESHOLD : ROT_IN_GUTTER_THRESHOLD);
						
					}
				}
				else
				{
					if (pinPtr.pos.x > -RADIUS_GUTTER) {
						pinPtr.pos.x = (short)(-RADIUS_GUTTER);
						pinPtr.velocity.x = 0;
						pinPtr.rotV = (short) (pinPtr.rotV < 0 ? -ROT_IN_GUTTER_THRESHOLD : ROT_IN_GUTTER_THRESHOLD);
					}
				}
			}

			pinPtr.pos.x +=  pinPtr.velocity.x;
			pinPtr.pos.y +=  pinPtr.velocity.y;

			pinPtr.velocity.x = APPLY_LINEAR_FRICTION(pinPtr.velocity.x);
			pinPtr.velocity.y = APPLY_LINEAR_FRICTION(pinPtr.velocity.y);

			// Facing is wrapped into the range 0 up to FP.MAKE_FP(8) with a single correction each
			// way. It stays in range only while one frame's spin is smaller than that span.
			pinPtr.facing += pinPtr.rotV;
			pinPtr.rotV = APPLY_ROTATIONAL_FRICTION(pinPtr.rotV);
			if (pinPtr.facing >= FP.MAKE_FP(8))
				pinPtr.facing -= FP.MAKE_FP(8);
			if (pinPtr.facing < FP.MAKE_FP(0))
				pinPtr.facing += FP.MAKE_FP(8);
			
			// This check runs after moving, so a pin crossing the limit this frame is already dead
			// when Physics_CollisionDetection runs in the same Physics_Update.
			if(pinPtr.pos.y < DEACTIVATE_POSITION)
				pinPtr.state = Pin.STATUS_DEAD;
		}

	}

	/**
	 * Runs after Physics_EulerIntegrate in each Physics_Update. It first tests the ball against
	 * standing or wobbling pins, then tests each flying pin against them.
	 */
	static public final void Physics_CollisionDetection()
	{
		Vec ballPos = Bowling.m_ball.pos;
		int i;

		// Cheap box tests on x, then y, reject far pins before FP.FP_2D_DIST_FAST is called. A
		// distance equal to the ball radius plus the standing-pin radius still counts as contact.
		for (i=0; i<10; i++)
		{

			if (Bowling.m_pins[i].state <= Pin.STATUS_SPINNING)
			{
				short delta_x = (short) (Bowling.m_pins[i].pos.x - ballPos.x); 
				if ( delta_x < -(RADIUS_BALL + RADIUS_STANDING_PIN)
						||  delta_x > (RADIUS_BALL + RADIUS_STANDING_PIN) )
					continue;
				short delta_y = (short) (Bowling.m_pins[i].pos.y - ballPos.y); 
				if ( delta_y < -(RADIUS_BALL + RADIUS_STANDING_PIN)
						||  delta_y > (RADIUS_BALL + RADIUS_STANDING_PIN) )
					continue;
				short dist = FP.FP_2D_DIST_FAST( delta_x, delta_y );
				if ( dist > (RADIUS_BALL + RADIUS_STANDING_PIN) )
					continue;
				// The delta runs from the ball to the pin, which BallActivatesPin uses to send the
				// pin away from the ball.
				BallActivatesPin(Bowling.m_pins[i], delta_x, delta_y);
			}
		}


		// A pin launched by the ball, or by a lower-numbered pin, is already FLYING when the outer
		// loop reaches it, so it can strike others in the same call. A pin launched by a
		// higher-numbered pin waits for the next frame.
		for (int pindex =0; pindex<10; pindex++)
		{
			if(Bowling.m_pins[pindex].state != Pin.STATUS_FLYING)
				continue;
			
			// Each flying pin is tested at two points: its base at pos, and its top at pos plus
			// the PinOffsetTable row picked by facing shifted right 4. Physics_Initialize has
			// already scaled that row.
			int directionToTip = (Bowling.m_pins[pindex].facing>>4);
			
			Vec pinBase = new Vec(Bowling.m_pins[pindex].pos.x, Bowling.m_pins[pindex].pos.y);
			Vec pinTop = new Vec( (short) (Bowling.m_pins[pindex].pos.x + Bowling.PinOffsetTable[directionToTip][0])
					,(short) (Bowling.m_pins[pindex].pos.y + Bowling.PinOffsetTable[directionToTip][1]) );
			for (i=0; i<10; i++)
			{
				if (Bowling.m_pins[i].state > Pin.STATUS_SPINNING)
					continue;
				short delta_x = (short) (Bowling.m_pins[i].pos.x - pinBase.x);
				short delta_y = (short) (Bowling.m_pins[i].pos.y - pinBase.y);
				
				if (delta_x > -(RADIUS_BALL + RADIUS_PIN_BASE) && delta_x < (RADIUS_BALL + RADIUS_PIN_BASE) && delta_y > -(RADIUS_BALL + RADIUS_PIN_BASE) &&
						delta_y < (RADIUS_BALL + RADIUS_PIN_BASE))
				{
					short dist = FP.FP_2D_DIST_FAST( delta_x, delta_y );
					if(dist < (RADIUS_BALL + RADIUS_PIN_BASE))
					{
						// A slow striker, with both speed parts under 64, only starts the target
						// wobbling and stops itself; a faster striker launches the target. Once
						// the base has touched, continue skips the top test for this target.
						boolean upright = (abs(Bowling.m_pins[pindex].velocity.x) < Physics.PIN_ACTIVATE_PIN_VEL_THRESHOLD && abs(Bowling.m_pins[pindex].velocity.y) < Physics.PIN_ACTIVATE_PIN_VEL_THRESHOLD);
						if (upright)
						{
							if (Bowling.m_pins[i].state != Pin.STATUS_SPINNING)
								Physics.Physics_StartPinWobbling(i, delta_x, delta_y);
							Bowling.m_pins[pindex].velocity.y = Bowling.m_pins[pindex].velocity.x = 0;
						}
						else
						{
							PinActivatesPin(Bowling.m_pins[pindex], Bowling.m_pins[i], delta_x, delta_y, false);
						}
					continue;
					}
				}
				
				delta_x = (short) (Bowling.m_pins[i].pos.x - pinTop.x);
				if (delta_x < -(RADIUS_BALL + RADIUS_PIN_TOP) || delta_x > (RADIUS_BALL + RADIUS_PIN_BASE) ) continue;

				delta_y = (short) (Bowling.m_pins[i].pos.y - pinTop.y);
				if (delta_y < -(RADIUS_BALL + RADIUS_PIN_TOP) || delta_y > (RADIUS_BALL + RADIUS_PIN_BASE) ) continue;
				
				short dist = FP.FP_2D_DIST_FAST( delta_x, delta_y );
				if(dist < (RADIUS_BALL + RADIUS_PIN_TOP))
				{
					// The top test also requires spin under 64 before treating the striker as
					// slow. That branch clears the striker's spin too, while the fast branch damps
					// it through PinActivatesPin.
					boolean upright = (	abs(Bowling.m_pins[pindex].rotV) < Physics.PIN_ACTIVATE_PIN_ROTV_THRESHOLD && 
										abs(Bowling.m_pins[pindex].velocity.x) < Physics.PIN_ACTIVATE_PIN_VEL_THRESHOLD && 
										abs(Bowling.m_pins[pindex].velocity.y) < Physics.PIN_ACTIVATE_PIN_VEL_THRESHOLD);
					if (upright)
					{
						if (Bowling.m_pins[i].state != Pin.STATUS_SPINNING)
							Physics.Physics_StartPinWobbling(i, delta_x, delta_y);
						Bowling.m_pins[pindex].rotV = 0;
						Bowling.m_pins[pindex].velocity.x = Bowling.m_pins[pindex].velocity.y = 0;
					}
					else
					{
						PinActivatesPin(Bowling.m_pins[pindex], Bowling.m_pins[i], delta_x, delta_y, true);
					}
				}
			}
		}
	}


	/**
	 * Must run once, before Physics_CollisionDetection reads the offset table. The table is scaled
	 * in place by OFFSET_PIN_TOP, so a second call would scale it again. This call also centres
	 * the first launch x.
	 */
	public static final void Physics_Initialize()
	{
		Bowling.m_ball.starting_x = STARTING_BALL_POS_X;
		for(int i=0;i<32;++i)
		{
			Bowling.PinOffsetTable[i][0] = FP.FP_MUL(Bowling.PinOffsetTable[i][0], OFFSET_PIN_TOP);
			Bowling.PinOffsetTable[i][1] = FP.FP_MUL(Bowling.PinOffsetTable[i][1], OFFSET_PIN_TOP);
		}
	}

	/**
	 * Tilts a point about the x axis with the camera sine and cosine. x is kept, y becomes y·cos −
	 * z·sin, and z becomes y·sin + z·cos, with each product taken through FP.FP_MUL.
	 */
	public static final Vec3D Physics_RotatePoint(Vec3D _in)
	{
		return new Vec3D(_in.x, (short)(FP.FP_MUL(_in.y, CAMERA_ROT_COS) - FP.FP_MUL(_in.z, CAMERA_ROT_SIN)), (short)(FP.FP_MUL(_in.y, CAMERA_ROT_SIN) + FP.FP_MUL(_in.z, CAMERA_ROT_COS)));
	}

	/**
	 * Projects a lane point into the 3D view. The point is measured from the camera offsets, with
	 * y and z taken as offset minus point, and then tilted. x and z are then divided by the tilted
	 * y through FP.FP_MULDIV with VIEW_TO_SCREEN_CORRECTION and moved to the view centre. The
	 * returned z holds the tilted y as depth.
	 */
	static public final Vec3D Physics_TransformTo3DView(Vec3D _in)
	{ 
		Vec3D outVec = new Vec3D((short)(0), (short)(0), (short)(0));
		Vec3D rotVec = Physics_RotatePoint(new Vec3D((short)(_in.x - CAMERA_OFFSET_X), (short)(CAMERA_OFFSET_Y - _in.y), (short)(CAMERA_OFFSET_Z - _in.z)));
		outVec.x = FP.FP_MULDIV( rotVec.x, VIEW_TO_SCREEN_CORRECTION, rotVec.y );
		outVec.y = FP.FP_MULDIV( rotVec.z, VIEW_TO_SCREEN_CORRECTION, rotVec.y );
		outVec.x = (short)(Phone.VIEW3D_CENTER_X + FP.FP_TO_INTR(outVec.x));
		outVec.y = (short)(Phone.VIEW3D_CENTER_Y	+ FP.FP_TO_INTR(outVec.y));
		outVec.z = rotVec.y;
		return (outVec);
	}
	
	/**
	 * Maps to the top-down view by adding each coordinate, after FP.FP_TO_INTT, to the lane origin
	 * on screen, with no scaling or perspective.
	 */
	public static final Vec Physics_TransformToTopView(short x, short y)
	{
		return new Vec((short)(Phone.LANE_X_PIXEL + FP.FP_TO_INTT(x)), (short)(Phone.LANE_Y_PIXEL	+ FP.FP_TO_INTT(y)));
	}


	/**
	 * Each step moves the launch x by toMove times 64, so -1 moves it 64 to the left, and the
	 * result is clamped to the launch limits.
	 */
	public static final void Physics_MoveLaunchPoint(Ball ball, int toMove)
	{
		ball.pos.x = (short)(ball.pos.x + (toMove<<6));
		if ( ball.pos.x < LEFTMOST_LAUNCH_POINT)
			ball.pos.x = LEFTMOST_LAUNCH_POINT;
		if ( ball.pos.x > RIGHTMOST_LAUNCH_POINT)
			ball.pos.x = RIGHTMOST_LAUNCH_POINT;
	}

	/**
	 * The aim marker's speed starts at 192 and rises linearly past the over-power threshold: an
	 * excess of 464 adds 384·464/1856 = 96, giving 288. At 0 or at the lane width the aim is
	 * clamped and aim_dir flips, so the marker bounces between the edges.
	 */
	public static final void Physics_MoveAimPoint(Ball ball, short timestep)
	{
		short baseVel = Physics.AIM_METER_MIN_VEL;
		if (Bowling.m_power > Phone.POWER_METER_OVER_POWER_VALUE)
		{
			baseVel += (Physics.AIM_METER_MAX_VEL-Physics.AIM_METER_MIN_VEL) * (Bowling.m_power-Phone.POWER_METER_OVER_POWER_VALUE)/1856;
		}
		ball.aim += FP.FP_MUL((short)(ball.aim_dir *baseVel), timestep);
		if ( ball.aim < 0 )
		{ ball.aim = 0; ball.aim_dir = 1; }
		if ( ball.aim > LANE_WIDTH_FP_PIXEL )
		{ ball.aim = LANE_WIDTH_FP_PIXEL; ball.aim_dir = -1; }
	}

	/**
	 * Returns the aim marker at the current aim x, at fixed y and height, already projected
	 * through Physics_TransformTo3DView.
	 */
	public static final Vec3D Physics_GetAimPoint()
	{
		return Physics.Physics_TransformTo3DView(new Vec3D(Bowling.m_ball.aim, AIM_Y_POSITION, AIM_Z_POSITION));
	}

	/**
	 * Places all ten pins in rack rows of four, three, two and one at growing y, and clears their
	 * motion. With reset false, pins still standing or wobbling stay in play and the rest become
	 * STATUS_DEAD, so knocked pins stay out for the next ball; reset true brings all ten back.
	 * Each pin gets its own new Vec3D, and the aim restarts at x 0 moving toward larger x.
	 */
	public static final void Physics_ResetPins(boolean reset)
	{
		Vec3D pinStartPos[] = new Vec3D[10];
		pinStartPos[0] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(176), Physics.INCHES_TO_FP_PIXEL(203),  Physics.INCHES_TO_FP_PIXEL(480));
		pinStartPos[1] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(944), Physics.INCHES_TO_FP_PIXEL(203),  Physics.INCHES_TO_FP_PIXEL(480));
		pinStartPos[2] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(1712), Physics.INCHES_TO_FP_PIXEL(203),  Physics.INCHES_TO_FP_PIXEL(480));
		pinStartPos[3] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(2480), Physics.INCHES_TO_FP_PIXEL(203),  Physics.INCHES_TO_FP_PIXEL(480));
		pinStartPos[4] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(560), Physics.INCHES_TO_FP_PIXEL(868),  Physics.INCHES_TO_FP_PIXEL(480));
		pinStartPos[5] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(1328), Physics.INCHES_TO_FP_PIXEL(868), Physics.INCHES_TO_FP_PIXEL(480));
		pinStartPos[6] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(2096), Physics.INCHES_TO_FP_PIXEL(868),  Physics.INCHES_TO_FP_PIXEL(480));
		pinStartPos[7] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(944), Physics.INCHES_TO_FP_PIXEL(1533),  Physics.INCHES_TO_FP_PIXEL(480)); 
		pinStartPos[8] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(1712), Physics.INCHES_TO_FP_PIXEL(1533),  Physics.INCHES_TO_FP_PIXEL(480));
		pinStartPos[9] = new Vec3D(Physics.INCHES_TO_FP_PIXEL(1328), Physics.INCHES_TO_FP_PIXEL(2198),  Physics.INCHES_TO_FP_PIXEL(480));
		
		Bowling.m_ball.aim =0;
		Bowling.m_ball.aim_dir = 1;
		for (int i=0; i<10; i++)
		{
			if ( reset )
			{
				Bowling.m_pins[i].state = Pin.STATUS_UPRIGHT;
			}
			else if ( Bowling.m_pins[i].state <= Pin.STATUS_SPINNING )
			{
				Bowling.m_pins[i].state = Pin.STATUS_UPRIGHT;
			}
			else
			{
				Bowling.m_pins[i].state = Pin.STATUS_DEAD;
			}
			Bowling.m_pins[i].pos = pinStartPos[i];
			Bowling.m_pins[i].velocity.x = Bowling.m_pins[i].velocity.y = 0;
			Bowling.m_pins[i].facing = 0;
			Bowling.m_pins[i].rotV = 0;
			Bowling.m_pins[i].uprightness = Pin.UPRIGHTNESS_UPRIGHT;
			
		}
	}

	/**
	 * Puts the ball back at the stored starting x. Physics_SetBallVelocity updates that value on
	 * each launch, so the next ball starts where the last one was thrown. Velocity and spin are
	 * not changed here.
	 */
	static public final void Physics_ResetBall()
	{
		Bowling.m_ball.pos.x = (Bowling.m_ball.starting_x);
		Bowling.m_ball.pos.y =(STARTING_BALL_POS_Y);
		Bowling.m_ball.pos.z =(STARTING_BALL_POS_Z);
		Bowling.m_ball.off_lane_countdown = OFF_LANE_DELAY;
	}


	/**
	 * Aims the ball from its position toward the aim x at AIM_Y_POSITION. The speed is 128 plus
	 * 256·power/POWER_METER_MAX_VALUE, with the product taken before dividing, so half of the
	 * maximum power gives 256 and full power gives 384.
	 */
	public static final void Physics_SetBallVelocity()
	{
		short normx = FP.FP_2D_NORM_EQ_FAST_FUNCX( (short)(Bowling.m_ball.aim - Bowling.m_ball.pos.x), (short)(AIM_Y_POSITION - Bowling.m_ball.pos.y) );
		short normy = FP.FP_2D_NORM_EQ_FAST_FUNCZ( (short)(Bowling.m_ball.aim - Bowling.m_ball.pos.x), (short)(AIM_Y_POSITION - Bowling.m_ball.pos.y) );
		short ballVel = (short)(Physics.BALL_VEL_MIN + ((Physics.BALL_VEL_MAX-Physics.BALL_VEL_MIN)*Bowling.m_power)/Phone.POWER_METER_MAX_VALUE);
		Bowling.m_ball.velocity.x = FP.FP_MUL(normx, ballVel);
		Bowling.m_ball.velocity.y = FP.FP_MUL(normy, ballVel);

		Bowling.m_ball.starting_x = Bowling.m_ball.pos.x;
	}

	/**
	 * ballSpin is offset by 3136 and cast to short before FP.FP_MULDIV with SPIN_SCALE and the
	 * meter maximum. Physics_EulerIntegrate adds the result to the x velocity each frame in the
	 * hook band.
	 */
	public static final void Physics_SetBallSpin(int ballSpin)
	{
		Bowling.m_ball.spin = (FP.FP_MULDIV (SPIN_SCALE,  (short)(ballSpin - 3136)	, Phone.SPIN_METER_MAX_VALUE	));
	}


	// Returns 2 once the ball has been off the lane long enough, 1 when it is near the pins, else 0
	public static final int Physics_Update()
	{
		int ret =0;
	
		// Integration runs before collision detection, so contacts are found at the positions
		// reached in this frame.
		Physics_EulerIntegrate();
		
		Physics_CollisionDetection();
		
		// The countdown decrements only while y is below 0, because && stops evaluating before it
		// otherwise.
		if ( Bowling.m_ball.pos.y < 0 && --Bowling.m_ball.off_lane_countdown <= 0)
		{
			ret = 2;
		}
		else if ( Bowling.m_ball.pos.y < LANE_Y_SCREEN_SWITCH_PIXEL )
		{
			ret =  1;
		}

		return ret;
	}

}
