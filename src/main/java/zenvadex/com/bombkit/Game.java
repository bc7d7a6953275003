/*
 * Runs a timed game as a state machine on its own thread. start() picks the first state, either
 * the pregame delay (IDEL), the bomb (ACTIVE) or the game timer (WAITING), and starts a thread
 * that executes run(). run() polls about every 30 ms, decrements the timers once per wall-clock
 * second, and moves between IDEL, WAITING, STANDBY_IDEL, READY, ACTIVE and NONE. enter() checks
 * user codes against the seven-digit code to arm or defuse, and the accelerometer listener raises
 * flags that run() consumes on its next pass. UI calls are posted through a Handler, and sound
 * goes through two MediaPlayers: a per-state tick player guarded by the object lock, and a
 * one-shot tune player.
 */
package zenvadex.com.bombkit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

/**
 * run() is the body of the game thread that start() creates; stop() ends it by setting mStop.
 */
public class Game implements Runnable {

	private static final String TAG = Game.class.getSimpleName();

	private GameSettings mSettings;
	private GameConfig mConfig;
	
	/**
	 * Wrong codes still allowed while WAITING; the one that brings it to zero starts game timer
	 * acceleration.
	 */
	private int armingNumber;
	/**
	 * Wrong codes still allowed while ACTIVE; the one that brings it to zero starts bomb timer
	 * acceleration.
	 */
	private int disarmingNumber;
	
	private GameUI gameScreen;

	private Context mContext;
	private boolean mStop;
	private GameState mState;
	/**
	 * Pregame delay in seconds, counted down by run() in IDEL.
	 */
	private int delayTime;
	private int gameTime;
	private int defuseTime;
	private int standbyDelayTime;
	/**
	 * Epoch second seen on the previous loop pass; a different value means a second boundary was
	 * crossed.
	 */
	int lastSec;
	/**
	 * Tick sounds still owed: playIfNeeded adds to it, and tickListener uses one per completed
	 * playback.
	 */
	private int totalTicks;
	/**
	 * Epoch milliseconds of the previous pass, used to measure elapsed time for accelerated
	 * countdowns.
	 */
	long lastTime;
	/**
	 * Set during a pass so that exactly one UI update is posted at its end.
	 */
	boolean updateUI;

	private MediaPlayer mPlayer;
    private Handler mHandler;
    private String mCode;
    private Thread gameThread;
    /**
     * State that the current mPlayer tick sound was created for; playIfNeeded also reads it.
     */
    private GameState beepState;
  
    /**
     * One-shot sound started by play(); releaseListener releases it and clears this field when it
     * completes.
     */
    private MediaPlayer tunePlayer;
    private boolean gameTimerAcceleration=false;
    private boolean bombTimerAcceleration=false;
    /**
     * Set true when movement during standby sends the game back to WAITING.
     */
    private boolean disconnect;
    private boolean bombDefused =false;
    /**
     * Set once averaged movement in ACTIVE exceeds sensorGameLevel; after that the defuse time
     * runs sensorFactor times faster.
     */
    private boolean sensorActive;
	private int sensorFactor;
	/**
	 * Seconds after activation during which movement is ignored; it counts down only on ACTIVE's
	 * normal per-second tick.
	 */
	private int sensorDelay;
    /**
     * Movement thresholds, in the same units as the averaged acceleration magnitude, derived by
     * sensorSensitivityToLevel.
     */
    private float sensorGameLevel;
    private float sensorStandbyModeLevel;
    private float sensorStandbyDelayLevel;
    private boolean sensorStandbyModeActive;
    private boolean sensorStandbyDelayActive;

   
	private final SensorManager mSensorManager;
    private final Sensor mAccelerometer;
    

    public int getDisarmingNumber(){
    	return disarmingNumber;
    	
    }


    public Game(Context context, GameSettings settings) {
		mSettings = settings;
		mConfig=GameConfig.getConfig(context);
		armingNumber=mConfig.getArmingNumber();
		disarmingNumber=mConfig.getDisarmingNumber();
		mState = GameState.NONE;
		mContext = context;
		delayTime = mSettings.getDelay();
		gameTime = mSettings.getDuration();
		defuseTime = mSettings.getDefuseTime();
		sensorFactor= GameConfig.getConfig(context).getSensorFactor();
		// Zero-pads the code to seven digits so it can be compared as a string, e.g. 42 becomes
		// "0000042".
		mCode = String.format(Locale.US, "%07d", mSettings.getDefuseCode());
		// Posts go to the looper of the thread that constructs the Game, so the UI callbacks run
		// there rather than on the game thread.
		mHandler = new Handler();
      	standbyDelayTime=mConfig.getStandbyDelayTime();
 

          // Get an instance of the SensorManager
          mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
          mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
          sensorGameLevel=  sensorSensitivityToLevel(mSettings.getSensitivity());  
          sensorStandbyModeLevel=  sensorSensitivityToLevel(mConfig.getStandbyModeSensitivity()); 
          sensorStandbyDelayLevel=  sensorSensitivityToLevel(mConfig.getStandbyDelaySensitivity()); 
          disconnect =false;
	}

  
   

	public boolean getDisconnect(){
    	return disconnect;
    	
    }
    
    public void setDisconnect(boolean value){
       disconnect=value;
  
     }
    
	/**
	 * Maps a sensitivity to a threshold so that a lower sensitivity needs stronger movement: 0.5
	 * gives 0.5, 0.25 gives 1.5, 0.15 gives 2.5 and 0.05 gives 4.5. Each band is linear; the bands
	 * join at 0.2 (both give 2) but jump at 0.3 (1 versus just under 0.7) and at 0.1 (4 versus
	 * just over 3).
	 */
	private float sensorSensitivityToLevel(float sensitivity) {

    	float level=0;

        if (sensitivity>.3f)
        {
      	   level=1-sensitivity;
        }else if (sensitivity>.2f)
        {
      	   level=2-(sensitivity-.2f)*10f;    	
        }else if (sensitivity>.1f)
        {
      	   level=3-(sensitivity-.1f)*10f;    	
        }else
        {
      	   level=5-10f*sensitivity;     	
      	
        }
		return level;
	}



    /**
     * Estimates gravity with a low-pass filter, subtracts it to get linear acceleration, and
     * averages its magnitude over windows of five events. The window and its index are shared by
     * the three watched states, so a window begun in one state can finish in another.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        float[] gravity=new float[3];
        float[] filter=new float[5];
        float[] linear_acceleration = new float[3];
        int index = -1;


        @Override
        public void onSensorChanged(SensorEvent event) {   
        // Each event keeps 80% of the old gravity estimate and takes 20% from the new reading.
        final float alpha = 0.8f;


        
        // low-pass estimate of gravity, subtracted below to get linear acceleration
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

       

        switch (mState) {
        case ACTIVE:
    	     
    	 	// Movement counts only if the sensor has not yet fired, the post-activation delay has
    	 	// run out and the game sensitivity is enabled.
    	 	if(!sensorActive && sensorDelay==0 && mSettings.getSensitivity()>0){
	    		linear_acceleration[0] = event.values[0] - gravity[0];
	            linear_acceleration[1] = event.values[1] - gravity[1];
	            linear_acceleration[2] = event.values[2] - gravity[2];  
	            double a=Math.sqrt(linear_acceleration[0]*linear_acceleration[0]+linear_acceleration[1]*linear_acceleration[1]+linear_acceleration[2]*linear_acceleration[2]);
	            
	            // The index runs 0 to 4 and is reset to -1 after slot 4, so each decision uses
	            // five fresh samples and windows never overlap.
	            index+=1;
	            filter[index]=(float)a;
	              
	            if (index==4){
	            	
	            	index=-1;
	            
	            	    float temp=0;
	            		for (float f:filter){
	            			temp+=f;

	            		}
	            		// Mean of the window, e.g. samples 1, 2, 3, 4 and 5 give 3.0, which is
	            		// then compared with the threshold.
	            		temp=temp/5f;
	            	       if(temp >sensorGameLevel){
	             		   sensorStarted();
	           
	            		    sensorActive=true;
	            	     }
	            	
	            	}
	            }                                           	
    		 break;
        case READY:
    	 	// In READY the flag makes run() drop back to WAITING; run() clears it again.
    	 	if(!sensorStandbyModeActive && mConfig.getStandbyModeSensitivity()>0){
	    		linear_acceleration[0] = event.values[0] - gravity[0];
	            linear_acceleration[1] = event.values[1] - gravity[1];
	            linear_acceleration[2] = event.values[2] - gravity[2];  
	            double a=Math.sqrt(linear_acceleration[0]*linear_acceleration[0]+linear_acceleration[1]*linear_acceleration[1]+linear_acceleration[2]*linear_acceleration[2]);
	            
	            index+=1;
	            filter[index]=(float)a;
	              
	            if (index==4){
	            	
	            	index=-1;
	            
	            	    float temp=0;
	            		for (float f:filter){
	            			temp+=f;

	            		}
	            		temp=temp/5f;
	            	       if(temp >sensorStandbyModeLevel){
	            		    sensorStandbyModeActive=true;
	            	     }
	            	
	            	}
	            }                                           	
    		 break;  
        case STANDBY_IDEL:
        	
    	 	// In STANDBY_IDEL the flag makes run() cancel the standby delay; run() clears it
    	 	// again.
    	 	if(!sensorStandbyDelayActive && mConfig.getStandbyDelaySensitivity()>0){
	    		linear_acceleration[0] = event.values[0] - gravity[0];
	            linear_acceleration[1] = event.values[1] - gravity[1];
	            linear_acceleration[2] = event.values[2] - gravity[2];  
	            double a=Math.sqrt(linear_acceleration[0]*linear_acceleration[0]+linear_acceleration[1]*linear_acceleration[1]+linear_acceleration[2]*linear_acceleration[2]);
	            
	            index+=1;
	            Log.d(TAG," index "+Integer.toString(index));
	            filter[index]=(float)a;
	              
	            if (index==4){
	            	
	            	index=-1;
	            
	            	    float temp=0;
	            		for (float f:filter){
	            			temp+=f;

	            		}
	            		temp=temp/5f;
	            	       if(temp >sensorStandbyDelayLevel){
	            		    sensorStandbyDelayActive=true;
	            	     }
	            	
	            	}
	            }                                           	
    		 break;          	
        default:
        	
        }    

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy){}
    };
	
    /**
     * Each completion uses one owed tick and restarts playback only while ticks remain and mp is
     * still the current tick player, so a replaced player is not restarted.
     */
    private MediaPlayer.OnCompletionListener tickListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
        	synchronized (Game.this) {
        		totalTicks--;
        		if (totalTicks>0 && mp == mPlayer)
        			mp.start();
        	}
        }
    };

    /**
     * Tunes release themselves when they finish.
     */
    private MediaPlayer.OnCompletionListener releaseListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
        	mp.release();
        	tunePlayer = null;
        }
    };
    
    /**
     * Called at the end of every loop pass, but only acts when the state changes: it releases the
     * old tick player and creates the one for the new state. NONE and other unlisted states leave
     * no tick player, and a resource id of 0 or -1 means no sound.
     */
    private synchronized void setStateForBeep(GameState state) {
    	if(state != beepState) {
    		beepState = state;
        	
        	// release the current beep if any
        	if (mPlayer != null) {
        		if (mPlayer.isPlaying())
        			mPlayer.stop();
        		mPlayer.release();
        		mPlayer = null;
        	}
        	
        	Beep beep = null;
            switch(beepState) {
    	        case ACTIVE: beep = mConfig.getBombTick(); break;
    	        case IDEL: beep = mConfig.getDelayTick(); break;
    	        case WAITING: beep = mConfig.getGameTick(); break;
    	        case READY: beep = mConfig.getGameTick(); break;
    	        case STANDBY_IDEL: beep = mConfig.getStandbyTick(); break;
    	        default: break;
            }

            
            if (beep != null) {
            	int id = beep.getResource();
	            if (id != -1 && id != 0) {
	                mPlayer = MediaPlayer.create(mContext, id);
	                mPlayer.setOnCompletionListener(tickListener);
	            }
            }
    	}
	}
	
    
	/**
	 * Sets the first state before starting the thread so the first pass already runs the right
	 * branch.
	 */
	public void start() {

    	Log.d("PLAYER","START");
		// Matching the current second means the first decrement waits for the next second
		// boundary.
		lastSec = (int) (System.currentTimeMillis() / 1000);
		if(mConfig.isPregameTimerEnabled()){
			mState = GameState.IDEL;
		} 
		else if(mConfig.isGameTimerDisabled()){
			mState = GameState.ACTIVE;
			this.activate();
		}
		else {
			mState = GameState.WAITING;
			this.gameStarted();
		}
  	    gameThread = new Thread (this);
  	    gameThread.start ();

   	
 		// The accelerometer is watched only if at least one of the three sensitivities is enabled.
 		if(mSettings.getSensitivity()>0 || mConfig.getStandbyDelaySensitivity()>0 || mConfig.getStandbyModeSensitivity()>0){
            mSensorManager.registerListener(sensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
         }
  
  	    // Plays the delay start tune only when the pregame timer is enabled; otherwise the tune
  	    // from gameStarted or activate keeps playing.
  	    idelStarted();
	}

	/**
	 * The loop notices mStop after its current pass, so it may still reach tickPlay; the sensor is
	 * unregistered first so no new flags are raised.
	 */
	public void stop(){
		mStop = true;
		mSensorManager.unregisterListener(sensorEventListener);
    	if(tunePlayer !=null){
    		if(tunePlayer.isPlaying()){
    			tunePlayer.stop();
    		}
    		tunePlayer.release();
    		tunePlayer = null;
    	}
		// Locked like tickPlay, which the game's thread may still call in its last pass.
		synchronized (this) {
			if(mPlayer !=null){
				if(mPlayer.isPlaying()){
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
    
	/**
	 * Setting zero makes the next correct code in WAITING reload the full standby delay from the
	 * config.
	 */
	public void resetStandbyDelayTimer(){
		standbyTimerCancelMusic();
		standbyDelayTime=0;
	}
    public GameState getState() {
    	return mState;
    }

    public int getDelayRemaining() {
    	return delayTime;
    }

    public int getStandbyDelayRemaining() {
    	return standbyDelayTime;
    }
    
    public int getDefuseTime() {
    	return defuseTime;
    }

    public int getGameTime() {
    	return gameTime;
    }
	
    public void setUI(GameUI ui) {
    	gameScreen = ui;
	}

    /**
     * Returns true only when the code matches and it is accepted in WAITING or ACTIVE. Anything
     * else, including a correct code in another state, falls through to the wrong-code counters.
     */
    public boolean enter(String code) {
    	if(code.equals(mCode)){
      
    		if(mState==GameState.WAITING){
            	if(mConfig.isStandbyEnabled()){

               	          	
            		if(mConfig.isStandbyTimerEnabled()){
            		   
            			// Reloads an exhausted delay; if the configured delay is also zero, the
            			// state stays WAITING yet true is still returned.
            			if (standbyDelayTime<=0)
            				standbyDelayTime=mConfig.getStandbyDelayTime();
	            		if(standbyDelayTime>0){
	            			playInitiated();
	            			mState = GameState.STANDBY_IDEL;
	            	
	            		}
            		}else{	
            			mState=GameState.READY;
            			readyStarted();
            			   			
            		}
            	}else{
            		// activate() sets ACTIVE right away, so READY is only transient on this path.
            		mState=GameState.READY;
            		activate();
            	}
          		 	
    			return true;
    		}else if(mState==GameState.ACTIVE){
    			mState=GameState.WAITING;
    			// Drops any owed bomb ticks so the defuse leaves no leftover beeps.
    			totalTicks=0;
        	 	defused();
        	 	    
    			return true;
    		}
    	}
    	
    	// With armingNumber 3, the first two wrong codes bring it to 1 and play the invalid tune,
    	// and the third brings it to 0 and starts acceleration without that tune. Once it is 0,
    	// later wrong codes only play the invalid tune.
    	if(mState==GameState.WAITING){

    		// each wrong code counts down; the last one starts game timer acceleration
    		if(armingNumber>1)
    		{

    			this.armingNumber--;
    			    			    			    			  			
    		}
    		else if(armingNumber==1)
    		{
    	 		
    			this.armingNumber--;
      			gameAccelerationStarted();
      			gameTimerAcceleration=true;
      			return false;
    		}
		
    	}else  if(mState==GameState.ACTIVE){

    		// each wrong code counts down; the last one starts bomb timer acceleration
    		if(disarmingNumber>1)
    		{

    			this.disarmingNumber--;
    			   			    			    			  			
    		}
    		else if(disarmingNumber==1)
    		{
    	 		
    			this.disarmingNumber--;
      			bombAccelerationStarted();
      			bombTimerAcceleration=true;
      			return false;
    		}
    		
    	}



      	String path = mConfig.getInvalidArmDisarmCodeMusic();
      	if (path != null)
      		play(path);      	
     	
    	return false;
    }
    
    public int getArmingNumber(){
    	return armingNumber;
    }
    
    // thread safe
    private synchronized void tickPlay() {
    	if (mPlayer != null && !mPlayer.isPlaying() && totalTicks > 0) {
    		mPlayer.start();
    	}
    }

	public void run() {
	    long delay = 30;
	    // Scaled milliseconds not yet turned into whole seconds, shared by WAITING acceleration
	    // and all ACTIVE modes.
	    long remainingMs=0;
	
		while (!mStop) {
	    	long now = System.currentTimeMillis();
	    	int sec = (int) (now / 1000);
	    	switch (mState) {
        	case WAITING:
	            // normal ticking unless otherwise specified, this saves us from specifying the play method for several cases
	    		
	        	if ((mState == GameState.WAITING) && bombDefused && mConfig.isStopTimerAfterDefuseEnabled()){
	        		break;
	        	}
	        	else if (gameTimerAcceleration && gameTime>0) {

	        		// For example, with acceleration 4 each 30 ms pass adds 120 ms, so about nine
	        		// passes remove one second. When gameTime reaches zero here, the regular
	        		// branch takes over and raises the timeout on the next second change.
	        		remainingMs+=(now-lastTime)*mConfig.getGameAcceleration();
	        		updateUI=true;
	       			if(remainingMs>1000){

	       				// With 2500 accumulated, two seconds are removed and 500 ms are kept for
	       				// the next pass.
	       				gameTime-=(int)remainingMs/1000;

	       				remainingMs%=1000;
	   	        		playIfNeeded(gameTime);
		       		}	       			
					
	        	}
	        	else {
	        		// regular tick
					if (sec != this.lastSec) {
						gameTime--;
						playIfNeeded(gameTime);
						updateUI=true;
						if(gameTime<=0){
							mState=GameState.NONE;	
							timeOut();
							return;
						}
					}
		        	
	        	}
	        	break;
        		
			case STANDBY_IDEL:

	        		// Movement during the standby delay cancels it, optionally reloads it, and
	        		// sends the game back to WAITING with disconnect set.
	        		if (sensorStandbyDelayActive){
	        			if(mConfig.isResetStandbyDelayEnabled())
	        				standbyDelayTime=mConfig.getStandbyDelayTime();
	        			Log.d("33","timer");
	        			mState=GameState.WAITING;      	        		
        	        	standbyDelayMovementMusic();
        		      	disconnect =true;
        		
        		      	sensorStandbyDelayActive=false;
        		      	updateUI=true;
        				break;
	        		}	
				// The sound is chosen from the value before it is decremented.
				if (sec != this.lastSec) {
	    			playIfNeeded(standbyDelayTime);
					standbyDelayTime--;
					updateUI=true;					
					
					// The game timer keeps running during standby unless the config stops it.
					if(!mConfig.isGameTimerStoped()){
						gameTime--;
						if(gameTime<=0){
							mState=GameState.NONE;	
							timeOut();
							return;
						}
					}
		 
					// When the delay expires, READY starts and owed ticks are dropped so the old
					// beeps stop.
					if(standbyDelayTime<=0){ 
						mState = GameState.READY;
						readyStarted();
						totalTicks = 0;				
					}

				}
	        	break;
			case READY:

		        	// Movement in standby mode returns the game to WAITING with disconnect set.
		        	if (sensorStandbyModeActive){
		        		Log.d("33","Mode");
		        		mState=GameState.WAITING;      	        		
	        		  standbyModeMovementMusic();
		        		disconnect =true;
		        		sensorStandbyModeActive=false;
		        		updateUI=true;
		        		break;
		        	}	
					if (sec != this.lastSec) {
						gameTime--;
						playIfNeeded(gameTime);
						updateUI=true;
						if(gameTime<=0){
							mState=GameState.NONE;	
							timeOut();
							return;
						}

						
		        	} 
		        	break;
			// Ends the pregame delay the same way start() chooses the first state when there is no
			// delay.
			case IDEL:
			
				if (sec != this.lastSec) {
					playIfNeeded(delayTime);
					delayTime--;
					updateUI=true;
					
					if (delayTime<=0){
						if(mConfig.isGameTimerDisabled())
						{
							mState = GameState.ACTIVE;
							totalTicks = 0;
							idelFinished();
							this.activate();
							
						}
						else
						{
							mState = GameState.WAITING;
							totalTicks = 0;
							idelFinished();
							this.gameStarted();
							
						}
					}
	        	}
	        	break;
	        	
        	// Defuse time runs under bomb acceleration, the sensor factor, or normal seconds. When
        	// both acceleration and the sensor are active, both add to remainingMs in the same
        	// pass.
        	case ACTIVE:
        		if (bombTimerAcceleration) {

    	        	remainingMs+=(now-lastTime)*mConfig.getBombAcceleration();
    	        	updateUI=true;
           			if(remainingMs>1000){
           				defuseTime -= (int)remainingMs/1000;
           				remainingMs%=1000;
               	        playIfNeeded(defuseTime);
           			}
             		
    			}
        		if(sensorActive)
        		{
   	        		remainingMs+= (now-lastTime)*sensorFactor;
   	        		updateUI=true;
   	        		if(remainingMs>1000){
   	        			defuseTime -= (int)remainingMs/1000;
   	        			remainingMs%=1000;
   	        			playIfNeeded(defuseTime);
   	        		}
        		}else if (!bombTimerAcceleration){
					updateUI=true;
					// Clearing this stops a fraction left over from acceleration from carrying
					// into the normal countdown.
					remainingMs=0;
					if (sec != lastSec) {
						defuseTime--;
						if(sensorDelay>0)
							sensorDelay--;
						playIfNeeded(defuseTime);
					}
        			
        		}
				if (defuseTime<=0){
					gameOver();
					this.mState=GameState.NONE;
					return;
				}
        		
				// The game timer keeps running while the bomb is armed unless the config stops it
				// after activation.
				if ((sec != this.lastSec) && !mConfig.isStopTimerAfterActivationEnabled()) {
					
					gameTime--;

					if(gameTime<=0){
						this.mState=GameState.NONE;
						timeOut();
						return;
					}
					
				}
	        	break;	

			default: break;
			}
			// Updated after every pass in every state, so each second boundary is acted on exactly
			// once.
			this.lastSec = sec;
			this.lastTime = now;

			// send events to UI if needed
			if(updateUI){
				sendUpdate(); 
			}
			// Comes after the countdowns, so playIfNeeded in this pass still used the previous
			// pass's beepState.
			setStateForBeep(mState);	// lastly set the tick sound for the new state
			updateUI=false;

			// An interrupt is only logged, and the loop goes on until mStop is set.
			try {
			  Thread.sleep (delay);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
 		     
		}
		
	}

	/**
	 * Queues ticks by remaining time: above 60, once every 10 seconds in ACTIVE (120, 110…) or
	 * every 60 seconds otherwise; from 21 to 60, one tick per call; at 20 or less, two per call,
	 * e.g. 15 queues two ticks.
	 */
	private synchronized void playIfNeeded(int time) {
		if (beepState == GameState.READY && mConfig.isStandbyTimerMute()) return;
		
		if (time > 60) {
			if (beepState == GameState.ACTIVE) {
				if (time % 10 == 0)
					totalTicks ++;
			} else {
				if (time % 60 == 0)
					totalTicks ++;
			}
		} else if (time > 20) {
			totalTicks ++;
		} else {
			totalTicks += 2;
		}
		if (totalTicks>0)
			tickPlay();
	}

	/**
	 * Stops the loop, plays the bomb finish tune and tells the UI on the Handler's thread.
	 */
	private void gameOver() {
		defuseTime = 0;
	    mStop = true;
	    mState = GameState.NONE;
	    bombFinished(); 
	    totalTicks = 0;
	    
	    mHandler.post(new Runnable() {	    	
            @Override
            public void run() {
            	gameScreen.gameOver();
            }	
		});
	}
	
	/**
	 * One runnable is reused for every update post, since it carries no data.
	 */
	private Runnable updateRunnable=new Runnable() {
		
		@Override
		public void run() {
			gameScreen.update();		
		}
	};
	
	private void sendUpdate() {	
		mHandler.post(updateRunnable);

	}
	
	/**
	 * Ends the game when the game timer runs out, playing the finish tune and notifying the UI
	 * through the Handler.
	 */
	private void timeOut() {
		mState = GameState.NONE;
	    mStop = true;
	    gameTime=0;
	    totalTicks = 0;
	    gameFinished();
		mHandler.post(new Runnable() {
			
            @Override
            public void run() {
            	gameScreen.timeOut();
            	
            }
		});
	}

	public void setWaiting() {
		mState = GameState.WAITING;
	}
	
	/**
	 * Resets the sensor trigger and loads the movement delay, so each activation starts ignoring
	 * movement again.
	 */
	public void activate() {
		mState = GameState.ACTIVE;
		sensorActive=false;
		totalTicks=0;
		bombStarted();
		sensorDelay=GameConfig.getConfig(mContext).getSensorDelay();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				gameScreen.activate();
			}
		});
	}

	/**
	 * Like the tune helpers below, this plays a configured tune only when its path is non-null;
	 * play() then replaces any tune still playing.
	 */
	private void idelStarted() {
		String path = mConfig.getDelayStartMusic();
		if (path != null && mConfig.isPregameTimerEnabled())
			play(path);		
	}
	
	private void sensorStarted() {
		String path = mConfig.getSensorMusic();
		if (path != null)
			play(path);		
	}
	
	private void gameAccelerationStarted() {
		String path = mConfig.getAutoShutdownInitiatedMusic();
		if (path != null)
			play(path);		
	}

	private void bombAccelerationStarted() {
		String path = mConfig.getAutoDestructInitiatedMusic();
		if (path != null)
			play(path);		
	}
	
	private void defused() {
		bombDefused = true;
		String path=mConfig.getBombDefuseMusic();
		if (path!=null)
			play(path);
	}
	private void readyStarted() {
		String path = mConfig.getStandbyStartMusic();
		if (path != null)
			play(path);	
	}
	private void playInitiated() {
		String path = mConfig.getStandbyInitiated();
		if (path != null)
			play(path);			
	}
	private void idelFinished() {
		String path = mConfig.getDelayFinishMusic();
		if (path != null)
			play(path);			
	}
	
	private void gameStarted(){
		String path = mConfig.getGameStartMusic();
		if (path != null)
			play(path);	
	}
	
	private void gameFinished() {
		String path = mConfig.getGameFinishMusic();
		if (path != null)
			play(path);
	}
	
	private void bombStarted() {
		String path = mConfig.getBombStartMusic();
		if (path != null)
			play(path);
	}
	
	private void bombFinished() {
		String path = mConfig.getBombFinishMusic();
		if (path != null)
			play(path);
	}

	
	private void standbyTimerCancelMusic() {
		String path = mConfig.getStandbyCancelled();
		if (path != null)
			play(path);
		
	}
	private void standbyDelayMovementMusic() {
		String path = mConfig.getStandbyDelayMovementMusic();
		if (path != null)
			play(path);	
		
	}

	private void standbyModeMovementMusic() {
		String path = mConfig.getStandbyModeMovementMusic();
		if (path != null)
			play(path);
		
	}

	/**
	 * Only a playing tune is stopped and released here; a finished one has already been released
	 * by releaseListener.
	 */
	public void stopSound(){
		
		if (tunePlayer !=null){
			if(tunePlayer.isPlaying()){
				tunePlayer.stop();
				tunePlayer.release();
				tunePlayer =null;
			}
		}
	}
	/**
	 * Paths under "assets/music" are opened from the app's assets after the "assets/" prefix is
	 * removed, e.g. "assets/music/x.mp3" becomes "music/x.mp3". Any other path is parsed as a Uri.
	 */
	private void play(String path){
		

		MediaPlayer mp = null;
		Log.d("PLAYER","HELLO");
		
		if (path.startsWith("assets/music")){
			String uri=path.replace("assets/", ""); 
			AssetFileDescriptor afd = null;
			try {
				afd = mContext.getAssets().openFd(uri);
			    mp = new MediaPlayer();
			    
			    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			    afd.close();
			    mp.prepare();
			}
			catch (IOException e) {
				Log.e(TAG, e.toString());
				// On a read or prepare failure the player is released, so nothing plays.
				if (mp != null) {
					mp.release();
					mp = null;
				}
			}
		}
		else {
			mp = MediaPlayer.create(mContext, Uri.parse(path));		
		}
		if (mp != null) {
			mp.setOnCompletionListener(releaseListener);
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "mp error: " + what + ", extra: " + extra);
					// Returning false lets the completion listener release the player.
					return false;
				}
			});
			if (tunePlayer !=null){
				if(tunePlayer.isPlaying())
				{	
					tunePlayer.stop();
					tunePlayer.release();
				}
			}
			mp.start();
			tunePlayer =mp;
		
		}
	}


	
}
