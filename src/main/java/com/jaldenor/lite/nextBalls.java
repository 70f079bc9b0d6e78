package com.jaldenor.lite;

/**
 * A cell list with a color for each cell.
 */
class nextBalls extends cellList {
	public int[] color;

    public nextBalls(int MAX){
    	super(MAX);
    	// Parallel to cells, one color per entry, with the same capacity.
    	color = new int[MAX];
   }

    public void setColor(int pos ,int newColor) {
    	color[pos] = newColor;
    }
    
    public int getColor(int pos) {
        return color[pos];
    }
}
