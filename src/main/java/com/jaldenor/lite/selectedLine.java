/*
 * Groups three cellLists of the same capacity, named color, empty and waitToMove, with a priority
 * flag that starts false.
 */
package com.jaldenor.lite;

class selectedLine {
	public cellList color;
	public cellList empty;
	public cellList waitToMove;
	public boolean priorityMove;

    public selectedLine(int MAX){
    	 color = new cellList(MAX);
    	 empty = new cellList(MAX);
    	 waitToMove = new cellList(MAX);
    	 setPriorityMove(false);
   }
    
    public boolean getPriorityMove(){
    	return priorityMove;
    }
    
    public void setPriorityMove(boolean newPriorityMove) {
    	priorityMove = newPriorityMove;
    }

}
