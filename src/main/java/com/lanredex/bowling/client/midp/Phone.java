/*
 * Compile-time layout and tuning for a 120 by 160 pixel screen: positions and sizes of screens,
 * meters, clips and sprites, image IDs, meter speeds and limits, and the English UI and help
 * strings. MeterTimerTask passes the meter speeds and maxima on each tick.
 */
package com.lanredex.bowling.client.midp;

class Phone{
	public static final int LOADING_X = 0;
	public static final int LOADING_Y = 0;
	/**
	 * The progress bar spans x 10 to 109, leaving a 10-pixel margin on each side of the 120-pixel
	 * screen.
	 */
	public static final int PROGRESSMETER_X = 10;
	public static final int PROGRESSMETER_Y = 128;
	public static final int PROGRESSMETER_WIDTH = 100;
	/**
	 * The bar covers rows 128 to 135, so the loading text at row 142 sits below it.
	 */
	public static final int PROGRESSMETER_HEIGHT = 8;
	public static final int PROGRESSMETER_COLOR = 0x000000;
	public static final int LANREDEX_SCREEN_DELAY = 25;
	public static final int SENNARI_SCREEN_DELAY = 25;

	public static final int LOADING_TEXT_Y = 142;



	public static final int MAINMENU_TITLE_Y = 0;
	public static final int MAINMENU_CURSOR_X = 15;
	public static final int MAINMENU_CURSOR_Y = 45;
	public static final int FONT_HEIGHT = 8;
	public static final int MENUITEM_YOFFSET = 4;
	/**
	 * Item spacing of 12 equals FONT_HEIGHT 8 plus MENUITEM_YOFFSET 4.
	 */
	public static final int MENUITEM_YDISTANCE = 12;
	/**
	 * Six matches the six IDS_HELP_ strings below, counting the two continuation pages.
	 */
	public static final int NUM_HELP_PAGES = 6;



	/**
	 * Text is cut into short runs, each ended by '@', with '@@' after the title; new text should
	 * keep runs no longer than the existing ones.
	 */
	public static String IDS_HELP_CONTROLS="Controls@@Press Left or Right to@choose the starting@position of your shot.@Press the 5 key or the@Send key to operate the@shot meters.@";
	/**
	 * The page ends with "..." and the sentence continues in IDS_HELP_POWER_METER_CONT, so the two
	 * strings must be edited together.
	 */
	public static String IDS_HELP_POWER_METER="Power Meter@@The Power Meter appears@on the right side of the@screen. Press 5 or Send@to start the meter, and@press again to set the@power. For optimum@power, stop the Power@Meter between the two@guide arrows. To@overpower, stop the...@";
	public static String IDS_HELP_POWER_METER_CONT="Power Meter (cont.)@@meter near the very top.@";
	public static String IDS_HELP_AIM_METER="Aim Meter@@After setting your@Power, the Aim Meter will@move back and forth@across the lane. Press 5@or Send to stop the Aim@Meter in the direction@you want your shot to@roll.@";
	/**
	 * Like the power page, this ends with "..." and continues mid-sentence in
	 * IDS_HELP_SPIN_METER_CONT.
	 */
	public static String IDS_HELP_SPIN_METER="Spin Meter@@The Spin Meter moves@back and forth at the top@of the screen. To spin@left, press 5 or Send@when the meter is left of@the middle mark. To spin@right, press when the@meter is right of the@middle mark. For no spin,@press when the meter is...@";
	public static String IDS_HELP_SPIN_METER_CONT="Spin Meter (cont.)@@on the middle mark. The@farther away from the@middle mark, the more@spin you will have on@your shot.@";

	public static String IDS_LOADING= "Loading...";
	public static String IDS_TITLE = "LANREDEX Bowling";
	public static String IDS_IDLETEXT="Let's Bowl!";
	public static String IDS_IDLETEXT1 = "Hi Score: ";
	public static String IDS_IDLETEXT2 = "Hi Series: ";
	public static String IDC_BEGIN_GAME = "Game";
	public static String IDC_BEGIN_SERIES = "Series";
	public static String IDC_INSTRUCTIONS = "Help";
	public static String IDC_CLEARPREFS_CONFIRM = "Reset";
	public static String IDC_EXIT = "Exit";
	/**
	 * IDS_GSTATUS1 to IDS_GSTATUS6 run in order from "Not So Good" up to "Perfect!".
	 */
	public static String IDS_GSTATUS1 = "Not So Good";
	public static String IDS_GSTATUS2 = "Not Bad";
	public static String IDS_GSTATUS3 = "Nice Effort";
	public static String IDS_GSTATUS4 = "Excellent";
	public static String IDS_GSTATUS5 = "Exceptional";
	public static String IDS_GSTATUS6 = "Perfect!";
	public static String IDS_STATUS_NOTGOOD  =  "Not Good";
	public static String IDS_STATUS_POOR  =  "Poor";
	public static String IDS_STATUS_NOTYOURBEST  =  "Not Your Best";
	public static String IDS_STATUS_ALMOST  =  "Almost";
	public static String IDS_STATUS_NICEPICKUP  =  "Nice Pickup";
	public static String IDS_STATUS_WELLDONE  =  "Well Done";
	public static String IDS_STATUS_STRIKE  =  "Strike!";
	public static String IDS_STATUS_SPARE  =  "Spare!";
	public static String IDS_STATUS_GREAT  =  "Great!";
	public static String IDS_STATUS_VERYNICE  =  "Very Nice";
	public static String IDS_STATUS_NOTBAD  =  "Not Bad";
	public static String IDS_STATUS_GOOD  =  "Good";
	public static String IDS_STATUS_MERELYOK  =  "Merely OK";
	public static String IDS_STATUS_WOW  =  "Wow!";
	public static String IDS_STATUS_NICETRY  =  "Nice Try";
	public static String IDS_STATUS_IMPRESSIVE  =  "Impressive";
	public static String IDS_STATUS_OUCH  =  "Ouch!";
	public static String IDS_STATUS_GUTTERBALL  =  "Gutterball!";
	public static String IDS_SERIES_TITLE  =  "Series";
	public static String IDS_GAME1SCORE  =  "Game 1:";
	public static String IDS_GAME2SCORE  =  "Game 2:";
	public static String IDS_GAME3SCORE  =  "Game 3:";
	public static String IDS_SERIESTOTAL  =  "Total:";
	/**
	 * Confirmation texts use the same '@'-terminated runs as the help pages.
	 */
	public static String IDS_CLEARPREFS_CONFIRM_TEXT  =  "Are you sure you@want to reset the@high scores?@";
	public static String IDS_QUIT_GAME_CONFIRM_TEXT  =  "Are you sure you@want to quit your@current game?@";
	public static String IDC_CLEARPREFS_YES  =  "Yes";
	public static String IDC_CLEARPREFS_NO = "No";
	public static String IDS_PAUSEMENU  =  "GAME PAUSED";
	public static String IDS_CONTINUE  =  "Continue";
	public static String IDS_NEWGAME  =  "New Game";
	public static String IDS_QUIT  =  "Quit";
	/**
	 * Screen size in pixels; the centre X value 59 used below is the left of the two middle
	 * columns 59 and 60.
	 */
	public  static final int SCREEN_WIDTH = 120;
	public  static final int SCREEN_HEIGHT = 160;

	public static final int VIEW3D_CENTER_X = 59;
	public static final int VIEW3D_CENTER_Y = 100;

	public static final int TOPVIEW_CENTER_X = 59;
	public static final int TOPVIEW_CENTER_Y = 80;

	public static final int SCORE_CENTER_X = 59;
	public static final int SCORE_CENTER_Y = 92;

	public static final int SERIES_OFFSET_X = 10;
	public static final int SERIES_OFFSET_Y = 0;
	public static final int SERIES_TITLE_Y = 16;
	public static final int SERIES_SCORE_X = 22;
	public static final int SERIES_SCORE_Y = 46;
	/**
	 * If the game rows step down by this offset from SERIES_SCORE_Y, the three game scores sit at
	 * rows 46, 74 and 102, above the total at 128.
	 */
	public static final int SERIES_SCORE_OFFSET_Y = 28;
	public static final int SERIES_TOTAL_X= 22;
	public static final int SERIES_TOTAL_Y= 128;

	/**
	 * The 13 by 105 power meter image placed here covers x 104 to 116 and rows 36 to 140, inside
	 * the power clip x 100 to 119.
	 */
	public static final int POWER_METER_X = 104;
	public static final int POWER_METER_Y = 36;

	public static final int POWER_MARKER_XBASE = 102;
	public static final int POWER_MARKER_YBASE = 135;

	/**
	 * The 105 by 13 spin meter image placed here covers x 7 to 111 and rows 12 to 24, inside the
	 * spin clip rows 0 to 26.
	 */
	public static final int SPIN_METER_X = 7;
	public static final int SPIN_METER_Y = 12;

	public static final int SPIN_MARKER_XBASE = 7;
	public static final int SPIN_MARKER_YBASE = 10;

	public static final int REPEAT_RATE = 50;

	/**
	 * 6464 equals FP.MAKE_FP(101) and 6272 below equals FP.MAKE_FP(98); MeterTimerTask passes each
	 * as the upper bound with 0 as the lower bound.
	 */
	public static final short POWER_METER_MAX_VALUE = 6464;
	/**
	 * Equals FP.MAKE_FP(72), between 0 and the power maximum.
	 */
	public static final short POWER_METER_OVER_POWER_VALUE = 4608;

	/**
	 * Per-tick step sizes handed over by MeterTimerTask; the aim step is FP.MAKE_FP(1), that is
	 * 64.
	 */
	public static final short POWER_METER_SPEED = 500;
	public static final short AIM_METER_SPEED = FP.MAKE_FP(1);
	public static final short SPIN_METER_SPEED = 500;
	public static final short SPIN_METER_MAX_VALUE = 6272;

	public static final int SCORE_X_BASE = 4;
	public static final int SCORE_Y_BASE = 52;
	public static final int SCORE_BOX_WIDTH = 28;
	public static final int SCORE_BOX_HEIGHT = 27;
	public static final int FRAMESCORE_FONT_ZERO = 0;
	/**
	 * Half of SCORE_BOX_WIDTH 28.
	 */
	public static final int FRAMESCORE_BOX_WIDTH = 14;
	public static final int FRAMESCORE_X_BASE = 5;
	public static final int FRAMESCORE_Y_BASE = 38;
	public static final int SCORE_FONT_FRAMES = 10;
	public static final int SCORE_FONT_WIDTH = 9;

	/**
	 * The lane spans x 19 to 98, 19 pixels from the left edge and 21 from the right; the power
	 * clip starts at x 100, just past it.
	 */
	public static final int LANE_WIDTH_PIXEL = 80;
	public static final int LANE_X_PIXEL = 19;
	public static final int LANE_Y_PIXEL = 25;

	public static final int SCORE_STATUS_Y = 132;
	public static final int SCORE_DIGITS_X = 94;
	public static final int SCORE_DIGITS_Y = 99;

	/**
	 * IDs 0 to 20 are contiguous and HIGH_IMAGE_ID 21 is one past the last, so a loop from
	 * LOW_IMAGE_ID below HIGH_IMAGE_ID covers all 21 images; a new image needs the next ID and
	 * HIGH_IMAGE_ID raised by one.
	 */
	public static final int LOW_IMAGE_ID = 0;
	public static final int ID_3DBALLSMALL = 0;
	public static final int ID_3DBALL09 = 1;
	public static final int ID_3DBALL11 = 2;
	public static final int ID_3DBALL13 = 3;
	public static final int ID_3DBALL15 = 4;
	public static final int ID_3DBALL17 = 5;
	public static final int ID_3DBALL19 = 6;
	public static final int ID_3DBALLLARGE = 7;
	public static final int ID_3DPIN = 8;
	public static final int ID_AIMMARKER = 9;
	public static final int ID_POWERMARKER = 10;
	public static final int ID_POWERMETER = 11;
	public static final int ID_SCOREFONT = 12;
	public static final int ID_SPINMARKER = 13;
	public static final int ID_SPINMETER = 14;
	public static final int ID_TOPBALL = 15;
	public static final int ID_TOPPIN = 16;
	public static final int ID_TOPPINFALLEN = 17;
	public static final int ID_TOPPINWOBBLE = 18;
	public static final int ID_QUICKPIN = 19;
	public static final int ID_HELP = 20 ;
	public static final int HIGH_IMAGE_ID = 21;

	public static final int THREEDPIN_WIDTH = 5;
	public static final int THREEDPIN_HEIGHT = 10;

	public static final int AMRK_WIDTH = 11;
	public static final int AMRK_HEIGHT = 7;
	/**
	 * There are eight ball IDs, 0 to 7, and eight ball widths here, B07 to B21, rising by 2
	 * pixels.
	 */
	public static final int B07_WIDTH = 7;
	public static final int B09_WIDTH = 9;
	public static final int B11_WIDTH = 11;
	public static final int B13_WIDTH = 13;
	public static final int B15_WIDTH = 15;
	public static final int B17_WIDTH = 17;
	public static final int B19_WIDTH = 19;
	public static final int B21_WIDTH = 21;

	/**
	 * Marker and meter sizes come in transposed pairs: power 17x11 and 13x105, spin 11x17 and
	 * 105x13, one set upright and one lying flat.
	 */
	public static final int PMRK_WIDTH = 17;
	public static final int PMRK_HEIGHT = 11;

	public static final int PMTR_WIDTH = 13;
	public static final int PMTR_HEIGHT = 105;

	public static final int SFNT_WIDTH = 11;
	public static final int SFNT_HEIGHT = 11;

	public static final int SMRK_WIDTH = 11;
	public static final int SMRK_HEIGHT = 17;

	public static final int SMTR_WIDTH = 105;
	public static final int SMTR_HEIGHT = 13;

	public static final int TB_WIDTH = 17;
	public static final int TP_WIDTH = 13;
	public static final int TPF_WIDTH = 37;
	public static final int TPW_WIDTH = 21;

	public static final int QP_WIDTH = 2;
	public static final int QP_HEIGHT = 2;

	/**
	 * The launch clip is the full-width band of rows 122 to 159, reaching the bottom of the
	 * 160-row screen.
	 */
	public static final int LAUNCH_CLIP_XPOS = 0;
	public static final int LAUNCH_CLIP_YPOS = 122;
	public static final int LAUNCH_CLIP_WIDTH = 120;
	public static final int LAUNCH_CLIP_HEIGHT = 38;

	public static final int POWER_CLIP_XPOS = 100;
	public static final int POWER_CLIP_YPOS = 0;
	public static final int POWER_CLIP_WIDTH = 20;
	public static final int POWER_CLIP_HEIGHT = 160;

	/**
	 * The aim clip covers x 0 to 104 and rows 116 to 123.
	 */
	public static final int AIM_CLIP_XPOS = 0;
	public static final int AIM_CLIP_YPOS = 116;
	public static final int AIM_CLIP_WIDTH = 105;
	public static final int AIM_CLIP_HEIGHT = 8;

	public static final int SPIN_CLIP_XPOS = 0;
	public static final int SPIN_CLIP_YPOS = 0;
	public static final int SPIN_CLIP_WIDTH = 120;
	public static final int SPIN_CLIP_HEIGHT = 27;

}
