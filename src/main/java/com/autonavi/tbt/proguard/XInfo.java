/*
 * Holds an SDK's app key, token, secret, channel and package names, and keeps the key, token,
 * channel and packages a second time in encoded form through Utils.encodeWithPrefix, so an
 * instance that has only the encoded fields can still hand out plain values. The Builder collects
 * the plain values, and build() passes them to the private constructor, which fills in both forms.
 * Each getter decodes the encoded form on first use and caches the result. The nested Utils class
 * length-prefixes device details, gzips them and encrypts them with an RSA key read from an
 * embedded certificate. It also offers hybrid RSA plus AES encryption, MD5 hex digests, zip
 * helpers, proxy lookup and query-string assembly. Many Utils methods catch every Throwable,
 * report or print it, and return null, "" or an empty array instead of throwing.
 */
package com.autonavi.tbt.proguard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

/**
 * 保存Key、渠道号、sdk 包名等信息，明文为空时由加密字段解密得到
 */
@EntityClass(name = "a")
public class XInfo {

    /**
     * 加密后的Key
     */
    @EntityField(name = "a2", type = 6)
    private String							encryptedAppKey;

    /**
     * 不加密的参数
     */
    /**
     * 渠道号
     */
    private String channel;
    /**
     * sdk 包名
     */
    private String[]				sdkPackages	= null;
    /**
     * Key
     * 来自Builder类
     */
    private String appKey;
    /**
     * 来自Builder类
     */
    private String secret;
    /**
     * 加密后的token
     */
    @EntityField(name = "a1", type = 6)
    private String							encryptedToken;
    /**
     * 来自Builder类
     */
    private String token;

    /**
     * 加密后的sdk 包名，以“;”拼接
     */
    @EntityField(name = "a4", type = 6)
    private String							encryptedPackages;

    /**
     * 加密后的渠道号
     */
    @EntityField(name = "a5", type = 6)
    private String							encryptedChannel;

    /**
     * 内部类型，生成XInfo使用。
     */
    public static final class Builder {
    	/**
    	 * 渠道号，默认 standard
    	 */
    	private String channel = "standard";
    	/**
    	 * 必填。
    	 * sdk 包名
    	 */
    	private String[] packages = null;
    	/**
    	 * 必填。
    	 * Key
    	 */
    	private String appKey;
    	/**
    	 * 必填。
    	 */
    	private String secret;
    	/**
    	 * 必填。
    	 */
    	private String token;

    	private boolean flag = true;

        /**
         * 构造方法
         * @param token token
         * @param appKey Key
         * @param secret secret
         */
        public Builder(final String token, final String appKey, final String secret) {
            // Arguments are stored as given, with no null check. build() verifies only that
            // packages were set.
            this.appKey = appKey;
            this.secret = secret;
            this.token = token;
        }

        /**
         * 设置sdk 包名
         * @param packages sdk 包名
         * @return
         */
        public final Builder setSdkPackages(String[] packages) {
            // Cloning keeps later changes to the caller's array from reaching the built XInfo. A
            // null argument throws NullPointerException here rather than in build().
            this.packages = packages.clone();
            return this;
        }

        /**
         * 创建XInfo
         * @return
         * @throws ApiException
         */
        public final XInfo build() throws ApiException {
        	// 必填的参数不能为空，否则不能创建有效的对象
            if (this.packages == null) {
                // Packages are the only value checked. A null token, key or secret still builds,
                // and encodeWithPrefix then leaves the matching encoded field null.
                throw new ApiException("sdk packages is null");
            }
            // The builder's array is handed over without another copy, because setSdkPackages has
            // already cloned it.
            return new XInfo(this);
        }
    }

    /**
     * All fields start null here. getToken and getAppKey then return null, and getChannel returns
     * "standard", unless the encoded fields are set.
     */
    private XInfo() {
    }

    /**
     * Each plain value is kept as is and also passed through encodeWithPrefix. Packages are first
     * joined with ";", so {"a","b"} is stored in encoded form as "a;b;".
     */
    private XInfo(final Builder builder) {
    	// 非加密参数直接使用
    	this.appKey = builder.appKey;
    	this.token = builder.token;
    	this.secret = builder.secret;
    	this.channel = builder.channel;
    	this.sdkPackages = builder.packages;
    	// 加密参数，加密
    	this.encryptedAppKey = Utils.encodeWithPrefix(this.appKey);
    	this.encryptedToken = Utils.encodeWithPrefix(this.token);
    	Utils.encodeWithPrefix(this.secret);
    	this.encryptedPackages = Utils.encodeWithPrefix(joinPackages(this.sdkPackages));
    	this.encryptedChannel = Utils.encodeWithPrefix(this.channel);
    }

    public static void destroy() {
    }
    
    /**
     * 获取token，明文为空时由加密字段解密
     * @return
     */
    public final String getToken() {
    	// 明文为空且加密参数不为空
    	if (TextUtils.isEmpty(this.token) && (!TextUtils.isEmpty(this.encryptedToken))) {
    		// 解密
    		this.token = Utils.decodeString(this.encryptedToken);
    	}
    	// Once decoded, the value is cached in token, so later calls skip decoding. An empty token
    	// with an empty encoded form is returned unchanged.
    	return this.token;
    }

	/**
	 * 获取Key
	 * @return
	 */
    public final String getAppKey() {
    	// 明文为空且加密参数不为空
    	if(TextUtils.isEmpty(this.appKey) && (!TextUtils.isEmpty(this.encryptedAppKey))) {
    		// 解密
    		this.appKey = Utils.decodeString(this.encryptedAppKey);
    	}
    	// Follows the same decode-and-cache rule as getToken: a non-empty plain key is returned
    	// without looking at encryptedAppKey.
    	return appKey;
    }

    /**
     * 获取渠道号
     * @return
     */
    public final String getChannel() {
    	// 明文为空且加密参数不为空
    	if(TextUtils.isEmpty(this.channel) && (!TextUtils.isEmpty(this.encryptedChannel))) {
    		// 解密
    		this.channel = Utils.decodeString(this.encryptedChannel);
    	}
    	// 仍为空时
    	if(TextUtils.isEmpty(this.channel)) {
    		// 赋值标准渠道
    		this.channel = "standard";
    	}
    	// The returned channel is never empty. A missing or empty decoded value becomes
    	// "standard", the same default the Builder uses, and that default is cached for later
    	// calls.
    	return this.channel;
    }

    /**
     * 获取sdk 包名
     * @return
     */
    public final String[] getSdkPackages() {
    	// 明文为空且加密参数不为空
    	if(((this.sdkPackages == null) || (this.sdkPackages.length == 0))
    			&& (!TextUtils.isEmpty(this.encryptedPackages))) {
    		// 解密
    		this.sdkPackages = splitPackages(Utils.decodeString(this.encryptedPackages));
    	}
    	// Packages are decoded only when the plain array is null or has no elements. A copy is
    	// returned so callers cannot alter the cached array. An encoded "a;b;" comes back as
    	// {"a","b"}.
    	return this.sdkPackages.clone();
    }
    
    /**
     * 根据“;”分割包名
     * @param packages
     * @return
     */
    private static String[] splitPackages(final String packages) {
        // String.split drops trailing empty strings, so the trailing separator that joinPackages
        // adds disappears: "a;b;" becomes {"a","b"}. A null input makes split throw; the exception
        // is printed and null is returned.
        String[] sdkPackages = null;
        try {
        	// 根据“;”分割包名
            sdkPackages = packages.split(";");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sdkPackages;
    }

    /**
     * 将包名以“;”拼接为一个字符串
     * @param sdkPackages
     * @return
     */
    private static String joinPackages(final String[] sdkPackages) {
        // Every element, the last included, is followed by ";". {"a","b"} gives "a;b;", an empty
        // array gives "", and a null array gives null, which encodeWithPrefix passes on as null.
        String packages = null;
        try {
            if (sdkPackages != null) {
                StringBuilder sb = new StringBuilder();
                // 遍历
                for (String sdkPackage : sdkPackages) {
                	// 以“;”拼接
                	sb.append(sdkPackage).append(";");
                }
                packages = sb.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * 加密并加前缀后作为a1参数拼接
     * @return
     */
    public static String encodeParams(String xinfo) {
    	// The value is encoded with encodeWithPrefix and stored under the single key a1, then
    	// ParamEncoder turns the map into the final string. A null xinfo puts a null value into
    	// the map.
    	Map<String, String> params = new HashMap<String, String>();
        // a1->加密数据
        params.put("a1", Utils.encodeWithPrefix(xinfo));
        return ParamEncoder.encode(params);
    }

    /**
     * 拼接a6参数
     * @return
     */
    public static String getFlagParams() {
        // Returns the a6 parameter already in key=value form, so unlike encodeParams it needs no
        // encoding step.
        return "a6=1";
    }

    /**
     * 内部类
     */
    public static final class Utils {
        public static final class Triplet {
            public String first;
            public String second;
            public String third;
        }

        public static final class Config2 {
            public boolean enabled;
        }

        public static final class Marker1 {

        }

        public static final class Marker2 {
        }
        public Config2 config;
        public Triplet extra;

        /**
         * 将设备信息写入字节流，gzip后用公钥加密
         * @param payloadInfo 设备信息
         * @return
         */
        private static byte[] encryptPayload(PayloadInfo payloadInfo) {
        	// Fields are written in a fixed order, each as one length byte plus up to 255 bytes.
        	// The order of the calls below therefore defines the byte layout of the payload, and
        	// reordering them changes what a reader of the decrypted data sees. A null field
        	// becomes a lone 0 length byte.
        	byte[] result = null;
        	ByteArrayOutputStream out = null;
            try {
            	out = new ByteArrayOutputStream();
            	writeStringLengthPrefixed(out, payloadInfo.deviceId);
            	writeStringLengthPrefixed(out, payloadInfo.subscriberId);
            	writeStringLengthPrefixed(out, payloadInfo.macAddress);
            	writeStringLengthPrefixed(out, payloadInfo.packageName);
            	writeStringLengthPrefixed(out, payloadInfo.model);
            	writeStringLengthPrefixed(out, payloadInfo.manufacturer);
            	writeStringLengthPrefixed(out, payloadInfo.device);
            	writeStringLengthPrefixed(out, payloadInfo.appName);
            	writeStringLengthPrefixed(out, payloadInfo.appVersion);
            	writeStringLengthPrefixed(out, payloadInfo.sdkVersion);
            	writeStringLengthPrefixed(out, payloadInfo.androidId);
            	writeStringLengthPrefixed(out, payloadInfo.simSerialNumber);
            	writeStringLengthPrefixed(out, payloadInfo.networkType);
            	writeStringLengthPrefixed(out, payloadInfo.networkSubtype);
            	writeStringLengthPrefixed(out, payloadInfo.operatorName);
            	writeStringLengthPrefixed(out, payloadInfo.screenResolution);
            	writeStringLengthPrefixed(out, payloadInfo.wifiSsid);
            	writeStringLengthPrefixed(out, payloadInfo.wifiBssid);
            	writeStringLengthPrefixed(out, payloadInfo.mcc);
            	writeStringLengthPrefixed(out, payloadInfo.mnc);
            	// gzip
                byte[] rawBinary = gzipSafe(out.toByteArray());
                // 加密
                PublicKey publicKey = loadPublicKey();
                byte[] encryptedBinary = null;
                byte[] firstBlock = null;
                // 取得rawBinary长度
                int rawBinaryLength = rawBinary.length;

                // 最大允许加密长度
                int maxPerBlock = 117;
                // 加密后117个字节变成128个字节。
                int encryptedBlockSize = 128;
                // Only the first 117 bytes go through RSA, which the code takes to yield 128
                // bytes; the rest of the gzip output is appended unencrypted. For example, 300
                // gzip bytes give a 311-byte result: 128 encrypted bytes followed by the remaining
                // 183 raw bytes. At 117 bytes or fewer, the whole buffer is encrypted in one call.
                if (rawBinaryLength > maxPerBlock) {
                	// 首次加密取得前117个字节
                	firstBlock = new byte[maxPerBlock];
                	// 取得前117个字节
                	System.arraycopy(rawBinary, 0, firstBlock, 0, maxPerBlock);
                	// 加密
                	byte[] firstBlockEncrypted = Codec.rsaEncrypt(firstBlock, publicKey);
                	// 取得结果
                	encryptedBinary = new byte[rawBinaryLength + encryptedBlockSize - maxPerBlock];
                	// 将加密后的128个字节放在结果的前面
                	System.arraycopy(firstBlockEncrypted, 0, encryptedBinary, 0, encryptedBlockSize);
                	// 将rawBinary剩余的字节放在结果的后面
                	System.arraycopy(rawBinary, maxPerBlock, encryptedBinary, encryptedBlockSize,
                			rawBinary.length - maxPerBlock);
                } else {
                	// 如果不大于最大允许加密长度，直接加密得到结果
                	encryptedBinary = Codec.rsaEncrypt(rawBinary, publicKey);
                }
                result = encryptedBinary;
            } catch (Throwable e) {
                // Errors from collecting, compressing or encrypting all end here and leave result
                // null, so callers see null rather than an exception.
                ErrorReporter.report(e, "CInfo", "InitXInfo");
            } finally {
                try {
                	out.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * gzip，失败时返回空数组
         * @param bytes
         * @return
         */
        private static byte[] gzipSafe(final byte[] bytes) {
            // gzip itself rethrows. This wrapper turns any failure into an empty array, which
            // encryptPayload then sends down its single-block branch. A null input is not a
            // failure: gzip returns null, and so does this method.
            try {
                return gzip(bytes);
            } catch (Throwable e) {
                ErrorReporter.report(e, "Utils", "gZip");
                return new byte[0];
            }
        }

        /**
         * 从证书加载RSA公钥
         * @return
         */
        private static PublicKey loadPublicKey() throws CertificateException, InvalidKeySpecException, NoSuchAlgorithmException, NullPointerException, IOException {
        	// 证书
        	InputStream inputStream = null;
        	PublicKey publicKey = null;
            // Every failure, from base64 decoding to key parsing, is caught and printed, so
            // callers get null rather than one of the declared exceptions. encryptHybrid checks
            // for that null.
            try {
                // The certificate is kept as a base64 string and decoded to bytes for
                // CertificateFactory. Only its public key is used.
                String certString = "MIICnjCCAgegAwIBAgIJAJ0Pdzos7ZfYMA0GCSqGSIb3DQEBBQUAMGgxCzAJ"
                        + "BgNVBAYTAkNOMRMwEQYDVQQIDApTb21lLVN0YXRlMRAwDgYDVQQHDAdCZWlq"
                        + "aW5nMREwDwYDVQQKDAhBdXRvbmF2aTEfMB0GA1UEAwwWY29tLmF1dG9uYXZp"
                        + "LmFwaXNlcnZlcjAeFw0xMzA4MTUwNzU2NTVaFw0yMzA4MTMwNzU2NTVaMGgx"
                        + "CzAJBgNVBAYTAkNOMRMwEQYDVQQIDApTb21lLVN0YXRlMRAwDgYDVQQHDAdC"
                        + "ZWlqaW5nMREwDwYDVQQKDAhBdXRvbmF2aTEfMB0GA1UEAwwWY29tLmF1dG9u"
                        + "YXZpLmFwaXNlcnZlcjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA8eWA"
                        + "yHbFPoFPfdx5AD+D4nYFq4dbJ1p7SIKt19Oz1oivF/6H43v5Fo7s50pD1UF8"
                        + "+Qu4JoUQxlAgOt8OCyQ8DYdkaeB74XKb1wxkIYg/foUwN1CMHPZ9O9ehgna6"
                        + "K4EJXZxR7Y7XVZnbjHZIVn3VpPU/Rdr2v37LjTw+qrABJxMCAwEAAaNQME4w"
                        + "HQYDVR0OBBYEFOM/MLGP8xpVFuVd+3qZkw7uBvOTMB8GA1UdIwQYMBaAFOM/"
                        + "MLGP8xpVFuVd+3qZkw7uBvOTMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEF"
                        + "BQADgYEA4LY3g8aAD8JkxAOqUXDDyLuCCGOc2pTIhn0TwMNaVdH4hZlpTeC/"
                        + "wuRD5LJ0z3j+IQ0vLvuQA5uDjVyEOlBrvVIGwSem/1XGUo13DfzgAJ5k1161"
                        + "S5l+sFUo5TxpHOXr8Z5nqJMjieXmhnE/I99GFyHpQmw4cC6rhYUhdhtg+Zk="
                        ;
                // 加载证书
                inputStream = new ByteArrayInputStream(Codec.decodeBase64(certString));
                // x.509标准
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // RSA
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                // 从证书取得公钥
                Certificate certificate = certificateFactory.generateCertificate(inputStream);
                if (certificate != null && keyFactory != null) {
                	// Re-encoding the certificate's key through X509EncodedKeySpec gives a
                	// PublicKey built by the RSA KeyFactory. A key that is not RSA fails here, and
                	// the outer catch turns that into null.
                	publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(certificate
                			.getPublicKey().getEncoded()));
                }
            } catch (Throwable e) {
            	e.printStackTrace();
            } finally {
                try {
                	inputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return publicKey;
        }

        /**
         * 生成AES密钥，用公钥加密密钥，用AES密钥加密数据，两者拼接
         * @param rawBytes
         * @return
         */
        public static byte[] encryptHybrid(byte[] rawBytes) throws CertificateException, InvalidKeySpecException, NoSuchAlgorithmException, NullPointerException, IOException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException
        {
        	// 结果返回值
            byte[] result = null;
            // AES
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // A fresh 256-bit AES key is generated on every call, so each call's output depends on
            // a new random key, even for the same input.
            if (keyGen != null)
            {
            	// AES 密钥长度 256
                keyGen.init(256);  
                // 获得密钥
                Key key = keyGen.generateKey();  
                // The raw key bytes, 32 for a 256-bit key, are both what gets RSA-encrypted and
                // the key handed to Codec.aesEncrypt.
                byte[] keyEncoded = key.getEncoded();
                // 公钥
                PublicKey publicKey = loadPublicKey();
                // 加密后的密钥
                byte[] keyEncrypted = null;
                // 加密后的数据
                byte[] rawEncrypted = null;
                // Without a public key the method returns null rather than unencrypted data, and
                // encryptAndEncode then yields "". The output is the RSA-encrypted key followed
                // directly by the AES output, with no length field, so a reader has to know the
                // RSA block size to split the two.
                if (publicKey != null)
                {
                	// 使用公钥对aes的key加密
                	keyEncrypted = Codec.rsaEncrypt(keyEncoded, publicKey);
                    // 使用aes加密rawBytes
                    rawEncrypted = Codec.aesEncrypt(keyEncoded, rawBytes);
                    // 拼接
                    result = new byte[keyEncrypted.length + rawEncrypted.length];  
                    // 前面加key
                    System.arraycopy(keyEncrypted, 0, result, 0, keyEncrypted.length);
                    // 后面加数据
                    System.arraycopy(rawEncrypted, 0, result, keyEncrypted.length, rawEncrypted.length);
                }
            }
            return result;
        }

        /**
         * gzip压缩
         * @param data
         * @return
         * @throws IOException
         */
        private static byte[] gzip(byte[] data) throws IOException {
            // A null input returns null without creating any stream. Exceptions are rethrown for
            // gzipSafe to handle.
            byte[] b = null;
            if (data != null) {
            	ByteArrayOutputStream bos = null;
                GZIPOutputStream gzip = null;
                try {
                	bos = new ByteArrayOutputStream();
                    gzip = new GZIPOutputStream(bos);
                    gzip.write(data);
                    // finish() writes the gzip trailer before the buffer is read, so the returned
                    // bytes form a complete gzip stream.
                    gzip.finish();
                    b = bos.toByteArray();
                } catch (Throwable e) {
                	throw e;
                } finally {
                    if (gzip != null) {
                        try {
                            gzip.close();
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Throwable e) {
                        	throw e;
                        }
                    }
                }
            }
            return b;
        }

        /**
         * 将字符串以长度前缀写入ByteArrayOutputStream
         * @param out
         * @param field
         */
        public static void writeStringField(ByteArrayOutputStream out, String field) {
            // An empty or null field becomes a single 0 byte, with no data after it.
            if (TextUtils.isEmpty(field)) {
                try {
                    out.write(new byte[] { 0 });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                byte[] stringBytes = getUtf8Bytes(field);
                int length = stringBytes.length;
                // The length byte is min(length, 255). A 300-byte UTF-8 string is cut to its first
                // 255 bytes. A 200-byte string is cast to the byte -56, which reads back as 200
                // once masked in writeLengthPrefixed.
                writeLengthPrefixed(out, (byte) (length <= 255 ? length : 255), stringBytes);
            }
        }
        
        /**
         * An empty or null field produces just a 0 length byte. Lengths over 255 are written as
         * -1, which writeLengthPrefixed reads as 255 and uses to cut the data to 255 bytes.
         */
        private static void writeStringLengthPrefixed(ByteArrayOutputStream out, String field) {
        	byte length;
        	byte[] stringBytes;
            if (!TextUtils.isEmpty(field)) {
                if (field.getBytes().length > 255) {
                    length = -1;
                } else {
                    length = (byte) field.getBytes().length;
                }
                stringBytes = Utils.getUtf8Bytes(field);
            } else {
                length = 0;
            	stringBytes = new byte[0];
            }
            writeLengthPrefixed(out, length, stringBytes);
        }
        
        /**
         * 写入长度字节，再写入最多255个字节的数据
         * @param out
         * @param length
         * @param stringBytes
         */
        private static void writeLengthPrefixed(ByteArrayOutputStream out, byte length ,byte[] stringBytes) {
            try {
            	int regularLengthLimit = 255;
                int unsignedByteMask = 0xFF;
                // 写入长度
                out.write(new byte[] { length });
                // Masking with 0xFF reads the byte as unsigned, so -1 becomes 255 and -56 becomes
                // 200. Lengths 1 to 254 write the whole array, 255 writes exactly the first 255
                // bytes, and 0 writes nothing after the length byte.
                int fieldLength = length & unsignedByteMask;
                if (fieldLength < regularLengthLimit && fieldLength > 0) {
                	// 写入字符串byte
                	out.write(stringBytes);
                } else if (fieldLength == regularLengthLimit) {
                	out.write(stringBytes, 0, regularLengthLimit);
                }
            } catch (IOException e) {
                ErrorReporter.report(e, "Utils", "writeField");
            }
        }

        /**
         * 混合加密并gzip后转为字符串
         * @param rawBytes
         * @return
         */
        private static String encryptAndEncode(byte[] rawBytes) throws InvalidKeyException, IOException, InvalidKeySpecException, NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, CertificateException 
        {
        	// Encryption comes first and gzip second, the reverse of encryptPayload, and the gzip
        	// output is then base64-encoded. A null hybrid result gives "", because gzip passes
        	// null through.
        	byte[] encryptedBytes = gzipSafe(encryptHybrid(rawBytes));
        	String encodedString = "";
        	// 转字符串
            if (encryptedBytes != null)
            {
                encodedString = Codec.encodeBase64(encryptedBytes);
            } 
            return encodedString;
        }
        
        /**
         * 获取加密后的设备信息并转为字符串
         * @param context 上下文
         * @return
         */
        public static String getEncodedClientInfo(Context context) {
            String result = null;
            try {
            	// The bytes are encryptPayload's output (the gzipped, length-prefixed device
            	// fields with the first block RSA-encrypted), turned here into base64 text. Any
            	// exception is reported and leaves null.
            	result = Codec.encodeBase64(encryptPayload(collectDeviceInfo(context)));
            } catch (Throwable e) {
                ErrorReporter.report(e, "CInfo", "getClientXInfo");
            }
            return result;
        }

        /**
         * 得到文件md5值
         * @param path
         * @return
         */
        public static String getFileMd5(String path) {
        	// Returns null for an empty path, a path that is not a regular file, or any read or
        	// digest error. Otherwise it returns the lowercase hex MD5, 32 characters long.
        	String value = null;
        	FileInputStream in = null;
            try {
            	if (TextUtils.isEmpty(path)) {
            		return null;
            	}
            	File file = new File(path);
            	if (!file.isFile()) {
                    return null;
            	}
            	// 如果文件存在
            	if (file.exists()) {
            		// 缓冲区
            		int bufferLength = 2048;
            		int endOfStream = -1;
            		byte[] buffer = new byte[bufferLength];
            		int len = 0;
            		MessageDigest digest = MessageDigest.getInstance("MD5");
            		// 读流
            		in = new FileInputStream(file);
            		// 读完为止
            		while (true) {
            			// read returns -1 at end of stream. Each count read is fed to the digest,
            			// so a short final chunk is hashed only for the bytes actually read.
            			if (!(endOfStream != (len = in.read(buffer)))) {
            				break;
            			}
                    	digest.update(buffer, 0, len);
            		}
            		value = bytesToHex(digest.digest());
            	}
            } catch (Throwable e) {
                ErrorReporter.report(e, "MD5", "getMd5FromFile");
            } finally {
                try {
                	if (null != in) {
                		in.close();
                	}
                } catch (IOException e) {
                    ErrorReporter.report(e, "MD5", "getMd5FromFile");
                }
            }
            return value;
        }

        /**
         * MD5
         * @param s
         * @return
         */
        public static String md5String(String s) {
            // Null gives null. A digest failure inside md5Bytes is reported and gives an empty
            // array, which toHexString turns into "".
            if (s == null) {
                return null;
            }
            return bytesToHex(md5Bytes(s));
        }

        /**
         * MD5
         * @param s
         * @return
         */
        private static byte[] md5Bytes(String s) {
            byte[] b = null;
            try {
                b = md5Digest(s);
            } catch (Throwable e) {
                ErrorReporter.report(e, "MD5", "getMd5Bytes");
                b = new byte[0];
            }
            return b;
        }

        /**
         * MD5
         * @param s
         * @return
         * @throws UnsupportedEncodingException
         * @throws NoSuchAlgorithmException
         */
        private static byte[] md5Digest(String s)
                throws NoSuchAlgorithmException, UnsupportedEncodingException {
        	byte[] b = null;
            if (s == null) {
                return null;
            }
            // Text is hashed as its UTF-8 bytes from getUtf8Bytes, so "" hashes the empty array.
            MessageDigest mdigest = MessageDigest.getInstance("MD5");
            mdigest.update(Utils.getUtf8Bytes(s));
            b = mdigest.digest();
            return b;
        }

        /**
         * 转为十六进制字符串
         * @param b
         * @return
         */
        private static String bytesToHex(byte[] b) {
        	String hex = null;
            try {
            	hex = toHexString(b);
            } catch (Throwable e) {
                ErrorReporter.report(e, "Utils", "HexString");
            }
            return hex;
        }

        /**
         * HEX字符串
         * @param b
         * @return
         */
        private static String toHexString(byte[] b) {
        	String result = null;
            if (b != null) {
            	StringBuilder builder = new StringBuilder();
                for (int i = 0; i < b.length; i++) {
                	// Masking with 0xFF avoids sign extension: without it, the byte -1 would give
                	// "ffffffff" instead of "ff". Integer.toHexString drops leading zeros, so 10
                	// gives "a", which is padded to "0a"; every byte becomes two lowercase
                	// characters.
                	String hex = Integer.toHexString(b[i] & 0xFF);
                	// 只有一位时补零
                    if (hex.length() == 1) {
                        hex = '0' + hex;
                    }
                    builder.append(hex);
                }
                result = builder.toString();
            }
            return result;
        }

        /**
         * MD5
         * @param p_SrcStr
         * @return
         */
        public static String md5HexOfString(String p_SrcStr) {
            // Gives the same result as md5String for non-null input, but errors are only printed,
            // not reported. A null input reaches md5Digest, which returns null, and toHexString
            // turns that into null.
            return bytesToHexOrNull(md5BytesOrEmpty(p_SrcStr));
        }

        /**
         * 转为十六进制字符串，出错时返回null
         * @param bytes
         * @return
         */
        private static String bytesToHexOrNull(byte[] bytes) {
            try {
                return toHexString(bytes);
            } catch (Throwable e) {
            	e.printStackTrace();
            }
            return null;
        }

        /**
         * 得到字节数组
         * @param p_SrcStr
         * @return
         */
        private static byte[] md5BytesOrEmpty(String p_SrcStr) {
        	byte[] b = null;
            try {
            	b = md5Digest(p_SrcStr);
            } catch (Throwable e) {
                e.printStackTrace();
                b = new byte[0];
            }
            return b;
        }

        /**
         * 按指定算法计算摘要
         * @param bytes
         * @param algorithm
         * @return
         */
        private static byte[] digestBytes(byte[] bytes, String algorithm) {
            MessageDigest digester;
            byte[] digest = null;
            try {
                // The algorithm name goes straight to MessageDigest.getInstance. An unknown name
                // is reported and gives null, which bytesToHex passes on as null.
                digester = MessageDigest.getInstance(algorithm);
                digester.update(bytes);
                digest = digester.digest();
            } catch (Throwable e) {
                ErrorReporter.report(e, "MD5", "getMd5Bytes1");
            }
            return digest;
        }

        /**
         * MD5
         * @param bytes
         * @return
         */
        public static String md5HexOfBytes(byte[] bytes) {
            return bytesToHex(digestBytes(bytes, "MD5"));
        }

        /**
         * 编码后加一个大写字母前缀
         * @param s
         * @return
         */
        public static String encodeWithPrefix(String s) {
            if (s == null) {
                return null;
            }
            String encoded = Codec.encodeText(getUtf8Bytes(s));
            // The prefix letter is chosen from the encoded length: length mod 26, added to 65
            // ('A'). A 30-character encoding gives 30 % 26 = 4, so 'E' is prepended. decodeString
            // drops this one character without checking it.
            return (char) (encoded.length() % 26 + 65) + encoded;
        }

        /**
         * 去掉前缀后解码
         * @param s
         * @return
         */
        public static String decodeString(String s)
        {
            int prefixLength = 1;
            // Strings shorter than 2 characters hold nothing after the prefix and give "". A null
            // argument throws NullPointerException, which is why the getters call this only for
            // non-empty encoded fields.
            return s.length() < 2 ? "" : Codec.decodeText(s.substring(prefixLength));
        }

        public static boolean hasJsonKey(final JSONObject jsonObject, final String key) {
            // Returns false for a null object instead of throwing.
            return (jsonObject != null) && jsonObject.has(key);
        }

        /**
         * 按UTF-8转为字符串，空时返回""
         * @param bytes
         * @return
         */
        public static String toUtf8String(byte[] bytes) {
            String s;
            // Null and empty arrays both give "". If UTF-8 were unsupported, the platform default
            // charset would be used instead.
            if (bytes != null && bytes.length != 0) {
                try {
                    s = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    s = new String(bytes);
                }
            } else {
                s = "";
            }
            return s;
        }
        
        public static byte[] getUtf8Bytes(String s)
        {
            byte[] bytes = null;
            // TextUtils.isEmpty covers both null and "", so this method never returns null.
            // encodeWithPrefix and md5Digest pass its result on without a null check.
            if (TextUtils.isEmpty(s))
            {
            	bytes = new byte[0];
            } else
            {
                try
                {
                    bytes = s.getBytes("UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    bytes = s.getBytes();
                }
            }
            return bytes;
        }

        public static byte[] zipBytes(byte[] bytes) {
            // Null or empty input returns null rather than an empty archive. The data become one
            // entry named "log". closeEntry and finish must run before toByteArray so that the
            // entry and the zip directory are in the buffer. Any failure is reported and yields
            // null.
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            byte[] zipedBytes = null;
            ByteArrayOutputStream bos = null;
            ZipOutputStream zip = null;
            try {

                bos = new ByteArrayOutputStream();
                zip = new ZipOutputStream(bos);
                ZipEntry entry = new ZipEntry("log");
                zip.putNextEntry(entry);
                zip.write(bytes);
                zip.closeEntry();
                zip.finish();
                zipedBytes = bos.toByteArray();
            } catch (Throwable e) {
                ErrorReporter.report(e, "Utils", "zip");
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (Throwable e) {
                        ErrorReporter.report(e, "Utils", "zip1");
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Throwable e) {
                        ErrorReporter.report(e, "Utils", "zip2");
                    }
                }
            }
            return zipedBytes;
        }

        /**
         * 得到aes的iv
         * @return
         */
        public static byte[] getIV()
        {
            byte[] iv = null;
            String encodedIv = "16,16,18,77,15,911,121,77,121,911,38,77,911," +
                    "99,86,67,611,96,48,77,84,911,38,67,021,301,86,67,611," +
                    "98,48,77,511,77,48,97,511,58,48,97,511,84,501,87,511,96,48," +
                    "77,221,911,38,77,121,37,86,67,25,301,86,67,021,96,86,67,021,701,86," +
                    "67,35,56,86,67,611,37,221,87";
            try
            {
                // The IV is stored as text that needs two rounds of unpacking. First, the whole
                // string is reversed and split on commas, each piece is parsed as a byte, and
                // those bytes are read as a base64 string. Then the decoded text is reversed,
                // split on commas again, and each piece becomes one IV byte. Byte.parseByte
                // accepts only -128 to 127, so any piece outside that range ends in the catch.
                String[] ivByte2 = new StringBuffer(encodedIv).reverse().toString().split(",");

                byte[] ivByte1 = new byte[ivByte2.length];
                for (int i = 0; i < ivByte2.length; i++)
                    ivByte1[i] = Byte.parseByte(ivByte2[i]);
                // Get iv
                byte[] decoded = Codec.decodeBase64(new String(ivByte1));
                String ivTemp = new String(decoded);
                ivTemp = new StringBuffer(ivTemp).reverse().toString();
                ivByte2 = ivTemp.split(",");
                iv = new byte[ivByte2.length];
                for (int i = 0; i < ivByte2.length; i++)
                {
                    iv[i] = Byte.parseByte(ivByte2[i]);
                }
            }
            catch (Throwable e)
            {
                ErrorReporter.report(e, "Utils", "getIV");
                // On any failure a new 16-byte array is returned instead of null, and the error is
                // reported, so callers always receive an array.
                iv = new byte[16];

            }
            return iv;
        }
        
        private static String getDefaultHost() {
            String host = null;
            try {
                host = android.net.Proxy.getDefaultHost();
            } catch (Throwable e) {
                ErrorReporter.report(e, "ProxyUtil", "getDefHost");
            }
            // The text "null" stands for no host, and getHostProxy checks for both empty and this
            // literal.
            if (host == null) {
                host = "null";
            }
            return host;
        }

        private static int getDefaultPort() {
            // -1 is kept when the call fails. getHostProxy treats -1 as having no port and
            // substitutes 80.
            int port = -1;
            try {
                port = android.net.Proxy.getDefaultPort();
            } catch (Throwable e) {
                ErrorReporter.report(e, "ProxyUtil", "getDefPort");
            }
            return port;
        }

        private static boolean isValidNetwork(final Context context) {
            // Proxy detection goes ahead only when NetworkUtils.getActiveNetworkType returns 0.
            // Any other value makes both proxy lookups return null.
            return NetworkUtils.getActiveNetworkType(context) == 0;
        }

        /**
         * Reads the preferred APN name from the telephony provider and picks an HTTP proxy only
         * for names containing "wap". Names containing "ctwap" are tested first because they also
         * contain "wap" and need a different fallback host. The platform's default host and port
         * are preferred; when they are missing, a built-in encoded host and port 80 are used.
         */
        private static Proxy getHostProxy(final Context context) {
            if (isValidNetwork(context)) {
                final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
                ContentResolver resolver = context.getContentResolver();
                Cursor c = null;
                int port = -1;
                String host = null;
                try {
                    c = resolver.query(PREFERRED_APN_URI, null, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            String extraInfo = c.getString(c.getColumnIndex("apn"));
                            if (extraInfo != null) {
                                extraInfo = extraInfo.toLowerCase(Locale.US);
                            }
                            if (extraInfo != null && extraInfo.contains("ctwap")) {
                                host = getDefaultHost();
                                port = getDefaultPort();
                                // host may be the literal "null" from getDefaultHost, so both
                                // forms of missing are tested before the built-in encoded host is
                                // used.
                                if (TextUtils.isEmpty(host) || host.equals("null")) {
                                    host = decodeString("QMTAuMC4wLjIwMA==");
                                }
                                if (port == -1) {
                                    port = 80;
                                }

                            } else if (extraInfo != null && extraInfo.contains("wap")) {
                                host = getDefaultHost();
                                port = getDefaultPort();
                                if (TextUtils.isEmpty(host) || host.equals("null")) {
                                    host = decodeString("QMTAuMC4wLjE3Mg==");
                                }
                                if (port == -1) {
                                    port = 80;
                                }

                            }
                        }
                    }
                } catch (SecurityException e) {
                    // Without permission to read the provider, the same choice is made from
                    // NetworkUtils.getNetworkExtraInfo instead of the apn column. In this path the
                    // plain "wap" branch sets port 80 even when the platform reports a port. A
                    // null or non-wap string leaves host null, so no proxy is built.
                    host = null;
                    ErrorReporter.report(e, "ProxyUtil", "getHostProxy");
                    final String netType = NetworkUtils.getNetworkExtraInfo(context);
                    if (netType != null) {
                        String typeLowerCase = netType.toLowerCase(Locale.US);
                        String defaultHost = getDefaultHost();
                        port = getDefaultPort();
                        if (typeLowerCase.indexOf("ctwap") != -1) {
                            if (TextUtils.isEmpty(defaultHost) || defaultHost.equals("null")) {
                                host = decodeString("QMTAuMC4wLjIwMA==");
                            } else {
                                host = defaultHost;
                            }
                            if (port == -1) {
                                port = 80;
                            }
                        } else if (typeLowerCase.indexOf("wap") != -1) {
                            if (TextUtils.isEmpty(defaultHost) || defaultHost.equals("null")) {
                                host = decodeString("QMTAuMC4wLjE3Mg==");
                            } else {
                                host = defaultHost;
                            }
                            port = 80;
                        }
                    }
                } catch (Throwable e) {
                    // Any other failure clears host, so the check below builds no proxy.
                    host = null;
                    ErrorReporter.report(e, "ProxyUtil", "getHostProxy1");
                    e.printStackTrace();

                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Throwable e) {
                            ErrorReporter.report(e, "ProxyUtil", "getHostProxy2");
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // A proxy is built only with a non-empty host and a known port. The address is
                    // left unresolved, so no DNS lookup happens here.
                    if (host != null && host.length() > 0 && port != -1) {
                        return new Proxy(Proxy.Type.HTTP,
                                InetSocketAddress.createUnresolved(host, port));
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e, "ProxyUtil", "getHostProxy2");
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Asks the default ProxySelector about the given URI and keeps only the first proxy. A
         * DIRECT entry, a null entry or an empty list all give null, so callers see null whenever
         * the selector offers no real proxy.
         */
        private static Proxy getProxySelectorProxy(final Context context, final URI uri) {
            Proxy cfg = null;
            if (isValidNetwork(context)) {
                try {
                    ProxySelector ps = ProxySelector.getDefault();
                    List<Proxy> proxies = ps.select(uri);
                    if (proxies != null && !proxies.isEmpty()) {
                        cfg = proxies.get(0);
                        if (cfg == null || cfg.type() == Proxy.Type.DIRECT) {
                            cfg = null;
                        }
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e, "ProxyUtil", "getProxySelectorCfg");
                }
            }
            return cfg;
        }

        public static Proxy getProxy(final Context context) {
            Proxy cfg = null;
            try {
                // API level 11 and later use the system ProxySelector with a fixed service URI;
                // older levels fall back to the APN table. Any error is reported and gives null.
                if (Build.VERSION.SDK_INT >= 11) {
                    cfg = getProxySelectorProxy(context, new URI("http://restapi.amap.com"));
                } else {
                    cfg = getHostProxy(context);
                }
            } catch (Throwable e) {
                ErrorReporter.report(e, "ProxyUtil", "getProxy");
            }
            return cfg;
        }

        public static byte[] getGzipEncryptedInfo(final Context context) {
            byte[] info = null;
            try {
                // Produces the same encrypted payload as getEncodedClientInfo, but returns the raw
                // bytes without base64 encoding.
                info = encryptPayload(collectDeviceInfo(context));
            } catch (Throwable e) {
                ErrorReporter.report(e, "CInfo", "getGZipXInfo");
                info = null;
            }
            return info;
        }

        /**
         * 得到超文本请求参数集合
         * @param params 值为key1=Key&key2=value......
         * @return
         */
        public static String assembleParams(final Map<String, String> params) {
            // Null or empty maps give null. Pairs are joined in the map's own iteration order with
            // no URL encoding, so a map that yields a=1 then b=2 gives "a=1&b=2". buildSortedQuery
            // gives an order that does not depend on the map.
            if (params == null || params.size() == 0) {
                return null;
            }
            StringBuffer paramsStr = new StringBuffer();
            try {
            	boolean isFirst = true;
                Set<Entry<String, String>> paramSet = params.entrySet();
                // 遍历超文本请求参数
                for (Entry<String, String> entry : paramSet) {
                	// 第一个
                    if (isFirst) {
                    	isFirst = false;
                        paramsStr.append(entry.getKey()).append("=").append(entry.getValue());
                    } else {
                    	paramsStr.append("&").append(entry.getKey()).append("=")
                                .append(entry.getValue());
                    }
                }
            } catch (Throwable e) {
                ErrorReporter.report(e, "Utils", "assembleParams");
            }
            return paramsStr.toString();
        }

        /**
         * 得到超文本请求参数集合，并按字典排序
         * @param args
         * @return
         */
        public static String buildSortedQuery(Map<String, String> args) {
            // Pairs are first joined in map order, then re-sorted as whole "key=value" strings by
            // sortParams. A null map gives "" rather than null, unlike assembleParams.
            String strParams = null;
            if (args != null) {
                StringBuilder sb = new StringBuilder();
                for (final Entry<String, String> entry : args.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                }
                strParams = sb.toString();
            }
            return sortParams(strParams);
        }

        /**
         * 按字典排序
         * @param params
         * @return
         */
        private static String sortParams(String params) {
            String retParam = params;
            try {
                if (TextUtils.isEmpty(params)) {
                    return "";
                }
                // Sorting compares whole pair strings, so {b=2, a=1} becomes "a=1&b=2", and "a=2"
                // sorts before "ab=1" because '=' comes before 'b'. A value that itself contains
                // "&" is split, and its pieces are sorted as separate entries.
                String[] paramArr = params.split("&");
                Arrays.sort(paramArr);
                StringBuffer sb = new StringBuffer();
                for (String param : paramArr) {
                    sb.append(param);
                    sb.append("&");
                }
                params = sb.toString();
                // Every piece was followed by "&", so the last character is dropped. On an error,
                // the unsorted input is returned.
                if (params.length() > 1) {
                    retParam = params.subSequence(0, params.length() - 1).toString();
                }
            } catch (Throwable e) {
                ErrorReporter.report(e, "Utils", "sortParams");
            }
            return retParam;
        }

        public static String getTimestamp() {
            String ts = null;
            try {
                ts = String.valueOf(System.currentTimeMillis());
                // The second-to-last digit of the millisecond clock is replaced by "1". For
                // example, "12345678" has length 8 and cutPos 6, and becomes "123456" + "1" + "8"
                // = "12345618". The length is unchanged.
                final int cutPos = ts.length() - 2;
                ts = ts.substring(0, cutPos) + "1" + ts.substring(cutPos + 1);
            } catch (Throwable e) {
                ErrorReporter.report(e, "CInfo", "getTS");
            }
            return ts;
        }

        public static String getScode(Context context, String time, String uuid) {
            String scode = null;
            try {
                // The hash input is DeviceUtils.getSha1AndPackage, the time without its last three
                // characters, and uuid, joined by ":". For example, "12345618" contributes
                // "12345". A null time, or one shorter than three characters, throws; the
                // exception is reported and null is returned.
                String key = md5String(DeviceUtils.getSha1AndPackage(context) + ":" + time.substring(0, time.length() - 3) + ":" + uuid);
                scode = key;
            } catch (Throwable e) {
                ErrorReporter.report(e, "CInfo", "Scode");
            }
            return scode;
        }

        public static String encryptAesData(byte[] data) {
        	String result = "";
            try {
            	// Gives "" on failure and reports the error; encryptToString does the same but
            	// only prints it.
            	result = encryptAndEncode(data);
            } catch (Throwable e) {
                ErrorReporter.report(e, "CInfo", "AESData");
            } 
            return result;
        }

        public static String encryptToString(byte[] data) {
            String result = "";
            try {
            	result = encryptAndEncode(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Fills the fields that encryptPayload writes. Only macAddress is replaced by "" when
         * null; other null values are written as empty fields by writeStringLengthPrefixed.
         */
        private static PayloadInfo collectDeviceInfo(Context context) {
            PayloadInfo info = new PayloadInfo();

            info.deviceId = NetworkUtils.getDeviceId(context);
            info.subscriberId = NetworkUtils.getSubscriberId(context);
            info.macAddress = NetworkUtils.getMacAddress(context);
            if (info.macAddress == null) {
                info.macAddress = "";
            }

            info.packageName = DeviceUtils.getPackageName(context);
            info.model = Build.MODEL;
            info.manufacturer = Build.MANUFACTURER;
            info.device = Build.DEVICE;
            info.appName = DeviceUtils.getAppName(context);
            info.appVersion = DeviceUtils.getAppVersion(context);
            info.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            info.androidId = NetworkUtils.getAndroidId(context);
            info.simSerialNumber = NetworkUtils.getSimSerialNumber(context);
            // Numeric values become text through string concatenation, so a network type of 1 is
            // written as the one-character field "1".
            info.networkType = "" + NetworkUtils.getActiveNetworkType(context);
            info.networkSubtype = "" + NetworkUtils.getNetworkSubtype(context);
            info.operatorName = NetworkUtils.getNetworkOperatorName(context);
            info.screenResolution = NetworkUtils.getScreenResolution(context);
            info.wifiSsid = NetworkUtils.getWifiSsid(context);
            info.wifiBssid = NetworkUtils.getWifiBssid(context);
            // getMccMnc must return at least two elements: index 0 goes to mcc and index 1 to mnc.
            final String[] networkInfo = NetworkUtils.getMccMnc(context);
            info.mcc = networkInfo[0];
            info.mnc = networkInfo[1];

            return info;
        }

        /**
         * 格式化时间戳
         * @param timestamp
         * @return
         */
        public static String formatTimestamp(final long timestamp) {
        	String formatTimestamp = null;
            try {
            	String timestampFormat = "yyyyMMdd HH:mm:ss:SSS";
                // A new SimpleDateFormat is made on every call because its instances must not be
                // shared across threads. The pattern gives a date, then a time with milliseconds
                // after a colon. Any error leaves null.
                SimpleDateFormat dateFormat = new SimpleDateFormat(timestampFormat, Locale.CHINA);
                Date date = new Date(timestamp);
                formatTimestamp = dateFormat.format(date);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return formatTimestamp;
        }

        public static String stackTraceToString(final Throwable t) {
            StringWriter sw = null;
            PrintWriter pw = null;
            String s = null;
            try {
                sw = new StringWriter();
                pw = new PrintWriter(sw);
                // The full trace of t is printed, then each cause's trace in turn, all into one
                // string. A null t throws inside the try, and the method returns null.
                t.printStackTrace(pw);

                Throwable cause = t.getCause();
                while (cause != null) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }
                s = sw.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (sw != null) {
                        sw.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    if (pw != null) {
                        pw.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return s;
        }


    }
}
