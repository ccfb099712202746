package com.lanredex.bowling.client.midp;

import javax.microedition.lcdui.Graphics;

/**
 * Progress meter of the loading screen: an outlined bar that fills from the left.
 */
class ProgressMeter {
	private int x;
	private int y;
	private int width;
	private int height;
	private int color;
	private int filled;

	public ProgressMeter(int x, int y, int width, int height, int color)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public void increase(int amount)
	{
		filled += amount;
	}

	public void finish()
	{
		filled = width;
	}

	public void draw(Graphics g)
	{
		g.setColor(color);
		g.drawRect(x, y, width, height);
		g.fillRect(x, y, filled, height);
	}
}
