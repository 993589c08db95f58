package com.org.bestcandy.candylover.next.common.countstep;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Feeds the accelerometer to a StepDetector while it runs; FLAG is true meanwhile.
 */
public class StepCounterService extends Service {

	public static boolean FLAG = false;

	private SensorManager sensorManager;
	private StepDetector detector;

	@Override
	public void onCreate() {
		super.onCreate();
		FLAG = true;
		detector = new StepDetector();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FLAG = false;
		sensorManager.unregisterListener(detector);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
