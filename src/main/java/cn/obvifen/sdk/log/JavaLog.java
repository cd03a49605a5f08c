/*
 * Defines a small logger whose behaviour is supplied through three strategy interfaces: one turns
 * a priority number into a label, one lays out a line of text, and one opens, writes and closes
 * the output. create stores the strategies and opens the output under a storage root derived from
 * a static Context, log formats a message through the strategies and writes it, and destroy closes
 * and drops them. InitContext must be called before create, or the root is "" and the given path
 * is used as it stands.
 */
package cn.obvifen.sdk.log;

import android.content.Context;
import android.os.Environment;

public class JavaLog
{
    interface PriorityNames
    {
        String getPriorityName(int nPriority);
    }

    interface PrintStream
    {
        /**
         * Returns whether the output at the given full path could be opened; create passes its
         * result straight back.
         */
        boolean createStream(String szDesPath);
        void destroyStream();

        /**
         * Receives the fully formatted line; log always passes "" as the second argument.
         */
        void printText(String szText, String szDesPath);
    }

    interface PrintLayout
    {
        String makePrintText(String szPriorityName, String szCate, String szTxt);
    }

    /**
     * Smaller numbers mean more severe messages, from FATAL at 0 up to NOTSET at 800, in steps of
     * 100.
     */
    public final static int PRIORITY_NOTSET   = 800;
    public final static int PRIORITY_DEBUG    = 700;
    public final static int PRIORITY_INFO     = 600;
    public final static int PRIORITY_NOTICE   = 500;
    public final static int PRIORITY_WARNING  = 400;
    public final static int PRIORITY_ERROR    = 300;
    public final static int PRIORITY_CRIT     = 200;
    public final static int PRIORITY_ALERT    = 100;
    public final static int PRIORITY_FATAL    = 0;

    private String m_Cate = "";
    private boolean m_Created = false;

    PriorityNames m_PriorityNames;
    PrintLayout m_PrintLayout;
    PrintStream m_PrintStream;

    public String debug(String szCate, String szTxt){return log(PRIORITY_DEBUG, szCate, szTxt);}
    public String info(String szCate, String szTxt) { return log(PRIORITY_INFO, szCate, szTxt); }
    public String notice(String szCate, String szTxt) { return log(PRIORITY_NOTICE, szCate, szTxt); }
    public String warning(String szCate, String szTxt) { return log(PRIORITY_WARNING, szCate, szTxt); }
    public String error(String szCate, String szTxt) { return log(PRIORITY_ERROR, szCate, szTxt); }
    public String crit(String szCate, String szTxt) { return log(PRIORITY_CRIT, szCate, szTxt); }
    public String alert(String szCate, String szTxt) { return log(PRIORITY_ALERT, szCate, szTxt); }
    public String fatal(String szCate, String szTxt) { return log(PRIORITY_FATAL, szCate, szTxt); }
    /**
     * Throws NullPointerException if create has not run or destroy has already run, because the
     * strategies are null then. The formatted text is returned so callers can also forward it
     * elsewhere.
     */
    public String log(int nPriority, String szCate, String szTxt)
    {
        String szRst = m_PrintLayout.makePrintText(m_PriorityNames.getPriorityName(nPriority), szCate, szTxt);

        m_PrintStream.printText(szRst, "");
        return szRst;
    }

    public boolean create(String szCate, String szDesPath, PrintStream printStream, PriorityNames priorityNames, PrintLayout printLayout)
    {
        // Strategies are stored before the null check, so a create that returns false still
        // replaces whatever was set before.
        m_Cate = szCate;
        m_PriorityNames = priorityNames;
        m_PrintLayout = printLayout;
        m_PrintStream = printStream;

        if(m_PriorityNames == null || m_PrintLayout == null || m_PrintStream == null)
        {
            return false;
        }

        boolean bRst = m_PrintStream.createStream(GetSdcardRootPath() + szDesPath);
        // m_Created is set only when the stream opened; a failed open leaves it false but keeps
        // the strategies, so log still formats text.
        if(bRst == true)
        {
            m_Created = true;
        }

        return bRst;
    }

    /**
     * Can be called repeatedly or before create, because the stream is only closed when present.
     */
    public void destroy()
    {
        if(m_PrintStream != null)
        {
            m_PrintStream.destroyStream();
        }
        m_PrintStream = null;
        m_PrintLayout = null;
        m_PriorityNames = null;
        m_Created = false;
    }

    //CppLog Export
    private static native void nativeCppLog(String szText, int nLevel, String szCate, String szTxt);
    private static native boolean nativeCppLogCreate(String szFile);

    //上下文,外部给出
    private static Context sm_context = null;
    /**
     * Must precede create, since GetSdcardRootPath returns "" while no Context has been set.
     */
    public static void InitContext(Context context){ sm_context = context;}
    /**
     * Uses app-specific external storage when it is mounted writable. Otherwise, read-only
     * included, it uses internal files. It always ends in "obvifen/", for example
     * ".../files/obvifen/".
     */
    public static String GetSdcardRootPath()
    {
    	if (sm_context == null)
    		return "";
    	String state = Environment.getExternalStorageState(); 
    	String externalPath; 
    	if(Environment.MEDIA_MOUNTED.equals(state))
    	{ 
    		externalPath = sm_context.getExternalFilesDir(null).getAbsolutePath();// SDCard 
    	} else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
    			{ 
    				externalPath = sm_context.getFilesDir().getAbsolutePath();// /data: the log can't be written read-only
    			} else
    			{ 
    				externalPath = sm_context.getFilesDir().getAbsolutePath();// /data 
    			} 
    	if (!externalPath.endsWith("/"))
    	{
    		externalPath += '/';
    	}
    	externalPath += "obvifen/";
    	
    	return externalPath;
    }	
}
