/*
 * Performs a Diffie-Hellman exchange over a fixed modulus and generator and turns the shared
 * secret into an AES key. The constructor picks a random private exponent and derives the public
 * value, which is handed to the peer through getPublicKeyBytes. initFromPeerKey combines the
 * peer's public value with the private exponent, hashes the secret with SHA-256 into an AES key
 * and obtains a CBC cipher. encrypt, decrypt and toString all use that cipher, so initFromPeerKey
 * must run first or they throw NullPointerException. Both sides reach the same secret because
 * (g^a)^b and (g^b)^a are equal modulo the prime.
 */
package app.net.udp;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Diffie-Hellman key exchange and AES encrypt/decrypt container
 */

class DiffieHellmanAesCipher {

    private static final BigInteger generator = new BigInteger("22", 10);
    private static final BigInteger prime = new BigInteger(PrimeParams.modulus);
    private BigInteger privateKey;
    private BigInteger publicKey;
    private BigInteger sharedSecret;
    private byte[] sharedKeyBytes;
    private Cipher cipher;
    private SecretKeySpec aesKey;
    private IvParameterSpec iv;

    public DiffieHellmanAesCipher() {
        privateKey = generateRandomPrime(160);
        publicKey = computePublicKey();
    }

    /**
     * Draws probable primes of bitLength bits, with a fresh SecureRandom for each attempt, until
     * one lies strictly between 0 and prime - 1; the result becomes the private exponent.
     */
    private BigInteger generateRandomPrime(int bitLength) {
        BigInteger _constraint = prime.subtract(BigInteger.ONE);
        BigInteger privateKeyCandidate;
        do {
            privateKeyCandidate = BigInteger.probablePrime(bitLength, new SecureRandom());
        } while ((privateKeyCandidate.compareTo(BigInteger.ZERO) == 0) || (privateKeyCandidate.compareTo(_constraint) >= 0));

        return privateKeyCandidate;
    }

    // uses priv key with presumed public key of peer to return a shared secret
    // this allows two peers to "blindly" determine each other's *equal* secret
    private BigInteger computeSharedValue(BigInteger peerPublicKey) {
        return peerPublicKey.modPow(privateKey, prime);
    }

    // uses prime and generator numbers to compute shared public key
    private BigInteger computePublicKey() {
        return generator.modPow(privateKey, prime);
    }

    /**
     * Must be called after construction and before encrypt or decrypt. The bytes are read as an
     * unsigned big-endian magnitude, so a leading byte such as 0x80 is not taken as a sign. If an
     * algorithm or padding lookup fails, the stack trace is printed and the fields not yet reached
     * keep their previous values.
     */
    public void initFromPeerKey(byte[] peerPublicKey) {
        try {
            BigInteger peerPublicKeyBigInteger = new BigInteger(1, peerPublicKey);
            sharedSecret = computeSharedValue(peerPublicKeyBigInteger);
            sharedKeyBytes = sharedSecret.toByteArray();

            // trim padding byte
            if (sharedKeyBytes[0] == 0) {
                byte[] output2 = new byte[sharedKeyBytes.length - 1];
                System.arraycopy(sharedKeyBytes, 1, output2, 0, output2.length);
                sharedKeyBytes = output2;
            }

            // hash key for use with AES-256
            MessageDigest sha = MessageDigest.getInstance("SHA256");
            // The 32-byte SHA-256 digest becomes the key, which selects AES-256 whatever the
            // secret's length.
            byte[] key = sha.digest(sharedKeyBytes);
            aesKey = new SecretKeySpec(key, "AES");

            // AES cipher init
            byte[] iv16 = new byte[16]; // 16 byte IV param for use with encryption
            iv = new IvParameterSpec(iv16);
            // set cipher settings: CBC mode with PKCS7Padding scheme
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public byte[] decrypt(byte[] cipherText, int offset, int length) {
        try {
            // Re-initialised on every call with the same key and IV, so each message is decrypted
            // independently of earlier calls. Only length bytes starting at offset are read. Any
            // caught failure, such as bad padding from a mismatched key, prints the trace and
            // yields null.
            cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);
            return cipher.doFinal(cipherText, offset, length);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the two's-complement bytes of the public value into boxed Byte objects; unlike the
     * shared secret, any leading zero sign byte is kept here.
     */
    public Byte[] getPublicKeyBytes() {
        if (publicKey == null) return null;
        byte[] in = publicKey.toByteArray();
        Byte[] out = new Byte[in.length];

        for (int i = 0; i < in.length; i++) {
            out[i] = in[i];
        }
        return out;
    }

    /**
     * Padding adds between 1 and 16 bytes, so 20 bytes of input give 32 bytes of output and 16
     * bytes also give 32. A caught failure prints the trace and returns null.
     */
    public byte[] encrypt(byte[] plainText) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
            return cipher.doFinal(plainText);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints 0 or empty text for values not yet computed, but cipher.getAlgorithm() still
        // requires initFromPeerKey to have run.
        return String.format(
                "privateKey: %d\npublicKey: %d\nsharedKey: %d\nsharedKey: %s\nalgorithm: %s",
                privateKey,
                (publicKey == null) ? 0 : publicKey,
                (sharedKeyBytes == null) ? 0 : new BigInteger(sharedKeyBytes),
                (sharedKeyBytes == null) ? "" : ByteUtils.toSafeString(sharedKeyBytes),
                cipher.getAlgorithm()
        );
    }
}
