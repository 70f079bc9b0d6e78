/*
 * Runs the board's frame loop, drawing, touch handling and animation state machine for a grid ball
 * game. The cell data lives in a Board that this view wraps. A Handler re-posts one Runnable every
 * FRAME_RATE ms, and each tick applies the game step for any *_FINISH state, then calls
 * invalidate(). The resulting onDraw draws the grid and advances animatedStep, switching to a
 * *_FINISH state once a sprite sequence ends. Touches select, move, delete or swap balls only
 * while animatedAction is NOACTION or STANDING. The AutoPlayer callbacks feed a computed move back
 * through moveBall().
 */
package com.jaldenor.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Each cell value encodes a ball and its state: 1 and up is a resting ball; +10 is selected; +30
 * is scoring or being deleted; +40 is appearing or swapping; negative values from -1 to -9 are
 * next-ball previews. Subtracting the offset plus 1 gives the sprite column.
 */
public class AnimatedView extends View{

	private final String TAG_INIT = "aViewInit";
	/**
	 * The cell pitch used everywhere is SIZE_CELL + 1, which is 53 unscaled pixels; touch mapping
	 * and sprite positions both depend on it.
	 */
	private final int SIZE_CELL = 53 - 1;
	/**
	 * Only half of it, 23 pixels, is used, to find a ball's centre for the guide line.
	 */
	private final int SIZE_BALL = 49 - 3;
	private final int SIZE_BALL_ON_CELL = 3;	// 광선이 나갈때 ball size보다 시작, 끝지점이 작아 보여야 넘치지 않아야 됨.
	
	/**
	 * Non-FINISH states are advanced frame by frame in loadBitmapResized. Each *_FINISH state is
	 * consumed by onAnimatedAction on the next tick, which runs the board logic and picks the next
	 * state.
	 */
	private final int ANIMATED_ON_NOACTION = 100;
	private final int ANIMATED_ON_STANDING = 101;
	private final int ANIMATED_ON_MOVING = 102;
	private final int ANIMATED_ON_SCORE_MOVE = 103;
	private final int ANIMATED_ON_SCORE_APPEAR = 104;
	private final int ANIMATED_ON_APPEAR = 105;
	private final int ANIMATED_ON_MOVING_FINISH = 108;
	private final int ANIMATED_ON_SCORE_MOVE_FINISH = 109;
	private final int ANIMATED_ON_SCORE_APPEAR_FINISH = 110;
	private final int ANIMATED_ON_APPEAR_FINISH = 111;
	private final int ANIMATED_ON_DELETE = 114;
	private final int ANIMATED_ON_DELETE_FINISH = 115;
	private final int ANIMATED_ON_SWAP = 116;
	private final int ANIMATED_ON_SWAP_FINISH = 117;
	/**
	 * Helper modes set from outside through setSupportAction; they stay active until a delete or
	 * swap finishes and resets them to SUPPORT_NO_ACTION.
	 */
	private final int SUPPORT_NO_ACTION = 200;
	static final int SUPPORT_DELETE = 201;
	static final int SUPPORT_SWAP = 202;
	private final int SUPPORT_DELETE_FINISH = 203;
	private final int SUPPORT_SWAP_FINISH = 204;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so the ticks
	 * run on that thread alongside drawing and touch events.
	 */
	private final Handler hAnimationView = new Handler();	// Canvas Draw 생명줄
	/**
	 * Ball types used by ballCol to choose a sprite row range.
	 */
	private final int BALL_STANDING = 0;
	private final int BALL_SCORE = 1;
	private final int BALL_APPEAR = 2;
	private final int BALL_NEXT = 3;

	
	public ClippingImage clippingImage;
	private Board boardAView = new Board();
	private MainBoard subMainBoard;
	private Context context;
	private AutoPlayer tryAuto;

	/**
	 * Current animation state; every touch and auto-play entry point checks it.
	 */
	private int animatedAction = ANIMATED_ON_NOACTION;
	/**
	 * Frame counter whose meaning depends on the state: 0..6 cycling while STANDING, 0..9 for
	 * score and delete, 4 down to 0 for appear and swap, and the path index while MOVING.
	 */
	private int animatedStep = 0;
	/**
	 * Delay in milliseconds between ticks.
	 */
	private long FRAME_RATE = 50;
	private int supportAction = SUPPORT_NO_ACTION;
	/**
	 * Counts swap touches: 0 means the next touch only arms the swap and selects the first ball;
	 * any other value means the next touch picks the partner.
	 */
	private int supportSteps = 0;
	private int xOnTouch, yOnTouch;
	private int xOnBoard, yOnBoard;
	
	private boolean SOUND_PLAY = true;
	
	public AnimatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		clippingImage = new ClippingImage(this.context);
		// Field initializers have already created the Handler and the Runnable, so the loop can be
		// posted here with no delay.
		startHandler();
	}
	
	public boolean getSound(){
		return SOUND_PLAY;
	}
	
	public void setSound(boolean getset){
		SOUND_PLAY = getset;
	}
	
	public long getFrameRate(){
		return FRAME_RATE;
	}
	public void setFrameRate(long frame){
		FRAME_RATE = frame;
	}
	/**
	 * Read only on the next ACTION_DOWN, and only while idle or selecting.
	 */
	public void setSupportAction(int set_supportAction){
		supportAction = set_supportAction;
	}
	public void setAViewMainBoard(MainBoard set_subMainBoard){
		subMainBoard = set_subMainBoard;
	}
	
	
	public void setA(int x, int y, int val){
		boardAView.setA(x, y, val);
	}
	public void setNextBallPointStep(int val){
		boardAView.setNextBallPointStep(val);
	}
	public int getMaxCells(){
		return boardAView.getMaxCells();
	}
	public int getA(int x, int y){
		return boardAView.getA(x, y);
	}
	public int getGuideLineStep(){
		return boardAView.getGuideLineStep();
	}
	public void setGuideLineStep(int step){
		boardAView.setGuideLineStep(step);
	}
	public int[] getNextBallPointsColor(){
		return boardAView.getNextBallPointColors();
	}
	public int getHighScore() {
		return boardAView.getHighScore();
	}
	public void setHighScore(int get_highScore) {
		boardAView.setHighScore(get_highScore);
	}
	public int getCurScore() {
		return boardAView.getCurScore();
	}
	public void setCurScore(int get_curScore) {
		boardAView.setCurScore(get_curScore);
	}
	public int getCoinScore() {
		return boardAView.getCoinScore();
	}
	public void setCoinScore(int get_coinScore) {
		boardAView.setCoinScore(get_coinScore);
	}
	public boolean getWinGame() {
		return boardAView.getWinGame();
	}
	public void setWinGame(boolean get_winGame) {
		boardAView.setWinGame(get_winGame);
	}
	public boolean getNewGame() {
		return boardAView.getNewGame();
	}
	public void setNewGame(boolean get_newGame) {
		boardAView.setNewGame(get_newGame);
	}
	public long getGuideTime() {
		return boardAView.getGuideTime();
	}
	public void setGuideTime(long get_guideTime) {
		boardAView.setGuideTime(get_guideTime);
	}
	public long getPlayTime() {
		return boardAView.getPlayTime();
	}
	public void setPlayTime(long get_playTime) {
		boardAView.setPlayTime(get_playTime);
	}
	public int getComboScore() {
		return boardAView.getComboScore();
	}
	public void setComboScore(int get_comboScore) {
		boardAView.setComboScore(get_comboScore);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		loadBitmapResized(canvas);
	}
	/**
	 * Handler start
	 */
	private void startHandler(){
		hAnimationView.postDelayed(rAnimationView, 0);
	}
	
	/**
	 * Handler stop
	 */
	public void stopHandler(){
		// This is the only way to end the loop; otherwise run() keeps re-posting itself.
		hAnimationView.removeCallbacks(rAnimationView);
	}
	
	private Runnable rAnimationView = new Runnable() {
		public void run() {
			onAnimatedAction();
			// Re-posting after the work keeps the ticks at least FRAME_RATE ms apart.
			hAnimationView.postDelayed(this, FRAME_RATE);
		}
	};
	
	/**
	 * 애니메이션단계 분석
	 */
	private void onAnimatedAction(){
		// Applies the logic for each FINISH state, then always calls invalidate() unless idle.
		// Only NOACTION skips the redraw, so the STANDING cycle and in-progress animations keep
		// getting frames.
		Time curTime = new Time(Time.getCurrentTimezone());
		
		switch(animatedAction){
			/*****************************
			 * Animated - 개체 일반
			 *****************************/
			case ANIMATED_ON_NOACTION:
				return;

			/*****************************
			 * Animated - 처리 애니메이션 + 처리
			 *****************************/
			case ANIMATED_ON_MOVING_FINISH:
				// The guide line only lasts until a move lands.
				boardAView.setGuideLineStep(0);
				
				int endPointX = boardAView.getEndPointX();
				int endPointY = boardAView.getEndPointY();
				// The moving ball's colour was held by the board during the walk; it is put back
				// at the destination before scoring is checked.
				setA(endPointX, endPointY, boardAView.getSaveColorStr());					// restore color at end position
				
				boardAView.setWinPathStep(0);
				// checkScore fills the win path starting from length 0. For example, with a
				// minimum of 5 and a 6-ball line, comboAnimation receives 6 - 5 + 1 = 2.
				if(boardAView.checkScore(endPointX, endPointY)){							// winpathstep
					soundDestroy();
					animatedAction = ANIMATED_ON_SCORE_MOVE;
					animatedStep = 0;
					subMainBoard.scoreAnimation(boardAView.getComboScore(), boardAView.getWinPathStep());
					subMainBoard.comboAnimation(boardAView.getWinPathStep() - boardAView.getMinBallWin() + 1, boardAView.getComboScore());
				}else{
					// With no score, the previews become real balls and play the appear sprite
					// from step 4 down to 0, and the combo resets.
					displayNextBalls();
					
					// Appear ball
					animatedAction = ANIMATED_ON_APPEAR;
					animatedStep = 4;
					boardAView.setComboScore(0);
				}
				curTime.setToNow();
				// Every finished step stamps the board's guide time with the current wall-clock
				// milliseconds.
				boardAView.setGuideTime(curTime.toMillis(false));
				break;
			case ANIMATED_ON_SCORE_MOVE_FINISH:		// 득점한 공 제거
				for(int i = 0; i < boardAView.getWinPathStep(); i++){
					int winPointX = boardAView.getWinPathX(i);
					int winPointY = boardAView.getWinPathY(i);
					int isNextBall = boardAView.isNextBall(winPointX, winPointY);
					// A scored cell that also carried a next-ball preview falls back to that
					// preview value instead of becoming empty.
					if(isNextBall == 0){
						setA(winPointX, winPointY, 0);
					}else{	// 비어있지 않을경우 (다른 다음공을 포함할때 다음공색 유지
						setA(winPointX, winPointY, isNextBall);
					}
				}
				// After a scoring move no new balls are prepared; the board just goes idle.
				animatedAction = ANIMATED_ON_NOACTION;
				curTime.setToNow();
				boardAView.setGuideTime(curTime.toMillis(false));
				break;
			case ANIMATED_ON_SCORE_APPEAR_FINISH:
				for(int i = 0; i < boardAView.getWinPathStep(); i++){
					int winPointX = boardAView.getWinPathX(i);
					int winPointY = boardAView.getWinPathY(i);
					setA(winPointX, winPointY, 0);
				}
				// When the score came from newly appeared balls, the next previews are set up only
				// after the cells are cleared.
				prepareNextBalls();
				animatedAction = ANIMATED_ON_NOACTION;
				curTime.setToNow();
				boardAView.setGuideTime(curTime.toMillis(false));
				break;
			case ANIMATED_ON_APPEAR_FINISH:
				// The win path is reset once, then checkScore runs for each new ball; the
				// threshold test below uses the path length left after all of those calls.
				boardAView.setWinPathStep(0);
				for(int j = 0; j < boardAView.getNextBallPointStep(); j++){
					int nextBallPointX = boardAView.getNextBallPointX(j);
					int nextBallPointY = boardAView.getNextBallPointY(j);
					// Removes the +40 appear offset so the ball rests as a plain value.
					setA(nextBallPointX, nextBallPointY, getA(nextBallPointX, nextBallPointY) - 40);
					boardAView.checkScore(nextBallPointX, nextBallPointY);
				}
				if(boardAView.getWinPathStep() < boardAView.getMinBallWin()){
					prepareNextBalls();
					animatedAction = ANIMATED_ON_NOACTION;
				}else{
					soundDestroy();
					animatedAction = ANIMATED_ON_SCORE_APPEAR;
					animatedStep = 0;
					
					subMainBoard.scoreAnimation(boardAView.getComboScore(), boardAView.getWinPathStep());
					subMainBoard.comboAnimation(boardAView.getWinPathStep() - boardAView.getMinBallWin() + 1, boardAView.getComboScore());
				}
				curTime.setToNow();
				boardAView.setGuideTime(curTime.toMillis(false));
				break;
				
			/*****************************
			 * Animated - 보조 애니메이션 + 처리
			 *****************************/
			case ANIMATED_ON_DELETE_FINISH:
				// The deleted ball was marked +30 at the start point by supportPlayer.
				setA(boardAView.getStrPointX(), boardAView.getStrPointY(), 0);
				supportAction = SUPPORT_NO_ACTION;
				animatedAction = ANIMATED_ON_NOACTION;
				curTime.setToNow();
				boardAView.setGuideTime(curTime.toMillis(false));
				break;
			case ANIMATED_ON_SWAP_FINISH:
				int xPut = boardAView.getStrPointX();
				int yPut = boardAView.getStrPointY();
				// Both swapped cells carry +40 from supportPlayer; removing it leaves the
				// exchanged plain values.
				setA(xPut, yPut, getA(xPut, yPut) - 40);
				xPut = boardAView.getEndPointX();
				yPut = boardAView.getEndPointY();
				setA(xPut, yPut, getA(xPut, yPut) - 40);
				supportAction = SUPPORT_NO_ACTION;
				supportSteps = 0;
				animatedAction = ANIMATED_ON_NOACTION;
				curTime.setToNow();
				boardAView.setGuideTime(curTime.toMillis(false));
				break;
		}	
		// This redraw is what advances the running animation, so it must run on every tick except
		// NOACTION.
		invalidate();
	}
	// 타이틀과 보드
	public void loadBitmapResized(Canvas canvas){
		// The background is drawn first, then every non-empty cell with its sprite row chosen by
		// value range and state, then the guide line. Last, the current animation step is advanced
		// and may switch to its FINISH state.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// Bkg
		canvas.drawBitmap(ClippingImage.bitmapBkg, 0, 0, paint);
		int posPiece = 0,
			posPieceColor = 0;
		for(int y = 0; y < boardAView.getMaxCells(); y++){
			for(int x = 0; x < boardAView.getMaxCells(); x++){
				if(boardAView.getA(x, y) != 0)
				{
					// Checks run from the highest offset down, so for example 43 takes the appear
					// branch with column 2 rather than any lower range.
					if(boardAView.getA(x, y) > 40){		// St 가능 ball 출력, ex highlight to standing
						posPiece = boardAView.getA(x, y) - 41;		// 배열번호로 맞춰야 되므로 (41)
						posPieceColor = ballCol(BALL_APPEAR, animatedStep);			// ball appear
					}else if(boardAView.getA(x, y) > 30){	// St ball 출력
						int isNextBall = boardAView.isNextBall(x, y);
						// During a score move, a cell that hides a preview (negative isNextBall)
						// draws the preview's final appear frame underneath the scoring sprite.
						if(isNextBall < 0 && animatedAction == ANIMATED_ON_SCORE_MOVE){
							int nextPiece = Math.abs(isNextBall) - 1;
							int color = ballCol(BALL_APPEAR, 4);			// ball appear after animation
							try{
								canvas.drawBitmap(ClippingImage.bitmapPiece[color][nextPiece], aViewPosition(x, y).x, aViewPosition(x, y).y, paint);
							} catch(ArrayIndexOutOfBoundsException e){}
						}
						posPiece = boardAView.getA(x, y) - 31;		// 배열번호로 맞춰야 되므로 (31)
						posPieceColor = ballCol(BALL_SCORE, animatedStep);			// ball score move
					}else if(boardAView.getA(x, y) > 10){	// Standing ball 출력
						posPiece = boardAView.getA(x, y) - 11;		// 배열번호로 맞춰야 되므로 (11)
						posPieceColor = ballCol(BALL_STANDING, animatedStep);				// ball standing
					}else if(boardAView.getA(x, y) > 0){	// non select ball
						posPiece = boardAView.getA(x, y) - 1;		// 배열번호로 맞춰야 되므로 (1)
						posPieceColor = ballCol(BALL_STANDING, 0);				// ball standing
					}else if(boardAView.getA(x, y) > -10){	// 다음공 ball
						int nega = Math.abs(boardAView.getA(x, y));
						posPiece = nega - 1;		// 배열번호로 맞춰야 되므로 (1)
						posPieceColor = ballCol(BALL_APPEAR, 4);	// ball next show
					}
					// An index outside the sprite table skips this cell instead of aborting the
					// whole frame.
					try{
						canvas.drawBitmap(ClippingImage.bitmapPiece[posPieceColor][posPiece], aViewPosition(x, y).x, aViewPosition(x, y).y, paint);
					} catch(ArrayIndexOutOfBoundsException e){}
				}	// if != 0
			}	// for x
		}	// for y
		// drawGuideLine
		if(boardAView.getGuideLineStep() > 0){
			// Only a straight red segment is drawn, from the centre of the first guide point to
			// the centre of the last; the points in between are not drawn.
			Paint toDraw = new Paint();
			toDraw.setColor(Color.RED);
			toDraw.setStrokeWidth(2);
			int x1 = boardAView.getGuideLineX(0);
			int y1 = boardAView.getGuideLineY(0);
			int x2 = boardAView.getGuideLineX(boardAView.getGuideLineStep() - 1);
			int y2 = boardAView.getGuideLineY(boardAView.getGuideLineStep() - 1);
			canvas.drawLine(aViewPositionCenter(x1, y1).x, aViewPositionCenter(x1, y1).y, 
					aViewPositionCenter(x2, y2).x, aViewPositionCenter(x2, y2).y, toDraw);
		}
		// drawAnimation ball location modify
		switch(animatedAction){
			// Each draw moves the state one frame; reaching a bound hands control to
			// onAnimatedAction on the next tick.
			case ANIMATED_ON_DELETE:
				if (++animatedStep == 10) {
					animatedAction = ANIMATED_ON_DELETE_FINISH;
				}
				break;
			case ANIMATED_ON_SWAP:
				if (--animatedStep == 0) {
					animatedAction = ANIMATED_ON_SWAP_FINISH;
				}
				break;
			case ANIMATED_ON_STANDING:
				// The selected ball loops rows 0..6 until another action replaces STANDING.
				if(++animatedStep == 7){
					animatedStep = 0;
				}
				break;
			case ANIMATED_ON_MOVING:
				int movedX = boardAView.getCurPathX(animatedStep);
				int movedY = boardAView.getCurPathY(animatedStep);
				// The path's X and Y are passed to isInside and aViewPosition in reversed order.
				if(boardAView.isInside(movedY, movedX)){
					if(boardAView.getSaveColorStr() > 0){
						int movedColor = boardAView.getSaveColorStr() - 1;
						int type = ballCol(BALL_STANDING, 0);
						try {
							canvas.drawBitmap(ClippingImage.bitmapPiece[type][movedColor], aViewPosition(movedY, movedX).x, aViewPosition(movedY, movedX).y, paint);
						} catch(ArrayIndexOutOfBoundsException e){}
						
						// One path cell per frame, so a 6-cell path takes 6 draws before
						// MOVING_FINISH.
						animatedStep++;
						if(animatedStep == boardAView.getCurPathStep()){			// 목표점까지 도달하면
							animatedAction = ANIMATED_ON_MOVING_FINISH;
						}
					}
				}
				break;
			case ANIMATED_ON_SCORE_MOVE:
				// Ten frames cover score rows 7..16 (ballCol BALL_SCORE with steps 0..9).
				if(++animatedStep == 10){		// 모든 공이 sprite의 마지막 칸의 수만큼 움직인다음
					animatedAction = ANIMATED_ON_SCORE_MOVE_FINISH;
				}
				break;
			case ANIMATED_ON_SCORE_APPEAR:
				if(++animatedStep == 10){		// 모든 공이 sprite의 마지막 칸의 수만큼 움직인다음
					animatedAction = ANIMATED_ON_SCORE_APPEAR_FINISH;
				}
				break;
			case ANIMATED_ON_APPEAR:
				// Starts at 4 and shows appear rows 21 down to 18; at 0 the balls are committed.
				if(--animatedStep == 0){		// 모든 공이 sprite의 마지막 칸의 수만큼 움직인다음
					animatedAction = ANIMATED_ON_APPEAR_FINISH;
				}
				break;
		}	
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is always a fixed square of the board size, whatever the parent asks for.
		setMeasuredDimension(ClippingImage.SIZE_BOARD_SCREEN, ClippingImage.SIZE_BOARD_SCREEN);	// setmapSize
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// These run on every touch, before the win or bounds checks.
		MainBoard.optionMainAutoRemove = true;
		Time curTime = new Time(Time.getCurrentTimezone());
		curTime.setToNow();
		boardAView.setGuideTime(curTime.toMillis(false));
		if(boardAView.getWinGame()){
			return true;
		}
		xOnTouch = (int)event.getX();
		// The cell index is the pixel divided by the scaled pitch. For example, with sScale 1.0
		// and x = 120: the pitch is 53, 120 % 53 = 14, and (120 - 14) / 53 gives column 2.
		xOnBoard = (xOnTouch - (xOnTouch % (int)((SIZE_CELL + 1) * ClippingImage.sScale))) / (int)((SIZE_CELL + 1) * ClippingImage.sScale);
		yOnTouch = (int)event.getY();
		yOnBoard = (yOnTouch - (yOnTouch % (int)((SIZE_CELL + 1) * ClippingImage.sScale))) / (int)((SIZE_CELL + 1) * ClippingImage.sScale);
		// notInside - just about size[maxCells][maxCells]
		if(!boardAView.isInside(xOnBoard, yOnBoard)){
			return true;
		}
		// check doAction unavailable
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Delete and swap modes take the touch first unless an animation other than the idle
			// selection runs. Only the first swap touch falls through to the normal selection below.
			if((animatedAction == ANIMATED_ON_NOACTION || animatedAction == ANIMATED_ON_STANDING) && supportPlayer(xOnBoard, yOnBoard)){	// 우선 보조 플레이어에 의한 드래깅을 걸러낸다.
				return true;
			}
			// Any other running animation rejects the touch with a toast but still consumes the
			// event.
			if(animatedAction != ANIMATED_ON_NOACTION && animatedAction != ANIMATED_ON_STANDING){
				Toast.makeText(context, MainBoard.auto_toast_fast, Toast.LENGTH_SHORT).show();
				return true;
			}
			// Only cells holding a ball (value above 0) can be selected; previews and empty cells
			// are ignored on press.
			if(getA(xOnBoard, yOnBoard) > 0){
				if(animatedAction == ANIMATED_ON_STANDING){
					// Tapping the already selected ball changes nothing.
					if(!(boardAView.getStrPointX() == xOnBoard && boardAView.getStrPointY() == yOnBoard)){	// 원 값과 틀린 값일 경우에만 작동하도록..
						if(boardAView.isInside(boardAView.getStrPointX(), boardAView.getStrPointY())){
							// % 10 strips the +10 selection offset from the previous pick, for
							// example 15 becomes 5.
							setA(boardAView.getStrPointX(), boardAView.getStrPointY(), getA(boardAView.getStrPointX(), boardAView.getStrPointY()) % 10);	// undouble
						}
						boardAView.setStrPoint(xOnBoard, yOnBoard);	// set start point.
						setA(xOnBoard, yOnBoard, getA(xOnBoard, yOnBoard) + 10);							// 세자릿 수 A값 처리.
						animatedAction = ANIMATED_ON_STANDING;
						animatedStep = 0;
					}
				}else{
					boardAView.setStrPoint(xOnBoard, yOnBoard);	// set start point.
					setA(xOnBoard, yOnBoard, boardAView.getA(xOnBoard, yOnBoard) + 10);			// 세자릿 수 A값 처리.
					animatedAction = ANIMATED_ON_STANDING;
					animatedStep = 0;
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A move starts on release over an empty or preview cell while a ball is selected.
			// Releasing over a ball does nothing, so a tap on a ball selects it and a later tap on
			// an empty cell moves it.
			if (getA(xOnBoard, yOnBoard) > 0 || animatedAction != ANIMATED_ON_STANDING) {
				break;
			}
			boardAView.setEndPoint(xOnBoard, yOnBoard);
			moveBall();
			invalidate();
			break;
		}
		return true;
	}
	private void soundMove(){
		if(!SOUND_PLAY)		return;
		// A new player is created for each sound and releases itself when playback completes;
		// nothing plays when sound is off.
		MediaPlayer mp = MediaPlayer.create(context, R.raw.move);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
 
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
	}
	private void soundCantMove(){
		if(!SOUND_PLAY)		return;
		MediaPlayer mp = MediaPlayer.create(context, R.raw.cantmove);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
 
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
	}
	private void soundDestroy(){
		if(!SOUND_PLAY)		return;
		MediaPlayer mp = MediaPlayer.create(context, R.raw.destroy);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
 
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
	}
	public Point aViewPosition(int _x, int _y){
		// The top-left pixel of the ball sprite, inset into its cell. For example, with cell 2 and
		// scale 1.0: 2 * 53 + 1 + 3 = 110.
		int x = (int)((_x * (SIZE_CELL + 1) + 1 + SIZE_BALL_ON_CELL) * ClippingImage.sScale);
		int y = (int)((_y * (SIZE_CELL + 1) + 1 + SIZE_BALL_ON_CELL) * ClippingImage.sScale);
		return new Point(x, y);
	}
	public Point aViewPositionCenter(int _x, int _y){
		// The same inset plus half the ball. For cell 2 at scale 1.0: 110 + 23 = 133.
		int x = (int)((_x * (SIZE_CELL + 1) + 1 + SIZE_BALL_ON_CELL + (SIZE_BALL / 2)) * ClippingImage.sScale);
		int y = (int)((_y * (SIZE_CELL + 1) + 1 + SIZE_BALL_ON_CELL + (SIZE_BALL / 2)) * ClippingImage.sScale);
		return new Point(x, y);
	}
	public void newGame(){
		// Only the animation state is reset here; supportAction and supportSteps keep their
		// values.
		animatedAction = ANIMATED_ON_NOACTION;
		boardAView.newGame();
		invalidate();
	}
	public void undoGame(){
		// Undo is refused while the board still reports a new game.
		if(boardAView.getNewGame()){
			Toast.makeText(context, MainBoard.undo_toast_nothing, Toast.LENGTH_SHORT).show();
			return;
		}
		animatedAction = ANIMATED_ON_NOACTION;
		boardAView.undoGame();
		invalidate();
	}
	private boolean supportPlayer(int xOnBoard, int yOnBoard){
		// Returns true when delete or swap mode has fully handled the touch. Returns false to let
		// normal selection run: in no helper mode, on the first swap touch, and when the second
		// swap touch hits the first ball.
		switch(supportAction){
			case SUPPORT_DELETE:
				// Empty or preview cells are consumed without effect, so the mode stays armed.
				if(getA(xOnBoard, yOnBoard) <= 0){
					return true;
				}
				if(boardAView.isInside(boardAView.getStrPointX(), boardAView.getStrPointY())){
					setA(boardAView.getStrPointX(), boardAView.getStrPointY(), getA(boardAView.getStrPointX(), boardAView.getStrPointY()) % 10);	// undouble
				}
				boardAView.setStrPoint(xOnBoard, yOnBoard);	// set start point. will do deleteTouched.
				// +30 makes the target draw with the score sprite for the 10 delete frames.
				setA(xOnBoard, yOnBoard, getA(xOnBoard, yOnBoard) + 30);							// 세자릿 수 A값 처리.
				animatedAction = ANIMATED_ON_DELETE;
				animatedStep = 0;
				invalidate();
				return true;
			case SUPPORT_SWAP:
				if(getA(xOnBoard, yOnBoard) <= 0){
					return true;
				}
				switch(supportSteps){
					case 0:
						// first touch only arms the swap
						supportSteps = 1;
						return false;
					default:
						if(!(boardAView.getStrPointX() == xOnBoard && boardAView.getStrPointY() == yOnBoard)){
							boardAView.setEndPoint(xOnBoard, yOnBoard);
							int xPos = boardAView.getStrPointX();
							int yPos = boardAView.getStrPointY();
							// Removes any +10 selection offset from both balls before they
							// exchange values.
							if(getA(xOnBoard, yOnBoard) > 10){		// if A > 10 -: A -= 10;
								setA(xOnBoard, yOnBoard, getA(xOnBoard, yOnBoard) - 10);
							}
							if(getA(xPos, yPos) > 10){
								setA(xPos, yPos, getA(xPos, yPos) - 10);
							}
							int tempVal = boardAView.getA(xOnBoard, yOnBoard);
							// For example, with start 13 (selected 3) and target 5: the start
							// becomes 3, the target becomes 3 + 40 = 43, and the start becomes 5 +
							// 40 = 45; SWAP_FINISH later leaves 3 and 5 swapped.
							setA(xOnBoard, yOnBoard, boardAView.getA(xPos, yPos) + 40);		// swapping
							setA(xPos, yPos, tempVal + 40);
							animatedAction = ANIMATED_ON_SWAP;
							animatedStep = 4;
							return true;
						}
						return false;
				}
		}
		return false;
	}
	private void moveBall(){
		// On success the MOVING animation walks the board's current path from index 0; on failure
		// only a sound plays and the selection stays.
		if(boardAView.moveBall()){
			soundMove();
			animatedAction = ANIMATED_ON_MOVING;
			animatedStep = 0;
		} else {
			soundCantMove();
		}
	}
	private void prepareNextBalls(){
		// When the board cannot prepare new previews, the view is forced idle.
		if (!boardAView.prepareNextBalls()) {
			animatedAction = ANIMATED_ON_NOACTION;
		}
	}
	public void displayNextBalls(){
		boardAView.displayNextBalls();
	}
	public void autoGuideLineFinish(){
		// Must run after autoGuideLine or autoSimple has set tryAuto; it copies the player's guide
		// points into the board for drawing.
		boardAView.setGuideLineStep(0);
		for(int i = 0; i < tryAuto.getGuideLineStep(); i++){
			boardAView.setGuideLineData(tryAuto.getGuideLineX(i), tryAuto.getGuideLineY(i));	// View of guideline
		}
		tryAuto.cancel(true);
		invalidate();
	}
	public void autoFinished(){
		// set guideline and move
		boardAView.setGuideLineStep(0);
		for(int i = 0; i < tryAuto.getGuideLineStep(); i++){
			boardAView.setGuideLineData(tryAuto.getGuideLineX(i), tryAuto.getGuideLineY(i));	// View of guideline
		}
		// The computed start and end are written into the board before moveBall, which reads them.
		boardAView.setStrPoint(tryAuto.getStrPointX(), tryAuto.getStrPointY());
		boardAView.setEndPoint(tryAuto.getEndPointX(), tryAuto.getEndPointY());
		Log.i(TAG_INIT, String.format("auto finish: %s, %s -> %s, %s", 
				tryAuto.getStrPointX(), tryAuto.getStrPointY(), tryAuto.getEndPointX(), tryAuto.getEndPointY()));
		moveBall();		// player move
		tryAuto.cancel(true);
		invalidate();
	}
	public void autoGuideLine(){
		// Auto play is allowed only while idle or selecting; this variant returns silently, while
		// autoSimple shows a toast.
		if(animatedAction != ANIMATED_ON_NOACTION && animatedAction != ANIMATED_ON_STANDING){
			return;
		}
		boardAView.returnNormalBall();
		// Mode 1 is used here and mode 0 in autoSimple; the player calls back into this view when
		// done.
		tryAuto = new AutoPlayer(this, boardAView, 1);
		tryAuto.execute();	// guideLine
	}
	public void autoSimple(){
		if(animatedAction != ANIMATED_ON_NOACTION && animatedAction != ANIMATED_ON_STANDING){
			Toast.makeText(context, MainBoard.auto_toast_fast, Toast.LENGTH_SHORT).show();
			return;
		}
		boardAView.returnNormalBall();
		tryAuto = new AutoPlayer(this, boardAView, 0);
		tryAuto.execute();	// not guideLine
	}
	// sprite row of the ball image for a ball type and animation step
	public int ballCol(int type, int step){
		// Maps a type and step to a sprite row: standing uses step, score uses step + 7, and
		// appear uses step + 17. For example, score step 3 gives row 10, and appear step 4 gives
		// row 21.
		switch(type){
		case BALL_STANDING:
			return step;
		case BALL_SCORE:
			return step + 7;
		case BALL_APPEAR:
			return step + 17;
		case BALL_NEXT:
			return 17;
		}
		return 0;
	}
}
