package com.lanredex.bowling.client.midp;

/**
 * Width (cx) and height (cy) of a sprite frame, set once by the constructor.
 */
class ImageSize {
	public ImageSize(int x,int y)
	{
		cx=x;
		cy=y;
	}
	int cx; 
	int cy;
}
