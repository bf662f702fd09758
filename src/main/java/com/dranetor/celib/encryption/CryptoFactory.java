package com.dranetor.celib.encryption;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

/**
 * This factory provides CryptoSystems for encrypting and decrypting binary
 * data using the algorithms as named.  Valid names are:
 * <pre>
 * 3DES     Use a Triple-DES algorithm for encryption and decryption.
 * DES40    Use a 40-bit DES algorithm for encryption and decryption.
 * XOR      Use a XOR algorithm for encryption and decryption.
 * </pre>
 */
public class CryptoFactory {

   private static final ILogger LOG = 
      LoggerManager.getLogger("com.dranetor.celib.encryption.CryptoFactory");

   /**
    * Initialize all of the static classes for cryptography implementations.
    */
   private static void init() {
      try {
         s_crypt3DES = new Crypto3DES();
      } catch (Throwable e) {
          LOG.warn("init(): couldn't load 3DES", e);
      }

      try {
        s_cryptDES40 = new CryptoDES40();
      } catch (Throwable e) {
          LOG.warn("init(): couldn't load DES40", e);
      }
   }

   /**
    * Retrieve the named CryptoSystem.
    *
    * name          Name of the crypto system desired.
    * return Desired CryptoSystem, or null for an unknown name
    */
   public static CryptoSystem getCrypto(String name) {
      synchronized (s_lock) {
         if (!s_initialized) {
            init();
            s_initialized = true;
         }
      }
      if ("3DES".equalsIgnoreCase(name))      { return s_crypt3DES; }
      else if ("DES40".equalsIgnoreCase(name)){ return s_cryptDES40; }
      else if ("XOR".equalsIgnoreCase(name)){return s_cryptXOR; }
      else {
         return null;
      }
   }
   
   /**
    * This API return the default crypto system for the Product.
    * @return the XOR crypto system
    */
   public static CryptoSystem getCrypto() {
      return s_cryptXOR;
   }

   ////////////////////////// PRIVATE MEMBERS, CLASSES ////////////////////////

   /**
    * CryptoSystem for performing Triple-DES encryption.
    */
   private static CryptoSystem s_crypt3DES;

   /**
    * CryptoSystem for performing 40-bit DES encryption.
    */
   private static CryptoSystem s_cryptDES40;

   /**
    * CryptoSystem for performing straight-forward exclusive-or encryption.
    * This is always available.
    */
   private static CryptoSystem s_cryptXOR = new CryptoXOR();

   /**
    * Whether or not the static portion of this class has been initialized.
    */
   private static boolean s_initialized = false;

   /**
    * A shared object for synchronizing access.
    */
   private static Object s_lock = new Object();
}
