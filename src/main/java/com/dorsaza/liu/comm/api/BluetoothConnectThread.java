/*
 * Opens an RFCOMM socket to one Bluetooth device on its own thread and publishes the result
 * through fields of the shared BluetoothCommManager. The constructor settles the socket-creation
 * method, the pre-connect delay and the pairing flag from the saved parameter file, the manager's
 * base table or one-shot test values, then builds the first socket. run() connects with that
 * method and may retry it once after a longer wait. It then falls back to whichever other creation
 * methods have not been tried, re-checking abort flags before each new attempt and saving the
 * combination that connected. Waiters are released by opening connectCondition, and cancel3 closes
 * the current socket, normally under the manager's socketObjectLock.
 */
package com.dorsaza.liu.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

/**
 * run reads back the rfCommMethod, sleepTime and needPair values that the constructor wrote into
 * the manager, so the order must stay the same: construct first, then start the thread.
 */
class BluetoothConnectThread extends Thread
{
  /**
   * Shared with the rest of the program. This thread reads flags from it (abort, test, pairing,
   * calibration) and writes its results into it (connectSucceeded, connectedSocket,
   * connectedThread, setupThread).
   */
  final BluetoothCommManager manager;
  private final BluetoothDevice device;
  /**
   * The socket of the current attempt. Each retry or fallback overwrites it with a fresh socket,
   * and cancel3 closes it and sets it to null. On success the same object becomes
   * manager.connectedSocket and is handed to the new ConnectedThread.
   */
  private BluetoothSocket socket;
  // Set to 1 once the matching RfComm method has been used to create the socket
  private int triedMethod1 = 0;
  /**
   * As with triedMethod1, a 1 here stops the fallback stages in run from using this method again.
   * After a connect, the flags are also read in the order 1, 2, 3 to pick the value copied into
   * testRfCommMethod.
   */
  private int triedMethod2 = 0;
  private int triedMethod3 = 0;

  /**
   * Only prepares the attempt; no connection is made here. A failure to create the socket leaves
   * socket null instead of throwing, and run treats that as a failed first attempt.
   */
  public BluetoothConnectThread(BluetoothCommManager manager, BluetoothDevice paramBluetoothDevice)
  {
    this.manager = manager;
    this.device = paramBluetoothDevice;
    
    // A null result means no saved parameters could be read, so the values come from the manager's
    // baseTableParam instead. Either way the three values are written into the manager's fields,
    // not into this thread.
    BluetoothCommParam localBluetoothCommParam = this.manager.loadBluetoothCommParameterFromFileSystem(BluetoothCommManager.context);
    if (localBluetoothCommParam == null){
      BluetoothLog.d("BluetoothCommManager_noAck", "load par from FileSystem failed, load it from base table");
      this.manager.rfCommMethod = this.manager.baseTableParam.XCP_getRfCommMethod();
      this.manager.sleepTime = this.manager.baseTableParam.XCP_getSleepTime();
      this.manager.needPair = this.manager.baseTableParam.XCP_getNeedPair();
      BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("phone model=").append(Build.MODEL).append(",RfCommMethod=").append(this.manager.rfCommMethod).append(",sleepTime=").append(this.manager.sleepTime).append(",needPair=").append(this.manager.needPair).toString());
    }else{
      BluetoothLog.d("BluetoothCommManager_noAck", "load par from FileSystem successful");
      this.manager.rfCommMethod = localBluetoothCommParam.XCP_getRfCommMethod();
      this.manager.sleepTime = localBluetoothCommParam.XCP_getSleepTime();
      this.manager.needPair = localBluetoothCommParam.XCP_getNeedPair();
      BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("phone model=").append(Build.MODEL).append(",RfCommMethod=").append(this.manager.rfCommMethod).append(",sleepTime=").append(this.manager.sleepTime).append(",needPair=").append(this.manager.needPair).toString());
    }
    
    // Test mode overrides whatever the file or base table supplied, so a caller can force a
    // method, a delay and a pairing flag for an attempt.
    if (BluetoothCommManager.isTestMode){
      BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("isTestMode-user parameter:needPair=").append(BluetoothCommManager.testNeedPair).append(",rfCommMethod=").append(BluetoothCommManager.testRfCommMethod).append(",sleepTime=").append(BluetoothCommManager.testSleepTime).toString());
      this.manager.needPair = BluetoothCommManager.testNeedPair;
      this.manager.rfCommMethod = BluetoothCommManager.testRfCommMethod;
      this.manager.sleepTime = BluetoothCommManager.testSleepTime;
    }else{
      BluetoothLog.d("BluetoothCommManager_noAck", "is not in TestMode");
    }
    
    // Clearing isTestMode here makes the override apply to one connect thread only. The test
    // fields are then set to the values now in force, and run later overwrites testRfCommMethod
    // with the method that actually connected.
    BluetoothCommManager.isTestMode = false;
    BluetoothCommManager.testNeedPair = this.manager.needPair;
    BluetoothCommManager.testSleepTime = this.manager.sleepTime;
    BluetoothCommManager.testRfCommMethod = this.manager.rfCommMethod;

    BluetoothSocket localObject2 = null;
    BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("Build.VERSION.SDK_INT=").append(Build.VERSION.SDK_INT).toString());
    // On SDK levels below 10, method 3 is forced whatever the settings said. run's fallback stage
    // for method 1 is also skipped on these levels.
    if (Build.VERSION.SDK_INT < 10){
      BluetoothLog.d("BluetoothCommManager_noAck", "Build.VERSION.SDK_INT<10,use RfCommMethod 3");
      this.manager.rfCommMethod = ((byte)3);
    }
    // Method 1 builds an insecure socket from the service UUID and method 2 an insecure socket
    // with the fixed argument 6, both through ClsUtils. Method 3 uses the platform's
    // createRfcommSocketToServiceRecord with the same UUID. Any other stored value is rewritten to
    // 3, so after this block rfCommMethod is 1, 2 or 3. Each tried flag is set before its creation
    // call, so a method whose creation throws still counts as tried and the fallback will not
    // attempt it again.
    try{
      if (this.manager.rfCommMethod == 1){
          BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("RfCommMethod=1,phone model=").append(Build.MODEL).toString());
          triedMethod1 = 1;
          localObject2 = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothCommManager.serviceUuid);
      }else if (this.manager.rfCommMethod == 2){
        BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("RfCommMethod=2,phone model=").append(Build.MODEL).toString());
        triedMethod2 = 1;
        localObject2 = ClsUtils.createInsecureRfcommSocket(device.getClass(), device, 6);
      } else if (this.manager.rfCommMethod == 3){
        BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("RfCommMethod=3,phone model=").append(Build.MODEL).toString());
        triedMethod3 = 1;
    	      localObject2 = this.device.createRfcommSocketToServiceRecord(BluetoothCommManager.serviceUuid);
      }else{
        BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("RfCommMethod is default,phone model=").append(Build.MODEL).toString());
        triedMethod3 = 1;
        this.manager.rfCommMethod = ((byte)3);
          localObject2 = this.device.createRfcommSocketToServiceRecord(BluetoothCommManager.serviceUuid);
      }
    }
    catch (IOException localIOException){
      // Each failure is only logged. localObject2 keeps its null, so socket ends up null and run
      // goes straight to the stage after the first attempts. The reflection-related exception
      // types are declared by the ClsUtils calls used for methods 1 and 2.
      BluetoothLog.logException("BluetoothCommManager_noAck", "create() failed", localIOException);
    }
      catch (IllegalArgumentException localIllegalArgumentException){
        BluetoothLog.logException("BluetoothCommManager_noAck", "IllegalArgumentException-", localIllegalArgumentException);
        localIllegalArgumentException.printStackTrace();
      }
      catch (NoSuchMethodException localNoSuchMethodException){
        BluetoothLog.logException("BluetoothCommManager_noAck", "NoSuchMethodException-", localNoSuchMethodException);
        localNoSuchMethodException.printStackTrace();
      }
      catch (IllegalAccessException localIllegalAccessException){
        BluetoothLog.logException("BluetoothCommManager_noAck", "IllegalAccessException-", localIllegalAccessException);
        localIllegalAccessException.printStackTrace();
      }
      catch (InvocationTargetException localInvocationTargetException){
        BluetoothLog.logException("BluetoothCommManager_noAck", "InvocationTargetException-", localInvocationTargetException);
        localInvocationTargetException.printStackTrace();
      }
    // Written once, after the try, so every outcome of the creation above ends in this single
    // assignment.
    this.socket = localObject2;
  }

  /**
   * Closes the current socket and clears the field, so later null checks see it gone. When the
   * manager's readBlockFlag is set, the socket is closed without taking socketObjectLock.
   * Otherwise the method waits up to one second for the lock.
   */
  public void cancel3()
  {
    try{
      BluetoothLog.d("BluetoothCommManager_noAck", "SetupConnectionThread--cancel()");
      if (BluetoothCommManager.readBlockFlag){
          BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("SetupConnectionThread--cancel()--readBlockFlag=").append(BluetoothCommManager.readBlockFlag).toString());
          if (this.socket != null){
            this.socket.close();
            this.socket = null;
          }
      }else{
          boolean bool = false;
          try
          {
            // A timeout or an interrupt leaves bool false. The socket is closed anyway, and the
            // lock is released below only when it was actually acquired.
            bool = this.manager.socketObjectLock.tryLock(1L, TimeUnit.SECONDS);
          }
          catch (InterruptedException localInterruptedException)
          {
            localInterruptedException.printStackTrace();
          }
          BluetoothLog.d("BluetoothCommManager_noAck", "SetupConnectionThread--cancel()--get socketObjectLock");
          if (this.socket != null)
          {
            this.socket.close();
            this.socket = null;
          }
          if (bool){
        	  this.manager.socketObjectLock.unlock();
          }
      }
    }
    catch (IOException localIOException){
      // If close throws, the exception is logged and socket keeps its old reference, so a later
      // cancel3 call will try to close it again.
      BluetoothLog.logException("BluetoothCommManager_noAck", "unable to close socket,socket during connection failure", localIOException);
    }
  }

  /**
   * Exit rules: a success or a final failure sets connectSucceeded and opens connectCondition, so
   * any waiter is released. If openFailedReturned is seen, the method returns without touching
   * either and bumps setupThreadReturnCount.
   */
  @Override
  public void run()
  {
    // Tracks the outcome across all stages: 0 while no attempt has connected, 1 once one has.
    // Every later stage and the final success or failure branch depend on it.
    int flag = 0;
    BluetoothLog.d("BluetoothCommManager_noAck", "BEGIN ConnectThread ");
    // Checked once before any delay. An abort requested between construction and start ends the
    // thread at once as a failure, without touching the socket.
    if (this.manager.isBreakOpenProcess){
        BluetoothLog.e("BluetoothCommManager_noAck", "user BreakOpenProcess--1");
        if (this.manager.setupThread != null)
            this.manager.setupThread = null;
        this.manager.connectSucceeded = false;
        this.manager.connectCondition.open();
        return;
    }else if (this.socket != null){
      // Only an exact 1000 takes this path; 3000 or any other value goes to the else branch. The
      // delay here depends on pairing: none with userNoDelay, 1 s when needPair is not 1, and with
      // needPair 1, 1 s if bondedLastTime is set and 3 s otherwise. For example, sleepTime 1000,
      // needPair 1 and bondedLastTime false give a 3 s wait before connect.
      if (this.manager.sleepTime == 1000)
      {
        try{
            BluetoothLog.d("BluetoothCommManager_noAck", "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
            if (BluetoothCommManager.userNoDelay)
                BluetoothLog.d("BluetoothCommManager_noAck", "user set no delay,so no delay--1");
            else if (this.manager.needPair == 1)
            {
                if (this.manager.bondedLastTime)
                {
                    BluetoothLog.d("BluetoothCommManager_noAck", "par file indicate need pair,bonded Last Time,so sleep 1s");
                    Thread.sleep(1000L);
                }
                else
                {
                    BluetoothLog.d("BluetoothCommManager_noAck", "par file indicate need pair,not bonded Last Time,so sleep 3s");
                    Thread.sleep(3000L);
                }
            }
            else
            {
                BluetoothLog.d("BluetoothCommManager_noAck", "par file indicate need not pair,so sleep 1s");
                Thread.sleep(1000L);
            }
            BluetoothLog.d("BluetoothCommManager_noAck", "BEGIN mmSocket.connect()");
            // Blocks until the link is up or fails. Everything after it in this try runs only on
            // success.
            this.socket.connect();
            if (this.triedMethod1 == 1)
                BluetoothCommManager.testRfCommMethod = 1;
            else if (this.triedMethod2 == 1)
                BluetoothCommManager.testRfCommMethod = 2;
            else if (this.triedMethod3 == 1)
                BluetoothCommManager.testRfCommMethod = 3;

            // needPair is replaced only when needPairSetting is 0; any other setting keeps the
            // value chosen in the constructor. The combination is then saved, so the next
            // constructor loads it from the file.
            this.manager.sleepTime = 1000;
            if (this.manager.needPairSetting == 0)
                this.manager.needPair = this.manager.needPairSetting;

            BluetoothCommParam localBluetoothCommParam2 = new BluetoothCommParam(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
            // A failed save is only logged; the connection still counts as made.
            if (!this.manager.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.context, localBluetoothCommParam2)){
                BluetoothLog.e("BluetoothCommManager_noAck", "saveBluetoothCommParameterToFileSystem() failed");
            }
            flag = 1;
        }catch (IOException localIOException){
            BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("connect failed--1--IOException--message=").append(localIOException.getMessage()).toString());
            if (this.manager.setupThread != null)
                this.manager.setupThread.cancel3();
            if (localIOException.getMessage().contains("Host is down")){
                this.manager.setupThread = null;
                this.manager.connectSucceeded = false;
                this.manager.connectCondition.open();
                return;
            }
        }
        catch (InterruptedException localInterruptedException){
            localInterruptedException.printStackTrace();
            BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--1--InterruptedException");
            if (this.manager.setupThread != null){
                this.manager.setupThread.cancel3();
            }
        }
        catch (NullPointerException localNullPointerException){
            localNullPointerException.printStackTrace();
            BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--1--NullPointerException");
            if (this.manager.setupThread != null)
                this.manager.setupThread.cancel3();
        }
        // openFailedReturned means the open call has already given up. The thread closes a socket
        // it connected, leaves and counts its return.
        if (this.manager.openFailedReturned){
            BluetoothLog.e("BluetoothCommManager_noAck", "openFailedReturned,setup thread now return--1");
            if (flag == 1)
                cancel3();
            BluetoothCommManager.setupThreadReturnCount = (1 + BluetoothCommManager.setupThreadReturnCount);
            return;
        }else if (flag == 0){
            if (BluetoothCommManager.userNoDelay)
                BluetoothLog.d("BluetoothCommManager_noAck", "user set no delay,so no try delay 3s--1");
            else{
                try{
                    // The 1 s pause comes before the abort check, so a flag set during the pause
                    // is still honoured.
                    Thread.sleep(1000L);
                }catch (InterruptedException localInterruptedException2){
                    localInterruptedException2.printStackTrace();
                }
                
                // Any of these flags ends the thread as a failure: an explicit break, calibration,
                // opening with parameters, or pairing in progress. setupThread is cleared and the
                // waiter is released without another attempt.
                if (this.manager.isBreakOpenProcess || this.manager.isCalibrating || this.manager.isOpenWithPara || this.manager.pairing){
                    BluetoothLog.e("BluetoothCommManager_noAck", "user BreakOpenProcess--2");
                    BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("isBreakOpenProcess=").append(this.manager.isBreakOpenProcess).append(",isCalibrating=").append(this.manager.isCalibrating).append(",isOpenWithPara=").append(this.manager.isOpenWithPara).append(",pairing=").append(this.manager.pairing).toString());
                    if (this.manager.setupThread != null)
                        this.manager.setupThread = null;
                    this.manager.connectSucceeded = false;
                    this.manager.connectCondition.open();
                    return;
                }

                // A new socket is built because the previous one may have been closed by cancel3
                // in the catch above. Methods 1 to 3 mirror the constructor, and the last branch,
                // for any other value, uses method 1's creation.
                try{
                    if (this.manager.rfCommMethod == 1){
                        BluetoothLog.d("BluetoothCommManager_noAck", "sleep 1s failed,try sleep 3s--RfCommMethod=1");
                        triedMethod1 = 1;
                        this.socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothCommManager.serviceUuid);
                    }else if (this.manager.rfCommMethod == 2){
                        BluetoothLog.d("BluetoothCommManager_noAck", "sleep 1s failed,try sleep 3s--RfCommMethod=2");
                        triedMethod2 = 1;
                        this.socket = ClsUtils.createInsecureRfcommSocket(device.getClass(), device, 6);
                    }else if (this.manager.rfCommMethod == 3){
                        BluetoothLog.d("BluetoothCommManager_noAck", "sleep 1s failed,try sleep 3s--RfCommMethod=3");
                        triedMethod3 = 1;
                        this.socket = device.createRfcommSocketToServiceRecord(BluetoothCommManager.serviceUuid);
                    }else{
                        BluetoothLog.d("BluetoothCommManager_noAck", "sleep 1s failed,try sleep 3s--RfCommMethod is default");
                        triedMethod1 = 1;
                        this.socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothCommManager.serviceUuid);
                    }

                    // A null socket is only logged; flag stays 0 and the fallback stages follow.
                    if (this.socket == null)
                        BluetoothLog.e("BluetoothCommManager_noAck", "mmSocket == null--1--");
                    else{
                        Thread.sleep(3000L);
                        BluetoothLog.d("BluetoothCommManager_noAck", "BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
                        this.socket.connect();
                        if (this.triedMethod1 == 1)
                            BluetoothCommManager.testRfCommMethod = 1;
                        else if (this.triedMethod2 == 1)
                            BluetoothCommManager.testRfCommMethod = 2;
                        else if (this.triedMethod3 == 1)
                            BluetoothCommManager.testRfCommMethod = 3;
                            
                        // Saving 3000 means the next constructor reads a sleepTime that is not
                        // 1000, so the next run goes straight to the 3 s branch below instead of
                        // trying 1 s first. Example: method 3 fails after 1 s but connects after 3
                        // s, and the file then holds method 3 with 3000.
                        this.manager.sleepTime = 3000;
                        if (this.manager.needPairSetting == 0)
                            this.manager.needPair = this.manager.needPairSetting;
                          
                        BluetoothCommParam localBluetoothCommParam2 = new BluetoothCommParam(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
                        if (!this.manager.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.context, localBluetoothCommParam2)){
                            BluetoothLog.e("BluetoothCommManager_noAck", "saveBluetoothCommParameterToFileSystem() failed");
                        }
                        flag = 1;
                    }
                }
                catch (IOException localIOException2){
                    // Same handling as in the first attempt: close the setup thread's socket, stop
                    // for good on "Host is down", and otherwise continue to the fallback with flag
                    // 0.
                    BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("connect failed--1--IOException--message=").append(localIOException2.getMessage()).toString());
                    if (this.manager.setupThread != null)
                        this.manager.setupThread.cancel3();
                    if (localIOException2.getMessage().contains("Host is down")){
                        this.manager.setupThread = null;
                        this.manager.connectSucceeded = false;
                        this.manager.connectCondition.open();
                        return;
                    }
                }
                catch (InterruptedException localInterruptedException3){
                    localInterruptedException3.printStackTrace();
                    BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--1--InterruptedException");
                    if (this.manager.setupThread != null)
                    {
                        this.manager.setupThread.cancel3();
                    }
                }
                catch (IllegalArgumentException localIllegalArgumentException){
                    // Creation errors from the ClsUtils calls are only printed. flag stays 0, so
                    // the fallback stages run next.
                    localIllegalArgumentException.printStackTrace();
                }
                catch (NoSuchMethodException localNoSuchMethodException){
                    localNoSuchMethodException.printStackTrace();
                  }
                catch (IllegalAccessException localIllegalAccessException){
                    localIllegalAccessException.printStackTrace();
                  } 
                catch (InvocationTargetException localInvocationTargetException){
                    localInvocationTargetException.printStackTrace();
                  }
                catch (NullPointerException localNullPointerException2){
                    localNullPointerException2.printStackTrace();
                    BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--2--NullPointerException");
                    if (this.manager.setupThread != null)
                        this.manager.setupThread.cancel3();
                }
            }
        }
      }else{
        // The 3 s path, taken for any sleepTime other than 1000. It makes a single attempt; on
        // failure there is no same-method retry, and control passes straight to the fallback
        // stages.
        try{
            if (BluetoothCommManager.userNoDelay)
                BluetoothLog.d("BluetoothCommManager_noAck", "user set no delay,so no delay--2");
            else
                Thread.sleep(3000L);
            BluetoothLog.d("BluetoothCommManager_noAck", "BEGIN mmSocket.connect()--0--sleep 3s--par file indicate sleep 3s");
            this.socket.connect();
            if (this.triedMethod1 == 1)
                BluetoothCommManager.testRfCommMethod = 1;
            else if (this.triedMethod2 == 1)
                BluetoothCommManager.testRfCommMethod = 2;
            else if (this.triedMethod3 == 1)
                BluetoothCommManager.testRfCommMethod = 3;
                
            // Success here saves sleepTime 3000, so the next run takes this path again.
            this.manager.sleepTime = 3000;
            if (this.manager.needPairSetting == 0)
                this.manager.needPair = this.manager.needPairSetting;
            BluetoothCommParam localBluetoothCommParam2 = new BluetoothCommParam(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
            if (!this.manager.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.context, localBluetoothCommParam2)){
                BluetoothLog.e("BluetoothCommManager_noAck", "saveBluetoothCommParameterToFileSystem() failed");
            }
            flag = 1;
        }catch (IOException localIOException3){
            // Same rules as the other catches: "Host is down" ends the thread as a failure, and
            // other errors leave flag at 0 for the fallback.
            BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("connect failed--1--IOException--message=").append(localIOException3.getMessage()).toString());
            if (this.manager.setupThread != null)
                this.manager.setupThread.cancel3();
            if (localIOException3.getMessage().contains("Host is down")){
                this.manager.setupThread = null;
                this.manager.connectSucceeded = false;
                this.manager.connectCondition.open();
                return;
            }
        }catch (InterruptedException localInterruptedException4){
            localInterruptedException4.printStackTrace();
            BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--1--InterruptedException");
            if (this.manager.setupThread != null)
                this.manager.setupThread.cancel3();
        }catch (NullPointerException localNullPointerException3){
            localNullPointerException3.printStackTrace();
            BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--3--NullPointerException");
            if (this.manager.setupThread != null)
                this.manager.setupThread.cancel3();
        }
      }
    }else{
      // No socket could be created in the constructor. flag stays 0, so only the fallback stages
      // can still connect.
      BluetoothLog.d("BluetoothCommManager_noAck", "mmSocket=null--0--");
    }
    
    if (this.manager.openFailedReturned){
      // Second of the four openFailedReturned checks. They sit between stages, so a thread whose
      // open call has given up stops before starting another attempt.
      BluetoothLog.e("BluetoothCommManager_noAck", "openFailedReturned,setup thread now return--2");
        if (flag == 1)
            cancel3();
        BluetoothCommManager.setupThreadReturnCount = (1 + BluetoothCommManager.setupThreadReturnCount);
        return;
    }else{
        BluetoothLog.d("BluetoothCommManager_noAck", new StringBuilder().append("phone model=").append(Build.MODEL).toString());
        // Fall back to the RfComm methods not tried yet: 1, then 3, then 2
        if ((flag == 0) && (!this.manager.isOpenWithBlockFalse) && (Build.VERSION.SDK_INT >= 10)){
            // Each fallback stage pauses 1 s and then re-reads the abort flags. A device whose
            // Build.MODEL equals "MX4" with userNoDelay set also stops here as a failure.
            try{
                Thread.sleep(1000L);
            }catch (InterruptedException localInterruptedException5){
              localInterruptedException5.printStackTrace();
            }
            if (this.manager.isBreakOpenProcess || this.manager.isCalibrating || this.manager.isOpenWithPara || this.manager.pairing || ((Build.MODEL.equals("MX4")) && (BluetoothCommManager.userNoDelay))){
                BluetoothLog.e("BluetoothCommManager_noAck", "user BreakOpenProcess--4");
                BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("isBreakOpenProcess=").append(this.manager.isBreakOpenProcess).append(",isCalibrating=").append(this.manager.isCalibrating).append(",isOpenWithPara=").append(this.manager.isOpenWithPara).append(",pairing=").append(this.manager.pairing).toString());
                if (this.manager.setupThread != null)
                    this.manager.setupThread = null;
                this.manager.connectSucceeded = false;
                this.manager.connectCondition.open();
                return;
            }
            
            // Each fallback stage runs only if its method has not been used. Example: the settings
            // gave method 3, which failed; this stage tries method 1, the next stage skips 3, and
            // the last tries 2. If the settings gave method 1, this stage is skipped and 3 then 2
            // are tried.
            if (this.triedMethod1 == 0)
            {
                BluetoothLog.d("BluetoothCommManager_noAck", "try connect--RfCommMethod=1--sleep 3s ");
                try
                {
                    this.socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothCommManager.serviceUuid);
                    // Unlike in the constructor, the flag is set after creation, so if creation
                    // throws, triedMethod1 stays 0. No later stage uses method 1, so nothing else
                    // depends on it.
                    triedMethod1 = 1;
                    try
                    {
                    if (this.socket == null)
                    {
                        BluetoothLog.e("BluetoothCommManager_noAck", "mmSocket == null--2--");
                    }else{
                        if (BluetoothCommManager.userNoDelay)
                        {
                            BluetoothLog.d("BluetoothCommManager_noAck", "user set no delay,so no delay--3");
                        }
                        else
                        {
                            // Every fallback attempt waits 3 s unless userNoDelay is set; the
                            // configured sleepTime plays no part here.
                            Thread.sleep(3000L);
                        }
                        
                        BluetoothLog.d("BluetoothCommManager_noAck", "BEGIN mmSocket.connect()---1 ");
                        this.socket.connect();
                        if (this.triedMethod1 == 1)
                        {
                            BluetoothCommManager.testRfCommMethod = 1;
                        }
                        
                        this.manager.rfCommMethod = 1;
                        // The saved sleepTime comes from the base table, not from the wait just
                        // used: 3000 only when the base table says 3000, otherwise 1000. So a
                        // phone whose base table says 1000 saves 1000 even though this attempt
                        // waited 3 s.
                        if (this.manager.baseTableParam.XCP_getSleepTime() == 3000)
                        {
                            BluetoothLog.d("BluetoothCommManager_noAck", "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---1 ");
                            this.manager.sleepTime = 3000;
                        }
                        else
                        {
                            this.manager.sleepTime = 1000;
                        }
                        if (this.manager.needPairSetting == 0)
                        {
                            this.manager.needPair = this.manager.needPairSetting;
                        }
                        BluetoothCommParam localBluetoothCommParam4 = new BluetoothCommParam(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
                        if (!this.manager.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.context, localBluetoothCommParam4))
                        {
                            BluetoothLog.e("BluetoothCommManager_noAck", "saveBluetoothCommParameterToFileSystem() failed");
                        }
                        flag = 1;
                    }
                    }
                    catch (IOException localIOException4)
                    {
                      // As in the earlier stages, "Host is down" stops the thread as a failure.
                      // Any other error leaves flag 0, so the method-3 stage can still run.
                      BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("connect failed--2--IOException--message=").append(localIOException4.getMessage()).toString());
                      if (this.manager.setupThread != null)
                      {
                        this.manager.setupThread.cancel3();
                      }
                      if (localIOException4.getMessage().contains("Host is down"))
                      {
                        this.manager.setupThread = null;
                        this.manager.connectSucceeded = false;
                        this.manager.connectCondition.open();
                        return;
                      }
                    }
                    catch (InterruptedException localInterruptedException7)
                    {
                      localInterruptedException7.printStackTrace();
                      BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--2--InterruptedException");
                      if (this.manager.setupThread != null)
                      {
                        this.manager.setupThread.cancel3();
                      }
                    }
                    catch (NullPointerException localNullPointerException4)
                    {
                      localNullPointerException4.printStackTrace();
                      BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--4--NullPointerException");
                      if (this.manager.setupThread != null)
                      {
                        this.manager.setupThread.cancel3();
                      }
                    }
                }
                  catch (IllegalArgumentException localIllegalArgumentException2)
                  {
                    // These come from creating the method-1 socket. They are logged and flag stays
                    // 0.
                    BluetoothLog.logException("BluetoothCommManager_noAck", "IllegalArgumentException-", localIllegalArgumentException2);
                    localIllegalArgumentException2.printStackTrace();
                  }
                  catch (NoSuchMethodException localNoSuchMethodException2)
                  {
                    BluetoothLog.logException("BluetoothCommManager_noAck", "NoSuchMethodException-", localNoSuchMethodException2);
                    localNoSuchMethodException2.printStackTrace();
                  }
                  catch (IllegalAccessException localIllegalAccessException2)
                  {
                    BluetoothLog.logException("BluetoothCommManager_noAck", "IllegalAccessException-", localIllegalAccessException2);
                    localIllegalAccessException2.printStackTrace();
                  }
                  catch (InvocationTargetException localInvocationTargetException2)
                  {
                    BluetoothLog.logException("BluetoothCommManager_noAck", "InvocationTargetException-", localInvocationTargetException2);
                    localInvocationTargetException2.printStackTrace();
                  }
            }       
          }
          if (this.manager.openFailedReturned)
          {
            // Third openFailedReturned check: a thread whose open call gave up closes any socket
            // it connected and leaves.
            BluetoothLog.e("BluetoothCommManager_noAck", "openFailedReturned,setup thread now return--3");
            if (flag == 1)
                cancel3();
            BluetoothCommManager.setupThreadReturnCount = (1 + BluetoothCommManager.setupThreadReturnCount);
            return;
          }else if ((flag == 0) && (!this.manager.isOpenWithBlockFalse)){
            // Unlike the method-1 stage, this one has no SDK check; only flag and
            // isOpenWithBlockFalse decide whether it runs.
            try{
              Thread.sleep(1000L);
            }catch (InterruptedException localInterruptedException6){
              localInterruptedException6.printStackTrace();
            }
            
            if (this.manager.isBreakOpenProcess || this.manager.isCalibrating || this.manager.isOpenWithPara || this.manager.pairing || ((Build.MODEL.equals("MX4")) && (BluetoothCommManager.userNoDelay))){
                // Same abort rules as before the method-1 stage, re-read after another 1 s pause.
                BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("isBreakOpenProcess=").append(this.manager.isBreakOpenProcess).append(",isCalibrating=").append(this.manager.isCalibrating).append(",isOpenWithPara=").append(this.manager.isOpenWithPara).append(",pairing=").append(this.manager.pairing).toString());
                BluetoothLog.e("BluetoothCommManager_noAck", "user BreakOpenProcess--5");
                if (this.manager.setupThread != null)
                    this.manager.setupThread = null;
                this.manager.connectSucceeded = false;
                this.manager.connectCondition.open();
                return;
            }
            
            if (this.triedMethod3 == 0)
            {
                BluetoothLog.d("BluetoothCommManager_noAck", "try connect--RfCommMethod=3--sleep 3s ");
                try
                {
                      BluetoothLog.d("BluetoothCommManager_noAck", "RfCommMethod=3 ");
                      // Uses the platform call, so no reflection exceptions arise here. An
                      // IOException from creation is caught by the outer handler below.
                      this.socket = this.device.createRfcommSocketToServiceRecord(BluetoothCommManager.serviceUuid);
                      triedMethod3 = 1;
                      try
                      {
                      if (this.socket == null)
                      {
                        BluetoothLog.e("BluetoothCommManager_noAck", "mmSocket == null--3--");
                      }
                      else
                      {
                        if (BluetoothCommManager.userNoDelay)
                        {
                            BluetoothLog.d("BluetoothCommManager_noAck", "user set no delay,so no delay--4");
                        }
                        else
                        {
                            Thread.sleep(3000L);
                        }
                        BluetoothLog.d("BluetoothCommManager_noAck", "BEGIN mmSocket.connect()---3 ");
                        this.socket.connect();
                        if (this.triedMethod3 == 1)
                        {
                          BluetoothCommManager.testRfCommMethod = 3;
                        }
                        // As in the method-1 stage, rfCommMethod is set to the method that
                        // connected, and sleepTime is taken from the base table before saving.
                        this.manager.rfCommMethod = 3;
                        if (this.manager.baseTableParam.XCP_getSleepTime() == 3000)
                        {
                          BluetoothLog.d("BluetoothCommManager_noAck", "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---2 ");
                          this.manager.sleepTime = 3000;
                        }
                        else
                        {
                          this.manager.sleepTime = 1000;
                        }
                        if (this.manager.needPairSetting == 0)
                        {
                          this.manager.needPair = this.manager.needPairSetting;
                        }
                        BluetoothCommParam localBluetoothCommParam6 = new BluetoothCommParam(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
                        if (!this.manager.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.context, localBluetoothCommParam6))
                        {
                          BluetoothLog.e("BluetoothCommManager_noAck", "saveBluetoothCommParameterToFileSystem() failed");
                        }
                        flag = 1;
                      }
                      }
                    catch (IOException localIOException6)
                    {
                    	  // "Host is down" ends the thread; other failures leave flag 0 for the
                    	  // method-2 stage.
                    	  BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("connect failed--4--IOException--message=").append(localIOException6.getMessage()).toString());
                      if (this.manager.setupThread != null)
                      {
                        this.manager.setupThread.cancel3();
                      }
                      if (localIOException6.getMessage().contains("Host is down"))
                      {
                        this.manager.setupThread = null;
                        this.manager.connectSucceeded = false;
                        this.manager.connectCondition.open();
                        return;
                      }
                    }
                    catch (InterruptedException localInterruptedException8)
                    {
                    	  localInterruptedException8.printStackTrace();
                    	  BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--1--InterruptedException");
                      if (this.manager.setupThread != null)
                      {
                        this.manager.setupThread.cancel3();
                      }
                    }
                    catch (NullPointerException localNullPointerException6)
                    {
                    	  localNullPointerException6.printStackTrace();
                    	  BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--6--NullPointerException");
                      if (this.manager.setupThread != null)
                      {
                        this.manager.setupThread.cancel3();
                      }
                    }
                    }
                    catch (IOException localIOException5)
                    {
                      // An IOException while creating the socket is only printed. triedMethod3
                      // stays 0, but no later stage uses method 3.
                      localIOException5.printStackTrace();
                    }
                    catch (IllegalArgumentException localIllegalArgumentException4)
                    {
                      BluetoothLog.logException("BluetoothCommManager_noAck", "IllegalArgumentException-", localIllegalArgumentException4);
                      localIllegalArgumentException4.printStackTrace();
                    }
                  }
                }
                if (this.manager.openFailedReturned)
                  {
                    // Last openFailedReturned check between stages; after it only the method-2
                    // stage and the final outcome remain.
                    BluetoothLog.e("BluetoothCommManager_noAck", "openFailedReturned,setup thread now return--4");
                    if (flag == 1)
                        cancel3();
                    BluetoothCommManager.setupThreadReturnCount = (1 + BluetoothCommManager.setupThreadReturnCount);
                    return;
                  }
                  else if ((flag == 0) && (!this.manager.isOpenWithBlockFalse))
                  {
                    try
                    {
                      Thread.sleep(1000L);
                    }
                    catch (InterruptedException localInterruptedException9)
                    {
                      localInterruptedException9.printStackTrace();
                    }
                    if (this.manager.isBreakOpenProcess || this.manager.isCalibrating || this.manager.isOpenWithPara || this.manager.pairing || ((Build.MODEL.equals("MX4")) && (BluetoothCommManager.userNoDelay)))
                    {
                      // Same abort rules again, re-read after the 1 s pause and before the final
                      // fallback.
                      BluetoothLog.e("BluetoothCommManager_noAck", "user BreakOpenProcess--6");
                      BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("isBreakOpenProcess=").append(this.manager.isBreakOpenProcess).append(",isCalibrating=").append(this.manager.isCalibrating).append(",isOpenWithPara=").append(this.manager.isOpenWithPara).append(",pairing=").append(this.manager.pairing).toString());
                      if (this.manager.setupThread != null)
                      {
                        this.manager.setupThread = null;
                      }
                      this.manager.connectSucceeded = false;
                      this.manager.connectCondition.open();
                      return;
                    }
                    if (this.triedMethod2 == 0)
                    {
                      // Method 2 is the last fallback. Once it fails or is skipped, flag alone
                      // decides the outcome below.
                      BluetoothLog.d("BluetoothCommManager_noAck", "try connect--RfCommMethod=2--sleep 3s ");
                      try
                      {
                    	    BluetoothLog.d("BluetoothCommManager_noAck", "RfCommMethod=2 ");
                        this.socket = ClsUtils.createInsecureRfcommSocket(this.device.getClass(), this.device, 6);
                        
                        triedMethod2 = 1;
                        try
                        {
                        if (this.socket == null)
                        {
                          BluetoothLog.e("BluetoothCommManager_noAck", "mmSocket == null--4--");
                        }
                        else
                        {
                          if (BluetoothCommManager.userNoDelay)
                          {
                        	    BluetoothLog.d("BluetoothCommManager_noAck", "user set no delay,so no delay--5");
                          }
                          else
                          {
                            Thread.sleep(3000L);
                          }
                          BluetoothLog.d("BluetoothCommManager_noAck", "BEGIN mmSocket.connect()---2 ");
                          this.socket.connect();
                          if (this.triedMethod2 == 1)
                          {
                            BluetoothCommManager.testRfCommMethod = 2;
                          }
                          
                          // rfCommMethod and sleepTime are updated and saved only when
                          // needPairSetting is 0. Otherwise the connection still counts (flag 1)
                          // but nothing is written, so the file keeps its earlier contents and
                          // rfCommMethod keeps its earlier value.
                          if (this.manager.needPairSetting == 0)
                          {
                            this.manager.needPair = this.manager.needPairSetting;
                            this.manager.rfCommMethod = 2;
                            if (this.manager.baseTableParam.XCP_getSleepTime() == 3000)
                            {
                              BluetoothLog.d("BluetoothCommManager_noAck", "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---3 ");
                              this.manager.sleepTime = 3000;
                            }
                            else
                            {
                              this.manager.sleepTime = 1000;
                            }
                            BluetoothCommParam localBluetoothCommParam8 = new BluetoothCommParam(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
                            if (!this.manager.saveBluetoothCommParameterToFileSystem(BluetoothCommManager.context, localBluetoothCommParam8))
                            {
                              BluetoothLog.e("BluetoothCommManager_noAck", "saveBluetoothCommParameterToFileSystem() failed");
                            }
                            flag = 1;
                          }
                          else
                          {
                            flag = 1;
                          }
                        }
                        
                        } catch (IOException localIOException8) {
                          // Same rules as the other stages; after this catch only the final flag
                          // check remains.
                          BluetoothLog.e("BluetoothCommManager_noAck", new StringBuilder().append("connect failed--3--IOException--message=").append(localIOException8.getMessage()).toString());
                          if (this.manager.setupThread != null)
                          {
                            this.manager.setupThread.cancel3();
                          }
                          if (localIOException8.getMessage().contains("Host is down"))
                          {
                            this.manager.setupThread = null;
                            this.manager.connectSucceeded = false;                           
                            this.manager.connectCondition.open();
                            return;
                          }
                        } 
                        catch (InterruptedException localInterruptedException10) {
                        	 localInterruptedException10.printStackTrace();
                        	 BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--3--InterruptedException");
                          if (this.manager.setupThread != null)
                          {
                            this.manager.setupThread.cancel3();
                          }
                        }
                        catch (NullPointerException localNullPointerException7) {
                        	 localNullPointerException7.printStackTrace();
                        	 BluetoothLog.e("BluetoothCommManager_noAck", "connect failed--7--NullPointerException");
                          if (this.manager.setupThread != null)
                          {
                            this.manager.setupThread.cancel3();
                          }
                        }
                        }
                        catch (IllegalArgumentException localIllegalArgumentException5)
                        {
                          // Creation errors for method 2 are only printed. flag stays 0, which
                          // leads to the failure branch.
                          localIllegalArgumentException5.printStackTrace();
                        }
                        catch (NoSuchMethodException localNoSuchMethodException5)
                        {
                          localNoSuchMethodException5.printStackTrace();
                        }
                        catch (IllegalAccessException localIllegalAccessException5)
                        {
                          localIllegalAccessException5.printStackTrace();
                        }
                        catch (InvocationTargetException localInvocationTargetException5)
                        {
                          localInvocationTargetException5.printStackTrace();
                        }
                        
                    }
                  }
                
                if (flag == 0)
                {
                  // Reached with flag 0 when every attempt that ran has failed. Example:
                  // isOpenWithBlockFalse is set and the attempts before the fallback fail; all
                  // three fallback stages are skipped and the thread ends here.
                  BluetoothLog.e("BluetoothCommManager_noAck", "connect failed");
                  this.manager.setupThread = null;
                  this.manager.connectSucceeded = false;
                  this.manager.connectCondition.open();
                  return;
                }
                BluetoothLog.d("BluetoothCommManager_noAck", "connect ok");
                // The socket is published before the waiter is released, so whoever waits on
                // connectCondition sees connectedSocket set and connectSucceeded true. Any earlier
                // ConnectedThread is cancelled and dropped first, so the manager is left with one
                // ConnectedThread, built on this socket.
                this.manager.connectedSocket = this.socket;
                this.manager.setupThread = null;
                if (this.manager.connectedThread != null)
                {
                	this.manager.connectedThread.cancel();
                	this.manager.connectedThread = null;
                }
                this.manager.connectedThread = new ConnectedThread(this.manager, this.socket);
                this.manager.connectedThread.start();
                try {
                    // The 100 ms pause sits between starting the ConnectedThread and setting
                    // connectSucceeded, giving the new thread a short head start before the waiter
                    // is released.
                    Thread.sleep(100L);
                  }
                  catch (InterruptedException localInterruptedException12) {
                    localInterruptedException12.printStackTrace();
                  }
                this.manager.connectSucceeded = true;
                this.manager.connectCondition.open();
    }
  }
}
