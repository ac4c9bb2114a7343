package com.dorvolia.fakingnewsforandroid.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base class for the DAOs. It holds the context, the helper and the database for one open/close
 * cycle.
 */
public class SuperDAO {
	 /** 
     * Reference to the database used by this application. 
     */  
    protected SQLiteDatabase database;  
      
    /** 
     * Reference to the database helper used by this application. 
     */  
    protected FakingNewsDatabaseHelperClass fakingNewsDBHelper;
    /** 
     * Reference to the application context.  This is needed to 
     * instantiate the database helper in the open() method. 
     */  
    protected Context context;  

	/**
	 * Empty Constructor
	 */
	public SuperDAO()
	{
	}
	
	/**
	 * Constructor that takes a context.
	 * @param context
	 */
	public SuperDAO(Context context)
	{
		setContext(context);
	}
	
	/**
	 * Sets the database helper object.  
	 *  
	 * @param tipCalculatorDBHelper 
	 */  
	public void setGroupExpenseDBHelper(FakingNewsDatabaseHelperClass tipCalculatorDBHelper)   
	{  
	    // Any helper set here is replaced by the next open() call.
	    this.fakingNewsDBHelper = tipCalculatorDBHelper;  
	}

	
	/** 
	 * @return The database helper object assigned to this object.
	 */
	public FakingNewsDatabaseHelperClass getTipCalculatorDBHelper() {
		return fakingNewsDBHelper;
	}


	/** 
	 * A setter method for the <code>protected Context context</code>. 
	 *  
	 * @param context 
	 */  
	public void setContext(Context context)   
	{  
	    this.context = context;  
	}  
	
	/** 
	 * A getter method for the <code>protected Context context</code>. 
	 */  
	public Context getContext()   
	{  
	    return context;  
	}  
	
	/**  
	 * A setter method for the <code>protected SQLiteDatabase database</code>.
	 *  
	 * @param database  
	 */  
	public void setDatabase(SQLiteDatabase database)   
	{  
	    this.database = database;  
	} 
	
	/**  
	 * A getter method for the <code>protected SQLiteDatabase database</code>.
	 */  
	public SQLiteDatabase getDatabase()   
	{  
	    return this.database;  
	} 
	/**
	 * Needs the context set first. A new helper is created on every call, so each open must be
	 * paired with close. Writes need the writable database; reads may get the readable one.
	 */
	public void open(boolean isWriteOperation) throws SQLException   
	{  
	    fakingNewsDBHelper = new FakingNewsDatabaseHelperClass(context);  
	      
	    if(isWriteOperation)  
	    {                  
	        database = fakingNewsDBHelper.getWritableDatabase();             
	    }   
	    else   
	    {  
	        database = fakingNewsDBHelper.getReadableDatabase();                 
	    }      
	} // end method open  	
	/** 
     * Closes the database connection and database helper.   
     */  
    public void close()   
    {           
        // Call only after open(), since both fields are null before the first open.
        fakingNewsDBHelper.close();  
        database.close();  
    } // end method close  
    
}
