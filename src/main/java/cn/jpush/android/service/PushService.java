/*
 * Android Service that starts the JCore push stack and passes start commands to it. onCreate runs
 * JCoreInterface.init, registers with ServiceRegistry and creates the binder. It then runs
 * CoreSetup, ServiceCore init and attach, and ServiceStarter, in that order; a failed init skips
 * all of these steps. onBind and onStartCommand register the instance again on every call, and
 * start commands that carry both an action and extras go to ActionDispatcher. onDestroy releases
 * ServiceCore, and all log texts come from the STRINGS table built once in the static initializer.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jiguang.android.ServiceBinder;
import cn.jiguang.api.JCoreInterface;
import cn.jiguang.base.CoreStatus;
import cn.jiguang.base.action.ActionDispatcher;
import cn.jiguang.base.service.ServiceCore;
import cn.jiguang.base.service.ServiceRegistry;
import cn.jiguang.base.service.ServiceState;
import cn.jiguang.core.CoreSetup;
import cn.jiguang.core.LinkCheck;
import cn.jiguang.core.ServiceStarter;
import cn.jiguang.core.binder.ServiceBinderImpl;
import cn.jiguang.log.Logger;

public class PushService extends Service {
    
    /**
     * Filled by the static initializer; index 1 is the first argument of every Logger call in this
     * class.
     */
    private static final String[] STRINGS;
    
    /**
     * Created only after a successful init in onCreate; until then, or if init fails, onBind
     * returns null.
     */
    private ServiceBinder binder = null;
    
    /**
     * Id of the thread that ran onCreate, recorded only when init succeeds.
     */
    private long ownerThreadId;

    // Decodes the string table (each char XORed with a 5-value key)
    static {
        // Fourteen slots, filled in order 0 to 13; STRINGS is assigned only after slot 13 is
        // written.
        String[] table = new String[14];
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decodeDone;
            // Length 0 or 1 goes straight to the XOR pass. Longer strings pass the length check
            // first, which resets decodeDone to 0, so every character is still XORed.
            if (length <= 1) {
                decodeDone = 0;
            } else {
                decodeDone = 1;
            }
            while (true) {
                if (decodeDone == 0 && length != 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    // One character per pass: XOR it, advance pos and break; the check at the end
                    // re-enters for the next index until pos equals length.
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key is chosen by index mod 5: index 12 gives 12 % 5 = 2 and the
                        // case-2 key. XORing again with the same key restores the input character.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 48;
                                break;
                            case 1:
                                key = 41;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 31;
                                break;
                            default:
                                key = 14;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    decodeDone = 1;
                    continue;
                }
                if (length <= pos) {
                    // intern() makes equal decoded values share one String instance.
                    String decoded = new String(chars).intern();
                    // Step -1 stores slot 0 and each later step k stores slot k + 1, so step 12
                    // writes slot 13, publishes the table and leaves the loop.
                    switch (step) {
                        case 0:
                            table[slot] = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            table[slot] = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            table[slot] = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            table[slot] = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            table[slot] = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            table[slot] = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            table[slot] = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            table[slot] = decoded;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            table[slot] = decoded;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            table[slot] = decoded;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            table[slot] = decoded;
                            slot = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            table[slot] = decoded;
                            slot = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            table[slot] = decoded;
                            STRINGS = table;
                            break outer;
                        default:
                            table[slot] = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                decodeDone = 0;
            }
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Logs, registers this instance again and returns the binder made in onCreate, which is
        // still null if init failed there.
        Logger.debug(STRINGS[1], STRINGS[0]);
        
        ServiceRegistry.register(this);
        return binder;
    }

    @Override
    public void onCreate() {
        Logger.info(STRINGS[1], STRINGS[12]);
    	
    	// Logs the current thread id; the same id goes into ownerThreadId once init succeeds.
    	Logger.verbose(STRINGS[1], STRINGS[11] + Thread.currentThread().getId());
    	
    	// Created before any setup step and reported at the very end, so the report comes after
    	// the whole onCreate sequence.
    	LinkCheck linkCheck = new LinkCheck();
    	
    	// A failed init returns at once, skipping registration, binder creation, the setup steps,
    	// the link report and super.onCreate().
    	if(!JCoreInterface.init(this, false)) {
    	    Logger.error(STRINGS[1], STRINGS[9]);
    	    return;
    	} 
        
        ServiceRegistry.register(this);
        ownerThreadId = Thread.currentThread().getId();

        
        binder = new ServiceBinderImpl();
        
        // These steps run only after init succeeded, with ServiceCore init called before attach.
        CoreSetup.setup(getApplicationContext());

        ServiceCore.getInstance().init(this);
        ServiceCore.getInstance().attach(this);
        
        // Only OutOfMemoryError is caught and logged as a warning, and onCreate continues; any
        // other throwable from start propagates out of onCreate.
        try {
            ServiceStarter.start(getApplicationContext(),
                    0L);
        } catch (OutOfMemoryError e) {
            Logger.warn(STRINGS[1], STRINGS[8]);
        }
         
        
        
        linkCheck.report(STRINGS[1], STRINGS[10]);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Calls super first, logs with the process id, then releases ServiceCore; the release also
        // runs when onCreate returned early after a failed init.
        super.onDestroy();

        Logger.debug(STRINGS[1], STRINGS[2] + android.os.Process.myPid());
       
        ServiceCore.getInstance().release();

    }

    /**
     * onStart是2.0之前的老api，新的用onStartCommand
     * STICKY START三种类型：
     * 1.START_NOT_STICKY 表明service在运行的时候kill掉，系统将不会尝试重新创建这个service，除非有pending的intents要投递；
     * 2.START_STICKY表明service在运行的时候被kill掉，系统将重新创建这个service，但不会重新投递最后一个intent，而是以null的intent参数来投递onStartCommand(Intent, int, int)，除非有pending的intents调用startService()来启动service；
     * 3.START_REDELIVER_INTENT在运行的时候kill掉，等到系统重新创建service的时候，将重新投递上次最后投递的intent。Pending的intent将逐次投递。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        Bundle bundle = null;
        
        // The trace line with the incoming intent, CoreStatus.status and ServiceState.current is
        // written before any check, so failed starts are traced too.
        Logger.trace(STRINGS[1], STRINGS[3] + intent + STRINGS[6] + CoreStatus.status + STRINGS[4] + ServiceState.current.get());
        
        ServiceRegistry.register(this);
        
        // Init is repeated on every start command; on failure it returns START_STICKY without
        // dispatching, the same return value as every other path.
        if(!JCoreInterface.init(this, false)) {
            Logger.error(STRINGS[1], STRINGS[7]);
            return START_STICKY;
        } 
        
        // The intent can be null on a sticky restart; action and extras then stay null and nothing
        // is dispatched.
        if (null != intent) {
            action = intent.getAction();
            bundle = intent.getExtras();
        }

        if (null != bundle) {
            Logger.verbose(STRINGS[1], STRINGS[5] + bundle.toString());
        }
        
        // Dispatch needs both parts: an intent with an action but no extras, or extras but no
        // action, is only logged and then dropped.
        if (null != action && null != bundle) {
        	ActionDispatcher.getInstance().dispatch(this,action, bundle);
        }
        
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Logs the unbind and returns the base Service result, so rebind handling follows
        // Service.onUnbind.
        Logger.event(STRINGS[1], STRINGS[13]);
        return super.onUnbind(intent);
    }
    
}
