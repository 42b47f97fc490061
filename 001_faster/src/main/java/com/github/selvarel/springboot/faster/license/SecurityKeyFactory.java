/*
 * Builds the password-based ciphers that LicenseManager uses to encrypt a license on write and
 * decrypt it on read. getCipher derives one PBEWithMD5AndDES key from the password and caches it
 * with a single Cipher instance; getEncryptCipher and getDecryptCipher re-initialize that same
 * instance in the requested mode, so one mode must be finished before the other is requested on
 * the same factory. The AES methods instead derive a 128-bit key from a SecureRandom seeded with
 * the password bytes and return a new cipher on each call. main runs a sample AES round trip.
 */
package com.github.selvarel.springboot.faster.license;

import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 安全秘钥工厂
 */
public class SecurityKeyFactory {
	/**
	 * Transformation used only by the AES methods and main.
	 */
	private static final String CipherAlgorithm = "AES/ECB/PKCS5Padding";
	/**
	 * Names both the key derivation and the cipher for the shared password cipher.
	 */
	private static final String PBE_WITH_MD5_AND_DES = "PBEWithMD5AndDES";
	/**
	 * Set once by getCipher and then shared by getEncryptCipher and getDecryptCipher.
	 */
	private Cipher cipher = null;
	private String password;
	private Key key;
	
	public SecurityKeyFactory(String password) {
		this.password=password;
	}
	
	// 8-byte Salt
	private final PBEParameterSpec algoParamSpec = new PBEParameterSpec(new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
	    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 }, 2005);

	/**
	 * Returns 8 bytes from generateSeed; only main calls it.
	 */
	private static byte[] getSalt() throws Exception {
		// Create a secure random number generator
		SecureRandom random = new SecureRandom();
		// Get 8 random bytes
		byte[] key = random.generateSeed(8);
		return key;
	}
	
	private Cipher getCipher(){
		// key is assigned in the same step as cipher, so once cipher is cached the key is ready
		// for init.
		if(cipher!=null) {
			return cipher;
		}
		try { 
			// Create the key
			KeySpec keySpec = new PBEKeySpec(password.toCharArray());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBE_WITH_MD5_AND_DES);
			key = keyFactory.generateSecret(keySpec);
			cipher = Cipher.getInstance(PBE_WITH_MD5_AND_DES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}

	/**
	 * 获取加密Cipher
	 */
	public Cipher getEncryptCipher() {
		Cipher cipher = this.getCipher();
		try {
			// Re-initializing the shared instance resets any earlier state it held in either mode.
			cipher.init(Cipher.ENCRYPT_MODE, key, algoParamSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}

	/**
	 * 获取解密Cipher
	 */
	public Cipher getDecryptCipher() {
		Cipher cipher = this.getCipher();
		try {
			cipher.init(Cipher.DECRYPT_MODE, key, algoParamSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}
	
	public Cipher getAESEncryptCipher() {
		Cipher cipher = null;
		try {
			KeyGenerator keygen = KeyGenerator.getInstance("AES");
			// Both AES methods build the key this same way, so each pair uses a key derived from
			// the same password.
			keygen.init(128, new SecureRandom(password.getBytes()));
			Key k = keygen.generateKey();
			cipher = Cipher.getInstance(CipherAlgorithm);
			// ECB mode needs no initialization vector, so the key alone is enough for init.
			cipher.init(Cipher.ENCRYPT_MODE, k);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}

	public Cipher getAESDecryptCipher() {
		Cipher cipher = null;
		try {
			KeyGenerator keygen = KeyGenerator.getInstance("AES");
			keygen.init(128, new SecureRandom(password.getBytes()));
			Key k = keygen.generateKey();
			cipher = Cipher.getInstance(CipherAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, k);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}
	
	/**
	 * Encrypts a sample string with AES under a fixed password, Base64-encodes the result, then
	 * decodes and decrypts it, printing each step twice.
	 */
	public static void main(String[] args) throws Exception{
		byte[] salt=getSalt();
		System.out.println(salt);
		String input ="test测试测试A";
		
		KeyGenerator keygen = KeyGenerator.getInstance("AES");
		keygen.init(128, new SecureRandom("fasterkey".getBytes()));
		Key k = keygen.generateKey();
		
		Cipher cipher = Cipher.getInstance(CipherAlgorithm);
		cipher.init(Cipher.ENCRYPT_MODE, k);
		byte[] bytes= cipher.doFinal(input.getBytes());
		String encode = new String(Base64.getEncoder().encode(bytes));
		System.out.println("原始加密： "+encode);
		
		Cipher cipher2 = Cipher.getInstance(CipherAlgorithm);
		cipher2.init(Cipher.DECRYPT_MODE, k);
		byte[] bytes2= cipher2.doFinal(Base64.getDecoder().decode(encode.getBytes()));
		System.out.println("原始解密： "+new String(bytes2));
		
		
		Cipher cipher3 = Cipher.getInstance(CipherAlgorithm);
		cipher3.init(Cipher.ENCRYPT_MODE, k);
		byte[] bytes3= cipher.doFinal(input.getBytes());
		String encode3 = new String(Base64.getEncoder().encode(bytes3));
		System.out.println("原始加密： "+encode3);
		
		Cipher cipher4 = Cipher.getInstance(CipherAlgorithm);
		cipher4.init(Cipher.DECRYPT_MODE, k);
		byte[] bytes4= cipher4.doFinal(Base64.getDecoder().decode(encode3.getBytes()));
		System.out.println("原始解密： "+new String(bytes4));
	} 
}
