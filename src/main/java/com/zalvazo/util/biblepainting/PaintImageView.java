/*
 * Image view that places its picture through a Matrix: one-finger drags pan it, a two-finger pinch
 * zooms it, a released drag keeps gliding, and in slide mode (ShowType 1) a background thread
 * scrolls it one pixel per tick, reversing at each end. Every path ends in matrixTurning, which
 * keeps the image edges past the view edges, falls back to the last accepted matrix when scale
 * leaves the thisscale to maxscale range, and centres any axis narrower than the view. init must
 * run after layout and once a drawable is set, because setImagePit reads both sizes to fix the
 * fitted scale.
 */
package com.zalvazo.util.biblepainting;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;

public class PaintImageView extends ImageView implements View.OnTouchListener {
	private static final String TAG = "ViewTouchImage";
	/**
	 * Values of slide_direction.
	 */
	private static final int HEIGHT = 1; 
	private static final int WIDTH = 0;
	
	/**
	 * matrix is the live transform, savedMatrix holds the transform at the start of the current
	 * gesture or slide tick, and savedMatrix2 holds the last transform matrixTurning accepted,
	 * used as its fallback.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix savedMatrix2 = new Matrix();
	
	private int m_nPreTouchPosX =0;
	
	private static final boolean D = false;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private boolean pinchOn=false;
	/**
	 * 줌모드 판별
	 * true =>  줌모드
	 * false => 무브모드
	 */
	private boolean zoomMode=false;
	/**
	 * 왼쪽태그를 치고 맨 오른쪽상태를 몇번 반복 했나 파악
	 */
	private int leftAgain=0;
	
	/**
	 * 오른쪽태그를 치고 맨왼쪽 에서 몇번 반복 했나 파악
	 */
	private int rightAgain=0;
	/**
	 * Set by ACTION_DOWN while zoomed and consumed by matrixTurning the first time the image hits
	 * a side edge, so each press adds at most one to leftAgain or rightAgain.
	 */
	private boolean endLine=false;
	
	private int mode = NONE;
	
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	
	private Context mContext;
	
	private boolean isInit = false;
	private boolean flag=true;
	private boolean first=true;
	/**
	 * true  =>  핀치가능 이미지
	 * false =>  핀치 불가능 이미지
	 */
	private boolean pinch_able=true;
	
	
	int ShowType = 0; // 0- normal 1- slide
	/**
	 * thisscale is the fitted minimum scale and maxscale three times it; both are zero until
	 * setImagePit runs.
	 */
	float thisscale = 0;
	float maxscale = 0;
	/**
	 * Loop flag of the slide thread; volatile so SlideOff on the main thread is seen by it.
	 */
	volatile boolean b_alive = false;
	int slide_direction = 1;
	/**
	 * Pixels moved per slide tick; its sign flips whenever a tick is clamped back to no movement.
	 */
	int slide_value = 1;
	
	int value=0;
	
	
	
	Point point;
	Handler slideHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
				
			// Each tick starts from savedMatrix and moves it by -slide_value; if matrixTurning
			// clamps it back to the same translation, the end was reached. For example with
			// slide_value 1 the image moves 1 px left or up per 20 ms, then at the edge
			// slide_value becomes -1 and it moves back.
			matrix.set(savedMatrix);
			if(slide_direction == WIDTH)
				matrix.postTranslate(-slide_value, 0);		
			else 
				matrix.postTranslate(0, -slide_value);
			
			matrixTurning(matrix, PaintImageView.this);
					
			float matrix_values[] = new float[9];
			float  matrix_values2[] = new float[9];
			savedMatrix.getValues(matrix_values);
			matrix.getValues(matrix_values2);
			
			// check slide_Value
			if((matrix_values[Matrix.MTRANS_Y] == matrix_values2[Matrix.MTRANS_Y]) &&
					(matrix_values[Matrix.MTRANS_X] == matrix_values2[Matrix.MTRANS_X])) {
				
				slide_value = -slide_value;
			}
			
			
			savedMatrix.set(matrix);
			
	
			super.handleMessage(msg);
		}
		 
	    };
	    
	    /**
	     * Cleared by ACTION_DOWN to stop a running glide.
	     */
	    volatile boolean b_flicking = false;
	    Handler h_flicking = new Handler(){
	   	 @Override
	   	 public void handleMessage(Message msg) {
	   		 
	   		// Runs on the main thread for each glide step, clamping the matrix the glide thread
	   		// has just moved.
	   		matrixTurning(matrix, PaintImageView.this);
	            PaintImageView.this.setImageMatrix(matrix);
	     	   
	 		super.handleMessage(msg);

	   	 }
	    };
	
	public PaintImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		mContext = context;
		setOnTouchListener(this);
		setScaleType(ScaleType.MATRIX);
		// The slide thread starts here at once but only posts ticks while ShowType is 1, and runs
		// until SlideOff.
		SlideOn();
	}
	public PaintImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public PaintImageView(Context context) {
		this(context, null);
	}
	
	public Point getPointer() {
		return point;
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public void init(int ShowType) {
		
		this.ShowType = ShowType;
		setImageMatrix(matrix);
		setImagePit();
		
	}

	/**
	 * Picks the fitted scale and resets the translation. Example: view 1080x1920, image 2000x1000
	 * gives ratiow 0.54 and ratioh 1.92; ShowType 0 takes the smaller, 0.54, so the whole image
	 * shows as 1080x540 and is centred down to TRANS_Y 690; ShowType 1 takes the larger, 1.92,
	 * filling the view with a 3840-wide image that slides horizontally.
	 */
	public void setImagePit() {
		
		float value[] = new float[9];
		matrix.getValues(value);
		
	
		int vwidth = getWidth();
		int vheight = getHeight();
		
		Drawable d = getDrawable();
		
		
		// Without a drawable nothing is fitted and thisscale and maxscale keep their old values.
		if(d==null)
			return;
		
		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		
		float ratiow = getWidth()/(float)width;
		float ratioh = getHeight()/(float)height;
		
		float scalex = value[0];
		float scaley = value[4];
		
	
		
		if(ShowType == 0) {
			setPinch_able(true);
			
			
			thisscale = ratiow;
			
			if(ratioh <= ratiow)
				thisscale = ratioh;
			
			value[Matrix.MSCALE_X] = thisscale;
			value[Matrix.MSCALE_Y] = thisscale;
			value[Matrix.MTRANS_X] = 0;
			value[Matrix.MTRANS_Y] = 0;
			
			maxscale = thisscale * 3;
			
			Log.d("tests","최소 스케일"+thisscale);
	
		}
		else {
			setPinch_able(false);
			
			thisscale = ratiow;
			
			if(ratioh >= ratiow) {
				thisscale = ratioh;
				Log.d("tests","가로 슬라이드");
				slide_direction = WIDTH;
			}
				
			else {
				Log.d("tests","세로 슬라이드");
				slide_direction = HEIGHT;
			}
					
			
			value[Matrix.MSCALE_X] = thisscale;
			value[Matrix.MSCALE_Y] = thisscale;
			value[Matrix.MTRANS_X] = 0;
			value[Matrix.MTRANS_Y] = 0;
			
			
			maxscale = thisscale * 3;
			Log.d("tests","최소 스케일"+thisscale);
	
		}
		
		
		
		int w = (int)(width * value[Matrix.MSCALE_X]);
		int h = (int)(height * value[Matrix.MSCALE_Y]);
		
		if( w < vwidth) 
	    {  
			value[Matrix.MTRANS_X] = vwidth / 2.0f - w / 2.0f;  
	    } 


	    if( h < vheight) 
	    {  
	        value[Matrix.MTRANS_Y] = vheight / 2.0f - h / 2.0f;  
	    } 
		
		matrix.setValues(value);
  		
		// Both copies are reset so the fitted matrix is the start of the next slide tick and
		// matrixTurning's fallback.
		savedMatrix.set(matrix);
		savedMatrix2.set(matrix);
	    setImageMatrix(matrix);
  		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		ImageView view = (ImageView) v;
		// One tracker is reused for the view's life and fed every event, so ACTION_UP can read the
		// drag speed.
		if(mVelocityTracker==null)
		{
			mVelocityTracker=VelocityTracker.obtain();
			
		}
		mVelocityTracker.addMovement(event);
		
		
		int action = event.getAction();			
		int pureaction = action & MotionEvent.ACTION_MASK;
		
		switch (pureaction) {
		case MotionEvent.ACTION_UP:
			
			// The final offset is applied and the speed, in pixels per millisecond because of
			// computeCurrentVelocity(1), is handed to MoveFlicking; the early return skips the
			// common clamp below, already done here.
			if(mode == DRAG) {
                	
	                matrix.set(savedMatrix);
	                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
	                matrixTurning(matrix,view);
	                
	                view.setImageMatrix(matrix);
	                
	                
	                mVelocityTracker.computeCurrentVelocity(1);
		    		  float xSpeed=mVelocityTracker.getXVelocity();
			    	  float ySpeed=mVelocityTracker.getYVelocity();
			    	  
			    	  Log.d("speed", "DRAG  :  "+xSpeed+"  /  "+ySpeed);
			    	  
			    	  MoveFlicking(xSpeed,ySpeed,view);
			    	  return true;
			}
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the gesture; further moves are ignored until a new
			// ACTION_DOWN.
			mode = NONE;
			break;
			
		case MotionEvent.ACTION_DOWN:
				point=new Point((int)event.getRawX(),(int)event.getRawY());
				
				// A new press stops any glide and rebases the drag on the current matrix;
				// getPointer then returns this press's screen position.
				b_flicking = false;
				
				if(!zoomMode) {
					pinchOn = false;
					
				}
				else{
					endLine=true;
					
				}
					
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
		
				
				
			case MotionEvent.ACTION_POINTER_DOWN:
				
				pinchOn = true;
				oldDist = spacing(event);
				// A pinch starts only when the fingers are over 10 px apart, keeping oldDist away
				// from tiny divisors; when pinching is disabled the gesture stays in DRAG.
				if(oldDist > 10f) {
					
					if(pinch_able) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					
				}
				break;
				
		
				
			case MotionEvent.ACTION_MOVE:
				if(mode == DRAG) {
					// Rebuilding from savedMatrix plus the total offset since ACTION_DOWN keeps
					// moves from adding up rounding errors.
					matrix.set(savedMatrix);			
					
					
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					mVelocityTracker.computeCurrentVelocity(1);
				} else if(mode == ZOOM) {
					zoomMode=true;
					
					float newDist = spacing(event);
					
					if(newDist > 3f) {
						matrix.set(savedMatrix);
						// The scale is relative to the pinch start: fingers going from 200 px to
						// 300 px apart give 1.5, applied about their first midpoint.
						float scale = newDist / oldDist;
						Log.d("tests","스케일 변경값"+scale);
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			
				
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
			default:
				
		}
		
		// Every event that reaches here ends with the matrix clamped and shown.
		matrixTurning(matrix, view);
		view.setImageMatrix(matrix);

		return true;
	}
	//자동슬라이드 있음
	void SlideOn() {
		slide_value = 1;
		slide_direction = HEIGHT;

		b_alive = true;
		
		Thread _thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(b_alive) {
					
					try {
						Thread.sleep(20);
						if(ShowType == 1)
							slideHandler.sendEmptyMessage(0);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				
			}
		});
		
		_thread.start();
		
	}
	
	public void SlideOff() {
		b_alive = false;
	}
	/**
	 * Both helpers read pointers 0 and 1, so they are called only on two-finger events.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	

	
	private void matrixTurning(Matrix matrix, ImageView view){
		if(!zoomMode)
		{
			leftAgain = 0;
			rightAgain = 0;
		}

		
		float matrixValues[] = new float[9];
		matrix.getValues(matrixValues);
		
		float origMatrixValues[] = new float[9];
		savedMatrix2.getValues(origMatrixValues);
		
		int vwidth = view.getWidth();
		int vheight = view.getHeight();
		
		Drawable d = view.getDrawable();
		
		
		if(d==null)
			return;
		
		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		
		int w = (int)(width * matrixValues[Matrix.MSCALE_X]);
		int h = (int)(height * matrixValues[Matrix.MSCALE_Y]);
	    
	    
	    // Translation is held between vwidth - w and 0: for a 1500 px wide image in a 1080 px
	    // view, TRANS_X stays in -420 to 0.
	    float rightLimt=vwidth-w;
	    float bottomLimt=vheight-h;
	    float right=vwidth;
	    float bottom=vheight;
	    
	    
	    if(matrixValues[Matrix.MTRANS_X] <rightLimt) 
	    {  
	    	matrixValues[Matrix.MTRANS_X] = rightLimt;
	    	
	    	if(zoomMode)
	    	{
	    	if (rightAgain!=0)
	    		{
	    			rightAgain=0;
	    		
	    		}
	    	if(endLine)
	    	{
	    		endLine=false;
	    		leftAgain++;
	    		
	    	}
	    	}
	    }
	  
	    if(matrixValues[Matrix.MTRANS_Y] <bottomLimt)
	    {
	    	matrixValues[Matrix.MTRANS_Y] = bottomLimt;
	    }
	    if(matrixValues[Matrix.MTRANS_X] >0) {
	    	matrixValues[Matrix.MTRANS_X] = 0;
	    	if(zoomMode)
	    	{
	    	if (leftAgain!=0){
	    		leftAgain=0;
	    		
	    	}
	    	if(endLine){
	    		endLine=false;
	    		rightAgain++;
	    	}	
	    	}
	    }
	    if(matrixValues[Matrix.MTRANS_Y] >0) {
	    	matrixValues[Matrix.MTRANS_Y] = 0;
	    }
	    
		// A scale outside the thisscale to maxscale range is rejected by restoring scale and
		// translation from savedMatrix2, the last accepted state.
		if(matrixValues[Matrix.MSCALE_X] > maxscale || matrixValues[Matrix.MSCALE_Y] > maxscale
					|| matrixValues[Matrix.MSCALE_X] < thisscale || matrixValues[Matrix.MSCALE_Y] < thisscale) {
			matrixValues[Matrix.MSCALE_X] = origMatrixValues[Matrix.MSCALE_X];
			matrixValues[Matrix.MSCALE_Y] = origMatrixValues[Matrix.MSCALE_Y];
			matrixValues[Matrix.MTRANS_X] = origMatrixValues[Matrix.MTRANS_X];
			matrixValues[Matrix.MTRANS_Y] = origMatrixValues[Matrix.MTRANS_Y];
		}

	    // An image whose natural size fits the view is only raised back to thisscale, ending zoom
	    // mode; otherwise a scale that leaves either axis smaller than the view is rejected.
	    if(width <= vwidth && height <= vheight)
	    {
			if(matrixValues[Matrix.MSCALE_X] < thisscale) {
				matrixValues[Matrix.MSCALE_X] = thisscale;
				zoomMode=false;
			}
			if(matrixValues[Matrix.MSCALE_Y] < thisscale) {
				matrixValues[Matrix.MSCALE_Y] = thisscale;
				zoomMode=false;
			}
	    }
	    else if(w < vwidth || h < vheight) {
	    	matrixValues[Matrix.MSCALE_X] = origMatrixValues[Matrix.MSCALE_X];
			matrixValues[Matrix.MSCALE_Y] = origMatrixValues[Matrix.MSCALE_Y];
			matrixValues[Matrix.MTRANS_X] = origMatrixValues[Matrix.MTRANS_X];
			matrixValues[Matrix.MTRANS_Y] = origMatrixValues[Matrix.MTRANS_Y];
	    }
		
		int w2 = (int)(width * matrixValues[Matrix.MSCALE_X]);
		int h2 = (int)(height * matrixValues[Matrix.MSCALE_Y]);
		
		// Any axis still narrower than the view is centred.
		if( w2 < vwidth) 
	    {  
			matrixValues[Matrix.MTRANS_X] = vwidth / 2.0f - w2 / 2.0f;  
	    } 


	    if( h2 < vheight) 
	    {  
	        matrixValues[Matrix.MTRANS_Y] = vheight / 2.0f - h2 / 2.0f;  
	    } 
	    
	    matrix.setValues(matrixValues);
	    
	    // savedMatrix2 always holds the latest clamped result, so the next rejected step falls
	    // back to it.
	    savedMatrix2.set(matrix);
	    setImageMatrix(matrix);
	}
	public boolean isPinch_able() {
		return pinch_able;
	}
	public void setPinch_able(boolean pinch_able) {
		this.pinch_able = pinch_able;
	}
	
	
	VelocityTracker mVelocityTracker;
	/**
	 * Carries a released drag on at its speed (pixels per millisecond), slowing down every 20 ms,
	 * until it comes to rest or a new touch clears b_flicking. h_flicking clamps and shows each step.
	 */
	void MoveFlicking(final float xv, final float yv, final View v )
	{
		b_flicking = true;
		Thread _thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				float xSpeed = xv, ySpeed = yv;
				while(b_flicking && (Math.abs(xSpeed) > 0.05f || Math.abs(ySpeed) > 0.05f)) {
					
					try {
						Thread.sleep(20);
						// Each 20 ms step moves speed times 20 and then slows by 10%: 2 px/ms
						// moves 40 px, then 36 px, and so on until both speeds drop to 0.05 px/ms
						// or below.
						matrix.postTranslate(xSpeed * 20, ySpeed * 20);
						h_flicking.sendEmptyMessage(0);
						xSpeed *= 0.9f;
						ySpeed *= 0.9f;
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		_thread.start();
	}
}
