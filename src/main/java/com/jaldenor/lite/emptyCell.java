/*
 * For each of the seven color indexes 0 to 6, holds an int starting at 0 and its own cellList of
 * capacity 9. All of them are created up front, so no path entry is null.
 */
package com.jaldenor.lite;

/**
 * A value and a path for each color.
 */
class emptyCell {
	public int[] value;
	public cellList[] path;
	
    public emptyCell(){
    	value = new int[7];
    	path = new cellList[7];
    	for (int i=0; i<7; i++) {
    		path[i] = new cellList(9);
    	}
    }
	
    public void setValue(int pos ,int color) {
    	// The second argument is stored as the value at index pos.
    	value[pos] = color;
    }
    
    public int getValue(int pos) {
        return value[pos];
    }
    

}
