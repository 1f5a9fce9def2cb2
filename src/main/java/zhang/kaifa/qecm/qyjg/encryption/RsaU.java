/*
 * Converts strings to Base64 RSA ciphertext and back using two key strings held in static fields.
 * Public-key encryption pairs with private-key decryption, and private-key encryption pairs with
 * public-key decryption. Each method parses its key with RSAUtils, runs the cipher step through
 * RSAUtils, and moves between bytes and text with Base64Utils. Any exception is caught and
 * printed, and the caller gets null.
 */
package zhang.kaifa.qecm.qyjg.encryption;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 *RSA加密算法
 *RSA是目前最流行的公钥密码算法，使用长度可变的密钥，主要用来加密和数字签名（主要是加密）。 RSA算法基于一个十分简单的数论事实：将两个大素数相乘十分容易，但那时想要对其乘积进行因式分解却极其困难，因此可以将乘积公开作为加密密钥。
 *
 */

public class RsaU {

    /**
     * 存储于client端
     */
    static String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkfusaf9IZSW3FodKM6nivjn8S\n" +
            "U2A8b1d3isfbmHpxTD+B7mvjRnycmA0viUwy9iAiQtXU7Ukboao7UE32VSCqlU4v\n" +
            "k8IIX084kwx+IVj0+GX16tnHNREbQ2DwqlXBuwSOWkYraN3kqhYrB5SlFJNKybzQ\n" +
            "nXdjqkOufEazIFW/LwIDAQAB";

    /**
     * 私钥
     */
    static String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

    /**
     *
     * @param text 要加密的字符串
     * @return 返回加密的字符串
     */
    public static String addStringPublickey(String text){
        // The result stays null unless every step in the try succeeds, so callers must treat null
        // as failure.
        byte[] data = null;
        byte[] encryptByte = null;
        String afterencrypt = null;
        try {
            // The key is parsed from the string on every call rather than kept between calls.
            PublicKey publicKey = RSAUtils.loadPublicKey(PUCLIC_KEY);
            // 公钥加密
            data = text.getBytes();
            // getBytes above uses the platform default charset. A null text throws there, lands in
            // the generic catch, and makes the method return null.
            encryptByte = RSAUtils.encryptData(data, publicKey);
            afterencrypt = Base64Utils.encode(encryptByte);
        } catch (IOException e) {
            // IOException has to be caught before its superclass Exception. Both branches only
            // print the trace and fall through to return null.
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return afterencrypt;
    }

    /**
     *
     * @param text 要加密的字符串
     * @return 返回加密的字符串
     */
    public static String addStringprivate(String text){
        byte[] data = null;
        byte[] encryptByte = null;
        String afterencrypt = null;
        try {
            PrivateKey privateKey = RSAUtils.loadPrivateKey(PRIVATE_KEY);
            data = text.getBytes();
            // Output of this method is meant for StringPublic, which reverses the Base64 step and
            // decrypts with the public key.
            encryptByte = RSAUtils.encryptDataPri(data, privateKey);
            afterencrypt = Base64Utils.encode(encryptByte);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return afterencrypt;
    }

    /**
     * 用私钥对字符串解密
     * @param text 要解密的字符串
     * @return 返回解密的字符串
     */
    public static String StringPrivatekey(String text){
        byte[] encryptbyte = null;
        byte[] decyptByte = null;
        String decryptStr = null;
        try {
            PrivateKey privateKey = RSAUtils.loadPrivateKey(PRIVATE_KEY);
            // Input must be Base64 text such as addStringPublickey returns, since it is decoded
            // before decryption.
            encryptbyte = Base64Utils.decode(text);
            decyptByte = RSAUtils.decryptData(encryptbyte, privateKey);
            // Decrypted bytes are read as UTF-8.
            decryptStr = new String(decyptByte, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return decryptStr;
    }

    /**
     * 用公钥对字符串解密
     * @param text 要解密的字符串
     * @return 返回解密的字符串
     */
    public static String StringPublic(String text){
        byte[] encryptbyte = null;
        byte[] decyptByte = null;
        String decryptStrA = null;
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey(PUCLIC_KEY);
            encryptbyte = Base64Utils.decode(text);
            // Pairs with addStringprivate: Base64 is decoded first, then the bytes are decrypted
            // with the public key.
            decyptByte = RSAUtils.decryptDataPub(encryptbyte, publicKey);
            decryptStrA = new String(decyptByte, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return decryptStrA;
    }
}
