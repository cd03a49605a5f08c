/*
 * Implements all three JavaLog strategies in one JavaLog subclass, so the same object can be
 * passed as logger, stream, layout and name source, sharing one append-mode file stream. Priority
 * numbers are mapped to fixed-width labels by threshold, each line is stamped with the local time
 * and category, and every write is flushed at once. createStream marks each session in the file
 * with blank lines and a dashed separator before any messages follow.
 */
package cn.obvifen.sdk.log;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleJavaLogHelper extends JavaLog implements JavaLog.PrintLayout, JavaLog.PrintStream, JavaLog.PriorityNames
{
	private FileOutputStream m_Stream = null;

	public String getPriorityName(int nPriority)
	{
		String szName = "UNKNOWN";

		// Thresholds are checked from the highest down, so a number falls into the band it reaches
		// first: 650 gives "INFO   ", 900 gives "NOTSET ", and any negative value stays "UNKNOWN".
		// Labels are padded to seven characters so columns line up.
		if(nPriority >= JavaLog.PRIORITY_NOTSET)
		{
			szName = "NOTSET ";
		}
		else if(nPriority >= JavaLog.PRIORITY_DEBUG)
		{
			szName = "DEBUG  ";
		}
		else if(nPriority >= JavaLog.PRIORITY_INFO)
		{
			szName = "INFO   ";
		}
		else if(nPriority >= JavaLog.PRIORITY_NOTICE)
		{
			szName = "NOTICE ";
		}
		else if(nPriority >= JavaLog.PRIORITY_WARNING)
		{
			szName = "WARNING";
		}
		else if(nPriority >= JavaLog.PRIORITY_ERROR)
		{
			szName = "ERROR  ";
		}
		else if(nPriority >= JavaLog.PRIORITY_CRIT)
		{
			szName = "CRIT   ";
		}
		else if(nPriority >= JavaLog.PRIORITY_ALERT)
		{
			szName = "ALERT  ";
		}
		else if(nPriority >= JavaLog.PRIORITY_FATAL)
		{
			szName = "FATAL  ";
		}

		return szName;
	}

	@SuppressLint("SimpleDateFormat")
	public String makePrintText(String szPriorityName, String szCate, String szTxt)
	{
		// A new formatter is built per call, since SimpleDateFormat is not thread-safe; the time
		// uses the device's default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String szDate = simpleDateFormat.format(new Date());

		// Produces lines such as "ERROR   <time> [net]: timeout" ending in a newline, so printText
		// needs to add none.
		return String.format("%s %s [%s]: %s\n", szPriorityName, szDate, szCate, szTxt);
	}

	public boolean createStream(String szDesPath)
	{
		boolean bRst = true;

		// Once a stream is open, later calls return true without reopening it.
		if(m_Stream == null)
		{
			try
			{
				File file = new File(szDesPath);

				if(file.exists() == false)
				{
					// For a bare file name getParent() is null and new File(null) throws
					// NullPointerException, which the catch turns into a false result.
					File f = new File(file.getParent());
					f.mkdirs();
				}

				// Opened in append mode, so earlier sessions' lines are kept.
				m_Stream = new FileOutputStream(file, true);
				// String.getBytes() here and in printText encodes with the platform's default
				// charset.
				m_Stream.write("\n\n\n".getBytes());
				m_Stream.write("------------------------------------------------------------------------------------------------------------------------------------------------------\n".getBytes());
				m_Stream.flush();
			}
			catch (Exception e)
			{
				bRst = false;
				e.printStackTrace();
			}
		}

		return bRst;
	}

	public void destroyStream()
	{
		if(m_Stream != null)
		{
			try
			{
				m_Stream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The path argument is ignored. Nothing is written if the stream was never opened. Each line
	 * is flushed so it survives a crash.
	 */
	public void printText(String szText, String szDesPath)
	{
		if(m_Stream == null)
			return;
		try
		{
			m_Stream.write(szText.getBytes());
			m_Stream.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
