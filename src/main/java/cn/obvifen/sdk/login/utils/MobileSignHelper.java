/*
 * Keeps two string values in plain text files under external storage so they can be read back
 * later, one at a fixed path and one at the path returned by CommMessage.getMacFile(). Each update
 * method replaces the file its matching reader reads, and each reader returns an empty string when
 * the file is missing or cannot be read. Writers require mounted storage and ignore null; readers
 * do not check the storage state.
 */
package cn.obvifen.sdk.login.utils;

import android.os.Environment;
import android.util.Log;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.common.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class MobileSignHelper {

    /**
     * Reads back what updateAndroidid wrote; lines are joined with no separator, so a value
     * written as two lines a and b comes back as ab.
     */
    public static String geAndroidtext() {
        String text = "";
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + "/Android/data/code/qdmobile/androidid_sign.txt");
        boolean isExists = file.exists();
        try {
            if (isExists) {
                BufferedReader reader = new BufferedReader(
                        new FileReader(file));

                String line;
                StringBuffer sb = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                // Assigned only after the whole file is read, so an exception during reading
                // leaves text empty rather than partial.
                text = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * Same reading logic on the path from CommMessage.getMacFile(), which is appended directly to
     * the storage root and so must begin with a path separator.
     */
    public static String getMobileSigntext() {
        String text = "";
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + CommMessage.getMacFile());
        boolean isExists = file.exists();
        try {
            if (isExists) {
                BufferedReader reader = new BufferedReader(
                        new FileReader(file));

                String line;
                StringBuffer sb = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                text = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * Replaces the file's content with androidId encoded as UTF-8; failures are only printed
     * through Logger, so the caller cannot tell whether the write succeeded.
     */
    public static void updateAndroidid(final String androidId) {

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.print_red("Sd Card is not present");
            return;
        }
        if (androidId != null) {
            try {
                File signFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/code/qdmobile/androidid_sign.txt");
                File dir = signFile.getParentFile();
                //如果文件夹不存在
                if (!dir.exists()) {
                    boolean result = dir.mkdirs();
                    Log.e("create", "parent.mkdirs() = " + result);
                }
                //如果文件已经存在，先删除
                if (signFile.exists()) {
                    boolean result = signFile.delete();
                    Log.e("create", "file.delete() = " + result);
                }
                // If the delete above failed, createNewFile returns false, but the
                // FileOutputStream below truncates the existing file anyway, so the old content is
                // still replaced.
                boolean result = signFile.createNewFile();
                Log.e("create", "file.createNewFile() = " + result);
                FileOutputStream fos = new FileOutputStream(signFile);
                // finally closes the stream even when the write throws.
                try {
                    StringBuffer buffer = new StringBuffer().append(androidId);
                    fos.write(buffer.toString().getBytes("utf-8"));
                } finally {
                    fos.close();
                }

            } catch (Exception e) {
                Logger.print_red(e.getLocalizedMessage());
            }
        }
    }


    /**
     * Same steps as updateAndroidid, writing the file that getMobileSigntext reads.
     */
    public static void updateMobileSign(final String mobileSign) {

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.print_red("Sd Card is not present");
            return;
        }
        if (mobileSign != null) {
            try {
                File signFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + CommMessage.getMacFile());
                File dir = signFile.getParentFile();
                //如果文件夹不存在
                if (!dir.exists()) {
                    boolean result = dir.mkdirs();
                    Log.e("create", "parent.mkdirs() = " + result);
                }
                //如果文件已经存在，先删除
                if (signFile.exists()) {
                    boolean result = signFile.delete();
                    Log.e("create", "file.delete() = " + result);
                }
                boolean result = signFile.createNewFile();
                Log.e("create", "file.createNewFile() = " + result);
                FileOutputStream fos = new FileOutputStream(signFile);
                try {
                    StringBuffer buffer = new StringBuffer().append(mobileSign);
                    fos.write(buffer.toString().getBytes("utf-8"));
                } finally {
                    fos.close();
                }

            } catch (Exception e) {
                Logger.print_red(e.getLocalizedMessage());
            }
        }
    }

}
