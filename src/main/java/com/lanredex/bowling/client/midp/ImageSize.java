package com.lanredex.bowling.client.midp;

/**
 * Plain pair of integer coordinates, set once by the constructor.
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
