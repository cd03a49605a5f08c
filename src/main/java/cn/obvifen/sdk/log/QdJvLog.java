/*
 * Static front end that owns a single logger instance and writes every message both to the log
 * file and to Android logcat. Initial must be called first: it stores the Context in JavaLog,
 * creates one helper that serves as its own stream, layout and naming strategies, and keeps it
 * even when opening the file fails. Each level method then formats through that instance and
 * passes the formatted line, not the raw text, to the matching logcat call, using the category as
 * the tag. After Destroy the instance is null, so level calls throw NullPointerException until
 * Initial runs again.
 */
package cn.obvifen.sdk.log;

import android.content.Context;
import android.util.Log;

public class QdJvLog
{
	static JavaLog sm_LoggerInstance = null;

	public static void Destroy()
	{
		if(sm_LoggerInstance != null)
		{
			sm_LoggerInstance.destroy();
			sm_LoggerInstance = null;
		}
	}

	public static boolean Initial(Context context)
	{
		JavaLog.InitContext(context);
		SampleJavaLogHelper helper = new SampleJavaLogHelper();
		// Opens "obvifen_sdk.log" under JavaLog.GetSdcardRootPath() with an empty category.
		Boolean created = helper.create("", "obvifen_sdk.log", helper, helper, helper);

		// Kept even when created is false; logging then still formats text and sends it to logcat,
		// while file output happens only if the stream was opened.
		sm_LoggerInstance = helper;

		return created;
	}


	public static String debug(String szCate, String szTxt)
	{
		String szRst = sm_LoggerInstance.debug(szCate, szTxt);
		// The formatted line already holds the priority name and timestamp, so logcat shows them
		// twice.
		Log.d(szCate, szRst);

		return szRst;
	}

	public static String info(String szCate, String szTxt)
	{
		String szRst = sm_LoggerInstance.info(szCate, szTxt);
		Log.i(szCate, szRst);

		return szRst;
	}

	
	public static String notice(String szCate, String szTxt)
	{
		// logcat has no notice level, so notice maps to info; crit, alert and fatal below all map
		// to error.
		String szRst = sm_LoggerInstance.notice(szCate, szTxt);
		Log.i(szCate, szRst);

		return szRst;
	}
	
	
	public static String warning(String szCate, String szTxt)
	{
		String szRst = sm_LoggerInstance.warning(szCate, szTxt);
		Log.w(szCate, szRst);

		return szRst;
	}

	public static String error(String szCate, String szTxt)
	{
		String szRst = sm_LoggerInstance.error(szCate, szTxt);
		Log.e(szCate, szRst);

		return szRst;
	}

	public static String crit(String szCate, String szTxt)
	{
		String szRst = sm_LoggerInstance.crit(szCate, szTxt);
		Log.e(szCate, szRst);

		return szRst;
	}
	
	public static String alert(String szCate, String szTxt)
	{
		String szRst = sm_LoggerInstance.alert(szCate, szTxt);
		Log.e(szCate, szRst);

		return szRst;
	}
	
	public static String fatal(String szCate, String szTxt)
	{
		String szRst = sm_LoggerInstance.fatal(szCate, szTxt);
		Log.e(szCate, szRst);

		return szRst;
	}	
	
}
