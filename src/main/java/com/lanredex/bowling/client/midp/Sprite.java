/*
 * Draws one frame of a horizontal sprite strip: the constructor loads the image, init sets
 * position and frame geometry, and draw clips to the frame rectangle, then restores the global
 * Bowling clip.
 */
package com.lanredex.bowling.client.midp;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Sprite {
	public int m_nLastXPos;
	public int m_nLastYPos;
	public int m_nXPos;
	public int m_nYPos;
	public int m_nImageWidth;
	public int m_nImageHeight;
	public int m_nFrameWidth;
	public int m_nFrameHeight;
	public int m_nNumFrames;
	public int m_nFrameNumber;
	public Image m_sImage;
	public Image m_sBackImage;
	public boolean m_bIgnoreClip;

	private static final int GFX_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	public Sprite(){}
	
	public Sprite(String imagePath,
			int frameWidth,
			int frameHeight,
			int maxFrames) {
		m_sImage = null;
		 try
	      { m_sImage = Image.createImage("/" + imagePath +".png");
	      }
	      catch (Exception e)
	      {
	    	  // Any load failure becomes an unchecked exception naming the resource path.
	    	  throw new RuntimeException("/" + imagePath + ".png: " + e);
	      }
		init(m_sImage, 0, 0, frameWidth, frameHeight, maxFrames, 0);
	}

	public final void init(
			Image image,
			int leftEdge,
			int topEdge,
			int frameWidth,
			int frameHeight,
			int maxFrames,
			int startFrame
	) {
		m_nXPos = leftEdge;
		m_nYPos = topEdge;
		m_nFrameWidth = frameWidth;
		m_nFrameHeight = frameHeight;
		m_nNumFrames = maxFrames;
		m_nFrameNumber = startFrame;
		m_sImage = image;
		m_nImageWidth = m_sImage.getWidth();
		m_nImageHeight = m_sImage.getHeight();
		// The back buffer is created only once, sized by the first init; later inits with other
		// frame sizes keep it.
		if(m_sBackImage == null)
			m_sBackImage = Image.createImage(m_nFrameWidth, m_nFrameHeight);

	}

	public final void draw(Graphics g) {
		if(m_sImage!=null) {
			
			// With the flag set the global clip is used, so the whole strip, not just one frame,
			// may show.
			if(m_bIgnoreClip) {
				g.setClip(Bowling.clipX, Bowling.clipY, Bowling.clipW, Bowling.clipH);
			} else {
				// Example: frame 2 of width 13 at x 50 draws the strip at x 24, so strip columns
				// 26 to 38 land in the clip at 50 to 62.
				g.setClip(this.m_nXPos,this.m_nYPos,this.m_nFrameWidth,this.m_nFrameHeight);
			}
			
			 // shift the strip left so only the current frame falls inside the clip
			 g.drawImage( m_sImage,-this.m_nFrameNumber * this.m_nFrameWidth + this.m_nXPos, this.m_nYPos, GFX_TOP_LEFT );
			 if(!m_bIgnoreClip) {
				 g.setClip(Bowling.clipX, Bowling.clipY, Bowling.clipW, Bowling.clipH);
			 }			
		}
	}
	

}
