/*
 * Periodic task that advances whichever meter the game state selects: state 8 steps the power
 * meter and copies it into Bowling.m_power, 9 moves the ball's aim point, 10 steps the spin meter,
 * and other states do nothing.
 */
package com.lanredex.bowling.client.midp;

import java.util.TimerTask;

class MeterTimerTask extends TimerTask {
	public MeterTimerTask()
	{
		
	}
	
	public void run() {
        switch(Bowling.m_nGameState)
        {
            case 8:
                Bowling.AdjustMeterValue(Phone.POWER_METER_SPEED, (short)0, Phone.POWER_METER_MAX_VALUE);
                Bowling.m_power = Bowling.meterValue;
                    break;
            case 9:
                Physics.Physics_MoveAimPoint(Bowling.m_ball, Phone.AIM_METER_SPEED);
                break;
            case 10:
                Bowling.AdjustMeterValue(Phone.SPIN_METER_SPEED, (short)0, Phone.SPIN_METER_MAX_VALUE);
                break;
        }
    }
    }
