/*
 * Hashes files with MessageDigest, reading them in 8 KB chunks so memory use does not grow with
 * file size.
 */
package mobi.belrafen.cleaner.duplicate.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Creator {

    /**
     * Lower-case hex MD5 of the file's contents, read in chunks; null if the file can't be read.
     */
    public static String calculateMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The stream is opened inside the outer try, so a missing or unreadable file is caught
            // below and gives null.
            InputStream is = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                // finally closes the stream even if a read throws partway through.
                is.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two zero-padded hex digits, so a 16-byte digest gives 32
                // characters; a negative byte prints as its unsigned value, so -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
