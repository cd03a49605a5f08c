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
 * Local account list (a second record besides DBHelper): kept, like the device id file, on external storage under
 * /Android/data/code/qdmobile/, the whole content encrypted with SE.
 */
public class AccountHelper {
    /**
     * The isValid value that getLocalAccountsAsArrayList(true) keeps. Any other value, including
     * the 0 a record without "v" reads as, counts as cancelled.
     */
    public static final int ACCOUNT_VALID = 1;

    /**
     * One stored account. last_login_time is in milliseconds, and 0 means it has not been set yet.
     */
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

    /** Adds or updates an account by name; an unset last_login_time (0) is recorded as the current time. */
    public static synchronized void updateLocalAccounts(Local_Account account) {
        // Reads the full list, cancelled accounts included, so rewriting the file keeps them.
        ArrayList<Local_Account> all = getLocalAccountsAsArrayList(false);
        // Walks backwards so that remove(i) does not shift entries still to be checked. Every
        // earlier record with the same name is dropped, so each name is stored once.
        for (int i = all.size() - 1; i >= 0; i--) {
            // A stored null username never matches.
            if (all.get(i).username != null && all.get(i).username.equals(account.username)) {
                all.remove(i);
            }
        }
        if (account.last_login_time == 0) {
            account.last_login_time = System.currentTimeMillis();
        }
        // Appended at the end. Readers sort by time, so the position does not matter.
        all.add(account);
        try {
            JSONArray arr = new JSONArray();
            for (Local_Account a : all) {
                arr.put(new JSONObject().put("u", a.username).put("p", a.password)
                        .put("v", a.isValid).put("t", a.last_login_time));
            }
            File f = file();
            // Creates the directory on the first save. If it already exists, mkdirs returns false,
            // and that result is not checked.
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            // Rewrites the whole file with the list. The keys are u for the name, p for the
            // password, v for isValid and t for the time.
            out.write(SE.DO_ENCRYPT_BASE64(arr.toString()).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // Failures are only logged, and the caller is not told.
            e.printStackTrace();
        }
    }

    /** Ordered by login time from earliest to latest, the last being the most recent; with excludeInvalid true, cancelled accounts are left out. */
    public static synchronized ArrayList<Local_Account> getLocalAccountsAsArrayList(boolean excludeInvalid) {
        ArrayList<Local_Account> list = new ArrayList<Local_Account>();
        File f = file();
        // A missing file gives an empty list, not an error.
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
                // Missing keys become null for the name and password, and 0 for v and t.
                Local_Account a = new Local_Account(o.optString("u", null), o.optString("p", null),
                        o.optInt("v"), o.optLong("t"));
                if (!excludeInvalid || a.isValid == ACCOUNT_VALID) {
                    list.add(a);
                }
            }
        } catch (Exception e) {
            // If decrypting or parsing fails, the result holds only the accounts read before the
            // failure, possibly none. No exception reaches the caller.
            e.printStackTrace();
        }
        // Ascending by last_login_time, so the last element is the latest login. Collections.sort
        // is stable, so equal times keep their file order.
        Collections.sort(list, new Comparator<Local_Account>() {
            public int compare(Local_Account a, Local_Account b) {
                // Compares instead of subtracting, because a long difference can't be returned as
                // an int.
                return a.last_login_time < b.last_login_time ? -1 : (a.last_login_time == b.last_login_time ? 0 : 1);
            }
        });
        return list;
    }

    /** The account last logged in with the old SDK. This app has no earlier SDK records to migrate, so it returns an empty account (fields null). */
    public static Local_Account getLastestLoginAccountFromOldSdk() {
        // Never null. Callers check its fields instead.
        return new Local_Account();
    }
}
