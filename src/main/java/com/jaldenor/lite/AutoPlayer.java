/*
 * Runs a move search for the board view on Android's AsyncTask background thread, working on a
 * copy of the board taken in the constructor. The constructor copies the original board cell by
 * cell, doInBackground calls findBestBallsSimpleNew on that copy, and onPostExecute then calls
 * back into the view on the UI thread. The getters only read the copy, so their results reflect
 * the search once it has run, for example when the view's callbacks run.
 */
package com.jaldenor.lite;

import android.os.AsyncTask;

public class AutoPlayer extends AsyncTask<Object, Object, Object> {
	private int code=0;
	/**
	 * A separate Board instance, so the background search never writes to the board the view is
	 * drawing.
	 */
	private Board boardCopy = new Board();
    private AnimatedView myNewView;

    public AutoPlayer(AnimatedView newView, Board boardOrg, int makeMove) {
    	myNewView = newView;
        code = makeMove;

        // Work on a private copy of the board in the background
        for (int i = 0; i < boardCopy.getMaxCells(); i++) {
            for (int j = 0; j < boardCopy.getMaxCells(); j++) {
            	// The loop bounds come from the copy, so boardOrg must have at least getMaxCells()
            	// cells along each side.
            	boardCopy.setA(j, i, boardOrg.getA(j, i));
            }
        }
    }
    
    public int getGuideLineStep(){
    	return boardCopy.getGuideLineStep();
    }
    public int getGuideLineX(int step){
    	return boardCopy.getGuideLineX(step);
    }
    public int getGuideLineY(int step){
    	return boardCopy.getGuideLineY(step);
    }
    public int getStrPointX(){
    	return boardCopy.getStrPointX();
    }
    public int getStrPointY(){
    	return boardCopy.getStrPointY();
    }
    public int getEndPointX(){
    	return boardCopy.getEndPointX();
    }
    public int getEndPointY(){
    	return boardCopy.getEndPointY();
    }
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// If the task was cancelled before it started, the search is skipped; either way the
		// result passed on is null.
		if (isCancelled()) {
			return null;
		} else {
			boardCopy.findBestBallsSimpleNew();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// code 0: make the move, otherwise only show the guide line
		if (code == 0) {
			myNewView.autoFinished();
		}else{
			myNewView.autoGuideLineFinish();
		}
	}

}
