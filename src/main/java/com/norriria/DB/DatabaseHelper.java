/*
 * Keeps a banking app's local data in an SQLite database and stores nearly every text value
 * AES-encrypted and Base64-encoded, decrypting it again when read. The AES key is a static field
 * shared by all instances. It is generated and saved to a secured shared preference when the
 * database is first created, and encode and decode reload it from there whenever it is still null.
 * The main refresh path, update_db, parses a server JSON reply, clears the account and transaction
 * tables, then writes each account, its transactions and any key records. Read methods query a
 * table, decode columns by their position and return maps, lists, strings or null. Lookups encrypt
 * the search value and compare it with the stored text, so they rely on encryption giving the same
 * output for the same input and key.
 */
package com.norriria.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.models.CategoryDetails;
import com.norriria.models.Notifications;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the file db_transaction at schema version 32; SQLiteOpenHelper runs onCreate or onUpgrade
 * lazily, on the first getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

	/**
	 * Image kinds passed as imgtype to insertImgSelfie and getImage; each value selects one column
	 * of tbl_Photos, and the Proof kind also carries the proof-type column.
	 */
	static final int ImgSelfie = 1;
	static final int ImgProof = 2;
	static final int ImgPAN = 3;
	static final int ImgPassport = 4;
	static final int ImgVisa = 5;
	/**
	 * All static variables
	 */

	static final String dbName = "db_transaction";

	/**
	 * tbl_Account columns by cursor position, as created in onCreate: 0 PK_Acno, 1 Balance, 2
	 * ProductName, 3 ProdshortName, 4 isPCA, 5 IsAllowTransaction, 6 AccountDetails, 7
	 * IsAllowCheckBook, 8 AccType, 9 IsATMactive, 10 colAmountOD, 11 colCertificateAvailable, 12
	 * InstCount, 13 colIsThroughMyBank, 14 colAccDueDate; reads use these numbers, so reordering
	 * the create statement breaks them.
	 */
	static final String tblAccount = "tbl_Account";

	static final String colAcno = "Acno";
	static final String colBal = "Balance";
	static final String colPrdctName = "ProductName";
	static final String colProdShortName = "ProdshortName";
	static final String colIsPCA = "isPCA";
	static final String colIsAllowTransaction = "IsAllowTransaction";
	static final String colAccountDetails = "AccountDetails";
	static final String colIsAllowChequeBook = "IsAllowCheckBook";
	static final String colAccType = "AccType";
	static final String colInstCount = "InstCount";
	static final String colIsATMCard = "IsATMactive";
	static final String colAmountOD = "colAmountOD";
	static final String colCertificateAvailable = "colCertificateAvailable";
	static final String colIsThroughMyBank = "colIsThroughMyBank";
	static final String colAccDueDate = "colAccDueDate";

	/**
	 * Beneficiary columns by position: 0 ID (auto-increment integer, not encrypted), 1 ConsumerNo,
	 * 2 ConsumerName, 3 ContactMobile, 4 SectionNo.
	 */
	static final String tblBeneficiary = "tbl_BeneficiaryDetails";
	static final String colConsumerName = "ConsumerName";
	static final String colSectionNo = "SectionNo";
	static final String colConsumerNo = "ConsumerNo";
	static final String colContactMobile = "ContactMobile";

	/**
	 * tbl_Details holds the columns PK_macId and mPin; getMacId reads position 0 and getmPin
	 * position 1, and insertDetails keeps the table at one row.
	 */
	static final String tblDetails = "tbl_Details";
	static final String colmacId = "macId";


	/**
	 * The key table is created with columns literally named colmacId, colEnkey, colMid, colMob,
	 * colName, colIsportal, colacno and colproductname, in that order; insertkey writes those
	 * literal names and getKey reads positions 1 to 7.
	 */
	static final String tblEnckey = "tbl_Enckey";
	static final String colEnkey = "Enkey";
	static final String colMid = "Mid";
	static final String colMob = "MobNo";
	static final String colName = "Name";
	static final String colIsportal = "isportal";
	static final String colacno = "acno";

	/**
	 * Notification columns by position: 0 nID, 1 From, 2 Message, 3 Status, 4 Mid, 5 Refcaption, 6
	 * Referencenos, 7 Amount, 8 Type, 9 Date. Type and Status are stored as plain integers so
	 * queries can filter on them.
	 */
	static final String tblnotification = "tbl_notification";
	static final String colnID = "nID";
	static final String colNotificationStatus = "NotificationStatus";
	static final String colNotificationFrom = "NotificationFrom";
	static final String colNotificationMessage = "NotificationMessage";
	static final String colNotificationMid = "NotificationMid";
	static final String colNotificationRefcaption = "NotificationRefcaption";
	static final String colNotificationReferencenos = "NotificationReferencenos";
	static final String colNotificationAmount = "NotificationAmount";
	static final String colNotificationType = "NotificationType"; // 1 for payment notification 2 for PCA
	static final String colNotificationDate = "Date";

	/**
	 * Transaction columns by position: 0 FK_Acno, 1 CrOrDr, 2 trnAmount, 3 Particular, 4 trnDate.
	 */
	static final String tbltransaction = "tbl_transactions";
	static final String coltrnAmount = "trnAmount";
	static final String colCrorDr = "CrOrDr";
	static final String colParticular = "Particular";
	static final String coltrnDate = "trnDate";

	/**
	 * One-column table holding a token as text.
	 */
	static final String tbltoken = "tbl_token";
	static final String coltoken = "token";

	/**
	 * Category columns by position: 0 ID, 1 Category, 2 Title, 3 Address1, 4 Address2, 5
	 * PhoneNumber, 6 Mail, 7 Image (a blob stored without encryption).
	 */
	static final String tblCategory = "tbl_CategoryDetails";
	static final String colTitle = "Title";
	static final String colAddress1 = "Address1";
	static final String colAddress2 = "Address2";
	static final String colPhone = "PhoneNumber";
	static final String colMail = "Mail";
	static final String colImg = "Image";
	static final String colCategory = "Category";
	static final String colID = "ID";// for category image

	/**
	 * Profile columns: 0 ID, then 1 FirstName through 8 PostalCode in declaration order;
	 * getProfile reads positions 1 to 8.
	 */
	static final String tblProfile = "tbl_Profile";
	static final String colFirstName = "FirstName";
	static final String colLastName = "LastName";
	static final String colGender = "Gender";
	static final String colDOB = "DOB";
	static final String colProfession = "Profession";
	static final String colCity = "City";
	static final String colMonthlyIncome = "MonthlyIncome";
	static final String colPostalCode = "PostalCode";

	/**
	 * Photo columns: 0 ID, 1 ImgSelfie, 2 ImgProof, 3 ImgProofType, 4 ImgPAN, 5 ImgPassport, 6
	 * ImgVisa; the table is kept at one row, filled one image at a time.
	 */
	static final String tblPhotos = "tbl_Photos";
	static final String colImgSelfie = "ImgSelfie";
	static final String colImgProof = "ImgProof";
	static final String colImgProofType = "ImgProofType";
	static final String colImgPAN = "ImgPAN";
	static final String colImgPassport = "ImgPassport";
	static final String colImgVisa = "ImgVisa";

	/**
	 * Direct account-opening columns by position: 0 DepositType (primary key), 1 ProductID, 2
	 * MaturityAmount, 3 AccountNo, 4 Amount, 5 Duration, 6 Mode, 7 Roi, 8 MaturityOptionCode, 9
	 * MaturityDate, 10 toAccNo.
	 */
	static final String tblDirectAccOpeningData = "tbl_DirectAccOpening";
	static final String colProductID = "ProductID";
	static final String colMaturityAmount = "MaturityAmount";
	static final String colAccountNo = "AccountNo";
	static final String colAmount = "Amount";
	static final String colDuration = "Duration";
	static final String colMode = "Mode";
	static final String colRoi = "Roi";
	static final String colMaturityOptionCode = "MaturityOptionCode";
	static final String colMaturityDate = "MaturityDate";
	static final String coltoAccNo = "toAccNo";
	static final String coldepositType = "DepositType";

	/**
	 * Same name as the literal used in onCreate and onUpgrade; the table's column names come from
	 * the TAG_DP_ constants.
	 */
	static final String tblDemandProcessing = "tbl_DemandProcessing";


	/**
	 * Context used to build HelperFunctions and to open the secured preference that stores the AES
	 * key.
	 */
	private Context ctxt;
	/*
	 * variable to hold the context
	 */

	public static SecretKeySpec sks = null;
	/**
	 * Customer name read once at construction; every ErrorReporting call in this class passes it
	 * along with the class name.
	 */
	private final String regUser;
	HelperFunctions helpersfn;

	/* For TAG */
	private static String TAG_ACNO = "acno";
	/**
	 * TAG_ constants are keys in the server JSON and in the maps that insertAccount and
	 * insertTrnscn take and the read methods return; they differ from the column names, so each
	 * write maps a TAG_ key to a col constant.
	 */
	private static String TAG_BALAMT = "balAmt";
	private static String TAG_TRNDATE = "trndate";
	private static String TAG_PRODUCTNAME = "productName";
	private static String TAG_PROD_SHORT_NAME = "ProductShortName";
	private static String TAG_CRORDR = "crordr";
	private static String TAG_PARTICULAR = "particulars";
	private static String TAG_AMOUNT = "trnamount";
	private static String TAG_ISPCA = "IsPCA";
	private static String TAG_AccDueDate = "DueDate";
	private static String TAG_IS_ALLOW_TRANSACTION = "IsAllowTransaction";
	private static String TAG_ACCOUNT_DETAILS = "AccountDetails";
	private static String TAG_IS_ALLOW_CHEQUEBOOK = "IsAllowChequeBook";
	private static String TAG_ACC_TYPE = "AccType";
	private static String TAG_INST_COUNT = "InstCount";
	private static String TAG_IS_ATM = "IsATMActive";
	private static String TAG_AMOUNT_OD = "AmountOD";
	private static String TAG_IsCertificateAvailable = "IsCertificateAvailable";
	private static String TAG_IS_THROUGH_MYBANK = "IsThroughMyBank";

	/**
	 * These TAG_DP_ names serve as the column names of tbl_DemandProcessing, with acno as its
	 * primary key.
	 */
	private static String TAG_DP_PRODUCTNAME = "ProductName";
	private static String TAG_DP_ACNUM = "acno";
	private static String TAG_DP_PCA = "IsPCA";
	private static String TAG_DP_TOTALVDUE = "TotalDue";
	private static String TAG_DP_PRINCIPALEAMT = "PrnAmt";
	private static String TAG_DP_INTERESTAMT = "InterestAmt";
	private static String TAG_DP_FINEAMT = "FineAmt";
	private static String TAG_DP_DISCOUNT = "Discount";
	private static String TAG_DP_ODRN = "ODRN";
	private static String TAG_DP_OTHERAMT = "OtherAmt";


	public DatabaseHelper(Context context)
	{
		super(context, dbName, null, 32);// when new column is added the version
											// should be increased
		ctxt = context;
		// HelperFunctions is built from ctxt, so the context must be assigned first; the customer
		// name it returns feeds regUser.
		helpersfn = new HelperFunctions(ctxt);
		regUser = helpersfn.getCustomerName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.
	 * sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{

		// creating all tables
		String tbl_Account = "create table " + tblAccount + "(PK_Acno TEXT PRIMARY KEY," + colBal + " TEXT," + colPrdctName + " TEXT," + colProdShortName + " TEXT," + colIsPCA + " TEXT,"
				+ colIsAllowTransaction + " TEXT, " + colAccountDetails + " TEXT , " + colIsAllowChequeBook + " Text," + colAccType + " Text," + colIsATMCard + " Text, " + colAmountOD + " Text,"
				+ colCertificateAvailable+" Text,"+colInstCount + " TEXT, "
				+ colIsThroughMyBank + " Text, " + colAccDueDate + " Text);";

		// The transaction table has no primary key, so the same row can be inserted twice;
		// update_db clears it through deleteTables before rewriting it.
		String tbl_transaction = "create table " + tbltransaction + "(FK_Acno TEXT," + colCrorDr + " TEXT," + coltrnAmount + " TEXT," + colParticular + " TEXT," + coltrnDate + " TEXT);";
		String tblDetail = "create table " + tblDetails + "(PK_macId TEXT PRIMARY KEY,mPin TEXT);";
		// Column names here are literal strings, not the colEnkey-style constants, and insertkey
		// must use the same literals.
		String tbl_Enckey = "create table " + tblEnckey + "(colmacId TEXT,colEnkey TEXT,colMid TEXT,colMob TEXT,colName TEXT,colIsportal TEXT,colacno TEXT, colproductname TEXT);";
		// The category ID is text and is set to the list index by insertCategoryDetails; the Image
		// column is a blob that updateImage fills later.
		String tblcategory = "create table  " + tblCategory + "(" + colID + " TEXT PRIMARY KEY," + colCategory + " TEXT," + colTitle + " TEXT," + colAddress1 + " TEXT," + colAddress2 + " TEXT,"
				+ colPhone + " TEXT," + colMail + " TEXT," + colImg + " blob" + ");";
		String tblbeneficiarydetails = "create table  " + tblBeneficiary + "(" + colID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + colConsumerNo + " TEXT," + colConsumerName + " TEXT,"
				+ colContactMobile + " TEXT," + colSectionNo + " TEXT" + ");";
		String tbl_token = "create table  " + tbltoken + "(" + coltoken + " TEXT" + ");";


		// NotificationStatus defaults to 0 when an insert omits it, as insertNotification does, so
		// every new row counts in getNotificationCount.
		String tbl_notification = "create table  " + tblnotification + "(" + colnID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + colNotificationFrom + " TEXT," + colNotificationMessage + " TEXT," + colNotificationStatus
				+ " INTEGER DEFAULT 0," + colNotificationMid + " TEXT," + colNotificationRefcaption + " TEXT," + colNotificationReferencenos + " TEXT," + colNotificationAmount
				+ " TEXT," + colNotificationType + " INTEGER, " + colNotificationDate + " TEXT);";

		String tbl_Profile = "create table  " + tblProfile + "(" + colID + " INTEGER PRIMARY KEY AUTOINCREMENT," + colFirstName + " TEXT," + colLastName + " TEXT," + colGender + " TEXT," + colDOB
				+ " TEXT," + colProfession + " TEXT," + colCity + " TEXT," + colMonthlyIncome + " TEXT," + colPostalCode + " TEXT" + ");";

		String tbl_Photos = "create table  " + tblPhotos + "(" + colID + " INTEGER PRIMARY KEY AUTOINCREMENT," + colImgSelfie + " TEXT," + colImgProof + " TEXT," + colImgProofType + " TEXT, " + colImgPAN + " TEXT," + colImgPassport + " TEXT," + colImgVisa + " TEXT" + ");";


		// DepositType is the primary key, so a second insert with the same encrypted deposit type
		// fails; the later update methods address the row by rowid 1.
		String tblDirectAccOpening = "create table " + tblDirectAccOpeningData + "(" + coldepositType + " TEXT PRIMARY KEY," + colProductID + " TEXT," + colMaturityAmount + " TEXT,"
				+ colAccountNo + " TEXT," + colAmount + " TEXT," + colDuration + " TEXT," + colMode + " TEXT , " + colRoi + " Text, " + colMaturityOptionCode + " Text," + colMaturityDate + " TEXT,"
				+ coltoAccNo + " TEXT);";


		String tbl_DemandProcessing = "create table tbl_DemandProcessing(" + TAG_DP_ACNUM + " TEXT PRIMARY KEY," + TAG_DP_PRODUCTNAME + " TEXT," + TAG_DP_PCA + " TEXT," + TAG_DP_PRINCIPALEAMT + " TEXT,"
				+ TAG_DP_INTERESTAMT + " TEXT," + TAG_DP_FINEAMT + " TEXT," + TAG_DP_DISCOUNT + " TEXT , " + TAG_DP_OTHERAMT + " Text, " + TAG_DP_ODRN + " Text, " + TAG_DP_TOTALVDUE + " Text" + ");";

		// No table references another, so the creation order has no effect on the result.
		db.execSQL(tbl_Account);
		db.execSQL(tbl_transaction);
		db.execSQL(tblDetail);
		db.execSQL(tbl_Enckey);
		db.execSQL(tblcategory);
		db.execSQL(tblbeneficiarydetails);
		db.execSQL(tbl_token);
		db.execSQL(tbl_notification);
		db.execSQL(tbl_Profile);
		db.execSQL(tbl_Photos);
		db.execSQL(tblDirectAccOpening);
		db.execSQL(tbl_DemandProcessing);
		// A new random key is generated each time onCreate runs, including the rebuild from
		// onUpgrade; because the upgrade drops every table first, no rows encrypted with the
		// previous key remain in these tables.
		setsksKey();

	}

	// on upgrade
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + tblAccount);
		// Every version change drops all twelve tables regardless of oldVersion and newVersion, so
		// stored accounts, keys and profile data are discarded and onCreate rebuilds empty tables
		// with a fresh key.
		db.execSQL("DROP TABLE IF EXISTS " + tbltransaction);
		db.execSQL("DROP TABLE IF EXISTS " + tblDetails);
		db.execSQL("DROP TABLE IF EXISTS " + tblEnckey);
		db.execSQL("DROP TABLE IF EXISTS " + tblCategory);
		db.execSQL("DROP TABLE IF EXISTS " + tblBeneficiary);
		db.execSQL("DROP TABLE IF EXISTS " + tbltoken);
		db.execSQL("DROP TABLE IF EXISTS " + tblnotification);
		db.execSQL("DROP TABLE IF EXISTS " + tblProfile);
		db.execSQL("DROP TABLE IF EXISTS " + tblPhotos);
		db.execSQL("DROP TABLE IF EXISTS " + tblDirectAccOpeningData);
		// Dropped by its literal name, which equals tblDemandProcessing.
		db.execSQL("DROP TABLE IF EXISTS " + "tbl_DemandProcessing");

		// Create tables again
		onCreate(db);
	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */

	// table insert tblAccount
	public void insertAccount(HashMap<String, String> map)
	{
		// Loads the key before the first encode; encode also loads it when null.
		if (sks == null)
		{
			getsksKey();
		}

		// On a first run this call triggers onCreate, which sets sks to a newly generated key.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			// A key missing from the map gives null, encode(null) returns null, and the column is
			// stored as NULL. A duplicate encrypted account number violates the primary key, so
			// insert returns -1 instead of throwing.
			values.put("PK_Acno", encode(map.get(TAG_ACNO)));
			values.put(colProdShortName, encode(map.get(TAG_PROD_SHORT_NAME)));
			values.put(colBal, encode(map.get(TAG_BALAMT)));
			values.put(colPrdctName, encode(map.get(TAG_PRODUCTNAME)));
			values.put(colIsPCA, encode(map.get(TAG_ISPCA)));
			values.put(colIsAllowTransaction, encode(map.get(TAG_IS_ALLOW_TRANSACTION)));
			values.put(colAccountDetails, encode(map.get(TAG_ACCOUNT_DETAILS)));
			values.put(colIsAllowChequeBook, encode(map.get(TAG_IS_ALLOW_CHEQUEBOOK)));
			values.put(colAccType, encode(map.get(TAG_ACC_TYPE)));
			values.put(colInstCount, encode(map.get(TAG_INST_COUNT)));
			values.put(colIsATMCard, encode(map.get(TAG_IS_ATM)));
			values.put(colAmountOD, encode(map.get(TAG_AMOUNT_OD)));
			values.put(colCertificateAvailable, encode(map.get(TAG_IsCertificateAvailable)));
			values.put(colIsThroughMyBank, encode(map.get(TAG_IS_THROUGH_MYBANK)));
			values.put(colAccDueDate, encode(map.get(TAG_AccDueDate)));

			// Inserting Row
			db.insert(tblAccount, null, values);
			// Closing after each row means update_db reopens the database for every account and
			// transaction it writes.
			db.close(); // Closing database connection
		}
	}


	// code related to insertion of Categories details
	public void insertCategoryDetails(ArrayList<CategoryDetails> arrlistCategoryDetails)
	{
		// Any failure, including a null list, is reported and swallowed, so callers cannot tell
		// whether the replace succeeded.
		try
		{
			int size = arrlistCategoryDetails.size();
			SQLiteDatabase db = this.getWritableDatabase();
			if (db != null)
			{

				// Deleting first restarts the IDs at 0, so the IDs match positions in the new list
				// and updateImage can address a category by its index.
				db.delete(tblCategory, null, null); // first delete all and then
				for (int i = 0; i < size; i++)
				{
					ContentValues values = new ContentValues();
					// The index is stored unencrypted, unlike the other columns, so updateImage
					// can compare it directly; for example, the third list item gets ID 2.
					values.put(colID, i);
					values.put(colCategory, encode(arrlistCategoryDetails.get(i).getCategory()));
					values.put(colTitle, encode(arrlistCategoryDetails.get(i).getTitle()));
					values.put(colAddress1, encode(arrlistCategoryDetails.get(i).getAddress1()));
					values.put(colAddress2, encode(arrlistCategoryDetails.get(i).getAddress2()));
					values.put(colPhone, encode(arrlistCategoryDetails.get(i).getPhoneNo()));
					values.put(colMail, encode(arrlistCategoryDetails.get(i).getMail()));
					// Inserting Row
					db.insert(tblCategory, null, values);
				}
				// Reached only when the whole loop finishes; an exception skips the close.
				db.close(); // Closing database connection
			}
		} catch (Exception ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			ex.printStackTrace();
		}
	}

	// code to update oreview image
	public void updateImage(String ids, byte[] img)
	{
		// The database is left open here.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			try {
				ContentValues values = new ContentValues();
				// The image bytes are stored as given, without encryption, and
				// getBankCategoryDetails returns them unchanged.
				values.put(colImg, img);
				// ids is placed unquoted in the where clause and matches the plain index ID, so
				// ids "2" updates the category inserted third.
				db.update(tblCategory, values, colID + " = " + ids, null);
			} catch (Exception ex){
				ErrorReporting.reportError(ex, getClass().getName(),regUser);
				Log.d("updateImage", "started  " + ex.getMessage());
			}
		}
	}

	// code to get categories details from the database
	public ArrayList<CategoryDetails> getBankCategoryDetails(String category)
	{
		ArrayList<CategoryDetails> ArrlistCategoryDetails = new ArrayList<CategoryDetails>();
		CategoryDetails categoryobj;

		// Returns an empty list, never null, when no category matches or the database is null.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null)
		{
			// The category is encrypted before comparison because the stored value is encrypted;
			// the Base64 alphabet contains no single quote, so the encrypted text cannot end the
			// literal early.
			String searchQuery = "select * from " + tblCategory + " where " + colCategory + "='" + encode(category) + "'";

			Cursor cursor = db.rawQuery(searchQuery, null);

			if (cursor.moveToFirst())
			{
				do
				{
					categoryobj = new CategoryDetails();
					// Positions follow the category table order; position 0 (the ID) is not read.
					categoryobj.setCategory(decode(cursor.getString(1)));
					categoryobj.setTitle(decode(cursor.getString(2)));
					categoryobj.setAddress1(decode(cursor.getString(3)));
					categoryobj.setAddress2(decode(cursor.getString(4)));
					categoryobj.setPhoneNo(decode(cursor.getString(5)));
					categoryobj.setMail(decode(cursor.getString(6)));
					// The blob is not decoded; it is null for rows that updateImage has not yet
					// filled.
					categoryobj.setImage(cursor.getBlob(7));

					ArrlistCategoryDetails.add(categoryobj);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return ArrlistCategoryDetails;
	}


	// --------------------------------------------------------------------------------------------------------------------------------------------


	// table Insert tblTransactions
	public void insertTrnscn(HashMap<String, String> map)
	{
		// Each call adds one row; callers must clear the table first to avoid duplicates, as
		// update_db does.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			// The account number is encrypted with the same key as PK_Acno, so readTransactions
			// and getTransactionsFromTo find rows by encrypting the account number they receive.
			values.put("FK_Acno", encode(map.get(TAG_ACNO)));
			values.put(colCrorDr, encode(map.get(TAG_CRORDR)));
			values.put(coltrnAmount, encode(map.get(TAG_AMOUNT))); // amount
			values.put(colParticular, encode(map.get(TAG_PARTICULAR)));
			values.put(coltrnDate, encode(map.get(TAG_TRNDATE))); // date

			// Inserting Row
			db.insert(tbltransaction, null, values);
			db.close();
		}
	}


	// code to get old beneficiary details from the database
	public String[] getPrevPayments()
	{
		// Returns one entry per stored beneficiary, or null when the table is empty.
		String[] benefs = null;
		SQLiteDatabase db = this.getReadableDatabase();
		String searchQuery = "select * from " + tblBeneficiary;
		Cursor cursor = db.rawQuery(searchQuery, null);
		// The array is sized from the row count before iterating, so the index i stays inside it.
		benefs = new String[cursor.getCount()];
		if (cursor.moveToFirst())
		{
			int i = 0;
			do
			{
				// Each entry is the decoded consumer number followed by a fixed run of spaces.
				benefs[i] = decode(cursor.getString(1)) + "                                           ";
				Log.e("", "conNo[" + i + "]" + benefs[i]);
				i++;
			}
			while (cursor.moveToNext());
			cursor.close();
			db.close();
		} else
		{
			// An empty table gives null, not an empty array.
			return null;
		}
		return benefs;
	}

	// code to get beneficiary details from the database
	public HashMap<String, String> readBeneficiaryDetail(String numb)
	{
		// Returns null when no beneficiary has the given consumer number.
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// The consumer number is encrypted and bound, matching the encrypted value
		// insertBeneficiaryDetails stored.
		Cursor cursor = db.rawQuery("select * from " + tblBeneficiary + " where " + colConsumerNo + " = ?", new String[] { encode(numb) });
		if (cursor.moveToFirst())
		{
			// Map keys are the column names; values come from positions 0 to 4.
			map.put("ID", decode(cursor.getString(0)));
			map.put("ConsumerNo", decode(cursor.getString(1)));
			map.put("ConsumerName", decode(cursor.getString(2)));
			map.put("ContactMobile", decode(cursor.getString(3)));
			map.put("SectionNo", decode(cursor.getString(4)));
			cursor.close();
			db.close();
			return map;
		} else
		{
			return null;
		}
	}

	/**
	 * Counts all category rows; a result of 0 means no categories have been saved.
	 */
	public int checkCatgory()
	{
		int count = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null)
		{
			Cursor cursor = db.rawQuery("select * from " + tblCategory, null);
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	// code to insert old beneficiary details into the database
	public long insertBeneficiaryDetails(String cno, String cname, String mob, String sect)
	{
		// Stays -1 when the consumer number already exists, when a database is null, or when an
		// exception occurs; otherwise holds the new row ID.
		long rowId = -1;
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			if (db != null)
			{
				// The duplicate check uses the encrypted consumer number, so an existing entry is
				// left as it is and the name, mobile and section are not changed.
				Cursor cursor = db.rawQuery("select * from " + tblBeneficiary + " where " + colConsumerNo + " = ?", new String[] { encode(cno) });
				if (cursor.getCount() == 0)
				{
					// Reopens the database writable only when no matching row exists.
					db = this.getWritableDatabase();
					if (db != null)
					{
						ContentValues values = new ContentValues();
						values.put(colConsumerNo, encode(cno));
						values.put(colConsumerName, encode(cname));
						values.put(colContactMobile, encode(mob));
						values.put(colSectionNo, encode(sect));
						// Inserting Row
						rowId = db.insert(tblBeneficiary, null, values);
						cursor.close();
						db.close(); // Closing database connection
					}
				}
			}
		} catch (Exception ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			ex.printStackTrace();
		}
		return rowId;
	}

	// --------------------------------------------------------------------------------------------------------------------------------------------
	public void insertNotification(String from, String message, String mid, String refcaption, String referencenos, String amount, Integer notificationtype, String date)
	{

		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			values.put(colNotificationFrom, encode(from));
			values.put(colNotificationMessage, encode(message));
			values.put(colNotificationMid, encode(mid));
			values.put(colNotificationRefcaption, encode(refcaption));
			values.put(colNotificationReferencenos, encode(referencenos));
			values.put(colNotificationAmount, encode(amount));
			// The type is stored as a plain integer, not encrypted, so getPCANotification and
			// getPaymentNotificationCount can filter on 2 and 1.
			values.put(colNotificationType, notificationtype);
			// The date is encrypted, so stored rows cannot be ordered by it; getNotifications
			// orders by the auto-increment ID instead.
			values.put(colNotificationDate, encode(date));
			// Inserting Row
			db.insert(tblnotification, null, values);
			db.close(); // Closing database connection
		}
	}

	public List<Notifications> getNotifications()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		List<Notifications> list = new ArrayList<Notifications>();
		// Descending nID puts the most recently inserted notification first.
		Cursor cursor = db.rawQuery("select * from " + tblnotification + " ORDER BY " + colnID + " DESC ", null);
		if (cursor.moveToFirst())
		{
			Log.e("Entered GetNotification", "1111");
			do
			{
				Log.e("Entered GetNotification", "" + cursor.getInt(0) + " : " + decode(cursor.getString(1)) + " : " + decode(cursor.getString(2))
						+ " : " + decode(cursor.getString(4)) + " : " + decode(cursor.getString(5))
						+ " : " + decode(cursor.getString(6)));

				// Column 3 (status) is skipped; the constructor takes from, message, mid,
				// refcaption, referencenos, amount, type and date, and the row ID is set
				// separately.
				Notifications notifications = new Notifications(decode(cursor.getString(1)), decode(cursor.getString(2)), decode(cursor.getString(4)), decode(cursor.getString(5)), decode(cursor.getString(6)), decode(cursor.getString(7)), cursor.getInt(8), decode(cursor.getString(9)));
				notifications.setNid(cursor.getInt(0));
				list.add(notifications);
			}
			while (cursor.moveToNext());
			cursor.close();
			db.close();
			return list;
		} else {
			Log.e("didn't GetNotification", "1111");
			// An empty table gives null rather than an empty list.
			return null;
		}
		
	}

	
	public List<Notifications> getPCANotification() 
	{ 
		SQLiteDatabase db = this.getReadableDatabase(); 
		List<Notifications> list = new ArrayList<Notifications>(); 
		// The bound text "2" is compared with an INTEGER column, so SQLite applies integer
		// affinity and it matches rows stored with type 2. Rows come back in no stated order.
		Cursor cursor = db.rawQuery("select * from " + tblnotification + " WHERE " + colNotificationType + " = ? ", new String[]{String.valueOf(2)});
		if (cursor.moveToFirst()) 
		{ 
			Log.e("Entered GetNotification", "1111"); 
			do 
			{ 
				Log.e("Entered GetNotification", "" + cursor.getInt(0) + " : " + decode(cursor.getString(1)) + " : " + decode(cursor.getString(2)) 
						+ " : " + decode(cursor.getString(4)) + " : " + decode(cursor.getString(5)) 
						+ " : " + decode(cursor.getString(6))); 

				Notifications notifications = new Notifications(decode(cursor.getString(1)), decode(cursor.getString(2)), decode(cursor.getString(4)), decode(cursor.getString(5)), decode(cursor.getString(6)), decode(cursor.getString(7)), cursor.getInt(8), decode(cursor.getString(9))); 
				notifications.setNid(cursor.getInt(0)); 
				list.add(notifications); 
			}  while (cursor.moveToNext());
			cursor.close(); 
			db.close(); 
			return list; 
		} else {
			Log.e("didn't GetNotification", "1111"); 
			return null; 
		} 

	} 
	public int getNotificationCount()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		int count;
		// Counts rows whose status is still 0, the default given at insert.
		String countQuery = "SELECT  * FROM " + tblnotification + " WHERE " + colNotificationStatus + "=0";
		Cursor cursor = db.rawQuery(countQuery, null);
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	public int getPaymentNotificationCount()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		int count;
		// Counts type-1 rows of any status.
		String countQuery = "SELECT  * FROM " + tblnotification + " WHERE " + colNotificationType + " = 1 ";
		Cursor cursor = db.rawQuery(countQuery, null);
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Returns the number of deleted rows: 1 when nid exists, 0 otherwise.
	 */
	public int deleteNotification(int nid)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		return db.delete(tblnotification, colnID + "=" + nid, null);
	}
	
	/**
	 * Removes every type-2 notification and returns how many were deleted.
	 */
	public int deletePCANotification()
	{
		SQLiteDatabase db = this.getWritableDatabase();

		return db.delete(tblnotification, colNotificationType + "=" + 2, null);
	}


	/**
	 * Returns the first key row as a map, null when the table is empty, or null on any exception.
	 */
	public HashMap<String, String> getKey2()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		try
		{

			SQLiteDatabase db = this.getReadableDatabase();
			// insertkey appends rows, so when several exist only the first one the query yields is
			// returned.
			Cursor cursor = db.rawQuery("select * from " + tblEnckey, null);
			if (cursor.moveToFirst())
			{
				// Position 0 (the device ID) is skipped; positions 1 to 7 map to the keys shown.
				map.put("enc_key", decode(cursor.getString(1)));
				map.put("mid", decode(cursor.getString(2)));
				map.put("mobno", decode(cursor.getString(3)));
				map.put("name", decode(cursor.getString(4)));
				map.put("isportal", decode(cursor.getString(5)));
				map.put("acno", decode(cursor.getString(6)));
				map.put("ProductName", decode(cursor.getString(7)));
				cursor.close();
				return map;
			} else
			{
				return null;
			}
		} catch (Exception ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("error reding key ", ex.getMessage());
			return null;
		}
	}

	// code to get key from the database
	public HashMap<String, String> getKey(String acno)
	{
		// Reads the first key row exactly as getKey2 does, with the same null results.
		HashMap<String, String> map = new HashMap<String, String>();
		try
		{

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + tblEnckey, null);
			 Log.e("getKey","- select * from " + tblEnckey);
			if (cursor.moveToFirst())
			{
				map.put("enc_key", decode(cursor.getString(1)));
				map.put("mid", decode(cursor.getString(2)));
				map.put("mobno", decode(cursor.getString(3)));
				map.put("name", decode(cursor.getString(4)));
				map.put("isportal", decode(cursor.getString(5)));
				map.put("acno", decode(cursor.getString(6)));
				map.put("ProductName", decode(cursor.getString(7)));
				cursor.close();
				return map;
			} else
			{
				return null;
			}
		} catch (Exception ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("error reding key ", ex.getMessage());
			return null;
		}
	}

	// code to get the customer name stored with the key
	public String getCustomerName()
	{
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			// LIMIT 1 reads only one key row; position 4 is the stored name.
			Cursor cursor = db.rawQuery("select * from " + tblEnckey + " LIMIT 1", null);
			if (cursor.moveToFirst())
			{
				String name = decode(cursor.getString(4));
				cursor.close();
				return name;
			} else
			{
				return null;
			}
		} catch (Exception ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("error reding key ", ex.getMessage());
			return null;
		}
	}

	// code to insert key into the database
	public void insertkey(String macId, String enckey, String mid, String mobno, String name, String isportal, String acno, String prdctname)
	{

		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			// The literal names must match the key table's create statement.
			values.put("colmacId", encode(macId));
			values.put("colEnkey", encode(enckey));
			values.put("colMid", encode(mid));
			values.put("colMob", encode(mobno));
			values.put("colName", encode(name));
			values.put("colIsportal", encode(isportal));
			values.put("colacno", encode(acno));
			values.put("colproductname", encode(prdctname));
			// insert returns -1 on failure; the row ID is only logged.
			long rowId = db.insert(tblEnckey, null, values);
			Log.e("db row", "" + rowId);
			db.close(); // Closing database connection
		}
	}

	// code to get mac id from the database
	public String getMacId()
	{

		// Returns null when the details table is empty or the database is null.
		String macId = null;
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null)
		{
			// insertDetails keeps a single row, so the first row is the current one.
			Cursor cursor = db.rawQuery("select * from " + tblDetails, null);
			if (cursor.moveToFirst())
			{
				macId = decode(cursor.getString(0));
				cursor.close();
			}
		}
		return macId;
	}

	public String getAccountExtraDetails(String search){
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns "" when the account is not found or the query fails.
		String extraDetails = "";
		String searchQuery = null;
		try
		{
			// PK_Acno is a primary key, so the loop sees at most one row and keeps its value.
			searchQuery = "select " + colAccountDetails + " from " + tblAccount + " where PK_Acno =?";
			Cursor cursor = db.rawQuery(searchQuery, new String[]{encode(search)});
			if (cursor.moveToFirst())
			{
				do
				{
					extraDetails = decode(cursor.getString(0));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.e("sqlerror==>", ex.getMessage());
		}
		db.close();
		return extraDetails;
	}

	public String getAccBalance(String search){
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns "0" when the account is absent or the query throws SQLException.
		String balance = "0";
		String searchQuery = null;
		try
		{
			searchQuery = "select " + colBal + " from " + tblAccount + " where PK_Acno =?";
			Cursor cursor = db.rawQuery(searchQuery, new String[]{encode(search)});
			if (cursor.moveToFirst())
			{
				do
				{
					balance = decode(cursor.getString(0));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("sqlerror==>", ex.getMessage());
		}
		db.close();
		return balance;
	}

	// code to get mPin from the database
	public String getmPin()
	{

		// Three outcomes: the decrypted PIN, "" when no row exists, or null when the database is
		// null.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null)
		{
			Cursor cursor = db.rawQuery("select * from " + tblDetails, null);
			if (cursor.moveToFirst())
			{

				String pin = decode(cursor.getString(1));
				cursor.close();
				return pin;
			}
			return "";
		}
		return null;
	}

	// code to insert mac id and mPin into database
	public void insertDetails(String macId, String mPin)
	{
		if (sks == null)
			getsksKey();

		// A null device ID becomes "", so the stored key is the encryption of the empty string
		// rather than NULL.
		if (macId == null)
			macId = "";
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			// Clearing first keeps at most one row, which getMacId and getmPin read as the first
			// row.
			db.delete(tblDetails, null, null); // first delete all and then
			ContentValues values = new ContentValues();
			values.put("PK_macId", encode(macId));
			values.put("mPin", encode(mPin));
			// Inserting Row
			db.insert(tblDetails, null, values);
			db.close(); // Closing database connection
		}
	}

	// accounts that allow transactions
	public List<HashMap<String, String>> getAllAccnoWithShortName()
	{
		List<HashMap<String, String>> allAccList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{

			// The flag is stored as encrypted "1" or "0" by update_db, so the filter compares it
			// with encode("1").
			Cursor cursor = db.rawQuery("select * from " + tblAccount + " where " + colIsAllowTransaction + " =?", new String[] { encode("1") });
			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					// Each map has accno from position 0 and shortName from position 3.
					map.put("accno", decode(cursor.getString(0)));
					map.put("shortName", decode(cursor.getString(3)));
					allAccList.add(map);
				}
				while (cursor.moveToNext());
				cursor.close();
			}
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("sqlerror==>", ex.getMessage());
		}
		db.close();
		return allAccList;
	}

	// accounts that allow transactions and are not PCA
	public List<HashMap<String, String>> getAllAccnoWithoutPCA()
	{
		List<HashMap<String, String>> allAccList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{

			// Keeps transactable accounts whose stored isPCA differs from encrypted "1"; a NULL
			// isPCA makes the comparison null, so such rows are left out.
			Cursor cursor = db.rawQuery("select * from " + tblAccount + " where " + colIsPCA + " !=? and " + colIsAllowTransaction + " =?", new String[] { encode("1"), encode("1") });
			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("accno", decode(cursor.getString(0)));
					map.put("shortName", decode(cursor.getString(3)));
					allAccList.add(map);
				}
				while (cursor.moveToNext());
				cursor.close();
			}
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("sqlerror==>", ex.getMessage());
		}
		db.close();
		return allAccList;
	}

	public ArrayList<HashMap<String, String>> getAll_acntDetails()
	{
		// Returns an empty list when there are no accounts; a SQLException is reported and
		// whatever rows were read before it are returned.
		ArrayList<HashMap<String, String>> accList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{
			Cursor cursor = db.rawQuery("select * from " + tblAccount, null);
			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();

					// Position numbers follow the account table order; short name, PCA,
					// transaction, cheque-book and account-details columns are not included.
					map.put(TAG_PRODUCTNAME, decode(cursor.getString(2)));
					map.put(TAG_BALAMT, decode(cursor.getString(1)));
					map.put(TAG_ACNO, decode(cursor.getString(0)));
					map.put(TAG_ACC_TYPE, decode(cursor.getString(8)));
					map.put(TAG_INST_COUNT, decode(cursor.getString(12)));
					map.put(TAG_IS_ATM, decode(cursor.getString(9)));
					map.put(TAG_AMOUNT_OD, decode(cursor.getString(10)));
					map.put(TAG_IsCertificateAvailable, decode(cursor.getString(11)));
					map.put(TAG_IS_THROUGH_MYBANK, decode(cursor.getString(13)));
					map.put(TAG_AccDueDate, decode(cursor.getString(14)));

					accList.add(map);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("sqlerror==>", ex.getMessage());
		}
		db.close();
		return accList;
	}

	public List<HashMap<String, String>> getAllAccnoWithShortNameForLoanRepayment()
	{
		List<HashMap<String, String>> allAccList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{

			// Keeps transactable accounts whose stored AccType is the encrypted text "5".
			Cursor cursor = db.rawQuery("select * from " + tblAccount + " where " + colIsAllowTransaction + " =? and " + colAccType + " =?", new String[] { encode("1"), encode("5") });
			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("accno", decode(cursor.getString(0)));
					map.put("shortName", decode(cursor.getString(3)));
					allAccList.add(map);
				}
				while (cursor.moveToNext());
				cursor.close();
			}
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("sqlerror==>", ex.getMessage());
		}
		db.close();
		return allAccList;
	}

	public List<HashMap<String, String>> getAllAccnoForChequeBookRequest()
	{
		List<HashMap<String, String>> allAccList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{

			// Filters only on the cheque-book flag; the transaction flag is not checked.
			Cursor cursor = db.rawQuery("select * from " + tblAccount + " where " + colIsAllowChequeBook + " =?", new String[] { encode("1") });
			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("accno", decode(cursor.getString(0)));
					map.put("shortName", decode(cursor.getString(3)));
					allAccList.add(map);
				}
				while (cursor.moveToNext());
				cursor.close();
			}
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("sqlerror==>", ex.getMessage());
		}
		db.close();
		return allAccList;
	}

	public List<HashMap<String, String>> getAllAtmAccnoWithShortName()
	{
		List<HashMap<String, String>> allAtmAccList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{

			// Both the transaction flag and the ATM flag must be encrypted "1".
			Cursor cursor = db.rawQuery("select * from " + tblAccount + " where " + colIsAllowTransaction + " =? AND " + colIsATMCard + " =?", new String[] { encode("1"), encode("1") });
			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("accno", decode(cursor.getString(0)));
					map.put("shortName", decode(cursor.getString(3)));
					// isAtmActive comes from position 9; the isEasyPay key carries the AccType
					// value from position 8.
					map.put("isAtmActive", decode(cursor.getString(9)));
					map.put("isEasyPay", decode(cursor.getString(8)));
					allAtmAccList.add(map);
				}
				while (cursor.moveToNext());
				cursor.close();
			}
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("sqlerror==>", ex.getMessage());
		}
		db.close();
		return allAtmAccList;
	}


	public ArrayList<HashMap<String, String>> readTransactions(String accno) throws UnsupportedEncodingException
	{
		ArrayList<HashMap<String, String>> transList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();

		// Column names in SQLite ignore case, so FK_acno matches FK_Acno; the encrypted account
		// number is placed in quotes, and Base64 text contains no quote character.
		Cursor cursor = db.rawQuery("select * from " + tbltransaction + " where FK_acno = '" + encode(accno) + "'", null);
		// Rows come back in table order, and an account with no rows gives an empty list.
		if (cursor.moveToFirst())
		{
			do
			{
				HashMap<String, String> transMap = new HashMap<String, String>();
				transMap.put(TAG_TRNDATE, decode(cursor.getString(4)));
				transMap.put(TAG_PARTICULAR, decode(cursor.getString(3)));
				transMap.put(TAG_AMOUNT, decode(cursor.getString(2)));
				transMap.put(TAG_CRORDR, decode(cursor.getString(1)));
				transList.add(transMap);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return transList;
	}

	// transactions of an account between two dates
	public ArrayList<HashMap<String, String>> getTransactionsFromTo(String accno, String fromDate, String toDate)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<HashMap<String, String>> transList = new ArrayList<HashMap<String, String>>();

		// The dates are stored encrypted, so the range is compared after decoding (yyyy-MM-dd text
		// sorts as the dates do).
		Cursor cursor = db.rawQuery("select * from " + tbltransaction + " where FK_Acno=?", new String[] { encode(accno) });
		if (cursor.moveToFirst())
		{
			do
			{
				// Logs the raw stored text, which is the encrypted date.
				Log.d("DAte", cursor.getString(4));
				String trnDate = decode(cursor.getString(4));
				// Only the date part is compared; for a stored value in the form yyyy-MM-dd
				// HH:mm:ss, the first 10 characters give yyyy-MM-dd, while a value of 10
				// characters or fewer is used whole.
				String day = trnDate.length() > 10 ? trnDate.substring(0, 10) : trnDate;
				// The range is inclusive at both ends and compares strings, so fromDate and toDate
				// must use the same yyyy-MM-dd form.
				if (day.compareTo(fromDate) < 0 || day.compareTo(toDate) > 0)
					continue;
				HashMap<String, String> transMap = new HashMap<String, String>();
				transMap.put(TAG_TRNDATE, trnDate);
				transMap.put(TAG_PARTICULAR, decode(cursor.getString(3)));
				transMap.put(TAG_AMOUNT, decode(cursor.getString(2)));
				transMap.put(TAG_CRORDR, decode(cursor.getString(1)));
				transList.add(transMap);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// No matching rows gives null, unlike readTransactions, which returns an empty list.
		return transList.isEmpty() ? null : transList;
	}


	public HashMap<String, String> readAccountDetails()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			// Reads only the first account row and returns its number, balance and product name.
			Cursor cursor = db.rawQuery("select * from " + tblAccount, null);
			if (cursor.moveToFirst())
			{
				map.put(TAG_ACNO, decode(cursor.getString(0)));
				map.put(TAG_BALAMT, decode(cursor.getString(1)));
				map.put(TAG_PRODUCTNAME, decode(cursor.getString(2)));
				cursor.close();
				return map;
			} else
			{
				return null;
			}
		} catch (Exception ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("error ", ex.getMessage());
			return null;
		}
	}


	public HashMap<String, String> readAccountDetail(String productname)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null)
		{
			// The argument is encrypted and compared with the account-number primary key (PK_aCNO
			// matches PK_Acno because SQLite ignores case in column names).
			Cursor cursor = db.rawQuery("select * from " + tblAccount + " where PK_aCNO='" + encode(productname) + "'", null);
			if (cursor.moveToFirst())
			{
				map.put(TAG_ACNO, decode(cursor.getString(0)));
				map.put(TAG_BALAMT, decode(cursor.getString(1)));
				map.put(TAG_PRODUCTNAME, decode(cursor.getString(2)));
				cursor.close();
				return map;
			} else
			{
				return null;
			}
		} else
		{
			return null;
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------------

	// code to insert tnx and account details into the local db
	public int update_db(String respnse)
	{
		// Both maps are reused for every account and transaction; each iteration overwrites all of
		// their keys, so no values from a previous item remain.
		HashMap<String, String> transmap = new HashMap<String, String>();
		HashMap<String, String> acntmap = new HashMap<String, String>();

		// Return codes: 1 or 0 after a successful refresh, depending on isPinchanged; 2, 4 or 6
		// for those is_locked values; 5 for any other failure status; 3 for a null response or a
		// JSON error.
		if (respnse != null)
		{
			try
			{
				JSONObject JObjLogin = new JSONObject(respnse);

				// matches needs the whole string to equal "true"; Android's org.json getString
				// also returns "true" for a JSON boolean true.
				if (JObjLogin.getString("status").matches("true"))
				{
					JSONArray JArAccnts = JObjLogin.getJSONArray("accounts");

					// Accounts and transactions are cleared only after status is "true"; a
					// JSONException later on leaves only the accounts and transactions written
					// before it, and returns 3.
					deleteTables();

					int AccntSize = JArAccnts.length();
					for (int i = 0; i < AccntSize; i++)
					{
						JSONObject JObjAccnt = JArAccnts.getJSONObject(i);
						// storing account details into local db
						String acno = JObjAccnt.getString(TAG_ACNO);
						String balamt = JObjAccnt.getString(TAG_BALAMT);
						String prdname = JObjAccnt.getString(TAG_PRODUCTNAME);

						String shortName = JObjAccnt.getString(TAG_PROD_SHORT_NAME);

						// A missing flag or field throws JSONException, which ends the whole
						// refresh with result 3.
						Boolean isPCA = JObjAccnt.getBoolean(TAG_ISPCA);
						Boolean isAllowTransaction = JObjAccnt.getBoolean(TAG_IS_ALLOW_TRANSACTION);
						String accDetails = JObjAccnt.getString(TAG_ACCOUNT_DETAILS);
						Boolean isAllowCheckBook = JObjAccnt.getBoolean(TAG_IS_ALLOW_CHEQUEBOOK);
						Boolean isATMActive = JObjAccnt.getBoolean(TAG_IS_ATM);
						Boolean is_thru_mybank = JObjAccnt.getBoolean(TAG_IS_THROUGH_MYBANK);

						String duedate = JObjAccnt.getString(TAG_AccDueDate);

						String acctype = JObjAccnt.getString(TAG_ACC_TYPE);
						String instcount = JObjAccnt.getString(TAG_INST_COUNT);
						String amount_od = JObjAccnt.getString(TAG_AMOUNT_OD);
						int isCertificateAvailable = JObjAccnt.getInt(TAG_IsCertificateAvailable);
						// Each boolean becomes the text "1" or "0"; these are the values the list
						// queries compare against through encode("1").
						String is_PCA = "0";
						if (isPCA)
							is_PCA = "1";

						String is_allow_transaction = "0";
						if (isAllowTransaction)
							is_allow_transaction = "1";

						String is_allow_check_book = "0";
						if (isAllowCheckBook)
						{
							is_allow_check_book = "1";
						}

						String is_atm_active = "0";
						if (isATMActive)
							is_atm_active = "1";

						String is_through_mybank = "0";
						if (is_thru_mybank)
							is_through_mybank = "1";

						acntmap.put(TAG_ACNO, acno);
						acntmap.put(TAG_BALAMT, balamt);
						acntmap.put(TAG_PRODUCTNAME, prdname);
						acntmap.put(TAG_PROD_SHORT_NAME, shortName);
						acntmap.put(TAG_ISPCA, is_PCA);
						acntmap.put(TAG_AccDueDate, duedate);
						acntmap.put(TAG_IS_ALLOW_TRANSACTION, is_allow_transaction);
						acntmap.put(TAG_ACCOUNT_DETAILS, accDetails);
						acntmap.put(TAG_IS_ALLOW_CHEQUEBOOK, is_allow_check_book);
						acntmap.put(TAG_ACC_TYPE, acctype);
						acntmap.put(TAG_INST_COUNT, instcount);
						acntmap.put(TAG_IS_ATM, is_atm_active);
						acntmap.put(TAG_AMOUNT_OD, amount_od);
						// The integer certificate flag is stored as text, for example 1 becomes
						// "1", which isCertificateAvailable later returns.
						acntmap.put(TAG_IsCertificateAvailable, String.valueOf(isCertificateAvailable));
						acntmap.put(TAG_IS_THROUGH_MYBANK, is_through_mybank);


						insertAccount(acntmap);

						// Each account object must carry a transactions array; each entry is
						// written as a row tagged with the account's unencrypted number, which
						// insertTrnscn then encrypts.
						JSONArray JArTrans = JObjAccnt.getJSONArray("transactions");
						int transSize = JArTrans.length();

						for (int k = 0; k < transSize; k++)
						{
							JSONObject JObjTrans = JArTrans.getJSONObject(k);
							String crordr = JObjTrans.getString(TAG_CRORDR);
							String trnamount = JObjTrans.getString(TAG_AMOUNT);
							String part = JObjTrans.getString(TAG_PARTICULAR);
							String trndate = JObjTrans.getString(TAG_TRNDATE);

							// storing transactions details into local db
							transmap.put(TAG_ACNO, acno);
							transmap.put(TAG_CRORDR, crordr);
							transmap.put(TAG_AMOUNT, trnamount);
							transmap.put(TAG_PARTICULAR, part);
							transmap.put(TAG_TRNDATE, trndate);
							insertTrnscn(transmap);

						}
					}
					// get enc key
					try
					{
						// Key records have their own try, so a missing or malformed
						// insertkey_details is reported and the method still goes on to read
						// isPinchanged.
						JSONArray enckey_details = JObjLogin.getJSONArray("insertkey_details");

						if (enckey_details != null)
						{
							int keyaSize = enckey_details.length();
							// The key table is not cleared by deleteTables, so each refresh
							// appends these rows after any existing ones.
							for (int j = 0; j < keyaSize; j++)
							{
								JSONObject keyObj = enckey_details.getJSONObject(j);
								String uuid = keyObj.getString("uuid");
								String seckey = keyObj.getString("seckey");
								insertkey(uuid, seckey, keyObj.getString("mid"), keyObj.getString("MobNo"), keyObj.getString("Name"), keyObj.getString("isportal"), keyObj.getString("AcNo"), keyObj.getString("ProductName"));
							}
						}

					} catch (Exception e)
					{ ErrorReporting.reportError(e, getClass().getName(),regUser);
						e.printStackTrace();
					}

					// This is read after all data is stored, so a missing isPinchanged returns 3
					// even though the tables were already rewritten.
					Boolean isPinChanged = JObjLogin.getBoolean("isPinchanged");

					if (isPinChanged)
					{
						return 1;
					} else
					{
						return 0;
					}
				} else if (JObjLogin.getString("is_locked").equalsIgnoreCase("1"))
				{
					return 2;
				} else if (JObjLogin.getString("is_locked").equals("4"))
				{
					return 4;
				} else if(JObjLogin.getString("is_locked").equals("6")){
					return 6;
				} else
				{
					return 5;
				}


			} catch (JSONException e)
			{
				ErrorReporting.reportError(e, getClass().getName(),regUser);
				e.printStackTrace();
				Log.d("From UpdateDb==> ", "in Postexecute" + e.getMessage());
				Log.e("From UpdateDb==> ", "in Postexecute" + e.getMessage());
			}

		}
		// Reached for a null response and after any JSONException.
		return 3;
	}


	// --------------------------------------------------------------------------------------------------------------------------------------------

	// code to delete all rows of the key table
	public void deletetblEnckeyTables()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Empties the key table, so getKey, getKey2 and getCustomerName return null until
		// insertkey runs again.
		db.delete(tblEnckey, null, null);
		db.close();
	}

	public void deleteTables()
	{
		// Empties only accounts and transactions; keys, details, notifications, profile and photos
		// are kept.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tblAccount, null, null);
		db.delete(tbltransaction, null, null);
		db.close();
	}

	// code to generate sks key while generating master database for the first time
	public void setsksKey()
	{
		try
		{
			// Any exception here is only reported and leaves sks unchanged, and then nothing is
			// written to the preference.
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			KeyGenerator kg = KeyGenerator.getInstance("AES");
			// Produces a 128-bit AES key.
			kg.init(128, sr);
			SecretKey secretkey = kg.generateKey();
			byte[] key = secretkey.getEncoded();
			SecretKeySpec secks = new SecretKeySpec(key, "AES");

			SecuredSharedPreference secured_sp = new SecuredSharedPreference(ctxt, "sksKey", Context.MODE_PRIVATE);
			// The raw key bytes are Base64-encoded and saved under skskey in the preference file
			// sksKey, where getsksKey reads them.
			secured_sp.putSecuredString("skskey", Base64.encodeToString(secks.getEncoded(), Base64.DEFAULT));
			sks = secks; // a key read before this first open (none stored yet) is replaced
		} catch (Exception ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.e("dat", "AES secret key spec error");
		}
	}

	// code to get sksKey from shared preferences to decrypt the database values
	public void getsksKey()
	{
		// Called whenever sks is null; it replaces sks with the key stored in the preference.
		byte[] sk = null;

		try
		{
			SecuredSharedPreference secured_sp = new SecuredSharedPreference(ctxt, "sksKey", Context.MODE_PRIVATE);

			// When no key has been saved, the fallback text "default" is decoded instead.
			String storedKey = secured_sp.getSecuredString("skskey", "default");

			// Only IllegalArgumentException is caught, from bad Base64 or an empty key array; sks
			// then keeps its previous value.
			sk = Base64.decode(storedKey, Base64.DEFAULT);
			sks = new SecretKeySpec(sk, 0, sk.length, "AES");
		} catch (IllegalArgumentException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("error: skskey", ex.getMessage());
		}
	}

	// code to encrypt data before inserting into database
	public String encode(String val)
	{
		// Every encrypted column in this class passes through here; a null val throws inside the
		// try, so it is reported and the method returns null.
		byte[] encryptedByteArray = null;
		if (sks == null)
			getsksKey();

		try
		{
			// The cipher is created on each call, so concurrent calls do not share cipher state.
			Cipher aesCipher = Cipher.getInstance("AES");
			aesCipher.init(Cipher.ENCRYPT_MODE, sks);
			// getBytes uses the platform default charset, and decode rebuilds the string with the
			// same default.
			encryptedByteArray = aesCipher.doFinal(val.getBytes());
		} catch (Exception e)
		{
			ErrorReporting.reportError(e, getClass().getName(),regUser);
			Log.e("errr", "AES encryption error");
		}

		// Like decode, a value that cannot be encrypted gives null.
		return encryptedByteArray == null ? null : Base64.encodeToString(encryptedByteArray, Base64.DEFAULT);
	}

	// code to decrypt data while reading from database
	public String decode(String val)
	{
		// Needs the same key that encrypted the value; after the key changes, older values come
		// back as null.
		if (sks == null)
		{
			getsksKey();
		}

		byte[] encryptedByteArray;
		byte[] decryptedByteArray = null;
		try
		{
			// A null val throws here; the outer catch prints it and the method returns null.
			encryptedByteArray = Base64.decode(val, Base64.DEFAULT);
			try
			{
				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.DECRYPT_MODE, sks);
				decryptedByteArray = cipher.doFinal(encryptedByteArray);
			} catch (Exception ex)
			{
				ErrorReporting.reportError(ex, getClass().getName(),regUser);
				Log.e("error", "AES decryption error" + ex.getMessage());
				// With the array null, the new String call below throws and the outer catch
				// returns null, so any decryption failure yields null.
				decryptedByteArray = null;
			}
			return new String(decryptedByteArray);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


	public long insertProfile(String fname, String lName, String gender, String dob, String prof, String city, String monthIncome, String pcode)
	{
		// Returns the new row ID after an insert, the number of updated rows after an update, or 0
		// when the database is null.
		long result = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		// The count is taken before writing to decide between insert and update.
		int cnt = getProfileCount();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			values.put(colFirstName, encode(fname));
			values.put(colLastName, encode(lName));
			values.put(colGender, encode(gender));
			values.put(colDOB, encode(dob));
			values.put(colProfession, encode(prof));
			values.put(colCity, encode(city));
			values.put(colMonthlyIncome, encode(monthIncome));
			values.put(colPostalCode, encode(pcode));
			// The first save inserts; later saves update every row without a where clause, so the
			// table keeps a single profile row.
			if (cnt == 0)
			{
				// Inserting Row
				result = db.insert(tblProfile, null, values);
				db.close(); // Closing database connection

			} else
			{
				result = db.update(tblProfile, values, null, null);
				db.close(); // Closing database connection
			}
		}
		return result;
	}

	public long insertImgSelfie(String imgsrc, int imgtype, String proofType)
	{
		// Same single-row pattern as insertProfile; the return value is a row ID after an insert
		// and an update count after an update.
		long result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		int cnt = getImageCount();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			// Only the column for the chosen kind is set, so an update changes that image and
			// leaves the others in the row; for example, kind 2 writes the proof image and its
			// proof type.
			switch (imgtype)
			{
			case ImgSelfie:
				values.put(colImgSelfie, encode(imgsrc));
				break;
			case ImgProof:
				values.put(colImgProof, encode(imgsrc));
				values.put(colImgProofType, encode(proofType));
				break;
			case ImgPAN:
				values.put(colImgPAN, encode(imgsrc));
				break;
			case ImgPassport:
				values.put(colImgPassport, encode(imgsrc));
				break;
			case ImgVisa:
				values.put(colImgVisa, encode(imgsrc));
				break;
			}

			if (cnt == 0)
			{
				// Inserting Row
				result = db.insert(tblPhotos, null, values);
				db.close(); // Closing database connection
			} else
			{
				result = db.update(tblPhotos, values, null, null);
				db.close(); // Closing database connection
			}
		}
		return result;
	}
	// get profile details
	public HashMap<String, String> getProfile()
	{

		// Returns null when no profile has been saved; map keys are the column names.
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + tblProfile, null);
		if (cursor.moveToFirst())
		{
			map.put(colFirstName, decode(cursor.getString(1)));
			map.put(colLastName, decode(cursor.getString(2)));
			map.put(colGender, decode(cursor.getString(3)));
			map.put(colDOB, decode(cursor.getString(4)));
			map.put(colProfession, decode(cursor.getString(5)));
			map.put(colCity, decode(cursor.getString(6)));
			map.put(colMonthlyIncome, decode(cursor.getString(7)));
			map.put(colPostalCode, decode(cursor.getString(8)));

			cursor.close();
			db.close();
			return map;
		} else
			return null;
	}

	// getting image
	public HashMap<String, String> getImage(int imgtype)
	{

		// Returns a map holding only the requested kind's entry, or null when the photo table is
		// empty.
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + tblPhotos, null);
		if (cursor.moveToFirst())
		{
			Log.e("", "cursorProfile.moveToFirst");
			// Positions follow the photo table: 1 selfie, 2 proof, 3 proof type, 4 PAN, 5
			// passport, 6 visa.
			switch (imgtype)
			{
			case ImgSelfie:
				map.put(colImgSelfie, decode(cursor.getString(1)));
				break;
			case ImgProof:
				map.put(colImgProof, decode(cursor.getString(2)));
				map.put(colImgProofType, decode(cursor.getString(3)));
				break;
			case ImgPAN:
				map.put(colImgPAN, decode(cursor.getString(4)));
				break;
			case ImgPassport:
				map.put(colImgPassport, decode(cursor.getString(5)));
				break;
			case ImgVisa:
				map.put(colImgVisa, decode(cursor.getString(6)));
				break;
			}
			cursor.close();
			db.close();
			return map;
		} else
			return null;
	}

	// get profile count
	public int getProfileCount()
	{
		// Used by insertProfile to choose between insert and update.
		SQLiteDatabase db = this.getReadableDatabase();
		int count;
		String countQuery = "SELECT  * FROM " + tblProfile;
		Cursor cursor = db.rawQuery(countQuery, null);
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	// get Image count
	public int getImageCount()
	{
		// Used by insertImgSelfie to choose between insert and update.
		SQLiteDatabase db = this.getReadableDatabase();
		int count;
		String countQuery = "SELECT  * FROM " + tblPhotos;
		Cursor cursor = db.rawQuery(countQuery, null);
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	// insert deposit type for direct account opening
	public void insertDrctAccOpeningDepositType(String deposittype, String productid)
	{
		// Starts the direct-opening record; the later steps update the row with rowid 1, which is
		// the rowid SQLite gives the first row inserted into an empty table.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			values.put(coldepositType, encode(deposittype));
			values.put(colProductID, encode(productid));
			db.insert(tblDirectAccOpeningData, null, values);
			Log.e("INSERT", "sccess");
			db.close();
		}
	}

	public void insertDrctAccOpeningSelectAcc(String acctno, String maturityAmount, String amount, String dur, String mode, String roi, String maturityDate)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			values.put(colAccountNo, encode(acctno));
			values.put(colMaturityAmount, encode(maturityAmount));
			values.put(colAmount, encode(amount));
			values.put(colDuration, encode(dur));
			values.put(colMode, encode(mode));
			values.put(colRoi, encode(roi));
			values.put(colMaturityDate, encode(maturityDate));
			// Updates the row with rowid 1; if that row does not exist the update silently changes
			// nothing.
			db.update(tblDirectAccOpeningData, values, "rowid=?", new String[] { Integer.toString(1) });
			db.close();
		}
	}

	public void insertDrctAccOpengMaturityOptCode(String maturityOptionCode, String toAccNo)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			values.put(colMaturityOptionCode, encode(maturityOptionCode));
			values.put(coltoAccNo, encode(toAccNo));
			// Also targets rowid 1, so it relies on the deposit-type row having been inserted
			// first into an empty table.
			db.update(tblDirectAccOpeningData, values, "rowid=?", new String[] { Integer.toString(1) });
			db.close();
		}
	}

	public String isCertificateAvailable(String acno){
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns "" when the account is missing; otherwise the decrypted certificate flag
		// update_db stored as text.
		String searchResult = "";
		String searchQuery = null;
		try
		{
			searchQuery = "select " + colCertificateAvailable + " from " + tblAccount + " where PK_Acno =?";
			Cursor cursor = db.rawQuery(searchQuery, new String[]{encode(acno)});
			if (cursor.moveToFirst())
			{
				do
				{
					searchResult = decode(cursor.getString(0));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.e("sqlerror==>", ex.getMessage());
		}
		db.close();
		return searchResult;
	}

	public int tblDirectAccdbCount()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int count;
		String countQuery = "select * from " + tblDirectAccOpeningData;
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.moveToFirst();
		// Counts all rows in the direct-opening table; 0 means no record has been started.
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	public void deleteDrctAccOpengMaturityOptCode()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every direct-opening row, which lets the next deposit-type insert get rowid 1
		// again.
		db.execSQL("delete from " + tblDirectAccOpeningData);
		db.close();
	}

	public HashMap<String, String> getDrctAccOpening()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + tblDirectAccOpeningData, null);
			if (cursor.moveToFirst())
			{

				// Positions follow the direct-opening table order; columns that were never set are
				// NULL and decode to null.
				map.put(coldepositType, decode(cursor.getString(0)));
				map.put(colProductID, decode(cursor.getString(1)));
				map.put(colMaturityAmount, decode(cursor.getString(2)));
				map.put(colAccountNo, decode(cursor.getString(3)));
				map.put(colAmount, decode(cursor.getString(4)));
				map.put(colDuration, decode(cursor.getString(5)));
				map.put(colMode, decode(cursor.getString(6)));
				map.put(colRoi, decode(cursor.getString(7)));
				map.put(colMaturityOptionCode, decode(cursor.getString(8)));
				map.put(colMaturityDate, decode(cursor.getString(9)));
				map.put(coltoAccNo, decode(cursor.getString(10)));

				cursor.close();
				return map;
			} else
			{
				return null;
			}
		} catch (Exception ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.d("error reding key ", ex.getMessage());
			return null;
		}
	}

	/**
	 * Stores one demand-processing row with every field encrypted; the parameter order differs
	 * from the column order, so each value is placed by name.
	 */
	public void insertDemandProcessingDetails(
	        String accno,
            String productName,
            String isPca,
            String principalAmt,
            String discount,
            String otherAmt,
            String interestAmt,
			String fineAmt,
            String totalAmt,
            String odrn
	) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null)
		{
			ContentValues values = new ContentValues();
			// acno is the primary key, so a second row for the same encrypted account fails.
			values.put(TAG_DP_ACNUM, encode(accno));
			values.put(TAG_DP_PRODUCTNAME, encode(productName));
			values.put(TAG_DP_PCA, encode(isPca));
			values.put(TAG_DP_PRINCIPALEAMT, encode(principalAmt));
			values.put(TAG_DP_INTERESTAMT, encode(interestAmt));
			values.put(TAG_DP_FINEAMT, encode(fineAmt));
			values.put(TAG_DP_DISCOUNT, encode(discount));
			values.put(TAG_DP_OTHERAMT, encode(otherAmt));
			values.put(TAG_DP_TOTALVDUE, encode(totalAmt));
			values.put(TAG_DP_ODRN, encode(odrn));

			// insert returns -1 on a constraint failure instead of throwing; the value is only
			// logged.
			long rowId = db.insert(tblDemandProcessing, null, values);
			Log.e("db row", "" + rowId);
			db.close(); // Closing database connection
		}
	}


	/**
	 * Reads the AccountDetails column of the account table for the given account, the same query
	 * as getAccountExtraDetails, and returns "" when nothing matches.
	 */
	public String getdemandProcExtraDetails(String search){
		SQLiteDatabase db = this.getReadableDatabase();
		String extraDetails = "";
		String searchQuery = null;
		try
		{
			searchQuery = "select " + colAccountDetails + " from " + tblAccount + " where PK_Acno =?";
			Cursor cursor = db.rawQuery(searchQuery, new String[]{encode(search)});
			if (cursor.moveToFirst())
			{
				do
				{
					extraDetails = decode(cursor.getString(0));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLException ex)
		{
			ErrorReporting.reportError(ex, getClass().getName(),regUser);
			Log.e("sqlerror==>", ex.getMessage());
		}
		db.close();
		return extraDetails;
	}
}
