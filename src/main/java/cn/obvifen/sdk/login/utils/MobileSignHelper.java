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

    public static String geAndroidtext() {
        String temp = "";
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + "/Android/data/code/qdmobile/androidid_sign.txt");
        boolean isExists = file.exists();
        try {
            if (isExists) {
                BufferedReader bre = new BufferedReader(
                        new FileReader(file));

                String str;
                StringBuffer sb = new StringBuffer();
                while ((str = bre.readLine()) != null) {
                    sb.append(str);
                }
                bre.close();
                temp = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }


    public static String getMobileSigntext() {
        String temp = "";
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + CommMessage.getMacFile());
        boolean isExists = file.exists();
        try {
            if (isExists) {
                BufferedReader bre = new BufferedReader(
                        new FileReader(file));

                String str;
                StringBuffer sb = new StringBuffer();
                while ((str = bre.readLine()) != null) {
                    sb.append(str);
                }
                bre.close();
                temp = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }


    public static void updateAndroidid(final String string) {

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.print_red("Sd Card is not present");
            return;
        }
        if (string != null) {
            try {
                File renFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/code/qdmobile/androidid_sign.txt");
                File file = renFile.getParentFile();
                //如果文件夹不存在
                if (!file.exists()) {
                    boolean result = file.mkdirs();
                    Log.e("create", "parent.mkdirs() = " + result);
                }
                //如果文件已经存在，先删除
                if (renFile.exists()) {
                    boolean result = renFile.delete();
                    Log.e("create", "file.delete() = " + result);
                }
                boolean result = renFile.createNewFile();
                Log.e("create", "file.createNewFile() = " + result);
                FileOutputStream fos = new FileOutputStream(renFile);
                try {
                    StringBuffer buffer = new StringBuffer().append(string);
                    fos.write(buffer.toString().getBytes("utf-8"));
                } finally {
                    fos.close();
                }

            } catch (Exception e) {
                Logger.print_red(e.getLocalizedMessage());
            }
        }
    }


    public static void updateMobileSign(final String string) {

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.print_red("Sd Card is not present");
            return;
        }
        if (string != null) {
            try {
                File renFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + CommMessage.getMacFile());
                File file = renFile.getParentFile();
                //如果文件夹不存在
                if (!file.exists()) {
                    boolean result = file.mkdirs();
                    Log.e("create", "parent.mkdirs() = " + result);
                }
                //如果文件已经存在，先删除
                if (renFile.exists()) {
                    boolean result = renFile.delete();
                    Log.e("create", "file.delete() = " + result);
                }
                boolean result = renFile.createNewFile();
                Log.e("create", "file.createNewFile() = " + result);
                FileOutputStream fos = new FileOutputStream(renFile);
                try {
                    StringBuffer buffer = new StringBuffer().append(string);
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
