/*
 * Finds a PKCS#11 slot ID for a token library in one of two independent ways, each returning -1 on
 * any failure. loadSlotId extracts a bundled native library matching the JVM's bit width, loads
 * it, and delegates to the native getSlotIdsJNI. findSlotId uses the JDK's internal PKCS11 wrapper
 * and returns the first slot that has a token present.
 */
package com.tcs.slot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

import unnamed.LogUtil;

public class Slot {

    private static Logger log = Logger.getLogger(Slot.class);
    
    public int loadSlotId(String tokenLibrary) {
        try {
            byte libraryBytes[] = null;

            ClassLoader classLoader = Slot.class.getClassLoader();
            InputStream in = null;

            // Only "32" selects the 32-bit resource; any other value selects the 64-bit one, and a
            // missing property throws NullPointerException, which the outer catch turns into -1.
            if (System.getProperty("sun.arch.data.model").equals("32")) {
                in = classLoader.getResourceAsStream("TokenSlot32.dll");
            } else {
                in = classLoader.getResourceAsStream("TokenSlot64.dll");
            }

            if (in == null) {
                LogUtil.log(log, "Unable to find TokenSlot",Level.ERROR);
                return -1;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int readBytes = 0;

            // Copies the resource in 1000-byte chunks until read returns -1; the check keeps that
            // end marker from being passed to write as a length.
            do {
                byte bytes[] = new byte[1000];
                readBytes = in.read(bytes);
                if (readBytes != -1) {
                    out.write(bytes, 0, readBytes);
                }
            }

            while (readBytes > 0);
            in.close();
            libraryBytes = out.toByteArray();
            out.close();
            String lname = "temp";

            // System.load needs a file path, so the resource bytes are first written to a temp
            // file. Catching Throwable also covers link errors such as UnsatisfiedLinkError, which
            // are Errors rather than Exceptions.
            try {
                // Create temp file.
                File temp = File.createTempFile(lname, ".txt");
                temp.deleteOnExit();
                String sfile = temp.toString();
                FileOutputStream fos = new FileOutputStream(sfile);
                fos.write(libraryBytes);
                fos.close();

                //Load that file as a library through System.load method
                System.load(sfile);

            } catch (Throwable e) {
                LogUtil.log(log,"Exception occurred while loading TokenSlot" + " : " + e.toString(),Level.ERROR);
                return -1;
            }
            // This native call works only after the System.load above has succeeded, so this
            // ordering must be kept.
            return getSlotIdsJNI(tokenLibrary);
        } catch (Exception e) {
            LogUtil.log(log,"Exception occurred while getting slotID" + " : " + e.toString(),Level.ERROR);
            return -1;
        }
    }

    public native int getSlotIdsJNI(String tokenLibrary);
    
    public long findSlotId(String tokenLibrary) {
        LogUtil.log(log,"Invoking findSlotId method ",Level.INFO);
        try {
            String javaVersion = System.getProperty("java.version");
            PKCS11 p11 = null;
            String getFunctionList = "C_GetFunctionList";
            // getInstance is called through reflection because its parameter list differs by
            // version: three arguments on 1.5, and four, including the "C_GetFunctionList" entry
            // name, elsewhere.
            if (javaVersion.startsWith("1.5")) {
                p11 = (PKCS11) PKCS11.class.getMethod("getInstance",
                        new Class[]{String.class, CK_C_INITIALIZE_ARGS.class,
                                Boolean.TYPE}).invoke(null,
                        new Object[]{tokenLibrary, null, false});
            } else {
                p11 = (PKCS11) PKCS11.class.getMethod("getInstance",
                        new Class[]{String.class, String.class,
                                CK_C_INITIALIZE_ARGS.class, Boolean.TYPE}).invoke(null,
                        new Object[]{tokenLibrary, getFunctionList, null, false});
            }
            // Passing true lists only slots with a token present. Because 0 can be a real slot ID,
            // failure is signalled by -1 instead.
            long pkcs11Slots[] = p11.C_GetSlotList(true);
            long slotId = 0;

            if (pkcs11Slots != null && pkcs11Slots.length != 0) {
                slotId = pkcs11Slots[0];
                LogUtil.log(log,"Slot Number" + " : " + slotId,Level.DEBUG);
                return slotId;
            }
            LogUtil.log(log, "Unable to find the slot",Level.ERROR);
            return -1;
        } catch (PKCS11Exception p) {
            LogUtil.log(log,"PKCS11 Exception occured" + ":" + p.toString(),Level.ERROR);
            return -1;
        } catch (Exception e) {
            LogUtil.log(log,"Exception occurred while getting slotID" + " : " + e.toString(),Level.ERROR);
            return -1;
        }
    }
}
