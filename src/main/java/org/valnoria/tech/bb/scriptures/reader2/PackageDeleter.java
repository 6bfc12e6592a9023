package org.valnoria.tech.bb.scriptures.reader2;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The PackageDeleter class is used to delete packages from the device file store.
 *
 */
public class PackageDeleter extends Thread {

    /**
     * Deletes a package from the file system.
     * @param packageName   The name of the package being deleted.
     */
    public static void aRecursiveDelete(String packageName) throws IOException {
        // Every exception is caught and printed, so callers never see a failure. A missing path
        // returns without doing anything.
        try {
            FileConnection aRoot = (FileConnection)Connector.open(packageName);
            if (!aRoot.exists()) {
                aRoot.close();
                return;
            } else {
                aRoot.close();
               
                // The probe connection is closed before the recursive pass opens its own
                // connections.
                doRecursiveDelete(packageName);
            }
        } catch (Exception e) {
            System.out.println("problem in recursive delete");
        }
    }

    /**
     * Recursively deletes a package.
     * @param filePath      The name of the package being deleted.
     */
    private static void doRecursiveDelete(String filePath) throws IOException {
        FileConnection fconn = (FileConnection)Connector.open(filePath);
        if (fconn.exists()) {
            if (fconn.isDirectory()) {
                Enumeration fcEnum = fconn.list();
                while (fcEnum.hasMoreElements()) {
                    String firstFile = (String)fcEnum.nextElement();
                    if (firstFile == null) {
                        fconn.delete();
                    }
                    // Child names are appended directly, and list() gives directory names ending
                    // in '/'. A directory path therefore must end with '/' for child paths to
                    // form.
                    doRecursiveDelete(filePath + firstFile);
                }

                // Children are deleted first, because FileConnection cannot delete a directory
                // that still has entries.
                fconn.delete();
            }
            else {
                fconn.delete();
            }
        }
       
        fconn.close();
    }
}
