/*
 * Sends one purchase record to a log server over a TCP socket on its own thread. sendLog truncates
 * the user, game and charge-code strings to their field sizes, turning null into "NULL", fills a
 * fresh instance and starts a thread. run connects, packs a 32-byte record and masks it; sendData
 * then wraps it in a 4-byte length and a 4-byte platform header before writing it. Each instance
 * serves one send and closes its socket when run finishes. When mIsTest is true, progress is
 * logged and shown as toasts on the activity.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class BillLog implements Runnable
{
	private static final int	TIMEOUT					= 1000 * 60;						// timeout 60초
	

	/**
	 * Platform ids read from mPlatformId: 1, 3, 4 and 5 each pick a fixed 3-character header, and
	 * any other value, EXTRA included, gets "MX" followed by its decimal digits.
	 */
	public static final int SKT						= 1;								// 1.SKT
	public static final int KT						= 3;								// 3.KT
	public static final int LGU						= 4;								// 4.LGU
	public static final int GOOGLE					= 5;								// 5.GOOGLE
	public static final int EXTRA					= 6;								// 6.EXTRA
	
	
	public static final String BILLLOG_VERSION		= "2015.02.23";						// loglib version
	public static final String DEBUGTAG 			= "BillLog"; 
	/**
	 * The record is 12 + 4 + 12 + 4 bytes: user id at offset 0, game id at 12, charge code at 16
	 * and money at 28.
	 */
	private static final int SENDPACKET_SIZE		= 32;								// 소캣에 전송할 빌링 로그 패킷 사이즈
	private static final int SENDPACKET_DATA_SIZE	= 4; 								// 전송 패킷내부 데이타 부분 사이즈		
	private static final int SENDPACKET_HEADER_SIZE	= 4; 								// 전송 패킷의 패킷사이값의 심볼정보	
	private static final int SENDPACKET_PHONE_SIZE	= 12; 								// 전송 패킷의 패킷안의 유져아이디 사이즈	
	private static final int SENDPACKET_GAMEKIND_SIZE = 4; 								// 전송 패킷의 패킷안의 게임아이디 사이즈	
	private static final int SENDPACKET_BILLCODE_SIZE = 12; 							// 전송 패킷의 패킷안의 빌코드 사이즈	
	private static final int SENDPACKET_BILLMONEY_SIZE = 4; 							// 전송 패킷의 패킷안의 빌링 가격 사이즈	
	private static final String BILL_HEADER_SKT	= "MXS";								// SKT
	private static final String BILL_HEADER_KT	= "MXK";								// KT
	private static final String BILL_HEADER_LGU	= "MXL";								// LGU+
	private static final String BILL_HEADER_GOOGLE	= "MXG";							// GOOGLE
	private static final String BILL_HEADER_EXTRA	= "MX";								// EXTRA
 
	private static final int ANDROID_HEADER_SIZE	= 4; 								// 안드로이드 서버는 4바이트 헤더를 사용하기때문에 소켓 샌드전 추가해야함
	
	private static final int	SND_ONEPACKET_LEN		= 10240;						// 모바일 전송시 블럭 사이즈
	
	private int mPlatformId;
	private String mUserID;
	private String mGameID;
	private String mChargeCode;
	private int mMoney;
	private int mPort;
	private InetAddress serverAddr = null;
	private Socket socket = null;
	private String mUrl;
	/**
	 * Set by connect and cleared by disconnect; sendData, readData and rcvData return at once
	 * while it is false.
	 */
	private boolean bConnected;
	private BufferedInputStream bis = null;
	private BufferedOutputStream bos = null;
	private Activity mAct;
	/**
	 * Turns on debug logging and toasts; in the second sendLog it also selects the test port.
	 */
	private boolean mIsTest;
	
	public BillLog() { } 
	
	
	/**
	 * Uses the given host and port. A longer string keeps only its first 12, 4 or 12 characters,
	 * so a 15-character user id keeps characters 0 to 11. Each call gets its own instance and
	 * thread, so concurrent sends share no socket.
	 */
	public static void sendLog(Activity act,String url,int port, String userID, String gameID, String chargeCode, int money, int platformID, boolean test) 
	{
		BillLog billLog = new BillLog();
		
		billLog.mAct = act;
		billLog.mUrl = url;
		billLog.mPort = port;
		
		if (userID != null) {
			if (userID.length() > SENDPACKET_PHONE_SIZE) billLog.mUserID = userID.substring(0, SENDPACKET_PHONE_SIZE);
			else billLog.mUserID = userID;
	    }
	    else {
	    	billLog.mUserID = "NULL";
	    }
	    
		if (gameID != null) {
			if (gameID.length() > SENDPACKET_GAMEKIND_SIZE) billLog.mGameID = gameID.substring(0, SENDPACKET_GAMEKIND_SIZE);
			else billLog.mGameID = gameID;
		}
	    else {
	    	billLog.mGameID = "NULL";
	    }
	    
		if (chargeCode != null) {
			if (chargeCode.length() > SENDPACKET_BILLCODE_SIZE) billLog.mChargeCode = chargeCode.substring(0, SENDPACKET_BILLCODE_SIZE);
			else billLog.mChargeCode = chargeCode;
		}
	    else {
	    	billLog.mChargeCode = "NULL";
	    }
	    
	    billLog.mMoney = money;
		billLog.mPlatformId = platformID;
	    billLog.mIsTest = test;
	    billLog.bConnected = false;
	    (new Thread(billLog)).start();
	}
	
	/**
	 * Same as the overload above, but with a fixed server host and a port chosen by test: one port
	 * for test sends and another otherwise.
	 */
	public static void sendLog(Activity act, String userID, String gameID, String chargeCode, int money, int platformID, boolean test) 
	{
		BillLog billLog = new BillLog();
		
		billLog.mAct = act;
		billLog.mUrl = "203.0.113.21";
		if(test) billLog.mPort = 34599;
		else 	 billLog.mPort = 34500;	
	
		
		if (userID != null) {
			if (userID.length() > SENDPACKET_PHONE_SIZE) billLog.mUserID = userID.substring(0, SENDPACKET_PHONE_SIZE);
			else billLog.mUserID = userID;
	    }
	    else {
	    	billLog.mUserID = "NULL";
	    }
	    
		if (gameID != null) {
			if (gameID.length() > SENDPACKET_GAMEKIND_SIZE) billLog.mGameID = gameID.substring(0, SENDPACKET_GAMEKIND_SIZE);
			else billLog.mGameID = gameID;
		}
	    else {
	    	billLog.mGameID = "NULL";
	    }
	    
		if (chargeCode != null) {
			if (chargeCode.length() > SENDPACKET_BILLCODE_SIZE) billLog.mChargeCode = chargeCode.substring(0, SENDPACKET_BILLCODE_SIZE);
			else billLog.mChargeCode = chargeCode;
		}
	    else {
	    	billLog.mChargeCode = "NULL";
	    }
	    
	    billLog.mMoney = money;
	    billLog.mPlatformId = platformID;
	    billLog.mIsTest = test;
	    billLog.bConnected = false;
	    (new Thread(billLog)).start();
	}	
	
	/**
	 * Resolves mUrl and opens the socket with TIMEOUT as its read timeout. Any failure is logged
	 * when testing and rethrown as a plain Exception; when the socket step fails, partly opened
	 * streams are closed first.
	 */
	private void connect() throws Exception
	{	
		try {
			serverAddr = InetAddress.getByName(mUrl);
		} catch (UnknownHostException e1) {
			if( mIsTest ) Log.d( DEBUGTAG, "UnknownHostException : " + e1 );
			if( mIsTest ) ShowToast(mAct, "UnknownHostException");			
			throw new Exception();
		}		
		try {			
			socket = new Socket(serverAddr, mPort);
			socket.setSoTimeout(TIMEOUT);
			bis = new BufferedInputStream( socket.getInputStream() );
			bos = new BufferedOutputStream(socket.getOutputStream() );						
			bConnected = true;
			if( mIsTest ) Log.d(DEBUGTAG, "connect OK" );
		} catch (Exception e) {
			disconnect();
			if( mIsTest ) Log.d( DEBUGTAG, "connect ERROR : " + e );
			if( mIsTest ) ShowToast(mAct, "connect ERROR");
			throw new Exception();
		}		
	}
	
	/**
	 * Closes whichever streams and socket exist, ignores close errors and clears the references in
	 * every case, so it can be called repeatedly, as run does.
	 */
	protected void disconnect()
	{
		bConnected = false;
		try {
			if( bis != null ) {
				bis.close();
			}
			if( bos != null ) {
				bos.close();
			}	
			if( socket != null ) {
				socket.close();
			}
		}
		catch( IOException e ) {
		}
		finally {		
			bis = null;
			bos = null;
			socket = null;
			if( mIsTest ) Log.d(DEBUGTAG , "disconnect" );
		}
	}	
	
	/**
	 * Prefixes len bytes of data with a 4-byte header. The header is either the 3-byte platform
	 * tag followed by a zero byte, or "MX" followed by the id's digits; ids 0 to 99 fit in the 4
	 * bytes. The result is len + 4 bytes long.
	 */
	private byte[] androidMakeDataPacket(byte[] data, int len) throws Exception
	{
		byte[]	writeBuff = new byte[len+ANDROID_HEADER_SIZE];										// 안드로이드 전송 헤더사이즈 포함
		
		for(int forcount = 0; forcount < len+ANDROID_HEADER_SIZE; forcount++)						// 꼭 클리어해줘야함
		{
			writeBuff[forcount] = 0;
		}
		
		try {
			if(mPlatformId == SKT)
			{
				if( mIsTest ) Log.d(DEBUGTAG , "MXS" );
				byte[] string = BILL_HEADER_SKT.getBytes();	
				System.arraycopy(string, 0, writeBuff, 0, string.length);
			}
			else if(mPlatformId == KT)
			{
				if( mIsTest ) Log.d(DEBUGTAG , "MXK" );
				byte[] string = BILL_HEADER_KT.getBytes();	
				System.arraycopy(string, 0, writeBuff, 0, string.length);
			}					
			else if(mPlatformId == LGU)
			{
				if( mIsTest ) Log.d(DEBUGTAG , "MXL" );
				byte[] string = BILL_HEADER_LGU.getBytes();	
				System.arraycopy(string, 0, writeBuff, 0, string.length);
			}					
			else if(mPlatformId == GOOGLE)
			{
				if( mIsTest ) Log.d(DEBUGTAG , "MXG" );
				byte[] string = BILL_HEADER_GOOGLE.getBytes();	
				System.arraycopy(string, 0, writeBuff, 0, string.length);
			}								
			else
			{
				String strTemp = String.valueOf(mPlatformId);
				if( mIsTest ) Log.d(DEBUGTAG , "MX" );
				byte[] market = BILL_HEADER_EXTRA.getBytes();
				byte[] string = strTemp.getBytes();
				System.arraycopy(market, 0, writeBuff, 0, market.length);
				System.arraycopy(string, 0, writeBuff, market.length, string.length);
			}		
			// The data always starts at offset 4, after the header.
			System.arraycopy(data, 0, writeBuff, ANDROID_HEADER_SIZE, len);
				
			return writeBuff;
		}
		catch(Exception e)
		{
			throw new Exception();
		}
	}	
	
	/**
	 * Framing for the 32-byte record: a big-endian length 00 00 00 20 plus the record gives 36
	 * bytes, and the platform header makes 40. Returns without sending when not connected; on an
	 * error it disconnects and rethrows.
	 */
	private void sendData(byte[] data) throws Exception
	{
		int i = 0;
		int size = data.length + SENDPACKET_DATA_SIZE;
		int SendLen = 0;
		byte[] finalSendData = new byte[size];

		if(!bConnected) return;

		try {
			byte[]	sHeader = con_tobyte(data.length);	
			System.arraycopy(sHeader, 0, finalSendData, 0, SENDPACKET_DATA_SIZE);		
			System.arraycopy(data, 0, finalSendData, SENDPACKET_DATA_SIZE, data.length);
			
			byte[] finalData = androidMakeDataPacket(finalSendData, size);
			
			while (i < finalData.length)
			{
				// Sends full pieces of SND_ONEPACKET_LEN while more than that remains after i,
				// then the rest: 25000 bytes go as 10240, 10240 and 4520, and 40 bytes go in one
				// write.
				SendLen = ( (i < (finalData.length - SND_ONEPACKET_LEN)) ? SND_ONEPACKET_LEN : finalData.length - i );

				bos.write(finalData, i, SendLen);
				bos.flush();
				i += SendLen;				
			}				
			if( mIsTest ) Log.d(DEBUGTAG , "sendData lenght : "+i+" OK" );	
		} catch (Exception e) {
			disconnect();
			if( mIsTest ) Log.d( DEBUGTAG , "send ERROR : " + e);
			if( mIsTest ) ShowToast(mAct, "send ERROR");
			throw new Exception();
		}
	}	
	
	/**
	 * Reads a 4-byte block that it discards, then a 4-byte big-endian length, then that many
	 * bytes; returns null when not connected.
	 */
	private byte[] readData() throws Exception
	{
		if(!bConnected) return null;
		
		try {
			rcvData(4);
			return rcvData(con_makeint(rcvData(SENDPACKET_HEADER_SIZE)));
		}
		catch (Exception e) {
			if( mIsTest ) Log.d( DEBUGTAG , "read ERROR : " + e + "Don't Worry This Error is Expected !!");
			throw new Exception();
		}
	}	
	
	/**
	 * Loops until exactly size bytes arrive. End of stream (-1), a zero-length read or a read
	 * timeout all end in the same plain Exception. A size of 0 returns an empty array.
	 */
	private byte[] rcvData(int size) throws Exception 
	{
		byte[] data = new byte[size];
		
		if(!bConnected) return null;
		
		int SumLen = 0, CurLen = 0;
		try {
			while (SumLen < size) {
				if ((CurLen = bis.read(data, SumLen, (size - SumLen))) != 0) {
					if (CurLen == -1) {
						throw new Exception();						
					}
					SumLen += CurLen;
				}
				else {
					throw new Exception();					
				}				
			}
		} 
		catch (Exception e) {
			throw new Exception();
		}
		
		return data;
	}	
	
	/**
	 * Connects, builds the record and sends it. A failure is only logged and toasted when testing,
	 * and the socket is closed in finally on both paths.
	 */
	public void run()
	{
		byte[] buf = new byte[SENDPACKET_SIZE];
			
		try {			
			connect();
			
			// Strings are copied as their encoded bytes into zero-filled fields, so a shorter
			// value leaves zeros after it.
			byte[] phone_id = mUserID.getBytes();
			int phone_len = mUserID.getBytes().length;
			System.arraycopy(phone_id, 0, buf, 0, phone_len);
			
			byte[] game_id = mGameID.getBytes();
			int game_len = mGameID.getBytes().length;
			System.arraycopy(game_id, 0, buf, SENDPACKET_PHONE_SIZE, game_len);
			
			byte[] charge_code = mChargeCode.getBytes();
			int charge_code_len = mChargeCode.getBytes().length;
			System.arraycopy(charge_code, 0, buf, SENDPACKET_PHONE_SIZE+SENDPACKET_GAMEKIND_SIZE, charge_code_len);
			
			// Money is written big-endian, so 1000 becomes 00 00 03 E8.
			byte[] money = con_tobyte(mMoney);
			System.arraycopy(money, 0, buf, SENDPACKET_PHONE_SIZE+SENDPACKET_GAMEKIND_SIZE+SENDPACKET_BILLCODE_SIZE, SENDPACKET_BILLMONEY_SIZE);
			

			// Every byte, padding included, is XORed with 'm', so zero padding goes out as 'm';
			// the receiver restores the record with the same XOR.
			for(int i = 0; i < SENDPACKET_SIZE; i++)
			{
				buf[i] = (byte)(buf[i] ^ 'm');
			}
		

			// 데이터를 전송
			sendData(buf);			
		
			if( mIsTest ) ShowToast(mAct, "Send Log Success!!");
			if( mIsTest ) Log.d( DEBUGTAG , "Send LOG SUCCESS");
								
		} catch (Exception e) {
			if( mIsTest ) ShowToast(mAct, "Send Log FAILED!!");
			if( mIsTest ) Log.d( DEBUGTAG , "Send LOG ERROR : " + e);		
			
		} finally {
			disconnect();
		}
		
		// 서버에서의 응답을 기다린다.
		while( bConnected ) 
		{
		try  
			{ 
				readData(); 
			} 
			catch( Exception e ) 
			{
			} 
			finally 
			{
				disconnect();
			}
		}
	}
	
	/**
	 * Decodes the first four bytes big-endian; the inverse of con_tobyte.
	 */
	private static final int con_makeint(byte buffer[]) {
		return con_makeint(buffer[0], buffer[1], buffer[2], buffer[3]);
	}
	
	/**
	 * Posts the toast to the UI thread because run executes on a worker thread; the text is shown
	 * on mAct.
	 */
	private void ShowToast(Context context, String text) 
	{
		mAct.runOnUiThread(new Runnable() {
			 public void run() {
                Toast.makeText(mAct, text,
                        Toast.LENGTH_SHORT).show();
			 }
		});
    }
	
	private static final int con_makeint(byte data1, byte data2, byte data3,
			byte data4) {
		return (data1 & 0xff) << 24 | (data2 & 0xff) << 16
				| (data3 & 0xff) << 8 | data4 & 0xff;
	} 
	
	/**
	 * Encodes big-endian, most significant byte first.
	 */
	private static final byte[] con_tobyte(int a) {
		byte data[] = new byte[4];
		data[0] = (byte) ((a & 0xff000000) >>> 24);
		data[1] = (byte) ((a & 0x00ff0000) >>> 16);
		data[2] = (byte) ((a & 0x0000ff00) >>> 8);
		data[3] = (byte) (a & 0x000000ff);
		return data;
	} 
}
