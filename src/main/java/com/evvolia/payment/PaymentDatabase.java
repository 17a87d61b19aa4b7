package com.evvolia.payment;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records the state of the last purchase of each product, one database file per market kind
 * (see the TEL_ ids in com.evvolia.util.Const).
 */
public class PaymentDatabase extends SQLiteOpenHelper
{
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade changes
	 * nothing as it stands.
	 */
	private static final int DATABASE_VERSION		= 1;
	
	private static final String TABLE_PURCHASE		= "purchase";
	private static final String COLUMN_USER_ID		= "user_id";
	private static final String COLUMN_PRODUCT_ID	= "product_id";
	private static final String COLUMN_STATE		= "state";
	private static final String COLUMN_TIME			= "time";
	
	/**
	 * @param context
	 * @param marketKind market kind, e.g. Const.TEL_GOOGLE
	 */
	public PaymentDatabase(Context context, int marketKind)
	{
		// Each market kind has its own file, e.g. marketKind 3 opens "payment_3.db", so markets
		// never share rows.
		super(context, "payment_" + marketKind + ".db", null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// One row per product. The user id may be null.
		db.execSQL("CREATE TABLE " + TABLE_PURCHASE + " ("
				+ COLUMN_USER_ID + " TEXT, "
				+ COLUMN_PRODUCT_ID + " TEXT PRIMARY KEY NOT NULL, "
				+ COLUMN_STATE + " INTEGER NOT NULL, "
				+ COLUMN_TIME + " INTEGER NOT NULL)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// There is only one version so far.
	}
	
	/**
	 * record the state of the product's last purchase
	 * @param userId may be null
	 * @param productId
	 * @param state 0 done, 1 failed
	 */
	public synchronized void updatePurchase(String userId, String productId, int state)
	{
		// The row of an earlier purchase of the same product is replaced. time is
		// System.currentTimeMillis() when the state was recorded.
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_PRODUCT_ID, productId);
		values.put(COLUMN_STATE, state);
		values.put(COLUMN_TIME, System.currentTimeMillis());
		// The first call creates the file and table through onCreate. Replacement is keyed on
		// product_id, the primary key.
		getWritableDatabase().insertWithOnConflict(TABLE_PURCHASE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
