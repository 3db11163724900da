/*
 * Encrypts text with one AES/CBC cipher built from an IV string and a key string, and decrypts hex
 * text back to plaintext bytes. encrypt pads the text with spaces to a 16-character multiple
 * because the cipher adds no padding of its own. decrypt reads its input through fromHex, so the
 * bytes from encrypt must pass through toHex before they can be decrypted. Each call
 * re-initialises the shared cipher before use.
 */
package app.hunter.com.commons;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private IvParameterSpec iv;
    private SecretKeySpec key;
    private Cipher cipher;

    public AesCipher(String ivParameterSpec, String secretKeySpec)
    {
        // Both strings become raw bytes in the platform charset; AES needs a 16-byte IV and a 16,
        // 24 or 32-byte key.
        iv = new IvParameterSpec(ivParameterSpec.getBytes());
        key = new SecretKeySpec(secretKeySpec.getBytes(), "AES");

        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (NoSuchPaddingException exception) {
            exception.printStackTrace();
        }
    }
    public byte[] encrypt(String paramString)
            throws Exception
    {
        if ((paramString == null) || (paramString.length() == 0)){
            throw new Exception("Empty string");
        }

        try{
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(padToBlockSize(paramString).getBytes());
        } catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage());
        }

    }

    public byte[] decrypt(String paramString)
            throws Exception
    {

        if ((paramString == null) || (paramString.length() == 0))
        {
            throw new Exception("Empty string");
        }

        try{
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The decrypted bytes still carry the trailing spaces added by padToBlockSize; nothing
            // here strips them.
            return cipher.doFinal(fromHex(paramString));
        } catch (Exception e){
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }
    public static String toHex(byte[] paramArrayOfByte){
        if (paramArrayOfByte == null) {
            return null;
        }
        String str = "";
        for (int i = 0; i < paramArrayOfByte.length; i++) {
            // Bytes below 16 get a leading zero so each byte is exactly two lowercase hex digits,
            // e.g. 0x0A gives "0a" and 0xFF gives "ff"; an empty array gives an empty string.
            if (((0xFF & paramArrayOfByte[i]) < 16)) {
                str = str + "0" + Integer.toHexString(0xFF & paramArrayOfByte[i]);
            }
            else{
                str = str + Integer.toHexString(0xFF & paramArrayOfByte[i]);
            }
        }
        return str;
    }

    public static byte[] fromHex(String paramString)
    {
        if ((paramString == null) || (paramString.length() < 2)) {
            return null;
        }
        // Two hex digits make one byte; an odd trailing digit is dropped, so "abc" yields one
        // byte, and input shorter than two characters yields null.
        byte[] arrayOfByte = new byte[paramString.length() / 2];
        for (int i = 0; i < arrayOfByte.length; i++) {
            arrayOfByte[i] = ((byte)Integer.parseInt(paramString.substring(i * 2, 2 + i * 2), 16));
        }
        return arrayOfByte;
    }
    private static String padToBlockSize(String paramString){
        // Always adds 1 to 16 spaces: a length of 5 gets 11 to reach 16, while a length of 16 gets
        // a full 16 to reach 32.
        int i = 16 - paramString.length() % 16;
        int k = 0;
        while (k < i) {
            paramString += " ";
            k += 1;
        }
        return paramString;
    }
}
