package custom.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * Helper class for debugging purposes. Displays information about frame rate, runtime, and memory usage. 
 * 
 */
public class Debugger {

	private static final String BORDER = "####################";
	private static final String TAG = "CHECK!:";
	
	private static long fRate,avgFRate;
	private static long rSum; 
	private static int fCount;
	private static long time, prevTime;
	private static String fRateString, avgFRateString;
	
	public static void printBorder(){
		Log.v(TAG, BORDER);
	}
	
	public static void print(String msg, int var){
		Log.v(TAG, msg + var);
	}
	
	public static void print( String msg){
		Log.v(TAG, msg);
	}
	
	public static void print( String msg, String var){
		Log.v(TAG, msg + var);
	}
	
	public static void print( String msg, boolean var){
		Log.v(TAG, msg + var);
	}
	
	public static void print( String msg, double var){
		Log.v(TAG, msg + var);
	}
	
	public static void print( String msg, float var){
		Log.v(TAG, msg + var);
	}
	
	public static void print( String msg, long var){
		Log.v(TAG, msg + var);
	}
	
	/**
	 * Call once per frame before displayStats; the rate comes from the gap between the last two
	 * calls.
	 */
	public static void updateTime(){
		prevTime = time;
		time = System.currentTimeMillis();
	}
	
	//Private, use updateTime() to update time
	private static void getFrameRate(){
		if((time - prevTime) > 0){
			// Whole frames per second from the millisecond gap, e.g. 16 ms gives 1000/16 = 62. A
			// zero or negative gap keeps the previous rate.
			fRate = (1000 / (time - prevTime));
		}
	}
	
	//Private, use update time to update times
	//Takes in the rate at which you refresh the num
	private static void getAverageFrameRate( int refresh){	
		// fCount is at least 1 before the division, so it cannot divide by zero.
		rSum += fRate;
		fCount++;
		
		avgFRate = (rSum/fCount);
		
		// refresh must be nonzero or the modulo throws ArithmeticException. Every refresh calls
		// the sum is replaced by the current average and the count goes back to 1, so the
		// average counts as one sample.
		if( (fCount % refresh) == 0){
			rSum = avgFRate;
			fCount = 1;
		}
	}

	//Shows frame rate, and average frame rate (averaged out over time)
	public static void displayStats( Canvas canvas, String canvasName, int txtSize, int color, int refresh) {
		Paint paint = new Paint();
		paint.setColor( color);
		paint.setTextSize(txtSize);
		paint.setAntiAlias(true);
		
		getFrameRate();
		getAverageFrameRate(refresh);
		
		fRateString = Long.toString(fRate);
		avgFRateString = Long.toString(avgFRate);
		
	    // Baselines at txtSize, 2*txtSize and 3*txtSize stack the three lines down from the
	    // top-left corner.
	    canvas.drawText( canvasName, 0, txtSize, paint);
	    canvas.drawText( "Frame Rate = " + fRateString, 0, txtSize*2, paint);
	    canvas.drawText( "Average Frame Rate = " + avgFRateString, 0, txtSize*3, paint);
	}

	/** 
     * Get the current memory usage and runtime stats.
     */
	public static void logHeap( Class mClass)
    {
        // 1048576 is 2^20, the bytes in one megabyte.
        Double allocated = new Double( Debug.getNativeHeapAllocatedSize()) / new Double( (1048576.0));
        Double available = new Double( Debug.getNativeHeapSize())/1048576.0;
        Double free = new Double( Debug.getNativeHeapFreeSize())/1048576.0;
        
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        
        Log.v( "View", "debug. =================================");
        Log.v("View", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + mClass.getName().replaceAll("com.myapp.android.", "") + "]");
        // These divisions are integer before wrapping in Double, so each value is whole megabytes
        // and prints as .00.
        Log.v("View", "debug.memory: allocated: " + df.format(new Double( Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double( Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double( Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
        
        System.gc();
        System.gc();
    }
}
