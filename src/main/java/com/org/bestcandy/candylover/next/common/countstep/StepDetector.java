package com.org.bestcandy.candylover.next.common.countstep;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from the accelerometer: a step is the acceleration rising above HIGH after it
 * fell below LOW, at most one per MIN_INTERVAL_MS. Each step adds to CURRENT_STEP and tells the
 * IsRun listener true; the first reading STOP_AFTER_MS after the last step tells it false.
 */
public class StepDetector implements SensorEventListener {

	public interface IsRun {
		void isRun(boolean isRun);
	}

	public static int CURRENT_STEP = 0;

	static final float HIGH = 11.5f;
	static final float LOW = 9.0f;
	static final long MIN_INTERVAL_MS = 250;
	static final long STOP_AFTER_MS = 2000;

	private static IsRun isRun;

	private boolean above;
	private boolean running;
	private long lastStep;

	public static void setIn(IsRun in) {
		isRun = in;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double magnitude = Math.sqrt(x * x + y * y + z * z);
		long now = event.timestamp / 1000000L;
		if (!above && magnitude > HIGH) {
			above = true;
			if (now - lastStep >= MIN_INTERVAL_MS) {
				lastStep = now;
				CURRENT_STEP++;
				running = true;
				if (isRun != null) {
					isRun.isRun(true);
				}
			}
		} else if (above && magnitude < LOW) {
			above = false;
		}
		if (running && now - lastStep > STOP_AFTER_MS) {
			running = false;
			if (isRun != null) {
				isRun.isRun(false);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
