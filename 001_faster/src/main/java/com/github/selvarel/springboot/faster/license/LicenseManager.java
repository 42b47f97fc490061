/*
 * Issues and checks signed license files. generate serializes a LicenseDetail, signs those bytes
 * with a private key from a JKS store, stores payload and signature as hex in a LicenseContent,
 * then serializes, gzips and encrypts that with the password cipher from SecurityKeyFactory and
 * writes it to a file. Verification runs the same steps backwards: decrypt, gunzip, deserialize,
 * check the signature with a public key from a .cer file or JKS store, then apply the date window
 * and each registered LicenseValidator. Verified details are cached in PersistentService keyed by
 * the file bytes, so a persistentService must be set before any verify call, which
 * afterPropertiesSet asserts.
 */
package com.github.selvarel.springboot.faster.license;

import com.github.selvarel.springboot.faster.io.FileResolver;
import com.github.selvarel.springboot.faster.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.SerializationUtils;
import org.springframework.util.StringUtils;

/**
 * 证书管理器
 */
public class LicenseManager implements InitializingBean{
    private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class);
	/**
	 * Algorithm for new licenses only; verification uses the algorithm name recorded inside each
	 * license.
	 */
	private static final String KEY_ALGORITHM = "SHA1withRSA";
	private final LicenseProperties licenseProperties;
	/**
	 * Turns the configured paths for key stores, certificates and license files into input
	 * streams.
	 */
	private FileResolver fileResolver = new FileResolver();
	/**
	 * Run in list order after the date checks; the first validator returning false rejects the
	 * license.
	 */
	private List<LicenseValidator> licenseValidators = new ArrayList<>();
	private PersistentService persistentService;
	/**
	 * Created lazily from storePass by getSecurityKeyFactory, so generating and reading a license
	 * need the same storePass.
	 */
	private SecurityKeyFactory securityKeyFactory;
	/**
	 * Makes init run its startup check once.
	 */
	private Boolean inited;

	public LicenseManager(LicenseProperties licenseProperties) {
		this.licenseProperties = licenseProperties;
		this.inited = false;
	}
	
	/**
	 * 生成证书
	 * 
	 * @param licenseDetail 证书内容
	 * @param targetFile   输出文件
	 */
	public void generate(LicenseDetail licenseDetail, File targetFile) throws LicenseException, IOException{
		// Rejects a detail without subject or notAfter before any key store is opened.
		this.validateBeforeGenerate(licenseDetail);
		byte[] bytes = this.sign(licenseDetail, getPrivateKey());
		write2File(bytes, targetFile);
	}
	
	/**
	 * 验证证书
	 */
	public boolean verify() {
		// Checks the file named by certificateFile in the properties.
		return verify(licenseProperties.getCertificateFile());
	}
	
	/**
	 * 验证证书
	 * 
	 * @param targetFilePath  证书文件路径
	 */
	public boolean verify(String targetFilePath) {
		try {
			byte[] bytes = FileCopyUtils.copyToByteArray(fileResolver.getFileStream(targetFilePath));
			// A signature mismatch gives null and thus false; read, decryption, date or validator
			// failures throw and also end as false, logged only at debug level.
			return verify(bytes)!=null;
		}catch(Exception e) {
			if(logger.isDebugEnabled()) {
				logger.debug("证书验证失败",e);
			}
			return false;
		}
	}
	
	/**
	 * 验证证书
	 * 
	 * @param targetFile  证书文件
	 */
	public boolean verify(File targetFile) {
		try {
			byte[] bytes = FileCopyUtils.copyToByteArray(targetFile);
			return verify(bytes)!=null;
		}catch(Exception e) {
			if(logger.isDebugEnabled()) {
				logger.debug("证书验证失败",e);
			}
			return false;
		}
	}
	
	/**
	 * 验证证书并获取证书内容
	 */
	public LicenseDetail verifyAndGetContent() {
		return verifyAndGetContent(licenseProperties.getCertificateFile());
	}
	
	/**
	 * 验证证书并获取证书内容
	 * 
	 * @param targetFilePath  证书文件路径
	 */
	public LicenseDetail verifyAndGetContent(String targetFilePath) {
		try {
			byte[] bytes = FileCopyUtils.copyToByteArray(fileResolver.getFileStream(targetFilePath));
			// Returns null both for a bad signature and for any exception, so callers cannot tell
			// the two apart.
			return verify(bytes);
		}catch(Exception e) {
			if(logger.isDebugEnabled()) {
				logger.debug("证书验证失败",e);
			}
			return null;
		}
	}
	
	/**
	 * 验证证书并获取证书内容
	 * 
	 * @param targetFile  证书文件
	 */
	public LicenseDetail verifyAndGetContent(File targetFile) {
		try {
			byte[] bytes = FileCopyUtils.copyToByteArray(targetFile);
			return verify(bytes);
		}catch(Exception e) {
			if(logger.isDebugEnabled()) {
				logger.debug("证书验证失败",e);
			}
			return null;
		}
	}
	
	/**
	 * 验证证书并获取证书内容
	 * 
	 * @param bytes 证书数据
	 */
	public LicenseDetail verify(byte[] bytes) throws LicenseException, IOException{
		// Null means the signature did not match; an exception means the data could not be decoded
		// or a date or validator check failed.
		LicenseDetail licenseDetail = getCertificateContent(bytes);
		if(licenseDetail!=null) {
			// Also runs on cached details, so the date window and validators are rechecked on
			// every call.
			postValidateContent(licenseDetail);
			return licenseDetail;
		}
		return null;
	}
	
	protected SecurityKeyFactory getSecurityKeyFactory() {
		// Built once and reused, so its cipher instance is shared by later encrypt and decrypt
		// calls.
		if(this.securityKeyFactory == null) {
			this.securityKeyFactory = new SecurityKeyFactory(licenseProperties.getStorePass());
		}
		return this.securityKeyFactory;
	}
	
	protected PrivateKey getPrivateKey() throws LicenseException {
    	InputStream in = null;
        PrivateKey privateKey = null;
        try {
        	// Opens the store with storePass, then reads privateAlias with keyPass; the cast
        	// requires that alias to name a private key entry.
        	KeyStore keyStore = KeyStore.getInstance("JKS");
        	in = fileResolver.getFileStream(licenseProperties.getPrivateKeyFile());
            keyStore.load(in, licenseProperties.getStorePass().toCharArray());
            privateKey = (PrivateKey) keyStore.getKey(licenseProperties.getPrivateAlias(), licenseProperties.getKeyPass().toCharArray());
        } catch (Exception e) {
            // Passes LicenseException through unchanged and wraps any other exception, so callers
            // only ever see LicenseException.
            if (!(e instanceof LicenseException)) {
                throw new LicenseException(e);
            } else {
                throw (LicenseException) e;
            }
        } finally {
            try {
                if(in!=null) {
                	in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return privateKey;
	}
	
    protected PublicKey getPublicKey() {
    	PublicKey publicKey = null;
    	// A path ending in .cer is first read as an X.509 certificate; only if that yields null
    	// does the code fall through and read the same path as a JKS store.
    	if(StringUtils.endsWithIgnoreCase(licenseProperties.getPublicKeyFile(), ".cer")) {
    		publicKey = this.getCerFilePublicKey();
    		if(publicKey!=null) {
    			return publicKey;
    		}
    	}
    	InputStream in = null;
    	try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            in = fileResolver.getFileStream(licenseProperties.getPublicKeyFile());
            keyStore.load(in, licenseProperties.getStorePass().toCharArray());
            //由证书获取公钥
            publicKey = keyStore.getCertificate(licenseProperties.getPublicAlias()).getPublicKey();
        } catch (Exception e) {
            if (!(e instanceof LicenseException)) {
                throw new LicenseException(e);
            } else {
                throw (LicenseException) e;
            }
        } finally {
            try {
                if(in!=null) {
                	in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    	
        return publicKey;
    }
    
    protected PublicKey getCerFilePublicKey() {
    	PublicKey publicKey = null;
    	InputStream in = null;
    	try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            in = fileResolver.getFileStream(licenseProperties.getPublicKeyFile());
            // Reads one certificate from the start of the stream; its public key checks the
            // license signature.
            Certificate c = cf.generateCertificate(in);
            publicKey = c.getPublicKey();
        } catch (CertificateException | IOException e) {
        	throw new LicenseException(e);
        } finally {
            try {
                if(in!=null) {
                	in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return publicKey;
    }
	
	protected LicenseDetail getCertificateContent(byte[] bytes) throws LicenseException, IOException{
		// A cached detail skips decryption and signature checking entirely.
		if(persistentService.get(bytes)!=null) {
			return persistentService.get(bytes);
		}
		
		ByteArrayInputStream bis = null;
        CipherInputStream cis = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream out = null;
        try {
        	bis = new ByteArrayInputStream(bytes);
        	// The streams are stacked so that reading undoes sign in reverse: decrypt the raw
        	// bytes, then gunzip, then deserialize.
        	cis = new CipherInputStream(bis, getSecurityKeyFactory().getDecryptCipher());
            // 读取加密流
            gzip = new GZIPInputStream(cis);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // 将原文输出
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
        	// A wrong storePass or a damaged file surfaces here as IOException rather than as a
        	// failed signature.
        	throw new IOException(e);
        } finally {
        	if(out!=null) {
        		try { out.close();  } catch (Exception e) { }
        	}
        	if(gzip!=null) {
        		try { gzip.close(); } catch(Exception e) {}
        	}
        	if (cis != null) {
        		try { cis.close();  } catch (Exception e) {}
            }
        	if(bis!=null) {
        		try { bis.close();  } catch (Exception e) { }
        	}
        }
        
        // out was closed above, but a ByteArrayOutputStream still returns its contents after
        // close.
        LicenseContent data = (LicenseContent) SerializationUtils.deserialize(out.toByteArray());
        
        LicenseDetail licenseDetail = null;
        
        // These are the exact serialized LicenseDetail bytes that were signed during generate.
        byte[] signBefore = ByteUtils.hexStringToBytes(data.getSignBefore());
        
        byte[] signAfter = ByteUtils.hexStringToBytes(data.getSignAfter());
        
        // Uses the algorithm stored in the license, so licenses signed under another algorithm
        // name still verify.
        Signature signature = this.getSignature(data.getSignAlgorithm());
        
        // The payload is deserialized and cached only when the signature matches; otherwise
        // licenseDetail stays null.
        if(this.verify(signature, signBefore, signAfter, this.getPublicKey())){
        	licenseDetail = (LicenseDetail) SerializationUtils.deserialize(signBefore);
        	//暂存验证通过的证书
        	persistentService.store(bytes,licenseDetail);
        }
        
        if(logger.isDebugEnabled()) {
        	logger.debug("证书验证结果: {}", licenseDetail!=null?"成功":"失败");
        }
        
		return licenseDetail;
	}
	
	protected byte[] sign(LicenseDetail licenseDetail, PrivateKey privateKey) throws LicenseException, IOException{
		// These serialized bytes are both the signed message and the payload later restored by
		// getCertificateContent.
		byte[] signBefore =SerializationUtils.serialize(licenseDetail);
		
		Signature signature = this.getSignature();
		byte[] signAfter = this.sign(signature, signBefore, privateKey);
		
		// signAfter is already Base64 text from sign, so this stores hex of Base64; verification
		// undoes hex first, then Base64.
		LicenseContent content = new LicenseContent(ByteUtils.bytesToHexString(signBefore), ByteUtils.bytesToHexString(signAfter));
		content.setSignAlgorithm(signature.getAlgorithm());
		
        ByteArrayOutputStream out = null;
        CipherOutputStream cos = null;
        GZIPOutputStream gzip = null;
        try {
            out = new ByteArrayOutputStream();
            cos = new CipherOutputStream(out, getSecurityKeyFactory().getEncryptCipher());
            // 写入加密信息
            gzip = new GZIPOutputStream(cos);
            gzip.write(SerializationUtils.serialize(content));
            // finish writes the gzip trailer into the cipher stream; closing the streams below
            // lets the cipher emit its final padded block.
            gzip.finish();
            gzip.flush();
            
        } catch (Exception e) {
        	throw e;
        } finally {
        	if(gzip!=null) {
        		try { gzip.close(); } catch(Exception e) {}
        	}
        	if (cos != null) {
        		try { cos.close();  } catch (Exception e) {}
            }
        	if(out!=null) {
        		try { out.close();  } catch (Exception e) { }
        	}
        }
        // Taken after the streams are closed so the cipher's final block is part of the result.
        return out.toByteArray();
	}
	
	protected byte[] sign(Signature signature, byte[] message, PrivateKey privateKey) throws LicenseException {
    	try {
            signature.initSign(privateKey);
            signature.update(message);
            // Returns the raw signature Base64-encoded; the public verify method decodes it before
            // checking.
            return Base64.getEncoder().encode(signature.sign());
        } catch (Exception e) {
            throw new LicenseException(e);
        }
	}
	
    private Signature getSignature() {
    	return this.getSignature(KEY_ALGORITHM);
    }
    
    private Signature getSignature(String keyAlgrithm) {
    	try {
            Signature signature = Signature.getInstance(keyAlgrithm);
            return signature;
        } catch (Exception e) {
            throw new LicenseException(e);
        }
    }

    protected boolean verify(Signature signature, byte[] message, byte[] signMessage, PublicKey publicKey) throws LicenseException {
        try {
            signature.initVerify(publicKey);
            signature.update(message);
            // Decodes the Base64 stored by sign before comparing it with the signature computed
            // over message.
            return signature.verify(Base64.getDecoder().decode(signMessage));
        } catch (Exception e) {
        	throw new LicenseException(e);
        }
    }
    
    public void write(byte[] source, OutputStream outputStream) throws IOException {
		FileCopyUtils.copy(source, outputStream);
    }
    
    protected void write2File(byte[] source, File file) throws IOException {
    	FileCopyUtils.copy(source, file);
    }
    
    protected void validateBeforeGenerate(LicenseDetail detail) {
    	// subject and notAfter are the only fields required at generate time; notBefore may be
    	// absent.
    	if(!StringUtils.hasText(detail.getSubject())) throw new LicenseException("参数缺少配置subject属性");
    	Date notAfter = detail.getNotAfter();
    	if(notAfter==null) throw new LicenseException("参数缺少配置notAfter属性");
    }
    
    protected void postValidateContent(LicenseDetail detail) {
    	Date now = new Date();
    	// A null bound is skipped, so a detail without notBefore is valid from the start, and one
    	// without notAfter never expires.
    	if(detail.getNotBefore()!=null && now.before(detail.getNotBefore())) throw new LicenseException("不能早于["+detail.getNotBefore()+"]");
    	if(detail.getNotAfter()!=null && now.after(detail.getNotAfter())) throw new LicenseException("不能晚于["+detail.getNotAfter()+"]");
    	// Runs only after both date checks pass; an empty or null list adds no further check.
    	if(!ObjectUtils.isEmpty(licenseValidators)) {
    		for(LicenseValidator validator: licenseValidators) {
    			if(!validator.validate(detail)) {
    				throw new LicenseException("验证失败");
    			}
    		}
    	}
    }
    
	/**
	 * The first call returns the result of verify(); every later call returns true without
	 * checking again.
	 */
	public boolean init() {
		if(!inited) {
			inited=true;
			return this.verify();
		}
		return true;
	}
	
	public void addLicenseValidator(LicenseValidator handler) {
		this.licenseValidators.add(handler);
	}

	public void setLicenseValidators(List<LicenseValidator> licenseValidators) {
		// Replaces the whole list, discarding validators added earlier through
		// addLicenseValidator.
		this.licenseValidators = licenseValidators;
	}

	public void setPersistentService(PersistentService persistentService) {
		this.persistentService = persistentService;
	}

	public PersistentService getPersistentService() {
		return persistentService;
	}
	
	public LicenseProperties getLicenseProperties() {
		return this.licenseProperties;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// getCertificateContent calls persistentService directly, so it must be present before the
		// first verification.
		Assert.notNull(this.persistentService, "persistentService不能为空");
		
	}
	
}
