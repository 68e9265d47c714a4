package com.yixia.videoeditor.user.setting.ui.util;

import android.content.Context;
import android.util.Base64;

import com.yixia.mpuser.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * Returns Base64 of the concatenated RSA blocks, or null on any failure, including a missing
     * or unreadable key resource.
     */
    public static String encryptWithPublicKey(Context context, String src) {

        try {

            // 读取秘钥
            PublicKey publicKey;
            try (InputStream inStream = context.getResources().openRawResource(R.raw.public_key)) {
                CertificateFactory cf = CertificateFactory.getInstance("X509");
                Certificate cert = cf.generateCertificate(inStream);
                publicKey = cert.getPublicKey();
            }

            // 加密
            Cipher pCipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            pCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Uses the platform default charset.
            byte[] dataBytes = src.getBytes();
            int srcLen = dataBytes.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 按117字节分块加密
            while (srcLen - offSet > 0) {
                // 117 equals 128 minus 11 padding bytes, which fits a 1024-bit key.
                if (srcLen - offSet > 117) {
                    cache = pCipher.doFinal(dataBytes, offSet, 117);
                } else {
                    cache = pCipher.doFinal(dataBytes, offSet, srcLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // E.g. 250 bytes are encrypted as blocks at offsets 0, 117 and 234, of lengths
                // 117, 117 and 16.
                offSet = (i) * 117;
            }

            byte[] encryptedData = out.toByteArray();
            String dest = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            return dest;

        } catch (Exception e) {

            return null;
        }
    }

}
