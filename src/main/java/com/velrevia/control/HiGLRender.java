package com.velrevia.control;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.velrevia.base.HiLog;
import com.velrevia.coder.HiFisheye;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The three GLSurfaceView.Renderer callbacks run on the GL thread; the setters are plain field
 * writes without locking, so a value set from another thread is picked up by whichever frame reads
 * it next.
 */
public class HiGLRender implements GLSurfaceView.Renderer
{
	
	/**
	 * No method in this class changes this value, so every draw method always takes its
	 * RELEASE_VER==1 branches: fixed poses are re-applied and clamps run on each frame.
	 */
	private int RELEASE_VER=1; //是否是为正式版本  0-公司  1-发布版本
	
	HiFisheye fisheye; 
	/**
	 * 0 draws the flat quad in draw; 1, set only together with a new HiFisheye, routes draw to
	 * draw_fisheye. createShaders also reads it to choose the vertex shader tail, so its value
	 * when onSurfaceCreated runs decides which shader is built.
	 */
	private int VIEW_TYPE=0; //0x00-开启普通的 1-开起特效的
	/**
	 * Compared against the five MODE_ constants in draw_fisheye, setSlide, setZoom and
	 * setPosition; a value outside 0..4 makes draw_fisheye draw nothing.
	 */
	private int VIEW_MODE=0; //0-碗 1-圆柱 2-侧窗 3-碗转筒 4-新侧窗
	/**
	 * Passed to fisheye.InitLib in writeSample; values 2 and 4 switch side_wall, setZoom,
	 * setCruise and setPosition onto their alternate zoom, sweep and clamp paths.
	 */
	private int flens_type=0;  //鱼眼镜头模式
	private static final int MODE_CIRCLE = 0;
	private static final int MODE_CYLINDER = 1;
	private static final int MODE_SIDE = 2;
	private static final int MODE_CARTOON = 3;
	private static final int MODE_NEWSIDE = 4;
	
	private int SaveVIEW_MODE=-1;
	
	/**
	 * Passed to the draw methods as screen_no on every frame; what each value means depends on the
	 * mode, e.g. 0, 1 or 4 for the circle view and 0, 1 or 2 for the cylinder view.
	 */
	private int screen_num = 1; //显示的屏目号
	/**
	 * Written together with screen_num in setShowScreenMode; setPosition checks it to allow tap
	 * zoom only for the single-view circle and new-side layouts.
	 */
	private int screen_num_init=0; //初始化时显示的屏幕数
	/**
	 * Set after each drawn frame and cleared by writeSample, so it is true only when onDrawFrame
	 * is about to redraw a frame it has already drawn.
	 */
	boolean bNeedSleep =false;
	
	
	/**
	 * While true, the draw methods rotate the view by cruise_speed*0.1 degrees per frame (angleZ,
	 * angleY or the angleZ_Four entries, by mode); a left or right slide clears it.
	 */
	boolean  bNeedRot=false; //是否自动巡航
	/**
	 * Used as angleY -= RDirection*step in side_wall, so -1 moves angleY upward and 1 downward; it
	 * flips at each end of the sweep.
	 */
	private int RDirection=-1;   //1 向左，-1向右边移动
	/**
	 * While true, the draw methods step lager and angleX toward TargetLager and TargetAngleX each
	 * frame; each clears it once both values equal their targets.
	 */
	boolean bToMoveThePoint=false; //是否开起动画张放效果
	boolean bZoomTheArea=false;  //是否再放大的状态中
	/**
	 * bTheEndLeft and bTheEndRight latch which end of a sweep was last reached, so each limit
	 * flips RDirection only once until the other end is reached.
	 */
	boolean bTheEndLeft=true;
	boolean bTheEndRight=false;
	
	/**
	 * Screen size in pixels used to lay out viewports; setScreenSize replaces these defaults only
	 * with positive values.
	 */
	private int screen_width=720; //显示的屏目宽
	private int screen_height=1280;  //显示的屏目高
	
	
	/**
	 * angleX, angleY and angleZ are rotation angles in degrees about the x, y and z axes, applied
	 * in that order in the circle and side views.
	 */
	private float angleX = 0.0f;
	private float angleY = 0.0f;
	/**
	 * Horizontal angle that side_wall sweeps angleY to after a tap; setPosition derives it from
	 * the tapped cell, and 0 on zoom-out brings the view back to center.
	 */
	private float ChangeangleY=0.0f;  //侧窗放大后要转到的水平角
	/**
	 * Side-wall tap state read by side_wall: 0 idle, 1 zoom in and sweep toward the cell (also set
	 * by setZoom), 2 sweep back to center, -2 target reached. With value 0, cruise off and lens 2
	 * or 4 in landscape, side_wall returns lager to 0.
	 */
	private int   saveWall_double=0;  //双击标志
	private float angleZ = 0.0f;
	/**
	 * Vertical translation in the circle and cylinder views; in side_wall it is instead the value
	 * that percent moves toward.
	 */
	private float offsetY= 0.0f;
	/**
	 * Zoom term: most views scale by lager + 1, so 0 means no extra zoom, while bowlTocylinder
	 * scales by lager itself. getFishLager exposes it.
	 */
	private float lager = 0.0f;
	/**
	 * Blend factor sent to the shader's percent uniform in side mode; it trails offsetY by 0.03
	 * per frame, e.g. from 0 to an offsetY of 1 takes 34 frames, the last step clamped from 1.02
	 * to 1.
	 */
	private float percent=0.0f;
	/**
	 * Bowl-to-cylinder blend kept in 0..1; bowlTocylinder moves it by 0.01 per frame, so a full
	 * change takes about 100 frames.
	 */
	private float percent_cartoon=0.0f;
	
	/**
	 * Multiplier for all cruise steps; setCruise(enable, speed) keeps it in 1..10.
	 */
	private int cruise_speed = 3; //巡航的速度

	/**
	 * Targets that the draw methods step angleX, offsetY and lager toward while bToMoveThePoint is
	 * true; setPosition and setShowScreenMode set them.
	 */
	private float TargetAngleX=0.0f;
	private float TargetOffsetY=0.0f;
	private float TargetLager=0.0f;
	
	/**
	 * Per-frame steps for angleX and lager in the circle and new-side animations; lager uses a
	 * fixed step of 4 instead whenever it lies between 6 and 26.
	 */
	private float MoveOffsetXStep=0.0f;
	private float MoveOffsetLStep=0.0f;
	
	/**
	 * Per-view z angles for the split layouts: entries 0 and 1 serve the two-strip cylinder view,
	 * all four the quad views.
	 */
	float []angleZ_Four=new float[4];
	/**
	 * Screen height divided by width from setScreenSize: exactly 1.0 for a square screen, below 1
	 * for landscape, above 1 for portrait. It starts at 0, so until setScreenSize runs every check
	 * takes the below-1 path.
	 */
	private float scale=0.0f;
	
	
	/**
	 * Time in milliseconds when side_wall's sweep first reached a limit; 0 means no pause is being
	 * timed.
	 */
	Long savetime=0L;
	/**
	 * Pause in milliseconds at each end of the side-wall cruise before the direction flips.
	 */
	int wall_RLStopTime=1000; //当水平角移动到最右或最左边停留时间
	
	/**
	 * Fixed per-view x and y angles for the new-side quad view; side_NewWall rewrites them on
	 * every frame.
	 */
	float []angleY_Four=new float[4];
	float []angleX_Four=new float[4];
	
	/**
	 * 1 in the new-side mode (set by setShowScreenMode) and 0 after a switch to the circle mode;
	 * when 1 it reverses slide and cruise directions and makes the shader flip the split views
	 * with -1 uniforms.
	 */
	int type_newwall=0;
	
	
	/**
	 * Starts as 1, but createShaders replaces it, like circleFourSlot, bowlToCylinderSlot and
	 * bowlToCylinderNoSlot, with the location of the uniform of that name. The comment describes
	 * the value sent to the uniform.
	 */
	int cylinderTwoSlot=1;  //为1表示单返回,-1表示为双返回  
	
	int circleFourSlot=1; //为1表示单返回,-1表示为双返回	
	/**
	 * Location of the BowlToCylinder uniform after createShaders; bowlTocylinder sends 1.0 only
	 * for view 1 with type_newwall 1, which gives vertices with z at or below -0.97 texture y 1.1
	 * so fragments interpolated past 1.0 are discarded.
	 */
	int bowlToCylinderSlot=0;
	/**
	 * Location of BowlToCylinder_NO; bowlTocylinder sends screen_no there, and the shader mirrors
	 * x only when it is 0.
	 */
	int bowlToCylinderNoSlot=0;

	/**
	 * Tilt that side_wall moves angleX to once angleY has settled on ChangeangleY.
	 */
	private float ChangeangleX=0.0f;
	
	/**
	 * Circle center and radius handed to fisheye.InitLib; writeSample calls InitLib only when the
	 * frame size changes, so new values take effect at the next size change.
	 */
	private float cirx=0.0f;   //设置的圆心坐标x值（其范围为0~1）
	private float ciry=0.0f;      //设置的圆心坐标y值（范围为0~1）
	private float cirr=0.0f;      //设置的圆半径（范围为0~1）
	
	/**
	 * Static, so every renderer shares the context from the last constructor call; setViewType and
	 * setViewType_EXT pass it to each new HiFisheye.
	 */
	private static Context mContext;
	/**
	 * Viewport rectangle that onDrawFrame applies before drawing; setMatrix sets all four,
	 * onSurfaceChanged only the width and height.
	 */
	private int _x;
    private int _y;
    private int width;
    private int height;
    
    
	/**
	 * Three texture names from glGenTextures in onSurfaceCreated, for the Y, U and V planes bound
	 * to texture units 0, 1 and 2 in draw.
	 */
	int[] texture;
	/**
	 * Frame size and plane buffers written by writeSample and read by onDrawFrame, both under the
	 * renderer's monitor; mWidth 0 makes onDrawFrame skip drawing until the next writeSample.
	 */
	int mHeight = 0;
	ByteBuffer mUByteBuffer = null;
	ByteBuffer mVByteBuffer = null;
	int mWidth = 0;
	ByteBuffer mYByteBuffer = null;
	FloatBuffer positionBuffer = null;
	/**
	 * Attribute and uniform locations filled by createShaders and used by the draw methods;
	 * cylinderTwoSlot and the three below follow the same rule.
	 */
	int positionSlot = 0;
	int programHandle = 0;
	int muMVPMatrixHandle = 0;
	int radiusSlot = 0;
	int texRangeSlot = 0;
	int showModeSlot = 0;
	int percentSlot=0;
	int[] textureSlot;
	int vertexShader;
	int yuvFragmentShader;
	
	int modeySlot=0;
	byte[] yuvData = null;
	FloatBuffer textCoodBuffer = null;
	/**
	 * Texture coordinates as (s, t, 0, 1) for the four strip corners; t 0 on the top corners puts
	 * the first row of each plane at the top of the screen.
	 */
	final float[] textCoodBufferData = new float[] {
	    0, 0, 0, 1,  0, 1, 0, 1,
	    1, 0, 0, 1,  1, 1, 0, 1
	};
	
	/**
	 * Clip-space corners as (x, y, 0, 1) in strip order top-left, bottom-left, top-right,
	 * bottom-right, so GL_TRIANGLE_STRIP covers the whole viewport with two triangles.
	 */
	final float[] positionBufferData = new float[] {
		-1.0f, 1.0f, 0.0f, 1,  -1.0f, -1.0f, 0.0f, 1,
		1.0f, 1.0f, 0.0f, 1, 	 1.0f, -1.0f, 0.0f, 1
	};
	
	/**
	 * GLSurfaceView requires the client version before its renderer is set, so the caller must
	 * build this renderer before calling setRenderer. The HiFisheye is not built here; setViewType
	 * or setViewType_EXT does that.
	 */
	public HiGLRender(GLSurfaceView view,Context context) {
		textureSlot = new int[3];
		texture = new int[3];
		
		view.setEGLContextClientVersion(2);
		HiGLRender.mContext = context;
		
	}

    /**
     * Only stores the rectangle; onDrawFrame applies it with glViewport on the next frame.
     */
    public void setMatrix(int x, int y, int w, int h) {
        this._x = x;
        this._y = y;
        this.width = w;
        this.height = h;
    }
    /**
     * Only logs the size and returns 0; nothing is reloaded.
     */
    public int reLoadGPU(String name, int w, int h) {
        HiLog.e("gggggggggggggggggggggggggggggggggg::"+w+"nnnnn"+h);
        return 0;
    }
    
    
    
    /**
     * @category 巡航控制
     * @param enable = false 为关闭，true为开启*/
    public void setCruise(boolean enable)
    {
    	if(enable)
    		bNeedRot=true;  //开启巡航     	
    	else
    		bNeedRot=false;  //关闭巡航
    	
    	// With the side view, one screen and lens type 2 or 4, resetting saveWall_double to 0 ends
    	// any tap sweep; with cruise off, side_wall then brings lager back to 0 in landscape.
    	if(this.VIEW_MODE==MODE_SIDE &&this.screen_num==1 && (flens_type==2 || flens_type==4) )
    	{
    	  saveWall_double=0;
    	}
    }
    
    
    /**
     * @category 巡航控制
     * @param enable = false 为关闭，true为开启
     * @param speed 巡航速度
     *    */
    public void setCruise(boolean enable,int speed)
    {
    	// A speed of 0 or less returns before anything changes, including the cruise flag.
    	if(speed<=0) return;
    	if(enable)
    		bNeedRot=true;  //开启巡航     	
    	else
    		bNeedRot=false;  //关闭巡航
    	
    	if(this.VIEW_MODE==MODE_SIDE &&this.screen_num==1 && (flens_type==2 || flens_type==4) )
    	{
    	  saveWall_double=0;
    	}
    	
    	// Keeps the speed in 1..10: 13 gives 3, while 10 and 20 give 0 and are raised to 10.
    	cruise_speed=speed%10;
    	if(cruise_speed==0){
    		cruise_speed =10;
    	}
    }
    
    /**
     * @category 缩放
     * @param b = false 缩小，true放大
     */
    public void setZoom(boolean b) {
    	
		// The bowl-to-cylinder view ignores zoom.
		if((VIEW_MODE==MODE_CARTOON) && (RELEASE_VER==1)) return;
		
		// In the side view, zoom is ignored unless screen_num is 0 or the lens type is 2 or 4.
		if(this.VIEW_MODE==MODE_SIDE &&this.screen_num!=0 && (flens_type!=2 && flens_type!=4)) return ;
		
		// The step grows with lager: 0.01 up to 1.2, 0.05 below 4, 2.0 strictly between 6 and 26,
		// and 1.0 elsewhere, including 4..6. E.g. lager 5 becomes 6 and lager 10 becomes 12 on
		// zoom-in.
		float add=0.01f;
		if(lager>=0.0f &&  lager<=1.2f)
		{
			add=0.01f;
		}else if(lager>1.2f && lager<4.0f)
		{
			add=0.05f;
		}
		else if(lager>6.0f && lager<26.0f)
		{
			add=2.0f;
		}else{
			add=1.0f;
		}
		
		// Between -1 and 0 the finest step is used, overriding the 1.0 fallback for that range.
		if(lager<=0.0f && lager>=-1.0f)
		{
			add=0.01f;
		}
		
		if(b)  //放大
    	{

			// Zoom-in stops at lager 26; zoom-out has no floor here, so the draw methods' clamps
			// bound it (the circle view holds it at 0 or above).
			if(lager>=26.0f)
				return;
			
			 lager+=add;		 
		
    	}
    	else   //缩小
    	{
    		lager-=add;
    		
    	}
		// Marks a manual zoom so side_wall's lens 2/4 branch does not pull lager back to 0, which
		// it does only while saveWall_double is 0.
		saveWall_double=1;
		 
		 HiLog.e("angleX:"+angleX+"lager:"+lager);
    }

    /**
     * dirct codes: 0 up, 1 down, 2 left, 3 right, 4 to 7 the diagonals, which act only in the
     * circle view. Each call moves the pose by one fixed step.
     */
    public void setSlide(int dirct) {
    	
    		HiLog.e("angleX:"+angleX+"lager:"+lager+"gesture:"+dirct);
    		
    	// In the bowl-to-cylinder view only left and right turn the view.
    	if (VIEW_MODE == MODE_CARTOON && RELEASE_VER==1 ) {
    		if(dirct==0 || dirct==1) //上移或下移
    		{
    			return ;
    		}
    	}
    	
        // The cylinder view pans vertically by 0.01 of offsetY; the other views tilt by 0.375
        // degrees of angleX.
        if(dirct ==0)
        { 
        	if (VIEW_MODE == MODE_CYLINDER)
        		this.offsetY += 0.01f;
        	else 
        	this.angleX+=0.375f;  //上移
        }
        else if(dirct==1) 
        {
        	if (VIEW_MODE == MODE_CYLINDER) 
        	this.offsetY -= 0.01f;        	
        	else 
        		this.angleX -=0.375f; 
        }
        else if(dirct==2) //左
        {
        	// Any manual left or right turn stops cruise, so the sweep does not fight the gesture.
        	bNeedRot=false;
        	if (VIEW_MODE == MODE_SIDE)
        		this.angleY+= 0.5f;
        	else if(VIEW_MODE == MODE_CARTOON) //碗转筒
        	{
        		// The turn sign depends on both screen_num and type_newwall; flipping both gives
        		// the same direction.
        		if(screen_num==1)
        		{
        			if( type_newwall!=1)
        			  this.angleZ +=1.0f;
        			else
        				this.angleZ -=1.0f;
        		}else
        		{	
        			if(type_newwall!=1)
        			  this.angleZ -=1.0f;
        			else
        				this.angleZ +=1.0f;
        		}
        	}else if(VIEW_MODE == MODE_NEWSIDE) //新墙
        	{
        		 // The new-side view turns angleY opposite to the plain side view.
        		 this.angleY-=0.5f;
        	}
        	else 
        	{
        		if(type_newwall!=1)
        			this.angleZ -=1.0f;
        		else
        			this.angleZ +=1.0f;
        	}
        }
        else if(dirct==3) //右
        {
        	bNeedRot=false;
        	if (VIEW_MODE == MODE_SIDE)
        		this.angleY-= 0.5f;
        	else if(VIEW_MODE == MODE_CARTOON) //碗转筒
        	{
        		if(screen_num==1)
        		{
        			if( type_newwall!=1)
        			  this.angleZ-=1.0f;
        			else
        				this.angleZ +=1.0f;
        		}else
        		{	
        			if(type_newwall!=1)
        			  this.angleZ +=1.0f;
        			else
        				this.angleZ -=1.0f;
        		}
        	}else if(VIEW_MODE == MODE_NEWSIDE) //新墙
        	{
        		 this.angleY+=0.5f;
        	}
        		else {
        			if(type_newwall!=1)
        				this.angleZ +=1.0f;
        			else
        				this.angleZ -=1.0f;
        		}
        }
        
        else if(dirct ==4) //左上
        {
        	// Diagonals move angleX and angleZ by 0.1 degree each.
        	if (VIEW_MODE == MODE_CIRCLE)
        	{
        		this.angleX+=0.1f;
        		this.angleZ-=0.1f ;
        	}
        }
        
        else if(dirct ==5) //右上
        {
        	if (VIEW_MODE == MODE_CIRCLE)
        	{
        		this.angleX-=0.1f;
        		this.angleZ-=0.1f ;
        	}
        }
        
        else if(dirct ==6) //左下
        {
        	if (VIEW_MODE == MODE_CIRCLE)
        	{
        		this.angleX+=0.1f;
        		this.angleZ+=0.1f ;
        	}
        }
        
        
        else if(dirct ==7) //右下
        {
        	if (VIEW_MODE == MODE_CIRCLE)
        	{
        		this.angleX-=0.1f;
        		this.angleZ+=0.1f ;
        	}
        }
        
    }
    
    /**
     * Turns only the quarter view at index. An index outside 0..3 throws
     * ArrayIndexOutOfBoundsException. Up and down do nothing.
     */
    public void setSlide(int dirct,int index) {

    	
        if(dirct ==0)
        { 
        	
        }
        else if(dirct==1) 
        {
        	
        }
        else if(dirct==2) //左
        {
        	
        	bNeedRot=false;
        	
        	 this.angleZ_Four[index] -= 1.0f;
        		
        }
        else if(dirct==3) //右
        {
        	bNeedRot=false;
        	
       	 this.angleZ_Four[index] += 1.0f;
       	
        }
        
       	 HiLog.e(" angleZ_Four"+index+":"+this.angleZ_Four[index]);
        
    }
    
    
    /**
     * flag true zooms into cell screen_no and false zooms back out. Only targets, step sizes and
     * some angles are set here; the draw methods carry out the move over the following frames
     * while bToMoveThePoint is true. The cylinder and bowl-to-cylinder views ignore the call.
     */
    public void setPosition(boolean flag,int screen_no) {
       HiLog.e("VIEW_MODE:"+VIEW_MODE+"screen_num_init:"+this.screen_num_init+ "flag"+flag+" No:"+screen_no+"flens_type"+flens_type);
    	
      if (VIEW_MODE != MODE_CYLINDER && VIEW_MODE!=MODE_CARTOON)
        {
        	  // New-side single view: cells 0..7 map to TargetAngleX of plus or minus 24.2 or 48.5
        	  // and angleY of plus or minus 20 or 40 at once; e.g. cell 2 gives TargetAngleX 24.2
        	  // and angleY -40. Other cell numbers keep the previous angles.
        	  if(VIEW_MODE==MODE_NEWSIDE && screen_num_init==1)
              {
            	  if(flag)
            	  {
            		  this.TargetLager=20.3f;
            		  this.bZoomTheArea=true;
            		  this.MoveOffsetXStep=2.0f;
            		  this.MoveOffsetLStep=0.2f;
            		  HiLog.e("MODE_NEWSIDEMODE_NEWSIDE");
            		  if(screen_no==3 || screen_no==4)
            		  {
            			  this.TargetAngleX=48.5f;
            		  }
            		  else if( screen_no==5||screen_no==2)
            		  {
            			  this.TargetAngleX=24.2f;
            		  }
            		  else if( screen_no==6||screen_no==1)
            		  {
            			  this.TargetAngleX=-24.2f;
            		  }
            		  else if( screen_no==7||screen_no==0)
            		  {
            			  this.TargetAngleX=-48.5f;
            		  }
            		  
            		  if(screen_no==1 || screen_no==2)
                		  this.angleY=-40.0f;  
            		  else if(screen_no==0 || screen_no==3)  
            			  this.angleY=-20.0f;
            		  else if(screen_no==4 || screen_no==7)  
            			  this.angleY=20.0f;
            		  else if( screen_no==5 || screen_no==6)  
            			  this.angleY=40.0f;
            		  
            	  }
            	  else
            	  {
            		  // Zoom-out aims at the neutral pose and uses a faster lager step of 1.3.
            		  this.bZoomTheArea=false;
            		  this.TargetAngleX=0.0f;
            		  this.angleY=0.0f;
            		  this.TargetLager=0.0f;
            		  this.MoveOffsetLStep=1.3f;
            		  this.MoveOffsetXStep=2.0f;
            	  }
            	  
            	  bToMoveThePoint=true;
            	  
              } 
        	else if(VIEW_MODE==MODE_CIRCLE && screen_num_init==1)
        	{
        		// Circle single view zooms deeper on a square screen (TargetLager 8) than on
        		// others (3).
        		if(flag)
          	  	{
              		if(this.scale==1.0f)
              		  this.TargetLager=8.0f;
              		else
                	  this.TargetLager=3.0f;
                		  
              		
              		this.bZoomTheArea=true;
              		
              		this.MoveOffsetLStep=0.2f;
              		 
              		  if(screen_no<=7)
              		  {
              			  	
              			  	 // Cells 0..7 are 45-degree sectors; turning angleZ back by
              			  	 // screen_no*45 + 22.5 brings the middle of the sector to the same
              			  	 // place, e.g. cell 2 turns by 112.5 degrees, and the view then tilts
              			  	 // to -51.3.
              			  	 this.angleZ=(float)(this.angleZ-screen_no*45.0f-22.5);
              			  	 this.TargetAngleX=-51.3f;
              			  	 this.MoveOffsetXStep=2.0f;
                			  this.angleY =0.08f;  
                		 
                		}
              		  else
              		  {
              			  	this.angleY =0.08f;
              			  	this.TargetAngleX=0.0f;
              		  }
            		  
              	  }
            	  else
            	  {
            		  this.bZoomTheArea=false;
            		  this.TargetAngleX=0.0f;
            		  this.angleY=0.0f;
            		  this.TargetLager=0.0f;
            		  this.MoveOffsetLStep=1.3f;
            		  this.MoveOffsetXStep=2.0f;
            		
            		  // Zoom-out of a cell adds the same 45*n + 22.5 back, so an in/out pair with
            		  // the same screen_no restores angleZ, and the slower 0.2 lager step is kept.
            		  if(screen_no<=7)
            		  {
            			  	this.MoveOffsetLStep=0.2f;
            			  	this.angleZ=(float)(this.angleZ+screen_no*45.0f+22.5);
            		  }
            	  }
        		  
        		  bToMoveThePoint=true;
        		  HiLog.e("angleX:"+angleX+"lager:"+lager+"flag"+flag+" No:"+screen_no+" angleZ:"+angleZ);
              } 
        	
        	  else if( VIEW_MODE==MODE_SIDE )
        	  {
        		  // Lens types 2 and 4 with one screen use a 5-by-3 grid of cells 1..15; 0 and
        		  // values above 15 are ignored, and so is any tap while cruising.
        		  if((flens_type==2 || flens_type==4) && screen_num==1)
        		  {
        			  if(screen_no>0 && screen_no<=15 )
        			  {
        				  if(!bNeedRot)
        				  {
        				  // offsetY 1 sets the target that percent moves to in side_wall.
        				  offsetY=1.0f;
        				  
        				  bNeedRot=false;
        				  if(flag)
        				  {
        					  
        					  this.bZoomTheArea=true;
        					  angleX=-0.0f;
        					  angleY=0.0f;
        					  // ChangeangleY = column*18 - 45 - 9 for column 1..5 in each row of
        					  // five, e.g. cell 3 or 8 gives 0, cell 2 gives -18 and cell 4 gives
        					  // 18.
        					  if(screen_no<=5)
            				  {
        					   this.ChangeangleY=(screen_no)*18.0f+(-45.0f)-18.0f/2;
        					  }
        					  else if(screen_no<=10)
            				  {
            					 this.ChangeangleY=(screen_no-5)*18.0f+(-45.0f)-18.0f/2;
            				  }
        					  else
        					  {
        						  this.ChangeangleY=(screen_no-10)*18.0f+(-45.0f)-18.0f/2;
        					  }
        					  
        					  
        					  // The first and last column snap to -45 and 45 instead of the
        					  // formula's -36 and 36.
        					  if(screen_no%5==1)
        					  {
        						  this.ChangeangleY=-45.0f;
        					  
        					  }
        					  else  if(screen_no%5==0)
        					  {
        						  this.ChangeangleY=45.0f;
        					  }
        					  
        					 //斜侧窗
        					  if(screen_no>10)
        					  {
        						 // Rows set the tilt: cells 11..15 tilt to 23.9, cells 1..5 to
        						 // -23.9, with 19 and -19 for the corner cells, and the middle row
        						 // stays level.
        						 ChangeangleX=23.9f; 
        						 
        						 if(screen_no==11 || screen_no==15)
        							 ChangeangleX=19.0f;
        					  }
        					  else if(screen_no<6)
        					  {
        						  ChangeangleX=-23.9f;
        						  if(screen_no==1 || screen_no==5)
        							  ChangeangleX=-19.0f;
        					  }
        					  else
        					  {
        						  ChangeangleX=.0f;
        					  }
        					  
        					  // Tapping in sets saveWall_double 1 so side_wall zooms to 16.7 and
        					  // then sweeps to ChangeangleY.
        					  this.TargetLager=16.7f;
        					  saveWall_double=1;
        					  
        					  
        				  }
        				  else
        				  {
        					  
        					  // Tapping out sets state 2, which makes side_wall sweep angleY back
        					  // to 0 while lager returns to 0.
        					  this.bZoomTheArea=false;
        					  angleX=0.0f;
        					  this.ChangeangleY=0.0f;
        					  this.TargetLager=0.0f;
        					  saveWall_double=2;
        					  
        				  }
        				  
        				  bToMoveThePoint=true;
        				  
        				  }
        			  }          			  
        		  }
        		  else
        		  {
        			  // For other side-view cases, screen_num 0 aims at lager 3 with percent going
        			  // to 0; any other screen_num aims at 0.01 with percent going to 1.
        			  if(this.screen_num==0)
        			  {
        				  angleX=0.0f;
        				  angleY=0.0f;
        				  offsetY=0.0f;
        				  this.TargetLager=3.0f;
        			  }
        			  else
        			  {
        				  this.TargetLager=0.01f;
        				  offsetY=1.0f;
        				  angleX=0.0f;
        				  angleY=0.0f;
        			  }
        			  
        			  bToMoveThePoint=true;
        		  }
              	}
              
              
        }

    }
    
    
    
    
    public void setScreenSize(int width,int height)
    {
    	if(width>0)
    	   this.screen_width=width;
    	if(height>0)
    	   this.screen_height=height;
    	
    	HiLog.e("setScreenSize:"+width+height);
    	
    	scale=(float)height/width;
    }
    
    
    
    public void SetCirInfo(float cirx,float ciry,float cirr)
    {
    	if(cirx>0)
    	   this.cirx=cirx;
    	if(ciry>0)
    	   this.ciry=ciry;
    	if(cirr>0)
     	   this.cirr=cirr;
    	
    	HiLog.e("SetCirInfo:"+cirx+":::::"+ciry+"  : "+cirr);
    	
    	 
    }
    
    /**
     * Switches mode and layout and resets the starting pose for that mode; modes with a smooth
     * entry set Target values and bToMoveThePoint instead, so the change plays out over the next
     * frames.
     */
    public void setShowScreenMode(int mode,int num)
    {
    	 HiLog.e(" VIEW_MODE: " + mode +" screen_num:"+num);
    	
    	
    	// screen_num_init keeps the layout chosen here for setPosition's checks.
    	VIEW_MODE=mode;
    	this.screen_num=num;
    	this.screen_num_init=num;
    	
    	   //默认初始位置与大小
    	 if (VIEW_MODE == MODE_CIRCLE) 
    	 {
    		 // The circle mode clears type_newwall and angleZ, undoing the new-side settings.
    		 type_newwall=0;
    		 angleZ=0.0f;
    		 if(this.screen_num==1)
        	 {
    			 this.bZoomTheArea=false;
    			
    		 		angleX =0.0f;
    		 		this.TargetAngleX=angleX;
    		 		
    		 		angleY =0.0f;
                    lager = 0.0f;
                    this.TargetLager=0.0f;
                 
                
                offsetY = 0.0f;
                this.TargetOffsetY=0.0f;
                 
        	 }
    		 else  if(this.screen_num==4)
        	 {
    			 
    			 offsetY = 0.31f;
                 angleX =-55.0f;
                 angleY =0.0f;
                 lager = 36.5f;
                 
        	 }
    		 else  if(this.screen_num==0)
        	 {
    			 
    			 	 		angleX =-61.0f;
                    		angleY =0.0f;
                         offsetY = 0.45f;
                         lager = 0.0f;
                 
        	 }
    		 
    		 // Only the first two angleZ_Four entries are reset here; entries 2 and 3 keep their
    		 // values.
    		 angleZ_Four[0]=0.0f;
    		 angleZ_Four[1]=90.0f;
        	
        	
         }
        else if (VIEW_MODE == MODE_CYLINDER)
        {
        	// Each cylinder layout gets its own fixed zoom and offset; cylinder() re-applies the
        	// same values every frame.
        	this.bZoomTheArea=false;
        	 if(this.screen_num==2)
       	 {
        		 lager = -0.36f;
                 offsetY = -0.31f;
       	 	}
        	 else  if(this.screen_num==0)
          	 {
        		 
        		 		angleX =-33.85f;
                      offsetY = -0.25f;
                      lager = 0.305f;
                        
          	 }
        	 else  if(this.screen_num==1)
          	 {
        		 lager = 0.59f;
                 offsetY =- 0.09f;
          	 }
        	 
        	angleZ_Four[0]=90.0f;
      		 angleZ_Four[1]=90.0f;
        	
        	
        } 
        else if(VIEW_MODE==MODE_SIDE )
        {
            
            // screen_num 0 zooms out to lager 3.45, or 1.9 in landscape for lens types below 2;
            // other layouts use 0.26, or 0 in landscape for lens types 2 and 4.
            if(this.screen_num==0)
            {
            	 angleX = 0.0f;
                 angleY = 0.0f;
                 offsetY = 0.0f;
            	TargetLager = 3.45f;
            	
            	if( flens_type<2 && scale<1.0f) 
            		TargetLager = 1.9f;
            	
            }
            else
            {
            	TargetLager = 0.01f;
            	TargetLager = 0.26f;
            	
            	
                 offsetY = 1.0f;
                 angleX = 0.0f;
                 angleY = 0.0f;
                 
                 if(scale<1.0f && (flens_type==2 || flens_type==4) )
                	 TargetLager=0.0f;
                 
                 // State 1 lets side_wall step lager toward the new target in view 1.
                 saveWall_double=1;
            }
            
           bToMoveThePoint=true;
           
        }else if(VIEW_MODE==MODE_CARTOON ) 
        {
        	
            // The bowl-to-cylinder entry animates angleX to its target at 3 degrees per frame;
            // type_newwall, left from the previous mode, swaps the start tilt, e.g. -115 becomes
            // 65 for the single view.
            if(this.screen_num==1)
            {
            	TargetAngleX=-115.0f;
            	 TargetLager = 0.75f;
            	 TargetOffsetY = 0.0f;
            	 
            	 if(type_newwall==1)
            		 TargetAngleX=65.0f;
            }
            else
            {
            	TargetAngleX=60.0f;
            	TargetLager=-1.0f;
            	TargetOffsetY=0.25f;
            	
            	
            	 if(type_newwall==1)
            		 TargetAngleX=240.0f;
            	
            }
            
           bToMoveThePoint=true;
           bZoomTheArea=false;
           
        } 
        else if(VIEW_MODE==MODE_NEWSIDE)  //新侧窗
        {
        	// New-side reuses the circle poses but with type_newwall 1 and angleZ 180, and all
        	// four quad angles reset.
        	type_newwall=1;
        	angleZ=180.0f;
        	
        	if(this.screen_num==1)
       	 	{
    			 this.bZoomTheArea=false;
    			
    		 		angleX =0.0f;
    		 		this.TargetAngleX=angleX;
    		 		
    		 		angleY =0.0f;
                    lager = 0.0f;
                    this.TargetLager=0.0f;
                 
                
                offsetY = 0.0f;
                this.TargetOffsetY=0.0f;
                 
       	 }
  		 else  if(this.screen_num==4)
       	 {
  			 
  			 offsetY = 0.31f;
               angleX =-55.0f;
               angleY =0.0f;
               lager = 36.5f;
               
       	 }
  		 else  if(this.screen_num==0)
       	 {
  			 
  			 	 		angleX =-61.0f;
                 		angleY =0.0f;
                      offsetY = 0.45f;
                      lager = 0.0f;
              
       	 }
  		 
  		 angleZ_Four[0]=0.0f;
  		 angleZ_Four[1]=90.0f;
  		 
  		 angleZ_Four[2]=180.0f;
  		 angleZ_Four[3]=270.0f;
        	
        }
    }
    
    
	public float getFishLager() 
	{
		
		return lager;
	}
	
	

    /**
     * screen_no 0 or 1 draws one view and 4 draws four quarter views; any other value draws
     * nothing.
     */
    private void circle(int screen_no) {
    	
    	if(screen_no==0x00 || screen_no==0x01)
    	{
    	
	    	// Cruise turns angleZ by 0.1*cruise_speed degrees per frame, e.g. 0.3 at speed 3.
	    	if(bNeedRot)
	    		angleZ -= this.cruise_speed*0.1f;
	    	
	    	// Only view 1 animates toward the setPosition targets.
	    	if(screen_no==0x01 && bToMoveThePoint )
	    	{
	    		HiLog.e("1111111111111angleX:"+angleX+"lager:"+lager+" angleZ:"+angleZ+ "TargetAngleX"+this.TargetAngleX+"MoveOffsetXStep"+this.MoveOffsetXStep );
	    		// angleX steps by MoveOffsetXStep and snaps to the target when it would pass it,
	    		// e.g. from 0 toward -51.3 at step 2 it takes 26 frames.
	    		if(this.TargetAngleX!=angleX)
	    		{
	         	  if(angleX-this.TargetAngleX>0)
	         	  {
	         		  angleX-=this.MoveOffsetXStep;
	         		  if(angleX-this.TargetAngleX<=0)
	         			 angleX=this.TargetAngleX; 
	         	  }else
	         	  {
	         		  angleX+=this.MoveOffsetXStep;
	         		  if(angleX-this.TargetAngleX>=0)
	          			 angleX=this.TargetAngleX; 
	         	  }
	    		}
	    		
	           
	    		 // Above 6 and below 26 lager moves by 4 per frame, else by MoveOffsetLStep, with
	    		 // a snap on passing the target; e.g. from 8 to 0 at step 1.3: 8, 4, 2.7, 1.4,
	    		 // 0.1, 0.
	    		 if(this.TargetLager!=lager)
		    		{
		         	  if(lager-this.TargetLager>0)
		         	  {
		         		 if(lager>6.0f&& lager<26.0f)
			        		  lager-=4.0f;
			        	  else
		         		  lager-=this.MoveOffsetLStep;
		         		  if(lager-this.TargetLager<=0)
		         			 lager=this.TargetLager; 
		         	  }else
		         	  {
		         		 if(lager>6.0f&& lager<26.0f)
		        		  lager+=4.0f;
		        	  else
		         		  lager+=this.MoveOffsetLStep;
		         		  if(lager-this.TargetLager>=0)
		          			 lager=this.TargetLager; 
		         	  }
		    		}
		    		
	    		 
	    		 // The animation ends only when both angle and zoom sit exactly on their targets,
	    		 // which the snaps above guarantee.
	    		 if((this.TargetAngleX==angleX) &&(this.TargetLager==lager))
	    		 {
	    			 bToMoveThePoint=false;
	    		 }
	    	}
	       
    		 if(RELEASE_VER==1)	
			   {
		    		// View 0 gets a fixed pose every frame, so gestures have no lasting effect on
		    		// it.
		    		if(screen_no==0x00)
		    		{
		    			 	angleX = -61.0f;
		                   	angleY =0.0f;
		                     offsetY = 0.45f;
		                     lager = 0.0f;
		    		}
		    		
		    		
		    		// lager is kept in 0..26.7 on square screens and 0..16.7 otherwise.
		    		if(lager<=0.0f) 
		    		{
		    			lager=0.0f;
		    		}
		    		
		    		if(scale==1.0f)
		    		   {
		    				if(lager>=26.7f) 
				    		{
				    			lager=26.7f;
				    		}
		    		   }else
		    		   {
		    			   if(lager>=16.7f) 
		    				{
		    					lager=16.7f;
		    				}
		    		   }
		    		
		    		if(screen_no==0x01 && lager==0.0f) 
		    		{
		    			angleX = 0.00f;
		    			angleY =0.00f;
		    		}

		    		// Tilt limits apply only while zoomed in: plus or minus 60 for x and y on
		    		// square or portrait screens, -76..56 for x in landscape.
		    		if ( screen_no==0x01&& lager>0.0f)
		    		{
		    			if(scale>=1.0f) 
			    		{
			    			if(angleX>60.0f) 
				    		{
				    			angleX=60.0f;
				    		}
			    			else if(angleX<-60.0f)
			    			{
			    				angleX=-60.0f;
			    			}
			    			
			    			 if(angleY>60.0f) 
			    		     {
			    			     angleY=60.0f;
			    		     }
			    			 else if(angleY<-60.0f) 
			    		     {
			    				angleY=-60.0f;
			    		     }
			    			 
			    			 
			    		}else
			    		{
			    			if(angleX>56.0f) 
				    		{
				    			angleX=56.0f;
				    		}
			    			else if(angleX<-76.0f)
			    			{
			    				angleX=-76.0f;
			    			}
			    		}

		    		}
			   }   
	        	
	            fisheye.pushMatrix();
	            

	            // A square viewport of twice the screen width, centered horizontally, e.g. 720
	            // wide gives (-360, -360, 1440, 1440), centered at (360, 360).
	            GLES20.glViewport(-screen_width/2, -screen_width/2, screen_width*2, screen_width*2);

		    	
		    	fisheye.setCamera(0f, 0f, 2.0f, 0, 0, 0f, 0, 1f, 0);
		    	
		    	// Square screens just scale by lager + 1; landscape shifts the image down and
		    	// shrinks it; portrait moves the square viewport to the screen middle.
		    	if(scale==1.0f)
		    	{
		    		fisheye.scale(lager + 1 , lager + 1, lager + 1);
		    		
		    	}else  if(scale<1.0f)
		    	{
		    		if( 0x01 ==screen_no)
		    		{	
		    			 // For view 1 in landscape, offsetY = -(1 - scale) also reduces the scale,
		    			 // e.g. scale 0.5625 gives offsetY -0.4375 and a scale of lager + 0.5625.
		    			 offsetY=-(1.0f-scale);
		    			 fisheye.translate(0, offsetY, 0);
		    			 fisheye.scale(lager + 1.0f+offsetY , lager + 1.0f+offsetY, lager + 1.0f+offsetY);
		    		}
		    		else
		    		{
		    			 offsetY=-(1.0f-scale)/2.0f;
			    		
		    			 fisheye.translate(0, offsetY, 0);
		    			 
		    			 fisheye.scale(scale , scale, scale);
		    		}
		    	}
		    	else
		    	{
		 	    	// Portrait recenters the square vertically: y = height/2 - width, e.g.
		 	    	// 720x1280 gives y -80 and a center at 640, half the height.
		 	    	GLES20.glViewport(-screen_width/2, screen_height/2-screen_width, screen_width*2, screen_width*2);
		 	    	 fisheye.scale(lager + 1 , lager + 1, lager + 1);
		    	}
		    	
		    	
		    	// Rotations are applied about x, then y, then z.
		    	fisheye.rotate(angleX, 1.0f, 0.0f, 0.0f);
		        fisheye.rotate(angleY, 0.0f, 1.0f, 0.0f);
		        fisheye.rotate(angleZ, 0.0f, 0.0f, 1.0f);
		                
		         GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getFinalMatrix(), 0);
		        
		         // ShowMode 0 selects the shader path that multiplies by uMVPMatrix, negates x and
		         // multiplies y by CircleFour.
		         GLES20.glUniform1f(showModeSlot,0.0f);
		         
		         // CircleFour 1 leaves y unflipped.
		         GLES20.glUniform1f(circleFourSlot,1.0f);
		         
		         fisheye.ShowCircle(positionSlot,texRangeSlot);
		        
		 		fisheye.popMatrix();

    	}else if(screen_no==4)
    	{
    		 // Each pass draws one quarter view with its own angleZ_Four entry; the shared tilt
    		 // and zoom are reset each pass.
    		 for(int index =0; index<screen_no; index++)    	  
			{
    		      if(bNeedRot)
    		      angleZ_Four[index]-=0.1f*this.cruise_speed;
    		     
    		      if( RELEASE_VER==1)	
					   {
		                		 offsetY = 0.31f;
		                         angleX =-55.0f;
		                         angleY =0.0f;
		                         lager =36.5f;
					   }
    		      
    		      
    		    // An angle reaching plus or minus 360 resets to 0.
    		    if(angleZ_Four[index]>=360.0f || angleZ_Four[index]<=-360.0f)
 	     		{
 	     			angleZ_Four[index]=0.0f;
 	     		}
    		      
                  fisheye.pushMatrix();
             	
         	    // GL viewports start at the bottom-left, so index 0 is the top-right quarter, 1
         	    // bottom-right, 2 top-left and 3 bottom-left.
         	    if(index==0)
         	    GLES20.glViewport(screen_width/2, screen_height/2, screen_width/2, screen_height/2);
         	    else if(index==1)
         	    GLES20.glViewport(screen_width/2, 0, screen_width/2, screen_height/2);
         	    else if(index==2)
         	    GLES20.glViewport(0, screen_height/2, screen_width/2, screen_height/2);
         	    else  if(index==3)
           	    GLES20.glViewport(0, 0, screen_width/2, screen_height/2);
         	    
         	    
         	   fisheye.setCamera(0f, 0f, 1.0f, 0, 0, 0f, 0, 1f, 0);
         	  fisheye.scale(lager + 1 , lager + 1, lager + 1);
  	          fisheye.translate(0, 0, offsetY);
  	          
  	          fisheye.rotate( angleX, 1.0f, 0.0f, 0.0f);
  	          
  	          fisheye.rotate(angleY, 0.0f, 1.0f, 0.0f);
  	          
  	          fisheye.rotate( angleZ_Four[index],0.0f, 0.0f, 1.0f);
  	                   
  	          GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getFinalMatrix(), 0);
  	               
  	            GLES20.glUniform1f(showModeSlot,0.0f);
  	            
  	            GLES20.glUniform1f(circleFourSlot,1.0f);
  	            
  	            fisheye.ShowCircle(positionSlot,texRangeSlot);
  	            
                  fisheye.popMatrix();
			}
    	}
    }
    
    
    /**
     * screen_no 0 draws one bowl-like view, 1 one unrolled rectangle and 2 two half-height strips;
     * other values draw nothing.
     */
    private void cylinder(int screen_no) { //0:主，1:小矩形，2:侧
    	
    	// Depth testing is enabled for the cylinder geometry; this class never disables it, so it
    	// stays on for later frames in every mode.
    	GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    	if(bNeedRot)
    		angleZ -= this.cruise_speed*0.1f;
    	
    	if ( screen_no==0x00) { 
    	
    	 // View 0 takes a fixed pose each frame, so gestures have no lasting effect on it.
    	 if(RELEASE_VER==1)	
		   {
        		 angleX = -33.85f;
                 offsetY = -0.25f;
                 lager =0.305f;
		   }   
                
                fisheye.pushMatrix();
	    		 
                	 // Same square, double-width viewport as the circle view 0.
                	 GLES20.glViewport(-screen_width/2, -screen_width/2, screen_width*2, screen_width*2);

		         fisheye.translate(0, offsetY, 0);
		         
		         
		         fisheye.setCamera(0f, 0f, 2.0f, 0, 0, 0f, 0, 1f, 0);
		         
		         // Scale uses lager + 0.1 here, unlike the lager + 1 of the other views.
		         fisheye.scale(lager + 0.1f , lager + 0.1f, lager + 0.1f);
		         
			    fisheye.rotate(angleX,1,0,0);
			    fisheye.rotate(angleZ, 0, 1, 0); 
			             
			    GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getMatrix(), 0);
			        
			    GLES20.glUniform1f(showModeSlot,0.0f);
			    GLES20.glUniform1f(circleFourSlot,1.0f);
				
			    fisheye.ShowCylinder(positionSlot,texRangeSlot);
        	
			    fisheye.popMatrix();

    	}else if (screen_no==0x01) { // 矩形
    		
    		// The rectangle view also takes a fixed zoom and offset each frame.
    		if ( RELEASE_VER == 1)
    		{
    		  lager = 0.59f;
              offsetY = -0.09f;
    		}
           fisheye.pushMatrix();
    		
    	fisheye.scale(lager + 1 , lager + 1, lager + 1);
    	
    	fisheye.rotate(angleZ, 0, 1, 0);
    	          
    	fisheye.translate(0, offsetY, 0);
    	
	    GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getMatrix(), 0);
	    // radius feeds the ShowMode 1 unrolling, which maps the angle around y to x as
	    // radius*theta minus pi*radius/2 minus radius*2pi/53, so a larger radius widens the strip.
	    GLES20.glUniform1f(radiusSlot, (lager + 1));
	    
	    // ShowMode 1 unrolls the cylinder: theta from atan(x, z) is moved into (0, 2pi], and y is
	    // shifted by -1.11 and scaled by 1.2 times CylinderTwo.
	    GLES20.glUniform1f(showModeSlot, 1.0f);
	    GLES20.glUniform1f(cylinderTwoSlot, 1);
	    
	    fisheye.ShowCylinder(positionSlot,texRangeSlot);
	    
			fisheye.popMatrix();
			
		}else if(screen_no==0x02) // 侧窗
    	 {
    		
      	  // Two strips stacked vertically, with strip 1 turned a further 180 degrees so together
      	  // they show the whole circle.
      	  for(int index =0; index<screen_no; index++)    	  
			{
                 if(bNeedRot)
                 angleZ_Four[index]-=0.1f*this.cruise_speed;
     		
				 if( RELEASE_VER==1)	
				   {
					   lager = -0.36f;
		               offsetY = -0.18f;  
				   }     
     		      
     		    if(angleZ_Four[index]>=360.0f || angleZ_Four[index]<=-360.0f)
 	     		{
 	     			angleZ_Four[index]=0.0f;
 	     		}
     		    
                 fisheye.pushMatrix();
                
         	    // Strip 0 fills the top half of the screen, strip 1 the bottom half.
         	    if(index==0)
         	    GLES20.glViewport(0, screen_height/2, screen_width, screen_height/2);
         	    else 
         	    GLES20.glViewport(0, 0, screen_width, screen_height/2);
	    		
	    	   	// A fixed negative scale on x and z is used instead of lager here.
	    	   	fisheye.scale(-0.36f, 1.5f, -0.36f);
	    	   	    	   	
	    	   	fisheye.rotate(angleZ_Four[index]-index*180, 0, 1, 0);
	    	   	
	  	        fisheye.translate(0, offsetY, 0);
	  	       	      	
	  	        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getMatrix(), 0);
	  	        
	  		        GLES20.glUniform1f(radiusSlot, (lager + 1));
	  			        
		               GLES20.glUniform1f(showModeSlot, 1.0f);
		          	
		               // CylinderTwo -1 flips y in the new-side layout.
		               if(this.type_newwall==1)
		               {
		            	   //为1表示单返回,-1表示为双返回
		                   GLES20.glUniform1f(cylinderTwoSlot, -1);
		               }
		               else
		               GLES20.glUniform1f(cylinderTwoSlot, 1);
		               
		               fisheye.ShowCylinder(positionSlot,texRangeSlot);			        
				        
				       fisheye.popMatrix();
			}
    	}
        
        HiLog.e(" screen_no:"+screen_no+" angleX:"+angleX+" lager:"+lager+ " offsetY:"+offsetY+" angleZ:"+angleZ+ "angleZ_Four"+this.angleZ_Four[0]+":::"+this.angleZ_Four[1]+"he:"+this.screen_height+"wi:"+this.screen_width);
    }
    
    /**
     * Side view: percent, lager and the sweep angles are stepped first, the angles are clamped
     * next, and then the transform and the ShowMode 2 uniforms are sent. tempx, tempy and tempz
     * hold the angles used for the rotation, so a clamp can update them together with the fields.
     */
    private void side_wall(int screen_no) { 
    	float tempx=angleX;
    	float tempy=angleY;
    	float tempz=angleZ;
    	
    	
    	// percent moves 0.03 per frame toward offsetY and is clamped so it never passes it.
    	if( percent!=offsetY)
    	{
    		
    		 if(percent<offsetY) //上
    	       {
    			 percent+=0.03f;		
   	        
    			 if(percent>offsetY){
   	                percent=offsetY;
   	            }
    	       }
    	       else //下
    	       {
    	    	   percent-=0.03f;
    	    	
    	    	   if(percent<offsetY){
    	 	            percent=offsetY;
    	    	   }
 	           }
    	}
        
        // View 0 always follows TargetLager; view 1 only in tap states 1 and -2.
        if( ( (screen_no==0x00) || ( (screen_no==0x01) && (saveWall_double==1)) || ((screen_no==0x01) && (saveWall_double==-2)) ))
        if(bToMoveThePoint && lager!=TargetLager  )
        {
        	if(lager<TargetLager)
        	{    		
        		
        		lager+=0.09f;
        		
    	            if(lager>TargetLager){
    	                lager=TargetLager;
    	            }
                 
        	}else
        	{
        		// Zooming out drops by 2 per frame above 5 and by 0.09 below, e.g. from 16.7:
        		// 14.7, 12.7 down to 4.7, then 0.09 steps.
        		if(lager>5)
        			lager-=2.0f;
        		else
        			lager-=0.09f;
        		
    	            if(lager<TargetLager){
    	                lager=TargetLager;
    	            }
  
        	}
        	
        	// Reaching a lager of 0 also clears the tap state to idle.
        	if(lager==this.TargetLager)
        	{
        		bToMoveThePoint=false;
        		
        		if(lager==0.0f)
        			saveWall_double=0;
        		
        	}
        }
        
        
        
        // Cruise sweeps angleY by 0.1*cruise_speed per frame; at a limit it waits wall_RLStopTime
        // ms, then flips direction. angleY keeps moving during the wait, so the clamps further
        // down bound it.
        if(bNeedRot )
        {
        	angleY -= RDirection*this.cruise_speed*0.1f;
        	
        	float temp=0.0f;
        	
        	// Lens types 2 and 4 sweep between -24 and 24 degrees at a fixed lager 2; others
        	// between -35 and 35.
        	if(flens_type==2 || flens_type==4 )
        	{
        		temp=24.0f;
        		lager=2.0f;
        	}
        	else
        		temp=35.0f;
        	
        	
        	if(angleY>=temp && !bTheEndRight)
        	{
        		 Date date = new Date();
                 if( savetime==0)
     			 {
                	 savetime=date.getTime();
     			 }
                 
                
                 // savetime is stamped on the first frame past the limit; the direction flips on
                 // the first frame more than 1000 ms later.
                 if(( date.getTime()-savetime )> wall_RLStopTime)
     			 {
                	 savetime=0L;    
                	 RDirection=1;         			
         			 bTheEndRight=true;
         			 bTheEndLeft=false;
     			 }
                 
                
        	}
        	
        	if(flens_type==2 || flens_type==4 )
        	{
        		temp=-24.0f;
        		lager=2.0f;
        	}
        	else
        		temp=-35.0f;
        	
        	
        	if( angleY<=temp && !bTheEndLeft)
        	{
        	
        		Date date = new Date();
                if( savetime==0)
    			 {
               	 savetime=date.getTime();
    			 }
                
               
                if(( date.getTime()-savetime )> wall_RLStopTime)
    			 {
               	 savetime=0L; 
               	 RDirection=-1;         			
        			 bTheEndLeft=true;
        			 bTheEndRight=false;
    			 }

        	}    
        }        
          
        // The tap sweep below runs only for lens types 2 and 4 on a landscape screen.
        if(((flens_type==2 || flens_type==4 )) && scale<1.0f) //新侧窗鱼眼镜头处理
        if( (flens_type==2 || flens_type==4 ))
        {
        	//双击到指定点之后再转为圆周运转
        	if (  (saveWall_double==1 && lager==this.TargetLager) ) 
        	{
        		
        		// Once lager has reached its target in state 1, angleY sweeps 0.3*cruise_speed per
        		// frame toward ChangeangleY.
        		angleY-= RDirection*this.cruise_speed*0.3f;
             	
             	// After the first crossing the two checks alternate every frame, so angleY snaps
             	// back onto ChangeangleY each frame while angleX steps toward ChangeangleX; e.g.
             	// at speed 3 it dips to 17.1 and ceil returns it to 18.
             	if(angleY>=this.ChangeangleY && !bTheEndRight)
             	{
             		bTheEndRight=true;
        			bTheEndLeft=false;
        			RDirection=1;
        			
        			// Flooring removes a small overshoot, e.g. 18.5 becomes 18, matching the
        			// whole-degree values setPosition produces.
        			angleY=(float) Math.floor(angleY);
              		
        			// Only once angleY sits on ChangeangleY does angleX tilt, by 0.3*cruise_speed
        			// per frame, and reaching ChangeangleX ends the sweep with state -2.
        			if(angleY==this.ChangeangleY )
              		{
        				
        				if(angleX<ChangeangleX) //角度向正方移动
        				{
        			     	angleX +=this.cruise_speed*0.1*3;
        			    	
        			    	if(angleX>=ChangeangleX)
        			    	{
        			    		
        			    		saveWall_double=-2;
        			    	}
        				}
        			    	
        				if(angleX>ChangeangleX) //角度向负方移动
        				{
        			     	angleX -=this.cruise_speed*0.1f*3 ;
        			    	
        			    	if(angleX<=ChangeangleX)
        			    	{
        			    		
        			    		saveWall_double=-2;
        			    	}
        				}
        				        				
        			}
               	
             	}
             	
             	
             	
             	if(angleY<=this.ChangeangleY  && !bTheEndLeft  )
             	{
             		bTheEndLeft=true;
        			bTheEndRight=false;
        			RDirection=-1;
        			
        			angleY=(float) Math.ceil(angleY);
        			
        			if(angleY==this.ChangeangleY )
              		{
        				
        				if(angleX<ChangeangleX) //角度向正方移动
        				{
        			     	angleX +=this.cruise_speed*0.1*3;
        			    	
        			    	if(angleX>=ChangeangleX)
        			    	{
        			    		
        			    		saveWall_double=-2;
        			    	}
        				}
        			    	
        				if(angleX>ChangeangleX) //角度向负方移动
        				{
        			     	angleX -=this.cruise_speed*0.1f*3 ;
        			    	
        			    	if(angleX<=ChangeangleX)
        			    	{
        			    		
        			    		saveWall_double=-2;
        			    	}
        				}
        				
              		}
               	
             	}
        		
        	}else if(saveWall_double==2 )
        	{
           		
        		// State 2 sweeps angleY back to ChangeangleY, which is 0 after a tap-out, then
        		// ends with state -2.
        		angleY-= RDirection*this.cruise_speed*0.3f;
                 	
                 	
                 	if(angleY>=this.ChangeangleY  && !bTheEndRight)
                 	{
                 		bTheEndRight=true;
            			bTheEndLeft=false;
            			RDirection=1;
            			
            			angleY=(float) Math.floor(angleY);
            			
            			if(angleY==this.ChangeangleY )
                  		{
                  			angleY=0.0f;
                  			saveWall_double=-2;
                   		}
                   	
                 	}
                 	
                 	
                 	
                 	if(angleY<=this.ChangeangleY  && !bTheEndLeft  )
                 	{
                 		bTheEndLeft=true;
            			bTheEndRight=false;
            			RDirection=-1;
            			
            			angleY=(float) Math.ceil(angleY);
            			
            			if(angleY==this.ChangeangleY )
                  		{
            				angleY=0.0f;
            				saveWall_double=-2;
            				
                  		}
                   	
                 	}
        		
        	}
        	
        	
        	
        	// With cruise off and no zoom or tap move under way (saveWall_double 0), lager returns
        	// to 0 in this lens mode.
        	if(!bNeedRot && saveWall_double==0)
        		if(lager!=0.0f) //不在巡航时，恢复常态侧窗
        		{
        			lager=0.0f;
        		}
        	
        }
        
        
        fisheye.pushMatrix();
        
    	// Square and portrait screens use the whole screen.
    	if(scale==1.0f)
    	{
            GLES20.glViewport(0, 0, screen_width, screen_height);
    	}
    	else if(scale<1.0f)
    	{
    		
    		// View 1 with lens type 2 or 4 in landscape sets no viewport here and keeps the one
    		// onDrawFrame applied.
    		if(screen_no==1)
    		{
    			if(flens_type!=2 && flens_type!=4 )
    			{
    				 GLES20.glViewport(0, 0, screen_width, screen_height);
    			}
    			
    		}
    	 	else if( screen_no==0)
    	 	{
    	 		
    	 		if(flens_type==2 || flens_type==4 )
    	 		{
            		GLES20.glViewport(-screen_width/2, -screen_height /2 , screen_width*2, screen_height*2);
    	 		}else
    	 		{
            		// Landscape view 0 for other lens types centers a width of 2*width*scale
            		// (twice the height) on the screen, e.g. 1920x1080 gives x -120, width 2160,
            		// centered at 960.
            		GLES20.glViewport(screen_width/2 - screen_height, -screen_height/2 , (int)(screen_width*2*scale), screen_height*2);
    	 		}
    	 		
    	 	}
    	}
    	else
    	{
    		GLES20.glViewport(0, 0, screen_width, screen_height);
    	}
    	 
    	 fisheye.setCamera(0f, 0f, 1.0f, 0, 0, 0f, 0, 1f, 0);
    	
    	
    	fisheye.translate( 0, 0, 0);
		    	
    	  // The clamps below write both the field and its temp copy so the rotation uses the
    	  // clamped value.
    	  if(RELEASE_VER==1)	
		   {
    		         tempx=angleX;
    		         tempy=angleY;
    		         tempz=angleZ;
    		         
		    		// lager is capped at 26.7 on square or portrait screens and 16.7 on landscape.
		    		if(scale>=1.0f) 
		    		{
		    			
		    			 if(lager>26.7f) 
				    	 {
				    			lager=26.7f;
				    	  }
			    	
		    		}else
		    		{
		    			if(lager>16.7f) 
			    		{
			    			lager=16.7f;
			    		}
		    		}
		    		
		    		
		    		// Landscape view 1 with lens type 2 or 4 limits angles by zoom while cruise is
		    		// off and to fixed limits while cruising.
		    		if( (flens_type==2 || flens_type==4 ) &&(screen_no==0x01) &&(scale<1.0f))
		    		{   
		    			// At zero or negative zoom the view is reset to straight ahead.
		    			if ( lager<=0.0 )
		    			{
		    				
		    				  angleY = 0.0f;	
		    				  
		    				  angleX = 0.0f;
		    				  
		    				  lager=0.0f;
		    				  
		    				  tempx = 0.0f;
		    				  tempy = 0.0f;
		    			}else
		    			{
		    			   if(!bNeedRot)
		    			   {
		    			    	 	float temp=0.0f;
		    						//按放大倍数限制水平角
		    						if(lager<=0.4)
		    						{
		    							// The horizontal limit rises with zoom in piecewise
		    							// quadratic steps, reaching 45 at 16.7; e.g. lager 2 gives
		    							// about 29.6 degrees.
		    							temp=(float)(lager*-58.875427083333*lager+lager*61.00510125-0.8819721668);
		    						}
		    						else if(lager<=1.16)
		    						{
		    							temp=(float)(lager*-17.0726691729*lager+lager*40.97546917293233+0.441439398494602);
		    						}
		    						else if(lager<=3.0f)
		    						{
		    							temp=(float)(lager*-0.026706548445679*lager+lager*5.54881850229676+18.60271338);
		    						}
		    						else if(lager<=12.0f)
		    						{
		    							temp=(float)(lager*-0.08333333333333333*lager+lager*1.9166666666666667+30.0);
		    						}
		    						else if(lager<16.7)
		    						{
		    							temp=(float)(lager*0.02017608217168*lager-lager*0.153521643433602+39.9369038893);
		    						}
		    						else
		    						{
		    							temp=45.0f;
		    						}
		    						
		    						
		    						// angleY is held within plus or minus the limit.
		    						if(angleY>=temp)
		    						{
		    							tempy=temp;
		    							this.angleY=temp;	
		    						}
		    						
		    						if(this.angleY<=-temp)
		    						{
		    							tempy=-temp;
		    							this.angleY=-temp;	
		    						}
		    						
		    						//按放大倍数限制垂直角
		    						if(lager<=0.21)
		    						{
		    							// The vertical limit also follows zoom, e.g. lager 2 gives
		    							// -16.8 + 34.2 + 0.6 = 18 degrees, with 24.2 at 16.7 and
		    							// above.
		    							temp=(float)(lager*128.57142857142858*lager-lager*8.785714285714286+2.717857142857143);
		    						}
		    						else if(lager<=1.0)
		    						{
		    							temp=(float)(lager*-9.38603289417*lager+lager*20.091277017134+2.794755877036);
		    						}
		    						else if(lager<=2.0)
		    						{
		    							temp=(float)(lager*-4.2*lager+lager*17.1+0.6);
		    						}
		    						else if(lager<=9.0)
		    						{
		    							temp=(float)(lager*-0.05714285714285714*lager+lager*1.3428571428571427+15.542857142857143);
		    						}
		    						else if(lager<16.7)
		    						{
		    							temp=(float)(lager*-0.03284950343*lager+lager*1.000076394194041+16.66012223008363);
		    						}
		    						else
		    						{
		    							temp=24.2f;
		    						}
		    						
		    						//|y|在一定范围内时，垂直角的限制随水平角变化
		    							
		    							if( Math.abs(this.angleY)>20 && Math.abs(this.angleY)<=45.0f)
		    							{
		    							
		    							// When |angleY| is above 20 and up to 45 the vertical
		    							// limit depends on angleY instead: 24 at 20 degrees, about
		    							// 21.6 at 30 and 19 at 45.
		    							float absAngleY=Math.abs(this.angleY);	
		    							
		    							temp=(float)(absAngleY*0.0029411764705882353*absAngleY-absAngleY*0.3911764705882353+30.647058823529413);
		    							
		    							}
		    							
		    						if(angleX>=temp)
		    						{
		    							tempx=temp;
		    							this.angleX=temp;	
		    						}
		    						
		    						if(this.angleX<=-temp)
		    						{
		    							tempx=-temp;
		    							this.angleX=-temp;	
		    						}
		    			   }
		    			   else
		    			   {
		    				   // While cruising the limits are fixed: plus or minus 30
		    				   // horizontally and 43 vertically.
		    				   if(angleY>=30.0f)
		  			    		{
		  			    			tempy=30.0f;
		  			    		    this.angleY=30.0f;
		  			    		}
		  		    			if(this.angleY<=-30.0f)
		  			    		{
		  		    				this.angleY=-30.0f;
		  			    			tempy=-30.0f;
		  			    		}
		  		    			
		  		    			
		  		    			if(angleX>=43.0f) 
		    		    		{
		    		    			tempx=43.0f;
		    		    			this.angleX=43.0f;
		    		    		}
		  		    			
		  		    			if(this.angleX<=-43.0f)
		    		    		{
		    		    			 tempx=-43.0f;
		    		    			 this.angleX=-43.0f;
		    		    		}
		    			   }
		    		   }

		    		}else
		    		{ 
		    			// All other cases allow x up to 35 on square screens and 57 otherwise, and
		    			// y up to 35.
		    			if(scale==1.0f)
		    			{
		    				if(angleX>=35.0f) 
			    		    {
			    		    	tempx=35.0f;
			    		    	this.angleX=35.0f;
			    		    }
			    			if(this.angleX<=-35.0f)
				    		{
				    			 tempx=-35.0f;
				    			 this.angleX=-35.0f;
				    		}
		    			}else
		    			{
			    			if(angleX>=57.0f) 
				    		{
				    			tempx=57.0f;
				    			this.angleX=57.0f;
				    		}
			    			if(this.angleX<=-57.0f)
				    		{
				    			 tempx=-57.0f;
				    			 this.angleX=-57.0f;
				    		}
		    			}
		    			
		    			
		    			 if(angleY>=35.0f) 
	    		         {
	    			         tempy=35.0f;
	    			         this.angleY=35.0f;
	    		         }
		    			 if(this.angleY<=-35.0f)
			    		{
		    				 tempy=-35.0f;
		    				 this.angleY=-35.0f;
			    		}
		    			 
		    			 // View 0 keeps lager at 1.9 or more; other views keep 0.26 or more and
		    			 // reset to straight ahead at that floor.
		    			 if(screen_no==0x00) {
		    				 if(lager<=1.9f) 
			    		    {	
			    		    	lager=1.9f;
			    		    }
		    			 }else {
			    		      if(lager<=0.26) 
				    		  {	
				    			    this.angleY=0.0f;
				    			    this.angleX=0.0f;
				    		    	lager=0.26f;
				    		    	
				    		    	tempy=0.0f;
				    		  }
			    		        	
		    			 }
		    		}
		    		
		   }
        
		// The side view always turns 180 degrees about z, whatever angleZ held.
		if(angleZ!=180)
		{
			tempz=180;
			this.angleZ=180;
		}
		
		// Scale, then rotations about x, y and z, mirroring the circle view's order.
		fisheye.scale(lager + 1, lager + 1, lager + 1);
    	
        fisheye.rotate(tempx, 1.0f, 0.0f, 0.0f);
        fisheye.rotate(tempy, 0.0f, 1.0f, 0.0f);	
        
        fisheye.rotate(tempz, 0.0f, 0.0f, 1.0f);
        
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getFinalMatrix(), 0);
                
        // radius = lager + 1 sets the ShowMode 2 stretch: x grows by radius/sqrt(radius squared
        // minus y squared), blended in by percent.
        GLES20.glUniform1f(radiusSlot, (lager + 1));
		
        // ShowMode 2 uses the raw vertex, stretches x by the zoom above and y by 1 +
        // modey*percent, and only then applies uMVPMatrix, e.g. percent 1 and modey 1.23 scale y
        // by 2.23.
        GLES20.glUniform1f(showModeSlot, 2.0f);
        
        // Lens types 2 and 4 use a y stretch of 0.75 on square screens and 1.23 in landscape; all
        // other cases use 0.2.
        if(flens_type==2 || flens_type==4 )
        {
        	if(scale==1.0f) {
        		
           		GLES20.glUniform1f(modeySlot,0.75f);
           	}
           	else  if(scale<1.0f) 
           		GLES20.glUniform1f(modeySlot,1.23f);
           	else
           	{
           		 GLES20.glUniform1f(modeySlot,0.2f );
           	}
        }
        else
           GLES20.glUniform1f(modeySlot,0.2f );
        
        
        // percent 0 leaves the shape flat with x mirrored; percent 1 applies the full stretch.
        GLES20.glUniform1f(percentSlot,percent);  
        
           
        fisheye.ShowCircle(positionSlot,texRangeSlot);
    	 
		fisheye.popMatrix();
        
        HiLog.e(bNeedRot+"   "+flens_type+" screen_no:"+screen_no+":::::"+saveWall_double+" angleX:"+this.angleX+" lager:"+lager+"::::::"+TargetLager+ " offsetY:"+offsetY+" angleZ:"+this.angleZ+ " angleY:"+angleY+" percent:"+percent+"scale:"+scale);
    }
    
    
    
    /**
     * Morphs between a bowl (view 0) and a cylinder (view 1) by blending with percent_cartoon,
     * while lager and angleX animate toward their targets from setShowScreenMode.
     */
    private void bowlTocylinder(int screen_no) { 
    	
    	// Depth testing is turned on each call, as in the cylinder view.
    	GLES20.glEnable(GLES20.GL_DEPTH_TEST);	 
    	
    	// View 1 raises the blend and view 0 lowers it, 0.01 per frame, then both are clamped to
    	// 0..1.
    	if(screen_no==1)
    	{
    		
    		if(percent_cartoon<1.0f) percent_cartoon+=0.01f;
    		
    	}
    	
    	if(screen_no==0)
    	{
    		
    		if(percent_cartoon>0.0f) percent_cartoon-=0.01f;
    		
    	}
    	
    	if(percent_cartoon>1.0f) percent_cartoon=1.0f;
    	
    	if(percent_cartoon<0.0f) percent_cartoon=0.0f;
    	
    	
    	if(bToMoveThePoint)
    	{
    		if(this.TargetLager!=lager)
    		{
         	  // Zooming out steps by 5 above 5, by 2 above 2, else by 0.01; zooming in always by
         	  // 0.01, e.g. 0 to 0.75 takes 75 frames.
         	  if(lager-this.TargetLager>0)
         	  {
         		 
         		  if( lager>5)
           			 lager-=5.0f;
           		 else if( lager>2)
         			 lager-=2.0f;
         		 else
         			 lager-=0.01f; 
         		 
         		  if(lager-this.TargetLager<=0)
         			 lager=this.TargetLager; 
         	  }else
         	  {
         		 lager+=0.01f;
         		 
         		  if(lager-this.TargetLager>=0)
          			 lager=this.TargetLager; 
         	  }
    		}
       }
    	
    	
    	// offsetY is taken straight from its target every frame, with no animation.
    	offsetY=this.TargetOffsetY;
    	
    	
    	if(bToMoveThePoint)
    	{
    		if(angleX!=TargetAngleX)
    		{
    			if(angleX<TargetAngleX)
    			{
    				// angleX moves 3 degrees per frame with a snap, e.g. from 0 to -115 takes 39
    				// frames.
    				angleX+=3.0f;
    				if(angleX>=TargetAngleX)
    					angleX=TargetAngleX;
    			}
    			else
    			{
    				angleX-=3.0f;
        			if(angleX<=TargetAngleX)
        				angleX=TargetAngleX;
    			}
    		}

       }
    	
    	
    	
    	// Clearing the flag here ends both animations once they match.
    	if(angleX==TargetAngleX && lager==TargetLager ) 
			 bToMoveThePoint=false;
    
    	  // Cruise turns the two views in opposite directions, and type_newwall swaps them.
    	  if(bNeedRot)
    	  {
    		  if( type_newwall!=1)
    		  {
    			  if(screen_no==1)
    				  angleZ -= this.cruise_speed*0.1f;
    			  else
    				  angleZ +=this.cruise_speed*0.1f ;  
    		  }
    		  else
    		  {
    			  if(screen_no==1)
    				  angleZ +=this.cruise_speed*0.1f;
    			  else
    				  angleZ -=this.cruise_speed*0.1f ;
    		  }
    	  }
    	  
    	  // A square viewport the width of the screen; the scale checks below may replace it.
    	  GLES20.glViewport(0, 0, screen_width,screen_width);
    	  
		  fisheye.pushMatrix();
		  
		  // In the new-side layout view 0 gets a fixed tilt of 272 and offset -0.25, and view 1 an
		  // offset of -0.67 with BowlToCylinder 1, which trims the rear rim.
		  if( type_newwall==1)
		  {
			  if(screen_no==0 )
			  {
				  this.offsetY=-0.25f;
				  this.angleX=272;
				  
				  GLES20.glUniform1f(bowlToCylinderSlot,0.0f);
			  }
			  else
			  {
				  this.offsetY=-0.67f;
				  GLES20.glUniform1f(bowlToCylinderSlot,1.0f);
			  }
		  }
		  else
		  {
		      GLES20.glUniform1f(bowlToCylinderSlot,0.0f);
		  }
		  
		  // BowlToCylinder_NO 0 mirrors x in the shader; 1 does not.
		  GLES20.glUniform1f(bowlToCylinderNoSlot,screen_no);
		   
		  if(scale==1.0f){
			  
			  fisheye.translate(0, this.offsetY, 0);
			  fisheye.scale(lager, lager, lager);
		  } 
		  else if(scale<1.0f)
		  {
			  
			  fisheye.translate(0, this.offsetY, 0);
			  fisheye.scale(lager, lager, lager);
			  
			  // Landscape uses a square of the screen height, centered horizontally.
			  GLES20.glViewport((screen_width-this.screen_height)/2, 0,  this.screen_height, this.screen_height);
			  
		  }else
		  {
			  // Portrait centers the width square vertically, e.g. 720x1280 gives y 280.
			  GLES20.glViewport(0,(screen_height-screen_width)/2,  screen_width,screen_width);
			  fisheye.scale(lager, lager, lager);
		  }
		  
		  
		  
		  fisheye.rotate(angleX, 1.0f, 0.0f, 0.0f);
		  fisheye.rotate(angleZ, 0.0f, 0.0f, 1.0f);
	 	 
	 	  GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getMatrix(), 0);
	 	         
	 	 // With radius 1 and percent 1 the ShowMode 3 shader moves every vertex to distance 1 from
	 	 // the axis, the cylinder end of the morph.
	 	 GLES20.glUniform1f(radiusSlot, 1.0f);
	 	        
	 	 // After uMVPMatrix, ShowMode 3 also lifts y by 0.5*y*percent + 0.5*percent, e.g. at
	 	 // percent 1 y becomes 1.5*y + 0.5.
	 	 GLES20.glUniform1f(showModeSlot, 3.0f);
	 	 GLES20.glUniform1f(percentSlot,percent_cartoon);
	 	 
	 	fisheye.ShowCircle(positionSlot,texRangeSlot);

	 		 fisheye.popMatrix();
	 		 
	 		 HiLog.e(" screen_no:"+this.screen_num+" angleX:"+angleX+" lager:"+lager+ " offsetY:"+offsetY+" angleZ:"+angleZ+ " angleY:"+angleY+" percent_cartoon:"+percent_cartoon);
    }
    
    
    
    /**
     * New-side view: structured like the circle view, with cruise only outside the new-side layout
     * and a quad view that uses fixed per-view angles.
     */
    private void side_NewWall(int screen_no) {
    	
    	
    	if(screen_no==0x00 || screen_no==0x01)
    	{
    	
    	// Cruise leaves angleZ alone while type_newwall is 1, which setShowScreenMode sets for
    	// this mode.
    	if(bNeedRot && this.type_newwall!=1)
    		angleZ -= this.cruise_speed*0.1f;
    	
    	// Only view 1 animates toward setPosition's targets, with the same stepping rules as the
    	// circle view.
    	if(screen_no==0x01)
    	{
    		HiLog.e("1111111111111angleX:"+angleX+ "lager:"+lager+"TargetLager"+this.TargetLager+" angleZ:"+angleZ+ "TargetAngleX"+this.TargetAngleX+"MoveOffsetXStep"+this.MoveOffsetXStep +"bToMoveThePoint"+bToMoveThePoint);
    		
    		if( bToMoveThePoint)
        	    {
    		
	    		if(this.TargetAngleX!=angleX)
	    		{
	         	  if(angleX-this.TargetAngleX>0)
	         	  {
	         		  angleX-=this.MoveOffsetXStep;
	         		  if(angleX-this.TargetAngleX<=0)
	         			 angleX=this.TargetAngleX; 
	         	  }else
	         	  {
	         		  angleX+=this.MoveOffsetXStep;
	         		  if(angleX-this.TargetAngleX>=0)
	          			 angleX=this.TargetAngleX; 
	         	  }
	    		}
	    		
	           
	    		 if(this.TargetLager!=lager)
		    		{
		         	  if(lager-this.TargetLager>0)
		         	  {
		         		 if(lager>6.0f&& lager<26.0f)
			        		  lager-=4.0f;
			        	  else
		         		  lager-=this.MoveOffsetLStep;
		         		  if(lager-this.TargetLager<=0)
		         			 lager=this.TargetLager; 
		         	  }else
		         	  {
		         		 if(lager>6.0f&& lager<26.0f)
		        		  lager+=4.0f;
		        	  	else
		        		  lager+=this.MoveOffsetLStep;
		        	  	if(lager-this.TargetLager>=0)
		          			 lager=this.TargetLager; 
		         	  }
		    		}
		    		
	    		 
	    		 if((this.TargetAngleX==angleX) &&(this.TargetLager==lager))
	    		 {
	    			 bToMoveThePoint=false;
	    		 }
    		 }
	    		 
	    	}
	    	
    	// View 0 is pinned to a fixed pose each frame, and lager is clamped as in the circle view.
    	if(RELEASE_VER==1)	
		 {
		    		if(screen_no==0x00)
		    		{
		    			
		    			 	angleX = -61.0f;
		           		  angleY =0.0f;
		                    offsetY = 0.45f;
		                    lager = 0.0f;
		    			 
		    		}
		    		
		    		
		    		if(lager<=0.0f) 
		    		{
		    			lager=0.0f;
		    		}
		    		
		    		if(scale==1.0f)
		    		   {
		    				if(lager>=26.7f) 
				    		{
				    			lager=26.7f;
				    		}
		    		   }else
		    		   {
		    			   if(lager>=16.7f) 
		    				{
		    					lager=16.7f;
		    				}
		    		   }
		    		
		    		// At zero zoom view 1 returns to straight ahead with no vertical offset.
		    		if(screen_no==0x01 && lager==0.0f) 
		    		{
		    			angleY =0.00f;
		    			angleX = 0.00f;
		    			
		    			 	angleX = 0.0f;
			                lager = 0.0f;
			                offsetY = 0.0f;
			                		
		    		}

		    		if ( screen_no==0x01&& lager>0.0f)
		    		{
		    			if(scale>=1.0f) 
			    		{
			    			if(angleX>60.0f) 
				    		{
				    			angleX=60.0f;
				    		}
			    			else if(angleX<-60.0f)
			    			{
			    				angleX=-60.0f;
			    			}
			    			 
			    		}else
			    		{
			    			if(angleX>56.0f) 
				    		{
				    			angleX=56.0f;
				    		}
			    			else if(angleX<-76.0f)
			    			{
			    				angleX=-76.0f;
			    			}
			    		}
		    			
		    			 if(angleY>60.0f) 
		    		     {
		    			     angleY=60.0f;
		    		     }
		    			 else if(angleY<-60.0f) 
		    		     {
		    				angleY=-60.0f;
		    		     }

		    		}
			   }   
	        	
	            fisheye.pushMatrix();
	            

	            // Same square double-width viewport and landscape or portrait handling as the
	            // circle view.
	            GLES20.glViewport(-screen_width/2, -screen_width/2, screen_width*2, screen_width*2);

		    	
		    	fisheye.setCamera(0f, 0f, 2.0f, 0, 0, 0f, 0, 1f, 0);
		    	
		    	if(scale==1.0f)
		    	{
		    		fisheye.scale(lager + 1 , lager + 1, lager + 1);
		    		
		    	}else  if(scale<1.0f)
		    	{
		    		if( 0x01 ==screen_no)
		    		{	
		    			 offsetY=-(1.0f-scale);
			    		 fisheye.translate(0, offsetY, 0);
			    		 fisheye.scale(lager + 1.0f+offsetY , lager + 1.0f+offsetY, lager + 1.0f+offsetY);
		    		}
		    		else
		    		{ 
		    			 offsetY=-(1.0f-scale)/2.0f;
			    		
		    			 fisheye.translate(0, offsetY, 0);
		    			 
		    			 fisheye.scale(scale , scale, scale);
		    		}
		    	}
		    	else
		    	{
		 	    	GLES20.glViewport(-screen_width/2, screen_height/2-screen_width, screen_width*2, screen_width*2);
		 	    	 fisheye.scale(lager + 1 , lager + 1, lager + 1);
		    	}
		    	
		    	
		    	fisheye.rotate(angleX, 1.0f, 0.0f, 0.0f);
		        fisheye.rotate(angleY, 0.0f, 1.0f, 0.0f);
		        fisheye.rotate(angleZ, 0.0f, 0.0f, 1.0f);
		                
		         GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getFinalMatrix(), 0);
		        
		         GLES20.glUniform1f(showModeSlot,0.0f);
		         
		         GLES20.glUniform1f(circleFourSlot,1.0f);
		                  
		         fisheye.ShowCircle(positionSlot,texRangeSlot);
		        
		 		fisheye.popMatrix();

    	}else if(screen_no==4)
    	{
    		 // Quad view: the shared pose is pinned each pass with lager 16, and each quarter gets
    		 // its own fixed x, y and z angles.
    		 for(int index =0; index<screen_no; index++)    	  
			{
    		      if(bNeedRot)
    		      angleZ_Four[index]-=0.1f*this.cruise_speed;
    		     
    		      if( RELEASE_VER==1)	
					   {
		                   offsetY = 0.31f;
		                   angleX =-55.0f;
		                   angleY =0.0f;
		                   lager =16.0f;
					   }
    		      
    		      
    		    if(angleZ_Four[index]>=360.0f || angleZ_Four[index]<=-360.0f)
 	     		{
 	     			angleZ_Four[index]=0.0f;
 	     		}
    		      
                  fisheye.pushMatrix();
             	
         	    // Index 0 is the top-right quarter, 1 bottom-right, 2 top-left, 3 bottom-left, as
         	    // in the circle quad view.
         	    if(index==0)
         	    {
         	    	  GLES20.glViewport(screen_width/2, screen_height/2, screen_width/2, screen_height/2);
         	    	
         	        angleX_Four[0]= 8.0f;
         	        angleY_Four[0]= 45;
         	        angleZ_Four[0]= 12.0f;
         	    }
         	    else if(index==1)
         	    {
         	    	GLES20.glViewport(screen_width/2, 0, screen_width/2, screen_height/2); 
      	    		
      	            angleX_Four[1]=-32.0f;
  	                angleY_Four[1]=47.0f;
      	    		angleZ_Four[1]=-28.0f;
         	    }
         	    else if(index==2)
         	    {
      	    		  GLES20.glViewport(0, screen_height/2, screen_width/2, screen_height/2);
      	    		
      	            angleX_Four[2]=11.0f;
   	                angleY_Four[2]=-50.5f;
      	    		angleZ_Four[2]=-18.0f;
         	   }
         	    else  if(index==3)
           	    {
	           	    	 GLES20.glViewport(0, 0, screen_width/2, screen_height/2);
	           	         
	           	         angleX_Four[3]=-41.0f;
		   	             angleY_Four[3]=-40.0f;
	           		     angleZ_Four[3]=310.0f;
           	    }
         	    
         	    
         	   fisheye.setCamera(0f, 0f, 1.0f, 0, 0, 0f, 0, 1f, 0);
         	   
         	  fisheye.scale(lager + 1 , lager + 1, lager + 1);
  	          fisheye.translate(0, 0, offsetY);
  	          
  	          // Rotations here run z, then x, then y, unlike the x, y, z order of the single view.
  	          fisheye.rotate( angleZ_Four[index],0.0f, 0.0f, 1.0f);
  	          
  	          fisheye.rotate( angleX_Four[index], 1.0f, 0.0f, 0.0f);
  	         
  	          fisheye.rotate(angleY_Four[index], 0.0f, 1.0f, 0.0f);
  	          
  	          HiLog.e(" screen_no:"+screen_no+" angleX:"+angleX_Four[3]+"angleY :"+angleY_Four[3] +"wi"+angleZ_Four[3]+"he"+screen_height);
  	                   
  	          GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,fisheye.getFinalMatrix(), 0);
  	               
  	            GLES20.glUniform1f(showModeSlot,0.0f);
  	            
  	            // CircleFour -1 flips y in the new-side layout; otherwise no value is sent and the
  	            // uniform keeps the last one set.
  	            if(type_newwall==1)
  	              GLES20.glUniform1f(circleFourSlot,-1.0f);
  	            
  	            fisheye.ShowCircle(positionSlot,texRangeSlot);
  	            
                  fisheye.popMatrix();
			}
    	}
        
        HiLog.e(" screen_no:"+screen_no+" angleX:"+angleX+" lager:"+lager+ " offsetY:"+offsetY+" percent:"+percent+" angleZ:"+angleZ_Four[0]+":"+this.angleZ_Four[1]+":"+this.angleZ_Four[2]+":"+this.angleZ_Four[3]+"angleY :"+angleY+"wi"+this.screen_width+"he"+this.screen_height);
    }
    
    
    /**
     * Picks the per-mode draw method for the current mode and layout, then wraps the shared
     * angleZ.
     */
    private void draw_fisheye(int view_mode,int screen_no) {
        if (view_mode == MODE_CIRCLE)
        {
            this.circle(screen_no);
        }
        else if (view_mode == MODE_CYLINDER) {
            this.cylinder(screen_no);
        }
        else if (view_mode == MODE_SIDE) {
        	this.side_wall(screen_no);
        }
        else if (view_mode == MODE_CARTOON) {
        	this.bowlTocylinder(screen_no);
        }
        else if (view_mode == MODE_NEWSIDE) {
        	this.side_NewWall(screen_no);
        }
        
        // angleZ resets to 0 at plus or minus 360 rather than subtracting 360, so 361 becomes 0.
        if(this.angleZ>=360.0f || this.angleZ<=-360.0f)
 		{
 			this.angleZ=0.0f;
 		}
        
    }
    
    /**
     * With nType 1 a new HiFisheye is built on every call and its camera and frustum set, the quad
     * angles are reset, and the lens type stored; any other nType changes nothing.
     */
    public void setViewType_EXT(int nType,int fishyestype) {
    	if (nType == 1) {
    		
    		    // The new HiFisheye is created without InitLib; writeSample calls that only on a
    		    // frame-size change.
    		    fisheye = new HiFisheye(mContext);
                
    		    fisheye.setCamera(0f, 0f, 1.0f, 0, 0, 0f, 0, 1f, 0);
     	    	fisheye.frustum(-1, 1, -1, 1, 1, 30);
                 
                 angleZ_Four[0]=0.0f;
        		 angleZ_Four[1]=90.0f;
        		 angleZ_Four[2]=180.0f;
        		 angleZ_Four[3]=270.0f;
     	    	
                this.VIEW_TYPE=nType;
                this.flens_type=fishyestype;
    	     }

    }


	    
     /**
      * Same as setViewType_EXT but keeps the current lens type.
      */
     public void setViewType(int nType) {
    	
    	if (nType == 1) {
    		
    		    fisheye = new HiFisheye(mContext);
                
    		    fisheye.setCamera(0f, 0f, 1.0f, 0, 0, 0f, 0, 1f, 0);
     	    	fisheye.frustum(-1, 1, -1, 1, 1, 30);
                 
                 angleZ_Four[0]=0.0f;
        		 angleZ_Four[1]=90.0f;
        		 angleZ_Four[2]=180.0f;
        		 angleZ_Four[3]=270.0f;
     	    	
                this.VIEW_TYPE=nType;
    	     }

    }
     
     /**
      * Ignored until fisheye mode is on; the new type reaches InitLib only at the next frame-size
      * change in writeSample.
      */
     public void setFlensType(int g_Flens_type)
     {
    	 if (this.VIEW_TYPE == 1) {
    		
    		this.flens_type=g_Flens_type;
     	   }
    	 
     }

    /**
     * Returns 0 when the shader cannot be created or fails to compile.
     */
    public static int compileShader(String source, int shaderType) {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A failed compile deletes the shader, so callers only ever get a usable name or 0.
            if (compiled[0] == 0) {
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Builds both shader sources as strings, links them and looks up every attribute and uniform.
     * The values of the uniforms are sent each frame with glUniform1f. A compile failure is only
     * logged. A link failure deletes the program and leaves programHandle 0.
     */
    public long createShaders() {
        // The fragment shader converts Y, U and V to RGB and clamps each channel to 0..1; the
        // constants subtract the 0.5 chroma center, e.g. 0.7011 = 1.4022*0.5, so Y 0.5 with U and
        // V at 0.5 gives gray 0.5. Texture y outside 0..1 is discarded.
        String fragmentSource = "uniform sampler2D Ytex;\n"
                + "uniform sampler2D Utex;\n"
                + "uniform sampler2D Vtex;\n"
                + "precision mediump float;  \n"
                + "varying vec4 VaryingTexCoord0; \n"
                + "vec4 color;\n"
                + "void main()\n"
                + "{\n"
                + "float yuv0 = (texture2D(Ytex,VaryingTexCoord0.xy)).r;\n"
                + "float yuv1 = (texture2D(Utex,VaryingTexCoord0.xy)).r;\n"
                + "float yuv2 = (texture2D(Vtex,VaryingTexCoord0.xy)).r;\n"
                + "\n"
                + "color.r = yuv0 + 1.4022 * yuv2 - 0.7011;\n"
                + "color.r = (color.r < 0.0) ? 0.0 : ((color.r > 1.0) ? 1.0 : color.r);\n"
                + "color.g = yuv0 - 0.3456 * yuv1 - 0.7145 * yuv2 + 0.53005;\n"
                + "color.g = (color.g < 0.0) ? 0.0 : ((color.g > 1.0) ? 1.0 : color.g);\n"
                + "color.b = yuv0 + 1.771 * yuv1 - 0.8855;\n"
                + "color.b = (color.b < 0.0) ? 0.0 : ((color.b > 1.0) ? 1.0 : color.b);\n"
                + "if (VaryingTexCoord0.y > 1.0 || VaryingTexCoord0.y < 0.0) {\n"
                + "\tdiscard;\n"
                + "}\n"
                + "gl_FragColor = color;\n"
                + "}\n";
        // The vertex shader computes tPosition for ShowMode 1, 2 or 3 in the shared part; the tail
        // appended below decides how gl_Position is set.
        String vertexSource = "uniform mat4 uMVPMatrix;   \n"
                + "uniform float ShowMode;   \n"
                + "uniform float modey;   \n"
                + "uniform float CylinderTwo; \n"
                + "uniform float CircleFour; \n"
                + "uniform float BowlToCylinder; \n"
                + "uniform float BowlToCylinder_NO; \n"
                + "uniform float percent;  \n"
                + "attribute vec4 vPosition;  \n"
                + "attribute vec4 myTexCoord; \n"
                + "uniform float radius; \n"
                + "vec4 tPosition; \n"
                + "const float pi = 3.1415926; \n"
                + "varying vec4 VaryingTexCoord0; \n"
                + "attribute vec2 TexCoordIn;\n"
                + "void main(){               \n"
                + "VaryingTexCoord0 = myTexCoord; \n"
                + "if(ShowMode==1.0) {\n"
                + "\ttPosition = uMVPMatrix * vPosition; \n"
                + "\tfloat c_4 = pi*radius/2.; \n"
                + "\tfloat theta = atan(tPosition.x, tPosition.z); \n"
                + "\tif(theta <= 0.0) { \n"
                + " \t  theta = 2.*pi + theta; \n"
                + " \t  tPosition.x = radius*theta-c_4-radius*2.*pi/53.; \n"
                + "\t}else { \n"
                + " \t  tPosition.x = radius*theta-c_4-radius*2.*pi/53.; \n"
                + "\t} \n"
                + "\ttPosition.y = tPosition.y - 1.11; \n"
                + "\ttPosition.y = CylinderTwo*tPosition.y*1.2; \n"
                + "} \n"
                + "else if(ShowMode==2.0) {   \n"
                + "\ttPosition = vPosition; \n"
                + "\tfloat x = tPosition.x; \n"
                + "\tfloat y = tPosition.y; \n"
                + "\tfloat zoom = radius/sqrt(radius*radius-y*y); \n"
                + "\ttPosition.x = -(1.+(zoom-1.)*percent)*x; \n"
                + "\ttPosition.y = y*(1.+modey*percent); \n"
                + "\ttPosition.y = tPosition.y + 0.000; \n"
                + "\ttPosition\t= uMVPMatrix * tPosition; \n"
                + "}\t\n"
                + "else if(ShowMode ==3.0) {   \n"
                + "if(BowlToCylinder == 1.0){\n"
                + " \tif(vPosition.z <= -0.97){ \n"
                + " \t\tVaryingTexCoord0.y = 1.1; \n"
                + "\t}\t\n"
                + "\t}\t\n"
                + "\ttPosition = vPosition; \n"
                + "\tfloat x = tPosition.x; \n"
                + "\tfloat y = tPosition.y; \n"
                + "\tfloat zoom = radius/sqrt(x*x+y*y); \n"
                + "  if(BowlToCylinder_NO == 0.0) {\n"
                + "\ttPosition.x = -(1.+(zoom-1.)*percent)*x; \n"
                + "\t}\t\n"
                + "  else  { \n"
                + "\ttPosition.x = (1.+(zoom-1.)*percent)*x; \n"
                + "\t}\t\n"
                + "\ttPosition.y = (1.+(zoom-1.)*percent)*y; \n"
                + "\ttPosition\t= uMVPMatrix * tPosition; \n"
                + "\ttPosition.y = tPosition.y + 0.5*tPosition.y*percent + 0.5*percent;\n"
                + "}\t\n";
        // The flat quad passes vertices straight through. The tail is chosen from VIEW_TYPE when
        // this runs, in onSurfaceCreated, so a later setViewType reaches the shader only after the
        // surface is created again.
        if (this.VIEW_TYPE == 0) {
            vertexSource += "gl_Position = vPosition; \n";
        }
        else {
            // ShowModes 1 to 3 use the tPosition computed above; any other mode, such as 0,
            // applies uMVPMatrix, negates x and multiplies y by CircleFour.
            vertexSource += "if(ShowMode==1.0 || ShowMode==2.0 || ShowMode==3.0) {   \n"
                    + "\tgl_Position = tPosition;   \n"
                    + "}else { \n"
                    + "\ttPosition = uMVPMatrix * vPosition;  \n"
                    + "\ttPosition.x = -tPosition.x;  \n"
                    + "tPosition.y = CircleFour*tPosition.y; \n"
                    + "\tgl_Position = tPosition;  \n"
                    + "}   \n";
        }


        // Closes main, which the shared part and the tail leave open.
        vertexSource += "}  \n";
        int[] linkStatus = new int[1];
        // The sources are compiled in order vertex then fragment, and both are attached before
        // linking.
        this.vertexShader = compileShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (this.vertexShader == 0)
            HiLog.e("failed when compileShader(vertex)");
        this.yuvFragmentShader = compileShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (this.yuvFragmentShader == 0)
            HiLog.e("failed when compileShader(fragment)");
        this.programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.programHandle, this.vertexShader);
        GLES20.glAttachShader(this.programHandle, this.yuvFragmentShader);
        GLES20.glLinkProgram(this.programHandle);
        GLES20.glGetProgramiv(this.programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // Link failure releases the program and shaders; the lookups below then run with handle 0.
        if (linkStatus[0] == 0)
            destroyShaders();
        this.texRangeSlot = GLES20.glGetAttribLocation(this.programHandle, "myTexCoord");
        this.textureSlot[0] = GLES20.glGetUniformLocation(this.programHandle, "Ytex");
        this.textureSlot[1] = GLES20.glGetUniformLocation(this.programHandle, "Utex");
        this.textureSlot[2] = GLES20.glGetUniformLocation(this.programHandle, "Vtex");
        this.radiusSlot = GLES20.glGetUniformLocation(this.programHandle, "radius");
        this.muMVPMatrixHandle = GLES20.glGetUniformLocation(this.programHandle, "uMVPMatrix");
        this.positionSlot = GLES20.glGetAttribLocation(this.programHandle, "vPosition");
        this.percentSlot = GLES20.glGetUniformLocation(this.programHandle, "percent");
        this.showModeSlot = GLES20.glGetUniformLocation(this.programHandle, "ShowMode");
        this.modeySlot = GLES20.glGetUniformLocation(this.programHandle, "modey");
        this.cylinderTwoSlot = GLES20.glGetUniformLocation(this.programHandle, "CylinderTwo");
        this.circleFourSlot = GLES20.glGetUniformLocation(this.programHandle, "CircleFour");
        this.bowlToCylinderSlot = GLES20.glGetUniformLocation(this.programHandle, "BowlToCylinder");
        this.bowlToCylinderNoSlot = GLES20.glGetUniformLocation(this.programHandle, "BowlToCylinder_NO");
        HiLog.e(" ShowMode: " + this.showModeSlot+" VIEW_TYPE:"+this.VIEW_TYPE+" screen_num:"+this.screen_num+"modey:"+this.modeySlot);
        return 0;
    }

    /**
     * Each handle is zeroed after deletion, so a second call does nothing.
     */
    public long destroyShaders() {
        if (this.programHandle != 0) {
            GLES20.glDetachShader(this.programHandle, this.yuvFragmentShader);
            GLES20.glDetachShader(this.programHandle, this.vertexShader);
            GLES20.glDeleteProgram(this.programHandle);
            this.programHandle = 0;
        }
        if (this.yuvFragmentShader != 0) {
            GLES20.glDeleteShader(this.yuvFragmentShader);
            this.yuvFragmentShader = 0;
        }
        if (this.vertexShader != 0) {
            GLES20.glDeleteShader(this.vertexShader);
            this.vertexShader = 0;
        }
        return 0L;
    }

    /**
     * Uploads the three planes and draws either the flat quad or the fisheye view; the caller must
     * have the program built and the textures generated.
     */
    public int draw(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int frameWidth, int frameHeight) {
        // The clear uses the previous clear color; the color set next applies from the following
        // clear.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
     	GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
     	
        GLES20.glUseProgram(this.programHandle);
        ((Buffer) yBuffer).position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        loadTexture(this.texture[0], frameWidth, frameHeight, yBuffer);
        ((Buffer) uBuffer).position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Chroma planes are half width and half height, e.g. 1280x720 uploads 640x360; an odd size
        // rounds down.
        int halfWidth = frameWidth >> 1;
        int halfHeight = frameHeight >> 1;
        loadTexture(this.texture[1], halfWidth, halfHeight, uBuffer);
        ((Buffer) vBuffer).position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        loadTexture(this.texture[2], halfWidth, halfHeight, vBuffer);
        
        // Each sampler is pointed at the unit whose texture was just loaded: Y 0, U 1, V 2.
        GLES20.glUniform1i(this.textureSlot[0], 0);
        GLES20.glUniform1i(this.textureSlot[1], 1);
     	GLES20.glUniform1i(this.textureSlot[2], 2);
        
        // The flat path binds the two client-side quad buffers and disables both attributes after
        // drawing.
        if (this.VIEW_TYPE == 0x00) { 
	        ((Buffer) this.positionBuffer).position(0);
	        GLES20.glEnableVertexAttribArray(this.positionSlot);
	        // Four components per vertex match the 4-float rows of the vertex arrays.
	        GLES20.glVertexAttribPointer(this.positionSlot, 4, GLES20.GL_FLOAT, false, 0, this.positionBuffer);
	        ((Buffer) this.textCoodBuffer).position(0);
	        GLES20.glEnableVertexAttribArray(this.texRangeSlot);
	        GLES20.glVertexAttribPointer(this.texRangeSlot, 4, GLES20.GL_FLOAT, false, 0, this.textCoodBuffer);
	        // Four vertices make the two-triangle strip over the viewport.
	        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	        GLES20.glDisableVertexAttribArray(this.positionSlot);
	        GLES20.glDisableVertexAttribArray(this.texRangeSlot);
        } else {
        	// The fisheye path leaves geometry to HiFisheye; only the transform and uniforms come
        	// from the mode methods.
        	draw_fisheye(this.VIEW_MODE,this.screen_num);
        }
        
        return 0;
    }

    /**
     * Uploads one 8-bit plane as a luminance texture with linear filtering and clamp-to-edge
     * wrapping. The whole image is re-specified on every call, so a size change needs no separate
     * reallocation.
     */
    public int loadTexture(int textureId, int texWidth, int texHeight, Buffer buffer) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Rows are tightly packed one byte per texel, so the buffer must hold at least
        // texWidth*texHeight bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, texWidth, texHeight, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
        return 0;
    }


    /**
     * Builds direct native-order float buffers, 4 bytes per float, e.g. 16 floats use 64 bytes, as
     * GLES20 client-side attribute arrays require.
     */
    public int loadVBOs() {
    	
    	  this.textCoodBuffer = ByteBuffer.allocateDirect(this.textCoodBufferData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
          ((Buffer) this.textCoodBuffer.put(this.textCoodBufferData)).position(0);
          
        this.positionBuffer = ByteBuffer.allocateDirect(this.positionBufferData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.positionBuffer.put(this.positionBufferData)).position(0);
        return 0;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    	
    	 // The clear runs before the frame check, so an empty frame shows a cleared screen.
    	 GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    	    synchronized (this) {
                // Until writeSample has filled all three planes at a known size nothing is drawn.
                if (this.mWidth == 0 || this.mHeight == 0 || this.mYByteBuffer == null || this.mUByteBuffer == null || this.mVByteBuffer == null) {
                    return;
                } 
        		
        		 // When no new frame has arrived since the last draw, the redraw waits 1 or 10 ms,
        		 // chosen by showModeSlot. This limits how often the same frame is uploaded
        		 // again.
        		 if(bNeedSleep) 
        				try 
        				{
        				  if(showModeSlot==1)
        				     Thread.sleep(1);
        				  else
        					  Thread.sleep(10);
        					
        				} catch (InterruptedException e) 
        				{
        					e.printStackTrace();
        				}
        	   	
        	     // The next redraw sleeps unless writeSample clears this in between.
        	     bNeedSleep=true;
        	     
        	    // Applies the setMatrix rectangle before draw, whose mode methods may then set
        	    // their own viewports.
        	    gl.glViewport(this._x, this._y, this.width, this.height);
        	    this.draw(this.mYByteBuffer, this.mUByteBuffer, this.mVByteBuffer, this.mWidth, this.mHeight);
            }

    }
    

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    
    	HiLog.e("onSurfaceChanged    width:"+width+" height:"+height);
    	// mWidth 0 stops drawing and makes the next writeSample reallocate the buffers and call
    	// InitLib again, whatever the frame size. screen_width and screen_height are not updated
    	// here; setScreenSize sets them.
    	this.mWidth = 0;
    	this.width=width;
    	this.height=height;
    	
    	gl.glViewport(_x, _y , width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	
    	HiLog.e("onSurfaceCreated");
    	
        // The GL objects are new, so the frame size is reset, forcing the next writeSample to
        // reinitialize.
        this.mWidth = 0;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Three texture names for Y, U and V, filled by glTexImage2D on each draw.
        GLES20.glGenTextures(3, this.texture, 0);
        
        // The program is built before the quad buffers; both must exist before the first draw.
        createShaders();
        loadVBOs();
        	
    }

    /**
     * Only drops the position buffer reference; the texture coordinates and GL objects stay.
     */
    public int unloadVBOs() {
        if (this.positionBuffer != null)
            this.positionBuffer = null;
        return 0;
    }
    
    
    /**
     * Copies one frame from data into the plane buffers and returns 1, or returns 0 without
     * changes for a zero size. data holds Y, then V, then U, each chroma plane a quarter of the Y
     * plane.
     */
    int writeSample(byte[] data, int nWidth, int nHeight)
    {
        synchronized(this) {
           
            if (nWidth == 0 || nHeight == 0) {
                return 0;
            }
            
            // A size change reallocates all three buffers and, in fisheye mode, calls InitLib, so
            // fisheye must exist before frames arrive.
            if (nWidth != mWidth || nHeight != mHeight) {
            	
                this.mWidth = nWidth;
                this.mHeight = nHeight;
                
                // Chroma buffers are a quarter of the Y size, e.g. 640x480 gives 307200 and 76800
                // bytes.
                mYByteBuffer = ByteBuffer.allocate(mWidth *mHeight );
                mUByteBuffer = ByteBuffer.allocate(mWidth *mHeight / 4);
                mVByteBuffer = ByteBuffer.allocate(mWidth *mHeight / 4);
                
                if(this.VIEW_TYPE!=0) {
            	    fisheye.InitLib(this.flens_type,mWidth, mHeight,this.cirx,this.ciry,this.cirr);
            	    HiLog.e("writeSample  flens_type ::"+this.flens_type+this.cirx+":::::"+this.ciry+"  : "+this.cirr);
                }
            }
            
            if(mYByteBuffer != null)
            {
                ((Buffer) mYByteBuffer).position(0);
                // put throws IndexOutOfBoundsException if data is shorter than width*height*3/2,
                // e.g. 460800 bytes for 640x480.
                mYByteBuffer.put(data, 0, mWidth * mHeight);
            	((Buffer) mYByteBuffer).position(0);
            }

            if(mUByteBuffer != null)
            {
            	 ((Buffer) mUByteBuffer).position(0);
            	 // The U plane starts after Y and V, at width*height*5/4, e.g. offset 384000 for
            	 // 640x480.
            	 mUByteBuffer.put(data, mWidth * mHeight * 5 / 4, mWidth * mHeight / 4);
             	 ((Buffer) mUByteBuffer).position(0);
            }
            if(mVByteBuffer != null ) 
                {
                ((Buffer) mVByteBuffer).position(0);
                // The V plane follows the Y plane directly, e.g. at offset 307200 for 640x480.
                mVByteBuffer.put(data, mWidth * mHeight, mWidth * mHeight / 4);
                ((Buffer) mVByteBuffer).position(0);
                }
            
            // Marks a new frame so the next onDrawFrame draws without sleeping.
            bNeedSleep=false;
            
            return 1;
            
        }
    }
    
    /**
     * Stops drawing by resetting the frame size and sets a new clear color; its GL calls need the
     * GL thread with a current context, as every GLES20 call does. The clear here still uses the
     * old color, and the new one applies from the next clear.
     */
    public void cleanWithRGB(float r,float g,float b)
    {
    	HiLog.e("cleanWithRGBcleanWithRGB");
    	
    	this.mWidth = 0;
    	
    	GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    	
     	GLES20.glClearColor(r, g, b, 1.0f);
     	
        GLES20.glUseProgram(this.programHandle);
    	
    }

}
