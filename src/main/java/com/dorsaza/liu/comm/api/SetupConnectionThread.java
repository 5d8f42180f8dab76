/*
 * Opens an RFCOMM connection to one Bluetooth device on a background thread for a
 * BluetoothCommManager, and tells it the outcome. The constructor settles three connection
 * parameters (socket creation method, pre-connect delay, pairing flag) from the saved parameter
 * file or the manager's defaults, applies any one-shot test-mode override, and creates the first
 * socket. run() tries that socket, then falls back to the creation methods 1, 3 and 2 that were
 * not yet tried, pausing and checking the manager's abort flags between stages. Results go through
 * shared manager fields: isOpened, setupThread, openCondition and, on success, connectedSocket and
 * connectedThread. Parameters that worked are written back to paramFile so the next open starts
 * from them, and cancel4 closes the current socket from any thread.
 */
package com.dorsaza.liu.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

/**
 * Meant to be used once per open attempt: the constructor prepares socket and parameters, run()
 * consumes them, and every exit path of run() either opens manager.openCondition or increments
 * openFailedReturnCount.
 */
class SetupConnectionThread extends Thread {
	private static final String TAG = "BluetoothCommManager_raw";

	/**
	 * Shared with the manager and other threads; its parameter, flag and thread fields are read
	 * and written here without any lock.
	 */
	final BluetoothCommManager manager;
	private final BluetoothDevice device;
	/**
	 * usedMethod1 to usedMethod3 are 0 or 1 and mark which creation methods have already produced
	 * a socket in this attempt; run() skips a fallback whose flag is 1 and, after a connect
	 * succeeds, tests them in order 1, 2, 3 to set userRfCommMethod.
	 */
	private int usedMethod1;
	private int usedMethod2;
	private int usedMethod3;
	/**
	 * Holds the socket of the latest attempt; each retry or fallback overwrites it, cancel4 closes
	 * and nulls it, and on success it is handed to the manager and ConnectedThread2.
	 */
	private BluetoothSocket socket;
	
	/**
	 * Parameters are settled in a fixed order: loaded file or defaults, then test-mode override,
	 * then the static user* mirror, then the SDK override, and only then is the socket created
	 * with the resulting rfCommMethod.
	 */
	public SetupConnectionThread(BluetoothCommManager manager, BluetoothDevice device) {
		this.manager = manager;
		BluetoothSocket tmp = null;
		this.device = device;
		this.usedMethod1=0;
		this.usedMethod2=0;
		this.usedMethod3=0;
		// A null result, which the code treats as an unreadable file, switches to
		// manager.defaultCommParam for all three values.
		BluetoothCommParam par=	manager.loadBluetoothCommParameterFromFileSystem(BluetoothCommManager.paramFile);
		if(par==null) //file cannot load
		{			
			//use base table
			BluetoothLog.d(TAG, "load par from FileSystem failed, load it from base table");
			manager.rfCommMethod=manager.defaultCommParam.XCP_getRfCommMethod();
			manager.sleepTime=manager.defaultCommParam.XCP_getSleepTime();
			manager.needPair=manager.defaultCommParam.XCP_getNeedPair();
			BluetoothLog.d(TAG, "phone model="+Build.MODEL+",RfCommMethod="+(int) manager.rfCommMethod+",sleepTime="+(int) manager.sleepTime+",needPair="+(int) manager.needPair);
		}
		else //use data from file
		{
			BluetoothLog.d(TAG, "load par from FileSystem successful");
			manager.rfCommMethod=par.XCP_getRfCommMethod();
			manager.sleepTime=par.XCP_getSleepTime();
			manager.needPair=par.XCP_getNeedPair();	
			BluetoothLog.d(TAG, "phone model="+Build.MODEL+",RfCommMethod="+(int) manager.rfCommMethod+",sleepTime="+(int) manager.sleepTime+",needPair="+(int) manager.needPair);
		}
		
		// Test mode replaces whatever was loaded with the static user* values; because isTestMode
		// is cleared right after, the override applies to one construction only.
		if(BluetoothCommManager.isTestMode==true)
		{
			BluetoothLog.d(TAG, "isTestMode-user parameter"
		   +":"+"needPair="+(int) BluetoothCommManager.userNeedPair+","+"rfCommMethod="+(int) BluetoothCommManager.userRfCommMethod+","+"sleepTime="+(int) BluetoothCommManager.userSleepTime);
			manager.needPair=BluetoothCommManager.userNeedPair;
			manager.rfCommMethod=BluetoothCommManager.userRfCommMethod;
			manager.sleepTime=BluetoothCommManager.userSleepTime;
		}
		else
		{
			BluetoothLog.d(TAG, "is not in TestMode");
		}
		BluetoothCommManager.isTestMode=false;
		// The statics are refreshed with the effective values so they describe the current
		// parameters; run() later changes userRfCommMethod again to the method that actually
		// connected.
		BluetoothCommManager.userNeedPair=manager.needPair;
		BluetoothCommManager.userSleepTime=manager.sleepTime;
		BluetoothCommManager.userRfCommMethod=manager.rfCommMethod;
		
		BluetoothLog.d(TAG, "Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
		// This override runs after the user* mirror, so on SDK below 10 manager.rfCommMethod
		// becomes 3 while userRfCommMethod keeps the loaded value. Such devices also skip the
		// method-1 fallback in run(), so after method 3 fails only method 2 remains.
		if(Build.VERSION.SDK_INT<10)
		{
			BluetoothLog.d(TAG, "Build.VERSION.SDK_INT<10,use RfCommMethod 3");
			manager.rfCommMethod=3;//根据版本动态改变配置
		}
		
		// Get a BluetoothSocket for a connection with the	
		// given BluetoothDevice
		try {
			// Methods 1 and 2 go through ClsUtils, whose reflection exceptions are caught below;
			// method 3 uses the public createRfcommSocketToServiceRecord. Any other value, such as
			// 0 loaded from a file, takes the last branch, which uses method 3 and rewrites
			// rfCommMethod to 3 so a later save stores 3.
			if(manager.rfCommMethod==1)
			{
				BluetoothLog.d(TAG, "RfCommMethod=1,phone model="+Build.MODEL);
				usedMethod1=1;
				tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothCommManager.serviceUuid);
			}
			else if(manager.rfCommMethod==2)		
			{
				BluetoothLog.d(TAG, "RfCommMethod=2,phone model="+Build.MODEL);
				usedMethod2=1;
				tmp = ClsUtils.createInsecureRfcommSocket(device.getClass(), device, 6);
			}			
			else if(manager.rfCommMethod==3)
			{
				BluetoothLog.d(TAG, "RfCommMethod=3,phone model="+Build.MODEL);
				usedMethod3=1;
				tmp = device.createRfcommSocketToServiceRecord(BluetoothCommManager.serviceUuid);
			}
			else	
			{
				BluetoothLog.d(TAG, "RfCommMethod is default,phone model="+Build.MODEL);
				usedMethod3=1;
				manager.rfCommMethod=3;
				tmp = device.createRfcommSocketToServiceRecord(BluetoothCommManager.serviceUuid);
			}	
		} 
		catch (IOException e) {
			BluetoothLog.e(TAG,"create() failed", e);
		}
		catch (IllegalArgumentException e) 
		{
			BluetoothLog.e(TAG,"IllegalArgumentException-", e);
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			BluetoothLog.e(TAG,"NoSuchMethodException-", e);
			e.printStackTrace();
		}
		catch (IllegalAccessException e) 
		{ 
			BluetoothLog.e(TAG,"IllegalAccessException-", e);
			e.printStackTrace();
		}
		catch (InvocationTargetException e) 
		{  
			BluetoothLog.e(TAG,"InvocationTargetException-", e);
			e.printStackTrace();
		}
		socket = tmp;
	}
	 
	/**
	 * Closes the current socket in one of two ways. When BluetoothCommManager.readBlockFlag is
	 * true it closes at once. Otherwise it waits up to 1 second for socketObjectLock but closes
	 * whether or not the lock was obtained.
	 */
	public void cancel4() {
		
		try {
			// connect()会阻塞；读卡阻塞时直接关闭socket，否则先尝试获取socket锁再关闭
			  BluetoothLog.d(TAG, "SetupConnectionThread" + "--cancel()");
			  if(BluetoothCommManager.readBlockFlag==true)
			  {
				   BluetoothLog.d(TAG, "SetupConnectionThread" + "--cancel()"+"--readBlockFlag="+BluetoothCommManager.readBlockFlag);
				   if (socket != null) {
						socket.close();
						socket = null;
					}
			  }
			  else
			  {
				boolean ret=false;
				try {
					// If the wait is interrupted or times out, ret stays false, and the unlock at
					// the end is skipped so a lock this thread does not hold is never released.
					ret = manager.socketObjectLock.tryLock(1,TimeUnit.SECONDS);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			  
				BluetoothLog.d(TAG, "SetupConnectionThread" + "--cancel()"+"--get socketObjectLock");
				// If close throws, the IOException handler below logs it and socket is not set to
				// null.
				if (socket != null) {
					socket.close();
					socket = null;
				}
				if(ret){manager.socketObjectLock.unlock();} 
			  }
		} 
		catch (IOException e) { 
			BluetoothLog.e(TAG,"unable to close socket,socket during connection failure", e);
		}
	}

	/**
	 * Works in stages, namely a primary attempt with the configured method and delay, then
	 * fallback methods 1, 3 and 2. Each later stage runs only while connectOK is 0, skipFallback
	 * is false and openFailedReturned is false. The final block publishes either failure or the
	 * connected socket.
	 */
	@Override
	public void run() {
		
		// 1 once any stage has connected, 0 otherwise; each later stage and the final publish read
		// it.
		int connectOK=0;
		BluetoothLog.d(TAG, "BEGIN ConnectThread ");
		
		// An abort requested before the thread starts ends the open as failed without any connect
		// attempt.
		if(manager.isBreakOpenProcess==true)
		{
			BluetoothLog.e(TAG, "user BreakOpenProcess--1" );
			if(manager.setupThread != null)
			{
				manager.setupThread = null;	
			}
			manager.isOpened=false;
			manager.openCondition.open();
		}
		else
		{	
			// A null socket means creation failed in the constructor; the primary stage is skipped
			// and connectOK stays 0.
			if(socket != null)
			{
				// sleepTime 1000 selects a two-try primary, a short delay followed on failure by a
				// fresh socket and a 3 s delay; any other value, for example 3000, uses the single
				// 3 s attempt further down.
				if(manager.sleepTime==1000)//按照参数指定的，先sleep 1s
				{
					try {
						BluetoothLog.d(TAG, "BEGIN mmSocket.connect()--0--"+"sleep 1s"+"--par file indicate sleep 1s");	 
						// The delay before connect: noDelay skips it; needPair 1 with
						// bondedLastTime gives 1 s, needPair 1 without it gives 3 s, and any other
						// needPair gives 1 s.
						if(BluetoothCommManager.noDelay==true)
						{
							BluetoothLog.d(TAG, "user set no delay,so no delay--1");	 
						}
						else
						{
							if(manager.needPair==1)
							{
								if(manager.bondedLastTime==true)//bonded Last Time
								{
									BluetoothLog.d(TAG, "par file indicate need pair,bonded Last Time,so sleep 1s");	
									Thread.sleep(1000);//delay
								}
								else //not  bonded Last Time
								{
									BluetoothLog.d(TAG, "par file indicate need pair,not bonded Last Time,so sleep 3s");	
									Thread.sleep(3000);//delay
								}
							}
							else //need not pair
							{
								BluetoothLog.d(TAG, "par file indicate need not pair,so sleep 1s");	
								Thread.sleep(1000);//delay
							}
						}	
				  
						BluetoothLog.d(TAG, "BEGIN mmSocket.connect()");	
						// connect() blocks until it succeeds or throws; a close from another
						// thread through cancel4 makes it throw an IOException.
						socket.connect();	
						if(usedMethod1==1)
							BluetoothCommManager.userRfCommMethod=1;
						else if(usedMethod2==1)
							BluetoothCommManager.userRfCommMethod=2;
						else if(usedMethod3==1)
							BluetoothCommManager.userRfCommMethod=3;
						// 1000 is saved even when the unbonded path actually waited 3 s, because
						// the short-delay branch succeeded.
						manager.sleepTime=1000;//sleep 1s						
						// Only a currentNeedPair of 0 overrides needPair before saving; otherwise
						// the loaded needPair is saved. A failed save is only logged, and the
						// connection still counts.
						if(manager.currentNeedPair==0)//无蓝牙配对
							manager.needPair=manager.currentNeedPair;			
						//connect成功后保存参数
						BluetoothCommParam commParam=new BluetoothCommParam(manager.rfCommMethod,manager.sleepTime,manager.needPair);
						boolean ret1=manager
							.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.paramFile, commParam);
						if(ret1==false)
						{
							BluetoothLog.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
						}					
						connectOK=1;
					}
					catch (IOException e) 
					{
						// The socket held by manager.setupThread is closed through cancel4. A
						// message containing "Host is down" ends the whole open as failed at once,
						// skipping the retry and every fallback; any other message falls through
						// to the retry.
						BluetoothLog.e(TAG,"connect failed--1--IOException--message="+e.getMessage());						
						
						//停服务
						if(manager.setupThread!=null)
						{		
							manager.setupThread.cancel4();
						}
						if(e.getMessage()!=null&&e.getMessage().contains("Host is down"))
						{
							manager.setupThread=null;	
							manager.isOpened=false;
							manager.openCondition.open();
							return;
						}
						connectOK=0;
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();					
						BluetoothLog.e(TAG,"connect failed--1--InterruptedException");
						//停服务
						if(manager.setupThread!=null)
						{		
							manager.setupThread.cancel4();
						}
						connectOK=0;
					}
					catch (NullPointerException e) 
					{
						e.printStackTrace();
						BluetoothLog.e(TAG,"connect failed--1--NullPointerException");
						if(manager.setupThread!=null)
						{		
							manager.setupThread.cancel4();
						}
						connectOK=0;
					}
					
					// Per the existing comment, the manager has already reported failure to its
					// caller, so a connection made here is closed by cancel4 instead of handed
					// over, the static counter records the late return, and the thread ends.
					if(manager.openFailedReturned==true)//说明已经return了
					{
						BluetoothLog.e(TAG, "openFailedReturned,setup thread now return--1" );
						if(connectOK==1) cancel4();
						BluetoothCommManager.openFailedReturnCount++;
						return;
					}
					
					//sleep 1s失败，再按sleep 3s重试
					if(connectOK==0)
					{
						// With noDelay set, the 3 s retry is skipped entirely, not just its delay.
						if(BluetoothCommManager.noDelay==true)
						{
							BluetoothLog.d(TAG, "user set no delay,so no try delay 3s--1");
						}
						else
						{
							try {
								Thread.sleep(1000);//delay
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}
							
							// Any of these four manager flags turns the retry into an immediate
							// failure report, checked after the 1 s pause so a request made during
							// it is seen.
							if(manager.isBreakOpenProcess==true||manager.isCalibrating==true||manager.isOpenWithPara==true||manager.pairing==true)
							{
								BluetoothLog.e(TAG, "user BreakOpenProcess--2" );
								BluetoothLog.e(TAG,"isBreakOpenProcess="+
								manager.isBreakOpenProcess+","+"isCalibrating="+manager.isCalibrating+","+"isOpenWithPara="+manager.isOpenWithPara+","+"pairing="+manager.pairing);
								if(manager.setupThread!=null)
								{
									manager.setupThread=null;
								}
								manager.isOpened=false;
								manager.openCondition.open();
								return ;
							}
							
							try {
								BluetoothSocket tmp;
								// The retry builds a new socket with the same rfCommMethod, so it
								// sets the same usedMethod flag as the constructor did.
								if(manager.rfCommMethod==1)
								{
									BluetoothLog.d(TAG, "sleep 1s failed,try sleep 3s--RfCommMethod=1");
									usedMethod1=1;
									tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothCommManager.serviceUuid);
								}
								else if(manager.rfCommMethod==2)
								{
									BluetoothLog.d(TAG, "sleep 1s failed,try sleep 3s--RfCommMethod=2");
									usedMethod2=1;
									tmp = ClsUtils.createInsecureRfcommSocket(device.getClass(), device, 6);
								}
								else if(manager.rfCommMethod==3)
								{
									BluetoothLog.d(TAG, "sleep 1s failed,try sleep 3s--RfCommMethod=3");
									usedMethod3=1;
									tmp = device.createRfcommSocketToServiceRecord(BluetoothCommManager.serviceUuid);
								}
								else
								{
									BluetoothLog.d(TAG, "sleep 1s failed,try sleep 3s--RfCommMethod is default");
									usedMethod1=1;
									tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothCommManager.serviceUuid);
								}
								socket = tmp;
								
								if(socket == null) {
									BluetoothLog.e(TAG, "mmSocket == null--1--" );
								}
								else
								{
									// The 3 s wait here is unconditional, since the noDelay case
									// never reaches this branch.
									Thread.sleep(3000);//delay
									BluetoothLog.d(TAG, "BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
									socket.connect();
									if(usedMethod1==1)
										BluetoothCommManager.userRfCommMethod=1;
									else if(usedMethod2==1)
										BluetoothCommManager.userRfCommMethod=2;
									else if(usedMethod3==1)
										BluetoothCommManager.userRfCommMethod=3;
									// 3000 is saved so that the next open starts on the single 3 s
									// path, which succeeded here.
									manager.sleepTime=3000;
									if(manager.currentNeedPair==0)//无蓝牙配对
										manager.needPair=manager.currentNeedPair;
									//connect成功后保存参数
									BluetoothCommParam commParam=new BluetoothCommParam(manager.rfCommMethod,manager.sleepTime,manager.needPair);
									boolean ret1=manager
										.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.paramFile, commParam);
									if(ret1==false)
									{
										BluetoothLog.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
									}
									connectOK=1;
								}
							}
							catch (IOException e) 
							{
								BluetoothLog.e(TAG,"connect failed--1--IOException--message="+e.getMessage());
								//停服务
								if(manager.setupThread!=null)
								{		
									manager.setupThread.cancel4();
								}
								if(e.getMessage()!=null&&e.getMessage().contains("Host is down"))
								{
									manager.setupThread=null;	
									manager.isOpened=false;
									manager.openCondition.open();
									return;
								}
								connectOK=0;
							}
							catch (InterruptedException e) 
							{	
								e.printStackTrace();
								BluetoothLog.e(TAG,"connect failed--1--InterruptedException");
								//停服务
								if(manager.setupThread!=null)
								{		
									manager.setupThread.cancel4();
								}
								connectOK=0;
							}
							catch (IllegalArgumentException e) 
							{
								e.printStackTrace();
								connectOK=0;
							} 
							catch (NoSuchMethodException e) 
							{
								e.printStackTrace();
								connectOK=0;
							}
							catch (IllegalAccessException e) 
							{ 
								e.printStackTrace();
								connectOK=0;
							}
							catch (InvocationTargetException e) 
							{  
								e.printStackTrace();
								connectOK=0;
							}
							catch (NullPointerException e) 
							{
								e.printStackTrace();
								BluetoothLog.e(TAG,"connect failed--2--NullPointerException");
								//停服务
								if(manager.setupThread!=null)
								{		
									manager.setupThread.cancel4();
								}
								connectOK=0;
							}
						}
					}
				}
				else //按照参数指定的，先sleep 3s
				{
					// Single attempt for any sleepTime other than 1000: a 3 s wait unless noDelay,
					// then connect; on success sleepTime 3000 is kept and saved.
					try {
						if(BluetoothCommManager.noDelay==true)
						{
							BluetoothLog.d(TAG, "user set no delay,so no delay--2");	 
						}
						else
						{
							Thread.sleep(3000);//delay
						}
						
						BluetoothLog.d(TAG, "BEGIN mmSocket.connect()--0--"+"sleep 3s"+"--par file indicate sleep 3s");	
						socket.connect();
						
						if(usedMethod1==1)
							BluetoothCommManager.userRfCommMethod=1;
						else if(usedMethod2==1)
							BluetoothCommManager.userRfCommMethod=2;
						else if(usedMethod3==1)
							BluetoothCommManager.userRfCommMethod=3;
						manager.sleepTime=3000;
						if(manager.currentNeedPair==0)//无蓝牙配对
							manager.needPair=manager.currentNeedPair;					
						//connect成功后保存参数
						BluetoothCommParam commParam=new BluetoothCommParam(manager.rfCommMethod,manager.sleepTime,manager.needPair);
						boolean ret1=manager
							.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.paramFile, commParam);
						if(ret1==false)
						{
							BluetoothLog.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
						}				
						connectOK=1;
					}
					catch (IOException e) 
					{
						BluetoothLog.e(TAG,"connect failed--1--IOException--message="+e.getMessage());
						
						//停服务
						if(manager.setupThread!=null)
						{		
							manager.setupThread.cancel4();
						}
						// Same rule as the other stages: "Host is down" ends the open immediately;
						// other IO failures leave connectOK 0 for the fallbacks.
						if(e.getMessage()!=null&&e.getMessage().contains("Host is down"))
						{
							manager.setupThread=null;	
							manager.isOpened=false;
							manager.openCondition.open();
							return;
						}
						connectOK=0;
					}
					catch (InterruptedException e) 
					{	
						e.printStackTrace();
						BluetoothLog.e(TAG,"connect failed--1--InterruptedException");
						//停服务
						if(manager.setupThread!=null)
						{		
							manager.setupThread.cancel4();
						}
						connectOK=0;
					}
					catch (NullPointerException e) 
					{
						e.printStackTrace();
						BluetoothLog.e(TAG,"connect failed--3--NullPointerException");
						//停服务
						if(manager.setupThread!=null)
						{		
							manager.setupThread.cancel4();
						}
						connectOK=0;
					}
				}	
			}
			else
			{
				BluetoothLog.d(TAG, "mmSocket=null--0--");	
				// With no socket the primary counts as failed, so the fallback stages may still
				// connect using methods not yet marked as used.
				connectOK=0;
			}
	
			// No return here: all later stages sit in the else branch, so setting this flag skips
			// them and leaves the thread to finish.
			if(manager.openFailedReturned==true)//说明已经return了
			{
				BluetoothLog.e(TAG, "openFailedReturned,setup thread now return--2" );
				if(connectOK==1) cancel4();
				BluetoothCommManager.openFailedReturnCount++;
			}
			else
			{					
				BluetoothLog.d(TAG, "phone model="+Build.MODEL);	 
				
				// Fallback to method 1 requires SDK 10 or higher, in addition to a failed primary
				// and skipFallback being false.
				if(( connectOK==0)  &&  (manager.skipFallback==false) &&	 (Build.VERSION.SDK_INT >= 10)	) 
				{  
					try {
						Thread.sleep(1000);//delay
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					
					// Besides the four abort flags, one specific Build.MODEL value combined with
					// noDelay also ends the open here without further fallbacks.
					if(manager.isBreakOpenProcess==true||manager.isCalibrating==true||manager.isOpenWithPara==true||manager.pairing==true||(Build.MODEL.equals("MX4")&&BluetoothCommManager.noDelay==true))
					{
						BluetoothLog.e(TAG, "user BreakOpenProcess--4" );
						BluetoothLog.e(TAG,"isBreakOpenProcess="+
						manager.isBreakOpenProcess+","+"isCalibrating="+manager.isCalibrating+","+"isOpenWithPara="+manager.isOpenWithPara+","+"pairing="+manager.pairing);
						if(manager.setupThread!=null)
						{
							manager.setupThread=null;
						}
						manager.isOpened=false;
						manager.openCondition.open();
						return ;		
					}
					
					// Skipped when the primary already used method 1. For example, a loaded
					// rfCommMethod of 1 that fails moves straight on to the method-3 stage.
					if(usedMethod1==0)
					{	
						BluetoothLog.d(TAG, "try connect--RfCommMethod=1"+"--sleep 3s ");
						try {
							socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothCommManager.serviceUuid);
							
							// The flag is set only after creation returns; a reflection exception
							// leaves it 0 and is handled by the outer catches.
							usedMethod1=1;
							
							try {
								if(socket == null) {
									BluetoothLog.e(TAG, "mmSocket == null--2--" );
								}
								else
								{
									if(BluetoothCommManager.noDelay==true)
									{
										BluetoothLog.d(TAG, "user set no delay,so no delay--3");	 
									}
									else
									{
										Thread.sleep(3000);//delay
									}
									
									BluetoothLog.d(TAG, "BEGIN mmSocket.connect()---1 " );
									socket.connect();	
									
									if(usedMethod1==1)
										BluetoothCommManager.userRfCommMethod=1;
									
									// The successful method is recorded as the one to try first
									// next time.
									manager.rfCommMethod=1;
									
									// The saved delay comes from defaultCommParam, not from the
									// delay actually used: 3000 if the default is 3000, otherwise
									// 1000.
									if(manager.defaultCommParam.XCP_getSleepTime()==3000)
									{
										BluetoothLog.d(TAG, "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---1 " );
										manager.sleepTime=3000;
									}
									else
									{
										manager.sleepTime=1000;//sleep 1s
									}
									
									if(manager.currentNeedPair==0)//无蓝牙配对
										manager.needPair=manager.currentNeedPair;					
									//connect成功后保存参数
									BluetoothCommParam commParam=new BluetoothCommParam(manager.rfCommMethod,manager.sleepTime,manager.needPair);
									boolean ret1=manager
										.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.paramFile, commParam);
									if(ret1==false)
									{
										BluetoothLog.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
									}		
									connectOK=1;
								 } 
							}
							catch (IOException e)
							{
								BluetoothLog.e(TAG,"connect failed--2--IOException--message="+e.getMessage());
								//停服务
								if(manager.setupThread!=null)
								{		
									manager.setupThread.cancel4();
								}
								if(e.getMessage()!=null&&e.getMessage().contains("Host is down"))
								{
									manager.setupThread=null;	
									manager.isOpened=false;
									manager.openCondition.open();
									return;
								}
								connectOK=0;
							}	
							catch (InterruptedException e) 
							{
								e.printStackTrace();		
								BluetoothLog.e(TAG,"connect failed--2--InterruptedException");		
								//停服务
								if(manager.setupThread!=null)
								{		
									manager.setupThread.cancel4();
								}
								connectOK=0;
							}
							catch (NullPointerException e) 
							{ 
								e.printStackTrace();
								BluetoothLog.e(TAG,"connect failed--4--NullPointerException");
								if(manager.setupThread!=null)
								{		
									manager.setupThread.cancel4();
								}
								connectOK=0;
							}
						}
						catch (IllegalArgumentException e)
						{
							BluetoothLog.e(TAG,"IllegalArgumentException-", e);
							e.printStackTrace();
							connectOK=0;
						} 
						catch (NoSuchMethodException e) 
						{
							BluetoothLog.e(TAG,"NoSuchMethodException-", e);
							e.printStackTrace();
							connectOK=0;
						}
						catch (IllegalAccessException e) 
						{ 
							BluetoothLog.e(TAG,"IllegalAccessException-", e);
							e.printStackTrace();
							connectOK=0;
						}
						catch (InvocationTargetException e) 
						{  
							BluetoothLog.e(TAG,"InvocationTargetException-", e);
							e.printStackTrace();
							connectOK=0;
						}
					}
				}	
			
				if(manager.openFailedReturned==true)//说明已经return了
				{
					BluetoothLog.e(TAG, "openFailedReturned,setup thread now return--3" );
					if(connectOK==1) cancel4();
					BluetoothCommManager.openFailedReturnCount++;
				}
				else
				{	
					// Unlike the method-1 stage, this one has no SDK condition, so it runs on
					// every version once earlier stages have failed.
					if(( connectOK==0) &&(manager.skipFallback==false)  ) 
					{ 
						try {
							Thread.sleep(1000);//delay
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}
						
						if(manager.isBreakOpenProcess==true||manager.isCalibrating==true||manager.isOpenWithPara==true||manager.pairing==true||(Build.MODEL.equals("MX4")&&BluetoothCommManager.noDelay==true))
						{
							BluetoothLog.e(TAG,"isBreakOpenProcess="+
							manager.isBreakOpenProcess+","+"isCalibrating="+manager.isCalibrating+","+"isOpenWithPara="+manager.isOpenWithPara+","+"pairing="+manager.pairing);
							BluetoothLog.e(TAG, "user BreakOpenProcess--5" );
							if(manager.setupThread!=null)
							{
								manager.setupThread=null;
							}
							manager.isOpened=false;
							manager.openCondition.open();
							return ;		
						}	
						
						//RfCommMethod=3
						if(usedMethod3==0)
						{
							BluetoothLog.d(TAG, "try connect--RfCommMethod=3"+"--sleep 3s ");
							try{
								BluetoothLog.d(TAG, "RfCommMethod=3 " );
								// This public API declares IOException at creation; that case is
								// caught by the outer handler and marks failure without cancel4.
								socket = device.createRfcommSocketToServiceRecord(BluetoothCommManager.serviceUuid);
								usedMethod3=1;
								
								try {
									if(socket == null) {
										BluetoothLog.e(TAG, "mmSocket == null--3--" );
									}
									else
									{	
										if(BluetoothCommManager.noDelay==true)
										{
											BluetoothLog.d(TAG, "user set no delay,so no delay--4");	 
										}
										else
										{
											Thread.sleep(3000);//delay
										}
										
										BluetoothLog.d(TAG, "BEGIN mmSocket.connect()---3 " );
										socket.connect();	
										
										if(usedMethod3==1)
											BluetoothCommManager.userRfCommMethod=3;
										
										// Stores method 3 and a delay chosen from
										// defaultCommParam, the same rule as in the method-1
										// fallback.
										manager.rfCommMethod=3;
										if(manager.defaultCommParam.XCP_getSleepTime()==3000)
										{
											BluetoothLog.d(TAG, "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---2 " );
											manager.sleepTime=3000;
										}
										else
										{
											manager.sleepTime=1000;//sleep 1s
										}
											
										if(manager.currentNeedPair==0)//无蓝牙配对
											manager.needPair=manager.currentNeedPair;					
										//connect成功后保存参数
										BluetoothCommParam commParam=new BluetoothCommParam(manager.rfCommMethod,manager.sleepTime,manager.needPair);
										boolean ret1=manager
											.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.paramFile, commParam);
										if(ret1==false)
										{
											BluetoothLog.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
										}		
										connectOK=1;
									} 					
								}
								catch (IOException e)
								{
									BluetoothLog.e(TAG,"connect failed--4--IOException--message="+e.getMessage());
									//停服务
									if(manager.setupThread!=null)
									{		
										manager.setupThread.cancel4();
									}
									if(e.getMessage()!=null&&e.getMessage().contains("Host is down"))
									{
										manager.setupThread=null;	
										manager.isOpened=false;
										manager.openCondition.open();
										return ;
									}
									connectOK=0;
								}	
								catch (InterruptedException e) 
								{
									e.printStackTrace();		
									BluetoothLog.e(TAG,"connect failed--1--InterruptedException");		
									//停服务
									if(manager.setupThread!=null)
									{		
										manager.setupThread.cancel4();
									}
									connectOK=0;
								}
								catch (NullPointerException e) 
								{ 
									e.printStackTrace();
									BluetoothLog.e(TAG,"connect failed--6--NullPointerException");
									if(manager.setupThread!=null)
									{		
										manager.setupThread.cancel4();
									}
									connectOK=0;
								}
							}
							catch (IOException e)
							{
								e.printStackTrace();
								connectOK=0;
							}
							catch (IllegalArgumentException e)
							{
								BluetoothLog.e(TAG,"IllegalArgumentException-", e);
								e.printStackTrace();
								connectOK=0;
							} 
						}	
					}	
					
					if(manager.openFailedReturned==true)//说明已经return了
					{
						BluetoothLog.e(TAG, "openFailedReturned,setup thread now return--4" );
						if(connectOK==1) cancel4();
						BluetoothCommManager.openFailedReturnCount++;
					}
					else
					{		
						// Last fallback, method 2, reached only when methods 1 and 3 have failed
						// or were skipped and no late failure has been reported.
						if(( connectOK==0)  &&(manager.skipFallback==false) ) 
						{ 
							try {
								Thread.sleep(1000);//delay
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}	
							
							if(manager.isBreakOpenProcess==true||manager.isCalibrating==true||manager.isOpenWithPara==true||manager.pairing==true||(Build.MODEL.equals("MX4")&&BluetoothCommManager.noDelay==true))
							{
								BluetoothLog.e(TAG, "user BreakOpenProcess--6" );
								BluetoothLog.e(TAG,"isBreakOpenProcess="+
								manager.isBreakOpenProcess+","+"isCalibrating="+manager.isCalibrating+","+"isOpenWithPara="+manager.isOpenWithPara+","+"pairing="+manager.pairing);
								
								if(manager.setupThread!=null)
								{
									manager.setupThread=null;
								}
								manager.isOpened=false;
								manager.openCondition.open();
								return ;		
							}	
							
							//RfCommMethod=2
							if(usedMethod2==0)
							{
								BluetoothLog.d(TAG, "try connect--RfCommMethod=2"+"--sleep 3s ");
								try{
									BluetoothLog.d(TAG, "RfCommMethod=2 " );
									socket = ClsUtils.createInsecureRfcommSocket(device.getClass(), device, 6);
									usedMethod2=1;
									
									try {
										if(socket == null) {
											BluetoothLog.e(TAG, "mmSocket == null--4--" );
										}
										else
										{
											if(BluetoothCommManager.noDelay==true)
											{
												BluetoothLog.d(TAG, "user set no delay,so no delay--5");	 
											}
											else
											{
												Thread.sleep(3000);//delay
											}
											
											BluetoothLog.d(TAG, "BEGIN mmSocket.connect()---2 " );
											socket.connect();	
											if(usedMethod2==1)
												BluetoothCommManager.userRfCommMethod=2;
											// In this stage parameters are updated and saved only
											// when currentNeedPair is 0; otherwise the connection
											// still counts as successful but rfCommMethod,
											// sleepTime and the file keep their earlier values.
											if(manager.currentNeedPair==0)//无蓝牙配对  
											{
												manager.needPair=manager.currentNeedPair;
												manager.rfCommMethod=2;
												if(manager.defaultCommParam.XCP_getSleepTime()==3000)
												{
													BluetoothLog.d(TAG, "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---3 " );
													manager.sleepTime=3000;
												}
												else
												{
													manager.sleepTime=1000;//sleep 1s
												}
												BluetoothCommParam commParam=new BluetoothCommParam(manager.rfCommMethod,manager.sleepTime,manager.needPair);
												boolean ret1=manager
												.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.paramFile, commParam);
												if(ret1==false)
												{
													BluetoothLog.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
												}	
											}		
											connectOK=1;
										} 
									}
									catch (IOException e)
									{
										BluetoothLog.e(TAG,"connect failed--3--IOException--message="+e.getMessage());
										if(manager.setupThread!=null)
										{		
											manager.setupThread.cancel4();
										}
										if(e.getMessage()!=null&&e.getMessage().contains("Host is down"))
										{
											manager.setupThread=null;	
											manager.isOpened=false;
											manager.openCondition.open();
											return ;
										}
										connectOK=0;
									}	
									catch (InterruptedException e) 
									{
										e.printStackTrace();	
										BluetoothLog.e(TAG,"connect failed--3--InterruptedException");	
										if(manager.setupThread!=null)
										{		
											manager.setupThread.cancel4();
										}
										connectOK=0;
									}
									catch (NullPointerException e) 
									{ 
										e.printStackTrace();
										BluetoothLog.e(TAG,"connect failed--7--NullPointerException");
										if(manager.setupThread!=null)
										{		
											manager.setupThread.cancel4();
										}
										connectOK=0;
									}
								}
								catch (IllegalArgumentException e) 
								{
									e.printStackTrace();
									connectOK=0;
								} 
								catch (NoSuchMethodException e) 
								{
									e.printStackTrace();
									connectOK=0;
								}
								catch (IllegalAccessException e) 
								{ 
									e.printStackTrace();
									connectOK=0;
								}
								catch (InvocationTargetException e) 
								{  
									e.printStackTrace();
									connectOK=0;
								}
							}
						}	
						
						/**
						 * socket没有connect上的情况，返回实例化信箱失败
						 */
						if(connectOK==0) 
						{  
							// Failure after all stages: the manager's thread reference is cleared
							// and openCondition is opened with isOpened false.
							BluetoothLog.e(TAG, "connect failed");
							manager.setupThread=null;
							manager.isOpened=false;
							manager.openCondition.open();
						}
						else{
							BluetoothLog.d(TAG, "connect ok");
							//这一setSocket必须在open前，否则可能出现读卡立即返回了，但是还没准备好
							manager.connectedSocket =socket;
							
							manager.setupThread=null;
							// Any earlier ConnectedThread2 is cancelled and dropped so that the
							// new one, built on this socket, replaces it.
							if(manager.connectedThread!=null)
							{
								//停服务
								manager.connectedThread.cancel();
								manager.connectedThread=null;
							}
							manager.connectedThread = new ConnectedThread2(manager, socket);
							// The reader thread is started before isOpened is set.
							manager.connectedThread.start();
							
							try {
								// isOpened becomes true and openCondition is opened only after the
								// new thread has started and 50 ms have passed.
								Thread.sleep(50);//delay
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							manager.isOpened=true;
							manager.openCondition.open();
						}
					}
				}
			}
		}	
	}
}
