/*
 * Loads the game graphics and scales them to the screen, keeping the results in static fields that
 * other code reads. The constructor first sets SIZE_BOARD_SCREEN from the display width. It then
 * scales the board image to a square of that size, which also sets dScale. Finally it cuts the
 * ball sheet into a 22 by 7 grid and scales each piece by dScale. The steps must run in this
 * order, because each one uses a value set by the step before.
 */
package com.jaldenor.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class ClippingImage {
	
	/**
	 * Screen width relative to a 480-pixel reference; for a 1080-pixel screen this is 2.25.
	 */
	public static float sScale;
	private String TAG_INIT = "Init";
	/**
	 * Indexed [column][row]. The whole array is replaced by the result of clip in the constructor.
	 */
	public  static Bitmap[][] bitmapPiece = new Bitmap[22][7];
	/**
	 * Holds column 17 of each of the 7 rows, shared with bitmapPiece rather than copied.
	 */
	public  static Bitmap[] bitmapNextColor = new Bitmap[7];
	public  static Bitmap bitmapBkg;
	/**
	 * Overwritten with the display width in pixels by initScreenScale.
	 */
	public  static int SIZE_BOARD_SCREEN = 480; //default
	private Context myContext;
	private float dScale;
	

	/** the constructor */
	public ClippingImage(Context context) {
		myContext = context;
	
		initScreenScale();

		bitmapBkg = initGraphicScale();
		bitmapPiece = clip(BitmapFactory.decodeResource(myContext.getResources(), R.drawable.balls),
				            22, 7);
        Log.i( TAG_INIT , String.format("Drawable ball image width=%s, height=%s,", bitmapPiece[0][0].getWidth(), bitmapPiece[0][0].getHeight()));
        for (int color=0; color< 7; color++) {
        	bitmapNextColor[color] = bitmapPiece[17][color];
        } 
	}

    private Bitmap[][] clip(Bitmap source, int columns, int rows) { 
        Bitmap[][] pieces = new Bitmap[columns][rows];
        // Piece size is rounded down. Each piece's offset is computed as width * column / columns,
        // so the multiplication happens before the division.
        int pieceWidth = source.getWidth() / columns;
        int pieceHeight = source.getHeight() / rows;
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
            	pieces[column][row] = scaleBitmap(Bitmap.createBitmap(source, source.getWidth() * column / columns,
                                                    source.getHeight()  * row / rows, pieceWidth, pieceHeight));
            }
        }
        
        return pieces;
    }
    
    private Bitmap scaleBitmap(Bitmap bitmap) {
    	// Scaled sizes are truncated to whole pixels; a 40-pixel piece with dScale 2.5 becomes
    	// 100.
    	int width = (int) (bitmap.getWidth() * dScale);
    	int height = (int) (bitmap.getHeight() * dScale);
		 
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	 }
    
    private Bitmap initGraphicScale()
    {
        Bitmap b = BitmapFactory.decodeResource(myContext.getResources(), 
                             R.drawable.board);
        Log.i( TAG_INIT , String.format("Drawable board image width=%s, height=%s", b.getWidth(), b.getHeight()));     
        // If the screen is 1080 pixels wide and the board image is 540 pixels wide, dScale is 2.0,
        // and the balls are scaled by the same factor as the board.
        dScale = (float) SIZE_BOARD_SCREEN / (float) b.getWidth();
        sScale = SIZE_BOARD_SCREEN / 480.0F;
        Log.i( TAG_INIT , String.format("Screen/Image=dScale=%s", dScale));
        Log.i( TAG_INIT , String.format("Screen/480=sScale=%s", sScale));
        return Bitmap.createScaledBitmap(b, SIZE_BOARD_SCREEN, SIZE_BOARD_SCREEN, true);

    }

    private void initScreenScale()   {

        
    	DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        Log.i( TAG_INIT , String.format("Screen density=%s, DPI=%s", metrics.density, metrics.densityDpi));
        Log.i( TAG_INIT , String.format("Screen width=%s, height=%s", metrics.widthPixels, metrics.heightPixels));
                
        // The board side is tied to the display width alone.
        SIZE_BOARD_SCREEN = metrics.widthPixels;
                            
    }

}
