/*
 * Fixed pool of preallocated Sprites filled in order by initNext and drawn in that order; index is
 * both the fill cursor and draw's loop counter, and each leaves it at numsprites.
 */
package com.lanredex.bowling.client.midp;

import javax.microedition.lcdui.Graphics;

class SpriteList {
	

	
	public int numsprites;
	public int index;
	public Sprite[] sprites;
	
	public SpriteList(int size) {
		
		this.sprites = new Sprite[size];
		for(index = 0; index < sprites.length; index++)
		{
			this.sprites[index] = new Sprite();
		}
		
		numsprites = 0;
		index = 0;
	}
	
	public final void initNext(Sprite image, int leftEdge, int topEdge, int startFrame) {
		// Filling past the array's size throws ArrayIndexOutOfBoundsException.
		this.sprites[index++].init(image.m_sImage, leftEdge, topEdge, image.m_nFrameWidth, image.m_nFrameHeight, image.m_nNumFrames, startFrame);
		this.numsprites++;
	}
	
		public final void draw(Graphics g) {
			for(index=0;index<this.numsprites;index++) {
				this.sprites[index].draw(g);
			}
		}

}
