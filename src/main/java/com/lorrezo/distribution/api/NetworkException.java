/*
 * Checked exception that either carries an HTTP status with a message, or wraps another exception
 * and leaves the status at UNKNOW_STATUS.
 */
package com.lorrezo.distribution.api;

public class NetworkException extends Exception
{
	public static final int UNKNOW_STATUS = -1;
	
	private static final long serialVersionUID = 8740567601464736005L;
	private int mNetworkStatus = UNKNOW_STATUS;

	public NetworkException(int httpStatus, String message)
	{
		super(message);
		this.mNetworkStatus = httpStatus;
	}
	
	public NetworkException(Exception e)
	{
		super(e);
	}
	
	public int getNetworkStatus(){
		return mNetworkStatus;
	}
}
