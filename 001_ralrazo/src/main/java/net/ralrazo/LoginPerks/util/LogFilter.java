/*
 * Accepts every log record when debug was set at construction; otherwise it accepts only records
 * at INFO or above, so WARNING passes and FINE is dropped.
 */
package net.ralrazo.LoginPerks.util;

import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogFilter implements Filter
{
	private boolean debug = false;
	
	public LogFilter(boolean debug)
	{
		this.debug = debug;
	}
	
	@Override
	public boolean isLoggable(LogRecord lr) 
	{
		boolean result = false;
		
		// if we are debugging, we want to show this
		if(debug)
		{
			result = true;
		}
		else
		{
			if(lr.getLevel().intValue() >= Level.INFO.intValue())
			{
				result = true;
			}
		}
		return result;
	}

}
