/*
 * A FrameLayout that polls a static step count every 300 ms on a background thread while
 * StepCounterService.FLAG is set, then hands each tick to a handler. The handler derives distance,
 * calories and velocity from that count, the step length and weight given to setWeightStepLength,
 * and the elapsed timer, and passes them to the GetCountStep listener. startService launches the
 * service and marks where timing restarts. stopService drops the listener and stops the service.
 * Detaching from the window interrupts the polling thread.
 */
package com.org.bestcandy.candylover.next.common.countstep;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.text.DecimalFormat;

public class StepVie extends FrameLayout {
	private Context context;
	private Intent service;
	private Thread thread;
	/**
	 * Elapsed run time in ms, built as tempTime + now - startTimer. It is volatile because the
	 * polling thread writes it while the handler reads it.
	 */
	private volatile long timer = 0;
	private volatile long startTimer = 0;
	private volatile long tempTime = 0;
	private Double distance = 0d;
	private Double calories = 0d;
	private Double velocity = 0d;
	private int step_length = 0;
	private int weight = 0;
	private int total_step = 0;
	private GetCountStep fcs;

	public StepVie(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		service = new Intent(context, StepCounterService.class);
		setThread();
	}
	
	/**
	 * 
	 * set weight, step_length
	 * 
	 * @param weight
	 * @param step_length
	 */
	public void setWeightStepLength(int weight, int step_length) {
		this.step_length = step_length;
		this.weight = weight;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setThread();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != thread) {
			thread.interrupt();
			thread = null;
		}
		handler.removeCallbacksAndMessages(null);
	}
	
	
	
	/**
	 * The null check stops the constructor and onAttachedToWindow from starting two pollers.
	 * onDetachedFromWindow nulls the field, so a later reattach starts a fresh thread.
	 */
	private void setThread() {
		if (null == thread) {
			thread = new Thread() {
				public void run() {
					super.run();
					int temp = 0;
					for (;;) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
							// An interrupt, even one that arrives between sleeps, surfaces at the
							// next sleep and ends the thread here.
							return;
						}

						if (StepCounterService.FLAG) {
							Message msg = new Message();
							if (temp != StepDetector.CURRENT_STEP) {
								temp = StepDetector.CURRENT_STEP;
							}
							if(startTimer!=System.currentTimeMillis()){
								// For example, 60000 ms from earlier runs plus 5000 ms into this
								// run gives timer = 65000.
								timer = tempTime+System.currentTimeMillis() - startTimer;								
							}
							handler.sendMessage(msg);
						}
					}
				}
			};
			thread.start();
		}
	}
	
	/**
	 * 
	 * call start service
	 * 
	 */
	public void startService(GetCountStep getCountStrp) {
		// Only the first listener is kept; a new one takes effect only after stopService clears
		// the field.
		if(null==this.fcs){
			this.fcs = getCountStrp;
		}
		context.startService(service);
		startTimer = System.currentTimeMillis();
		// Carrying the old timer into tempTime makes time add up across restarts instead of
		// starting again from zero.
		tempTime = timer;	
	}

	/**
	 * Built on the constructing thread's Looper, so the calculations and the listener callback run
	 * there, not on the polling thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			//count distance
			countDistance();
			// The guard avoids dividing by a zero timer. For example, with distance 700, weight 60
			// and timer 600000, calories = 42 and velocity ≈ 1.1667.
			if (timer!=0 && distance!=0) {
				calories = weight*distance*0.001;
				velocity =  (distance*1000)/timer;				
			} else {
				calories = 0d;
				velocity = 0d;
			}
			
			//count step				
			countStep();
			if(fcs!=null){
				fcs.getStepCount(total_step, formatDouble(distance), formatDouble(calories), timer, startTimer, formatDouble(velocity));						
			}
		}

	};

	/**
	 * 
	 * call stop service
	 * 
	 */
	public void stopService() {
		if (null != service) {
			fcs = null;
			context.stopService(service);
			// Counters are reset only when the service flag is off or no steps were counted.
			if(!StepCounterService.FLAG || StepDetector.CURRENT_STEP<=0){
				StepDetector.CURRENT_STEP = 0;
				timer = 0;
				tempTime = 0;
				handler.removeCallbacks(thread);
			}
		}
	}

	/**
	 * 
	 * get distance
	 * 
	 */
	private void countDistance() {
		// For example, 1000 steps × step_length 70 × 0.01 = 700.
		distance =  StepDetector.CURRENT_STEP * step_length * 0.01;
	}
	
	/**
	 * 
	 * get countStep
	 * 
	 */
	private void countStep() {
		if(StepDetector.CURRENT_STEP %2==0){
			total_step = StepDetector.CURRENT_STEP;
		}else {
			total_step = StepDetector.CURRENT_STEP + 1;
		}
		total_step = StepDetector.CURRENT_STEP;
	}
	
	/**
	 * 
	 * formatDouble
	 * 
	 * @param doubles
	 * @return
	 */
	private String formatDouble(Double doubles) {
		// Keeps at most two decimals, so 1.1667 becomes "1.17" and 42.0 becomes "42". A bare "0"
		// is rewritten as "0.0".
		DecimalFormat df = new DecimalFormat("####.##");
		String str = df.format(doubles);
		if (str.equals("0")) {
			str = "0.0";
		}
		return str;
	}

	public interface GetCountStep {
		void getStepCount(int stepCount, String distance, String calories,
				long timer, long startTime, String velocity);
	}
}
