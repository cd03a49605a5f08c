package cn.obvifen.sdk.login.utils;

import android.os.Environment;

import cn.obvifen.sdk.common.utils.SE;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 本地账号列表（DBHelper 之外的第二份记录）：与设备标识文件一样存放在外部存储的
 * /Android/data/code/qdmobile/ 下，整份内容经 SE 加密。
 */
public class AccountHelper {
    public static final int ACCOUNT_VALID = 1;

    public static class Local_Account {
        public String username;
        public String password;
        public int isValid;
        public long last_login_time;

        public Local_Account() {
        }

        public Local_Account(String username, String password, int isValid) {
            this(username, password, isValid, 0);
        }

        public Local_Account(String username, String password, int isValid, long last_login_time) {
            this.username = username;
            this.password = password;
            this.isValid = isValid;
            this.last_login_time = last_login_time;
        }
    }

    private static File file() {
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                + "/Android/data/code/qdmobile/obvifen_accounts.txt");
    }

    /** 按名称新增或更新一个账号；last_login_time 未设置（0）时记为当前时间。 */
    public static synchronized void updateLocalAccounts(Local_Account account) {
        ArrayList<Local_Account> all = getLocalAccountsAsArrayList(false);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).username != null && all.get(i).username.equals(account.username)) {
                all.remove(i);
            }
        }
        if (account.last_login_time == 0) {
            account.last_login_time = System.currentTimeMillis();
        }
        all.add(account);
        try {
            JSONArray arr = new JSONArray();
            for (Local_Account a : all) {
                arr.put(new JSONObject().put("u", a.username).put("p", a.password)
                        .put("v", a.isValid).put("t", a.last_login_time));
            }
            File f = file();
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            out.write(SE.DO_ENCRYPT_BASE64(arr.toString()).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 按登录时间从早到晚排列，最后一个是最近登录的；excludeInvalid 为 true 时不含被注销的账号。 */
    public static synchronized ArrayList<Local_Account> getLocalAccountsAsArrayList(boolean excludeInvalid) {
        ArrayList<Local_Account> list = new ArrayList<Local_Account>();
        File f = file();
        if (!f.exists()) {
            return list;
        }
        try {
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            in.read(data);
            in.close();
            JSONArray arr = new JSONArray(SE.DO_DECRYPT_BASE64(new String(data, "UTF-8")));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Local_Account a = new Local_Account(o.optString("u", null), o.optString("p", null),
                        o.optInt("v"), o.optLong("t"));
                if (!excludeInvalid || a.isValid == ACCOUNT_VALID) {
                    list.add(a);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(list, new Comparator<Local_Account>() {
            public int compare(Local_Account a, Local_Account b) {
                return a.last_login_time < b.last_login_time ? -1 : (a.last_login_time == b.last_login_time ? 0 : 1);
            }
        });
        return list;
    }

    /** 旧版 SDK 最后登录的账号。本应用没有更早版本的 SDK 记录可以迁移，返回空账号（字段为 null）。 */
    public static Local_Account getLastestLoginAccountFromOldSdk() {
        return new Local_Account();
    }
}
