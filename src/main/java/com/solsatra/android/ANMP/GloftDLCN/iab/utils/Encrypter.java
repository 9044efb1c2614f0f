/*
 * Provides a lazily created shared instance that derives a key string once, then AES-encrypts and
 * decrypts text with Base64 on the outer side. It also provides a separate text codec: String2Blob
 * packs each character's bits, with the high bit cleared, into 6-bit groups written as symbols of
 * a 64-character alphabet, and Blob2String reverses the packing. The two private mapping helpers
 * must stay exact inverses for that round trip to hold.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab.utils;

import com.solsatra.android.ANMP.GloftDLCN.iab.common.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrypter
{
	private static Encrypter mThis = null;

	private String encrypt_key = null;

	private Encrypter()
	{
		this.encrypt_key = getValue();
	}

	public static Encrypter getInstance()
	{
		// The instance is created on the first call and reused afterwards, so the key is derived
		// only once.
		if (mThis == null) {
			mThis = new Encrypter();
		}
		return mThis;
	}

	private String getValue() {
		// Only the first 24 of the 25 bytes become the key string.
		byte[] value = new byte[25];
		byte[] salt = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
				0, 0, 0, 0, 0, 0 };
		value[0] = 118;
		// each key byte is the previous key byte plus the matching salt byte
		for (int i = 1; i < 24; i++) {
			value[i] = (byte)(value[(i - 1)] + salt[i]);
		}
		return new String(value, 0, 24);
	}

	public String Blob2String(String paramString)
	{
		if (paramString == null) {
			return null;
		}
		byte[] sTmpBlob = paramString.getBytes();
		// Output size is the input length times 6/8 plus one, e.g. 8 symbols give 48/8+1 = 7
		// bytes.
		int nBlobLen = paramString.length() * 6 / 8 + 1;
		byte[] sBlob = new byte[nBlobLen];

		for (int i = 0; i < nBlobLen; i++) {
			sBlob[i] = 0;
		}

		int nIdx = 0;
		byte nBitCounter = 8;

		for (int nSrcIndex = 0; nSrcIndex < paramString.length(); nSrcIndex++)
		{
			byte nChar = SSEncDec_GetKeyFromChar(sTmpBlob[nSrcIndex]);
			// Places the symbol's 6 bits at bit offset 8 - nBitCounter: the first symbol fills
			// bits 0-5 and leaves 2 free bits, so the next symbol splits across two bytes.
			sBlob[nIdx] = (byte)(sBlob[nIdx] | nChar << 8 - nBitCounter);
			if (nBitCounter > 6) {
				nBitCounter = (byte)(nBitCounter - 6);
			}
			else if (nIdx < nBlobLen - 2) {
				nIdx++;

				byte i = (byte)(nChar >> nBitCounter);
				sBlob[nIdx] = (byte)(sBlob[nIdx] | i);

				nBitCounter = (byte)(nBitCounter + 2);
			}
		}

		return new String(sBlob, 0, nBlobLen).trim();
	}

	public String PadString(String source)
	{
		// A length already a multiple of 16 gives remain 16 and is left unpadded; length 20 gives
		// remain 12 and a result of 32.
		int remain = 16 - source.length() % 16;
		if ((remain > 0) && (remain < 16)) {
			StringBuffer buffer = new StringBuffer(source.length() + remain);
			buffer.insert(0, source);

			int i = remain;

			while (i > 0) {
				buffer.append(" ");
				i--;
			}
			source = buffer.toString();
		}
		return source;
	}

	public String String2Blob(String aString)
	{
		byte sTxt[] = aString.getBytes();
		int nTxtLen = aString.length();

		int nBlobLen = nTxtLen * 8 / 6 + 1;

		// Adds one more slot when the bit count is not a multiple of 6, e.g. 4 characters give
		// 32/6+1+1 = 7.
		if (aString.length() * 8 % 6 != 0) {
			nBlobLen++;
		}
		byte sBlob[] = new byte[nBlobLen];

		for (int i = 0; i < nBlobLen; i++) {
			sBlob[i] = 0;
		}
		int nTxtCounter = 0;
		byte nBitCounter = 8;
		int nBlobCounter = 0;

		while (nTxtCounter < aString.length()) {
			byte bNextChar = (byte)((byte)(sTxt[nTxtCounter] & 0x7F) >> 8 - nBitCounter);
			// Fewer than 6 bits remain in this character, so the next character's low bits are
			// shifted in above them.
			if (nBitCounter < 6) {
				nTxtCounter++;

				if (nTxtCounter < aString.length()) {
					bNextChar = (byte)(bNextChar | sTxt[nTxtCounter] << nBitCounter);
					nBitCounter = (byte)(nBitCounter + 2);
				}
			}
			else {
				nBitCounter = (byte)(nBitCounter - 6);
			}
			bNextChar = (byte)(bNextChar & 0x3F);

			sBlob[nBlobCounter] = SSEncDec_GetCharFromKeyByIndex(bNextChar);
			nBlobCounter++;
		}
		// Only the symbols actually written are returned, not the whole buffer.
		return new String(sBlob, 0, nBlobCounter);
	}

	public String crypt(String string) {
		byte[] cryptedStr = null;
		try {
			string = PadString(string);
			SecretKeySpec key = new SecretKeySpec(
					Base64.decode(this.encrypt_key),
					"ECB");
			Cipher cipher = Cipher.getInstance(
					"AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			cryptedStr = cipher.doFinal(string.getBytes());
		}catch (Exception e) {}
		return new String(Base64.encode(cryptedStr));
	}

	public String decrypt(String string) {
		byte[] cryptedStr = null;
		try {
			SecretKeySpec key = new SecretKeySpec(
					Base64.decode(this.encrypt_key),
					"ECB");
			Cipher cipher = Cipher.getInstance(
					"AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Expects Base64 output from crypt; spaces that PadString appended stay in the result.
			cryptedStr = cipher.doFinal(Base64.decode(string));
		} catch (Exception e) {}
		return new String(cryptedStr);
	}

	private byte SSEncDec_GetCharFromKeyByIndex(byte nKeyByte)
	{
		// Indexes 0-25 map to 'a'-'z', 26-51 to 'A'-'Z', 52-61 to '0'-'9', 62 to '_' and 63 to
		// '-'.
		if (nKeyByte < 26)
			return (byte)(nKeyByte + 97);
		if (nKeyByte < 52)
			return (byte)(nKeyByte + '\'');
		if (nKeyByte < 62) {
			return (byte)(nKeyByte - 4);
		}
		if (nKeyByte == 62) {
			return 95;
		}
		return 45;
	}

	private byte SSEncDec_GetKeyFromChar(byte cChar) {
		if (cChar == 45) {
			return 63;
		}
		if (cChar == 95) {
			return 62;
		}
		if (cChar < 58) {
			return (byte)(cChar + 4);
		}
		if (cChar < 91) {
			return (byte)(cChar - 39);
		}
		return (byte)(cChar - 97);
	}
}
