/*
 * Keeps points in a fixed-size array, and stepNum counts how many leading entries are in use.
 * Writing with setXY also moves that count, while setX and setY change a point without touching
 * it.
 */
package com.jaldenor.lite;

import android.graphics.Point;

/**
 * A list of board cell coordinates with the number of used entries.
 */
class cellList {
    public Point[] cells;
    public int stepNum;

    public cellList(int MAX){
    	cells = new Point[MAX];
    	for (int i = 0; i < MAX; i++) {
    		// Fills every slot with the marker point (255, 255). The count is then reset to 0,
    		// because each setXY call raised it.
    		setXY(i,255,255);
    	}
    	setStepNum(0);
   }

    public void setXY(int pos,int  x, int y) {
    	cells[pos] = new Point(x, y);
    	// The count becomes pos + 1 whatever it was before. Writing at position 2 of a five-entry
    	// list leaves a count of 3.
    	setStepNum(pos+1);
    }
    
    public void setX(int  pos,int  x) {
    	cells[pos].x = x;
    }
    
    public void setY(int  pos, int  y) {
    	cells[pos].y = y;
    }

    public void remove( int p0){
    	// setXY changes stepNum, so keep the count from before the shift
    	int count = getStepNum();
    	// Shifts the later entries one place left. Removing index 1 from a count of 4 moves
    	// entries 2 and 3 into 1 and 2, leaving a count of 3.
    	for (int p=p0; p<(count-1); p++) {
    		setXY(p,getX(p+1),getY(p+1));
    	}
    	setStepNum(count-1);
    	
    }
    
    public int getStepNum() {
        return stepNum;
    }
    public void setStepNum(int istep) {
    	stepNum = istep;
    }

    public int getX(int pos) {
        return cells[pos].x;
    }

    public int getY(int pos) {
        return cells[pos].y;
    }
    
	public int getIndex(int  x,int  y) {
		for (int n = 0; n<(getStepNum()); n++){
			if (x==(getX(n))&&y==(getY(n)))
				return n;
		}
        // Not found also returns 0, which looks the same as a match at index 0.
        return 0;
    }

}
