/*
 * Looks up the signing certificate and its private key in an already-loaded KeyStore and returns
 * them together as a SigningKeyPair. The public fetchPrivateKey reads the store type from JSign's
 * static state and hands off to one private routine per type. Each routine that passes its first
 * input checks writes the store's provider name into the shared SignerSettings, reads the
 * certificate, then reads the key. Each routine reports failure by setting a numeric code on the
 * shared ErrorCatalog, logging its message and returning null. Pins, passwords and the pin-always
 * flag come from JSign, and the alias comes from the settings, except in the PKCS12 routine, which
 * picks the alias itself and also checks validity dates and eligibility.
 */
package com.tcs.jie.signer;

import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.tcs.jie.utils.CertificateChainBuilder;
import com.tcs.jie.utils.CertificateLoader;
import com.tcs.jie.utils.ErrorCatalog;

import unnamed.LicenseValidator;
import unnamed.LogUtil;
import unnamed.SignerException;
import unnamed.SigningKeyPair;
import unnamed.SignerSettings;

public class PrivateKeyRetriever
{
  /**
   * Supplies the key alias to every routine except the PKCS12 one, and receives the store's
   * provider name once a routine passes its first checks; the constructor rejects null.
   */
  private SignerSettings settings;
  /**
   * Shared error holder: each failure path sets a code on it and then logs getErrorMessage(), so
   * the last code set tells whoever holds the same instance which step failed. The constructor
   * rejects null.
   */
  private ErrorCatalog errors;
  /**
   * Store that is searched for the certificate and key. Unlike the other two arguments it may be
   * null: the PKCS12 routine then hits a NullPointerException at getProvider, which its outer
   * catch turns into code 238, and every other routine reports code 148.
   */
  private KeyStore keyStore;
  static Logger logger = Logger.getLogger(PrivateKeyRetriever.class);
  
  /**
   * Settings are checked before the error catalog, so when both are null only message 112 is
   * logged and thrown. Messages come from the static ErrorCatalog.getMessage, because the errors
   * instance may be the null value being rejected.
   */
  public PrivateKeyRetriever(SignerSettings settings, ErrorCatalog errors, KeyStore keyStores) throws SignerException
  {
    if(settings == null) {
      
      String errorMessage = ErrorCatalog.getMessage(112L);  
      
      LogUtil.log(logger, errorMessage, Level.ERROR);
      
      // sneakyThrow rethrows this SignerException unchanged; writing it as a throw statement lets
      // the compiler see that the constructor ends here.
      throw sneakyThrow(new SignerException(errorMessage));
    }
    
    if(errors == null) {
      
      String errorMessage = ErrorCatalog.getMessage(107L);  
      
      LogUtil.log(logger, errorMessage, Level.ERROR);
      
      throw sneakyThrow(new SignerException(errorMessage));
    }
    
    this.settings = settings;
    this.errors = errors;
    // Stored as given with no null check, because each fetch routine handles a null store itself.
    this.keyStore = keyStores;
    
    LogUtil.log(logger,"Object Created... PrivateKeyRetriever",Level.DEBUG);
      
  }
  
  /**
   * Chooses the routine by exact, case-sensitive comparison of the JSign store type, testing
   * PKCS12 first and then the other type strings in the order written. For example, a type of
   * "pkcs12" matches none of them and reaches the final else. The type is read again from JSign
   * for each comparison rather than held in a local.
   */
  public SigningKeyPair fetchPrivateKey() {
    
    LogUtil.log(logger,"In PrivateKeyRetriever.fetchPrivateKey()",Level.DEBUG);
    
    if(!JSign.getKeyStoreType().equals("PKCS12")) {
      
      if(JSign.getKeyStoreType().equals("PKCS11"))
        return(fetchPrivateKeyFromPKCS11()); 
      
      else if(JSign.getKeyStoreType().equals("WINDOWS-MY"))//For fetching CAPI private key
        return(fetchPrivateKeyFromMyStore());
      
      else if(JSign.getKeyStoreType().equals("JKS"))
        return(fetchPrivateKeyFromJKS());
      
      else if(JSign.getKeyStoreType().equals("Mozilla"))
          return(fetchPrivateBrowser());
      
      else if(JSign.getKeyStoreType().equals("HSMSafeNet"))
        return(fetchPrivateKeyFromHSM());
        
      else {
        
       // An unknown type only logs message 234 from the static catalog and sets no code on the
       // errors instance, unlike the routines' failures, so a caller reading that instance sees
       // whatever code was set before.
       String errorMessage = ErrorCatalog.getMessage(234L);
       
       LogUtil.log(logger, errorMessage, Level.ERROR);
        
       return null;
      }
    }
    else {
      
      return(fetchPrivateKeyFromPKCS12());
    }
  }
  
  
  /**
   * Checks store, pin and alias in that order, failing with 148, 105 and 146, then reads the
   * certificate and key under the configured alias, with the pin as the key password. A
   * certificate failure gives 238 and a key failure gives 239. The outer catch maps anything the
   * inner blocks do not catch to 238.
   */
  private SigningKeyPair fetchPrivateKeyFromHSM() 
  {
    
    LogUtil.log(logger,"In PrivateKeyRetriever.fetchPrivateKeyFromHSM()",Level.DEBUG);
    
    if(keyStore != null) {
      String pin     = JSign.getTokenPin();
      String keyName = this.settings.getKeyAlias();
      
      if(pin != null && pin.length() > 0) {
        
        if(keyName != null && keyName.length() > 0) {
          // The provider name is written before the lookups, so the settings keep it even when a
          // lookup below fails.
          this.settings.setProviderName(this.keyStore.getProvider().getName());
          try {
            X509Certificate cert = null;
            try {
              // A certificate under the alias that is not X.509 makes the cast throw
              // ClassCastException, which is reported like a store error: code 238 and null.
              cert = (X509Certificate) keyStore.getCertificate(keyName);	
            }
            catch(java.lang.ClassCastException classCastException)
            {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,classCastException.toString(),Level.ERROR);
              return null;
            }
            catch(Exception e)
            {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,e.toString(),Level.ERROR);
              return null;
            }
            
            // getCertificate returns null when the alias is absent or holds no certificate, and
            // that case also ends with 238.
            if(cert == null) {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              return null;
            }
            
            PrivateKey pKey	= null;
            System.out.println("certAlias--------"+keyName);
            try {
              // The pin is the key password here. A key that cannot be recovered with it throws
              // UnrecoverableKeyException, and that, like every key failure in this routine,
              // yields 239.
              pKey = (PrivateKey) keyStore.getKey(keyName, pin.toCharArray());
            } catch(java.lang.ClassCastException classCastException) {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,classCastException.toString(),Level.ERROR);
              return null;
            } catch(java.security.UnrecoverableKeyException unRecoverableKeyException) {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,unRecoverableKeyException.toString(),Level.ERROR);
              return null;
            } catch(Exception e) {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,e.toString(),Level.ERROR);
              return null;
            }
            
            // getKey returns null when the alias has no key entry, so an alias holding only a
            // certificate ends here with 239.
            if(pKey == null) {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              return null;
            }
            
            // Reached only with a non-null certificate and key, so a pair returned by this routine
            // has both set.
            SigningKeyPair pair = new SigningKeyPair();
            pair.setCertificate(cert);
            pair.setPrivateKey(pKey);
            return pair;
            
          }catch(Exception e) {
            errors.setErrorCode(238L);
            LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
            LogUtil.log(logger,e.toString(),Level.ERROR);
            return null;
          }
        }
        else{
          errors.setErrorCode(146L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }
      }
      else {
        errors.setErrorCode(105L);
        LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
        return null;
      }
    }
    else {
      errors.setErrorCode(148L);
      LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
      return null;
    }
  }
  
  
  
  /**
   * Ignores the configured alias and picks one from the store itself, then checks the
   * certificate's validity dates and its eligibility for signing before fetching the key with the
   * pin. The routine goes on only with a non-empty pin from JSign; otherwise it sets code 105.
   */
  private SigningKeyPair fetchPrivateKeyFromPKCS12() {
     
    LogUtil.log(logger,"In PrivateKeyRetriever.fetchPrivateKeyFromPKCS12()",Level.DEBUG);
    
    X509Certificate[] certificateChain = null;
    String pin = JSign.getTokenPin();
    
    if ( (pin != null) && (pin.length() > 0))
    {
      try {     
        this.settings.setProviderName(this.keyStore.getProvider().getName());
        
        // keyStore.aliases() throws KeyStoreException on a store that has not been loaded, and the
        // outer catch turns that into 238. An empty store is caught just below with 237.
        Enumeration aliases = this.keyStore.aliases();
        X509Certificate cert = null;
        String currentAlias = null;
      
        if(aliases == null || !aliases.hasMoreElements())
        {
          errors.setErrorCode(237L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }
        // Stops at the first key entry; otherwise the last alias is kept
        while ((aliases != null) && (aliases.hasMoreElements())) {

          currentAlias = (String)aliases.nextElement();
          
          if(this.keyStore.isKeyEntry(currentAlias)) 
            break;
        }
        
        // When no entry is a key entry, currentAlias holds the last alias seen and is still used.
        // Unless an earlier check fails, getKey on it then returns null and the routine ends with
        // 239. This check only stops a null or empty alias name.
        if(currentAlias == null || currentAlias.length() <= 0 )
        {
          errors.setErrorCode(237L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }
        
        cert = null;
        PrivateKey privateKey = null;  
          
        try
        {
          cert = (X509Certificate) this.keyStore.getCertificate(currentAlias);
        }
        catch (java.lang.ClassCastException classCastException)
        {
          errors.setErrorCode(238L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          LogUtil.log(logger,classCastException.toString(),Level.ERROR);
          return null;
        }
        catch (Exception e)
        {
          errors.setErrorCode(238L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          LogUtil.log(logger,e.toString(),Level.ERROR);
          return null;
        }
        
        if(cert == null) {
          errors.setErrorCode(238L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }
        
        try {
          
          // checkValidity compares the validity period with the current time. An expired
          // certificate gives 506 and one not yet valid gives 524, both before any key is read.
          cert.checkValidity();
          
        }catch(java.security.cert.CertificateExpiredException certificateExpiredException) {
          
          errors.setErrorCode(506L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          LogUtil.log(logger,certificateExpiredException.toString(),Level.ERROR);
          return null;
        }
        catch(java.security.cert.CertificateNotYetValidException certificateNotYetValidException) {
          
          errors.setErrorCode(524L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          LogUtil.log(logger,certificateNotYetValidException.toString(),Level.ERROR);
          return null;
        }
        // A chain is built only when LicenseValidator reports a dependency of T or D together with
        // a state of 100. Any other combination, including dependency I, leaves certificateChain
        // null for the eligibility check.
        if(!LicenseValidator.getDependency().equals("I")) {
          
          if((LicenseValidator.getDependency().equals("T")) || (LicenseValidator.getDependency().equals("D"))) {
            
            if(LicenseValidator.getState() == 100) {
              
              // The certificate cache is loaded from JSign's certificates folder with the .cer
              // extension argument only when it is null or empty; when it already holds
              // certificates, the load is skipped and the cached ones are used.
              if((CertificateLoader.getCertificates() == null) || (CertificateLoader.getCertificates().size() <= 0)) {

                CertificateLoader.load(JSign.getCertsFolderPath(), ".cer");
                
              }
              certificateChain = CertificateChainBuilder.buildChain(cert, CertificateLoader.getCertificates());
            }
          }
        }
        
        // Eligibility is decided from the certificate, the chain (which may be null) and the
        // "Signing" usage. A refusal is reported with 239, the same code as a key failure, so the
        // two cannot be told apart by code alone.
        if(!CertificateLister.isEligible(cert, certificateChain, "Signing")) {
          errors.setErrorCode(239L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }

        try
        {
          // As in the HSM routine, the pin is passed as the key password.
          privateKey = (PrivateKey) this.keyStore.getKey(currentAlias, pin.toCharArray());
        }
        catch(ClassCastException classCastException)
        {
          errors.setErrorCode(239L); 
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          LogUtil.log(logger,classCastException.toString(),Level.ERROR);
          return null;
        }
        catch(UnrecoverableKeyException unRecoverableKeyException)
        {
          errors.setErrorCode(239L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          LogUtil.log(logger,unRecoverableKeyException.toString(),Level.ERROR);
          return null;
        }
        catch(Exception e)
        {
          errors.setErrorCode(239L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          LogUtil.log(logger,e.toString(),Level.ERROR);
          return null;
        }
 
        if(privateKey == null) {
          errors.setErrorCode(239L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }
     
        SigningKeyPair pair = new SigningKeyPair(); 
        pair.setCertificate(cert);
        pair.setPrivateKey(privateKey);
        return pair;

      }
      catch(KeyStoreException keyStoreException)
      {
        // Store errors from aliases or isKeyEntry land here. Anything else thrown outside the
        // inner blocks lands in the next catch. Both set 238, and neither returns, so control
        // falls through to the null return after them.
        errors.setErrorCode(238L);
        LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
        LogUtil.log(logger,keyStoreException.toString(),Level.ERROR);
      }
      catch(Exception e) {
        errors.setErrorCode(238L);
        LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
        LogUtil.log(logger,e.toString(),Level.ERROR);
      }
      
      return null;
    }
    else {
      errors.setErrorCode(105L);
      LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
      return null;
    }
  }
  
  
  
  /**
   * Proceeds with either the pin-always flag or a non-empty stored pin, and then needs the alias.
   * With pin-always set, the stored pin is replaced by one taken from JSign.token.getPin(), and a
   * null there gives 105. The codes otherwise follow the HSM routine: 148, 105, 146, then 238 for
   * a certificate failure and 239 for a key failure.
   */
  private SigningKeyPair fetchPrivateKeyFromPKCS11()
  {
    LogUtil.log(logger,"In PrivateKeyRetriever.fetchPrivateKeyFromPKCS11()",Level.DEBUG);
    
    if(keyStore != null)
    {
      
      boolean pinAlways = JSign.isPinAlways();
      String pin = JSign.getTokenPin();
        
      String keyName = this.settings.getKeyAlias();
      
      // With pinAlways true, a null or empty stored pin is accepted, because the pin is then taken
      // from the token below.
      if((pinAlways || ((pin != null) && (pin.length() > 0))))
      {
        if(keyName != null  && keyName.length() >0 )
        {
          this.settings.setProviderName(this.keyStore.getProvider().getName());
  
          try
          {
            if(pinAlways)
            {
              pin = JSign.token.getPin();
              
              if(pin == null)
              {
                errors.setErrorCode(105L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                return null;
              }
            }
            
            X509Certificate cert = null;
            
            try
            {
              cert = (X509Certificate) this.keyStore.getCertificate(keyName);	
            }
            catch(java.lang.ClassCastException classCastException)
            {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,classCastException.toString(),Level.ERROR);
              return null;
            }
            catch(Exception e)
            {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,e.toString(),Level.ERROR);
              return null;
            }
            
            if(cert == null) {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              return null;
            }
            
            PrivateKey pKey	= null;
            
            try 
            {
              // At this point pin is either the non-empty stored pin or the non-null one just
              // taken from the token, so toCharArray cannot hit null.
              pKey = (PrivateKey) keyStore.getKey(keyName, pin.toCharArray());						
            }
            catch(java.lang.ClassCastException classCastException)
            {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,classCastException.toString(),Level.ERROR);
              return null;
            }
            catch(java.security.UnrecoverableKeyException unRecoverableKeyException)
            {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,unRecoverableKeyException.toString(),Level.ERROR);
              return null;
            }
            catch(Exception e)
            {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,e.toString(),Level.ERROR);
              return null;
            }
            
            if(pKey == null)
            {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              return null;
            }
            
            SigningKeyPair pair = new SigningKeyPair();
            pair.setCertificate(cert);
            pair.setPrivateKey(pKey);
            return pair;
            
          }
          catch(Exception e) {
            // Catches anything thrown outside the inner blocks, including from the token's getPin
            // call, and reports it as 238.
            errors.setErrorCode(238L);
            LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
            LogUtil.log(logger,e.toString(),Level.ERROR);
            return null;
          }
        }
        else {
          errors.setErrorCode(146L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }
      }
      else {
        errors.setErrorCode(105L);
        LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
        return null;
      }
    }
    else {
      errors.setErrorCode(148L);
      LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
      return null;
    }
  }

  
  /**
   * Needs only a store and an alias. No pin is read from JSign, and the codes follow the same
   * scheme: 148, 146, then 238 for a certificate failure and 239 for a key failure.
   */
  private SigningKeyPair fetchPrivateKeyFromMyStore()
  {
    
    LogUtil.log(logger,"In PrivateKeyRetriever.fetchPrivateKeyFromMyStore()",Level.DEBUG);
    
    if(keyStore != null)
    {
        String keyName = this.settings.getKeyAlias();  
      
        if( keyName != null && keyName.length() > 0 )
        {
            this.settings.setProviderName(this.keyStore.getProvider().getName());
            
            X509Certificate cert = null;
            
            try
            {
              cert = (X509Certificate) this.keyStore.getCertificate(keyName);	
            }
            catch(java.lang.ClassCastException classCastException)
            {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,classCastException.toString(),Level.ERROR);
              return null;
            }
            catch(Exception e) {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,e.toString(),Level.ERROR);
              return null;
            }
                
            
            if(cert == null) {
              errors.setErrorCode(238L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              return null;
            }
            
            PrivateKey pKey	= null;
            
            try 
            {
              // The key is requested with a null password, so no JSign pin takes part in this
              // lookup.
              pKey = (PrivateKey) keyStore.getKey(keyName, null);						
            }
            catch(java.lang.ClassCastException classCastException)
            {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,classCastException.toString(),Level.ERROR);
              return null;
            }
            catch(java.security.UnrecoverableKeyException unRecoverableKeyException)
            {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,unRecoverableKeyException.toString(),Level.ERROR);
              return null;
            }
            catch(Exception e) 
            {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              LogUtil.log(logger,e.toString(),Level.ERROR);
              return null;
            }
            
            if(pKey == null) {
              errors.setErrorCode(239L);
              LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
              return null;
            }
            
            SigningKeyPair pair = new SigningKeyPair();
            
            pair.setCertificate(cert);
            pair.setPrivateKey(pKey);
            return pair;
        }
        else{
          errors.setErrorCode(146L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }
    }
    else {
      errors.setErrorCode(148L);
      LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
      return null;
    }
  }
  
  
  /**
   * Checks three inputs in order: the key password, taken from JSign's token pin (242 when
   * missing); the store password (105 when missing); and the alias (146). Only the key password is
   * passed to getKey; the store password is only tested for presence.
   */
  private SigningKeyPair fetchPrivateKeyFromJKS()
  {
    
    LogUtil.log(logger,"In PrivateKeyRetriever.fetchPrivateKeyFromJKS()",Level.DEBUG);
    
    if(keyStore != null)
    {
      String keyPassword = JSign.getTokenPin();
      String storePassword = JSign.getStorePassword();
      String keyName = this.settings.getKeyAlias();
      
      if(keyPassword != null && keyPassword.length() > 0)
      {
        if(storePassword != null && storePassword.length() > 0)
        {
          if(keyName != null && keyName.length() > 0 )
          {
              this.settings.setProviderName(this.keyStore.getProvider().getName());
              X509Certificate cert = null;
              
              try
              {
                cert = (X509Certificate) this.keyStore.getCertificate(keyName);	
              }
              catch(java.lang.ClassCastException classCastException)
              {
                errors.setErrorCode(238L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                LogUtil.log(logger,classCastException.toString(),Level.ERROR);
                return null;
              }
              catch(Exception e)
              {
                errors.setErrorCode(238L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                LogUtil.log(logger,e.toString(),Level.ERROR);
                return null;
              }
              
              if(cert == null)
              {
                errors.setErrorCode(238L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                return null;
              }
              
              PrivateKey pKey	= null;
              
              try 
              {
                pKey = (PrivateKey) keyStore.getKey(keyName, keyPassword.toCharArray() );						
              }
              catch(java.lang.ClassCastException classCastException)
              {
                errors.setErrorCode(239L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                LogUtil.log(logger,classCastException.toString(),Level.ERROR);
                return null;
              }
              catch( java.security.UnrecoverableKeyException unRecoverableKeyException)
              {
                // This catch and the next one log without returning. pKey stays null, so the null
                // check below sets 239 again and returns null.
                errors.setErrorCode(239L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                LogUtil.log(logger,unRecoverableKeyException.toString(),Level.ERROR);
              }
              catch(Exception e) 
              {
                errors.setErrorCode(239L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                LogUtil.log(logger,e.toString(),Level.ERROR);
              }
              
              if(pKey == null)
              {
                errors.setErrorCode(239L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                return null;
              }
              
              SigningKeyPair pair = new SigningKeyPair();
              pair.setCertificate(cert);
              pair.setPrivateKey(pKey);
              return pair;
          }
          else{
            errors.setErrorCode(146L);
            LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
            return null;
          }
        }
        else {
          errors.setErrorCode(105L);
          LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
          return null;
        }
      }
      else {
        errors.setErrorCode(242L);
        LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
        return null;
      }
    }
    else 
    {
      errors.setErrorCode(148L);
      LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
      return null;
    }
  }
  
 /**
  * With pin-always set, the store's provider is logged in through a PinCallbackHandler with at
  * most three attempts, and the pin held by that handler afterwards becomes the key password.
  * Otherwise JSign's stored pin is used if it is present. Only the alias is required: a missing
  * pin does not stop the routine, and getKey is then called with a null password.
  */
 private SigningKeyPair fetchPrivateBrowser()
 {
     
     LogUtil.log(logger,"In PrivateKeyRetriever.fetchPrivateBrowser()",Level.DEBUG);
     
     if(keyStore != null)
     {
         String pin = JSign.getTokenPin();
         String keyName = this.settings.getKeyAlias();
         PrivateKey pKey	= null;
         X509Certificate cert = null;
         char Password[] = null;
         String password = null;
         PinCallbackHandler pinCallbackHandler = null;
         boolean pinAlways = JSign.isPinAlways();
         
         if(keyName != null && keyName.length() > 0) {
             
                 this.settings.setProviderName(this.keyStore.getProvider().getName());
                 
                 if(pinAlways) {
                     
                    // One handler serves all three login attempts. It is also the parent of the
                    // wrong-password dialog and is read for the pin after the loop.
                    pinCallbackHandler  = new PinCallbackHandler("Mozilla Keystore"); 
                    
                    AuthProvider p = null;
                    
                    try{
                        // Logging in needs an AuthProvider, so a provider of any other kind ends
                        // the routine here with 202.
                        p = (AuthProvider) this.keyStore.getProvider();
                    }
                   catch(java.lang.ClassCastException classCastException) {
                       
                       errors.setErrorCode(202L);
                       LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                       LogUtil.log(logger,classCastException.toString(),Level.ERROR);
                       return null;
                   }
                   catch(Exception e) {
                       errors.setErrorCode(533L);
                       LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                       LogUtil.log(logger,e.toString(),Level.ERROR);
                       return null;
                   }
                   
                   // Up to three login attempts before giving up
                   for(int i = 0; i < 3; i++) {
                       
                       try {
                           
                           // A successful login breaks out of the loop at once, skipping the
                           // remaining attempts.
                           p.login(new Subject(), pinCallbackHandler);
                           break;
                       }
                       catch(LoginException e) {
                           
                           // Cancellation is checked first, so a user who cancels gets code 135,
                           // logged at INFO, with no retry and no wrong-password dialog.
                           if(pinCallbackHandler.isCancelled()){
                               
                               errors.setErrorCode(135L);
                               LogUtil.log(logger,errors.getErrorMessage(),Level.INFO);
                               return null;
                           }
                           
                           errors.setErrorCode(232L); 
                           LogUtil.log(logger,errors.getErrorMessage() +"\tLogin Attempt : "+ (i+1),Level.ERROR);
                           LogUtil.log(logger,e.toString(),Level.ERROR);
                           // Tries left is (3 - i) - 1. After the first failure (i = 0) it shows
                           // 2, after the second it shows 1, and after the third it shows 0, after
                           // which the check below returns null.
                           JOptionPane.showMessageDialog(pinCallbackHandler,"Wrong Password\nNo of Tries left before the token gets locked : "+ ((3 - i) - 1), "Wrong Password", JOptionPane.ERROR_MESSAGE);
                           
                           if (i == 2)
                             return null;
                       }
                       catch(Exception e) {
                           
                           // Any failure other than LoginException ends the routine at once with
                           // 235, without further attempts.
                           errors.setErrorCode(235L);
                           LogUtil.log(logger,errors.getErrorMessage(),Level.INFO);
                           LogUtil.log(logger,e.toString(),Level.ERROR);
                           return null;
                       }
                   }
                   // Reached only after a successful login. When the handler holds no pin its
                   // dialog is closed and Password stays null, so getKey below receives a null
                   // password.
                   password = pinCallbackHandler.getPin();
                   
                   if(password == null) {
                       
                       if(pinCallbackHandler != null)
                         pinCallbackHandler.closeDialog();           
                   }
                   else
                     Password = password.toCharArray();
                 }
                 else 
                 {
                    // Without pin-always, a null stored pin leaves Password null and an empty one
                    // gives an empty array; neither case is rejected here.
                    if(pin != null)
                       Password = pin.toCharArray();                        
                 }
                    
            
                  try
                  {
                    cert = (X509Certificate) this.keyStore.getCertificate(keyName);	
                  }
                  catch(java.lang.ClassCastException classCastException)
                  {
                    errors.setErrorCode(238L);
                    LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                    LogUtil.log(logger,classCastException.toString(),Level.ERROR);
                    return null;
                  }
                  catch(Exception e)
                  {
                    errors.setErrorCode(238L);
                    LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                    LogUtil.log(logger,e.toString(),Level.ERROR);
                    return null;
                  }
                  
                  if(cert == null)
                  {
                    errors.setErrorCode(238L);
                    LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                    return null;
                  }
                  try 
                  {
                    pKey = (PrivateKey) keyStore.getKey(keyName, Password);						
                  }
                  catch(java.lang.ClassCastException classCastException)
                  {
                    errors.setErrorCode(239L);
                    LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                    LogUtil.log(logger,classCastException.toString(),Level.ERROR);
                    return null;
                  }
                  catch( java.security.UnrecoverableKeyException unRecoverableKeyException)
                  {
                    // As in the JKS routine, this catch and the next one do not return; pKey stays
                    // null, and the check below reports 239.
                    errors.setErrorCode(239L);
                    LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                    LogUtil.log(logger,unRecoverableKeyException.toString(),Level.ERROR);
                  }
                  catch(Exception e) 
                  {
                    errors.setErrorCode(239L);
                    LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                    LogUtil.log(logger,e.toString(),Level.ERROR);
                  }
                  
                  
                  
                  if(pKey == null)
                  {
                    errors.setErrorCode(239L);
                    LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                    return null;
                  }
                  
                  SigningKeyPair pair = new SigningKeyPair();
                  pair.setCertificate(cert);
                  pair.setPrivateKey(pKey);
                  return pair;
              }
              else{
                errors.setErrorCode(146L);
                LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
                return null;
              }
        }
    else {
      errors.setErrorCode(148L);
      LogUtil.log(logger,errors.getErrorMessage(),Level.ERROR);
      return null;
    }
 }

  // Throws a checked exception from the constructor without a throws clause
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at run time, so the original throwable propagates as
    // is. The RuntimeException return type is never actually produced; it lets callers write throw
    // sneakyThrow(...).
    throw (T) thrown;
  }
}
