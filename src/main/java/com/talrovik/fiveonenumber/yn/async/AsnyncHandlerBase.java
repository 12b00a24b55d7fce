/*
 * Subclasses AsyncQueryHandler, passing the ContentResolver through; it adds no behaviour of its
 * own.
 */
package com.talrovik.fiveonenumber.yn.async;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

public class AsnyncHandlerBase extends AsyncQueryHandler
{

	public AsnyncHandlerBase(ContentResolver cr)
	{
		super(cr);
	}
	
	
}
