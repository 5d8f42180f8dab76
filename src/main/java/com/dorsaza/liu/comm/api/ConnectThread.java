/*
 * Opens an RFCOMM Bluetooth connection to one device on a background thread. It tries up to three
 * socket-creation methods and saves the method and delay that worked. The constructor settles the
 * method, delay and pairing values on the shared manager and builds the first socket. run()
 * connects, retries once, then walks the fallback methods in the order 1, 3, 2. Unless
 * openFailedReturned cuts it short, each exit updates connectIsProcessing and signals
 * setupConnectionFinish. On success run() hands the socket to a new ConnectedThread and sends a
 * command-80 packet; cancel2() closes the socket, coordinating through the manager's
 * socketObjectLock.
 */
package com.dorsaza.liu.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Thread to setup connection
 */
class ConnectThread extends Thread {
    private static final String TAG = "BluetoothCommManager";

    /**
     * Shared manager whose fields this thread reads and writes directly: RFCOMM_Method, sleepTime
     * and needPair, plus the status flags connectIsProcessing, openSuccess and openFailedReturned,
     * and the thread references mSetupConnectionThread and mConnectedThread.
     */
    final BluetoothManager manager;
    /**
     * Current socket attempt. It is replaced on each retry or fallback, set to null by cancel2(),
     * and handed to ConnectedThread on success. It stays null when socket creation in the
     * constructor throws.
     */
    private BluetoothSocket socket;
    private final BluetoothDevice device;
    /**
     * Each flag becomes 1 as soon as a socket of that method is created, even if its connect later
     * fails. The fallback chain in run() skips any method whose flag is already 1, so the first
     * method is never repeated there. After a first-attempt connect, the set flag, checked in the
     * order 1, 2, 3, is copied into userRfCommMethod.
     */
    private int method1Used;// 0 represent not used, 1 represent used
    private int method2Used;
    private int method3Used;

    /**
     * Resolves the parameters in this order: the saved file, else the base table; then test-mode
     * user values override both; then API level below 10 forces method 3. It then creates, but
     * does not connect, the first socket, so all blocking waits stay in run().
     */
    public ConnectThread(final BluetoothManager manager, final BluetoothDevice connectDevice) {
        this.manager = manager;
        BluetoothSocket tmp = null;
        device = connectDevice;
        method1Used = 0;
        method2Used = 0;
        method3Used = 0;
        BluetoothCommParam m_BluetoothCommParam = null;
        // A null result means no saved parameters could be loaded. The base table then supplies
        // all three values.
        BluetoothCommParam tempBluetoothCommParam = manager.getBluetoothCommParameterFromFileSystem(BluetoothManager.FILENAME);
        if (tempBluetoothCommParam == null) {
            BluetoothLog.d(TAG, "load par from FileSystem failed, load it from base table");
            manager.RFCOMM_Method = manager.baseCommParam.XCP_getRfCommMethod();
            manager.sleepTime = manager.baseCommParam.XCP_getSleepTime();
            manager.needPair = manager.baseCommParam.XCP_getNeedPair();
            BluetoothLog.d(TAG, "phone model=" + android.os.Build.MODEL + ",RfCommMethod=" + manager.RFCOMM_Method +
                    ",sleepTime=" + manager.sleepTime + ",needPair=" + manager.needPair);
        } else {
            BluetoothLog.d(TAG, "load par from FileSystem successful");
            m_BluetoothCommParam = tempBluetoothCommParam;
            manager.RFCOMM_Method = m_BluetoothCommParam.XCP_getRfCommMethod();
            manager.sleepTime = m_BluetoothCommParam.XCP_getSleepTime();
            manager.needPair = m_BluetoothCommParam.XCP_getNeedPair();
            BluetoothLog.d(TAG, "phone model=" + android.os.Build.MODEL + ",RfCommMethod=" + manager.RFCOMM_Method +
                    ",sleepTime=" + manager.sleepTime + ",needPair=" + manager.needPair);
        }

        // In test mode the user-chosen needPair, RFCOMM method and sleep time replace whatever was
        // just loaded, whether it came from the file or the table.
        if (BluetoothManager.isTestMode) {
            BluetoothLog.d(TAG, "isTestMode-user parameter:needPair=" + BluetoothManager.userNeedPair + ",rfCommMethod=" + BluetoothManager.userRfCommMethod
                    + ",sleepTime=" + BluetoothManager.userSleepTime);
            manager.needPair = BluetoothManager.userNeedPair;
            manager.RFCOMM_Method = BluetoothManager.userRfCommMethod;
            manager.sleepTime = BluetoothManager.userSleepTime;
        } else {
            BluetoothLog.d(TAG, "is not in TestMode");
        }
        // Clearing isTestMode makes the override apply to this one construction only. The user*
        // statics are then overwritten with the effective values, so they mirror what this attempt
        // will actually use.
        BluetoothManager.isTestMode = false;// reset
        BluetoothManager.userNeedPair = manager.needPair;
        BluetoothManager.userSleepTime = manager.sleepTime;
        BluetoothManager.userRfCommMethod = manager.RFCOMM_Method;
        BluetoothLog.d(TAG, "Build.VERSION.SDK_INT=" + android.os.Build.VERSION.SDK_INT);
        // On these API levels method 3 is used no matter what was saved or set in test mode. The
        // method-1 fallback in run() is also skipped on them, because it requires API level 10 or
        // higher.
        if (android.os.Build.VERSION.SDK_INT < 10) {
            BluetoothLog.d(TAG, "Build.VERSION.SDK_INT<10,use RfCommMethod 3");
            manager.RFCOMM_Method = 3;
        }
        // Get a BluetoothSocket for a connection with the
        // given BluetoothDevice
        try {
            // Methods 1 and 2 go through the ClsUtils helpers, which can throw the reflection
            // exceptions caught below. Method 3 uses the BluetoothDevice call that creates a
            // socket for the SPP UUID. Each branch sets its flag before creating the socket, so a
            // creation failure still counts as tried.
            if (manager.RFCOMM_Method == 1) {
                BluetoothLog.d(TAG, "RfCommMethod=1," + "phone model=" + android.os.Build.MODEL);
                method1Used = 1;
                tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothManager.SPP_UUID);
            } else if (manager.RFCOMM_Method == 2) {
                BluetoothLog.d(TAG, "RfCommMethod=2," + "phone model=" + android.os.Build.MODEL);
                method2Used = 1;
                // The literal 6 is passed through unchanged here and at every other method-2 call
                // site in run().
                tmp = ClsUtils.createInsecureRfcommSocket(device.getClass(), device, 6);
            } else if (manager.RFCOMM_Method == 3) {
                BluetoothLog.d(TAG, "RfCommMethod=3," + "phone model=" + android.os.Build.MODEL);
                method3Used = 1;
                tmp = device.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
            } else {
                BluetoothLog.d(TAG, "RfCommMethod is default," + "phone model=" + android.os.Build.MODEL);
                method3Used = 1;
                manager.RFCOMM_Method = 3;
                tmp = device.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
            }
        } catch (final IOException e) {
            // Creation failures are only logged and tmp stays null. run() treats a null socket as
            // a failed first attempt and goes straight to the fallback chain.
            BluetoothLog.logException( TAG, "create() failed", e);
        } catch (final IllegalArgumentException e) {
            BluetoothLog.logException( TAG, "IllegalArgumentException-", e);
            e.printStackTrace();
        } catch (final NoSuchMethodException e) {
            BluetoothLog.logException( TAG, "NoSuchMethodException-", e);
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            BluetoothLog.logException( TAG, "IllegalAccessException-", e);
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            BluetoothLog.logException( TAG, "InvocationTargetException-", e);
            e.printStackTrace();
        }
        socket = tmp;
    }


    /**
     * Closes and drops the current socket. It closes at once when readBlockFlag is set; otherwise
     * it first tries for up to one second to take socketObjectLock. The socket is closed whether
     * or not the lock was obtained. The lock is released only if tryLock returned true, so a
     * timeout or interrupt never leads to unlocking. Close errors are logged and swallowed, and a
     * null socket makes the call a no-op.
     */
    public void cancel2() {
        try {
            BluetoothLog.d(TAG, "SetupConnectionThread--cancel()");
            // With readBlockFlag set, the lock is not attempted at all and the socket is closed
            // directly.
            if (BluetoothManager.readBlockFlag) {
                BluetoothLog.d(TAG, "SetupConnectionThread--cancel()--readBlockFlag=" + BluetoothManager.readBlockFlag);
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } else {
                boolean getReadLockSuccess = false;
                try {
                    // An interrupt while waiting leaves getReadLockSuccess false, so the close
                    // below proceeds without the lock and no unlock is done.
                    getReadLockSuccess = manager.socketObjectLock.tryLock(1, TimeUnit.SECONDS); //try get socketObjectLock, if get, unlock it after close socket
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }

                BluetoothLog.d(TAG, "SetupConnectionThread--cancel()--get socketObjectLock");
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                if (getReadLockSuccess) {
                    manager.socketObjectLock.unlock();
                }
            }

        } catch (final IOException e) {
            BluetoothLog.logException( TAG, "unable to close socket,socket during connection failure", e);
        }
    }

    /**
     * Runs the whole connection sequence: first attempt, an optional same-method retry, then
     * fallbacks to methods 1, 3 and 2 that were not yet tried, each preceded by a one-second pause
     * and an abort check. Any successful connect saves the parameters to FILENAME. After each
     * stage, openFailedReturned is checked; when set, the thread stops without signalling. A "Host
     * is down" IOException ends the sequence immediately with failure and no further methods.
     */
    @Override
    public void run() {
        BluetoothLog.d("BluetoothCommManager", "BEGIN ConnectThread ");
        boolean connectOK = false;
        // If a break was requested before the thread started, it connects nothing. It only clears
        // the setup-thread reference, marks connecting as finished and signals
        // setupConnectionFinish.
        if (manager.isBreakOpenProcess) {
            BluetoothLog.e("BluetoothCommManager", "user BreakOpenProcess--1");
            if (manager.mSetupConnectionThread != null) {
                manager.mSetupConnectionThread = null;
            }
            manager.connectIsProcessing = false;
            manager.setupConnectionFinish.open();
        } else {
            if (socket != null) {

                // A saved sleepTime of 1000 selects the short-delay path, which has one
                // same-method retry after 3 s. Any other value goes to the else branch: a single
                // attempt after 3 s with no same-method retry.
                if (manager.sleepTime == 1000) {
                    try {
                        BluetoothLog.d(TAG, "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
                        // TestWithNoDelay skips the pre-connect sleep. Otherwise the delay is 3 s
                        // only when needPair is 1 and BondedLastTime is false; needPair 1 with
                        // BondedLastTime, or needPair other than 1, waits 1 s.
                        if (BluetoothManager.TestWithNoDelay) {
                            BluetoothLog.d(TAG, "user set no delay,so no delay--1");
                        } else {
                            if (manager.needPair == 1) {
                                if (manager.BondedLastTime) {
                                    BluetoothLog.d(TAG, "par file indicate need pair,bonded Last Time,so sleep 1s");
                                    Thread.sleep(1000);
                                } else {
                                    BluetoothLog.d(TAG, "par file indicate need pair,not bonded Last Time,so sleep 3s");
                                    Thread.sleep(3000);
                                }
                            } else {
                                BluetoothLog.d(TAG, "par file indicate need not pair,so sleep 1s");
                                Thread.sleep(1000);
                            }
                        }
                        BluetoothLog.d(TAG, "BEGIN mmSocket.connect()");
                        socket.connect();

                        connectOK = true;
                        // Only one flag is set before the first connect, so this records the
                        // method the constructor chose as the user's method.
                        if (method1Used == 1) {
                            BluetoothManager.userRfCommMethod = 1;
                        } else if (method2Used == 1) {
                            BluetoothManager.userRfCommMethod = 2;
                        } else if (method3Used == 1) {
                            BluetoothManager.userRfCommMethod = 3;
                        }
                        // The connect succeeded after the short delay, so 1000 is what gets saved.
                        // A later construction loads it and takes this path again.
                        manager.sleepTime = 1000;
                        // This branch runs only when OpenTime is 0, so it sets needPair to 0. For
                        // any other OpenTime, needPair keeps its loaded value.
                        if (manager.OpenTime == 0) {
                            manager.needPair = manager.OpenTime;
                        }
                        // A failed save is only logged. The connection stays up and connectOK
                        // remains true.
                        final BluetoothCommParam m_BluetoothCommParam = new BluetoothCommParam(manager.RFCOMM_Method, manager.sleepTime, manager.needPair);
                        if (!manager.saveBluetoothCommParameterToFileSystem(BluetoothManager.FILENAME, m_BluetoothCommParam)) {
                            BluetoothLog.e(TAG, "saveBluetoothCommParameterToFileSystem() failed");
                        }
                    } catch (final IOException e) {
                        BluetoothLog.e(TAG, "connect failed--1--IOException--message=" + e.getMessage());
                        if (manager.mSetupConnectionThread != null) {
                            // The cancel goes to the manager's setup-thread reference, if any, to
                            // close its socket before deciding whether to retry.
                            manager.mSetupConnectionThread.cancel2();
                        }
                        // "Host is down" is treated as final. The method clears state, signals,
                        // and returns without trying the retry or any other method, leaving
                        // connectIsProcessing false.
                        if (e.getMessage().contains("Host is down")) {
                            if (manager.mSetupConnectionThread != null) {
                                manager.mSetupConnectionThread = null;
                            }
                            manager.connectIsProcessing = false;
                            manager.setupConnectionFinish.open();
                            return;
                        }
                        connectOK = false;
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                        BluetoothLog.e(TAG, "connect failed--1--InterruptedException");
                        if (manager.mSetupConnectionThread != null) {
                            manager.mSetupConnectionThread.cancel2();
                        }
                        connectOK = false;
                    } catch (final NullPointerException e) {
                        e.printStackTrace();
                        BluetoothLog.e(TAG, "connect failed--1--NullPointerException");
                        if (manager.mSetupConnectionThread != null) {
                            manager.mSetupConnectionThread.cancel2();
                        }
                        connectOK = false;
                    }
                    // When the caller has already reported an open failure, this thread stops
                    // without signalling setupConnectionFinish. A socket that did connect is
                    // closed through cancel2() so it is not left open, and testConnectTimes is
                    // counted.
                    if (manager.openFailedReturned) {
                        BluetoothLog.e(TAG, "openFailedReturned,setup thread now return--1");
                        if (connectOK) cancel2();
                        BluetoothManager.testConnectTimes++;
                        return;
                    }
                    // mmSocket == null || !connect
                    if (connectOK == false) {
                        // With TestWithNoDelay the whole same-method retry is skipped, not only
                        // its delay, and control passes to the fallback checks after this block.
                        if (BluetoothManager.TestWithNoDelay) {
                            BluetoothLog.d(TAG, "user set no delay,so no try delay 3s--1");
                        } else {
                            // sleep 1s
                            try {
                                // After a one-second pause the break, calibration and
                                // open-with-parameters flags are checked. Any one of them ends the
                                // sequence as a failure before another socket is built.
                                Thread.sleep(1 * 1000);
                            } catch (final InterruptedException e) {
                                e.printStackTrace();
                            }
                            // user break process,so no more try connect
                            if (manager.isBreakOpenProcess || manager.isCalibrating || manager.isOpenWithPara) {
                                BluetoothLog.e(TAG, "user BreakOpenProcess--2");
                                BluetoothLog.e(TAG, "isBreakOpenProcess=" + manager.isBreakOpenProcess + ",isCalibrating=" + manager.isCalibrating
                                        + ",isOpenWithPara=" + manager.isOpenWithPara + ",pairing=" + manager.pairing);
                                if (manager.mSetupConnectionThread != null) {
                                    manager.mSetupConnectionThread = null;
                                }
                                manager.connectIsProcessing = false;
                                manager.setupConnectionFinish.open();
                                return;
                            }

                            try {
                                // The retry builds a fresh socket of the same method rather than
                                // reusing the failed one. Trace: saved sleepTime 1000, first
                                // connect fails, and this retry connects after 3 s. Then 3000 is
                                // saved, and the next construction takes the else branch with its
                                // single 3 s attempt.
                                BluetoothSocket tmp = null;
                                if (manager.RFCOMM_Method == 1) {
                                    BluetoothLog.d(TAG, "sleep 1s failed,try sleep 3s--RfCommMethod=1");
                                    method1Used = 1;
                                    tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothManager.SPP_UUID);
                                } else if (manager.RFCOMM_Method == 2) {
                                    BluetoothLog.d(TAG, "sleep 1s failed,try sleep 3s--RfCommMethod=2");
                                    method2Used = 1;
                                    tmp = ClsUtils.createInsecureRfcommSocket(device.getClass(), device, 6);
                                } else if (manager.RFCOMM_Method == 3) {
                                    BluetoothLog.d(TAG, "sleep 1s failed,try sleep 3s--RfCommMethod=3");
                                    method3Used = 1;
                                    tmp = device.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
                                } else { // default use method1
                                    BluetoothLog.d(TAG, "sleep 1s failed,try sleep 3s--RfCommMethod is default");
                                    method1Used = 1;
                                    tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothManager.SPP_UUID);
                                }
                                socket = tmp;
                                // If the helper returned null, nothing is connected and connectOK
                                // stays false, so the fallback chain runs next.
                                if (socket == null) {
                                    BluetoothLog.e(TAG, "mmSocket == null--1--");
                                } else {
                                    // sleep 3 S
                                    Thread.sleep(3000);
                                    BluetoothLog.d(TAG, "BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
                                    socket.connect();
                                    connectOK = true;
                                    if (method1Used == 1) {
                                        BluetoothManager.userRfCommMethod = 1;
                                    } else if (method2Used == 1) {
                                        BluetoothManager.userRfCommMethod = 2;
                                    } else if (method3Used == 1) {
                                        BluetoothManager.userRfCommMethod = 3;
                                    }
                                    // 3000 is saved because this attempt only worked after the
                                    // longer 3 s wait.
                                    manager.sleepTime = 3000;
                                    if (manager.OpenTime == 0) {
                                        manager.needPair = manager.OpenTime;
                                    }
                                    final BluetoothCommParam m_BluetoothCommParam = new BluetoothCommParam(manager.RFCOMM_Method, manager.sleepTime, manager.needPair);
                                    if (!manager.saveBluetoothCommParameterToFileSystem(BluetoothManager.FILENAME, m_BluetoothCommParam)) {
                                        BluetoothLog.e(TAG, "saveBluetoothCommParameterToFileSystem() failed");
                                    }
                                }
                            } catch (final IOException e) {
                                BluetoothLog.e(TAG, "connect failed--1--IOException--message=" + e.getMessage());
                                if (manager.mSetupConnectionThread != null) {
                                    manager.mSetupConnectionThread.cancel2();
                                }
                                if (e.getMessage().contains("Host is down")) {
                                    if (manager.mSetupConnectionThread != null) {
                                        manager.mSetupConnectionThread = null;
                                    }
                                    manager.connectIsProcessing = false;
                                    manager.setupConnectionFinish.open();
                                    return;
                                }
                                connectOK = false;
                            } catch (final InterruptedException e) {
                                e.printStackTrace();
                                BluetoothLog.e(TAG, "connect failed--1--InterruptedException");
                                if (manager.mSetupConnectionThread != null) {
                                    manager.mSetupConnectionThread.cancel2();
                                }
                                connectOK = false;
                            } catch (final IllegalArgumentException e) {
                                e.printStackTrace();
                                connectOK = false;
                            } catch (final NoSuchMethodException e) {
                                e.printStackTrace();
                                connectOK = false;
                            } catch (final IllegalAccessException e) {
                                e.printStackTrace();
                                connectOK = false;
                            } catch (final InvocationTargetException e) {
                                e.printStackTrace();
                                connectOK = false;
                            } catch (final NullPointerException e) {
                                e.printStackTrace();
                                BluetoothLog.e(TAG, "connect failed--2--NullPointerException");
                                if (manager.mSetupConnectionThread != null) {
                                    manager.mSetupConnectionThread.cancel2();
                                }
                                connectOK = false;
                            }
                        }
                    }
                } else {
                    // This path is for sleepTime values other than 1000. It makes one attempt
                    // after 3 s, or immediately with TestWithNoDelay, and any failure goes to the
                    // fallback chain.
                    try {
                        if (BluetoothManager.TestWithNoDelay) {
                            BluetoothLog.d(TAG, "user set no delay,so no delay--2");
                        } else {
                            Thread.sleep(3000);
                        }
                        BluetoothLog.d(TAG, "BEGIN mmSocket.connect()--0--sleep 3s--par file indicate sleep 3s");
                        socket.connect();

                        connectOK = true;
                        if (method1Used == 1) {
                            BluetoothManager.userRfCommMethod = 1;
                        } else if (method2Used == 1) {
                            BluetoothManager.userRfCommMethod = 2;
                        } else if (method3Used == 1) {
                            BluetoothManager.userRfCommMethod = 3;
                        }
                        // Success here always saves 3000, so a saved 3000 keeps selecting this
                        // path.
                        manager.sleepTime = 3000;
                        if (manager.OpenTime == 0) {
                            manager.needPair = manager.OpenTime;
                        }
                        final BluetoothCommParam m_BluetoothCommParam = new BluetoothCommParam(manager.RFCOMM_Method, manager.sleepTime, manager.needPair);
                        if (!manager.saveBluetoothCommParameterToFileSystem(BluetoothManager.FILENAME, m_BluetoothCommParam)) {
                            BluetoothLog.e(TAG, "saveBluetoothCommParameterToFileSystem() failed");
                        }
                    } catch (final IOException e) {
                        BluetoothLog.e(TAG, "connect failed--1--IOException--message=" + e.getMessage());
                        if (manager.mSetupConnectionThread != null) {
                            manager.mSetupConnectionThread.cancel2();
                        }
                        if (e.getMessage().contains("Host is down")) {
                            if (manager.mSetupConnectionThread != null) {
                                manager.mSetupConnectionThread = null;
                            }
                            manager.connectIsProcessing = false;
                            manager.setupConnectionFinish.open();
                            return;
                        }
                        connectOK = false;
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                        BluetoothLog.e(TAG, "connect failed--1--InterruptedException");
                        if (manager.mSetupConnectionThread != null) {
                            manager.mSetupConnectionThread.cancel2();
                        }
                        connectOK = false;
                    } catch (final NullPointerException e) {
                        e.printStackTrace();
                        BluetoothLog.e(TAG, "connect failed--3--NullPointerException");
                        if (manager.mSetupConnectionThread != null) {
                            manager.mSetupConnectionThread.cancel2();
                        }
                        connectOK = false;
                    }
                }
            } else { // if (mmSocket == null)
                // The constructor could not create a socket. This counts as a failed first
                // attempt, and the fallback methods decide the outcome.
                BluetoothLog.d(TAG, "mmSocket=null--0--");
                connectOK = false;
            }
            // Unlike the return at the earlier check, this check ends run() by skipping every
            // later stage through the else. setupConnectionFinish is still not signalled.
            if (manager.openFailedReturned) {
                BluetoothLog.e(TAG, "openFailedReturned,setup thread now return--2");
                if (connectOK) cancel2();
                BluetoothManager.testConnectTimes++;
            } else {
                BluetoothLog.d(TAG, "phone model=" + android.os.Build.MODEL);
                // The method-1 fallback runs only if nothing has connected yet, the manager has
                // not already reported openSuccess, and the API level is at least 10.
                if (connectOK == false && !manager.openSuccess && android.os.Build.VERSION.SDK_INT >= 10) {
                    // sleep 1s
                    try {
                        // Interruption of this pause is ignored. The abort check that follows also
                        // stops the sequence when the device model string equals "MX4" and
                        // TestWithNoDelay is set, so no fallback is attempted in that case.
                        Thread.sleep(1 * 1000);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                    // user break process,so no more try connect
                    if (manager.isBreakOpenProcess || manager.isCalibrating || manager.isOpenWithPara || (android.os.Build.MODEL.equals("MX4") && BluetoothManager.TestWithNoDelay)) {
                        BluetoothLog.e(TAG, "user BreakOpenProcess--4");
                        BluetoothLog.e(TAG, "isBreakOpenProcess=" + manager.isBreakOpenProcess + ",isCalibrating=" + manager.isCalibrating + ",isOpenWithPara="
                                + manager.isOpenWithPara + ",pairing=" + manager.pairing);
                        if (manager.mSetupConnectionThread != null) {
                            manager.mSetupConnectionThread = null;
                        }
                        manager.connectIsProcessing = false;
                        manager.setupConnectionFinish.open();
                        return;
                    }
                    // Skipped when method 1 was already created by the constructor or the retry,
                    // so a method that has already failed is not repeated.
                    if (method1Used == 0) {
                        BluetoothLog.d(TAG, "try connect--RfCommMethod=1--sleep 3s ");
                        try {
                            // Here the flag is set only after creation returns. If creation
                            // throws, method1Used stays 0, but no later stage tries method 1
                            // again.
                            socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(), device, BluetoothManager.SPP_UUID);
                            method1Used = 1;
                            try {
                                if (socket == null) {
                                    BluetoothLog.e(TAG, "mmSocket == null--2--");
                                } else {
                                    // sleep 3s
                                    if (BluetoothManager.TestWithNoDelay) {
                                        BluetoothLog.d(TAG, "user set no delay,so no delay--3");
                                    } else {
                                        Thread.sleep(3 * 1000);
                                    }
                                    BluetoothLog.d(TAG, "BEGIN mmSocket.connect()---1 ");
                                    socket.connect();
                                    if (method1Used == 1) {
                                        BluetoothManager.userRfCommMethod = 1;
                                    }
                                    // RFCOMM_Method is switched to the method that actually
                                    // connected. The saved file and the command-80 packet then
                                    // report 1, not the method first chosen.
                                    manager.RFCOMM_Method = 1;
                                    // The saved delay comes from the base table, not from the 3 s
                                    // actually waited. It is 3000 only when the table says 3000,
                                    // and 1000 for any other table value.
                                    if (manager.baseCommParam.XCP_getSleepTime() == 3000) { // para file indicates sleep 3 S
                                        BluetoothLog.d(TAG, "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---1 ");
                                        manager.sleepTime = 3000;
                                    } else { // else sleep 1 s
                                        manager.sleepTime = 1000;
                                    }
                                    if (manager.OpenTime == 0) {
                                        manager.needPair = manager.OpenTime;
                                    }
                                    final BluetoothCommParam m_BluetoothCommParam = new BluetoothCommParam(manager.RFCOMM_Method, manager.sleepTime, manager.needPair);
                                    if (!manager.saveBluetoothCommParameterToFileSystem(BluetoothManager.FILENAME, m_BluetoothCommParam)) {
                                        BluetoothLog.e(TAG, "saveBluetoothCommParameterToFileSystem() failed");
                                    }

                                    // connectOK is set only after the save is attempted. An
                                    // exception thrown by the save would skip this line and be
                                    // handled by the catches below.
                                    connectOK = true;
                                }
                            } catch (final IOException e) {
                                BluetoothLog.e(TAG, "connect failed--2--IOException--message=" + e.getMessage());
                                if (manager.mSetupConnectionThread != null) {
                                    manager.mSetupConnectionThread.cancel2();
                                }
                                if (e.getMessage().contains("Host is down")) {
                                    if (manager.mSetupConnectionThread != null) {
                                        manager.mSetupConnectionThread = null;
                                    }
                                    manager.connectIsProcessing = false;
                                    manager.setupConnectionFinish.open();
                                    return;
                                }
                                connectOK = false;
                            } catch (final InterruptedException e) {
                                e.printStackTrace();
                                BluetoothLog.e(TAG, "connect failed--2--InterruptedException");
                                if (manager.mSetupConnectionThread != null) {
                                    manager.mSetupConnectionThread.cancel2();
                                }
                                connectOK = false;
                            } catch (final NullPointerException e) {
                                e.printStackTrace();
                                BluetoothLog.e(TAG, "connect failed--4--NullPointerException");
                                if (manager.mSetupConnectionThread != null) {
                                    manager.mSetupConnectionThread.cancel2();
                                }
                                connectOK = false;
                            }
                        } catch (final IOException e) {
                            e.printStackTrace();
                            connectOK = false;
                        } catch (final IllegalArgumentException e) {
                            BluetoothLog.logException( TAG, "IllegalArgumentException-", e);
                            e.printStackTrace();
                            connectOK = false;
                        } catch (final NoSuchMethodException e) {
                            BluetoothLog.logException( TAG, "NoSuchMethodException-", e);
                            e.printStackTrace();
                            connectOK = false;
                        } catch (final IllegalAccessException e) {
                            BluetoothLog.logException( TAG, "IllegalAccessException-", e);
                            e.printStackTrace();
                            connectOK = false;
                        } catch (final InvocationTargetException e) {
                            BluetoothLog.logException( TAG, "InvocationTargetException-", e);
                            e.printStackTrace();
                            connectOK = false;
                        }
                    }

                }
                // Third openFailedReturned check. It mirrors the one above, so a method-1 success
                // made after the caller gave up is closed again.
                if (manager.openFailedReturned) {
                    BluetoothLog.e(TAG, "openFailedReturned,setup thread now return--3");
                    if (connectOK) cancel2();
                    BluetoothManager.testConnectTimes++;
                } else {
                    // The method-3 fallback has no API-level condition. Below level 10 the
                    // constructor already used method 3, so method3Used is 1 and this stage is
                    // skipped.
                    if (connectOK == false && !manager.openSuccess) {
                        // try method 3
                        // sleep 1s
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                        // user break process,so no more try connect
                        if (manager.isBreakOpenProcess || manager.isCalibrating || manager.isOpenWithPara || (android.os.Build.MODEL.equals("MX4") && BluetoothManager.TestWithNoDelay)) {
                            BluetoothLog.e(TAG, "isBreakOpenProcess=" + manager.isBreakOpenProcess
                                    + ",isCalibrating=" + manager.isCalibrating + ",isOpenWithPara=" + manager.isOpenWithPara + ",pairing=" + manager.pairing);
                            BluetoothLog.e(TAG, "user BreakOpenProcess--5");
                            if (manager.mSetupConnectionThread != null) {
                                manager.mSetupConnectionThread = null;
                            }
                            manager.connectIsProcessing = false;
                            manager.setupConnectionFinish.open();
                            return;
                        }
                        if (method3Used == 0) {
                            BluetoothLog.d(TAG, "try connect--RfCommMethod=3--sleep 3s ");
                            try {
                                BluetoothLog.d(TAG, "RfCommMethod=3 ");
                                // This is the plain BluetoothDevice call with no reflection, so
                                // only IOException and IllegalArgumentException are caught around
                                // it.
                                socket = device.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
                                method3Used = 1;
                                try {
                                    if (socket == null) {
                                        BluetoothLog.e(TAG, "mmSocket == null--3--");
                                    } else {
                                        // sleep 3s
                                        if (BluetoothManager.TestWithNoDelay) {
                                            BluetoothLog.d(TAG, "user set no delay,so no delay--4");
                                        } else {
                                            Thread.sleep(3 * 1000);
                                        }
                                        BluetoothLog.d(TAG, "BEGIN mmSocket.connect()---3 ");
                                        socket.connect();

                                        if (method3Used == 1) {
                                            BluetoothManager.userRfCommMethod = 3;
                                        }
                                        manager.RFCOMM_Method = 3;
                                        // As with method 1, the saved delay is 3000 only when the
                                        // base table holds 3000; otherwise 1000 is saved.
                                        if (manager.baseCommParam.XCP_getSleepTime() == 3000) { // para file indicates sleep 3 S
                                            BluetoothLog.d(TAG, "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---2 ");
                                            manager.sleepTime = 3000;
                                        } else { // else sleep 1 s
                                            manager.sleepTime = 1000;
                                        }
                                        if (manager.OpenTime == 0) {
                                            manager.needPair = manager.OpenTime;
                                        }
                                        final BluetoothCommParam m_BluetoothCommParam = new BluetoothCommParam(manager.RFCOMM_Method, manager.sleepTime, manager.needPair);
                                        if (!manager.saveBluetoothCommParameterToFileSystem(BluetoothManager.FILENAME, m_BluetoothCommParam)) {
                                            BluetoothLog.e(TAG, "saveBluetoothCommParameterToFileSystem() failed");
                                        }

                                        connectOK = true;
                                    }
                                } catch (final IOException e) {
                                    BluetoothLog.e(TAG, "connect failed--4--IOException--message=" + e.getMessage());
                                    if (manager.mSetupConnectionThread != null) {
                                        manager.mSetupConnectionThread.cancel2();
                                    }
                                    if (e.getMessage().contains("Host is down")) {
                                        if (manager.mSetupConnectionThread != null) {
                                            manager.mSetupConnectionThread = null;
                                        }
                                        manager.connectIsProcessing = false;
                                        manager.setupConnectionFinish.open();
                                        return;
                                    }
                                    connectOK = false;
                                } catch (final InterruptedException e) {
                                    e.printStackTrace();
                                    BluetoothLog.e(TAG, "connect failed--1--InterruptedException");
                                    if (manager.mSetupConnectionThread != null) {
                                        manager.mSetupConnectionThread.cancel2();
                                    }
                                    connectOK = false;
                                } catch (final NullPointerException e) {
                                    e.printStackTrace();
                                    BluetoothLog.e(TAG, "connect failed--6--NullPointerException");
                                    if (manager.mSetupConnectionThread != null) {
                                        manager.mSetupConnectionThread.cancel2();
                                    }
                                    connectOK = false;
                                }
                            } catch (final IOException e) {
                                e.printStackTrace();
                                connectOK = false;
                            } catch (final IllegalArgumentException e) {
                                BluetoothLog.logException( TAG, "IllegalArgumentException-", e);
                                e.printStackTrace();
                                connectOK = false;
                            }
                        }
                    }
                    // Last openFailedReturned check before the method-2 stage and the final
                    // outcome.
                    if (manager.openFailedReturned) {
                        BluetoothLog.e(TAG, "openFailedReturned,setup thread now return--4");
                        if (connectOK) cancel2();
                        BluetoothManager.testConnectTimes++;
                    } else {
                        // Method 2 is the last fallback and is skipped if it was the constructor's
                        // choice. After it, no other method is tried.
                        if (connectOK == false && (!manager.openSuccess)) {
                            // sleep 1s
                            try {
                                Thread.sleep(1 * 1000);
                            } catch (final InterruptedException e) {
                                e.printStackTrace();
                            }
                            // user break process,so no more try connect
                            if (manager.isBreakOpenProcess || manager.isCalibrating || manager.isOpenWithPara || (android.os.Build.MODEL.equals("MX4") && BluetoothManager.TestWithNoDelay)) {
                                BluetoothLog.e(TAG, "user BreakOpenProcess--6");
                                BluetoothLog.e(TAG, "isBreakOpenProcess=" + manager.isBreakOpenProcess + ",isCalibrating=" + manager.isCalibrating + ",isOpenWithPara="
                                        + manager.isOpenWithPara + ",pairing=" + manager.pairing);
                                if (manager.mSetupConnectionThread != null) {
                                    manager.mSetupConnectionThread = null;
                                }
                                manager.connectIsProcessing = false;
                                manager.setupConnectionFinish.open();
                                return;
                            }
                            if (method2Used == 0) {
                                BluetoothLog.d(TAG, "try connect--RfCommMethod=2--sleep 3s ");
                                try {
                                    BluetoothLog.d(TAG, "RfCommMethod=2 ");
                                    // Creation uses the same helper and literal argument as the
                                    // constructor's method-2 branch.
                                    socket = ClsUtils.createInsecureRfcommSocket(device.getClass(), device, 6);
                                    method2Used = 1;
                                    try {
                                        if (socket == null) {
                                            BluetoothLog.e(TAG, "mmSocket == null--4--");
                                        } else {
                                            // sleep 3s
                                            if (BluetoothManager.TestWithNoDelay) {
                                                BluetoothLog.d(TAG, "user set no delay,so no delay--5");
                                            } else {
                                                Thread.sleep(3 * 1000);
                                            }
                                            BluetoothLog.d(TAG, "BEGIN mmSocket.connect()---2 ");
                                            socket.connect();

                                            if (method2Used == 1) {
                                                BluetoothManager.userRfCommMethod = 2;
                                            }
                                            manager.RFCOMM_Method = 2;
                                            // As with the other fallbacks, the saved delay is 3000
                                            // only when the base table holds 3000, else 1000.
                                            if (manager.baseCommParam.XCP_getSleepTime() == 3000) { // para file indicates sleep 3 S
                                                BluetoothLog.d(TAG, "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---2 ");
                                                manager.sleepTime = 3000;
                                            } else { // else sleep 1 s
                                                manager.sleepTime = 1000;
                                            }
                                            if (manager.OpenTime == 0) {
                                                manager.needPair = manager.OpenTime;
                                            }
                                            final BluetoothCommParam m_BluetoothCommParam = new BluetoothCommParam(manager.RFCOMM_Method, manager.sleepTime, manager.needPair);
                                            if (!manager.saveBluetoothCommParameterToFileSystem(BluetoothManager.FILENAME, m_BluetoothCommParam)) {
                                                BluetoothLog.e(TAG, "saveBluetoothCommParameterToFileSystem() failed");
                                            }

                                            connectOK = true;
                                        }
                                    } catch (final IOException e) {
                                        BluetoothLog.e(TAG, "connect failed--3--IOException--message=" + e.getMessage());
                                        if (manager.mSetupConnectionThread != null) {
                                            manager.mSetupConnectionThread.cancel2();
                                        }
                                        if (e.getMessage().contains("Host is down")) {
                                            if (manager.mSetupConnectionThread != null) {
                                                manager.mSetupConnectionThread = null;
                                            }
                                            manager.connectIsProcessing = false;
                                            manager.setupConnectionFinish.open();
                                            return;
                                        }
                                        connectOK = false;
                                    } catch (final InterruptedException e) {
                                        e.printStackTrace();
                                        BluetoothLog.e(TAG, "connect failed--3--InterruptedException");
                                        if (manager.mSetupConnectionThread != null) {
                                            manager.mSetupConnectionThread.cancel2();
                                        }
                                        connectOK = false;
                                    } catch (final NullPointerException e) {
                                        e.printStackTrace();
                                        BluetoothLog.e(TAG, "connect failed--7--NullPointerException");
                                        if (manager.mSetupConnectionThread != null) {
                                            manager.mSetupConnectionThread.cancel2();
                                        }
                                        connectOK = false;
                                    }
                                } catch (final IOException e) {
                                    e.printStackTrace();
                                    connectOK = false;
                                } catch (final IllegalArgumentException e) {
                                    e.printStackTrace();
                                    connectOK = false;
                                } catch (final NoSuchMethodException e) {
                                    e.printStackTrace();
                                    connectOK = false;
                                } catch (final IllegalAccessException e) {
                                    e.printStackTrace();
                                    connectOK = false;
                                } catch (final InvocationTargetException e) {
                                    e.printStackTrace();
                                    connectOK = false;
                                }
                            }

                        }
                        // Reached with connectOK false when every untried method failed or had a
                        // null socket. The setup-thread reference is cleared, connecting is marked
                        // finished, and waiters are signalled.
                        if (connectOK == false) {
                            // try all kind of mothod to connect,connect failed
                            BluetoothLog.e(TAG, "connect failed");
                            if (manager.mSetupConnectionThread != null) {
                                manager.mSetupConnectionThread = null;
                            }
                            manager.connectIsProcessing = false;
                            manager.setupConnectionFinish.open();
                        } else {
                            BluetoothLog.d(TAG, "connect ok");
                            // Any earlier connected thread is cancelled and dropped before the new
                            // one starts. Only the latest socket is then served by a
                            // ConnectedThread.
                            if (manager.mConnectedThread != null) {
                                manager.mConnectedThread.cancel2();
                                manager.mConnectedThread = null;
                            }
                            // Start the thread to manage the connection and
                            // perform transmissions
                            manager.mConnectedThread = new ConnectedThread(manager, socket);
                            manager.mConnectedThread.start();

                            // Wait 100 ms for mConnectedThread started
                            try {
                                Thread.sleep(100);
                            } catch (final InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The parameter packet is sent only when the manager has not already
                            // reported openSuccess. Its data is one method byte, two sleep-time
                            // bytes (high first), then the bytes of the model string.
                            if (!manager.openSuccess) {
                                BluetoothLog.d(TAG, "send PARAMATER");
                                byte sleepTemeHi, sleepTemeLow;
                                final List<Byte> dataList = new ArrayList<Byte>();
                                // The cast keeps only the low byte, which holds the method numbers
                                // 1 to 3 unchanged.
                                byte rFCOMMMETHOD = (byte) manager.RFCOMM_Method;
                                // Worked numbers: a sleepTime of 3000 is 0x0BB8, giving a high
                                // byte of 11 and a low byte of 184. A sleepTime of 1000 is 0x03E8,
                                // giving 3 and 232.
                                sleepTemeHi = (byte) ((manager.sleepTime >> 8) & 0xff);
                                sleepTemeLow = (byte) (manager.sleepTime & 0xff);
                                final String phoneModel = android.os.Build.MODEL;
                                BluetoothLog.d(TAG, "phoneModel =" + phoneModel + ",rfCommMethod = " + rFCOMMMETHOD + ",sleepTemeHi="
                                        + (sleepTemeHi & 0xff) + ",sleepTemeLow=" + (sleepTemeLow & 0xff));
                                dataList.add(rFCOMMMETHOD);
                                dataList.add(sleepTemeHi);
                                dataList.add(sleepTemeLow);
                                // getBytes() uses the platform default charset and is called again
                                // on each pass. A five-character ASCII model string yields five
                                // bytes, making the data list eight bytes long.
                                for (int index = 0; index < phoneModel.getBytes().length; index++) {
                                    dataList.add(phoneModel.getBytes()[index]);
                                }
                                // command 80: communication parameters
                                final CommandPacket m_CommandPacket = new CommandPacket((byte) 80, dataList);
                                manager.sendCommand(m_CommandPacket);// send the packet
                            }

                            // connectIsProcessing is left true only on success. Every failure exit
                            // above sets it to false before signalling setupConnectionFinish.
                            manager.connectIsProcessing = true;
                            manager.setupConnectionFinish.open();
                        }
                    }
                }
            }
        }
    }
}
