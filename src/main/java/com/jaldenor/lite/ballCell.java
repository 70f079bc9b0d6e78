/*
 * A cell with two int color fields, both starting at 0. The fields are public, so they can be set
 * directly as well as through the setters.
 */
package com.jaldenor.lite;

class ballCell {
    public int thisColor;
    public int maxOtherColor;

    public ballCell(){
    	thisColor = 0;
    	maxOtherColor = 0;
    }
	
    public int getThisColor() {
        return thisColor;
    }

    public void setThisColor(int color) { thisColor =color; }

    public int getMaxOtherColor() {
        return maxOtherColor;
    }

    public void setMaxOtherColor(int color) { maxOtherColor =color; }
}
