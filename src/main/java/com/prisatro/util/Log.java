/*
 * Routes every log call either to the native logger or to the Android system log, depending on a
 * static switch that defaults to the system log. Each short-named method (d, e, i, v, w) picks a
 * severity, optionally appends a stack trace, and funnels into logTangoOrSystem. The overloads
 * taking a module name prefix it to the message and log under the tango_client id. Because the
 * class extends LogModule, module ids can be referred to as Log.<id>.
 */
package com.prisatro.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log extends LogModule {
    /**
     * Severities are distinct powers of two; severity2androidPriority relies on these exact values
     * in its switch.
     */
    public static final int trace = 1;
    public static final int debug = 2;
    public static final int info = 4;
    public static final int warn = 8;
    public static final int error = 16;
    public static final int fatal = 32;
    /**
     * Defaults to false, so until setUseTangoLogs(true) is called all output goes through the
     * Android system log.
     */
    private static boolean m_useTangoLogs = false;

    /**
     * Each wrapper returns 1 regardless of where or whether the message was written.
     */
    public static int d(int module, String message, Throwable throwable) {
        logTangoOrSystem(Log.debug, module, addExceptionInfo(message, throwable).toString());
        return 1;
    }

    public static int d(int moduleId, String message) {
        logTangoOrSystem(Log.debug, moduleId, message);
        return 1;
    }
    
    public static int e(int module, String message, Throwable throwable) {
        logTangoOrSystem(Log.error, module, addExceptionInfo(message, throwable).toString());
        return 1;
    }

    public static int e(int moduleId, String message) {
        logTangoOrSystem(Log.error, moduleId, message);
        return 1;
    }

    public static int i(int module, String message, Throwable throwable) {
        logTangoOrSystem(Log.info, module, addExceptionInfo(message, throwable).toString());
        return 1;
    }

    public static int i(int moduleId, String message) {
        logTangoOrSystem(Log.info, moduleId, message);
        return 1;
    }

    public static int v(int module, String message, Throwable throwable) {
        logTangoOrSystem(Log.trace, module, addExceptionInfo(message, throwable).toString());
        return 1;
    }

    public static int v(int moduleId, String message) {
        logTangoOrSystem(Log.trace, moduleId, message);
        return 1;
    }

    public static int w(int module, String message, Throwable throwable) {
        logTangoOrSystem(Log.warn, module, addExceptionInfo(message, throwable).toString());
        return 1;
    }

    public static int w(int moduleId, String message) {
        logTangoOrSystem(Log.warn, moduleId, message);
        return 1;
    }

    /**
     * String-name overloads log under id 197 (tango_client). For example, w("Net", "down") becomes
     * w(197, "Net : down"), and on the system path the line is "moduleId: 197 : Net : down" at
     * WARN priority.
     */
    public static int d(String moduleName, String message) {
        return d(Log.tango_client, moduleName + " : " + message);
    }

    public static int e(String moduleName, String message) {
        return e(Log.tango_client, moduleName + " : " + message);
    }

    public static int i(String moduleName, String message) {
        return i(Log.tango_client, moduleName + " : " + message);
    }

    public static int v(String moduleName, String message) {
        return v(Log.tango_client, moduleName + " : " + message);
    }

    public static int w(String moduleName, String message) {
        return w(Log.tango_client, moduleName + " : " + message);
    }

    public static int d(String moduleName, String message, Throwable throwable) {
        return d(Log.tango_client, moduleName + " : " + message, throwable);
    }

    public static int e(String moduleName, String message, Throwable throwable) {
        return e(Log.tango_client, moduleName + " : " + message, throwable);
    }

    public static int i(String moduleName, String message, Throwable throwable) {
        return i(Log.tango_client, moduleName + " : " + message, throwable);
    }

    public static int v(String moduleName, String message, Throwable throwable) {
        return v(Log.tango_client, moduleName + " : " + message, throwable);
    }

    public static int w(String moduleName, String message, Throwable throwable) {
        return w(Log.tango_client, moduleName + " : " + message, throwable);
    }

    /**
     * Builds the message followed directly by the full printed stack trace, with no separator
     * between them; a null message or null throwable is skipped, so both null yields an empty
     * string.
     */
    protected static StringBuilder addExceptionInfo(String message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();

        if (message != null) sb.append(message);

        if (throwable != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            String stackTrace = sw.toString();

            pw.close();
            sb.append(stackTrace);
        }
        return sb;
    }

    /**
     * Calls the native logger directly at info severity, bypassing m_useTangoLogs, so it never
     * falls back to the system log.
     */
    public static void log(int moduleId, String message) {
        log(Log.info, moduleId, message);
    }

    /**
     * Selects whether messages go to the native Tango logger or to the Android system log.
     * @param useTango 
     */
    public static void setUseTangoLogs(boolean useTango) {
		m_useTangoLogs = useTango;
	}
    
    /**
     * In system mode the tag is always "Tango" and the module id is embedded in the text, because
     * Android tags cannot carry the numeric module.
     */
    private static void logTangoOrSystem(int severity, int moduleId, String message) {
    	if (m_useTangoLogs) {
    		log(severity, moduleId, message);
    	}
    	else {
    		AndroidUtilLogUnhider.println(severity2androidPriority(severity), "Tango", "moduleId: "+ moduleId +" : " + message);
    	}
    }
    
    /**
     * Converts CPL severity to Android Log level.
     */
    private static int severity2androidPriority(final int sev) {
    	// Starts at ERROR so any unlisted severity, such as error itself (16) or a combined value
    	// like 12, maps to ERROR.
    	int prio = 6; // android.util.Log.ERROR
    	
    	switch (sev) {
    	case Log.info:
    		prio = 4; // android.util.Log.INFO
    		break;
    		
    	// fatal (32) maps to the highest Android priority, 7, which is above ERROR.
    	case Log.fatal:
    		prio = 7; // android.util.Log.ASSERT
    		break;
    		
    	case Log.trace:
    		prio = 2; // android.util.Log.VERBOSE
    		break;
    		
    	case Log.debug:
    		prio = 3; // android.util.Log.DEBUG
    		break;
    		
    	case Log.warn:
    		prio = 5; // android.util.Log.WARN
    		break;
    	}
    	return prio;
    }
    
    /**
     * Native entry points with no Java body; log is the destination used when m_useTangoLogs is
     * true and by log(int, String).
     */
    public static native void log(int severity, int moduleId, String message);

    public static native boolean addWriter(String writer);

    public static native boolean removeWriter(String writer);

    public static native boolean gzCompressFile(final String srcFileName, final String dstFileName, final int compLevel);
}
