package com.org.bestcandy.candylover.next.application;

import android.content.Context;
import android.os.Process;

/**
 * Catches any unhandled exceptions that would cause the default Android
 * Unhandled Exception dialog to be presented, handles it quietly
 * and terminates execution.
 */
public class ExceptionGrabber
{
	/** Internal object to represent Thread UncaughtExceptionHandler. */
	private static class GrabberProxy implements Thread.UncaughtExceptionHandler
	{
		/**
		 * Log the exception and terminate execution.
		 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable ex)
		{
			try
			{
				// Grab the error details and shut down
				if ( myGrabber != null )
				{
					myGrabber.logException(ex);
				}
				else if ( defaultGrabber != null ) 
				{
					defaultGrabber.uncaughtException(thread, ex);
				}
			}
			finally
			{
				// terminate process
				Process.killProcess(Process.myPid());
			}
		}

		protected void logException(Throwable ex)
		{
			System.err.println(new Exception(ex));
		}
	}

	/** The field used to grab default handler. */
	private static Thread.UncaughtExceptionHandler defaultGrabber;
	/** The proxy installed as default handler. */
	private static GrabberProxy myGrabber;

	/**
	 * Switch into catching any unhandled exceptions.
	 * @param context parent context.
	 */
	public static void register(Context context)
	{
		// Keeps the handler seen on the first call, so calling register again does not chain the
		// proxy to itself.
		if (defaultGrabber == null)
		{
			defaultGrabber = Thread.getDefaultUncaughtExceptionHandler();
		}
		if (myGrabber == null)
		{
			myGrabber = new GrabberProxy();
		}
		Thread.setDefaultUncaughtExceptionHandler(myGrabber);
	}
}
